/*
 * Shows the user's followed accounts sorted by the pinyin of their nicknames, with paging,
 * pull-to-refresh, a search box, and a private chat opened on tap. Every network result, whether
 * from loadConcerns, onRefresh, onLoadMore or searchConcerns, is posted as message 296 and parsed
 * in doHandler on the handler's thread. There, isLoading and arg1 decide whether results replace
 * concernList or are appended to it. page takes the server's next-page index, and sortByPinyin
 * rebuilds sortedConcernList, the list the adapter shows. onResume clears the search text and
 * reloads from page 1.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.adapter.MessageFollowAdapter2;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.CpncernModel;
import com.calrovel.live.model.PrivateChatListModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.PinyinComparator;
import com.calrovel.live.utils.PinyinUtils;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 我的关注列表页面
 */
public class NewMyConcernFragment extends BaseFragment implements XRecyclerView.LoadingListener {

    private MessageFollowAdapter2 concernAdapter;
    /**
     * Raw results in server order, accumulated across pages.
     */
    private ArrayList<CpncernModel> concernList;
    /**
     * Letter-tagged copies of concernList in sorted order; this object is what the adapter holds,
     * so it is refilled rather than swapped.
     */
    private ArrayList<CpncernModel> sortedConcernList;
    private PinyinComparator pinyinComparator;
    /**
     * Page index for the next paged request, taken from the server's npi after each paged result;
     * onLoadMore sends nothing while it is -1.
     */
    private int page = 1;
    /**
     * True when the latest paged request came from load-more, which makes its result append
     * instead of replace.
     */
    private boolean isLoading = false;

    @BindView(R.id.iv_concern_back)
    ImageView ivBack;
    @BindView(R.id.edit_search_concern)
    EditText etSearchContent;
    @BindView(R.id.rv_my_concern_list)
    XRecyclerView rvMessageConcern;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_my_concern, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        bindListeners();
        page = 1;
        return rootView;
    }

    private void bindListeners() {
        ivBack.setOnClickListener(this);
        etSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke sends a search request for page 1. Its result goes through
                // message 296 like the paging results, marked by arg1 so that it always replaces
                // the list and leaves the page index as it is.
                searchConcerns(s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void searchConcerns(String s) {
        // No request is sent while the user has no uid; otherwise it asks for page 1 with the
        // typed text as the filter.
        if (App.currentUser.uid != null) {
            HttpAction.getInstance().requestPersonPage(AppConfig.myConcernUrl, App.currentUser.uid, s, App.currentUser.token, 1, new HttpBusinessCallback() {
                @Override
                public void onSuccess(String body) {
                    super.onSuccess(body);
                    // If the handler is null the result is dropped.
                    if (handler != null) {
                        handler.obtainMessage(296, 1, 0, body).sendToTarget();
                    }
                }
            });
        }
    }

    //初始化数据集合、recylerview、adapter、listener等
    private void initView() {
        pinyinComparator = new PinyinComparator();
        concernList = new ArrayList<>();
        sortedConcernList = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMessageConcern.setLayoutManager(layoutManager);
        rvMessageConcern.setLoadingListener(this);
        rvMessageConcern.setLayoutTransition(null);
        rvMessageConcern.setPullRefreshEnabled(true);
        rvMessageConcern.setLoadingMoreEnabled(true);
        // The adapter is given sortedConcernList, not concernList, so taps must index the sorted
        // list.
        concernAdapter = new MessageFollowAdapter2(getContext(), R.layout.private_chat_list_item_follow, sortedConcernList);
        rvMessageConcern.setAdapter(concernAdapter);
        concernAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position - 1 maps the click to a sorted-list index; position 1 opens the first
                // sorted entry.
                CpncernModel model = sortedConcernList.get(position - 1);
                openChat(model);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void openChat(CpncernModel model) {
        // Copies the uid, avatar and nickname into a chat model and starts the transparent host
        // activity with "FullScreenChatFragment" as the fragment to show.
        PrivateChatListModel chatListModel = new PrivateChatListModel();
        chatListModel.peer = model.getUid();
        chatListModel.faceUrl = model.getAvatar();
        chatListModel.userName = model.getNickname();
        Intent intent = new Intent(getContext(), FragmentTransparentActivtiy.class);
        intent.putExtra("chatlist", chatListModel);
        intent.putExtra("FRAGMENTNAME", "FullScreenChatFragment");
        startActivity(intent);
    }

    //加载关注列表网络请求
    private void loadConcerns() {
        // Requests the current page field; without a uid nothing is sent.
        if (App.currentUser.uid != null) {
            requestConcerns(App.currentUser.uid, App.currentUser.token, AppConfig.myConcernUrl, page);
        }
    }

    //请求关注列表
    private void requestConcerns(String uid, String token, String url, int mpi) {
        // mpi is the page index. The raw body is posted as message 296 with arg1 left at 0 by
        // obtainMessage(what, obj), which marks it as a paged result.
        HttpAction.getInstance().requestMidPage(url, String.valueOf(uid), App.currentUser.uid, token, mpi, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String body) {
                super.onSuccess(body);
                if (handler != null) {
                    handler.obtainMessage(296, body).sendToTarget();
                }
            }
        });
    }

    @Override
    public void doHandler(Message message) {
        super.doHandler(message);
        switch (message.what) {
            case 296:
                CommonListResult<CpncernModel> cr = (CommonListResult<CpncernModel>) JsonUtil.getInstance().fromJson(message.obj.toString(), new TypeToken<CommonListResult<CpncernModel>>() {
                }.getType());
                if (cr != null && concernList != null && HttpFunction.isSuccessCode(cr.code)) {
                    // A result replaces the list unless it is a load-more page. After onLoadMore
                    // sets isLoading, a paged result is appended, but a search result arriving in
                    // that state still clears the list first.
                    if(!isLoading || message.arg1 == 1) {
                        concernList.clear();
                        rvMessageConcern.refreshComplete();
                    }else {
                        rvMessageConcern.loadMoreComplete();
                    }
                    // Storing npi here makes the next onLoadMore request the page the server
                    // named.
                    if (message.arg1 == 0) {
                        page = cr.npi;
                    }
                    concernList.addAll(cr.data);
                    sortedConcernList.clear();
                    // sortByPinyin fills the field itself and returns it, so the adapter's list
                    // object does not change.
                    sortedConcernList = sortByPinyin(concernList);
                    // Notifies at once so the display never lags behind the backing list.
                    if (concernAdapter != null) {
                        concernAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    //列表数据网络请求回调后转换为拼音便于RecyclerView分类显示
    private ArrayList<CpncernModel> sortByPinyin(ArrayList<CpncernModel> concernList) {
        // Each entry is rebuilt as a fresh model that copies seven fields and adds a section
        // letter.
        for (int i = 0; i < concernList.size(); i++) {
            CpncernModel model = new CpncernModel();
            model.setAvatar(concernList.get(i).getAvatar());
            model.setNickname(concernList.get(i).getNickname());
            model.setSign(concernList.get(i).getSign());
            model.setUid(concernList.get(i).getUid());
            model.setVip_level(concernList.get(i).getVip_level());
            model.setXanchor(concernList.get(i).getXanchor());
            model.setToken(concernList.get(i).getToken());
            // The letter is the upper-cased first character of the nickname's pinyin; a pinyin
            // starting with "w" gives "W", while a digit or symbol gives "#".
            String letters = PinyinUtils.toPinyin(concernList.get(i).getNickname()).substring(0, 1).toUpperCase();
            if (letters.matches("[A-Z]")) {
                model.setLetters(letters.toUpperCase());
            } else {
                model.setLetters("#");
            }
            sortedConcernList.add(model);
        }
        Collections.sort(sortedConcernList, pinyinComparator);
        return sortedConcernList;
    }

    @Override
    public void onRefresh() {
        // Runs one second later and does nothing if the views were unbound in the meantime. It
        // clears isLoading and resets page to 1, so the result replaces the list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rvMessageConcern == null) {
                    return;
                }
                isLoading = false;
                page = 1;
                requestConcerns(App.currentUser.uid, App.currentUser.token, AppConfig.myConcernUrl, page);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rvMessageConcern == null) {
                    return;
                }
                isLoading = true;
                // When page is -1 no request is sent; the footer is closed right after the check
                // either way.
                if (page != -1) {
                    requestConcerns(App.currentUser.uid, App.currentUser.token, AppConfig.myConcernUrl, page);
                }
                rvMessageConcern.loadMoreComplete();
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the text goes through the TextWatcher, so a search with empty text can be sent
        // alongside the page-1 load.
        if(etSearchContent != null) {
            etSearchContent.setText("");
        }
        // Each return to the screen restarts from page 1 in replace mode.
        page = 1;
        isLoading = false;
        loadConcerns();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once concernList is null, doHandler's null check ignores any late message 296.
        if (concernList != null) {
            concernList = null;
        }
        if (sortedConcernList != null) {
            sortedConcernList = null;
        }
        // Queued results are removed before the views are unbound.
        handler.removeMessages(296);
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_concern_back:
                getActivity().finish();
                break;
        }
    }
}

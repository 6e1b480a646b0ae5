/*
 * Shows the current user's followed accounts in a pull-to-refresh, load-more list, and tapping a
 * row opens a full-screen private chat. Every load goes through loadConcernList. Its reply is
 * posted as message 296 and handled in doHandler, which either replaces the rows (first page) or
 * appends to them (isRefreshing true, set only by onLoadMore), and then stores the server's next
 * page number in nextPage. onCreateView, onVisible and the onRefresh task all reset nextPage to 1
 * before loading, and refresh and load-more requests wait one second on delayHandler. onDestroy
 * drops queued 296 messages and pending delayed loads.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;

public class MessageConcernFragment extends BaseLazyFragment implements XRecyclerView.LoadingListener{

    @BindView(R.id.lv_message_concern)
    XRecyclerView rvMessageConcern;
    /**
     * Backing list handed to the adapter, so rows added here appear after notifyDataSetChanged;
     * set to null in onDestroy, which doHandler checks before touching it.
     */
    private ArrayList<CpncernModel> concernList;
    private MessageFollowAdapter2 messageAdapter;
    /**
     * Page requested by the next load; starts at 1 and afterwards holds the server's npi value,
     * where -1 stops further load-more requests.
     */
    private int nextPage = 1;
    /**
     * True only for load-more requests: doHandler then appends to the rows instead of clearing
     * them first.
     */
    private boolean isRefreshing = false;
    /**
     * Runs the one-second delayed refresh and load-more tasks on the thread that created the
     * fragment; emptied in onDestroy.
     */
    private final Handler delayHandler = new Handler();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_concern, container, false);
        unbinder = ButterKnife.bind(this, view);
        initRecyclerView();
        nextPage = 1;
        loadFirstPage();
        return view;
    }



    private void initRecyclerView() {
        concernList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvMessageConcern.setLayoutManager(linearLayoutManager);
        // The fragment receives pull-to-refresh and load-more callbacks through onRefresh and
        // onLoadMore.
        rvMessageConcern.setLoadingListener(this);
        rvMessageConcern.setLayoutTransition(null);
        rvMessageConcern.setPullRefreshEnabled(true);
        rvMessageConcern.setLoadingMoreEnabled(true);
        messageAdapter = new MessageFollowAdapter2(getContext(),R.layout.private_chat_list_item_follow,concernList);
        rvMessageConcern.setAdapter(messageAdapter);
        messageAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Reported positions run one ahead of list indexes here: a tap reported at
                // position 1 opens concernList element 0.
                CpncernModel cpncernModel = concernList.get(position - 1);
                openChat(cpncernModel);
            }
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void loadFirstPage() {
        // No request is sent while the current user has no uid.
        if (App.currentUser.uid!=null){
            loadConcernList(App.currentUser.uid,App.currentUser.token, AppConfig.myConcernUrl,nextPage);
        }
    }

    private void loadConcernList(String myUid, String mytoken, String url, int nextPage) {
        // The current uid is passed both as the first id argument and as the user id; the raw
        // reply string reaches doHandler as message 296, only while handler is present.
        HttpAction.getInstance().requestMidPage(url, String.valueOf(myUid),App.currentUser.uid, mytoken,nextPage, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (handler!=null){
                    handler.obtainMessage(296,s).sendToTarget();
                }
            }
        });

    }

    /**
     * Copies the followed user's id, avatar and nickname into a chat list entry and starts
     * FragmentTransparentActivtiy with it, naming FullScreenChatFragment as the page to show.
     */
    private void openChat(CpncernModel cpncernModel) {
        PrivateChatListModel chatListModel = new PrivateChatListModel();
        chatListModel.peer = cpncernModel.getUid();
        chatListModel.faceUrl = cpncernModel.getAvatar();
        chatListModel.userName = cpncernModel.getNickname();
        Intent intent = new Intent(getContext(), FragmentTransparentActivtiy.class);
        intent.putExtra("chatlist",chatListModel);
        intent.putExtra("FRAGMENTNAME","FullScreenChatFragment");
        startActivity(intent);
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what){
            case 296:
                CommonListResult<CpncernModel> concernResult =JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<CpncernModel>>(){}.getType());
                // A null parse result, a failing code or a reply after the view is gone leaves
                // the list and the refresh indicator untouched.
                if (concernResult != null && concernList != null && rvMessageConcern != null && HttpFunction.isSuccessCode(concernResult.code)) {
                    // Load-more reply: keep existing rows and only stop the footer spinner;
                    // otherwise the reply is a first page that replaces the rows and stops the
                    // pull-to-refresh header.
                    if (isRefreshing){
                        rvMessageConcern.loadMoreComplete();
                    }else {
                        concernList.clear();
                        rvMessageConcern.refreshComplete();
                    }
                    // Example: a reply to page 1 with npi 2 makes the next load-more ask for page
                    // 2; npi -1 makes onLoadMore skip its request.
                    nextPage = concernResult.npi;
                    concernList.addAll(concernResult.data);
                    // Notifying inside a layout pass throws, so only then the refresh is posted to
                    // run after the current frame.
                    if (messageAdapter!=null && !rvMessageConcern.isComputingLayout()){
                        messageAdapter.notifyDataSetChanged();
                    } else if (messageAdapter!=null){
                        rvMessageConcern.post(new Runnable() {
                            @Override
                            public void run() {
                                messageAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Marks the coming reply as a first page so doHandler clears the rows before
                // adding.
                isRefreshing = false;
                nextPage = 1;
                loadConcernList(App.currentUser.uid,App.currentUser.token,AppConfig.myConcernUrl,nextPage);
            }
        },1000);

    }

    @Override
    public void onLoadMore() {
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Marks the reply to be appended; the footer spinner is stopped right after this,
                // whether or not a request was sent.
                isRefreshing = true;
                //当下一页编号不为-1的时候，进行网络访问
                if (nextPage != -1) {
                    loadConcernList(App.currentUser.uid, App.currentUser.token, AppConfig.myConcernUrl, nextPage);
                }
                rvMessageConcern.loadMoreComplete();
            }
        },1000);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Each time the fragment becomes visible the list is reloaded from page 1 and the reply
        // replaces the rows.
        nextPage = 1;
        isRefreshing = false;
        loadFirstPage();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (concernList !=null){
            concernList = null;
        }
        // Drops queued replies and pending delayed loads so none of them reaches the list or the
        // views after teardown.
        handler.removeMessages(296);
        delayHandler.removeCallbacksAndMessages(null);
        unbinder.unbind();
    }
}

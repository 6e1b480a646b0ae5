/*
 * Shows a paged list of activity entries below a fixed header, and opens a tapped entry's URL in
 * WebActivity. loadPage asks the server for a page and sends the reply as a message to doHandler.
 * doHandler replaces the list on a refresh or appends to it on load more, while failures run
 * loadFailed. Refresh and load more go through delayHandler and share the page counter and the
 * isLoadingMore flag, which tell doHandler and loadFailed how to finish. The loading dialog opened
 * in onCreateView is closed on both the success and the failure path.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.adapter.ActiveAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.ActiveTabModel;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.view.LoadingDialog;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class ActiveFragment extends BaseLazyFragment implements View.OnClickListener
        ,XRecyclerView.LoadingListener {

    private View rootView;
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;
    /**
     * The adapter's backing list. It is changed in place so notifyDataSetChanged sees the changes,
     * and it is set to null in onDestroyView.
     */
    private ArrayList<ActiveTabModel> tabs;
    private ActiveAdapter adapter;
    /**
     * The page last requested, starting at 1. Load more raises it before the request, and
     * loadFailed lowers it again.
     */
    private int page = 1;

    /**
     * True while the current request is a load more. It picks append or replace in doHandler, and
     * which spinner loadFailed ends.
     */
    private boolean isLoadingMore = false;
    /**
     * Holds only the delayed refresh and load-more tasks, so onDestroyView can drop them without
     * touching the base handler.
     */
    private final Handler delayHandler = new Handler(Looper.getMainLooper());

    /**
     * Ends a failed or refused load: load more steps back to the page before, and the spinner and
     * the loading dialog close.
     */
    private final Runnable loadFailed = new Runnable() {
        @Override
        public void run() {
            if (isLoadingMore) {
                // Example: a load more of page 3 fails and page goes back to 2, so the next load
                // more asks for 3 again. page does not drop below 1 here.
                if (page > 1) page--;
                if (recyclerview != null) recyclerview.loadMoreComplete();
            } else if (recyclerview != null) {
                recyclerview.refreshComplete();
            }
            LoadingDialog.getInstance().dismiss();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list,container,false);
        unbinder = ButterKnife.bind(this, rootView);
        setupViews();
        // The loading dialog is dismissed in doHandler, or by loadFailed when the request fails.
        LoadingDialog.getInstance().show(getActivity());
        loadPage(page);
        return rootView;
    }

    private void setupViews(){
        tabs = new ArrayList<>();
        // The header is inflated without attaching and added before the adapter, so it takes the
        // item position right after the refresh header.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.fragment_active
                , (ViewGroup)rootView.findViewById(android.R.id.content), false);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.addHeaderView(v);

        recyclerview.setLayoutManager(manager);
        recyclerview.setLoadingListener(this);
        adapter = new ActiveAdapter(getContext(),R.layout.item_active,tabs);
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // positions include the refresh header and the added header view
                ActiveTabModel item = tabs.get(position-2);
                openActiveUrl(item);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

    }

    private void openActiveUrl(ActiveTabModel item){
        WebTransportModel msgBanner = new WebTransportModel();
        msgBanner.url = item.getUrl();
        msgBanner.title = item.getTitle();
        // Only entries with a non-empty URL open. The URL must be non-null, since isEmpty is
        // called on it.
        if (!msgBanner.url.isEmpty()){
            Intent intent = new Intent(getActivity(), WebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("msgBanner", msgBanner);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping pending delayed tasks keeps a refresh or load more from requesting after the
        // view and its list are gone.
        delayHandler.removeCallbacksAndMessages(null);
        unbinder.unbind();

        if (tabs != null) {
            tabs = null;
        }
    }

    private void loadPage(int i){
        // Nothing is requested while the current user has no uid.
        if (App.currentUser.uid != null) {
            HttpAction.getInstance().requestCpiCheck(AppConfig.activeColumnUrl, String.valueOf(i), App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (handler != null){
                        // 261 is 0x105, the case that doHandler parses. The raw JSON text travels
                        // as the message object.
                        handler.obtainMessage(261,result).sendToTarget();
                    }
                }

                @Override
                public void onError(Map<String, ?> map) {
                    super.onError(map);
                    // Posted to the handler, so the failure finishes on the same handler as
                    // successful replies.
                    handler.post(loadFailed);
                }
            });
        }
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 0x105:
                try {
                    // TypeToken keeps the generic type CommonListResult<ActiveTabModel>, so
                    // parsing builds ActiveTabModel items rather than plain maps.
                    Type type = new TypeToken<CommonListResult<ActiveTabModel>>() {}.getType();
                    CommonListResult<ActiveTabModel> resultModel = (CommonListResult<ActiveTabModel>) JsonUtil.getInstance().fromJson(msg.obj.toString(), type);
                    if (resultModel != null && HttpFunction.isSuccessCode(resultModel.code)) {
                        // A refresh replaces the whole list with page 1, while load more appends
                        // the new page after the existing entries.
                        if (!isLoadingMore) {
                            tabs.clear();
                            tabs.addAll(resultModel.data);
                            adapter.notifyDataSetChanged();
                            recyclerview.refreshComplete();
                        } else {
                            tabs.addAll(resultModel.data);
                            recyclerview.loadMoreComplete();
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A null result or a non-success code counts as a failure, which steps
                        // page back on load more.
                        loadFailed.run();
                    }
                } catch (NullPointerException e) {
                    // A reply whose data is null fails at addAll and is only logged; the dialog is
                    // still dismissed below.
                    e.printStackTrace();
                }
                LoadingDialog.getInstance().dismiss();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Both refresh and load more wait 1000 ms before requesting; leaving the screen drops them.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A refresh starts over: load-more mode is turned off and page goes back to 1
                // before the request.
                isLoadingMore = false;
                page = 1;
                loadPage(page);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // the spinner ends when the page arrives (doHandler) or fails (loadFailed)
                page++;
                isLoadingMore = true;
                // Example: from page 1, a load more requests page 2.
                loadPage(page);
            }
        }, 1000);
    }
}

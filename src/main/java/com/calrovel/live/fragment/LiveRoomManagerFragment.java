/*
 * Shows a paged list of managers in an XRecyclerView, with a header view and the current user as
 * the first row. loadData requests a page from myManagerGroupUrl and posts the raw response with
 * code 261. doHandler parses that response and, on a success code, either rebuilds the list or
 * appends to it, depending on loadingMore. Pull-to-refresh and load-more each wait one second on
 * delayHandler, then set page and loadingMore and call loadData. onDestroyView cancels any
 * runnables still pending.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;
import com.calrovel.live.adapter.LiveRoomAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.MangerModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.JsonUtil;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomManagerFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @BindView(R.id.recyclerview)
    XRecyclerView      recyclerview;
    /**
     * The adapter is given this same list, so changes made in doHandler become visible when
     * notifyDataSetChanged is called.
     */
    private List<MangerModel> models;
    private LiveRoomAdapter   adapter;
    private View              rootView;
    /**
     * page is static, so it is shared by every instance and persists after the view is destroyed.
     * Each new view resets it and loads page one.
     */
    private static int  page        = 1;
    /**
     * Tells doHandler whether a response replaces the list or extends it; it is set before each
     * loadData call.
     */
    private              boolean loadingMore = false;
    /**
     * Bound to the main looper and used only for the one-second delays in onRefresh and
     * onLoadMore.
     */
    private final Handler delayHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initRecyclerView();
        // Reset because page is static and can still hold a later page number from an earlier
        // view.
        page = 1;
        loadingMore = false;
        loadData(page);
        return rootView;
    }

    private void initRecyclerView() {
        models = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        //添加头部
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.top_headview_live_manager, (ViewGroup) rootView.findViewById(android.R.id.content), false);
        recyclerview.addHeaderView(headView);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setLoadingListener(this);
        adapter = new LiveRoomAdapter(getContext(), R.layout.item_live_room_manager, models);
        recyclerview.setAdapter(adapter);

    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 261:
                try {
                    // Example: a first-page response with managers m1 and m2 gives [current user,
                    // m1, m2]; a load-more response with m3 then gives [current user, m1, m2, m3].
                    CommonListResult<MangerModel> result = (CommonListResult<MangerModel>) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<MangerModel>>() {}.getType());
                    if (result != null && HttpFunction.isSuccessCode(result.code)) {
                        // Only a response that is not from load-more clears the list and puts the
                        // current user's row back at index 0.
                        if (!loadingMore) {
                            models.clear();
                            MangerModel fristModel = new MangerModel();
                            fristModel.setUid(App.currentUser.uid);
                            fristModel.setAvatar(App.currentUser.avatar);
                            fristModel.setNickname(App.currentUser.nickname);
                            models.add(0, fristModel);
                            adapter.notifyDataSetChanged();
                            recyclerview.refreshComplete();
                        } else {
                            recyclerview.loadMoreComplete();
                            adapter.notifyDataSetChanged();
                        }
                        // The adapter is told again once the new items are appended. A null data
                        // field raises NullPointerException, which is caught below.
                        models.addAll(result.data);
                        adapter.notifyDataSetChanged();
                    }
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    private void loadData(int pageNum) {
        // The response string is posted unparsed; doHandler's 261 branch handles parsing.
        HttpAction.getInstance().requestCpiOnly(AppConfig.myManagerGroupUrl, pageNum, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        handler.obtainMessage(261, s).sendToTarget();
                    }
                }
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending refresh or load-more runnable so it cannot run after the views are
        // unbound.
        delayHandler.removeCallbacksAndMessages(null);
        unbinder.unbind();
        if (models != null) models = null;
    }

    // pull to refresh: reload the first page
    @Override
    public void onRefresh() {
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingMore = false;
                page = 1;
                loadData(page);
                recyclerview.refreshComplete();
                adapter.notifyDataSetChanged();
            }
        }, 1000);
    }

    // load more: fetch the next page
    @Override
    public void onLoadMore() {
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: page is 1 after the first load, so the first load-more requests page 2
                // and the next one page 3.
                page = page + 1;
                loadingMore = true;
                loadData(page);
                recyclerview.loadMoreComplete();
                adapter.notifyDataSetChanged();
            }
        }, 1000);
    }
}

/*
 * Lists the current user's cash-out records a page at a time in a pull-to-refresh list. Each
 * request's raw reply goes to the inherited handler as message 261. doHandler then parses it,
 * stops the right loading indicator, and either replaces or appends rows. onRefresh and onLoadMore
 * set isLoadingMore and pageIndex before each request, and the reply handler reads that flag to
 * decide between replacing and appending.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calrovel.live.R;
import com.calrovel.live.adapter.WithdrawalsAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.WithdrawalsModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.JsonUtil;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.ArrayList;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The user's cash-out history (提现记录), paged, with pull-to-refresh and load-more.
 */
public class WithdrawalsRecordFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;
    @BindView(R.id.viewEmpty)
    LinearLayout viewEmpty;

    /**
     * Shared by reference with the adapter, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<WithdrawalsModel> records = new ArrayList<>();
    private WithdrawalsAdapter adapter;
    /**
     * Set before each request and read when its reply arrives.
     */
    private boolean isLoadingMore = false;
    private int pageIndex = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setLoadingListener(this);
        adapter = new WithdrawalsAdapter(getContext(), R.layout.item_withdrawals, records);
        recyclerview.setAdapter(adapter);
        // The first page loads right away with isLoadingMore false, so it replaces the empty list.
        loadRecords(pageIndex);
        return view;
    }

    private void loadRecords(int page) {
        // Only successful replies are forwarded. The page goes to the request as an int.
        HttpAction.getInstance().requestUserCpi(AppConfig.cashOutLogUrl, App.currentUser.uid, App.currentUser.token, page, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                handler.obtainMessage(261, response).sendToTarget();
            }
        });
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        // Replies that arrive after the view is destroyed find recyclerview null and are ignored.
        if (msg.what == 261 && recyclerview != null) {
            CommonListResult<WithdrawalsModel> model = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<WithdrawalsModel>>() {
            }.getType());
            if (isLoadingMore) {
                recyclerview.loadMoreComplete();
            } else {
                recyclerview.refreshComplete();
            }
            // A failed or unparsable reply leaves the rows unchanged, though the loading indicator
            // above has already been stopped.
            if (model != null && HttpFunction.isSuccessCode(model.code) && model.data != null) {
                if (!isLoadingMore) {
                    records.clear();
                }
                records.addAll(model.data);
                adapter.notifyDataSetChanged();
            }
            // For example, an empty first page shows viewEmpty, and a later reply with rows hides
            // it again.
            recyclerview.setEmptyView(viewEmpty, records.size() == 0);
        }
    }

    @Override
    public void onRefresh() {
        isLoadingMore = false;
        pageIndex = 1;
        loadRecords(pageIndex);
    }

    @Override
    public void onLoadMore() {
        isLoadingMore = true;
        pageIndex++;
        loadRecords(pageIndex);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}

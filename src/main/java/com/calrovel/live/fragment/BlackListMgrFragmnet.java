/*
 * Shows the signed-in user's blacklist as a paged XRecyclerView and lets an entry be removed from
 * it. onCreateView binds the views, builds the adapter over the shared blackList and requests the
 * first page. Each reply adds its entries and stores the returned inx and seq as the cursor for
 * the next request, then posts message 261 so doHandler refreshes the adapter and stops the
 * spinner. Pull-to-refresh empties the list and resets the cursor, load-more keeps both, and a
 * click in the adapter cancels that user on the server and then drops the row locally.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;
import com.calrovel.live.adapter.BlackAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.AdapterCallBack;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.BlackListModel;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.DebugLogs;
import com.calrovel.live.utils.JsonUtil;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.ArrayList;
import java.util.List;

public class BlackListMgrFragmnet extends BaseFragment implements XRecyclerView.LoadingListener, AdapterCallBack {

    private BlackAdapter adapter;
    /**
     * Tells doHandler which spinner to stop: false for the first load or a refresh, true for a
     * load-more.
     */
    private boolean isLoadMore = false;
    /**
     * Handed to the adapter at creation; loads and removals change this list in place and then
     * call notifyDataSetChanged. It is null once the view is destroyed.
     */
    private List<BlackListModel.ListBean> blackList;
    /**
     * Together with seq this is the paging cursor sent with each request; after a success both are
     * overwritten with the server's inx and seq.
     */
    private int page = 1;
    /**
     * Starts as seconds since the epoch, not milliseconds, because of the division by 1000.
     */
    private long seq = System.currentTimeMillis() / 1000;
    private View rootView;
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        initRecyclerView();

        // First request uses the initial cursor: page 1 and the creation time in seconds.
        loadBlackList(page, seq);
        return rootView;
    }

    private void initRecyclerView() {
        blackList = new ArrayList<>();
        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity());
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        // Inflated without attaching, so the header is placed only by addHeaderView, above the
        // rows.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.top_headview_black_manager, (ViewGroup) rootView.findViewById(android.R.id.content), false);
        recyclerview.addHeaderView(headerView);
        recyclerview.setLayoutManager(linearLayout);
        recyclerview.setLoadingListener(this);
        // The fragment is passed as the AdapterCallBack, so row clicks arrive at onUserClick.
        adapter = new BlackAdapter(getContext(), R.layout.item_black_manager, blackList, this);
        recyclerview.setAdapter(adapter);
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 261://黑名单数据
                if (!isLoadMore) {
                    adapter.notifyDataSetChanged();
                    recyclerview.refreshComplete();
                } else {
                    recyclerview.loadMoreComplete();
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }

    }

    /**
     * @param page 当前页
     */
    private void loadBlackList(final int page, final long seq) {
        // Sends the cursor with the current user's uid and token; the reply is parsed and applied
        // on the UI thread through runOnUiThread.
        HttpAction.getInstance().requestSequence(AppConfig.blacklistUrl, page, seq, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(final String response) {
                super.onSuccess(response);
                // A reply that arrives after the fragment has left its activity is dropped, since
                // getActivity would give nothing to post to.
                if (BlackListMgrFragmnet.this.isAdded() && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (blackList == null) {
                                return;
                            }
                            DebugLogs.debug("response" + response);
                            // Parsed twice: first untyped only to check the code, then through a
                            // TypeToken to read data as a BlackListModel.
                            CommonParseModel cpModel = JsonUtil.getInstance().fromJson(response, CommonParseModel.class);
                            if (cpModel != null && HttpFunction.isSuccessCode(cpModel.code)) {
                                CommonParseModel<BlackListModel> commonParseModel1 = JsonUtil.getInstance().fromJson(response, new TypeToken<CommonParseModel<BlackListModel>>() {
                                }.getType());
                                // The cursor is taken from the server, not counted locally, so the
                                // next load-more continues where this page ended.
                                BlackListMgrFragmnet.this.page = commonParseModel1.data.getInx();
                                BlackListMgrFragmnet.this.seq = commonParseModel1.data.getSeq();
                                // Appends rather than replaces; onRefresh empties the list before
                                // asking for the first page again.
                                BlackListMgrFragmnet.this.blackList.addAll(commonParseModel1.data.getList());
                                handler.obtainMessage(261).sendToTarget();
                            } else {
                                // Posted on a failed code as well, so the refresh or load-more
                                // spinner still stops.
                                handler.obtainMessage(261).sendToTarget();
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * 取消黑名单
     */
    private void cancelBlack(final int toblack) {
        // Sends the target uid with the "cancel" command plus the current user's credentials.
        HttpAction.getInstance().requestBuidCommand(AppConfig.deleteBlacklistUrl, toblack, App.currentUser.uid, App.currentUser.token, "cancel", new HttpBusinessCallback() {
            @Override
            public void onSuccess(final String response) {
                super.onSuccess(response);
                if (BlackListMgrFragmnet.this.isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (blackList == null) {
                                return;
                            }
                            CommonParseModel<String> commonParseModel = (CommonParseModel<String>) JsonUtil.getInstance().fromJson(response, new TypeToken<CommonParseModel<String>>() {
                            }.getType());
                            if (commonParseModel != null && HttpFunction.isSuccessCode(commonParseModel.code)) {
                                // Matches on uid as text, so toblack 42 matches an entry whose
                                // getUid() is "42".
                                for (int i = 0; i < blackList.size(); i++) {
                                    if (blackList.get(i).getUid().equals(String.valueOf(toblack))) {
                                        blackList.remove(i);
                                    }
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                // Shown only on a success code; a failed code leaves the list and
                                // the screen unchanged.
                                showToast(getString(R.string.success));
                            }
                        }
                    });
                }

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets recyclerview to null, so nothing may touch it after this point.
        unbinder.unbind();
        // The list is set to null; callbacks still pending check for that and return.
        if (blackList != null) {
            blackList = null;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh starts after a 1000 ms delay on a Handler bound to the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view may have been destroyed during the delay.
                if (blackList == null) {
                    return;
                }
                isLoadMore = false;
                blackList.clear();
                // The cursor goes back to now, as at the first load, so the list reloads from the top.
                page = 0;
                seq = System.currentTimeMillis() / 1000;
                loadBlackList(page, seq);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Keeps the list and cursor, so the next page is appended below the rows already
                // shown.
                isLoadMore = true;
                loadBlackList(page, seq);
            }
        }, 1000);
    }

    @Override
    public void onUserClick(String userId) {
        // The adapter reports the id as a string; Integer.parseInt throws NumberFormatException
        // for a non-numeric value.
        cancelBlack(Integer.parseInt(userId));
    }
}

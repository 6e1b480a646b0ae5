/*
 * Shows one paged list of the user's prizes, filtered by the status argument, and sends taps to
 * one of two detail pages. Network replies are never handled in their callbacks: each is posted to
 * the inherited handler as a Message, and doHandler does all the work. Message 261 fills the list,
 * 290 and 291 start FragmentTransparentActivtiy with the raw reply, and 284 shows a toast.
 * onRefresh and onLoadMore set isLoadingMore and pageIndex before each request, and the 261 branch
 * reads them to choose between replacing and appending rows.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.adapter.AwardListAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.GoodsModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.JsonUtil;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * One tab of the prize page: the user's prizes in one state ("0" without address, "1" waiting
 * for shipment, "2" shipped). A prize without address is claimed on the confirmation page; a
 * tap on one with an address opens its details.
 */
public class AwardlistFragment extends BaseFragment implements XRecyclerView.LoadingListener, AwardListAdapter.AwardListener {
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;
    @BindView(R.id.viewEmpty)
    LinearLayout viewEmpty;

    /**
     * Handed by reference to the adapter in onCreateView, so doHandler changes it in place and
     * then notifies. Reassigning it would leave the adapter showing the old list.
     */
    private ArrayList<GoodsModel> awards = new ArrayList<>();
    private AwardListAdapter adapter;
    /**
     * Status filter sent with every list request. It stays null when the fragment was created
     * without arguments.
     */
    private String status;
    /**
     * Set by onRefresh or onLoadMore just before a request and read when the reply arrives. It
     * picks which loading indicator to stop and whether rows are appended or replaced.
     */
    private boolean isLoadingMore = false;
    /**
     * Page numbers start at 1. onLoadMore increments this and onRefresh resets it.
     */
    private int pageIndex = 1;

    /**
     * The status is stored under the "position" key, which onCreate reads back, so the two keys
     * must stay the same.
     */
    public static AwardlistFragment newInstance(String status) {
        AwardlistFragment fragment = new AwardlistFragment();
        Bundle args = new Bundle();
        args.putString("position", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, status stays null and is passed as is to the list request.
        if (getArguments() != null) {
            status = getArguments().getString("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        // Pull-to-refresh and reaching the end of the list call back into onRefresh and
        // onLoadMore.
        recyclerview.setLoadingListener(this);
        // The adapter receives this fragment as its AwardListener, which is how onAwardClick gets
        // called, apart from the whole-row click set below.
        adapter = new AwardListAdapter(getContext(), R.layout.item_award_list, awards, this);
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Row 0 is the list's refresh header. A prize with an address opens its details.
                GoodsModel goods = awards.get(position - 1);
                // A whole-row tap on a state "0" row does nothing here.
                if (!"0".equals(goods.getState())) {
                    openDetails(goods);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // The first page loads as soon as the view exists. isLoadingMore is still false, so its
        // reply replaces the list.
        loadAwards(pageIndex);
        return view;
    }

    private void loadAwards(int page) {
        // Only success is handled. The raw body goes out as message 261, so parsing and view
        // updates happen in doHandler.
        HttpAction.getInstance().requestTypeCpi(status, App.currentUser.uid, App.currentUser.token, String.valueOf(page), new HttpBusinessCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                handler.obtainMessage(261, response).sendToTarget();
            }
        });
    }

    /**
     * Fetches the prize with its address state and opens the confirmation page with that reply.
     */
    @Override
    public void onAwardClick(GoodsModel goods) {
        HttpAction.getInstance().requestAward(goods.getId(), App.currentUser.uid, App.currentUser.token, openWithReply(290));
    }

    /**
     * Fetches the prize with its shipping address and opens the details page with that reply.
     */
    private void openDetails(GoodsModel goods) {
        HttpAction.getInstance().requestAwardDetail(goods.getId(), App.currentUser.uid, App.currentUser.token, openWithReply(291));
    }

    /** Posts a successful reply as the given message, else its message as a toast (284). */
    private HttpBusinessCallback openWithReply(final int what) {
        return new HttpBusinessCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (HttpFunction.isSuccess(jsonObject.optString("code"))) {
                        handler.obtainMessage(what, response).sendToTarget();
                    } else {
                        handler.obtainMessage(284, jsonObject.optString("message")).sendToTarget();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is only printed. No message is posted, so the tap
                    // shows nothing.
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 261:
                // A reply that arrives after onDestroyView finds the views nulled by unbind and is
                // dropped, rows included.
                if (recyclerview == null) {
                    break;
                }
                CommonListResult<GoodsModel> model = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<GoodsModel>>() {
                }.getType());
                // The matching indicator is stopped even when the reply does not parse or reports
                // an error.
                if (isLoadingMore) {
                    recyclerview.loadMoreComplete();
                } else {
                    recyclerview.refreshComplete();
                }
                // On a failed or unparsable reply, the current rows stay as they were.
                if (model != null && HttpFunction.isSuccessCode(model.code) && model.data != null) {
                    // For example, with 10 rows shown, a load-more reply of 10 gives 20 rows. A
                    // refresh reply of 10 clears first and shows 10.
                    if (!isLoadingMore) {
                        awards.clear();
                    }
                    awards.addAll(model.data);
                    adapter.notifyDataSetChanged();
                }
                // Checked after every reply. An empty first page, or an error while the list is
                // empty, shows viewEmpty.
                recyclerview.setEmptyView(viewEmpty, awards.size() == 0);
                break;
            case 284:
                showToast(msg.obj.toString());
                break;
            case 290:
                Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "ConfirmationAcceptanceFragment");
                // The target page receives the whole JSON reply text, not a parsed model.
                intent.putExtra("fragmentData", msg.obj.toString());
                startActivity(intent);
                break;
            case 291:
                Intent details = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                details.putExtra("FRAGMENTNAME", "DetailsGoodsFragment");
                details.putExtra("fragmentData", msg.obj.toString());
                startActivity(details);
                break;
        }
    }

    @Override
    public void onRefresh() {
        isLoadingMore = false;
        pageIndex = 1;
        loadAwards(pageIndex);
    }

    @Override
    public void onLoadMore() {
        isLoadingMore = true;
        // For example, after pages 1 and 2 this requests page 3.
        pageIndex++;
        loadAwards(pageIndex);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views. doHandler relies on that null to tell that the view is gone.
        unbinder.unbind();
    }
}

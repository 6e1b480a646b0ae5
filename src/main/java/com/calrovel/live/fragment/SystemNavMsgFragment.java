/*
 * Shows a paged list of system messages in an XRecyclerView with pull-to-refresh and load-more,
 * and opens a tapped message's link in WebActivity. loadNavList requests one page and posts the
 * raw reply as message 261. doHandler parses that reply and either replaces the list or appends to
 * it, as isLoadingMore chooses. onRefresh and onLoadMore set that flag and pageIndex after a
 * one-second delay, then request. navList backs both the adapter and the click handler, so each
 * change to it is followed by notifyDataSetChanged.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;
import com.calrovel.live.activity.WebActivity;
import com.calrovel.live.adapter.SystemNavAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.SystemNavModel;
import com.calrovel.live.model.WebTransportModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.JsonUtil;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;

public class SystemNavMsgFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;
    @BindView(R.id.viewEmpty)
    LinearLayout viewEmpty;

    private ArrayList<SystemNavModel> navList;
    private SystemNavAdapter navAdapter;
    /**
     * False means the next reply replaces the list and true means it is appended; only onRefresh
     * sets it back to false.
     */
    private boolean isLoadingMore = false;
    /**
     * Static, so the page number is shared by every instance and survives the fragment; each new
     * view resets it to 1.
     */
    private static int pageIndex = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        initRecyclerView();
        // Resets the shared page number because a new view always starts from the first page.
        pageIndex = 1;
        loadNavList(pageIndex);
        return view;
    }

    private void initRecyclerView() {
        // Created before the adapter, which is given this list.
        navList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setLoadingListener(this);
        navAdapter = new SystemNavAdapter(getContext(), R.layout.item_system_nav, navList);
        recyclerview.setAdapter(navAdapter);

        navAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The reported position is one ahead of the navList index, so position 1 opens
                // navList.get(0).
                openNavItem(navList.get(position - 1));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void openNavItem(SystemNavModel navModel) {
        WebTransportModel model = new WebTransportModel();

        model.url = navModel.getHref();
        model.title = navModel.getTitle();

        // An empty href opens nothing; otherwise the url and title travel to WebActivity under the
        // "msgBanner" key.
        if (!model.url.isEmpty()) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("msgBanner", model);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }

    private void loadNavList(int pageIndex) {
        // The parameter shadows the static pageIndex, so the page sent is the value passed in.
        HttpAction.getInstance().requestCpiInfo(AppConfig.systemMsgUrl, pageIndex, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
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
        switch (msg.what) {
            case 261:
                try {
                    CommonListResult<SystemNavModel> model = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<SystemNavModel>>() {
                    }.getType());
                    if (model != null) {
                        // A reply with a failing code changes nothing, and the refresh or
                        // load-more indicator is not completed here.
                        if (HttpFunction.isSuccessCode(model.code)) {
                            if (!isLoadingMore) {
                                navList.clear();
                                recyclerview.refreshComplete();
                            } else {
                                recyclerview.loadMoreComplete();
                            }
                            // A refresh clears the list first, so its page replaces everything;
                            // load more appends, so 10 rows plus a 10-row page gives 20.
                            navList.addAll(model.data);
                            navAdapter.notifyDataSetChanged();
                            // The empty view shows only when the list holds no rows after the
                            // update.
                            recyclerview.setEmptyView(viewEmpty, navList.size() == 0);
                        }
                    }
                } catch (NullPointerException e) {
                    // A NullPointerException is logged and the reply dropped, for example one
                    // raised by a reply that arrives after onDestroyView has set navList to null.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (navList != null) navList = null;
    }

    // pull to refresh: reload from the first page
    @Override
    public void onRefresh() {
        // The new Handler posts to the calling thread's looper, and the reset and request run one
        // second later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                isLoadingMore = false;
                pageIndex = 1;
                loadNavList(pageIndex);
            }
        }, 1000);
    }

    // load the next page
    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The view may be gone after the one-second delay; recyclerview is then null and
                // nothing is requested.
                if (recyclerview == null) return;
                // The page number advances before the request, so the first load-more asks for
                // page 2.
                pageIndex++;
                isLoadingMore = true;
                loadNavList(pageIndex);
                // Ends the load-more indicator right after the request is sent, before the reply;
                // doHandler calls it again when a successful reply arrives.
                recyclerview.loadMoreComplete();
            }
        }, 1000);
    }
}

/*
 * Shows a three-column grid of recommended accounts that the user can tick, then follows the
 * ticked ones in one request. initView sets up the window and the grid, starts loadFollowList and
 * attaches an adapter over followList. The load callback refills followList and posts message 261,
 * so doHandler refreshes the grid on the handler's thread. Item clicks flip each model's choice
 * flag, and the follow button joins the ticked uids with commas for followUsers. Both the follow
 * and skip buttons close the activity and store false under the "isShow" preference.
 */
package com.calrovel.live.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;
import com.calrovel.live.adapter.NewFollowAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.NewFollowModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.model.base.CommonParseModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.SPreferencesTool;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public class NewFollowFragment extends BaseFragment {

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
     * always sees the same object.
     */
    private ArrayList<NewFollowModel> followList;
    /**
     * Scratch list of ticked uids, rebuilt on each follow-button click.
     */
    private ArrayList<String> selectedUids;
    private NewFollowAdapter followAdapter;
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;
    @BindView(R.id.btnFollow)
    Button btnFollow;
    @BindView(R.id.skip)
    TextView skip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_follow, container, false);
        // Binding has to come before initView, which uses skip, btnFollow and recyclerview
        // straight away.
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    private void initView() {
        // On API 21 and up the layout extends under a white status bar; on API 19 and 20 the
        // translucent-status flag is OR-ed into the window attributes instead.
        if (Build.VERSION.SDK_INT >= 21) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.white));
        } else if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams winParams = getActivity().getWindow().getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
        }
        skip.setOnClickListener(this);
        btnFollow.setOnClickListener(this);
        followList = new ArrayList<>();
        selectedUids = new ArrayList<>();
        // followList already exists at this point, so the callback has a list to fill; the grid is
        // refreshed later through message 261.
        loadFollowList();
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        // Pull-to-refresh and load-more are both off, so the list is fetched once per created
        // view.
        recyclerview.setPullRefreshEnabled(false);
        recyclerview.setLoadingMoreEnabled(false);
        followAdapter = new NewFollowAdapter(getContext(), R.layout.item_follow_list, followList);
        recyclerview.setAdapter(followAdapter);
        followAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The click position is one past the list index, so position - 1 picks the model;
                // a click at position 1 toggles followList.get(0). The whole grid is then redrawn
                // to show the new tick state.
                if (followList.get(position - 1).isChoice()) {
                    followList.get(position - 1).setChoice(false);
                } else {
                    followList.get(position - 1).setChoice(true);
                }
                followAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    //推荐关注列表数据网络请求
    private void loadFollowList() {
        // Sends the current uid and token. A success code replaces followList's contents with the
        // parsed data and posts message 261; a failure code or an unparsable body leaves the list
        // as it was.
        HttpAction.getInstance().requestWithToken(AppConfig.recommendAnchorUrl, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String body) {
                super.onSuccess(body);
                CommonListResult<NewFollowModel> cr = (CommonListResult<NewFollowModel>) JsonUtil.getInstance().fromJson(body, new TypeToken<CommonListResult<NewFollowModel>>() {
                }.getType());
                if (cr != null && HttpFunction.isSuccessCode(cr.code)) {
                    followList.clear();
                    followList.addAll(cr.data);
                    handler.obtainMessage(261).sendToTarget();
                }
            }
        });
    }

    //批量关注所选用户的网络请求
    private void followUsers(String uids) {
        // An empty string means nothing was ticked, so no request is sent.
        if (uids.isEmpty()) return;

        // Posts the "follow" action with the comma-joined uids; a success code posts message 266.
        HttpAction.getInstance().modifyFollow(AppConfig.followUrl, "follow", uids, "", App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String body) {
                super.onSuccess(body);
                CommonParseModel model = JsonUtil.getInstance().fromJson(body, CommonParseModel.class);
                if (model != null && HttpFunction.isSuccessCode(model.code)) {
                    handler.obtainMessage(266).sendToTarget();
                }
            }
        });

    }

    @Override
    public void doHandler(Message message) {
        super.doHandler(message);
        switch (message.what) {
            // Posted by loadFollowList once followList has been refilled.
            case 261:
                followAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnFollow:
                // Cleared first so ticks from an earlier click leave no stale uids.
                selectedUids.clear();
                for (NewFollowModel model : followList) {
                    if (model.isChoice()) {
                        selectedUids.add(model.getUid());
                    }
                }
                StringBuilder b = new StringBuilder();
                // Joins with commas and no trailing separator: ticked uids "a", "b", "c" give
                // "a,b,c", and no ticks give "", which followUsers ignores.
                for (Iterator<String> it = selectedUids.iterator(); it.hasNext(); ) {

                    b.append(String.valueOf(it.next()));

                    if (it.hasNext()) {
                        b.append(",");
                    }
                }
                followUsers(b.toString());
                // Leaving through this button stores false under "isShow", the same as the skip
                // branch and dismiss.
                getActivity().finish();
                SPreferencesTool.getInstance().put(getContext(), "isShow", false);
                break;
            case R.id.skip:
                getActivity().finish();
                SPreferencesTool.getInstance().put(getContext(), "isShow", false);
                break;
        }
    }

    /**
     * Closes the host activity and stores false under "isShow", so code holding the fragment can
     * close it the same way the skip button does.
     */
    public void dismiss() {
        getActivity().finish();
        SPreferencesTool.getInstance().put(getContext(), "isShow", false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views, then empties both lists.
        unbinder.unbind();
        followList.clear();
        selectedUids.clear();
        System.gc();
    }

}

/*
 * Lists the guard ranking for an id passed in the fragment's arguments. onCreate reads the id.
 * onCreateView styles the status bar, sets up a non-refreshing XRecyclerView over rankList and
 * sends the request. The reply returns as message 261, whose case in doHandler refills rankList
 * and the count text. Tapping a row opens FollewOrFansActivity with that row's uid. onDestroyView
 * unbinds the views, drops queued 261 messages and nulls rankList, which doHandler checks before
 * touching the views.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;
import com.calrovel.live.activity.FollewOrFansActivity;
import com.calrovel.live.adapter.MyGuardRankAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.MyGuardRank;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.JsonUtil;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;

/**
 * 守护排行
 */
public class MyGuardRankFragment extends BaseLazyFragment {

    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.guardNum)
    TextView guardNum;
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;
    /**
     * Request id read from the arguments under the key position; it stays null when the fragment
     * has no arguments and is passed unchanged to loadRank.
     */
    private String position;

    private MyGuardRankAdapter adapter;
    private ArrayList<MyGuardRank> rankList;

    /**
     * Stores name under the key position, which onCreate reads back; fragments made with the
     * no-argument constructor get no id.
     */
    public static MyGuardRankFragment newInstance(String name) {
        MyGuardRankFragment fragment = new MyGuardRankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("position", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            position = bundle.getString("position","");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // From Lollipop on, the content is laid out behind a white status bar, and older versions
        // hide the status bar with FLAG_FULLSCREEN instead. This changes the host activity's
        // window, not just this fragment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
        } else {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        View view = inflater.inflate(R.layout.fragment_guard_rank, container, false);
        unbinder = ButterKnife.bind(this, view);
        // rankList and adapter must exist before loadRank, because its reply fills rankList
        // through doHandler.
        initRecyclerView();
        loadRank();
        return view;
    }

    private void initRecyclerView(){
        rankList = new ArrayList<>();
        btnBack.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        // Pull-to-refresh and load-more are both off, so the list is filled once, by loadRank.
        recyclerview.setLoadingMoreEnabled(false);
        recyclerview.setPullRefreshEnabled(false);
        adapter = new MyGuardRankAdapter(getContext(), R.layout.item_guard_rank, rankList);
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                Intent intent = new Intent(getActivity(), FollewOrFansActivity.class);
                Bundle bundle = new Bundle();
                // The click position is one ahead of rankList, so a tap reported at 1 opens
                // rankList.get(0). The uid is sent as the userinfo extra.
                bundle.putSerializable("userinfo", rankList.get(position - 1).getUid());
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.btnBack:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what){
            case 261:
                // rankList is nulled in onDestroyView, so a reply handled after the view is gone
                // stops here before touching the views.
                if (rankList == null) {
                    break;
                }
                CommonListResult list = (CommonListResult) JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<MyGuardRank>>(){}.getType());
                // A null parse or a failure code shows the empty-list text and keeps the old rows.
                // On success the list is replaced, so three entries give a count of 3.
                if (list != null && HttpFunction.isSuccessCode(list.code)){
                    rankList.clear();
                    rankList.addAll(list.data);
                    adapter.notifyDataSetChanged();
                    guardNum.setText(String.format("守护人数：%s", String.valueOf(rankList.size())));
                } else {
                    guardNum.setText("暂时没有守护哦！(✪ω✪)");
                }
                break;
        }
    }

    private void loadRank(){
        // Sends position as the request id along with the current user; the reply is posted as
        // message 261.
        HttpAction.getInstance().requestUidModel(position, App.currentUser,
                new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String responseModel) {
                        super.onSuccess(responseModel);
                        handler.obtainMessage(261,responseModel).sendToTarget();
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Removing queued 261 messages and nulling rankList keep a late reply away from the
        // now-null view fields.
        handler.removeMessages(261);
        if (rankList != null)
            rankList = null;
    }
}

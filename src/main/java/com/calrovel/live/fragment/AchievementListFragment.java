/*
 * Lists the medals of one category in a three-column grid and lets the user wear one, or take it
 * off, as the hosting activity's honour border. The category string and the full medal list arrive
 * as arguments, and onCreateView keeps only the entries of that category. Tapping a cell opens
 * DialogAchievement, which calls back onWearMedal on this fragment. The fragment shares the
 * activity's border image, its cancel button and the static MyAchievementFragment.usedHonour with
 * AchievementDetailsFragment. Any non-empty value other than "vip" means a medal field is worn.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;
import com.calrovel.live.adapter.AchievementListAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.model.AchievementModel;
import com.calrovel.live.view.DialogAchievement;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;

/**
 * Shows the medals of one category.
 */

public class AchievementListFragment extends BaseLazyFragment implements DialogAchievement.CallBack {

    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;
    private ImageView honourBorder;

    /**
     * Medals of this page's category. The same list object is handed to the adapter, so it is
     * filled in place and not replaced.
     */
    private ArrayList<AchievementModel.DataBean.MedalsItemsBean.ItemsBean> items = new ArrayList<>();
    private Button cancelHonourButton;

    /**
     * The category travels as a Serializable string under "fragmentType" and the full list under
     * "fragmentData"; the filtering happens on the receiving side in onCreateView.
     */
    public static AchievementListFragment newInstance(String type, ArrayList<AchievementModel.DataBean.MedalsItemsBean.ItemsBean> arg){
        final AchievementListFragment fragment = new AchievementListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("fragmentType", type);
        bundle.putParcelableArrayList("fragmentData", arg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_achievement_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        // items is cleared first because onCreateView runs again when the view is recreated, and
        // the field would otherwise collect duplicates.
        items.clear();
        Bundle bundle = getArguments();
        if (bundle != null) {
            ArrayList<AchievementModel.DataBean.MedalsItemsBean.ItemsBean> temps = bundle.getParcelableArrayList("fragmentData");
            String category = bundle.getString("fragmentType");
            if (temps != null) {
                for (AchievementModel.DataBean.MedalsItemsBean.ItemsBean i : temps) {
                    // Each entry's category must be non-null, since equals is called on it.
                    // Example: category "b" over entries a, b, c, b keeps the two "b" entries in
                    // their order.
                    if (i.getCategory().equals(category)) {
                        items.add(i);
                    }
                }
            }
        }

        setupViews();
        return view;
    }

    /**
     * Claims the shared cancel button while a medal is worn: it is shown when usedHonour is
     * non-empty and not "vip". For example, "" and "vip" hide it and any medal field shows it. The
     * listener is set again so clicks come to this page.
     */
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        cancelHonourButton = (Button) getActivity().findViewById(R.id.cancelHounor);
        if (!MyAchievementFragment.usedHonour.isEmpty() && !MyAchievementFragment.usedHonour.equals("vip")) {
            cancelHonourButton.setVisibility(View.VISIBLE);
        } else {
            cancelHonourButton.setVisibility(View.GONE);
        }
        cancelHonourButton.setOnClickListener(this);
    }

    /**
     * Repeats the claim on each visit, since AchievementDetailsFragment sets the same button for
     * the VIP case.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        cancelHonourButton = (Button) getActivity().findViewById(R.id.cancelHounor);
        if (!MyAchievementFragment.usedHonour.isEmpty() && !MyAchievementFragment.usedHonour.equals("vip")) {
            cancelHonourButton.setVisibility(View.VISIBLE);
        } else {
            cancelHonourButton.setVisibility(View.GONE);
        }
        cancelHonourButton.setOnClickListener(this);
    }

    private void setupViews(){
        honourBorder = (ImageView) getActivity().findViewById(R.id.honourBorder);
        // Three columns. Refresh and load more are off because the whole list comes from the
        // arguments.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(manager);
        recyclerview.setPullRefreshEnabled(false);
        recyclerview.setLoadingMoreEnabled(false);

        AchievementListAdapter adapter = new AchievementListAdapter(getContext(), R.layout.item_achievement, items);
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // the list's positions include the refresh header
                AchievementModel.DataBean.MedalsItemsBean.ItemsBean achievementData = items.get(position - 1);
                DialogAchievement dialogAchievement = new DialogAchievement();
                // Passing this fragment as the callback routes the dialog's wear action to
                // onWearMedal.
                dialogAchievement.showMedalDialog(getActivity(), achievementData, AchievementListFragment.this);
            }
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.cancelHounor:
                // The border and usedHonour are reset only when the border view exists; the cache
                // and the server are updated either way.
                if (honourBorder != null) {
                    // an unusable URL clears the honour border image
                    Glide.with(honourBorder.getContext()).load("http://1").into(honourBorder);
                    MyAchievementFragment.usedHonour = "";
                }
                // The cache is cleared before loadUser, so the reloaded App.currentUser no longer
                // carries the medal images.
                CacheDataManager.getInstance().update("honourImg", "", App.currentUser.uid);
                CacheDataManager.getInstance().update("honourOnimg", "", App.currentUser.uid);
                App.currentUser = CacheDataManager.getInstance().loadUser();
                cancelHonourButton.setVisibility(View.GONE);
                HttpAction.getInstance().submitMedals(AppConfig.wearMedalsUrl, App.currentUser.uid, "unweare", App.currentUser.token, new HttpBusinessCallback() {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                    }
                });
                break;
        }
    }

    @Override
    public void onWearMedal(AchievementModel.DataBean.MedalsItemsBean.ItemsBean item) {
        if (honourBorder != null) {
            Glide.with(honourBorder.getContext()).load(item.getImg()).into(honourBorder);
            MyAchievementFragment.usedHonour = item.getField();
        }
        CacheDataManager.getInstance().update("honourImg", item.getImg(), App.currentUser.uid);
        CacheDataManager.getInstance().update("honourOnimg", item.getOnimg(), App.currentUser.uid);
        App.currentUser = CacheDataManager.getInstance().loadUser();

        cancelHonourButton.setVisibility(View.VISIBLE);

        HttpAction.getInstance().submitMedals(AppConfig.wearMedalsUrl, App.currentUser.uid, item.getField(), App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
            }
        });
    }
}

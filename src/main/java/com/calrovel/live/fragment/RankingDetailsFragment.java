/*
 * Shows a ranking for one rank type and time period: the first three entries fill a header view,
 * and the rest fill a list adapter. newInstance stores the period under "fragmentData" and the
 * rank type under "position", and onCreate reads them back. A load starts on onLazyLoad, on each
 * onVisible, and when the user picks a period in the header menu. requestRankList posts the
 * response as message 261, and doHandler then splits the data into topThree and rankingList and
 * refreshes the adapter and the header. onDestroyView sets rankingList to null, which doHandler
 * checks before touching any views.
 */
package com.calrovel.live.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;
import com.calrovel.live.activity.FollewOrFansActivity;
import com.calrovel.live.adapter.RankingListAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.application.AppConfig;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.funaction.HttpFunction;
import com.calrovel.live.model.RankingListModel;
import com.calrovel.live.model.base.CommonListResult;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.Utility;
import com.calrovel.live.view.LoadingDialog;
import com.calrovel.live.view.MarqueTextView;
import com.telmevik.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class RankingDetailsFragment extends BaseLazyFragment {

    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;

    /**
     * Holds the entries from the fourth onward and is given to the adapter. doHandler clears and
     * refills it in place, then calls notifyDataSetChanged.
     */
    private ArrayList<RankingListModel> rankingList;
    /**
     * Holds the first three entries when the response has more than three; otherwise it holds
     * every entry.
     */
    private ArrayList<RankingListModel> topThree;

    private RankingListAdapter adapter;

    private MarqueTextView nameView1;
    private MarqueTextView nameView2;
    private MarqueTextView nameView3;
    private ImageView topBackground;
    private ImageView topBadge;
    private ImageView avatarView1;
    private ImageView avatarView2;
    private ImageView avatarView3;
    private ImageView levelView1;
    private ImageView levelView2;
    private ImageView levelView3;
    private TextView scoreView1;
    private TextView scoreView2;
    private TextView scoreView3;
    private TextView rankLabel;
    private TextView dailyText;
    private TextView weekText;
    private TextView monthlyText;
    private TextView totalText;
    private ImageView arrowView;
    /**
     * Both animators get their target, rankMenu, only when they are started in onClick.
     */
    private ObjectAnimator slideInAnimator;
    private ObjectAnimator slideOutAnimator;
    /**
     * The period menu in the header. It is set to GONE on every lazy load and every onVisible.
     */
    private RelativeLayout rankMenu;
    private ImageView arrowView2;

    /**
     * "recharge", "consume" and "spend" each select a header colour theme in fillTopThree.
     */
    private String rankType;
    /**
     * "daily", "week", "month" and "total" each bold the matching menu label in fillTopThree, and
     * the value is sent with every request.
     */
    private String period;

    /**
     * 使用静态方法添加可传递的参数
     */
    public static RankingDetailsFragment newInstance(String position, String data) {
        RankingDetailsFragment fragment = new RankingDetailsFragment();
        Bundle bundle = new Bundle();
        // data becomes period in onCreate, and position becomes rankType.
        bundle.putSerializable("fragmentData", data);
        bundle.putString("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            period = bundle.getString("fragmentData");
            rankType = bundle.getString("position");
        }
    }

    /**
     * 方法作用生成fragment布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupRecyclerView(view);
        return view;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Only the lazy load shows the loading dialog. onVisible reloads without it, but doHandler
        // dismisses the dialog either way.
        LoadingDialog.getInstance().show(getActivity());
        requestRankList();
        // rankMenu is null until bindHeaderViews has run inside onCreateView.
        if (rankMenu != null) {
            rankMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        requestRankList();
        if (rankMenu != null) {
            rankMenu.setVisibility(View.GONE);
        }
    }

    private void setupRecyclerView(View view) {
        // Both lists are created here, before the adapter receives rankingList, so doHandler can
        // always clear them unless onDestroyView has set rankingList to null.
        rankingList = new ArrayList<>();
        topThree = new ArrayList<>();

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        View headView = LayoutInflater.from(getContext())
                .inflate(R.layout.top_headview_rank, ((ViewGroup) view.findViewById(android.R.id.content)), false);
        bindHeaderViews(headView);
        // The header holding the top three is placed above the list items.
        recyclerview.addHeaderView(headView);

        recyclerview.setLayoutManager(manager);
        // Pull-to-refresh and load-more are both off, because each response replaces the whole
        // list.
        recyclerview.setPullRefreshEnabled(false);
        recyclerview.setLoadingMoreEnabled(false);

        adapter = new RankingListAdapter(getContext(), R.layout.item_ranking_details, rankingList);
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The code treats the first two adapter positions as header rows. Position 2 maps
                // to rankingList index 0, which is the fourth entry overall.
                openUserProfile(rankingList.get(position - 2).getUid());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long clicks unconsumed.
                return false;
            }
        });
    }

    /**
     * Looks up every header child once and stores it in a field, so that fillTopThree, fillTopSlot
     * and onClick can use them later.
     */
    private void bindHeaderViews(View view) {
        topBackground = (ImageView) view.findViewById(R.id.rankTopBg);
        topBadge = (ImageView) view.findViewById(R.id.rankTop);
        avatarView1 = (ImageView) view.findViewById(R.id.headImg1);
        nameView1 = (MarqueTextView) view.findViewById(R.id.rankName1);
        levelView1 = (ImageView) view.findViewById(R.id.rankLv1);
        scoreView1 = (TextView) view.findViewById(R.id.rankNum);
        avatarView2 = (ImageView) view.findViewById(R.id.headImg2);
        nameView2 = (MarqueTextView) view.findViewById(R.id.rankName2);
        levelView2 = (ImageView) view.findViewById(R.id.rankLv2);
        scoreView2 = (TextView) view.findViewById(R.id.rankNum2);
        avatarView3 = (ImageView) view.findViewById(R.id.headImg3);
        nameView3 = (MarqueTextView) view.findViewById(R.id.rankName3);
        levelView3 = (ImageView) view.findViewById(R.id.rankLv3);
        scoreView3 = (TextView) view.findViewById(R.id.rankNum3);
        rankLabel = (TextView) view.findViewById(R.id.strRank);
        rankMenu = (RelativeLayout) view.findViewById(R.id.rankMenu);
        dailyText = (TextView) view.findViewById(R.id.strDaily);
        weekText = (TextView) view.findViewById(R.id.strWeek);
        arrowView = (ImageView) view.findViewById(R.id.arrow);
        arrowView2 = (ImageView) view.findViewById(R.id.arrow2);
        monthlyText = (TextView) view.findViewById(R.id.strMonthlyList);
        totalText = (TextView) view.findViewById(R.id.strTotal);

        // arrowView2 gets no listener. It is only re-tinted per theme in fillTopThree.
        avatarView1.setOnClickListener(this);
        avatarView2.setOnClickListener(this);
        avatarView3.setOnClickListener(this);
        rankLabel.setOnClickListener(this);
        dailyText.setOnClickListener(this);
        weekText.setOnClickListener(this);
        monthlyText.setOnClickListener(this);
        totalText.setOnClickListener(this);
        arrowView.setOnClickListener(this);

        // Slides the menu in from 800 pixels to the right over 300 ms.
        slideInAnimator = new ObjectAnimator();
        slideInAnimator.setDuration(300);
        slideInAnimator.setPropertyName("translationX");
        slideInAnimator.setFloatValues(800, 0);

        // Slides the menu back out to 800 pixels. The menu stays VISIBLE until the next onLazyLoad
        // or onVisible sets it to GONE.
        slideOutAnimator = new ObjectAnimator();
        slideOutAnimator.setDuration(300);
        slideOutAnimator.setPropertyName("translationX");
        slideOutAnimator.setFloatValues(0, 800);
    }

    private void fillTopThree() {
        // the header shows exactly three entries
        if (topThree.size() >= 3 && !topThree.get(0).getUid().isEmpty()) {
            // Avatars are cropped to a circle at 200x200, with defult_crop shown on a load error.
            Glide.with(avatarView1.getContext()).load(topThree.get(0).getAvatar()).error(R.drawable.defult_crop).bitmapTransform(new Transformation[]{new CropCircleTransformation(avatarView1.getContext())}).override(200, 200).into(avatarView1);
            Glide.with(avatarView2.getContext()).load(topThree.get(1).getAvatar()).error(R.drawable.defult_crop).bitmapTransform(new Transformation[]{new CropCircleTransformation(avatarView2.getContext())}).override(200, 200).into(avatarView2);
            Glide.with(avatarView3.getContext()).load(topThree.get(2).getAvatar()).error(R.drawable.defult_crop).bitmapTransform(new Transformation[]{new CropCircleTransformation(avatarView3.getContext())}).override(200, 200).into(avatarView3);
            Glide.with(levelView1.getContext()).load("file:///android_asset/level/" + topThree.get(0).getLevel() + ".png").into(levelView1);
            Glide.with(levelView2.getContext()).load("file:///android_asset/level/" + topThree.get(1).getLevel() + ".png").into(levelView2);
            Glide.with(levelView3.getContext()).load("file:///android_asset/level/" + topThree.get(2).getLevel() + ".png").into(levelView3);
            nameView1.setText(topThree.get(0).getNickname());
            nameView2.setText(topThree.get(1).getNickname());
            nameView3.setText(topThree.get(2).getNickname());
            scoreView1.setText(Utility.formatCount(topThree.get(0).getNumval()));
            scoreView2.setText(Utility.formatCount(topThree.get(1).getNumval()));
            scoreView3.setText(Utility.formatCount(topThree.get(2).getNumval()));

            // Theming is applied only in this full-header branch. "recharge" changes only the two
            // backgrounds and keeps the label colours, and any other rankType changes nothing.
            switch (rankType) {
                case "recharge":
                    topBackground.setBackgroundResource(R.drawable.rank_bg_2);
                    topBadge.setBackgroundResource(R.drawable.rank_bg_top_2);
                    break;
                case "consume": {
                    Drawable left = getResources().getDrawable(R.drawable.icon_rank_red_arrow);
                    rankLabel.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
                    arrowView2.setImageResource(R.drawable.icon_rank_red_arrow);
                    rankLabel.setTextColor(getResources().getColor(R.color.color_FF457E));
                    dailyText.setTextColor(getResources().getColor(R.color.color_FF457E));
                    weekText.setTextColor(getResources().getColor(R.color.color_FF457E));
                    monthlyText.setTextColor(getResources().getColor(R.color.color_FF457E));
                    totalText.setTextColor(getResources().getColor(R.color.color_FF457E));
                    topBackground.setBackgroundResource(R.drawable.rank_bg_1);
                    topBadge.setBackgroundResource(R.drawable.rank_bg_top_1);
                    break;
                }
                case "spend": {
                    Drawable left = getResources().getDrawable(R.drawable.icon_rank_violet_arrow);
                    arrowView2.setImageResource(R.drawable.icon_rank_violet_arrow);
                    rankLabel.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
                    rankLabel.setTextColor(getResources().getColor(R.color.color_8A00E1));
                    dailyText.setTextColor(getResources().getColor(R.color.color_8A00E1));
                    weekText.setTextColor(getResources().getColor(R.color.color_8A00E1));
                    monthlyText.setTextColor(getResources().getColor(R.color.color_8A00E1));
                    totalText.setTextColor(getResources().getColor(R.color.color_8A00E1));
                    topBackground.setBackgroundResource(R.drawable.rank_bg_3);
                    topBadge.setBackgroundResource(R.drawable.rank_bg_top_3);
                    break;
                }
            }

            // Fake bold is set on each label's paint, so exactly one of the four is bold for a
            // known period. An unknown period leaves the previous weights unchanged.
            TextPaint pointDaily = dailyText.getPaint();
            TextPaint pointWeek = weekText.getPaint();
            TextPaint pointMonthly = monthlyText.getPaint();
            TextPaint pointTotal = totalText.getPaint();

            switch (period) {
                case "daily":
                    pointDaily.setFakeBoldText(true);
                    pointWeek.setFakeBoldText(false);
                    pointMonthly.setFakeBoldText(false);
                    pointTotal.setFakeBoldText(false);
                    break;
                case "week":
                    pointDaily.setFakeBoldText(false);
                    pointWeek.setFakeBoldText(true);
                    pointMonthly.setFakeBoldText(false);
                    pointTotal.setFakeBoldText(false);
                    break;
                case "month":
                    pointDaily.setFakeBoldText(false);
                    pointWeek.setFakeBoldText(false);
                    pointMonthly.setFakeBoldText(true);
                    pointTotal.setFakeBoldText(false);
                    break;
                case "total":
                    pointDaily.setFakeBoldText(false);
                    pointWeek.setFakeBoldText(false);
                    pointMonthly.setFakeBoldText(false);
                    pointTotal.setFakeBoldText(true);
                    break;
            }
        } else if (topThree.size() < 3) {
            fillTopSlot(0, avatarView1, nameView1, levelView1, scoreView1);
            fillTopSlot(1, avatarView2, nameView2, levelView2, scoreView2);
            fillTopSlot(2, avatarView3, nameView3, levelView3, scoreView3);
        }
    }

    /**
     * Fills slot i from topThree, or blanks it when the slot has no entry. For example, with two
     * entries, slots 0 and 1 are filled and slot 2 is cleared.
     */
    private void fillTopSlot(int i, ImageView avatar, MarqueTextView name, ImageView level, TextView score) {
        if (i < topThree.size()) {
            Glide.with(avatar.getContext()).load(topThree.get(i).getAvatar()).error(R.drawable.defult_crop).bitmapTransform(new Transformation[]{new CropCircleTransformation(avatar.getContext())}).override(200, 200).into(avatar);
            Glide.with(level.getContext()).load("file:///android_asset/level/" + topThree.get(i).getLevel() + ".png").into(level);
            name.setText(topThree.get(i).getNickname());
            score.setText(Utility.formatCount(topThree.get(i).getNumval()));
        } else {
            // Clearing cancels any pending Glide load, so an earlier request cannot later draw
            // into the emptied slot.
            Glide.clear(avatar);
            Glide.clear(level);
            avatar.setImageDrawable(null);
            level.setImageDrawable(null);
            name.setText("");
            score.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.headImg1:
                // The size checks allow fewer than three results. In that case the empty slots
                // are cleared and their clicks do nothing.
                if (topThree.size() >= 1) {
                    openUserProfile(topThree.get(0).getUid());
                }
                break;
            case R.id.headImg2:
                if (topThree.size() >= 2) {
                    openUserProfile(topThree.get(1).getUid());
                }
                break;
            case R.id.headImg3:
                if (topThree.size() >= 3) {
                    openUserProfile(topThree.get(2).getUid());
                }
                break;
            case R.id.strRank:
                // The menu must be made visible before sliding in, because it is GONE after every
                // load.
                rankMenu.setVisibility(View.VISIBLE);
                slideInAnimator.setTarget(rankMenu);
                slideInAnimator.start();
                break;
            case R.id.arrow:
                slideOutAnimator.setTarget(rankMenu);
                slideOutAnimator.start();
                break;
            case R.id.strDaily:
                // Each period choice updates the label and reloads, but it does not close the
                // menu.
                period = "daily";
                rankLabel.setText(R.string.str_rank_today);
                LoadingDialog.getInstance().show(getActivity());
                requestRankList();
                break;
            case R.id.strWeek:
                period = "week";
                rankLabel.setText(R.string.str_rank_week);
                LoadingDialog.getInstance().show(getActivity());
                requestRankList();
                break;
            case R.id.strMonthlyList:
                period = "month";
                rankLabel.setText(R.string.str_rank_monthlyList);
                LoadingDialog.getInstance().show(getActivity());
                requestRankList();
                break;
            case R.id.strTotal:
                period = "total";
                rankLabel.setText(R.string.str_rank_total);
                LoadingDialog.getInstance().show(getActivity());
                requestRankList();
                break;
        }
    }

    private void openUserProfile(String uid) {
        Intent intent = new Intent(getActivity(), FollewOrFansActivity.class);
        Bundle bundle = new Bundle();
        // The uid is passed under the "userinfo" key to the profile screen.
        bundle.putSerializable("userinfo", uid);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            // 261 is the message id that requestRankList's success callback posts.
            case 261: {
                // rankingList is null only after onDestroyView. The response is dropped here, so
                // no unbound view is touched.
                if (rankingList == null) {
                    LoadingDialog.getInstance().dismiss();
                    break;
                }
                // The raw response string is parsed as a list result of RankingListModel.
                CommonListResult commonListResult = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<CommonListResult<RankingListModel>>() {
                }.getType());
                // On a parse failure or a non-success code, both lists keep their old contents,
                // but the adapter and the header are still refreshed below.
                if (commonListResult != null && HttpFunction.isSuccessCode(commonListResult.code)) {
                    rankingList.clear();
                    topThree.clear();
                    if (commonListResult.data != null) {
                        // With 10 entries, topThree gets indices 0 to 2 and rankingList gets 3 to
                        // 9. With 3 or fewer, everything goes into topThree and rankingList stays
                        // empty.
                        if (commonListResult.data.size() > 3) {
                            topThree.addAll(commonListResult.data.subList(0, 3));
                            rankingList.addAll(commonListResult.data.subList(3, commonListResult.data.size()));
                        } else {
                            topThree.addAll(commonListResult.data);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                fillTopThree();
                // The dialog is closed on every 261 message, failed ones included.
                LoadingDialog.getInstance().dismiss();
                break;
            }
        }
    }

    private void requestRankList() {
        // A failed request closes the dialog opened by the caller and leaves the lists as they are.
        HttpAction.getInstance().requestPositionType(AppConfig.chartUrl, rankType, period, App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Routes the response through the handler, so doHandler does all list and view
                // updates.
                handler.obtainMessage(261, result).sendToTarget();
            }

            @Override
            public void onError(Map<String, ?> map) {
                super.onError(map);
                // Dismissing through the handler keeps this step on the handler's thread, the same
                // as the success path.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.getInstance().dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears recyclerview. The header views bound by hand keep their references.
        unbinder.unbind();
        // Sets rankingList to null after unbinding. A 261 message arriving after this is dropped.
        if (rankingList != null) {
            rankingList = null;
        }
    }
}

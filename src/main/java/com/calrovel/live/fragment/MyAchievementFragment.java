/*
 * Shows the current user's achievements: the avatar, the number of medal items, the medal or title
 * in use, and a four-page ViewPager of detail and list pages. loadAchievement requests the data,
 * and its success reply is posted as message 261 and handled in doHandler. doHandler reads the
 * reply twice, once with org.json for code, message and the in-use name, and once with Gson into
 * an AchievementModel. The matching item, or the VIP honour when the name is "vip", is shown in
 * honourBorder, the cached honour images are updated and App.currentUser is reloaded.
 * setupViewPager then builds the pages and keeps the tabs, the swipes and the indicator in step.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.calrovel.live.R;
import com.calrovel.live.adapter.MyFragmentPagerAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.db.CacheDataManager;
import com.calrovel.live.funaction.HttpAction;
import com.calrovel.live.model.AchievementModel;
import com.calrovel.live.utils.JsonUtil;
import com.calrovel.live.utils.MyOnPageChangeListener;
import com.calrovel.live.utils.ToastUtils;
import com.telmevik.web.handle.HttpBusinessCallback;

import java.util.ArrayList;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAchievementFragment extends BaseFragment implements MyOnPageChangeListener.onPageChangeListener {
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.headImg)
    ImageView headImg;
    @BindView(R.id.strCoins)
    TextView strCoins;
    @BindView(R.id.tab_1)
    TextView tab1;
    @BindView(R.id.tab_2)
    TextView tab2;
    @BindView(R.id.tab_3)
    TextView tab3;
    @BindView(R.id.tab_4)
    TextView tab4;
    @BindView(R.id.iv_bottom_line)
    ImageView ivBottomLine;
    @BindView(R.id.mAbSlidingTabView)
    ViewPager mAbSlidingTabView;
    @BindView(R.id.honourBorder)
    ImageView honourBorder;
    @BindView(R.id.cancelHounor)
    Button cancelHounor;
    public static int initialTab = 0;
    /**
     * Name of the medal or title in use, taken from the reply's data.onuse; static, so it is
     * shared by every instance, and reset to an empty string in onDestroyView.
     */
    public static String usedHonour;
    private MyOnPageChangeListener pageChangeListener;
    /**
     * Medal items from the latest reply, cleared and refilled on each reply; the same list object
     * is passed to all three AchievementListFragment pages.
     */
    private ArrayList<AchievementModel.DataBean.MedalsItemsBean.ItemsBean> medalItems = new ArrayList<>();
    /**
     * Latest parsed reply; setupViewPager reads its data for the details page, so it must be set
     * before that call.
     */
    private AchievementModel achievement;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setStatusBarColor2(getActivity(), R.color.white);
        View view = inflater.inflate(R.layout.fragment_achievement_control, container, false);
        unbinder = ButterKnife.bind(this, view);
        loadAchievement();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            case 261:
                try {
                // The avatar is loaded as a circle, showing the default crop image while it loads
                // and if it fails.
                Glide.with(getContext()).load(App.currentUser.avatar).bitmapTransform(new CropCircleTransformation(getContext()))
                        .error(R.drawable.defult_crop).placeholder(R.drawable.defult_crop).into(headImg);
                    JSONObject j = new JSONObject(msg.obj.toString());
                    String code = j.optString("code");
                    String message = j.optString("message");
                    // A failing code shows the server's message as a toast and leaves the pages
                    // unbuilt.
                    if (HttpAction.isSuccessCode(code)) {
                        String data = j.optString("data");
                        // data is parsed again as its own object, and an empty or non-object value
                        // throws JSONException into the catch below; optString yields an empty
                        // string when onuse is absent, so usedHonour is non-null for the equals
                        // calls below.
                        JSONObject d = new JSONObject(data);
                        //已经使用的勋章或称号名称
                        usedHonour = d.optString("onuse");
                        // The whole reply is parsed a second time into the typed model that
                        // supplies the item list and the VIP honour.
                        achievement = JsonUtil.getInstance().fromJson(msg.obj.toString(), new TypeToken<AchievementModel>() {
                        }.getType());
                        // The shown count is the number of medal items; for example, five items
                        // show "5".
                        strCoins.setText(String.valueOf(achievement.getData().getMedalsItems().getItems().size()));
                        medalItems.clear();
                        medalItems.addAll(achievement.getData().getMedalsItems().getItems());
                        // Example: with usedHonour "m2" and an item whose field is "m2", that
                        // item's img is shown in honourBorder, and both its img and onimg are
                        // cached under the current uid.
                        for (AchievementModel.DataBean.MedalsItemsBean.ItemsBean items : medalItems
                                ) {
                            //如果使用了称号或勋章勋章
                            if (items.getField() != null) {
                                if (items.getField().equals(usedHonour)) {
                                    cancelHounor.setVisibility(View.VISIBLE);
                                    Glide.with(honourBorder.getContext()).load(items.getImg()).into(honourBorder);
                                    //将勋章或称号的图片存入缓存
                                    CacheDataManager.getInstance().update("honourImg", items.getImg(), App.currentUser.uid);
                                    CacheDataManager.getInstance().update("honourOnimg", items.getOnimg(), App.currentUser.uid);
                                    // Reloading from the cache makes App.currentUser carry the
                                    // honour images just written.
                                    App.currentUser = CacheDataManager.getInstance().loadUser();
                                }
                            }
                        }
                        // For the VIP honour the border shows the VIP image and both cached honour
                        // images are set to empty strings.
                        if (usedHonour.equals("vip")) {
                            cancelHounor.setVisibility(View.VISIBLE);
                            Glide.with(honourBorder.getContext()).load(achievement.getData().getVipHonor().getImg()).into(honourBorder);
                            CacheDataManager.getInstance().update("honourImg", "" , App.currentUser.uid);
                            CacheDataManager.getInstance().update("honourOnimg", "", App.currentUser.uid);
                            App.currentUser = CacheDataManager.getInstance().loadUser();
                        } else {
                            cancelHounor.setVisibility(View.VISIBLE);
                        }
                        // Pages are built only after a successful reply, since they need
                        // achievement and medalItems.
                        setupViewPager();
                    } else {
                        ToastUtils.showToast(getContext(), message);
                    }
                } catch (JSONException e) {
                    // Only JSON parse failures are caught: the stack trace is printed and the
                    // views stay as they were.
                    e.printStackTrace();
                }
                break;
        }
    }

    private void loadAchievement() {
        HttpAction.getInstance().requestUserFan(App.currentUser.uid, App.currentUser.token, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // The raw reply goes to doHandler as message 261.
                handler.obtainMessage(261, s).sendToTarget();
            }

            @Override
            public void onError(Map<String, ?> map) {
                super.onError(map);
                // The activity is read once and kept for the runnable, so the toast is shown only
                // if the fragment is still attached when the error arrives; runOnUiThread moves
                // the toast onto the main thread.
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(activity, activity.getString(R.string.sevenr_error));
                    }
                });
            }
        });
    }

    /**
     * Order matters: the four pages are created, the tab labels and click listeners are set and
     * the indicator is initialised; then the adapter is attached and page 0 is selected in both
     * pager and indicator before the swipe listener is added.
     */
    private void setupViewPager() {
        Glide.with(getContext()).load(App.currentUser.avatar).bitmapTransform(new CropCircleTransformation(getContext()))
                .error(R.drawable.defult_crop).placeholder(R.drawable.defult_crop).into(headImg);
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        AchievementDetailsFragment achievementDetailsFragment = AchievementDetailsFragment.newInstance(achievement.getData());
        // Pages 1 to 3 are list pages given the type strings "1", "2" and "3" and the same
        // medalItems list; page 0 is the details page.
        AchievementListFragment nobleFragment = AchievementListFragment.newInstance("1",
                medalItems);
        AchievementListFragment liveFragment = AchievementListFragment.newInstance("2", medalItems);
        AchievementListFragment glorysFragment = AchievementListFragment.newInstance("3", medalItems);
        fragmentList.add(achievementDetailsFragment);
        fragmentList.add(nobleFragment);
        fragmentList.add(liveFragment);
        fragmentList.add(glorysFragment);
        tab1.setText(R.string.str_noble);
        tab2.setText(R.string.str_glory);
        tab3.setText(R.string.str_live);
        tab4.setText(R.string.str_special);
        // The fragment's onClick handles the four tabs and the back button.
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        pageChangeListener = new MyOnPageChangeListener("MyAchievementFragment", this);
        pageChangeListener.initIndicator(ivBottomLine, getActivity());
        mAbSlidingTabView.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
        mAbSlidingTabView.setOffscreenPageLimit(0);
        mAbSlidingTabView.setCurrentItem(0);
        // Called directly because the listener is registered only below; this places the indicator
        // under the first tab.
        pageChangeListener.onPageSelected(0);
        tab1.setSelected(true);
        tab2.setSelected(false);
        tab3.setSelected(false);
        tab4.setSelected(false);
        mAbSlidingTabView.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                getActivity().finish();
                break;
            case R.id.tab_1:
                // Each tab click clears every tab, moves the indicator and the pager to that tab's
                // page (tab_1 to 0 through tab_4 to 3), and highlights the tab in color_FF1637.
                resetTabs();
                pageChangeListener.onPageSelected(0);
                mAbSlidingTabView.setCurrentItem(0);
                tab1.setSelected(true);
                tab1.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF1637));
                break;
            case R.id.tab_2:
                resetTabs();
                pageChangeListener.onPageSelected(1);
                mAbSlidingTabView.setCurrentItem(1);
                tab2.setSelected(true);
                tab2.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF1637));
                break;
            case R.id.tab_3:
                resetTabs();
                pageChangeListener.onPageSelected(2);
                mAbSlidingTabView.setCurrentItem(2);
                tab3.setSelected(true);
                tab3.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF1637));
                break;
            case R.id.tab_4:
                resetTabs();
                pageChangeListener.onPageSelected(3);
                mAbSlidingTabView.setCurrentItem(3);
                tab4.setSelected(true);
                tab4.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF1637));
                break;
        }

    }

    /**
     * Returns all four tabs to unselected with font_b text; callers then highlight one tab.
     */
    private void resetTabs() {
        tab1.setSelected(false);
        tab2.setSelected(false);
        tab3.setSelected(false);
        tab4.setSelected(false);
        tab1.setTextColor(ContextCompat.getColor(getContext(), R.color.font_b));
        tab2.setTextColor(ContextCompat.getColor(getContext(), R.color.font_b));
        tab3.setTextColor(ContextCompat.getColor(getContext(), R.color.font_b));
        tab4.setTextColor(ContextCompat.getColor(getContext(), R.color.font_b));
    }

    @Override
    public void onPageChanged(int position) {
        resetTabs();
        if (position == 0) {
            tab1.setSelected(true);
            tab1.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF1637));
        } else if (position == 1) {
            tab2.setSelected(true);
            tab2.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF1637));
        } else if (position == 2) {
            tab3.setSelected(true);
            tab3.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF1637));
        } else if (position == 3) {
            tab4.setSelected(true);
            tab4.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF1637));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, and usedHonour is cleared so a later instance does not
        // start with the old in-use name before its own reply arrives.
        unbinder.unbind();
        usedHonour = "";
    }


}

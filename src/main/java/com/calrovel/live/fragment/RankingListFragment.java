/*
 * Shows a four-page ViewPager of RankingDetailsFragment instances that all use the same "position"
 * argument and cover the daily, week, month and total periods. The tab1 to tab4 labels mirror the
 * current page. Selection flags, backgrounds and text colors are all applied by
 * pageChangeListener, which runs both when the pager changes page and when onClick and setupTabs
 * call it directly. onCreate reads the argument, onCreateView binds the views and builds the
 * pager, and onDestroyView releases them.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrovel.live.R;
import com.calrovel.live.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;

public class RankingListFragment extends BaseFragment {

    @BindView(R.id.tab_1)
    TextView tab1;
    @BindView(R.id.tab_2)
    TextView tab2;
    @BindView(R.id.tab_3)
    TextView tab3;
    @BindView(R.id.tab_4)
    TextView tab4;
    @BindView(R.id.mAbSlidingTabView)
    ViewPager mAbSlidingTabView;
    @BindView(R.id.L1)
    RelativeLayout L1;
    @BindView(R.id.iv_bottom_line)
    ImageView ivBottomLine;

    /**
     * This value is passed to every page. It stays null when the fragment has no arguments bundle,
     * and it falls back to "recharge" only when a bundle exists without a "position" key.
     */
    private String position;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            this.position = bundle.getString("position", "recharge");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_rank_list, container, false);
        this.unbinder = ButterKnife.bind(this, view);

        setupTabs();

        return view;
    }

    private void setupTabs() {
        ArrayList<Fragment> tabFragments = new ArrayList<>();

        // The four pages differ only by period: index 0 is "daily", 1 "week", 2 "month" and 3
        // "total", matching tab1 to tab4.
        RankingDetailsFragment dailyFragment = RankingDetailsFragment.newInstance(this.position, "daily");
        RankingDetailsFragment weeklyFragment = RankingDetailsFragment.newInstance(this.position, "week");
        RankingDetailsFragment monthlyFragment = RankingDetailsFragment.newInstance(this.position, "month");
        RankingDetailsFragment totalFragment = RankingDetailsFragment.newInstance(this.position, "total");

        tabFragments.add(dailyFragment);
        tabFragments.add(weeklyFragment);
        tabFragments.add(monthlyFragment);
        tabFragments.add(totalFragment);

        tab1.setText(getString(R.string.str_rank_today));
        tab2.setText(getString(R.string.str_rank_week));
        tab3.setText(getString(R.string.str_rank_monthlyList));
        tab4.setText(getString(R.string.str_rank_total));

        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);

        mAbSlidingTabView.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), tabFragments));
        // setCurrentItem(0) runs before the listener is registered, and the pager starts at 0
        // anyway, so these calls style nothing. The explicit onPageSelected(0) at the end applies
        // the first tab's background and text colors, which the setSelected calls alone do not
        // set.
        mAbSlidingTabView.setCurrentItem(0);
        tab1.setSelected(true);
        tab2.setSelected(false);
        tab3.setSelected(false);
        tab4.setSelected(false);
        mAbSlidingTabView.addOnPageChangeListener(pageChangeListener);
        pageChangeListener.onPageSelected(0);

    }

    @Override
    public void onClick(View v) {
        // Each tab case clears all four labels to unselected white, moves the pager and marks the
        // tapped label selected. The restyle after the switch then sets the backgrounds and final
        // text colors.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tab_1:
                resetTabs();
                // On a real page change the listener then restyles all four tabs, overriding the
                // white set by resetTabs. Clicking the current tab fires no change, so the call
                // after the switch restyles the tabs instead.
                mAbSlidingTabView.setCurrentItem(0);
                tab1.setSelected(true);
                break;
            case R.id.tab_2:
                resetTabs();
                mAbSlidingTabView.setCurrentItem(1);
                tab2.setSelected(true);
                break;
            case R.id.tab_3:
                resetTabs();
                mAbSlidingTabView.setCurrentItem(2);
                tab3.setSelected(true);
                break;
            case R.id.tab_4:
                resetTabs();
                mAbSlidingTabView.setCurrentItem(3);
                tab4.setSelected(true);
                break;
            default:
                break;
        }
        // This runs for every click, including the default case, and restyles from the item the
        // pager actually shows. Example: tapping tab_3 while on page 0 makes the listener style
        // tab3 once through setCurrentItem and again here with the same values.
        pageChangeListener.onPageSelected(mAbSlidingTabView.getCurrentItem());
    }

    /**
     * Backgrounds are not touched here, so after resetTabs alone the previously selected tab still
     * shows the btn_click_bg_ffffff drawable until onPageSelected runs.
     */
    private void resetTabs() {
        tab1.setSelected(false);
        tab2.setSelected(false);
        tab3.setSelected(false);
        tab4.setSelected(false);

        tab1.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        tab2.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        tab3.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        tab4.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    /**
     * This is a field initializer, so the listener exists as soon as the fragment is constructed,
     * before setupTabs registers it. It reads the tab fields at call time, so it may run only
     * while the views are bound.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Scroll progress and scroll state are ignored; styling changes only when a page is
        // selected.
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // For index n from 0 to 3, tab n+1 gets the btn_click_bg_ffffff drawable and font_b
            // text, while the other three get a transparent background and white text. For
            // example, 2 styles tab3 and clears tab1, tab2 and tab4. Any other index changes
            // nothing.
            if (arg0 == 0) {
                tab1.setSelected(true);
                tab2.setSelected(false);
                tab3.setSelected(false);
                tab4.setSelected(false);

                tab1.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.btn_click_bg_ffffff));
                tab2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                tab3.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                tab4.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));

                tab1.setTextColor(ContextCompat.getColor(getContext(), R.color.font_b));
                tab2.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tab3.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tab4.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            } else if (arg0 == 1) {
                tab1.setSelected(false);
                tab2.setSelected(true);
                tab3.setSelected(false);
                tab4.setSelected(false);

                tab1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                tab2.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.btn_click_bg_ffffff));
                tab3.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                tab4.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));

                tab1.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tab2.setTextColor(ContextCompat.getColor(getContext(), R.color.font_b));
                tab3.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tab4.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            } else if (arg0 == 2) {
                tab1.setSelected(false);
                tab2.setSelected(false);
                tab3.setSelected(true);
                tab4.setSelected(false);

                tab1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                tab2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                tab3.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.btn_click_bg_ffffff));
                tab4.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));

                tab1.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tab2.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tab3.setTextColor(ContextCompat.getColor(getContext(), R.color.font_b));
                tab4.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            } else if (arg0 == 3) {
                tab1.setSelected(false);
                tab2.setSelected(false);
                tab3.setSelected(false);
                tab4.setSelected(true);

                tab1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                tab2.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                tab3.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
                tab4.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.btn_click_bg_ffffff));

                tab1.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tab2.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tab3.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                tab4.setTextColor(ContextCompat.getColor(getContext(), R.color.font_b));
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This nulls all seven bound fields, so pageChangeListener and onClick must not touch the
        // tabs afterwards. Unbinding twice throws IllegalStateException.
        this.unbinder.unbind();
    }

}

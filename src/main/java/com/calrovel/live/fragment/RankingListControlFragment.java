/*
 * Shows a two-page ViewPager of RankingDetailsFragment instances, both for the "daily" period,
 * that is switched by swiping or by tapping the tab_1 and tab_3 labels. onCreateView sets up the
 * status bar, binds the views and then builds the pager, so setupTabs depends on the bound fields.
 * pageListener is built with this fragment as its callback and the bottom-line image as its
 * indicator, and tab clicks also drive it directly.
 */
package com.calrovel.live.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrovel.live.R;
import com.calrovel.live.adapter.MyFragmentPagerAdapter;
import com.calrovel.live.utils.MyOnPageChangeListener;

import java.util.ArrayList;

public class RankingListControlFragment extends BaseFragment implements MyOnPageChangeListener.onPageChangeListener {

    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.tab_1)
    TextView tab1;
    @BindView(R.id.tab_3)
    TextView tab3;
    @BindView(R.id.iv_bottom_line)
    ImageView ivBottomLine;
    @BindView(R.id.mAbSlidingTabView)
    ViewPager mAbSlidingTabView;

    /**
     * Created in setupTabs, so it stays null until onCreateView has run, and onClick dereferences
     * it.
     */
    private MyOnPageChangeListener pageListener;//ViewPager的切换监听器

    @SuppressLint("StaticFieldLeak")
    public static int currentTab = 0;

    /**
     * 切换回调
     *
     * @param location
     */
    @Override
    public void onPageChanged(int location) {
        // Only positions 0 and 1 are handled: 0 selects tab1 with color_FF1637 text and tab3 with
        // font_b, 1 does the reverse, and any other value leaves both labels as they are.
        if (location == 0) {
            tab1.setSelected(true);
            tab3.setSelected(false);
            tab1.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF1637));
            tab3.setTextColor(ContextCompat.getColor(getContext(), R.color.font_b));
        } else if (location == 1) {
            tab1.setSelected(false);
            tab3.setSelected(true);
            tab1.setTextColor(ContextCompat.getColor(getContext(), R.color.font_b));
            tab3.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF1637));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // From API 21 the decor view is laid out full-screen and stable, so content can extend
        // under the status bar, and the bar is colored white. On API 19–20 the translucent-status
        // flag is ORed into the window attributes. Below API 19 the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.white));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            WindowManager.LayoutParams winParams = getActivity().getWindow().getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        View view = inflater.inflate(R.layout.fragment_rank_list_control, container, false);
        // Binding has to come before setupTabs, which reads the tab, indicator and pager fields.
        // The returned Unbinder is kept for onDestroyView.
        this.unbinder = ButterKnife.bind(this, view);

        setupTabs();

        return view;
    }

    private void setupTabs() {
        ArrayList<Fragment> tabFragments = new ArrayList<>();

        // Page 0, labelled by tab1, gets ("consume", "daily"), and page 1, labelled by tab3, gets
        // ("spend", "daily"). The order of the list fixes the order of the pages.
        RankingDetailsFragment revenueFragment = RankingDetailsFragment.newInstance("consume", "daily");
        RankingDetailsFragment consumeFragment = RankingDetailsFragment.newInstance("spend", "daily");

        tabFragments.add(revenueFragment);
        tabFragments.add(consumeFragment);

        tab1.setText(R.string.str_star_list);
        tab3.setText(R.string.str_consumption_list);

        tab1.setOnClickListener(this);
        tab3.setOnClickListener(this);
        this.btnBack.setOnClickListener(this);

        //傳遞fragment名稱
        pageListener = new MyOnPageChangeListener("RankingListControlFragment", this);
        pageListener.initIndicator(ivBottomLine, getActivity());
        mAbSlidingTabView.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), tabFragments));
        // The pager already starts at item 0, and pageListener is registered only at the end of
        // the method, so setCurrentItem(0) notifies no one. The direct onPageSelected(0) call is
        // what hands the starting position to the listener.
        mAbSlidingTabView.setCurrentItem(0);
        pageListener.onPageSelected(0);
        tab1.setSelected(true);
        tab3.setSelected(false);
        mAbSlidingTabView.addOnPageChangeListener(pageListener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnBack:
                getActivity().finish();
                break;
            case R.id.tab_1:
                // Both labels are reset before one is highlighted. When the pager shows the other
                // page, setCurrentItem also notifies the registered pageListener, so it gets the
                // same position twice. A tap on the current tab reaches it only through the direct
                // call.
                resetTabs();
                pageListener.onPageSelected(0);
                mAbSlidingTabView.setCurrentItem(0);
                tab1.setSelected(true);
                tab1.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF1637));
                break;
            case R.id.tab_3:
                resetTabs();
                pageListener.onPageSelected(1);
                mAbSlidingTabView.setCurrentItem(1);
                tab3.setSelected(true);
                tab3.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF1637));
                break;
            default:
                break;
        }
    }

    private void resetTabs(){
        tab1.setSelected(false);
        tab3.setSelected(false);
        tab1.setTextColor(ContextCompat.getColor(getContext(), R.color.font_b));
        tab3.setTextColor(ContextCompat.getColor(getContext(), R.color.font_b));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This nulls the bound view fields, so clicks and page callbacks must not run afterwards.
        // A second unbind throws IllegalStateException.
        this.unbinder.unbind();
    }
}

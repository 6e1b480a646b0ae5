/*
 * Builds the home screen's four-page video pager with a tab strip, a search button and a message
 * button. onCreateView adjusts the status bar, binds views through ButterKnife, then initTabs
 * creates four TabFragment pages (indexes 0 to 3) and routes every click to onClick. A tab click
 * resets the tab styles, tells the page listener and moves the ViewPager. A swipe reaches the
 * listener registered on the pager, which was built with this fragment as its callback for
 * onPageChanged. Activity results are passed on to all four pages, and bindings are released in
 * onDestroyView.
 */
package com.calrovel.live.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.activity.SreachActivity;
import com.calrovel.live.adapter.MyFragmentPagerAdapter;
import com.calrovel.live.utils.MyOnPageChangeListener;

import java.util.ArrayList;

/**
 * 视频主页
 */
public class HomeFragment extends BaseFragment implements MyOnPageChangeListener.onPageChangeListener {
    /**
     * The generated HomeFragment_ViewBinding assigns these fields directly, so they cannot be
     * private.
     */
    @BindView(R.id.tab_1)
    public TextView tab1;
    @BindView(R.id.tab_2)
    public TextView tab2;
    @BindView(R.id.tab_3)
    public TextView tab3;
    @BindView(R.id.iv_bottom_line)
    ImageView ivBottomLine;
    /**
     * Holds the four TabFragment pages; page index is the tab number minus one, so tab_3 is page
     * 2.
     */
    @BindView(R.id.mAbSlidingTabView)
    ViewPager mAbSlidingTabView;
    @BindView(R.id.btn_search)
    ImageView btnSearch;
    @BindView(R.id.btn_messages)
    ImageView btnMessages;
    @BindView(R.id.tab_4)
    TextView tab4;
    /**
     * Created in initTabs; it drives the ivBottomLine indicator and relays page changes back to
     * this fragment.
     */
    private MyOnPageChangeListener pageChangeListener;
    @SuppressLint("StaticFieldLeak")
    public static int currentTab = 0;
    /**
     * Kept so onActivityResult can forward results to each page; these stay null until initTabs
     * runs.
     */
    private TabFragment followFragment; // 关注
    private TabFragment hotFragment; // 热门
    private TabFragment recommendFragment; // 推荐
    private TabFragment newFragment; // 最新

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // API 21 and up lays content out under the status bar and colors the bar white.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getActivity().getWindow().getDecorView();

            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

            decorView.setSystemUiVisibility(option); //布局延伸到状态栏下
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(),R.color.white));   //设置颜色
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getActivity().getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // unbinder comes from BaseFragment; binding must happen before initTabs because initTabs
        // reads the bound tab views.
        unbinder = ButterKnife.bind(this, view);
        initTabs();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        followFragment.onActivityResult(requestCode, resultCode, data);
        hotFragment.onActivityResult(requestCode, resultCode, data);
        recommendFragment.onActivityResult(requestCode, resultCode, data);
        newFragment.onActivityResult(requestCode, resultCode, data);
    }

    private void initTabs() {
        // The order of adding sets pager positions: follow 0, hot 1, recommend 2, new 3, matching
        // the newInstance arguments and tab1 to tab4.
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        followFragment = TabFragment.newInstance(0);
        hotFragment = TabFragment.newInstance(1);
        recommendFragment = TabFragment.newInstance(2);
        newFragment = TabFragment.newInstance(3);
        fragmentList.add(followFragment); //关注
        fragmentList.add(hotFragment); //热门
        fragmentList.add(recommendFragment); //推荐
        fragmentList.add(newFragment); //最新
        tab1.setText(R.string.tabmeun_follow);
        tab2.setText(R.string.tabmeun_hot);
        tab3.setText(R.string.tabmeun_recommend);
        tab4.setText(R.string.tabmeun_new);

        // All six clickable views are handled by this fragment's onClick.
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        btnMessages.setOnClickListener(this);
        pageChangeListener = new MyOnPageChangeListener("HomeFragment", this);
        pageChangeListener.initIndicator(ivBottomLine, getActivity());
        // The pages are managed by the activity's fragment manager.
        MyFragmentPagerAdapter fragmentAdapter = new MyFragmentPagerAdapter(getActivity().getSupportFragmentManager(), fragmentList);
        mAbSlidingTabView.setAdapter(fragmentAdapter);
        // Starts on the hot page; the listener is told directly because it is only added to the
        // pager below, so it would not see this change.
        mAbSlidingTabView.setCurrentItem(1); //默认选中第二个
        pageChangeListener.onPageSelected(1);

        tab1.setSelected(false);
        tab2.setSelected(true);
        tab3.setSelected(false);
        tab4.setSelected(false);
        // Added last, so from here on swipes and setCurrentItem calls also reach the listener.
        mAbSlidingTabView.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tab cases reset all tabs, notify the listener, move the pager and mark one tab; for
        // example tapping tab_3 calls onPageSelected(2) and setCurrentItem(2), then selects tab3.
        switch (v.getId()) {
            case R.id.tab_1://关注
                resetTabStyles();
                pageChangeListener.onPageSelected(0);
                mAbSlidingTabView.setCurrentItem(0);
                tab1.setSelected(true);
                tab1.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                break;
            case R.id.tab_2: //热门
                resetTabStyles();
                pageChangeListener.onPageSelected(1);
                mAbSlidingTabView.setCurrentItem(1);
                tab2.setSelected(true);
                tab2.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                break;
            case R.id.tab_3: //推荐
                resetTabStyles();
                pageChangeListener.onPageSelected(2);
                mAbSlidingTabView.setCurrentItem(2);
                tab3.setSelected(true);
                tab3.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                break;
            case R.id.tab_4: //最新
                resetTabStyles();
                pageChangeListener.onPageSelected(3);
                mAbSlidingTabView.setCurrentItem(3);
                tab4.setSelected(true);
                tab4.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                break;
            // Opens the search screen; it is not started for a result.
            case R.id.btn_search: //搜索
                Intent searchIntent = new Intent(getActivity(), SreachActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.btn_messages: //消息中心
                // The host activity gets the fragment name ActiveFragment through the FRAGMENTNAME
                // extra.
                Intent msgIntent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                msgIntent.putExtra("FRAGMENTNAME", "ActiveFragment");
                startActivity(msgIntent);
                break;
        }
    }

    /**
     * Clears the selected state and sets white text on all four tabs; each caller then selects one
     * tab, so one tab ends up selected.
     */
    private void resetTabStyles() {
        tab1.setSelected(false);
        tab2.setSelected(false);
        tab3.setSelected(false);
        tab4.setSelected(false);
        tab1.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        tab2.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        tab3.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        tab4.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; calling unbind a second time throws IllegalStateException.
        unbinder.unbind();
    }

    /**
     * Records the last position reported to onPageChanged.
     */
    private int currentPosition = 0;

    @Override
    public void onPageChanged(int pos) {
        currentPosition = pos;
        if (pos == 0) {
            tab1.setSelected(true);
            tab2.setSelected(false);
            tab3.setSelected(false);
            tab4.setSelected(false);
        } else if (pos == 1) {
            tab1.setSelected(false);
            tab2.setSelected(true);
            tab3.setSelected(false);
            tab4.setSelected(false);
        } else if (pos == 2) {
            tab1.setSelected(false);
            tab2.setSelected(false);
            tab3.setSelected(true);
            tab4.setSelected(false);
        } else if (pos == 3) {
            tab1.setSelected(false);
            tab2.setSelected(false);
            tab3.setSelected(false);
            tab4.setSelected(true);
        }
    }
}

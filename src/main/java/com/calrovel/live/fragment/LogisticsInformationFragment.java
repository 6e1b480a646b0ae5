/*
 * Hosts three AwardlistFragment pages, created with the arguments "0", "1" and "2", in a ViewPager
 * with three tab labels and an indicator image under them. Tab clicks and page swipes both go
 * through a MyOnPageChangeListener built with this fragment as its callback, and onPageChanged
 * keeps the selected state of the three labels in line with the current page. The address button
 * opens FragmentTransparentActivtiy with the fragment name "AddressFragment", and the back button
 * finishes the activity.
 */
package com.calrovel.live.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrovel.live.R;
import com.calrovel.live.activity.FragmentTransparentActivtiy;
import com.calrovel.live.adapter.MyFragmentPagerAdapter;
import com.calrovel.live.utils.MyOnPageChangeListener;

import java.util.ArrayList;

/**
 * 物流信息
 */

public class LogisticsInformationFragment extends BaseFragment implements MyOnPageChangeListener.onPageChangeListener {

    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.layout)
    RelativeLayout layout;
    @BindView(R.id.tab_1)
    TextView     tab1;
    @BindView(R.id.tab_2)
    TextView     tab2;
    @BindView(R.id.tab_3)
    TextView     tab3;
    @BindView(R.id.btnAddress)
    TextView     btnAddress;
    @BindView(R.id.mAbSlidingTabView)
    ViewPager    mAbSlidingTabView;
    @BindView(R.id.iv_bottom_line)
    ImageView    ivBottomLine;


    public static int currentTab = 0;
    private MyOnPageChangeListener pageChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //状态栏颜色随状态栏变化
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and up the layout extends behind a white status bar. On 19 and 20 the
            // translucent flag is OR-ed into the existing window flags, so the other flags are
            // kept.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(),R.color.white));
        }else if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams localLayoutParams = getActivity().getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        View    view       = inflater.inflate(R.layout.fragment_logistics_information, container, false);
        unbinder = ButterKnife.bind(this, view);
        btnBack.setOnClickListener(this);
        btnAddress.setOnClickListener(this);
        initTabs();
        return view;
    }
    private void initTabs() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        // The starting page; it feeds both setCurrentItem and onPageSelected so the pager and the
        // indicator begin on the same page.
        int index = 0;
        AwardlistFragment fragment1 = AwardlistFragment.newInstance("0");
        AwardlistFragment fragment2 = AwardlistFragment.newInstance("1");
        AwardlistFragment fragment3 = AwardlistFragment.newInstance("2");
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);

        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        // initIndicator receives the bottom-line image before the first onPageSelected call below.
        pageChangeListener = new MyOnPageChangeListener("LogisticsInformationFragment", this);
        pageChangeListener.initIndicator(ivBottomLine, getActivity());
        // Using the child fragment manager ties the three page fragments to this fragment rather
        // than to the activity.
        mAbSlidingTabView.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragments));
        mAbSlidingTabView.setCurrentItem(index);
        pageChangeListener.onPageSelected(index);
        tab1.setSelected(true);
        tab2.setSelected(false);
        tab3.setSelected(false);
        // Registered after the initial selection, so the starting state comes from the direct
        // calls above rather than from a page event.
        mAbSlidingTabView.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnBack:
                getActivity().finish();
                break;
            case R.id.tab_1:
                // Each tab click clears all three labels, moves the indicator and the pager, then
                // selects the clicked label. Indexes 0 to 2 follow the order in which the pages
                // were added.
                resetTabs();
                pageChangeListener.onPageSelected(0);
                mAbSlidingTabView.setCurrentItem(0);
                tab1.setSelected(true);
                break;
            case R.id.tab_2:
                resetTabs();
                pageChangeListener.onPageSelected(1);
                mAbSlidingTabView.setCurrentItem(1);
                tab2.setSelected(true);
                break;
            case R.id.tab_3:
                resetTabs();
                pageChangeListener.onPageSelected(2);
                mAbSlidingTabView.setCurrentItem(2);
                tab3.setSelected(true);
                break;
            case R.id.btnAddress:
                Intent intent = new Intent(getActivity(), FragmentTransparentActivtiy.class);
                intent.putExtra("FRAGMENTNAME", "AddressFragment");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    private void resetTabs() {
        tab1.setSelected(false);
        tab2.setSelected(false);
        tab3.setSelected(false);
    }
    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPageChanged(int selTab) {
        if (selTab == 0) {
            tab1.setSelected(true);
            tab2.setSelected(false);
            tab3.setSelected(false);
        } else if (selTab == 1) {
            tab1.setSelected(false);
            tab2.setSelected(true);
            tab3.setSelected(false);
        } else if (selTab == 2) {
            tab1.setSelected(false);
            tab2.setSelected(false);
            tab3.setSelected(true);
        }
    }
}

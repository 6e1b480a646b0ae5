/*
 * Hosts four guardian ranking lists (daily, weekly, monthly and total) in a ViewPager under a row
 * of tab labels and an indicator line. onCreate reads the user id from the arguments. onCreateView
 * adjusts the status bar, inflates and binds the layout, and then calls setupTabs, which builds
 * one GuardianRankingFragment per period and wires the pager, the tabs and a
 * MyOnPageChangeListener. Tab clicks apply the selection styling directly and move the pager.
 * onPageChanged is the callback this class registers with that listener by passing itself, and it
 * applies the same styling by index. The back button finishes the host activity.
 */
package com.calrovel.live.fragment;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrovel.live.R;
import com.calrovel.live.adapter.MyFragmentPagerAdapter;
import com.calrovel.live.utils.MyOnPageChangeListener;

import java.util.ArrayList;

public class GuardianRankingControlFragment extends BaseFragment
        implements MyOnPageChangeListener.onPageChangeListener {

    /**
     * Set only from the "fragmentData" argument, so it stays null when no arguments were given; it
     * is passed unchanged to all four child lists.
     */
    private String fragmentData;//用户id
    /**
     * Static, so a single value is shared across every instance of this class.
     */
    public static int tabIndex = 0;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.layout_bar)
    LinearLayout layoutBar;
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

    @BindView(R.id.L1)
    RelativeLayout L1;

    @BindView(R.id.mAbSlidingTabView)
    ViewPager mAbSlidingTabView;
    /**
     * Created in setupTabs; both the tab clicks and the pager report page selections to it.
     */
    private MyOnPageChangeListener pageChangeListener;

    /**
     * The id is stored under "fragmentData", and onCreate reads it back with getString, which
     * matches because a String was put.
     */
    public static GuardianRankingControlFragment newInstance(String param1) {
        GuardianRankingControlFragment fragment = new GuardianRankingControlFragment();
        Bundle args = new Bundle();
        args.putSerializable("fragmentData", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fragmentData = getArguments().getString("fragmentData");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // On Lollipop and above, content is laid out behind the status bar and the bar is coloured
        // white. On KitKat, the translucent-status flag is OR-ed into the existing window flags so
        // the other flags are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.white));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getActivity().getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        View view = inflater.inflate(R.layout.fragment_guarding_control, container, false);
        unbinder = ButterKnife.bind(this, view);
        // setupTabs must run after binding because it uses the bound tab, indicator and pager
        // views.
        setupTabs();
        return view;
    }

    private void setupTabs() {
        // Pager order is 0 daily, 1 week, 2 month and 3 total, and onClick and onPageChanged rely
        // on these same indices.
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        //日榜
        GuardianRankingFragment rankingFragment = GuardianRankingFragment.newInstance(fragmentData, "daily");
        //周榜
        GuardianRankingFragment listFragment = GuardianRankingFragment.newInstance(fragmentData, "week");
        //月榜
        GuardianRankingFragment notStartFragment = GuardianRankingFragment.newInstance(fragmentData, "month");
        //总榜
        GuardianRankingFragment allFragment = GuardianRankingFragment.newInstance(fragmentData, "total");

        fragments.add(rankingFragment);
        fragments.add(listFragment);
        fragments.add(notStartFragment);
        fragments.add(allFragment);

        tab1.setText(R.string.str_rank_today);
        tab2.setText(R.string.str_rank_week);
        tab3.setText(R.string.str_rank_monthlyList);
        tab4.setText(R.string.str_rank_total);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        pageChangeListener = new MyOnPageChangeListener("GuardianRankingControlFragment", this);
        pageChangeListener.initIndicator(ivBottomLine, getActivity());


        // The child fragment manager is used because the ranking pages are nested inside this
        // fragment.
        mAbSlidingTabView.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragments));
        // A limit of 2 keeps up to two pages on each side of the current one alive, so from page 0
        // the daily, week and month lists exist, and the total list is created only when page 1 or
        // later is shown.
        mAbSlidingTabView.setOffscreenPageLimit(2);
        mAbSlidingTabView.setCurrentItem(0);
        // The listener is added only at the end of setup, so it gets no callback for the initial
        // setCurrentItem; calling onPageSelected(0) by hand sets its starting state.
        pageChangeListener.onPageSelected(0);
        // The initial state sets only the selected flags, and text colours stay as the layout
        // defines them until resetTabStyles runs on a click or page change.
        tab1.setSelected(true);
        tab2.setSelected(false);
        tab3.setSelected(false);
        tab4.setSelected(false);

        // From this point on, page changes in the pager reach the listener.
        mAbSlidingTabView.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onClick(View view) {
        // Each tab case follows the same steps: clear all four tabs, inform the listener, move the
        // pager, then mark the clicked tab selected in red. For example, tab_3 maps to index 2,
        // the monthly list.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_back:
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.tab_1:
                resetTabStyles();
                pageChangeListener.onPageSelected(0);
                mAbSlidingTabView.setCurrentItem(0);
                tab1.setSelected(true);
                tab1.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF1637));
                break;
            case R.id.tab_2:
                resetTabStyles();
                pageChangeListener.onPageSelected(1);
                mAbSlidingTabView.setCurrentItem(1);
                tab2.setSelected(true);
                tab2.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF1637));
                break;
            case R.id.tab_3:
                resetTabStyles();
                pageChangeListener.onPageSelected(2);
                mAbSlidingTabView.setCurrentItem(2);
                tab3.setSelected(true);
                tab3.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF1637));
                break;
            case R.id.tab_4:
                resetTabStyles();
                pageChangeListener.onPageSelected(3);
                mAbSlidingTabView.setCurrentItem(3);
                tab4.setSelected(true);
                tab4.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF1637));
                break;
            default:
                break;
        }
    }

    /**
     * Returns all four tabs to unselected with the grey font colour; every caller then highlights
     * exactly one tab.
     */
    private void resetTabStyles() {
        tab1.setSelected(false);
        tab2.setSelected(false);
        tab3.setSelected(false);
        tab4.setSelected(false);
        tab1.setTextColor(ContextCompat.getColor(getContext(), R.color.font_grey));
        tab2.setTextColor(ContextCompat.getColor(getContext(), R.color.font_grey));
        tab3.setTextColor(ContextCompat.getColor(getContext(), R.color.font_grey));
        tab4.setTextColor(ContextCompat.getColor(getContext(), R.color.font_grey));
    }

    @Override
    public void onPageChanged(int index) {
        resetTabStyles();
        if (index == 0) {
            tab1.setSelected(true);
            tab1.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF1637));
        } else if (index == 1) {
            tab2.setSelected(true);
            tab2.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF1637));
        } else if (index == 2) {
            tab3.setSelected(true);
            tab3.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF1637));
        } else if (index == 3) {
            tab4.setSelected(true);
            tab4.setTextColor(ContextCompat.getColor(getContext(), R.color.color_FF1637));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind, the tab and pager fields are null until onCreateView binds again.
        unbinder.unbind();
    }


}

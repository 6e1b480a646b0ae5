/*
 * Hosts a two-page ViewPager of MemberAriListControlFragment pages, with two tab labels, a bottom
 * indicator line and a back button. newInstance stores a numeric string in the arguments.
 * onCreateView colours the status bar, binds the views, reads that string and calls
 * setupViewPager, which builds both pages, picks the starting page and wires the listeners. Tab
 * taps and swipes both go through the shared MyOnPageChangeListener. Its onPageChanged callback
 * recolours the tabs, and onDestroyView releases the bindings.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calrovel.live.R;
import com.calrovel.live.adapter.MyFragmentPagerAdapter;
import com.calrovel.live.utils.MyOnPageChangeListener;

import java.util.ArrayList;

public class MemberAristocratFragment extends BaseFragment implements MyOnPageChangeListener.onPageChangeListener{

    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.tab_1)
    TextView tab1;
    @BindView(R.id.tab_2)
    TextView tab2;
    @BindView(R.id.iv_bottom_line)
    ImageView ivBottomLine;
    @BindView(R.id.mAbSlidingTabView)
    ViewPager mAbSlidingTabView;
    /**
     * Numeric text from the "position" argument. Integer.parseInt reads it both to pass a number
     * to each page and to choose the starting tab.
     */
    private String position;
    private MyOnPageChangeListener pageChangeListener;

    /**
     * param1 should be a decimal integer string, since setupViewPager parses it as one.
     */
    public static MemberAristocratFragment newInstance(String param1) {
        MemberAristocratFragment fragment = new MemberAristocratFragment();
        Bundle args = new Bundle();
        args.putString("position", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //修改状态栏颜色，4.4以上版本有效
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // On API 21 and above, content is laid out behind the status bar, which is painted
            // white. On API 19 and 20, the window attributes get the translucent-status flag
            // instead.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(),R.color.white));
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            WindowManager.LayoutParams localLayoutParams = getActivity().getWindow().getAttributes();
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS|localLayoutParams.flags;
        }
        View view = inflater.inflate(R.layout.fragment_member_aristocrat,container,false);
        unbinder = ButterKnife.bind(this,view);
        Bundle bundle = getArguments();
        if (bundle != null){
            // A bundle without the key falls back to "0", which opens the first tab.
            position = bundle.getString("position","0");
        }

        setupViewPager();
        return view;
    }

    private void setupViewPager(){
        ArrayList<Fragment> list = new ArrayList<>();
        // Both pages receive the same parsed number; only the first argument, 1 or 2, differs.
        MemberAriListControlFragment fragment1 = MemberAriListControlFragment.newInstance(1, Integer.parseInt(position));
        MemberAriListControlFragment fragment2 = MemberAriListControlFragment.newInstance(2, Integer.parseInt(position));
        list.add(fragment1);
        list.add(fragment2);
        tab1.setText(R.string.str_member);
        tab2.setText(R.string.str_aristocrat);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        // The listener is created before initIndicator and the direct onPageSelected calls below,
        // which both depend on it.
        pageChangeListener = new MyOnPageChangeListener("MemberAristocratFragment",this);
        pageChangeListener.initIndicator(ivBottomLine,getActivity());
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getChildFragmentManager(),list);
        mAbSlidingTabView.setAdapter(adapter);
        // Numbers above 2 open the second page: "3" selects index 1, while "0", "1" or "2" select
        // index 0. The listener is told directly because it is not attached to the pager yet, so
        // this call places the indicator for the starting page.
        if (Integer.parseInt(position) > 2){
            mAbSlidingTabView.setCurrentItem(1);
            pageChangeListener.onPageSelected(1);
            tab1.setSelected(false);
            tab2.setSelected(true);
        }else {
            mAbSlidingTabView.setCurrentItem(0);
            pageChangeListener.onPageSelected(0);
            tab1.setSelected(true);
            tab2.setSelected(false);
        }
        // The listener is registered last, so the setCurrentItem call above does not reach it;
        // only later swipes do.
        mAbSlidingTabView.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btnBack:
                getActivity().finish();
                break;
            case R.id.tab_1:
                // Clearing both tabs first leaves only the tapped tab selected and red. The
                // indicator is moved before the page switch.
                resetTabColors();
                pageChangeListener.onPageSelected(0);
                mAbSlidingTabView.setCurrentItem(0);
                tab1.setSelected(true);
                tab1.setTextColor(ContextCompat.getColor(getContext(),R.color.color_FF1637));
                break;
            case R.id.tab_2:
                resetTabColors();
                pageChangeListener.onPageSelected(1);
                mAbSlidingTabView.setCurrentItem(1);
                tab2.setSelected(true);
                tab2.setTextColor(ContextCompat.getColor(getContext(),R.color.color_FF1637));
                break;
        }
    }

    private void resetTabColors(){
        tab1.setSelected(false);
        tab2.setSelected(false);
        tab1.setTextColor(ContextCompat.getColor(getContext(),R.color.font_b));
        tab2.setTextColor(ContextCompat.getColor(getContext(),R.color.font_b));
    }

    /**
     * Called by MyOnPageChangeListener with the new page index. Only 0 and 1 change anything,
     * matching the two pages built in setupViewPager.
     */
    @Override
    public void onPageChanged(int position) {
        if (position == 0){
            tab1.setSelected(true);
            tab2.setSelected(false);
            tab1.setTextColor(ContextCompat.getColor(getContext(),R.color.color_FF1637));
            tab2.setTextColor(ContextCompat.getColor(getContext(),R.color.font_b));
        }else if (position == 1){
            tab1.setSelected(false);
            tab2.setSelected(true);
            tab1.setTextColor(ContextCompat.getColor(getContext(),R.color.font_b));
            tab2.setTextColor(ContextCompat.getColor(getContext(),R.color.color_FF1637));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder was assigned in onCreateView, so this releases the views bound there.
        unbinder.unbind();
    }
}

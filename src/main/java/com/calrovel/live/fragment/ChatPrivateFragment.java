/*
 * Hosts a two-page pager for private messages, with a chat list first and a follow list second,
 * each a child fragment. A page can be chosen by tapping a tab label, handled in onClick, or by
 * swiping, which reaches onPageChanged through the MyOnPageChangeListener this fragment registers
 * itself with. Both paths move the bottom indicator line and restyle the two labels. Before
 * inflating, onCreateView adjusts the status bar according to the platform version.
 */
package com.calrovel.live.fragment;

import android.os.Build;
import android.os.Bundle;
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

public class ChatPrivateFragment extends BaseLazyFragment implements MyOnPageChangeListener.onPageChangeListener{

    @BindView(R.id.tab_1)
    public TextView tab1;
    @BindView(R.id.tab_2)
    public TextView tab2;
    @BindView(R.id.mAbSlidingTabView)
    ViewPager mAbSlidingTabView;
    @BindView(R.id.iv_bottom_line)
    ImageView ivBottomLine;
    @BindView(R.id.iv_mseeage_search)
    ImageView ivMessageSearch;
    private MyOnPageChangeListener pageChangeListener;

    //当前选中的Tab
    public static int selectedIndex = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On API 21 and above the content is laid out under a white status bar; on API 19 and 20
        // only the translucent status flag is added, and older versions are left alone.
        if (Build.VERSION.SDK_INT >= 21) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.white));

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        View view = inflater.inflate(R.layout.fragment_private_chat, container, false);
        // Kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        initViewPager();
        return view;
    }

    private void initViewPager() {
        // The order of this list fixes the page indices: 0 is chat and 1 is follow, matching tab_1
        // and tab_2.
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        MessageChatFragment chatFragment = new MessageChatFragment();
        MessageConcernFragment followFragment = new MessageConcernFragment();

        fragmentList.add(chatFragment);
        fragmentList.add(followFragment);

        tab1.setText(R.string.private_chat_tab_chat);
        tab2.setText(R.string.private_chat_tab_follow);
        // The fragment listens to both tabs and the search icon, so onClick tells them apart by
        // view id.
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);

        pageChangeListener = new MyOnPageChangeListener("ChatPrivateFragment",this);
        // The indicator is the bottom line image, positioned by the listener as pages are
        // selected.
        pageChangeListener.initIndicator(ivBottomLine, getActivity());

        // Child fragment manager, since the pages are nested inside this fragment.
        MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        mAbSlidingTabView.setAdapter(fragmentPagerAdapter);
        mAbSlidingTabView.setCurrentItem(0);
        // The page listener is attached only after this, so the first selection is reported to it
        // by hand to place the indicator.
        pageChangeListener.onPageSelected(0);
        tab1.setSelected(true);
        tab2.setSelected(false);
        mAbSlidingTabView.addOnPageChangeListener(pageChangeListener);
        ivMessageSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click, the search icon included, first clears the selection and text colour of
        // both tabs.
        super.onClick(v);
        resetTabStyles();
        switch (v.getId()) {
            case R.id.tab_1:
                // The indicator is moved before the pager switches, and the tapped tab then gets
                // the selected look.
                pageChangeListener.onPageSelected(0);
                mAbSlidingTabView.setCurrentItem(0);
                tab1.setSelected(true);
                tab1.setTextColor(ContextCompat.getColor(getContext(), R.color.font_b));
                tab1.setBackgroundResource(R.drawable.private_chat_firends_on);
                break;
            case R.id.tab_2:
                pageChangeListener.onPageSelected(1);
                mAbSlidingTabView.setCurrentItem(1);
                tab2.setSelected(true);
                tab2.setTextColor(ContextCompat.getColor(getContext(), R.color.font_b));
                tab2.setBackgroundResource(R.drawable.private_chat_firends_on);
                break;
            default:
                break;
        }
    }

    /**
     * Clears both tabs' selection and sets their text white; backgrounds are left as they were.
     */
    private void resetTabStyles() {
        tab1.setSelected(false);
        tab2.setSelected(false);
        tab1.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        tab2.setTextColor(ContextCompat.getColor(getContext(), R.color.white));


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPageChanged(int index) {
        if (index == 0) {
            tab1.setSelected(true);
            tab2.setSelected(false);
            tab1.setBackgroundResource(R.drawable.private_chat_firends_on);
            tab1.setTextColor(ContextCompat.getColor(getContext(), R.color.font_b));
            tab2.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            tab2.setBackgroundResource(R.color.color_ffd800);

        } else if (index == 1) {
            tab1.setSelected(false);
            tab2.setSelected(true);
            tab1.setBackgroundResource(R.color.color_ffd800);
            tab1.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            tab2.setTextColor(ContextCompat.getColor(getContext(), R.color.font_b));
            tab2.setBackgroundResource(R.drawable.private_chat_firends_on);
        }
    }
}

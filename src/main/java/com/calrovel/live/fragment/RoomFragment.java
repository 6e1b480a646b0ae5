/*
 * Hosts a two-page ViewPager, with the watch fragment at index 0 and the chat-link fragment at
 * index 1, and opens on the chat page. The pair of child fragments is built once per RoomFragment
 * instance. A new adapter over that same list is attached each time the view is created, through
 * the child fragment manager. Callers use showRoomList to move to the chat page and pass it a
 * chosen room and the full room list. The page-change callbacks are empty.
 */
package com.calrovel.live.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calrovel.live.R;
import com.calrovel.live.adapter.MyFragmentPagerAdapter;
import com.calrovel.live.application.App;
import com.calrovel.live.fragment.newChatRoom.NewChatLink;
import com.calrovel.live.fragment.newChatRoom.NewWatchFragment;
import com.calrovel.live.model.RoomListParcelable;

import java.util.ArrayList;

public class RoomFragment extends Fragment implements ViewPager.OnPageChangeListener{
    private View rootView;
    private ViewPager viewPager;
    private MyFragmentPagerAdapter pagerAdapter;
    /**
     * Order matters here: index 0 is the watch page and index 1 the chat link, and both
     * setCurrentItem(1) calls depend on that.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Public so outside code can reach the chat page directly. It stays null until the first
     * onCreateView runs initFragments.
     */
    public NewChatLink chatLink;
    private NewWatchFragment watchFragment;

    /**
     * Supplies an empty arguments bundle, so the fragment needs no input to be created.
     */
    public static  RoomFragment newInstance() {

        Bundle args = new Bundle();

        RoomFragment fragment = new RoomFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view hierarchy is rebuilt every time the view is created; child fragments are kept.
        rootView = inflater.inflate(R.layout.fragment_chat_view, container, false);
        initFragments();
        initViewPager(rootView);
        return rootView;
    }

    /**
     * Before the first onCreateView, viewPager and chatLink are both null, so a call then does
     * nothing at all.
     */
    public void showRoomList(RoomListParcelable room, ArrayList<RoomListParcelable> rooms) {
        if (viewPager != null) {
            viewPager.setCurrentItem(1);
        }
        if (chatLink != null) {
            chatLink.changeRoom(room, rooms);
        }
    }

    /**
     * The first call fills the list with two fragments; a recreated view reuses that same pair.
     */
    private void initFragments() {
        if (!fragments.isEmpty()) {
            return;
        }
        chatLink = new NewChatLink();
        watchFragment = new NewWatchFragment();
        fragments.add(watchFragment);
        fragments.add(chatLink);
    }
    private void initViewPager(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.mAbSlidingTabView);
        // The child fragment manager nests both pages inside this fragment, so their lifecycle
        // follows RoomFragment.
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // The pager starts on the chat-link page, index 1, not on the watch page.
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(this);
        pagerAdapter.notifyDataSetChanged();

        // From API 21 the pager is pushed down by a top margin equal to the status bar height, so
        // it starts below the bar.
        if (Build.VERSION.SDK_INT >= 21) {
            // These fresh params replace the ones inflated from XML, and they size the pager to
            // wrap its content in both directions.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, App.statusBarHeight, 0, 0);
            viewPager.setLayoutParams(layoutParams);
        }

    }


    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

/*
 * Supplies a ViewPager with fragments from a list that can grow on demand. Even positions get a
 * WatchFragment and odd positions get a ChatLinkFragment. Pages are shown and hidden through the
 * FragmentManager instead of being detached.
 */
package com.calrovel.live.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.calrovel.live.fragment.ChatLinkFragment;
import com.calrovel.live.fragment.WatchFragment;

import java.util.ArrayList;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;
    private FragmentManager fragmentManager;

    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.fragmentManager = fm;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public Fragment getItem(int position) {
        // Returns the stored fragment when one exists at this index. Otherwise the list is padded
        // with nulls up to the position and a new fragment is created there. For example, position
        // 3 on a list of size 2 adds slots 2 and 3 and fills slot 3 with a ChatLinkFragment.
        Fragment f = null;
        if (fragments.size() > position) {
            f = fragments.get(position);
            if (f != null)
                return f;
        }
        while (position >= fragments.size())
            fragments.add(null);

        switch (position % 2) {
            case 0:
                f = new WatchFragment();
                fragments.set(position, f);
                break;
            case 1:
                f = new ChatLinkFragment();
                fragments.set(position, f);
                break;
            default:
                break;
        }
        return f;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every page as changed after
        // notifyDataSetChanged, so it re-instantiates all of them.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // A page hidden by destroyItem is made visible again whenever it is reused.
        fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only hides the fragment and skips the superclass, so the fragment stays added to the
        // manager.
        Fragment fragment = fragments.get(position);
        fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
    }

}

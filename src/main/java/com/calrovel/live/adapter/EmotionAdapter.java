/*
 * Supplies a one-page fragment pager whose only page is a FaceFragment, and keeps the live
 * fragments in a sparse array keyed by position. getItem creates and records each fragment, and
 * destroyItem drops the record before the base class removes the page.
 */
package com.calrovel.live.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.calrovel.live.fragment.FaceView.FaceFragment;

public class EmotionAdapter extends FragmentStatePagerAdapter {
    private SparseArray<Fragment> fragments = new SparseArray<>();

    public EmotionAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new FaceFragment();
                break;
            default:
                break;
        }
        // Any position other than 0 would store and return null, but getCount keeps position 0 the
        // only one the pager requests.
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    // 返回的是page的个数
    public int getCount() {
        return 1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The record is removed first so the array never keeps a fragment the pager has already
        // discarded.
        if (fragments.indexOfKey(position) >= 0) {
            fragments.remove(position);
        }
        super.destroyItem(container, position, object);

    }

    /**
     * 此方法用来显示tab上的名字
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return "经典";
    }

}

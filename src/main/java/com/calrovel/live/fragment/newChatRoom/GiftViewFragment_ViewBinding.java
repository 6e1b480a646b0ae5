/*
 * Connects GiftViewFragment's pager and dot container to the views with those ids in the inflated
 * layout, throwing at bind time if either is missing, and sets both back to null on unbind.
 */
package com.calrovel.live.fragment.newChatRoom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

public class GiftViewFragment_ViewBinding implements Unbinder {
    private GiftViewFragment target;

    @UiThread
    public GiftViewFragment_ViewBinding(GiftViewFragment target, View source) {
        this.target = target;

        target.mPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mPager'", ViewPager.class);
        target.mLlDot = Utils.findRequiredViewAsType(source, R.id.lll_dot, "field 'mLlDot'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        GiftViewFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPager = null;
        target.mLlDot = null;
    }
}

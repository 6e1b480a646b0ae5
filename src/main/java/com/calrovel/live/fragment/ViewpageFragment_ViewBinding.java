/*
 * Resolves the idViewpager field of a ViewpageFragment to a CarouselViewPager in the given root.
 * It fails if the id is missing or holds another view type, and unbind nulls the field again.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;
import com.calrovel.live.view.CarouselViewPager;

/**
 * Binds the banner carousel of a ViewpageFragment; unbind() clears it.
 */
public class ViewpageFragment_ViewBinding implements Unbinder {
    private ViewpageFragment target;

    @UiThread
    public ViewpageFragment_ViewBinding(ViewpageFragment target, View source) {
        this.target = target;

        target.idViewpager = Utils.findRequiredViewAsType(source, R.id.id_viewpager, "field 'idViewpager'", CarouselViewPager.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ViewpageFragment target = this.target;
        // Calling unbind twice throws instead of quietly succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.idViewpager = null;
    }
}

/*
 * Implements ButterKnife's Unbinder for RankingListControlFragment. The constructor looks up five
 * views in the inflated layout by id and assigns them to the fragment's package-visible fields.
 * unbind clears those fields and the target reference.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

public class RankingListControlFragment_ViewBinding implements Unbinder {
    private RankingListControlFragment target;

    @UiThread
    public RankingListControlFragment_ViewBinding(RankingListControlFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing or has the wrong view type, and it
        // names the field in the message.
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
        target.tab1 = Utils.findRequiredViewAsType(source, R.id.tab_1, "field 'tab1'", TextView.class);
        target.tab3 = Utils.findRequiredViewAsType(source, R.id.tab_3, "field 'tab3'", TextView.class);
        target.ivBottomLine = Utils.findRequiredViewAsType(source, R.id.iv_bottom_line, "field 'ivBottomLine'", ImageView.class);
        target.mAbSlidingTabView = Utils.findRequiredViewAsType(source, R.id.mAbSlidingTabView, "field 'mAbSlidingTabView'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RankingListControlFragment target = this.target;
        // Clearing target first makes a second unbind fail fast instead of nulling the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnBack = null;
        target.tab1 = null;
        target.tab3 = null;
        target.ivBottomLine = null;
        target.mAbSlidingTabView = null;
    }
}

/*
 * Implements ButterKnife's Unbinder for RankingListFragment. The constructor finds seven views in
 * the inflated layout by id, checks their types and stores them in the fragment's package-visible
 * fields. unbind reverses this by nulling each field and dropping the target.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

public class RankingListFragment_ViewBinding implements Unbinder {
    private RankingListFragment target;

    @UiThread
    public RankingListFragment_ViewBinding(RankingListFragment target, View source) {
        this.target = target;

        // Each lookup throws if its id is absent or of another view type, and the field name is
        // given for the message. The fragment can therefore rely on every bound field being
        // non-null until unbind.
        target.tab1 = Utils.findRequiredViewAsType(source, R.id.tab_1, "field 'tab1'", TextView.class);
        target.tab2 = Utils.findRequiredViewAsType(source, R.id.tab_2, "field 'tab2'", TextView.class);
        target.tab3 = Utils.findRequiredViewAsType(source, R.id.tab_3, "field 'tab3'", TextView.class);
        target.tab4 = Utils.findRequiredViewAsType(source, R.id.tab_4, "field 'tab4'", TextView.class);
        target.ivBottomLine = Utils.findRequiredViewAsType(source, R.id.iv_bottom_line, "field 'ivBottomLine'", ImageView.class);
        target.L1 = Utils.findRequiredViewAsType(source, R.id.L1, "field 'L1'", RelativeLayout.class);
        target.mAbSlidingTabView = Utils.findRequiredViewAsType(source, R.id.mAbSlidingTabView, "field 'mAbSlidingTabView'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RankingListFragment target = this.target;
        // target is nulled before the fields, so a repeated unbind is rejected with
        // IllegalStateException rather than silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tab1 = null;
        target.tab2 = null;
        target.tab3 = null;
        target.tab4 = null;
        target.ivBottomLine = null;
        target.L1 = null;
        target.mAbSlidingTabView = null;
    }
}

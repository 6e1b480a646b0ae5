/*
 * Assigns the eight bound view fields of LogisticsInformationFragment from the inflated layout and
 * clears them on unbind. Each lookup uses findRequiredViewAsType, which throws if the id is
 * missing or the view is not of the given class; the quoted string names the field in that error.
 * unbind nulls the target reference before clearing the fields, so a second call throws
 * IllegalStateException instead of clearing again. After unbind all eight view fields are null, so
 * code such as onPageChanged or resetTabs would throw NullPointerException if it ran once the view
 * is destroyed.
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

public class LogisticsInformationFragment_ViewBinding implements Unbinder {
    private LogisticsInformationFragment target;

    @UiThread
    public LogisticsInformationFragment_ViewBinding(LogisticsInformationFragment target, View source) {
        this.target = target;

        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
        target.btnAddress = Utils.findRequiredViewAsType(source, R.id.btnAddress, "field 'btnAddress'", TextView.class);
        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
        target.tab1 = Utils.findRequiredViewAsType(source, R.id.tab_1, "field 'tab1'", TextView.class);
        target.tab2 = Utils.findRequiredViewAsType(source, R.id.tab_2, "field 'tab2'", TextView.class);
        target.tab3 = Utils.findRequiredViewAsType(source, R.id.tab_3, "field 'tab3'", TextView.class);
        target.mAbSlidingTabView = Utils.findRequiredViewAsType(source, R.id.mAbSlidingTabView, "field 'mAbSlidingTabView'", ViewPager.class);
        target.ivBottomLine = Utils.findRequiredViewAsType(source, R.id.iv_bottom_line, "field 'ivBottomLine'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LogisticsInformationFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnBack = null;
        target.btnAddress = null;
        target.layout = null;
        target.tab1 = null;
        target.tab2 = null;
        target.tab3 = null;
        target.mAbSlidingTabView = null;
        target.ivBottomLine = null;
    }
}

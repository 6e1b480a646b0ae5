/*
 * Looks up MemberAristocratFragment's back button, two tab labels, indicator line and pager by id,
 * stores them in its fields, and nulls those fields on unbind. Each lookup fails with
 * IllegalStateException if the id is missing or the view has a different type.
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

public class MemberAristocratFragment_ViewBinding implements Unbinder {
    private MemberAristocratFragment target;

    @UiThread
    public MemberAristocratFragment_ViewBinding(MemberAristocratFragment target, View source) {
        this.target = target;

        target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
        target.tab1 = Utils.findRequiredViewAsType(source, R.id.tab_1, "field 'tab1'", TextView.class);
        target.tab2 = Utils.findRequiredViewAsType(source, R.id.tab_2, "field 'tab2'", TextView.class);
        target.ivBottomLine = Utils.findRequiredViewAsType(source, R.id.iv_bottom_line, "field 'ivBottomLine'", ImageView.class);
        // The pager is looked up as a ViewPager, even though its field and id carry another name.
        target.mAbSlidingTabView = Utils.findRequiredViewAsType(source, R.id.mAbSlidingTabView, "field 'mAbSlidingTabView'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MemberAristocratFragment target = this.target;
        // this.target is cleared before the fields, so calling unbind twice throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnBack = null;
        target.tab1 = null;
        target.tab2 = null;
        target.ivBottomLine = null;
        target.mAbSlidingTabView = null;
    }
}

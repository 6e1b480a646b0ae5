/*
 * Assigns GuardianRankingControlFragment's ten bound view fields from its inflated layout, and
 * clears them. The constructor resolves each id inside source with a class check, so a missing id
 * or a view of another class fails at bind time instead of at first use. unbind nulls the same ten
 * fields and may run only once per binding.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

public class GuardianRankingControlFragment_ViewBinding implements Unbinder {
  private GuardianRankingControlFragment target;

  @UiThread
  public GuardianRankingControlFragment_ViewBinding(GuardianRankingControlFragment target,
      View source) {
    this.target = target;

    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.layoutBar = Utils.findRequiredViewAsType(source, R.id.layout_bar, "field 'layoutBar'", LinearLayout.class);
    target.tab1 = Utils.findRequiredViewAsType(source, R.id.tab_1, "field 'tab1'", TextView.class);
    target.tab2 = Utils.findRequiredViewAsType(source, R.id.tab_2, "field 'tab2'", TextView.class);
    target.tab3 = Utils.findRequiredViewAsType(source, R.id.tab_3, "field 'tab3'", TextView.class);
    target.tab4 = Utils.findRequiredViewAsType(source, R.id.tab_4, "field 'tab4'", TextView.class);
    target.ivBottomLine = Utils.findRequiredViewAsType(source, R.id.iv_bottom_line, "field 'ivBottomLine'", ImageView.class);
    target.L1 = Utils.findRequiredViewAsType(source, R.id.L1, "field 'L1'", RelativeLayout.class);
    // The pager id must resolve to a ViewPager or a subclass, since the fragment sets an adapter
    // and a page listener on it.
    target.mAbSlidingTabView = Utils.findRequiredViewAsType(source, R.id.mAbSlidingTabView, "field 'mAbSlidingTabView'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuardianRankingControlFragment target = this.target;
    // Copying target to a local and nulling the field first makes any repeated unbind throw
    // instead of quietly nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.title = null;
    target.layoutBar = null;
    target.tab1 = null;
    target.tab2 = null;
    target.tab3 = null;
    target.tab4 = null;
    target.ivBottomLine = null;
    target.L1 = null;
    target.mAbSlidingTabView = null;
  }
}

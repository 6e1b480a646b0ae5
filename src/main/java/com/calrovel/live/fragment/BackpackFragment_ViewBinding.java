/*
 * Binds BackpackFragment's view fields to views in its inflated layout by resource id, and clears
 * them again. The constructor looks up each one with ButterKnife's required lookup, which expects
 * the view to exist, and casts most of them to their declared widget types. unbind nulls the same
 * fields and the target, and a second call throws IllegalStateException. BackpackFragment gets
 * this object back from ButterKnife.bind and unbinds it in onDestroyView.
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

public class BackpackFragment_ViewBinding implements Unbinder {
  private BackpackFragment target;

  @UiThread
  public BackpackFragment_ViewBinding(BackpackFragment target, View source) {
    this.target = target;

    // Only this field stays a plain View, since the fragment uses it just for clicks and
    // visibility.
    target.packbackViewOnclick = Utils.findRequiredView(source, R.id.packback_view_onclick, "field 'packbackViewOnclick'");
    target.tvPropEffect = Utils.findRequiredViewAsType(source, R.id.tv_prop_effect, "field 'tvPropEffect'", TextView.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.packback_viewpager, "field 'mPager'", ViewPager.class);
    target.mLlDot = Utils.findRequiredViewAsType(source, R.id.ll_packback_dot, "field 'mLlDot'", LinearLayout.class);
    target.btnUseProp = Utils.findRequiredViewAsType(source, R.id.btn_use_prop, "field 'btnUseProp'", TextView.class);
    target.rlPackback = Utils.findRequiredViewAsType(source, R.id.rl_packback_view, "field 'rlPackback'", RelativeLayout.class);
    target.isEmpty = Utils.findRequiredViewAsType(source, R.id.isEmpty, "field 'isEmpty'", ImageView.class);
    target.rlPackbackLayout = Utils.findRequiredViewAsType(source, R.id.rl_packback, "field 'rlPackbackLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BackpackFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later unbind call hits the check above instead of touching
    // the released fragment.
    this.target = null;

    target.packbackViewOnclick = null;
    target.tvPropEffect = null;
    target.mPager = null;
    target.mLlDot = null;
    target.btnUseProp = null;
    target.rlPackback = null;
    target.isEmpty = null;
    target.rlPackbackLayout = null;
  }
}

/*
 * Connects VIPAnimation's badge, name, animation image and layout fields to their views by id, and
 * clears them on unbind. This is the call that makes animImage null, which the animation end
 * listener checks for.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

public class VIPAnimation_ViewBinding implements Unbinder {
  private VIPAnimation target;

  @UiThread
  public VIPAnimation_ViewBinding(VIPAnimation target, View source) {
    this.target = target;

    // The layout id carries a trailing underscore that the field name lacks; the quoted field name
    // is what a missing-view error reports.
    target.iconVVip = Utils.findRequiredViewAsType(source, R.id.iconVVip_, "field 'iconVVip'", ImageView.class);
    target.StrName = Utils.findRequiredViewAsType(source, R.id.StrName, "field 'StrName'", TextView.class);
    target.animImage = Utils.findRequiredViewAsType(source, R.id.animImage, "field 'animImage'", ImageView.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VIPAnimation target = this.target;
    // Unbinding twice throws, so onDestroyView must run once per bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconVVip = null;
    target.StrName = null;
    target.animImage = null;
    target.relativeLayout = null;
  }
}

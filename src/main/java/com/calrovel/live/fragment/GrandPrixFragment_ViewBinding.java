/*
 * Connects GrandPrixFragment's annotated view fields to the views in its inflated layout, and
 * clears them again. The constructor looks up each id inside the source view and assigns it with a
 * class check, so a missing id or a view of the wrong type fails at bind time. unbind nulls every
 * field and may be called only once per binding.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

public class GrandPrixFragment_ViewBinding implements Unbinder {
  private GrandPrixFragment target;

  @UiThread
  public GrandPrixFragment_ViewBinding(GrandPrixFragment target, View source) {
    this.target = target;

    // If an id is absent or its view has another class, the lookup fails with an exception that
    // names the quoted field.
    target.sun = Utils.findRequiredViewAsType(source, R.id.sun, "field 'sun'", ImageView.class);
    target.grandPrix = Utils.findRequiredViewAsType(source, R.id.grand_prix, "field 'grandPrix'", ImageView.class);
    target.handImgBg = Utils.findRequiredViewAsType(source, R.id.handImg_bg, "field 'handImgBg'", ImageView.class);
    target.headImg = Utils.findRequiredViewAsType(source, R.id.headImg, "field 'headImg'", ImageView.class);
    target.hander = Utils.findRequiredViewAsType(source, R.id.hander, "field 'hander'", ImageView.class);
    target.iconVip = Utils.findRequiredViewAsType(source, R.id.iconVip, "field 'iconVip'", ImageView.class);
    target.iconVVip = Utils.findRequiredViewAsType(source, R.id.iconVVip, "field 'iconVVip'", ImageView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GrandPrixFragment target = this.target;
    // A second call finds target already null and throws; target is cleared before the views so
    // that this check trips on any repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sun = null;
    target.grandPrix = null;
    target.handImgBg = null;
    target.headImg = null;
    target.hander = null;
    target.iconVip = null;
    target.iconVVip = null;
    target.rootView = null;
  }
}

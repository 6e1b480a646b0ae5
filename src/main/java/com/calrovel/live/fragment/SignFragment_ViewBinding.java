/*
 * Connects SignFragment's annotated view fields to the views of an inflated layout, and later
 * disconnects them. The constructor looks up each id in source and assigns the result to the
 * matching field of target. Utils.findRequiredViewAsType throws when an id is absent or its view
 * is not an ImageView, using the quoted field description in its message. unbind sets the same
 * fields to null, so the fragment stops holding the views.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

public class SignFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind, and it also serves as the marker that
   * unbind has already run.
   */
  private SignFragment target;

  @UiThread
  public SignFragment_ViewBinding(SignFragment target, View source) {
    this.target = target;

    target.imageView5 = Utils.findRequiredViewAsType(source, R.id.imageView5, "field 'imageView5'", ImageView.class);
    target.signDay1 = Utils.findRequiredViewAsType(source, R.id.signDay1, "field 'signDay1'", ImageView.class);
    target.signDay1Pre = Utils.findRequiredViewAsType(source, R.id.signDay1Pre, "field 'signDay1Pre'", ImageView.class);
    target.signDay2 = Utils.findRequiredViewAsType(source, R.id.signDay2, "field 'signDay2'", ImageView.class);
    target.signDay2Pre = Utils.findRequiredViewAsType(source, R.id.signDay2Pre, "field 'signDay2Pre'", ImageView.class);
    target.signDay3 = Utils.findRequiredViewAsType(source, R.id.signDay3, "field 'signDay3'", ImageView.class);
    target.signDay3Pre = Utils.findRequiredViewAsType(source, R.id.signDay3Pre, "field 'signDay3Pre'", ImageView.class);
    target.signDay4 = Utils.findRequiredViewAsType(source, R.id.signDay4, "field 'signDay4'", ImageView.class);
    target.signDay4Pre = Utils.findRequiredViewAsType(source, R.id.signDay4Pre, "field 'signDay4Pre'", ImageView.class);
    target.signDay5 = Utils.findRequiredViewAsType(source, R.id.signDay5, "field 'signDay5'", ImageView.class);
    target.signDay5Pre = Utils.findRequiredViewAsType(source, R.id.signDay5Pre, "field 'signDay5Pre'", ImageView.class);
    target.signDay6 = Utils.findRequiredViewAsType(source, R.id.signDay6, "field 'signDay6'", ImageView.class);
    target.signDay6Pre = Utils.findRequiredViewAsType(source, R.id.signDay6Pre, "field 'signDay6Pre'", ImageView.class);
    target.signDay7 = Utils.findRequiredViewAsType(source, R.id.signDay7, "field 'signDay7'", ImageView.class);
    target.signDay7Pre = Utils.findRequiredViewAsType(source, R.id.signDay7Pre, "field 'signDay7Pre'", ImageView.class);
    target.btnSign = Utils.findRequiredViewAsType(source, R.id.btnSign, "field 'btnSign'", ImageView.class);
    target.signClose = Utils.findRequiredViewAsType(source, R.id.signClose, "field 'signClose'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignFragment target = this.target;
    // A second unbind finds target null and throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView5 = null;
    target.signDay1 = null;
    target.signDay1Pre = null;
    target.signDay2 = null;
    target.signDay2Pre = null;
    target.signDay3 = null;
    target.signDay3Pre = null;
    target.signDay4 = null;
    target.signDay4Pre = null;
    target.signDay5 = null;
    target.signDay5Pre = null;
    target.signDay6 = null;
    target.signDay6Pre = null;
    target.signDay7 = null;
    target.signDay7Pre = null;
    target.btnSign = null;
    target.signClose = null;
  }
}

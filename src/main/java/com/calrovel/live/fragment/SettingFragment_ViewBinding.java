/*
 * Binds the nine setting-row views of an inflated layout into a SettingFragment's fields, and
 * later clears them. The constructor looks up each view by id with a type check, and unbind nulls
 * every field. unbind drops the target reference first, so calling it again throws.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  @UiThread
  public SettingFragment_ViewBinding(SettingFragment target, View source) {
    this.target = target;

    // Butter Knife throws if an id is missing or the view has another type. The quoted text names
    // the field in that error.
    target.changePwd = Utils.findRequiredViewAsType(source, R.id.changePwd, "field 'changePwd'", LinearLayout.class);
    target.Feedback = Utils.findRequiredViewAsType(source, R.id.Feedback, "field 'Feedback'", LinearLayout.class);
    target.LinkAS = Utils.findRequiredViewAsType(source, R.id.LinkAS, "field 'LinkAS'", LinearLayout.class);
    target.cacheData = Utils.findRequiredViewAsType(source, R.id.cacheData, "field 'cacheData'", TextView.class);
    target.ClearCache = Utils.findRequiredViewAsType(source, R.id.ClearCache, "field 'ClearCache'", LinearLayout.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    target.upData = Utils.findRequiredViewAsType(source, R.id.upData, "field 'upData'", LinearLayout.class);
    target.LogOut = Utils.findRequiredViewAsType(source, R.id.LogOut, "field 'LogOut'", LinearLayout.class);
    target.bindPhone = Utils.findRequiredViewAsType(source, R.id.bindPhone, "field 'bindPhone'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingFragment target = this.target;
    // This guard is hit by a second unbind, because the first one left the target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so no later call can reach the fragment again.
    this.target = null;

    target.changePwd = null;
    target.Feedback = null;
    target.LinkAS = null;
    target.cacheData = null;
    target.ClearCache = null;
    target.version = null;
    target.upData = null;
    target.LogOut = null;
    target.bindPhone = null;
  }
}

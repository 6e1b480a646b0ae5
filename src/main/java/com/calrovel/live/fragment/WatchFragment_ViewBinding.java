/*
 * Connects WatchFragment's fifteen @BindView fields to the views with matching ids in the inflated
 * layout, and nulls them all again on unbind. WatchFragment keeps this object as the Unbinder
 * returned by ButterKnife.bind and calls unbind in onDestroyView.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

public class WatchFragment_ViewBinding implements Unbinder {
  private WatchFragment target;

  @UiThread
  public WatchFragment_ViewBinding(WatchFragment target, View source) {
    this.target = target;

    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.layoutBar = Utils.findRequiredViewAsType(source, R.id.layout_bar, "field 'layoutBar'", LinearLayout.class);
    target.addPic = Utils.findRequiredViewAsType(source, R.id.addPic, "field 'addPic'", ImageView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.liveTitle = Utils.findRequiredViewAsType(source, R.id.liveTitle, "field 'liveTitle'", EditText.class);
    // This field is typed as a plain View, so it is looked up without a type check.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.tvMirror = Utils.findRequiredViewAsType(source, R.id.tv_mirror, "field 'tvMirror'", TextView.class);
    target.tvCamera = Utils.findRequiredViewAsType(source, R.id.tv_camera, "field 'tvCamera'", TextView.class);
    target.startLive = Utils.findRequiredViewAsType(source, R.id.startLive, "field 'startLive'", Button.class);
    target.startPanel = Utils.findRequiredViewAsType(source, R.id.startPanel, "field 'startPanel'", RelativeLayout.class);
    target.addrSwitch = Utils.findRequiredViewAsType(source, R.id.switch_location, "field 'addrSwitch'", Switch.class);
    target.tvBeauty = Utils.findRequiredViewAsType(source, R.id.tv_use_beauty, "field 'tvBeauty'", TextView.class);
    target.switchSecret = Utils.findRequiredViewAsType(source, R.id.switch_secret, "field 'switchSecret'", Switch.class);
    target.secretPassword = Utils.findRequiredViewAsType(source, R.id.secret_password, "field 'secretPassword'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WatchFragment target = this.target;
    // A second unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that a repeated call is detected, even if the
    // clearing below fails partway through.
    this.target = null;

    // Nulling the fields drops the fragment's references to the destroyed view hierarchy.
    target.btnBack = null;
    target.title = null;
    target.layoutBar = null;
    target.addPic = null;
    target.tvLocation = null;
    target.liveTitle = null;
    target.view = null;
    target.tvMirror = null;
    target.tvCamera = null;
    target.startLive = null;
    target.startPanel = null;
    target.addrSwitch = null;
    target.tvBeauty = null;
    target.switchSecret = null;
    target.secretPassword = null;
  }
}

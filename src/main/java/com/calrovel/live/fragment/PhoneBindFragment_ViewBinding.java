/*
 * Attaches the twelve views PhoneBindFragment reads and writes, found by resource id in the
 * inflated layout, and releases them again. ButterKnife.bind in the fragment's onCreateView
 * returns an Unbinder of this kind and onDestroyView calls unbind on it, so the fields are usable
 * only between those two points.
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
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

public class PhoneBindFragment_ViewBinding implements Unbinder {
  private PhoneBindFragment target;

  @UiThread
  public PhoneBindFragment_ViewBinding(PhoneBindFragment target, View source) {
    // Each lookup requires its id in source and the stated view class; a layout missing any of
    // them fails here, before the fragment's initViews runs.
    this.target = target;

    target.str = Utils.findRequiredViewAsType(source, R.id.str, "field 'str'", TextView.class);
    target.strPhone = Utils.findRequiredViewAsType(source, R.id.strPhone, "field 'strPhone'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.layoutBar = Utils.findRequiredViewAsType(source, R.id.layout_bar, "field 'layoutBar'", LinearLayout.class);
    target.IsBind = Utils.findRequiredViewAsType(source, R.id.IsBind, "field 'IsBind'", RelativeLayout.class);
    target.userId = Utils.findRequiredViewAsType(source, R.id.userId, "field 'userId'", EditText.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", EditText.class);
    target.strCode = Utils.findRequiredViewAsType(source, R.id.strCode, "field 'strCode'", TextView.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
    target.layoutBind = Utils.findRequiredViewAsType(source, R.id.layoutBind, "field 'layoutBind'", RelativeLayout.class);
    target.btnUnBind = Utils.findRequiredViewAsType(source, R.id.btnUnBind, "field 'btnUnBind'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing this.target first makes a second unbind throw instead of nulling the fields again.
    PhoneBindFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields read null from here on, which is why its onDestroyView stops the
    // countdown before unbinding.
    target.str = null;
    target.strPhone = null;
    target.btnBack = null;
    target.title = null;
    target.layoutBar = null;
    target.IsBind = null;
    target.userId = null;
    target.code = null;
    target.strCode = null;
    target.btnLogin = null;
    target.layoutBind = null;
    target.btnUnBind = null;
  }
}

/*
 * Binds eleven views from an inflated layout into the fields of a RegisterFragment, and later
 * clears them. The constructor looks up each view by id and casts it to the widget type the field
 * expects. unbind nulls the same fields and drops the target reference, so it can run only once
 * per binding.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

public class RegisterFragment_ViewBinding implements Unbinder {
  private RegisterFragment target;

  @UiThread
  public RegisterFragment_ViewBinding(RegisterFragment target, View source) {
    this.target = target;

    // If the id is missing from the layout or the view has another type, Butter Knife throws, and
    // the quoted text names the field in that error. The same holds for every lookup below.
    target.userId = Utils.findRequiredViewAsType(source, R.id.userId, "field 'userId'", EditText.class);
    target.layoutUserId = Utils.findRequiredViewAsType(source, R.id.layout_userId, "field 'layoutUserId'", LinearLayout.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", EditText.class);
    target.layoutCode = Utils.findRequiredViewAsType(source, R.id.layout_code, "field 'layoutCode'", LinearLayout.class);
    target.passWord = Utils.findRequiredViewAsType(source, R.id.passWord, "field 'passWord'", EditText.class);
    target.layoutPwd = Utils.findRequiredViewAsType(source, R.id.layout_pwd, "field 'layoutPwd'", LinearLayout.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
    target.strCode = Utils.findRequiredViewAsType(source, R.id.strCode, "field 'strCode'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.layoutBar = Utils.findRequiredViewAsType(source, R.id.layout_bar, "field 'layoutBar'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterFragment target = this.target;
    // A second unbind on the same binding reaches this guard, because the target was set to null
    // on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later unbind fails fast at the guard
    // above instead of touching the fragment again.
    this.target = null;

    target.userId = null;
    target.layoutUserId = null;
    target.code = null;
    target.layoutCode = null;
    target.passWord = null;
    target.layoutPwd = null;
    target.btnLogin = null;
    target.strCode = null;
    target.btnBack = null;
    target.title = null;
    target.layoutBar = null;
  }
}

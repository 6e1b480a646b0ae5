/*
 * Connects LoginActivity's view fields to the views of its layout: the constructor looks up each
 * id under the given root view and assigns it, and unbind clears all of them again.
 */
package com.calrovel.live.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the field when an id is
    // missing or the view has another type, so a layout lacking any of these eleven ids fails
    // here.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
    target.userId = Utils.findRequiredViewAsType(source, R.id.userId, "field 'userId'", EditText.class);
    target.passWord = Utils.findRequiredViewAsType(source, R.id.passWord, "field 'passWord'", EditText.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
    target.btnForgetPwd = Utils.findRequiredViewAsType(source, R.id.btn_forgetPwd, "field 'btnForgetPwd'", TextView.class);
    target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'btnRegister'", TextView.class);
    target.btnLoginSina = Utils.findRequiredViewAsType(source, R.id.btn_login_sina, "field 'btnLoginSina'", TextView.class);
    target.btnLoginQq = Utils.findRequiredViewAsType(source, R.id.btn_login_qq, "field 'btnLoginQq'", TextView.class);
    target.btnLoginWeixin = Utils.findRequiredViewAsType(source, R.id.btn_login_weixin, "field 'btnLoginWeixin'", TextView.class);
    target.btnLoginFaceBook = Utils.findRequiredViewAsType(source, R.id.btn_login_facebook, "field 'btnLoginFaceBook'", TextView.class);
    target.btnLoginLine = Utils.findRequiredViewAsType(source, R.id.btn_login_line, "field 'btnLoginLine'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws instead of succeeding silently, because the first call set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these fields are nulled, the activity holds no references to its views, and any later
    // use of them throws a NullPointerException.
    target.btnBack = null;
    target.userId = null;
    target.passWord = null;
    target.btnLogin = null;
    target.btnForgetPwd = null;
    target.btnRegister = null;
    target.btnLoginSina = null;
    target.btnLoginQq = null;
    target.btnLoginWeixin = null;
    target.btnLoginFaceBook = null;
    target.btnLoginLine = null;
  }
}

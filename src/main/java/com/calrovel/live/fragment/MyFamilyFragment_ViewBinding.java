/*
 * Looks up the five views a MyFamilyFragment uses in a given root view and stores them in its
 * fields, then nulls those fields again on unbind. Each lookup is by id and required type, so with
 * ButterKnife's Utils a missing or wrongly typed view fails at construction, and the error names
 * the field in the quoted text.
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

public class MyFamilyFragment_ViewBinding implements Unbinder {
  private MyFamilyFragment target;

  @UiThread
  public MyFamilyFragment_ViewBinding(MyFamilyFragment target, View source) {
    this.target = target;

    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.layoutBar = Utils.findRequiredViewAsType(source, R.id.layout_bar, "field 'layoutBar'", LinearLayout.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", EditText.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFamilyFragment target = this.target;
    // Unbind may run only once per binding: the first call nulls target, so any later call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.title = null;
    target.layoutBar = null;
    target.code = null;
    target.btnConfirm = null;
  }
}

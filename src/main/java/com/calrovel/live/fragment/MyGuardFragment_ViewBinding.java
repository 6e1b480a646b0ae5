/*
 * Fills the ten view fields of a MyGuardFragment from a root view and clears them on unbind.
 * MyGuardFragment gets this binding through ButterKnife.bind in onCreateView and calls unbind in
 * onDestroyView.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

public class MyGuardFragment_ViewBinding implements Unbinder {
  private MyGuardFragment target;

  @UiThread
  public MyGuardFragment_ViewBinding(MyGuardFragment target, View source) {
    // The target is kept only so unbind can null the same fields later. The lookups below run
    // once, on the UI thread, and a required view that is missing or of another type stops binding
    // with an error naming the field.
    this.target = target;

    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
    target.btnRank = Utils.findRequiredViewAsType(source, R.id.btnRank, "field 'btnRank'", TextView.class);
    target.hander = Utils.findRequiredViewAsType(source, R.id.hander, "field 'hander'", ImageView.class);
    target.str = Utils.findRequiredViewAsType(source, R.id.str, "field 'str'", TextView.class);
    target.guardName = Utils.findRequiredViewAsType(source, R.id.guardName, "field 'guardName'", TextView.class);
    target.btnChangeName = Utils.findRequiredViewAsType(source, R.id.btnChangeName, "field 'btnChangeName'", Button.class);
    target.myGuard = Utils.findRequiredViewAsType(source, R.id.myGuard, "field 'myGuard'", RelativeLayout.class);
    target.imageView7 = Utils.findRequiredViewAsType(source, R.id.imageView7, "field 'imageView7'", ImageView.class);
    target.editGuardName = Utils.findRequiredViewAsType(source, R.id.editGuardName, "field 'editGuardName'", EditText.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyGuardFragment target = this.target;
    // A cleared binding has a null target, so a second unbind throws rather than silently doing
    // nothing; MyGuardFragment calls it once per onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.btnRank = null;
    target.hander = null;
    target.str = null;
    target.guardName = null;
    target.btnChangeName = null;
    target.myGuard = null;
    target.imageView7 = null;
    target.editGuardName = null;
    target.btnConfirm = null;
  }
}

/*
 * Connects MyProfitFragment's view fields to an inflated hierarchy. ButterKnife.bind creates this
 * binder; its constructor looks up each id in the source view and assigns the view cast to the
 * expected class. unbind later sets the same eight fields to null. The quoted field names only
 * label ButterKnife's error when a view is missing or has another class.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

public class MyProfitFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment while bound and null after unbind; that null is how a repeated unbind is
   * detected.
   */
  private MyProfitFragment target;

  @UiThread
  public MyProfitFragment_ViewBinding(MyProfitFragment target, View source) {
    this.target = target;

    // Every lookup is required, so a missing id throws and stops binding at that field.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.btnProfitRecord = Utils.findRequiredViewAsType(source, R.id.btnProfitRecord, "field 'btnProfitRecord'", TextView.class);
    target.layoutBar = Utils.findRequiredViewAsType(source, R.id.layout_bar, "field 'layoutBar'", LinearLayout.class);
    target.strShell = Utils.findRequiredViewAsType(source, R.id.strShell, "field 'strShell'", TextView.class);
    target.strCoins = Utils.findRequiredViewAsType(source, R.id.strCoins, "field 'strCoins'", TextView.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    target.btnExchange = Utils.findRequiredViewAsType(source, R.id.btnExchange, "field 'btnExchange'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyProfitFragment target = this.target;
    // target is cleared before the fields, so any later call to unbind fails this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the fragment's references to views that are being
    // destroyed.
    target.btnBack = null;
    target.title = null;
    target.btnProfitRecord = null;
    target.layoutBar = null;
    target.strShell = null;
    target.strCoins = null;
    target.btnConfirm = null;
    target.btnExchange = null;
  }
}

/*
 * Binds MyWalletFragment's eight view fields. The constructor looks up each id in the source view
 * and casts it to ImageView, TextView or CardView, and unbind sets the fields to null again.
 * ButterKnife.bind in onCreateView creates this binder, and onDestroyView calls it through the
 * returned Unbinder.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

public class MyWalletFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only from construction until the first unbind.
   */
  private MyWalletFragment target;

  @UiThread
  public MyWalletFragment_ViewBinding(MyWalletFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class throws, and the quoted
    // field name labels the error.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.strCoins = Utils.findRequiredViewAsType(source, R.id.strCoins, "field 'strCoins'", TextView.class);
    target.myCoins = Utils.findRequiredViewAsType(source, R.id.myCoins, "field 'myCoins'", CardView.class);
    target.strIntegral = Utils.findRequiredViewAsType(source, R.id.strIntegral, "field 'strIntegral'", TextView.class);
    target.myIntegral = Utils.findRequiredViewAsType(source, R.id.myIntegral, "field 'myIntegral'", CardView.class);
    target.strProfit = Utils.findRequiredViewAsType(source, R.id.strProfit, "field 'strProfit'", TextView.class);
    target.myProfit = Utils.findRequiredViewAsType(source, R.id.myProfit, "field 'myProfit'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyWalletFragment target = this.target;
    // A repeated unbind throws instead of clearing the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references to the views of the destroyed layout.
    target.btnBack = null;
    target.title = null;
    target.strCoins = null;
    target.myCoins = null;
    target.strIntegral = null;
    target.myIntegral = null;
    target.strProfit = null;
    target.myProfit = null;
  }
}

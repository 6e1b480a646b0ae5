/*
 * Connects the address picker's three annotated fields to views in its layout. The constructor
 * looks up the list, back button and add button by id and fails if one is missing or has another
 * type; unbind, reached from the fragment's onDestroyView, sets them to null and throws if called
 * a second time.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;

public class ChioceAddressFragment_ViewBinding implements Unbinder {
  private ChioceAddressFragment target;

  @UiThread
  public ChioceAddressFragment_ViewBinding(ChioceAddressFragment target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", XRecyclerView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
    target.toAddress = Utils.findRequiredViewAsType(source, R.id.toAddress, "field 'toAddress'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChioceAddressFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.btnBack = null;
    target.toAddress = null;
  }
}

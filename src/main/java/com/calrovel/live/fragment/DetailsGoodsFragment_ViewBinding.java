/*
 * Binds the sixteen views of DetailsGoodsFragment by id through ButterKnife, and unbind clears
 * each of them. Each lookup is required, so a layout without one of these ids fails at bind time,
 * with the field name in the error message. The binding keeps its target only until unbind, and
 * then drops it so a second call throws.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

public class DetailsGoodsFragment_ViewBinding implements Unbinder {
  private DetailsGoodsFragment target;

  @UiThread
  public DetailsGoodsFragment_ViewBinding(DetailsGoodsFragment target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    // view6 is declared as a plain View, so it is looked up without a type cast.
    target.view6 = Utils.findRequiredView(source, R.id.view6, "field 'view6'");
    target.iconAddress = Utils.findRequiredViewAsType(source, R.id.iconAddress, "field 'iconAddress'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.detailAddressTips = Utils.findRequiredViewAsType(source, R.id.detailAddressTips, "field 'detailAddressTips'", TextView.class);
    target.addressLayout = Utils.findRequiredViewAsType(source, R.id.addressLayout, "field 'addressLayout'", RelativeLayout.class);
    target.addressLine = Utils.findRequiredViewAsType(source, R.id.addressLine, "field 'addressLine'", ImageView.class);
    target.goodsIcon = Utils.findRequiredViewAsType(source, R.id.goodsIcon, "field 'goodsIcon'", ImageView.class);
    target.goodsName = Utils.findRequiredViewAsType(source, R.id.goodsName, "field 'goodsName'", TextView.class);
    target.goodsDescribe = Utils.findRequiredViewAsType(source, R.id.goodsDescribe, "field 'goodsDescribe'", TextView.class);
    target.goodsTips = Utils.findRequiredViewAsType(source, R.id.goodsTips, "field 'goodsTips'", TextView.class);
    target.activeType = Utils.findRequiredViewAsType(source, R.id.activeType, "field 'activeType'", ImageView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailsGoodsFragment target = this.target;
    // A repeated unbind throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first lets the fragment be collected even though this binder object
    // lives on.
    this.target = null;

    target.title = null;
    target.btnBack = null;
    target.layout = null;
    target.view6 = null;
    target.iconAddress = null;
    target.name = null;
    target.phone = null;
    target.detailAddressTips = null;
    target.addressLayout = null;
    target.addressLine = null;
    target.goodsIcon = null;
    target.goodsName = null;
    target.goodsDescribe = null;
    target.goodsTips = null;
    target.activeType = null;
    target.cardView = null;
  }
}

/*
 * Connects the fragment's view fields to the views of its inflated layout and later disconnects
 * them. The constructor looks up each id under the given root view and assigns it to the matching
 * field. unbind then sets every field to null and drops the target reference. The fragment gets
 * this object from ButterKnife.bind in onCreateView and calls unbind from onDestroyView, so the
 * fields hold views only between those two calls.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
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

public class ConfirmationAcceptanceFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It becomes null after unbind, which is how a second
   * unbind is detected.
   */
  private ConfirmationAcceptanceFragment target;

  /**
   * Each findRequiredViewAsType finds the id under source and casts the view to the given class. A
   * missing view or a wrong type throws an IllegalStateException that names the field, so the
   * layout must contain all 23 ids with matching view types.
   */
  @UiThread
  public ConfirmationAcceptanceFragment_ViewBinding(ConfirmationAcceptanceFragment target,
      View source) {
    // Kept so that unbind can clear the same fields later.
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    target.theRecipient = Utils.findRequiredViewAsType(source, R.id.theRecipient, "field 'theRecipient'", EditText.class);
    target.strPhone = Utils.findRequiredViewAsType(source, R.id.strPhone, "field 'strPhone'", EditText.class);
    target.strAddress = Utils.findRequiredViewAsType(source, R.id.strAddress, "field 'strAddress'", TextView.class);
    target.selectAddress = Utils.findRequiredViewAsType(source, R.id.selectAddress, "field 'selectAddress'", LinearLayout.class);
    target.detailAddress = Utils.findRequiredViewAsType(source, R.id.detailAddress, "field 'detailAddress'", EditText.class);
    target.choiceType = Utils.findRequiredViewAsType(source, R.id.choiceType, "field 'choiceType'", ImageView.class);
    target.choiceDefault = Utils.findRequiredViewAsType(source, R.id.choiceDefault, "field 'choiceDefault'", LinearLayout.class);
    target.addressRoot = Utils.findRequiredViewAsType(source, R.id.addressRoot, "field 'addressRoot'", LinearLayout.class);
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
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    target.toAddress = Utils.findRequiredViewAsType(source, R.id.toAddress, "field 'toAddress'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmationAcceptanceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any repeat call fails at the check above.
    this.target = null;

    // Setting every field to null lets the destroyed views be freed while the fragment object
    // itself lives on.
    target.title = null;
    target.btnBack = null;
    target.layout = null;
    target.theRecipient = null;
    target.strPhone = null;
    target.strAddress = null;
    target.selectAddress = null;
    target.detailAddress = null;
    target.choiceType = null;
    target.choiceDefault = null;
    target.addressRoot = null;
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
    target.cardView = null;
    target.toAddress = null;
  }
}

/*
 * ButterKnife binding for AddNewAddressFragment. The constructor finds each annotated view by id
 * in the inflated layout and assigns it, cast to the field's type, to the matching fragment field.
 * unbind later sets all of those fields back to null. The fragment creates this object through
 * ButterKnife.bind and keeps it as its unbinder.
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

public class AddNewAddressFragment_ViewBinding implements Unbinder {
  private AddNewAddressFragment target;

  @UiThread
  public AddNewAddressFragment_ViewBinding(AddNewAddressFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, and the quoted field name appears in the message. A layout change that drops one of
    // these ids therefore fails at bind time.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    target.theRecipient = Utils.findRequiredViewAsType(source, R.id.theRecipient, "field 'theRecipient'", EditText.class);
    target.strPhone = Utils.findRequiredViewAsType(source, R.id.strPhone, "field 'strPhone'", EditText.class);
    target.strAddress = Utils.findRequiredViewAsType(source, R.id.strAddress, "field 'strAddress'", TextView.class);
    target.selectAddress = Utils.findRequiredViewAsType(source, R.id.selectAddress, "field 'selectAddress'", LinearLayout.class);
    target.detailAddress = Utils.findRequiredViewAsType(source, R.id.detailAddress, "field 'detailAddress'", EditText.class);
    target.choiceType = Utils.findRequiredViewAsType(source, R.id.choiceType, "field 'choiceType'", ImageView.class);
    target.toAddress = Utils.findRequiredViewAsType(source, R.id.toAddress, "field 'toAddress'", Button.class);
    target.choiceDefault = Utils.findRequiredViewAsType(source, R.id.choiceDefault, "field 'choiceDefault'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddNewAddressFragment target = this.target;
    // target is cleared before the fields, so a second unbind finds null and throws rather than
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.btnBack = null;
    target.btnDelete = null;
    target.layout = null;
    target.theRecipient = null;
    target.strPhone = null;
    target.strAddress = null;
    target.selectAddress = null;
    target.detailAddress = null;
    target.choiceType = null;
    target.toAddress = null;
    target.choiceDefault = null;
  }
}

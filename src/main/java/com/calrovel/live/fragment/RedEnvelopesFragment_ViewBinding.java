/*
 * Looks up, by id in the inflated root, the six views that RedEnvelopesFragment binds with
 * ButterKnife and writes them into its fields, then sets them back to null on unbind. The
 * constructor runs from ButterKnife.bind in the fragment's onCreateView and unbind from its
 * onDestroyView, so the fields hold views only between those two calls.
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

public class RedEnvelopesFragment_ViewBinding implements Unbinder {
  private RedEnvelopesFragment target;

  @UiThread
  public RedEnvelopesFragment_ViewBinding(RedEnvelopesFragment target, View source) {
    this.target = target;

    // Each view must exist in the layout with the stated type; otherwise the lookup fails, and the
    // quoted field description names the missing field in the error.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.layoutBar = Utils.findRequiredViewAsType(source, R.id.layout_bar, "field 'layoutBar'", RelativeLayout.class);
    target.editGold = Utils.findRequiredViewAsType(source, R.id.editGold, "field 'editGold'", EditText.class);
    target.editNum = Utils.findRequiredViewAsType(source, R.id.editNum, "field 'editNum'", EditText.class);
    target.btnSendRed = Utils.findRequiredViewAsType(source, R.id.btnSendRed, "field 'btnSendRed'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedEnvelopesFragment target = this.target;
    // Clearing target marks the binding as used, so a second unbind throws instead of silently
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.title = null;
    target.layoutBar = null;
    target.editGold = null;
    target.editNum = null;
    target.btnSendRed = null;
  }
}

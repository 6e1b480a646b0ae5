/*
 * Binds PublicNumberFragment's three view fields by looking up their ids in the inflated view, and
 * sets them to null again on unbind. The constructor throws through findRequiredViewAsType if a
 * view is missing or has another type. unbind works once; a second call throws
 * IllegalStateException.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

public class PublicNumberFragment_ViewBinding implements Unbinder {
  private PublicNumberFragment target;

  @UiThread
  public PublicNumberFragment_ViewBinding(PublicNumberFragment target, View source) {
    this.target = target;

    // The quoted field name appears in the error raised when the id is absent or the view has the
    // wrong type.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
    target.btnGoWx = Utils.findRequiredViewAsType(source, R.id.btnGoWx, "field 'btnGoWx'", Button.class);
    target.srcImg = Utils.findRequiredViewAsType(source, R.id.srcImg, "field 'srcImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublicNumberFragment target = this.target;
    // target doubles as the bound flag, and nulling it before the fields are cleared makes any
    // repeat call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.btnGoWx = null;
    target.srcImg = null;
  }
}

/*
 * Connects EndLiveFragment's ten view fields to the views with matching ids in the inflated
 * layout. Each lookup is required, so a missing view or one of the wrong type stops binding with
 * an error. unbind sets every field back to null and drops the target. Calling it twice throws.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

public class EndLiveFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private EndLiveFragment target;

  @UiThread
  public EndLiveFragment_ViewBinding(EndLiveFragment target, View source) {
    this.target = target;

    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
    target.str = Utils.findRequiredViewAsType(source, R.id.str, "field 'str'", TextView.class);
    target.strLiveTime = Utils.findRequiredViewAsType(source, R.id.strLiveTime, "field 'strLiveTime'", TextView.class);
    target.strCountTime = Utils.findRequiredViewAsType(source, R.id.strCountTime, "field 'strCountTime'", TextView.class);
    target.strCoins = Utils.findRequiredViewAsType(source, R.id.strCoins, "field 'strCoins'", TextView.class);
    target.todayCoins = Utils.findRequiredViewAsType(source, R.id.todayCoins, "field 'todayCoins'", TextView.class);
    target.maxMember = Utils.findRequiredViewAsType(source, R.id.maxMember, "field 'maxMember'", TextView.class);
    target.watchPeople = Utils.findRequiredViewAsType(source, R.id.watchPeople, "field 'watchPeople'", TextView.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
    target.strUid = Utils.findRequiredViewAsType(source, R.id.strUid, "field 'strUid'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EndLiveFragment target = this.target;
    // A second unbind fails here, instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so even a partly finished unbind cannot be
    // repeated.
    this.target = null;

    target.background = null;
    target.str = null;
    target.strLiveTime = null;
    target.strCountTime = null;
    target.strCoins = null;
    target.todayCoins = null;
    target.maxMember = null;
    target.watchPeople = null;
    target.btnConfirm = null;
    target.strUid = null;
  }
}

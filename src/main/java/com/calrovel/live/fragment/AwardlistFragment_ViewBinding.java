/*
 * Fills the two view fields of an AwardlistFragment from its inflated layout. Each lookup throws
 * if the id is missing or the view has another type. unbind nulls both fields and may run only
 * once.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;

/**
 * Sets the prize list and its empty view from the inflated layout and clears them on unbind.
 */
public class AwardlistFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. After that it is null, which makes a second unbind
   * throw.
   */
  private AwardlistFragment target;

  @UiThread
  public AwardlistFragment_ViewBinding(AwardlistFragment target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", XRecyclerView.class);
    target.viewEmpty = Utils.findRequiredViewAsType(source, R.id.viewEmpty, "field 'viewEmpty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The fragment is copied to a local before the field is cleared, so the views can still be
    // reached after the binding marks itself unbound.
    AwardlistFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.viewEmpty = null;
  }
}

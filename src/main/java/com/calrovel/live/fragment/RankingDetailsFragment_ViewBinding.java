/*
 * Binds RankingDetailsFragment's recyclerview field from the inflated view and sets it to null on
 * unbind. A missing or mistyped view makes the constructor throw.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;

public class RankingDetailsFragment_ViewBinding implements Unbinder {
  private RankingDetailsFragment target;

  @UiThread
  public RankingDetailsFragment_ViewBinding(RankingDetailsFragment target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankingDetailsFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
  }
}

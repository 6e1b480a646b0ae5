/*
 * Wires the recyclerview and viewEmpty fields of a WithdrawalsRecordFragment to views in the given
 * layout, and releases them on unbind, which the fragment calls from onDestroyView. Afterwards
 * both fields are null. The fragment's reply handler checks recyclerview for null to skip late
 * replies.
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
 * Binds the list view and the empty-state view by id; both lookups are required.
 */
public class WithdrawalsRecordFragment_ViewBinding implements Unbinder {
  /**
   * Reset to null in unbind, which marks the binding as used up.
   */
  private WithdrawalsRecordFragment target;

  @UiThread
  public WithdrawalsRecordFragment_ViewBinding(WithdrawalsRecordFragment target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", XRecyclerView.class);
    target.viewEmpty = Utils.findRequiredViewAsType(source, R.id.viewEmpty, "field 'viewEmpty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawalsRecordFragment target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.viewEmpty = null;
  }
}

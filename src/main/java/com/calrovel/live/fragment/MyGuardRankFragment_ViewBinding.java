/*
 * Binds the back button, count text and XRecyclerView of a MyGuardRankFragment by id from its root
 * view and nulls them on unbind. MyGuardRankFragment calls unbind in onDestroyView before dropping
 * its queued messages.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;

public class MyGuardRankFragment_ViewBinding implements Unbinder {
  private MyGuardRankFragment target;

  @UiThread
  public MyGuardRankFragment_ViewBinding(MyGuardRankFragment target, View source) {
    this.target = target;

    // The id here is btnBack, not the btn_back used by the other fragments' bindings.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'btnBack'", ImageView.class);
    target.guardNum = Utils.findRequiredViewAsType(source, R.id.guardNum, "field 'guardNum'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyGuardRankFragment target = this.target;
    // Only the first unbind after binding succeeds; it nulls target, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.guardNum = null;
    target.recyclerview = null;
  }
}

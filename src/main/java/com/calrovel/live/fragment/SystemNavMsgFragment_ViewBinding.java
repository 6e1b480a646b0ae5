/*
 * Assigns SystemNavMsgFragment's two bound fields from an inflated layout and sets them to null on
 * unbind. findRequiredViewAsType throws if either id is missing or its view has another type. A
 * second unbind throws because target is already null.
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

public class SystemNavMsgFragment_ViewBinding implements Unbinder {
  private SystemNavMsgFragment target;

  @UiThread
  public SystemNavMsgFragment_ViewBinding(SystemNavMsgFragment target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", XRecyclerView.class);
    target.viewEmpty = Utils.findRequiredViewAsType(source, R.id.viewEmpty, "field 'viewEmpty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemNavMsgFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.viewEmpty = null;
  }
}

/*
 * Binds the back button, the recycler list and goBack of an inflated layout to a
 * PrivateChatListFragment2, and releases them again. unbind nulls the three fields and may run
 * once per binding.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class PrivateChatListFragment2_ViewBinding implements Unbinder {
  private PrivateChatListFragment2 target;

  @UiThread
  public PrivateChatListFragment2_ViewBinding(PrivateChatListFragment2 target, View source) {
    this.target = target;
    // A missing id, or for the typed lookups a view of another class, makes ButterKnife throw
    // here.
    target.btnBack = Utils.findRequiredViewAsType(source, com.calrovel.live.R.id.btnBack, "field 'btnBack'", ImageView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, com.calrovel.live.R.id.recyclerview, "field 'recyclerview'", XRecyclerView.class);
    target.goBack = Utils.findRequiredView(source, com.calrovel.live.R.id.goBack, "field 'goBack'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivateChatListFragment2 target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.recyclerview = null;
    target.goBack = null;
  }
}

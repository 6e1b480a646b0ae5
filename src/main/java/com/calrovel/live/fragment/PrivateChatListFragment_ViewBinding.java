/*
 * Binds goBack, title, the back button and the recycler list of an inflated layout to a
 * PrivateChatListFragment, and releases them again. The constructor fills all four fields; unbind
 * nulls the same four and refuses a second call.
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

public class PrivateChatListFragment_ViewBinding implements Unbinder {
  private PrivateChatListFragment target;

  @UiThread
  public PrivateChatListFragment_ViewBinding(PrivateChatListFragment target, View source) {
    this.target = target;
    // goBack needs only a View; the other lookups also check the class, and any missing or
    // mistyped view makes ButterKnife throw.
    target.goBack = Utils.findRequiredView(source, com.calrovel.live.R.id.goBack, "field 'goBack'");
    target.title = Utils.findRequiredViewAsType(source, com.calrovel.live.R.id.title, "field 'title'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, com.calrovel.live.R.id.btnBack, "field 'btnBack'", ImageView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, com.calrovel.live.R.id.recyclerview, "field 'recyclerview'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivateChatListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes the guard above throw on any repeated call.
    this.target = null;

    target.goBack = null;
    target.title = null;
    target.btnBack = null;
    target.recyclerview = null;
  }
}

/*
 * Binds the fragment's recyclerview field to the R.id.recyclerview view of the inflated layout,
 * and sets it back to null on unbind.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;

public class BlackListMgrFragmnet_ViewBinding implements Unbinder {
  private BlackListMgrFragmnet target;

  @UiThread
  public BlackListMgrFragmnet_ViewBinding(BlackListMgrFragmnet target, View source) {
    this.target = target;

    // Throws at bind time if the layout has no view with that id or it is not an XRecyclerView.
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlackListMgrFragmnet target = this.target;
    // The target is cleared on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
  }
}

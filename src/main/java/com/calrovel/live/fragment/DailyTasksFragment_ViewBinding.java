/*
 * Binds three views of DailyTasksFragment by id through ButterKnife, and on unbind clears them and
 * refuses a second unbind.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;

public class DailyTasksFragment_ViewBinding implements Unbinder {
  private DailyTasksFragment target;

  @UiThread
  public DailyTasksFragment_ViewBinding(DailyTasksFragment target, View source) {
    this.target = target;

    target.listview = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listview'", XRecyclerView.class);
    target.ivSliverCoins = Utils.findRequiredViewAsType(source, R.id.iv_sliver_coins, "field 'ivSliverCoins'", TextView.class);
    target.rl = Utils.findRequiredViewAsType(source, R.id.rl_daily, "field 'rl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyTasksFragment target = this.target;
    // A second unbind throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;
    target.ivSliverCoins = null;
    target.rl = null;
  }
}

/*
 * ButterKnife binder for NewFollowFragment: the constructor finds the follow button, grid and skip
 * text by id in the inflated view and assigns them to the fragment's fields, throwing if an id is
 * missing or has the wrong type. unbind sets all three fields back to null and forgets the
 * fragment.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;

public class NewFollowFragment_ViewBinding implements Unbinder {
  private NewFollowFragment target;

  @UiThread
  public NewFollowFragment_ViewBinding(NewFollowFragment target, View source) {
    this.target = target;

    target.btnFollow = Utils.findRequiredViewAsType(source, R.id.btnFollow, "field 'btnFollow'", Button.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", XRecyclerView.class);
    target.skip = Utils.findRequiredViewAsType(source, R.id.skip, "field 'skip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFollowFragment target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnFollow = null;
    target.recyclerview = null;
    target.skip = null;
  }
}

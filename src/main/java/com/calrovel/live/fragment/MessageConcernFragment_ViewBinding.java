/*
 * Binds and releases MessageConcernFragment's list view: the constructor looks up
 * R.id.lv_message_concern in the inflated layout and assigns it to rvMessageConcern, failing if
 * that view is absent or of another type. unbind clears that field again.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;

public class MessageConcernFragment_ViewBinding implements Unbinder {
  private MessageConcernFragment target;

  @UiThread
  public MessageConcernFragment_ViewBinding(MessageConcernFragment target, View source) {
    this.target = target;

    target.rvMessageConcern = Utils.findRequiredViewAsType(source, R.id.lv_message_concern, "field 'rvMessageConcern'", XRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageConcernFragment target = this.target;
    // A second unbind throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMessageConcern = null;
  }
}

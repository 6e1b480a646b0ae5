/*
 * Binds the views of an inflated private chat layout to the eight view fields of a
 * PrivateChatFragment2, and releases them again. The constructor must run on the UI thread with
 * the inflated root. unbind nulls the same eight fields and may run only once per binding.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class PrivateChatFragment2_ViewBinding implements Unbinder {
  private PrivateChatFragment2 target;

  @UiThread
  public PrivateChatFragment2_ViewBinding(PrivateChatFragment2 target, View source) {
    // The stored target lets unbind reach the same fragment later, and its being null is how
    // unbind tells that it already ran.
    this.target = target;
    // Every lookup is required. A missing id makes ButterKnife throw instead of leaving the field
    // null, and so does a view of the wrong class in the typed lookups.
    target.onClickOut = Utils.findRequiredView(source, com.calrovel.live.R.id.onClickOut, "field 'onClickOut'");
    target.title = Utils.findRequiredViewAsType(source, com.calrovel.live.R.id.title, "field 'title'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, com.calrovel.live.R.id.btnBack, "field 'btnBack'", ImageView.class);
    target.btnExit = Utils.findRequiredViewAsType(source, com.calrovel.live.R.id.btnExit, "field 'btnExit'", ImageView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, com.calrovel.live.R.id.recyclerview, "field 'recyclerview'", XRecyclerView.class);
    target.editPrivateMsg = Utils.findRequiredViewAsType(source, com.calrovel.live.R.id.editPrivateMsg, "field 'editPrivateMsg'", EditText.class);
    target.btnSend = Utils.findRequiredViewAsType(source, com.calrovel.live.R.id.btnSend, "field 'btnSend'", ImageView.class);
    target.editLayout = Utils.findRequiredViewAsType(source, com.calrovel.live.R.id.editLayout, "field 'editLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivateChatFragment2 target = this.target;
    // A second call finds the target already cleared and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.onClickOut = null;
    target.title = null;
    target.btnBack = null;
    target.btnExit = null;
    target.recyclerview = null;
    target.editPrivateMsg = null;
    target.btnSend = null;
    target.editLayout = null;
  }
}

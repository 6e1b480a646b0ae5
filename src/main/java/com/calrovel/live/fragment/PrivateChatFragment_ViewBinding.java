/*
 * Binds the views of an inflated private chat layout to nine view fields of a PrivateChatFragment,
 * and releases them again. The constructor fills every field from the source view. unbind nulls
 * the same nine fields and refuses a second call.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class PrivateChatFragment_ViewBinding implements Unbinder {
  private PrivateChatFragment target;

  @UiThread
  public PrivateChatFragment_ViewBinding(PrivateChatFragment target, View source) {
    // The target is held only until unbind; its null state is the guard that unbind checks.
    this.target = target;
    // Required lookups throw when the id is absent from source. The typed ones also throw when the
    // view is not of the requested class, so a layout change surfaces here rather than as a later
    // null field.
    target.onClickOut = Utils.findRequiredView(source, com.calrovel.live.R.id.onClickOut, "field 'onClickOut'");
    target.title = Utils.findRequiredViewAsType(source, com.calrovel.live.R.id.title, "field 'title'", TextView.class);
    target.btnBack = Utils.findRequiredViewAsType(source, com.calrovel.live.R.id.btnBack, "field 'btnBack'", ImageView.class);
    target.btnExit = Utils.findRequiredViewAsType(source, com.calrovel.live.R.id.btnExit, "field 'btnExit'", ImageView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, com.calrovel.live.R.id.recyclerview, "field 'recyclerview'", XRecyclerView.class);
    target.editPrivateMsg = Utils.findRequiredViewAsType(source, com.calrovel.live.R.id.editPrivateMsg, "field 'editPrivateMsg'", EditText.class);
    target.btnSend = Utils.findRequiredViewAsType(source, com.calrovel.live.R.id.btnSend, "field 'btnSend'", ImageView.class);
    target.editLayout = Utils.findRequiredViewAsType(source, com.calrovel.live.R.id.editLayout, "field 'editLayout'", LinearLayout.class);
    // The layout field must resolve to a RelativeLayout, or the typed lookup throws.
    target.layout = Utils.findRequiredViewAsType(source, com.calrovel.live.R.id.layout, "field 'layout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivateChatFragment target = this.target;
    // Reaching this throw means unbind already ran for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the guard above trips on any
    // later call.
    this.target = null;

    target.onClickOut = null;
    target.title = null;
    target.btnBack = null;
    target.btnExit = null;
    target.recyclerview = null;
    target.editPrivateMsg = null;
    target.btnSend = null;
    target.editLayout = null;
    target.layout = null;
  }
}

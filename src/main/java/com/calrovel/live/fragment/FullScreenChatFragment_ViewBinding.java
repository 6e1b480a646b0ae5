/*
 * Fills the chat fragment's eight view fields from an inflated layout and clears them again; the
 * constructor assigns them, and unbind nulls them and may run only once.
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
import com.calrovel.live.R;

/**
 * Returned by ButterKnife.bind and kept as the fragment's unbinder.
 */
public class FullScreenChatFragment_ViewBinding implements Unbinder {
  private FullScreenChatFragment target;

  @UiThread
  public FullScreenChatFragment_ViewBinding(FullScreenChatFragment target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.tv_full_chat_title, "field 'title'", TextView.class);
    target.view4 = Utils.findRequiredView(source, R.id.view4, "field 'view4'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_full_chat_more, "field 'tvMore'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.rv_full_chat, "field 'recyclerview'", XRecyclerView.class);
    target.etPrivateMsg = Utils.findRequiredViewAsType(source, R.id.et_private_msg, "field 'etPrivateMsg'", EditText.class);
    target.ivSend = Utils.findRequiredViewAsType(source, R.id.iv_message_send, "field 'ivSend'", ImageView.class);
    target.llEdit = Utils.findRequiredViewAsType(source, R.id.ll_edit, "field 'llEdit'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FullScreenChatFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.view4 = null;
    target.ivBack = null;
    target.tvMore = null;
    target.recyclerview = null;
    target.etPrivateMsg = null;
    target.ivSend = null;
    target.llEdit = null;
  }
}

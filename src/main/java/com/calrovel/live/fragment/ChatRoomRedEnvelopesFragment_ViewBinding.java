/*
 * Connects the red-packet fragment's annotated fields to views in its inflated layout. The
 * constructor looks up each of the eight ids in the source view and fails if one is missing or has
 * another type; unbind, reached through the fragment's unbinder in onDestroyView, sets the same
 * fields back to null and detaches from the fragment.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calrovel.live.R;

public class ChatRoomRedEnvelopesFragment_ViewBinding implements Unbinder {
  private ChatRoomRedEnvelopesFragment target;

  @UiThread
  public ChatRoomRedEnvelopesFragment_ViewBinding(ChatRoomRedEnvelopesFragment target,
      View source) {
    this.target = target;

    // The description string names the field in the error raised when the id is absent or of the
    // wrong type.
    target.redBg = Utils.findRequiredViewAsType(source, R.id.redBg, "field 'redBg'", LinearLayout.class);
    target.headImage = Utils.findRequiredViewAsType(source, R.id.headImage, "field 'headImage'", ImageView.class);
    target.redTips = Utils.findRequiredViewAsType(source, R.id.redTips, "field 'redTips'", TextView.class);
    target.context = Utils.findRequiredViewAsType(source, R.id.context, "field 'context'", TextView.class);
    target.btnRedPacket = Utils.findRequiredViewAsType(source, R.id.btnRedPacket, "field 'btnRedPacket'", Button.class);
    target.redPacket = Utils.findRequiredViewAsType(source, R.id.redPacket, "field 'redPacket'", RelativeLayout.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btnClose, "field 'btnClose'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatRoomRedEnvelopesFragment target = this.target;
    // Clearing target first makes a repeated unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.redBg = null;
    target.headImage = null;
    target.redTips = null;
    target.context = null;
    target.btnRedPacket = null;
    target.redPacket = null;
    target.btnClose = null;
    target.text = null;
  }
}

/*
 * Binds MessageChatFragment's single list view into rvMessageChat and clears it on unbind. The
 * lookup throws IllegalStateException if the id is missing or the view is not an XRecyclerView.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;

public class MessageChatFragment_ViewBinding implements Unbinder {
    private MessageChatFragment target;

    @UiThread
    public MessageChatFragment_ViewBinding(MessageChatFragment target, View source) {
        this.target = target;

        target.rvMessageChat = Utils.findRequiredViewAsType(source, R.id.lv_message_chat, "field 'rvMessageChat'", XRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageChatFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before the field makes a second unbind call throw at the check above.
        this.target = null;

        target.rvMessageChat = null;
    }
}

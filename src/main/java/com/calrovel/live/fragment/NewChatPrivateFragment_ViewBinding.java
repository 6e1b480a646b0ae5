/*
 * Connects NewChatPrivateFragment's recyclerView field to the R.id.recyclerview view found in the
 * given source view; unbind clears the field again.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;

public class NewChatPrivateFragment_ViewBinding implements Unbinder {
    private NewChatPrivateFragment target;

    @UiThread
    public NewChatPrivateFragment_ViewBinding(NewChatPrivateFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", XRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewChatPrivateFragment target = this.target;
        // A second unbind throws, since the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}

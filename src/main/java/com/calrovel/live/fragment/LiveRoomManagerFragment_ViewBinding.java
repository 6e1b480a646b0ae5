/*
 * Binds the fragment's single recyclerview field from the inflated layout and clears it on unbind.
 * The lookup throws if the id is missing or the view is not an XRecyclerView, and a second unbind
 * throws IllegalStateException because target is nulled by the first.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.calrovel.live.R;

public class LiveRoomManagerFragment_ViewBinding implements Unbinder {
    private LiveRoomManagerFragment target;

    @UiThread
    public LiveRoomManagerFragment_ViewBinding(LiveRoomManagerFragment target, View source) {
        this.target = target;

        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", XRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LiveRoomManagerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerview = null;
    }
}

/*
 * Lets a screen receive Handler messages without the Handler keeping it reachable; the target is
 * looked up again for every message.
 */
package com.calrovel.live.utils.Handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that passes each message to its target's doHandler while the target is
 * still reachable.
 */
public class CommonHandler<T extends CommonDoHandler> extends Handler {

    /**
     * Once the target is collected, get returns null and later messages are dropped without a
     * call.
     */
    private final WeakReference<T> target;

    public CommonHandler(T target) {
        // Bound to the main looper, so doHandler runs on the main thread whichever thread sends.
        super(Looper.getMainLooper());
        this.target = new WeakReference<>(target);
    }

    @Override
    public void handleMessage(Message msg) {
        T doHandler = target.get();
        if (doHandler != null) {
            doHandler.doHandler(msg);
        }
    }
}

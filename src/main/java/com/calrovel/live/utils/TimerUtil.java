/*
 * Counts down against a fixed end time on a main-thread Handler: start sets stopTime and posts
 * tick, which reschedules itself until no time is left.
 */
package com.calrovel.live.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 倒计时：start() 后每 intervalMillis 回调一次 onTick(剩余毫秒)，到时回调 onFinish()。
 * 回调都在主线程执行。
 */
public class TimerUtil {

    private final long millisInFuture;
    private final long intervalMillis;
    private final TimerListener2 listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stopTime;
    private boolean cancelled;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            // Time left is read from the clock on each tick, so late ticks add no drift. Example:
            // 3000 ms at 1000 ms reports about 3000, 2000 and 1000, then finishes.
            long left = stopTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                cancelled = true;
                if (listener != null) {
                    listener.onFinish();
                }
                return;
            }
            if (listener != null) {
                listener.onTick(left);
            }
            // The delay is capped at the time left, so the last tick lands on the end time.
            handler.postDelayed(this, Math.min(intervalMillis, left));
        }
    };

    public TimerUtil(long millisInFuture, long intervalMillis, TimerListener2 listener) {
        this.millisInFuture = millisInFuture;
        this.intervalMillis = intervalMillis;
        this.listener = listener;
    }

    public void start() {
        cancelled = false;
        // Removing a pending tick first keeps a restart from running two chains at once.
        handler.removeCallbacks(tick);
        // With millisInFuture 0 or less, the first tick calls onFinish at once without any onTick.
        stopTime = SystemClock.elapsedRealtime() + millisInFuture;
        handler.post(tick);
    }

    public void cancel() {
        cancelled = true;
        handler.removeCallbacks(tick);
    }

    public interface TimerListener2 {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}

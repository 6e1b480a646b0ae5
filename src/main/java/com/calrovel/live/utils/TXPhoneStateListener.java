/*
 * Pauses a live pusher while the phone rings or a call is off hook, and resumes it when the call
 * state returns to idle. The pusher is held through a WeakReference, so this listener doesn't keep
 * it alive; once it has been collected, state changes do nothing.
 */
package com.calrovel.live.utils;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.tencent.rtmp.TXLivePusher;

import java.lang.ref.WeakReference;

/**
 * Module:   TXPhoneStateListener
 * <p>
 * 负责监听来电状态
 */

public class TXPhoneStateListener extends PhoneStateListener {
    WeakReference<TXLivePusher> pusherRef;

    public TXPhoneStateListener(TXLivePusher pusher) {
        pusherRef = new WeakReference<TXLivePusher>(pusher);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // May be null once the pusher has been garbage collected, hence the checks in every case.
        TXLivePusher pusher = pusherRef.get();
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                //由通话状态转为待机状态
                if (pusher != null)
                    pusher.resumePusher();
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                //响铃
                if (pusher != null)
                    pusher.pausePusher();
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                //故名思意是来电或去电摘机状态
                if (pusher != null)
                    pusher.pausePusher();
                break;
        }
    }
}

/*
 * Callback interface with camera controls (switch and mirror), a link-mic request, the end-of-live
 * hand-off carrying end data and the running Chronometer, and barrage display.
 */
package com.calrovel.live.funaction;

import android.widget.Chronometer;

import com.calrovel.live.model.DanmakuEntity;
import com.calrovel.live.model.LiveModel;
import com.calrovel.live.model.endLiveModel;

/**
 * Lets the room's chat overlay drive the activity that plays or pushes the live stream.
 */
public interface ChatLinkListener {
    void switchCamera();

    void setMirror(boolean mirror);

    void requestLinkMic();

    void onLiveEnd(LiveModel liveModel, endLiveModel endLive, Chronometer liveTime);

    void showDanmaku(DanmakuEntity entity);
}

// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp.TXLivePusher), which no registry serves.
// A pusher with no camera: startPusher takes an rtmp:// URL and reports connect and push-begin to
// the listener on the main thread after a short connect time.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private static final int PUSH_EVT_CONNECT_SUCC = 1001;
    private static final int PUSH_EVT_PUSH_BEGIN = 1002;
    private static final long CONNECT_MS = 500;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ITXLivePushListener listener;
    private boolean pushing;
    private int session;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public boolean setBeautyFilter(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
        return true;
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
    }

    public boolean setMicVolume(int volume) {
        return true;
    }

    public boolean setMirror(boolean mirror) {
        return true;
    }

    /**
     * No camera is opened and the view stays blank, whereas the SDK starts the camera preview in
     * the given view.
     */
    public void startCameraPreview(TXCloudVideoView view) {
    }

    public void stopCameraPreview(boolean clearLastFrame) {
    }

    /** 0 for an rtmp:// URL, -1 otherwise. */
    public int startPusher(String url) {
        if (url == null || !url.toLowerCase().startsWith("rtmp://")) {
            return -1;
        }
        pushing = true;
        final int current = ++session;
        // Like the SDK's, the pusher reports only once it has connected to the push server.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                report(current, PUSH_EVT_CONNECT_SUCC);
                report(current, PUSH_EVT_PUSH_BEGIN);
            }
        }, CONNECT_MS);
        return 0;
    }

    public void stopPusher() {
        pushing = false;
        session++;
    }

    /**
     * Empty, as is resumePusher, so isPushing stays true and pending reports still fire, whereas
     * the SDK pauses the camera feed of the push.
     */
    public void pausePusher() {
    }

    public void resumePusher() {
    }

    public boolean isPushing() {
        return pushing;
    }

    public void switchCamera() {
    }

    /**
     * Each event goes out with an empty Bundle, whereas the SDK fills it with the event's details;
     * onNetStatus is never called here, while the SDK calls it periodically during a push.
     */
    private void report(int current, int event) {
        if (pushing && current == session && listener != null) {
            listener.onPushEvent(event, new Bundle());
        }
    }
}

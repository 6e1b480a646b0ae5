// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp.TXLivePlayer), which no registry serves.
// A player with no picture: startPlay checks that the URL has the form the play type asks for and,
// when it does, reports connect and play-begin to the listener on the main thread.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    private static final int PLAY_TYPE_LIVE_RTMP = 0;
    private static final int PLAY_TYPE_LIVE_FLV = 1;
    private static final int PLAY_TYPE_VOD_FLV = 2;
    private static final int PLAY_TYPE_VOD_HLS = 3;
    private static final int PLAY_TYPE_VOD_MP4 = 4;
    private static final int PLAY_TYPE_LIVE_RTMP_ACC = 5;

    private static final int PLAY_EVT_CONNECT_SUCC = 2001;
    private static final int PLAY_EVT_PLAY_BEGIN = 2004;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private boolean playing;
    private int session;

    public TXLivePlayer(Context context) {
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    /**
     * The view is ignored and nothing is drawn into it, whereas the SDK renders the stream there.
     */
    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void setRenderMode(int mode) {
    }

    public boolean enableHardwareDecode(boolean enable) {
        return true;
    }

    /** 0 when url fits playType; -1 for no URL, -2 for a URL of another form, -3 for an unknown type. */
    public int startPlay(String url, int playType) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        String u = url.toLowerCase();
        String path = u.split("\\?")[0];
        boolean http = u.startsWith("http://") || u.startsWith("https://");
        boolean fits;
        switch (playType) {
            case PLAY_TYPE_LIVE_RTMP:
            case PLAY_TYPE_LIVE_RTMP_ACC:
                fits = u.startsWith("rtmp://");
                break;
            case PLAY_TYPE_LIVE_FLV:
            case PLAY_TYPE_VOD_FLV:
                fits = http && path.endsWith(".flv");
                break;
            case PLAY_TYPE_VOD_HLS:
                fits = http && path.endsWith(".m3u8");
                break;
            case PLAY_TYPE_VOD_MP4:
                fits = http && path.endsWith(".mp4");
                break;
            default:
                return -3;
        }
        if (!fits) {
            return -2;
        }
        playing = true;
        final int current = ++session;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                report(current, PLAY_EVT_CONNECT_SUCC);
                report(current, PLAY_EVT_PLAY_BEGIN);
            }
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        session++;
        return 0;
    }

    /**
     * Empty, so playing stays true and a pending connect or play-begin report still fires, whereas
     * the SDK pauses playback.
     */
    public void pause() {
    }

    public void resume() {
    }

    /**
     * Each event goes out with an empty Bundle, whereas the SDK fills it with the event's details;
     * onNetStatus is never called here, while the SDK calls it periodically during play.
     */
    private void report(int current, int event) {
        if (playing && current == session && listener != null) {
            listener.onPlayEvent(event, new Bundle());
        }
    }
}

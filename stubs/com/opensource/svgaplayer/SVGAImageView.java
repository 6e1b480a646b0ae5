// Stand-in for com.opensource.svgaplayer.SVGAImageView (SVGAPlayer-Android, not served by any
// registry here): a renderer that shows nothing. startAnimation plays its SVGADrawable for a fixed
// PLAY_MILLIS; at the end the callback gets onStep and then onFinished. Stopping a play that was
// started and not stopped since (stopAnimation, with or without clear) reports onPause, which is
// where some of the app's callbacks continue their queue. Only the members the app uses.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    /** How long one play of any animation lasts in the stand-in. */
    public static final long PLAY_MILLIS = 3000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SVGACallback callback;
    private boolean started = false;
    /**
     * Runs once per play, so onStep arrives a single time, with frame 0 and percentage 1.0, just
     * before onFinished. The library calls onStep on every frame while the animation runs.
     */
    private final Runnable finishPlay = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onStep(0, 1.0);
                callback.onFinished();
            }
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void startAnimation() {
        mainHandler.removeCallbacks(finishPlay);
        started = false;
        if (!(getDrawable() instanceof SVGADrawable)) {
            return;
        }
        started = true;
        mainHandler.postDelayed(finishPlay, PLAY_MILLIS);
    }

    public void stopAnimation() {
        stopAnimation(true);
    }

    public void stopAnimation(boolean clear) {
        mainHandler.removeCallbacks(finishPlay);
        if (started) {
            started = false;
            if (callback != null) {
                callback.onPause();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mainHandler.removeCallbacks(finishPlay);
    }
}

/*
 * Plays a frame-by-frame upgrade animation on an image view, then hides it together with a badge
 * view and a count label. start() shows the first frame and begins a chain in which each posted
 * runnable sets one frame and posts the next after frameDelay milliseconds. On the last frame it
 * starts a one-second timer whose finish calls hide(). hide() clears frameIds and the timer, and
 * clearing frameIds is what stops any runnable still queued from drawing further frames.
 */
package com.calrovel.live.view;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrovel.live.R;

/**
 * Description：背包升级动画
 */

public class BackpackUptoAnimation {
    private ImageView animView;
    private ImageView badgeView;
    private TextView countText;
    /**
     * Milliseconds between frames, used as the postDelayed delay.
     */
    private int frameDelay;
    /**
     * Index of the final frame, set in start(); showFrame stops posting new frames when it reaches
     * this index.
     */
    private int lastFrame;

    public BackpackUptoAnimation(ImageView animView, ImageView badgeView, TextView countText, int frameDelay) {
        this.animView = animView;
        this.frameDelay = frameDelay;
        this.badgeView = badgeView;
        this.countText = countText;
    }

    /**
     * 动画顺序图片的id
     */
    private int[] frameIds = {R.drawable.upgrade1, R.drawable.upgrade2, R.drawable.upgrade3
            , R.drawable.upgrade4, R.drawable.upgrade5, R.drawable.upgrade6
            , R.drawable.upgrade7, R.drawable.upgrade8, R.drawable.upgrade9
            , R.drawable.upgrade10, R.drawable.upgrade11, R.drawable.upgrade12
            , R.drawable.upgrade13, R.drawable.upgrade14, R.drawable.upgrade15
            , R.drawable.upgrade16, R.drawable.upgrade17, R.drawable.upgrade18
            , R.drawable.upgrade19, R.drawable.upgrade20, R.drawable.upgrade21
            , R.drawable.upgrade22, R.drawable.upgrade23, R.drawable.upgrade24
            , R.drawable.upgrade25, R.drawable.upgrade26, R.drawable.upgrade27
            , R.drawable.upgrade28, R.drawable.upgrade29, R.drawable.upgrade30
            , R.drawable.upgrade31, R.drawable.upgrade32, R.drawable.upgrade33
            , R.drawable.upgrade34, R.drawable.upgrade35, R.drawable.upgrade36
            , R.drawable.upgrade37, R.drawable.upgrade38, R.drawable.upgrade39
            , R.drawable.upgrade40, R.drawable.upgrade41, R.drawable.upgrade42
            , R.drawable.upgrade43, R.drawable.upgrade44, R.drawable.upgrade45
            , R.drawable.upgrade46, R.drawable.upgrade47, R.drawable.upgrade48
            , R.drawable.upgrade49, R.drawable.level_now};


    /**
     * Frame 0 is set at once and again after the first delay, so it stays up for two delays; with
     * the 50 listed frames and a frameDelay of 40 ms the sequence ends about 2 s after the call,
     * and the views hide 1 s later.
     */
    public void start() {
        //先显示动画第一个图片
        animView.setBackgroundResource(frameIds[0]);
        //最后一帧的下标
        lastFrame = frameIds.length - 1;
        showFrame(0);

    }

    private void showFrame(final int frame) {
        if (animView != null) {
            animView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // frameIds is null once hide() has run, so a runnable that fires after hiding
                    // does nothing and the chain ends.
                    if (frameIds != null) {
                        animView.setBackgroundResource(frameIds[frame]);
                        if (frame == lastFrame) {
                            if (hideTimer != null) {
                                // Cancelling first makes the countdown restart from a full second.
                                hideTimer.cancel();
                                hideTimer.start();
                            }
                        } else {
                            showFrame(frame + 1);
                        }
                    }
                }
            }, frameDelay);
        }
    }



    /**
     * The interval equals the total, so onTick does no work and only onFinish matters.
     */
    private CountDownTimer hideTimer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            hide();
        }
    };

    public void hide() {
        animView.setVisibility(View.GONE);
        badgeView.setVisibility(View.GONE);
        countText.setVisibility(View.GONE);
        if (frameIds != null) {
            frameIds = null;
        }
        if (hideTimer != null) {
            hideTimer.cancel();// 取消计时器
            hideTimer = null;
        }
    }
}

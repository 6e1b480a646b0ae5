/*
 * Plays a frame-by-frame chest animation on an ImageView's background. Each frame is posted with a
 * delay of frameDelay ms and schedules the next frame. After the last frame, a 20-second
 * CountDownTimer restarts the sequence at frame 0, so the animation loops with a pause. release()
 * nulls the frame array, which makes pending posts return, and cancels the timer.
 */
package com.calrovel.live.view;

import android.os.CountDownTimer;
import android.widget.ImageView;

import com.calrovel.live.R;
import com.calrovel.live.utils.DebugLogs;

// 宝箱动画
public class SceneChestAnimation {

    private ImageView imageView;
    private int frameDelay, lastFrameIndex;
    /**
     * 21 entries: sc_01 to sc_20 and then sc_01 again, so each pass ends on the first image;
     * lastFrameIndex is 20.
     */
    private int frameResIds[];

    /**
     * The 20 s pause between passes; ticks are ignored, and onFinish restarts at frame 0.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(20000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            showFrame(0);
        }
    };

    public SceneChestAnimation(ImageView imageView, int frameDelay) {

        this.imageView = imageView;
        this.frameDelay = frameDelay;

        frameResIds = new int[]{R.drawable.sc_01,R.drawable.sc_02,R.drawable.sc_03,R.drawable.sc_04,R.drawable.sc_05,
                R.drawable.sc_06,R.drawable.sc_07,R.drawable.sc_08,R.drawable.sc_09,R.drawable.sc_10,
                R.drawable.sc_11,R.drawable.sc_12,R.drawable.sc_13,R.drawable.sc_14,R.drawable.sc_15,
                R.drawable.sc_16,R.drawable.sc_17,R.drawable.sc_18,R.drawable.sc_19,R.drawable.sc_20,
                R.drawable.sc_01
                };

        this.lastFrameIndex = frameResIds.length - 1;
    }

    /**
     * 开始播放动画
     */
    public void start(){

        // Frame 0 shows at once, and showFrame(0) shows it again after the first delay. With
        // frameDelay 100, one pass takes about 21 x 100 ms = 2.1 s.
        imageView.setBackgroundResource(this.frameResIds[0]);
        showFrame(0);
    }

    private void showFrame(final int frame){
        try {
            if (this.frameResIds == null || this.frameResIds.length <= 0 || imageView == null){
                return;
            }

            // Frames chain through posted runnables, each scheduling the next, so the UI thread is
            // never blocked.
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable, because release() may run between posting
                    // and running.
                    if (frameResIds == null){
                        return;
                    }
                    imageView.setBackgroundResource(frameResIds[frame]);
                    if (frame == lastFrameIndex){
                        // Cancelling first makes start() count the full 20 s from zero.
                        countDownTimer.cancel();
                        countDownTimer.start();
                    }else {
                        showFrame(frame + 1);
                    }
                }
            }, frameDelay);

        }catch (Exception e){
            DebugLogs.debug("");
        }
    }

    /**
     * 释放资源
     */
    public void release(){
        frameResIds = null;
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }

    }
}

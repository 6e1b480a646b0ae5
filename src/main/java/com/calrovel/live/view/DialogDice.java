/*
 * Plays a dice roll in a centered dialog that outside touches cannot cancel. The constructor shows
 * the dialog and starts a chain of frames, each posted 50 ms after the last on the dice view.
 * After the final frame, a random face from 1 to 6 is reported to the listener and drawn over the
 * last frame; a one-second timer then closes the dialog. The dice view and the frame table must be
 * set before the first frame is posted.
 */
package com.calrovel.live.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.calrovel.live.R;

import java.io.InputStream;
import java.util.Random;

public class DialogDice {

    /**
     * Twenty-two entries: the eleven frames listed twice, so the roll spins through them two
     * times, taking about 22 × 50 = 1100 ms.
     */
    private int[] diceFrames = new int[]{
            R.drawable.anim_dice1, R.drawable.anim_dice2, R.drawable.anim_dice3, R.drawable.anim_dice4, R.drawable.anim_dice5,
            R.drawable.anim_dice6, R.drawable.anim_dice7, R.drawable.anim_dice8, R.drawable.anim_dice9, R.drawable.anim_dice10,
            R.drawable.anim_dice11,R.drawable.anim_dice1,R.drawable.anim_dice2,R.drawable.anim_dice3,R.drawable.anim_dice4,
            R.drawable.anim_dice5,R.drawable.anim_dice6,R.drawable.anim_dice7,R.drawable.anim_dice8,R.drawable.anim_dice9,
            R.drawable.anim_dice10,R.drawable.anim_dice11};

    private int lastFrameIndex;


    private AlertDialog dialog;
    private ImageView diceView;
    private onDiceLinstener listener;


    public DialogDice(Activity activity, onDiceLinstener listener) {
        this.listener = listener;
        dialog = new AlertDialog.Builder(activity, R.style.NormalDialog).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        Window window = dialog.getWindow();
        window.setAttributes(window.getAttributes());
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_dice);
        diceView = (ImageView) window.findViewById(R.id.dice);
        // Index 21; reaching it ends the frame chain.
        lastFrameIndex = diceFrames.length - 1;
        diceView.setBackgroundResource(diceFrames[0]);
        animateFrame(0);
    }


    /**
     * Each run sets one frame and posts the next, so the chain advances through the view's message
     * queue rather than growing the call stack.
     */
    private void animateFrame(final int frameIndex) {
        diceView.postDelayed(new Runnable() {
            @Override
            public void run() {
                diceView.setBackgroundResource(diceFrames[frameIndex]);
                if (frameIndex == lastFrameIndex) {
                    Random random = new Random();
                    // nextInt(6) gives 0 to 5, so the face is 1 to 6; the listener gets it as
                    // text, such as "4", before the face is drawn.
                    int number = random.nextInt(6) + 1;
                    if (listener != null) listener.onResult(String.valueOf(number));
                    diceView.setImageBitmap(loadDiceBitmap(number));
                    // Cancelling and then starting restarts the countdown, so the face stays on
                    // screen for one second before close() runs.
                    diceTimer.cancel();
                    diceTimer.start();
                } else {
                    animateFrame(frameIndex + 1);
                }
            }
        }, 50);
    }

    private Bitmap loadDiceBitmap(int number) {
        // Face 4 loads "/assets/vip/dice4.png" through the class's resource lookup, not through
        // the AssetManager.
        InputStream inputStream = getClass().getResourceAsStream("/assets/vip/dice" + String.valueOf(number) + ".png");
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        return bitmap;
    }

    /**
     * As a field initializer it exists before the constructor starts the frames; its ticks do
     * nothing.
     */
    private CountDownTimer diceTimer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            close();
        }
    };

    public void close() {
        diceView.setVisibility(View.GONE);
        diceFrames = null;
        dialog.dismiss();
        if (diceTimer != null) {
            diceTimer.cancel();
            diceTimer = null;
        }
    }

    public interface onDiceLinstener {
        void onResult(String result);
    }


}

/*
 * A seek bar with a fixed range of 0 to 100 that shows progress but cannot be dragged. Each
 * constructor runs setupBar, which sets 20dp of thumb offset and padding on every side and a
 * custom progress drawable. Once the bar is attached to a window, the thumb is started as a frame
 * animation.
 */
package com.calrovel.live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.calrovel.live.R;

public class SnailBar extends AppCompatSeekBar {
    public SnailBar(Context context) {
        super(context);
        setupBar();
    }

    public SnailBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupBar();
    }

    public SnailBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupBar();
    }

    private void setupBar() {
        setMax(100);
        // The thumb offset and the padding use the same 20dp, so the animated thumb stays inside
        // the padded area at both ends.
        this.setThumbOffset(dpToPx(getContext(), 20));
        int paddingSpace = dpToPx(getContext(), 20);
        this.setPadding(paddingSpace, paddingSpace, paddingSpace, paddingSpace);
        setProgressDrawable(getResources().getDrawable(R.drawable.snailbar_define_style));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The cast needs the thumb drawable to be an AnimationDrawable; any other drawable
            // type throws ClassCastException here.
            AnimationDrawable snail = (AnimationDrawable) this.getThumb();
            snail.start();
        }
    }

    /**
     * Converts dp to pixels and rounds half up, e.g. 20dp at density 2.0 gives 20 * 2.0 + 0.5 =
     * 40.5, which becomes 40.
     */
    public int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false handles no touch events, so the user cannot move the progress; only code
        // can set it.
        return false;
    }
}

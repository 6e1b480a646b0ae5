package com.calrovel.live.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的 ViewPager：每 timeOut 秒翻到下一页，手指按住时暂停。
 */
public class CarouselViewPager extends ViewPager {

    private int timeOut = 3;
    private boolean hasData;
    private boolean running;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (running && hasData && getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
            }
            if (running) {
                handler.postDelayed(this, timeOut * 1000L);
            }
        }
    };

    public CarouselViewPager(Context context) {
        super(context);
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param seconds 翻页间隔（秒）
     */
    public void setTimeOut(int seconds) {
        this.timeOut = seconds;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    public void startAutoScroll() {
        stopAutoScroll();
        running = true;
        handler.postDelayed(nextPage, timeOut * 1000L);
    }

    public void startCarousel() {
        startAutoScroll();
    }

    private void stopAutoScroll() {
        running = false;
        handler.removeCallbacks(nextPage);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (hasData) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                stopAutoScroll();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}

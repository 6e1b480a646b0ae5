/*
 * Scales and fades ViewPager pages by their distance from center, moves the pivot with the
 * position, and raises the centered page on API 21 and up.
 */
package com.calrovel.live.view;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager属性动画变化
 */

public class GalleryTransformer2 implements ViewPager.PageTransformer {

    /**
     * @param view     view
     * @param position position:-1~1，-1= 完全向后滑动时，进入或离开屏幕的效果；
     *                 1= 向前滑动时，进入或离开屏幕的效果；
     *                 0=当前显示的屏幕内容；
     */
    @Override
    public void transformPage(View view, float position) {
        // One value serves as both scale and alpha: position 0 gives 1, and ±1 gives 0.5.
        float alpha = 1 - Math.abs(position) * 0.5f;

        view.setScaleX(alpha);
        view.setScaleY(alpha);
        view.setAlpha(alpha);

        // For position 0.5 the pivot is (1 - 0.5 - 0.75) * width * 0.5 = -0.125 width; for -0.5 it
        // is 1.125 width.
        float targetTranslationX = (1 - position - (position > 0 ? 1 : -1) * 0.75f) *
                view.getWidth() * 0.5f;
        view.setPivotX(targetTranslationX);

        if (Build.VERSION.SDK_INT >= 21) {
            // Only pages with |position| below 0.5 get elevation 1.
            view.setElevation(position > -0.5 && position < 0.5 ? 1f : 0f);
        }
    }
}

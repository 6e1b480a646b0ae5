package com.calrovel.live.view.danmu;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 弹幕动画：从 fromX 水平匀速移动到 toX（右→左），时长随距离增长。
 */
public class AnimationHelper {

    /**
     * 每像素的移动时长（毫秒），约 1080 像素宽的屏幕上走完一屏约 6 秒
     */
    private static final float MILLIS_PER_PX = 5.5f;

    public static Animation createTranslateAnimation(Context context, int fromX, int toX) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0, 0);
        long duration = (long) (Math.abs(fromX - toX) * MILLIS_PER_PX);
        animation.setDuration(duration > 0 ? duration : 1);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        return animation;
    }
}

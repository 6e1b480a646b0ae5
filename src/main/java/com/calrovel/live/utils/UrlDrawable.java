/*
 * Placeholder that draws nothing until setDrawable supplies the loaded image; the inner drawable
 * then draws at its own bounds, which are set separately.
 */
package com.calrovel.live.utils;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图文混排中的占位图：图片加载完成后通过 setDrawable() 放入真正的图片，绘制时委托给它。
 */
public class UrlDrawable extends BitmapDrawable {

    private Drawable drawable;

    /**
     * The no-argument BitmapDrawable constructor is deprecated, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    public UrlDrawable() {
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
}

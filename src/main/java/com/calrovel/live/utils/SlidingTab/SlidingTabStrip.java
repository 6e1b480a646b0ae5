/*
 * Draws a sliding selection indicator under a row of child tab views, plus a full-width bottom
 * border. The owner reports the selected position and scroll offset through setScrollPosition.
 * onDraw then interpolates the indicator's edges and color between the selected tab and the next
 * one. Colors come from the custom colorizer when one is set, otherwise from a default that cycles
 * through an array. Setting default colors discards the custom colorizer, and each setter
 * invalidates the view so the change is redrawn.
 */
package com.calrovel.live.utils.SlidingTab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class SlidingTabStrip
extends LinearLayout {
    /**
     * 底部线条高度
     */
    private final int bottomBorderThickness;
    /**
     * tab选中指示条高度
     */
    private final int selectedIndicatorThickness;
    /**
     * 底部线条画笔
     */
    private final Paint bottomBorderPaint;
    /**
     * 底部线条颜色
     */
    private final int dividerColor;
    /**
     * tab选中指示条颜色，自动根据配置变色
     */
    private final Paint selectedIndicatorPaint;
    /**
     * Default颜色配置
     */
    private final SimpleTabColorizer defaultTabColorizer;
    /**
     * 自定义颜色配置
     */

    private SlidingTabLayout.TabColorizer customTabColorizer;
    /**
     * 当前选中的tab位置
     */
    private int selectedPosition;
    /**
     * 向下一个tab滑动的偏移比例
     */
    private float selectionOffset;

    SlidingTabStrip(Context context) {
        this(context, null);
    }
    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips onDraw by default; clearing this flag lets the indicator and border
        // be painted.
        setWillNotDraw(false);
        final float density = getResources().getDisplayMetrics().density;
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;
        // The divider color is the theme's foreground color with its alpha replaced by 38 out of
        // 255.
        dividerColor = withAlpha(themeForegroundColor, (byte)38);
        defaultTabColorizer = new SimpleTabColorizer();
        defaultTabColorizer.setColors(new int[] { -13388315 });
        // 0 dp times density is 0, so the border rectangle has zero height and paints nothing
        // visible.
        bottomBorderThickness = (int)(0.0f * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(dividerColor);
        // 3 dp converted to pixels and truncated, e.g. density 2.0 gives 6 px.
        selectedIndicatorThickness = (int)(3.0f * density);
        selectedIndicatorPaint = new Paint();
    }
    /**
     * @return 带指定透明度的颜色
     */
    private static int withAlpha(int color, byte alpha) {
        return Color.argb((int)alpha, Color.red((int)color), Color.green((int)color), Color.blue((int)color));
    }
    /**
     * @return 按比例混合两种颜色后的颜色
     */
    private static int blendColors(int color1, int color2, float ratio) {
        // ratio is the weight of color1, e.g. ratio 0.25 mixing red 200 with red 0 gives 50. Alpha
        // is not kept, so the result is opaque.
        float invRatio = 1.0f - ratio;
        return Color.rgb((int)(Color.red((int)color1) * ratio + Color.red((int)color2) * invRatio), (int)(Color.green((int)color1) * ratio + Color.green((int)color2) * invRatio), (int)(Color.blue((int)color1) * ratio + Color.blue((int)color2) * invRatio));
    }
    /**
     * 自定义颜色配置
     */
    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        this.customTabColorizer = customTabColorizer;
        this.invalidate();
    }
    /**
     * 设置默认颜色配置,并清除自定义配置
     */
    void setSelectedIndicatorColors(int ... colors) {
        this.customTabColorizer = null;
        this.defaultTabColorizer.setColors(colors);
        this.invalidate();
    }

    /**
     * positionOffset is the fraction of the way from position toward position + 1, and onDraw
     * reads both values.
     */
    void setScrollPosition(int position, float positionOffset) {
        this.selectedPosition = position;
        this.selectionOffset = positionOffset;
        this.invalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        int numberOfTabs;
        int height = this.getHeight();
        int childCount = this.getChildCount();
        SlidingTabLayout.TabColorizer tabColorizer = this.customTabColorizer != null ? this.customTabColorizer : this.defaultTabColorizer;
        View selectedTitle;
        int left;
        int right;
        int color;
        // With no children only the border is drawn. Otherwise selectedPosition must be a valid
        // child index for getChildAt to return a view.
        if (childCount > 0) {
            selectedTitle = this.getChildAt(this.selectedPosition);
            left = selectedTitle.getLeft();
            right = selectedTitle.getRight();
            color = tabColorizer.getIndicatorColor(this.selectedPosition);
            // Interpolation happens only while moving away from the selected tab, and never from
            // the last tab, which has no next child.
            if ((double)this.selectionOffset > 0.0 && this.selectedPosition < this.getChildCount() - 1) {
                int nextColor = tabColorizer.getIndicatorColor(this.selectedPosition + 1);
                if (color != nextColor) {
                    // nextColor is passed first, so it gets weight selectionOffset and the color
                    // shifts toward it as the offset grows.
                    color = SlidingTabStrip.blendColors(nextColor, color, this.selectionOffset);
                }
                View nextTitle = this.getChildAt(this.selectedPosition + 1);
                // Linear interpolation of the edges: current left 0, next left 200 and offset 0.25
                // give 0.25*200 + 0.75*0 = 50.
                left = (int)(this.selectionOffset * (float)nextTitle.getLeft() + (1.0f - this.selectionOffset) * (float)left);
                right = (int)(this.selectionOffset * (float)nextTitle.getRight() + (1.0f - this.selectionOffset) * (float)right);
            }
            this.selectedIndicatorPaint.setColor(color);
            canvas.drawRect((float)left, (float)(height - this.selectedIndicatorThickness), (float)right, (float)height, this.selectedIndicatorPaint);
        }
        // The border spans from x 0 to the view's full width and is drawn after the indicator, so
        // any height it had would cover the indicator's bottom rows.
        numberOfTabs = this.getWidth();
        canvas.drawRect(0.0f, (float)(height - this.bottomBorderThickness), (float)numberOfTabs, (float)height, this.bottomBorderPaint);
    }
    /**
     * 默认颜色配置，按位置循环取色
     */
    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] colors;

        @Override
        public final int getIndicatorColor(int position) {
            // Positions wrap by modulo, e.g. with three colors position 4 uses colors[1]. An empty
            // array makes the modulo throw ArithmeticException.
            return this.colors[position % this.colors.length];
        }

        void setColors(int ... colors) {
            this.colors = colors;
        }

    }
}

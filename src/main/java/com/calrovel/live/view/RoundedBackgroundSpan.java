/*
 * ReplacementSpan that paints a fixed label string on a rounded, coloured rectangle in place of
 * the characters it covers. getSize() reports the width of the covered characters, so the label
 * takes exactly the space those characters would. draw() fills a rectangle of that width from a
 * computed top down to the line bottom, then centres the label in it at 12 dp.
 */
package com.calrovel.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

import com.calrovel.live.utils.ScreenUtils;

/**
 * 绘制圆角背景标签的 ReplacementSpan
 */
public class RoundedBackgroundSpan extends ReplacementSpan {

    /**
     * Corner radius in pixels, shared by every instance.
     */
    private static int cornerRadius = 30;
    private int backgroundColor = 0;
    private int textColor = 0;
    private Context context;
    /**
     * 12 dp converted to pixels; used only in placing the rectangle's top.
     */
    private float padding;
    private String text;

    public RoundedBackgroundSpan( String text,  Context context, int backgroundColor, int textColor) {

        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.context = context;
        this.text = text;
        setContext(context);
    }

    @Override
    public int getSize( Paint paint,  CharSequence text, int start, int end,
                        Paint.FontMetricsInt fm) {
        // fm is left unchanged, so the span does not alter the line height.
        return Math.round(measureTextWidth(paint, text, start, end));
    }

    private void setContext(Context context) {
        this.context = context;
        padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, this.context.getResources().getDisplayMetrics());
    }

    @Override
    public void draw( Canvas canvas,  CharSequence text, int start, int end,
                     float x, int top, int y, int bottom,  Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        paint.setAntiAlias(true);

        // The top is y + (descent - ascent - padding) / 2 + ascent - 2. With ascent -30, descent 8
        // and padding 36 px, that is y + 1 - 30 - 2 = y - 31.
        float yPosition = (float) (y + (fontMetrics.descent - fontMetrics.ascent - padding) / 2 + fontMetrics.ascent - 2);
        RectF rect = new RectF(x, yPosition, x + measureTextWidth(paint, text, start, end), bottom);

        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        paint.setColor(textColor);
        // The text size is changed on the paint passed in, after the width was measured with its
        // previous size.
        paint.setTextSize(ScreenUtils.dp2px(context, 12.0f));
        float baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2 - 1;
        paint.setTextAlign(Paint.Align.CENTER);
        // Draws the stored label, not the covered characters, centred horizontally through
        // Align.CENTER.
        canvas.drawText(this.text, rect.centerX(), baseline, paint);
    }

    private float measureTextWidth( Paint paint,  CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }

}

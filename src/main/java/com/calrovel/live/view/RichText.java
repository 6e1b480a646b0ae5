/*
 * TextView that renders HTML with images. Each setter parses the HTML with a new image getter:
 * GlideImageGeter, or GlideImageGeter2 with its compact flag. It then swaps every ImageSpan for a
 * CenterAlignImageSpan over the same range and removes any ClickableSpan that overlaps an image.
 * The tag variant also draws a rounded label over the first characters and applies face images
 * before the swap. As a Drawable.Callback, the view redraws when GIF frames arrive, and on detach
 * it asks both getters to free their images.
 */
package com.calrovel.live.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calrovel.live.R;
import com.calrovel.live.utils.CenterAlignImageSpan;
import com.calrovel.live.utils.FaceUtils;
import com.calrovel.live.utils.GlideImageGeter;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于设置支持图文混排的 TextView
 */
@SuppressLint("AppCompatCustomView")
public class RichText extends TextView implements Drawable.Callback, View.OnAttachStateChangeListener {

    public interface OnRichTextImageClickListener {
    }

    /**
     * Replaced on each call to its setter; only the latest getter is freed on detach.
     */
    private GlideImageGeter glideImageGetter;
    private GlideImageGeter2 glideImageGetter2;
    private OnRichTextImageClickListener imageClickListener;

    public RichText(Context context) {
        this(context, null);
    }

    public RichText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Same as setRichTextWithTag with an empty tag, so no label is drawn.
     */
    public void setRichText( String html) {
        setRichTextWithTag(html, "");
    }

    public void setRichTextWithTag( String html,  String tag) {
        // A new getter is made on each call, so images from earlier text are no longer held here.
        glideImageGetter = new GlideImageGeter(getContext(), this);
        Spanned spanned = Html.fromHtml(html, glideImageGetter, null);

        SpannableStringBuilder style;
        if (spanned instanceof SpannableStringBuilder) {
            style = (SpannableStringBuilder) spanned;
        } else {
            style = new SpannableStringBuilder(spanned);
        }

        // The label covers characters 0 to tag.length(). For tag "VIP", the first three characters
        // of the parsed text are drawn as the label, so the HTML is expected to begin with the tag
        // text.
        if (!tag.isEmpty()){
            style.setSpan(new RoundedBackgroundSpan(tag, getContext(), ContextCompat.getColor(getContext(), R.color.color_ff639a), ContextCompat.getColor(getContext(), R.color.white)), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Faces are applied before the ImageSpans are collected, so face images are also swapped
        // for centred spans.
        FaceUtils.applyFaces(getContext(), style);
        ImageSpan[] spans = style.getSpans(0, style.length(), ImageSpan.class);
        for (ImageSpan span : spans) {
            Drawable d = span.getDrawable();

            // 将 ImageSpan 替换为居中对齐的 CenterAlignImageSpan
            CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
            // The range is read while the old span is still attached; it is removed only after the
            // new span covers the same range.
            int start = style.getSpanStart(span);
            int end = style.getSpanEnd(span);
            // ClickableSpans overlapping the image are dropped, so tapping an image no longer
            // triggers a link.
            ClickableSpan[] clickableSpans = style.getSpans(start, end, ClickableSpan.class);
            if (clickableSpans == null || clickableSpans.length == 0) {
                //没有 ClickableSpan
                style.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                //有 ClickableSpan
                for (ClickableSpan clickableSpan : clickableSpans) {
                    style.removeSpan(clickableSpan);
                }

                style.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            style.removeSpan(span);
        }
        super.setText(spanned);
    }

    /**
     * Non-compact shorthand: images get GlideImageGeter2's small fixed size.
     */
    public void setRichText2( String html) {
        setRichTextWithImages(html, false);
    }

    /**
     * 图文混排，compact 为 false 时图片按固定小尺寸显示
     * @param html
     * @param compact
     */
    public void setRichTextWithImages( String html, boolean compact) {
        glideImageGetter2 = new GlideImageGeter2(getContext(), this, compact);
        Spanned spanned = Html.fromHtml(html, glideImageGetter2, null);

        SpannableStringBuilder style;
        if (spanned instanceof SpannableStringBuilder) {
            style = (SpannableStringBuilder) spanned;
        } else {
            style = new SpannableStringBuilder(spanned);
        }

        ImageSpan[] spans = style.getSpans(0, style.length(), ImageSpan.class);
        List<String> imgList = new ArrayList<>();
        for (ImageSpan span : spans) {
            String imgURl = span.getSource();
            Drawable d = span.getDrawable();

            // 将 ImageSpan 替换为居中对齐的 CenterAlignImageSpan
            CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
            int start = style.getSpanStart(span);
            int end = style.getSpanEnd(span);
            imgList.add(imgURl);

            ClickableSpan[] clickableSpans = style.getSpans(start, end, ClickableSpan.class);
            if (clickableSpans == null || clickableSpans.length == 0) {
                //没有 ClickableSpan
                style.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                //有 ClickableSpan
                for (ClickableSpan clickableSpan : clickableSpans) {
                    style.removeSpan(clickableSpan);
                }

                style.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            style.removeSpan(span);
        }
        super.setText(spanned);
    }

    public void setOnRichTextImageClickListener(OnRichTextImageClickListener l) {
        this.imageClickListener = l;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    /**
     * Both getters are freed; the one not used for the current text may be null, hence the checks.
     */
    @Override
    public void onViewDetachedFromWindow(View v) {
        if (glideImageGetter != null) {
            glideImageGetter.recycle();
        }
        if (glideImageGetter2 != null) {
            glideImageGetter2.release();
        }
    }

    /**
     * Called by each GIF frame via the callback set in GlideImageGeter2. The text is redrawn, so
     * the frame shows, and the outline is refreshed.
     */
    @Override
    public void invalidateDrawable(Drawable who) {
        invalidate();
        // invalidateOutline exists only from Lollipop on, so older devices just redraw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            invalidateOutline();
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {

    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {

    }

}

/*
 * Supplies images when Html renders into a TextView. getDrawable returns an empty UrlDrawable
 * placeholder at once and starts a Glide load into a bitmap or GIF target, chosen by the URL's
 * extension. When a load finishes, the target sizes the image, puts it into the placeholder and
 * re-sets the TextView's text so the layout picks up the new bounds. GIFs animate through the
 * TextView as their callback and are kept in a set until recycle releases them.
 */
package com.calrovel.live.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.calrovel.live.R;

import java.util.HashSet;

/**
 * 聊天界面，Html解析图片部分
 */

public class GlideImageGeter implements Html.ImageGetter {

    private final Context context;
    private final TextView textView;
    /**
     * Holds every target this getter hands to Glide until recycle clears the set.
     */
    private HashSet<Target> pendingTargets;
    private HashSet<GifDrawable> gifDrawables;

    public void recycle() {
        // Each GIF's callback is detached before recycling, so a released GIF can no longer
        // invalidate the TextView.
        pendingTargets.clear();
        for (GifDrawable d : gifDrawables) {
            d.setCallback(null);
            d.recycle();
        }
        gifDrawables.clear();
    }

    public GlideImageGeter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
        pendingTargets = new HashSet<>();
        gifDrawables = new HashSet<>();
        // Stores the getter on the TextView under a keyed tag, so code that holds only the view
        // can reach it, for example to call recycle.
        this.textView.setTag(R.id.tv_content_msg_img, this);
    }


    @Override
    public Drawable getDrawable(String source) {
        UrlDrawable urlDrawable = new UrlDrawable();

        GenericRequestBuilder requestBuilder = null;
        Target target = null;
        if (isGif(source)) {
            requestBuilder = Glide.with(context).load(source).asGif();
            target = new GifTarget(urlDrawable);
        } else {
            requestBuilder = Glide.with(context).load(source).asBitmap();
            target = new BitmapTarget(urlDrawable, source);
        }
        pendingTargets.add(target);
        requestBuilder.into(target);

        return urlDrawable;
    }

    /**
     * Compares the text after the last dot, ignoring case. a/b.GIF is a GIF, while a/b.gif?x=1
     * yields gif?x=1 and loads as a bitmap. A source with no dot, or with only a leading dot, is
     * not a GIF.
     */
    private static boolean isGif(String source) {
        int index = source.lastIndexOf('.');
        if (index > 0) {
            String extension = source.substring(index + 1);
            return "gif".toUpperCase().equals(extension.toUpperCase());
        } else {
            return false;
        }
    }

    private class BitmapTarget extends SimpleTarget<Bitmap> {
        private final UrlDrawable urlDrawable;
        private String url;

        private BitmapTarget(UrlDrawable urlDrawable, String url) {
            this.urlDrawable = urlDrawable;
            this.url = url;
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
            Drawable drawable = new BitmapDrawable(resource);
            // The starting size is the bitmap's intrinsic size passed through dp2px.
            int width = ScreenUtils.dp2px(context, drawable.getIntrinsicWidth());
            int height = ScreenUtils.dp2px(context, drawable.getIntrinsicHeight());

            // 过高的图片改用固定尺寸
            if (height > 100) {
                // Any image taller than 100 becomes 50 high, and 50 wide if it was square or 60
                // wide otherwise.
                if (height == width) {
                    width = 50;
                } else {
                    width = 60;
                }
                height = 50;
            }
            // The URL branches override that size for badge images. Each is 15 dp high, with
            // widths of 2.7, 2, 1.375 and 2.5 times that height. Order matters: the exclusions in
            // this first test let newmeng.png, 666.png and 555.png reach their own branches.
            // level/7777.png matches no branch and keeps the default size.
            if ((url.contains("android_asset/level")
                    && !url.contains("level/7777.png")
                    && !url.contains("level/666.png")
                    && !url.contains("level/555.png")
                    && !url.contains("level/newmeng.png"))
                    || (url.contains("/static/viphonor/v6"))
                    || (url.contains("/static/viphonor/v7"))
                    || (url.contains("/static/viphonor/v8"))) {
                float level_w = 15;
                float level_h = 15;
                // The int cast truncates after scaling; for example, if dp2px returns 40, the
                // width becomes 108.
                width = (int) (ScreenUtils.dp2px(context, level_w) * 2.7);
                height = ScreenUtils.dp2px(context, level_h);
                drawable.setBounds(0, 0, width, height);
                urlDrawable.setBounds(0, 0, width, height);
                urlDrawable.setDrawable(drawable);

            } else if ((url.contains("level/newmeng.png"))
                    || (url.contains("/static/viphonor/v3"))
                    || (url.contains("/static/viphonor/v4"))
                    || (url.contains("/static/viphonor/v5"))) {
                float level_w = 15;
                float level_h = 15;
                width = (int) (ScreenUtils.dp2px(context, level_w) * 2);
                height = ScreenUtils.dp2px(context, level_h);
                drawable.setBounds(0, 0, width, height);
                urlDrawable.setBounds(0, 0, width, height);
                urlDrawable.setDrawable(drawable);
            } else if ((url.contains("level/666.png"))
                    || (url.contains("level/555.png"))
                    || (url.contains("viphonor/v1"))
                    || (url.contains("viphonor/v2"))) {
                float level_w = 15;
                float level_h = 15;
                width = (int) (ScreenUtils.dp2px(context, level_w) * 1.375);
                height = ScreenUtils.dp2px(context, level_h);
                drawable.setBounds(0, 0, width, height);
                urlDrawable.setBounds(0, 0, width, height);
                urlDrawable.setDrawable(drawable);
            } else if ((url.contains("20171251/1513"))
                    || (url.contains("20170834"))
                    || (url.contains("com/2018"))) {
                float level_w = 15;
                float level_h = 15;
                width = (int) (ScreenUtils.dp2px(context, level_w) * 2.5);
                height = ScreenUtils.dp2px(context, level_h);
                drawable.setBounds(0, 0, width, height);
                urlDrawable.setBounds(0, 0, width, height);
                urlDrawable.setDrawable(drawable);
            } else {
                drawable.setBounds(0, 0, width, height);
                urlDrawable.setBounds(0, 0, width, height);
                urlDrawable.setDrawable(drawable);
            }

            // Re-setting the same text makes the TextView lay out again and measure the now-sized
            // placeholder. invalidate alone only redraws and would not resize the line.
            GlideImageGeter.this.textView.setText(GlideImageGeter.this.textView.getText());
            GlideImageGeter.this.textView.invalidate();

        }

    }

    private class GifTarget extends SimpleTarget<GifDrawable> {
        private final UrlDrawable urlDrawable;

        private GifTarget(UrlDrawable urlDrawable) {
            this.urlDrawable = urlDrawable;
        }

        @Override
        public void onResourceReady(GifDrawable resource, GlideAnimation<? super GifDrawable> glideAnimation) {
            Point point = ScreenUtils.getScreenSize(context);

            // A GIF is scaled to the screen width minus 50, keeping its aspect ratio. Example: on
            // a 1080-wide screen, a 200x100 GIF gets width 1030, height 515 and bounds (20, 20,
            // 1050, 515).
            int width = point.x - 50;
            int height = width * resource.getIntrinsicHeight() / resource.getIntrinsicWidth();

            Rect rect = new Rect(20, 20, point.x - 30, height);

            resource.setBounds(rect);
            urlDrawable.setBounds(rect);
            urlDrawable.setDrawable(resource);
            // Tracked so recycle can detach and release it.
            gifDrawables.add(resource);

            // With the TextView as callback, each new frame invalidates the view, which draws the
            // animation.
            resource.setCallback(GlideImageGeter.this.textView);
            resource.start();
            // 无限循环播放
            resource.setLoopCount(-1);

            GlideImageGeter.this.textView.setText(GlideImageGeter.this.textView.getText());
            GlideImageGeter.this.textView.invalidate();
        }

    }
}

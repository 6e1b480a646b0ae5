/*
 * Supplies images for Html.fromHtml: each img source gets an empty UrlDrawable placeholder at
 * once, and Glide fills it later. Glide decodes the source as an animated GIF when the URL ends in
 * .gif and as a bitmap otherwise. When a load finishes, the target sizes the drawable, hands it to
 * the placeholder and re-sets the TextView's own text so the layout measures the new bounds. The
 * getter is stored as a tag on its TextView, and it keeps the targets and GIFs it started so that
 * release() can detach and recycle the GIFs.
 */
package com.calrovel.live.view;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.calrovel.live.utils.ScreenUtils;
import com.calrovel.live.utils.UrlDrawable;

import java.util.HashSet;
import java.util.Iterator;

public class GlideImageGeter2 implements Html.ImageGetter {
    private final Context context;
    private final TextView textView;
    /**
     * GIFs that are animating inside the TextView; release() detaches each one from its callback
     * and recycles it.
     */
    private HashSet<GifDrawable> gifDrawables;
    /**
     * Targets are added here for every request and stay until release() empties the set.
     */
    private HashSet<Target> targets;
    /**
     * When false, bitmaps are forced to a small fixed size in BitmapTarget; GIF sizing does not
     * read this flag.
     */
    private boolean compact = false;

    public GlideImageGeter2(Context context, TextView text, boolean compact) {
        this.context = context;
        this.textView = text;
        this.compact = compact;

        this.targets = new HashSet();
        this.gifDrawables = new HashSet();
        // Storing the getter as a view tag ties it to the TextView whose images it loads.
        this.textView.setTag(R.id.tv_content_msg_img, this);
    }

    public void release() {
        this.targets.clear();

        Iterator iterator = this.gifDrawables.iterator();

        while(iterator.hasNext()) {
            GifDrawable gifDrawable = (GifDrawable)iterator.next();
            gifDrawable.setCallback(null);
            gifDrawable.recycle();
        }

        this.gifDrawables.clear();
    }

    @Override
    public Drawable getDrawable(String source) {
        // Html.fromHtml needs a drawable back synchronously, so an empty placeholder is returned
        // now and filled in when Glide delivers the image.
        UrlDrawable urlDrawable = new UrlDrawable();
        GenericRequestBuilder builder;
        SimpleTarget target;
        if (isGifUrl(source)) {
            builder = Glide.with(this.context).load(source).asGif();
            target = new GifTarget(urlDrawable);
        } else {
            builder = Glide.with(this.context).load(source).asBitmap();
            target = new BitmapTarget(urlDrawable);
        }

        this.targets.add(target);

        builder.into(target);

        return urlDrawable;
    }

    private static boolean isGifUrl(String url) {
        // Compares the text after the last dot with "gif", ignoring case: "a/b.GIF" gives true,
        // "a/b.gifx" gives false, and a string with no dot, or whose only dot is at index 0, gives
        // false.
        int lastDotIndex = url.lastIndexOf('.');
        if (lastDotIndex > 0) {
            String mime = "gif".toUpperCase();
            String fileExtension = url.substring(lastDotIndex + 1).toUpperCase();
            return mime.equals(fileExtension);
        }
        return false;
    }

    private class BitmapTarget extends SimpleTarget<Bitmap> {
        private final UrlDrawable urlDrawable;

        private BitmapTarget(UrlDrawable urlDrawable) {
            this.urlDrawable = urlDrawable;
        }

        @Override
        public void onResourceReady(Bitmap bt, GlideAnimation<? super Bitmap> arg1) {
            // Sizes are the bitmap's pixel size run through dp2px, so they grow with screen
            // density.
            Drawable drawable = new BitmapDrawable(bt);
            int dwidth = ScreenUtils.dp2px(GlideImageGeter2.this.context, drawable.getIntrinsicWidth());
            int dheight = ScreenUtils.dp2px(GlideImageGeter2.this.context, drawable.getIntrinsicHeight());

            // Non-compact mode: the width is 14 dp when the scaled width is over 70 px and 10 dp
            // otherwise, and the height is always 16 dp. For example, a 48 px wide bitmap on a 2x
            // screen scales to 96 px and so becomes 14 dp wide.
            if (!compact){
                dwidth = dwidth > 70 ? ScreenUtils.dp2px(GlideImageGeter2.this.context, 14.0F): ScreenUtils.dp2px(GlideImageGeter2.this.context, 10.0F);
                dheight = ScreenUtils.dp2px(GlideImageGeter2.this.context, 16.0F);
            }

            drawable.setBounds(0, 0, dwidth, dheight);


            // The placeholder gets the same bounds, so the ImageSpan reserves exactly this space.
            this.urlDrawable.setBounds(0, 0, dwidth, dheight);
            this.urlDrawable.setDrawable(drawable);

            // Setting the same text again forces a new layout, so the spans are remeasured with
            // the new bounds.
            textView.setText(GlideImageGeter2.this.textView.getText());
            textView.invalidate();
        }
    }

    private class GifTarget extends SimpleTarget<GifDrawable> {
        private final UrlDrawable urlDrawable;

        private GifTarget(UrlDrawable urlDrawable) {
            this.urlDrawable = urlDrawable;
        }

        @Override
        public void onResourceReady(GifDrawable gifDrawable, GlideAnimation<? super GifDrawable> glideAnimation) {
            // The GIF width is the screen width minus 50 px, and the height keeps the aspect
            // ratio: a 200x100 GIF on a 1080 px screen gets width 1030 and height 515.
            int width = ScreenUtils.getScreenSize(GlideImageGeter2.this.context).x - 50;
            int height = gifDrawable.getIntrinsicHeight() * width / gifDrawable.getIntrinsicWidth();
            // The rect starts 20 px right and 20 px down, and its bottom edge is the computed
            // height.
            Rect rect = new Rect(20, 20, width + 20, height);
            gifDrawable.setBounds(rect);

            this.urlDrawable.setBounds(rect);
            this.urlDrawable.setDrawable(gifDrawable);

            GlideImageGeter2.this.gifDrawables.add(gifDrawable);
            // The TextView receives each frame invalidation, and RichText redraws in
            // invalidateDrawable.
            gifDrawable.setCallback(GlideImageGeter2.this.textView);
            gifDrawable.start();
            // -1 is Glide's loop-forever value, so the GIF repeats without end.
            gifDrawable.setLoopCount(-1);


            textView.setText(GlideImageGeter2.this.textView.getText());
            textView.invalidate();
        }
    }
}

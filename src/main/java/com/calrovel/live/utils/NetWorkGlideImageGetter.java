/*
 * Supplies drawables for image tags when Html builds text for a TextView, loading each source URL
 * with Glide. getDrawable returns an empty UrlDrawable at once. A GIF or bitmap target, picked by
 * the URL's extension, fills it when the load finishes, gives it bounds and re-sets the TextView's
 * text so the layout uses the new size. GIFs are also started, set to loop forever and kept in
 * gifDrawables.
 */
package com.calrovel.live.utils;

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

import java.util.HashSet;

/**
 * Html-TextView 加载网络图片，支持 jpg、png、gif
 */
public class NetWorkGlideImageGetter implements Html.ImageGetter {

    private final Context context;
    private final TextView textView;
    /**
     * Holds every target started by getDrawable; nothing in this class removes entries.
     */
    private HashSet<Target> pendingTargets;
    private HashSet<GifDrawable> gifDrawables;

    public NetWorkGlideImageGetter(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
        pendingTargets = new HashSet<>();
        gifDrawables = new HashSet<>();
    }

    @Override
    public Drawable getDrawable(String source) {

        // Html needs a drawable right away, so this wrapper is returned empty and filled in later
        // by the target.
        final UrlDrawable urlDrawable = new UrlDrawable();

        GenericRequestBuilder builder;
        SimpleTarget target;

        // The choice rests only on the text after the last dot (see isGifUrl).
        if (isGifUrl(source)) {
            builder = Glide.with(context).load(source).asGif();
            target = new GifTarget(urlDrawable);
        } else {
            builder = Glide.with(context).load(source).asBitmap();
            target = new BitmapTarget(urlDrawable, source);
        }

        pendingTargets.add(target);
        builder.into(target);

        return urlDrawable;
    }

    /**
     * 判断地址的扩展名是否为 gif
     */
    private static boolean isGifUrl(String url) {
        // Compares the text after the last dot with "GIF", ignoring case: "a/b.Gif" is true, while
        // "a/b.gif?x=1" is false because its extension is "GIF?X=1". A dot at index 0, or no dot
        // at all, gives false.
        int dot = url.lastIndexOf('.');
        if (dot > 0) {
            String gifExtName = "gif".toUpperCase();
            String urlExtName = url.substring(dot + 1).toUpperCase();
            if(gifExtName.equals(urlExtName)){
                return true;
            }
        }
        return false;
    }

    private class BitmapTarget extends SimpleTarget<Bitmap> {

        private final UrlDrawable urlDrawable;

        private String url;

        private BitmapTarget(UrlDrawable urlDrawable,String url) {
            this.urlDrawable = urlDrawable;
            this.url = url;
        }

        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {

            // The bitmap's own size is ignored: it is drawn 24 dp wide if the URL contains
            // "beishu.png", otherwise 18 dp, and always 33 dp high.
            Drawable d = new BitmapDrawable(bitmap);
            int g = 0;
            int w;

            if(url.contains("beishu.png")){

                w = ScreenUtils.dp2px(context,24);
            }else{

                w = ScreenUtils.dp2px(context,18);
            }

            int h = ScreenUtils.dp2px(context,33);
            d.setBounds(g, 0, w, h);

            // The wrapper takes the same bounds as the drawable it now holds.
            urlDrawable.setBounds(g, 0, w, h);
            urlDrawable.setDrawable(d);

            // 更新 TextView
            textView.setText(textView.getText());
            // The setText call above, given the same text, lays the spans out again with the new
            // bounds; invalidate then redraws.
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
            // 获取屏幕宽度
            int width = ScreenUtils.getScreenSize(context).x;
            // 按比例缩放:等比缩放
            int height = (width - 50) * gifDrawable.getIntrinsicHeight() / gifDrawable.getIntrinsicWidth();
            // Scales to the screen width keeping the aspect ratio. With a 1080 px screen and a
            // 200x100 GIF, height = 1030*100/200 = 515 and bounds are (20, 20, 1050, 515).
            Rect bounds = new Rect(20, 20, width - 30, height);
            gifDrawable.setBounds(bounds);
            urlDrawable.setBounds(bounds);
            urlDrawable.setDrawable(gifDrawable);
            // 保存起来，后面需要释放
            gifDrawables.add(gifDrawable);
            // 设置回调为 TextView
            gifDrawable.setCallback(textView);
            // Started only after the TextView is set as callback, so each new frame asks the
            // TextView to redraw.
            gifDrawable.start();
            // 无限循环
            gifDrawable.setLoopCount(GifDrawable.LOOP_FOREVER);
            // 更新 TextView
            textView.setText(textView.getText());
            textView.invalidate();
        }
    }

}

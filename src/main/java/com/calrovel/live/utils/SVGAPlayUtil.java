/*
 * Plays SVGA animations from a URL into an SVGAImageView through a shared singleton. play parses
 * the URL asynchronously with a parser made on first use. When parsing completes, it shows the
 * view, starts it and attaches an internal SVGACallback that forwards steps to the one registered
 * SSVAGCallback. imageView and callback are single fields, so a later play or setCallback replaces
 * the earlier view or listener. stop halts the view and drops the parser so the next play builds a
 * new one.
 */
package com.calrovel.live.utils;

import android.content.Context;
import android.view.View;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

public class SVGAPlayUtil {
    private SVGAParser parser;
    private SVGAImageView imageView;
    private static SVGAPlayUtil instance;

    private SSVAGCallback callback;

    public static SVGAPlayUtil getInstance() {
        if (instance == null) {
            synchronized (SVGAPlayUtil.class) {
                if(instance == null){
                    instance = new SVGAPlayUtil();
                }
            }
        }
        return instance;
    }

    private SVGAPlayUtil() {

    }

    public void setCallback(SSVAGCallback callback) {
        this.callback = callback;
    }

    public void play(Context context, SVGAImageView imageView, String url) {
        // The parser keeps the first context it was built with; later contexts are ignored until
        // stop clears it.
        if (parser == null) parser = new SVGAParser(context);
        this.imageView = imageView;
        this.imageView.clearAnimation();
        // The completion reads the imageView field, so if play is called again before parsing
        // ends, the result goes to the newer view.
        parser.parse(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                SVGAPlayUtil.this.imageView.setVisibility(View.VISIBLE);
                SVGAPlayUtil.this.imageView.setImageDrawable(drawable);

                SVGAPlayUtil.this.imageView.startAnimation();
                SVGAPlayUtil.this.imageView.setCallback(svgaCallback);
                if (SVGAPlayUtil.this.callback != null) SVGAPlayUtil.this.callback.onStart();
            }

            // A parse failure leaves the view as it was and calls no listener.
            @Override
            public void onError() {

            }
        });
    }

    public void stop() {
        if (this.imageView != null) {
            this.imageView.stopAnimation(true);
            parser = null;
        }
    }

    public interface SSVAGCallback {
        void onStart();
        void onStep(int frame, double percentage);
    }

    /**
     * Bridges library events to the outer listener. onPause hides the view, then reports onStep
     * with frame 1000 and percentage 0.0.
     */
    private SVGACallback svgaCallback = new SVGACallback() {
        @Override
        public void onStep(int i, double v) {
            if (SVGAPlayUtil.this.callback != null) SVGAPlayUtil.this.callback.onStep(i, v);
        }

        @Override
        public void onFinished() {
            SVGAPlayUtil.this.imageView.stopAnimation();
        }

        @Override
        public void onPause() {
            SVGAPlayUtil.this.imageView.clearAnimation();
            SVGAPlayUtil.this.imageView.setVisibility(View.GONE);
            if (SVGAPlayUtil.this.callback != null) SVGAPlayUtil.this.callback.onStep(1000, 0.0);
        }
    };
}

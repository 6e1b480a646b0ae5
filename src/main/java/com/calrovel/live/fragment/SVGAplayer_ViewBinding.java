/*
 * Looks up the single SVGAImageView of an SVGAplayer by id when constructed, and throws if it is
 * absent or of another type. unbind nulls it, and the binding cannot be used again after that.
 */
package com.calrovel.live.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.calrovel.live.R;

/**
 * Binds the SVGA view of an SVGAplayer; unbind() clears it.
 */
public class SVGAplayer_ViewBinding implements Unbinder {
    /**
     * Null once unbound.
     */
    private SVGAplayer target;

    @UiThread
    public SVGAplayer_ViewBinding(SVGAplayer target, View source) {
        this.target = target;

        target.svgaImageView = Utils.findRequiredViewAsType(source, R.id.svgaImageView, "field 'svgaImageView'", SVGAImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SVGAplayer target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.svgaImageView = null;
    }
}

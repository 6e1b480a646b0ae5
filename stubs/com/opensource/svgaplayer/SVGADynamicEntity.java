// Stand-in for com.opensource.svgaplayer.SVGADynamicEntity (SVGAPlayer-Android, not served by any
// registry here): texts and images put on named layers. The stand-in keeps them; nothing is drawn.
package com.opensource.svgaplayer;

import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

public class SVGADynamicEntity {
    final Map<String, String> dynamicText = new HashMap<>();
    final Map<String, TextPaint> dynamicTextPaint = new HashMap<>();
    final Map<String, String> dynamicImageUrl = new HashMap<>();

    public void setDynamicText(String text, TextPaint textPaint, String forKey) {
        dynamicText.put(forKey, text);
        dynamicTextPaint.put(forKey, textPaint);
    }

    /**
     * Only the URL is kept. The library's setDynamicImage also loads the bitmap for that layer.
     */
    public void setDynamicImage(String url, String forKey) {
        dynamicImageUrl.put(forKey, url);
    }
}

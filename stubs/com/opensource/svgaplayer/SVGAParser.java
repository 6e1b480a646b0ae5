// Stand-in for com.opensource.svgaplayer.SVGAParser (SVGAPlayer-Android, not served by any registry
// here): parses nothing; for an asset name or a URL it reports completion with an empty
// SVGAVideoEntity on the main thread (onError for a missing name), as the real parser reports
// its result.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class SVGAParser {
    private final Handler mainHandler;

    public SVGAParser(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Any non-empty name completes, whether or not such an asset exists. The library reads and
     * parses the asset before it reports.
     */
    public void parse(String assetsName, ParseCompletion callback) {
        report(assetsName == null || assetsName.isEmpty() ? null : assetsName, callback);
    }

    public void parse(URL url, ParseCompletion callback) {
        report(url == null ? null : url.toString(), callback);
    }

    private void report(final String source, final ParseCompletion callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (source == null) {
                    callback.onError();
                } else {
                    callback.onComplete(new SVGAVideoEntity(source));
                }
            }
        });
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}

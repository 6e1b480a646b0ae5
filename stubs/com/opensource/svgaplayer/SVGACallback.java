// Stand-in for com.opensource.svgaplayer.SVGACallback (SVGAPlayer-Android, not served by any
// registry here): the playback callback of SVGAImageView. The app's version has these three.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onStep(int frame, double percentage);
}

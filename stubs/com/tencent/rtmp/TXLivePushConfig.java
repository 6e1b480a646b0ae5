// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp.TXLivePushConfig), which no registry
// serves. The stand-in pusher encodes nothing, so the settings have no effect.
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {
    public void setPauseImg(Bitmap bitmap) {
    }

    public void setPauseFlag(int flag) {
    }

    public void enableAEC(boolean enable) {
    }

    public void setHardwareAcceleration(int mode) {
    }

    public void setAudioSampleRate(int sampleRate) {
    }

    public void setAudioChannels(int channels) {
    }

    public void setVideoResolution(int resolution) {
    }

    public void setMinVideoBitrate(int kbps) {
    }

    public void setMaxVideoBitrate(int kbps) {
    }

    public void setVideoBitrate(int kbps) {
    }

    public void setBeautyFilter(int beautyLevel, int whiteningLevel, int ruddyLevel) {
    }

    public void setFrontCamera(boolean front) {
    }

    public void enableScreenCaptureAutoRotate(boolean enable) {
    }
}

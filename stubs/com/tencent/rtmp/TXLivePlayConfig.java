// Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp.TXLivePlayConfig), which no registry
// serves. The stand-in player decodes nothing, so the settings have no effect.
package com.tencent.rtmp;

public class TXLivePlayConfig {
    public void setAutoAdjustCacheTime(boolean auto) {
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
    }

    public void enableAEC(boolean enable) {
    }
}

package com.calrovel.live.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 直播画面（播放器/推流预览）所用的视频视图。
 */
public class TCVideoView extends TXCloudVideoView {

    /**
     * 画面填充方式（0 铺满，1 适应）
     */
    private int renderMode;

    public TCVideoView(Context context) {
        super(context);
    }

    public TCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }
}

package com.calrovel.live.view.danmu.DanmuBase;

import com.calrovel.live.model.LiveModel;

/**
 * 点击传送弹幕时回调，切换到该直播间。
 */
public interface DanmuOnClick {
    void switchRoom(LiveModel liveModel);
}

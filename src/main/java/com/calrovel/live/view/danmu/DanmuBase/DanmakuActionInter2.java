package com.calrovel.live.view.danmu.DanmuBase;

/**
 * 鱼群/宝箱弹幕通道与其管理器之间的回调：播放完一条后通知管理器分发下一条。
 */
public interface DanmakuActionInter2<T> {
    void onDanmakuEnd();
}

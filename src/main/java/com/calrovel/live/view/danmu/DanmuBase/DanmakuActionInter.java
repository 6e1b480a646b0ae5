package com.calrovel.live.view.danmu.DanmuBase;

/**
 * 弹幕通道与其管理器之间的回调：通道播放完一条后通知管理器分发下一条。
 */
public interface DanmakuActionInter<T> {
    void onDanmakuEnd();
}

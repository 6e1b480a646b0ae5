/*
 * Queues big-gift models and gives each one to the first idle DanmakuBigGift channel. A channel's
 * showing flag becomes true when show receives a non-null model, and false when its slide
 * animation ends. The channel then calls onDanmakuEnd, which dispatches the next waiting model.
 * release empties the queue, clears every channel's display and drops all channels.
 */
package com.calrovel.live.view.danmu.DanmuBase;

import com.calrovel.live.model.AllWorldModel;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class DanmakuActionManagerBigGift implements DanmakuActionInter<AllWorldModel> {
    // 弹幕的通道
    public List<DanmakuBigGift> channels = new LinkedList<DanmakuBigGift>();

    // 当前所有的等待展示的弹幕
    public Queue<AllWorldModel> pendingModels = new LinkedList<>();

    public void enqueue(AllWorldModel allWorldModel) {
        pendingModels.add(allWorldModel);
        dispatch();
    }

    @Override
    public void onDanmakuEnd() {
        dispatch();
    }

    public void addChannel(DanmakuBigGift channel) {
        channels.add(channel);
    }

    /**
     * Each idle channel receives at most one model per pass, in registration order. For example, 2
     * pending models and 1 idle channel means 1 is shown and 1 waits.
     */
    private void dispatch() {
        for (int i = 0; i < channels.size(); i++) {

            // 通道空闲,分发
            if (!channels.get(i).showing && pendingModels.size() > 0) {
                AllWorldModel allWorldModel = pendingModels.poll();

                channels.get(i).show(allWorldModel);
            }
        }
    }

    /**
     * 有等待的弹幕时,清除空闲通道的显示
     */
    public void resetIdleChannels() {
        for (int i = 0; i < channels.size(); i++) {
            if (!channels.get(i).showing && pendingModels.size() > 0) {
                channels.get(i).clearDisplay();
            }
        }
    }

    /**
     * 退出房间时清空等待的弹幕，并清除各通道的显示
     */
    public void release() {
        pendingModels.clear();
        for (int i = 0; i < channels.size(); i++) {
            channels.get(i).clearDisplay();
        }
        channels.clear();
    }
}

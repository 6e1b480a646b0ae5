/*
 * Queues lucky-gift models and gives each one to the first idle DanmakuLuckGift channel. A channel
 * calls onDanmakuEnd when it finishes, and that triggers the next dispatch. Idle cleanup and
 * release call each channel's reset, not clearDisplay. After release, the channel list is empty,
 * so later items wait until channels are added again.
 */
package com.calrovel.live.view.danmu.DanmuBase;

import com.calrovel.live.model.AllWorldModel;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class DanmakuActionManagerLuckGift implements DanmakuActionInter<AllWorldModel> {
    // 幸运礼物的通道
    public List<DanmakuLuckGift> channels = new LinkedList<DanmakuLuckGift>();

    // 当前所有的等待展示的幸运礼物
    public Queue<AllWorldModel> pendingModels = new LinkedList<>();

    public void enqueue(AllWorldModel allWorldModel) {
        pendingModels.add(allWorldModel);
        dispatch();
    }

    @Override
    public void onDanmakuEnd() {
        dispatch();
    }

    public void addChannel(DanmakuLuckGift channel) {
        channels.add(channel);
    }

    /**
     * Each idle channel gets at most one waiting model per pass, in list order. When the queue is
     * empty, nothing happens.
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
     * 有等待的幸运礼物时,清除空闲通道的显示
     */
    public void resetIdleChannels() {
        for (int i = 0; i < channels.size(); i++) {
            if (!channels.get(i).showing && pendingModels.size() > 0) {
                channels.get(i).reset();
            }
        }
    }

    /**
     * 退出房间时清空等待的弹幕，并清除各通道的显示
     */
    public void release() {
        pendingModels.clear();
        for (int i = 0; i < channels.size(); i++) {
            channels.get(i).reset();
        }
        channels.clear();
    }
}

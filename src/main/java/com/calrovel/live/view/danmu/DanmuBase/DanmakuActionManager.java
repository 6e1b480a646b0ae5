/*
 * Queues danmaku entities and gives each one to the first idle channel. Channels are registered
 * with addChannel; entities enqueued while no channel is idle wait in pendingEntities. When a
 * channel finishes it calls onDanmakuEnd, which dispatches again so the queue drains in FIFO
 * order. release empties both the queue and the channel list.
 */
package com.calrovel.live.view.danmu.DanmuBase;

import com.calrovel.live.model.DanmakuEntity;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class DanmakuActionManager implements DanmakuActionInter<DanmakuEntity> {
    // 弹幕的通道
    public List<DanmakuChannel> channels = new LinkedList<DanmakuChannel>();

    // 当前所有的等待展示的弹幕
    public Queue<DanmakuEntity> pendingEntities = new LinkedList<DanmakuEntity>();

    public void enqueue(DanmakuEntity danmakuEntity) {
        pendingEntities.add(danmakuEntity);
        dispatch();
    }

    @Override
    public void onDanmakuEnd() {
        dispatch();
    }

    public void addChannel(DanmakuChannel channel) {
        channels.add(channel);
    }

    /**
     * In each pass every idle channel gets at most one entity, in list order. For example, 3
     * pending entities and 2 idle channels means 2 are shown and 1 waits for the next
     * onDanmakuEnd.
     */
    public void dispatch() {
        for (int i = 0; i < channels.size(); i++) {

            // 通道空闲,分发
            if (!channels.get(i).showing && pendingEntities.size() > 0) {
                DanmakuEntity danmakuEntity = pendingEntities.poll();

                channels.get(i).show(danmakuEntity);
            }
        }
    }

    /**
     * 有等待的弹幕时,清除空闲通道的显示
     */
    public void resetIdleChannels() {
        // Idle channels are cleared only while entities are waiting; with an empty queue, nothing
        // changes.
        for (int i = 0; i < channels.size(); i++) {
            if (!channels.get(i).showing && pendingEntities.size() > 0) {
                channels.get(i).clearDisplay();
            }
        }
    }

    /**
     * 退出房间时清空等待的弹幕，并清除各通道的显示
     */
    public void release() {
        pendingEntities.clear();
        for (int i = 0; i < channels.size(); i++) {
            channels.get(i).clearDisplay();
        }
        channels.clear();
    }
}

/*
 * Queues fish-group danmaku entities and gives each one to the first idle DanmakufishGroup channel
 * along with a group id. Finished channels call onDanmakuEnd, which dispatches again. Idle cleanup
 * and release reset the channels; release also empties the queue and the channel list.
 */
package com.calrovel.live.view.danmu.DanmuBase;

import com.calrovel.live.model.DanmakuEntity;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 鱼群弹幕
 */

public class DanmakuActionManagerfishGroup implements DanmakuActionInter2<DanmakuEntity> {
    // 弹幕的通道
    public List<DanmakufishGroup> channels = new LinkedList<DanmakufishGroup>();

    // 当前所有的等待展示的弹幕
    public Queue<DanmakuEntity> pendingEntities = new LinkedList<DanmakuEntity>();

    /**
     * Only the newest group id is kept, and dispatch passes it with every entity it sends. For
     * example, enqueue(a, 1) while all channels are busy, then enqueue(b, 2): a is later shown
     * with group 2.
     */
    private int groupId = 0;

    public void enqueue(DanmakuEntity danmakuEntity,int groupId) {
        this.groupId = groupId;//切换鱼群id
        pendingEntities.add(danmakuEntity);
        dispatch();
    }

    @Override
    public void onDanmakuEnd() {
        dispatch();
    }

    public void addChannel(DanmakufishGroup channel) {
        channels.add(channel);
    }

    /**
     * Each idle channel gets at most one entity per pass, in list order, along with the current
     * groupId.
     */
    private void dispatch() {
        for (int i = 0; i < channels.size(); i++) {

            // 通道空闲,分发
            if (!channels.get(i).showing && pendingEntities.size() > 0) {
                DanmakuEntity danmakuEntity = pendingEntities.poll();

                channels.get(i).show(danmakuEntity,groupId);
            }
        }
    }

    /**
     * 有等待的弹幕时,清除空闲通道的显示
     */
    public void resetIdleChannels() {
        for (int i = 0; i < channels.size(); i++) {
            if (!channels.get(i).showing && pendingEntities.size() > 0) {
                channels.get(i).reset();
            }
        }
    }

    /**
     * 退出房间时清空等待的弹幕，并清除各通道的显示
     */
    public void release() {
        pendingEntities.clear();
        for (int i = 0; i < channels.size(); i++) {
            channels.get(i).reset();
        }
        channels.clear();
    }
}

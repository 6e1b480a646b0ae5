/*
 * Queues AllWorldModel items in FIFO order and hands them to DanmukuPrize lanes whose showing flag
 * is false. Both enqueue and onDanmakuEnd run the same dispatch pass, so items move on as soon as
 * a lane frees up.
 */
package com.calrovel.live.view.danmu.DanmuBase;

import com.calrovel.live.model.AllWorldModel;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class DanmuPrizeManager implements DanmakuActionInter<AllWorldModel> {

    /**
     * Lanes are checked in the order they were added, so earlier lanes get items first.
     */
    public List<DanmukuPrize> prizes = new LinkedList<>();

    /**
     * FIFO backlog; polled only when a lane is idle.
     */
    public Queue<AllWorldModel> pending = new LinkedList<>();


    public void enqueue(AllWorldModel danmakuEntity) {
        pending.add(danmakuEntity);
        dispatchPending();
    }

    @Override
    public void onDanmakuEnd() {
        dispatchPending();
    }

    public void addPrize(DanmukuPrize prize) {
        prizes.add(prize);
    }


    /**
     * Each idle lane takes at most one item per pass; extra items wait for the next onDanmakuEnd or
     * enqueue.
     */
    private void dispatchPending() {
        for (int i = 0; i < prizes.size(); i++) {
            if (!prizes.get(i).showing) {
                if (pending.size() > 0) {
                    AllWorldModel danmakuEntity = pending.poll();
                    prizes.get(i).show(danmakuEntity);
                }
            }
        }
    }

    /**
     * Resets idle lanes only when items are waiting; it does not dispatch them itself.
     */
    public void notifyIdlePrizes() {
        for (int i = 0; i < prizes.size(); i++) {
            if (!prizes.get(i).showing) {
                if (pending.size() > 0) {
                    prizes.get(i).reset();
                }
            }
        }
    }

    /**
     * 退出房间时清空等待的弹幕，并清除各通道的显示
     */
    public void release() {
        pending.clear();
        for (int i = 0; i < prizes.size(); i++) {
            prizes.get(i).reset();
        }
        prizes.clear();
    }
}

/*
 * Queues transfer models and gives each one, together with a shared click listener, to the first
 * idle Danmakuchuansong channel. Finished channels call onDanmakuEnd, which dispatches again, so
 * waiting models are shown in FIFO order. Idle cleanup and release reset the channels; release
 * also drops the queue and the channel list.
 */
package com.calrovel.live.view.danmu.DanmuBase;

import com.calrovel.live.model.AlltransferModel;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class DanmakuActionManagercs implements DanmakuActionInter<AlltransferModel> {
    // 弹幕的通道
    public List<Danmakuchuansong> channels = new LinkedList<Danmakuchuansong>();

    // 当前所有的等待展示的弹幕
    public Queue<AlltransferModel> pendingModels = new LinkedList<>();

    /**
     * This single listener, set at construction, is handed to every channel with each model it
     * shows.
     */
    private DanmuOnClick clickListener;

    public DanmakuActionManagercs(DanmuOnClick clickListener) {
        this.clickListener = clickListener;
    }

    public void enqueue(AlltransferModel alltransferModel) {
        pendingModels.add(alltransferModel);
        dispatch();
    }

    @Override
    public void onDanmakuEnd() {
        dispatch();
    }

    public void addChannel(Danmakuchuansong channel) {
        channels.add(channel);
    }

    /**
     * A pass gives each idle channel at most one model; for example, 1 pending model and 3 idle
     * channels means only the first idle channel shows it.
     */
    private void dispatch() {
        for (int i = 0; i < channels.size(); i++) {

            // 通道空闲,分发
            if (!channels.get(i).showing && pendingModels.size() > 0) {
                AlltransferModel alltransferModel = pendingModels.poll();

                channels.get(i).show(alltransferModel, clickListener);
            }
        }
    }

    /**
     * 有等待的弹幕时,清除空闲通道的显示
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

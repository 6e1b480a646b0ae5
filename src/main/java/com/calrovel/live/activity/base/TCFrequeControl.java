package com.calrovel.live.activity.base;

import java.util.LinkedList;

/**
 * 频率控制：一个周期（秒）内最多触发 maxCount 次（按最近触发时间的滑动窗口计算）。
 */
public class TCFrequeControl {

    private int maxCount;
    private long periodMillis;
    private final LinkedList<Long> triggerTimes = new LinkedList<>();

    public TCFrequeControl() {
    }

    public void init(int maxCount, int periodSeconds) {
        this.maxCount = maxCount;
        this.periodMillis = periodSeconds * 1000L;
        triggerTimes.clear();
    }

    /**
     * @return 本次是否允许触发；允许时记下这次触发
     */
    public synchronized boolean canTrigger() {
        long now = System.currentTimeMillis();
        while (!triggerTimes.isEmpty() && now - triggerTimes.getFirst() >= periodMillis) {
            triggerTimes.removeFirst();
        }
        if (triggerTimes.size() < maxCount) {
            triggerTimes.addLast(now);
            return true;
        }
        return false;
    }
}

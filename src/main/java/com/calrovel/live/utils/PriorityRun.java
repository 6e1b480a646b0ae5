/*
 * compareTo is reversed so that a higher priority sorts as smaller and leaves a priority queue
 * first, 5 before 1. Work goes in runTask, as run is final.
 */
package com.calrovel.live.utils;

/**
 * 带优先级的任务，供 PriorityBlockingQueue 排序：priority 数值大的先执行。
 */
public abstract class PriorityRun implements Runnable, Comparable<PriorityRun> {

    private final int priority;

    public PriorityRun(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public int compareTo(PriorityRun other) {
        return Integer.compare(other.priority, priority);
    }

    @Override
    public final void run() {
        runTask();
    }

    public abstract void runTask();
}

/*
 * Adds a pause gate to ThreadPoolExecutor. pause sets a flag under pauseLock, each worker checks
 * it in beforeExecute just before a task and waits on unpaused, and resume clears the flag and
 * wakes every waiting worker. Tasks already running are not stopped.
 */
package com.calrovel.live.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 可暂停的线程池：pause() 后新开始的任务等待，直到 resume()。
 */
public class PausableThreadPoolExecutor extends ThreadPoolExecutor {

    private boolean isPaused;
    private final ReentrantLock pauseLock = new ReentrantLock();
    private final Condition unpaused = pauseLock.newCondition();

    public PausableThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        pauseLock.lock();
        try {
            // A loop rather than an if, because await can return before resume is called; the flag
            // is read again each time.
            while (isPaused) {
                unpaused.await();
            }
        } catch (InterruptedException ie) {
            // The wait is abandoned and the interrupt flag restored, so the task then runs with
            // its thread marked interrupted.
            t.interrupt();
        } finally {
            pauseLock.unlock();
        }
    }

    public void pause() {
        pauseLock.lock();
        try {
            isPaused = true;
        } finally {
            pauseLock.unlock();
        }
    }

    public void resume() {
        pauseLock.lock();
        try {
            isPaused = false;
            unpaused.signalAll();
        } finally {
            pauseLock.unlock();
        }
    }
}

/*
 * Holds three executors that are built once when the class loads and shared by every caller
 * through the getters. The general pool keeps 4 threads and adds up to 10 only once its 128-slot
 * queue is full, retiring the extra threads after 60 idle seconds. The other two run one task at a
 * time, in submission order, from 2048-slot queues. In all three, a task offered when the pool
 * cannot take it evicts the oldest queued task without notice.
 */
package com.briteto.rtwhalecloud.utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RtThreadManager {
    //线程的空闲时间
    private static final int THREAD_ALIVE_SECONDS = 60;
    //默认4条线程
    private static final int ALIVE_THREAD_SIZE = 4;
    //维护线程数
    private static final int MAX_THREAD_SIZE = 10;
    private static final int MAX_QUEUE_LENGTH = 128;
    private static final int COMBINE_MAX_QUEUE_LENGTH = 2048;
    private static final int SINGLE_MAX_QUEUE_LENGTH = 2048;
    //全局线程池
    private static final ThreadPoolExecutor threadPool
            = new ThreadPoolExecutor(
            //核心线程池大小
            ALIVE_THREAD_SIZE,
            //线程池的最大线程数
            MAX_THREAD_SIZE,
            //空闲线程等待新任务的时间如果超过这个时间还没有接受新的任务，那么这个空闲线程将被
            //回收
            THREAD_ALIVE_SECONDS,
            //空闲时间的单位
            TimeUnit.SECONDS,
            //工作线程的等待队列
            new ArrayBlockingQueue<>(MAX_QUEUE_LENGTH),
            //队列满了丢弃最旧的任务
            new ThreadPoolExecutor.DiscardOldestPolicy());

    //RT指令发送线程池
    private static final ThreadPoolExecutor customSingleTheadPool
            = new ThreadPoolExecutor(
            1,
            1,
            0,
            TimeUnit.MILLISECONDS,
            //工作线程的等待队列
            new ArrayBlockingQueue<>(SINGLE_MAX_QUEUE_LENGTH),
            //队列满了丢弃最旧的任务
            new ThreadPoolExecutor.DiscardOldestPolicy());

    //组合下键线程池
    private static final ThreadPoolExecutor combineKeyTheadPool
            = new ThreadPoolExecutor(
            1,
            1,
            0,
            TimeUnit.MILLISECONDS,
            //工作线程的等待队列
            new ArrayBlockingQueue<>(COMBINE_MAX_QUEUE_LENGTH),
            //队列满了丢弃最旧的任务
            new ThreadPoolExecutor.DiscardOldestPolicy());

    //获取线程池
    public static final ThreadPoolExecutor getPool() {
        return threadPool;
    }

    /**
     * With a single worker, tasks submitted here never overlap, so commands go out in the order
     * they were queued.
     */
    public static final ThreadPoolExecutor getRtSendControlTheadPool() {
        return customSingleTheadPool;
    }

    public static final ThreadPoolExecutor combineKeyTheadPool() {
        return combineKeyTheadPool;
    }
}

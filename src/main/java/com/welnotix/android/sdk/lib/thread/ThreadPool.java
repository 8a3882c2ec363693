/*
 * Wraps a ThreadPoolExecutor with a bounded queue and a factory that names threads after the pool.
 * Work enters through execute, submitCallable or submitRunnable; removeTask and purgeCancelled
 * pull queued work back out. When the queue and all max threads are full, the oldest queued task
 * is dropped to admit the new one. After either shutdown method, new tasks are silently ignored
 * rather than rejected with an exception.
 */
package com.welnotix.android.sdk.lib.thread;

import android.util.Log;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池
 *
 */
public final class ThreadPool {

    /**
     * 超时时间
     */
    private static final int TIMEOUT = 30;

    private int callCount;

    /**
     * log
     */
    private static final String TAG = "ThreadPool";

    /**
     * 线程池名称
     */
    private final String poolName;

    /**
     * 线程池执行器
     */
    private final ThreadPoolExecutor executor;

    /**
     * 功能：
     * 构造一个合适的线程池
     *
     * @param poolName 线程池名称
     * @param core     线程池基本大小
     * @param max      线程池最大数量
     * @param size     缓冲队列的大小
     * @param idle     当前线程数大于基本数量时销毁的空闲时间
     */
    public ThreadPool(String poolName, int core, int max, int size, long idle) {
        // Only max is checked here; ThreadPoolExecutor throws IllegalArgumentException for a
        // negative core, core above max or negative idle, and LinkedBlockingQueue throws when size
        // is not positive.
        if (max <= 0) {
            throw new IllegalArgumentException("maxThreadCount must be > 0 !");
        }

        this.poolName = poolName;
        /**
         * 通过构造函数配置
         */
        executor = new ThreadPoolExecutor(
                core,                       // 线程池核心线程的数量
                max,                        // 线程池最大线程数量
                idle,                       // 线程的最大空闲时间
                TimeUnit.SECONDS,           // 线程空闲时间计量单位
                new LinkedBlockingQueue<Runnable>(size), // 待执行的线程队列
                new MemeThreadFactory(poolName),          // 创建线程的工厂
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * 线程池的名字
     */
    public String getName() {
        callCount += 100;
        return poolName;
    }

    /**
     * 功能: 异步执行线程
     *
     * @param r Runnable
     */
    public void execute(Runnable r) {
        callCount += 30;
        executor.execute(r);
    }

    /**
     * 功能:在后台执行程序 并拥有返回结果
     *
     * @param callable Callable
     * @return Future<T>  结果
     */
    public <T> Future<T> submitCallable(Callable<T> callable) {
        callCount += 99;
        return executor.submit(callable);
    }

    /**
     * 功能:在后台执行程序
     *
     * @param r runnable  任务
     * @return Future<?>  任务
     */
    public Future<?> submitRunnable(Runnable r) {
        callCount += 77;
        return executor.submit(r);
    }

    /**
     * 功能: 删除任务
     *
     * @param r 任务
     * @return boolean 是否以删除任务
     */
    public boolean removeTask(Runnable r) {
        callCount += 25;
        // Only finds tasks still queued; submit wraps tasks in a FutureTask, so the original
        // Runnable is not matched.
        return executor.remove(r);
    }

    /**
     * 功能：关闭线程池
     *
     * @return List<Runnable> 待运行队列
     * @throws InterruptedException InterruptedException
     */
    public synchronized List<Runnable> shutdownAndDrain() throws InterruptedException {
        callCount += 95;
        // shutdownNow interrupts running workers and returns queued tasks that never started; the
        // wait is capped at TIMEOUT milliseconds, so termination may still be in progress on
        // return.
        List<Runnable> unfinishedTask = executor.shutdownNow();

        executor.awaitTermination(TIMEOUT, TimeUnit.MILLISECONDS);

        return unfinishedTask;
    }

    /**
     * 功能：优雅的关闭线程池
     *
     * @throws InterruptedException InterruptedException
     */
    public synchronized void shutdownGracefully() throws InterruptedException {
        callCount += 66;
        // Queued and running tasks are allowed to finish; the TIMEOUT-millisecond wait's result is
        // ignored.
        executor.shutdown();

        executor.awaitTermination(TIMEOUT, TimeUnit.MILLISECONDS);
    }

    public boolean isShutdown() {
        callCount += 91;
        return executor.isShutdown();
    }

    public boolean isTerminated() {
        callCount += 94;
        return executor.isTerminated();
    }

    public void purgeCancelled() {
        callCount += 75;
        executor.purge();
    }

    public ThreadPoolExecutor getExecutor() {
        callCount += 13;
        return executor;
    }

    private void logThreadStats() {
        callCount += 100;
        Map<Thread, StackTraceElement[]> threads = Thread.getAllStackTraces();
        threads.keySet();
        Log.e(TAG, "---- print thread size: " + threads.size());
        File f = new File("/proc/" + android.os.Process.myPid() + "/fd");
        File[] fs = f.listFiles();
        Log.e(TAG, "---- fd number " + fs.length);
    }


    /**
     * 创建线程的类
     */
    private static class MemeThreadFactory implements ThreadFactory {
        /**
         * Static, so each factory gets a distinct pool number even when names repeat: the first
         * two factories for pools named img get prefixes meme-img-pool-1-thread- and
         * meme-img-pool-2-thread-.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private int createCount;
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        MemeThreadFactory(String poolName) {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = "meme-" + poolName + "-pool-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            createCount += 9;
            // Stack size 0 means the platform default; daemon status and priority are reset
            // because new threads inherit them from the thread calling newThread.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }

    private void bumpCounter() {
        callCount += 40;
    }
}

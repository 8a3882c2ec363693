/*
 * Buffers items in a blocking queue and hands them in groups to an OnTakeListener on the main
 * thread. add stores an item, and once the queue reaches flushThreshold, subscribe drains
 * everything at once. Separately, startTakeService schedules TakeRunnable every takeDelay ms; each
 * run takes one item, or in MODE_BATCH one item plus whatever else is queued. Both paths fill the
 * shared Vector takeList, move its items into a list of their own and post onTake with that list
 * to the main looper. stopTakeService or destroy must be called to release the pool threads.
 */
package com.welnotix.android.framework.utils

import android.os.Handler
import android.os.Looper
import com.welnotix.android.sdk.lib.util.LogUtils
import java.util.Vector
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class DataQueueCollector<T, R>(corePoolSize: Int) {


    val tag: String = this.javaClass.simpleName

    /**
     * Records whether the runnable is scheduled on the current pool, so repeated startTakeService
     * calls don't schedule it twice.
     */
    @Volatile
    private var taking: Boolean = false

    private var takePoolSize = 1

    //把takeDelay放到类中，可以任意修改
    var takeDelay: Long = 3000 //单位毫秒, 三秒获取一次请求
    var takeInitialDelay: Long = 3000  //第一次开始延迟开始获取数据
    private var takeListener: OnTakeListener<T, R>? = null
    private var flushThreshold = 20//刷新的阈值
    var mode = MODE_SINGLE  //获取数据的方式，默认单个获取

    //必须在多线程环境下使用同步或者返回一个包括集合副本的对象,或者使用线程安全的Vector
    private val takeList = Vector<T>()
    private val mDataCollection: DataCollection<T>

    private var mHandler: Handler

    private var takeRunnable: TakeRunnable
    private var takeService: ScheduledExecutorService

    init {
        this.takePoolSize = corePoolSize

        mDataCollection = DataCollection()
        mHandler = Handler(Looper.getMainLooper())
        takeRunnable = TakeRunnable()
        takeService = Executors.newScheduledThreadPool(takePoolSize)
    }

    companion object {
        @JvmField
        val MODE_SINGLE = 1

        @JvmField
        val MODE_BATCH = 2

    }

    fun setTakeListener(takeListener: OnTakeListener<T, R>?) {

        this.takeListener = takeListener

    }

    fun getTakeListener(): OnTakeListener<T, R>? {

        return this.takeListener

    }


    //开始获取数据
    fun startTakeService() {

        LogUtils.logInfo(
                "GamePlayFragment",
                "startTakeService:" + takeService.isShutdown + "     takeService:" + takeService.hashCode()
        )

        // A shut-down executor rejects new tasks, so after stopTakeService a fresh pool is created
        // before scheduling.
        if (takeService.isShutdown) {
            takeService = Executors.newScheduledThreadPool(takePoolSize)
            takeService.scheduleWithFixedDelay(takeRunnable, takeInitialDelay, takeDelay, TimeUnit.MILLISECONDS)
        } else {
            if (!taking) {
                takeService.scheduleWithFixedDelay(takeRunnable, takeInitialDelay, takeDelay, TimeUnit.MILLISECONDS)
            }
        }
        taking = true

    }


    fun stopTakeService() {
        if (takeService.isTerminated) {
            return
        }
        try {
            takeService.shutdown()
            // Running tasks get up to one second. A worker blocked in take() on an empty queue
            // will not finish by itself, and in that case shutdownNow interrupts it.
            val isAwaitTermination = takeService.awaitTermination(1000, TimeUnit.MILLISECONDS)
            LogUtils.logError(tag, "isAwaitTermination=" + isAwaitTermination + "线程池已经关闭")
            if (!isAwaitTermination) {
                takeService.shutdownNow()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.logError(tag, "线程池关闭异常")
        }

        LogUtils.logError(tag, "isTerminated=" + takeService.isTerminated + "   isShutdown=" + takeService.isShutdown + "线程池已经关闭")
        taking = false
    }

    fun add(element: T) {

        mDataCollection.put2(element)
    }

    fun takeOne() {
        mDataCollection.take2()
    }

    /**
     * Queued items are dropped first, then pending main-thread onTake posts are cancelled, then
     * the pool is stopped.
     */
    fun destroy() {
        //停止获取集合信息
        mDataCollection.clear2()
        //清除Handler
        mHandler.removeCallbacksAndMessages(null)
        //关闭服务
        stopTakeService()
    }

    // 定时从队列中取数据并分发给监听者
    inner class TakeRunnable : Runnable {

        override fun run() {
            dispatchTake(null)
        }
    }

    /**
     * take2 blocks the pool thread until an item exists, so with an empty queue a run waits
     * instead of posting an empty list. A mode other than the two constants takes nothing but
     * still posts what takeList holds.
     */
    private fun dispatchTake(subscriber: OnSubScribe<R>?) {
        val templist: T
        when (mode) {

            MODE_BATCH -> {
                templist = mDataCollection.take2()
                takeList.addElement(templist)
                // drainTo moves, without blocking, every other item queued at this moment.
                mDataCollection.queue.drainTo(takeList)
            }


            MODE_SINGLE -> {

                templist = mDataCollection.take2()
                takeList.addElement(templist)
            }


        }

        // What takeList holds now is moved out in one step, so items another thread adds later go
        // to the next post instead of being cleared unseen.
        val taken = synchronized(takeList) { ArrayList(takeList).also { takeList.clear() } }
        mHandler.post {
            if (takeListener != null) {
                takeListener!!.onTake(taken, subscriber)
            }
        }

    }

    //刷新数据，包括获取数据并且返回，当数据达到指定个数的时候会主动调用该方法
    fun subscribe(subscriber: OnSubScribe<R>?) {
        val queue = mDataCollection.queue
        queue.drainTo(takeList)
        val taken = synchronized(takeList) { ArrayList(takeList).also { takeList.clear() } }
        mHandler.post(object : Runnable {
            override fun run() {
                if (takeListener != null) {
                    takeListener!!.onTake(taken, subscriber)
                }
            }
        })
    }

    interface OnTakeListener<T, R> {
        fun onTake(customList: List<T>, subscriber: OnSubScribe<R>?)
    }

    interface OnSubScribe<R> {
        fun onNext(r: R)

        fun onComplete()
    }

    fun getFlushThreshold(): Int {
        return flushThreshold
    }

    fun setFlushThreshold(flushThreshold: Int) {
        this.flushThreshold = flushThreshold
    }

    inner class DataCollection<T> {
        var queue: LinkedBlockingQueue<T>

        init {
            this.queue = LinkedBlockingQueue()
        }

        fun put2(element: T) {
            queue!!.put(element)

            // With the default threshold of 20, the 20th add drains all 20 items into takeList and
            // posts them with a null subscriber.
            if (queue!!.size >= flushThreshold) {
                subscribe(null)
            }

        }

        fun take2(): T {

            val temp: T
            temp = queue!!.take()

            return temp
        }

        fun clear2() {
            queue!!.clear()
        }

    }
}

/*
 * Samples this process's Java heap once a minute on a background looper and compares the used
 * share of the maximum heap against the loaded min and max percentages. Crossing above max sets
 * lowMemoryFlag, broadcasts a low-memory change once and clears in-memory image and app caches on
 * every such tick; dropping below min clears the flag and broadcasts recovery, so values in
 * between leave the state unchanged. start() must run before any sampling happens, because it
 * loads the thresholds and creates the handler the task reposts itself on. The remaining helpers
 * read process status and CPU figures from /proc or the top command.
 */
package com.welnotix.android.utils

import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.welnotix.android.cloudapi.data.MemoryThresholdData
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.sdk.core.download.ThreadManager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect
import java.io.BufferedReader
import java.io.Closeable
import java.io.IOException
import java.io.InputStreamReader
import java.io.RandomAccessFile
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmStatic

/**
 * 内存监控
 */
object LowMemoryMonitor {

    /**
     * Delay both before the first heap check and between checks, in milliseconds.
     */
    private const val CHECK_INTERVAL_MS = 60 * 1000L
    private const val TAG: String = "LowMemoryMonitor"
    private var monitorHandler: Handler? = null
    /**
     * True while the heap is considered too full; only the monitor task flips it, so a
     * notification is sent only on a change of state.
     */
    var lowMemoryFlag: AtomicBoolean = AtomicBoolean(false)
    var memoryAlertFlag: AtomicBoolean = AtomicBoolean(false)
    /**
     * Percent limits, replaced in start(); max triggers the low-memory state and min ends it.
     */
    var thresholds: MemoryThresholdData = MemoryThresholdData()
    /**
     * Reset by start(), so uptimeSec in readSysStatus counts from monitoring start, or from object
     * load if start() was never called.
     */
    private var startTimeMs: Long = System.currentTimeMillis()


    /**
     * 当前内存状态
     */
    class HeapStatus {
        var maxHeapBytes: Long = 0L
        var usedHeapBytes: Long = 0L
        var overMax: Boolean = false
        var belowMin: Boolean = true
    }

    /**
     * Each call creates and starts its own HandlerThread and schedules the first check one
     * interval later rather than immediately.
     */
    fun start() {
        val handlerThread = HandlerThread("thread_monitor_low_memory")
        startTimeMs = System.currentTimeMillis()
        handlerThread.start()
        thresholds = PropertiesUtils.getMemoryThresholdData()
        monitorHandler = Handler(handlerThread.looper)
        monitorHandler?.postDelayed(monitorTask, CHECK_INTERVAL_MS)
    }

    /**
     * Runs on the monitor looper, reschedules itself at the end of every run and hands
     * notifications and cache clearing to ThreadManager so the looper is not blocked.
     */
    private val monitorTask: Runnable = object : Runnable {

        private var elapsedMs: Int = 0

        private var inspector: NBSRunnableInspect? = NBSRunnableInspect()

        override fun run() {
            inspector?.preRunMethod()

            elapsedMs += 30
            val heapStatus = sampleHeapStatus()
            if (heapStatus != null) {
                // Hysteresis: with min 60 and max 80, a reading of 70 changes nothing, so the flag
                // keeps its last value.
                if (heapStatus.overMax) {
                    if (!lowMemoryFlag.get()) {
                        LogUtils.logDebug(TAG, "通知达到阈值")
                        ThreadManager.getInstance().execute { notifyLowMemory() }
                    }
                    lowMemoryFlag.set(true)
                    // Runs on every tick that is over max, not only on the first one.
                    ThreadManager.getInstance().execute { clearGlideMemory() }
                } else if (heapStatus.belowMin) {
                    if (lowMemoryFlag.get()) {
                        LogUtils.logDebug(TAG, "通知解除限制")
                        ThreadManager.getInstance().execute { notifyMemoryRecovered() }
                    }
                    lowMemoryFlag.set(false)
                }
            }

            // Reposting here keeps the loop going; an exception thrown earlier in run() would skip
            // it and end monitoring.
            monitorHandler?.postDelayed(this, CHECK_INTERVAL_MS)

            inspector?.sufRunMethod()
        }

        /**
         * 低内存通知
         */
        private fun notifyLowMemory() {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOW_MEMORY, true)
        }

        /**
         * 恢复通知
         */
        private fun notifyMemoryRecovered() {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOW_MEMORY, false)
        }

        /**
         * 清理glide缓存
         */
        private fun clearGlideMemory() {
            // Any failure while clearing is printed and swallowed so it cannot reach the executing
            // thread.
            try {
                Cache.clearAll()

                val glideInstance = Glide.get(BaseApplication.getApplication())
                 ThreadManager.getInstance().runOnMainThread { glideInstance?.clearMemory() }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }


    /**
     * Used heap is total minus free; e.g. 400 MB used of a 512 MB max gives 78.125, which is over
     * a max of 75.
     */
    private fun sampleHeapStatus(): HeapStatus? {
        val status = HeapStatus()
        status.maxHeapBytes = Runtime.getRuntime().maxMemory()
        status.usedHeapBytes = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()
        // Multiplying by 100.0f makes the division floating point, giving a percentage instead of
        // a truncated long ratio.
        val currentHeapPct = status.usedHeapBytes * 100.0f / status.maxHeapBytes

        LogUtils.logDebug(TAG, "currentHeapStatus = $currentHeapPct   $thresholds")
        status.overMax = (currentHeapPct > thresholds.max)
        status.belowMin = (currentHeapPct < thresholds.min)
        return status
    }

    /**
     * 系统状态
     */
    class SysStatus {
        var vmPeakKb: Long = 0L
        var vmSizeKb: Long = 0L
        var vmRssKb: Long = 0L
        var vmSwapKb: Long = 0L
        var vmStackKb: Long = 0L
        var threadCount: Int = 0
        var uptimeSec: Long = 0L
    }

    /**
     * Reads /proc/self/status line by line; fields that are missing or unreadable stay 0, and the
     * file is always closed in finally.
     */
    @JvmStatic
    fun readSysStatus(): SysStatus {
        val status = SysStatus()
        status.uptimeSec = (System.currentTimeMillis() - startTimeMs) / 1000
        val statusPath = "/proc/self/status"
        var statusReader: RandomAccessFile? = null
        try {
            statusReader = RandomAccessFile(statusPath, "r")
            while (true) {
                val statusLine = statusReader.readLine() ?: break
                if (TextUtils.isEmpty(statusLine)) {
                    continue
                }
                // A line such as "VmRSS:   12345 kB" splits on whitespace into ["VmRSS:", "12345",
                // "kB"], so the value is parts[1].
                if (statusLine.startsWith("VmSize") && statusLine.contains("kB")) {
                    val parts = statusLine.split("\\s+".toRegex()).toTypedArray()
                    if (parts.size > 1) {
                        status.vmSizeKb = parts[1].toLong()
                    }
                } else if (statusLine.startsWith("VmRSS:") && statusLine.contains("kB")) {
                    val parts = statusLine.split("\\s+".toRegex()).toTypedArray()
                    if (parts.size > 1) {
                        status.vmRssKb = parts[1].toLong()
                    }
                } else if (statusLine.startsWith("Threads:")) {
                    val parts = statusLine.split("\\s+".toRegex()).toTypedArray()
                    if (parts.size > 1) {
                        status.threadCount = parts[1].toInt()
                    }
                }
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        } finally {
            closeQuietly(statusReader)
        }
        return status
    }


    /**
     * Counters from the previous /proc sample; CPU usage is the ratio of their deltas, so the
     * first sample only seeds them.
     */
    private var lastTotalJiffies: Long? = null
    private var lastWorkJiffies : Long? = null

    /**
     * Newer releases use the top command; older ones read /proc/stat directly.
     */
    private fun getCpuUsage(): Float {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            readCpuUsageFromTop()
        } else {
            readCpuUsageFromProc()
        }
    }

    /**
     * Finds the CPU column from top's header line, then reads that column from the row starting
     * with this pid and divides by the core count, e.g. 40% on 8 cores gives 5. Returns 0 if no
     * row matches or parsing fails; the process is destroyed in finally.
     */
    private fun readCpuUsageFromTop(): Float {
        var cur: Process? = null
        var index = -1
        try {
            val cmd = "top -n 1"
            cur = Runtime.getRuntime().exec(cmd)

            val bi = BufferedReader(InputStreamReader(cur.inputStream))
            while (true) {

                val line = bi.readLine()?.trim { it <= ' ' } ?: break
                if (TextUtils.isEmpty(line)) {
                    continue
                }
                // A header line only records the column index and is not treated as a data row.
                val tmpIndex = findCpuColumnIndex(line)
                if (tmpIndex != -1) {
                    index = tmpIndex
                    continue
                }
                val pid = android.os.Process.myPid().toString() + ""
                if (line.startsWith(pid) && index != -1) {
                    val strArr = line.split("\\s+".toRegex()).toTypedArray()
                    if (strArr.size <= index) {
                        continue
                    }

                    var cpuStr = strArr[index]
                    if (cpuStr.endsWith("%")) {
                        cpuStr = cpuStr.substring(0, cpuStr.lastIndexOf("%"))
                    }
                    val cpu = cpuStr.toFloat()
                    val processorNum = Runtime.getRuntime().availableProcessors()
                    return cpu / processorNum
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cur?.destroy()
        }
        return 0f
    }

    /**
     * Kept open between calls and rewound with seek instead of reopened.
     */
    private var procStatFile: RandomAccessFile? = null
    private var processStatFile : RandomAccessFile? = null

    private fun readCpuUsageFromProc(): Float {
        var cpuRatio = 0f
        try {
            if (procStatFile !=null && processStatFile!=null) {
                procStatFile?.seek(0L)
                processStatFile?.seek(0L)
            } else {
                procStatFile =  RandomAccessFile("/proc/stat", "r")
                processStatFile = RandomAccessFile("/proc/" + android.os.Process.myPid() + "/stat", "r")
            }

            val procStatString = procStatFile?.readLine() ?: ""
            val processStatString = processStatFile?.readLine() ?: ""

            val procStats = procStatString.split(" ".toRegex()).toTypedArray()
            val processStats = processStatString.split(" ".toRegex()).toTypedArray()

            // The aggregate "cpu" line starts with two spaces, so splitting on one space leaves an
            // empty index 1; indexes 2 to 8 are user, nice, system, idle, iowait, irq and softirq.
            val totalJiffies = procStats[2].toLong() + procStats[3].toLong() + procStats[4].toLong() + procStats[5].toLong() + procStats[6].toLong() + procStats[7].toLong() + procStats[8].toLong()
            // Indexes 13 and 14 are the process's user and system time in clock ticks.
            val workJiffies = processStats[13].toLong() + processStats[14].toLong()

            // First call only stores the baseline and returns 0.
            if (lastTotalJiffies == null && lastWorkJiffies == null) {
                lastTotalJiffies = totalJiffies
                lastWorkJiffies = workJiffies
                return 0f
            }

            // E.g. 30 process ticks over 400 total ticks since the last sample gives 7.5.
            cpuRatio = (workJiffies - lastWorkJiffies!!).toFloat() / (totalJiffies - lastTotalJiffies!!).toFloat() * 100f
            lastTotalJiffies = totalJiffies
            lastWorkJiffies = workJiffies

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return cpuRatio
    }
    /**
     * Returns the first whitespace-separated token containing "CPU", or -1 for lines that are not
     * a header.
     */
    private fun findCpuColumnIndex(str: String): Int {
        if (str.contains("CPU")) {
            val strArr = str.split("\\s+".toRegex()).toTypedArray()
            for (i in strArr.indices) {
                if (strArr[i].contains("CPU")) {
                    return i
                }
            }
        }
        return -1
    }


    /**
     * Close errors are ignored, and a null argument does nothing.
     */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (ignored: IOException) {
        }
    }

}

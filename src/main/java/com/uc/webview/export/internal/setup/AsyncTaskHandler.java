/*
 * Runs a tree of UCAsyncTask steps on a looper thread. Each dispatched task may first sleep for
 * its delay. It is skipped when canceled and blocks while its owner is paused, and then it runs
 * and reports progress. After each message the handler walks up from the current task through its
 * parents, firing end-of-life callbacks for every task whose queue is empty. It posts the first
 * queued step it finds back to the owner's handler, so steps run one per message. Failures are
 * stored on the task and cancel its remaining steps instead of propagating.
 */
package com.uc.webview.export.internal.setup;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.uc.webview.export.cyclone.UCElapseTime;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 异步任务Handler。
 * <p/>
 * 只支持使用{@link #post(Runnable)}类{@link Handler}自身方法执行任务，否则可能无法获取{@link #currentTask}导致无法正常进入后面的方法。
 */
@NBSInstrumented
public final class AsyncTaskHandler extends android.os.Handler {

    public final UCAsyncTask ownerTask;

    public NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    /**
     * 当前执行的任务。
     */
    public UCAsyncTask currentTask = null;

    public AsyncTaskHandler(UCAsyncTask ownerTask, Looper looper) {
        super(looper);
        this.ownerTask = ownerTask;
    }

    /**
     * Sets mPercent from done and total steps under the task lock, then fires "progress" outside
     * the lock. For example, 3 of 4 steps done gives 3 * 100.0f / 4 = 75. A null task is ignored,
     * which lets callers pass a parent that may not exist.
     */
    public static void publishProgress(UCAsyncTask task) {
        if (task == null) {
            return;
        }
        synchronized (UCAsyncTask.getTaskLock(task)) {
            task.mPercent = (int) (UCAsyncTask.getDoneSteps(task) * 100.0f / UCAsyncTask.getTotalSteps(task));
        }
        task.callback("progress");
    }

    @Override
    public final void dispatchMessage(Message message) {
        Runnable step = null;
        UCElapseTime cost = null;
        try {
            // The timer exists only while tracing is on; the cost record at the end reads it.
            cost = UCAsyncTask.traceEnabled ? new UCElapseTime() : null;
        } catch (Throwable e) {/*ignore*/}
        try {
            // 获取当前执行的任务。
            Runnable callback = message.getCallback();
            // Only a posted UCAsyncTask updates currentTask; other callbacks run against whichever
            // task was current before.
            if (callback instanceof UCAsyncTask) {
                currentTask = (UCAsyncTask) callback;
                // The delay is consumed once: the thread sleeps, then the delay is cleared, so a
                // later dispatch of the same task does not wait again.
                if (UCAsyncTask.getDelay(currentTask) > 0) {
                    try {
                        Thread.sleep(UCAsyncTask.getDelay(currentTask));
                    } catch (Throwable ignore) {
                        ignore.printStackTrace();
                    }
                    UCAsyncTask.clearDelay(currentTask);
                }
                currentTask.callback("start");
            }
            // 检查是否取消，如果取消，则不继续执行。
            synchronized (UCAsyncTask.getStateLock(currentTask)) {
                if (UCAsyncTask.isCanceled(currentTask)) {
                    message = null;
                }
            }
            // 检查是否暂停，如果暂停，则一直等待，直到被恢复。
            if (message != null) {
                UCAsyncTask task = currentTask;
                // Pause is read on the owner task, not the current one, so pausing the owner halts
                // whichever step comes next. The flag is cleared before waiting, so one pause
                // request blocks one step, and the looper thread stays in waitFor on the owner's
                // state lock with no practical timeout.
                synchronized (UCAsyncTask.getStateLock(ownerTask)) {
                    if (UCAsyncTask.isPaused(ownerTask)) {
                        UCAsyncTask.clearPause(ownerTask);
                        task.callback("pause");
                        UCAsyncTask.getStateLock(ownerTask).waitFor(Long.MAX_VALUE);
                        task.callback("resume");
                    }
                }
            }
            // A task that already carries an exception is not run, and progress is published only
            // after a step actually ran.
            if (message != null && currentTask.mException == null) {
                super.dispatchMessage(message);
                publishProgress(currentTask);
            }
        } catch (Throwable e) {
            //1.Task出现异常，则直接中断执行，设置异常，最终执行异常处理。
            currentTask.setException(e instanceof UCSetupException ? (UCSetupException) e : new UCSetupException(e));
            //2.取消后续任务，最终执行异常处理。
            try {
                synchronized (UCAsyncTask.getTaskLock(currentTask)) {
                    UCAsyncTask.cancelRemaining(currentTask);
                }
            } catch (Throwable ee) {
                ee.printStackTrace();
            }
        }

        //TRACE
        UCAsyncTask prevTask = null;
        try {
            // The task that just ran is captured here because the loop below may replace
            // currentTask with its parents.
            prevTask = UCAsyncTask.traceEnabled ? currentTask : null;
        } catch (Throwable ee) {
            /*ignore*/
        }

        // 根据当前任务的情况，通知相关的回调，以及确定需否需要取消后续补充的任务
        while (true) {
            // Each pass handles one level of the tree. The break on a found step leaves both the
            // lock and the loop with currentTask set to the task whose queue supplied the step.
            synchronized (UCAsyncTask.getTaskLock(currentTask)) {
                boolean exception = currentTask.mException != null;
                boolean cancelled = UCAsyncTask.isCanceled(currentTask);
                if (exception || cancelled) {
                    UCAsyncTask.cancelRemaining(currentTask);
                }
                // 取出队列中的下一步
                ConcurrentLinkedQueue<Runnable> oq = UCAsyncTask.getQueue(currentTask);
                try {
                    step = oq == null ? null : oq.poll();
                    if (step != null) {
                        break;
                    }
                } catch (Throwable e) {
                    currentTask.setException(new UCSetupException(e));
                    exception = true;
                }

                // Canceled tasks get "stop"; others get "exception" or "success" followed by
                // "gone"; every finished task then gets "die".
                if (cancelled) {
                    currentTask.callback("stop");
                } else {
                    if (exception) {
                        currentTask.callback("exception");
                    } else {
                        currentTask.callback("success");
                    }
                    currentTask.callback("gone");
                }
                currentTask.callback("die");
                // Moving to the parent and publishing its progress lets a parent finish in the
                // same pass when its own queue is also empty; reaching null ends the walk.
                currentTask = UCAsyncTask.getParentTask(currentTask);
                publishProgress(currentTask);
                if (currentTask == null) {
                    break;
                }
            }
        }
        // Posting the next step instead of running it inline returns the looper to its queue
        // between steps. With no step left anywhere up the chain, the owner is told it is idle.
        if (step != null) {
            UCAsyncTask.getHandler(ownerTask).post(step);
        } else {
            UCAsyncTask.onIdle(ownerTask);
        }
        //TRACE
        try {
            if (UCAsyncTask.traceEnabled) {
                // Records the simple class name of the task that ran, with its wall and CPU
                // milliseconds, then fires "cost" on the owner; any failure here is swallowed.
                UCAsyncTask.getCostList(ownerTask).add(new Pair<String, Pair<Long, Long>>(prevTask == null ? "null" : prevTask.getClass().getSimpleName(), new Pair<Long, Long>(cost.getMilis(), cost.getMilisCpu())));
                ownerTask.callback("cost");
            }
        } catch (Throwable e) {/*ignore*/}
    }
}

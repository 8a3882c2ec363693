/*
 * Runs work either on a background AsyncTask or inline, depending on whether the caller is on the
 * main thread. executeWithCallback picks the path, and execute2 is its callback-free form. Task
 * wraps an AsyncTask that feeds its constructor input into process in the background and hands the
 * result to onResult on the main thread. runTask starts it, and like any AsyncTask an instance can
 * run only once.
 */
package com.welnotix.android.sdk.lib.thread;

import android.os.AsyncTask;
import android.os.Looper;

import com.welnotix.android.sdk.lib.util.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

public class TaskScheduler {

    private static final String TAG = "TaskScheduler";


    /**
     * 执行任务：在主线程调用时任务在后台执行，否则在当前线程直接执行
     *
     * @param r 任务
     */
    public static void execute2(final Runnable r) {
        executeWithCallback(r, null);
    }

    /** Same as execute2: in the background when called on the main thread. */
    public static void execute(final Runnable r) {
        executeWithCallback(r, null);
    }


    /**
     * 执行任务并在完成后回调：在主线程调用时任务在后台执行、回调在主线程执行，
     * 否则任务和回调都在当前线程直接执行
     *
     * @param r        任务
     * @param callback 任务完成后的回调
     */
    public static void executeWithCallback(final Runnable r, final Runnable callback) {
        // A null task still triggers the callback, synchronously on the calling thread.
        if (r == null) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        // Off the main thread, task and callback run inline in order; if r throws, the callback
        // never runs and the exception reaches the caller.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            r.run();
            if (callback != null) {
                callback.run();
            }
            return;
        }

        final AsyncTask<Object, Object, Object> asyncTask = new AsyncTask<Object, Object, Object>() {
            private int callCount;
            public NBSRunnableInspect runnableInspect = new NBSRunnableInspect();

            @Override
            protected Object doInBackground(Object... params) {
                // preRunMethod and sufRunMethod bracket the task; if r throws, sufRunMethod is
                // skipped.
                NBSRunnableInspect inspect = this.runnableInspect;
                if (inspect != null) {
                    inspect.preRunMethod();
                }
                callCount += 60;
                r.run();
                NBSRunnableInspect inspectAfter = this.runnableInspect;
                if (inspectAfter != null) {
                    inspectAfter.sufRunMethod();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                callCount += 14;
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            protected void onCancelled() {
                callCount += 16;
                LogUtils.logDebug(TAG, "AsyncTask onCancelled class=%s", r.getClass().getName());
                if (callback != null) {
                    callback.run();
                }
            }
        };
        // The default AsyncTask executor is serial, so a long task delays any later ones.
        asyncTask.execute();
    }


    /**
     * 任务在和UI线程不同，且在线程池维护的线程上执行
     */
    public static void executeTask(Task task) {
        task.runTask();
    }

    /**
     * 包装的异步任务
     *
     * @param <Input>
     * @param <Output>
     */
    @NBSInstrumented
    public static abstract class Task<Input, Output>
            extends AsyncTask<Input, Object, Output> {

        public NBSRunnableInspect runnableInspect = new NBSRunnableInspect();

        private Input input;

        public Task(Input _input) {
            input = _input;
        }

        /**
         * Final, so subclasses supply only process and onResult.
         */
        @Override
        final protected Output doInBackground(Input... params) {
            NBSRunnableInspect inspect = this.runnableInspect;
            if (inspect != null) {
                inspect.preRunMethod();
            }
            // runTask passes the single constructor input, so params has exactly one element.
            Output result = process(params[0]);
            NBSRunnableInspect inspectAfter = this.runnableInspect;
            if (inspectAfter != null) {
                inspectAfter.sufRunMethod();
            }
            return result;
        }

        @Override
        final protected void onPostExecute(Output result) {
            onResult(result);
        }


        protected abstract Output process(Input input);

        protected abstract void onResult(Output result);


        public void runTask() {
            execute(input);
        }

    }
}

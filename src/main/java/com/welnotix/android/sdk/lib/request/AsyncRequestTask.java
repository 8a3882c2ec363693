/*
 * Runs each Request on an AsyncTask and hands its result to a RequestCallback, keeping at most one
 * live task per integer token in tasks. Starting a task cancels whatever is already stored under
 * its token, so a repeat request supersedes the earlier one. In the background the task calls
 * request.createResult(). On the main thread, code 1 is a success, which may first call a static
 * handler on the result class. Any other outcome is retried after one second while retries remain,
 * or else reported as a failure.
 */
package com.welnotix.android.sdk.lib.request;

import android.os.AsyncTask;
import android.os.Handler;

import com.welnotix.android.framework.support.sensors.SensorsUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 异步请求线程
 * 
 */
class AsyncRequestTask
{
	/**
	 * Live tasks keyed by token. A finished task removes the entry stored under its own token,
	 * and a retry is kept under that same token.
	 */
	private HashMap<Integer, RequestAsyncTask> tasks = new HashMap<Integer, RequestAsyncTask>();

    /**
     * The request's hashCode is the token, so executing a request with an equal hash cancels the
     * pending one. Non-empty obj values make the task skip the request.
     */
    public <R extends BaseResult> void execute(Request<R> request, RequestCallback<? super R> callback, Object... obj)
    {
        startTask(request.hashCode(), request, callback, obj);
    }

    public <R extends BaseResult> void startTask(int token, Request<R> request, RequestCallback<? super R> callback, Object... objs)
    {
        try
        {
            RequestAsyncTask<R> newTask = new RequestAsyncTask<R>(token, request, callback);
            RequestAsyncTask<R> oldTask = tasks.get(token);
            RequestAsyncTask<R> task = replaceTask(oldTask, newTask, objs);
            tasks.put(token, task);
        }
        catch (NoClassDefFoundError e)
        {
            // A NoClassDefFoundError from creating or starting the task becomes an error result
            // with code -3 and the error text, delivered at once. Nothing is reported when
            // createErrorResult returns null.
            if (callback != null)
            {
                R result = request.createErrorResult();
                if (result != null)
                {
                    result.setCode(-3);
                    result.setMessage(e.toString());
                    callback.onRequestFailure(result);
                }
            }
        }
    }

	public void cancelTask(int token)
	{
	    RequestAsyncTask<?> oldTask = tasks.get(token);
	    if (oldTask != null)
	    {
    		try
    		{
    			oldTask.cancel(true);
    		}
    		catch (Exception e)
    		{
    			e.printStackTrace();
    		}
	    }
	}

    private <R extends BaseResult> RequestAsyncTask<R> replaceTask(RequestAsyncTask oldTask, RequestAsyncTask<R> newTask, Object... objs)
    {
        // Cancel-before-start keeps only one live task per token. Cancelling a task that has
        // already finished has no effect.
        if (oldTask != null)
        {
            oldTask.cancel(true);
        }
        newTask.execute(objs);
        return newTask;
    }

	@NBSInstrumented
	private class RequestAsyncTask<R extends BaseResult> extends AsyncTask<Object, Object, R>{
		public NBSRunnableInspect inspector = new NBSRunnableInspect();
		private final int token;
		private final Request<R> request;
		private final RequestCallback<? super R> callback;

		RequestAsyncTask(int token, Request<R> request, RequestCallback<? super R> callback)
		{
			this.token = token;
			this.request = request;
			this.callback = callback;
		}

		@Override
		protected R doInBackground(Object... params) {
			return fetchResult(params);
		}

		@Override
		protected void onPostExecute(R result) {
			handleResult(result);
		}

		protected void handleResult(final R result) {
			tasks.remove(token);
			if (callback != null)
			{
				if (result != null && result.getCode() == 1)
				{
					// The static handler runs before onRequestSuccess, so the callback sees the
					// result after the handler has processed it.
					Class<?> clazz = request.getResultClass();
					if (clazz != null)
					{
						invokeStaticHandler(clazz, result);
					}
					callback.onRequestSuccess(result);
				}
				else
				{
					// A retry happens only while getRetryCount() is positive. The Handler binds to
					// the calling thread's looper, here the main thread, and the new task starts
					// 1000 ms later.
					if (request.getRetryCount() > 0)
					{
						try {
                            // Kept under its token during the delay, so cancelTask can still stop the retry.
                            tasks.put(token, RequestAsyncTask.this);
                            new Handler().postDelayed(new Runnable() {
								public NBSRunnableInspect inspector = new NBSRunnableInspect();
                                @Override
                                public void run() {
									if(inspector!=null){
										inspector.preRunMethod();
									}
                                    if (isCancelled()) {
                                        return;
                                    }
                                    // The retry task is started with no arguments, so it runs the
                                    // real request even when the first attempt was given arguments
                                    // and skipped it.
                                    RequestAsyncTask<R> newTask = new RequestAsyncTask<R>(token, request, callback);
                                    RequestAsyncTask<R> oldTask = tasks.get(token);
                                    newTask = replaceTask(oldTask, newTask);
                                    SensorsUtils.getInstance().reportNetRequestRetry(request.getUrl(), request.getRetryCount());
                                    request.markRetried();

                                    @SuppressWarnings("unchecked")
                                    RequestAsyncTask<R> token = newTask;
                                    tasks.put(RequestAsyncTask.this.token, token);
									if(inspector!=null){
										inspector.sufRunMethod();
									}
                                }
                            }, 1000);
                        }
						catch (Exception e)
						{
                            // Reached when the Handler cannot be created or the post throws. The
                            // failure is then reported at once instead of retrying.
                            handleFailure(result);
                        }
					}
					else
					{
                        handleFailure(result);
					}
				}
			}
		}

        @SuppressWarnings("unchecked")
        protected R fetchResult(Object... params) {
            if(inspector!=null){
                inspector.preRunMethod();
            }
            // Tasks started with arguments do not run the request
            if (params != null && params.length > 0) {
                if(inspector!=null){
                    inspector.sufRunMethod();
                }
                return null;
            }
            BaseResult result = request.createResult();
            if(inspector!=null){
                inspector.sufRunMethod();
            }
            return (R) result;
        }

        private void invokeStaticHandler(Class<?> clazz, R result)
		{
			try
			{
				// Calls the first declared method whose single parameter is exactly BaseResult,
				// with a null receiver, so the method must be static. A parameter of a subclass
				// type does not match. Declared methods come in no fixed order, so when several
				// match, which one runs is not fixed. Errors are printed, and the success callback
				// still runs.
				Method[] methods = clazz.getDeclaredMethods();
				for (Method method : methods)
				{
					Class<?>[] cls = method.getParameterTypes();
					if (cls.length == 1 && cls[0] == BaseResult.class)
					{
						method.setAccessible(true);
						method.invoke(null, result);
						break;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

        /**
         * A null result, as from a skipped task, becomes an error result with code 0 and message
         * "error". If no error result can be made, the callback is silently not called.
         */
        private void handleFailure(R result)
        {
            if (result == null)
            {
                result = request.createErrorResult();
                if (result == null)
                {
                    return;
                }
                result.setCode(0);
                result.setMessage("error");
            }
            callback.onRequestFailure(result);
        }
	}
}

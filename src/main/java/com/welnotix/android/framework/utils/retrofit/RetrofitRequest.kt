/*
 * Runs a Retrofit call inside a coroutine and reports the outcome to a RequestCallback. Each
 * enqueue overload launches on the main dispatcher, calls NetCallBack.onStart, awaits
 * newCallExecute and then calls onComplete. newCallExecute runs the call on IO and retries
 * unsuccessful responses up to retryCount times, waiting retryDelay between tries. Failures go
 * through catchErrorNew, which recovers a result from the body or error body, and then callFailed,
 * which sends some result codes to app-wide notifications. Configure retry before enqueue, because
 * the loop reads and decrements retryCount while it runs.
 */
package com.welnotix.android.framework.utils.retrofit

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.result.PayMoneyBean
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Response

class RetrofitRequest<T : BaseResult>(private val call: Call<T>, private val responseType: Type) {
    /**
     * Kept so cancelAction can unregister this request from RetrofitManager.
     */
    private var tag: Any? = null
    /**
     * Retries left. Each failed attempt decrements it, so a value of 2 allows three executions in
     * total.
     */
    private var retryCount: Int = 0
    /**
     * Milliseconds passed to delay between attempts. Zero retries at once.
     */
    private var retryDelay: Long = 0
    private var clazz: Class<out T>? = null
    /**
     * Set only by the GlobalScope enqueue, so cancelAction can stop that coroutine.
     */
    private var job: Job? = null

    @Deprecated("建议使用scope方法执行请求")
    fun setTag(tag: Any): RetrofitRequest<T> {
        this.tag = tag
        // Registers the request with RetrofitManager under the tag and returns whatever that call
        // returns, for chaining.
        return RetrofitManager.addRequestWithTag(tag, this)
    }

    @JvmOverloads
    fun retry(count: Int, delay: Long = 0): RetrofitRequest<T> {
        retryCount = count
        retryDelay = delay
        return this
    }

    @Deprecated("已不需要使用")
    fun setClass(clazz: Class<out T>): RetrofitRequest<T> {
        this.clazz = clazz
        return this
    }

    fun enqueue(callBack: RequestCallback<T>?) {
        // Not tied to any lifecycle. When the callbacks finish, cancelAction unregisters the tag
        // and cancels both the call and this job.
        job = GlobalScope.launch(Dispatchers.Main) {
            if (callBack is NetCallBack) {
                callBack.onStart()
            }
            newCallExecute(callBack)
            if (callBack is NetCallBack) {
                callBack.onComplete()
            }
            cancelAction()
        }
    }


    /**
     * Uses the owner's lifecycleScope, so the coroutine is cancelled with that lifecycle.
     */
    fun enqueue(owner: LifecycleOwner, callBack: RequestCallback<T>?) {
        return enqueue(owner.lifecycleScope, callBack)
    }

    /**
     * Unlike the GlobalScope overload, this one does not store the job or call cancelAction when
     * it finishes. Cancelling the scope is what stops the request.
     */
    fun enqueue(scope: CoroutineScope, callBack: RequestCallback<T>?) {
        scope.launch(Dispatchers.Main) {
            if (callBack is NetCallBack) {
                callBack.onStart()
            }
            newCallExecute(callBack)
            if (callBack is NetCallBack) {
                callBack.onComplete()
            }
        }
    }

    suspend fun newCallExecute(callBack: RequestCallback<T>?) {
        withContext(Dispatchers.IO) {
            try {
                var response: Response<T>
                while (true) {
                    // A Retrofit Call can be executed only once, so each attempt runs a fresh
                    // clone.
                    response = call.clone().execute()
                    if (response.isSuccessful) {
                        withContext(Dispatchers.Main) {
                            callBack?.onRequestSuccess(response.body())
                        }
                        break
                    }
                    // This check comes only after an unsuccessful response, so a cancelled
                    // coroutine neither reports failure nor retries.
                    if (!isActive) {
                        return@withContext
                    }
                    // With no retries left, the last response goes down the failure path.
                    if (retryCount <= 0) {
                        catchErrorNew(response, callBack)
                        break
                    }
                    LogUtils.d("RetrofitCall", "retrofit call error, retryCount:${retryCount},delay:${retryDelay}")
                    retryCount--
                    delay(retryDelay)
                }
            } catch (e: Exception) {
                // Any thrown exception reports failure with a null result and is not retried.
                catchErrorNew(null, callBack)
                LogUtils.logError("RetrofitCall", "newCallExecute->", e)
            }
        }
    }

    // Uses the parsed body if present, otherwise tries to parse the error body as the result type
    private suspend fun catchErrorNew(response: Response<T>?, callBack: RequestCallback<T>?) {
        if (response == null) {
            callFailed(null, callBack)
            return
        }
        val result = response.body()
        if (result != null) {
            callFailed(result, callBack)
            return
        }
        val errorBody = response.errorBody()
        if (errorBody == null) {
            callFailed(null, callBack)
        } else {
            try {
                val string = errorBody.string()
                // Parses the error JSON as responseType, so a server error still yields a result
                // with its code and message.
                val gsonResult = JSONUtils.gson.fromJson<T>(string, responseType)
                callFailed(gsonResult, callBack)
            } catch (e: Exception) {
                LogUtils.logError("RetrofitCall", "catchErrorNew->", e)
                callFailed(null, callBack)
            }
        }
    }

    private suspend fun callFailed(result: T?, callBack: RequestCallback<T>?) {
        withContext(Dispatchers.Main) {
            // A null result reaches the callback as onRequestFailure(null).
            if (result == null) {
                callBack?.onRequestFailure(null)
            } else {
                // For the update-URL and no-money codes, only a notification is posted and the
                // callback is never told of the failure.
                if (result.code == ResultCode.ERROR_CODE_UPDATE_API_URL.code) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_UPDATE_SERVICES_URL, result.errorObject?.stop_server_msg)
                } else if (result.code == ResultCode.ERROR_CODE_NO_MONEY_PP.code) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, PayMoneyBean(Long.MAX_VALUE))
                } else if (result.code == ResultCode.ERROR_CODE_RISK_CONTROL_LIMIT.code) {
                    LiveEventBus.get("BAN_DIALOG_S", BaseResult::class.java).post(result)
                    // Clears serverMsg, so the callback receives the result with an empty message.
                    result.serverMsg = ""
                    callBack?.onRequestFailure(result)
                } else if (result.code == ResultCode.ERROR_CODE_CREDIT_SCORE_LOW_LIMIT.code) {
                    LiveEventBus.get("BAN_DIALOG_CREDIT_SCORE_S", BaseResult::class.java).post(result)
                    result.serverMsg = ""
                    callBack?.onRequestFailure(result)
                } else {
                    callBack?.onRequestFailure(result)
                }
            }
        }
    }

    @JvmOverloads
    fun cancelAction(remove: Boolean = true) {
        if (remove) {
            tag?.let { RetrofitManager.removeRequestWithTag(it, this) }
        }
        call.cancel()
        // job is null when the request was started through a scope, so only the call is cancelled
        // there.
        job?.cancel()
    }

}

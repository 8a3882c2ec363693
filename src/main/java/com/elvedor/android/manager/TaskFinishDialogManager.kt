/*
 * Shows a full-screen task-finish prompt over the current top activity when a task-finish IM
 * message arrives, and claims the matching reward when the user taps it. init registers this
 * object for activity lifecycle callbacks and hands LiveEventBus a lambda for the "MM:TaskFinish"
 * key, and messages reaching that lambda go through onMessageReceived. If the top activity is in
 * ignoredActivities, the message is held in pendingMessage until the next resume of an activity
 * not in that list; otherwise it is
 * shown after a one-second delay. The click listener then picks the new-hand or every-day award
 * request by the message label. All this state lives in the one lazily created instance.
 */
package com.elvedor.android.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.faceunity.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.support.im.message.PPTaskFinishDialogMessage
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.elvedor.android.activity.PPLiveActivity
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.TaskFinishDialogView
import io.rong.imlib.model.Message
import kotlin.jvm.JvmStatic
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * The lifecycle callbacks exist so that onActivityResumed can show a message deferred by
 * showTaskFinishDialog.
 */
class TaskFinishDialogManager : Application.ActivityLifecycleCallbacks {
    fun interface ClickListener {
        fun onTaskFinishClick(message: PPTaskFinishDialogMessage?)
    }

    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
        LiveEventBus.get(
            "MM:TaskFinish", Message::class.java
        ).observeForever { message: Message -> onMessageReceived(message) }
    }

    // Activities in which the dialog is deferred until the next resume
    private val ignoredActivities: MutableList<String> = ArrayList()
    /**
     * Bound to the main looper, so the delayed showDialog runs on the UI thread, where
     * addContentView must be called.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Holds only the most recently posted runnable so that a newer message can cancel an older one
     * still waiting; it is not cleared after it runs, and removing an already-run runnable has no
     * effect.
     */
    private var pendingRunnable: Runnable? = null
    /**
     * Only one deferred message is kept, so a later one replaces an earlier one not yet shown.
     */
    private var pendingMessage: PPTaskFinishDialogMessage? = null

    private fun onMessageReceived(message: Message) {
        LogUtils.d(TAG, "receive message:$message")
        val content = message.content
        if (content is PPTaskFinishDialogMessage) {
            showTaskFinishDialog(content)
        }
    }

    /**
     * With no top activity the message is dropped. Example: two messages 500 ms apart on a
     * non-ignored activity cancel the first runnable, so only the second is shown, at about 1500
     * ms.
     */
    private fun showTaskFinishDialog(message: PPTaskFinishDialogMessage) {
        val topActivity = ActivityManager.getInstance().getTopActivity() ?: return
        if (!ignoredActivities.contains(topActivity.javaClass.name)) {
            if (pendingRunnable != null) {
                handler.removeCallbacks(pendingRunnable!!)
            }
            val runnable = Runnable { showDialog(message) }
            handler.postDelayed(runnable, 1000)
            pendingRunnable = runnable
        } else {
            pendingMessage = message
        }
    }

    /**
     * Reads the top activity again when the runnable runs, because the top activity may have
     * changed during the delay.
     */
    private fun showDialog(message: PPTaskFinishDialogMessage) {
        try {
            LogUtils.d(TAG, "show message:$message")
            val activity = ActivityManager.getInstance().getTopActivity()
            if (activity == null) {
                return
            }
            // The fixed view id keeps at most one prompt per activity, so a message that arrives
            // while one is showing is dropped.
            if (activity.findViewById<View?>(R.id.task_finish_dialog_view) != null) {
                return
            }
            val dialogView = TaskFinishDialogView(activity)
            dialogView.id = R.id.task_finish_dialog_view
            dialogView.setMessage(message)
            dialogView.setClickListener(clickListener)
            // -1 is MATCH_PARENT, so the view covers the whole content area.
            activity.addContentView(dialogView, ViewGroup.LayoutParams(-1, -1))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val clickListener: TaskFinishDialogManager.ClickListener =
        object : ClickListener {
            override fun onTaskFinishClick(message: PPTaskFinishDialogMessage?) {
                if (message == null) {
                    return
                }
                // A null message, or a label other than these two, does nothing.
                if ("NEW_HAND_TASK" == message.label) {
                    requestNewHandTask(message)
                } else if ("EVERY_DAY_TASK" == message.label) {
                    requestEveryDayTask(message)
                }
            }
        }

    private fun requestNewHandTask(message: PPTaskFinishDialogMessage) {
        val jsonObject = JSONObject()
        jsonObject.put("type", message.task_type)
        // Sends a JSON body of the form {"type": task_type}.
        val body = RequestBody.create(
            MediaType.parse("application/json"), jsonObject.toString()
        )
        RetrofitRepo.getPpApiService().getNewHandTaskAward(body)
            .setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(baseResult: BaseResult?) {
                    LogUtils.d(TAG, "getNewHandTask success")
                    PromptUtils.showToast("领取成功")
                }

                override fun onRequestFailure(baseResult: BaseResult?) {
                    LogUtils.d(TAG, "getNewHandTask error, " + baseResult?.serverMsg)
                    // Falls back to the fixed text when there is no result or no server message.
                    val text = baseResult?.serverMsg ?: "领取失败"
                    PromptUtils.showToast(text)
                }
            })
    }

    /**
     * Same flow as requestNewHandTask; only the endpoint and the log text differ.
     */
    private fun requestEveryDayTask(message: PPTaskFinishDialogMessage) {
        val jsonObject = JSONObject()
        jsonObject.put("type", message.task_type)
        val body = RequestBody.create(
            MediaType.parse("application/json"), jsonObject.toString()
        )
        RetrofitRepo.getPpApiService().getEveryDayTaskAward(body)
            .setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(baseResult: BaseResult?) {
                    LogUtils.d(TAG, "getEveryDayTaskReward success")
                    PromptUtils.showToast("领取成功")
                }

                override fun onRequestFailure(baseResult: BaseResult?) {
                    LogUtils.d(TAG, "getEveryDayTaskReward error, " + baseResult?.serverMsg)
                    val text = baseResult?.serverMsg ?: "领取失败"
                    PromptUtils.showToast(text)
                }
            })
    }

    /**
     * Runs after the property initializers above it, so ignoredActivities already exists here.
     */
    init {
        ignoredActivities.add(
            PPLiveActivity::class.java.name
        )
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    /**
     * This fires on the resume of any activity; an ignored activity keeps the message deferred.
     * Otherwise the deferred message is shown at once, with no delay, on whatever ActivityManager
     * reports as the top activity, and it is cleared so it is shown only once.
     */
    override fun onActivityResumed(activity: Activity) {
        val message = pendingMessage
        if (message == null || ignoredActivities.contains(activity.javaClass.name)) {
            return
        }
        showDialog(message)
        pendingMessage = null
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    companion object {
        private const val TAG = "TaskFinishDialogM"

        //单例对象
        private val instance: Lazy<TaskFinishDialogManager> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TaskFinishDialogManager() }

        /**
         * JvmStatic lets Java callers use this as a plain static method; every caller shares the
         * same instance.
         */
        @JvmStatic
        fun getInstance(): TaskFinishDialogManager {
            return instance.value
        }
    }
}

/*
 * Queues popup dialogs per activity name and shows them one at a time, lowest level number first.
 * Callers register an activity with initActivityQueue, enqueue controllers with addQueue, and wrap
 * their dismiss listeners in DialogDismissListener or PopupWindowDismissListener. A dismiss posts
 * a hide message that removes the level from the queue and shows the next entry. Both show and
 * hide go through a main-looper handler, and pending messages are tracked per activity so
 * clearActivity can cancel them.
 */
package com.welnotix.android.utils

import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.PopupWindow
import com.welnotix.android.cloudapi.result.DialogLevelConfig
import com.welnotix.android.sdk.lib.util.LogUtils
import java.util.TreeMap
import kotlin.jvm.JvmStatic

class DialogQueueManager private constructor() : Handler.Callback {
    /**
     * Pairs a controller with its config. The same instance is the TreeMap value and the obj of
     * every show and hide message for that level, so it serves as the token clearActivity cancels
     * by.
     */
    private inner class DialogSub {
        lateinit var dialogController: DialogController

        lateinit var config: DialogLevelConfig
    }

    val showWhat = 1

    val hideWhat = 2

    val tag = "DialogQueueManager"

    /**
     * Maps an activity name to its queue, keyed by level. TreeMap keeps the keys ascending, so
     * firstKey is always the next dialog to show.
     */
    private var activityMap = mutableMapOf<String, TreeMap<Int, DialogSub>>()

    /**
     * Holds the show and hide messages still pending for each activity, kept only so clearActivity
     * can cancel them.
     */
    private var messageMap = mutableMapOf<String, MutableList<Message>>()

    /**
     * The callback is this object, so handleMessage runs on the main thread.
     */
    private var mHandler: Handler = Handler(Looper.getMainLooper(), this)

    // 将需要弹出的dialog controller添加到队列中
    fun addQueue(dialogController: DialogController, dialogLevelConfig: DialogLevelConfig) {
        LogUtils.logError(tag, "addQueue  ${dialogLevelConfig.level}")
        // Configs without an activity name are dropped silently.
        if (dialogLevelConfig.activityName.isEmpty()) {
            return
        }
        val map = activityMap[dialogLevelConfig.activityName]
        // A level that is already queued for the activity is not replaced, so the first controller
        // added for it wins.
        if (map?.containsKey(dialogLevelConfig.level) == true) {
            LogUtils.logError(tag, "addQueue  包含${dialogLevelConfig.level}：不再加入")
            return
        }
        DialogSub().also {
            it.dialogController = dialogController
            it.config = dialogLevelConfig
            // If initActivityQueue was not called for this activity, map is null and the entry is
            // never stored.
            map?.set(dialogLevelConfig.level, it)
        }
        showNextDialog(dialogLevelConfig.activityName)
    }

    private fun findSub(activityName: String, level: Int): DialogSub? {
        return activityMap[activityName]?.let { it[level] }
    }

    // 显示下一个dialog
    fun showNextDialog(activityName: String) {
        // Nothing is posted while any queued dialog reports that it is showing; the next one waits
        // for that dialog's hide message.
        val map: TreeMap<Int, DialogSub>? = this.activityMap[activityName]
        map?.run {
            var isShow = false
            for (k in this) {
                if (k.value.dialogController.checkIsShowing()) {
                    isShow = true
                    break
                }
            }
            if (isShow) {
                return
            }
            if (map.isNotEmpty()) {
                // Example: with levels 3 and 1 queued, firstKey is 1, so level 1 goes first. The
                // entry stays in the map until its hide message removes it.
                val sub = map[map.firstKey()]
                // Only one show message is kept pending per activity; one for another level is
                // replaced by the current first entry.
                val pending = messageMap[activityName]?.filter { it.what == showWhat }.orEmpty()
                if (pending.any { it.obj === sub }) {
                    return
                }
                pending.forEach {
                    removeMessage(activityName, it)
                    mHandler.removeMessages(showWhat, it.obj)
                }
                val message = Message.obtain()
                message.what = showWhat
                message.obj = sub
                addMessage(activityName, message)
                // The show is delayed by the config's duration, or posted at once when the sub or
                // the duration is null.
                mHandler.sendMessageDelayed(message, sub?.config?.duration ?: 0L)
            }
        }
    }

    private fun addMessage(activityName: String, message: Message) {
        messageMap[activityName]?.add(message)
    }

    private fun removeMessage(activityName: String, message: Message) {
        messageMap[activityName]?.remove(message)
    }

    // level消失之后需要在队列中删除
    fun removeSub(activityName: String, level: Int) {
        this.activityMap[activityName]?.remove(level)
    }

    /**
     * Must run before addQueue for the activity. Calling it again keeps the existing queue and
     * messages.
     */
    fun initActivityQueue(activityName: String) {
        if (!activityMap.containsKey(activityName)) {
            activityMap[activityName] = TreeMap()
        }
        if (!messageMap.containsKey(activityName)) {
            messageMap[activityName] = mutableListOf()
        }
    }

    fun clearActivity(activityName: String) {
        if (messageMap.containsKey(activityName)) {
            // Each message's obj is a DialogSub, so this cancels every pending show and hide
            // message that carries that sub.
            messageMap[activityName]?.forEach { message ->
                message.obj?.let { mHandler.removeCallbacksAndMessages(it) }
            }
            messageMap.remove(activityName)
        }
        if (activityMap.containsKey(activityName)) {
            val map = activityMap[activityName]
            // The queue is removed before dismissing. As a result, dismissDialog from the
            // listeners finds no sub and posts a message with a null obj, which handleMessage
            // ignores instead of showing the next dialog.
            activityMap.remove(activityName)
            map?.entries
                ?.onEach {
                    it.value.run {
                        if (dialogController.checkIsShowing()) {
                            dialogController.doDismissAction()
                        }
                    }
                }
        }
    }

    // dismiss之后调用的，触发删除和显示下一个弹窗
    fun removeAndShowNext(activityName: String, level: Int) {
        // Removal must come first; otherwise the dismissed level could still be firstKey and be
        // shown again.
        removeSub(activityName, level)
        showNextDialog(activityName)
    }

    fun postDismissMessage(activityName: String, level: Int) {
        // sub is null when the level was already removed or the activity was cleared. The message
        // is still sent, and handleMessage skips it.
        var sub = findSub(activityName, level)
        var message = Message.obtain().apply {
            obj = sub
            what = hideWhat
        }
        addMessage(activityName, message)
        mHandler.sendMessage(message)
    }

    // dialog dismiss之后发送消息，从队列删除并显示下一个弹窗
    fun dismissDialog(config: DialogLevelConfig) {
        var activityName = config.activityName
        postDismissMessage(activityName, config.level)
    }

    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == showWhat) {
            msg.obj?.also {
                val sub = it as DialogSub
                // Re-checks before showing, so a controller that is already visible is not shown
                // twice.
                if (!sub.dialogController.checkIsShowing()) {
                    sub.dialogController.doShowAction(sub.config)
                }
                removeMessage(sub.config.activityName, msg)
            }
        } else if (msg.what == hideWhat) {
            msg.obj?.also {
                val sub = it as DialogSub
                removeAndShowNext(sub.config.activityName, sub.config.level)
                removeMessage(sub.config.activityName, msg)
            }
        }
        // Returning false lets the Handler run its own handleMessage too, which does nothing for a
        // plain Handler.
        return false
    }

    interface DialogController {
        fun doShowAction(config: DialogLevelConfig)

        fun doDismissAction()

        fun checkIsShowing(): Boolean
    }


    /**
     * Calls the caller's dismiss listener first, then tells the queue that this config's level is
     * gone.
     */
    inner class DialogDismissListener(
        var config: DialogLevelConfig,
        var dismissListener: DialogInterface.OnDismissListener?,
    ) : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
            this.dismissListener?.onDismiss(dialog)
            dismissDialog(config)
        }

    }

    /**
     * Applies the same chaining to PopupWindow, which has its own dismiss listener type.
     */
    inner class PopupWindowDismissListener(
        var config: DialogLevelConfig,
        var dismissListener: PopupWindow.OnDismissListener?,
    ) : PopupWindow.OnDismissListener {
        override fun onDismiss() {
            this.dismissListener?.onDismiss()
            dismissDialog(config)
        }
    }

    companion object {
        private val holder: DialogQueueManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DialogQueueManager() }

        @get:JvmName("instance")
        val instance: DialogQueueManager get() = holder

        /** The one instance; Kotlin and Java callers both ask for it as getInstance(). */
        @JvmStatic
        fun getInstance(): DialogQueueManager = holder
    }
}

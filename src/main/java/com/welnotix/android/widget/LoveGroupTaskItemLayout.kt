/*
 * A list row for one love-group task: it inflates its item layout into itself, and bind fills the
 * icon, title, award text and done state for the given task type. bind also sets the action
 * button's click listener, which dismisses the passed dialog and, for some types, sends a
 * DataChangeNotification issue for other listeners to act on. Every child lookup goes through
 * findViewCached, which stores results in viewCache until clearCache empties it. bind can be
 * called again on the same row; it overwrites texts, colors and the button listener.
 */
package com.welnotix.android.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.result.LoveGroupTaskInfoResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * 亲密团任务列表项
 */
@NBSInstrumented
class LoveGroupTaskItemLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    /**
     * Maps a view id to the child found for it; it is filled lazily by findViewCached and emptied
     * only by clearCache.
     */
    private val viewCache = HashMap<Int, View>()

    init {
        // attachToRoot is true, so the layout's children sit directly under this FrameLayout and
        // findViewById on this view reaches them.
        LayoutInflater.from(context).inflate(R.layout.item_lovegroup_task, this, true)
    }

    /**
     * Holds the last taskType given to bind; no code in this class reads it back.
     */
    var type: Int = TYPE_WATCH

    /**
     * Set per task type in bind, but only the TYPE_GIFT click handler sends it, through
     * trackElementId.
     */
    var clickId: String = ""

    /**
     * Starts from the watch-task defaults and lets each branch override them; an unmatched
     * taskType keeps those defaults, gets no new listener, and shows as open. With a null taskInfo
     * every type shows as open, because null == 1 is false and the null fallback 0f is not above
     * 0.
     */
    fun bind(taskType: Int, taskInfo: LoveGroupTaskInfoResult? = null, dialog: Dialog) {
        this.type = taskType
        val taskData = taskInfo?.getmData()
        var taskIcon = R.drawable.lovegroup_watch
        var taskTitle = "登录进房看直播"
        var taskAward = "获得+1亲密度"
        var todo = false
        when (taskType) {
            TYPE_WATCH -> {
                // Only a flag exactly equal to 1 counts as done; any other value or a missing one
                // leaves the task open.
                todo = taskData?.getTask1_into_room() == 1
                findViewCached<TextView>(R.id.tvDone).setOnClickListener { view ->
                    NBSActionInstrumentation.onClickEventEnter(view)
                    // For this type, closing the dialog is the whole action; no notification is
                    // sent.
                    dialog.dismiss()
                    NBSActionInstrumentation.onClickEventExit()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            }
            TYPE_SEND_GIFT -> {
                clickId = "Atc113b005"
                taskIcon = R.drawable.lovegroup_sendgift
                todo = taskData?.getTask2_nofree_status() == 1
                findViewCached<TextView>(R.id.tvDone).setOnClickListener { view ->
                    NBSActionInstrumentation.onClickEventEnter(view)
                    dialog.dismiss()
                    // The notification goes out after the dialog is dismissed.
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.SELECT_SEND_GIFT)
                    NBSActionInstrumentation.onClickEventExit()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
                taskTitle = "首次送付费礼物"
                taskAward = "获得+3亲密度"
            }
            TYPE_TALK -> {
                clickId = "Atc113b006"
                taskIcon = R.drawable.lovegroup_talk
                todo = taskData?.getTask4_talk_status() == 1
                findViewCached<TextView>(R.id.tvDone).setOnClickListener { view ->
                    NBSActionInstrumentation.onClickEventEnter(view)
                    dialog.dismiss()
                    // Sends INPUT_METHOD_OPENED instead of the gift issue used by the gift types.
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.INPUT_METHOD_OPENED)
                    NBSActionInstrumentation.onClickEventExit()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
                taskTitle = "首次发言"
            }
            TYPE_GIFT -> {
                clickId = "Atc113b007"
                taskIcon = R.drawable.lovegroup_gift
                // Any positive progress counts as done, e.g. 0.1 is done while 0 or a missing
                // value is open.
                todo = (taskData?.getTask5_process() ?: 0f) > 0
                findViewCached<TextView>(R.id.tvDone).setOnClickListener { view ->
                    NBSActionInstrumentation.onClickEventEnter(view)
                    dialog.dismiss()
                    SensorsAutoTrackUtils.getInstance().trackElementId(clickId)
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.SELECT_SEND_GIFT)
                    NBSActionInstrumentation.onClickEventExit()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
                taskTitle = "赠送礼物"
                taskAward = "每10柠檬币获得+0.1亲密度"
            }
        }
        ImageUtils.loadResource(findViewCached<ImageView>(R.id.ivTaskLogo), taskIcon)
        findViewCached<TextView>(R.id.tvTaskTitle).text = taskTitle
        findViewCached<TextView>(R.id.tvTaskAward).text = taskAward
        if (todo) {
            findViewCached<TextView>(R.id.tvDone).text = "已完成"
            findViewCached<TextView>(R.id.tvDone).setTextColor(Color.parseColor("#ff999999"))
        } else {
            findViewCached<TextView>(R.id.tvDone).text = "去完成"
            // The open state takes its white from the com.faceunity resources, not from this
            // module's R.
            findViewCached<TextView>(R.id.tvDone).setTextColor(resources.getColor(com.faceunity.R.color.colorWhite))
        }
        // Re-enabled on each bind for open tasks, so a reused row that was complete becomes
        // clickable again.
        findViewCached<TextView>(R.id.tvDone).isEnabled = !todo
    }

    /**
     * A first lookup searches the hierarchy and stores a non-null result, and later calls skip the
     * search; a miss is not stored, so it is searched again. The cast is unchecked, so T must
     * match the real view class.
     */
    fun <T : View> findViewCached(id: Int): T {
        var view: View? = viewCache[id]

        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }

        @Suppress("UNCHECKED_CAST")
        return view as T
    }

    /**
     * Clears the cached view lookups.
     */
    fun clearCache() {
        // The next lookups search the hierarchy again.
        viewCache.clear()
    }

    companion object {
        /** Task kinds bind takes: watch a live, send a gift, chat, and the gift award task. */
        const val TYPE_WATCH = 0
        const val TYPE_SEND_GIFT = 1
        const val TYPE_TALK = 2
        const val TYPE_GIFT = 3
    }
}

/*
 * Filters incoming runway and video-wall messages and buffers them until UI code pulls them.
 * Runway messages must pass review-mode, type and sex checks. They then go into a bounded queue,
 * and a PP_RUN_WAY_MESSAGE change notification is sent so observers can call pollRunWayMessage.
 * Video-wall messages pass sex and business-type checks and accumulate until
 * drainVideoWallMessages hands them all out at once.
 */
package com.elvedor.android.base

import com.welnotix.android.cloudapi.data.PPRunWayMessage
import com.welnotix.android.cloudapi.data.PPVideoWallMessage
import com.welnotix.android.framework.ReviewModeManager
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.utils.UserUtils

import java.util.LinkedList
import java.util.concurrent.LinkedBlockingQueue

object PPDataManager {

    /**
     * Holds at most 20 messages. When it is full, offer returns false and the new message is
     * dropped.
     */
    private val runWayQueue = LinkedBlockingQueue<PPRunWayMessage>(20)
    private val videoWallQueue = LinkedList<PPVideoWallMessage>()
    /**
     * 全局保留的 XXL 跑道类型。
     */
    private val xxlTypes = arrayOf("SNED_GIFT", "LUCKY_GIFT_MULRIPLE")

    /**
     * 允许进入跑道队列的类型。
     */
    private val eggTypes = arrayOf(
        "SMASH_EGG",
        "SNED_GIFT",
        "LUCKY_GIFT_MULRIPLE",
        "OPEN_COFFERS",
        "SHUIHU_GAME",
        "BLIND_BOX_GAME_GIFT",
        "BLIND_BOX_GAME_PRICE",
        "HOVEL"
    )
    /**
     * 视频墙允许的业务类型。
     */
    private val priorityTypes = arrayOf(
        "SNED_GIFT",
        "SMASH_EGG",
         "HOVEL"
    )

    fun enqueueRunWayMessage(message: PPRunWayMessage) {
        if (shouldAccept(message) && passesTypeFilter(message)) {
            // A null show_sex targets everyone; otherwise only users whose sex matches receive it.
            if (message.show_sex == null || message.show_sex == UserUtils.getSex()) {
                runWayQueue.offer(message)
                DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_RUN_WAY_MESSAGE)
            }
        }
    }

    fun pollRunWayMessage():PPRunWayMessage?{
        return  runWayQueue.poll()
    }

    fun addVideoWallMessages(messages: List<PPVideoWallMessage>) {
        //过滤
        val mList = messages.filter {
            var isOkShowSex =   false
            if (it.show_sex == null) {
                isOkShowSex = true
            }else{
                if (it.show_sex == UserUtils.getSex()) {
                    isOkShowSex = true
                }
            }
            isOkShowSex && isOkBusinessType(it)
        }
        videoWallQueue.addAll(mList)
    }
    fun drainVideoWallMessages(): List<PPVideoWallMessage> {
        //拷贝一份后清空
        val msg = ArrayList(videoWallQueue)
        videoWallQueue.clear()
        return  msg
    }
    /**
     * 判断跑道消息是否允许进入队列。
     */
    private fun shouldAccept(message: PPRunWayMessage): Boolean {
        // When review mode does not limit global_xxl_check, every type passes here. When it does,
        // only xxlTypes survive, so SMASH_EGG is dropped while SNED_GIFT goes on to
        // passesTypeFilter.
        if (!ReviewModeManager.getInstance().isFuncLimited("global_xxl_check")) {
            return true
        }
       //全局保留的 XXL 跑道
        val type = message.type ?: ""
        return xxlTypes.contains(type)
    }
    /**
     * 限制跑道消息允许保留的事件类型。
     */
    private fun passesTypeFilter(message: PPRunWayMessage): Boolean {
        // A null type is replaced by an empty string, which matches no entry, so such messages are
        // rejected.
        val type = message.type ?: ""
        return eggTypes.contains(type)
    }
    /**
     * 判断视频墙消息的业务类型是否允许放入队列。
     */
    // The names other screens call: the manager itself, and the business-type check.
    val instance: PPDataManager get() = this
    fun isBusinessTypeAllowed(message: PPVideoWallMessage): Boolean = isOkBusinessType(message)

    fun isOkBusinessType(message: PPVideoWallMessage): Boolean {
        val businessType = message.business_type ?: ""
        return priorityTypes.contains(businessType)
    }
}

/*
 * Listens to Rong IM kit message events. When a send event reports event code 2, it sends an IM
 * error report through MemeReporter; null events and all other send events are ignored.
 */
package com.elvedor.android.im

import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.framework.utils.report.MemeReporter
import io.rong.imkit.event.actionevent.BaseMessageEvent
import io.rong.imkit.event.actionevent.SendEvent

/**
 * 消息事件监听器
 * 用于监听消息发送事件并处理发送错误
 */
class MessageEventListener : BaseMessageEvent() {
    override fun onSendMessage(sendEvent: SendEvent?) {
        if (sendEvent == null) return;
        if (sendEvent.event == 2) {
            // 发送消息错误时上报错误信息
            val eventParam = EventParam().apply {
                this.event_type = "IM"
                this.event = "sendMessageError"
                // 构建错误内容，包含消息名称和错误码
                this.content = "messageName:${sendEvent.message?.objectName}, error:${sendEvent.code}"
            }
            MemeReporter.instance.reportInfo(eventParam)
        }
    }
}

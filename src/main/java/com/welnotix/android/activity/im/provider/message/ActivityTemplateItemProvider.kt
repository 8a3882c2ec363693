/*
 * Shows an activity-template chat message as a bubble with a title, item picture, price and item
 * name, plus a gift button on received messages. isTypeSupported routes ActivityTemplateMessage
 * content here, onCreateContentViewHolder inflates the item layout, and bindActivityTemplate fills
 * it. isBindable always returns true, so that check never skips binding. getSummarySpannable
 * supplies the list preview, and taps on the gift button reach the bind-time listener through
 * notifyViewClick.
 */
package com.welnotix.android.activity.im.provider.message

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.im.message.ActivityTemplateMessage
import com.welnotix.android.framework.utils.ImageUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.widget.roundview.RoundTextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent

@NBSInstrumented
class ActivityTemplateItemProvider : BasePPMessageItemProvider<ActivityTemplateMessage>() {

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ViewHolder {
        return ViewHolder.createViewHolder(
            parent.context, parent,
            R.layout.layout_activity_template_item
        )
    }

    override fun isMessageViewType(messageContent: MessageContent?): Boolean {
        return messageContent != null && messageContent is ActivityTemplateMessage
    }

    override fun onItemClick(
        viewHolder: ViewHolder?,
        activityTemplateMessage: ActivityTemplateMessage?,
        uiMessage: UiMessage?,
        position: Int,
        pagerList: List<UiMessage?>?,
        iViewProviderListener: IViewProviderListener<UiMessage?>?
    ): Boolean {
        return true
    }

    override fun bindMessage(
        holder: ViewHolder?,
        holder1: ViewHolder?,
        activityTemplateMessage: ActivityTemplateMessage?,
        uiMessage: UiMessage?,
        position: Int,
        pagerList: List<UiMessage?>?,
        iViewProviderListener: IViewProviderListener<UiMessage?>?
    ) {
        // If the holder, the message or the uiMessage is null, the method returns before any view
        // is changed.
        if (holder == null || activityTemplateMessage == null || uiMessage == null) {
            return
        }

        // 获取节点
        val rlBg = holder.getView(R.id.image_bg) as RelativeLayout?
        val sendGift = holder.getView(R.id.sndGift) as TextView?
        // 设置气泡背景
        if (rlBg != null) {
            // Sent messages get the right bubble and an INVISIBLE gift button, which still takes
            // up its space. Received messages get the left bubble, a visible button and a click
            // handler. Both branches set the button's visibility, so a recycled holder does not
            // keep the other direction's state.
            if (uiMessage.getMessageDirection() === Message.MessageDirection.SEND) {
                rlBg.setBackgroundResource(R.drawable.activity_template_item_bg_right)
                sendGift?.setVisibility(View.INVISIBLE)
            } else {
                sendGift?.setVisibility(View.VISIBLE)
                rlBg.setBackgroundResource(R.drawable.activity_template_item_bg_left)
                // The lambda captures the current uiMessage and listener, so each rebind replaces
                // the handler with one tied to this message.
                sendGift?.setOnClickListener { v ->
                    notifyViewClick(iViewProviderListener, uiMessage, v)
                }
            }
        }

        /*******************************绑定内部View******************************/
        val title = holder.getView(com.lihang.R.id.title) as TextView?
        title?.setText(activityTemplateMessage.getTitle())
        ImageUtils.loadImage(
            holder.getView(R.id.giftPic) as ImageView?,
            activityTemplateMessage.getThingPic()
        )
        val value = holder.getView(R.id.value) as RoundTextView?
        value?.setText("${activityTemplateMessage.getThingPrice()}柠檬")
        val thingName = holder.getView(R.id.thingName) as TextView?
        thingName?.setText(activityTemplateMessage.getThingName())
    }

    override fun getSummarySpannable(context: Context?, message: ActivityTemplateMessage?): Spannable {
        if (message == null) {
            // A null message falls back to the fixed text 活动消息; otherwise the preview is just the
            // message title.
            return SpannableString("活动消息") as Spannable
        }
        val spannable: Spannable
        spannable = SpannableString(message.getTitle())
        return spannable
    }

    companion object {
        private fun notifyViewClick(
            listener: IViewProviderListener<UiMessage?>?,
            data: UiMessage,
            view: View
        ) {
            // The NBS enter and exit hooks wrap the listener call, and the Sensors click is
            // recorded after exit. The constant 13 and the message are passed to onViewClick.
            NBSActionInstrumentation.onClickEventEnter(view)
            if (listener != null) {
                listener.onViewClick(13, data)
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}

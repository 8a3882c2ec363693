/*
 * Renders a savings-jar notice as a centred row with no portrait, in one of three variants.
 * box_type 0 shows a balance that can be withdrawn. Any other box_type shows a full jar, and
 * isOpen_hovel then chooses between a withdrawal prompt and an offer to open the hovel at
 * hovelPrice. bindSavingsJarMessage fills the texts, paints a vertical gradient on the title and
 * sends text_action taps to providerListener together with the bound message. The
 * conversation-list summary depends only on box_type.
 */
package com.welnotix.android.activity.im.provider.message

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.support.im.message.SavingsJarMessage
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.MessageContent

@NBSInstrumented
class PPSavingsJarMessageItemProvider : BasePPMessageItemProvider<MessageContent>() {

    init {
        config.centerInHorizontal = true
        config.showPortrait = false
    }

    override fun bindMessage(holder: ViewHolder?, holder1: ViewHolder?, messageContent: MessageContent?, uiMessage: UiMessage?,
                             position: Int,
                             messages: MutableList<UiMessage>?, providerListener: IViewProviderListener<UiMessage>?) {
        // The cast relies on canHandle. A null content reaches bindSavingsJarMessage as null and
        // is ignored there.
        bindSavingsJarMessage(holder, holder1, messageContent as SavingsJarMessage?, uiMessage, position, messages, providerListener)
    }

    override fun onItemClick(holder: ViewHolder?, messageContent: MessageContent?, message: UiMessage?,
                               position: Int,
                               messages: MutableList<UiMessage>?, providerListener: IViewProviderListener<UiMessage>?): Boolean {
        // handleSavingsJarExtra returns true for every input.
        return handleSavingsJarExtra(holder, messageContent as SavingsJarMessage?, message, position, messages, providerListener)
    }

    override fun getSummarySpannable(context: Context?, messageContent: MessageContent?): android.text.Spannable {
        return buildSummarySpan(context, messageContent as SavingsJarMessage?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_savings_jar_im_item, parent, false)
        return ViewHolder(parent.context, view)
    }

    protected fun bindSavingsJarMessage(holder: ViewHolder?, holder1: ViewHolder?, provider: SavingsJarMessage?, message: UiMessage?, position: Int, messages: MutableList<UiMessage>?, providerListener: IViewProviderListener<UiMessage>?) {
        if (provider == null) {
            return
        }
        if (holder == null) {
            return
        }

        val textDesc = holder.getView(R.id.text_title) as TextView

        // For example, with box_type 0, balance 12.5 and draw_time 3, text_num shows "12.50" and
        // the line below reads "视频3分钟可免费取出12.50维C".
        if (provider.box_type == 0) {
            textDesc.text = "恭喜！您可以从储蓄罐中取款！"
            holder.setText(R.id.text_desc_two, "")
            holder.setText(R.id.text_num, String.format("%.2f", provider.balance))
            holder.setText(R.id.text_num_unit, "维C")
            holder.setText(R.id.text_clear_value, String.format("视频%d分钟可免费取出%.2f维C", provider.draw_time, provider.balance))
            holder.setText(R.id.text_action, "立即视频")

        } else {
            textDesc.text = "恭喜！我们的储蓄罐已经装满了！"
            // Only this branch sets text_action through the holder. The closed-hovel branch writes
            // a two-line span into the same view directly.
            if (provider.isOpen_hovel) {
                holder.setText(R.id.text_num, String.format("%.2f", provider.balance))
                holder.setText(R.id.text_num_unit, "柠檬")
                holder.setText(R.id.text_clear_value, String.format("视频%d分钟可免费取出全部柠檬", provider.draw_time))
                holder.setText(R.id.text_action, "立即视频")
                holder.setText(R.id.text_desc_two, "装满的储蓄罐无法自动存钱，快去取款吧")
            } else {
                holder.setText(R.id.text_num, String.format("%.2f", provider.balance))
                holder.setText(R.id.text_num_unit, "柠檬")
                holder.setText(R.id.text_clear_value, "开启真爱小屋，每天免费得柠檬")
                holder.setText(R.id.text_desc_two, "小屋内的储蓄罐每天可免费获得大量柠檬")

                val textWatchNow = holder.getView(R.id.text_action) as TextView
                val ssb = SpannableStringBuilder()
                ssb.append("立即开启小屋\n")
                // hovelPrice is read at this point. A cached price of "66" puts "66柠檬" on the
                // second line at 11dp.
                val append = String.format("%d柠檬", hovelPrice)
                val priceSpanStr = SpannableString(append)
                val sizeSpan = AbsoluteSizeSpan(11, true)
                priceSpanStr.setSpan(sizeSpan, 0, priceSpanStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb.append(priceSpanStr)
                textWatchNow.text = ssb
            }
        }

        //标题设置渐变色
        val height = textDesc.lineHeight.toFloat()
        // The gradient runs from y=0 to one line height. CLAMP paints every later line of a
        // wrapped title in the end colour.
        val linearGradient = LinearGradient(0f, 0f, 0f, height, Color.parseColor("#FCF3AF"), Color.parseColor("#FFAC4B"), Shader.TileMode.CLAMP)
        // The shader stays on the view's paint, and each bind sets it again with the same values.
        textDesc.paint.shader = linearGradient

        // The listener is set again on each bind so that it captures the message currently shown
        // in this recycled row.
        holder.setOnClickListener(R.id.text_action, View.OnClickListener { view -> onJarClick(providerListener, message, view) })
    }

    private fun onJarClick(providerListener: IViewProviderListener<UiMessage>?, message: UiMessage?, view: View) {
        NBSActionInstrumentation.onClickEventEnter(view)
        // When providerListener is null the tap does nothing, but the instrumentation calls around
        // it still run.
        providerListener?.onViewClick(4, message)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * 设置摘要内容
     */
    fun buildSummarySpan(context: Context?, provider: SavingsJarMessage?): android.text.Spannable {
        // A null message gives an empty summary. Otherwise only box_type 0 versus any other value
        // decides the text.
        if (provider == null) {
            return SpannableString("")
        }
        return if (provider.box_type == 0) {
            SpannableString("恭喜！您可以从储蓄罐中取款！")
        } else {
            SpannableString("恭喜！我们的储蓄罐已经装满了！")
        }
    }


    override fun isMessageViewType(messageContent: MessageContent?): Boolean {
        // Only SavingsJarMessage content passes, which keeps the casts in the other overrides
        // valid.
        return messageContent != null && messageContent is SavingsJarMessage
    }

    /**
     * Computed from the cached properties on every access, not stored. A missing, empty or
     * non-numeric value, or one that is not a String, ends in the fallback of 9999. For example,
     * "abc" throws inside parseInt, the exception is caught and 9999 is returned.
     */
    private val hovelPrice: Int
        get() {
            try {
                val price = Cache.getProperties()["open_love_house_price"] as String?
                if (!price.isNullOrEmpty()) {
                    return Integer.parseInt(price)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return 9999
        }

    /**
     * All arguments are ignored, and the result is always true.
     */
    protected fun handleSavingsJarExtra(holder: ViewHolder?, provider: SavingsJarMessage?, message: UiMessage?, position: Int, messages: MutableList<UiMessage>?, providerListener: IViewProviderListener<UiMessage>?): Boolean {
        return true
    }
}

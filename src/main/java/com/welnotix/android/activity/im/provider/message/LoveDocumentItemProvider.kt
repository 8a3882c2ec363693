/*
 * Renders a centered certificate-style chat item from a LoveDocumentMessage. The item shows two
 * avatars, two nicknames, two titles, a date, a formatted number and one button. The overridden
 * framework hooks cast the content and delegate to bindDocumentView, handleItemClick or
 * buildSummarySpannable. The flags set on the inherited config during construction apply to every
 * item this provider draws. Binding may swap the two parties' nicknames and titles based on their
 * sex values. Only the button reaches the listener, with code 6; body taps do nothing and the
 * summary is always empty.
 */
package com.welnotix.android.activity.im.provider.message

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.im.message.LoveDocumentMessage
import com.welnotix.android.framework.utils.ImageUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.MessageContent

@NBSInstrumented
class LoveDocumentItemProvider : BasePPMessageItemProvider<MessageContent>() {

    /**
     * Runs once per provider before any bind: horizontal centering is turned on and the portrait
     * is turned off in the inherited config.
     */
    init {
        config.centerInHorizontal = true
        config.showPortrait = false
    }

    override fun bindMessage(
        holder: ViewHolder?,
        parentHolder: ViewHolder?,
        data: MessageContent?,
        uiMessage: UiMessage?,
        position: Int,
        messages: MutableList<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ) {
        bindDocumentView(
            holder,
            parentHolder,
            data as LoveDocumentMessage?,
            uiMessage,
            position,
            messages, listener
        )
    }

    override fun onItemClick(
        holder: ViewHolder?,
        data: MessageContent?,
        uiMessage: UiMessage?,
        position: Int,
        messages: MutableList<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        return handleItemClick(
            holder,
            data as LoveDocumentMessage?,
            uiMessage,
            position,
            messages,
            listener
        )
    }

    override fun getSummarySpannable(context: Context?, data: MessageContent?): Spannable {
        return buildSummarySpannable(context, data as LoveDocumentMessage?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.createViewHolder(
            parent.context, parent,
            R.layout.layout_love_document_im_item
        )
    }

    /**
     * Returns early on a null message or holder. A null uiMessage or listener still binds; the
     * button then forwards null, or forwards nothing.
     */
    protected fun bindDocumentView(
        holder: ViewHolder?,
        parentHolder: ViewHolder?,
        message: LoveDocumentMessage?,
        uiMessage: UiMessage?,
        position: Int,
        messages: MutableList<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ) {
        if (message == null) {
            return
        }

        if (holder == null) {
            return
        }

        val iv_from_pic = holder.getView<ImageView>(R.id.iv_from_pic)
        val iv_to_pic = holder.getView<ImageView>(R.id.iv_to_pic)
        val tv_from_nikename = holder.getView<TextView>(R.id.tv_from_nikename)
        val tv_to_nikename = holder.getView<TextView>(R.id.tv_to_nikename)
        val tv_from_sex = holder.getView<TextView>(R.id.tv_from_sex)
        val tv_to_sex = holder.getView<TextView>(R.id.tv_to_sex)
        val tv_date = holder.getView<TextView>(R.id.tv_date)
        val tv_number = holder.getView<TextView>(R.id.tv_number)

        // One RequestOptions serves both avatars: center-crop, with the F5F5F5 color shown when a
        // load fails. Each load passes the picture through ImageUtils.withThumbnailWidth with
        // width 98.
        val drawableOptions: RequestOptions = RequestOptions().error(R.color.color_F5F5F5)
            .centerCrop()
        Glide.with(holder.itemView.context)
            .load(ImageUtils.withThumbnailWidth(message.from_pic, 98))
            .apply(drawableOptions).into(iv_from_pic)
        Glide.with(holder.itemView.context)
            .load(ImageUtils.withThumbnailWidth(message.to_pic, 98)).apply(
                drawableOptions
            ).into(iv_to_pic)

        tv_date.text = message.date
        // love_document_number is a format string resource, and message.number is passed as its
        // argument.
        tv_number.text = holder.context.getString(R.string.love_document_number, message.number)

        // The condition below reduces to from_sex == 1 or to_sex != 1, which keeps the order. Only
        // from_sex != 1 together with to_sex == 1 swaps. Example: from_sex 2 and to_sex 1 swaps
        // names and sexes, so the first views get the to party with 先生. From 1 with to 2, and from
        // 2 with to 2, both keep the original order.
        val from_nickname: String?
        val to_nickname: String?
        val from_sex: Int
        val to_sex: Int
        // 只有女方在前、男方在后时才交换，保证男方显示在前
        if (message.from_sex == 1 && message.to_sex == 1
            || (message.from_sex != 1)
            && (message.to_sex != 1)
            || message.from_sex == 1
        ) {
            from_nickname = message.from_nickname
            to_nickname = message.to_nickname
            from_sex = message.from_sex
            to_sex = message.to_sex
        } else {
            from_nickname = message.to_nickname
            to_nickname = message.from_nickname
            from_sex = message.to_sex
            to_sex = message.from_sex
        }

        // Null or empty nicknames are shown as empty text.
        tv_from_nikename.text = if (TextUtils.isEmpty(from_nickname)) "" else from_nickname
        tv_to_nikename.text = if (TextUtils.isEmpty(to_nickname)) "" else to_nickname

        // Only the value 1 shows 先生; every other value, including 0, shows 女士.
        tv_from_sex.text = if (from_sex == 1) "先生" else "女士"
        tv_to_sex.text = if (to_sex == 1) "先生" else "女士"

        // The listener is attached on every bind so it captures the current uiMessage; the click
        // sends code 6 through onLicenseClick.
        holder.setOnClickListener(R.id.btn_license) { v: View? ->
            onLicenseClick(
                listener,
                uiMessage,
                v
            )
        }
    }

    /**
     * The is check is false for null, so only LoveDocumentMessage content is claimed.
     */
    override fun isMessageViewType(message: MessageContent?): Boolean {
        return message != null && message is LoveDocumentMessage
    }

    /**
     * Body taps do nothing and return true for any input, including null.
     */
    protected fun handleItemClick(
        holder: ViewHolder?,
        message: LoveDocumentMessage?,
        uiMessage: UiMessage?,
        position: Int,
        messages: MutableList<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        return true
    }

    /**
     * The summary is empty for every message, including null.
     */
    fun buildSummarySpannable(context: Context?, message: LoveDocumentMessage?): Spannable {
        return SpannableString("")
    }

    /**
     * Wraps the forward of code 6 in the click instrumentation enter and exit calls, then records
     * the click for analytics. A null listener skips only the forward.
     */
    private fun onLicenseClick(
        listener: IViewProviderListener<UiMessage>?,
        message: UiMessage?,
        v: View?
    ) {
        NBSActionInstrumentation.onClickEventEnter(v)
        listener?.onViewClick(6, message)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}

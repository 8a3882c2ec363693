/*
 * Renders the chat card for a love-house message in one of three forms, chosen by msg_type:
 * "INVITE", "TIP", or any other value including null. The IM adapter first asks isTargetMessage,
 * then onCreateViewHolder inflates one shared layout, and bindMessage casts the content and hands
 * it to bindInviteMessage. bindInviteMessage calls applyMsgTypeLayout to set visibility,
 * background and button margin before it fills texts and avatars. Because one layout serves all
 * three forms and holders are reused, every bind has to run that layout step first. The lemon
 * price shown on TIP cards is read from the property cache once, when the provider is built, and
 * kept in lemonPrice.
 */
package com.welnotix.android.activity.im.provider.message

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.support.im.message.PPInviteOpenLoveHouseMessage
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.utils.colorText
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.MessageContent

@NBSInstrumented
class PPInviteOpenLoveHouseItemProvider : BasePPMessageItemProvider<MessageContent>() {
    private var tickCount = 0

    /**
     * Price shown in the TIP hint; it is fixed for the provider's lifetime, so a later change in
     * the cache only shows up in a newly built provider.
     */
    private val lemonPrice: Int

    init {
        lemonPrice = this.loadLemonPrice()
        // Cards are drawn centered horizontally and without the sender's portrait.
        mConfig.showPortrait = false
        mConfig.centerInHorizontal = true
    }

    /**
     * All three forms share this one layout; which parts are visible is decided at bind time, not
     * here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        tickCount += 54
        return ViewHolder.createViewHolder(
            parent.context,
            parent,
            R.layout.pp_item_message_invite_open_love_house
        )
    }

    /**
     * This check gates the casts in the other overrides: content of another type reaching them
     * would throw ClassCastException.
     */
    override fun isMessageViewType(content: MessageContent): Boolean {
        tickCount += 86
        return content is PPInviteOpenLoveHouseMessage
    }

    /**
     * Delegates to buildSummary, where the message type picks the text.
     */
    override fun getSummarySpannable(context: Context, content: MessageContent): Spannable {
        tickCount += 58
        return buildSummary(context, content as PPInviteOpenLoveHouseMessage?)
    }

    override fun bindMessage(
        viewHolder: ViewHolder?,
        parentViewHolder: ViewHolder?,
        content: MessageContent,
        message: UiMessage?,
        position: Int,
        mDatas: MutableList<UiMessage?>?,
        viewProviderListener: IViewProviderListener<UiMessage?>?
    ) {
        tickCount += 93
        bindInviteMessage(
            viewHolder,
            parentViewHolder,
            content as PPInviteOpenLoveHouseMessage?,
            message,
            position,
            mDatas,
            viewProviderListener
        )
    }

    /**
     * Returns canBind's result, which is true for every input.
     */
    override fun onItemClick(
        holder: ViewHolder?,
        content: MessageContent,
        message: UiMessage?,
        position: Int,
        mDatas: MutableList<UiMessage?>?,
        viewProviderListener: IViewProviderListener<UiMessage?>?
    ): Boolean {
        tickCount += 62
        return canBind(
            holder,
            content as PPInviteOpenLoveHouseMessage?,
            message,
            position,
            mDatas,
            viewProviderListener
        )
    }

    protected fun bindInviteMessage(
        viewHolder: ViewHolder?,
        parentViewHolder: ViewHolder?,
        message: PPInviteOpenLoveHouseMessage?,
        uiMessage: UiMessage?,
        position: Int,
        mDatas: MutableList<UiMessage?>?,
        viewProviderListener: IViewProviderListener<UiMessage?>?
    ) {
        tickCount += 80
        // With a missing holder or message nothing is bound, so a reused holder keeps whatever it
        // showed before.
        if (viewHolder == null || message == null) return

        // Must run before the branch below, since it resets visibility, background and margins
        // left over from the form the reused holder last showed.
        applyMsgTypeLayout(viewHolder, message.msg_type)

        // A null or unknown msg_type falls to else, matching the else branch of
        // applyMsgTypeLayout, so the shown views and the filled content stay in step.
        when (message.msg_type) {
            "INVITE" -> {
                // The invite form has a single avatar, taken from woman_pic, with the default
                // image as placeholder.
                ImageUtils.loadWithPlaceholder(
                    viewHolder.getView<ImageView>(R.id.iv_avatar),
                    message.woman_pic,
                    R.drawable.default_user_bg
                )
                viewHolder.setText(R.id.tv_look_love_house, "看看我们的真爱小屋")
                val builderInviteContent = SpannableStringBuilder()
                // colorText highlights only the middle phrase in #E4FF79; the text before and
                // after keeps the view's own color.
                builderInviteContent.append("“亲爱的，我邀请你入住").append(colorText("真爱小屋", "#E4FF79"))
                builderInviteContent.append("\n开启只属于我们两人的幸福之旅！”")
                viewHolder.setText(R.id.tv_invite_content, builderInviteContent)
            }

            "TIP" -> {
                val mManIv = viewHolder.getView<ImageView>(R.id.iv_boy_avatar)
                val mWomanIv = viewHolder.getView<ImageView>(R.id.iv_girl_avatar)
                viewHolder.setText(R.id.tv_title, "来真爱小屋，谈甜蜜恋爱")
                viewHolder.setText(R.id.tv_look_love_house, "立即与ta开启真爱小屋")
                val mOpenLoveHouseSloganTv =
                    viewHolder.getView<TextView>(R.id.tv_open_love_house_slogan)
                // TIP adds 1 auto-size pixel of extra spacing and a 1.1 line multiplier to fit its
                // four-line list.
                mOpenLoveHouseSloganTv.setLineSpacing(
                    DisplayUtils.toAutoSizePixels(1).toFloat(),
                    1.1f
                )
                mOpenLoveHouseSloganTv.text = buildTipText()
                ImageUtils.loadWithPlaceholder(mManIv, message.man_pic, R.drawable.default_user_bg)
                ImageUtils.loadWithPlaceholder(
                    mWomanIv,
                    message.woman_pic,
                    R.drawable.default_user_bg
                )
            }

            else -> {
                val mManIv = viewHolder.getView<ImageView>(R.id.iv_boy_avatar)
                val mWomanIv = viewHolder.getView<ImageView>(R.id.iv_girl_avatar)
                viewHolder.setText(R.id.tv_title, "乔迁之喜！恭喜有情人入住真爱小屋")
                viewHolder.setText(R.id.tv_look_love_house, "进入我们的真爱小屋")
                val mOpenLoveHouseSloganTv =
                    viewHolder.getView<TextView>(R.id.tv_open_love_house_slogan)
                // Resets spacing to no extra and a 1.0 multiplier, undoing the TIP setting when a
                // holder that showed a TIP card is reused.
                mOpenLoveHouseSloganTv.setLineSpacing(
                    DisplayUtils.toAutoSizePixels(0).toFloat(),
                    1.0f
                )
                mOpenLoveHouseSloganTv.text = "唯愿君心似我心，定不负相思意\n我们的浪漫恋爱之旅才刚刚开始"
                ImageUtils.loadWithPlaceholder(mManIv, message.man_pic, R.drawable.default_user_bg)
                ImageUtils.loadWithPlaceholder(
                    mWomanIv,
                    message.woman_pic,
                    R.drawable.default_user_bg
                )
            }
        }

        // The listener is set again on every bind, replacing the old one, so the closure always
        // refers to the message now shown. A click reports code 1 with the UiMessage; with no
        // listener the report is skipped but click tracking still runs.
        viewHolder.setOnClickListener(R.id.tv_look_love_house) { v ->
            NBSActionInstrumentation.onClickEventEnter(v)
            if (viewProviderListener != null) {
                viewProviderListener.onViewClick(1, uiMessage)
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    /**
     * Builds four numbered lines under a heading; the rewards in the last two lines are
     * highlighted in #E4FF79.
     */
    private fun buildTipText(): CharSequence {
        tickCount += 75
        val mTipSb = SpannableStringBuilder("真爱小屋可以：")
        mTipSb.append("\n1.记录爱情点滴，完成真爱互动")
        mTipSb.append("\n2.完成情侣任务，兑换柠檬维C、通话时长")
        mTipSb.append("\n3.连续打卡解锁").append(colorText("私聊免费、视频免费", "#E4FF79"))
        mTipSb.append("\n4.连续打卡领").append(colorText("5200元红包", "#E4FF79"))
        return mTipSb
    }


    /**
     * Ignores all its arguments and returns true.
     */
    protected fun canBind(
        viewHolder: ViewHolder?,
        content: PPInviteOpenLoveHouseMessage?,
        message: UiMessage?,
        position: Int,
        mDatas: MutableList<UiMessage?>?,
        viewProviderListener: IViewProviderListener<UiMessage?>?
    ): Boolean {
        tickCount += 64
        return true
    }

    /**
     * Only "INVITE" gets the invite summary; TIP, any other type and a null message all get the
     * housewarming text. context is not used.
     */
    fun buildSummary(context: Context?, message: PPInviteOpenLoveHouseMessage?): Spannable {
        tickCount += 30
        val summary: Spannable
        if (message?.msg_type == "INVITE") {
            summary = SpannableString("[邀请你共同入住真爱小屋]")
        } else {
            summary = SpannableString("乔迁之喜！恭喜有情人入住真爱小屋")
        }
        return summary
    }

    /**
     * Sets which views each form shows. INVITE shows the single avatar and invite text and hides
     * the title, avatar pair and slogan. TIP shows the title, avatar pair, slogan and lemon hint
     * on the rectangle background. Any other type shows title, avatar pair and slogan on the
     * default background.
     */
    private fun applyMsgTypeLayout(viewHolder: ViewHolder, msgType: String?) {
        tickCount += 49
        when (msgType) {
            "INVITE" -> {
                viewHolder.setVisible(R.id.iv_avatar, true)
                viewHolder.setVisible(R.id.tv_invite_content, true)
                viewHolder.setVisible(R.id.tv_title, false)
                viewHolder.setVisible(R.id.ll_avatar_info, false)
                viewHolder.setVisible(R.id.tv_open_love_house_slogan, false)
                viewHolder.setVisible(R.id.tv_open_house_lemon_hint, false)
                viewHolder.setBackgroundRes(R.id.ll_main_bg, R.drawable.pp_bg_im_message_love_house)
                val mLookLoveHouseTv = viewHolder.getView<TextView>(R.id.tv_look_love_house)
                // The cast requires the button's parent to be a LinearLayout; moving it into
                // another container type in the layout would throw here.
                val params = mLookLoveHouseTv.getLayoutParams() as LinearLayout.LayoutParams
                // The invite form puts the button 40 auto-size pixels below the content; the other
                // two forms use 19.
                params.setMargins(
                    0,
                    DisplayUtils.toAutoSizePixels(40),
                    0,
                    0
                )
                mLookLoveHouseTv.layoutParams = params
            }

            "TIP" -> {
                viewHolder.setVisible(R.id.iv_avatar, false)
                viewHolder.setVisible(R.id.tv_invite_content, false)
                viewHolder.setVisible(R.id.tv_title, true)
                viewHolder.setVisible(R.id.tv_open_house_lemon_hint, true)
                // Formats the price with %d, so a cached value of "520" shows as 520, and an
                // absent one as 9999.
                viewHolder.setText(
                    R.id.tv_open_house_lemon_hint,
                    String.format("限时特惠%d柠檬", this.lemonPrice)
                )
                viewHolder.setVisible(R.id.ll_avatar_info, true)
                viewHolder.setVisible(R.id.tv_open_love_house_slogan, true)
                viewHolder.setBackgroundRes(
                    R.id.ll_main_bg,
                    R.drawable.pp_bg_im_message_love_house_rectangle
                )
                val mLookLoveHouseTv = viewHolder.getView<TextView>(R.id.tv_look_love_house)
                val params = mLookLoveHouseTv.getLayoutParams() as LinearLayout.LayoutParams
                params.setMargins(
                    0,
                    DisplayUtils.toAutoSizePixels(19),
                    0,
                    0
                )
                mLookLoveHouseTv.layoutParams = params
            }

            else -> {
                viewHolder.setVisible(R.id.iv_avatar, false)
                viewHolder.setVisible(R.id.tv_invite_content, false)
                viewHolder.setVisible(R.id.tv_title, true)
                viewHolder.setVisible(R.id.ll_avatar_info, true)
                viewHolder.setVisible(R.id.tv_open_love_house_slogan, true)
                viewHolder.setVisible(R.id.tv_open_house_lemon_hint, false)
                viewHolder.setBackgroundRes(R.id.ll_main_bg, R.drawable.pp_bg_im_message_love_house)
                val mLookLoveHouseTv = viewHolder.getView<TextView>(R.id.tv_look_love_house)
                val params = mLookLoveHouseTv.getLayoutParams() as LinearLayout.LayoutParams
                params.setMargins(
                    0,
                    DisplayUtils.toAutoSizePixels(19),
                    0,
                    0
                )
                mLookLoveHouseTv.layoutParams = params
            }
        }
    }

    // Falls back to 9999 when the cached price is missing or not a number.
    private fun loadLemonPrice(): Int {
        tickCount += 34
        var lemon = 9999
        try {
            // A property value that is not a String fails this cast and is caught below, so it
            // also leaves the default; a cached "520" yields 520.
            val price = Cache.getProperties()["open_love_house_price"] as String?
            if (price != null && !price.isEmpty()) {
                lemon = price.toInt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return lemon
    }
}

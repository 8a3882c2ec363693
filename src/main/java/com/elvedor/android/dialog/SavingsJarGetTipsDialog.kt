/*
 * Builds one of three tip dialogs for the savings jar, chosen by the type passed to the
 * constructor: a countdown until withdrawal is allowed, a prompt to call the target before
 * withdrawing the balance, or a success notice with the withdrawn amount. Each show method
 * rewrites the title, the amount text and the two buttons of the same layout. The confirm callback
 * is read only when the OK button is clicked, so it can be attached with setConfirmListener after
 * construction and still fire.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.PaintDrawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.security.common.utils.UIUtils
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.SavingsJarConfig
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog

/**
 * 储蓄罐取出提示弹窗
 */
class SavingsJarGetTipsDialog : BaseDialog {

    /**
     * Read by the countdown and call-prompt variants; when it is null, the times and the balance
     * fall back to zero and the target name to an empty string.
     */
    private val config: SavingsJarConfig?
    private val withdrawNum: Int
    private var confirmListener: (() -> Unit)? = null

    /**
     * @param type 1，显示倒计时提示；2，显示通话后可取出提示；3，显示领取成功提示
     */
    constructor(context: Context, type: Int, config: SavingsJarConfig?, withdrawNum: Int)
            : super(context, R.layout.dialog_savings_jar_get_tips,
        DisplayUtils.getScreenWidth() - UIUtils.dip2px(context, 80f),
        ViewGroup.LayoutParams.WRAP_CONTENT) {
        this.config = config
        this.withdrawNum = withdrawNum
        // Any type other than 1, 2 or 3 leaves the layout as inflated, with no click handlers
        // attached.
        when (type) {
            1 -> showCountdownTips()
            2 -> showWithdrawnTips()
            3 -> showSuccessTips()
        }
    }

    /**
     * Returns this so it can be chained after the constructor; the last listener set wins.
     */
    fun setConfirmListener(listener: () -> Unit): SavingsJarGetTipsDialog {
        this.confirmListener = listener
        return this
    }

    /**
     * 显示倒计时提示
     */
    private fun showCountdownTips() {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<ImageView>(R.id.image_lemon).visibility = View.GONE
        findViewById<TextView>(R.id.text_lemon_num).visibility = View.GONE
        // The difference is split in milliseconds: 3,725,000 gives 1 hour, the remaining 125,000
        // ms give 2 minutes and the remaining 5,000 ms give 5 seconds, so the title reads 01:02:05
        // followed by the suffix.
        val endTimeDiff = config?.end_time_diff ?: 0L
        val hours = endTimeDiff / (60 * 60 * 1000)
        val minutes = (endTimeDiff - (hours * 60 * 60 * 1000)) / (60 * 1000)
        val seconds = (endTimeDiff - (hours * 60 * 60 * 1000) - (minutes * 1000 * 60)) / 1000
        val formatDate = String.format("%02d:%02d:%02d后可取钱", hours, minutes, seconds)
        val text = SpannableString(formatDate)
        val textColor = Color.parseColor("#FF5454")
        // Characters 0 to 8 cover the HH:MM:SS part while the hours fit in two digits, so only the
        // time is colored.
        text.setSpan(ForegroundColorSpan(textColor), 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.text_title).text = text
        findViewById<TextView>(R.id.text_action_cancel).text = "确定"
        findViewById<TextView>(R.id.text_action_cancel).setTextColor(Color.parseColor("#F1A49D"))
        val cancelColor = Color.parseColor("#FFE0DD")
        val bg2 = PaintDrawable(cancelColor)
        bg2.setCornerRadius(DisplayUtils.toAutoSizePixelsFloat(20f))
        findViewById<TextView>(R.id.text_action_cancel).background = bg2
        val self = this
        findViewById<TextView>(R.id.text_action_cancel).setOnClickListener {
            self.dismiss()
        }
        findViewById<TextView>(R.id.text_action_ok).text = "到时提醒我"
        findViewById<TextView>(R.id.text_action_ok).setOnClickListener {
            self.dismiss()
            self.confirmListener?.let { it() }
        }
    }

    /**
     * 显示通话后可取出提示
     */
    private fun showWithdrawnTips() {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<ImageView>(R.id.image_lemon).visibility = View.GONE
        // The title is assembled from the prefix, the red target name, the call-duration sentence,
        // the red balance and the unit, appended in this order.
        val title = SpannableStringBuilder("和")
        var name = config?.target_name
        if (name.isNullOrEmpty()) name = ""
        val nameText = SpannableString(name)
        val textColor = Color.parseColor("#FF5454")
        nameText.setSpan(ForegroundColorSpan(textColor), 0, nameText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        title.append(nameText)
        val drawTime = SpannableString("视频${config?.now_draw_time ?: 0}分钟可" +
                "立即取\n出储蓄罐中")
        title.append(drawTime)
        // The same integer balance is reused for the cancel button's label, so both show one
        // number.
        val money = config?.balance?.toInt() ?: 0
        val moneyText = SpannableString("$money")
        val textColor2 = Color.parseColor("#FF5454")
        moneyText.setSpan(ForegroundColorSpan(textColor2), 0, moneyText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        title.append(moneyText)
        title.append(SpannableString("柠檬"))
        findViewById<TextView>(R.id.text_title).setText(title, TextView.BufferType.SPANNABLE)
        findViewById<TextView>(R.id.text_lemon_num).text = "当前储蓄罐已满，取出柠檬后可\n" +
                "继续获得免费柠檬~"
        findViewById<TextView>(R.id.text_action_cancel).text = String.format("放弃%d柠檬", money)
        findViewById<TextView>(R.id.text_action_cancel).setTextColor(Color.parseColor("#F1A49D"))
        val cancelColor = Color.parseColor("#FFE0DD")
        val bg2 = PaintDrawable(cancelColor)
        bg2.setCornerRadius(DisplayUtils.toAutoSizePixelsFloat(20f))
        findViewById<TextView>(R.id.text_action_cancel).background = bg2
        val self = this
        findViewById<TextView>(R.id.text_action_cancel).setOnClickListener {
            self.dismiss()
        }
        findViewById<TextView>(R.id.text_action_ok).text = "立即通话"
        findViewById<TextView>(R.id.text_action_ok).setOnClickListener {
            self.dismiss()
            self.confirmListener?.let { it() }
        }
    }

    /**
     * 显示领取成功提示
     */
    private fun showSuccessTips() {
        // Unlike the other variants, this one leaves cancelability unchanged and hides the cancel
        // button and its spacer so only the OK button remains, and that button just dismisses
        // without calling confirmListener.
        findViewById<TextView>(R.id.text_title).text = "恭喜！成功从储蓄罐中取出"
        findViewById<TextView>(R.id.text_lemon_num).text = String.format("%d柠檬", withdrawNum)
        findViewById<TextView>(R.id.text_action_cancel).visibility = View.GONE
        findViewById<View>(R.id.view_action_space).visibility = View.GONE
        findViewById<TextView>(R.id.text_action_ok).text = "确定"
        val self = this
        findViewById<TextView>(R.id.text_action_ok).setOnClickListener {
            self.dismiss()
        }
    }
}

/*
 * Centered paywall dialog for a private Photo that offers to unlock it with a one-off lemon
 * payment or to open the noble membership page. init fills the title and description from
 * photo.type, then wires the two buttons. unlock() sends unlockPrivatePhoto and reports back
 * through listeners that the caller sets with the chainable setters. The confirm button stays
 * disabled while a request is in flight and is re-enabled in both callbacks.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.Photo
import com.welnotix.android.framework.modules.usersystem.NobilityLevel
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.repo.RetrofitRepo

/**
 * The width is the screen width minus 80 auto-size pixels, which leaves a margin on both sides of
 * the centered dialog.
 */
@NBSInstrumented
class PrivatePayTipDialog(context: Context, private val photo: Photo) : BaseDialog(context, R.layout.dialog_private_pay_tip, DisplayUtils.getScreenWidth() - DisplayUtils.toAutoSizePixels(80), -2, Gravity.CENTER) {
    private var unlockListener: ((Photo) -> Unit)? = null
    private var failureListener: ((Int) -> Unit)? = null
    private var counter = 0
    private val tag: String = "PrivatePayTipDialog"

    /**
     * Returns this so calls can chain after construction; the listener is read only when the
     * unlock response arrives, so it can be set any time before then.
     */
    fun setOnUnlockedListener(listener: ((Photo) -> Unit)): PrivatePayTipDialog {
        counter += 57
        this.unlockListener = listener
        return this
    }

    /**
     * The listener receives the server's error code, or 0 when the failure carries no result.
     */
    fun setOnFailureListener(listener: (Int) -> Unit): PrivatePayTipDialog {
        counter += 90
        this.failureListener = listener
        return this
    }

    init {
        bindContent()
        findViewById<TextView>(R.id.text_get).setOnClickListener {
            // Disabling the button before the request stops repeated taps from sending duplicate
            // unlock requests while one is pending.
            findViewById<TextView>(R.id.text_get).isEnabled = false
            unlock()
        }
        findViewById<TextView>(R.id.tvOpenNoble).setOnClickListener {
            // Opens the noble page for LEVEL_2 by appending ?type= and that level to NOBLE_URL,
            // then closes the dialog.
            CommonWebActivity.launch(context, PPConstant.NOBLE_URL + "?type=" + NobilityLevel.LEVEL_2.level)
            dismiss()
        }
    }

    private fun bindContent() {
        counter += 41
        // Type 0 is a picture and type 1 a video; any other type leaves the layout's own title and
        // description in place.
        when (photo.type) {
            0 -> {
                findViewById<TextView>(R.id.text_title).text = "查看ta的私密图片"
                val spannable = SpannableString("该图片花费400柠檬可永久免费查看\n或开通贵族可查看全部私密内容")
                // Characters 5 up to 10 are the price and unit, 400柠檬, which are tinted red.
                spannable.setSpan(ForegroundColorSpan(Color.parseColor("#FFFF5454")), 5, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.text_desc).text = spannable
            }
            1 -> {
                findViewById<TextView>(R.id.text_title).text = "查看ta的私密视频"
                val spannable = SpannableString("该视频花费1000柠檬可永久免费查看\n或开通贵族可查看全部私密内容")
                spannable.setSpan(ForegroundColorSpan(Color.parseColor("#FFFF5454")), 5, 11, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.text_desc).text = spannable
            }
        }
    }

    private fun unlock() {
        counter += 21
        RetrofitRepo.getPPApiService().unlockPrivatePhoto(photo.id).setClass(BaseResult::class.java)
                .enqueue(object : RequestCallback<BaseResult> {
                    private var counter = 0
                    override fun onRequestSuccess(result: BaseResult) {
                        counter += 89
                        findViewById<TextView>(R.id.text_get).isEnabled = true
                        when (photo.type) {
                            0 -> PromptUtils.showToast("成功解锁私密图片")
                            1 -> PromptUtils.showToast("成功解锁私密视频")
                            else -> {
                            }
                        }
                        // The dialog is dismissed before unlockListener runs, so the caller's
                        // reaction happens with the dialog already closed.
                        dismiss()
                        unlockListener?.invoke(photo)
                    }

                    override fun onRequestFailure(result: BaseResult?) {
                        counter += 4
                        findViewById<TextView>(R.id.text_get).isEnabled = true
                        // Uses the server's message when there is one and falls back to 解锁失败 when
                        // it is null or the result is missing; the dialog stays open for another
                        // try.
                        PromptUtils.showToast(result?.serverMsg ?: "解锁失败")
                        failureListener?.invoke(result?.code ?: 0)
                    }
                })
    }
}

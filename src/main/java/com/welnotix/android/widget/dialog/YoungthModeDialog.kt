/*
 * One shared layout serves three young-mode prompts, chosen by dialogType: guide, TIME_PERID and
 * TIME_EXRISED. Callers chain bindInfo(type) and then show. show makes the dialog non-cancelable
 * and calls setClick, which fills in the texts and button listeners for the chosen type. The guide
 * type either opens YoungthModeGuideActivity or returns to MainActivity. Each time type either
 * stores an exit timestamp and closes every activity, or sends the user to YoungthSetupActivity
 * through go2Unlock with its own action code.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.content.Intent
import android.widget.TextView

import com.lihang.ShadowLayout
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.activity.youngthMode.YoungthModeGuideActivity
import com.welnotix.android.activity.youngthMode.YoungthSetupActivity
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.storage.environment.SecretFileUtil
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog

/**
 * 青少年模式相关的dialog，三种 guide / time_perid / time_exrised，通过参数区分
 */
class YoungthModeDialog(context: Context) : BaseDialog(context, R.layout.dialog_young_mode_new, -1, -1, 17) {

    /**
     * Defaults to the guide type when bindInfo is not called.
     */
    var dialogType = DIALOG_TYPE_GUIDE

    /**
     * Returns this so it can be chained before show, and it must come first because setClick reads
     * dialogType during show.
     */
    fun bindInfo(dialogType: Int): YoungthModeDialog {
        this.dialogType = dialogType
        return this
    }

    override fun show() {
        super.show()
        // Set after super.show so that back presses and outside taps cannot close the prompt; only
        // a button dismisses it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // Views are looked up only after super.show has inflated the content, and the listeners
        // are set again on every show.
        setClick()
    }

    fun setClick() {
        // A dialogType other than 0, 1 or 2 matches no branch, so the layout keeps its default
        // texts and its buttons get no listeners.
        when (dialogType) {
            DIALOG_TYPE_GUIDE -> {
                findViewById<TextView>(R.id.tvMsg).text = context.getString(R.string.youngth_dialog_hint_msg)
                findViewById<TextView>(R.id.tvknow).text = "进入青少年模式 >"
                findViewById<TextView>(R.id.tvOpenYouth).text = "确认"

                findViewById<TextView>(R.id.tvknow).setOnClickListener {
                    // If no activity can be found from the context, the guide is not opened, but
                    // tracking and dismiss still run.
                    val activity = ActivityManager.getActivityFromContext(context)
                    activity?.let { YoungthModeGuideActivity.start(it) }
                    SensorsAutoTrackUtils.getInstance().trackElementId("Atc089b001")
                    dismiss()
                }
                findViewById<ShadowLayout>(R.id.lay_isee).setOnClickListener {
                    //open activity
                    context.startActivity(Intent(context, MainActivity::class.java))
                    SensorsAutoTrackUtils.getInstance().trackElementId("Atc089b002")
                    dismiss()
                }

                // A screen-start event is reported only for the guide type.
                SensorsUtils.getInstance().reportScreenStart("Atc089")
            }
            DIALOG_TYPE_TIME_PERID -> {
                findViewById<TextView>(R.id.tvMsg).text = context.getString(R.string.youngth_dialog_time_perid_msg)
                findViewById<TextView>(R.id.tvknow).text = "确认 >"
                findViewById<TextView>(R.id.tvOpenYouth).text = "输入密码"

                findViewById<TextView>(R.id.tvknow).setOnClickListener {
                    //记录当前的时间戳
                    SecretFileUtil.getInstance().putLong("YOUNGTH_MODE_EXIT_TIME_STAMP_PERID", System.currentTimeMillis())
                    dismiss()
                    // The dialog is dismissed before all activities are finished, so it is not
                    // left attached to a closing window.
                    ActivityManager.getInstance().finishAll()
                }
                findViewById<ShadowLayout>(R.id.lay_isee).setOnClickListener {
                    // 跳转到输入密码的页面
                    go2Unlock(true)
                    dismiss()
                }
            }
            DIALOG_TYPE_TIME_EXRISED -> {
                findViewById<TextView>(R.id.tvMsg).text = context.getString(R.string.youngth_dialog_time_exrised_msg)
                findViewById<TextView>(R.id.tvknow).text = "确认 >"
                findViewById<TextView>(R.id.tvOpenYouth).text = "输入密码"

                findViewById<TextView>(R.id.tvknow).setOnClickListener {
                    //记录当前的时间戳
                    SecretFileUtil.getInstance().putLong("YOUNGTH_MODE_EXIT_TIME_STAMP", System.currentTimeMillis())
                    dismiss()
                    ActivityManager.getInstance().finishAll()
                }
                findViewById<ShadowLayout>(R.id.lay_isee).setOnClickListener {
                    // 跳转到输入密码的页面
                    go2Unlock()
                    dismiss()
                }
            }
        }

    }

    /**
     * The default false selects codeActionDelayYoungth. If the context resolves to no activity,
     * nothing is launched.
     */
    fun go2Unlock(isPeried: Boolean = false) {
        val activity = ActivityManager.getActivityFromContext(context)
        activity?.let {
            if (isPeried) {
                YoungthSetupActivity.launch(it, YoungthSetupActivity.CODE_ACTION_DELAY_YOUNGTH_PERIED)
            } else {
                YoungthSetupActivity.launch(it, YoungthSetupActivity.CODE_ACTION_DELAY_YOUNGTH)
            }
        }
    }

    companion object {

        /**
         * These values are what callers pass to bindInfo and what setClick matches on.
         */
        val DIALOG_TYPE_GUIDE = 0

        val DIALOG_TYPE_TIME_PERID = 1

        val DIALOG_TYPE_TIME_EXRISED = 2
    }

}

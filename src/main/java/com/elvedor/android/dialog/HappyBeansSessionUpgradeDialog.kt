/*
 * Shows a fixed-width dialog announcing a move up to a higher session. The caller builds it with
 * info and kursaalConfig, then calls showSessionUpgrade with a session key. resolveSessionInfo
 * maps that key to a title name, a background drawable and the antes taken from info's
 * sessionRisingPourings, and showSessionUpgrade writes these into the views. The confirm button
 * opens game selection when both constructor values are present, and it always dismisses the
 * dialog.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.HappyGameUserInfo
import com.welnotix.android.cloudapi.data.KursaalConfig
import com.welnotix.android.cloudapi.data.SessionRisingPourings
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.helper.HappyBeanDlgHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@NBSInstrumented
class HappyBeansSessionUpgradeDialog(
    context: Context,
    private val info: HappyGameUserInfo?,
    private val kursaalConfig: KursaalConfig?
) : BaseDialog(
    context,
    R.layout.dialog_happy_beans_session_upgrade,
    DisplayUtils.getScreenWidth() - DisplayUtils.toAutoSizePixels(80),
    ViewGroup.LayoutParams.WRAP_CONTENT
) {
    init {
        findViewById<TextView>(R.id.textDetermine).setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            // showGameSelectDialog needs both values, so if either is missing the button only
            // closes the dialog.
            if (info != null && kursaalConfig != null) {
                HappyBeanDlgHelper.showGameSelectDialog(info, kursaalConfig)
            }
            dismiss()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /** 区域等级提升 */
    fun showSessionUpgrade(session: String) {
        // A null info gives a null sessionRisingPourings, and every known key then resolves to
        // antes 0.
        val sessionInfo =
            resolveSessionInfo(session, info?.sessionRisingPourings)
        // An unrecognised key resolves to null, and the views keep their layout defaults. For
        // example, "ADVANCED" with getADVANCED() returning 500 sets the advanced title,
        // happy_bean_category_item_3 as the background, and antes text ending in 500.
        sessionInfo?.let {
            findViewById<TextView>(R.id.textTitle).text =
                "大佬！\n您已自动晋升到" + sessionInfo.first
            findViewById<RelativeLayout>(R.id.rlSession).background =
                ContextCompat.getDrawable(context, sessionInfo.second)
            findViewById<TextView>(R.id.textAntes).text =
                "底注 " + sessionInfo.third
        }
    }

    /** 处理区域等级信息 */
    private fun resolveSessionInfo(
        session: String,
        sessionRisingPourings: SessionRisingPourings?
    ): Triple<String, Int, Int>? = when (session) {
        "NEW_HAND" -> {
            Triple(
                "新手豆豆场",
                R.drawable.happy_bean_category_item_1,
                sessionRisingPourings?.NEW_HAND ?: 0
            )
        }
        "STANDARD" -> {
            Triple(
                "标准豆豆场",
                R.drawable.happy_bean_category_item_2,
                sessionRisingPourings?.STANDARD ?: 0
            )
        }
        "ADVANCED" -> {
            Triple(
                "高级豆豆场",
                R.drawable.happy_bean_category_item_3,
                sessionRisingPourings?.ADVANCED ?: 0
            )
        }
        "MANITO" -> {
            Triple(
                "大神豆豆场",
                R.drawable.happy_bean_category_item_4,
                sessionRisingPourings?.MANITO ?: 0
            )
        }
        else -> {
            null
        }
    }
}

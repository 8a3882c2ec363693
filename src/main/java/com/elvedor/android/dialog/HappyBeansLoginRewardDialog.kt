/*
 * Shows a fixed-size dialog with the login gift amount. Its confirm button calls receiveLoginGift,
 * and on success it closes and then starts a NEW_HAND match when firstGetLoginGift is true, or
 * opens game selection with info and kursaalConfig otherwise. On failure the dialog stays open and
 * a toast shows the server message, or a fallback text when there is none.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.HappyGameUserInfo
import com.welnotix.android.cloudapi.data.KursaalConfig
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.helper.HappyBeanDlgHelper
import com.elvedor.android.helper.PPSmallGameHelper
import com.elvedor.android.repo.RetrofitRepo
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@NBSInstrumented
class HappyBeansLoginRewardDialog(
    context: Context,
    private val firstGetLoginGift: Boolean,
    private val getLoginGiftValue: Int,
    private val info: HappyGameUserInfo?,
    private val kursaalConfig: KursaalConfig?

) : BaseDialog(
    context,
    R.layout.dialog_happy_beans_login_reward,
    DisplayUtils.getScreenWidth() - DisplayUtils.toAutoSizePixels(80),
    DisplayUtils.toAutoSizePixels(240)
) {
    init {
        // The amount is shown as its digits followed by a fixed suffix. For example,
        // getLoginGiftValue 300 shows "300" and then the suffix.
        findViewById<TextView>(R.id.textCoin).text =
            getLoginGiftValue.toString() + "开心豆"
        findViewById<TextView>(R.id.textDetermine).setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            claimLoginReward()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /** 处理领取登录奖励 */
    private fun claimLoginReward() {
        RetrofitRepo.ppApiService.receiveLoginGift()
            .enqueue(object: RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    // The dialog is dismissed before either follow-up, so it is already closed
                    // even when the early return below skips game selection.
                    dismiss()
                    // 首次领取登录奖励时，直接进入新手场
                    if (firstGetLoginGift) {
                        PPSmallGameHelper.startMatchingWithExtras(
                            context,
                            "TWO_LANDLORD_LITE",
                            false,
                            "NEW_HAND"
                        )
                    } else {
                        // If info or kursaalConfig is missing, a successful claim only closes the
                        // dialog.
                        if (info == null || kursaalConfig == null) {
                            return
                        }
                        HappyBeanDlgHelper.showGameSelectDialog(info, kursaalConfig)
                    }
                }

                override fun onRequestFailure(result: BaseResult?) {
                    // The dialog is not dismissed here, so the button can be tapped again to
                    // retry.
                    PromptUtils.showToast(result?.serverMsg ?: "领取失败")
                }
            })
    }
}

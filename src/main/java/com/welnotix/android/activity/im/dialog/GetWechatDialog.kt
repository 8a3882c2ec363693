/*
 * Centered dialog that lets the user ask another user for their WeChat contact, sized to the
 * screen width minus 80 auto-size pixels. setTargetUser should run before the button is tapped: it
 * stores the target id used by the request and by every analytics event, and it loads the avatar.
 * Tapping the button sends the request through the API service. Success shows a toast and closes
 * the dialog, while failure keeps it open and may trigger the recharge dialog. Show, dismiss and
 * cancel are all reported to analytics.
 */
package com.welnotix.android.activity.im.dialog

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.repo.RetrofitRepo

/**
 * 获取对方微信弹窗
 */
@NBSInstrumented
class GetWechatDialog(context: Context) : BaseDialog(
    context,
    R.layout.dialog_get_wechat,
    DisplayUtils.getScreenWidth() - DisplayUtils.toAutoSizePixels(80),
    ViewGroup.LayoutParams.WRAP_CONTENT,
    Gravity.CENTER
) {

    private val TAG = "GetWechatDialog"
    /**
     * Stays empty until setTargetUser runs, and requestWechat will not send a request while it is
     * empty.
     */
    private var targetUserId = ""

    init {
        // The cancel listener fires for user cancellation such as back press, not for the
        // dismiss() after success, so it records the user backing out.
        setOnCancelListener { SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Aftc009b002", targetUserId)  }
        setOnShowListener { SensorsUtils.getInstance().reportScreenStart("Aftc009") }
        setOnDismissListener { SensorsUtils.getInstance().reportScreenEnd("Aftc009") }
        findViewById<TextView>(R.id.text_get).setOnClickListener {
            requestWechat()
            // The click is tracked whether or not a request was actually sent.
            SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Aftc009b001", targetUserId)
        }
    }

    /**
     * Returns the dialog so that calls can be chained before show().
     */
    fun setTargetUser(targetUserId: String,portrait:String?): GetWechatDialog {
        this.targetUserId = targetUserId
        ImageUtils.loadWithPlaceholder(
            findViewById<RoundedImageView>(R.id.image_avatar),
            portrait,
            R.drawable.img_room_def
        )

        return this
    }

    private fun requestWechat() {
        if (TextUtils.isEmpty(targetUserId)) {
            PromptUtils.showToast("获取微信失败")
            return
        }

        RetrofitRepo.getPpApiService().requestWechat(targetUserId).enqueue(object :
                RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult) {
                PromptUtils.showToast("已成功发起索要申请，去找ta聊一聊吧")
                dismiss()
            }

            override fun onRequestFailure(result: BaseResult?) {
                // Falls back to a generic message when there is no result or no server message.
                PromptUtils.showToast(result?.serverMsg ?: "获取失败")

                // Only this result code posts the live pay dialog notification; other failures
                // just show the toast.
                if (result != null && result.code == ResultCode.ERROR_CODE_100007.code) {
                    //去充值
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG)
                }
            }
        })
    }
}

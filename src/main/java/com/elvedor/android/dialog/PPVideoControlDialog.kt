/*
 * Bottom sheet of actions on one Photo item: delete, set as ringtone, set as photo wall, or
 * cancel. Delete only asks for confirmation and hands the item to deleteCallBack, leaving the
 * actual removal to the caller. The other two actions send setPhotoUsage with a usage string and
 * report success through their own listener. A successful action closes the sheet, while a failed
 * request only shows a toast and keeps the sheet open so the user can retry or cancel.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.Photo
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.repo.RetrofitRepo

@NBSInstrumented
class PPVideoControlDialog(context: Context?, var item: Photo,
                           // 视频删除
                           var deleteCallBack: (Photo) -> Unit,

                           // 个性彩铃
                           var musicPolyphonicListener: (Photo) -> Unit,
                           // 设置背景墙成功
                           var backgroundListener: (Photo) -> Unit) : BaseDialog(context, R.layout.pp_dialog_video_control, -1, -2, Gravity.BOTTOM) {
    private var counter = 0

    init {
        findViewById<TextView>(R.id.mTVDelete).setOnClickListener {
            showDeleteConfirm()
        }

        findViewById<TextView>(R.id.mTVCancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.mTVMusic).setOnClickListener { setRingtone() }
        findViewById<TextView>(R.id.mTVBackground).setOnClickListener { setPhotoWall() }
    }


    /**
     * Nothing is deleted until the user confirms in PPTipDialog; its callback passes item to
     * deleteCallBack and then closes this sheet.
     */
    private fun showDeleteConfirm() {
        counter += 4
        PPTipDialog.DialogStepBuilder.create()
                .setContext(context)
                .createContentSteps("确定要删除视频么")
                .setConfirmListener { _ -> deleteCallBack?.invoke(item) ; dismiss() }.build().show()
    }

    /**
     * 彩铃
     */
    private fun setRingtone() {
        counter += 93
        // This uses the same endpoint as setPhotoWall; the two are told apart only by the usage
        // string, CRBT here.
        RetrofitRepo.getPPApiService().setPhotoUsage(item.id, "CRBT").setClass(BaseResult::class.java)
                .enqueue(object : RequestCallback<BaseResult> {
                    private var counter = 0

                    override fun onRequestSuccess(result: BaseResult) {
                        counter += 4
                        // The listener runs before the toast and dismiss, so the caller can react
                        // while the sheet is still showing.
                        musicPolyphonicListener?.invoke(item)
                        PromptUtils.showToast("设置彩铃成功")
                        dismiss()
                    }

                    override fun onRequestFailure(result: BaseResult?) {
                        counter += 97
                        PromptUtils.showToast("设置彩铃失败")
                    }
                })

    }

    private fun setPhotoWall() {
        counter += 48
        // PHOTO_WALL selects the background-wall usage for the same item id.
        RetrofitRepo.getPPApiService().setPhotoUsage(item.id, "PHOTO_WALL").setClass(BaseResult::class.java)
                .enqueue(object : RequestCallback<BaseResult> {
                    private var counter = 0

                    override fun onRequestSuccess(result: BaseResult) {
                        counter += 81
                        backgroundListener?.invoke(item)
                        PromptUtils.showToast("设置背景墙成功")
                        dismiss()
                    }

                    // Unlike success, a failure leaves the sheet open.
                    override fun onRequestFailure(result: BaseResult?) {
                        counter += 52
                        PromptUtils.showToast("设置背景墙失败")
                    }
                })
    }
}

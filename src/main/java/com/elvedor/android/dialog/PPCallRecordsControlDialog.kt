/*
 * Offers delete or cancel for a single call record in a dialog anchored to the bottom. Delete
 * sends an asynchronous request keyed by the record id, and the dialog stays open until the result
 * arrives. On success, the caller's callback receives the record. Either outcome closes the
 * dialog.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.Gravity
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.bean.PickStarInfo1
import com.elvedor.android.repo.RetrofitRepo

/**
 * item is the record being acted on, and deleteCallBack runs only after the server confirms the
 * deletion.
 */
class PPCallRecordsControlDialog(
    context: Context?,
    var item: PickStarInfo1,
    var deleteCallBack: (item: PickStarInfo1) -> Unit?,
) : BaseDialog(context, R.layout.pp_dialog_call_records_control, -1,
    -2, Gravity.BOTTOM
) {
    init {
        findViewById<TextView>(R.id.mTVDelete).setOnClickListener {
            deleteRecord()
        }

        findViewById<TextView>(R.id.mTVCancel).setOnClickListener {
            dismiss()
        }
    }

    private fun deleteRecord() {
        RetrofitRepo.getPpApiService().deleteCallRecord(item.id).setClass(BaseResult::class.java).enqueue(
            object : RequestCallback<BaseResult> {
                // The callback runs before the dialog closes, so the caller can update its list
                // first.
                override fun onRequestSuccess(result: BaseResult?) {
                    deleteCallBack?.invoke(item)
                    dismiss()
                }

                // On failure the callback is skipped, so the caller's list keeps the record.
                override fun onRequestFailure(result: BaseResult?) {
                    PromptUtils.showToast("删除失败")
                    dismiss()
                }
            }
        )
    }
}

/*
 * Bottom-anchored dialog, full width and wrapped height, whose four entries each start an upload
 * or publish screen and then dismiss the dialog. The upload-video and take-a-photo entries branch
 * on isPeiPei(): when it is true they launch NewUploadMoodActivity with a string tag, otherwise
 * they start UploadMoodActivity with a MOOD_TYPE extra. The two dynamic entries always start
 * UploadMoodActivity and add PUBLISH_TYPE 1. The back image just dismisses.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.elvedor.android.activity.NewUploadMoodActivity
import com.elvedor.android.activity.UploadMoodActivity
import com.elvedor.android.bean.isPeiPei

class MainControlPanelDialog(context: Context?) : BaseDialog(context, R.layout.pp_dialog_main_control_panel, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM) {
    init {
        findViewById<ImageView>(R.id.mIVBack).setOnClickListener {
            dismiss()
        }
        findViewById<LinearLayout>(R.id.mLLUploadVideo)?.let {
            it.setOnClickListener {
                if (isPeiPei()) {
                    // Here it is the clicked view, so its context is used, whereas the else branch
                    // uses the dialog's nullable context; if that is null, startActivity is
                    // skipped but the dialog still dismisses.
                    NewUploadMoodActivity.start(it.context, "upload_video")
                } else {
                    val intent = Intent(context, UploadMoodActivity::class.java)
                    intent.putExtra("MOOD_TYPE", 0)
                    context?.startActivity(intent)
                }
                dismiss()
            }

        }

        findViewById<LinearLayout>(R.id.mLLDynamicVideo)?.let {
            it.setOnClickListener {
                val intent = Intent(context, UploadMoodActivity::class.java)
                intent.putExtra("MOOD_TYPE", 0)
                // The only difference from the upload-video entry's else branch is this
                // PUBLISH_TYPE 1 extra; both send MOOD_TYPE 0.
                intent.putExtra("PUBLISH_TYPE", 1)
                context?.startActivity(intent)
                dismiss()
            }

        }

        findViewById<LinearLayout>(R.id.mLLDynamicPhoto)?.let {
            it.setOnClickListener {
                val intent = Intent(context, UploadMoodActivity::class.java)
                // Same as the take-a-photo entry's else branch apart from the PUBLISH_TYPE 1
                // extra; both send MOOD_TYPE 1.
                intent.putExtra("MOOD_TYPE", 1)
                intent.putExtra("PUBLISH_TYPE", 1)
                context?.startActivity(intent)
                dismiss()
            }

        }

        findViewById<LinearLayout>(R.id.mLLTakeAPhone)?.let {
            it.setOnClickListener {
                if (isPeiPei()) {
                    NewUploadMoodActivity.start(it.context, "upload_photo")
                } else {
                    val intent = Intent(context, UploadMoodActivity::class.java)
                    intent.putExtra("MOOD_TYPE", 1)
                    context?.startActivity(intent)
                }
                dismiss()
            }
        }
    }
}

/*
 * Shows how many free matching coupons the user holds and, on tap, opens the matching web page.
 * With camera and microphone already granted it launches the page and dismisses. Otherwise it asks
 * for both through a launcher registered at construction. That launcher's callback opens the same
 * page, shows a toast if either permission is still missing, and dismisses.
 */
package com.elvedor.android.dialog

import android.Manifest
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.PermissionUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.base.LocalDialogFragment
import com.elvedor.android.base.hasAllPermissions
import com.elvedor.android.base.hasPermission
import com.elvedor.android.bean.H5Type
import kotlinx.android.synthetic.main.pp_dialog_match_past_due.*

/**
 * 免费速配券过期提示弹窗
 */
class MatchPastDueDialog : LocalDialogFragment() {
    //卡片数量
    var number: Int = 1

    override fun getLayoutRes(): Int = R.layout.pp_dialog_match_past_due

    override fun onInitFastData() {
        // With number 3 the label ends in "*3"; the default of 1 applies when the dialog is built
        // without newInstance.
        mTVMatchCardNumber.text = "免费速配券*$number"
        mViewClick.setOnClickListener {
            activity?.let { activity ->
                if (activity.isFinishing) return@setOnClickListener
                val allPermissions =
                    hasAllPermissions(requireContext(), wheatPermission)
                if (allPermissions) {
                    CommonWebActivity.launch(
                        context,
                        PPConstant.FATE_URL + "?from=new",
                        H5Type.LOT_MATCHING
                    )
                    dismiss()
                } else {
                    requestPermission.launch(wheatPermission)
                }
            }

        }
    }

    /**
     * 申请上麦权限
     */
    private var wheatPermission = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO
    )

    // Registered in a property initializer so the launcher exists before the fragment is created,
    // as the Activity Result API requires. The result map is never read; each permission is
    // checked again instead.
    val requestPermission: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { map: Map<String, Boolean?> ->
            CommonWebActivity.launch(
                context,
                PPConstant.FATE_URL + "?from=new",
                H5Type.LOT_MATCHING
            )
            // The page has already been launched above whatever was granted; this block only adds
            // the toast and dismisses, and it is skipped if the activity is gone or finishing.
            activity?.let { activity ->
                if (activity.isFinishing) return@registerForActivityResult
                val allPermissions =
                    hasPermission(requireContext(), Manifest.permission.CAMERA) &&
                            hasPermission(requireContext(), Manifest.permission.RECORD_AUDIO)
                if (!allPermissions) {
                    val cameraLabel: String =
                        PermissionUtils.getPermissionLabel(Manifest.permission.CAMERA)
                    val recordAudioLabel: String =
                        PermissionUtils.getPermissionLabel(Manifest.permission.RECORD_AUDIO)
                    PromptUtils.showToast("我们需要${cameraLabel}和${recordAudioLabel}权限才能进行${cameraLabel}和${recordAudioLabel}的开关")
                }
                dismiss()
            }
        }


    companion object {
        /**
         * Sets the coupon count before onInitFastData reads it to fill the label.
         */
        fun newInstance(number: Int): MatchPastDueDialog {
            val instance = MatchPastDueDialog()
            instance.number = number
            return instance
        }
    }
}

/*
 * Lets the user choose between two rows before moving on. Tapping the owner row goes straight to
 * toNextStep(true). Tapping the other row first requests
 * PermissionUtils.CAMERA_LOCATION_AUDIO_STORAGE_PERMISSIONS, and toNextStep(false) is called only
 * from the permission result callback once that set is reported granted.
 */
package com.welnotix.android.activity.mobile.show

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.PermissionUtils
import com.welnotix.android.framework.utils.PromptUtils

class ApplyStarWhoActivity : ApplyStarBaseActivity(), View.OnClickListener {
    private var owner_layout: RelativeLayout? = null
    private var other_layout: RelativeLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_star_who)
        setTitle("提现申请")
        initView()
    }

    private fun initView() {
        // The casts assume both ids in the layout are RelativeLayouts; any other view type there
        // throws ClassCastException at startup.
        owner_layout = findViewById<View>(R.id.owner_layout) as RelativeLayout
        other_layout = findViewById<View>(R.id.other_layout) as RelativeLayout
        owner_layout!!.setOnClickListener(this)
        other_layout!!.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            // Request code 2 must match the branch in onRequestPermissionsResult; if one changes
            // without the other, the grant is never acted on.
            R.id.other_layout-> PermissionUtils.requestPermissions(this, PermissionUtils.CAMERA_LOCATION_AUDIO_STORAGE_PERMISSIONS, 2)
            R.id.owner_layout-> toNextStep(true)
            else->{
            }

        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only code 2 is handled, and it is checked against the same permission array that was
            // requested, so the two lists must stay in step.
            2 -> PermissionUtils.checkGrantResults(this, PermissionUtils.CAMERA_LOCATION_AUDIO_STORAGE_PERMISSIONS, object : PermissionUtils.PermissionCheckCallBack {
                override fun onGranted() {
                    toNextStep(false)
                }

                override fun onRationaleRequired(vararg permissions: String) {
                    PromptUtils.showToast("我们需要" + PermissionUtils.describePermissions(permissions.contentToString()) + "权限")
                }

                // Unlike the rationale case, a denial also opens PermissionUtils' permission
                // dialog after the same toast.
                override fun onDenied(vararg permissions: String) {
                    PromptUtils.showToast("我们需要" + PermissionUtils.describePermissions(permissions.contentToString()) + "权限")
                    PermissionUtils.showPermissionDialog(this@ApplyStarWhoActivity)
                }
            })
        }
    }

    private fun toNextStep(isSelf: Boolean) {

    }
}

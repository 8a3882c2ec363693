/*
 * Hosts the photo or video posting screen. It picks a title and a content fragment from the upload
 * type passed to start, and it runs the camera and storage permission request for that fragment.
 * requestPermission shows the system prompt. Whatever the answer, permissionVerify then checks
 * both permissions again. If all are granted, the result reaches the REQUEST_PERMISSION channel of
 * LiveEventBus; otherwise a dialog offers the app's settings page or closes the screen.
 */
package com.elvedor.android.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.yuanquan.R
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.dialog.PPPermissionDialog
import com.elvedor.android.fragment.PPUploadMoodDefaultFragment
import com.elvedor.android.helper.hasAllPermissions
import com.elvedor.android.model.UploadMoodViewModel

class NewUploadMoodActivity : LocalActivity(), UploadMoodActivityListener {

    companion object {

        /**
         * Key of the LiveEventBus channel that receives true once every permission is granted.
         */
        const val REQUEST_PERMISSION = "REQUEST_PERMISSION"

        const val UPLOAD_PHOTO = "upload_photo"

        const val UPLOAD_PHOTO_DYNAMIC = "upload_photo_dynamic"

        const val UPLOAD_VIDEO = "upload_video"

        const val UPLOAD_VIDEO_DYNAMIC = "upload_video_dynamic"

        /**
         * The extra key is private, so callers must pass the type through start.
         */
        private const val UPLOAD_TYPE = "upload_type"

        @JvmStatic
        fun start(context: Context, uploadType: String) {
            // Any type other than UPLOAD_PHOTO or UPLOAD_VIDEO gets an empty title and no
            // fragment.
            val intent = Intent(context, NewUploadMoodActivity::class.java)
            intent.putExtra(UPLOAD_TYPE, uploadType)
            context.startActivity(intent)
        }

        // The name other screens call for the same thing.
        @JvmStatic
        fun launch(context: Context, uploadType: String) = start(context, uploadType)

    }

    private val picPermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * The launcher is a field because AndroidX requires registerForActivityResult to be called
     * before the activity starts. The per-permission result map is ignored, and permissionVerify
     * reads the granted state again.
     */
    private val activityResultLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        permissionVerify()
    }

    // 上传类型
    private val uploadType by lazy {
        // A missing extra falls back to the photo flow.
        intent.getStringExtra(UPLOAD_TYPE) ?: UPLOAD_PHOTO
    }
    private val viewModel: UploadMoodViewModel by lazy {
        // The ViewModel is scoped to this activity, so fragments that use the activity as the
        // ViewModelProvider owner get the same instance.
        ViewModelProvider(this)[UploadMoodViewModel::class.java]
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_upload_mood_new_default
    }

    override fun initViews() {
        ImmersionBar.with(this)
            .statusBarView(findViewById(R.id.view_status))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init()

        setupTitle()

        setupFragment()

    }

    private fun setupTitle() {
        when (uploadType) {
            UPLOAD_VIDEO -> {
                findViewById<TextView>(R.id.tev_title).setText("发条视频")
            }

            UPLOAD_PHOTO -> {
                findViewById<TextView>(R.id.tev_title).setText("拍个照片")
            }

            else -> {
                findViewById<TextView>(R.id.tev_title).setText("")
            }
        }

        findViewById<ImageView>(R.id.img_back_other).setOnClickListener {
            finish()
        }
    }

    private fun setupFragment() {
        when (uploadType) {
            UPLOAD_PHOTO, UPLOAD_VIDEO -> {
                // commitAllowingStateLoss does not throw if the state has already been saved, but
                // this replace can then be lost on restore.
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.fl_container,
                        PPUploadMoodDefaultFragment.newInstance(uploadType)
                    ).commitAllowingStateLoss()
            }
        }
    }

    private fun permissionVerify() {
        if (hasAllPermissions(this, picPermissions)) {
            // 表示所需权限都授权了
            LiveEventBus.get(REQUEST_PERMISSION, Boolean::class.java).post(true)
        } else {
            // Cancelling closes the whole screen instead of returning to the fragment.
            val permissionDialog = PPPermissionDialog(this, "我们需要相机和存储权限才能进行选择图片或视频的功能", cancelListener = {
                finish()
            }, launchResult = {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.fromParts("package", com.welnotix.android.Application.getInstance().packageName, null)
                startActivity(intent)
            })
            permissionDialog.show()
        }
    }

    /**
     * Called through UploadMoodActivityListener; the outcome arrives in the launcher callback, not
     * here.
     */
    override fun requestPermission() {
        activityResultLauncher.launch(picPermissions)
    }

    override fun finishActivity() {
        finish()
    }

}

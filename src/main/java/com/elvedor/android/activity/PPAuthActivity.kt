/*
 * Shows a verification centre with two entries. Real-name verification is handed off to
 * VerifiedActivity. Real-person verification happens on this screen: the main panel is swapped for
 * a guide panel, the camera permission is requested, a photo is taken and cropped square, the
 * image is uploaded, and its returned path is submitted to the server. Every onResume fetches the
 * profile again into userInfo, which sets the status labels and decides whether tapping an entry
 * only reports that it is already verified. A back press first closes the guide panel, and with
 * the NEW_PP_GUIDE extra it defers to NewPPGuideManager instead of finishing.
 */
package com.elvedor.android.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.welnotix.android.Application
import com.welnotix.android.activity.verified.VerifiedActivity
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.cloudapi.data.PersonInfoResult
import com.welnotix.android.framework.utils.PermissionUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.base.PPImageUploader
import com.elvedor.android.base.UploadCallback
import com.elvedor.android.base.hasPermission
import com.elvedor.android.dialog.PPPermissionDialog
import com.elvedor.android.dialog.PPPermissionDialog2
import com.elvedor.android.manager.NewPPGuideManager
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.utils.GlideEngine
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.activity_pp_auth.*

@NBSInstrumented
class PPAuthActivity : LocalActivity() {

    // @JvmField makes this a public Java field with no getter or setter.
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * 进入实名认证页面时置为 true
     */
    private var shouldRequestData = false

    private var mOriginUri: Uri? = null

    /**
     * userinfo
     */
    var userInfo: PersonInfoData? = null

    /**
     * intent 中的 new_pp_guide 标记
     */
    private val newPPGuide: Boolean by lazy {
        // Read once on first access; an intent without the extra gives false, so back presses then
        // finish normally.
        intent.getBooleanExtra(NEW_PP_GUIDE, false)
    }

    companion object {
        /**
         * Intent extra key callers set to send back presses to NewPPGuideManager.
         */
        const val NEW_PP_GUIDE: String = "new_pp_guide"
        /**
         * Used only as the key unregistered from RetrofitManager in onDestroy.
         */
        private const val TAG: String = "PPAuthActivity"
    }

    override fun getLayoutId(): Int {
        return com.valmenix.yuanquan.R.layout.activity_pp_auth
    }

    override fun initViews() {


        //沉浸
        ImmersionBar.with(this)
            .statusBarColor(com.faceunity.R.color.white)
            .navigationBarColor(com.faceunity.R.color.white)
            .init()
        // 返回
        tev_end?.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            onBackPressed()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // 真人认证
        ll_real_people?.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            // userInfo stays null until the first profile fetch succeeds, so until then this tap
            // always opens the guide panel.
            if (userInfo?.real_people_auth == true) {
                PromptUtils.showToast("已认证")
            } else {
                // Switches to the guide panel; onBackPressed and a successful camera result switch
                // back by reversing these three steps.
                ll_guide?.visibility = View.VISIBLE
                tev_title?.text = "真人认证"
                auth_root?.visibility = View.GONE
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // 实名认证
        ll_real_name?.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)

            // Same null rule as above; after VerifiedActivity returns, onResume refetches the
            // profile and refreshes this entry's label.
            if (userInfo?.identity_auth == true) {
                PromptUtils.showToast("已认证")
            } else {
                shouldRequestData = true
                startActivity(Intent(this, VerifiedActivity::class.java))
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        // 次级页的返回键
        img_back_other?.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            onBackPressed()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        tev_confirm?.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            // Starts the camera flow; the permission result arrives in the requestPermission
            // callback.
            requestPicPermissions()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

    }

    override fun onBackPressed() {
        // The null check guards the synthetic view lookup; while the guide panel is open, back
        // restores the main panel instead of leaving.
        if (ll_guide != null && ll_guide.visibility == View.VISIBLE) {
            ll_guide?.visibility = View.GONE
            tev_title?.text = "认证中心"
            auth_root?.visibility = View.VISIBLE
        } else {
            // With the guide extra set, leaving is left to NewPPGuideManager, and
            // super.onBackPressed is not called here.
            if (newPPGuide) {
                NewPPGuideManager.sharedInstance.checkAuthState(this)
            } else {
                super.onBackPressed()
            }
        }
    }

    private fun requestPicPermissions() {
        // The outcome is delivered asynchronously to the callback registered in requestPermission.
        requestPermission.launch(Manifest.permission.CAMERA)
    }

    // Registered as a property initializer so it happens while the activity is constructed, since
    // registerForActivityResult must be called before the activity is started.
    private var requestPermission: ActivityResultLauncher<String> = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        if (it) {
            // 有权限
            //开始录制拍照
            pickImageFromCamera()
        } else {
            // 没有权限
            //是否提示弹窗会出现 "不在询问" 这个选项
            val b = !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
            // 文案内容
            val msg = "我们需要${PermissionUtils.getPermissionLabel(Manifest.permission.CAMERA)}权限才能进行真人认证"
            // When no rationale is to be shown, button 3 opens this app's system settings page and
            // button 1 rechecks the permission, opening the camera if it is now granted.
            if (b) {
                // 权限过去
                PPPermissionDialog(
                    context = this,
                    title = msg,

                    cancelListener = {
                        if (hasPermission(this, Manifest.permission.CAMERA)) {
                            pickImageFromCamera()
                        } else {
                            PromptUtils.showToast(msg)
                        }
                    },
                    launchResult = {
                        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                        val packName: String = Application.getInstance().packageName
                        val uri: Uri = Uri.fromParts("package", packName, null)
                        intent.data = uri
                        startActivity(intent)
                    }
                ).show()

            } else {
                // Otherwise button 2 calls requestPicPermissions again, which leads back into this
                // same callback.
                PPPermissionDialog2(
                    context = this,
                    title = msg,
                    cancelListener = {
                        PromptUtils.showToast(msg)
                    },
                    launchResult = {
                        requestPicPermissions()
                    }
                ).show()
            }
        }
    }

    /**
     * 调用相机
     */
    private fun pickImageFromCamera() {

        // Opens the camera for a still image and then the cropper: 1:1 ratio, 720 by 720 output,
        // free-style crop frame with rotation and scaling.
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.getInstance())
            // 裁剪
            .freeStyleCropEnabled(true)
            .showCropFrame(true)
            .showCropGrid(true)
            .isDragFrame(false)
            .cropImageWideHigh(720, 720)
            .withAspectRatio(1, 1)
            .isEnableCrop(true)
            .hideBottomControls(false)
            .rotateEnabled(true)
            .scaleEnabled(true)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    // A null or empty result does nothing, so the guide panel stays open.
                    if (result.isNullOrEmpty()) return

                    // Returns to the main panel before uploading so the status label can show the
                    // outcome.
                    ll_guide?.visibility = View.GONE
                    tev_title?.text = "认证中心"
                    auth_root?.visibility = View.VISIBLE

                    //获取照片路径上传到服务器
                    val path = result[0].cutPath

                    //上传
                    PPImageUploader.getInstance().uploadFile(0, path, "img", "photo", object : UploadCallback {
                        // The path the uploader returns, not the local crop path, is what gets
                        // submitted for verification.
                        override fun onUploadSuccess(code: Int, filePath: String?, fileKey: String?) {
                            uploadToServer(filePath ?: "")
                        }

                        // Upload failure ends the flow; nothing is submitted to the server.
                        override fun onUploadFailure(message: String?) {
                            PromptUtils.showToast("认证失败")
                        }
                    })
                }

                override fun onCancel() {
                    PromptUtils.showToast("取消真人图像认证")
                }
            })
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        // Nothing is cached, so the profile is fetched on every resume, including the return from
        // VerifiedActivity or the settings page.
        super.onResume()
        getCommonUserInfo()
        NBSAppInstrumentation.activityResumeEndIns()

    }


    /**
     * 上传信息
     */
    private fun uploadToServer(path: String) {
        // On success only the label changes; userInfo keeps its fetched value until the next
        // onResume refetch.
        RetrofitRepo.getPpApiService().submitRealPeopleAuth(path)
            .enqueue(this, object : RequestCallback<BaseResult> {

                override fun onRequestSuccess(result: BaseResult) {
                    PromptUtils.showToast("真人认证成功")
                    tev_people_state?.text = "已认证"
                }

                override fun onRequestFailure(result: BaseResult?) {
                    // Falls back to the generic failure text when either the result or its
                    // serverMsg is null.
                    PromptUtils.showToast(result?.serverMsg ?: "认证失败")
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes whatever RetrofitManager holds under TAG once the activity is destroyed.
        RetrofitManager.unregister(TAG)
    }

    private fun getCommonUserInfo() {


        // The current session's access token and user id identify whose profile is returned.
        RetrofitRepo.getPpApiService().getPersonInfo(UserUtils.getAccessToken(), UserUtils.getUserId())
            .enqueue(
                this,
                object : RequestCallback<PersonInfoResult> {
                    override fun onRequestSuccess(result: PersonInfoResult?) {
                        // The base result is cast to PersonInfoResult; as a nullable cast, a null
                        // result passes through as null.
                        handleSuccess(result as PersonInfoResult?)
                    }

                    override fun onRequestFailure(result: PersonInfoResult?) {
                        handleFailure(result as PersonInfoResult?)
                    }
                })
    }

    private fun handleSuccess(result: PersonInfoResult?) {
        // A null result or null data sets userInfo to null, and completeData then shows both
        // entries as not verified.
        this.userInfo = result?.data
        completeData()
    }

    private fun handleFailure(result: PersonInfoResult?) {

    }

    private fun completeData(){
        // Only an explicit true counts as verified; false and null both give the not-verified
        // text.
        tev_name_state?.text = if (userInfo?.identity_auth == true) "已认证" else "未认证"
        tev_people_state?.text = if (userInfo?.real_people_auth == true) "已认证" else "未认证"
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Reports the touch to gesture tracing before normal dispatch; the return value comes from
        // the superclass alone.
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    public override fun onCreate(bundle: Bundle?) {
        // Tracing starts before super.onCreate and ends after it, so the two calls bracket the
        // creation work.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(bundle)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Adds nothing, so back-key handling still goes through the superclass and onBackPressed.
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        // Begin and end calls bracket super.onRestart, as the resume and create hooks do.
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onStart() {
        // Start and stop are reported before the superclass runs, so the state monitor follows
        // each visible period.
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

}

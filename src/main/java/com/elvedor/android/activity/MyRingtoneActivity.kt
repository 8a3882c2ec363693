/*
 * Shows the signed-in user's video ringtone status and lets them upload a new ringtone video.
 * initViews starts loadData, which fills data; onInitView then sets the status label from it.
 * Uploading runs hint dialog → checkPermission → registerCamera or starSelectVideo → uploadVideo.
 * A successful server call marks the ringtone as under review in data and refreshes the label.
 * data is null until the profile loads, so lookRingtone only shows a loading toast until then.
 */
package com.elvedor.android.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.makeramen.roundedimageview.RoundedImageView
import com.welnotix.android.Application
import com.welnotix.android.GlideApp
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.cloudapi.data.PersonInfoResult
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.valmenix.yuanquan.R
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.base.PPImageUploader
import com.elvedor.android.base.UploadCallback
import com.elvedor.android.base.hasPermission
import com.elvedor.android.dialog.PPPermissionDialog
import com.elvedor.android.dialog.PPPermissionDialog2
import com.elvedor.android.dialog.PPTipDialog
import com.elvedor.android.dialog.RingtoneDialog
import com.elvedor.android.manager.NewPPGuideManager
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.utils.GlideEngine
import kotlinx.android.synthetic.main.activity_my_ringtone.*

class MyRingtoneActivity : LocalActivity() {

    // Profile of the current user, null until loadData succeeds. A non-empty audit_in_crbt marks a
    // ringtone under review and a non-empty use_in_crbt an active one; lookRingtone and onInitView
    // branch on these two fields.
    var data: PersonInfoData? = null

    // One permission string serves both the hasPermission checks and the runtime request launched
    // through registerCamera.
    private val permissions = Manifest.permission.READ_EXTERNAL_STORAGE

    // Sample videos; initViews shows each as a thumbnail and plays it on tap.
    private val MODEL1 = "https://res.media.example/video/demo/DemoOrigin.mp4"
    private val MODEL2 = "https://res.media.example/video/demo/DemoAndroid.mp4"

    // Registered as a property initializer, so the launcher exists before the activity starts, as
    // the Activity Result API requires. Granted opens the picker. Denied splits on
    // shouldShowRequestPermissionRationale.
    private val registerCamera =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                when (isGranted) {
                    true -> starSelectVideo()
                    false -> {
                        // A false rationale after a denial means the system will not prompt again,
                        // so the user is sent toward the settings dialog instead of another
                        // request.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions)) {
                            againShowPermissionDialog("没有读取视频权限，无法进行上传彩铃视频")
                        } else {
                            showPermissionDialog("如您想上传彩铃视频，请授予相关权限")
                        }
                    }
                }
            }

    // Lazy, so the intent is read only on first use. A missing extra or null intent gives false.
    // The value is sent with uploadCrbt and decides how onBackPressed behaves.
    private val crbtUploadGuide by lazy { intent?.getBooleanExtra("crbt_upload_guide", false) ?: false }

    // The first callback only shows a toast. The second launches the permission request again.
    private fun showPermissionDialog(content: String) {
        PPPermissionDialog2(this, content, {
            PromptUtils.showToast("没有读取视频权限，无法进行上传彩铃视频")
        }) {
            registerCamera.launch(permissions)
        }.show()
    }

    // The first callback re-checks the permission, for example after the user returns from
    // settings. The second opens this app's system details page.
    private fun againShowPermissionDialog(content: String) {
        PPPermissionDialog(this, content, {
            checkHasPermission()
        }) {
            val mIntent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
            // The settings action expects a "package:<name>" URI naming the app whose details to
            // show.
            val uri = Uri.fromParts("package", Application.getInstance().packageName, null)
            mIntent.data = uri
            startActivity(mIntent)
        }.show()
    }

    // Makes no new request, only a toast if still denied, so it cannot loop back into the settings
    // dialog.
    private fun checkHasPermission() {
        if (hasPermission(this, permissions)) {
            starSelectVideo()
        } else {
            PromptUtils.showToast("没有读取视频权限，无法进行上传彩铃视频")
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_my_ringtone

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate runs, so any use of it there already sees true.
        needFixStatueBar = true;
        super.onCreate(savedInstanceState)
    }

    // Glide decodes one frame from the remote video as a still thumbnail; frame takes
    // microseconds, so 9999L is about 10 ms in. The memory cache is skipped while all disk caching
    // stays on.
    private fun loadModelVideo(url: String, view: RoundedImageView) {
        val options = RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .frame(9999L)
                .centerCrop()
        // applyDefaultRequestOptions changes the defaults of this activity's request manager, so
        // later loads through it inherit these options too.
        GlideApp
                .with(this)
                .applyDefaultRequestOptions(options)
                .load(url)
                .placeholder(R.drawable.bg_photo_empty)
                .error(R.drawable.bg_photo_empty)
                .into(view)
    }

    // The player receives a one-item list and starts at index 0.
    private fun starModelVideo(videoPath: String) {
        val intent = Intent(this, VideoDetailActivity::class.java)
        intent.putExtra("EXTRA_VIDEO_POSITION", 0)
        intent.putStringArrayListExtra("EXTRA_VIDEO_DATA", arrayListOf(videoPath))
        intent.putExtra("EXTRA_VIDEO_USER_ID", UserUtils.getUserId())
        startActivity(intent)
    }

    // loadData is asynchronous, so the click listeners may fire before data arrives; lookRingtone
    // covers that null case.
    override fun initViews() {
        loadData()
        mTVShooting.setOnClickListener {
            showHintDialog()
        }
        mTVLook.setOnClickListener {
            lookRingtone()
        }
        mRIVLeft.setOnClickListener {
            starModelVideo(MODEL1)
        }
        mRIVRight.setOnClickListener {
            starModelVideo(MODEL2)
        }

        loadModelVideo(MODEL1, mRIVLeft)
        loadModelVideo(MODEL2, mRIVRight)

        img_back_other.setOnClickListener { onBackPressed() }
    }

    // The 3–30 second limit in the message matches videoMinSecond and videoMaxSecond in
    // starSelectVideo.
    private fun showHintDialog() {
        val msg = "设置视频彩铃，拨打视频电话时，展示你的视频，提高小哥哥的接通效率哟！\n" +
                "1、精致自然妆容，让男生一见钟情\n" +
                "2、视频保持屏幕合适的距离与角度（躺着趴着靠太近或者角度不会可能会出现大饼脸、双下巴、大鼻孔哦！）\n" +
                "3、录制视频时长不得低于3秒，不得超过30秒，以10秒最佳。不要出现第三方LOGO或水印，灯光要不能昏暗或者偏色。可以选择醒图、美图秀秀、无他相机等软件进行录制并配上背景音乐。\n" +
                "记住一条好的彩铃能让更多男生想要接通看看你的真容哦！"
        // Calls the String overload, whose confirm button starts the permission flow.
        showHintDialog(msg)
    }

    // A pending review shows RingtoneDialog. With no review, an active ringtone also shows it.
    // With neither, a prompt dialog appears whose confirm opens the hint dialog. Null data only
    // toasts.
    private fun lookRingtone() {
        data?.run {
            when {
                TextUtils.isEmpty(audit_in_crbt) -> {
                    if (!TextUtils.isEmpty(use_in_crbt)) {
                        val ringtoneDialog = RingtoneDialog.newInstance(data)
                        ringtoneDialog.show(getSupportFragmentManager(), "RingtoneDialog")
                    } else {
                        // touch is false, so tapping outside does not dismiss this prompt; the
                        // listener ignores its Boolean argument.
                        showUnifiedRingtone("90%的用户会根据彩铃决定是否接听视频现在上传彩铃，立即提升你的通话成功率", "您还没有上传彩铃", "立即上传彩铃", false) {
                            showHintDialog()
                        }
                    }
                }
                else -> {
                    val ringtoneDialog = RingtoneDialog.newInstance(data)
                    ringtoneDialog.show(getSupportFragmentManager(), "RingtoneDialog")
                }
            }
        }?:PromptUtils.showToast("正在加载数据")

    }

    // A pending review wins over an active ringtone: audit "a" with use "b" shows the review text.
    // Both empty hides the label. TextUtils.isEmpty treats null as empty, so null data also hides
    // it.
    internal fun onInitView() {
        if (TextUtils.isEmpty(data?.audit_in_crbt)) {
            if (TextUtils.isEmpty(data?.use_in_crbt)) {
                mTVReview.visibility = View.GONE
            } else {
                mTVReview.text = "已上传"
                mTVReview.visibility = View.VISIBLE
            }
        } else {
            mTVReview.text = "审核中"
            mTVReview.visibility = View.VISIBLE
        }
    }

    private fun showHintDialog(content: String) {
        PPTipDialog.DialogStepBuilder.create().setContext(this)
                .withCancelable(true)
                .createTitleSteps("拍摄前千万别忘了这些要点")
                .createContentSteps(content)
                .setContentGravity(Gravity.LEFT)
                .setContentLineSpacingMultiplier(4f, 1.3f)
                .setConfirmListener {
                    // Confirming starts the permission check, which leads to the picker.
                    checkPermission()
                }
                .setConfirmText("开始上传")
                .build().show()
    }

    private fun checkPermission() {
        // Already granted skips the request and goes straight to the picker.
        if (hasPermission(this, permissions)) {
            starSelectVideo()
        } else {
            registerCamera.launch(permissions)
        }
    }

    // Opens the gallery for exactly one video of 3 to 30 seconds, with no camera button.
    // isSingleDirectReturn returns the moment a video is tapped.
    private fun starSelectVideo() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(com.faceunity.R.style.picture_WeChat_style)
                .isWeChatStyle(true) // 是否使用微信图片选择风格
                .isUseCustomCamera(false) // 是否使用自定义相机
                .isPageStrategy(true) // 是否开启分页策略
                .setRecyclerAnimationMode(1)
                .maxSelectNum(1) // 最大图片选择数量
                .minSelectNum(1)
                .isAndroidQTransform(true)
                .imageSpanCount(4) // 每行显示个数
                .isReturnEmpty(true)// 未选择数据时点击按钮是否可以返回
                .isAutoRotating(false)//如果图片有旋转角度则对换宽高
                .setRequestedOrientation(-1)
                .isOriginalImageControl(false) //是否显示原图
                .selectionMode(1) // 多选 or 单选
                .isSingleDirectReturn(true) // 单选模式下是否直接返回
                .isPreviewImage(true) // 是否可预览图片
                .isCamera(false) // 是否显示拍照按钮
                .isZoomAnim(true) // 图片列表点击 缩放效果
                .synOrAsy(true)
                .hideBottomControls(false) // 是否隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(false) // 裁剪框是否可拖拽
                .showCropFrame(true) // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true) // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .isOpenClickSound(false) // 拍照是否开启声音
                .videoMinSecond(3)
                .videoMaxSecond(30)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>?) {
                        // With isReturnEmpty(true) the picker can return an empty selection, which
                        // is ignored here.
                        if (result.isNullOrEmpty()) return
                        // A missing realPath ends the flow silently with no upload.
                        val localPath = result[0].realPath ?: return
                        uploadVideo(localPath)
                    }

                    override fun onCancel() {

                    }

                })
    }

    // Two steps: the file uploader first stores the video and yields a URL, then uploadCrbt
    // registers that URL, along with crbtUploadGuide, as the ringtone.
    private fun uploadVideo(videoPath: String) {
        // Skipped when a loading dialog is already showing, so dialogs don't stack.
        if (!PromptUtils.isLoadingDialogShowing()) { // 正在上传显示加载框
            PromptUtils.showLoadingDialogWithTouchCancel(this, "正在上传...", false)
        }
        PPImageUploader.getInstance()
                .uploadFile(0, videoPath, "video", "photo", object : UploadCallback {
                    override fun onUploadSuccess(code: Int, url: String?, extra: String?) {
                        RetrofitRepo.getPpApiService().addCrbt(url, crbtUploadGuide).enqueue(object : RequestCallback<BaseResult> {
                            override fun onRequestSuccess(result: BaseResult?) {
                                PromptUtils.dismissLoadingDialog()
                                PromptUtils.showToast("彩铃上传成功")
                                // Updated locally so the label shows the review state without
                                // reloading the profile. If data is still null, onInitView hides
                                // the label.
                                data?.audit_in_crbt = url
                                onInitView()
                            }

                            override fun onRequestFailure(result: BaseResult?) {
                                PromptUtils.dismissLoadingDialog()
                                PromptUtils.showToast("彩铃上传失败")
                            }
                        })
                    }

                    override fun onUploadFailure(message: String?) {
                        PromptUtils.dismissLoadingDialog()
                        PromptUtils.showToast("彩铃上传失败")
                    }

                })
    }

    // touch defaults to true, letting an outside tap dismiss the dialog; listener becomes the
    // confirm action.
    private fun showUnifiedRingtone(content: String, title: String, confirmText: String, touch: Boolean = true, listener: (Boolean) -> Unit) {
        PPTipDialog.DialogStepBuilder.create()
                .setContext(this)
                .withCancelable(true)
                .createTitleSteps(title)
                .createContentSteps(content)
                .setConfirmListener(listener)
                .setConfirmText(confirmText)
                .build().apply {
                    setCanceledOnTouchOutside(touch)
                }.show()
    }

    private fun loadData() {
        RetrofitRepo.getPpApiService().getPersonInfo(UserUtils.getAccessToken(), UserUtils.getUserId()).enqueue(this, object : RequestCallback<PersonInfoResult> {
            override fun onRequestSuccess(result: PersonInfoResult?) {
                // The response can arrive after the activity is closing; returning here keeps it
                // from touching views or state.
                if (isDestroyed || isFinishing) {
                    return
                }
                if (result == null) {
                    return
                }
                // A response without data leaves the current data and label unchanged.
                result.data?.let {
                    data = it
                    onInitView()
                    return
                }
            }

            override fun onRequestFailure(result: PersonInfoResult?) {
            }
        })
    }


    override fun onBackPressed() {
        // When opened from the upload guide, back is handed to the guide manager and super is not
        // called, so the activity does not finish here.
        if (crbtUploadGuide) {
            NewPPGuideManager.sharedInstance.checkCrbtUpload(this)
        } else {
            super.onBackPressed()
        }
    }
}

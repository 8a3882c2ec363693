/*
 * Lets the user pick one photo or one video from the gallery, preview it, mark it private and pass
 * it to UploadMoodViewModel for upload. The upload type read from the arguments decides the
 * labels, the prompts and which picker opens. Tapping the empty media area asks the host activity
 * for permission, and the answer comes back on the "REQUEST_PERMISSION" LiveEventBus channel,
 * where only a true value opens the picker. The chosen path is kept in selectMediaPath, which the
 * confirm, delete and play buttons all read. Upload progress returns as pairs from the view
 * model's result, and the host must implement UploadMoodActivityListener or attaching fails.
 */
package com.elvedor.android.fragment

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.valmenix.yuanquan.R
import com.welnotix.android.GlideApp
import com.welnotix.android.framework.utils.PromptUtils
import com.elvedor.android.activity.UploadMoodActivityListener
import com.elvedor.android.activity.VideoDetailActivity
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.model.UploadMoodViewModel
import com.elvedor.android.utils.GlideEngine

import kotlinx.android.synthetic.main.fragment_upload_mood_default.*

import kotlin.jvm.JvmStatic

class PPUploadMoodDefaultFragment : LocalFragment() {

    companion object {

        /**
         * Bundle key for the upload type string.
         */
        private const val UPLOAD_TYPE = "upload_type_fragment"

        /**
         * Stores the type in the arguments so it survives re-creation; the code elsewhere acts
         * only on "upload_photo" and "upload_video", and any other value leaves labels at layout
         * defaults and makes the picker and prompts do nothing.
         */
        @JvmStatic
        fun newInstance(uploadType: String): PPUploadMoodDefaultFragment {
            val fragment = PPUploadMoodDefaultFragment()
            val bundle = Bundle()
            bundle.putString(UPLOAD_TYPE, uploadType)
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * Empty means nothing is chosen: the media area then asks for permission and confirm shows a
     * toast instead of uploading.
     */
    private var selectMediaPath = ""

    /**
     * Set in onAttach and cleared in onDetach, so every use goes through ?. and silently does
     * nothing while detached.
     */
    private var activityListener: UploadMoodActivityListener? = null

    /**
     * Scoped to this fragment; the first use, in setupObserver, creates it.
     */
    private val viewModel by lazy { createViewModel() }


    /**
     * Read once on first access, so later changes to the arguments are ignored.
     */
    private val uploadType by lazy { readUploadType() }

    private fun createViewModel(): UploadMoodViewModel {
        return ViewModelProvider(this).get(UploadMoodViewModel::class.java)
    }

    private fun readUploadType(): String {
        // Falls back to photo both when the key is missing and when the fragment has no arguments
        // at all.
        return arguments?.getString(UPLOAD_TYPE, "upload_photo") ?: "upload_photo"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_upload_mood_default
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time rather than later, since permission requests and closing the screen
        // both depend on the host.
        activityListener = context as? UploadMoodActivityListener
            ?: throw IllegalArgumentException("Activity 未继承 UploadMoodActivityListener接口")
    }

    override fun onInitFastData() {
        setupView()
        setupObserver()
    }

    private fun setupView() {
        if (uploadType == "upload_video") {
            text_private_desc.text = "是否设为私密视频"
            text_private_desc_one.text = "用户需付费解锁，每次可获得400维C"
        } else if (uploadType == "upload_photo") {
            text_private_desc.text = "是否设为私密照片"
            text_private_desc_one.text = "用户需付费解锁，每次可获得160维C"
        }

        if (uploadType == "upload_photo") {
            tev_confirm.text = "上传照片"
        } else if (uploadType == "upload_video") {
            tev_confirm.text = "上传视频"
        }

        fl_media.setOnClickListener {
            // A new pick only starts when nothing is chosen; to replace media the user must tap
            // delete first.
            if (TextUtils.isEmpty(selectMediaPath)) {
                activityListener?.requestPermission()
            }
        }
        video_delete.setOnClickListener {
            // Resource id 0 clears the cover before the path is reset and the placeholder shown.
            img_cover.setImageResource(0)
            selectMediaPath = ""
            switchImageState(false)
        }

        ll_private_desc.setOnClickListener {
            // The selected state of this image is the private flag sent with the upload.
            image_private_select.isSelected = !image_private_select.isSelected
        }

        tev_confirm.setOnClickListener {
            if (TextUtils.isEmpty(selectMediaPath)) {
                if (uploadType == "upload_photo") {
                    PromptUtils.showToast("请先选择照片上传")
                } else if (uploadType == "upload_video") {
                    PromptUtils.showToast("请先选择视频上传")
                }
            } else {
                // For example, a chosen video with the private toggle on calls
                // uploadMedia("upload_video", path, true).
                viewModel.uploadMedia(
                    uploadType,
                    selectMediaPath,
                    image_private_select.isSelected
                )
            }
        }

        // The detail screen gets a one-item list holding the local path, opened at position 0.
        image_play_video.setOnClickListener {
            val intent = Intent(context, VideoDetailActivity::class.java)
            intent.putExtra("EXTRA_VIDEO_POSITION", 0)
            intent.putStringArrayListExtra(
                "EXTRA_VIDEO_DATA",
                arrayListOf(selectMediaPath)
            )
            startActivity(intent)
        }
    }

    private fun setupObserver() {
        // Bound to the view lifecycle, so events after the view is destroyed are dropped; a false
        // answer leaves the screen unchanged.
        LiveEventBus.get("REQUEST_PERMISSION", Boolean::class.java)
            .observe(viewLifecycleOwner) {
                if (it) {
                    selectMedia()
                }
            }

        viewModel.result.observe(viewLifecycleOwner) {
            // The first value is a status: 0 shows a loading dialog, while 1 and -1 both close the
            // dialog, toast the message in the second value and finish the host activity.
            when (it.first) {
                0 -> {
                    // Repeated 0 statuses would otherwise stack dialogs.
                    if (!PromptUtils.isLoadingDialogShowing()) {
                        PromptUtils.showLoadingDialogWithTouchCancel(context, "正在上传...", false)
                    }
                }
                1 -> {
                    PromptUtils.dismissLoadingDialog()
                    PromptUtils.showToast(it.second)
                    activityListener?.finishActivity()
                }

                -1 -> {
                    PromptUtils.dismissLoadingDialog()
                    PromptUtils.showToast(it.second)
                    activityListener?.finishActivity()
                }
            }
        }
    }

    override fun onInitLazyData() {

    }

    override fun onDetach() {
        super.onDetach()
        // Drops the host reference so the fragment holds no activity after detaching.
        activityListener = null
    }

    private fun selectMedia() {
        if (uploadType == "upload_photo") {
            selectPhotoFromGally()
        } else if (uploadType == "upload_video") {
            selectVideo()
        }
    }

    private fun selectVideo() {
        // Video picker: single selection that returns at once, no camera button, clips up to 60
        // seconds.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofVideo())
            .imageEngine(GlideEngine.createGlideEngine())
            .theme(com.faceunity.R.style.picture_WeChat_style)// xml设置主题
            .isWeChatStyle(true)// 是否开启微信图片选择风格
            .isUseCustomCamera(false)// 是否使用自定义相机
            .isPageStrategy(true)// 是否开启分页策略
            .setRecyclerAnimationMode(1)// 列表动画效果
            .maxSelectNum(1)// 最大图片选择数量
            .minSelectNum(1)// 最小选择数量
            .isAndroidQTransform(true)// 是否需要处理Android Q 拷贝至应用沙盒的操作，只针对compress(false); && .isEnableCrop(false);有效,默认处理
            .imageSpanCount(4)// 每行显示个数
            .isReturnEmpty(true)// 未选择数据时按返回键是否触发onCancel回调
            .isAutoRotating(false) //如果图片有旋转角度则对换宽高,默认为true
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//屏幕方向
            .isOriginalImageControl(false)// 是否显示原图控制按钮，如果设置为true则用户可以自由选择是否使用原图，压缩、裁剪功能将会失效
            .selectionMode(PictureConfig.SINGLE)// 多选 or 单选PictureConfig.MULTIPLE : PictureConfig.SINGLE
            .isSingleDirectReturn(true)// 单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
            .isPreviewImage(true)// 是否可预览图片
            .isCamera(false)// 是否显示拍照按钮
            .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
            .synOrAsy(true)//同步true或异步false 压缩 默认同步
            .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
            .isGif(false)// 是否显示gif图片
            .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
            .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
            .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .isOpenClickSound(false)// 是否开启点击声音
            .videoMaxSecond(60)// 视频/音频选择的最大秒数
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    // Cancelling or returning nothing keeps the current state.
                    if (result == null || result.isEmpty()) {
                        return
                    }
                    // Only the first item's real path is used; a null path leaves the preview and
                    // selectMediaPath untouched.
                    val path = result[0].realPath
                    path?.apply {
                        // Passing isVideo shows the play button over the cover.
                        switchImageState(true, true)
                        GlideApp.with(this@PPUploadMoodDefaultFragment)
                            .load(this)
                            .placeholder(R.drawable.bg_photo_empty)
                            .centerCrop()
                            .into(img_cover)
                        // Stored after the cover load starts, so confirm and play use this same
                        // path.
                        selectMediaPath = this
                    }
                }

                override fun onCancel() {}
            })
    }

    private fun selectPhotoFromGally() {
        // Image picker with compression and no crop; maxSelectNum(1) caps the pick at one item
        // although the selection mode is multiple.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .theme(com.faceunity.R.style.picture_WeChat_style)// xml设置主题
            .isWeChatStyle(true)// 是否开启微信图片选择风格
            .isUseCustomCamera(false)// 是否使用自定义相机
            .isPageStrategy(true)// 是否开启分页策略
            .setRecyclerAnimationMode(1)// 列表动画效果
            .maxSelectNum(1)// 最大图片选择数量
            .minSelectNum(1)// 最小选择数量
            .imageSpanCount(4)// 每行显示个数
            .isReturnEmpty(true)// 未选择数据时按返回键是否触发onCancel回调
            .isAndroidQTransform(true)// 是否需要处理Android Q 拷贝至应用沙盒的操作，只针对compress(false); && .isEnableCrop(false);有效,默认处理
            .isAutoRotating(false) //如果图片有旋转角度则对换宽高,默认为true
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//屏幕方向
            .isOriginalImageControl(false)// 是否显示原图控制按钮，如果设置为true则用户可以自由选择是否使用原图，压缩、裁剪功能将会失效
            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选PictureConfig.MULTIPLE : PictureConfig.SINGLE
            .isSingleDirectReturn(true)// 单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
            .isPreviewImage(true)// 是否可预览图片
            .isCamera(false)// 是否显示拍照按钮
            .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
            .isEnableCrop(false)// 是否裁剪
            .isCompress(true)// 是否压缩
            .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示
            .isGif(false)// 是否显示gif图片
            .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
            .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
            .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
            .minimumCompressSize(100)// 小于多少kb的图片不压缩
            .isOpenClickSound(false)// 是否开启点击声音

            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    if (result == null || result.isEmpty()) {
                        return
                    }
                    val media = result[0]
                    val path = if (media.isCompressed && !TextUtils.isEmpty(media.compressPath)) media.compressPath else media.realPath
                    path?.apply {
                        // Photos get the preview and delete button but no play button.
                        switchImageState(true)
                        GlideApp.with(this@PPUploadMoodDefaultFragment)
                            .load(this)
                            .placeholder(R.drawable.bg_photo_empty)
                            .centerCrop()
                            .into(img_cover)
                        selectMediaPath = this
                    }
                }

                override fun onCancel() {}
            })
    }

    /**
     * Switches between the empty add placeholder and the preview with its delete button; the play
     * button shows only when both flags are true.
     */
    private fun switchImageState(showImage: Boolean, isVideo: Boolean = false) {
        if (showImage) {
            img_cover.visibility = View.VISIBLE
            img_add_video.visibility = View.GONE
            video_delete.visibility = View.VISIBLE
            if (isVideo) {
                image_play_video.visibility = View.VISIBLE
            } else {
                image_play_video.visibility = View.GONE
            }
        } else {
            img_cover.visibility = View.GONE
            img_add_video.visibility = View.VISIBLE
            video_delete.visibility = View.GONE
            image_play_video.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

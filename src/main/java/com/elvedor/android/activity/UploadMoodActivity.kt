/*
 * Lets the user publish either one video or up to nine photos with a text caption, chosen by the
 * MOOD_TYPE extra, and sends them to the server one of two ways chosen by PUBLISH_TYPE: as a
 * single dynamic through publishDynamic, or file by file through uploadMood. albumList backs the
 * photo grid and keeps the photo sentinel as its last entry while there is room for more. Tapping
 * that cell or the video area launches a permission request, whose callback, permissionVerify,
 * opens the video or image picker. Confirm sends photos to uploadList, which starts one upload per
 * file and counts finished work in taskCount and successCount until checkTaskState sees zero and
 * closes the batch. Videos go through uploadVideo and then addVideoMood, and a text watcher keeps
 * the caption in content for every request.
 *
 * Declares two string constants, MOOD_TYPE and PUBLISH_TYPE, each holding its own name.
 */
package com.elvedor.android.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.welnotix.android.Application
import com.welnotix.android.GlideApp
import com.welnotix.android.adapter.SimpleBaseAdapter
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.widget.dialog.StandardPromptDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.text_list_dialog.OnValueSelectListener
import com.welnotix.android.widget.text_list_dialog.TextListDialog
import com.valmenix.yuanquan.R
import com.faceunity.R as FaceunityR
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.base.PPImageUploader
import com.elvedor.android.base.UploadCallback
import com.elvedor.android.bean.PPDynamicFile
import com.elvedor.android.bean.PPDynamicRequest
import com.elvedor.android.bean.PPUploadRequest
import com.elvedor.android.dialog.PPPermissionDialog
import com.elvedor.android.helper.URIPathHelper
import com.elvedor.android.helper.hasAllPermissions
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.utils.GlideEngine
import com.elvedor.android.view.VideoPlayView

import java.util.Locale

const val MOOD_TYPE = "MOOD_TYPE"

const val PUBLISH_TYPE = "PUBLISH_TYPE"

class UploadMoodActivity : LocalActivity() {

    /**
     * Requested before either picker opens. permissionVerify requires every entry to be granted,
     * so denying either one leads to the settings dialog instead of the picker.
     */
    private val PIC_PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * remove(data) drops only the first equal entry, so with duplicate paths one copy stays. The
     * sentinel is re-appended when an earlier fill to ten entries had removed it, which brings the
     * add cell back at the end once a slot is free.
     */
    private fun onDeleteClick(position: Int, data: String) {
        albumList.remove(data)
        if (!albumList.contains(photo)) {
            albumList.add(photo)
        }
        mPicAdapter.notifyDataSetChanged()
    }

    /**
     * While the sentinel is present it is always the last entry, so this check means only the add
     * cell opens the picker.
     */
    private fun onPhotoClick(position: Int, data: String) {
        if (position == albumList.size - 1 && photo == data) {
            selectPhoto()
        }
    }

    /**
     * Reads albumList directly with no copy, so every change to albumList must be followed by
     * notifyDataSetChanged before the GridView redraws.
     */
    private val mPicAdapter = object : SimpleBaseAdapter() {
        override fun getCount(): Int {
            return albumList.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView: View? = convertView
            // Cells are recycled. A view is inflated only when none is passed in, and its
            // ViewHolder goes into the tag so later binds skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(this@UploadMoodActivity, R.layout.item_layout_pp_mood, null)
                convertView.tag = ViewHolder(convertView)
            }
            val holder = convertView!!.tag as ViewHolder
            val data = albumList[position]
            // The sentinel entry shows only the add icon. Every other entry is a file path loaded
            // into the photo view, with the delete icon visible.
            if (photo == data) {
                holder.getAddPhotoView().visibility = View.VISIBLE
                holder.getPhotoView().visibility = View.GONE
                holder.getDeleteView().visibility = View.GONE
            } else {
                holder.getDeleteView().visibility = View.VISIBLE
                holder.getAddPhotoView().visibility = View.GONE
                holder.getPhotoView().visibility = View.VISIBLE
                GlideApp.with(this@UploadMoodActivity)
                    .load(data)
                    .placeholder(R.drawable.bg_photo_empty)
                    .centerCrop()
                    .into(holder.getPhotoView())
            }
            // Both listeners are set again on every bind because a recycled view would otherwise
            // keep the closure, position and path of the row it showed before.
            holder.getDeleteView().setOnClickListener { onDeleteClick(position, data) }
            convertView.setOnClickListener { onPhotoClick(position, data) }
            return convertView
        }

        // Holds the three image views of one grid cell, looked up once per inflated view.
        inner class ViewHolder(convertView: View) {
            private val photoView: ImageView = convertView.findViewById(R.id.img_photo)
            private val addPhotoView: ImageView = convertView.findViewById(R.id.img_add_photo)
            private val deleteView: ImageView = convertView.findViewById(R.id.img_delete)

            fun getPhotoView(): ImageView {
                return photoView
            }

            fun getAddPhotoView(): ImageView {
                return addPhotoView
            }

            fun getDeleteView(): ImageView {
                return deleteView
            }
        }
    }

    /**
     * Time of the last accepted tap on the add cell. selectPhoto compares against it to ignore
     * repeated taps.
     */
    private var lastClickTime: Long = 0

    /**
     * Registered in a field initializer so the launcher exists before the activity is started, as
     * the Activity Result API requires. The callback ignores the grant map it receives and checks
     * the permissions again in permissionVerify.
     */
    private val activityResultLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            permissionVerify()
        }

    /**
     * Grid contents, with the photo sentinel as the trailing add cell. The list is also handed
     * unchanged to uploadList, which skips the sentinel.
     */
    private val albumList = ArrayList<String>()
    /**
     * Sentinel compared by equality in getView, onDeleteClick, the picker callbacks and uploadList
     * to mark the add cell rather than a real path.
     */
    private val photo = "###"
    /**
     * Content URI of the row inserted by takePhoto. It is read back when request 10002 returns.
     */
    private var mImageCaptureUri: Uri? = null
    private var mResults: ArrayList<String>? = null
    /**
     * A value of 0 selects video mode and any other value selects photo mode. It is set from the
     * intent in initViews, and a null from intent?. compares unequal to 0, so it acts as photo
     * mode.
     */
    private var MODE_TYPE: Int? = 0
    /**
     * A value of 1 publishes one dynamic through publishDynamic. Other values report each uploaded
     * file through uploadMood.
     */
    private var PUBLISH_TYPE: Int? = 0
    private val REQUEST_TAKE_GALLERY_VIDEO = 100222
    /**
     * Null means no video is chosen. The video-area click and the confirm button both check it.
     */
    private var videoPath: String? = null
    /**
     * Latest caption text. completeContent rewrites it on every edit, and every request built here
     * reads it.
     */
    private var content = ""

    private fun selectPhoto() {
        // Taps less than 300 ms after the last accepted one are dropped. Example: taps at 1000 and
        // 1200 ms give 200 < 300, so the second is ignored; a tap at 1350 ms gives 350 and is
        // accepted.
        if (System.currentTimeMillis() - lastClickTime < 300) return
        lastClickTime = System.currentTimeMillis()
        activityResultLauncher.launch(PIC_PERMISSIONS)
    }

    private fun takePhoto() {
        try {
            // An empty JPEG row is inserted first so the camera writes into a URI this activity
            // already knows. Any exception, such as a failed insert or no activity for
            // ACTION_IMAGE_CAPTURE, is only printed and nothing is started.
            val cv = ContentValues(3)
            cv.put(MediaStore.Images.Media.DISPLAY_NAME, "")
            cv.put(MediaStore.Images.Media.DESCRIPTION, "")
            cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            mImageCaptureUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv)
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri)
            startActivityForResult(intent, 10002)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showOptionDialog() {
        val dialog = TextListDialog<Any>(this, object : OnValueSelectListener<Any> {
            override fun onValueSelected(
                dialog: Dialog?,
                popupWindow: PopupWindow?,
                position: Int,
                show: String?,
                message: String?,
                value: Long,
                attachValue: Any?
            ) {
                // Position 0 of the array_crop_portrait_source list takes a photo. Any other
                // position opens the gallery picker.
                if (position == 0) {
                    takePhoto()
                } else {
                    selectPhotoFromGally()
                }
            }
        })
        dialog.setTitleText(R.string.choose_pic)
        dialog.listController.setTextColor(resources.getColor(FaceunityR.color.standard_txt_gray))
        dialog.listController.setTexts(
            resources.getStringArray(R.array.array_crop_portrait_source)
        )
        dialog.show()
    }


    /**
     * Opens a compressing multi-image picker that allows one to nine images, with results
     * delivered to onResult below.
     */
    private fun selectPhotoFromGally() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.getInstance())// 外部传入图片加载引擎，必传项
            .theme(FaceunityR.style.picture_WeChat_style)// 主题样式设置 具体参考 values/styles
            .isWeChatStyle(true)// 是否开启微信图片选择风格
            .isUseCustomCamera(false)// 是否使用自定义相机
            .isPageStrategy(true)

            .setRecyclerAnimationMode(1)// RecyclerView动画效果
            .maxSelectNum(9)// 最大图片选择数量 int
            .minSelectNum(1)// 最小选择数量 int
            .imageSpanCount(4)// 每行显示个数 int
            .isReturnEmpty(true)
            .isAndroidQTransform(true)
            .isAutoRotating(false)
            .setRequestedOrientation(-1)//横竖屏控制
            .isOriginalImageControl(false)//是否开启原图功能
            .selectionMode(PictureConfig.MULTIPLE)//单选或多选
            .isSingleDirectReturn(true)
            .isPreviewImage(true)
            .isCamera(false)
            .isZoomAnim(true)//图片列表中点击时是否开启imageview缩放效果
            .isEnableCrop(false)//是否裁剪
            .isCompress(true)//是否压缩
            .hideBottomControls(false)
            .isGif(false)
            .freeStyleCropEnabled(false)
            .showCropFrame(false)
            .showCropGrid(false)
            .minimumCompressSize(100)// 小于多少kb的图片不压缩
            .isOpenClickSound(false)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>?) {
                    // A null or empty result leaves albumList unchanged.
                    if (result == null || result.isEmpty()) return
                    mResults = ArrayList<String>()
                    for (media in result) {
                        mResults?.add(media.compressPath)
                    }
                    // Inserting at size - 1 keeps the sentinel last, which requires it to be
                    // present. Example: [a, sentinel] plus 8 picks gives size 10, so the sentinel
                    // is removed and nine photos remain with no add cell.
                    albumList.addAll(albumList.size - 1, mResults!!.take(10 - albumList.size))
                    if (albumList.size == 10) {
                        albumList.remove(photo)
                    }
                    mPicAdapter.notifyDataSetChanged()
                }

                override fun onCancel() {}
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results return here before super is called.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == 10002) {
                mImageCaptureUri?.let { contentResolver.delete(it, null, null) }
                mImageCaptureUri = null
            }
            return
        }
        // Request 10001 reads a string list from the selector_results extra and merges it into the
        // grid the same way as the gallery callback.
        if (requestCode == 10001) {
            mResults = data?.getStringArrayListExtra("selector_results")
            if (!mResults.isNullOrEmpty()) {
                albumList.addAll(albumList.size - 1, mResults!!.take(10 - albumList.size))
                if (albumList.size == 10) {
                    albumList.remove(photo)
                }
                mPicAdapter.notifyDataSetChanged()
            }
        } else if (requestCode == 10002) {
            // After a camera capture, the user must confirm before processPhoto uploads the image
            // written to mImageCaptureUri.
            val dialog = StandardPromptDialog(this, { processPhoto(mImageCaptureUri) })
            dialog.setBuyingPrompt("确定要上传该照片吗？")
            dialog.setSureButtonText("上传")
            dialog.show()
        } else if (requestCode == REQUEST_TAKE_GALLERY_VIDEO) {
            // A video URI that cannot be resolved to a path leaves videoPath and the views
            // unchanged.
            val realFilePath = getRealFilePath(data?.data)
            if (realFilePath != null) {
                videoPath = realFilePath
                val cover = findViewById<RoundImageView>(R.id.img_cover)
                GlideApp.with(this)
                    .load(realFilePath)
                    .placeholder(R.drawable.bg_photo_empty)
                    .centerCrop()
                    .into(cover)
                val addVideoView = findViewById<ImageView>(R.id.img_add_video)
                addVideoView?.visibility = View.GONE
                val delVideoView = findViewById<ImageView>(R.id.video_delete)
                delVideoView?.visibility = View.VISIBLE
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun getRealFilePath(uri: Uri?): String? {
        // A null URI returns null without calling URIPathHelper.
        if (null == uri) return null
        return URIPathHelper.getPath(this, uri)
    }

    private fun doUpload(imagePath: String) {
        // The loading dialog is shown only when none is already up, so repeated calls do not stack
        // dialogs.
        if (!PromptUtils.isLoadingDialogShowing()) {
            PromptUtils.showLoadingDialogWithCancel(this, R.string.posting_data, false)
        }
        PPImageUploader.getInstance().uploadFile(
            id = 0,
            filePath = imagePath,
            dirType = "img",
            bizType = "photo",
            callback = object : UploadCallback {

                // In publish mode the result is one dynamic holding a single image file of type 0.
                // Otherwise reportToServer runs with isMultiple false and dismisses the dialog
                // itself.
                override fun onUploadSuccess(index: Int, url: String?, suffix: String?) {
                    if (PUBLISH_TYPE == 1) {
                        // The caption is checked only after the file has already been uploaded. An
                        // empty caption stops the flow before anything is published.
                        if (TextUtils.isEmpty(content)) {
                            PromptUtils.showToast("快给图片配个优美的文案吧")
                            return
                        }
                        val ppDynamicRequest = PPDynamicRequest()
                        val files = arrayListOf<PPDynamicFile>()
                        ppDynamicRequest.text = content
                        ppDynamicRequest.files = files
                        val dynamicFile = PPDynamicFile()
                        dynamicFile.setFormat(suffix)
                        dynamicFile.setType(0)
                        dynamicFile.setUrl(url)
                        files.add(dynamicFile)
                        publishDynamic(ppDynamicRequest)
                    } else {
                        reportToServer(url, suffix)
                    }
                }

                override fun onUploadFailure(message: String?) {
                    PromptUtils.dismissLoadingDialog()
                    PromptUtils.showToast(
                        if (PUBLISH_TYPE == 1) "图片动态上传失败"
                        else "图片上传失败"
                    )
                }
            })
    }

    /**
     * Uploads still outstanding in a batch, or -1 when no batch is running. It is shared with the
     * callbacks in uploadList and reportToServer and reset by checkTaskState.
     */
    private var taskCount = -1
    /**
     * Number of files in the current batch that fully succeeded. checkTaskState shows it in report
     * mode.
     */
    private var successCount = -1
    /**
     * The batch's dynamic. Upload callbacks append to its files list while the batch runs.
     */
    private var ppDynamicRequest: PPDynamicRequest? = null

    private fun uploadList(paths: ArrayList<String>) {
        if (paths.isNullOrEmpty()) return
        // The sentinel is not counted. Example: [a, b, sentinel] has size 3 and gives taskCount 2;
        // [sentinel] alone gives 0, so a toast is shown and nothing uploads.
        taskCount = paths.size
        if (paths.contains(photo)) {
            taskCount = paths.size - 1
        }
        if (taskCount == 0) {
            PromptUtils.showToast(
                if (PUBLISH_TYPE == 1) "请选择您要发布的图片"
                else "请选择您要上传的图片"
            )
            return
        }
        // In publish mode the caption is checked before any upload starts.
        if (PUBLISH_TYPE == 1) {
            if (TextUtils.isEmpty(content)) {
                PromptUtils.showToast("快给图片配个优美的文案吧")
                return
            }
        }
        if (!PromptUtils.isLoadingDialogShowing()) {
            PromptUtils.showLoadingDialogWithCancel(this, R.string.posting_data, false)
        }
        successCount = 0
        ppDynamicRequest = PPDynamicRequest()
        ppDynamicRequest?.text = content
        val files = arrayListOf<PPDynamicFile>()
        ppDynamicRequest?.files = files
        // index is the entry's position in albumList. It is passed as the upload id and comes back
        // in the callback, so checkTaskState can restore grid order whatever order the uploads
        // finish in.
        for ((index, data) in paths.withIndex()) {
            if (photo == data) {
                continue
            }
            PPImageUploader.getInstance().uploadFile(
                id = index,
                filePath = data,
                dirType = "img",
                bizType = "photo",
                callback = object : UploadCallback {
                    // In publish mode the task is counted here. In report mode counting waits
                    // until reportToServer's request returns, so taskCount reaches zero only after
                    // every report is answered.
                    override fun onUploadSuccess(index: Int, url: String?, suffix: String?) {
                        if (PUBLISH_TYPE == 1) {
                            val dynamicFile = PPDynamicFile()
                            dynamicFile.setFormat(suffix)
                            dynamicFile.setType(0)
                            dynamicFile.setUrl(url)
                            dynamicFile.setPosition(index)
                            files.add(dynamicFile)
                            successCount += 1
                            taskCount -= 1
                            checkTaskState()
                        } else {
                            reportToServer(url, suffix, true)
                        }
                    }

                    // A failed upload still counts as finished, so the batch completes without
                    // that file.
                    override fun onUploadFailure(message: String?) {
                        taskCount -= 1
                        checkTaskState()
                    }
                })
        }
    }

    /**
     * Runs after each finished task and acts only when taskCount hits zero. Example: three photos
     * with one failure reach 0 after three callbacks, with successCount 2.
     */
    fun checkTaskState() {
        if (taskCount == 0) {
            if (PUBLISH_TYPE == 1) {
                // Files are sorted by grid position because uploads may finish in any order.
                ppDynamicRequest?.files?.let {
                    if (it.size > 1) {
                        it.sortBy { it.getPosition() }
                    }
                }
                if (successCount > 0) {
                    ppDynamicRequest?.let {
                        publishDynamic(it)
                    }
                } else {
                    PromptUtils.dismissLoadingDialog()
                    PromptUtils.showToast("图片动态上传失败")
                }
                // Counters go back to -1 before the publish request returns. publishDynamic
                // handles the dialog and finishing.
                taskCount = -1
                successCount = -1
            } else {
                PromptUtils.dismissLoadingDialog()
                PromptUtils.showToast("上传成功${successCount}张")
                // The toast always shows the count, but the screen closes only when at least one
                // file succeeded.
                if (successCount > 0) {
                    finish()
                }
                taskCount = -1
                successCount = -1
            }
        }
    }

    private fun processPhoto(imagePath: Uri?) {
        // A null URI does nothing.
        if (imagePath == null) {
            return
        }
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        // Reads the DATA column of the inserted MediaStore row to get a file path that doUpload
        // can send.
        val cursor = this.managedQuery(imagePath, projection, null, null, null)
        cursor.moveToFirst()
        val path = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]))
        doUpload(path);
    }

    /**
     * Registers one uploaded image (type 0) with the caption. When isMultiple is true the call
     * belongs to an uploadList batch and updates its counters. When false it belongs to the single
     * camera upload and only closes the dialog. The == true checks handle the nullable Boolean.
     */
    fun reportToServer(url: String?, suffix: String?, isMultiple: Boolean? = false) {
        val request = PPUploadRequest()
        request.format = suffix
        request.type = 0
        request.url = url
        request.text = content
        RetrofitRepo.getPpApiService().uploadMood(request).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult) {
                if (isMultiple == true) {
                    successCount += 1
                    taskCount -= 1
                    checkTaskState()
                } else {
                    PromptUtils.dismissLoadingDialog()
                }
            }

            override fun onRequestFailure(result: BaseResult?) {
                if (isMultiple == true) {
                    taskCount -= 1
                    checkTaskState()
                } else {
                    PromptUtils.dismissLoadingDialog()
                    PromptUtils.showToast(result?.serverMsg ?: "上传失败")
                }
            }
        })
    }

    fun permissionVerify() {
        if (hasAllPermissions(this@UploadMoodActivity, PIC_PERMISSIONS)) {
            // Video mode opens the video picker and photo mode opens the image gallery. Both are
            // reached only after every permission is granted.
            if (MODE_TYPE == 0) {
                selectVideo()
            } else {
                selectPhotoFromGally()
            }
        } else {
            onPermissions()
        }
    }

    private fun onPermissions() {
        // The first callback closes this screen. The second opens this app's system settings page
        // so the permissions can be granted there.
        PPPermissionDialog(
            this, "我们需要相机和存储权限才能进行选择图片或视频的功能",
            {
                this.finish()
            }, {
                val intent = Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.fromParts(
                        "package",
                        Application.getInstance().packageName,
                        null
                    )
                }
                startActivity(intent)
            }
        ).show()
    }

    override fun initViews() {
        // Paints the status bar and navigation bar white.
        ImmersionBar.with(this)
            .statusBarColor(FaceunityR.color.white)
            .navigationBarColor(FaceunityR.color.white)
            .init()
        // A missing extra defaults to 0, so a missing MOOD_TYPE means video mode.
        MODE_TYPE = intent?.getIntExtra("MOOD_TYPE", 0)
        PUBLISH_TYPE = intent?.getIntExtra("PUBLISH_TYPE", 0)
        if (MODE_TYPE == 0) {
            findViewById<GridView>(R.id.album_grid_view)?.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rel_video)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tev_title)?.text = "发条视频"
            findViewById<EditText>(R.id.edit_content)?.hint = "快给视频配个优美的文案吧…"
        } else {
            findViewById<GridView>(R.id.album_grid_view)?.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rel_video)?.visibility = View.GONE
            findViewById<TextView>(R.id.tev_title)?.text = "拍个照片"
            findViewById<EditText>(R.id.edit_content)?.hint = "快给照片配个优美的文案吧…"
        }
        findViewById<RelativeLayout>(R.id.rel_video)?.setOnClickListener {
            // Only ask for permissions (and then pick a video) while none is selected yet
            if (videoPath == null) {
                activityResultLauncher.launch(PIC_PERMISSIONS)
            }
        }
        findViewById<ImageView>(R.id.img_back_other)?.setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.video_delete)?.setOnClickListener {
            // Clears the cover and restores the add icon. Resetting videoPath to null turns the
            // video-area click back on.
            findViewById<RoundImageView>(R.id.img_cover)?.setImageResource(0)
            findViewById<ImageView>(R.id.img_add_video)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.video_delete)?.visibility = View.GONE
            videoPath = null
        }

        findViewById<VideoPlayView>(R.id.video_view)?.setOnClickListener {
            // Tapping the preview stops playback and hides it.
            findViewById<VideoPlayView>(R.id.video_view)?.stopPlayback()
            findViewById<VideoPlayView>(R.id.video_view)?.visibility = View.GONE
        }

        findViewById<GridView>(R.id.album_grid_view)?.adapter = mPicAdapter
        // The sentinel is added here as the first entry. uploadList and the picker callbacks rely
        // on it being the last entry of albumList.
        albumList.add(photo)
        mPicAdapter.notifyDataSetChanged()
        findViewById<EditText>(R.id.edit_content)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                completeContent()
            }
        })
        // Video mode needs a chosen video. Photo mode passes the whole albumList, sentinel
        // included, to uploadList.
        findViewById<TextView>(R.id.tev_confirm)?.setOnClickListener {
            if (MODE_TYPE == 0) {
                if (videoPath != null) {
                    uploadVideo()
                } else {
                    PromptUtils.showToast("请选择您要发布的视频")
                }
            } else {
                uploadList(albumList)
            }
        }
    }

    /**
     * 获取当前文本数量
     */
    private fun completeContent() {
        // Reads the whole field on each change and shows its length over 55. Example: 12
        // characters gives "12/55".
        val edit = findViewById<EditText>(R.id.edit_content)
        content = edit?.text.toString()
        val lengthText = findViewById<TextView>(R.id.tev_content_length)
        val handledText = String.format(Locale.CHINESE, "%d/55", content.length)
        lengthText.text = handledText
    }

    private fun selectVideo() {
        // Opens a single-selection video picker that lists clips up to 60 seconds.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofVideo())
            .imageEngine(GlideEngine.getInstance())// 外部传入图片加载引擎，必传项
            .theme(FaceunityR.style.picture_WeChat_style)// 主题样式设置 具体参考 values/styles
            .isWeChatStyle(true)// 是否开启微信图片选择风格
            .isUseCustomCamera(false)// 是否使用自定义相机
            .isPageStrategy(true)

            .setRecyclerAnimationMode(1)// RecyclerView动画效果
            .maxSelectNum(1)// 最大图片选择数量 int
            .minSelectNum(1)// 最小选择数量 int
            .isAndroidQTransform(true)
            .imageSpanCount(4)// 每行显示个数 int
            .isReturnEmpty(true)
            .isAutoRotating(false)
            .setRequestedOrientation(-1)//横竖屏控制
            .isOriginalImageControl(false)//是否开启原图功能
            .selectionMode(PictureConfig.SINGLE)//单选或多选
            .isSingleDirectReturn(true)
            .isPreviewImage(true)
            .isCamera(false)
            .isZoomAnim(true)//图片列表中点击时是否开启imageview缩放效果
            .synOrAsy(true) //同步true或异步false 压缩 默认同步
            .hideBottomControls(false)
            .isGif(false)
            .freeStyleCropEnabled(false)
            .showCropFrame(true)
            .showCropGrid(true)
            .isOpenClickSound(false)
            .videoMaxSecond(60)// 显示多少秒以内的视频or音频也可适用
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>?) {
                    // Only the first result is used. A null realPath leaves videoPath and the
                    // views unchanged.
                    if (result.isNullOrEmpty()) return
                    result[0].realPath?.let {
                        videoPath = it
                        GlideApp.with(this@UploadMoodActivity)
                            .load(videoPath)
                            .placeholder(R.drawable.bg_photo_empty)
                            .centerCrop()
                            .into(findViewById<RoundImageView>(R.id.img_cover))
                        findViewById<ImageView>(R.id.img_add_video)?.visibility = View.GONE
                        findViewById<ImageView>(R.id.video_delete)?.visibility = View.VISIBLE
                    }
                }

                override fun onCancel() {}
            })
    }

    private fun uploadVideo() {
        // In publish mode the caption is checked before the upload starts.
        if (PUBLISH_TYPE == 1) {
            if (TextUtils.isEmpty(content)) {
                PromptUtils.showToast("快给视频配个优美的文案吧")
                return
            }
        }
        if (!PromptUtils.isLoadingDialogShowing()) {
            PromptUtils.showLoadingDialogWithTouchCancel(this, "正在上传...", false)
        }
        // videoPath!! relies on the confirm button having already checked that videoPath is not
        // null.
        PPImageUploader.getInstance().uploadFile(
            id = 0,
            filePath = videoPath!!,
            dirType = "video",
            bizType = "photo",
            callback = object : UploadCallback {
                override fun onUploadSuccess(index: Int, url: String?, suffix: String?) {
                    // addVideoMood is responsible for dismissing the loading dialog after this
                    // point.
                    addVideoMood(url, suffix)
                }

                override fun onUploadFailure(message: String?) {
                    PromptUtils.dismissLoadingDialog()
                    PromptUtils.showToast(
                        if (PUBLISH_TYPE == 1) "视频动态上传失败"
                        else "视频上传失败"
                    )
                }
            })
    }

    fun addVideoMood(url: String?, suffix: String?) {
        // Publish mode sends one dynamic. Otherwise the upload is reported as a mood of type 1,
        // and the screen closes only on success.
        if (PUBLISH_TYPE == 1) {
            publishVideoDynamic(url, suffix)
        } else {
            val request = PPUploadRequest()
            request.format = suffix
            request.type = 1
            request.url = url
            request.text = content
            RetrofitRepo.getPpApiService().uploadMood(request).enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult) {
                    PromptUtils.dismissLoadingDialog()
                    PromptUtils.showToast("视频上传成功")
                    this@UploadMoodActivity.finish()
                }

                override fun onRequestFailure(result: BaseResult?) {
                    PromptUtils.dismissLoadingDialog()
                    PromptUtils.showToast(result?.serverMsg ?: "上传失败")
                }
            })
        }
    }

    private fun publishVideoDynamic(url: String?, suffix: String?) {
        // Builds a dynamic with one file of type 1, while image files in this class use type 0.
        val ppDynamicRequest = PPDynamicRequest()
        ppDynamicRequest.text = content
        val dynamicFile = PPDynamicFile()
        dynamicFile.setFormat(suffix)
        dynamicFile.setType(1)
        dynamicFile.setUrl(url)
        ppDynamicRequest.files = arrayListOf(dynamicFile)
        publishDynamic(ppDynamicRequest)
    }

    private fun publishDynamic(ppDynamicRequest: PPDynamicRequest) {
        // Shared by every publish path. The loading dialog is dismissed either way, but the screen
        // closes only on success, so it stays open after a failure.
        RetrofitRepo.getPpApiService().pushDynamic(ppDynamicRequest).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult) {
                PromptUtils.dismissLoadingDialog()
                PromptUtils.showToast("动态发布成功")
                this@UploadMoodActivity.finish()
            }

            override fun onRequestFailure(result: BaseResult?) {
                PromptUtils.dismissLoadingDialog()
                PromptUtils.showToast(result?.serverMsg ?: "动态发布失败")
            }
        })
    }

    /**
     * Layout that initViews searches for every view ID it uses.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_upload_mood
    }
}

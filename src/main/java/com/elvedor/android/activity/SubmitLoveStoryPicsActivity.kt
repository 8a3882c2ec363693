/*
 * Screen for publishing a love story, or a plain photo or video mood post, from either a photo
 * grid or a single chosen video. Photos live in albumList, which ends with a "###" placeholder
 * tile that opens the picker. Picking a media item goes through a permission request, then
 * permissionVerify, then selectVideo or selectPhotoFromGally. On confirm, files go to
 * PPImageUploader. For love stories, the results are gathered into a PPLoveStoryCreateRequest and
 * sent by publishLoveStory. It creates the story when loveStoryId is null and updates it
 * otherwise. Batch uploads share taskCount and successCount, and checkTaskState acts once
 * taskCount reaches zero.
 */
package com.elvedor.android.activity

import android.Manifest
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.welnotix.android.Application
import com.welnotix.android.GlideApp
import com.welnotix.android.adapter.SimpleBaseAdapter
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.storage.environment.Preferences
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.widget.dialog.StandardPromptDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.text_list_dialog.OnValueSelectListener
import com.welnotix.android.widget.text_list_dialog.TextListDialog
import com.valmenix.yuanquan.R
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.base.PPImageUploader
import com.elvedor.android.base.UploadCallback
import com.elvedor.android.bean.LoveStoryDetailResult
import com.elvedor.android.bean.LoveStoryUser
import com.elvedor.android.bean.PPDynamicFile
import com.elvedor.android.bean.PPLoveStoryCreateRequest
import com.elvedor.android.bean.PPUploadRequest
import com.elvedor.android.dialog.LoveStoryPublishTipsDialog
import com.elvedor.android.dialog.PPPermissionDialog
import com.elvedor.android.helper.URIPathHelper
import com.elvedor.android.helper.hasAllPermissions
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.utils.GlideEngine
import com.elvedor.android.view.VideoPlayView
import java.io.Serializable
import java.util.Locale

@NBSInstrumented
class SubmitLoveStoryPicsActivity : LocalActivity() {

    //照片适配器
    private val mPicAdapter: BaseAdapter = object : SimpleBaseAdapter() {

        // The count includes the "###" placeholder whenever it is in albumList, so the grid shows
        // the add tile as an ordinary row.
        override fun getCount(): Int {
            return albumList.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row keeps its ViewHolder in its tag, so findViewById runs only once per
            // inflated row.
            val itemView = convertView ?: View.inflate(
                this@SubmitLoveStoryPicsActivity,
                R.layout.item_layout_pp_mood,
                null
            ).apply {
                tag = ViewHolder(this)
            }
            val holder = itemView.tag as ViewHolder
            val data = albumList[position]
            // The placeholder row shows only the add icon; every other entry is a local path or
            // URL loaded into the photo view with a delete button.
            if (photo == data) {
                holder.getAddPhotoImage().visibility = View.VISIBLE
                holder.getPhotoImage().visibility = View.GONE
                holder.getDeleteImage().visibility = View.GONE
            } else {
                holder.getDeleteImage().visibility = View.VISIBLE
                holder.getAddPhotoImage().visibility = View.GONE
                holder.getPhotoImage().visibility = View.VISIBLE
                GlideApp.with(this@SubmitLoveStoryPicsActivity)
                    .load(data)
                    .placeholder(R.drawable.bg_photo_empty)
                    .centerCrop()
                    .into(holder.getPhotoImage())

            }
            // Listeners are set again on every bind because recycled rows change position and
            // data.
            holder.getDeleteImage().setOnClickListener {
                onDeleteClick(position, data)
            }
            itemView.setOnClickListener {
                onPhotoClick(position, data)
            }
            return itemView
        }
    }
    //照片数据源
    private val albumList: ArrayList<String> = ArrayList()
    /**
     * Sentinel entry marking the add tile. It is never uploaded and is left out of taskCount.
     */
    private val photo = "###"
    /**
     * Holds the paths from the latest gallery or "selector_results" pick before they are merged
     * into albumList.
     */
    private var mResults: ArrayList<String>? = null//选中的照片
    /**
     * The same permission pair gates both the photo picker and the video picker.
     */
    private val PIC_PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    //权限 申请结果
    private val activityResultLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        // The permission result map is ignored; permissionVerify checks the permissions again and
        // routes the flow by MODE_TYPE.
        permissionVerify()
    }
    //上次点击时间，防快速点击
    private var lastClickTime: Long = 0
    //  MOOD_TYPE = 0:video , 1: photo ;
    //  PUBLISH_TYPE = 1: 发布爱情故事
    private var MODE_TYPE: Int? = 0
    /**
     * When PUBLISH_TYPE is 1, uploads build a love story request. Any other value posts each file
     * through uploadMood instead.
     */
    private var PUBLISH_TYPE: Int? = 0
    //选择爱情故事用户
    private var selectLoveStoryUser: LoveStoryUser? = null
    //选择爱情故事状态
    private var loveStoryStage: Int? = null

    /**
     * A null value means a new story is created. A non-null value puts the screen in edit mode:
     * the detail is loaded at start and updateLoveStory is used.
     */
    private var loveStoryId: String? = null

    // Get UserChoice Photo Through Camera
    private var mImageCaptureUri: Uri? = null
    /**
     * Request code matched in onActivityResult for a video picked through an intent.
     */
    private val REQUEST_TAKE_GALLERY_VIDEO = 100222
    /**
     * Mirror of the text box, refreshed by completeContent. Validation and every request body read
     * it.
     */
    private var content = ""
    /**
     * Non-null once a video is chosen. It blocks re-picking through rel_video until video_delete
     * clears it.
     */
    private var videoPath: String? = null
    //请求服务器对象
    private var ppLoveStoryCreateRequest: PPLoveStoryCreateRequest? = null

    /**
     * 获取标题
     */
    val titleString: String
        get() {
            // Maps the stage to one of four titles. A null or unknown stage falls back to the same
            // text as the getStageYuehui case.
            val stage = loveStoryStage
            return if (stage?.let { it == PPPublishLoveStoryActivity.getStageYuehui() } == true) {
                "我们约会了"
            } else if (stage?.let { it == PPPublishLoveStoryActivity.getStageLoving() } == true) {
                "我们恋爱了"
            } else if (stage?.let { it == PPPublishLoveStoryActivity.getStageDinghun() } == true) {
                "我们订婚了"
            } else if (stage?.let { it == PPPublishLoveStoryActivity.getStageMarryed() } == true) {
                "我们结婚了"
            } else {
                "我们约会了"
            }
        }

    /**
     * 展示tips
     */
    fun showTips() {
        // Skips the dialog while finishing, because the delayed call from initViews can arrive
        // after the screen is closing.
        if (!isFinishing) {
            val loveStoryPublishTipsDialog =
                LoveStoryPublishTipsDialog(this)
            loveStoryPublishTipsDialog.show()
        }
    }

    /**
     * 首次提交时展示tips
     */
    fun showTipsIfFirstSubmit() {
        // The flag is written with commit, which stores it synchronously, so the tips appear only
        // on the first visit.
        if (!Preferences.getBoolean("SUBMIT_LOVE_STORY_FRIST", false)) {
            showTips()
            Preferences.edit().putBoolean("SUBMIT_LOVE_STORY_FRIST", true).commit()
        }
    }

    /**
     * 请求爱情故事详情
     */
    fun getLoveStoryDetail() {
        // The response is cast to LoveStoryDetailResult, so the api service must return that type
        // for this call.
        RetrofitRepo.getPpApiService()
                .getLoveStoryDetail(loveStoryId)
            .enqueue(object : RequestCallback<LoveStoryDetailResult> {
                override fun onRequestSuccess(result: LoveStoryDetailResult?) {
                    handleDetail(result as LoveStoryDetailResult?)
                }

                override fun onRequestFailure(result: LoveStoryDetailResult?) {
                    handleDetailFailure(result as LoveStoryDetailResult?)
                }
            })
    }

    /**
     * 处理详情
     */
    fun handleDetail(result: LoveStoryDetailResult?) {
        // Server file URLs that are null are dropped. The rest are inserted at index 0, ahead of
        // the placeholder that initViews added.
        val files = result?.data?.files?.mapNotNull {
            it.url
        }
        if (files != null) {
            albumList.addAll(0, files)
            //添加数据时，只保留前9张照片
            if (albumList.size >= 10) {
                // Worked example: 12 files plus the placeholder make 13 entries. The placeholder
                // is removed, leaving 12, and entries from index 9 on are dropped, leaving 9
                // photos and no add tile.
                albumList.remove(photo)
                if (albumList.size > 9) {
                    val removePics: MutableList<String> = ArrayList()
                    albumList.forEachIndexed { index, s ->
                        if (index >= 9) {
                            removePics.add(s)
                        }
                    }
                    albumList.removeAll(removePics)
                }
            }
            mPicAdapter.notifyDataSetChanged()
        }
        val editText = findViewById<EditText>(R.id.edit_content)
        // Setting the text also fires the TextWatcher. completeContent is called again below so
        // content and the counter match the loaded text.
        editText?.setText(result?.data?.text?:"")

        completeContent()

    }


    /**
     * 处理详情失败
     */
    fun handleDetailFailure(result: LoveStoryDetailResult?) {
        PromptUtils.showToast("获取脱单故事详情失败")
        finish()
    }

    ////////////////////////////////start PicAdapter action
    /**
     * 删除点击
     */
    private fun onDeleteClick(position: Int, data: String) {
        // Deleting a photo always leaves room for one more, so the placeholder comes back if the
        // 9-photo limit had removed it. For example, 9 photos minus 1 gives 8 photos plus the add
        // tile.
        albumList.remove(data)
        if (!albumList.contains(photo)) {
            albumList.add(photo)
        }
        mPicAdapter.notifyDataSetChanged()
    }

    /**
     * 照片点击
     */
    private fun onPhotoClick(position: Int, data: String) {
        // Only the last row reacts, and only while it is the placeholder add tile.
        if (position == albumList.size - 1 && photo == data) {//点击了最后一张照片
            selectPhoto()
        }
    }

    /**
     * 选择照片
     *
     *
     * 申请权限 ---> permissionVerify ---> 打开相册
     */
    private fun selectPhoto() {
        // Taps less than 300 ms after the previous one are dropped, so the permission request is
        // not launched twice.
        if (System.currentTimeMillis() - lastClickTime < 300) {
            return
        }
        lastClickTime = System.currentTimeMillis()
        //申请权限
        activityResultLauncher.launch(PIC_PERMISSIONS)
    }

    //////////////////////////////////////////end PicAdapter action
    /**
     * 拍照
     */
    private fun takePhoto() {
        try {
            // An empty MediaStore image row is inserted first, and the camera writes into its Uri.
            // The Uri is kept in mImageCaptureUri for the result handler.
            val values = ContentValues(3)
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "")
            values.put(MediaStore.Images.Media.DESCRIPTION, "")
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            mImageCaptureUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri)
            // Result code 10002 leads onActivityResult to a confirm dialog and then processPhoto.
            startActivityForResult(intent, 10002)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 展示选项Dialog
     */
    fun showOptionDialog() {
        // Item 0 of the list dialog starts the camera; any other item opens the gallery picker.
        var dialog = TextListDialog(this,
            object : OnValueSelectListener<Any?> {
                override fun onValueSelected(dialog: Dialog?, popupWindow: PopupWindow?, position: Int, key: String?, value: String?, valueInteger: Long, o: Any?) {
                    if (position == 0) {
                        takePhoto()
                    } else {
                        selectPhotoFromGally()
                    }
                }
            })
        dialog!!.setTitle(R.string.choose_pic)
        dialog.getListController().setTextColor(this.getResources()
            .getColor(com.faceunity.R.color.standard_txt_gray))
        dialog.getListController().setTexts(
            this.getResources()
                .getStringArray(R.array.array_crop_portrait_source)
        )
        dialog!!.show()
    }

    /**
     * 相册选择照片 PictureSelector
     */
    private fun selectPhotoFromGally() {
        // Opens the multi-select image picker with compression on. Compressed paths are what
        // onResult adds to albumList.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.getInstance())
            .theme(com.faceunity.R.style.picture_WeChat_style)
            .isWeChatStyle(true)// 是否开启微信图片选择风格
            .isUseCustomCamera(false)// 是否使用自定义相机
            .isPageStrategy(true)// 是否开启分页模式
            .setRecyclerAnimationMode(1)// RecyclerView动画效果
            .maxSelectNum(9)// 最大图片数
            .minSelectNum(1)// 最小选择数
            .imageSpanCount(4)// 每行多少张图片
            .isReturnEmpty(true)
            .isAndroidQTransform(true)
            .isAutoRotating(false)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 调整方向
            .isOriginalImageControl(false)// 是否显示原图控制按钮
            .selectionMode(2)// 多选
            .isSingleDirectReturn(true)// 单选模式下是否直接返回
            .isPreviewImage(true)
            .isCamera(false)// 是否显示拍照按钮 ture or false
            .isZoomAnim(true)// 图片列表点击 缩放效果
            .isEnableCrop(false)
            .isCompress(true)
            .hideBottomControls(false) // 是否隐藏uCrop工具栏
            .isGif(false)// 是否显示gif图片
            .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
            .showCropFrame(false)// 是否显示裁剪矩形边框
            .showCropGrid(false)// 是否显示裁剪矩形网格
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .isOpenClickSound(false)// 是否开启点击声音
            .forResult(object : OnResultCallbackListener<LocalMedia> {

                override fun onCancel() {

                }

                override fun onResult(result: List<LocalMedia>?) {
                    // A cancelled or empty pick leaves albumList untouched.
                    if (result.isNullOrEmpty()) {
                        return
                    }
                    mResults = ArrayList()
                    for (media in result) {
                        mResults?.add(media.compressPath)
                    }
                    // Inserts before the last entry, which is the placeholder while it is present,
                    // so the add tile stays at the end.
                    val upLimit = albumList.size - 1
                    albumList.addAll(upLimit, mResults!!)
                    // Same trim as in handleDetail. For example, 5 photos plus the placeholder
                    // plus 6 new ones make 12 entries; dropping the placeholder leaves 11, and the
                    // last 2 are cut to keep 9.
                    if (albumList.size >= 10) {
                        albumList.remove(photo)
                        if (albumList.size > 9) {
                            val removePics: MutableList<String> = ArrayList()
                            albumList.forEachIndexed { index, s ->
                                if (index >= 9) {
                                    removePics.add(s)
                                }
                            }
                            albumList.removeAll(removePics)
                        }
                    }
                    mPicAdapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * Any result other than RESULT_OK returns early, and every branch below assumes a successful
     * pick or capture.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != RESULT_OK) {
            if (requestCode == 10002) {
                mImageCaptureUri?.let { contentResolver.delete(it, null, null) }
                mImageCaptureUri = null
            }
            return
        }
        // Inserts the returned "selector_results" paths before the placeholder. The placeholder is
        // dropped only when the list reaches exactly 10 entries.
        if (requestCode == 10001) {
            mResults = data?.getStringArrayListExtra("selector_results")
            if (!mResults.isNullOrEmpty()) {
                val upLimit = albumList.size - 1
                albumList.addAll(upLimit, mResults!!.take(10 - albumList.size))
                //添加数据时，只保留前9张照片
                if (albumList.size == 10) {
                    albumList.remove(photo)
                }
                mPicAdapter.notifyDataSetChanged()
            }
        } else if (requestCode == 10002) {
            // The captured image is uploaded only after the user confirms. The Uri comes from the
            // field that takePhoto set.
            val dialog =
                StandardPromptDialog(this,
                    {
                        processPhoto(mImageCaptureUri)
                    })
            dialog.setBuyingPrompt("确定要上传该照片吗？")
            dialog.setSureButtonText("上传")
            dialog.show()
        } else if (requestCode == REQUEST_TAKE_GALLERY_VIDEO) {
            // Turns the returned content Uri into a file path. Only a resolvable path replaces
            // videoPath and the cover preview.
            val selectUri = data?.data
            val path = getRealFilePath(selectUri)
            if (path != null) {
                videoPath = path
                GlideApp.with(this).load(path).placeholder(R.drawable.bg_photo_empty)
                    .centerCrop()
                    .into(findViewById<View>(R.id.img_cover) as RoundImageView)
                (findViewById<View>(R.id.img_add_video) as ImageView?)?.visibility = View.GONE
                (findViewById<View>(R.id.video_delete) as ImageView?)?.visibility = View.VISIBLE
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Guards against a missing Uri before the path lookup in URIPathHelper.
     */
    private fun getRealFilePath(uri: Uri?): String? {
        if (uri == null) {
            return null
        }
        return URIPathHelper.getPath(this,uri)
    }

    /**
     * 进行上传
     */
    private fun doUpload(imagePath: String) {
        // Single-file upload for the camera photo. It reuses a loading dialog that is already
        // showing instead of stacking another one.
        if (!PromptUtils.isLoadingDialogShowing()) {
            PromptUtils.showLoadingDialogWithCancel(this, R.string.posting_data, false)
        }
        PPImageUploader.getInstance().uploadFile(0, imagePath, "img", "photo", object : UploadCallback {

            override   fun onUploadSuccess(outPosition: Int, url: String?, suffix: String?) {
                // Outside love story mode, the uploaded URL is reported as a single mood. In love
                // story mode, a one-file request is published instead.
                if (PUBLISH_TYPE != 1) {
                    reportToServer(url, suffix)
                } else {
                    // A love story needs text, so the upload result is not used while content is
                    // empty.
                    if (TextUtils.isEmpty(content)) {
                        PromptUtils.showToast("快给图片配个优美的文案吧")
                        return
                    }

                    val request = PPLoveStoryCreateRequest()
                    val files = ArrayList<PPDynamicFile>()
                    request.text=content
                    request.files=files
                    val ppDynamicFile = PPDynamicFile()
                    ppDynamicFile.setFormat(suffix)
                    ppDynamicFile.setType(0)
                    ppDynamicFile.setUrl(url)
                    files.add(ppDynamicFile)
                    publishLoveStory(request)
                }
            }

            override   fun onUploadFailure(error: String?) {
                PromptUtils.dismissLoadingDialog()
                PromptUtils.showToast(if (PUBLISH_TYPE != 1) "图片上传失败" else "图片动态上传失败")
            }
        })
    }

    /**
     * Both counters are -1 while idle. A batch sets taskCount to the number of real photos and
     * decrements it per finished file, whether the upload succeeded or failed.
     */
    private var successCount = -1//成功上传数量
    private var taskCount = -1//任务数量
    /**
     * 图片上传
     */
    private fun uploadList(uploadList: ArrayList<String>?) {
        if (uploadList.isNullOrEmpty()) {
            return
        }
        // Worked example: ["a", "b", "c", "###"] gives taskCount 3. A list holding only the
        // placeholder gives 0 and only shows a toast.
        taskCount = uploadList.size
        if (uploadList.contains(photo)) {
            taskCount = uploadList.size - 1
        }
        if (taskCount == 0) {
            PromptUtils.showToast(if (PUBLISH_TYPE != 1) "请选择您要上传的图片" else "请选择您要发布的图片")
            return
        }
        if (PUBLISH_TYPE == 1 && TextUtils.isEmpty(content)) {
            PromptUtils.showToast("快给图片配个优美的文案吧")
            return

        }
        if (!PromptUtils.isLoadingDialogShowing()) {
            PromptUtils.showLoadingDialogWithCancel(this, R.string.posting_data, false)
        }
        // A fresh request and file list are built for each batch. Upload callbacks append to this
        // same files list.
        successCount = 0
        ppLoveStoryCreateRequest = PPLoveStoryCreateRequest()
        ppLoveStoryCreateRequest?.text=content
        val files = ArrayList<PPDynamicFile>(uploadList.size)
        ppLoveStoryCreateRequest?.files=files
        // Each file is tagged with the position its callback reports. checkTaskState sorts by that
        // field, so the order in which callbacks finish does not decide the final order.
        uploadList.forEachIndexed { index, data ->
            if (photo != data) {//Upload Photo
                PPImageUploader.getInstance().uploadFile(index, data, "img", "photo", object : UploadCallback {
                    override   fun onUploadSuccess(position: Int, url: String?, suffix: String?) {
                        if (PUBLISH_TYPE != 1) {
                            reportToServer(url, suffix, true)
                        } else {
                            val file = PPDynamicFile()
                            file.setFormat(suffix)
                            file.setType(0)
                            file.setUrl(url)
                            file.setPosition(position)
                            files.add(file)
                            successCount++
                            taskCount--
                            checkTaskState()
                        }
                    }

                    // A failed upload still counts toward completion. In love story mode it drops
                    // the story request; otherwise the batch goes on with fewer files.
                    override   fun onUploadFailure(error: String?) {
                        dropLoveStoryOnUploadFailure()
                        taskCount--
                        checkTaskState()
                    }
                })
            }
        }
    }

    /**
     * 图片上传
     */
    private fun uploadListForUpdate(uploadList: ArrayList<String>?) {
        // Edit-mode variant of uploadList. URLs that are already remote are reused as they are,
        // and only local paths are uploaded.
        if (uploadList.isNullOrEmpty()) {
            return
        }
        taskCount = uploadList.size
        if (uploadList.contains(photo)) {
            taskCount = uploadList.size - 1
        }
        if (taskCount == 0) {
            PromptUtils.showToast(if (PUBLISH_TYPE != 1) "请选择您要上传的图片" else "请选择您要发布的图片")
            return
        }
        if (PUBLISH_TYPE == 1 && TextUtils.isEmpty(content)) {
            PromptUtils.showToast("快给图片配个优美的文案吧")
            return

        }
        if (!PromptUtils.isLoadingDialogShowing()) {
            PromptUtils.showLoadingDialogWithCancel(this, R.string.posting_data, false)
        }
        successCount = 0
        ppLoveStoryCreateRequest = PPLoveStoryCreateRequest()
        ppLoveStoryCreateRequest?.text=content
        val files = ArrayList<PPDynamicFile>(uploadList.size)
        ppLoveStoryCreateRequest?.files=files
        // 已上传过的(http地址) 不进行上传
        val nonReplicationList = uploadList.filter { it.startsWith("http") }
        // Remote entries get positions 0..n-1 with format "jpeg". Each one counts as a finished
        // task right away, in love story mode only.
        nonReplicationList.forEachIndexed { index, url ->
            if (PUBLISH_TYPE == 1) {
                val file = PPDynamicFile()
                file.setFormat("jpeg")
                file.setType(0)
                file.setUrl(url)
                file.setPosition(index)
                files.add(file)
                successCount++
                taskCount--
                checkTaskState()
            }
        }
        // Local entries still include the placeholder, which the check below skips.
        val replicationList = uploadList.filter { !it.startsWith("http") }
        replicationList.forEachIndexed { index2, data ->
            if (photo != data) {//Upload Photo
                PPImageUploader.getInstance().uploadFile(index2, data, "img", "photo", object : UploadCallback {
                    override   fun onUploadSuccess(position: Int, url: String?, suffix: String?) {
                        if (PUBLISH_TYPE != 1) {
                            reportToServer(url, suffix, true)
                        } else {
                            val files1 = PPDynamicFile()
                            files1.setFormat(suffix)
                            files1.setType(0)
                            files1.setUrl(url)
                            // Offset so new uploads sort after the kept remote ones. Example: two
                            // http URLs get positions 0 and 1, and the first local file reports 0
                            // and is stored as 2.
                            files1.setPosition(position + nonReplicationList.size)
                            files.add(files1)
                            successCount++
                            taskCount--
                            checkTaskState()
                        }
                    }

                    override   fun onUploadFailure(error: String?) {
                        dropLoveStoryOnUploadFailure()
                        taskCount--
                        checkTaskState()
                    }
                })
            }
        }
    }

    /**
     * In love story mode a failed photo upload drops the story request, so checkTaskState does not
     * publish it, and the user is told once.
     */
    private fun dropLoveStoryOnUploadFailure() {
        if (PUBLISH_TYPE == 1 && ppLoveStoryCreateRequest != null) {
            ppLoveStoryCreateRequest = null
            PromptUtils.dismissLoadingDialog()
            PromptUtils.showToast("图片动态上传失败")
        }
    }

    /**
     * Runs after every finished task and acts only when taskCount reaches zero.
     */
    internal fun checkTaskState() {
        if (taskCount == 0) {
            if (PUBLISH_TYPE == 1) {//爱情故事动态
                if (this.ppLoveStoryCreateRequest != null) {
                    val files = this.ppLoveStoryCreateRequest?.files
                    // Sorting restores the grid order, because upload callbacks can arrive in any
                    // order.
                    if(files!=null && files.size >1){
                        files.sortBy {
                            it.getPosition()
                        }
                    }
                    publishLoveStory(this.ppLoveStoryCreateRequest!!)
                }
                // Resetting to -1 means later decrements go to -2 and below, which never equals 0,
                // so the batch cannot fire a second time.
                taskCount = -1
                successCount = -1
            } else {
                // Outside love story mode, the screen shows how many photos were saved and closes
                // only if at least one succeeded.
                PromptUtils.dismissLoadingDialog()
                PromptUtils.showToast("上传成功" + successCount + "张")
                if (successCount > 0) {
                    finish()
                }
                taskCount = -1
                successCount = -1
            }
        }
    }

    /**
     * 处理照片
     */
    private fun processPhoto(mImageCaptureUri: Uri?) {
        // Looks up the file path of the captured image through its MediaStore DATA column and
        // uploads that path.
        if (mImageCaptureUri == null) {
            return
        }
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        @Suppress("DEPRECATION")
        val cursor = managedQuery(mImageCaptureUri, projection, null, null, null)
        cursor.moveToFirst()
        val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        val imagePath = cursor.getString(columnIndex)
        doUpload(imagePath)
    }

    /**
     * 上报服务器
     *
     * @param url    图片地址
     * @param suffix 图片格式
     */
    fun reportToServer(url: String?, suffix: String?, isMultiple: Boolean? = false) {
        // Posts one uploaded image as a mood with type 0 (image) and the current text.
        val request = PPUploadRequest()
        request.format =suffix
        request.type =0
        request.url =url
        request.text =content
        RetrofitRepo.getPpApiService().uploadMood(request).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                // Batch calls count toward taskCount and successCount. Single calls only close the
                // loading dialog, and on failure they show the server message.
                if (isMultiple == true) {
                    successCount++
                    taskCount--
                    checkTaskState()
                } else {
                    PromptUtils.dismissLoadingDialog()
                }
            }

            override fun onRequestFailure(result: BaseResult?) {
                if (isMultiple == true) {
                    taskCount--
                    checkTaskState()
                } else {
                    PromptUtils.dismissLoadingDialog()
                    PromptUtils.showToast(result?.serverMsg ?: "上传失败")
                }
            }
        })
    }

    ///////////////////////////////////////Video Action/////////////////////////////////////////////

    /**
     * 权限校验
     */
    fun permissionVerify() {
        // MODE_TYPE 0 opens the video picker; any other value opens the image picker.
        if (hasAllPermissions(this, PIC_PERMISSIONS)) {
            if (MODE_TYPE == 0) {
                selectVideo()
            } else {
                selectPhotoFromGally()
            }
        } else {
            onPermissions()
        }
    }

    /**
     * 缺少权限时的提示弹窗
     */
    private fun onPermissions() {
        // The first action closes the screen. The second opens this app's system settings page so
        // the user can grant the permissions.
        val dialog = PPPermissionDialog(
                this,
                "我们需要相机和存储权限才能进行选择图片或视频的功能",
                { finish() },
                {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.fromParts("package", Application.getInstance().packageName, null)
                    startActivity(intent)
                })
        dialog.show()
    }


    /**
     * Init Views OnCreate
     */
    override fun initViews() {
        // Reads every launch extra that start() writes. The stage defaults to getStageYuehui when
        // it is absent.
        ImmersionBar.with(this).statusBarColor(com.faceunity.R.color.white).navigationBarColor(com.faceunity.R.color.white).init()
        MODE_TYPE = intent?.getIntExtra("MOOD_TYPE", 0)
        PUBLISH_TYPE = intent?.getIntExtra("PUBLISH_TYPE", 0)
        selectLoveStoryUser = intent?.getSerializableExtra(PPPublishLoveStoryActivity.getLoveStoryUserKey()) as? LoveStoryUser
        loveStoryStage = intent?.getIntExtra(PPPublishLoveStoryActivity.getLoveStoryStageKey(), PPPublishLoveStoryActivity.getStageYuehui())
        loveStoryId = intent?.getStringExtra(PPLoverStoryDetailActivity.getLoveStoryIdKey())

        // MODE_TYPE 0 shows the video box and hides the photo grid; other values do the reverse.
        // Both set the stage title.
        if (MODE_TYPE == 0) {
            (findViewById<View>(R.id.album_grid_view) as GridView?)?.visibility = View.GONE
            (findViewById<View>(R.id.rel_video) as RelativeLayout?)?.visibility = View.VISIBLE
            (findViewById<View>(R.id.tev_title) as TextView?)?.text = this.titleString
            (findViewById<View>(R.id.edit_content) as EditText?)?.hint = "快给视频配个优美的文案吧…"
        } else {
            (findViewById<View>(R.id.album_grid_view) as GridView?)?.visibility = View.VISIBLE
            (findViewById<View>(R.id.rel_video) as RelativeLayout?)?.visibility = View.GONE
            (findViewById<View>(R.id.tev_title) as TextView?)?.text = this.titleString
            (findViewById<View>(R.id.edit_content) as EditText?)?.hint = "记录相爱过程的点点滴滴（内容需要包含恋爱的过程，趣事等）"
        }
        findViewById<TextView>(R.id.tips)?.setOnClickListener {
            showTips()
        }
        // The 100 ms delay lets the layout finish before the first-visit tips dialog opens.
        findViewById<TextView>(R.id.tips)?.postDelayed({
            showTipsIfFirstSubmit()
        },100)
        findViewById<RelativeLayout>(R.id.rel_video)?.setOnClickListener {
            // After a video is chosen, taps do nothing until it is deleted.
            if (videoPath == null) {
                //Select Video
                activityResultLauncher.launch(PIC_PERMISSIONS)
            }
        }
        findViewById<ImageView>(R.id.img_back_other)?.setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.video_delete)?.setOnClickListener {
            // Clears the cover image and videoPath so a new video can be picked.
            findViewById<RoundImageView>(R.id.img_cover)?.setImageResource(0)
            (findViewById<View>(R.id.img_add_video) as ImageView?)?.visibility = View.VISIBLE
            (findViewById<View>(R.id.video_delete) as ImageView?)?.visibility = View.GONE
            videoPath = null
        }
        findViewById<VideoPlayView>(R.id.video_view)?.apply {
            // Tapping the player stops playback and hides it.
            setOnClickListener {
                findViewById<VideoPlayView>(R.id.video_view)?.stopPlayback()
                findViewById<VideoPlayView>(R.id.video_view)?.visibility = View.GONE
            }
        }
        //第一张添加图片按钮
        findViewById<GridView>(R.id.album_grid_view)?.apply {
            adapter = mPicAdapter
        }
        // The placeholder is added after the adapter is attached and before any detail load, so
        // server files are inserted ahead of it.
        albumList.add(photo)
        mPicAdapter.notifyDataSetChanged()
        findViewById<EditText>(R.id.edit_content)?.addTextChangedListener(object : TextWatcher {
            override   fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override   fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            // Keeps content and the length counter in step with every edit.
            override   fun afterTextChanged(editable: Editable?) {
                completeContent()
            }
        })

        findViewById<TextView>(R.id.tev_confirm)?.setOnClickListener {
            // Video mode needs only a chosen video. Photo mode checks the story rules below first.
            if (MODE_TYPE == 0) {
                if (videoPath != null) {
                    uploadVideo()
                } else {
                    PromptUtils.showToast("请选择您要发布的视频")
                }
            } else {
                // Worked example: 3 photos plus the placeholder give size 4 and pass. 2 photos
                // give 3 and fail. A full 9 without the placeholder gives 9 and passes.
                if (content.length < 100) {
                    PromptUtils.showToast("故事内容最少100字，请补充")
                    return@setOnClickListener
                }
                if (albumList.size < 4) {
                    PromptUtils.showToast("请添加3张及以上的图片")
                    return@setOnClickListener
                }
                if (albumList.size > 10) {
                    PromptUtils.showToast("最多添加9张图片")
                    return@setOnClickListener

                }
                // New stories upload every local path. Edits reuse URLs that are already remote.
                if(loveStoryId ==null){
                    uploadList(albumList)
                }else{
                    uploadListForUpdate(albumList)
                }
            }

        }

        // The detail is fetched only in edit mode. It fills albumList and the text after the
        // placeholder exists.
        if(loveStoryId!=null){
            getLoveStoryDetail()
        }
    }

    private fun completeContent() {
        // A null text box produces the string "null", because toString is called on a nullable
        // value.
        content = (findViewById<View>(R.id.edit_content) as EditText?)?.text.toString()
        (findViewById<View>(R.id.tev_content_length) as TextView?)?.text = String.format(Locale.CHINESE ,"%d/%d", content.length, 1000)
    }

    private fun selectVideo() {
        // Single-select picker limited to videos up to 60 seconds. The real path of the chosen
        // video becomes videoPath.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofVideo())
            .imageEngine(GlideEngine.getInstance())// 图片加载引擎
            .theme(com.faceunity.R.style.picture_WeChat_style)// 主题样式
            .isWeChatStyle(true)// 是否开启微信图片选择风格
            .isUseCustomCamera(false)// 是否使用自定义相机
            .isPageStrategy(true)// 是否开启分页模式
            .setRecyclerAnimationMode(1)// RecyclerView动画效果
            .maxSelectNum(1)// 最大图片选择数量 int
            .minSelectNum(1)// 最小选择数量 int
            .isAndroidQTransform(true)
            .imageSpanCount(4)// 每行显示个数 int
            .isReturnEmpty(true)
            .isAutoRotating(false)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 调整方向
            .isOriginalImageControl(false)// 是否显示原图控制按钮
            .selectionMode(1)// 单选
            .isSingleDirectReturn(true)// 单选模式下是否直接返回
            .isPreviewImage(true)// 是否可预览图片 true or false
            .isCamera(false)// 是否显示拍照按钮 true or false
            .isZoomAnim(true)// 图片列表点击 缩放效果
            .synOrAsy(true)//同步true或异步false 压缩
            .hideBottomControls(false)// 是否隐藏uCrop工具栏 true or false
            .isGif(false)// 是否显示gif图片 true or false
            .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
            .showCropFrame(true)// 是否显示裁剪矩形边框 true or false
            .showCropGrid(true)// 是否显示裁剪矩形网格 true or false
            .isOpenClickSound(false)// 是否开启点击声音 true or false
            .videoMaxSecond(60)// 显示多少秒以内的视频 int
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(list: List<LocalMedia>?) {
                    if (list.isNullOrEmpty()) {
                        return
                    }
                    // A pick without a real path is ignored, and any earlier video stays in place.
                    val path = list[0].realPath
                    if (path != null) {
                        videoPath = path
                        GlideApp.with(this@SubmitLoveStoryPicsActivity).load(path).placeholder(R.drawable.bg_photo_empty).centerCrop()
                            .into(findViewById<View>(R.id.img_cover) as RoundImageView)
                        (findViewById<View>(R.id.img_add_video) as ImageView?)?.visibility = View.GONE
                        (findViewById<View>(R.id.video_delete) as ImageView?)?.visibility = View.VISIBLE
                    }
                }

                override   fun onCancel() {}
            })
    }

    /**
     * 上传视频
     */
    private fun uploadVideo() {
        // Love story mode requires text before uploading. Other modes allow an empty caption.
        if (PUBLISH_TYPE == 1 && TextUtils.isEmpty(content)) {
            PromptUtils.showToast("快给视频配个优美的文案吧")
            return

        }
        if (!PromptUtils.isLoadingDialogShowing()) {
            PromptUtils.showLoadingDialogWithTouchCancel(this, "正在上传...", false)
        }
        // Uploads videoPath with the "video" type. On success, the returned URL is posted through
        // addVideoMood.
        PPImageUploader.getInstance().uploadFile(0, videoPath!!, "video", "photo", object : UploadCallback {
            override   fun onUploadSuccess(`in`: Int, url: String?, suffix: String?) {
                addVideoMood(url, suffix)
            }

            override   fun onUploadFailure(error: String?) {
                PromptUtils.dismissLoadingDialog()
                PromptUtils.showToast(if (PUBLISH_TYPE != 1) "视频上传失败" else "视频动态上传失败")
            }
        })
    }


    /**
     * 添加视频动态
     *
     * @param url        视频地址
     * @param suffix     视频格式
     */
    fun addVideoMood(url: String?, suffix: String?) {
        // Outside love story mode, the video is posted as a mood with type 1 (video). In love
        // story mode, it is published as a one-file story.
        if (PUBLISH_TYPE != 1) {
            val request = PPUploadRequest()
            request.format =suffix
            request.type =1
            request.url =url
            request.text =content
            RetrofitRepo.getPpApiService().uploadMood(request).enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    PromptUtils.dismissLoadingDialog()
                    PromptUtils.showToast("视频上传成功")
                    finish()
                }

                override fun onRequestFailure(result: BaseResult?) {
                    PromptUtils.dismissLoadingDialog()
                    PromptUtils.showToast(result?.serverMsg ?: "上传失败")
                }
            })
        } else {
            publishVideoDynamic(url, suffix)
        }
    }

    private fun publishVideoDynamic(url: String?, format: String?) {
        // Builds a story request with one file of type 1, the video counterpart of the type 0
        // image files.
        val request = PPLoveStoryCreateRequest()
        request.text =content
        val files = arrayListOf<PPDynamicFile>()
        val file = PPDynamicFile()
        file.setFormat(format)
        file.setType(1)
        file.setUrl(url)
        files.add(file)
        request.files = files

        publishLoveStory(request )
    }

    private fun publishLoveStory(request: PPLoveStoryCreateRequest) {
        // Create mode adds the chosen lover and stage. Update mode sends only the story id with
        // the new text and files.
        if(loveStoryId==null){
            request.lover_user_id =selectLoveStoryUser?.user_id
            request.stage =loveStoryStage
            RetrofitRepo.getPpApiService().createLoveStory(request).enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    PromptUtils.dismissLoadingDialog()
                    PromptUtils.showToast("发布脱单故事成功")
                    finish()
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_PUBLISH_LOVE_STORY_SUCCESS)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    PromptUtils.dismissLoadingDialog()
                    PromptUtils.showToast(result?.serverMsg ?: "发布脱单故事失败")
                }
            })
        }else{
            // After a successful update, the screen closes and ISSUE_PUBLISH_LOVE_STORY_SUCCESS is
            // sent, just as after a create.
            request.love_story_id =loveStoryId
            RetrofitRepo.getPpApiService().updateLoveStory(request).enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    PromptUtils.dismissLoadingDialog()
                    PromptUtils.showToast("修改脱单故事成功")
                    finish()
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_PUBLISH_LOVE_STORY_SUCCESS)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    PromptUtils.dismissLoadingDialog()
                    PromptUtils.showToast(result?.serverMsg ?: "修改脱单故事失败")
                }
            })
        }
    }

    /**
     * Caches the three image views of a grid row so getView can switch their visibility without
     * new lookups.
     */
    private class ViewHolder(convertView: View) {
        private val photoImage: ImageView = convertView.findViewById(R.id.img_photo)
        private val addPhotoImage: ImageView = convertView.findViewById(R.id.img_add_photo)
        private val deleteImage: ImageView = convertView.findViewById(R.id.img_delete)
        fun getPhotoImage(): ImageView {
            return photoImage
        }

        fun getAddPhotoImage(): ImageView {
            return addPhotoImage
        }

        fun getDeleteImage(): ImageView {
            return deleteImage
        }

    }


    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Passes each touch event to the gesture instrumentation before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_submit_love_story
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    companion object {

        /**
         * 启动当前Activity
         *
         * @param context
         * @param moodType 0视频1图片
         */
        fun start(context: Context?, moodType: Int, publishType: Int, loveStoryUser: LoveStoryUser?, stage: Int, loveStoryId: String?) {
            // Returns without doing anything for a null context. The extra keys written here are
            // the same ones initViews reads.
            if (context == null) {
                return
            }
            val intent = Intent(context, SubmitLoveStoryPicsActivity::class.java)
            intent.putExtra("MOOD_TYPE", moodType)
            intent.putExtra("PUBLISH_TYPE", publishType)
            intent.putExtra(PPPublishLoveStoryActivity.getLoveStoryUserKey(), loveStoryUser as Serializable?)
            intent.putExtra(PPPublishLoveStoryActivity.getLoveStoryStageKey(), stage)
            intent.putExtra(PPLoverStoryDetailActivity.getLoveStoryIdKey(), loveStoryId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the creation work is measured.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onRestart() {
        // Instrumentation calls wrap each lifecycle callback to mark its start and end.
        NBSAppInstrumentation.activityRestartBeginIns(this::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        // Reports this screen as started to the app state monitor before running the normal start.
        NBSApplicationStateMonitor.getInstance().activityStarted(this::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        // Reports this screen as stopped before running the normal stop.
        NBSApplicationStateMonitor.getInstance().activityStopped(this::class.java.name)
        super.onStop()
    }
}

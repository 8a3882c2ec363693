/*
 * Shows a user's photo album in a grid and, when the edit button is made visible, lets photos be
 * added and deleted. initViews reads the user id, wires the edit, save and back buttons, and calls
 * refreshData, which replaces albumList from the server and rebinds mPicAdapter. In edit mode a
 * shared placeholder Photo is appended as the last grid item. Tapping it goes through the
 * permission launcher, permissionVerify and showOptionDialog to the camera or an image selector,
 * whose results come back in onActivityResult. Uploads go through PPImageUploader and then
 * reportToServer, while successCount and taskCount track a batch until checkTaskState refreshes
 * the list.
 */
package com.elvedor.android.activity

import android.Manifest
import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.yuanquan.R
import com.welnotix.android.Application
import com.welnotix.android.GlideApp
import com.welnotix.android.activity.ImageSelectorActivity
import com.welnotix.android.adapter.SimpleBaseAdapter
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.data.Photo
import com.welnotix.android.cloudapi.data.PhotoResult
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.widget.dialog.StandardPromptDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.widget.text_list_dialog.OnValueSelectListener
import com.welnotix.android.widget.text_list_dialog.TextListDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.elvedor.android.PPConstant
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.base.PPImageUploader
import com.elvedor.android.base.UploadCallback
import com.elvedor.android.bean.PPUploadRequest
import com.elvedor.android.dialog.PPPermissionDialog
import com.elvedor.android.dialog.PPUnifyPayDialog
import com.elvedor.android.dialog.PrivatePayTipDialog
import com.elvedor.android.helper.hasAllPermissions
import com.elvedor.android.repo.RetrofitRepo
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import java.util.Objects

import jp.wasabeef.glide.transformations.BlurTransformation

class PhotoActivity : LocalActivity() {

    /**
     * Content Uri created by takePhoto for the camera to write into. It is kept in a field because
     * it is only read after the camera returns, in the 10002 branch of onActivityResult.
     */
    private var mImageCaptureUri: Uri? = null

    /**
     * Backing list for mPicAdapter. refreshData replaces it with the server's list, which may be
     * null, so every reader guards against null.
     */
    var albumList: ArrayList<Photo>? = ArrayList()
    /**
     * Single placeholder instance that is appended in edit mode and removed on save. Reusing the
     * same object lets remove(photo) take out exactly the item that was added.
     */
    val photo: Photo = Photo()

    /**
     * Starts at -1 and is then set from the intent. initViews finishes on -1, and refreshData
     * refuses null or non-positive values.
     */
    var userId: Long? = -1

    var mPayLiveDialog: PPUnifyPayDialog? = null

    /**
     * Paths returned by the image selector, kept so the confirm callback can pass them to
     * uploadList.
     */
    private var mResults: ArrayList<String>? = null

    /**
     * Binds albumList into the grid, including the trailing placeholder while in edit mode.
     */
    private val mPicAdapter: BaseAdapter = object : SimpleBaseAdapter() {

        override fun getCount(): Int {
            return if (albumList != null) albumList!!.size else 0
        }

        // Views are recycled, so every branch sets the visibility of the add, photo and delete
        // icons again. Otherwise a reused cell would keep the state of the item it showed before.
        override fun getView(position: Int, v: View?, parent: ViewGroup): View? {
            var convertView = v
            var holder: ViewHolder? = null
            // A new cell gets a ViewHolder stored in its tag, and a recycled cell reads it back on
            // the next line.
            if (convertView == null) {
                convertView = View.inflate(this@PhotoActivity, R.layout.item_layout_pp_photo, null)
                holder = ViewHolder(convertView)
                convertView!!.tag = holder
            }
            holder = convertView!!.tag as ViewHolder
            if (albumList != null) {
                val data = albumList!![position]
                // An item with a null or empty url is drawn as the add tile, with no photo and no
                // delete icon.
                if (TextUtils.isEmpty(data.url)) {
                    holder.addView().visibility = View.VISIBLE
                    holder.photoView().visibility = View.GONE
                    holder.deleteView().visibility = View.GONE
                } else {
                    // The delete icon only appears on real photos while editing.
                    if (isInEditMode) {
                        holder.deleteView().visibility = View.VISIBLE
                    } else {
                        holder.deleteView().visibility = View.GONE
                    }
                    holder.addView().visibility = View.GONE
                    holder.photoView().visibility = View.VISIBLE
                    // Encrypted photos are loaded blurred and carry the lock icon. Unencrypted
                    // ones load normally and hide the lock.
                    if (data.encrypt == true){
                        GlideApp.with(this@PhotoActivity)
                            .load(ImageUtils.withThumbnailWidth(data.url, 280))
                            .placeholder(R.drawable.bg_photo_empty)
                            .apply(RequestOptions().transform(BlurTransformation(25, 3)))
                            .into(holder.photoView())
                        holder.lockView().visibility = View.VISIBLE
                    }else{
                        GlideApp.with(this@PhotoActivity)
                            .load(ImageUtils.withThumbnailWidth(data.url, 280))
                            .placeholder(R.drawable.bg_photo_empty)
                            .into(holder.photoView())
                        holder.lockView().visibility = View.GONE
                    }
                }

                // Listeners are attached again on every bind so that they capture the current
                // position and data rather than those of the cell's earlier item.
                holder.deleteView().setOnClickListener { v ->
                    NBSActionInstrumentation.onClickEventEnter(v)
                    onDeleteClick(position, data)
                    NBSActionInstrumentation.onClickEventExit()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
                convertView.setOnClickListener { v ->
                    NBSActionInstrumentation.onClickEventEnter(v)
                    onPhotoClick(position, data)
                    NBSActionInstrumentation.onClickEventExit()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
            }
            return convertView
        }

        // Holds the four views of one grid cell so that findViewById runs once per inflated view
        // rather than once per bind.
        inner class ViewHolder(convertView: View) {

            private val imgPhoto: ImageView
            private val imgAdd: ImageView
            private val imgDelete: ImageView

            private val imgLock: ImageView

            init {
                imgPhoto = convertView.findViewById(R.id.img_photo)
                imgAdd = convertView.findViewById(R.id.img_add_photo)
                imgDelete = convertView.findViewById(R.id.img_delete)
                imgLock = convertView.findViewById(R.id.image_lock_tag)
            }

            fun photoView(): ImageView {
                return imgPhoto
            }

            fun addView(): ImageView {
                return imgAdd
            }

            fun deleteView(): ImageView {
                return imgDelete
            }
            fun lockView(): ImageView {
                return imgLock
            }
        }
    }

    /**
     * Deletes the photo on the server by its id, and only after success removes that same Photo
     * object from albumList and rebinds. On failure the list is left unchanged and a toast is
     * shown.
     */
    private fun onDeleteClick(position: Int, data: Photo) {
        RetrofitRepo.getPpApiService()
            .deletePhoto(data.id)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    val p = data
                    albumList?.remove(p)
                    mPicAdapter?.notifyDataSetChanged()
                    PromptUtils.showToast("删除成功")
                }

                override fun onRequestFailure(result: BaseResult?) {
                    PromptUtils.showToast("删除失败")
                }
            })
    }

    /**
     * Chooses the action from edit mode and position. For example, with 4 photos plus the
     * placeholder, size is 5, so a tap at position 4 opens photo selection, while taps on
     * positions 0 to 3 in edit mode do nothing.
     */
    private fun onPhotoClick(position: Int, data: Photo) {
        if (isInEditMode && position == albumList?.size?.minus(1)) {
            selectPhoto()
            return
        }

        if (isInEditMode) {
            return
        }

        // Outside edit mode, encrypted photos go to the unlock dialog and the others open the
        // gallery at the tapped index.
        if (data.encrypt == true){
            showPayPrivateDialog(data)
        }else{
            val intent = Intent(this, PPGalleryActivity::class.java)
            intent.putExtra("page_index", position)
            // The full list is handed to the gallery through PPConstant.photos rather than through
            // the intent extras.
            PPConstant.photos = albumList
            startActivity(intent)
        }
    }


    /**
     * On unlock, every list entry whose id matches has encrypt cleared, so the grid redraws it
     * without blur and lock. If no entry matches, index stays -1 and nothing further happens.
     */
    private fun showPayPrivateDialog(photo: Photo) {
        val dialog = PrivatePayTipDialog(this, photo)
        dialog.setOnUnlockedListener { it ->
            if (this@PhotoActivity.albumList == null) return@setOnUnlockedListener
            var index = -1
            for (i in 0 until this@PhotoActivity.albumList!!.size) {
                val p = this@PhotoActivity.albumList!![i]
                if (Objects.equals(p.id, photo.id)) {
                    p.encrypt = false
                    index = i
                }
            }
            if (index >= 0) {
                mPicAdapter.notifyDataSetChanged()
                LiveEventBus.get("photo_private_refresh", String::class.java).post("1")
            }
        }.setOnFailureListener {
            // Only the failure code ERROR_CODE_100007 leads to the pay dialog. Any other failure
            // code is ignored here.
            if (it == ResultCode.ERROR_CODE_100007.code) {
                showPayLiveDialog()
            }
        }.show()
        return
    }

    /**
     * Skips creating a second dialog while one is already showing. Otherwise it replaces
     * mPayLiveDialog with a fresh instance.
     */
    private fun showPayLiveDialog() {
        val dialog = mPayLiveDialog
        if (dialog != null && dialog.isShowing) {
            return
        }
        mPayLiveDialog = PPUnifyPayDialog(this, true)
        mPayLiveDialog?.show()
    }

    /**
     * 选择图片
     */
    private var activityResultLauncher: ActivityResultLauncher<Array<String>>? = null
    /**
     * Camera and storage permissions are requested together. The option dialog opens only if all
     * of them are held.
     */
    val PIC_PERMISSIONS = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Registration happens in the constructor because androidx requires result launchers to be
     * registered before the activity is started. The callback ignores grantResult and checks the
     * permissions again through permissionVerify.
     */
    init {
        activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { grantResult ->
            permissionVerify()
        }
    }

    /**
     * 选择图片
     */
    private fun selectPhoto() {
        // Launching the request, even when everything is already granted, always ends in
        // permissionVerify through the registered callback.
        activityResultLauncher?.launch(PIC_PERMISSIONS)
    }

    /**
     * Inserts an empty image row into MediaStore to get a Uri, then asks the camera to save the
     * full image there. If any step throws, the exception is printed and the camera is not
     * started.
     */
    private fun takePhoto() {
        try {
            val values = ContentValues(3)
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "")
            values.put(MediaStore.Images.Media.DESCRIPTION, "")
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            mImageCaptureUri = contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
            )
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri)

            // The request code 10002 pairs this launch with the camera branch of onActivityResult.
            startActivityForResult(intent, 10002)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun showOptionDialog() {
        var dialog = TextListDialog(this,
            object : OnValueSelectListener<Any> {
                override fun onValueSelected(
                    dialog: Dialog?,
                    popupWindow: PopupWindow?,
                    position: Int,
                    show: String?,
                    message: String?,
                    value: Long,
                    unitName: Any?
                ) {
                    // Item 0 of the source list starts the camera. Any other item opens the
                    // multi-image selector, whose results return under request code 10001.
                    if (position == 0) {
                        takePhoto()
                    } else {
                        val intent = Intent(
                            this@PhotoActivity,
                            ImageSelectorActivity::class.java
                        )

                        // The selector allows up to 9 images, hides its own camera entry and
                        // starts with nothing selected.
                        intent.putExtra("selector_max_image_number", 9)
                        intent.putExtra("selector_min_image_size", 50000)
                        intent.putExtra("selector_show_camera", false)
                        intent.putStringArrayListExtra("selector_initial_selected_list", null)
                        startActivityForResult(intent, 10001)
                    }
                }
            })
        dialog.setTitle(R.string.choose_pic)
        dialog.getListController().setTextColor(resources.getColor(com.faceunity.R.color.standard_txt_gray))
        dialog.getListController().setTexts(
            resources.getStringArray(
                R.array.array_crop_portrait_source
            )
        )
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results are dropped, and nothing is uploaded.
        if (resultCode != RESULT_OK) {
            return
        }

        when (requestCode) {
            10001 -> {
                // The upload is deferred into the confirm dialog's callback, and the selector's
                // paths are only read there. An empty or missing list uploads nothing.
                val dialog = StandardPromptDialog(this) {
                    mResults = data?.getStringArrayListExtra("selector_results")
                    if (!mResults.isNullOrEmpty()) {
                        uploadList(mResults!!)
                    }
                }
                dialog.setBuyingPrompt("确定要上传这些照片吗？")
                dialog.setSureButtonText("上传")
                dialog.show()

            }
            10002 -> {
                // The camera branch uploads from the Uri stored by takePhoto, and processPhoto
                // returns early when that Uri is null.
                val dialog = StandardPromptDialog(this) {
                    processPhoto(
                        mImageCaptureUri
                    )
                }
                dialog.setBuyingPrompt("确定要上传该照片吗？")
                dialog.setSureButtonText("上传")
                dialog.show()
            }
            else -> {
                //DO NOTHING
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Uploads a single image. Success goes on to reportToServer in single mode, which closes the
     * loading dialog and refreshes. An upload failure only closes the loading dialog.
     */
    private fun doUpload(imagePath: String) {
        // The check avoids stacking a second loading dialog on top of one that is already showing.
        if (!PromptUtils.isLoadingDialogShowing()) {
            PromptUtils.showLoadingDialogWithCancel(this, R.string.posting_data, false)
        }

        PPImageUploader.getInstance().uploadFile(
            0, imagePath, "img", "photo",
            object : UploadCallback {
                override fun onUploadSuccess(type: Int, url: String?, suffix: String?) {
                    reportToServer(url, suffix)
                }

                override fun onUploadFailure(msg: String?) {
                    PromptUtils.dismissLoadingDialog()
                }

            })
    }

    /**
     * Batch counters. Both are -1 while no batch is running, uploadList sets them, and
     * checkTaskState resets them.
     */
    private var successCount: Int = -1
    private var taskCount: Int = -1

    /**
     * Starts one upload per path and sets taskCount to the number of paths. Each finished task,
     * whether it succeeded or failed at upload or report time, decrements taskCount, and only
     * successful reports increment successCount.
     */
    private fun uploadList(paths: ArrayList<String>?) {
        if (paths.isNullOrEmpty()) return
        if (!PromptUtils.isLoadingDialogShowing()) {
            PromptUtils.showLoadingDialogWithCancel(this, R.string.posting_data, false)
        }

        taskCount = paths.size
        successCount = 0
        paths.forEach { imgPath ->
            PPImageUploader.getInstance().uploadFile(
                0, imgPath, "img", "photo",
                object : UploadCallback {
                    override fun onUploadSuccess(type: Int, url: String?, suffix: String?) {
                        reportToServer(url, suffix, true)
                    }

                    override fun onUploadFailure(msg: String?) {
                        // A failed file upload still counts as finished, so the batch can reach
                        // zero and close the loading dialog.
                        taskCount--
                        checkTaskState()
                    }

                })
        }

    }

    /**
     * Acts only when the last task finishes. For example, with 3 paths where 2 report successfully
     * and 1 upload fails, taskCount goes 3, 2, 1, 0, the toast shows 2, and refreshData runs
     * because successCount is greater than 0.
     */
    fun checkTaskState() {
        if (taskCount == 0) {
            PromptUtils.dismissLoadingDialog()
            PromptUtils.showToast("上传成功${successCount}张")
            if (successCount > 0) {
                refreshData()
            }
            taskCount = -1
            successCount = -1
        }
    }

    /**
     * Resolves the camera Uri to a file path through the MediaStore DATA column, because
     * PPImageUploader takes a path, and uploads the first row.
     */
    private fun processPhoto(uri: Uri?) {
        if (uri == null) {
            return
        }
        val proj = arrayOf<String>(MediaStore.Images.Media.DATA)
        val cursor = managedQuery(uri, proj, null, null, null)
        val pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)

        cursor.moveToFirst()

        doUpload(cursor.getString(pathIndex))
    }

    /**
     * Registers an uploaded file's url and suffix with the server. isMultiple decides whether the
     * batch counters advance or the single-upload loading dialog is handled here.
     */
    fun reportToServer(url: String?, suffix: String?, isMultiple: Boolean? = false) {

        val request = PPUploadRequest()
        request.format = suffix
        request.type = 0
        request.url = url

        RetrofitRepo.getPpApiService()
            .reportUpload(request)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    // In batch mode both success and failure decrement taskCount, so
                    // checkTaskState sees every task finish exactly once.
                    if (isMultiple == true){
                        successCount ++
                        taskCount --
                        checkTaskState()
                    }else {
                        PromptUtils.dismissLoadingDialog()
                        refreshData()
                    }
                }

                override fun onRequestFailure(result: BaseResult?) {
                    if (isMultiple == true){
                        taskCount --
                        checkTaskState()
                    }else {
                        PromptUtils.dismissLoadingDialog()
                        val serverMsg = result?.serverMsg
                        // The server's message is shown when there is one, and a fixed failure
                        // text otherwise.
                        PromptUtils.showToast(serverMsg ?: "上传失败")
                    }
                }

            })

    }

    /**
     * Reloads the album for userId from the server and replaces albumList with the response items.
     */
    fun refreshData() {
        if (userId == null || userId!! <= 0) {
            PromptUtils.showToast("用户Id获取失败")
            return
        }

        RetrofitRepo.getPpApiService()
            .getPhotos(userId!!, 0, 1, 500)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    handleResult(result as PhotoResult?)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    handleFailure(result as PhotoResult?)
                }

                fun handleFailure(result: PhotoResult?) {
                    PromptUtils.showToast(result?.serverMsg ?: "加载失败")

                }

                fun handleResult(result: PhotoResult?) {
                    if (result != null) {
                        // albumList becomes null when the response has no data or items, and the
                        // adapter then reports 0 cells.
                        albumList = result?.data?.items

                        if (albumList.isNullOrEmpty()) {
                            findViewById<TextView>(R.id.tev_no_video)?.visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.img_no_video)?.visibility = View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.tev_no_video)?.visibility = View.GONE
                            findViewById<ImageView>(R.id.img_no_video)?.visibility = View.GONE
                        }

                        // The placeholder is appended again after a reload during editing, so it
                        // stays the last item and the last-position check in onPhotoClick still
                        // finds it.
                        if (isInEditMode) {
                            if (albumList == null) {
                                albumList = ArrayList()
                            }
                            albumList?.add(photo)
                        }
                        mPicAdapter?.notifyDataSetChanged()
                    }
                }

            })
    }

    /**
     * Reached from the permission launcher's callback. With all of PIC_PERMISSIONS held it opens
     * the source chooser, and otherwise it shows the permission explanation dialog.
     */
    fun permissionVerify() {
        if (hasAllPermissions(this, PIC_PERMISSIONS)) {
            showOptionDialog()
        } else {
            onPermissions()
        }
    }

    /*
   未开启权限申请弹窗
    */
    private fun onPermissions() {
        // The first callback finishes this activity. The second opens this app's page in the
        // system settings so the permissions can be granted there.
        PPPermissionDialog(
            this@PhotoActivity,
            "我们需要相机和存储权限才能进行选择图片的功能",
            {
                finish()
            },
            {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data =
                    Uri.fromParts("package", Application.getInstance().packageName, null)
                startActivity(intent)
            }).show()
    }

    /**
     * Controls whether the placeholder is present, whether delete icons are shown and what a tap
     * does. Only the edit and save buttons toggle it.
     */
    var isInEditMode: Boolean = false

    override fun initViews() {

        ImmersionBar.with(this).statusBarColor(com.faceunity.R.color.white)
            .navigationBarColor(com.faceunity.R.color.white).init()

        // A missing extra yields -1, which closes the activity before anything loads.
        userId = intent?.getLongExtra("EXTRA_USER_ID", -1)
        if (userId == -1L) {
            finish()
            return
        }

        // Only the owner may edit, unless photo editing is restricted for this account
        if (userId == UserUtils.getUserId() && (!UserUtils.isInReviewWhitelist("photo_modify") || UserUtils.isFemale())) {
            findViewById<TextView>(R.id.tev_edit)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tev_title)?.text = "我的相册"
        }

        // Entering edit mode hides the empty-state views, swaps the edit button for save, appends
        // the placeholder and scrolls to it at the end of the grid.
        findViewById<TextView>(R.id.tev_edit)?.setOnClickListener { v ->
            findViewById<TextView>(R.id.tev_no_video)?.visibility = View.GONE
            findViewById<ImageView>(R.id.img_no_video)?.visibility = View.GONE

            isInEditMode = true
            findViewById<TextView>(R.id.tev_save)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tev_edit)?.visibility = View.GONE
            if (albumList == null) {
                albumList = ArrayList()
            }
            albumList?.add(photo)
            mPicAdapter.notifyDataSetChanged()
            findViewById<GridView>(R.id.album_grid_view)?.smoothScrollToPosition(if (albumList != null) albumList!!.size else 0);
        }

        // Saving reverses edit mode by removing the placeholder and restoring the empty-state
        // views if no real photos remain.
        findViewById<TextView>(R.id.tev_save)?.setOnClickListener { v ->
            isInEditMode = false
            findViewById<TextView>(R.id.tev_save)?.visibility = View.GONE
            findViewById<TextView>(R.id.tev_edit)?.visibility = View.VISIBLE
            albumList?.remove(photo)
            if (albumList.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tev_no_video)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_no_video)?.visibility = View.VISIBLE
            }

            mPicAdapter.notifyDataSetChanged()
        }

        findViewById<ImageView>(R.id.img_back_other)?.setOnClickListener { v ->
            finish()
        }

        // The adapter is attached before the first load so the grid rebinds when refreshData's
        // callback notifies it.
        findViewById<GridView>(R.id.album_grid_view)?.adapter = mPicAdapter
        refreshData()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_photo
    }

}

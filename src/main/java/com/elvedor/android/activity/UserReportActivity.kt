/*
 * Shows a report screen for one target, a user or a family, whose id, name and report kind arrive
 * as intent extras. onCreate builds the views, asks the view model for the target's details, and
 * then observes three streams: the avatar, the family details and the submit progress. Tapping the
 * adapter's "-1" tile runs a chain: request permissions, then permissionVerify, then the gallery,
 * then photoAdapter.addData. onClick writes selectReportType, and checkReport reads it together
 * with the photos and the text before calling submitReport. A reportResult whose first value is
 * not 0 ends the screen.
 */
package com.elvedor.android.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.welnotix.android.Application
import com.welnotix.android.activity.base.ActionBarActivity
import com.welnotix.android.framework.KeyConfig
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.PermissionUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.KeFuUtil
import com.valmenix.yuanquan.R
import com.elvedor.android.adapter.PPUserReportPhotoAdapter
import com.elvedor.android.dialog.PPPermissionDialog
import com.elvedor.android.helper.hasAllPermissions
import com.elvedor.android.model.UserReportViewModel
import com.elvedor.android.utils.GlideEngine
import kotlin.jvm.JvmStatic

/**
 * 举报页面
 */
class UserReportActivity: ActionBarActivity(),View.OnClickListener {

    /**
     * Intent keys, the report kinds callers pass in, and helpers that launch the screen.
     */
    companion object {
        const val REPORT_TYPE_USER = "report_type_user"        // 个人
        const val REPORT_TYPE_FAMILY = "report_type_family"    // 家族

        private const val TAG = "UserReportActivity"
        private const val INTENT_STAR_ID = "star_id"
        private const val INTENT_STAR_NAME = "star_nick_name"
        private const val REPORT_TYPE = "report_type"


        /**
         * Two-argument entry point that always reports a single user.
         */
        @JvmStatic
        fun start(context: Context?, starId: String?, nickName: String?) {
            start(context, starId, nickName, REPORT_TYPE_USER)
        }

        @JvmStatic
        fun start(context: Context?, starId: String?, nickName: String?, reportType: String?) {
            val intent = Intent(context, UserReportActivity::class.java)
            intent.putExtra(INTENT_STAR_ID, starId)
            intent.putExtra(INTENT_STAR_NAME, nickName)
            intent.putExtra(REPORT_TYPE, reportType)
            context?.startActivity(intent)
        }

        // The names other screens call for the same entry points.
        @JvmStatic
        fun startUserReport(context: Context?, starId: String?, nickName: String?) = start(context, starId, nickName)

        @JvmStatic
        fun startReport(context: Context?, starId: String?, nickName: String?, reportType: String?) =
            start(context, starId, nickName, reportType)
    }

    /**
     * A missing extra becomes an empty string, which checkReport rejects before anything is
     * submitted.
     */
    private val starId by lazy { intent.getStringExtra(INTENT_STAR_ID)?:"" }
    private val nickName by lazy { intent.getStringExtra(INTENT_STAR_NAME)?:"" }
    /**
     * Any value other than REPORT_TYPE_USER is treated as a family report, both for the id label
     * and for the submitted type.
     */
    private val mReportType by lazy { intent.getStringExtra(REPORT_TYPE)?:REPORT_TYPE_USER }
    /**
     * Holds the label from reportTypeStrings for the chosen row, not an index; it stays null until
     * a row is tapped.
     */
    private var selectReportType: String? = null

    private val viewModel:UserReportViewModel by viewModels()

    /**
     * These three arrays are matched by index: row i's click view, its check image and its label.
     * onClick indexes the last two with row i's position, so their lengths and order must stay
     * equal.
     */
    private val reportTypeClickViewIds = arrayOf(R.id.ll_report_one, R.id.ll_report_two, R.id.ll_report_three, R.id.ll_report_four, R.id.ll_report_five, R.id.ll_report_six)
    private val reportTypeSelectViewIds = arrayOf(R.id.image_report_one, R.id.image_report_two, R.id.image_report_three, R.id.image_report_four, R.id.image_report_five, R.id.image_report_six)
    private val reportTypeStrings = arrayOf("涉政涉恐", "涉嫌欺诈", "色情低俗", "垃圾广告", "侵犯隐私权利", "青少年不良")

    //权限
    private val picPermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * The launcher is registered while the activity is being constructed, as the Activity Result
     * API requires. The callback ignores the granted map and rechecks the permissions in
     * permissionVerify.
     */
    private var activityResultLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        //权限校验
        permissionVerify()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView looks up views. The title starts with the
        // nickname from the intent, and the family observer may replace it later.
        setContentView(R.layout.layout_user_report_pp)
        getActionBarController().setTitle(getString(R.string.accuse_star_title, nickName))
        LogUtils.logDebug(TAG, "onCreate: starId->$starId, nickName->$nickName")

        initView()
        // mReportType is passed so the view model can fill either userInfo or familyInfo.
        viewModel.requestUserInfo(starId, mReportType)
        initObserver()
    }

    override fun onDestroy() {
        // Detaches the watcher that initView attached to the same EditText.
        findViewById<EditText>(R.id.edit_content).removeTextChangedListener(editTextWatcher)
        super.onDestroy()
    }


    //图片adapter
    private val photoAdapter = PPUserReportPhotoAdapter()

    /**
     * The first help tap only asks for storage permissions. Only later taps open the customer
     * service chat.
     */
    private var isFirstStartHelp = true

    private fun initView() {
        // The id is shown as received, with a label chosen by the report kind.
        findViewById<TextView>(R.id.text_target_user_no).text = String.format(if (mReportType == REPORT_TYPE_USER) "缘圈号：%s" else "家族id：%s", starId)
        findViewById<TextView>(R.id.text_target_user_name).text = nickName

        reportTypeClickViewIds.forEach { findViewById<View>(it).setOnClickListener(this) }

        // img_delete must be registered as a child click view, or its taps never reach
        // setOnItemChildClickListener.
        photoAdapter.addChildClickViewIds(R.id.img_delete)
        photoAdapter
            .setOnItemClickListener { adapter, _, position ->
                val localMedia = adapter.getItem(position) as? String ?: return@setOnItemClickListener

                // The adapter holds path strings, and "-1" marks the add tile. Tapping any real
                // photo does nothing.
                if (localMedia == "-1") {   // 添加图片
                    activityResultLauncher.launch(picPermissions)
                }
            }
        photoAdapter
            .setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.img_delete) {
                    photoAdapter.removeAt(position)

                    // The grid has four columns, and setHasFixedSize(true) stops adapter changes
                    // from re-measuring the list. A count that lands on a multiple of 4 can mean a
                    // row was lost, so a layout pass is forced. For example, going from 5 items to
                    // 4 drops from two rows to one.
                    if (photoAdapter.itemCount % 4 == 0) {
                        findViewById<RecyclerView>(R.id.recycler_report_photo)?.requestLayout()
                    }
                }
            }

        findViewById<RecyclerView>(R.id.recycler_report_photo).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.recycler_report_photo).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recycler_report_photo).adapter = photoAdapter

        findViewById<EditText>(R.id.edit_content).addTextChangedListener(editTextWatcher)

        findViewById<TextView>(R.id.text_determine).setOnClickListener {
            checkReport()
        }

        //联系客服下划线
        findViewById<TextView>(R.id.allDayConn)?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.telNum)?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG

        findViewById<TextView>(R.id.allDayConn)?.setOnClickListener {
            // Code 5 makes startHelp open the CUSTOMER_SERVICE_CHAT_ID_2021 conversation.
            startHelp(5)
        }

        findViewById<TextView>(R.id.telNum)?.setOnClickListener {
            dialTel()
        }
    }

    private fun dialTel(){
        val intent = Intent()
        intent.action = Intent.ACTION_DIAL
        // The number is read from the displayed text. ACTION_DIAL only fills in the dialer, so no
        // call permission is involved.
        intent.data = Uri.parse("tel:" + findViewById<TextView>(R.id.telNum)?.text.toString())
        startActivity(intent)
    }

    private fun startHelp(code: Int) {
        if (UserUtils.isLoggedIn()) {
            if (isFirstStartHelp) {
                isFirstStartHelp = false
                PermissionUtils.requestPermissions(this, PermissionUtils.STORAGE_PERMISSIONS, code)
            } else {
                KeFuUtil.startGroupConversation(
                        this,
                        if (code == 5) KeyConfig.CUSTOMER_SERVICE_CHAT_ID_2021 else KeyConfig.CUSTOMER_SERVICE_CHAT_ID_2018
                )
            }
        } else {
            // Help is offered only to logged-in users. Other users just get a toast.
            PromptUtils.showToast("请先登录...")
        }
    }

    private fun initObserver() {
        viewModel.userInfo.observe(this) {
            // Only the avatar comes from user info. The name stays as the nickname from the
            // intent.
            ImageUtils.loadWithPlaceholder(
                findViewById<ImageView>(R.id.image_target_user_avatar),
                    it.data?.pic, R.drawable.shenhao_default_avatar)
        }

        // For families, the fetched name replaces both the nickname from the intent and the title.
        viewModel.familyInfo.observe(this) {
            ImageUtils.loadWithPlaceholder(findViewById(R.id.image_target_user_avatar), it.avatar, R.drawable.shenhao_default_avatar)
            findViewById<TextView>(R.id.text_target_user_name).text = it.name
            getActionBarController().setTitle(getString(R.string.accuse_star_title, it.name))
        }

        viewModel.reportResult.observe(this) {
            // A first value of 0 means the submit is in progress, so a loading dialog is shown
            // that cannot be cancelled. Any other value is final: the dialog closes, the second
            // value is shown, and the screen finishes whatever the outcome.
            if (it.first == 0) {
                PromptUtils.showLoadingDialogWithOptions(this, R.string.report_submiting, false, false)
            } else {
                PromptUtils.dismissLoadingDialog()
                PromptUtils.showToast(it.second)
                finish()
            }
        }
    }

    /**
     * Works like a radio group: the tapped row gets the checked icon and every other row is reset.
     * For example, tapping ll_report_three checks image_report_three and sets selectReportType to
     * reportTypeStrings[2].
     */
    override fun onClick(v: View) {
        reportTypeClickViewIds.forEachIndexed { index, id ->
            val view = findViewById<View>(reportTypeSelectViewIds[index])
            val imageView = view as ImageView
            when (v.id) {
                id -> {
                    imageView.setImageResource(R.drawable.check_box_pp_sel_check)
                    selectReportType = reportTypeStrings[index]
                }
                else -> imageView.setImageResource(R.drawable.grey_uncheck_circle_icon)
            }
        }
    }


    //输入框监听
    private val editTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Trimming runs only once the text is over 100 characters. It cuts the excess from the
            // end of the inserted text, wherever the insertion happened.
            if (s.length > 100) {
                val selEndIndex = start + count
                // 超出长度时从插入内容末尾截掉多出的字符数
                val overLength = s.length - 100
                if (overLength > 0 && s.length > overLength) {
                    val cutStart = (selEndIndex - overLength).coerceAtLeast(0)
                    // setText fires this watcher again, but the new length is 100 or less, so the
                    // check above stops it from repeating.
                    findViewById<EditText>(R.id.edit_content).setText(s.subSequence(0, cutStart).toString() + s.subSequence(selEndIndex, s.length))
                    findViewById<EditText>(R.id.edit_content).setSelection(cutStart.coerceAtMost(findViewById<EditText>(R.id.edit_content).text.length))
                }
            }
        }

        override fun afterTextChanged(s: Editable) {
            // The counter is capped so it never shows more than 100.
            if (s.length > 100) {
                findViewById<TextView>(R.id.text_content_num).text = "100/100"
            } else {
                findViewById<TextView>(R.id.text_content_num).text = String.format("%d/100", s.length)
            }
        }
    }

    //检测上传参数
    private fun checkReport() {
        // The checks run in this order and stop at the first failure: target id, report type, at
        // least one photo. The description may be empty.
        if (TextUtils.isEmpty(starId)) {
            PromptUtils.showToast("获取举报用户信息失败，请关闭页面重试")
            return
        }
        // Copies the mutable property into a local so the null check smart-casts it to String.
        val selectReportType = selectReportType
        if (selectReportType.isNullOrEmpty()) {
            PromptUtils.showToast("请选择举报类型")
            return
        }


        // photos is the list that is submitted. Its relation to the "-1" tile is decided by the
        // adapter.
        val images = photoAdapter.getPhotos()
        if (images.isEmpty()) {
            PromptUtils.showToast("请上传举报凭证")
            return
        }

        val reportDes = findViewById<EditText>(R.id.edit_content).text.toString().trim()
        val reportType = if (mReportType == REPORT_TYPE_USER) "DEFAULT" else "FAMILY"
        // The view model needs the id as a Long, so starId is parsed here. The screen's report
        // kind is sent as "DEFAULT" or "FAMILY".
        viewModel.report(starId.toLong(), selectReportType, images, reportDes, reportType)
    }

    //权限校验
    private fun permissionVerify(){
        // Both camera and storage access must be granted. Otherwise the dialog either closes the
        // whole screen or opens this app's settings page.
        if (hasAllPermissions(this, picPermissions)) {
            selectPhotoFromGally()
        } else {
            PPPermissionDialog(this, "我们需要相机和存储权限才能进行选择图片或视频的功能", {
                finish()
            }, {
                //打开本应用 设置界面
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri: Uri = Uri.fromParts("package", Application.getInstance().packageName, null)
                intent.data = uri
                startActivity(intent)
            }).show()
        }
    }

    //打开相册
    private fun selectPhotoFromGally() {
        // Opens the gallery for images only, with no GIFs, camera, crop or original-size option.
        // It allows choosing 1 to 9 images at a time, with compression on.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.getInstance())
            .theme(com.faceunity.R.style.picture_WeChat_style)
            .isWeChatStyle(true)
            .isUseCustomCamera(false)
            .isPageStrategy(true)
            .setRecyclerAnimationMode(1)
            .maxSelectNum(9)
            .minSelectNum(1)
            .imageSpanCount(4)
            .isReturnEmpty(true)
            .isAndroidQTransform(true)
            .isAutoRotating(false)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .isOriginalImageControl(false)
            .selectionMode(PictureConfig.MULTIPLE)
            .isSingleDirectReturn(true)
            .isPreviewImage(true)
            .isCamera(false)
            .isZoomAnim(true)
            .isEnableCrop(false)
            .isCompress(true)
            .hideBottomControls(false)
            .isGif(false)
            .freeStyleCropEnabled(false)
            .showCropFrame(false)
            .showCropGrid(false)
            .minimumCompressSize(100)
            .isOpenClickSound(false)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    // isReturnEmpty(true) can deliver an empty list, which is ignored here.
                    if (result.isNullOrEmpty()) return
                    // Each picked item is reduced to its compressed path, or its realPath when not
                    // compressed, and added to the photos already in the adapter.
                    photoAdapter.addData(result.map { if (it.isCompressed && !it.compressPath.isNullOrEmpty()) it.compressPath else it.realPath }.toList())
                }

                override fun onCancel() {
                }
            })
    }
}

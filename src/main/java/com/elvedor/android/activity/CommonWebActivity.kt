/*
 * Main H5 container: hosts a DX5WebView with the JsApi bridge for activity, matching, love-house
 * and pay pages, and the string keys its intent extras are read under.
 */
package com.elvedor.android.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle

import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.PPMessageData
import com.welnotix.android.cloudapi.data.PPPushStreamData
import com.welnotix.android.cloudapi.data.PPSpeedData
import com.welnotix.android.cloudapi.data.PickInviteData
import com.welnotix.android.cloudapi.result.PayMoneyBean
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.utils.NetConnectStatusManager
import com.welnotix.android.framework.utils.PermissionUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.cache.H5ResourceManager
import com.welnotix.android.framework.utils.report.MemeReporter
import com.welnotix.android.helper.PayManager
import com.welnotix.android.helper.ReactJSObject
import com.welnotix.android.helper.UserTaskManager
import com.welnotix.android.hybrid.dsbridge.DX5WebView
import com.welnotix.android.hybrid.dsbridge.api.JsApi
import com.welnotix.android.hybrid.dsbridge.api.callJs
import com.welnotix.android.sdk.lib.request.PayBuilder
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.networkbench.agent.impl.instrumentation.NBSWebViewClientX5
import com.elvedor.android.PPConstant
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.base.PPImageUploader
import com.elvedor.android.base.UploadCallback
import com.elvedor.android.base.hasAllPermissions
import com.elvedor.android.base.hasPermission
import com.elvedor.android.bean.H5Type
import com.elvedor.android.bean.PPLiveCommend
import com.elvedor.android.dialog.PPShareChannelDialog
import com.elvedor.android.dialog.PPSharePosterDialog
import com.elvedor.android.dialog.PPShareTypeDialog
import com.elvedor.android.dialog.PPUnifyPayDialog
import com.elvedor.android.utils.GlideEngine
import com.elvedor.android.utils.SystemCalendarControl
import com.sensetime.utils.NetworkUtils
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView

import java.io.Serializable
import java.util.UUID

import kotlinx.android.synthetic.main.activity_evaluate.*

import org.json.JSONObject

const val STATUS_BAR_COLOR_KEY = "STATUS_BAR_COLOR"
const val REQUEST_URL_KEY = "REQUEST_URL"
const val SHOW_IMMERSIVE_KEY = "SHOW_IMMERSIVE"

@Suppress("UNUSED")
class CommonWebActivity:LocalActivity(), OnDataChangeObserver, NetConnectStatusManager.OnNetListener {

    private val type: String? by lazy {
        intent?.getStringExtra("type")
    }

    private val url: String? by lazy {
        intent?.getStringExtra("REQUEST_URL")
    }

    private val mShowImmersive :Boolean? by lazy {
        intent?.getBooleanExtra("SHOW_IMMERSIVE",false)
    }

    private val mStatusBarColor :Int? by lazy {
        intent?.getIntExtra("STATUS_BAR_COLOR",R.color.white)
    }

    private val mDXWeb by lazy {
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        DX5WebView(this).apply { layoutParams = params }
    }

    private var payBuilder: PayBuilder? = null
    private val uid: String = UUID.randomUUID().toString()
    private val mSupportImmersiveUrl = arrayListOf("app/acts/christmas")
    private var mHandler: Handler? = Handler(Looper.getMainLooper())
    private var isConnectNet = true
    private var reload: String? = "0"
    private var mIsForeground: Boolean = false
    private var mPayLiveDialog: PPUnifyPayDialog? = null
    private var paySuccess = false
    private val wheatPermission = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO
    )

     private val requestPermission =
         registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
             launch(this,PPConstant.FATE_URL+"?from=home",H5Type.LOT_MATCHING)
             if(!hasPermission(this,wheatPermission[0]) || !hasPermission(this,wheatPermission[1])){
                 val cameraPermissions = PermissionUtils.getPermissionLabel(wheatPermission[0])
                 val audioPermissions = PermissionUtils.getPermissionLabel(wheatPermission[1])
                 PromptUtils.showToast("我们需要${cameraPermissions}和${audioPermissions}权限才能进行${cameraPermissions}和${audioPermissions}的开关")
             }
         }

    private val calendarPermission = arrayOf(
        Manifest.permission.READ_CALENDAR,
        Manifest.permission.WRITE_CALENDAR
    )

    private var calendarDataObject:JSONObject? = null

    private val calendarPermissionRequest =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
          operateSysCalendar(calendarDataObject)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        orientation()
        overridePendingTransition(R.anim.pp_live_left_in, R.anim.pp_live_left_out)
        super.onCreate(savedInstanceState)
        if (type == H5Type.LOT_MATCHING.name) report("onCreate")
    }


    override fun initViews() {
        DataChangeNotification.getInstance().addObserver(IssueKey.SPEED_MATCH_RESULT, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.MATCHING_PUSH_STREAM, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PAY_SUCCESS_NOTIFY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_H5_ALI_PAY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_H5_ALI_WHECHAT, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_RECHARGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_H5_SHARE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_TO_LOT_MATCHING, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_H5_LINK_SHARE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_H5_POSTER_SHARE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_H5_RELOAD, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_H5_RELOAD_I, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_UPLOAD_PIC, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_CHRISTMAS_INVITE_USER, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_CALL_VIDEO, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_SYSTEM_CALENDAR, this)
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.PP_H5_GAME_FESTIVAL_SHARE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_GAME_FESTIVAL_SHARE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GAME_KURSAAL_ACCOUNT_INFO_REFRESH,this)
        NetConnectStatusManager.addListener(this)

        initPlaceholderView()
        mDXWeb.settings.apply {
            cacheMode = WebSettings.LOAD_NO_CACHE
        }
        mDXWeb.addJavascriptObject(JsApi(this, this), null)
        mDXWeb.settings.javaScriptEnabled = true
        mDXWeb.settings.userAgentString = mDXWeb.settings.userAgentString + EnvironmentUtils.getUserAgentSuffix()
        ReactJSObject(this).setJSObject(mDXWeb)
        mDXWeb.webViewClient = object : NBSWebViewClientX5() {

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                PromptUtils.showLoadingDialogResource(this@CommonWebActivity, R.string.doing_loading)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                PromptUtils.dismissLoadingDialog()
            }

            // 离线缓存的H5静态资源
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                val requestUrl = request?.url?.toString() ?: return super.shouldInterceptRequest(view, request)
                val cached = H5ResourceManager.openCachedStream(requestUrl) ?: return super.shouldInterceptRequest(view, request)
                return WebResourceResponse(H5ResourceManager.getMimeType(requestUrl), "UTF-8", cached)
            }

        }
        mDXWeb.openCache()
        mFMRoot.addView(mDXWeb)
        load()
        isConnectNet = NetworkUtils.a(this)
        PayManager.getInstance().init(this)
    }

    private fun initPlaceholderView() {
        if(mShowImmersive == true){
            mStatusBarColor?.let {
                ImmersionBar.with(this)
                        .navigationBarColor(R.color.black)
                        .statusBarColor(it)
                        .statusBarDarkFont(true, 0.2f)
                        .navigationBarDarkIcon(true, 0.2f).init()
            }
        }else{
            placeholderView.visibility = View.GONE
        }
        if(type == H5Type.TITLE.name){
            fl_title.visibility = View.VISIBLE
            image_finish.setOnClickListener { finish() }
        }
    }


    @SuppressLint("SourceLockedOrientationActivity")
    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (isRequestedOrientation()) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    private fun load() {
        try {
            mDXWeb.loadUrl(url)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        mIsForeground = true
        mDXWeb.onResume()
        if ("1" == reload) {
            mDXWeb.reload()
            reload = "0"
        }
    }

    override fun onPause() {
        super.onPause()
        mIsForeground = false
        mDXWeb.onPause()
    }

    override fun getLayoutId(): Int = R.layout.activity_evaluate


    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.pp_live_left_in, R.anim.pp_live_left_out)
        if (type == H5Type.LOT_MATCHING.name) report("finish")
    }




    override fun beforeBackPressed(): Boolean {
        if (type == H5Type.LOT_MATCHING.name) {
            if (!isConnectNet) return false
            val jsonObject = JSONObject()
            jsonObject.put("action", "bridge.fate.back")
            mDXWeb.callJs(jsonObject.toString())
            return true
        }

        if (type == H5Type.PP_SOCIETY.name) {
            if (mDXWeb.canGoBack()) {
                mDXWeb.goBack()
                return true
            }
        }

        if (type == H5Type.PP_LOVE_HOUSE.name){
            if (!isConnectNet) return false
            val jsonObject = JSONObject()
            jsonObject.put("action", "bridge.common.back")
            mDXWeb.callJs(jsonObject.toString())
            return true
        }


        return super.beforeBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        DataChangeNotification.getInstance().removeObserver(this)
        destroyResources()
    }

    private fun destroyResources(){
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
        mDXWeb.destroy()
        mFMRoot?.removeAllViews()
        NetConnectStatusManager.removeListener(this)
        PayManager.getInstance().release()
        PPLiveCommend.h5Type = H5Type.DEFAULT.name
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        try {
            when (issue) {

                IssueKey.SPEED_MATCH_RESULT -> {
                    val ppSpeedData = data as PPSpeedData?
                    if (ppSpeedData?.list.isNullOrEmpty()) return
                    val jsonObject = JSONObject()
                    jsonObject.put("action", "bridge.fate.on")
                    jsonObject.put("data", JSONObject(JSONUtils.toJson(ppSpeedData)))
                    mDXWeb.callJs(jsonObject.toString())
                }

                IssueKey.PP_CHRISTMAS_INVITE_USER->{
                    if(data == null) return
                    val invite = data as String
                    val jsonObject = JSONObject()
                    jsonObject.put("action", "bridge.family.selectResult")
                    jsonObject.put("data", JSONObject(invite))
                    mDXWeb.callJs(jsonObject.toString())
                }

                IssueKey.PP_CALL_VIDEO->{
                    if(data == null) return
                    val callVideo = data as JSONObject
                    val targetId = callVideo.optString("targetId")
                    reload = callVideo.optString("reload")
                    if(targetId.isEmpty())return
                    val intent = Intent(this, PPLiveActivity::class.java)
                    intent.putExtra("EXTRA_INVITE_ID", targetId.toLong())
                    intent.putExtra("EXTRA_USER_ACTIVE", true)
                    intent.putExtra("EXTRA_SYSTEM_PROXY", false)
                    startActivity(intent)
                }

                IssueKey.MATCHING_PUSH_STREAM -> {
                    //  客户端收到推流，跳转直播间
                    LogUtils.logInfo("PPLive", "receive MATCHING_PUSH_STREAM 1")
                    if (UserTaskManager.isChatRestrictedInRoom()) return
                    val ppMessageData = data as PPMessageData<PPPushStreamData>
                    val body = ppMessageData.body ?: return
                    val user = body.user ?: return
                    val jsonObject = JSONObject()
                    jsonObject.put("action", "bridge.fate.pick")
                    jsonObject.put("data", JSONObject(JSONUtils.toJson(user)))
                    mDXWeb.callJs(jsonObject.toString())
                    PPLiveCommend.pushStreamData = body
                    val pickInviteData = PickInviteData()
                    pickInviteData.user = user
                    LogUtils.logInfo("PPLive", "receive MATCHING_PUSH_STREAM start")
                    val intent = Intent(this, PPLiveActivity::class.java)
                    intent.putExtra("EXTRA_INVITE_DATA", pickInviteData as Serializable)
                    intent.putExtra("EXTRA_INVITE_ID", body.pick_id)
                    intent.putExtra("EXTRA_USER_ACTIVE", false)
                    intent.putExtra("EXTRA_SYSTEM_PROXY", true)
                    intent.putExtra("IS_SOON_OPEN", true)
                    intent.putExtra("EXTRA_PICK_SOURCE",body.source)
                    startActivity(intent)
                    finish()
                }

                IssueKey.ISSUE_SHOW_LIVE_PAY_DLG -> {
                    if(mPayLiveDialog?.isShowing() == true) return
                    if (!ActivityManager.getInstance().isActivityResumed(this)) return
                    var isNotEnough = false
                    try {
                        isNotEnough = (data as? PayMoneyBean)?.isNotEnough ?: false
                    } catch (e: Exception) {
                    }

                    if (mPayLiveDialog == null) {
                        mPayLiveDialog = PPUnifyPayDialog(this, isNotEnough)
                    } else {
                        mPayLiveDialog!!.setTopImageVisible(isNotEnough)
                    }
                    if (mPayLiveDialog?.isShowing() == false) {
                        mPayLiveDialog!!.setOnDismissListener { dialog ->
                            if(paySuccess)return@setOnDismissListener
                            val jsonObject = JSONObject()
                            jsonObject.put("action", "bridge.pay.result")
                            val dataObject = JSONObject()
                            dataObject.put("isSuccess", paySuccess)
                            jsonObject.put("data", dataObject)
                            mDXWeb.callJs(jsonObject.toString())

                        }
                        paySuccess = false
                        mPayLiveDialog!!.show()
                    }
                }

                IssueKey.ISSUE_PAY_SUCCESS_NOTIFY -> {
                    paySuccess = true
                    if (mPayLiveDialog != null && mPayLiveDialog!!.isShowing) {
                        mPayLiveDialog!!.dismiss()
                    }
                }

                //支付宝支付
                IssueKey.PP_H5_ALI_PAY -> aliPay(data as PayBuilder)

                //微信支付
                IssueKey.PP_H5_ALI_WHECHAT -> weChatPay(data as PayBuilder)

                IssueKey.ISSUE_CLOSE_RECHARGE -> {
                    if (payBuilder == null) return
                    PayManager.getInstance().onChargeSuccess(payBuilder)
                }

                //分享方式选择（链接/海报）
                IssueKey.PP_H5_SHARE -> {
                    if(!mIsForeground)return
                    PPShareTypeDialog().show(supportFragmentManager, "PPShareTypeDialog")
                }

                //链接分享
                IssueKey.PP_H5_LINK_SHARE -> {
                    if(!mIsForeground)return
                    PPShareChannelDialog.newInstance("share_download_app").show(supportFragmentManager, "PPShareChannelDialog")
                }

                // 游戏节日 - 分享
                IssueKey.PP_H5_GAME_FESTIVAL_SHARE -> {
                    if(!mIsForeground)return
                    PPShareChannelDialog.newInstance("share_game_festival_integral").show(supportFragmentManager, "PPShareGameFestivalDialog")
                }
                IssueKey.PP_GAME_FESTIVAL_SHARE -> {
                    if ("share_game_festival_integral" == data as String) {
                        if(mIsForeground){
                            mDXWeb.reload()
                        }else{
                            reload = "1"
                        }
                    }
                }
                //海报分享
                IssueKey.PP_H5_POSTER_SHARE -> {
                    if(!mIsForeground)return
                    PPSharePosterDialog().show(supportFragmentManager, "PPShareTypeDialog")
                }
                IssueKey.PP_TO_LOT_MATCHING -> {
                    if(hasAllPermissions(this,wheatPermission)){
                        launch(this,PPConstant.FATE_URL+"?from=home",H5Type.LOT_MATCHING)
                    }else{
                        requestPermission.launch(wheatPermission)
                    }
                }
                IssueKey.PP_H5_RELOAD -> reload = data as String?

                IssueKey.PP_H5_RELOAD_I -> {
                    if (lifecycle.currentState == Lifecycle.State.RESUMED) mDXWeb.reload()
                }

                IssueKey.PP_UPLOAD_PIC->{
                    PermissionUtils.requestPermissionsWithCallback(
                        this,
                        PermissionUtils.CAMERA_STORAGE_PERMISSIONS,
                        1
                    ){
                        pickPic()
                    }
                }

                IssueKey.PP_SYSTEM_CALENDAR->{
                    val eventInfo = data as? String ?: return
                    val eventData = JSONObject(eventInfo)
                    if (hasAllPermissions(this, calendarPermission)) {
                        operateSysCalendar(eventData)
                    } else {
                        calendarDataObject = eventData
                        calendarPermissionRequest.launch(calendarPermission)
                    }
                }

                IssueKey.ISSUE_GAME_KURSAAL_ACCOUNT_INFO_REFRESH->{
                    //账户信息变化后重新加载页面
                    mDXWeb.reload()
                }

                else -> {

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun pickPic(){
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())// 仅图片
            .imageEngine(GlideEngine.getInstance())// 图片加载引擎
            .theme(R.style.picture_WeChat_style)// 主题样式设置
            .isWeChatStyle(true)
            .isUseCustomCamera(false)
            .isPageStrategy(true)
            .setRecyclerAnimationMode(1)
            .isAndroidQTransform(true)
            .imageSpanCount(4)
            .isReturnEmpty(true)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .selectionMode(1)
            .isPreviewImage(true)
            .isCamera(true)
            .isZoomAnim(true)
            .imageFormat(".png")
            .hideBottomControls(false)
            .isGif(false)
            .freeStyleCropEnabled(true)
            .showCropFrame(true)
            .showCropGrid(true)
            .isDragFrame(false)
            .cropImageWideHigh(720,720)
            .withAspectRatio(1,1)
            .minimumCompressSize(100)
            .isEnableCrop(true)
            .rotateEnabled(true)
            .scaleEnabled(true)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    if(result.isNullOrEmpty()) return
                    val filePath = result[0].cutPath?:return
                    uploadImage(filePath)
                }

                override fun onCancel() {

                }
            })
    }

    private fun uploadImage(filePath:String){
        try {
            PPImageUploader.getInstance().uploadFile(0, filePath, "img", "photo", object : UploadCallback{
                override fun onUploadSuccess(position: Int, url: String?, compress_url: String?) {
                    val jsonObject = JSONObject()
                    jsonObject.put("action", "bridge.upload.result")
                    val dataObject = JSONObject()
                    dataObject.put("url", url)
                    jsonObject.put("data", dataObject)
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_NATIVE_TO_JS, jsonObject.toString())
                }

                override fun onUploadFailure(url: String?) {
                    PromptUtils.showToast("操作失败，请稍候重试")
                }
            })
        }catch (e:Exception){
            PromptUtils.showToast("操作失败，请稍候重试")
            e.printStackTrace()
        }
    }

    private fun aliPay(builder: PayBuilder) {
        payBuilder = builder
        // 充值弹窗关闭时会release，支付前重新init
        PayManager.getInstance().init(this)
        PayManager.getInstance().payByAlipay(payBuilder, object : PayManager.onPayStatusListener {
            override fun onSuccess() {
                PayManager.getInstance().onChargeSuccess(payBuilder)
            }

            override fun onFailed() {

            }

        })
    }

    private fun weChatPay(builder: PayBuilder) {
        payBuilder = builder
        PayManager.getInstance().init(this)
        PayManager.getInstance().payByWechat(payBuilder)
    }

    /**
     * 网络状态变化
     */
    override fun onAvailable() {
        isConnectNet = true
    }

    override fun onLost() {
        isConnectNet = false
        if (type == H5Type.LOT_MATCHING.name) PromptUtils.showToast("网络连接已断开")
    }

    private fun report(event: String) {
        val param = EventParam()
        param.event_type = "matching_web"
        param.event = event
        param.content = uid
        MemeReporter.instance.reportInfo(param)
    }

    private fun operateSysCalendar(data:JSONObject?){
        try {
            if(data == null) {
                PromptUtils.showToast("创建提醒失败，建议自己设置闹钟提醒~")
                return
            }
            val title = data.optString("title")
            val startTime = data.optString("start_time").toLongOrNull()
            val endTime = data.optString("end_time").toLongOrNull()
            if(title.isNullOrEmpty() || startTime == null || endTime == null) {
                PromptUtils.showToast("创建提醒失败，建议自己设置闹钟提醒~")
                return
            }
            if(!SystemCalendarControl.hasEventWithTitleAndStart(this,title,startTime)){
                SystemCalendarControl.insertEvent(this,title,"",false,startTime,
                    endTime,listOf(0))
            }
            PromptUtils.showToast("已成功设置日程提醒")
        }catch (e:Exception){
            PromptUtils.showToast("创建提醒失败，建议自己设置闹钟提醒~")
            LogUtils.logError("CommonWeb","sysCalendar op",e)
        }
    }

    override fun onCapabilitiesChanged(type: NetConnectStatusManager.NetConnectType) {

    }

    companion object {

        @JvmStatic
        fun launch(context: Context?, requestUrl: String?, type: H5Type = H5Type.DEFAULT,showImmersive:Boolean = false,
                   statusBarColor:Int = R.color.white){
            if (requestUrl.isNullOrEmpty() || context == null) {
                PromptUtils.showLongToast("URL解析错误")
                return
            }
            PPLiveCommend.h5Type = type.name
            val intent = Intent(context, CommonWebActivity::class.java)
            intent.putExtra("REQUEST_URL", requestUrl)
            intent.putExtra("type", type.name)
            intent.putExtra("SHOW_IMMERSIVE",showImmersive)
            intent.putExtra("STATUS_BAR_COLOR",statusBarColor)
            context.startActivity(intent)
        }

        @Suppress("unused")
        @JvmStatic
        fun startCommonWebActivity(context: Context, requestUrl: String?, h5Type: H5Type = H5Type.DEFAULT,showImmersive:Boolean = false,
                                   statusBarColor:Int = R.color.white) = launch(context, requestUrl, h5Type,showImmersive,statusBarColor)
    }
}

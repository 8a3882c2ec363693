/*
 * Shows an agreement web page in a full-screen popup and opens related agreement and policy pages
 * as separate activities. The constructor picks the popup page, either the normal one or its
 * update variant, and the web popup is built lazily the first time it is needed. The dialog queue
 * drives the popup through doShowAction, doDismissAction and checkIsShowing. When the popup
 * closes, the listener that is set at that moment is called. The companion functions need no
 * instance and only start activities with a title, flags and the URL to load.
 */
package com.welnotix.android.widget

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import android.widget.PopupWindow
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.activity.PrimevalWebViewActivity
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.DialogLevelConfig
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.utils.DialogQueueManager
import com.welnotix.android.widget.live.H5JsActivityComWindow

class AgreementPopHelper(mContext: Context?, isUpdate: Boolean) : DialogQueueManager.DialogController {

    private var context: Context? = null
    private var window: H5JsActivityComWindow? = null
    /**
     * Page loaded on every show. The constructor overwrites it, and setUrl can replace it before
     * the next showPopup.
     */
    private var url: String = normalUrl
    private var dismissListener: onPopDismissListener? = null

    companion object {
        private val normalUrl = PropertiesUtils.getProperties().agreement_update
        /**
         * Same page with an update query appended. For example, if the property value is P, this
         * is P?update=1.
         */
        private val updateUrl = "$normalUrl?update=1"
        private val privacyPolicyUrl = "https://www.liveapp.example/mobile/notice/10307"
        private val userAgreementUrl = "https://www.liveapp.example/mobile/notice/10308"
        private val userManagementUrl = "https://www.liveapp.example/mobile/notice/10354"

        fun getNormalUrl(): String {
            return normalUrl
        }

        fun getUpdateUrl(): String {
            return updateUrl
        }

        fun getPrivacyPolicyUrl(): String {
            return privacyPolicyUrl
        }

        fun getUserAgreementUrl(): String {
            return userAgreementUrl
        }

        fun getUserManagementUrl(): String {
            return userManagementUrl
        }

        /**
         * 显示用户协议
         */
        @JvmStatic
        fun showUserAgreementPage(context: Context?) {

            // A null context makes every launcher here return without starting anything.
            val mContext = context ?: return

            val intent = Intent(ActivityManager.getActivityFromContext(mContext), PrimevalWebViewActivity::class.java)
            // SINGLE_TOP with CLEAR_TOP reuses an existing instance of the target activity at the
            // top of its task and clears activities above it, rather than stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("title", "用户协议")
            intent.putExtra("hide_share", true)
            intent.putExtra("finish", true)
            intent.putExtra("click_url", getUserAgreementUrl())
            mContext.startActivity(intent)
        }

        /**
         * 显示用户管理协议
         */
        @JvmStatic
        fun showUserManagementPage(context: Context?) {

            val mContext = context ?: return

            val intent = Intent(ActivityManager.getActivityFromContext(mContext), PrimevalWebViewActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("title", "用户管理协议")
            intent.putExtra("hide_share", true)
            intent.putExtra("finish", true)
            intent.putExtra("click_url", getUserManagementUrl())
            mContext.startActivity(intent)
        }

        /**
         * 显示隐私政策
         */
        @JvmStatic
        fun showPrivacyPage(context: Context?) {

            val mContext = context ?: return

            val intent = Intent(ActivityManager.getActivityFromContext(mContext), PrimevalWebViewActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("title", "隐私政策")
            intent.putExtra("finish", true)
            intent.putExtra("hide_share", true)
            intent.putExtra("click_url", getPrivacyPolicyUrl())
            mContext.startActivity(intent)
        }

        /**
         * 显示入驻协议
         */
        @JvmStatic
        fun showAnchorAgreementPage(context: Context?) {

            val mContext = context ?: return

            // Unlike the pages above, this one goes to BannerActivity, and its URL is built from
            // the configured web host plus a fixed path.
            val intent = Intent(ActivityManager.getActivityFromContext(mContext), BannerActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("title", "缘圈主播入驻协议")
            intent.putExtra("finish", true)
            intent.putExtra("click_url", APIConfig.getWwwHostUrl() + "/mobile/notice/351")
            mContext.startActivity(intent)
        }

        /**
         * 显示运营商协议
         */
        @JvmStatic
        fun showOperatorPage(context: Context?, clickUrl: String?) {

            val mContext = context ?: return

            val intent = Intent(ActivityManager.getActivityFromContext(mContext), BannerActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("title", "运营商协议")
            intent.putExtra("finish", true)
            // The caller supplies the URL, so a null clickUrl is passed on to the activity
            // unchanged.
            intent.putExtra("click_url", clickUrl)
            mContext.startActivity(intent)
        }

        /**
         * Tells the user who declined the updated agreement that the app needs it accepted; the
         * caller shows the popup again.
         */
        @JvmStatic
        fun notifyDisagree(context: Context?) {
            context ?: return
            PromptUtils.showToast("您需要同意用户协议和隐私政策后才能继续使用")
        }
    }

    init {
        context = mContext
        // isUpdate only chooses the starting URL; nothing else in the class reads it.
        url = if (isUpdate) {
            updateUrl
        } else {
            normalUrl
        }
    }

    /**
     * Creates and configures the popup only once. A window supplied through setWindow is returned
     * as it is, without this setup.
     */
    fun getOrCreateWindow(): H5JsActivityComWindow {
        if (null == window) {
            window = H5JsActivityComWindow(context, url)
            window?.run {
                clearWebBackground()
                setCacheMode2(WebSettings.LOAD_DEFAULT)
                setLoadingEnabled(true)
                setBackgroundDrawable(ColorDrawable(Color.parseColor("#66000000")))
                setHeight(WindowManager.LayoutParams.MATCH_PARENT)
                setWidth(WindowManager.LayoutParams.MATCH_PARENT)
                // The listener is looked up when the popup is dismissed, so a listener set after
                // the window was built is still called.
                setOnDismissListener(object : PopupWindow.OnDismissListener {
                    override fun onDismiss() {
                        this@AgreementPopHelper.getListener()?.onPopDismiss()
                    }
                })
            }
        }
        // The window was assigned just above if it was null, so the assertion holds on this path.
        return window!!
    }

    /**
     * 显示弹窗
     */
    fun showPopup(view: View?) {
        val activity = ActivityManager.getActivityFromContext(context)
        // Because of short-circuiting, the window is only created once an activity with focus
        // exists. It is created before the view is checked, so a null view still leaves a built
        // window behind.
        if (null == activity || !activity.hasWindowFocus()
            || getOrCreateWindow().isShowing
            || null == view
        ) {
            return
        }
        window?.run {
            // The URL is reloaded on every show, so a setUrl call between shows takes effect.
            loadUrl(this@AgreementPopHelper.url)
            showAtLocation(view, Gravity.CENTER, 0, 0)
        }
        // The page-view event is reported only after the popup was actually shown, never when a
        // guard returned early.
        SensorsUtils.getInstance().reportCustomViewUrl("Atc068")
    }

    /**
     * 同意埋点
     */
    fun trackConfirmClick() {
        SensorsAutoTrackUtils.getInstance()
            .trackElementClick(null, "Atc068b001")
    }

    /**
     * 不同意埋点
     */
    fun trackCancelClick() {
        SensorsAutoTrackUtils.getInstance()
            .trackElementClick(null, "Atc068b002")
    }

    /**
     * 关闭协议弹窗
     */
    fun dismissPopup() {
        // A showing popup is only dismissed here and its web view is kept. A later call, made when
        // it is no longer showing, releases the web view.
        if (null != window && window!!.isShowing) {
            window?.dismiss()
            return
        }
        window?.releaseWebView()
    }

    /**
     * 弹窗是否显示
     */
    fun isPopupShowing(): Boolean {
        // Reports false when no window exists yet and, unlike checkIsShowing, never creates one.
        return window?.isShowing ?: false
    }

    fun setUrl(url: String) {
        this.url = url
    }

    fun getUrl(): String {
        return url
    }

    fun getContext(): Context? {
        return context
    }

    fun setContext(context: Context?) {
        this.context = context
    }

    fun getWindow(): H5JsActivityComWindow? {
        return window
    }

    /**
     * Replaces the popup used by show and dismiss. getOrCreateWindow will not configure it or
     * attach the dismiss callback.
     */
    fun setWindow(window: H5JsActivityComWindow?) {
        this.window = window
    }

    fun setListener(listener: onPopDismissListener?) {
        dismissListener = listener
    }

    fun getListener(): onPopDismissListener? {
        return dismissListener
    }

    /**
     * The view used as the popup anchor comes from the queue's config. If it is null, showPopup
     * does nothing.
     */
    override fun doShowAction(config: DialogLevelConfig) {
        showPopup(config.getView())
    }

    override fun doDismissAction() {
        dismissPopup()
    }

    /**
     * Asking whether the popup is showing builds the window if it does not exist yet.
     */
    override fun checkIsShowing(): Boolean {
        return getOrCreateWindow().isShowing
    }

    /**
     * Single-method interface, so callers can pass a lambda to setListener.
     */
    fun interface onPopDismissListener {
        fun onPopDismiss()
    }
}

/*
 * Shows a login consent row: a checkbox plus a line of protocol titles, each a clickable span that
 * opens its agreement page and then fires an optional callback. The checkbox state drives the
 * rest. Every change swaps its background drawable, the first ticked state runs a one-time app
 * initialisation, and the registered OnAgreePrivacyClickListener is told. A remote config object,
 * applied through CustomHandler message 10001, presets the box; that message is sent at
 * construction and again on a config-success notification. Web-page-close notifications tick or
 * untick the box, and callers gate login with ensureAgreed, which opens a consent dialog when the
 * box is unticked.
 */
package com.welnotix.android.widget

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.valmenix.yuanquan.R
import com.welnotix.android.Application
import com.welnotix.android.cloudapi.data.PPLoginCheckFlint
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.widget.baseUi.UiAlertDialog
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.OneLoginUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import kotlin.Unit

/**
 * 同意用户协议控件
 */
@NBSInstrumented
class LoginAgreeView @JvmOverloads constructor(
    context: Context,
    attrs: android.util.AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, OnDataChangeObserver {

    /**
     * The flag lives in the companion, so it is shared by every instance in the process and is
     * never reset; initOnce therefore runs its work at most once, however many views are created.
     */
    companion object {
        // 首次同意后的初始化只执行一次
        private var initialized = false
    }

    // Flint / login flow
    var loginCheckFlint: PPLoginCheckFlint? = null
    /**
     * Called after a web-page-close agree notification, once the box is ticked and clickView has
     * been clicked again.
     */
    var goOnLoginListener: GoOnLoginLisener? = null
    /**
     * Its click is replayed after agreement arrives from a web page, so the interrupted action
     * continues.
     */
    var clickView: View? = null

    // Drawables
    var checkedDrawable = R.drawable.img_green_checked
    /**
     * Drawable resources used as the checkbox background for each state; setDrawables replaces
     * both and repaints at once.
     */
    var unCheckedDrawable = R.drawable.img_green_unchecked

    // 协议弹窗 helper
    var mAgreementHelper: AgreementPopHelper

    // 用户协议/隐私/管理 点击回调
    var mOnUserProtocolClickListener: Function0<Unit>? = null
    var mOnUserManagerProtocolClickListener: Function0<Unit>? = null
    var mOnPrivatePolicyClickListener: Function0<Unit>? = null
    /**
     * Fired after the operator page opens from spans built by buildOperatorText, both in the
     * second text line and in the consent dialog.
     */
    var mOnOperatorProtocolClickListener: Function0<Unit>? = null

    // 保存运营商认证信息（用于“运营商协议”后追加）
    private var preGetTokenBean: OneLoginUtils.PreGetTokenBean? = null

    // 对外：是否已勾选
    private var checked = false
    /**
     * Reports the private checked field, which only setChecked writes (setPreGetTokenBean sets it
     * true); it is not read from the CheckBox.
     */
    val isChecked2: Boolean
        get() = checked

    fun setChecked(value: Boolean) {
        checked = value
    }

    // 用于刷新 Flint 状态
    var mHandler: CustomHandler? = CustomHandler()

    /**
     * Inflation must come before any findViewById; mAgreementHelper is assigned here because its
     * declaration has no initializer.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_login_check_agreement, this)
        mAgreementHelper = AgreementPopHelper(context, false)

        // CheckBox fires this listener on programmatic changes too, so every isChecked assignment
        // in this class goes through dispatchCheckedChange.
        findViewById<CheckBox>(R.id.check_box_agreenment).setOnCheckedChangeListener { buttonView, isChecked ->
            dispatchCheckedChange(isChecked)
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }
        findViewById<LinearLayout>(R.id.Layout_click).setOnClickListener(this)

        // LinkMovementMethod is needed for ClickableSpans to receive taps, and the transparent
        // highlight hides the tint that would flash on the tapped span.
        findViewById<TextView>(R.id.tvContent).setOnClickListener(null)
        findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvContent).highlightColor =
            ContextCompat.getColor(context, android.R.color.transparent)

        // 默认展示协议文案
        findViewById<TextView>(R.id.tvContent).text = buildAgreementText(false)

        // Queued rather than called directly, so the config is applied after the constructor
        // returns; the no-argument Handler is bound to the constructing thread's looper.
        mHandler?.sendEmptyMessage(10001)
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v)
        // The when compares by equality with the freshly found view, so only taps on the tap area
        // are handled.
        when (v) {
            findViewById<LinearLayout>(R.id.Layout_click) -> {
                val box = findViewById<CheckBox>(R.id.check_box_agreenment)
                // Toggling here triggers the checked-change listener, which runs
                // dispatchCheckedChange before the listener below is called.
                box.isChecked = !box.isChecked
                agreePrivacyClickListener?.onAgreePrivacyClick()
            }
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    // ------------ 内部工厂 ------------

    private fun buildAgreementText(includeOperatorTitle: Boolean): SpannableStringBuilder {
        // Each call returns a new builder, so callers such as showAgreementDialog can append to it
        // without touching the view's text. With includeOperatorTitle true, a grey separator is
        // inserted between the three titles.
        val builder = SpannableStringBuilder()
        builder.append(buildClickableSpan("《用户协议》", "#008AD8", ClickSpanNotification {
            AgreementPopHelper.showUserAgreementPage(context)
            mOnUserProtocolClickListener?.invoke()
        }))

        if (includeOperatorTitle) {
            builder.append(buildColoredSpan("和", "#C1C1CF"))
        }

        builder.append(buildClickableSpan("《隐私政策》", "#008AD8", ClickSpanNotification {
            AgreementPopHelper.showPrivacyPage(context)
            mOnPrivatePolicyClickListener?.invoke()
        }))

        if (includeOperatorTitle) {
            builder.append(buildColoredSpan("和", "#C1C1CF"))
        }

        builder.append(buildClickableSpan("《用户管理协议》", "#008AD8", ClickSpanNotification {
            AgreementPopHelper.showUserManagementPage(context)
            mOnUserManagerProtocolClickListener?.invoke()
        }))

        return builder
    }

    /**
     * Wraps the whole text, from 0 to its length, in one ClickableSpan. Color.parseColor runs at
     * draw time and throws IllegalArgumentException for a malformed colour string.
     */
    private fun buildClickableSpan(
        text: String,
        colorHex: String,
        notification: ClickSpanNotification?
    ): SpannableStringBuilder {
        val spannable = SpannableStringBuilder(text)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                NBSActionInstrumentation.onClickEventEnter(widget)
                notification?.onSpanClick(widget)
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(widget)
            }

            // Replaces the default link look: a fixed colour, no underline and no shadow.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor(colorHex)
                ds.isUnderlineText = false
                ds.clearShadowLayer()
            }
        }, 0, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    /**
     * Builds the same kind of wrapped text, but without a click handler: colour only.
     */
    private fun buildColoredSpan(text: String, colorHex: String): SpannableStringBuilder {
        val spannable = SpannableStringBuilder(text)
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor(colorHex)),
            0,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    // ------------ 状态设置：Flint 控制 ------------

    fun getFlintToSetAgreenmentShow() {
        // 空实现
    }

    /**
     * sceneType falls back to 2 when the config or its field is null. 1 ticks the box, 2 and 3
     * untick it, and any other value leaves it as is. For 1, initOnce is also called directly: if
     * the box was already ticked, CheckBox reports no change, the listener does not fire, and init
     * would otherwise be skipped.
     */
    fun getFlintToSetStatus() {
        loginCheckFlint = PropertiesUtils.getLoginCheckFlint()
        val sceneType = loginCheckFlint?.sceneType ?: 2
        when (sceneType) {
            1 -> {
                findViewById<CheckBox>(R.id.check_box_agreenment)?.isChecked = true
                initOnce()
            }
            2 -> {
                findViewById<CheckBox>(R.id.check_box_agreenment)?.isChecked = false
            }
            3 -> {
                findViewById<CheckBox>(R.id.check_box_agreenment)?.isChecked = false
            }
        }
    }

    /**
     * Ticking the box fires the checked-change listener, which runs initOnce if the box was
     * unticked before.
     */
    fun checkAgreement() {
        findViewById<CheckBox>(R.id.check_box_agreenment)?.isChecked = true
    }

    // ------------ 对外：是否已同意 ------------

    fun ensureAgreed(listener: OnAgreePrivacyListener?, showOperatorText: Boolean? = false): Boolean {
        // Returns true at once when ticked. Otherwise it opens the dialog and returns false, so
        // the caller has to wait for listener.onAgree before continuing.
        val agreed = findViewById<CheckBox>(R.id.check_box_agreenment).isChecked
        if (agreed) return true
        showAgreementDialog(listener, showOperatorText)
        return false
    }

    private fun showAgreementDialog(listener: OnAgreePrivacyListener?, showOperatorText: Boolean? = false) {
        // Only the positive button confirms consent; the not-agree button is shown and the
        // negative buttons are hidden.
        val dialogView = UiAlertDialog(context)
            .setUseNewLayout(true)
            .setPositiveButton("同意并继续") { stub, which ->
                onAgreeDialogConfirm(listener, stub, which)
            }
            .setMessageTopMargin(8)
            .showNotAgreeButton()
            .hideNegativeButtons()
            .setTitle("阅读并同意以下条款")
        dialogView.show()

        // Looked up after show(), once the dialog's layout exists.
        val contentView: TextView = dialogView.findViewById(com.faceunity.R.id.tvMessage)
        // 按需在弹窗文案中追加运营商条目
        val include = (showOperatorText ?: false)
        // With showOperatorText true, the operator title is added on a new line and has no prefix,
        // because buildOperatorText gets includePrefix false.
        contentView.text = if (include) {
            buildAgreementText(false).append("\n").append(buildOperatorText(preGetTokenBean, false))
        } else {
            buildAgreementText(false)
        }
        contentView.movementMethod = LinkMovementClickMethod.getInstance()
        contentView.gravity = Gravity.CENTER
    }

    // ------------ 生命周期 & 观察者 ------------

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attaching resets the shared login-in-progress flag to false.
        UserUtils.loginInProgress = false
        // Three notification keys are registered here, and onDetachedFromWindow removes them all
        // with a single removeObserver(this).
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_JS_CLOSE_WEBVIEW_UPDATE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_JS_CLOSE_WEBVIEW_DISAGREE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_FLINT_APP_PUBLIC_SUCCESS, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DataChangeNotification.getInstance().removeObserver(this)
        mAgreementHelper.dismissPopup()
        // Pending 10001 messages are dropped and the handler is nulled, so later sends through
        // mHandler?. do nothing and the config is not applied again after detach.
        mHandler?.removeCallbacksAndMessages(null)
        mHandler = null
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when (issue) {
            IssueKey.ISSUE_JS_CLOSE_WEBVIEW_UPDATE -> {
                // The box is ticked before clickView is clicked again, so if that click calls
                // ensureAgreed it returns true instead of opening the dialog.
                findViewById<CheckBox>(R.id.check_box_agreenment).isChecked = true
                mAgreementHelper.trackConfirmClick()
                clickView?.performClick()
                goOnLoginListener?.onGoOnLogin()
            }
            IssueKey.ISSUE_JS_CLOSE_WEBVIEW_DISAGREE -> {
                // Unticking reverts to the unchecked drawable, and the user agreement page is
                // opened again.
                findViewById<CheckBox>(R.id.check_box_agreenment).isChecked = false
                mAgreementHelper.trackCancelClick()
                AgreementPopHelper.showUserAgreementPage(context)
            }
            IssueKey.ISSUE_FLINT_APP_PUBLIC_SUCCESS -> {
                mHandler?.sendEmptyMessage(10001)
            }
            else -> {
            }
        }
    }

    /**
     * As an inner class it can call the view's methods directly; only what == 10001 is acted on.
     */
    inner class CustomHandler : Handler() {
        var runnableInspect: NBSRunnableInspect? = NBSRunnableInspect()

        override fun handleMessage(msg: Message) {
            // The instrumentation hooks run before and after the message is handled, whenever the
            // inspector is present.
            if (runnableInspect != null) {
                runnableInspect!!.preRunMethod()
            }
            super.handleMessage(msg)
            if (msg.what == 10001) {
                getFlintToSetStatus()
                getFlintToSetAgreenmentShow()
            }
            if (runnableInspect != null) {
                runnableInspect!!.sufRunMethod()
            }
        }
    }

    // ------------ DSL 风格配置 ------------

    fun setDrawables(@DrawableRes checked: Int, @DrawableRes unchecked: Int): LoginAgreeView {
        // Sends the current state again so the new drawable shows at once. When the box is ticked
        // this also reaches initOnce and fires agreePrivacyClickListener.
        this.checkedDrawable = checked
        this.unCheckedDrawable = unchecked
        dispatchCheckedChange(findViewById<CheckBox>(R.id.check_box_agreenment).isChecked)
        return this
    }

    /**
     * The single place where the checked state takes effect: it sets the background, runs initOnce
     * only when ticked, and notifies the listener in both cases.
     */
    private fun dispatchCheckedChange(isChecked: Boolean) {
        if (isChecked) {
            findViewById<CheckBox>(R.id.check_box_agreenment).setBackgroundResource(checkedDrawable)
            initOnce()
        } else {
            findViewById<CheckBox>(R.id.check_box_agreenment).setBackgroundResource(unCheckedDrawable)
        }
        agreePrivacyClickListener?.onAgreePrivacyClick()
    }

    private fun initOnce() {
        // The flag is set before the init calls, so if one of them throws, it is not retried by
        // later ticks.
        if (initialized) return
        initialized = true
        EnvironmentUtils.Network.init()
        Application.getInstance().startDelayedInit()
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; any other string throws.
     */
    fun setAgreeTextColor(colorString: String): LoginAgreeView {
        findViewById<TextView>(R.id.tvAgree).setTextColor(Color.parseColor(colorString))
        return this
    }

    fun setContentTextColor(colorString: String): LoginAgreeView {
        findViewById<TextView>(R.id.tvContent).setTextColor(Color.parseColor(colorString))
        return this
    }

    /**
     * Replaces the default protocol spans. Spans in the new text stay tappable because the
     * movement method was set in init.
     */
    fun setContentText(content: CharSequence): LoginAgreeView {
        findViewById<TextView>(R.id.tvContent).text = content
        return this
    }

    fun getContentText(): TextView = findViewById<TextView>(R.id.tvContent)

    /**
     * Each call makes the second line visible as well as setting its text.
     */
    fun setContentLine2Text(content: CharSequence): LoginAgreeView {
        findViewById<TextView>(R.id.tvContentLine2).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvContentLine2).text = content
        return this
    }

    fun getContentLine2Text(): TextView = findViewById<TextView>(R.id.tvContentLine2)

    /**
     * The bean is kept so showAgreementDialog can add the operator title later. The second line
     * gets the same link setup as the main line and shows the separator plus the operator title.
     * setChecked changes only the checked field, not the CheckBox.
     */
    fun setPreGetTokenBean(preGetTokenBean: OneLoginUtils.PreGetTokenBean?) {
        this.preGetTokenBean = preGetTokenBean

        getContentLine2Text()?.setOnClickListener(null)
        getContentLine2Text()?.movementMethod = LinkMovementMethod.getInstance()
        getContentLine2Text()?.highlightColor = resources.getColor(android.R.color.transparent)

        setContentLine2Text(buildOperatorText(preGetTokenBean, true))
        setChecked(true)
    }

    fun buildOperatorText(
        bean: OneLoginUtils.PreGetTokenBean?,
        includePrefix: Boolean
    ): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        if (includePrefix) {
            builder.append(buildColoredSpan("和 ", "#C1C1CF"))
        }
        // When the bean or its operatorTitle is null, the default title is shown; the page URL
        // passed on may also be null.
        val opTitle = bean?.operatorTitle
        builder.append(
            buildClickableSpan(opTitle ?: "《运营商认证服务协议》", "#008AD8", ClickSpanNotification {
                AgreementPopHelper.showOperatorPage(
                    context,
                    bean?.operatorTypeUrl,
                )
                mOnOperatorProtocolClickListener?.invoke()
            })
        )
        return builder
    }

    // ------------ 回调接口 ------------

    interface OnAgreePrivacyClickListener {
        /** 勾选状态变化或点击勾选区域时回调 */
        fun onAgreePrivacyClick()
    }

    /**
     * Holds only one listener; a later set replaces the earlier one.
     */
    private var agreePrivacyClickListener: OnAgreePrivacyClickListener? = null
    fun setOnAgreePrivacyClickListener(onAgreePrivacyClickListener: OnAgreePrivacyClickListener) {
        this.agreePrivacyClickListener = onAgreePrivacyClickListener
    }

    fun setOnUserProtocolClickListener(onUserProtocolClickListener: Function0<Unit>) {
        mOnUserProtocolClickListener = onUserProtocolClickListener
    }

    fun setOnUserManagerProtocolClickListener(onUserManagerProtocolClickListener: Function0<Unit>) {
        mOnUserManagerProtocolClickListener = onUserManagerProtocolClickListener
    }

    fun setOnPrivatePolicyClickListener(onPrivatePolicyClickListener: Function0<Unit>) {
        mOnPrivatePolicyClickListener = onPrivatePolicyClickListener
    }

    fun setOnOperatorProtocolClickListener(onOperatorProtocolClickListener: Function0<Unit>) {
        mOnOperatorProtocolClickListener = onOperatorProtocolClickListener
    }

    interface GoOnLoginLisener { fun onGoOnLogin() }
    interface OnAgreePrivacyListener { fun onAgree() }
    /**
     * As a fun interface it can be given as a lambda at each span-building site.
     */
    fun interface ClickSpanNotification { fun onSpanClick(v: View) }

    // ------------ 弹窗内部工具 ------------

    private fun onAgreeDialogConfirm(listener: OnAgreePrivacyListener?, stub: DialogInterface?, which: Int) {
        // The box is ticked first, so dispatchCheckedChange and initOnce run before the caller's
        // onAgree continues the login.
        findViewById<CheckBox>(R.id.check_box_agreenment).isChecked = true
        listener?.onAgree()
        SensorsDataAutoTrackHelper.trackDialog(stub, which)
    }
}

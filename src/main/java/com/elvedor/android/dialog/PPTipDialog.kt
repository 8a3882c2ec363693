/*
 * Shows a configurable tip dialog whose options are collected on a DialogCharacterSteps object
 * through chained setters, then turned into a PPTipDialog by build(). The init block reads that
 * steps object once to set up the title, content, optional custom view, check box, close button
 * and either a one-button or a two-button layout. Click handlers read the listeners from steps
 * only when a click happens, and pass the check box state along. An optional CountDownTimer
 * rewrites the confirm text every second and dismisses the dialog when it ends. The dismiss()
 * override cancels that timer, so every dismiss path stops it. The class also implements
 * DialogQueueManager.DialogController so a queue can show, query and dismiss it.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.result.DialogLevelConfig
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.utils.DialogQueueManager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlin.jvm.JvmStatic

/**
 * Pp通用提示弹框
 *
 * @param mContext 上下文
 */
@NBSInstrumented
class PPTipDialog(
    var mContext: Context?,
    var steps: DialogCharacterSteps
) : BaseDialog(mContext, R.layout.dialog_pp_tip, (DisplayUtils.getScreenWidth() * 0.7866).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT),
    DialogQueueManager.DialogController {

    // 倒计时器，用于确认按钮的计时更新
    private var countdownTimer: CountDownTimer? = null

    // 显示倒计时的按钮，弹窗显示时才开始计时
    private var countdownButton: TextView? = null

    /**
     * Runs when build() creates the dialog, so changes to steps fields made after that do not
     * reach the views. Listeners and confirmText are the exception, because they are read later at
     * click or tick time.
     */
    init {
        // 设置标题
        if (TextUtils.isEmpty(steps.title)) {
            // A null or empty title hides the view; otherwise it is made visible explicitly before
            // the text is set.
            findViewById<TextView?>(R.id.tev_title)?.visibility = View.GONE
        } else {
            findViewById<TextView?>(R.id.tev_title)?.visibility = View.VISIBLE
            findViewById<TextView?>(R.id.tev_title)?.text = steps.title
        }
        // 设置内容
        val content = steps.content
        if (TextUtils.isEmpty(content)) {
            // contentColor is applied only when there is text, so a color with empty content has
            // no effect.
            findViewById<TextView?>(R.id.tev_tip_content)?.visibility = View.GONE
        } else {
            findViewById<TextView?>(R.id.tev_tip_content)?.text = content
            steps.contentColor?.let { color ->
                findViewById<TextView?>(R.id.tev_tip_content)?.setTextColor(color)
            }
        }
        // 设置自定义内容View
        steps.contentView?.let {
            // The custom view is added on top of any text content rather than replacing it. It
            // must not already have a parent, because ViewGroup.addView throws in that case.
            findViewById<FrameLayout>(R.id.fl_content).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.fl_content).addView(it)
        }
        // 设置复选框
        if (steps.showCheckBox) {
            findViewById<CheckBox?>(R.id.check_box)?.visibility = View.VISIBLE
            findViewById<CheckBox?>(R.id.check_box)?.text = steps.checkBoxText
        }
        // 设置关闭按钮
        if (steps.showCloseBtn) {
            findViewById<TextView?>(R.id.clickCloseOther)?.visibility = View.VISIBLE
            findViewById<TextView?>(R.id.clickCloseOther)?.text = steps.closeText
        }
        // 设置复选框初始状态
        findViewById<CheckBox?>(R.id.check_box)?.isChecked = steps.checkBoxChecked
        // 视图状态控制
        if (steps.onlyOneButton) {
            findViewById<TextView?>(R.id.tev_cancel)?.visibility = View.GONE
            findViewById<TextView?>(R.id.tev_confirm)?.visibility = View.GONE
            findViewById<TextView?>(R.id.tev_center_confirm)?.visibility = View.VISIBLE
            // A negative countdownMillis (the default is -1) means no timer, so the plain
            // confirmText is shown. Zero or any positive value starts the countdown.
            if (steps.countdownMillis < 0) {
                findViewById<TextView?>(R.id.tev_center_confirm)?.text = steps.confirmText
            } else {
                // 有倒计时时在按钮上显示倒计时
                countdownButton = findViewById(R.id.tev_center_confirm)
            }
            steps.confirmBackground?.let {
                findViewById<TextView?>(R.id.tev_center_confirm)?.setBackgroundResource(it)
            }
            steps.confirmTextColor?.let {
                findViewById<TextView?>(R.id.tev_center_confirm)?.setTextColor(it)
            }
        } else {
            // Both side buttons are set visible explicitly and the center button is hidden, so the
            // two layouts never show at the same time.
            findViewById<TextView?>(R.id.tev_cancel)?.visibility = View.VISIBLE
            findViewById<TextView?>(R.id.tev_confirm)?.visibility = View.VISIBLE
            findViewById<TextView?>(R.id.tev_center_confirm)?.visibility = View.GONE
            findViewById<TextView?>(R.id.tev_cancel)?.text = steps.cancelText
            if (steps.countdownMillis < 0) {
                findViewById<TextView?>(R.id.tev_confirm)?.text = steps.confirmText
            } else {
                countdownButton = findViewById(R.id.tev_confirm)
            }
            steps.confirmBackground?.let {
                 findViewById<TextView?>(R.id.tev_confirm)?.setBackgroundResource(it)
            }
            steps.confirmTextColor?.let {
                findViewById<TextView?>(R.id.tev_confirm)?.setTextColor(it)
            }
            steps.cancelBackground?.let {
                findViewById<TextView?>(R.id.tev_cancel)?.setBackgroundResource(it)
            }
            steps.cancelTextColor?.let {
                findViewById<TextView?>(R.id.tev_cancel)?.setTextColor(it)
            }
        }

        // 设置取消按钮
        findViewById<TextView?>(R.id.tev_cancel)?.setOnClickListener {
            this.dismiss()
            // dismiss() runs before the callback, but the check box view still exists, so its
            // state can be read afterwards. If the layout has no check_box, false is passed.
            steps.onCancelListener?.invoke(findViewById<CheckBox?>(R.id.check_box)?.isChecked ?: false)
        }
        // 设置中心确认按钮
        findViewById<TextView?>(R.id.tev_center_confirm)?.setOnClickListener {
            this.dismiss()
            // The center button and the side confirm button share onConfirmListener, so callers
            // handle confirm the same way in both layouts.
            steps.onConfirmListener?.invoke(findViewById<CheckBox?>(R.id.check_box)?.isChecked ?: false)
        }
        // 设置确认按钮
        findViewById<TextView?>(R.id.tev_confirm)?.setOnClickListener {
            this.dismiss()
            steps.onConfirmListener?.invoke(findViewById<CheckBox?>(R.id.check_box)?.isChecked ?: false)
        }
        // The handler is attached even when the close button is hidden. It only fires once
        // showCloseBtn has made the button visible.
        findViewById<TextView?>(R.id.clickCloseOther)?.setOnClickListener {
            this.dismiss()
            steps.onCloseListener?.invoke(findViewById<CheckBox?>(R.id.check_box)?.isChecked ?: false)
        }
        // 设置内容布局
        findViewById<TextView>(R.id.tev_tip_content).gravity = steps.gravity
        // setLineSpacing takes the extra spacing first and the multiplier second, matching the
        // field order here. With the defaults of 0 and 1.0, spacing is unchanged.
        findViewById<TextView>(R.id.tev_tip_content).setLineSpacing(steps.lineSpacingExtra, steps.lineSpacingMultiplier)
        // One flag drives both back-key cancelling and outside-touch cancelling, so they cannot be
        // configured separately.
        this.setCancelable(steps.cancelable)
        this.setCanceledOnTouchOutside(steps.cancelable)

        // 背景不变暗
        if (steps.transparentBackground) {
            // Zero dim leaves the screen behind the dialog undarkened. Without the flag, the
            // window keeps whatever dim amount it already has.
            window?.setDimAmount(0f)
        }

    }

    /**
     * The queue's level config is ignored; showing just calls show().
     */
    override fun doShowAction(config: DialogLevelConfig) {
        this.show()
    }

    override fun checkIsShowing(): Boolean {
        return isShowing
    }

    override fun onStart() {
        super.onStart()
        // 弹窗显示时开始倒计时
        countdownButton?.let { startCountdown(it, steps.countdownMillis) }
    }

    override fun doDismissAction() {
        this.dismiss()
    }

    /**
     * Every close path goes through here, including button clicks, the queue's doDismissAction and
     * the timer's own onFinish. Cancelling first stops a pending onFinish from firing again after
     * the dialog is gone.
     */
    override fun dismiss() {
        // 取消倒计时
        countdownTimer?.cancel()
        super.dismiss()
    }

    /**
     * 开始倒计时，并在按钮上显示倒计时
     */
    private fun startCountdown(button: TextView, countdownMillis: Long) {
        // 如果倒计时已经存在，则先取消
        countdownTimer?.cancel()

        // The countdown ticks every 1000 ms for countdownMillis in total. Any earlier timer is
        // cancelled above, so only one timer updates the button.
        countdownTimer = object : CountDownTimer(countdownMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates. For example, 3500 ms left gives 3, so the button
                // reads "确定（3秒）" with the default confirm text.
                val secondsLeft = millisUntilFinished / 1000
                // confirmText is read on each tick, so changing it on steps after build still
                // shows up. Formatting with %s turns it into a plain String, so any spans are
                // lost.
                val buttonText = String.format("%s（%d秒）", steps.confirmText, secondsLeft) // 显示按钮文字和倒计时
                button.text = buttonText
            }

            // When the time runs out, the dialog closes without calling onConfirmListener; only
            // onCountdownFinish is invoked, after dismiss.
            override fun onFinish() {
                // 倒计时结束，关闭弹窗并触发回调
                this@PPTipDialog.dismiss()
                steps.onCountdownFinish?.invoke()
            }
        }.start()
    }

    /**
     * @description 通用提示弹窗建造者
     */
    class DialogStepBuilder {
        /**
         * create() returns a new DialogCharacterSteps typed only as InjectContext, so a chain
         * starts with the calls that interface declares.
         */
        companion object {
            /**
             * 创建实例
             */
            @JvmStatic
            fun create(): InjectContext {
                // A fresh instance is made on every call, so separate dialogs never share option
                // state.
                return DialogCharacterSteps()
            }
        }
    }

    /**
     * One mutable object implements every step interface. Each setter stores a field and returns
     * this, so calls can be chained in any order the interface types allow. The same object is
     * then handed to the dialog as its configuration.
     */
    class DialogCharacterSteps : InjectContext, InjectContent, OnCancelButtonText, OnConfirmButtonText,
        OnIsOnlyOneButton, DialogBuildStep, OnSetCheckBoxText, OnCheckBoxIsCheck, OnShowCheckBox,
        OnContentLineSpacingMultiplier, OnCancelListener, OnConfirmListener, InjectTitle, OnContentGravity,
        OnSetCloseBtnText, OnShowCloseBtn, OnCloseBtnListener {
        /**
         * Passed straight to the BaseDialog constructor when build() runs.
         */
        @set:JvmName("assignContext")
        var context: Context? = null

        /**
         * Null or empty hides the content text view.
         */
        var content: CharSequence? = null
        // 复选框标签文字
        var checkBoxText: CharSequence? = null
        // 是否是单个按钮
        var onlyOneButton = false
        // 取消按钮的文字
        @set:JvmName("assignCancelText")
        var cancelText: CharSequence = "取消"
        // 确认按钮的文字
        @set:JvmName("assignConfirmText")
        var confirmText: CharSequence = "确定"
        // 关闭按钮的文字
        var closeText: CharSequence? = "关闭"
        // 倒计时时间，单位为毫秒
        var countdownMillis: Long = -1
        // 是否显示关闭按钮
        var showCloseBtn: Boolean = false
        // 复选框是否显示
        var showCheckBox: Boolean = false
        // 确认按钮文字颜色
        var confirmTextColor: Int? = null
        // 确认按钮背景
        var confirmBackground: Int? = null
        // 取消按钮文字颜色
        var cancelTextColor: Int? = null
        // 取消按钮背景
        var cancelBackground: Int? = null
        // 复选框是否默认勾选
        var checkBoxChecked: Boolean = false
        // 内容对齐方式
        var gravity: Int = Gravity.CENTER
        // 内容文字颜色
        var contentColor: Int? = null
        // 内容行间距
        var lineSpacingMultiplier: Float = 1.0f
        /**
         * Extra spacing between lines, in the units TextView.setLineSpacing expects. It is paired
         * with lineSpacingMultiplier.
         */
        var lineSpacingExtra: Float = 0f

        /**
         * Null or empty hides the title view.
         */
        var title: CharSequence? = null
        // 取消按钮点击事件
        var onCancelListener: ((isChecked: Boolean) -> Unit)? = null
        // 确认按钮点击事件
        var onConfirmListener: ((isChecked: Boolean) -> Unit)? = null
        // 关闭按钮点击事件
        var onCloseListener: ((isChecked: Boolean) -> Unit)? = null
        // 倒计时结束后的回调
        var onCountdownFinish: (() -> Unit)? = null
        // 内容布局
        var contentView: View? = null
        // 是否可以点击外部关闭弹窗
        var cancelable: Boolean = true
        // 背景透明
        var transparentBackground: Boolean = false

        /**
         * Stores the context that build() will later hand to the dialog.
         */
        override fun createContextSteps(context: Context?): DialogCharacterSteps {
            this.context = context
            return this
        }

        override fun createContentSteps(content: CharSequence?): DialogCharacterSteps {
            this.content = content
            return this
        }

        fun withContentColor(color: Int): DialogCharacterSteps {
            this.contentColor = color
            return this
        }

        override fun createTitleSteps(title: CharSequence?): DialogCharacterSteps {
            this.title = title
            return this
        }

        override fun isShowCheckBox(isShow: Boolean): DialogCharacterSteps {
            this.showCheckBox = isShow
            return this
        }

        override fun setCheckBoxText(text: CharSequence?): DialogCharacterSteps {
            this.checkBoxText = text
            return this
        }

        override fun setCheckBoxIsCheck(isCheck: Boolean): DialogCharacterSteps {
            this.checkBoxChecked = isCheck
            return this
        }

        override fun isOnlyShowOneButton(isOnlyShow: Boolean): DialogCharacterSteps {
            this.onlyOneButton = isOnlyShow
            return this
        }

        override fun setShowCloseButton(isShow: Boolean): DialogCharacterSteps {
            this.showCloseBtn = isShow
            return this
        }

        override fun setCloseBtnText(text: CharSequence?): DialogCharacterSteps {
            this.closeText = text
            return this
        }

        /**
         * The listener receives the check box state at the moment of the click.
         */
        override fun setCloseListener(listener: ((isChecked: Boolean) -> Unit)?): DialogCharacterSteps {
            this.onCloseListener = listener
            return this
        }

        override fun setCancelText(cancelText: CharSequence): DialogCharacterSteps {
            this.cancelText = cancelText
            return this
        }

        override fun setConfirmText(confirmText: CharSequence): DialogCharacterSteps {
            this.confirmText = confirmText
            return this
        }

        /**
         * The listener runs after the dialog has been dismissed.
         */
        override fun setCancelListener(listener: ((isChecked: Boolean) -> Unit)?): DialogCharacterSteps {
            this.onCancelListener = listener
            return this
        }

        override fun setConfirmListener(listener: ((isChecked: Boolean) -> Unit)?): DialogCharacterSteps {
            this.onConfirmListener = listener
            return this
        }

        override fun setContentGravity(gravityInt: Int): DialogCharacterSteps {
            this.gravity = gravityInt
            return this
        }

        /**
         * 设置弹框内容文字行间距
         * @param spacingExtra 行间距(默认0)
         * @param spacingMultiplier 行高倍数(默认1.0)
         */
        override fun setContentLineSpacingMultiplier(spacingExtra: Float, spacingMultiplier: Float): DialogCharacterSteps {
            // Both values are assigned only when at least one of them differs from what is stored.
            if (this.lineSpacingExtra != spacingExtra || this.lineSpacingMultiplier != spacingMultiplier) {
                this.lineSpacingExtra = spacingExtra
                this.lineSpacingMultiplier = spacingMultiplier
            }
            return this
        }

        /**
         * The view is attached when build() runs, not when this is called.
         */
        fun withContentView(content: View): DialogCharacterSteps {
            this.contentView = content
            return this
        }

        /**
         * Sets both setCancelable and setCanceledOnTouchOutside during init.
         */
        fun withCancelable(isCancelable: Boolean): DialogCharacterSteps {
            this.cancelable = isCancelable
            return this
        }

        /**
         * 设置确认按钮背景
         */
        fun withConfirmBackground(bg: Int): DialogCharacterSteps {
            this.confirmBackground = bg
            return this
        }

        /**
         * 设置取消按钮背景
         */
        fun withCancelBackground(bg: Int): DialogCharacterSteps {
            this.cancelBackground = bg
            return this
        }

        /**
         * 设置确认按钮文字颜色
         */
        fun withConfirmTextColor(color: Int): DialogCharacterSteps {
            this.confirmTextColor = color
            return this
        }

        /**
         * 设置取消按钮文字颜色
         */
        fun withCancelTextColor(color: Int): DialogCharacterSteps {
            this.cancelTextColor = color
            return this
        }

        /**
         * Only a non-negative value starts the timer. For example, 5000 shows about five seconds
         * on the confirm button and then dismisses the dialog and calls the listener.
         */
        fun withCountdown(countdownMillis: Long, listener: (() -> Unit)): DialogCharacterSteps {
            this.countdownMillis = countdownMillis
            this.onCountdownFinish = listener
            return this
        }

        fun withTransparentBackground(isTransparent: Boolean): DialogCharacterSteps {
            this.transparentBackground = isTransparent
            return this
        }

        /**
         * Creates and configures the dialog but does not show it. Showing happens through show()
         * or through the queue's doShowAction.
         */
        override fun build(): PPTipDialog {
            return PPTipDialog(context, this)
        }
    }

}

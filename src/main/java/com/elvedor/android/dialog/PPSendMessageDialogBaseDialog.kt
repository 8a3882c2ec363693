/*
 * Shows a full-screen, bottom-anchored input layer for room chat, where the soft keyboard and an
 * expression panel take turns under one EditText. expressionVisible records which of the two is
 * open; the emoji button and taps on the input flip it and resize the panel through a shared
 * animator. show registers a layout listener and, 200 ms later, focuses the input and applies the
 * bar settings to the top activity. dismiss removes that same listener. The keyboard's send action
 * is routed to onEditorSend.
 */
package com.elvedor.android.dialog

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.Space
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.InputMethodUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.widget.expression.ExpressionPanel

/**
 * 房间公聊弹层
 */
class PPSendMessageDialogBaseDialog(context: Context?) : BaseDialog(context, R.layout.pp_dialog_room_send_message,
        MATCH_PARENT, MATCH_PARENT, Gravity.BOTTOM) {
    /**
     * The listener is kept so that dismiss can remove the exact instance that show registered.
     */
    var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    @JvmField
    var expressionVisible: Boolean = false
    /**
     * One animator serves both opening and closing; each call replaces its values with floats,
     * which is why animatedValue is read as Float.
     */
    private var heightAnimator: ValueAnimator? = ValueAnimator.ofInt()
    /**
     * A no-argument Handler is bound to the looper of the thread that constructs the dialog.
     */
    var handler: Handler = Handler()

    init {
        // The panel inserts into the same input box, and the text is capped at MAX_LENGTH
        // characters.
        findViewById<ExpressionPanel>(R.id.expressionView)?.bindEditText(findViewById<EditText>(R.id.editInputBox), false)
        findViewById<ExpressionPanel>(R.id.expressionView)?.setMaxLength(MAX_LENGTH)
        //软键盘发送响应
        findViewById<EditText>(R.id.editInputBox)?.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                // Returning true consumes the send action; any other action returns false, so
                // default IME handling continues.
                EditorInfo.IME_ACTION_SEND -> {
                    onEditorSend()
                    true
                }
                else -> false
            }
        }
        // Tapping the input while the panel is open collapses the panel at once and refocuses;
        // unlike the emoji button path, no explicit keyboard call is made here.
        findViewById<EditText>(R.id.editInputBox)?.setOnClickListener {
            if (expressionVisible) {
                expressionVisible = false
                findViewById<EditText>(R.id.editInputBox)?.requestFocus()
                animateExpressionPanel(View.GONE)
            }
        }
        // When opening, the keyboard is hidden first and the panel grows over 250 ms; when
        // closing, the panel collapses and the keyboard is shown again.
        findViewById<ImageView>(R.id.imgExpression)?.setOnClickListener {
            if (!expressionVisible) {
                expressionVisible = true
                InputMethodUtils.hideSoftInput(findViewById<EditText>(R.id.editInputBox))
                animateExpressionPanel(View.VISIBLE)
            } else {
                expressionVisible = false
                findViewById<EditText>(R.id.editInputBox)?.requestFocus()
                animateExpressionPanel(View.GONE)
                InputMethodUtils.showSoftInput2(findViewById<EditText>(R.id.editInputBox))
            }
        }

    }

    override fun show() {
        super.show()
        // Focusing and the bar setup run 200 ms after the dialog is shown, on the handler's
        // thread.
        handler.postDelayed({
            focusInputBox()
            val activity = ActivityManager.getInstance().topActivity
            // A null or finishing top activity skips only the bar setup, because focus was already
            // requested above.
            if (activity != null && !activity.isFinishing) {
                //应用沉浸式状态栏参数
                ImmersionBar.with(activity, this)
                        .statusBarView(findViewById<Space>(R.id.fixBar))
                        .keyboardEnable(true)
                        .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                        .init()
            }
        }, 200)
        //初始化监听器
        registerKeyboardListener()
    }


    override fun dismiss() {
        super.dismiss()
        handler.removeCallbacksAndMessages(null)
        // Removes the listener from the decor view; the field still holds it until the next show
        // replaces it.
        keyboardListener?.let { listener ->
            window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
        }
    }


    /**
     * 注册监听键盘变化
     * 使用它获取键盘的高度
     */
    fun registerKeyboardListener() {
        val r = Rect()
        // On each layout pass, the gap below the visible frame is taken as keyboard height; for
        // example, a 2340 px screen with r.bottom 1500 gives 840. The value is only logged.
        keyboardListener = ViewTreeObserver.OnGlobalLayoutListener {
            window?.decorView?.getWindowVisibleDisplayFrame(r)
            val height = DisplayUtils.getScreenHeight() - r.bottom
            LogUtils.d("KeyboardHeightProvider", "keyboardHeight=$height" +
                    ",top = ${r.top}" +
                    ",left=${r.left}" +
                    ",right=${r.right}" +
                    ",bottom = ${r.bottom}")

        }
        window?.decorView?.viewTreeObserver?.addOnGlobalLayoutListener(keyboardListener)
    }

    /**
     * 展开表情区域
     *
     * @param visibility 可见性
     */
    private fun animateExpressionPanel(visibility: Int) {
        val endValue:Float
        // Opening animates the fraction from 0 to 1 over 250 ms; closing goes from 1 to 0 with
        // zero duration, so the collapse is immediate.
        if (visibility == View.VISIBLE) {
            endValue = 1f
            heightAnimator?.setFloatValues(0f, 1f)
            heightAnimator?.duration = 250
            heightAnimator?.start()
        } else {
            endValue = 0f
            heightAnimator?.setFloatValues(1f, 0f)
            heightAnimator?.duration = 0
            heightAnimator?.start()
        }
        val lp: ViewGroup.LayoutParams = findViewById<ExpressionPanel>(R.id.expressionView).layoutParams

        // Full panel height is 260 auto-size units converted to pixels; a fraction of 0.5 sets the
        // height to half of that.
        val expressionHeight = DisplayUtils.toAutoSizePixels(260)
        heightAnimator?.removeAllUpdateListeners()
        heightAnimator?.addUpdateListener {
            val currentValue = it.animatedValue as Float
            lp.height = (currentValue * expressionHeight).toInt()
            findViewById<ExpressionPanel>(R.id.expressionView)?.layoutParams = lp
            // Visibility is applied only when the value lands exactly on the end, so a closing
            // panel keeps its visibility until the height reaches 0.
            if (currentValue == endValue) {//动画到达终点时设置可见性
                findViewById<ExpressionPanel>(R.id.expressionView).visibility = visibility
            }
        }
    }

    /**
     * 获取焦点，调起键盘
     */
    fun focusInputBox() {
        // The box is made focusable, including in touch mode, before requestFocus so that it can
        // take focus before the keyboard is forced open.
        findViewById<EditText>(R.id.editInputBox)?.isFocusable = true
        findViewById<EditText>(R.id.editInputBox)?.isFocusableInTouchMode = true
        findViewById<EditText>(R.id.editInputBox)?.requestFocus()
        InputMethodUtils.forceShowSoftInput(findViewById<EditText>(R.id.editInputBox))
    }

    /**
     * 软键盘点击发送
     */
    private fun onEditorSend() {


    }

    companion object {
        /**
         * The character cap that the expression panel applies to the input box.
         */
        private const val MAX_LENGTH = 500
    }


}

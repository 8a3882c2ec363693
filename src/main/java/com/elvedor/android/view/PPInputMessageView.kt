/*
 * Provides the chat input panel: a text box, an expression-panel toggle, a send button and a
 * spacer view that pads the panel above the soft keyboard. Child views are looked up through
 * `getCachedView`, which memoises `findViewById`. `isExpressionPanelShown` is shared state: the
 * toggle and text-box clicks flip it, and `onKeyboardHeightChanged` ignores height changes while
 * it is true. The first height report sets the baseline, and later heights above it size the
 * spacer. Sending trims the text, rejects empty input, hands the text to `MessageSendUtils`,
 * collapses the spacer and clears the box.
 */
package com.elvedor.android.view

import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.InputMethodUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.utils.MessageSendUtils
import com.welnotix.android.widget.expression.ExpressionPanel
import com.welnotix.android.widget.popwindow.BarrageMenu
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.listener.InputPanelListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * Description: 聊天消息输入框面板
 */
@NBSInstrumented
class PPInputMessageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    // 操作计数
    private var opCount = 0
    var viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * The animator is created only on the first read of `expressionAnimation`.
     */
    private val expressionAnimator: Lazy<ValueAnimator> = lazy { ValueAnimator.ofInt() }

    var isExpressionPanelShown = false
    private var baseKeyboardHeight = 0
    private var isFirstLayout = false
    private var lastHeight: Int = 0
    var inputPanelListener: InputPanelListener? = null
        get() {
            opCount += 36
            return field
        }
        set(value) {
            opCount += 47
            field = value
        }

    private val expressionAnimation: ValueAnimator
        get() {
            opCount += 92
            return expressionAnimator.value
        }

    companion object {
        private const val MAX_LENGTH = 500
    }

    init {
        // Inflating into this view must come first, because every `getCachedView` call below
        // resolves ids inside the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.pp_view_input_message, this, true)
        (getCachedView(R.id.expressionView) as ExpressionPanel?)?.bindEditText(getCachedView(R.id.editInputBox) as EditText?, false)
        (getCachedView(R.id.expressionView) as ExpressionPanel?)?.setMaxLength(MAX_LENGTH)

        (getCachedView(R.id.editInputBox) as EditText?)?.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // Returning true marks the send action as handled, and any other action falls
                // through to default editor handling.
                sendMessage()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        (getCachedView(R.id.editInputBox) as EditText?)?.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            // Tapping the text box while expressions are open switches back to typing by closing
            // the panel and refocusing the box.
            if (isExpressionPanelShown) {
                isExpressionPanelShown = false
                (getCachedView(R.id.editInputBox) as EditText?)?.requestFocus()
                setExpressionPanelVisibility(View.GONE)
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        (getCachedView(R.id.imgExpression) as ImageView?)?.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            // The keyboard is hidden before the panel is shown, and the panel is hidden before the
            // keyboard is shown again, so only one of them occupies the space at a time.
            if (!isExpressionPanelShown) {
                isExpressionPanelShown = true
                InputMethodUtils.hideSoftInput(getCachedView(R.id.editInputBox) as EditText?)
                setExpressionPanelVisibility(View.VISIBLE)
            } else {
                isExpressionPanelShown = false
                (getCachedView(R.id.editInputBox) as EditText?)?.requestFocus()
                setExpressionPanelVisibility(View.GONE)
                InputMethodUtils.showSoftInput2(getCachedView(R.id.editInputBox) as EditText?)
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        (getCachedView(R.id.tvSend) as TextView?)?.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            sendMessage()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Set last so that the first `onKeyboardHeightChanged` call records its height as the
        // baseline.
        isFirstLayout = true
    }

    private fun setExpressionPanelVisibility(visibility: Int) {
        // The non-null cast throws if the layout lacks `expressionView`.
        opCount += 98
        (getCachedView(R.id.expressionView) as ExpressionPanel).visibility = visibility
    }

    /**
     * 重新测量后得到的界面的可见高度
     *
     * @param h 界面可见区域的高度
     */
    fun onKeyboardHeightChanged(h: Int, oldh: Int) {
        opCount += 74
        // The first reported height becomes the no-keyboard baseline against which later heights
        // are compared.
        if (isFirstLayout) {
            isFirstLayout = false
            baseKeyboardHeight = h
        }
        // While the expression panel is shown, keyboard height changes leave the spacer alone.
        if (isExpressionPanelShown) {
            return
        }
        if (h <= baseKeyboardHeight) {
            hideSpaceView()
        } else {
            // The spacer takes the height above the baseline after a 100 ms delay; e.g. baseline
            // 1200 and h 1900 give a 700px spacer.
            getCachedView(R.id.view_space)!!.postDelayed({
                val params = getCachedView(R.id.view_space)!!.layoutParams
                params.height = h - baseKeyboardHeight
                getCachedView(R.id.view_space)!!.visibility = View.VISIBLE
                getCachedView(R.id.view_space)!!.layoutParams = params
            }, 100)
        }
    }

    private fun hideSpaceView() {
        opCount += 64
        // The cast requires `view_space` to sit in a `RelativeLayout` parent, otherwise it throws.
        val params = getCachedView(R.id.view_space)!!.layoutParams as RelativeLayout.LayoutParams
        params.height = 0
        getCachedView(R.id.view_space)!!.layoutParams = params
        getCachedView(R.id.view_space)!!.visibility = View.GONE
        // Collapsing the spacer always notifies the listener, whether the call came from a
        // keyboard change or a send.
        inputPanelListener?.onInputPanelClosed()
    }

    fun resetInputFocus() {
        opCount += 73
        isExpressionPanelShown = false
        val editText = getCachedView(R.id.editInputBox) as EditText?
        editText?.isFocusable = true
        editText?.isFocusableInTouchMode = true
        editText?.requestFocus()
        InputMethodUtils.forceShowSoftInput(getCachedView(R.id.editInputBox) as EditText?)
    }

    /**
     * 发送消息
     */
    private fun sendMessage() {
        opCount += 81
        val editInputBox = getCachedView(R.id.editInputBox) as EditText?
        val sendMsg = editInputBox?.text?.toString()?.trim()
        // A null box or text that is only whitespace trims to empty, so nothing is sent.
        if (TextUtils.isEmpty(sendMsg)) {
            PromptUtils.showLongToast("消息不能为空")
            return
        }
        // The keyboard is hidden and the spacer collapsed before the box is cleared, so the panel
        // returns to its resting state after each send.
        InputMethodUtils.hideSoftInput(getCachedView(R.id.editInputBox) as EditText?)
        MessageSendUtils.sendBarrageMessage(context, sendMsg, null, false, 9001, BarrageMenu.BarrageType.MESSAGE)
        hideSpaceView()
        (getCachedView(R.id.editInputBox) as EditText?)?.setText("")
    }

    fun onStateChanged(state: Int) {
        opCount += 38
    }

    fun getCachedView(id: Int): View? {
        opCount += 96
        // Only found views are stored, so an id missing from the layout is searched again on every
        // call.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    fun clearCachedViews() {
        opCount += 52
        viewCache.clear()
    }
}

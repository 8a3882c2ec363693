/*
 * Builds a chat input bar that switches between a voice record button and a text field with a
 * slide-in expression panel, and passes the typed text to an OnSendInputListener when the Enter
 * key or the send button is pressed. Each edit goes through a TextWatcher that trims the text to
 * maxInputLength, updates the counter and recolours the send button. The panel's visibility is
 * shared state: refreshSendButton, isPanelShowing and onDataChanged all read it. The bar listens
 * for INPUT_METHOD_OPENED so it can hide the panel when the soft keyboard appears, and it stops
 * listening when detached from the window.
 */
package com.welnotix.android.widget.group

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.utils.AnimationUtils
import com.welnotix.android.framework.utils.InputMethodUtils
import com.welnotix.android.framework.utils.LevelUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.expression.ExpressionPanel
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.umeng.analytics.MobclickAgent

@NBSInstrumented
class GroupBottomToolbar : LinearLayout, OnDataChangeObserver {
    private var recordButton: RecordButton? = null
    private var textInputLayout: View? = null
    private var voiceImage: ImageView? = null
    private var textImage: ImageView? = null
    private var sendButton: RoundTextView? = null
    private var expressionPanel: ExpressionPanel? = null

    var editText: EditText? = null
        private set

    private var textCountView: TextView? = null
    private var sendInputListener: OnSendInputListener? = null
    private var recordMode = false
    /**
     * Holds only lookups that found a view, keyed by view id, and is filled by getCachedView.
     */
    var viewCache: MutableMap<Int, View> = LinkedHashMap()


    /**
     * Stays at 70 for a user who is not logged in. For a logged-in user, getUserMaxInputLength
     * replaces it with the limit for that user's level, and setMaxInputLength can change it later.
     */
    private var maxInputLength = 70

    /**
     * Sends on the Enter key-down only and returns true so the EditText does not also handle that
     * press. The key-up and all other keys return false and are handled normally. The field is not
     * cleared here.
     */
    private val keyListener =
        View.OnKeyListener { view: View?, keyCode: Int, event: KeyEvent ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                if (sendInputListener != null) {
                    sendInputListener?.onSend(editText?.text.toString())
                }
                return@OnKeyListener true
            }
            false
        }

    private val clickListener = View.OnClickListener { v: View ->
        NBSActionInstrumentation.onClickEventEnter(v)
        when (v.id) {
            // Voice mode hides the text input and the expression panel at once. clearAnimation
            // stops any slide that is still running on the panel.
            R.id.img_group_voice -> {
                voiceImage?.visibility = GONE
                textImage?.visibility = VISIBLE
                recordButton?.visibility = VISIBLE
                textInputLayout?.visibility = INVISIBLE
                expressionPanel?.clearAnimation()
                expressionPanel?.visibility = GONE
            }

            R.id.img_group_text -> {
                voiceImage?.visibility = VISIBLE
                textImage?.visibility = INVISIBLE
                recordButton?.visibility = INVISIBLE
                textInputLayout?.visibility = VISIBLE
            }

            R.id.img_group_expression -> toggleExpressionPanel()
            // The send button passes the current text to the same listener as the Enter key, then
            // logs a MobclickAgent event.
            R.id.A065b005 -> {
                if (sendInputListener != null) {
                    sendInputListener?.onSend(editText?.text.toString())
                }

                MobclickAgent.onEvent(
                    context,
                    "聊天发送消息按钮点击次数",
                    "小窝聊天发送消息长按"
                )
            }
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    /**
     * Runs from both constructors. The casts fail at inflation if merge_group_bottom holds
     * different view types under these ids.
     */
    private fun initViews(context: Context) {
        this.orientation = VERTICAL
        inflate(context, R.layout.merge_group_bottom, this)
        recordButton = findViewById<View>(R.id.btn_group_record) as RecordButton
        textInputLayout = findViewById(R.id.layout_group_text_input)
        voiceImage = findViewById<View>(R.id.img_group_voice) as ImageView
        voiceImage?.setOnClickListener(clickListener)
        textImage = findViewById<View>(R.id.img_group_text) as ImageView
        textImage?.setOnClickListener(clickListener)
        sendButton = findViewById<View>(R.id.A065b005) as RoundTextView
        sendButton?.setOnClickListener(clickListener)
        expressionPanel = findViewById<View>(R.id.layout_group_expression) as ExpressionPanel
        expressionPanel?.setTabTextSize(14)
        editText = findViewById<View>(R.id.et_group_input) as EditText
        editText?.setOnKeyListener(keyListener)

        expressionPanel?.bindEditText(editText, false)

        textCountView = findViewById<View>(R.id.txt_writ_count) as TextView

        findViewById<View>(R.id.img_group_expression).setOnClickListener(clickListener)

        // Runs before the counter is first set, so the counter shows the level-based limit and not
        // the default 70.
        getUserMaxInputLength()
        textCountView?.text = "0/" + maxInputLength

        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // For a user who is not logged in, the counter and send button are not updated.
                // afterTextChanged still trims the text.
                if (!UserUtils.isLoggedIn()) {
                    return
                }

                // Cut off the part of the input that goes beyond the allowed length
                if (s.length > maxInputLength) {
                    var num = 0
                    // At start 0, this branch only handles insertions (before < count), such as
                    // replacing the whole text with a longer paste.
                    if (start == 0 && before < count) {
                        num = count - maxInputLength
                    }
                    if (start > 0) {
                        num = start + count - maxInputLength
                    }
                    if (num > 0) {
                        if (s.length > num) {
                            val end = s.length - num
                            editText?.setText(s.subSequence(0, end))
                            editText?.setSelection(end)
                        }
                    }
                }

                textCountView?.text = (editText?.text?.length ?: s.length).toString() + "/" + maxInputLength

                refreshSendButton()
            }

            // Acts as a general check that removes whatever is past the limit from the end,
            // including cases where the onTextChanged arithmetic gives num <= 0, for example an
            // insert in the middle with text after it.
            override fun afterTextChanged(s: Editable) {
                if (maxInputLength > 0) {
                    val num = s.length - maxInputLength
                    if (num > 0) {
                        s.delete(s.length - num, s.length)
                        editText?.setText(s)
                        editText?.setSelection(s.length)
                    }
                }
            }
        })

        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_OPENED, this)
    }

    /**
     * Reads the limit from the level info of the cached user result. It is only used when logged
     * in, so a guest keeps the current value.
     */
    private fun getUserMaxInputLength() {
        if (!UserUtils.isLoggedIn()) {
            return
        }
        maxInputLength = LevelUtils.getLevelInfo(
            UserUtils.getUserInfoResult().data
        ).maxInputLength
    }

    /**
     * Recolours the button only while the keyboard or the expression panel is open: purple when
     * there is text, the disabled colour when the text is empty. In every other state the colour
     * is left unchanged.
     */
    private fun refreshSendButton() {
        val delegate = sendButton?.delegate
        if ((InputMethodUtils.isEnabled() || this.isExpressionVisible) && editText?.text!!.length > 0) {
            if (delegate == null) return
            delegate.setBackgroundColor(context.resources.getColor(com.faceunity.R.color.color_txt_purple))
        } else if ((InputMethodUtils.isEnabled() || this.isExpressionVisible) && editText?.text!!.length == 0) {
            if (delegate == null) return
            delegate.setBackgroundColor(context.resources.getColor(R.color.disabled_backgroud_color))
        }
    }

    val isExpressionVisible: Boolean
        get() = expressionPanel != null && expressionPanel!!.visibility == VISIBLE

    fun setRecordButtonStateChangeListener(listener: RecordButton.OnStateChangeListener?) {
        recordButton?.setOnStateChangeListener(listener)
    }

    /**
     * Unlike the voice icon click, this also sets recordMode and makes the voice icon INVISIBLE
     * rather than GONE.
     */
    fun showRecordButton() {
        recordMode = true
        textImage?.visibility = VISIBLE
        voiceImage?.visibility = INVISIBLE
        recordButton?.visibility = VISIBLE
        textInputLayout?.visibility = INVISIBLE
    }

    fun setOnSendInputListener(sendInputListener: OnSendInputListener?) {
        this.sendInputListener = sendInputListener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers again on every attach so that the observer removed in onDetachedFromWindow is
        // restored when the view is reattached.
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_OPENED, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun onDataChanged(key: IssueKey?, values: Any?) {
        // Opening the keyboard hides a visible panel. The layout request is posted so that it runs
        // after the current pass.
        if (IssueKey.INPUT_METHOD_OPENED == key && this.isPanelShowing) {
            expressionPanel?.visibility = GONE
            expressionPanel?.post { expressionPanel?.requestLayout() }
        }
    }

    fun setMaxInputLength(maxInputLength: Int) {
        this.maxInputLength = maxInputLength
    }

    /**
     * Performs the same check as isExpressionVisible.
     */
    val isPanelShowing: Boolean
        get() = expressionPanel != null && expressionPanel!!.visibility == VISIBLE

    interface OnSendInputListener {
        fun onSend(text: String?)
    }

    /**
     * The visibility is captured before the animation starts. A GONE panel slides up from its own
     * height to 0 and becomes VISIBLE when the slide ends. Any other panel slides down by its
     * height and becomes GONE. The keyboard is hidden only when opening from GONE, so the two do
     * not overlap.
     */
    fun toggleExpressionPanel() {
        val visibility: Int?
        val animation: Animation
        expressionPanel!!.let { ep ->
            visibility = ep.visibility
            if (visibility == GONE && InputMethodUtils.isEnabled()) {
                InputMethodUtils.hideSoftInput(editText)
            }

            if (visibility != VISIBLE) {
                animation = AnimationUtils.buildTranslateAnimation(
                    0f,
                    0f,
                    ep.height.toFloat(),
                    0f,
                    200,
                    false
                )
            } else {
                animation = AnimationUtils.buildTranslateAnimation(
                    0f,
                    0f,
                    0f,
                    ep.height.toFloat(),
                    200,
                    false
                )
            }
            ep.startAnimation(animation)
        }

        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                expressionPanel?.clearAnimation()
                expressionPanel?.visibility = if (visibility == GONE) VISIBLE else GONE
            }
        })
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Misses are not cached, so an id that is absent is looked up again on each call. Call
     * clearViewCache after the child views are replaced.
     */
    fun getCachedView(id: Int): View? {
        var view: View? = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}

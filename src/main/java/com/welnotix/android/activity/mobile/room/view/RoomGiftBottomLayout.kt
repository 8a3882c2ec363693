/*
 * Builds the bottom bar of the room gift panel. It shows the user's coin balance or a backpack
 * gift's expiry date, holds the editable send count, and offers send, pay and marquee-toggle
 * actions. The constructor inflates the layout, wires listeners, resets the marquee preference,
 * registers with DataChangeNotification and applies MODE_NORMAL. The host calls bindGift when a
 * gift is selected and applyMode to switch between display and edit states. Every count change,
 * whether typed, set by bindGift or set by an ISSUE_CHANGE_BOTTOM_EDIT_NUM event, runs through
 * textWatcher, which clamps the count, updates marquee visibility and notifies
 * onCountChangedListener; sending only broadcasts ISSUE_ROOM_GIFT_SEND_CLICK, so the host must
 * read the count through getGiftCount.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.storage.environment.Preferences
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.InputMethodUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.pay_platform.PayActivity
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.dialog.RoomChooseGiftCountPop
import com.welnotix.android.widget.live.H5JsActivityComWindow
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import java.math.BigInteger

@NBSInstrumented
class RoomGiftBottomLayout : FrameLayout, View.OnClickListener, OnDataChangeObserver {

    /**
     * Inflated without a parent in the constructor and used only as the content of the toast shown
     * when the typed count reaches 9999.
     */
    lateinit var max_gift_count_view: View

    /**
     * 礼物数量改变的回调
     */
    interface OnCountChangedListener {
        /**
         * Called after every text change of the count field, including changes made by bindGift
         * and by the data-change observer, not only by typing.
         */
        fun onCountChanged()
    }

    /**
     * 选择礼物数量的弹窗
     */
    var mChooseGiftCountPop: RoomChooseGiftCountPop? = null

    /**
     * 控制是点击模式还是充电数量模式
     */
    var mode: Int = MODE_NORMAL
        set(value) {
            // Assigning mode alone changes no views; applyMode sets it and also posts the matching
            // UI state.
            field = value
        }
    /**
     * 选中的礼物数据
     */
    var mSelectedGift: GiftListResult.Gift? = null
        set(value) {
            field = value
        }
    /**
     * 标示礼物所在点击页面
     */
    var tabName: String = ""
        set(value) {
            field = value
        }
    /**
     * 监听每次数量改变事件
     */
    var onCountChangedListener: OnCountChangedListener? = null
        set(value) {
            field = value
        }
    /**
     * 背包礼物页面H5的弹出框动态显示
     */
    var mActivityH5Windows: H5JsActivityComWindow? = null
        set(value) {
            field = value
        }

    /**
     * 当前H5弹出框加载的链接
     */
    private var mActivityH5Link: String? = null

    /**
     * 控制显示是否显示跑马灯勾选按钮的金币门槛
     */
    var marqueuePrice: Long = PropertiesUtils.getMarqueePrice()
        set(value) {
            field = value
        }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // The layout must be inflated first, because every later step looks up its children with
        // findViewById.
        LayoutInflater.from(context).inflate(R.layout.room_gift_bottom_layout, this)
        max_gift_count_view = LayoutInflater.from(context).inflate(R.layout.max_gift_count, null)
        bindClickEvents(context)
        // Runs before applyMode, so a new bar always starts with the marquee enabled and the check
        // icon unselected.
        resetMarqueeSetting()
        bindDC()
        // Posted rather than applied at once, so the display state is applied from the view's
        // message queue after construction.
        applyMode(MODE_NORMAL)
    }

    private fun bindClickEvents(context: Context) {
        findViewById<TextView>(R.id.tvGiftSend).setOnClickListener { onSendGiftClick(it) }
        findViewById<TextView>(R.id.tvPay).setOnClickListener { onPayClick(context, it) }
        findViewById<LinearLayout>(R.id.LayoutTrack).setOnClickListener { onTrackClick(it) }
        // Only clickView routes through onClick on this class; the other controls use lambdas,
        // which is why onClick checks the view identity.
        findViewById<View>(R.id.clickView).setOnClickListener(this)
        findViewById<EditText>(R.id.tvCountEdit).addTextChangedListener(textWatcher)
    }

    private fun onSendGiftClick(view: View?) {
        // Sending is delegated entirely: observers of ISSUE_ROOM_GIFT_SEND_CLICK are expected to
        // read getGiftCount and mSelectedGift themselves.
        DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_ROOM_GIFT_SEND_CLICK)
        SensorsAutoTrackUtils.getInstance().trackElementId("Atc022b007")
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onPayClick(context: Context, view: View?) {
        context.startActivity(Intent(context, PayActivity::class.java))
        SensorsAutoTrackUtils.getInstance().trackElementId("Atc022b005")
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onTrackClick(view: View?) {
        findViewById<ImageView>(R.id.checkTrack).isSelected = !findViewById<ImageView>(R.id.checkTrack).isSelected
        // The stored flag is the inverse of the check icon: a selected icon means the marquee is
        // off. This matches resetMarqueeSetting, which stores true with the icon unselected.
        Preferences.edit().putBoolean("send_gift_marquee", !findViewById<ImageView>(R.id.checkTrack).isSelected).apply()
        // Reads the state after toggling, so the tracking id reports the new selection.
        SensorsAutoTrackUtils.getInstance().trackElementId(if (findViewById<ImageView>(R.id.checkTrack).isSelected) "Atc022b009" else "Atc022b006")
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            try {
                // Keeps the cursor at the end of the text after each change.
                findViewById<EditText>(R.id.tvCountEdit).setSelection(s?.length ?: 0)
                // A non-numeric or empty count throws here, and the catch below swallows it, so
                // the later steps, including the listener callback, are skipped for that change.
                val maxCount = s.toString().toBigInteger().min(BigInteger.valueOf(9999)).toInt()
                if (maxCount >= 9999) {
                    PromptUtils.showViewToast(max_gift_count_view, 1, Gravity.CENTER, 0, 0)
                }
                // Five or more digits are replaced by 9999. Setting the text re-enters this
                // watcher with four digits, so the clamp does not repeat. For example, typing a
                // fifth digit after 1234 yields 9999 and shows the max-count toast on the nested
                // call.
                if ((s?.length ?: 0) >= 5) {
                    findViewById<EditText>(R.id.tvCountEdit).setText("9999")
                    findViewById<EditText>(R.id.tvCountEdit).setSelection(s?.length ?: 0)
                }
                updateTrackVisibility()
                onCountChangedListener?.onCountChanged()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 重置跑马灯设置 默认设置成打开状态
     */
    fun resetMarqueeSetting() {
        // Writes true and clears the icon selection together, keeping the inverse relation that
        // onTrackClick relies on.
        Preferences.edit().putBoolean("send_gift_marquee", true).apply()
        findViewById<ImageView>(R.id.checkTrack).isSelected = false
    }

    /**
     * 应用模式切换
     * @param targetMode 目标模式
     */
    fun applyMode(targetMode: Int) {
        this.mode = targetMode
        // Values other than MODE_NORMAL and MODE_EDIT only update mode and leave the views as they
        // are.
        if (targetMode == MODE_NORMAL) {
            hideCountEdit()
        } else if (targetMode == MODE_EDIT) {
            showCountEdit()
        }
    }

    /**
     * 显示自定义数量编辑框，隐藏默认按钮
     */
    private fun showCountEdit() {
        // Deferred with post, so the focus and soft-keyboard requests run from the message queue
        // rather than during the caller's frame.
        post { applyCountEditState(this) }
    }

    /**
     * 应用充电编辑模式的UI状态
     * @param layout 所属布局实例
     */
    private fun applyCountEditState(layout: RoomGiftBottomLayout) {
        // In edit mode the overlay and its edit icon are removed, so taps reach the EditText
        // instead of opening the count popup.
        layout.findViewById<View>(R.id.clickView).visibility = View.GONE
        layout.findViewById<ImageView>(R.id.ivCountEdit).visibility = View.GONE
        layout.findViewById<EditText>(R.id.tvCountEdit).visibility = View.VISIBLE
        layout.findViewById<EditText>(R.id.tvCountEdit).isFocusable = true
        layout.findViewById<EditText>(R.id.tvCountEdit).isFocusableInTouchMode = true
        // The field is made focusable first, because requestFocus has no effect on a view that
        // cannot take focus.
        layout.findViewById<EditText>(R.id.tvCountEdit).requestFocus()
        InputMethodUtils.showSoftInput2(layout.findViewById<EditText>(R.id.tvCountEdit))
        layout.findViewById<DinNumTextView>(R.id.tvLemonNum).setTextColor(Color.parseColor("#ff292929"))
        layout.findViewById<EditText>(R.id.tvCountEdit).setTextColor(Color.parseColor("#ff292929"))
        layout.findViewById<TextView>(R.id.tvBagDate).setTextColor(Color.parseColor("#ff292929"))
        layout.findViewById<TextView>(R.id.tvNoTrack).setTextColor(Color.parseColor("#ffa3a3a3"))
        layout.findViewById<ImageView>(R.id.checkTrack).setImageResource(R.drawable.sel_grey_gift_circle_but)
        layout.findViewById<ImageView>(R.id.ivDateArrow).setImageResource(R.drawable.black_arrow_right)
        layout.setBackgroundColor(layout.context.resources.getColor(com.faceunity.R.color.colorWhite))
        // The balance is refreshed each time edit mode is shown; display mode keeps whatever value
        // was last written.
        updateCoinCount()
    }

    /**
     * 隐藏自定义数量编辑框，显示默认赠送按钮
     */
    private fun hideCountEdit() {
        post { applyCountDisplayState(this) }
    }

    /**
     * 应用充电展示模式的UI状态
     * @param layout 所属布局实例
     */
    private fun applyCountDisplayState(layout: RoomGiftBottomLayout) {
        layout.findViewById<View>(R.id.clickView).visibility = View.VISIBLE
        layout.findViewById<ImageView>(R.id.ivCountEdit).visibility = View.VISIBLE
        // Turning focusability off keeps the field visible as a read-only count while clickView on
        // top handles taps by opening the count popup.
        layout.findViewById<EditText>(R.id.tvCountEdit).isFocusable = false
        layout.findViewById<EditText>(R.id.tvCountEdit).isFocusableInTouchMode = false
        layout.findViewById<EditText>(R.id.tvCountEdit).visibility = View.VISIBLE
        layout.findViewById<DinNumTextView>(R.id.tvLemonNum).setTextColor(layout.context.resources.getColor(com.faceunity.R.color.colorWhite))
        layout.findViewById<EditText>(R.id.tvCountEdit).setTextColor(layout.context.resources.getColor(com.faceunity.R.color.colorWhite))
        layout.findViewById<TextView>(R.id.tvBagDate).setTextColor(layout.context.resources.getColor(com.faceunity.R.color.colorWhite))
        layout.findViewById<TextView>(R.id.tvNoTrack).setTextColor(layout.context.resources.getColor(com.faceunity.R.color.colorWhite))
        layout.findViewById<ImageView>(R.id.checkTrack).setImageResource(R.drawable.sel_gift_circle_but)
        layout.findViewById<ImageView>(R.id.ivDateArrow).setImageResource(R.drawable.gift_arrow_right)
        // Display mode makes the bar's background transparent, whereas edit mode paints it with
        // the white color resource.
        layout.setBackgroundColor(layout.context.resources.getColor(com.faceunity.R.color.transparent))
    }

    fun bindGift(gift: GiftListResult.Gift?) {
        this.mSelectedGift = gift
        // Resetting the count to 1 also fires textWatcher, which calls onCountChangedListener for
        // the new gift.
        findViewById<EditText>(R.id.tvCountEdit).setText("1")
        updateTrackVisibility()
        if (this.mSelectedGift != null) {
            findViewById<RelativeLayout>(R.id.LayoutGiftBut).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.LayoutGiftBut).isEnabled = true
            findViewById<TextView>(R.id.tvUnableSendBut).visibility = View.GONE
            // Only backpack gifts with a positive clean_time swap the coin balance for an expiry
            // date. Other gifts, and backpack gifts with clean_time of 0 or less, show the
            // balance.
            if (this.mSelectedGift!!.tabName == "背包" && this.mSelectedGift!!.clean_time > 0) {
                findViewById<ConstraintLayout>(R.id.layoutToken).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.layoutDate).visibility = View.VISIBLE
                // clean_time is formatted as month and day and then suffixed with the 过期 label.
                val dateStr = TimeUtils.formatDate(this.mSelectedGift!!.clean_time, TimeUtils.DateFormat.MMDD)
                findViewById<TextView>(R.id.tvBagDate).text = "${dateStr}过期"
                // The arrow listener is only attached in this branch; it is not removed when a
                // gift without an expiry date is bound later.
                findViewById<ImageView>(R.id.ivDateArrow).setOnClickListener { showActivityWindow(this, it) }
            } else {
                findViewById<ConstraintLayout>(R.id.layoutToken).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layoutDate).visibility = View.GONE
            }
        } else {
            findViewById<ConstraintLayout>(R.id.layoutToken).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.layoutDate).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.LayoutGiftBut).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.LayoutGiftBut).isEnabled = false
            findViewById<TextView>(R.id.tvUnableSendBut).visibility = View.VISIBLE
        }
    }

    /** 显示活动点赠送H5 */
    private fun showActivityWindow(layout: RoomGiftBottomLayout, view: View?) {
        val link = layout.mSelectedGift?.getDesc_link()
        if (!TextUtils.isEmpty(link)) {
            // The H5 window is created on the first tap, or when the gift's link changes, with the
            // current gift's link, then reused for later taps and reshown each time.
            if (mActivityH5Windows == null || mActivityH5Link != link) {
                mActivityH5Windows?.releaseWebView()
                mActivityH5Link = link
                mActivityH5Windows = H5JsActivityComWindow(layout.context, layout.mSelectedGift!!.getDesc_link()).apply {
                    this.clearWebBackground()
                    width = FrameLayout.LayoutParams.MATCH_PARENT
                    height = FrameLayout.LayoutParams.MATCH_PARENT
                    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    setLoadingEnabled(true)
                }
            }
            mActivityH5Windows?.apply {
                // The window is shown at the bottom of the hosting activity's decor view, which is
                // found by walking the context with scanForActivity.
                showAtLocation((ActivityManager.getActivityFromContext(layout.context)?.window?.decorView!!), Gravity.BOTTOM, 0, 0)
                update()
            }
            // After showing the H5 window, ISSUE_DISMISS_ROOM_GIFT_DIALOG is broadcast to
            // observers.
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_DISMISS_ROOM_GIFT_DIALOG)
        }
        // Click tracking runs even when the link is empty and nothing is shown.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * 更新出是否可以勾选跑马灯
     */
    private fun updateTrackVisibility() {
        try {
            // A blank or non-numeric count throws here and leaves LayoutTrack at its current
            // visibility.
            val count = findViewById<EditText>(R.id.tvCountEdit).text.toString().toInt()
            // The marquee toggle appears once the total cost reaches the threshold. For example, a
            // coinPrice of 100 with a count of 10 gives 1000, which shows the toggle when
            // marqueuePrice is 1000 but not when it is 1001.
            if (mSelectedGift != null && count * mSelectedGift!!.coinPrice >= marqueuePrice) {
                findViewById<LinearLayout>(R.id.LayoutTrack).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.LayoutTrack).visibility = View.GONE
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 关闭输入法
     */
    fun hideKeyboard() {
        InputMethodUtils.hideSoftInput(findViewById<EditText>(R.id.tvCountEdit))
    }

    fun getGiftCount(): Long {
        // Returns 0 for an empty or non-numeric field, so callers must treat 0 as no valid count.
        return try {
            val etCount = findViewById<EditText>(R.id.tvCountEdit).text.toString()
            val num = etCount.toLong()
            num
        } catch (e: Exception) {
            0
        }
    }

    /**
     * 更新柠檬数量
     */
    fun updateCoinCount() {
        var lemon = 0L
        var lemonStr = StringBuilder()
        UserUtils.getUserInfoResult()?.run {
            // A missing finance object counts as 0 coins.
            lemon = data_2.getFinance()?.getCoinCount() ?: 0
            // Balances above 9999999 are capped for display. For example, 12000000 is shown as the
            // formatted 9999999 followed by a plus sign.
            if (lemon > 9999999) {
                lemonStr.append(StringUtils.formatNumber(9999999))
                lemonStr.append("+")
            } else {
                lemonStr.append(StringUtils.formatNumber(lemon))
            }
            // Only reached when user info exists; otherwise the label keeps its previous text.
            findViewById<DinNumTextView>(R.id.tvLemonNum).text = lemonStr.toString()
        }
    }

    private fun bindDC() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CHANGE_BOTTOM_EDIT_NUM, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_ONDESTORY, this)
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        when (issue) {
            IssueKey.ISSUE_CHANGE_BOTTOM_EDIT_NUM -> {
                // Null, blank, unparseable, zero and negative payloads are all ignored, so the
                // field is only overwritten with a positive count.
                if (data != null && !TextUtils.isEmpty(data.toString())) {
                    var lastNum = 0
                    try {
                        lastNum = data.toString().toInt()
                    } catch (e: Exception) {
                    }
                    if (lastNum > 0) {
                        // Writing the text triggers textWatcher, so values of five digits or more
                        // are clamped to 9999 and the listener is notified as for typed input.
                        findViewById<EditText>(R.id.tvCountEdit).setText(lastNum.toString())
                    }
                }
            }
            IssueKey.ISSUE_ROOM_ONDESTORY -> {
                // Undoes the registrations made in bindDC when the room is destroyed.
                DataChangeNotification.getInstance().removeObserver(this)
            }
            else -> {
            }
        }
    }

    // 释放活动H5弹窗
    fun refreshH5Window() {
        // Releases the web view but keeps the window reference, so a later tap on the date arrow
        // reshows this same window.
        mActivityH5Windows?.releaseWebView()
    }

    override fun onClick(v: View?) {
        if (v == findViewById<View>(R.id.clickView)) {
            // The popup instance is reused; if it is already showing it is dismissed first so that
            // it can be re-bound and shown again.
            mChooseGiftCountPop?.run {
                if (isShowing) {
                    dismiss()
                }
            }
            if (mChooseGiftCountPop == null) {
                // The popup is created lazily from the hosting activity that scanForActivity finds
                // through the view's context.
                mChooseGiftCountPop = RoomChooseGiftCountPop(ActivityManager.getActivityFromContext(context)!!)
            }
            // The popup is re-bound to the current gift and tab mode on every open, since both can
            // change between taps.
            mChooseGiftCountPop?.bindSelectGift(this.mSelectedGift)
            if (this.tabName == "背包") {
                mChooseGiftCountPop?.setBagMode()
            } else {
                mChooseGiftCountPop?.setNormalMode()
            }
            // The popup is anchored to the send-count container.
            mChooseGiftCountPop?.show(findViewById<RoundRelativeLayout>(R.id.layoutSendGiftNum))
            SensorsAutoTrackUtils.getInstance().trackElementId("Atc022b008")
        }
        // Every click that reaches this handler is tracked, even if it is not clickView.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    companion object {
        const val MODE_NORMAL = 0
        const val MODE_EDIT = 1
    }
}

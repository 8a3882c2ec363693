/*
 * A bottom bar for the gift panel that shows the chosen gift count, the user's coin balance and a
 * recharge entry, and turns sending on or off. bindGift is the entry point. It records the
 * selected gift and the recipients, resets the count to 1 through applyGiftCount, and decides
 * whether sending is allowed from modeType and the recipient list. Count changes come from the
 * count popup, from the ISSUE_CHANGE_BOTTOM_EDIT_NUM notification or from bindGift, and all go
 * through applyGiftCount, which updates the label and passes the number to the listener. The
 * userCount and modeType setters push their values into the popup; modeType should be set before
 * bindGift, because bindGift and applyGiftCount branch on it.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.GiftUserInterface
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.cloudapi.result.PayMoneyBean
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.coloredSpannable
import com.welnotix.android.utils.getSendModeFour
import com.welnotix.android.utils.getSendModeOne
import com.welnotix.android.utils.getSendModeThree
import com.welnotix.android.utils.getSendModeTwo
import com.welnotix.android.utils.scaledSpannable
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.dialog.RoomMultipleGiftCountPop
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class RoomGiftMultipleBottomView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attr, defStyle), View.OnClickListener, OnDataChangeObserver {

    /**
     * Popup for picking a gift count. It receives the user count, mode, selected gift and change
     * listener from this view, and reports each pick back through applyGiftCount.
     */
    private val giftCountPop: RoomMultipleGiftCountPop = RoomMultipleGiftCountPop(context)

    /**
     * Filled only by findCachedView; entries stay until clearCachedViews is called.
     */
    val viewCache = mutableMapOf<Int, View>()

    private var users: MutableList<GiftUserInterface> = ArrayList()

    var mSelectGift: GiftListResult.Gift? = null

    /**
     * Read once, when the view is created.
     */
    var marqueuePrice = PropertiesUtils.getMarqueuePrice()

    /**
     * Current count. bindGift resets it to 1, and applyGiftCount stores each new value.
     */
    var giftCount = 1L
    private var mSendListener: OnGiftCountChangedListener? = null
    /**
     * The setter forwards each value to the popup. bindGift sets it to the recipient count, or 0
     * when the list is empty.
     */
    var userCount: Int = 1
        set(value) {
            field = value
            giftCountPop.userCount = field
        }
    /**
     * The setter pushes the mode to the popup. bindGift and applyGiftCount branch on it by
     * comparing it with getSendModeOne through getSendModeFour.
     */
    var modeType: Int = getSendModeOne()
        set(value) {
            field = value
            giftCountPop.modeType = field
        }

    init {
        // Inflation has to come first, because every findViewById below and in the other methods
        // searches inside this layout.
        LayoutInflater.from(context).inflate(R.layout.room_git_multiple_bottom_view, this)
        // 注册onDataChangeObserver
        registerObservers()
        // 充值
        findViewById<ImageView>(R.id.ivShouchong).setOnClickListener(this)
        // The first-recharge icon and the pay layout both open the recharge dialog in onClick.
        findViewById<RoundRelativeLayout>(R.id.layoutPay).setOnClickListener(this)
        //发送
        findViewById<TextView>(R.id.tvSend).setOnClickListener(this)
        // 弹出选择个数面板
        findViewById<RoundRelativeLayout>(R.id.layoutGiftNum).setOnClickListener(this)

        // 设置监听
        giftCountPop.onGiftCountSelectListener = (object : RoomMultipleGiftCountPop.OnGiftCountSelectListener {
            // A count picked in the popup takes the same path as every other count change, so the
            // label and the listener stay in step.
            override fun onGiftCountSelect(giftCount: Long) {
                applyGiftCount(giftCount)
            }
        })

    }

    /**
     * Backed by mSendListener. The setter also hands the same listener to the popup, so both this
     * view and the popup report to it.
     */
    var onGiftCountChangedListener: OnGiftCountChangedListener?
        get() = mSendListener
        set(value) {
            mSendListener = value
            giftCountPop.onGiftCountChangedListener = value
        }

    /**
     * onGiftCountChanged fires after every applyGiftCount; onSendClicked fires when the send
     * button is tapped.
     */
    interface OnGiftCountChangedListener {
        fun onGiftCountChanged(number: Long)
        fun onSendClicked()
    }

    fun bindGift(gift: GiftListResult.Gift?, users: MutableList<GiftUserInterface>) {
        // A null gift or null selection counts as id 0, so going from no gift to a gift whose id
        // is 0 is not treated as a change.
        if ((gift?.id ?: 0L) != (mSelectGift?.id ?: 0L)) {
            onGiftChanged(false)
        }
        this.mSelectGift = gift
        this.users = users
        // For example, three recipients give userCount 3, which switches applyGiftCount to the
        // per-person label; an empty list gives 0.
        if (users.size > 0) {
            userCount = users.size
        } else {
            userCount = 0
        }
        // Hands the count and the gift to the popup before the count is reset below.
        giftCountPop.userCount = userCount
        giftCountPop.bindSelectGift(gift)
        // With no gift the count is reset without calling applyGiftCount, so the label is not
        // refreshed here and the listener is not notified; sending is disabled.
        if (mSelectGift == null) {
            giftCount = 1
            setSendAvailable(false)
        } else {
            giftCount = 1
            // This reset runs the full count path, so each newly bound gift starts with 1 in both
            // the label and the listener.
            applyGiftCount(giftCount)
            // A locked gift disables sending in every mode.
            if (mSelectGift!!.isLocked) {
                setSendAvailable(false)
            } else {
                // 判断各种互动模式
                val mode = modeType
                // In mode one, sending is off when there are no recipients. It is also off when
                // the current user is among the recipients and the gift's isSelf flag is false.
                // For example, recipients [A, current user] with isSelf false set needDisable to
                // true.
                if (mode == getSendModeOne()) {
                    if (users.size <= 0) {
                        setSendAvailable(false)
                    } else {
                        var needDisable = false
                        for (user in users) {
                            if (user.giftUserId == UserUtils.getUserId()) {
                                if (gift != null) {
                                    if (!gift.isSelf) {
                                        needDisable = true
                                    }
                                }
                            }
                        }
                        setSendAvailable(!needDisable)
                    }
                } else if (mode == getSendModeTwo() || mode == getSendModeThree() || mode == getSendModeFour()) {
                    if (users.size > 0) {
                        setSendAvailable(true)
                    } else {
                        setSendAvailable(false)
                    }
                }
            }
        }
    }
    private fun onGiftChanged(isFromReceiveGift: Boolean) {
    }


    /**
     * Disabling hides the count selector with INVISIBLE, so it keeps its space in the layout.
     */
    private fun setSendAvailable(enable: Boolean) {
        if (enable) {
            findViewById<TextView>(R.id.tvSend).isEnabled = true
            findViewById<RoundRelativeLayout>(R.id.layoutGiftNum).visibility = View.VISIBLE
            findViewById<RoundRelativeLayout>(R.id.layoutGiftNum).isEnabled = true
        } else {
            findViewById<TextView>(R.id.tvSend).isEnabled = false
            findViewById<RoundRelativeLayout>(R.id.layoutGiftNum).visibility = View.INVISIBLE
            findViewById<RoundRelativeLayout>(R.id.layoutGiftNum).isEnabled = false

        }
    }

    /**
     * Called from the popup, from bindGift and from the edit-number notification. It stores the
     * count, renders it for the current mode and then notifies the listener.
     */
    private fun applyGiftCount(giftCount: Long) {
        findViewById<DinNumTextView>(R.id.tvGiftNum)?.requestLayout()
        this.giftCount = giftCount
        val mode = modeType
        if (mode == getSendModeOne()) {
            findViewById<TextView>(R.id.tvGiftNum).text = giftCount.toString()
        } else if (mode == getSendModeTwo() || mode == getSendModeThree() || mode == getSendModeFour()) {
            // 多位观众时按每人个数显示
            if (userCount > 1) {
                val tvGift = findViewById<TextView>(R.id.tvGiftNum)
                val builder = SpannableStringBuilder()
                // For example, a count of 5 with 3 recipients shows "5" in white followed by "个/人"
                // at 70% size; with one recipient the label shows just "5".
                builder.append(coloredSpannable(giftCount.toString(), "#FFFFFF")).append(scaledSpannable("个/人", 0.7f))
                tvGift.text = builder
            } else {
                findViewById<TextView>(R.id.tvGiftNum).text = giftCount.toString()
            }
    }
        // Runs in every mode, including modes not matched above, where the label is left
        // unchanged.
        onGiftCountChangedListener?.onGiftCountChanged(giftCount)
    }

    /**
     * Each branch matches the clicked view by identity against a fresh lookup. Both pay entries
     * post the same recharge-dialog notification with PayMoneyBean(1L), and every branch except
     * the first also records a tracking element id.
     */
    override fun onClick(v: View?) {
        if (v === findViewById<ImageView>(R.id.ivShouchong)) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, PayMoneyBean(1L))
        } else if (v === findViewById<RoundRelativeLayout>(R.id.layoutPay)) {
            SensorsAutoTrackUtils.getInstance().trackElementId("Atc022b005")
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, PayMoneyBean(1L))
        } else if (v === findViewById<TextView>(R.id.tvSend)) {
            SensorsAutoTrackUtils.getInstance().trackElementId("Atc022b007")
            onGiftCountChangedListener?.onSendClicked()
        } else if (v === findViewById<RoundRelativeLayout>(R.id.layoutGiftNum)) {
            SensorsAutoTrackUtils.getInstance().trackElementId("Atc022b008")
            // The popup is anchored to the count layout.
            giftCountPop.show(findViewById<RoundRelativeLayout>(R.id.layoutGiftNum))

        }

    }



    // 更新当前余额
    fun updateCoinCount() {
        val result = UserUtils.getUserInfoResult()
        if (result != null) {
            // Balances above 9999999999 are capped and shown as that number followed by "+". A
            // null finance shows 0, and with no user info the text is left unchanged.
            findViewById<DinNumTextView>(R.id.tvMoney).setText(if (result.data_2.finance != null) if (result.data_2.finance!!.coinCount > 9999999999L) StringBuilder(9999999999L.toString() + "+") else StringBuilder(result.data_2.finance!!.coinCount.toString()) else StringBuilder(0.toString()))
        }
    }

    // 刷新充值视图
    fun refreshPayView() {
        var count = 0
        // Only a cached pay count swaps the first-recharge icon for the pay layout and the
        // balance; without one, visibility is left unchanged.
        val result = Cache.getPayCount()
        if (result != null) {
            count = result!!.count.toInt()

            findViewById<ImageView>(R.id.ivShouchong).visibility = View.GONE
            findViewById<RoundRelativeLayout>(R.id.layoutPay).visibility = View.VISIBLE
            findViewById<DinNumTextView>(R.id.tvMoney).visibility = View.VISIBLE
        }
    }

    // 注册数据变化监听
    fun registerObservers() {
        // Called from init, so every instance listens from creation. The room-destroy event or
        // unregisterObserver removes this view from all keys.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CHANGE_BOTTOM_EDIT_NUM, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_ONDESTORY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REFRESH_BAG_POP_NUM, this)

    }

    fun unregisterObserver() {
        DataChangeNotification.getInstance().removeObserver(this)

    }

    override fun onDataChanged(key: IssueKey?, data: Any?) {
        when (key) {
            IssueKey.ISSUE_ROOM_ONDESTORY//房间被销毁
            -> DataChangeNotification.getInstance().removeObserver(this)
            IssueKey.ISSUE_CHANGE_BOTTOM_EDIT_NUM ->
                if (data != null && data is String) {
                    try {
                        applyGiftCount(data.toLong())
                    } catch (e: Exception) {
                    }

                }
            IssueKey.ISSUE_REFRESH_BAG_POP_NUM -> {
                // Only a Gift payload rebinds the popup, and anything else is ignored. The bar's
                // own mSelectGift is not changed.
                val gift = data as? GiftListResult.Gift
                gift?.let { giftCountPop.bindSelectGift(it) }
            }
            else -> {}
        }
    }

    /**
     * Looks the view up once and keeps the result. A miss is not stored, so an id that is not
     * found is searched again on every call.
     */
    fun findCachedView(resId: Int): View? {
        var view = viewCache[resId]
        if (view == null) {
            view = findViewById(resId)
            if (view != null) {
                viewCache[resId] = view
            }
        }

        return view
    }

    fun clearCachedViews() {
        viewCache.clear()
    }
}

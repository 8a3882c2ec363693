/*
 * Shows a small popup list of gift quantities above an anchor view and reports the chosen count to
 * a listener. bindSelectGift picks the list from the selected gift. Bag gifts get a fixed
 * three-row set built from the owned amount. Other gifts get the configured list from
 * PropertiesUtils. The adapter binds each row: a computed "clear" row, a custom row that opens
 * RoomMultipleGiftEditDialog, or a plain count. Call bindSelectGift before show, because show
 * sizes the popup from the adapter's current item count.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valmenix.yuanquan.R
import com.welnotix.android.activity.mobile.room.view.RoomGiftMultipleBottomView
import com.welnotix.android.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.cloudapi.data.GiftCountInfo
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.getSendModeFour
import com.welnotix.android.utils.getSendModeOne
import com.welnotix.android.utils.getSendModeThree
import com.welnotix.android.utils.getSendModeTwo
import com.welnotix.android.widget.common.DinNumTextView

class RoomMultipleGiftCountPop(context: Context) : BasePopupWindow(context) {

    /**
     * Upper cap for any computed count, so the bag entry and the balance-based entry never show
     * more than 99999.
     */
    val maxNum: Long = 99999

    var modeType = getSendModeOne()
    /**
     * Number of recipients; computed counts are divided by it, and a zero here makes the balance
     * row reset it to 1.
     */
    var userCount: Int = 1


    var mSelectedGift: GiftListResult.Gift? = null
    set(value) {
        field = value
    }
    /**
     * The setter also passes the listener to the edit dialog, so custom counts typed there reach
     * the same callback as the list rows.
     */
    var onGiftCountChangedListener: RoomGiftMultipleBottomView.OnGiftCountChangedListener? = null
        set(value) {
            field = value
            mRoomMultipleGiftEditDialog?.onGiftCountChangedListener = value
        }


     /**
      * Receives the tapped count. It is called only when the count is above zero; the popup
      * dismisses either way.
      */
     var onGiftCountSelectListener: OnGiftCountSelectListener? = null
        set(value) {
            field = value
        }

    lateinit var bagCountList: MutableList<GiftCountInfo.Data>

    override fun getLayoutId(): Int {
        return R.layout.pop_room_multiple_choose_giftcount
    }

    var mRoomMultipleGiftEditDialog: RoomMultipleGiftEditDialog? = null
    lateinit var mAdapter: ChooseGiftCountAdapter
    init {
        // Outside-touchable plus focusable lets ACTION_OUTSIDE events reach the interceptor below.
        setOutsideTouchable(true)
        setFocusable(true)

        mRoomMultipleGiftEditDialog = RoomMultipleGiftEditDialog(context)
        bagCountList = ArrayList()
        // reverseLayout is true, so adapter position 0 is drawn at the bottom of the list, nearest
        // the anchor.
        mRootView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, true)
        mAdapter = ChooseGiftCountAdapter()
        mRootView.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        setTouchInterceptor(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Touches outside the popup dismiss it and are consumed so they do not fall
                // through.
                if (event?.action == MotionEvent.ACTION_OUTSIDE) {
                    dismiss()
                    return true
                }
                return false
            }

        })
    }

    /**
     * Builds the bag list as 1, then an optional share-per-recipient entry, then the custom entry.
     * For example, bagNum 10 with userCount 3 adds 10 / 3 = 3. bagNum 2 with userCount 3 gives 0,
     * so that entry is skipped.
     */
    fun setBagMode() {
        bagCountList.clear()
        val bagNum =
            if (mSelectedGift != null && mSelectedGift!!.tabName == "背包") mSelectedGift!!.bagNum else 1

        //一心一意
        bagCountList.add(GiftCountInfo.Data(1, "一心一意"))
        // Skips the share entry when only one item is owned or there are no recipients, which also
        // avoids dividing by zero.
        if (bagNum != 1 && userCount != 0) {
            val clearStableCount = (bagNum / userCount)
            if (clearStableCount > 0) {
                bagCountList.add(
                    GiftCountInfo.Data(
                        if (clearStableCount > maxNum) maxNum else clearStableCount.toLong(),
                        "清空它"
                    )
                )
            }
        }
        //自定义
        bagCountList.add(GiftCountInfo.Data(GiftCountInfo.EDIT_COUNT, "自定义"))

        mAdapter.setData(bagCountList)
    }

    fun setNormalMode() {
        // A gift whose coinPrice is 0 is treated as rebate-free, and the balance-based CLEAR_COUNT
        // row is removed from its list.
        val isTodayRebate = mSelectedGift != null && mSelectedGift!!.coinPrice == 0L
        val data = PropertiesUtils.getGiftCountInfo()
        if (isTodayRebate) {
            var removeBean: GiftCountInfo.Data? = null
            // forEach keeps the last matching entry, and only that one entry is removed.
            data.list.forEach {
                if (it.count == GiftCountInfo.CLEAR_COUNT) {
                    removeBean = it
                }
            }
            if (removeBean != null) {
                data.list.remove(removeBean)
            }
        }

        mAdapter.setData(data.list)
    }


    /**
     * Entry point before show: stores the gift and rebuilds the adapter data for its tab.
     */
    fun bindSelectGift(bean: GiftListResult.Gift?) {
        mSelectedGift = bean
        if (mSelectedGift?.tabName == "背包") {
            setBagMode()
        } else {
            setNormalMode()
        }
    }

    /**
     * Height is 5 plus 38 auto-size pixels per row, for example 5 + 3 × 38 = 119 for three rows.
     * measure(0, 0) fills measuredWidth and measuredHeight before the popup is shown, so the
     * offsets can use them.
     */
    fun show(view: View) {
        height =
            DisplayUtils.toAutoSizePixels(5) + mAdapter.getAdapterItemCount() * DisplayUtils.toAutoSizePixels(
                38
            )
        mRootView?.measure(0, 0)

        // The x offset centres the popup over the anchor. The negative y offset lifts it from
        // below the anchor to above it, leaving a 7-pixel gap.
        showAsDropDown(
            view,
            view.measuredWidth / 2 - mRootView.measuredWidth / 2,
            -(view.measuredHeight + mRootView.measuredHeight + DisplayUtils.toAutoSizePixels(7))
        )
    }

    interface OnGiftCountSelectListener {
        fun onGiftCountSelect(giftCount: Long)
    }

    inner class ChooseGiftCountAdapter : BaseRecyclerViewAdapter() {
        var mData: MutableList<GiftCountInfo.Data> = ArrayList()

        /**
         * Copies the list into mData, so later changes to the caller's list do not alter the rows
         * already shown.
         */
        fun setData(list: List<GiftCountInfo.Data>) {
            this.mData.clear()
            this.mData.addAll(list)
            notifyDataSetChanged()
        }

        override fun isFullItem(type: Int): Boolean {
            return true
        }

        override fun getAdapterItemCount(): Int {
            return mData.size
        }

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            return ChooseGiftCountViewHolder(
                LayoutInflater.from(parent?.context).inflate(
                    R.layout.item_choose_multiple_giftcount, parent, false
                )
            )
        }

        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            viewHolder as ChooseGiftCountViewHolder
            val bean = mData[position]
            with(viewHolder.itemView) {
                // The divider is hidden on the first row, which the reversed layout places at the
                // bottom.
                if (0 == position) {
                    findViewById<View>(R.id.line).visibility = View.GONE
                } else {
                    findViewById<View>(R.id.line).visibility = View.VISIBLE
                }
                findViewById<DinNumTextView>(R.id.tvNum).visibility = View.VISIBLE
                // The CLEAR_COUNT row is computed at bind time as balance / price / recipients.
                // For example, 1000 coins, price 30 and 2 users give 1000 / 30 = 33, then 33 / 2 =
                // 16. A missing user gives 0, and a price of 0 divides by 1 instead.
                if (GiftCountInfo.CLEAR_COUNT == bean.count) {
                    var count = 0L
                    //根据余额、礼物单价和人数计算可送出的最大数量
                    val data = UserUtils.getUserInfoResult()?.let {
                        val coinCount = it.data.finance?.coinCount ?: 0L
                        val giftPrice =
                            if (mSelectedGift != null) mSelectedGift!!.coinPrice else 1L
                       val pricedivide= if (giftPrice==0L) 1L else giftPrice
                        // Resets the shared userCount field, so the division below cannot hit
                        // zero.
                        if (userCount == 0) {
                            userCount = 1
                        }
                        coinCount / pricedivide / userCount
                    } ?: 0L
                    count = data
                    if (count > maxNum) {
                        count = maxNum
                    }
                    // count is captured by the click listener, so a tap sends the value shown at
                    // bind time.
                    setCountText(findViewById(R.id.tvNum), count)
                    findViewById<TextView>(R.id.tvDesc).text = bean.desc
                    setOnClickListener {
                        if (count > 0) {
                            onGiftCountSelectListener?.onGiftCountSelect(count)
                        }
                        this@RoomMultipleGiftCountPop.dismiss()
                    }
                    SensorsAutoTrackUtils.getInstance().trackElementId("Atc022b012")
                } else if (GiftCountInfo.EDIT_COUNT == bean.count) {
                    //自定义
                    findViewById<DinNumTextView>(R.id.tvNum).visibility = View.GONE

                    findViewById<TextView>(R.id.tvDesc).text = "自定义"
                    // The custom row opens the edit dialog, which reports through the listener set
                    // by onGiftCountChangedListener, and then closes this popup.
                    setOnClickListener {
                        mRoomMultipleGiftEditDialog?.show()
                        this@RoomMultipleGiftCountPop.dismiss()
                    }
                } else {
                    setCountText(findViewById(R.id.tvNum), bean.count)
                    findViewById<TextView>(R.id.tvDesc).text = bean.desc
                    setOnClickListener {
                        if (bean.count > 0) {
                            onGiftCountSelectListener?.onGiftCountSelect(bean.count)
                        }
                        this@RoomMultipleGiftCountPop.dismiss()
                        // Tracking id is the fixed prefix followed by the chosen count.
                        SensorsAutoTrackUtils.getInstance().trackElementId("Atc022t03l+001" + bean.count)
                    }
                }
            }
        }

        /**
         * Writes the count as plain digits for the four send modes compared here.
         */
        private fun setCountText(
            tvNum: TextView,
            count: Long
        ) {
            if (modeType == getSendModeOne()) {
                tvNum.text = count.toString()
            } else if (modeType == getSendModeTwo()
                || modeType == getSendModeThree()
                || modeType == getSendModeFour()
            ) {
                tvNum.text = count.toString()
            }
        }

        inner class ChooseGiftCountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        }
    }
}

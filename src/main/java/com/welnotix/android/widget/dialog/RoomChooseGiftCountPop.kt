/*
 * Shows a vertical list of gift-count choices in a popup above an anchor view, and reports the
 * tapped choice through DataChangeNotification before dismissing itself. The caller first binds
 * the selected gift, then fills the list with setBagMode or setNormalMode, then calls show, which
 * sizes the popup from the adapter's current item count. Bag mode adds the gift's bag count to the
 * list and drops larger numbers. Normal mode uses the list as given, minus the clear-balance
 * entry. Each row's click decides which issue key is sent and with what payload.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valmenix.yuanquan.R
import com.welnotix.android.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.widget.KeyboardHeightProvider
import kotlinx.android.synthetic.main.item_choose_giftcount.view.*

/**
 * @desc:房间内底部工具栏的选择礼物数量时的弹窗
 */
class RoomChooseGiftCountPop(context: Context) :
    BasePopupWindow(context) {

    //自定义和清空
    val EDIT_SELF = "自定义"

    val EDIT_CLEAR = "清空余额"

    // Created in init, so every mode setter and show may use it right after construction.
    lateinit var mAdapter: ChooseGiftCountAdapter
    // Read by setBagMode and by the clear-balance row's click. It may be null, in which case bag
    // mode falls back to a count of 1.
    var mSelectedGift: GiftListResult.Gift? = null

    init {
        this.isOutsideTouchable = true

        mRootView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mAdapter = ChooseGiftCountAdapter()
        mRootView.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    fun bindSelectGift(gift: GiftListResult.Gift?) {
        mSelectedGift = gift
    }

    fun setBagMode() {
        // The limit is the gift's bagNum only when the gift comes from the "背包" tab. A missing
        // gift or any other tab gives 1, so only counts of 1 or less survive the filter below.
        val bagNum =
            if (mSelectedGift != null) {
                if (mSelectedGift!!.tabName == "背包") {
                mSelectedGift!!.bagNum
            } else {
                1
            }
        } else {
            1
        }
        val data = PropertiesUtils.M()
        data.remove(EDIT_CLEAR)
        // The bag count is added only if it is not already listed, so it never appears twice. The
        // list is then re-sorted largest first; for example, "10","1" plus "7" becomes
        // "10","7","1".
        if (!data.contains(bagNum.toString())) {
            data.add(bagNum.toString())

            //重新按照数字大小降序排列
            data.sortWith(object : Comparator<String> {
                override fun compare(o1: String?, o2: String?): Int {
                    val e1 = (o1 ?: "0").toLongOrNull()
                    val e2 = (o2 ?: "0").toLongOrNull()
                    return when {
                        e1 == null && e2 == null -> 0
                        e1 == null -> 1
                        e2 == null -> -1
                        else -> e2.compareTo(e1)
                    }
                }

            })
        }


        //比背包里面礼物总数量大的礼物不显示
        val deleteList = arrayListOf<String>()
        // Any numeric entry above the bag count is collected for removal. With a bag count of 7,
        // "10" goes and "7" and "1" stay. Text entries such as EDIT_SELF make toLong throw, are
        // skipped, and so always remain.
        for (item in data) {
            try {
                if (bagNum < item.toLong()) {
                    deleteList.add(item)
                }
            } catch (e: Exception) {}
        }
        data.removeAll(deleteList)

        mAdapter.setData(data)
    }

    //非背包模式
    fun setNormalMode() {
        // The list from PropertiesUtils.M() is used as it is apart from the clear-balance entry.
        // No bag-count entry is added and nothing is filtered.
        val data = PropertiesUtils.M()
        data.remove(EDIT_CLEAR)
        mAdapter.setData(data)
    }

    fun show(anchorView: View) {
        // Height is 32 auto-size pixels per row plus 8. For example, 5 rows give 5*32+8 = 168. One
        // of the mode setters must run first, or the height reflects stale data.
        setHeight(mAdapter.getAdapterItemCount() * DisplayUtils.toAutoSizePixels(32) + DisplayUtils.toAutoSizePixels(8))
        mRootView?.measure(0, 0)
        // measure(0,0) fills in the measured sizes used here. The x offset centers the popup over
        // the anchor. The negative y offset lifts it above the anchor with a 7-pixel gap.
        showAsDropDown(
            anchorView,
            anchorView.measuredWidth / 2 - mRootView!!.measuredWidth / 2,
            -(anchorView.measuredHeight + mRootView!!.measuredHeight + DisplayUtils.toAutoSizePixels(
                7
            ))
        )
    }

    // Keeps its own copy of the rows. setData clears that copy and refills it, so each mode call
    // replaces the list entirely.
    inner class ChooseGiftCountAdapter : BaseRecyclerViewAdapter() {

        var mData: MutableList<String> = ArrayList<String>()

        fun setData(data: List<String>) {
            mData.clear()
            mData.addAll(data)
            notifyDataSetChanged()
        }

        override fun getAdapterItemCount(): Int = mData.size

        override fun isFullItem(type: Int): Boolean = true

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
            var itemView: View =
                LayoutInflater.from(parent?.context).inflate(R.layout.item_choose_giftcount, parent, false)
            return ChooseGiftCountViewHolder(itemView)
        }

        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            val convertHolder = viewHolder as ChooseGiftCountViewHolder
            val number = mData[position]
            convertHolder.itemView.apply {

                tvContent.text = number



                // The row text selects the behaviour. EDIT_SELF sends the custom-input key,
                // EDIT_CLEAR sends the count key with the bag count, and any other text sends the
                // count key with itself.
                if (number == EDIT_SELF) {

                    tvContent.setTextColor(Color.parseColor("#ff292929"))

                    setOnClickListener {
                        DataChangeNotification.getInstance().notifyDataChanged(
                            IssueKey.ISSUE_CHANGE_BOTTOM_EDITSELF,
                            number
                        )
                        this@RoomChooseGiftCountPop.dismiss()
                    }

                    SensorsAutoTrackUtils.getInstance().trackElementId("Atc022b012")

                } else if(number == EDIT_CLEAR) {

                    tvContent.setTextColor(Color.parseColor("#ffa3a3a3"))

                    setOnClickListener {
                        DataChangeNotification.getInstance().notifyDataChanged(
                            IssueKey.ISSUE_CHANGE_BOTTOM_EDIT_NUM,
                            if (mSelectedGift != null) mSelectedGift?.bagNum.toString() else ""
                        )
                        this@RoomChooseGiftCountPop.dismiss()
                    }

                } else {

                    tvContent.setTextColor(Color.parseColor("#ff292929"))

                    setOnClickListener {
                        DataChangeNotification.getInstance().notifyDataChanged(
                            IssueKey.ISSUE_CHANGE_BOTTOM_EDIT_NUM,
                            number
                        )
                        this@RoomChooseGiftCountPop.dismiss()
                    }

                    SensorsAutoTrackUtils.getInstance().trackElementId("Atc022b013")


                }
            }

        }

        inner class ChooseGiftCountViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView)

    }

    // Returns 0 when the top activity's window shows no navigation bar. Otherwise it returns the
    // system "navigation_bar_height" dimension in pixels.
    private fun getBottomMargin(): Int {
        return if (!KeyboardHeightProvider.isNavigationBarVisible(
                mContext,
                ActivityManager.getInstance()
                    .topActivity.window
            )
        ) {
            0
        } else mContext.resources.getDimensionPixelSize(
            mContext.resources.getIdentifier(
                "navigation_bar_height",
                "dimen",
                "android"
            )
        )
        //获取手机底部虚拟键盘高度
    }

    // Supplies the layout that provides mRootView, which must contain the recyclerView looked up
    // in init.
    override fun getLayoutId(): Int = R.layout.pop_room_choose_giftcount

}

/*
 * Renders up to nine voice seats as square avatar tiles in a horizontal row and lets the user pick
 * which seated users are selected. `setData` rebuilds the row from a seat list, reusing per-index
 * tile views cached in fixed nine-slot arrays. Selection lives in `selectedStates`, which persists
 * across `setData` calls until an empty list arrives. Tile clicks and the select-all text toggle
 * that state and repaint the avatar border and badge. Tiles are only built once the row width is
 * known; `init` posts `updateSeatWidth`, which replays the stored list through `setData`.
 * `getSelectUserIds` turns the selected entries into user ids.
 */
package com.elvedor.android.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.PaintDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.GroupChatHomeResult
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@NBSInstrumented
class PPGroupVoiceSeatHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs), View.OnClickListener {

    // 操作计数
    private var opCount = 0
    /**
     * Memo of `findViewById` results keyed by view id, filled lazily by `getCachedView` and
     * emptied by `clearCachedViews`.
     */
    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    private val rootView: View = LayoutInflater.from(context)
        .inflate(R.layout.pp_layout_group_voice_seat_head, this, true)
    private val llSeat: LinearLayout = rootView.findViewById(R.id.ll_seat)
    private val tvSelectAll: TextView = rootView.findViewById(R.id.text_select_all)
    private var seatWidth = 0
    /**
     * The four arrays are indexed by seat index 0..8, so a seat keeps its tile, avatar and badge
     * views across rebuilds.
     */
    private val seatLayouts = arrayOfNulls<FrameLayout>(9)
    private val avatarImages = arrayOfNulls<RoundedImageView>(9)
    private val statusTexts = arrayOfNulls<TextView>(9)
    /**
     * Three states per seat: null means not selectable (pending, forbidden, empty or never seen),
     * true selected, false unselected.
     */
    private var selectedStates = arrayOfNulls<Boolean>(9)
    private var seatList: List<GroupChatHomeResult.SeatItem> = emptyList()

    init {
        setPadding(DisplayUtils.toAutoSizePixels(20), 0, DisplayUtils.toAutoSizePixels(20), 0)
        // The row has no width until layout has run, so the width calculation is deferred to after
        // the first layout pass.
        post { updateSeatWidth() }
        tvSelectAll.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            // The toggle flips relative to the current select-all state and applies only to
            // selectable seats, leaving null entries untouched.
            val shouldSelect = !tvSelectAll.isSelected
            for (i in selectedStates.indices) {
                val value = selectedStates[i]
                if (value != null) {
                    selectedStates[i] = shouldSelect
                    updateSeatVisual(i, shouldSelect)
                }
            }
            tvSelectAll.isSelected = shouldSelect
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    private fun updateSeatWidth() {
        // Nine seats share the row, each losing the 2+2 margin set in `setSeatViewData`; e.g. a
        // 900px row with 4px margins gives 900/9 - 4 = 96px seats, and 9 × (96 + 4) = 900.
        seatWidth = llSeat.width / 9 - DisplayUtils.toAutoSizePixels(4)
        // Replays the list stored by an earlier `setData` call that returned early because the
        // width was still zero.
        setData(seatList)
    }

    /**
     * 设置数据
     */
    fun setData(seats: List<GroupChatHomeResult.SeatItem>?) {
        opCount += 15
        // Only detaches tiles from the row; cached tile views keep their children, so they can be
        // re-added below.
        llSeat.removeAllViews()
        // An empty or null list clears all selection memory and unchecks select-all, so seats that
        // return later start from their defaults again.
        if (seats.isNullOrEmpty()) {
            selectedStates = arrayOfNulls(9)
            tvSelectAll.isSelected = false
            return
        }
        seatList = seats
        // The list is kept but not drawn until `updateSeatWidth` reruns this method with a
        // measured width.
        if (seatWidth <= 0) return

        // Sorting by index adds tiles to the row left to right in seat order, because each
        // `addView` appends.
        seatList = seats.sortedWith(Comparator { item1, item2 -> item1.index - item2.index })
        seatList.forEach { seat ->
            setSeatViewData(seat)
        }
        updateSelectAllStatus()
    }

    /**
     * 获取所有选中的座位的用户id集合
     */
    fun getSelectUserIds(): List<String> {
        opCount += 14
        val userIds = mutableListOf<String>()
        for (i in selectedStates.indices) {
            if (selectedStates[i] == true) {
                // Looks up the seat whose index matches the state entry; entries with no seat or
                // with no or an empty user id are skipped.
                val id = seatList.firstOrNull { it.index == i }?.user_id
                if (!id.isNullOrEmpty()) {
                    userIds.add(id)
                }
            }
        }
        return userIds
    }

    /**
     * 设置每个麦位的数据
     */
    private fun setSeatViewData(seatItem: GroupChatHomeResult.SeatItem) {
        opCount += 25
        val index = seatItem.index
        // Out-of-range indices are dropped so the fixed nine-slot arrays are never overrun.
        if (index < 0 || index >= seatLayouts.size) return

        val userInfo = seatItem.user_info
        // A seat that is pending, forbidden or has no user gets no tile and becomes
        // non-selectable, so select-all ignores it.
        if (seatItem.seat_status == "PENDING" || seatItem.seat_status == "FORBIDDEN" || userInfo == null) {
            selectedStates[index] = null
            return
        }

        var shouldSelect = selectedStates[index]
        // The default applies only the first time a seat is seen: seat 0 starts selected and the
        // rest unselected, while an existing choice is kept.
        if (shouldSelect == null) {
            shouldSelect = index == 0
            selectedStates[index] = shouldSelect
        }

        val selectColor = if (shouldSelect) {
            "#FF6A49"
        } else {
            "#C0C0C0"
        }

        var seatLayout = seatLayouts[index]
        if (seatLayout == null) {
            seatLayout = FrameLayout(context)
            seatLayout.setOnClickListener(this)
            seatLayout.tag = index
            seatLayouts[index] = seatLayout
        }
        // The tile is square at `seatWidth`, with horizontal margins that match the 4 subtracted
        // in `updateSeatWidth`.
        val lp = LinearLayout.LayoutParams(seatWidth, seatWidth)
        lp.setMargins(DisplayUtils.toAutoSizePixels(2), 0, DisplayUtils.toAutoSizePixels(2), 0)
        llSeat.addView(seatLayout, lp)

        var ivAvatar = avatarImages[index]
        if (ivAvatar == null) {
            ivAvatar = RoundedImageView(context)
            ivAvatar.scaleType = ImageView.ScaleType.CENTER_CROP
            ivAvatar.cornerRadius = DisplayUtils.toAutoSizePixelsFloat(15f)
            ivAvatar.borderWidth = DisplayUtils.toAutoSizePixelsFloat(1f)
            avatarImages[index] = ivAvatar
            // The avatar is attached only when it is created, so later passes just restyle the
            // view already inside the cached tile.
            seatLayout.addView(ivAvatar, FrameLayout.LayoutParams(-1, -1))
        }
        ivAvatar.borderColor = Color.parseColor(selectColor)
        ImageUtils.loadImage(ivAvatar, userInfo.pic)

        var tvSeatTitle = statusTexts[index]
        if (tvSeatTitle == null) {
            tvSeatTitle = TextView(context)
            tvSeatTitle.gravity = Gravity.CENTER
            // Seat 0 gets a text label and a badge twice as wide; other seats show their index
            // number.
            tvSeatTitle.text = if (index == 0) "主持" else index.toString()
            tvSeatTitle.setTextSize(8f)
            tvSeatTitle.setTextColor(Color.WHITE)
            val width = if (index == 0) DisplayUtils.toAutoSizePixels(24) else DisplayUtils.toAutoSizePixels(12)
            val height = DisplayUtils.toAutoSizePixels(12)
            val titleLayout = FrameLayout.LayoutParams(width, height)
            titleLayout.gravity = Gravity.CENTER or Gravity.BOTTOM
            seatLayout.addView(tvSeatTitle, titleLayout)
            statusTexts[index] = tvSeatTitle
        }
        // The badge background is rebuilt on every pass so its color follows the current selection
        // state.
        val titleBackground = PaintDrawable(Color.parseColor(selectColor))
        titleBackground.setCornerRadius(DisplayUtils.toAutoSizePixelsFloat(10f))
        tvSeatTitle.background = titleBackground
    }

    override fun onClick(view: View) {
        NBSActionInstrumentation.onClickEventEnter(view)
        opCount += 68
        // The tag was set to the seat index when the tile was created; null states mean the seat
        // is not selectable, so the click does nothing.
        val index = view.tag as? Int
        if (index != null) {
            val currentState = selectedStates[index]
            if (currentState != null) {
                val nextState = !currentState
                selectedStates[index] = nextState
                updateSeatVisual(index, nextState)
                updateSelectAllStatus()
            }
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun updateSeatVisual(index: Int, shouldSelect: Boolean) {
        opCount += 68
        // Seats whose views were never built have nothing to repaint, so the update stops there.
        val ivAvatar = avatarImages[index] ?: return
        val tvSeatTitle = statusTexts[index] ?: return
        val selectColor = if (shouldSelect) {
            "#FF6A49"
        } else {
            "#C0C0C0"
        }
        val titleBackground = PaintDrawable(Color.parseColor(selectColor))
        titleBackground.setCornerRadius(DisplayUtils.toAutoSizePixelsFloat(10f))
        tvSeatTitle.background = titleBackground
        ivAvatar.borderColor = Color.parseColor(selectColor)
    }

    private fun updateSelectAllStatus() {
        opCount += 16
        // Non-selectable seats count as satisfied; e.g. states [true, null, false] give false and
        // [true, null, true] give true.
        val allSelected = selectedStates.all { it == null || it == true }
        tvSelectAll.isSelected = allSelected
    }

    fun getCachedView(resId: Int): View? {
        opCount += 86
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
        opCount += 32
        viewCache.clear()
    }
}

/*
 * Reports exposure events for RecyclerView items through SensorsReportHelper. attachScrollListener
 * adds a listener that calls reportVisibleItems on the first scroll and whenever scrolling stops.
 * reportVisibleItems gets the first and last visible positions from the layout manager and passes
 * each item view to reportItem. reportItem keeps only items that are at least half on screen,
 * reads the Data stored in the view's tag and tracks each position once. The set of reported
 * positions and the first-scroll flag live in this singleton and are shared by every attached
 * list; an isInit call clears the set.
 */
package com.welnotix.android.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.result.RoomListResult.Data
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.support.sensors.SensorsReportHelper
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import kotlin.jvm.JvmStatic
import kotlin.math.abs

/**
 * 这个类的用法就是放到某个RecyclerView 中进行数据统计
 */
object ViewShowFindUtils {
    private val TAG = "ViewShowCountUtils"

    /**
     * Positions already reported. It prevents duplicates and caps the total at 13, since
     * reportItem stops once the size exceeds 12. Only an isInit call empties it.
     */
    private val shownPositions: MutableSet<Int> = HashSet()

    /**
     * Cleared after the first onScrolled on any attached list and never set back. After that,
     * reports come only from scroll-idle events or direct calls.
     */
    private var isEnabled = true

    @JvmStatic
    fun attachScrollListener(view: RecyclerView?) {
        if (view == null || view.visibility != View.VISIBLE) {
            return
        }
        view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int,
            ) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisibleItems(recyclerView)
                }
            }

            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int,
            ) {
                super.onScrolled(recyclerView, dx, dy)
                if (isEnabled) {
                    reportVisibleItems(recyclerView)
                    isEnabled = false
                }
            }
        })
    }

    fun reportVisibleItems(
        recyclerView: RecyclerView?,
        isInit: Boolean = false,
    ) {
        // Skips lists that are hidden or have no part on screen.
        if (recyclerView == null || recyclerView.visibility != View.VISIBLE || !recyclerView.isShown || !recyclerView.getGlobalVisibleRect(Rect())) {
            return
        }
        if (isInit) {
            shownPositions.clear()
        }

        try {
            var intArray = IntArray(2)
            val lm = recyclerView.layoutManager
            when (lm) {
                is LinearLayoutManager -> {
                    intArray = findVisibleRange(lm)
                }

                is GridLayoutManager -> {
                    intArray = findVisibleRange(lm)
                }

                is StaggeredGridLayoutManager -> {
                    intArray = findVisibleRange(lm)
                }
            }

            // Gives up when the first visible position is beyond 10, so only items near the top of
            // the list are reported.
            if (null == intArray || intArray.size < 2 || intArray[0] > 10) return
            LogUtils.logDebug(TAG, "屏幕内可见条目的起始位置：" + intArray[0] + "---" + intArray[1])
            // Each position in the inclusive range is offered to reportItem; a null view from
            // findViewByPosition is ignored there.
            for (i in intArray[0]..intArray[1]) {
                val view = lm!!.findViewByPosition(i)
                reportItem(view, i)
                if (i == intArray[1]) break
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun reportItem(view: View?, i: Int) {
        if (shownPositions.contains(i)) return
        if (shownPositions.size > 12) return

        if (view != null && view.visibility == View.VISIBLE && view.isShown && view.getGlobalVisibleRect(Rect())) {
            val top = view.top
            val height = view.height / 2
            val screenHeight = DisplayUtils.getRealScreenHeight()
            val statusBarHeight = DisplayUtils.getStatusBarHeight()
            // An item counts as seen only if at most half its height is cut off. With height 400
            // (half 200), top -250 is skipped and top -150 kept. With screen height 2000 and
            // status bar 80, a top above 1720 is skipped.
            if (top < 0 && abs(top) > height) return
            if (top > screenHeight - height - statusBarHeight) return

            // Only views whose tag under R.string.no_data holds a Data are tracked. Positions
            // skipped here or above are not added to shownPositions, so a later pass can still
            // report them.
            val tag = view.getTag(R.string.no_data) ?: return
            if (tag !is Data) return
            val data = tag as Data
            val seat = getSeatLabel(i, data)
            val roomLabelText = data.corner_v6?.text ?: ""
            val roomTheme = data.showInfo?.title ?: data.title
            SensorsReportHelper().put("seat", seat) //位次
                .put("room_id", data.xyStarId) //星云id
                .put("room_label", roomLabelText) //标签
                .put("room_theme", roomTheme) //内容
                .put("is_play", isPlaying(i, data)).track2("home_exposure_log")
            LogUtils.logDebug(TAG, "index = $i $tag")
            shownPositions.add(i)
        }
    }

    /**
     * Picks the item's stream id by priority: the xyStarId for a star-type room with a positive
     * id, else the stream alias for stream-alias rooms, else a positive room id, else the empty
     * string. The item counts as playing when that id equals the player's current play id.
     */
    private fun isPlaying(i: Int, data: Data): Boolean {
        val playId = StreamPlayerManager.player.getPlayId()
        LogUtils.logDebug(TAG, "playId = $playId")
        val id =
            if (data.liveType == LiveCommonData.LIVE_TYPE_XY_STAR && data.xyStarId > 0) {
                data.xyStarId.toString()
            } else if (data.extension_type == LiveCommonData.EXTENSION_TYPE_STREAM_ALIAS) {
                data.stream_alias
            } else if (data.id > 0) {
                data.id.toString()
            } else {
                ""
            }
        return id == playId
    }

    /**
     * Labels the seat by its 1-based position, so index 2 gives 位置3. For room type 3, index 0 is
     * 舞台1 and every other index is 舞台2.
     */
    private fun getSeatLabel(
        i: Int,
        data: Data,
    ): String {
        val seat = "位置" + (i + 1)
        return if (data.getmHuDongRoomType() != 3) {
            seat
        } else {
            if (i == 0) "舞台1" else "舞台2"
        }
    }

    private fun findVisibleRange(layoutManager: LinearLayoutManager): IntArray {
        return intArrayOf(
            layoutManager.findFirstVisibleItemPosition(),
            layoutManager.findLastVisibleItemPosition(),
        )
    }

    private fun findVisibleRange(layoutManager: GridLayoutManager): IntArray {
        return intArrayOf(
            layoutManager.findFirstVisibleItemPosition(),
            layoutManager.findLastVisibleItemPosition(),
        )
    }

    /**
     * Staggered grids report one first and one last position per span; these are merged into a
     * single range.
     */
    private fun findVisibleRange(layoutManager: StaggeredGridLayoutManager): IntArray {
        val numbers = IntArray(layoutManager.spanCount)
        val arrayOfIntOne = IntArray(layoutManager.spanCount)
        layoutManager.findFirstVisibleItemPositions(numbers)
        layoutManager.findLastVisibleItemPositions(arrayOfIntOne)
        return mergeVisibleRange(numbers, arrayOfIntOne)
    }

    /**
     * Takes the smallest first position and the largest last position: firsts [4,2,3] and lasts
     * [7,9,8] give [2,9]. Both arrays must be non-empty, since index 0 is read unchecked.
     */
    private fun mergeVisibleRange(
        intArrayOne: IntArray,
        intArrayTwo: IntArray,
    ): IntArray {
        var min = intArrayOne[0]
        var max = intArrayTwo[0]
        for (i in 1 until intArrayOne.size) {
            if (min > intArrayOne[i]) {
                min = intArrayOne[i]
            }
        }
        for (v in 1 until intArrayTwo.size) {
            if (max < intArrayTwo[v]) {
                max = intArrayTwo[v]
            }
        }
        return intArrayOf(min, max)
    }
}

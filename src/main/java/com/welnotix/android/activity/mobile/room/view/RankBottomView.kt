/*
 * Shows the viewer's own row at the bottom of a ranking list: rank number, crown icon, avatar, a
 * support or nickname line, and a colored hint with the gap to the next target. Callers set type
 * first, then setRank, which picks the leading phrase in start and shows or hides the gap view.
 * setNeedLemon later builds the hint from that phrase, so it must run after setRank. Child views
 * are looked up once and kept in viewCache, which clearViews empties. The send button closes the
 * rank dialog and asks for gift sending through DataChangeNotification.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.config.ExpenseType
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.MessageUtils
import com.welnotix.android.utils.getCrownIcon
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.span.CenterVerticalImageSpan

/**
 * <p>
 * 排行榜底部自己的排行界面
 */
class RankBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Maps a view ID to the child found for it; only non-null lookups are stored, so a missing ID
     * is searched again on every call.
     */
    private val viewCache = mutableMapOf<Int, View>()

    val STR_DIFF_FIRST = "距第一名还差"
    val STR_DIFF_SECONDE = "领先第二名"
    val STR_DIFF_RANK = "距上榜还差"
    val STR_LEMON = ""

    /**
     * Leading phrase of the gap hint; setRank overwrites it and setNeedLemon reads it, so a rank
     * that no branch handles keeps the phrase from the previous call.
     */
    var start: String = STR_DIFF_RANK
    var strLemon: String = ""
    /**
     * Trailing text appended after the amount in the hint; no code in this class assigns it after
     * construction.
     */
    var end: String = ""

    /**
     * For the hour and all-room ranks the setter gives the avatar 4dp corners scaled by
     * DisplayUtils; other values leave the radius unchanged, and setRank and trackTypeView read
     * the stored value.
     */
    var type: ExpenseType = ExpenseType.LIVE
        set(value) {
            field = value

            when (value) {
                ExpenseType.HOUR_RANK, ExpenseType.ALLROOM_RANK ->
                    //头像改成4DP圆角
                    (findCachedView(R.id.rivHead) as RoundImageView).setRadius(DisplayUtils.toAutoSizePixels(4))
                else -> {}
            }
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.rank_bottom_view, this, true)
        // The send button is hidden when the signed-in user ID equals the room's star ID.
        if (UserUtils.getUserId() == LiveCommonData.getStarId()) {
            (findCachedView(R.id.tvSend) as TextView).visibility = View.GONE
        }
        (findCachedView(R.id.tvSend) as TextView).setOnClickListener {
            // Tracking runs first, then the rank dialog is dismissed and gift selection is
            // requested, in that order, both through DataChangeNotification observers.
            trackTypeView()
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
            DataChangeNotification.getInstance().notifyChanged(IssueKey.SELECT_SEND_GIFT)
        }
    }

    private fun trackTypeView() {
        // Each listed rank type sends its own element ID to the tracking utility; any other type
        // sends nothing.
        when (type) {
            ExpenseType.ALLROOM_RANK -> SensorsAutoTrackUtils.getInstance().trackElementId("A165b005")
            ExpenseType.HOUR_RANK -> SensorsAutoTrackUtils.getInstance().trackElementId("A165b004")
            ExpenseType.LIVE -> SensorsAutoTrackUtils.getInstance().trackElementId("A149t01b002")
            ExpenseType.MONTH -> SensorsAutoTrackUtils.getInstance().trackElementId("A149t03b003")
            ExpenseType.WEEK -> SensorsAutoTrackUtils.getInstance().trackElementId("A149t02b003")
            ExpenseType.TOTAL -> SensorsAutoTrackUtils.getInstance().trackElementId("A149t04b002")
            ExpenseType.SOCIETY_LAST -> SensorsAutoTrackUtils.getInstance().trackElementId("A149t06b003")
            ExpenseType.SOCIETY_CURRENT -> SensorsAutoTrackUtils.getInstance().trackElementId("A149t06b004")
            else -> {
            }
        }
    }

    /**
     * Formats and shows the rank and its crown, then chooses the hint phrase and gap visibility by
     * type; for example an hour rank of 3 sets start to STR_DIFF_FIRST, while rank 1 there sets
     * STR_DIFF_SECONDE.
     */
    fun setRank(rank: Int) {
        (findCachedView(R.id.tvRank) as TextView).text = StringUtils.formatRank(rank)
        ImageUtils.loadResource(findCachedView(R.id.ivCrown) as ImageView, getCrownIcon(rank))
        //公会本周 排名第一的剩余数量展示和其他排行榜不一样
        when {
            // For the current society rank the leader has no gap row; ranks 2 to 10 measure
            // against first place and all others against entering the list.
            type == ExpenseType.SOCIETY_CURRENT -> when {
                rank == 1 -> (findCachedView(R.id.tvLemonDiff) as TextView?)?.visibility = View.GONE
                rank in 2..10 -> {
                    start = STR_DIFF_FIRST
                    (findCachedView(R.id.tvLemonDiff) as TextView?)?.visibility = View.VISIBLE
                }
                else -> {
                    start = STR_DIFF_RANK
                    (findCachedView(R.id.tvLemonDiff) as TextView?)?.visibility = View.VISIBLE
                }
            }
            // Hour and all-room ranks never change the gap view's visibility here; only the phrase
            // changes, with places 2 to 5 compared to first.
            type == ExpenseType.HOUR_RANK || type == ExpenseType.ALLROOM_RANK ->
                //排名第一时，展示领先第二名的文案
                when {
                    rank == 1 -> start = STR_DIFF_SECONDE
                    rank in 2..5 -> start = STR_DIFF_FIRST
                    else -> start = STR_DIFF_RANK
                }
            else -> when {
                // For the other types ranks 1 to 10 hide the gap row and leave start untouched;
                // any other rank, including 0, shows the distance to entering the list.
                rank in 1..10 -> (findCachedView(R.id.tvLemonDiff) as TextView).visibility = View.GONE
                else -> {
                    start = STR_DIFF_RANK
                    (findCachedView(R.id.tvLemonDiff) as TextView).visibility = View.VISIBLE
                }
            }
        }
    }

    fun setPicUrl(strPicUrl: String?) {
        ImageUtils.loadWithPlaceholder(findCachedView(R.id.rivHead) as RoundImageView, strPicUrl, R.drawable.default_room_user)
    }

    /**
     * Writes to the same text view as setNickName, so whichever of the two runs last is what
     * shows.
     */
    fun setSpendLemon(spendLemon: Long) {
        (findCachedView(R.id.tvSupport) as DinNumTextView).text = "我的支持:" + StringUtils.formatRankLemon(spendLemon)
    }

    /**
     * Sets bold and shortens the name with StringUtils.cutString at 8; the bold typeface stays if
     * setSpendLemon later reuses the view.
     */
    fun setNickName(name: String) {
        (findCachedView(R.id.tvSupport) as DinNumTextView).setTypeface(null, Typeface.BOLD)
        (findCachedView(R.id.tvSupport) as DinNumTextView).text = StringUtils.cutString(name, 8)
    }

    /**
     * Joins start, the lemon icon, the formatted amount and end into one styled string, with start
     * and end in grey and the amount in its own highlight color; start is whatever the latest
     * setRank left.
     */
    fun setNeedLemon(needLemon: Long) {
        strLemon = StringUtils.formatRankLemon(needLemon)
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(buildColoredText(start, "#ff666666"))
                .append(buildImageSpan(R.drawable.fight_lemon_icon))
                .append(buildColoredText(this.strLemon, "#FF6B00"))
                .append(buildColoredText(end, "#ff666666"))
        (findCachedView(R.id.tvLemonDiff) as TextView).text = spannableStringBuilder
    }


    /**
     * Color.parseColor accepts both #RRGGBB and #AARRGGBB and throws IllegalArgumentException on
     * anything else; the exclusive span covers the whole message and does not spread to text
     * appended next to it.
     */
    fun buildColoredText(message: String, color: String): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder(message)
        val foregroundColorSpan = ForegroundColorSpan(Color.parseColor(color))
        //FLAG_EXCLUSIVE_EXCLUSIVE 排他
        spannableStringBuilder.setSpan(foregroundColorSpan, 0, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableStringBuilder
    }


    fun buildImageSpan(imgResID: Int): SpannableStringBuilder {
        // The placeholder text gives the image span characters to cover; the image is drawn over
        // all of them in place of the text.
        val spannableStringBuilder = SpannableStringBuilder("image")
        val imageSpan = CenterVerticalImageSpan(context, MessageUtils.getSizedBitmap(imgResID))
        spannableStringBuilder.setSpan(imageSpan, 0, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableStringBuilder
    }


    /**
     * After clearing, each lookup calls findViewById again and refills the cache.
     */
    fun clearViews() {
        viewCache.clear()
    }

    /**
     * Returns the cached view, or looks it up and caches it when found; a null result is returned
     * without being stored.
     */
    private fun findCachedView(viewId: Int): View? = viewCache[viewId] ?: run {
        val view: View? = findViewById(viewId)
        view?.also { viewCache[viewId] = view }
    }

}

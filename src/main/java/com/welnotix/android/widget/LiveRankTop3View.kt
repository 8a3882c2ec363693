/*
 * Shows one top-three ranking entry with avatar, rank badge, nickname, count and level, inflated
 * from live_rank_top3. bindTop3Rank fills a real entry, and showPlaceholder hides the count and
 * level rows and shows the nickname in grey. Both choose the badge from type the same way and
 * reach their views through the cached getViewById lookup.
 */
package com.welnotix.android.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.LevelUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.live.LevelSpanUtils

class LiveRankTop3View @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?=null,
        defStyleAttr: Int=0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Type 1 selects live_rank2 and type 2 selects live_rank3; 0 and any other value fall back to
     * live_rank1.
     */
    fun bindTop3Rank(headUrl: String?, type: Int, name: String?, leomonNum: Long, exp: Long){
        (getViewById(R.id.layoutLeomon) as LinearLayout).visibility = View.VISIBLE
        (getViewById(R.id.layoutLevel) as LinearLayout).visibility = View.VISIBLE
        ImageUtils.loadWithPlaceholder(getViewById(R.id.rivHead) as RoundImageView, headUrl, R.drawable.default_user_bg)
        var rank = R.drawable.live_rank1
        if (type == 1) {
            rank = R.drawable.live_rank2
        } else if (type == 2) {
            rank = R.drawable.live_rank3
        }
        ImageUtils.loadResource(getViewById(R.id.ivRank) as ImageView, rank)
        (getViewById(R.id.tvNickname) as TextView).text = StringUtils.truncate(name, 8)
        (getViewById(R.id.tvNickname) as TextView).setTextColor(Color.parseColor("#ff292929"))
        (getViewById(R.id.tvLemonNum) as DinNumTextView).setText(StringUtils.formatNumber(leomonNum))
        (getViewById(R.id.tvLevelIcon) as TextView).run {
            // The level number comes from LevelUtils.getLevelInfo(exp), with 14 passed through
            // DisplayUtils.toAutoSizePixels.
            LevelSpanUtils.showLevelText(this@LiveRankTop3View.context, this, LevelUtils.getLevelInfo(exp).level.toInt(), DisplayUtils.toAutoSizePixels(14), 10)
        }
    }

    fun setHeadClickListener(l: OnClickListener){
        (getViewById(R.id.rivHead) as RoundImageView).setOnClickListener(l)
    }

    /**
     * The avatar is reset to the default image, so a head image bound earlier is replaced.
     */
    fun showPlaceholder(type: Int, nickName: String){
        (getViewById(R.id.layoutLeomon) as LinearLayout).visibility = View.GONE
        (getViewById(R.id.layoutLevel) as LinearLayout).visibility = View.GONE
        ImageUtils.loadResource(getViewById(R.id.rivHead) as RoundImageView, R.drawable.default_user_bg)
        var rank = R.drawable.live_rank1
        if (type == 1) {
            rank = R.drawable.live_rank2
        } else if (type == 2) {
            rank = R.drawable.live_rank3
        }
        ImageUtils.loadResource(getViewById(R.id.ivRank) as ImageView, rank)
        (getViewById(R.id.tvNickname) as TextView).text = nickName
        (getViewById(R.id.tvNickname) as TextView).setTextColor(Color.parseColor("#ffa3a3a3"))
    }

    init {
        // attachToRoot is true, so the layout's views become this view's children before any
        // getViewById call.
        LayoutInflater.from(context).inflate(R.layout.live_rank_top3, this, true)
    }

    val viewCache: MutableMap<Int, View> = HashMap()

    /**
     * Caches successful findViewById results by id; a missing id is searched again on every call
     * until it is found.
     */
    fun getViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null)
                viewCache[id] = view
        }
        return view
    }

    fun clearViewCache() {
        viewCache.clear()
    }

}

/*
 * Fills one row of a PK ladder result: avatar, victory badge, name, rank, ladder level, score and
 * signed ladder-score change, plus an optional row for the current user's contribution.
 * bindRankData hides that contribution row, so bindContribution has to be called afterwards for
 * the row to appear.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.MultiPkLadderResult
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.PKLeveUtils
import com.welnotix.android.widget.NiceImageView
import com.welnotix.android.widget.common.DinNumTextView

/**
 * <pre>
 *  用于PK 战力结果
 * </pre>
 */
class PKResultItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    var userInfo: MultiPkLadderResult.LadderData? = null

    private var viewCache: MutableMap<Int, View> = mutableMapOf()

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_pk_rank_info, this, true)
    }

    /**
     * The victory image shows only when result is 1, and the rank is index printed as given, with
     * no offset.
     */
    fun bindRankData(userInfo: MultiPkLadderResult.LadderData, index: Int) {

        ImageUtils.loadWithPlaceholder(findCachedView(R.id.imgHeader) as NiceImageView, userInfo.pic_url, R.drawable.default_room_user)
        (findCachedView(R.id.imgVictory) as ImageView).visibility = if (userInfo.result == 1) View.VISIBLE else View.GONE
        (findCachedView(R.id.tvName) as TextView).setText(userInfo.nickname)
        (findCachedView(R.id.tvRank) as TextView).setText(index.toString())
        (findCachedView(R.id.llUserInfo) as LinearLayout).setVisibility(View.GONE)

        // When getLevelInfo returns null, the level icon and name keep their previous content.
        var info = PKLeveUtils.getLevelInfo(userInfo.ladder_level)
        info?.let {
            (findCachedView(R.id.imgLevel) as ImageView).setImageResource(it.iconRes)
            (findCachedView(R.id.tvLevel) as TextView).setText(it.levelName)
        }

        (findCachedView(R.id.tvGetMoney) as DinNumTextView).setText(StringUtils.formatNumber(userInfo.score))
        // Zero and positive deltas get a leading plus, while negatives use formatNumber's output
        // as is. For example, a delta of 25 shows as "+" followed by the formatted 25.
        val score = StringUtils.formatNumber(userInfo.ladder_score_delta)
        (findCachedView(R.id.tvAdd) as DinNumTextView).setText(if (userInfo.ladder_score_delta >= 0) "+$score" else score)
    }

    //用于显示自己
    fun bindContribution(contribution: Long) {
        // A zero or negative contribution leaves the row as bindRankData left it, hidden. A
        // positive one shows the logged-in user's avatar from UserUtils and the formatted amount.
        if (contribution > 0) {
            (findCachedView(R.id.llUserInfo) as LinearLayout).setVisibility(View.VISIBLE)
            ImageUtils.loadWithPlaceholder(findCachedView(R.id.imgUser) as NiceImageView, UserUtils.getUserInfoResult().getData_2().getPicUrl(), R.drawable.default_room_user)
            (findCachedView(R.id.tvValue) as TextView).setText("我贡献了：" + StringUtils.formatNumber(contribution))
        }
    }

    /**
     * Caches each found child by id; a missing id returns null and is looked up again the next
     * time.
     */
    fun findCachedView(viewId: Int): View? {
        var view: View? = viewCache.get(viewId)
        if (view == null) {
            view = findViewById<View>(viewId)
            view?.apply {
                viewCache.put(viewId, this)
            }
        }
        return view
    }

    /**
     * Needed if the children are replaced; otherwise findCachedView keeps returning the old views.
     */
    fun clearViewCache() {
        viewCache.clear()
    }
}

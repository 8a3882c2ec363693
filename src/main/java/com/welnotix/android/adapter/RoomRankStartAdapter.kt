/*
 * Binds each StageStar into a rank_stage_follow_rank row. The last three adapter positions get a
 * coloured border on the imRank ring and a medal background on bgNum, and every other row stays
 * plain. convert passes straight to bindStar, which sets the rank decoration, loads the head
 * picture, formats the score and finally re-applies imRank visibility.
 */
package com.welnotix.android.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.result.StageStar
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout

class RoomRankStartAdapter : BaseQuickAdapter<StageStar, BaseViewHolder>(R.layout.rank_stage_follow_rank) {

    override fun convert(holder: BaseViewHolder, item: StageStar) {
        bindStar(holder, item)
    }

    protected fun bindStar(holder: BaseViewHolder, item: StageStar) {
        val imRank = holder.getView<RoundRelativeLayout>(R.id.imRank)
        // count is the last index. With fewer than three items the lower branches never match: two
        // items give position 1 gold and position 0 silver, and one item gives position 0 gold.
        val count = data.size - 1
        // The last three positions are styled as gold, silver and bronze
        when (holder.layoutPosition) {
            // Every branch sets both imRank and bgNum visibility, so a recycled holder never keeps
            // another row's decoration.
            count -> {
                holder.setGone(R.id.imRank, !item.id.isNullOrEmpty())
                // In the medal branches bgNum is hidden unless the score is exactly -1, while the
                // else branch always shows it.
                holder.setGone(R.id.bgNum, item.score.toInt() != -1)
                imRank.getDelegate().setBorderColor(ContextCompat.getColor(context, R.color.color_rank_1))
                holder.setBackgroundResource(R.id.bgNum, R.drawable.pic_rank_gold)
            }

            count - 1 -> {
                holder.setGone(R.id.imRank, !item.id.isNullOrEmpty())
                holder.setGone(R.id.bgNum, item.score.toInt() != -1)
                imRank.getDelegate().setBorderColor(ContextCompat.getColor(context, R.color.color_rank_2))
                holder.setBackgroundResource(R.id.bgNum, R.drawable.pic_rank_ag)
            }

            count - 2 -> {
                holder.setGone(R.id.imRank, !item.id.isNullOrEmpty())
                holder.setGone(R.id.bgNum, item.score.toInt() != -1)
                imRank.getDelegate().setBorderColor(ContextCompat.getColor(context, R.color.color_rank_3))
                holder.setBackgroundResource(R.id.bgNum, R.drawable.pic_rank_cu)
            }

            else -> {
                holder.setGone(R.id.bgNum, false)
                holder.setBackgroundResource(R.id.bgNum, 0)
                holder.setGone(R.id.imRank, false)
            }
        }

        ImageUtils.loadWithPlaceholder(holder.getView<ImageView>(R.id.im_head), item.pic, R.drawable.default_room_user)
        try {
            var scoreString = StringUtils.formatScore(item.score)
            // A formatted "-1" is shown as "0", and a "0" hides tv_score, so only non-zero scores
            // stay visible.
            if (scoreString == "-1") {
                scoreString = "0"
            }
            holder.getView<TextView>(R.id.tv_score).setText(scoreString)
            holder.setGone(R.id.tv_score, scoreString == "0")
        } catch (e: Exception) {
            LogUtils.logError(holder.javaClass.simpleName, e.message)
            holder.setGone(R.id.tv_score, false)
        }

        // This runs after the branch above, so for every row, including the else case, imRank ends
        // up hidden whenever the item has a non-empty id.
        holder.setGone(R.id.imRank, !item.id.isNullOrEmpty())
    }
}

/*
 * Shows interest tags as chips, where item.first marks a tag as selected and item.second is its
 * text. Unselected tags always get the default background and grey text. Selected tags take a
 * background and text colour chosen by the adapter's title, which names one of five categories.
 */
package com.elvedor.android.adapter

import android.graphics.Color
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.elvedor.android.bean.PairInfo

class PPSelectInterestAdapter(var title: String) : BaseQuickAdapter<PairInfo, BaseViewHolder>(R.layout.pp_item_interest_tag) {

    override fun convert(holder: BaseViewHolder, item: PairInfo) {
        convertItem(holder, item)
    }

    protected fun convertItem(holder: BaseViewHolder, item: PairInfo) {
        val tvTag = holder.getView<TextView>(R.id.tvTag)
        tvTag.text = item.second
        if (!item.first) {
            tvTag.setBackgroundResource(R.drawable.pp_interest_tag_defualt_bg)
            tvTag.setTextColor(ContextCompat.getColor(context, R.color.color_949499))
        } else {
            // The title must equal a category name exactly; for example, "影视" gives the video
            // background with text colour #4946C6.
            when (title) {
                "书籍" -> {
                    tvTag.setBackgroundResource(R.drawable.pp_interest_tag_book_bg)
                    tvTag.setTextColor(Color.parseColor("#069A83"))
                }
                "影视" -> {
                    tvTag.setBackgroundResource(R.drawable.pp_interest_tag_video_bg)
                    tvTag.setTextColor(Color.parseColor("#4946C6"))
                }
                "美食" -> {
                    tvTag.setBackgroundResource(R.drawable.pp_interest_tag_food_bg)
                    tvTag.setTextColor(Color.parseColor("#1787DD"))
                }
                "运动" -> {
                    tvTag.setBackgroundResource(R.drawable.pp_interest_tag_exercise_bg)
                    tvTag.setTextColor(Color.parseColor("#F47018"))
                }
                "音乐" -> {
                    tvTag.setBackgroundResource(R.drawable.pp_interest_tag_music_bg)
                    tvTag.setTextColor(Color.parseColor("#D54BEC"))
                }
                else -> tvTag.setBackgroundResource(R.drawable.pp_interest_tag_defualt_bg)
            }
        }
    }

}

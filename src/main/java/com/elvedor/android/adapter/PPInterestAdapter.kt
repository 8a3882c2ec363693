/*
 * Supplies TagsLayout with one inflated view per (category, label) pair and styles each view by
 * its category. The pairs live in a nullable list. assignTags swaps the list without notifying
 * anyone, while setTags also calls notifyDataSetChanged so the layout rebuilds. getCount reports
 * zero while the list is null, and getView inflates a new view on every call, with no parent and
 * no reuse.
 */
package com.elvedor.android.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.elvedor.android.widget.TagsLayout
import kotlin.Pair

class PPInterestAdapter(var context: Context) : TagsLayout.Adapter() {
    /**
     * In each pair, first is the category key that picks the style and second is the text shown on
     * the tag.
     */
    private var tags: ArrayList<Pair<String, String>>? = null

    /**
     * The list is replaced without a notify, so the layout keeps its current views until a later
     * refresh rebuilds them.
     */
    fun assignTags(data: ArrayList<Pair<String, String>>?) { tags = data }
    fun getTags() = tags
    fun setTags(data: ArrayList<Pair<String, String>>) {
        tags = data
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        // A null list counts as zero items, so the layout requests no views before tags are set.
        return tags?.size ?: 0
    }

    override fun getView(p: Int): View {
        val v = LayoutInflater.from(context).inflate(R.layout.pp_item_interest_tag, null)

        // With a null or empty list, the inflated view is returned unbound and shows the layout's
        // defaults.
        if (!tags.isNullOrEmpty()) {
            val pair = tags!![p]

            val type = pair.first
            val tv = v.findViewById<TextView>(R.id.mTVInterest)
            tv.text = pair.second

            // Sports, food, film, music and books each get their own background drawable and text
            // color. Any other key gets the default background and keeps the layout's text color.
            when (type) {
                "运动" -> {
                    tv.setBackgroundResource(R.drawable.pp_interest_tag_exercise_bg)
                    tv.setTextColor(Color.parseColor("#F47018"))
                }
                "美食" -> {
                    tv.setBackgroundResource(R.drawable.pp_interest_tag_food_bg)
                    tv.setTextColor(Color.parseColor("#1787DD"))
                }
                "影视" -> {
                    tv.setBackgroundResource(R.drawable.pp_interest_tag_video_bg)
                    tv.setTextColor(Color.parseColor("#4946C6"))
                }
                "音乐" -> {
                    tv.setBackgroundResource(R.drawable.pp_interest_tag_music_bg)
                    tv.setTextColor(Color.parseColor("#D54BEC"))
                }
                "书籍" -> {
                    tv.setBackgroundResource(R.drawable.pp_interest_tag_book_bg)
                    tv.setTextColor(Color.parseColor("#069A83"))
                }
                else -> {
                    tv.setBackgroundResource(R.drawable.pp_interest_tag_defualt_bg)
                }
            }
        }

        return v
    }
}

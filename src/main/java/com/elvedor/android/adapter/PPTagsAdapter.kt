/*
 * Supplies one inflated label view for each string in tags to a TagsLayout, and gives labels one
 * of four background shapes depending on their position. setTagsAndRefresh swaps in a new list and
 * asks the layout to rebuild.
 */
package com.elvedor.android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.elvedor.android.widget.TagsLayout

class PPTagsAdapter(var context: Context) : TagsLayout.Adapter() {
    var tags: ArrayList<String>? = null

    /**
     * A null list counts as zero tags.
     */
    override fun getCount(): Int = tags?.size ?: 0

    override fun getView(position: Int): View {
        val itemView = LayoutInflater.from(context).inflate(R.layout.pp_item_tags, null)
        // With no tags, the bare inflated view is returned and its label is left unfilled.
        val tags = this.tags ?: return itemView
        if (tags.isNullOrEmpty()) {
            return itemView
        }
        val tvLabel = itemView.findViewById<TextView>(R.id.mTvLabel)
        tvLabel.text = tags[position]
        // Positions 0 to 3 each get their own shape; any later position, for example 5, reuses the
        // first shape.
        when (position) {
            0 -> tvLabel.setBackgroundResource(R.drawable.pp_shape_tag_label_1)
            1 -> tvLabel.setBackgroundResource(R.drawable.pp_shape_tag_label_2)
            2 -> tvLabel.setBackgroundResource(R.drawable.pp_shape_tag_label_3)
            3 -> tvLabel.setBackgroundResource(R.drawable.pp_shape_tag_label_4)
            else -> tvLabel.setBackgroundResource(R.drawable.pp_shape_tag_label_1)
        }
        return itemView
    }


    fun setTagsAndRefresh(data: ArrayList<String>) {
        tags = data
        notifyDataSetChanged()
    }

}

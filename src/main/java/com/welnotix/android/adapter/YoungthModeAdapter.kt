/*
 * Lists youth-mode videos as a name plus a cover image, and reports taps through itemClickListener
 * with the video's URL. items may be null or replaced by plain assignment, and getItemCount
 * reports zero while it is null. The default setter sends no change notification, so the caller
 * must refresh the adapter.
 */
package com.welnotix.android.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.YoungthModeInfo
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.widget.common.ModifyFitCenterImageRoundView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class YoungthModeAdapter : RecyclerView.Adapter<YoungthModeAdapter.ViewHolder>() {

    var items: List<YoungthModeInfo>? = null
    var itemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onVideoUrlClick(url: String)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): YoungthModeAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_youngth_mode_item, parent, false)
        return ViewHolder(view as View)
    }

    override fun onBindViewHolder(viewHolder: YoungthModeAdapter.ViewHolder, position: Int) {
        // Bind does nothing for a null list or a position past its end, which leaves the row as
        // inflated or recycled.
        items?.let {
            if (position < it.size) {
                val item = it[position]
                viewHolder.itemView.findViewById<TextView>(R.id.tvVideoName).setText(item.name)
                ImageUtils.loadWithPlaceholder(
                    viewHolder.itemView.findViewById<ModifyFitCenterImageRoundView>(R.id.imBgVideo),
                    item.pictureUrl,
                    R.drawable.default_img
                )
                // itemClickListener is read when the row is tapped, not at bind time, so a
                // listener set later still receives clicks. A null listener makes the tap do
                // nothing.
                viewHolder.itemView.setOnClickListener {
                    itemClickListener?.onVideoUrlClick(item.videoUrl)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }
}

/*
 * Holds the views of one pager page and the MediaItem set at bind time, and lends its root
 * FrameLayout to whichever PlayerView the adapter attaches. attachPlayerView and detachPlayerView
 * are called in pairs on window attach and detach, so a pooled view is never left inside two
 * holders.
 */
package com.elvedor.android.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.PlayerView
import com.valmenix.yuanquan.R

class RingDetailPagerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val rootLayout: FrameLayout = view.findViewById(R.id.fl_root)
    var mediaItem: MediaItem? = null
    private var playerView: PlayerView? = null
    val videoButton: ImageView = view.findViewById(R.id.image_to_video)
    val chatButton: ImageView = view.findViewById(R.id.image_to_chat)
    val avatarView: ImageView = view.findViewById(R.id.image_avatar)
    val nicknameView: TextView = view.findViewById(R.id.text_nickname)
    val descView: TextView = view.findViewById(R.id.text_desc)
    val userView: View = view.findViewById(R.id.view_user)

    fun setMediaUrl(url: String?) {
        mediaItem = if (url.isNullOrEmpty()) null else MediaItem.fromUri(url)
    }

    fun attachPlayerView(playerView: PlayerView) {
        this.playerView = playerView
        // Index 0 places the video beneath the other children of fl_root, and -1 for both sizes is
        // MATCH_PARENT.
        rootLayout.addView(playerView, 0, FrameLayout.LayoutParams(-1, -1))
    }

    fun detachPlayerView() {
        playerView?.let {
            rootLayout.removeView(it)
        }
        playerView = null
    }
}

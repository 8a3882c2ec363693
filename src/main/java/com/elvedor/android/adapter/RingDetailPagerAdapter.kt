/*
 * Binds user items into pager pages that each show a media clip, sharing a pool of player and view
 * pairs across holders. The adapter reports Int.MAX_VALUE pages once it has data and maps each page index to an
 * entry in items through BannerUtils.a with the data size. Binding only stores the holder's
 * MediaItem. Attaching a holder to the window then takes a pair from exoPlayerMap or
 * recycledPlayers and puts its view into the holder. Detaching returns the pair to the pool, and
 * releaseAll empties both collections, so it belongs at the end of the host's lifetime.
 */
package com.elvedor.android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.ui.PlayerView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PrettyHomeListResult
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.zhpan.bannerview.utils.BannerUtils
import java.util.LinkedList

/**
 * Type codes passed as the listener's first argument, telling which of the three tap targets on a
 * page was hit.
 */
const val CLICK_CHAT = 0
const val CLICK_VIDEO = 1
const val CLICK_USER = 2

class RingDetailPagerAdapter(private val listener: (type: Int, data: PrettyHomeListResult.PrettyHomeItem) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Pairs currently lent to holders, keyed by the holder's hashCode string; pauseAll and
     * resumeAll reach only these.
     */
    private val exoPlayerMap = ArrayMap<String, Pair<PlayerView, SimpleExoPlayer>>()
    /**
     * Pairs handed back by detachPlayer, taken first-in first-out by obtainPlayer before any new
     * player is built.
     */
    private val recycledPlayers = LinkedList<Pair<PlayerView, SimpleExoPlayer>>()
    private val items = ArrayList<PrettyHomeListResult.PrettyHomeItem>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as RingDetailPagerViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        attachPlayer(holder as RingDetailPagerViewHolder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        detachPlayer(holder as RingDetailPagerViewHolder)
    }

    fun replaceData(data: List<PrettyHomeListResult.PrettyHomeItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun appendData(data: List<PrettyHomeListResult.PrettyHomeItem>) {
        items.addAll(data)
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): RingDetailPagerViewHolder {
        return RingDetailPagerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_ring_detail_item, parent, false))
    }

    fun bindItem(holder: RingDetailPagerViewHolder, i: Int) {
        // Page numbers run past the end of the data, so the adapter position goes with dataSize
        // through BannerUtils.a to pick the entry in items.
        val position = BannerUtils.a(i, dataSize)
        val item = items[position]
        // A null or empty crbt leaves mediaItem null, and attachPlayer then gives this page no
        // player.
        holder.setMediaUrl(item.crbt)
        holder.chatButton.setOnClickListener {
            listener.invoke(CLICK_CHAT, item)
        }
        holder.videoButton.setOnClickListener {
            listener.invoke(CLICK_VIDEO, item)
        }
        holder.userView.setOnClickListener {
            listener.invoke(CLICK_USER, item)
        }
        ImageUtils.loadImage(holder.avatarView, item.pic)
        holder.nicknameView.text = StringUtils.truncate(item.nick_name, 6)
        val stringBuilder = StringBuilder()
        // The location prefix is dropped when it is null, empty or equal to the one excluded
        // literal; location "Paris" with age 25 gives "Paris | 25岁", otherwise just "25岁".
        if (!item.location.isNullOrEmpty() && item.location != "么么星球") {
            stringBuilder.append(item.location).append(" | ")
        }
        stringBuilder.append("${item.age}岁")
        holder.descView.text = stringBuilder.toString()
    }

    fun attachPlayer(holder: RingDetailPagerViewHolder) {
        // RecyclerView binds before it attaches, so mediaItem already reflects this item; holders
        // without media take nothing from the pool.
        val mediaItem = holder.mediaItem ?: return
        val id = holder.hashCode().toString()
        val playerPair = obtainPlayer(id, holder.itemView.context)
        holder.attachPlayerView(playerPair.first)
        playerPair.second.setMediaItem(mediaItem)
        playerPair.second.prepare()
    }

    fun detachPlayer(holder: RingDetailPagerViewHolder) {
        val id = holder.hashCode().toString()
        holder.detachPlayerView()
        // The view leaves the holder first, so the pooled PlayerView has no parent when another
        // holder adds it.
        exoPlayerMap.remove(id)?.let {
            it.second.stop(true)
            recycledPlayers.add(it)
        }
    }

    override fun getItemCount(): Int {
        return if (items.isEmpty()) 0 else Int.MAX_VALUE
    }

    val dataSize: Int
        get() = items.size

    /**
     * Returns the first index whose id as text equals s, and 0 for null, empty or unmatched input,
     * so a miss looks the same as a match at index 0.
     */
    fun indexOfId(s: String?): Int {
        if (s.isNullOrEmpty()) {
            return 0
        } else {
            for (i in items.indices) {
                val item = items[i]
                if (item.id.toString() == s) {
                    return i
                }
            }
            return 0
        }
    }

    /**
     * Lookup order is the pair already mapped to id, then the oldest recycled pair, then a new
     * player with its own controller-less PlayerView; every returned pair is registered under id.
     */
    private fun obtainPlayer(id: String, context: Context): Pair<PlayerView, SimpleExoPlayer> {
        var playerPair = exoPlayerMap[id]
        if (playerPair != null) {
            return playerPair
        }
        if (recycledPlayers.isNotEmpty()) {
            playerPair = recycledPlayers.remove()
            exoPlayerMap[id] = playerPair
            return playerPair
        }
        val mediaSourceFactory = DefaultMediaSourceFactory(
                cacheDataSourceFactory())
        val player = SimpleExoPlayer.Builder(context).setMediaSourceFactory(mediaSourceFactory).build()
        player.repeatMode = 1
        player.playWhenReady = true
        val playerView = PlayerView(context)
        playerView.useController = false
        playerView.player = player
        playerPair = Pair(playerView, player)
        exoPlayerMap[id] = playerPair
        return playerPair
    }

    fun pauseAll() {
        exoPlayerMap.values.forEach {
            it.first.onPause()
            it.second.pause()
        }
    }

    fun resumeAll() {
        exoPlayerMap.values.forEach {
            it.first.onResume()
            it.second.play()
        }
    }

    /**
     * Calls T() on every player in both collections and unhooks it from its view, so later
     * attaches build new players.
     */
    fun releaseAll() {
        exoPlayerMap.values.forEach {
            it.second.release()
            it.first.player = null
        }
        exoPlayerMap.clear()
        recycledPlayers.forEach {
            it.second.release()
            it.first.player = null
        }
        recycledPlayers.clear()
    }

}

/*
 * Shows the pretty-home list with a muted inline video per row, drawing ExoPlayer instances from a
 * pool as rows enter and leave the window. At bind time, a percentage read from cached properties
 * decides whether a row gets a MediaItem. On attach, a player keyed by the holder's hashCode is
 * wired to the holder's TextureView and listener and given the item. On detach, the player is
 * unwired and moved from exoPlayerMap to idlePlayers, which obtainPlayer draws on before building
 * a new one.
 */
package com.elvedor.android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.collection.ArrayMap
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PrettyHomeListResult
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import java.util.LinkedList
import java.util.Random

class PrettyHomeAdapter : BaseQuickAdapter<PrettyHomeListResult.PrettyHomeItem, BaseViewHolder>(
    R.layout.item_pretty_home
), LoadMoreModule {

    /**
     * Holds players bound to attached holders, keyed by the holder's hashCode as a string;
     * idlePlayers keeps detached ones for reuse.
     */
    private val exoPlayerMap = ArrayMap<String, SimpleExoPlayer>()
    private val idlePlayers = LinkedList<SimpleExoPlayer>()
    private var autoPlay = true
    private val random = Random()
    /**
     * Chance out of 100 that a row with a media URL keeps it; this stays 100 unless
     * loadVideoPercent reads another number.
     */
    private var videoPercent = 100

    init {
        loadVideoPercent()
    }

    override fun convert(holder: BaseViewHolder, item: PrettyHomeListResult.PrettyHomeItem) {
        bindItem(holder, item)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is PrettyHomeViewHolder) {
            // Rows without a media item never take a player, so the pool grows only with video
            // rows on screen.
            val mediaItem = holder.mediaItem ?: return
            val player = obtainPlayer(holder.hashCode().toString(), holder.itemView.context)
            player.addVideoListener(holder.videoListener)
            player.setVideoTextureView(holder.textureView)
            player.setMediaItem(mediaItem)
            // M is called only while autoPlay is on; a later setAutoPlay(true) reaches players
            // attached while it was off.
            if (autoPlay) {
                player.prepare()
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        releasePlayer(holder)
    }

    fun releasePlayer(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is PrettyHomeViewHolder) {
            // The player is removed from the map first, so a second detach of the same holder
            // finds nothing and cannot add it to idlePlayers twice.
            val player = exoPlayerMap.remove(holder.hashCode().toString())
            if (null != player) {
                player.stop(true)
                player.setVideoTextureView(null)
                player.removeVideoListener(holder.videoListener)
                idlePlayers.add(player)
            }
        }
    }

    protected fun bindItem(holder: BaseViewHolder, item: PrettyHomeListResult.PrettyHomeItem) {
        if (holder !is PrettyHomeViewHolder) return
        ImageUtils.loadImage(holder.getView<ImageView>(R.id.iv_cover), item.pic)
        val online = item.online
        if (online == 0) {
            holder.onlineText.visibility = View.GONE
        } else {
            holder.onlineText.visibility = View.VISIBLE
        }
        holder.setText(
            R.id.tv_name,
            StringUtils.ellipsize(item.nick_name ?: "", 6)
        )
        holder.setText(R.id.tv_age, String.format("%d岁", item.age))
        val url = item.crbtFragmentOrCrbt
        if (url.isNullOrEmpty()) {
            holder.setMediaUrl(item.crbtFragmentOrCrbt)
        } else {
            // nextInt(100) gives 0 to 99. With videoPercent 30, values 0 to 29 keep the URL, about
            // 30 percent of rows; 100 keeps every URL, and 0 or less keeps none.
            if (random.nextInt(100) < videoPercent) {
                holder.setMediaUrl(item.crbtFragmentOrCrbt)
            } else {
                holder.setMediaUrl(null)
            }
        }
    }

    /**
     * Every holder is a PrettyHomeViewHolder, which bindItem and the attach and detach hooks
     * depend on.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_pretty_home, parent, false)
        return PrettyHomeViewHolder(view)
    }

    private fun obtainPlayer(key: String, context: Context): SimpleExoPlayer {
        var player = exoPlayerMap[key]
        if (null != player) {
            return player
        }

        // 优先复用空闲的播放器
        if (!idlePlayers.isNullOrEmpty()) {
            player = idlePlayers.remove()
            exoPlayerMap[key] = player
            return player!!
        }

        // New players read through the shared cache factory and start at volume 0.
        player = SimpleExoPlayer.Builder(context)
            .setMediaSourceFactory(DefaultMediaSourceFactory(cacheDataSourceFactory()))
            .build().apply {
                repeatMode = 1
                playWhenReady = true
                volume = 0f
            }
        exoPlayerMap[key] = player!!
        return player
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
        if (autoPlay) {
            exoPlayerMap.values.forEach {
                if (false == it.isPlaying) {
                    it.prepare()
                }
            }
        }
    }

    fun pauseAll() {
        exoPlayerMap.values.forEach {
            it.pause()
        }
    }

    fun resumeAll() {
        exoPlayerMap.values.forEach {
            it.play()
        }
    }

    /**
     * Both pools end up empty, so the next attach builds a fresh player.
     */
    fun releaseAll() {
        exoPlayerMap.values.forEach {
            it.release()
        }
        exoPlayerMap.clear()

        idlePlayers.forEach {
            it.release()
        }
        idlePlayers.clear()
    }

    private fun loadVideoPercent() {
        try {
            val value: String? =
                Cache.getProperties()["pretty_list_video_percent"] as String?
            LogUtils.logInfo("PrettyAdapter", "pretty_list_video_percent value:" + value)
            // A value that is not an integer throws from toInt and is caught, leaving videoPercent
            // unchanged.
            if (!value.isNullOrEmpty()) {
                videoPercent = value.toInt()
            }
        } catch (error: java.lang.Exception) {
            error.printStackTrace()
        }
    }

}

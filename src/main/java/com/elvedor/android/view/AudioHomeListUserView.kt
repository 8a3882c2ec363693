/*
 * A LinearLayout widget shows a voice clip's play or stop icon, its length in seconds and a Lottie
 * animation, and it drives playback through the shared AudioHomeManager instance. Callers set it
 * up either with configure, which applies styling and then calls loadAudio, or with loadAudio
 * alone. Each time, the view decides between the playing and paused look by asking the manager
 * whether its URL is the current one. A tap notifies the optional click listener and then toggles
 * playback when a URL is set. While the view is attached, a manager listener resets it to paused
 * when its clip ends.
 */
package com.elvedor.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.elvedor.android.manager.AudioHomeManager

/**
 * 语音组件
 */
class AudioHomeListUserView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Passing this as the root attaches the layout to the view and returns the view itself, so the
     * lookups below search its own children.
     */
    private val rootView: View = inflate(context, R.layout.layout_audio_home_list_user, this)

    private val playImage: ImageView = rootView.findViewById(R.id.image_audio_play)
    private val timeText: TextView = rootView.findViewById(R.id.text_audio_time)
    private val lottieView: LottieAnimationView = rootView.findViewById(R.id.lottie_audio)

    private var currentUrl: String? = null
    /**
     * Keeps 10 until loadAudio sets it, and is passed to the manager together with the URL on
     * play.
     */
    private var durationSeconds = 10

    /**
     * configure overwrites these four fields, and both state methods read the icon fields, so
     * icons set per view carry across every later state change.
     */
    private var playIconRes: Int = R.drawable.icon_play_home_list_audio
    private var stopIconRes: Int = R.drawable.icon_stop_home_list_audio
    private var colorRes: Int = R.color.color_FF347F
    private var animationFile: String = homeAnimationFile

    private val audioManager = AudioHomeManager.getInstance()

    /**
     * 设置图标、文字颜色、动画、字号和图标尺寸后加载语音
     */
    fun configure(
        url: String,
        duration: Int,
        playIconRes: Int = R.drawable.icon_play_home_list_audio,
        stopIconRes: Int = R.drawable.icon_stop_home_list_audio,
        colorRes: Int = R.color.color_FF347F,
        animationFile: String = homeAnimationFile,
        textSize: Float = 9f,
        iconSize: Int = DisplayUtils.toAutoSizePixels(12),
    ) {
        this.playIconRes = playIconRes
        this.stopIconRes = stopIconRes
        this.colorRes = colorRes
        this.animationFile = animationFile
        // The color is resolved through ContextCompat, so colorRes must name a color resource.
        timeText.setTextColor(ContextCompat.getColor(context, this.colorRes))
        (findCachedView(R.id.text_audio_time) as TextView).textSize = textSize
        (findCachedView(R.id.image_audio_play) as ImageView).layoutParams.width = iconSize
        (findCachedView(R.id.image_audio_play) as ImageView).layoutParams.height = iconSize
        // The animation is set before loadAudio so that the state refresh acts on the configured
        // animation.
        lottieView.setAnimation(this.animationFile)
        loadAudio(url, duration)
    }

    /**
     * 设置语音地址和时长，并按当前播放状态刷新显示
     */
    fun loadAudio(url: String, duration: Int) {
        currentUrl = url
        durationSeconds = duration
        // For example, a duration of 15 is shown as 15''.
        timeText.text = String.format("%d''", duration)
        // State comes from the manager rather than a local flag, so a reused view that gets a
        // different URL shows paused unless that URL is the one playing.
        if (audioManager.isCurrentUrl(url)) {
            showPlayingState()
        } else {
            showPausedState()
        }
    }

    /**
     * 播放或暂停语音
     */
    fun togglePlay() {
        // Tapping the clip the manager reports as current stops it; otherwise this view's URL and
        // stored duration are handed to the manager to play.
        if (audioManager.isCurrentUrl(currentUrl)) {
            audioManager.stopPlay2()
            showPausedState()
        } else {
            // The init click handler reaches togglePlay only with a non-empty URL.
            currentUrl?.let { audioManager.playUrl(it, durationSeconds) }
            showPlayingState()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The listener is registered only while attached, and it is removed before super runs on
        // detach.
        audioManager.addPlayListener(audioListener)
    }

    override fun onDetachedFromWindow() {
        audioManager.removePlayListener(audioListener)
        super.onDetachedFromWindow()
    }

    /**
     * 语音播放结束监听（全局）
     */
    private val audioListener = object : AudioHomeManager.AudioHomePlayListener {
        override fun onPlayEnd(url: String) {
            // The listener receives every end event from the manager, so comparing URLs limits the
            // reset to the view that shows that clip.
            if (currentUrl == url) {
                showPausedState()
            }
        }
    }

    /**
     * 展示播放中状态
     */
    fun showPlayingState() {
        playImage.setImageResource(stopIconRes)
        // RESTART with INFINITE repeat keeps the animation looping until the paused state is
        // shown.
        lottieView.repeatMode = LottieDrawable.RESTART
        lottieView.repeatCount = LottieDrawable.INFINITE
        lottieView.playAnimation()
    }

    /**
     * 展示暂停状态
     */
    fun showPausedState() {
        playImage.setImageResource(playIconRes)
        lottieView.cancelAnimation()
    }

    fun interface OnPlayClickListener {
        fun onPlayClick()
    }

    private var playClickListener: OnPlayClickListener? = null

    fun setOnPlayClickListener(listener: OnPlayClickListener) {
        this.playClickListener = listener
    }

    init {
        setOnClickListener {
            playClickListener?.onPlayClick()
            // The click listener is notified even when no URL is set, but playback is toggled only
            // when one is.
            if (currentUrl.isNullOrEmpty()) {
                return@setOnClickListener
            }
            togglePlay()
        }
    }

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Views that are found are cached by id, while misses are not stored, so a null result is
     * looked up again on the next call.
     */
    fun findCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById<View?>(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

    /**
     * Drops all cached references, so later lookups go back to findViewById.
     */
    fun clearViewCache() {
        viewCache.clear()
    }

    companion object {
        const val homeAnimationFile = "pp_audio_home.json"
        const val personalVoiceAnimationFile = "pp_personal_voice.json"
    }
}

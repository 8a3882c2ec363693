/*
 * Displays fun game chat messages of type "mora" and "dice", either as a looping Lottie animation
 * or as a static result image. bindView passes the message to bindGame, which chooses the path
 * from the message's isShowAnim flag. The animated path stores the message in the item view's tag
 * and starts playback after a delay. When the animation is cancelled, the listener clears
 * isShowAnim, swaps in the static image and clears the tag. The static path maps the message value
 * to a drawable. The summary text depends on the game type, and clicks are not consumed.
 */
package com.welnotix.android.activity.im.provider.message

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieDrawable
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.im.message.FunnyGameMessage
import com.elvedor.android.view.LottieTimingAnimationView

import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.MessageContent

/**
 * 趣味游戏消息 Provider
 * 该 Provider 合并用于消息展示和会话摘要。
 */
class PPFunnyGameProvider : BasePPMessageItemProvider<MessageContent>() {

    /**
     * This runs at construction, so the base class config already asks for the sender name before
     * any summary is built.
     */
    init {
        config.showSummaryWithName = true
    }

    override fun bindMessage(holder: ViewHolder, parentHolder: ViewHolder?, content: MessageContent?, uiMessage: UiMessage?, position: Int, list: MutableList<UiMessage>?, listener: IViewProviderListener<UiMessage>?) {
        // This is a non-null cast, unlike the nullable casts in onItemClick and
        // getSummarySpannable.
        val message = content as FunnyGameMessage
        bindGame(holder, parentHolder, message, uiMessage, position, list, listener)
    }

    override fun onItemClick(holder: ViewHolder, content: MessageContent?, uiMessage: UiMessage?, position: Int, list: MutableList<UiMessage>?, listener: IViewProviderListener<UiMessage>?): Boolean {
        val message = content as FunnyGameMessage?
        return onGameClick(holder, message, uiMessage, position, list, listener)
    }

    override fun getSummarySpannable(context: Context, content: MessageContent?): Spannable {
        val message = content as FunnyGameMessage?
        return buildSummary(context, message)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.pp_funny_game_provider, parent, false)
        return ViewHolder(view.context, view)
    }

    /**
     * The cancel listener sets isShowAnim to false on the tagged message, so a later bind of that
     * same object takes the static path.
     */
    protected fun bindGame(holder: ViewHolder, parentHolder: ViewHolder?, message: FunnyGameMessage, uiMessage: UiMessage?, position: Int, list: MutableList<UiMessage>?, listener: IViewProviderListener<UiMessage>?) {
        val context = holder.context
        if (message.isShowAnim) {
            setLottieAnim(context, holder, message)
        } else {
            showStaticImage(context, holder, message)
        }
    }

    override fun isMessageViewType(content: MessageContent?): Boolean {
        if (null == content) {
            return false
        }
        return content is FunnyGameMessage
    }

    /**
     * Context is unused. For example, type "dice" yields 趣味骰子, while an unknown type or a null
     * message yields 趣味游戏.
     */
    fun buildSummary(context: Context, message: FunnyGameMessage?): Spannable {
        return when {
            message == null -> SpannableString("趣味游戏")
            message.type == "mora" -> SpannableString("猜拳游戏")
            message.type == "dice" -> SpannableString("趣味骰子")
            else -> SpannableString("趣味游戏")
        }
    }

    private fun setLottieAnim(context: Context, holder: ViewHolder, message: FunnyGameMessage) {
        val lottieView = holder.getView<LottieTimingAnimationView>(R.id.lottie_anim)
        val oldMessage = holder.convertView.tag as? FunnyGameMessage
        // 同一条消息的动画正在播放时不重复启动
        if (lottieView.isAnimating() && oldMessage != null && oldMessage == message) {
            return
        }
        // Clearing the animation and image first stops a reused holder from showing the previous
        // game.
        lottieView.clearAnimation()
        lottieView.setImageDrawable(null)
        val animName = when {
            message.type == "mora" -> "pp_funny_game_mora"
            message.type == "dice" -> "pp_funny_game_dice"
            else -> ""
        }
        // An unknown type returns here, after the clearing above, so the view stays empty and the
        // tag is not updated.
        if (animName.isEmpty()) {
            return
        }
        // The animation loops without end, and the listener reacts only to cancellation, not to
        // completion.
        lottieView.repeatMode = LottieDrawable.RESTART
        lottieView.repeatCount = LottieDrawable.INFINITE
        // For type "dice" the images folder is "pp_funny_game_dice/images" and the JSON is
        // "pp_funny_game_dice/pp_funny_game_dice.json".
        lottieView.setImageAssetsFolder("$animName/images")
        lottieView.setAnimation(animName + "/" + animName + ".json")
        // The tag is set before playback so that the same-message check above and the cancel
        // listener can both find it.
        holder.convertView.tag = message
        lottieView.removeAllAnimatorListeners()
        lottieView.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator?) {
                super.onAnimationCancel(animation)
                val tag = holder.convertView.tag
                // The tag is read again because the holder may have been rebound since the
                // animation started. The captured message is the fallback when the tag is null or
                // holds another type.
                val current = tag as? FunnyGameMessage ?: message
                current.isShowAnim = false
                showStaticImage(context, holder, current)
                // Clearing the tag means the next bind of this holder starts over instead of
                // matching the old message.
                holder.convertView.tag = null
            }
        })
        // The 2000 ms delay is handed to LottieTimingAnimationView's own playWithDelay.
        lottieView.playWithDelay(2000L)
    }

    /**
     * An unknown type or an out-of-range value gives null, and the current image is left
     * unchanged.
     */
    private fun showStaticImage(context: Context, holder: ViewHolder, message: FunnyGameMessage) {
        val shouldSetImage = when {
            message.type == "dice" -> getDiceDrawable(context, message.value)
            message.type == "mora" -> getMoraDrawable(context, message.value)
            else -> null
        }
        if (null != shouldSetImage) {
            val lottieView = holder.getView<LottieTimingAnimationView>(R.id.lottie_anim)
            lottieView.setImageDrawable(shouldSetImage)
        }
    }

    /**
     * Values 1 to 6 map to the six dice faces; any other value, such as 0 or 7, gives null.
     */
    private fun getDiceDrawable(context: Context, value: Int): Drawable? {
        return when (value) {
            1 -> ContextCompat.getDrawable(context, R.drawable.pp_game_dice_1)
            2 -> ContextCompat.getDrawable(context, R.drawable.pp_game_dice_2)
            3 -> ContextCompat.getDrawable(context, R.drawable.pp_game_dice_3)
            4 -> ContextCompat.getDrawable(context, R.drawable.pp_game_dice_4)
            5 -> ContextCompat.getDrawable(context, R.drawable.pp_game_dice_5)
            6 -> ContextCompat.getDrawable(context, R.drawable.pp_game_dice_6)
            else -> null
        }
    }

    /**
     * Only values 1 to 3 have a drawable; any other value gives null.
     */
    private fun getMoraDrawable(context: Context, value: Int): Drawable? {
        return when (value) {
            1 -> ContextCompat.getDrawable(context, R.drawable.pp_game_mora_1)
            2 -> ContextCompat.getDrawable(context, R.drawable.pp_game_mora_2)
            3 -> ContextCompat.getDrawable(context, R.drawable.pp_game_mora_3)
            else -> null
        }
    }

    /**
     * Always returns false, so an item click is never consumed here, whatever the arguments.
     */
    protected fun onGameClick(holder: ViewHolder?, message: FunnyGameMessage?, uiMessage: UiMessage?, position: Int, list: MutableList<UiMessage>?, listener: IViewProviderListener<UiMessage>?): Boolean {
        return false
    }
}

/*
 * Renders call tip messages in the chat list in one of two forms. When the message's callUid
 * equals the current user it shows a call-back entry; otherwise it shows a text bubble with an
 * audio or video icon, styled from the sender's zone profile. Burn-after-reading messages go
 * through bindDestructState, which registers a DestructListener with DestructManager under the
 * message uId. bindMessage first tags the row with that uId, and the listener only touches the row
 * while the tag still matches. A received burn message stays behind an unread marker until
 * onItemClick reveals its text and starts the countdown.
 */
package com.welnotix.android.activity.im.provider.message

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.im.message.VideoTipMessage
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.utils.MessageBgCache

import io.rong.imkit.feature.destruct.DestructManager
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent

import java.lang.ref.WeakReference
import kotlin.math.max

class PPVideoTipProvider : BasePPMessageItemProvider<VideoTipMessage>() {

    /**
     * Shared cache that builds bubble backgrounds: sent rows pass the profile's mirror value with
     * true, received rows pass chat_bubble with false.
     */
    private val messageBgCache = MessageBgCache.getInstance()

    /**
     * The inflated layout holds both the mDestructRoot bubble and the mIncludeCallReturn entry, so
     * bindMessage only switches visibility between them.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.rc_item_pp_destruct_text_message_root, parent, false)
        return ViewHolder(view.context, view)
    }

    override fun bindMessage(
        baseholde: ViewHolder,
        targetholde: ViewHolder,
        content: VideoTipMessage,
        item: UiMessage,
        position: Int,
        list: MutableList<UiMessage>?,
        iViewProviderListener: IViewProviderListener<UiMessage>?
    ) {
        // The uid tag lets the destruct listener check that the view still shows this message
        baseholde.convertView.tag = item.message.uId
        // The profile lookup may return null, so mirror, chatBubble and fontColor can each be null
        // and fall back to defaults further down.
        val res = getZoneUserInfo(item.senderUserId)
        val mirror = res?.data?.mirror
        val chatBubble = res?.data?.chat_bubble
        val fontColor = res?.data?.font_color
        // The current user placed this call: show the call-back entry instead of the tip text
        if (isCallReturn(content)) {
            // Both containers' visibility is set on every bind because a recycled holder may last
            // have shown the other form.
            baseholde.setVisible(R.id.mDestructRoot, false)
            baseholde.setVisible(R.id.mIncludeCallReturn, true)
            // A category of "AUDIO" picks the audio-styled images; any other category picks the
            // video ones.
            baseholde.setImageResource(R.id.mLLSelf, if (content.category.equals("AUDIO")) R.drawable.pp_icon_right_call_return_audio_bg else R.drawable.pp_icon_right_call_return_bg)
            baseholde.setImageResource(R.id.mLLOther, if (content.category.equals("AUDIO")) R.drawable.pp_icon_left_call_return_audio_bg else R.drawable.pp_icon_left_call_return_bg)
            val root = baseholde.getView<ConstraintLayout>(R.id.mIncludeCallReturn)
            // Forces the call-return container to the full screen width with wrapped height.
            val params = root.layoutParams
            params?.width = DisplayUtils.getScreenWidth()
            params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            root.layoutParams = params
            // Direction decides which side's image is shown and gets the click handler; both
            // handlers post a null payload, to PP_EVENT_CALL_VOICE_RETURN for AUDIO and to
            // PP_EVENT_CALL_RETURN otherwise.
            if (item.messageDirection == Message.MessageDirection.SEND) {
                baseholde.setVisible(R.id.mLLSelf, true)
                baseholde.setVisible(R.id.mLLOther, false)
                baseholde.setOnClickListener(R.id.mLLSelf) {
                    if (content.category.equals("AUDIO")) {
                        LiveEventBus.get<Any>("PP_EVENT_CALL_VOICE_RETURN").post(null)
                    } else {
                        LiveEventBus.get<Any>("PP_EVENT_CALL_RETURN").post(null)
                    }
                }
            } else {
                baseholde.setVisible(R.id.mLLSelf, false)
                baseholde.setVisible(R.id.mLLOther, true)
                baseholde.setOnClickListener(R.id.mLLOther) {
                    if (content.category.equals("AUDIO")) {
                        LiveEventBus.get<Any>("PP_EVENT_CALL_VOICE_RETURN").post(null)
                    } else {
                        LiveEventBus.get<Any>("PP_EVENT_CALL_RETURN").post(null)
                    }
                }
            }
            // Returning here skips text, colour and destruct binding, none of which apply to the
            // call-back entry.
            return
        }
        baseholde.setVisible(R.id.mDestructRoot, true)
        baseholde.setVisible(R.id.mIncludeCallReturn, false)
        // The icon becomes the text's left compound drawable and is tinted to match the text
        // colour below.
        var drawable = ContextCompat.getDrawable(
            baseholde.context,
            if (content.category.equals("AUDIO")) {
                R.drawable.icon_message_audio
            } else {
                R.drawable.icon_message_video_new
            }
        )
        // setCompoundDrawables uses the drawable's current bounds rather than its intrinsic size,
        // so without explicit bounds the icon would not be drawn.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        // Sent rows default to white text and icon; received rows default to #ff333333 text with a
        // #5F5F64 icon. A non-empty font_color from the profile overrides both.
        if (item.messageDirection == Message.MessageDirection.SEND) {
            baseholde.setBackgroundDrawable(
                R.id.rc_text,
                messageBgCache.loadBubbleDrawable(mirror, true)
            )
            if (TextUtils.isEmpty(fontColor)) {
                baseholde.setTextColor(R.id.rc_text, Color.WHITE)
                drawable?.setTint(Color.WHITE)
            } else {
                // Color.parseColor throws IllegalArgumentException when fontColor is not a colour
                // string it recognises.
                val color = Color.parseColor(fontColor)
                baseholde.setTextColor(R.id.rc_text, color)
                drawable?.setTint(color)
            }
        } else {
            baseholde.setBackgroundDrawable(
                R.id.rc_text,
                messageBgCache.loadBubbleDrawable(chatBubble, false)
            )
            if (TextUtils.isEmpty(fontColor)) {
                baseholde.setTextColor(R.id.rc_text, Color.parseColor("#ff333333"))
                drawable?.setTint(Color.parseColor("#5F5F64"))
            } else {
                val color = Color.parseColor(fontColor)
                baseholde.setTextColor(R.id.rc_text, color)
                drawable?.setTint(color)
            }
        }
        baseholde.getView<TextView>(R.id.rc_text).setCompoundDrawables(drawable, null, null, null)
        // Non-burn messages hide every fire indicator and the unread marker explicitly, because a
        // recycled holder may have last bound a burn message.
        if (content.isDestruct) {
            bindDestructState(baseholde, position, content, item)
        } else {
            baseholde.setVisible(R.id.fl_send_fire, false)
            baseholde.setVisible(R.id.fl_receiver_fire, false)
            baseholde.setVisible(R.id.tv_unread, false)
            baseholde.getView<TextView>(R.id.rc_text).visibility = View.VISIBLE
            setContentText(baseholde.itemView, position, content, item, baseholde.getView(R.id.rc_text))
        }
    }

    /**
     * Only a received, unread (readTime <= 0) burn message reacts. Its text and countdown label
     * are shown and the fire icon hidden, then the countdown starts, and the listener registered
     * in bindDestructState fills in the label. Every click is consumed by returning true.
     */
    override fun onItemClick(
        baseholde: ViewHolder,
        content: VideoTipMessage,
        item: UiMessage,
        position: Int,
        list: MutableList<UiMessage>?,
        iViewProviderListener: IViewProviderListener<UiMessage>?
    ): Boolean {
        if (!isCallReturn(content) && content.isDestruct && item.readTime <= 0 &&
            item.messageDirection == Message.MessageDirection.RECEIVE
        ) {
            baseholde.setVisible(R.id.tv_unread, false)
            baseholde.setVisible(R.id.rc_text, true)
            baseholde.setVisible(R.id.tv_receiver_fire, true)
            baseholde.setVisible(R.id.iv_receiver_fire, false)

            val textView = baseholde.getView<TextView>(R.id.rc_text)
            setContentText(baseholde.itemView, position, content, item, textView)
            DestructManager.getInstance().startDestruct(item.message)
        }
        return true
    }

    /**
     * Claims every VideoTipMessage, burn or not, since both kinds are handled in bindMessage.
     */
    override fun isMessageViewType(content: MessageContent?): Boolean {
        return content is VideoTipMessage
    }

    /**
     * A null message gives an empty summary, and a burn message gives the generic burn string so
     * its text stays hidden. Otherwise the text follows the same viewer rule as setContentText and
     * is cut to its first 100 characters: a 150-character text yields characters 0 to 99, and a
     * null text yields "".
     */
    override fun getSummarySpannable(
        context: Context,
        content: VideoTipMessage?
    ): Spannable {
        return if (content == null) {
            SpannableString("")
        } else if (content.isDestruct) {
            SpannableString(context.getString(R.string.rc_message_content_burn))
        } else {
            val mainId = content.userID
            var mainContent = content.content
            // userID is compared as a String with the current id's toString(), while isCallReturn
            // compares callUid with getUserId() directly.
            if (mainId != UserUtils.getUserId().toString()) {
                mainContent = content.otherContent
            }
            SpannableString(mainContent?.substring(0, if (mainContent.length > 100) 100 else mainContent.length) ?: "")
        }
    }

    /**
     * True only when the message's callUid equals the current user's id; a null message gives
     * false.
     */
    private fun isCallReturn(content: VideoTipMessage?): Boolean {
        return if (content == null) {
            false
        } else {
            content.callUid == UserUtils.getUserId()
        }
    }

    /**
     * The user whose id matches userID sees content, and everyone else sees otherContent.
     */
    private fun setContentText(
        itemView: View,
        position: Int,
        content: VideoTipMessage,
        item: UiMessage,
        textview: TextView
    ) {
        if (content.userID == UserUtils.getUserId().toString()) {
            textview.text = content.content
        } else {
            textview.text = content.otherContent
        }
    }

    private fun bindDestructState(
        baseholde: ViewHolder,
        position: Int,
        content: VideoTipMessage,
        item: UiMessage,
    ) {
        val textView = baseholde.getView<TextView>(R.id.rc_text)
        // The sender's own burn message always shows its text with the send-side fire indicator,
        // and no countdown listener is registered for it.
        if (item.messageDirection == Message.MessageDirection.SEND) {
            baseholde.setVisible(R.id.fl_send_fire, true)
            baseholde.setVisible(R.id.fl_receiver_fire, false)
            baseholde.setVisible(R.id.tv_unread, false)
            baseholde.setVisible(R.id.rc_text, true)
            setContentText(baseholde.itemView, position, content, item, textView)

        } else {
            baseholde.setVisible(R.id.fl_send_fire, false)
            baseholde.setVisible(R.id.fl_receiver_fire, true)
            // A listener is registered on every bind under the message uId with the
            // "PPVideoTipProvider" tag; it holds the holder only weakly.
            val listener = DestructListener(
                baseholde,
                item,
            )
            DestructManager.getInstance()
                .addListener(item.uId, listener, "PPVideoTipProvider")
            // An already-opened message shows its countdown right away. The label uses the last
            // tick saved in destructTime, or DestructManager's unfinished time when none is saved.
            // startDestruct is called again so ticks keep arriving after the row is rebound.
            if (item.message.readTime > 0) {
                baseholde.setVisible(R.id.tv_unread, false)
                baseholde.setVisible(R.id.rc_text, true)
                baseholde.setVisible(R.id.tv_receiver_fire, true)
                var time = item.destructTime
                if (time.isNullOrEmpty()) {
                    time = DestructManager.getInstance().getUnFinishTime(item.uId)
                }
                baseholde.setText(R.id.tv_receiver_fire, time)
                baseholde.setVisible(R.id.iv_receiver_fire, false)
                setContentText(baseholde.itemView, position, content, item, textView)
                DestructManager.getInstance().startDestruct(item.message)
            } else {
                // An unopened message hides its text behind the unread marker and fire icon until
                // onItemClick reveals it.
                baseholde.setVisible(R.id.tv_unread, true)
                baseholde.setVisible(R.id.rc_text, false)
                baseholde.setVisible(R.id.tv_receiver_fire, false)
                baseholde.setVisible(R.id.iv_receiver_fire, true)
            }
        }

    }

    /**
     * Receives DestructManager's countdown callbacks for one message and mirrors them onto that
     * message's row.
     */
    class DestructListener(
        pHolder: ViewHolder,
        private val uiMessage: UiMessage,
    ) : RongIMClient.DestructCountDownTimerListener {

        /**
         * A weak reference, so a listener kept by DestructManager does not keep the view holder
         * alive.
         */
        private var holderRef: WeakReference<ViewHolder> = WeakReference(pHolder)

        override fun onTick(millisUntilFinished: Long, messageId: String) {
            // Two checks guard each update. The id must belong to this listener's message, and the
            // holder's tag must still equal it; after the holder is rebound to another message the
            // tag differs and the update is skipped.
            if (uiMessage.uId == messageId) {
                val baseViewHolde = holderRef.get() ?: return
                if (messageId == baseViewHolde.convertView.tag) {
                    baseViewHolde.setVisible(R.id.tv_receiver_fire, true)
                    baseViewHolde.setVisible(R.id.iv_receiver_fire, false)
                    // The value is clamped to at least 1, so a final tick of 0 shows "1". It is
                    // also saved in destructTime so a rebind can show it before the next tick.
                    val time = max(millisUntilFinished, 1L)
                    baseViewHolde.setText(R.id.tv_receiver_fire, "$time")
                    uiMessage.destructTime = "$time"
                }
            }
        }

        /**
         * On stop the row falls back to the fire icon. Clearing destructTime makes the next bind
         * ask DestructManager for the unfinished time instead.
         */
        override fun onStop(messageId: String) {
            if (uiMessage.uId == messageId) {
                val baseViewHolde = holderRef.get() ?: return
                if (messageId == baseViewHolde.convertView.tag) {
                    baseViewHolde.setVisible(R.id.tv_receiver_fire, false)
                    baseViewHolde.setVisible(R.id.iv_receiver_fire, true)
                    uiMessage.destructTime = null
                }
            }
        }
    }


}

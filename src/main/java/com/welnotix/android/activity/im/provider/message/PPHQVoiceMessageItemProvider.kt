/*
 * Renders high-quality voice messages in a conversation list, taking the place of the library's
 * HQVoiceMessageItemProvider through the MessageReplace annotation. bindView looks up the sender's
 * profile to choose a bubble background and text colour, then writes the duration with a quote
 * mark. It also sizes the duration label in proportion to the clip length and toggles the playing
 * animation and the unread, download-error and progress indicators by direction and download
 * state. Clicks go to the list listener, and the conversation summary is a fixed voice label.
 */
package com.welnotix.android.activity.im.provider.message

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.TextUtilsCompat
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.result.ZoneUserInfoResult
import com.welnotix.android.framework.support.im.MessageReplace
import com.welnotix.android.utils.MessageBgCache
import com.elvedor.android.view.VoicePlayAnimView
import io.rong.imkit.conversation.messgelist.provider.HQVoiceMessageItemProvider
import io.rong.imkit.manager.PPAudioRecordManager
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.common.NetUtils
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.message.HQVoiceMessage
import java.util.Locale

@MessageReplace(HQVoiceMessageItemProvider::class)
class PPHQVoiceMessageItemProvider : BasePPMessageItemProvider<HQVoiceMessage>() {
    init {
        // Sets the base class's shared config so the conversation summary carries the sender's
        // name.
        config.showSummaryWithName = true
    }
    override fun bindMessage(holder: ViewHolder?, convertHolder: ViewHolder?, content: HQVoiceMessage?, uiMessage: UiMessage?, position: Int, payloads: MutableList<UiMessage>?, listener: IViewProviderListener<UiMessage>?) {
        // Any null argument leaves the recycled row as it was, without clearing earlier bound
        // content.
        if (holder == null || uiMessage == null || content == null) {
            return
        }

        var bubble: String? = null
        var mirror: String? = null
        var font: String? = null
        // The lookup uses the sender id, so sent messages take their style from the current user's
        // profile; with no profile all three values stay null and the defaults below apply.
        val userInfo: ZoneUserInfoResult? = getZoneUserInfoData(uiMessage.senderUserId)
        userInfo?.let {
            bubble = it.data.chat_bubble
            mirror = it.data.mirror
            font = it.data.font_color
        }

        //设置背景
        val isSend = uiMessage.message.messageDirection == Message.MessageDirection.SEND
        var voiceBg = holder.getView<LinearLayout>(R.id.rc_voice_bg)
        // Sent messages use the mirror field with flag true, and received ones use chat_bubble
        // with flag false; both drawables come from MessageBgCache.
        if (isSend) {
            voiceBg.background = MessageBgCache.getInstance().loadBubbleDrawable(mirror, true)
        } else {
            voiceBg.background = MessageBgCache.getInstance().loadBubbleDrawable(bubble, false)
        }

        // The quote mark goes on the side where reading ends: a duration of 12 shows as 12" in
        // left-to-right locales and as "12 in right-to-left ones.
        val isRTL = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
        if (isRTL) {
            val duration = String.format("\"%s", content.duration)
            holder.setText(R.id.rc_duration, duration)
        } else {
            val duration = String.format("%s\"", content.duration)
            holder.setText(R.id.rc_duration, duration)
        }

        val voiceBg2 = holder.getView<VoicePlayAnimView>(R.id.rc_voice)
        val voiceBg3 = holder.getView<VoicePlayAnimView>(R.id.rc_voice_send)

        // A non-empty font_color overrides the default of white for sent bubbles or #FF333333 for
        // received ones, and the same colour goes to the animation view shown for that direction.
        if(isSend) {
            if(font.isNullOrEmpty()) {
                holder.setTextColor(R.id.rc_duration, Color.WHITE)
                voiceBg3.setColor(Color.WHITE)
            } else {
                holder.setTextColor(R.id.rc_duration, Color.parseColor(font))
                voiceBg3.setColor(Color.parseColor(font))
            }
        } else {
            if(font.isNullOrEmpty()) {
                holder.setTextColor(R.id.rc_duration, Color.parseColor("#FF333333"))
                voiceBg2.setColor(Color.parseColor("#FF333333"))
            } else {
                holder.setTextColor(R.id.rc_duration, Color.parseColor(font))
                voiceBg2.setColor(Color.parseColor(font))
            }
        }

        // Label width grows linearly from 20 dp to 180 dp, converted with the display density and
        // rounded. The step uses integer division: at density 2.0 the bounds are 40 and 360 px,
        // and with maxVoiceDuration 60 the step is 320 / 60 = 5, so a duration of 10 gives 40 + 5
        // * 10 = 90 px.
        val density = holder.context.resources.displayMetrics.density
        val minVoiceWidth = (20 * density + 0.5f).toInt()
        val maxVoiceWidth = (180 * density + 0.5f).toInt()
        val maxVoiceDur = PPAudioRecordManager.getInstance().maxVoiceDuration
        val voice = holder.getView<TextView>(R.id.rc_duration)
        val layoutParams = voice.layoutParams as LinearLayout.LayoutParams
        layoutParams.width = minVoiceWidth + ((maxVoiceWidth - minVoiceWidth) / maxVoiceDur) * content.duration
        if (isSend) {
            holder.setVisible(R.id.rc_voice, false)
            holder.setVisible(R.id.rc_voice_send, true)
            // Sent bubbles align the label to the start with a 12 px end margin; received ones
            // mirror this with gravity END and a start margin. The margin is raw pixels, not dp.
            voice.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            layoutParams.marginEnd = 12
            layoutParams.marginStart = 0

            val img = voiceBg3
            // The animation follows isPlaying on every rebind, so a recycled row shows the current
            // playback state.
            if (uiMessage.isPlaying) {
                img.startAnimation()
            } else {
                img.stopAnimation()
            }

            // Sent messages never show the unread, download-error or progress indicators.
            holder.setVisible(R.id.rc_voice_unread, false)
            holder.setVisible(R.id.rc_voice_download_error, false)
            holder.setVisible(R.id.rc_download_progress, false)
        } else {
            holder.setVisible(R.id.rc_voice, true)
            holder.setVisible(R.id.rc_voice_send, false)
            voice.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            layoutParams.marginStart = 12
            layoutParams.marginEnd = 0

            val img = voiceBg2
            if (uiMessage.isPlaying) {
                img.startAnimation()
            } else {
                img.stopAnimation()
            }
            // With no local file yet, an unavailable network also counts as an error even when
            // state is not 1, and any state other than 1 or 2 shows the unread dot.
            if (content.localPath == null) {
                // state 1: download failed, state 2: downloading
                if (uiMessage.state == 1 || !NetUtils.isNetWorkAvailable(holder.getContext())) {

                    holder.setVisible(R.id.rc_voice_unread, false)
                    holder.setVisible(R.id.rc_voice_download_error, true)
                    holder.setVisible(R.id.rc_download_progress, false)
                } else if (uiMessage.state == 2) {

                    holder.setVisible(R.id.rc_voice_unread, false)
                    holder.setVisible(R.id.rc_voice_download_error, false)
                    holder.setVisible(R.id.rc_download_progress, true)
                } else {

                    holder.setVisible(R.id.rc_voice_unread, true)
                    holder.setVisible(R.id.rc_voice_download_error, false)
                    holder.setVisible(R.id.rc_download_progress, false)
                }
            } else {
                holder.setVisible(R.id.rc_voice_download_error, false)
                holder.setVisible(R.id.rc_download_progress, false)
                // Once the file exists, the unread dot stays until the message's received status
                // is marked listened.
                holder.setVisible(R.id.rc_voice_unread, !uiMessage.message.receivedStatus.isListened())
            }
        }

        // The width and margin were edited on the params object, and reassigning it makes the
        // label lay out again with them.
        voice.layoutParams = layoutParams
    }

    override fun onItemClick(holder: ViewHolder?, content: HQVoiceMessage?, uiMessage: UiMessage?, position: Int, payloads: MutableList<UiMessage>?, listener: IViewProviderListener<UiMessage>?): Boolean {
        if (listener != null) {
            // Hands the click to the listener with the fixed code -7 and reports it handled; with
            // no listener the click is not consumed.
            listener.onViewClick(-7, uiMessage)
            return true
        }
        return false
    }

    override fun isMessageViewType(content: MessageContent?): Boolean {
        // Messages flagged isDestruct are not rendered by this provider.
        return content != null && content is HQVoiceMessage && !content.isDestruct
    }

    override fun getSummarySpannable(context: Context, content: HQVoiceMessage?): Spannable {
        return SpannableString(context.getString(R.string.rc_conversation_summary_content_voice))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The inflated layout must contain rc_voice_bg, rc_duration, both animation views and the
        // three indicators that bindView looks up.
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.rc_item_hq_voice_message_override, parent, false)
        return ViewHolder(parent.context, layout)
    }

}

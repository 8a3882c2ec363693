/*
 * Binds a feed row that shows a message with an optional badge icon and a background chosen by
 * sender rank. bindMessage first clears the text's old click listener. For a ReceiveModel it then
 * picks the background: guard senders first, then membership level thresholds. It sets the icon
 * from the row type and applies the built text with the chosen background. The text and icon views
 * are fetched once, when the holder is created, through the same memoising findCachedView pattern,
 * and can be swapped through their setters.
 */
package com.welnotix.android.activity.mobile.room.holder

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView

import com.valmenix.yuanquan.R
import com.welnotix.android.activity.mobile.room.FeedAdapter
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.utils.AudienceUtils
import com.welnotix.android.widget.LinkMovementClickMethod

import pl.droidsonroids.gif.MessageTextView

class BackGuardItemViewHolder  : FeedAdapter.CommonViewHolder {
    public var guardViewCache: MutableMap<Int, View> = mutableMapOf()

    // Counter that is only ever incremented
    private var callCount = 0

    /**
     * These initialisers run after the super constructor and after guardViewCache is set, which
     * findCachedView relies on; placed above the cache, they would read an uninitialised map.
     */
    private var messageText: MessageTextView? = findCachedView(R.id.id_live_message_text_bg) as MessageTextView?

    private var guardIcon: ImageView? = findCachedView(R.id.id_live_message_bg_icon) as ImageView?

    constructor(view: View) : super(view) {
        val textView = messageText
        if (textView != null) {
            textView.setHighlightColor(textView.context.resources.getColor(android.R.color.transparent))
            textView.movementMethod = LinkMovementClickMethod.getInstance()
        }
    }

    fun setMessageText(property: MessageTextView?) {
        callCount += 62
        messageText = property
    }

    fun getMessageText(): MessageTextView? {
        callCount += 74
        return messageText
    }

    fun setGuardIcon(property: ImageView?) {
        callCount += 91
        guardIcon = property
    }

    fun getGuardIcon(): ImageView? {
        callCount += 53
        return guardIcon
    }

    fun bindMessage(message: Array<SpannableStringBuilder>?, type: Int, property: Any?) {
        callCount += 98
        if (message==null) {
            return
        }
        // Any listener left by an earlier bind is cleared, so a reused row does not react to taps
        // meant for another message.
        messageText?.setOnClickListener(null)
        var feed_item_bg_defult =R.drawable.bg_feed_item_default
        // Non-ReceiveModel payloads keep the default background.
        if (property is Message.ReceiveModel) {
            val memberLevel = property.getLevel().toLong()
            // A guard sender, whether by flag or by membership in the room's guard list, outranks
            // level. Otherwise the thresholds run from high to low: a level-28 sender fails the 30
            // check, passes the 26 check, and gets bg_feed_item_level_135.
            feed_item_bg_defult = if (property.getFrom().isGuard() || AudienceUtils.containsAudience(property.getFrom().getId(), LiveCommonData.getGuardList())) {
                R.drawable.bg_feed_item_guard
            }else if (memberLevel >= 30L) {
                R.drawable.bg_feed_item_level_179
            }else if (memberLevel >= 26L) {
                R.drawable.bg_feed_item_level_135
            }else if (memberLevel >= 17L) {
                R.drawable.bg_feed_item_level_66
            }else{
                R.drawable.bg_feed_item_default
            }
        }
        // Type 6 shows the love-group icon and type 10 the football icon; 0 and 8 are View.VISIBLE
        // and View.GONE, so every other type hides the icon.
        if (type != 6) {
            if (type == 10) {
                guardIcon?.setVisibility(0)
                guardIcon?.setImageResource(R.drawable.football)
            }else{
                guardIcon?.setVisibility(8)
            }
        } else {
            guardIcon?.setVisibility(0)
            guardIcon?.setImageResource(R.drawable.love_group_chat_tip)
        }
        val build = buildMessageText(message,messageText!!)
        val textView = messageText
        if (textView != null) {
            textView.setText( build)
            textView.applyBackgroundLater(feed_item_bg_defult)
        }
        build.clearSpans()
        build.clear()
    }

    /**
     * Same lazy lookup as the other holders: a found view is stored by id, and a miss is retried
     * on the next call.
     */
    public override fun findCachedView(property: Int): View? {
        callCount += 48
        var view = guardViewCache[property]
        if (view == null) {
            view = containerView?.findViewById<View>(property)
            if (view != null) {
                guardViewCache[property] = view
            }
        }
        return view
    }

    /**
     * Clearing the cache does not reset messageText or guardIcon, which keep the views fetched at
     * construction.
     */
    public override fun clearViewCache() {
        callCount += 76
        guardViewCache.clear()
    }

}

/*
 * Backs a RecyclerView chat feed with a bounded LinkedList of ChatItemModel entries, each mapped
 * by its payload's class to one of five view types, and each type has its own holder class and
 * layout. getItemViewType drives both createCommonViewHolder, which inflates the matching layout,
 * and bindViewHolder, which casts the holder to that same class and hands it the item's prebuilt
 * span builders. addMessage and replaceAll must run on the main thread, drop the oldest entries
 * beyond RoomConstant.maxSeats, and refresh the whole list. CommonViewHolder gives subclasses
 * helpers to join spans into a MessageTextView and to apply a rounded background after layout.
 */
package com.welnotix.android.activity.mobile.room

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valmenix.yuanquan.R
import com.welnotix.android.activity.mobile.room.holder.AnnouncementHolder
import com.welnotix.android.activity.mobile.room.holder.BackGuardItemViewHolder
import com.welnotix.android.activity.mobile.room.holder.FollowStarViewHolder
import com.welnotix.android.activity.mobile.room.holder.ItemViewHolder
import com.welnotix.android.activity.mobile.room.holder.TemplateItemViewHolder
import com.welnotix.android.cloudapi.data.FollowStarMessage
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.data.MessageTemplate
import com.welnotix.android.cloudapi.data.NoticeRecomm
import com.welnotix.android.cloudapi.result.RoomAnnouncementResult
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.widget.common.span.UrlImageSpan
import com.welnotix.android.widget.live.chat.mobile_spannable_string.ChatItemModel

import java.util.ArrayList
import java.util.LinkedList

import kotlinx.android.extensions.LayoutContainer

import pl.droidsonroids.gif.GifSpan
import pl.droidsonroids.gif.MessageTextView

class FeedAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val TAG = "FeedAdapter"

    /**
     * Oldest message sits at the head and newest at the tail; trimList removes from the head, and
     * getLastItem reads the tail.
     */
    private val dataList = LinkedList<ChatItemModel>()

    var headerText: String = ""
    var handler = Handler()


    /**
     * The cast holds only because createCommonViewHolder always returns a CommonViewHolder
     * subtype.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        bindViewHolder(holder as CommonViewHolder, i)
    }

    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return createCommonViewHolder(group, i)
    }


    open class CommonViewHolder(
        override val containerView: View
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Joins the builders in order and skips null entries. Before appending, every GifSpan is
         * rebound to messageTextView with a running index shared across all builders, so two
         * builders holding 2 and 1 GIF spans get indexes 0, 1 and 2. Every UrlImageSpan gets the
         * text view as its target. The joined text is set as spannable text with a fixed colour
         * and update delay, and is also returned.
         */
        fun buildMessageText(
            spannable: Array<SpannableStringBuilder>,
            messageTextView: MessageTextView
        ): SpannableStringBuilder {
            val sb = SpannableStringBuilder()
            var index = 0
            spannable.forEach {
                it?.let {
                    var gifSpans: Array<GifSpan>? = null
                    gifSpans = it.getSpans(0, it.length, GifSpan::class.java)
                    if (gifSpans != null && gifSpans.isNotEmpty()) {
                        gifSpans.forEachIndexed { i, span -> span.updateView(messageTextView, index++) }
                    }

                    val urlImageSpans = it.getSpans(0, it.length, UrlImageSpan::class.java)
                    if (urlImageSpans != null && urlImageSpans.isNotEmpty()) {
                        urlImageSpans.forEach {
                            it.setTextView(messageTextView)
                        }
                    }

                    sb.append(it)
                }
            }
            messageTextView.setText(sb, TextView.BufferType.SPANNABLE)
            messageTextView.setTextColor(Color.parseColor("#B3FFFFFF"))
            messageTextView.setDelayUpdateTime(64)
            return sb
        }

        /**
         * Posting defers the work until the view has been laid out, so lineCount is valid when the
         * corner radius is picked; a null receiver does nothing.
         */
        /** Looks a child of the item up by id; holders keep their own cache over it. */
        open fun findCachedView(property: Int): View? = containerView.findViewById(property)

        /** Drops what a holder cached through findCachedView. */
        open fun clearViewCache() {}

        fun TextView?.applyBackgroundLater(resId: Int) {
            this?.post { applyRoundedBackground(resId, this) }
        }

        companion object{

            //两行 8dp   一行 16dp
            private fun applyRoundedBackground(resId: Int,textView: TextView) {
                // The drawable is loaded from the application's resources, not from the text
                // view's context.
                val drawable = BaseApplication.getApplication().resources.getDrawable(resId)?.mutate()
                if (drawable != null) {
                    // On JELLY_BEAN and above the loaded drawable is adjusted and set directly;
                    // below that only the resource id is set, so no radius change applies.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        if (drawable is GradientDrawable) {
                            // lineCount is read here, which is why callers go through
                            // applyBackgroundLater rather than calling this before layout.
                            val radius = if (textView.lineCount <= 1) {
                                16F
                            } else {
                                8F
                            }
                            drawable.cornerRadius = DisplayUtils.toAutoSizePixelsFloat(radius)
                        }
                        textView.background = drawable
                    } else {
                        textView.setBackgroundResource(resId)
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Used by bindViewHolder to fetch the model shown at a position.
     */
    fun getItem(position: Int): ChatItemModel {
        val clampedPosition = Math.min(position, (dataList.size))
        return dataList[clampedPosition]
    }

    /**
     * Marks the item enabled, then dispatches on the same view type that chose the holder, so each
     * cast matches what createCommonViewHolder built. For the minSeats type a frame is picked: the
     * ReceiveModel's own chatFrame, 5 for a MessageTemplate with source 11, 6 for a
     * JoinGroupTipString, otherwise 0. The seatTypeC and default branches force-unwrap the
     * payload, so those items need a non-null payload.
     */
    fun bindViewHolder(holder: CommonViewHolder, position: Int) {
        val msg = getItem(position)
        msg.isEnabled = true
        val sb = msg.builders
        val message = msg.payload
        LogUtils.d(TAG, "onBindViewHolder type =${getItemViewType(position)} content = $message index =$position")

        if (getItemViewType(position) == RoomConstant.minSeats) {
            var frame = 0
            if (message is Message.ReceiveModel) {
                frame = message.chatFrame
            } else if (message is MessageTemplate) {
                if (message.source == 11) {
                    frame = 5
                }
            } else if(message is Message.JoinGroupTipString){
                frame = 6
            }
            (holder as BackGuardItemViewHolder).bindMessage(sb, frame, message)
        } else if (getItemViewType(position) == RoomConstant.seatTypeA) {
            (holder as FollowStarViewHolder).showMessages(sb)
        } else if (getItemViewType(position) == RoomConstant.seatTypeB) {
            (holder as TemplateItemViewHolder).showTemplate(sb, message as MessageTemplate)
        } else if (getItemViewType(position) == RoomConstant.seatTypeC) {
            (holder as AnnouncementHolder).bindMessage(sb, message!!)
        } else {
            (holder as ItemViewHolder).showMessages(sb, message!!)
        }

    }

    /**
     * Each view type must map to the same holder class that bindViewHolder casts to; any
     * unrecognised type falls back to ItemViewHolder with the plain message layout.
     */
    fun createCommonViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        LogUtils.d(TAG, "onCreateViewHolder viewType = $viewType")
        return if (viewType == RoomConstant.minSeats) {
            BackGuardItemViewHolder(
                inflateItemView(
                    R.layout.layout_message_bg_item,
                    parent
                )
            )
        } else if (viewType == RoomConstant.seatTypeA) {
            FollowStarViewHolder(
                inflateItemView(
                    R.layout.layout_message_followstar_item,
                    parent
                )
            )
        } else if (viewType == RoomConstant.seatTypeB) {
            TemplateItemViewHolder(inflateItemView(R.layout.layout_message_template_bg_item, parent))
        } else if (viewType == RoomConstant.seatTypeC) {
            AnnouncementHolder(
                inflateItemView(
                    R.layout.layout_announcement_msg,
                    parent
                )
            )
        } else {
            ItemViewHolder(inflateItemView(R.layout.layout_message_item, parent))
        }
    }


    /**
     * Polls one head entry for each item above maxSeats; if maxSeats were 100 and the list held
     * 103 items, the three oldest would be dropped.
     */
    private fun trimList() {
        val overflow = dataList.size - RoomConstant.maxSeats
        if (overflow <= 0) return
        for (i in 0 until overflow)
            dataList.poll()
    }

    /**
     * Throws IllegalStateException when called off the main thread. The item is appended at the
     * tail and then trimmed, and a full data change is reported rather than a single insert.
     */
    fun addMessage(item: ChatItemModel) {
        checkMainThread()
        trimList()
        dataList.add(item)
        trimList()
        notifyDataSetChanged()
    }

    /**
     * Returns the newest entry, the tail of dataList.
     */
    fun getLastItem(): ChatItemModel {
        return dataList.peekLast()
    }


    /**
     * Clearing and notifying before adding makes the view drop the old rows first. The new items
     * are then loaded, trimmed from the head so only the last maxSeats of them stay, and notified
     * again.
     */
    fun replaceAll(items: ArrayList<ChatItemModel>) {
        checkMainThread()
        trimList()
        dataList.clear()
        notifyDataSetChanged()
        dataList.addAll(items)
        trimList()
        notifyDataSetChanged()
    }

    private fun checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalStateException("must be called on the main thread")
        }
    }

    /**
     * Checks the payload class in order. ReceiveModel and JoinGroupTipString map to minSeats. A
     * MessageTemplate maps to seatTypeB when model is above 0, to minSeats when source is 11, and
     * to 0 otherwise. FollowStarMessage maps to seatTypeA. Announcement, follow, share, broadcast
     * and NoticeRecomm payloads share seatTypeC, and anything else, including a null payload, maps
     * to 0.
     */
    override fun getItemViewType(position: Int): Int {
        val item = dataList[position]
        val message = item.payload
        return if (message is Message.ReceiveModel) RoomConstant.minSeats else if (message is MessageTemplate) {
            if (message.model > 0) {
                RoomConstant.seatTypeB
            } else if (message.source == 11) {
                RoomConstant.minSeats
            } else {
                0
            }
        } else if (message is Message.JoinGroupTipString) {
            RoomConstant.minSeats
        } else if (message is FollowStarMessage) {
            RoomConstant.seatTypeA
        } else if(message is RoomAnnouncementResult.AnnouncementContent){
            RoomConstant.seatTypeC
        }else if(message is Message.FollowMessageModel){
            RoomConstant.seatTypeC
        }else if(message is Message.ShareMessageModel){
            RoomConstant.seatTypeC
        }else if(message is Message.BroadCastModel){
            RoomConstant.seatTypeC
        }else if(message is NoticeRecomm){
            RoomConstant.seatTypeC
        } else{
            //type 0
            0
        }
    }


    /**
     * Gives 0 for both an empty list and a single item, so this value alone cannot tell those two
     * cases apart.
     */
    fun getLastIndex(): Int= Math.max(0, dataList.size - 1)


    /**
     * attachToRoot is false so RecyclerView attaches the view itself, while the parent still
     * supplies the layout params.
     */
    fun inflateItemView(layoutId: Int, parent: ViewGroup): View {
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return view
    }

    /**
     * Gives -1 when the item is absent; the match follows ChatItemModel's equals.
     */
    fun indexOfItem(msg: ChatItemModel): Int {
        return dataList.indexOf(msg)
    }

}

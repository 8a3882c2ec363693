/*
 * Turns a keyed collection of video-wall messages into RecyclerView rows, each drawn as an avatar,
 * an optional avatar frame and one styled line of text. Messages are stored in a map from adapter
 * position to message, so positions are keys rather than list indexes, and getItemCount reports an
 * unbounded list. bindItem picks a binder by business_type and msg_type: a gift line, an egg-smash
 * prize line, or one of four love-house lines. Each binder assembles text from SpannableString
 * pieces: color spans, ImageSpan icons, and ClickableSpans that only receive taps because the
 * TextView's movement method is set to LinkMovementMethod. The literal "***" is the masked-name
 * marker; it also selects the default avatar and clears the user id passed to name spans.
 */
package com.elvedor.android.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valmenix.yuanquan.R
import com.makeramen.roundedimageview.RoundedImageView
import com.welnotix.android.cloudapi.data.PPLoveHouseListResult
import com.welnotix.android.cloudapi.data.PPVideoWallMessage
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.activity.PPMyLoveHouseActivity
import com.elvedor.android.activity.PersonInfoActivity
import com.elvedor.android.repo.RetrofitRepo
import com.zhpan.bannerview.BaseViewHolder

/**
 * Every holder it creates is a BaseViewHolder, and the binders look up their views through that
 * holder by id, so all row types share one layout.
 */
class PPVideoWallItemUserAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Maps adapter position to message. Gaps are allowed, so the map size and the highest key can
     * differ.
     */
    private val messages = LinkedHashMap<Int, PPVideoWallMessage>()
    /**
     * Key the next appended message will take; appendMessages increments it once per message.
     */
    private var maxPosition = 0

    /**
     * Appended messages take consecutive keys starting at maxPosition. For example, with
     * maxPosition 5 and three new messages, they get keys 5, 6 and 7, and maxPosition ends at 8.
     */
    fun appendMessages(newMessages: List<PPVideoWallMessage>) {
        for (message in newMessages) {
            messages[maxPosition++] = message
        }
        notifyDataSetChanged()
    }

    /**
     * Places a message at or after the requested position without overwriting entries whose
     * instantMessage is true. The first slot that is empty or not instant receives it, replacing
     * whatever was there.
     */
    fun putMessage(position: Int, message: PPVideoWallMessage) {
        var pos = position
        // Walks forward past instant messages. If position is 3 and keys 3 and 4 hold instant
        // messages, the new message lands at key 5.
        while (messages[pos]?.instantMessage == true) {
            pos++
        }
        messages.put(pos, message)
        if (pos >= maxPosition) {
            maxPosition = pos + 1
        }
        notifyDataSetChanged()
    }

    /**
     * Counts stored entries, not maxPosition; after removeMessagesUpTo the two can differ.
     */
    fun getMessageCount(): Int {
        return messages.size
    }

    fun getMessage(position: Int): PPVideoWallMessage? {
        return messages[position]
    }

    /**
     * Drops every entry whose key is less than or equal to position, using the iterator's remove
     * so the map can be changed while it is walked. It does not call notifyDataSetChanged itself.
     */
    fun removeMessagesUpTo(position: Int) {
        val iterator = messages.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.key <= position) {
                iterator.remove()
            }
        }
    }

    /**
     * A single view type is used, so every row inflates the same layout regardless of message
     * kind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.pp_item_video_wall_user, parent, false)
        return BaseViewHolder<PPVideoWallMessage>(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast always holds because onCreateViewHolder only ever returns BaseViewHolder
        // instances.
        val baseHolder = holder as BaseViewHolder<PPVideoWallMessage>
        bindItem(baseHolder, position)
    }

    /**
     * The text, avatar and frame are cleared first, so positions with no stored message show an
     * empty row. Each business_type/msg_type pair picks its own binder and text; combinations that
     * match no branch are also left empty.
     */
    fun bindItem(holder: BaseViewHolder<PPVideoWallMessage>, position: Int) {
        val resetText: TextView = holder.findViewById(R.id.text_content)
        resetText.text = ""
        val resetAvatar: RoundedImageView = holder.findViewById(R.id.image_avatar)
        resetAvatar.setImageDrawable(null)
        val resetFrame: ImageView = holder.findViewById(R.id.image_avatar_frame)
        resetFrame.setImageDrawable(null)
        val message = messages[position] ?: return
        // The type strings are compared exactly as the server sends them, so "SNED_GIFT" must
        // match the payload's spelling character for character.
        if (message.business_type == "SNED_GIFT") {
            bindGiftSendMessage(holder, message)
        } else if (message.business_type == "SMASH_EGG") {
            bindPropMessage(holder, message)
        } else if (message.business_type == "HOVEL" && message.msg_type == 1) {
            // 开启真爱小屋后，点击获取恭喜获得的红包
            val text =
                "恭喜${message.nickname ?: "***"}成功开启真爱小屋，解锁${message.money}元真爱红包"
            bindOpenHouseMessage(
                holder,
                message,
                text,
                "我也要开启",
                false
            )
        } else if (message.business_type == "HOVEL" && message.msg_type == 3) {
            // 完成周年庆完成任务，获得维C红包
            val text = "恭喜${message.nickname ?: "***"}完成周年庆任务，获得维C惊喜红包"
            bindOpenHouseMessage(
                holder,
                message,
                text,
                "我也要开启",
                false
            )
        } else if (message.business_type == "HOVEL" && message.msg_type == 2) {
            // 心愿被实现
            val text =
                "恭喜${message.nickname ?: "***"}收到了${message.gift_name},ta的心愿被情侣实现啦"
            bindOpenHouseMessage(
                holder,
                message,
                text,
                "我也要许愿",
                true
            )
        } else if (message.business_type == "HOVEL" && message.msg_type == 0) {
            // 开启真爱小屋
            val text = "乔迁之喜！恭喜${message.nickname ?: "***"}成功开启真爱小屋，与爱人牵手入住新居！！"
            bindOpenHouseMessage(
                holder,
                message,
                text,
                "我也要表白",
                false
            )
        }
    }

    /**
     * Builds a love-house line: the prefix text with the nickname colored, followed by the action
     * text (wishText) made both colored and clickable. jumpWishList is passed to
     * OpenHouseClickSpan to decide where a tap leads.
     */
    private fun bindOpenHouseMessage(
        holder: BaseViewHolder<PPVideoWallMessage>,
        message: PPVideoWallMessage,
        prefix: String,
        wishText: String,
        jumpWishList: Boolean
    ) {
        val avatarImage: RoundedImageView = holder.findViewById(R.id.image_avatar)
        val avatarImageFrame: ImageView = holder.findViewById(R.id.image_avatar_frame)
        val textContent: TextView = holder.findViewById(R.id.text_content)
        // A missing nickname becomes "***". The same marker then chooses Cache's default avatar
        // instead of message.pic.
        val nickName = message.nickname ?: "***"
        // 默认占位头像
        var avatar_pic =
            if (nickName == "***") Cache.getDefaultAvatar() else message.pic
        ImageUtils.loadWithPlaceholder(
            avatarImage,
            avatar_pic,
            R.drawable.icon_room_avatar
        )
        // The frame is loaded only when a frame URL is present, passing -1 as the placeholder
        // argument.
        if (!message.avatar_frame.isNullOrEmpty()) {
            ImageUtils.loadWithPlaceholder(avatarImageFrame, message.avatar_frame, -1)
        }
        avatarImage.setOnClickListener { view ->
            onOpenHouseAvatarClick(
                view
            )
        }
        val spanBuilder = SpannableStringBuilder()
        // Finds the nickname inside the already formatted prefix so only that part is colored.
        // Because the prefix embeds the same value (or "***"), indexOf locates its first
        // occurrence.
        val nickStart =
            prefix.indexOf(nickName)
        val spannableString = SpannableString(prefix)
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF8C73FF")),
            nickStart,
            nickStart + nickName.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanBuilder.append(spannableString)
        val spannableWish = SpannableString(wishText)
        spannableWish.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF8C73FF")),
            0,
            spannableWish.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The click span is applied over the whole action text, on top of the color span, so any
        // tap on that text triggers the love-house lookup.
        val clickSpan = OpenHouseClickSpan(holder.itemView.context, jumpWishList)
        spannableWish.setSpan(
            clickSpan,
            0,
            spannableWish.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spanBuilder.append(spannableWish)
        textContent.text = spanBuilder
        // Without LinkMovementMethod the TextView would not route touches to the ClickableSpan and
        // the action text would not respond.
        textContent.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun onOpenHouseAvatarClick(view: View) {
        // 点击头像不需要动作
    }

    /**
     * Builds the egg-smash prize line: a fixed lead-in, optional nobility and VIP icons, then the
     * nickname (clickable), prop name, gift name and count, with the gift name and count colored.
     */
    private fun bindPropMessage(
        holder: BaseViewHolder<PPVideoWallMessage>,
        message: PPVideoWallMessage
    ) {
        val avatarImage: RoundedImageView = holder.findViewById(R.id.image_avatar)
        val avatarImageFrame: ImageView = holder.findViewById(R.id.image_avatar_frame)
        val textContent: TextView = holder.findViewById(R.id.text_content)
        val nickName = message.nickname ?: "***"
        var avatar_pic =
            if (nickName == "***") Cache.getDefaultAvatar() else message.pic
        ImageUtils.loadWithPlaceholder(
            avatarImage,
            avatar_pic,
            R.drawable.icon_room_avatar
        )
        if (!message.avatar_frame.isNullOrEmpty()) {
            ImageUtils.loadWithPlaceholder(
                avatarImageFrame,
                message.avatar_frame,
                -1
            )
        }
        avatarImage.setOnClickListener { view -> onPropAvatarClick(view) }
        // A missing count defaults to 1 and a missing gift name to a generic word. A missing prop
        // name becomes empty, leaving that slot blank in the sentence.
        val count = (message.gift_count ?: 1).toString()
        val giftName = message.gift_name ?: "礼物"
        val propName = message.prop_name ?: ""

        val builder = SpannableStringBuilder()
        builder.append("欧皇降临！恭喜")
        // Icons are appended before the sentence, so they sit between the lead-in and the
        // nickname. A null result means no icon is added.
        val nobilitySpan: SpannableString? = createNobilityIcon(holder.itemView.context, message.no_bility)
        if (nobilitySpan != null) {
            builder.append(nobilitySpan)
        }
        val vipSpan: SpannableString? = createVipIcon(holder.itemView.context, message.vip)
        if (vipSpan != null) {
            builder.append(vipSpan)
        }
        // The nickname starts the sentence, which is why the name span below covers indexes 0 to
        // nickName.length. The gift and count ranges are counted back from the end of this
        // finished string, which always ends with the gift name, "×" and the count.
        val text = "$nickName" + "在砸蛋中使用" + "$propName" + "获得" + "$giftName" + "×" + "$count"
        val giftIndex =
            text.length - count.length - 1 - giftName.length
        val countIndex =
            text.length - count.length
        val spannableString = SpannableString(text)
        // A masked name gets a null userId, so the span carries no id for a hidden user.
        val nameSpan = NameClickSpan(
            holder.itemView.context,
            if (nickName == "***") null else message.user_id
        )
        spannableString.setSpan(
            nameSpan,
            0,
            nickName.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF8C73FF")),
            giftIndex,
            giftIndex + giftName.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF8C73FF")),
            countIndex,
            countIndex + count.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        builder.append(spannableString)
        textContent.text = builder
        textContent.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun onPropAvatarClick(view: View) {
        // 点击头像
    }

    /**
     * Builds a gift line: an optional lock-screen lead-in, the sender's icons and name, a
     * connecting word, the receiver's icons and name, then the count, gift name and three
     * clapping-hand images.
     */
    private fun bindGiftSendMessage(
        holder: BaseViewHolder<PPVideoWallMessage>,
        message: PPVideoWallMessage
    ) {
        val avatarImage: RoundedImageView = holder.findViewById(R.id.image_avatar)
        val avatarImageFrame: ImageView = holder.findViewById(R.id.image_avatar_frame)
        val textContent: TextView = holder.findViewById(R.id.text_content)
        // Names are first resolved for visibility and then cut to six characters. A masked name
        // stays "***" because it is shorter than six characters.
        val fromNickName = truncateName(getFromDisplayName(message))
        val toNickName = truncateName(getToDisplayName(message))
        // The avatar uses from_img, and falls back to the default avatar only when the sender's
        // name came out masked.
        var avatarPic =
            if (fromNickName == "***") Cache.getDefaultAvatar() else message.from_img
        ImageUtils.loadWithPlaceholder(
            avatarImage,
            avatarPic,
            R.drawable.icon_room_avatar
        )
        if (!message.avatar_frame.isNullOrEmpty()) {
            ImageUtils.loadWithPlaceholder(
                avatarImageFrame,
                message.avatar_frame,
                -1
            )
        }
        avatarImage.setOnClickListener { view -> onGiftAvatarClick(view) }
        val giftCount = message.gift_count ?: 1
        val giftName = message.gift_name ?: "礼物"
        // A null time becomes 0, which never reaches the threshold below, so the lead-in is
        // skipped.
        val time = message.time ?: 0L

        val builder = SpannableStringBuilder()
        // Messages whose time is 20 or more get the extra lead-in ahead of the sender's icons.
        if (time >= 20) {
            val unlockSpannable = SpannableString("霸气锁屏！")
            unlockSpannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF333333")),
                0,
                unlockSpannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.append(unlockSpannable)
        }
        // 送出方信息
        // 贵族
        val fromNobilitySpan: SpannableString? = createNobilityIcon(holder.itemView.context, message.from_no_bility)
        if (fromNobilitySpan != null) {
            builder.append(fromNobilitySpan)
        }
        // VIP
        val fromVipSpan: SpannableString? = createVipIcon(holder.itemView.context, message.from_vip)
        if (fromVipSpan != null) {
            builder.append(fromVipSpan)
        }
        // The sender's name span uses from_id unless the name is masked, in which case the id is
        // null.
        val fromNameSpannable = SpannableString(fromNickName)
        val fromNameSpan = NameClickSpan(
            holder.itemView.context,
            if (fromNickName == "***") null else message.from_id
        )
        fromNameSpannable.setSpan(
            fromNameSpan,
            0,
            fromNickName.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        builder.append(fromNameSpannable)

        // The connector word is colored separately so it does not take the name spans' draw color.
        val toString = SpannableString("赠送给")
        toString.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF333333")),
            0,
            toString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(toString)
        // 受送方信息
        val toNobilitySpan: SpannableString? = createNobilityIcon(holder.itemView.context, message.to_no_bility)
        if (toNobilitySpan != null) {
            builder.append(toNobilitySpan)
        }
        val toVipSpan: SpannableString? = createVipIcon(holder.itemView.context, message.to_vip)
        if (toVipSpan != null) {
            builder.append(toVipSpan)
        }
        // The receiver's name is built the same way as the sender's, with to_id cleared when the
        // name is masked.
        val toNameSpannable = SpannableString(toNickName)
        val toNameSpan = NameClickSpan(
            holder.itemView.context,
            if (toNickName == "***") null else message.to_id
        )
        toNameSpannable.setSpan(
            toNameSpan,
            0,
            toNickName.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        builder.append(toNameSpannable)

        // "送出"给的礼物
        val count = giftCount.toString()
        // 拼装之后的带[鼓掌]表情符号的文字
        val numberAndNoun = "$count" + "个" + "$giftName" + "，" + "掌声响起来 [鼓掌][鼓掌][鼓掌]"
        // Each "[鼓掌]" token is four characters long: the brackets and two characters. The three
        // tokens therefore span 12 characters from where the tokens start.
        val numberAndNounSpannable = SpannableString(numberAndNoun)
        // 三种字体共用颜色 #FF333333
        numberAndNounSpannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF333333")),
            0,
            numberAndNoun.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // 表情处理，从三个[鼓掌]开始的位置计算
        val useIndex = numberAndNoun.lastIndexOf("[鼓掌][鼓掌][鼓掌]")
        // 表情资源
        val handImg = ContextCompat.getDrawable(
            holder.itemView.context,
            R.drawable.icon_clapping_hands
        )
        // 表情图标的大小
        handImg!!.setBounds(
            0,
            0,
            DisplayUtils.toAutoSizePixels(16),
            DisplayUtils.toAutoSizePixels(16)
        )
        // Three separate ImageSpan objects are created, but they share one Drawable with the same
        // 16 auto-size-pixel bounds. Each span covers one four-character token: useIndex to
        // useIndex+4 for the first.
        val span1 = ImageSpan(
            handImg
        )
        numberAndNounSpannable.setSpan(
            span1,
            useIndex,
            useIndex + 4,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // The second token runs from useIndex+4 to useIndex+8, directly after the first.
        val span2 = ImageSpan(handImg)
        numberAndNounSpannable.setSpan(
            span2,
            useIndex + 4,
            useIndex + 8,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // The third token runs from useIndex+8 to useIndex+12, matching the string's last 12
        // characters.
        val span3 = ImageSpan(
            handImg
        )
        numberAndNounSpannable.setSpan(
            span3,
            useIndex + 8,
            useIndex + 12,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builder.append(numberAndNounSpannable)
        textContent.text = builder
        textContent.movementMethod =
            LinkMovementMethod.getInstance()
    }

    private fun onGiftAvatarClick(view: View) {
        // 点击头像
    }

    /**
     * A clickable span used for nicknames. updateDrawState gives it the name color and removes the
     * underline that ClickableSpan draws by default.
     */
    private class NameClickSpan(
        var context: Context,
        var userId: Int?
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            // 点击文字不需要任何动作
            userId?.toString()
        }

        /**
         * Calls super first so the base link styling is applied, then overrides the color and
         * clears the underline.
         */
        override fun updateDrawState(drawState: TextPaint) {
            super.updateDrawState(drawState)
            drawState.color = Color.parseColor("#FF8C73FF")
            drawState.isUnderlineText = false
        }
    }

    /**
     * A clickable span for the love-house action text. jumpWishList picks the wish page over the
     * love-house screen when the user already has a house.
     */
    private class OpenHouseClickSpan(
        var context: Context,
        var jumpWishList: Boolean
    ) : ClickableSpan() {
        /**
         * Each tap starts an asynchronous love-house list request. Navigation happens later in the
         * callback, using the Context captured when the row was bound.
         */
        override fun onClick(widget: View) {
            try {
                RetrofitRepo.getInstance().getLoveHouseList().enqueue(object :
                    RequestCallback<PPLoveHouseListResult> {
                    override fun onRequestSuccess(result: PPLoveHouseListResult?) {
                        // An empty list opens the "unstarted" web page. Any other result,
                        // including a null result or null data since neither equals 0, takes the
                        // else branch.
                        if (result?.data?.size == 0) {
                            CommonWebActivity.launch(
                                context,
                                PPConstant.LOVE_HOUSE_UNSTART_URL
                            )
                        } else {
                            // The wish-page URL is built by appending the first list entry's
                            // target_id to the constant.
                            if (jumpWishList) {
                                val targetId = result?.data?.get(0)?.target_id ?: return
                                CommonWebActivity.launch(
                                    context,
                                    PPConstant.LOVE_HOUSE_WISH_URL + targetId
                                )
                            } else {
                                PPMyLoveHouseActivity.start(context)
                            }
                        }
                    }

                    // A failed request produces no navigation and no message.
                    override fun onRequestFailure(result: PPLoveHouseListResult?) {
                    }
                })
                // The tracking event is sent right after the request is queued, whatever the
                // request's outcome.
                SensorsAutoTrackUtils.getInstance().trackElementId("Af001b030")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun updateDrawState(drawState: TextPaint) {
            super.updateDrawState(drawState)
            drawState.color = Color.parseColor("#FF8C73FF")
            drawState.isUnderlineText = false
        }

    }

    /**
     * Does nothing when userId is null. Otherwise it starts PersonInfoActivity with position 0 and
     * a one-element list holding the id as a string; an exception from starting the activity is
     * caught and printed.
     */
    private fun openPersonInfo(context: Context, userId: Int?) {
        if (null != userId) {
            var userID = userId.toString()
            try {
                val intent = Intent(context, PersonInfoActivity::class.java)
                intent.putExtra(
                    "POSITION",
                    0
                )
                intent.putStringArrayListExtra(
                    "EXTRA_USER_ID",
                    arrayListOf(userID)
                )
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns the sender's real name or "***". A null from_id, to_id or from_name gives "***". The
     * real name is shown if the current user is the receiver, if show_info_ids is null, or if
     * from_id appears in show_info_ids. For example, a sender 7 with show_info_ids [7, 9] shows
     * the real name, while a sender 8 with the same list shows "***".
     */
    private fun getFromDisplayName(message: PPVideoWallMessage): String {
        val fromId = message.from_id ?: return "***"
        val toId = message.to_id ?: return "***"
        var fromNickName = message.from_name ?: return "***"
        // 别人送给自己显示真实的送礼人昵称
        if (toId.toString() == UserUtils.getUserId().toString()) {
            return fromNickName
        }
        // 送礼人在白名单里显示送礼人昵称
        val showInfoIds = message.show_info_ids ?: return fromNickName

        // Only ids listed in show_info_ids reveal the sender; an empty list reveals no one.
        for (infoId in showInfoIds) {
            if (infoId == fromId) {
                return fromNickName
            }
        }
        // 都没有显示***
        return "***"
    }

    /**
     * Mirror of getFromDisplayName for the receiver. The real name is shown when the current user
     * is the sender, when show_info_ids is null, or when to_id appears in it. A null from_id,
     * to_id or to_name gives "***".
     */
    private fun getToDisplayName(message: PPVideoWallMessage): String {
        val fromId = message.from_id ?: return "***"
        val toId = message.to_id ?: return "***"
        var toNickName = message.to_name ?: return "***"
        // 自己送给别人显示真实的收礼人昵称
        if (fromId.toString() == UserUtils.getUserId().toString()) {
            return toNickName
        }
        // 收礼人在白名单里显示收礼人昵称
        val showInfoIds = message.show_info_ids ?: return toNickName

        // The receiver is revealed only if to_id is among the listed ids.
        for (infoId in showInfoIds) {
            if (infoId == toId) {
                return toNickName
            }
        }
        // 都没有显示***
        return "***"
    }

    /**
     * Keeps the first six characters and adds "..." after them. For example, "abcdefgh" becomes
     * "abcdef...", while "abcdef" is returned unchanged.
     */
    private fun truncateName(name: String): String {
        return if (name.length > 6) {
            name.substring(0, 6) + "..."
        } else name
    }

    /**
     * Returns a two-character string whose whole length is replaced by a 20-pixel nobility icon,
     * or null when no icon applies.
     */
    private fun createNobilityIcon(context: Context, nobilityType: String?): SpannableString? {
        if (nobilityType == null || nobilityType.isEmpty()) {
            return null
        }
        var iconRes = 0

        // Only the three listed level strings map to an icon; any other value returns null, so no
        // icon is appended.
        when (nobilityType) {
            "LEVEL_1" -> iconRes = R.drawable.pp_icon_nobility1
            "LEVEL_2" -> iconRes = R.drawable.pp_icon_nobility2
            "LEVEL_3" -> iconRes = R.drawable.pp_icon_nobility3
            else -> return null
        }
        // The "xx" text is only a carrier: the ImageSpan covers both characters, so the icon is
        // drawn in their place.
        val ssb = SpannableString("xx")
        // 设置Drawable对象
        val d: Drawable = ContextCompat.getDrawable(context, iconRes)!!
        // 设置宽高
        d.setBounds(
            0,
            0,
            DisplayUtils.toAutoSizePixels(20),
            DisplayUtils.toAutoSizePixels(20)
        )
        val span = ImageSpan(d)
        ssb.setSpan(span, 0, ssb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return ssb
    }

    /**
     * Same carrier technique as createNobilityIcon, with the VIP icon at 20 auto-size pixels. Both
     * null and false return null.
     */
    private fun createVipIcon(context: Context, isVip: Boolean?): SpannableString? {
        if (isVip == true) {
            val ssb = SpannableString("xx")
            // 设置Drawable对象
            val d: Drawable = ContextCompat.getDrawable(context, R.drawable.pp_icon_vip)!!
            // 设置宽高
            d.setBounds(
                0,
                0,
                DisplayUtils.toAutoSizePixels(20),
                DisplayUtils.toAutoSizePixels(20)
            )
            val span = ImageSpan(d)
            ssb.setSpan(span, 0, ssb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            return ssb
        }
        return null
    }

    /**
     * Reports Int.MAX_VALUE so any position may be requested. Positions are looked up as map keys,
     * and those with no entry bind nothing in bindItem.
     */
    override fun getItemCount(): Int {
        return Int.MAX_VALUE
    }
}

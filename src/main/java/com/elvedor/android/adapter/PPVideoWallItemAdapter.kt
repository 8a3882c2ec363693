/*
 * Feeds a RecyclerView with video wall messages stored by slot number and draws each one as an
 * avatar, an optional frame and one line of styled text. Messages enter through addMessages, which
 * appends at a running counter, or through putMessage, which writes at a chosen slot after
 * stepping past instant messages. The item count is Int.MAX_VALUE, so every adapter position is
 * used directly as a slot key. bindItem picks a renderer from business_type and msg_type, and each
 * renderer builds clickable name or action spans plus icon image spans. Name and avatar clicks
 * open PersonInfoActivity, and the action span loads the love-house list and picks a screen from
 * the reply.
 */
package com.elvedor.android.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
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

import com.makeramen.roundedimageview.RoundedImageView
import com.welnotix.android.cloudapi.data.PPLoveHouseListResult
import com.welnotix.android.cloudapi.data.PPVideoWallMessage
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.valmenix.yuanquan.R
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.activity.PPMyLoveHouseActivity
import com.elvedor.android.activity.PersonInfoActivity
import com.elvedor.android.repo.RetrofitRepo
import com.zhpan.bannerview.BaseViewHolder

/**
 * 视频墙适配器：消息按槽位编号保存，条目数固定为 Int.MAX_VALUE，没有消息的槽位不绑定内容。
 */
class PPVideoWallItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Slot number to message. Lookups go by key only, and removeUpTo is the only method shown that
     * takes entries out.
     */
    private val messageMap = LinkedHashMap<Int, PPVideoWallMessage>()
    /** 下一条追加消息使用的槽位编号 */
    private var index = 0

    /**
     * The list never ends, so RecyclerView can ask for any position. bindItem decides per slot
     * whether there is anything to draw.
     */
    override fun getItemCount(): Int = Int.MAX_VALUE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This unchecked cast always holds, because every holder comes from createItemHolder,
        // which returns a BaseViewHolder.
        bindItem(holder as BaseViewHolder<PPVideoWallMessage>, position)
    }

    /**
     * Writes the messages in list order from the current counter and overwrites any entry already
     * in those slots. For example, with index 3 and two messages, they go to slots 3 and 4, and
     * index ends at 5.
     */
    fun addMessages(messages: List<PPVideoWallMessage>) {
        for (message in messages) {
            messageMap[index] = message
            index++
        }
        notifyDataSetChanged()
    }

    /** 从 [index] 开始跳过已被即时消息占用的槽位后放入消息 */
    fun putMessage(index: Int, message: PPVideoWallMessage) {
        // Instant messages keep their slots. For example, if slots 5 and 6 hold instant messages,
        // a call with index 5 writes to slot 7 and replaces whatever non-instant message was
        // there.
        var insertIndex = index
        while (messageMap[insertIndex]?.instantMessage == true) {
            insertIndex++
        }
        messageMap[insertIndex] = message
        // The counter changes only when the written slot lies at or past it, and it then moves to
        // the slot after the written one. In the example above, with a counter of 6, the message
        // lands in slot 7 and the counter becomes 8.
        if (insertIndex >= this.index) {
            this.index = insertIndex + 1
        }
        notifyDataSetChanged()
    }

    /**
     * Counts stored entries, not slots, so gaps and removals make it smaller than the highest slot
     * number.
     */
    val messageCount: Int
        get() = messageMap.size

    /**
     * Returns null for any slot without a message, including slots cleared by removeUpTo.
     */
    fun getMessage(position: Int): PPVideoWallMessage? = messageMap[position]

    /** 删除槽位编号不大于 [upToInclusive] 的所有消息 */
    fun removeUpTo(upToInclusive: Int) {
        // Insertion order does not follow key order, because putMessage can write lower keys
        // later. So every entry is checked, and the explicit iterator lets entries be removed
        // during the loop.
        val iterator = messageMap.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.key <= upToInclusive) {
                // No adapter notification follows, so views already on screen keep their content
                // until they are bound again.
                iterator.remove()
            }
        }
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<PPVideoWallMessage> {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.pp_item_video_wall, parent, false)
        return BaseViewHolder(itemView)
    }

    fun bindItem(holder: BaseViewHolder<PPVideoWallMessage>, position: Int) {
        // A position with no stored message clears the holder's views and returns here.
        val message = messageMap[position] ?: return clearItem(holder)
        // Any other type, or a HOVEL message with a msg_type other than 0 to 3, binds nothing.
        // Only msg_type 2 passes true, so its action opens the wish page.
        when {
            message.business_type == "SNED_GIFT" -> bindSendGift(holder, message)
            message.business_type == "SMASH_EGG" -> bindSmashEgg(holder, message)
            message.business_type == "HOVEL"
                && message.msg_type == 1 -> bindHouseMessage(
                holder,
                message,
                "恭喜${message.nickname?:"***"}成功开启真爱小屋，解锁${message.money}元真爱红包",
                "我也要开启",
                false
            )
            message.business_type == "HOVEL"
                && message.msg_type == 3 -> bindHouseMessage(
                holder,
                message,
                "恭喜${message.nickname?:"***"}完成周年庆任务，获得维C惊喜红包",
                "我也要开启",
                false
            )
            message.business_type == "HOVEL"
                && message.msg_type == 2 -> bindHouseMessage(
                holder,
                message,
                "恭喜${message.nickname?:"***"}收到了${message.gift_name},ta的心愿被情侣实现啦",
                "我也要许愿",
                true
            )
            message.business_type == "HOVEL"
                && message.msg_type == 0 -> bindHouseMessage(
                holder,
                message,
                "乔迁之喜！恭喜${message.nickname?:"***"}成功开启真爱小屋，与爱人牵手入住新居",
                "我也要表白",
                false
            )
        }
    }

    private fun clearItem(holder: BaseViewHolder<PPVideoWallMessage>) {
        val ivAvatar = holder.findViewById<RoundedImageView>(R.id.image_avatar)
        ivAvatar.setImageDrawable(null)
        ivAvatar.setOnClickListener(null)
        holder.findViewById<ImageView>(R.id.image_avatar_frame).setImageDrawable(null)
        holder.findViewById<TextView>(R.id.text_content).text = null
    }

    private fun bindHouseMessage(
        holder: BaseViewHolder<PPVideoWallMessage>,
        message: PPVideoWallMessage,
        text: String,
        action: String,
        jumpWishList: Boolean
    ) {
        val ivAvatar = holder.findViewById<RoundedImageView>(R.id.image_avatar)
        val ivAvatarFrame = holder.findViewById<ImageView>(R.id.image_avatar_frame)
        val textContent = holder.findViewById<TextView>(R.id.text_content)
        val nickName = message.nickname?:"***"

        // A missing nickname becomes "***". That masked value selects the cached default avatar
        // and makes the avatar click pass a null id, which does nothing.
        val picUrl = if (nickName == "***") Cache.getDefaultAvatar() else message.pic
        ImageUtils.loadWithPlaceholder(ivAvatar, picUrl, R.drawable.icon_room_avatar)

        val avatarFrame = message.avatar_frame
        // The frame loads only for a non-empty URL. Otherwise the frame view is cleared.
        if (!avatarFrame.isNullOrEmpty()) {
            ImageUtils.loadWithPlaceholder(ivAvatarFrame, message.avatar_frame, -1)
        } else {
            ivAvatarFrame.setImageDrawable(null)
        }
        ivAvatar.setOnClickListener {
            goToPersonInfo(it.context, if (nickName == "***") null else message.user_id)
        }

        // The prompt text stays plain. The action words that follow carry both the color span and
        // OpenHouseClickSpan over their full length.
        val spannableBuilder = SpannableStringBuilder()
        spannableBuilder.append(text)
        val spannableString = SpannableString(action)
        val foreground = ForegroundColorSpan(Color.parseColor("#FF8C73FF"))
        spannableString.setSpan(foreground, 0, spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(OpenHouseClickSpan(holder.itemView.context, jumpWishList),
            0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableBuilder.append(spannableString)
        textContent.text = spannableBuilder
        // Without LinkMovementMethod, touches on the TextView never reach a ClickableSpan's
        // onClick.
        textContent.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun bindSmashEgg(holder: BaseViewHolder<PPVideoWallMessage>, message: PPVideoWallMessage) {
        val ivAvatar = holder.findViewById<RoundedImageView>(R.id.image_avatar)
        val ivAvatarFrame = holder.findViewById<ImageView>(R.id.image_avatar_frame)
        val textContent = holder.findViewById<TextView>(R.id.text_content)

        // "***" here also switches the avatar to the default image and turns off both the avatar
        // and name clicks.
        val userName = message.nickname?:"***"

        val picUrl =if (userName == "***")
            Cache.getDefaultAvatar()
        else
            message.pic
        ImageUtils.loadWithPlaceholder(ivAvatar, picUrl, R.drawable.icon_room_avatar)

        val avatarFrame = message.avatar_frame
        if (!avatarFrame.isNullOrEmpty()) {
            ImageUtils.loadWithPlaceholder(ivAvatarFrame, message.avatar_frame, -1)
        } else {
            ivAvatarFrame.setImageDrawable(null)
        }
        ivAvatar.setOnClickListener {
            goToPersonInfo(it.context, if (userName == "***") null else message.user_id)
        }

        // Missing fields fall back to a count of 1, the generic gift word, and an empty prop name.
        val smashGiftCount = (message.gift_count?:1).toString()
        val smashGiftName = message.gift_name?:"礼物"
        val smashPropName = message.prop_name?:""
        val spannableBuilder = SpannableStringBuilder()
        // The fixed opening comes first, then the nobility icon, then the VIP icon, and then the
        // content, which starts with the user name.
        spannableBuilder.append("欧皇降临！恭喜")

        nobilityIcon(holder.itemView.context, message.no_bility)?.also {
            spannableBuilder.append(it)
        }

        vipIcon(holder.itemView.context, message.vip)?.also {
            spannableBuilder.append(it)
        }

        val content = "${userName}在砸蛋中使用$smashPropName" +
                "获得$smashGiftName×$smashGiftCount"
        val giftNameIndex = content.lastIndexOf("$smashGiftName×")
        val giftCountIndex = content.lastIndexOf(smashGiftCount)

        val spannableString = SpannableString(content)
        // The name span runs from 0 to userName.length because content begins with the name.
        spannableString.setSpan(NameClickSpan(holder.itemView.context,
            if (userName == "***") null else message.user_id), 0, userName.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFE250")),
            giftNameIndex, giftNameIndex + smashGiftName.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFE250")),
            giftCountIndex, giftCountIndex + smashGiftCount.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableBuilder.append(spannableString)

        textContent.text = spannableBuilder
        textContent.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun bindSendGift(holder: BaseViewHolder<PPVideoWallMessage>, message: PPVideoWallMessage) {
        val ivAvatar = holder.findViewById<RoundedImageView>(R.id.image_avatar)
        val ivAvatarFrame = holder.findViewById<ImageView>(R.id.image_avatar_frame)
        val textContent = holder.findViewById<TextView>(R.id.text_content)

        // 不对当前用户公开的名字显示为 ***，过长的名字截断
        val fromDisplayName = truncateName(fromDisplayName(message))
        // A name of exactly 6 characters is kept whole. A longer name can never turn into "***",
        // since the result is at least 9 characters long.
        val toDisplayName = truncateName(toDisplayName(message))

        // The masked check uses the truncated name. This works because truncation never produces
        // or hides "***".
        val picUrl = if (fromDisplayName == "***") Cache.getDefaultAvatar() else message.from_img
        ImageUtils.loadWithPlaceholder(ivAvatar, picUrl, R.drawable.icon_room_avatar)

        val avatarFrame = message.avatar_frame
        if (!avatarFrame.isNullOrEmpty()) {
            ImageUtils.loadWithPlaceholder(ivAvatarFrame, message.avatar_frame, -1)
        } else {
            ivAvatarFrame.setImageDrawable(null)
        }
        ivAvatar.setOnClickListener {
            goToPersonInfo(it.context, if (fromDisplayName == "***") null else message.from_id)
        }

        val contentNumber = message.gift_count ?: 1
        val contentText = message.gift_name ?: "礼物"
        // The time field is used only as a threshold here. At 20 or more, a fixed lead-in phrase
        // comes before the sender.
        val gameLevel = message.time ?: 0L

        val spannableBuilder = SpannableStringBuilder()
        if (gameLevel >= 20) {
            val spannableString = SpannableString("霸气锁屏！")
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFFFF")), 0,
                spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableBuilder.append(spannableString)
        }
        // The order is sender nobility and VIP icons, sender name, the verb, then the receiver's
        // icons and name. Each name is a NameClickSpan with a null id when it is masked.
        nobilityIcon(holder.itemView.context, message.from_no_bility)?.also {
            spannableBuilder.append(it)
        }
        vipIcon(holder.itemView.context, message.from_vip)?.also {
            spannableBuilder.append(it)
        }
        // One variable is reused for each segment. Every append copies the text and its spans into
        // the builder, so reassigning the variable later does not change earlier segments.
        var spannableString = SpannableString(fromDisplayName)
        spannableString.setSpan(NameClickSpan(holder.itemView.context,
            if (fromDisplayName == "***") null else message.from_id),
            0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableBuilder.append(spannableString)

        spannableString = SpannableString("赠送")
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFFFF")), 0,
            spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableBuilder.append(spannableString)

        nobilityIcon(holder.itemView.context, message.to_no_bility)?.also {
            spannableBuilder.append(it)
        }
        vipIcon(holder.itemView.context, message.to_vip)?.also {
            spannableBuilder.append(it)
        }
        spannableString = SpannableString(toDisplayName)
        spannableString.setSpan(NameClickSpan(holder.itemView.context,
            if (toDisplayName == "***") null else message.to_id),
            0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableBuilder.append(spannableString)

        val text = "${contentNumber}个${contentText}，掌声响起来 [鼓掌][鼓掌][鼓掌]"
        spannableString = SpannableString(text)
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFFFF")), 0, text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 用鼓掌图标替换三个 [鼓掌] 占位文字
        val begin = text.lastIndexOf("[鼓掌][鼓掌][鼓掌]")
        val drawable = ContextCompat.getDrawable(holder.itemView.context, R.drawable.icon_clapping_hands)!!
        // All three spans share one drawable, sized to 16 auto-size pixels on each side.
        drawable.setBounds(0, 0, DisplayUtils.toAutoSizePixels(16),DisplayUtils.toAutoSizePixels(16))
        val imageSpan = ImageSpan(drawable)
        spannableString.setSpan(imageSpan, begin, begin + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val imageSpan2 = ImageSpan(drawable)
        spannableString.setSpan(imageSpan2, begin + 4, begin + 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val imageSpan3 = ImageSpan(drawable)
        spannableString.setSpan(imageSpan3, begin + 8, begin + 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableBuilder.append(spannableString)

        textContent.text = spannableBuilder
        textContent.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * A null id, which is what masked users get, opens nothing. Any exception thrown while
     * starting the activity is printed and not passed on.
     */
    private fun goToPersonInfo(context: Context, userId:Int?) {
        if (userId != null){
            val tid = userId.toString()
            try {
                val intent = Intent(context, PersonInfoActivity::class.java).apply {
                    putExtra("POSITION", 0)
                    putStringArrayListExtra("EXTRA_USER_ID", arrayListOf(tid))
                }
                context.startActivity(intent)
            } catch(e:Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Repeats goToPersonInfo's intent for name text. It keeps the item view's context that was
     * captured at bind time.
     */
    private class NameClickSpan(private val context: Context, private val userId: Int?) : ClickableSpan() {
        override fun onClick(widget: View) {
            userId?.also {
                val tid = userId.toString()
                try {
                    val intent = Intent(context, PersonInfoActivity::class.java).apply {
                        putExtra("POSITION", 0)
                        putStringArrayListExtra("EXTRA_USER_ID", arrayListOf(tid))
                    }
                    context.startActivity(intent)
                } catch(e:Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Replaces the default link color and removes the underline that the base ClickableSpan
         * draws.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#FFFFE250")
            ds.isUnderlineText = false
        }
    }

    private class OpenHouseClickSpan(private val context: Context, private val jumpWishList: Boolean)
        : ClickableSpan() {
        /**
         * The request runs asynchronously, and the tracking event is recorded right after it is
         * queued, whatever the outcome.
         */
        override fun onClick(widget: View) {
            try {
                val call = RetrofitRepo.ppApiService.getLoveHouseList()
                call.enqueue(object : RequestCallback<PPLoveHouseListResult> {
                    override fun onRequestFailure(result: PPLoveHouseListResult?) {
                        handleFailure(result)
                    }

                    override fun onRequestSuccess(result: PPLoveHouseListResult?) {
                        handleResult(result)
                    }

                    private fun handleResult(result: PPLoveHouseListResult?) {
                        // Only a non-null, empty data list opens the not-started page. A null
                        // result or null data goes to the else branch.
                        if (result?.data?.size == 0) {
                            CommonWebActivity.launch(context, PPConstant.LOVE_HOUSE_UNSTART_URL)
                        } else {
                            if (jumpWishList) {
                                // The wish page URL ends with the target_id of the first house in
                                // the list.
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

                    // Failures are ignored, so the user sees no feedback.
                    private fun handleFailure(result: PPLoveHouseListResult?) {

                    }
                })
                SensorsAutoTrackUtils.getInstance().trackElementId("Af001b030")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#FF8C73FF")
            ds.isUnderlineText = false
        }
    }

    /**
     * The name is masked when either id or from_name is missing. It is shown when the receiver is
     * the current user. Otherwise it is shown only when show_info_ids contains from_id, or when
     * the list is null. For example, with from 10, to 20, current user 30 and show_info_ids [20],
     * the result is "***".
     */
    private fun fromDisplayName(message: PPVideoWallMessage): String {
        val fid = message.from_id
        val tid = message.to_id
        if (fid == null || tid == null) return "***"
        val name = message.from_name ?: return "***"
        val roomOwnerId = UserUtils.getUserId().toString()
        if (tid.toString() == roomOwnerId) return name
        val intersects = message.show_info_ids?.any { it == fid } ?: true
        return if (intersects) name else "***"
    }

    /**
     * Mirror of fromDisplayName. The receiver's name is shown when the sender is the current user;
     * otherwise to_id must be in show_info_ids, or the list must be null.
     */
    private fun toDisplayName(message: PPVideoWallMessage): String {
        val fid = message.from_id
        val tid = message.to_id
        if (fid == null || tid == null) return "***"
        val name = message.to_name ?: return "***"
        val roomOwnerId = UserUtils.getUserId().toString()
        if (fid.toString() == roomOwnerId) return name
        val intersects = message.show_info_ids?.any { it == tid } ?: true
        return if (intersects) name else "***"
    }

    private fun truncateName(name: String): String {
        // Length counts UTF-16 units. An 8-character name becomes its first 6 characters plus
        // "...".
        return if (name.length > 6) name.substring(0, 6) + "..." else name
    }

    private fun nobilityIcon(context: Context, level: String?): SpannableString? {
        val no_bility = level
        // Only LEVEL_1 to LEVEL_3 map to a drawable. A null, empty or unknown level returns null,
        // and nothing is appended.
        val resId = when {
            no_bility.isNullOrEmpty() -> 0
            no_bility == "LEVEL_1" -> R.drawable.pp_icon_nobility1
            no_bility == "LEVEL_2" -> R.drawable.pp_icon_nobility2
            no_bility == "LEVEL_3" -> R.drawable.pp_icon_nobility3
            else -> 0
        }

        if (resId != 0) {
            // The image span covers both placeholder characters, so only the 20-pixel icon is
            // drawn in their place.
            val spannableString1 = SpannableString("xx")
            val drawable = ContextCompat.getDrawable(context, resId)!!
            drawable.setBounds(0, 0, DisplayUtils.toAutoSizePixels(20), DisplayUtils.toAutoSizePixels(20))
            val span = ImageSpan(drawable)
            spannableString1.setSpan(span, 0, spannableString1.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            return spannableString1
        }

        return null
    }

    private fun vipIcon(context: Context, experience: Boolean?): SpannableString? {
        val vip = experience
        // Only true yields an icon. Both null and false return null.
        if (vip != null && vip) {
            val resId = R.drawable.pp_icon_vip
            val spannableString1 = SpannableString("xx")
            val drawable = ContextCompat.getDrawable(context, resId)!!
            drawable.setBounds(0, 0, DisplayUtils.toAutoSizePixels(20), DisplayUtils.toAutoSizePixels(20))
            val span = ImageSpan(drawable)
            spannableString1.setSpan(span, 0, spannableString1.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            return spannableString1
        }

        return null
    }

}

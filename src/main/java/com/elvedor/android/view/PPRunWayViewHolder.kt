/*
 * Renders one scrolling broadcast message into an inflated banner view holding an avatar, a styled
 * text line and an optional family button. Callers pass each message to showMessage, which first
 * clears the family button's state and then picks one builder by the message type string. Each
 * builder loads the avatar and assembles a SpannableStringBuilder in which names are drawn in a
 * highlight color. Family-related builders store the family id and a tourist flag as view tags,
 * which the button's click listener reads later. Subclasses decide how the view is attached and
 * animated through the abstract members at the end.
 */
package com.elvedor.android.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.makeramen.roundedimageview.RoundedImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PPRunWayMessage
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.widget.LinkMovementClickMethod
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

/**
 * Base holder for one banner view. showStyle 1 is the only value that lets the family button
 * appear; any other value keeps it hidden.
 */
abstract class PPRunWayViewHolder(val context: Context, val showStyle: Int) {


    /**
     * Inflated with no parent, so the view stays detached until a subclass's attachTo adds it
     * somewhere; isAttached relies on this.
     */
    protected val rootView: View = LayoutInflater.from(context).inflate(R.layout.layout_pp_run_way, null)
    private val avatarImage: RoundedImageView
    private val contentText: TextView
    private val onlookersImage: ImageView
    /**
     * Finds the child views once and installs the single click listener, which reads its data from
     * tags set later by the show methods.
     */
    init {
        avatarImage = rootView.findViewById(R.id.image_avatar)
        contentText = rootView.findViewById(R.id.text_content)
        onlookersImage = rootView.findViewById(R.id.image_onlookers)

        // The tags act as the shared state between showMessage and this listener; both must be
        // present, so a cleared button does nothing.
        onlookersImage.setOnClickListener {
            val targetId = it.getTag(R.id.onlookers_family_id)
            val familyAllowTourist = it.getTag(R.id.onlookers_family_allow_tourist)
            if (targetId != null && familyAllowTourist != null) {
                // Any exception raised here, including a failed cast of the tourist flag to
                // Boolean, is printed, and the click then has no further effect.
                try {
                    val roomTargetId = targetId.toString()
                    // 已在该家族会话中时不再跳转
                    if (roomTargetId == it.getTag(R.id.onlookers_target_id)?.toString()) {
                        return@setOnClickListener
                    }
                    // When the family id equals the user's own family id, the group conversation
                    // opens directly without checking the tourist flag.
                    if (UserUtils.getUserIdText() == roomTargetId) {
                        RongIM.getInstance().startConversation(context, Conversation.ConversationType.GROUP, roomTargetId, "")
                    } else {
                        // Other users join the group chat only if the family allows tourists;
                        // otherwise the family detail page opens in a web activity, with the id
                        // appended to the base URL.
                        if (familyAllowTourist as Boolean) {
                            RongIM.getInstance().startConversation(context, Conversation.ConversationType.GROUP, roomTargetId, "")
                        } else {
                            CommonWebActivity.launch(context, PPConstant.FAMILY_DETAIL_URL + roomTargetId)
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * True while the root view has a parent, that is, after a subclass has attached it and before
     * it is removed.
     */
    val isAttached: Boolean
        get() = rootView.parent != null

    /**
     * targetId is the conversation currently open, if any; it is stored so that the click listener
     * can skip a jump to the same family.
     */
    fun showMessage(pMessage: PPRunWayMessage, targetId: String?) {
        LogUtils.d("RUN_WAY", "message -> " + pMessage + ", targetId:" + targetId)
        // The reset must run before dispatch, because only the family builders turn the button
        // back on; without it a family id from an earlier message would stay clickable.
        onlookersImage.visibility = View.GONE
        onlookersImage.setTag(R.id.onlookers_family_id, null)
        onlookersImage.setTag(R.id.onlookers_family_allow_tourist, null)
        onlookersImage.setTag(R.id.onlookers_target_id, targetId)
        // A null type returns after the reset, and unknown types fall to the empty else branch. In
        // both cases the avatar and text from the previous message stay on screen.
        when (pMessage.type ?: return) {
            "SNED_GIFT" -> showSendGiftMessage(pMessage)
            "LUCKY_GIFT_MULRIPLE" -> showLuckyGiftMessage(pMessage)
            "OPEN_COFFERS"-> showFamilyCofferMessage(pMessage)
            "THREE_LANDLORD_LITE","TWO_LANDLORD_LITE"-> showLandlordMessage(pMessage)
            "SHUIHU_GAME"-> showShuihuMessage(pMessage)
            "BLIND_BOX_GAME_GIFT" -> showBlindBoxGiftMessage(pMessage)
            "BLIND_BOX_GAME_PRICE" -> showBlindBoxPrizeMessage(pMessage)
            "HOVEL" -> showMsgTypeMessage(pMessage)
            "SMASH_EGG" -> showSmashEggMessage(pMessage)
            else -> {

            }
        }
    }

    /**
     * Card-game win message in the form congratulations, nickname, game name, then the bean
     * amount.
     */
    private fun showLandlordMessage(pMessage: PPRunWayMessage){
        // A missing user or nickname becomes the mask "***", and the default avatar is shown in
        // its place. A real nickname of "***" also gets the default avatar.
        val nickname = pMessage.user?.nickname ?: "***"
        val avatarUrl = if (nickname == "***") {
            Cache.getDefaultAvatar()
        } else {
            pMessage.user?.pic
        }
        ImageUtils.loadWithPlaceholder(avatarImage, avatarUrl, R.drawable.icon_room_avatar)

        // Maps the two known game types to their display names. The generic name is only a
        // fallback, since dispatch sends just these two types here.
        val typeStr =  if (pMessage.type=="TWO_LANDLORD_LITE"){
            "2人斗地主"
        }else if (pMessage.type=="THREE_LANDLORD_LITE"){
            "经典斗地主"
        }else{
            "斗地主"
        }

        val builder = SpannableStringBuilder()
        builder.append("恭喜")
        val nicknameSpan = SpannableString(nickname)
        nicknameSpan.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFFFE250")),
            0,
            nicknameSpan.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(nicknameSpan)
        builder.append("在${typeStr}中获得${pMessage.award_happy_bean}开心豆")
        contentText.text = builder
    }

    // 真爱小屋相关跑马灯，按 msg_type 区分文案
    private fun showMsgTypeMessage(pMessage: PPRunWayMessage) {
        // Text for any msg_type other than 1, 2 or 3 stays empty, so only the congratulations and
        // the nickname are shown.
        var prizeText = ""
        when (pMessage.msg_type) {
            1 -> prizeText ="成功开启真爱小屋，解锁${pMessage.money}元真爱红包"
            2 -> prizeText ="收到了${pMessage.giftName}，ta的心愿被情侣实现啦"
            3 -> prizeText ="完成周年庆任务，获得维C惊喜红包"
        }



        val nickname = pMessage.user?.nickname ?: "***"
        val avatarUrl = if (nickname == "***") {
            Cache.getDefaultAvatar()
        } else {
            pMessage.user?.pic
        }
        ImageUtils.loadWithPlaceholder(avatarImage, avatarUrl, R.drawable.icon_room_avatar)

        val builder = SpannableStringBuilder()
        builder.append("恭喜")
        val nicknameSpan = SpannableString(nickname)
        nicknameSpan.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFFFE250")),
            0,
            nicknameSpan.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(nicknameSpan)
        builder.append(prizeText)
        contentText.text = builder
    }

    // 从盒子抽奖
    private fun showBlindBoxPrizeMessage(pMessage: PPRunWayMessage){
        // Prize-pool message that shows the award_coin amount after the highlighted nickname.
        val nickname = pMessage.user?.nickname ?: "***"
        val avatarUrl = if (nickname == "***") {
            Cache.getDefaultAvatar()
        } else {
            pMessage.user?.pic
        }
        ImageUtils.loadWithPlaceholder(avatarImage, avatarUrl, R.drawable.icon_room_avatar)

        val builder = SpannableStringBuilder()
        builder.append("喜从天降！恭喜")
        val nicknameSpan = SpannableString(nickname)
        nicknameSpan.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFFFE250")),
            0,
            nicknameSpan.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(nicknameSpan)
        builder.append("在拆盲盒时开启好运奖池，获得${pMessage.award_coin}柠檬")
        contentText.text = builder
    }
    // 从盒获得礼物
    private fun showBlindBoxGiftMessage(pMessage: PPRunWayMessage){
        // Gift-from-box message in the form nickname, giftName, X, then giftCount. A null field is
        // printed as the text "null" by the string template.
        val nickname = pMessage.user?.nickname ?: "***"
        val avatarUrl = if (nickname == "***") {
            Cache.getDefaultAvatar()
        } else {
            pMessage.user?.pic
        }
        ImageUtils.loadWithPlaceholder(avatarImage, avatarUrl, R.drawable.icon_room_avatar)

        val builder = SpannableStringBuilder()
        builder.append("恭喜")
        val nicknameSpan = SpannableString(nickname)
        nicknameSpan.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFFFE250")),
            0,
            nicknameSpan.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(nicknameSpan)
        builder.append("在盲盒中拆出${pMessage.giftName}X${pMessage.giftCount}")
        contentText.text = builder
    }

    /**
     * Unlike the other builders, this text starts straight with the nickname, with no
     * congratulations prefix.
     */
    private fun showShuihuMessage(pMessage: PPRunWayMessage){
        val nickname = pMessage.user?.nickname ?: "***"
        val avatarUrl = if (nickname == "***") {
            Cache.getDefaultAvatar()
        } else {
            pMessage.user?.pic
        }
        ImageUtils.loadWithPlaceholder(avatarImage, avatarUrl, R.drawable.icon_room_avatar)

        val builder = SpannableStringBuilder()
        val nicknameSpan = SpannableString(nickname)
        nicknameSpan.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFFFE250")),
            0,
            nicknameSpan.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(nicknameSpan)
        builder.append("在水浒英雄中获得${pMessage.award_happy_bean}开心豆")
        contentText.text = builder
    }

    /**
     * Family vault message in the form nickname, in, family name, then coin amount. Both names are
     * highlighted, and a null family name gives an empty span.
     */
    private fun showFamilyCofferMessage(pMessage: PPRunWayMessage) {
        val nickname = pMessage.user?.nickname ?: "***"
        val avatarUrl = if (nickname == "***") {
            Cache.getDefaultAvatar()
        } else {
            pMessage.user?.pic
        }
        ImageUtils.loadWithPlaceholder(avatarImage, avatarUrl, R.drawable.icon_room_avatar)

        val builder = SpannableStringBuilder()

        val nicknameSpan = SpannableString(nickname)
        nicknameSpan.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFFFE250")),
            0,
            nicknameSpan.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(nicknameSpan)
        builder.append("在")

        val familyName = pMessage.family_name ?: ""
        val familyNameSpan = SpannableString(familyName)
        familyNameSpan.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFFFE250")),
            0,
            familyNameSpan.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(familyNameSpan)

        builder.append("开启家族宝库获得${pMessage.award_coin}柠檬")

        // The button is shown even when family_id is null; the listener then ignores the click
        // because the id tag is null.
        if (showStyle == 1) {
            onlookersImage.visibility = View.VISIBLE
            onlookersImage.setTag(R.id.onlookers_family_id, pMessage.family_id)
            onlookersImage.setTag(R.id.onlookers_family_allow_tourist, pMessage.family_allow_tourist)
        }

        contentText.text = builder
        // The movement method is set here but never reset, so it stays on the text view for every
        // later message.
        contentText.movementMethod = LinkMovementClickMethod.getInstance()
    }

    /**
     * Lucky-gift message that names the family and then the lucky_mulriple multiplier, and
     * otherwise follows the same layout and button rules as the family vault message.
     */
    private fun showLuckyGiftMessage(pMessage: PPRunWayMessage) {
        val nickname = pMessage.user?.nickname ?: "***"
        val avatarUrl = if (nickname == "***") {
            Cache.getDefaultAvatar()
        } else {
            pMessage.user?.pic
        }
        ImageUtils.loadWithPlaceholder(avatarImage, avatarUrl, R.drawable.icon_room_avatar)

        val builder = SpannableStringBuilder()

        val nicknameSpan = SpannableString(nickname)
        nicknameSpan.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFFFE250")),
            0,
            nicknameSpan.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(nicknameSpan)

        builder.append("在")

        val familyName = pMessage.family_name ?: ""
        val familyNameSpan = SpannableString(familyName)
        familyNameSpan.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFFFE250")),
            0,
            familyNameSpan.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(familyNameSpan)

        builder.append("赠送幸运礼物，爆出${pMessage.lucky_mulriple}倍柠檬")

        if (showStyle == 1) {
            onlookersImage.visibility = View.VISIBLE
            onlookersImage.setTag(R.id.onlookers_family_id, pMessage.family_id)
            onlookersImage.setTag(R.id.onlookers_family_allow_tourist, pMessage.family_allow_tourist)
        }

        contentText.text = builder
        contentText.movementMethod = LinkMovementClickMethod.getInstance()
    }

    /**
     * Every segment gets an explicit color: fixed words in white, nickname and gift name in the
     * highlight color. A missing gift gives an empty highlighted span.
     */
    private fun showSmashEggMessage(pMessage: PPRunWayMessage) {
        val nickname = pMessage.user?.nickname ?: "***"
        val avatarUrl = if (nickname == "***") {
            Cache.getDefaultAvatar()
        } else {
            pMessage.user?.pic
        }
        ImageUtils.loadWithPlaceholder(avatarImage, avatarUrl, R.drawable.icon_room_avatar)

        val giftName = pMessage.gift?.name ?: ""

        val builder = SpannableStringBuilder()

        val prefixSpan = SpannableString("恭喜")
        prefixSpan.setSpan(
            ForegroundColorSpan(Color.WHITE),
            0,
            prefixSpan.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(prefixSpan)

        val nicknameSpan = SpannableString(nickname)
        nicknameSpan.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFFFE250")),
            0,
            nicknameSpan.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(nicknameSpan)

        val middleSpan = SpannableString("在幸运砸蛋中获得")
        middleSpan.setSpan(
            ForegroundColorSpan(Color.WHITE),
            0,
            middleSpan.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(middleSpan)

        val giftSpan = SpannableString(giftName)
        giftSpan.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFFFE250")),
            0,
            giftSpan.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(giftSpan)

        val suffixSpan = SpannableString("礼物")
        suffixSpan.setSpan(
            ForegroundColorSpan(Color.WHITE),
            0,
            suffixSpan.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(suffixSpan)

        contentText.text = builder
    }

    /**
     * Gift message between two users, with either nickname possibly masked by the show_nickname
     * rules and shortened by abbreviateName.
     */
    private fun showSendGiftMessage(pMessage: PPRunWayMessage) {

        val nickname = abbreviateName(getFromDisplayName(pMessage))
        val fanTeName = abbreviateName(getToDisplayName(pMessage))
        // Because abbreviateName leaves the three-character mask unchanged, this check still finds
        // a masked sender and shows the default avatar instead of the sender's picture.
        val avatarUrl = if (nickname == "***") {
            Cache.getDefaultAvatar()
        } else {
            pMessage.from?.pic
        }
        ImageUtils.loadWithPlaceholder(avatarImage, avatarUrl, R.drawable.icon_room_avatar)

        // A missing count defaults to 1 and a missing gift to a generic name, so the sentence
        // always reads complete.
        val giftCount = pMessage.giftCount ?: 1
        val giftName = pMessage.gift?.name ?: "礼物"

        val builder = SpannableStringBuilder()

        val nicknameSpan = SpannableString(nickname)
        nicknameSpan.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFFFE250")),
            0,
            nicknameSpan.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(nicknameSpan)

        val familyName = pMessage.family_name
        // The "in family" part is left out when family_name is null or empty.
        if (!familyName.isNullOrEmpty()) {
            builder.append("在")
            val familyNameSpan = SpannableString(abbreviateName(familyName))
            familyNameSpan.setSpan(
                ForegroundColorSpan(Color.parseColor("#FFFFE250")),
                0,
                familyNameSpan.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.append(familyNameSpan)
        }

        // The text starts with the two-character verb, so the recipient name sits at offsets 2 to
        // 2 plus its length. For a recipient of "Bob" the highlight covers offsets 2 to 5.
        val remainText = "赠送${fanTeName}${giftCount}个${giftName}，掌声响起来 [鼓掌][鼓掌][鼓掌]"

        val remainSpan = SpannableString(remainText)
        remainSpan.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFFFE250")),
            2,
            2+fanTeName.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 每个 "[鼓掌]" 占 4 个字符，替换为鼓掌图标
        val drawableStrStart = remainText.lastIndexOf("[鼓掌][鼓掌][鼓掌]")
        // All three ImageSpans share one drawable sized 16 by 16 auto-size pixels; the !! throws
        // if the resource cannot be loaded.
        val drawable = ContextCompat.getDrawable(this.rootView.context, R.drawable.icon_clapping_hands)
        drawable!!.setBounds(0, 0, DisplayUtils.toAutoSizePixels(16), DisplayUtils.toAutoSizePixels(16))
        val imageSpan = ImageSpan(drawable)
        // Each span replaces four characters; if the markers start at offset 10, the icons
        // cover 10 to 14, 14 to 18 and 18 to 22.
        remainSpan.setSpan(imageSpan,drawableStrStart,drawableStrStart+4,Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val secondImageSpan = ImageSpan(drawable)
        remainSpan.setSpan(secondImageSpan,drawableStrStart+4,drawableStrStart+8,Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        remainSpan.setSpan(ImageSpan(drawable),drawableStrStart+8,drawableStrStart+12,Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.append(remainSpan)

        contentText.text = builder

        // Here the button appears only when a family id is present, unlike the family vault and
        // lucky-gift builders.
        if (showStyle == 1 && pMessage.family_id != null) {
            onlookersImage.visibility = View.VISIBLE
            onlookersImage.setTag(R.id.onlookers_family_id, pMessage.family_id)
            onlookersImage.setTag(R.id.onlookers_family_allow_tourist, pMessage.family_allow_tourist)
        }
    }

    /**
     * Returns the sender's nickname or the mask. A missing sender id, recipient id or sender
     * nickname gives "***". Example: show_nickname [5], sender 5, recipient 9, current user 7
     * gives the nickname; with sender 6 the result is "***".
     */
    private fun getFromDisplayName(pMessage: PPRunWayMessage): String {
        val fromUserId = pMessage.from?.user_id ?: return "***"
        val toUserId = pMessage.to?.user_id ?: return "***"
        val fromNickname = pMessage.from?.nickname ?: return "***"

        // Ids are compared as strings, so the sender and the recipient always see the real names
        // no matter what show_nickname holds.
        val currentUserId = UserUtils.getUserId()
        if (fromUserId.toString() == currentUserId
                .toString() || toUserId.toString() == currentUserId.toString()
        ) {
            return fromNickname
        }

        // A null list means no masking, while a list that is present but empty masks everyone
        // except the two parties.
        val showNicknameUserIds = pMessage.show_nickname ?: return fromNickname

        for (uid in showNicknameUserIds) {
            if (uid.toInt() == fromUserId) {
                return fromNickname
            }
        }

        return "***"
    }



    /**
     * Mirrors getFromDisplayName for the recipient. The lookup in show_nickname checks the
     * recipient id instead of the sender id.
     */
    private fun getToDisplayName(pMessage: PPRunWayMessage): String {
        val fromUserId = pMessage.from?.user_id ?: return "***"
        val toUserId = pMessage.to?.user_id ?: return "***"
        val toNickname = pMessage.to?.nickname ?: return "***"

        val currentUserId = UserUtils.getUserId()
        if (fromUserId.toString() == currentUserId
                .toString() || toUserId.toString() == currentUserId.toString()
        ) {
            return toNickname
        }

        val showNicknameUserIds = pMessage.show_nickname ?: return toNickname

        for (uid in showNicknameUserIds) {
            if (uid.toInt() == toUserId) {
                return toNickname
            }
        }

        return "***"
    }

    /**
     * Keeps at most six characters and appends an ellipsis. For example, a ten-character name
     * becomes its first six characters plus "...", nine characters in all, while names of six or
     * fewer are returned unchanged.
     */
    private fun abbreviateName(name: String): String {
        if (name.length > 6) {
            return name.substring(0, 6) + "..."
        }
        return name
    }

    /**
     * Subclasses define how rootView is placed into the given container and when the enter and
     * exit callbacks run.
     */
    abstract fun attachTo(frameLayout: FrameLayout)
    abstract fun showAnim(callback : (() -> Unit))
    abstract fun setOnExitCallback(callback : (() -> Unit))
}

/*
 * Shows one seat of a group voice room and turns taps on it into seat requests or user callbacks.
 * The seat shows an avatar, a frame, a nickname, a badge and a mute icon. The seat kind and number
 * are read once from XML attributes in the constructor, and setLayoutParam then styles the view as
 * a host seat (kind 1) or a guest seat (any other kind). setUserData stores the SeatItem and
 * redraws from its seat_status; the click handler reads that same stored item, so taps follow
 * whatever was last passed in. Seat applications go to GroupVoiceChatManager, and user taps go to
 * the GroupVoiceChatExpandListener given through setListener, which also answers the guest
 * voice-type check.
 */
package com.elvedor.android.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.PaintDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.makeramen.roundedimageview.RoundedImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.GroupChatHomeResult.SeatItem
import com.welnotix.android.cloudapi.data.GroupChatHomeResult.SeatUserInfo
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.elvedor.android.manager.GroupVoiceChatManager
import com.elvedor.android.utils.CommonUtils
import com.elvedor.android.view.GroupVoiceChatSoundAnimView

/**
 * 语音房麦位的view
 */
class GroupChatPositionView : ConstraintLayout {

    /**
     * Property initializers run right after the super constructor and before the secondary
     * constructor body, so the layout is inflated into this view and every child below is found
     * before setLayoutParam uses them.
     */
    private val mRootView = LayoutInflater.from(context)
        .inflate(R.layout.layout_group_chat_position, this, true)

    // 音浪
    private var mWaveView: GroupVoiceChatSoundAnimView =
        mRootView.findViewById(R.id.view_voice_wave)

    // 头像
    private var mAvatarImageView: RoundedImageView =
        mRootView.findViewById(R.id.image_avatar)
    // 头像框
    private var mAvatarFrameImageView: ImageView =
        mRootView.findViewById(R.id.image_avatar_frame)

    // 昵称
    private var mNickNameTextView: TextView =
        mRootView.findViewById(R.id.text_nickname)

    // 主持标签
    private var mHostTextView: TextView =
        mRootView.findViewById(R.id.text_host_tag)

    // 嘉宾麦序号
    private var mSeatIndexTextView: TextView =
        mRootView.findViewById(R.id.text_guest_index)

    // 静音的图标
    private var mMuteImageView: ImageView =
        mRootView.findViewById(R.id.image_mute)

    // 麦位类型： 主持麦位： 1、 嘉宾麦位是 2
    private var mSeatType: Int
    // 麦位点击等事件的回调
    private var mExpandListener: GroupVoiceChatExpandListener? = null
    // 麦位序号
    private var mSeatIndex: Int

    // 麦位信息
    private var mSeat: SeatItem? = null
    val seatItem: SeatItem? get() = mSeat

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.GroupChatPositionView)

        // Attributes are read by position in the styleable array: index 1 is the seat kind,
        // defaulting to 2 (guest), and index 0 is the seat number, defaulting to 0.
        mSeatType = typedArray.getInt(1, 2)
        mSeatIndex = typedArray.getInt(0, 0)
        typedArray.recycle()

        // Must follow the reads above, since the styling branches on mSeatType; a guest seat also
        // shows its number badge from mSeatIndex here, before any data arrives.
        setLayoutParam()


        // The whole seat is the tap target; what a tap does depends on the SeatItem held at the
        // moment of the tap.
        this.setOnClickListener {
            onClick()
        }

    }

    /**
     * Without a listener, taps on occupied seats do nothing and guest seat requests never pass the
     * voice-type check.
     */
    fun setListener(listener: GroupVoiceChatExpandListener) {
        mExpandListener = listener
    }

    private fun setLayoutParam() {

        // Host seat: the host tag replaces the number badge, the mute icon shrinks to 18dp, the
        // avatar is inset by 6dp on each side and the wave starts at 36dp; guest seats start the
        // wave at 44dp instead.
        if (mSeatType == 1) {
            mHostTextView.visibility = View.VISIBLE
            mSeatIndexTextView.visibility = View.GONE
            mNickNameTextView.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            mAvatarImageView.background =
                ContextCompat.getDrawable(context, R.drawable.bg_group_chat_guest_empty)

            val muteLayoutParams = mMuteImageView.layoutParams
            if (muteLayoutParams != null) {
                muteLayoutParams.width = DisplayUtils.dpToPx(18)
                muteLayoutParams.height = DisplayUtils.dpToPx(18)
                mMuteImageView.layoutParams = muteLayoutParams
            }

            val avatarLayoutParams = mAvatarImageView.layoutParams
            // LayoutParams here means ConstraintLayout.LayoutParams, so the cast needs the
            // avatar's parent in the inflated layout to be a ConstraintLayout.
            if (avatarLayoutParams != null) {
                val margin = DisplayUtils.dpToPx(6)
                (avatarLayoutParams as LayoutParams).setMargins(margin, margin, margin, margin)
                mAvatarImageView.layoutParams = avatarLayoutParams
            }
            mWaveView.setStartSize(DisplayUtils.dpToPx(36))

        } else {
            mHostTextView.visibility = View.GONE
            mSeatIndexTextView.visibility = View.VISIBLE
            mWaveView.setStartSize(DisplayUtils.dpToPx(44))
            showWaitingState()
        }
    }

    /**
     * Redraws the seat from its status. Null and PENDING mean nobody is seated: a host seat shows
     * the plain empty look, and a guest seat keeps its number badge. FORBIDDEN shows the lock
     * background, and USING or TEMPORARY fill in the occupant. Any other status leaves the
     * previous look in place, apart from the mute icon.
     */
    fun setUserData(data: SeatItem?) {
        mSeat = data
        // The mute icon is hidden first and shown again only for an occupied seat whose
        // audio_status is not "AUDIO"; for example, status USING with any other audio_status shows
        // it.
        mMuteImageView.visibility = GONE
        if (data == null) {
            // 等待上麦
            showEmptyState()
        } else {
            if (data.seat_status == "PENDING") {
                // 即用户不存在
                if (mSeatType == 1) {
                    showEmptyState()
                } else {
                    showWaitingState()
                }
            } else if (data.seat_status == "FORBIDDEN") {
                // 锁麦
                if (mSeatType == 1) {
                    showLockedState()
                } else {
                    showLockedIndexState()
                }
            } else if (data.seat_status == "USING" || data.seat_status == "TEMPORARY") {
                // 使用中  TEMPORARY  临时麦位

                if (mSeatType == 1) {
                    setHostDataView(data.user_info)
                } else {
                    setGuestDataView(data)
                }

                if (data.audio_status != "AUDIO") {
                    mMuteImageView.visibility = VISIBLE
                }
            }
        }

    }

    fun startWave() {
        mWaveView.startAnimation()
    }

    /**
     * Fills an occupied host seat; a null user leaves the previous drawing. With a picture, the
     * placeholder background is removed and a 1.5dp border is drawn in a color chosen by sex (0 or
     * anything else), which also tints the voice wave. Without a picture, the empty placeholder
     * comes back with no border.
     */
    private fun setHostDataView(user: SeatUserInfo?) {
        if (user == null) return
        if (!user.pic.isNullOrEmpty()) {
            ImageUtils.loadImage(mAvatarImageView, user.pic)
            mAvatarImageView.background = null
            mAvatarImageView.borderWidth = DisplayUtils.dpToPx(1.5f)
            // 按性别设置边框和音浪颜色
            if (user.sex == 0) {
                val colorInt = Color.parseColor("#FF75AE")
                mAvatarImageView.borderColor = colorInt
                mWaveView.color = colorInt
            } else {
                val colorInt = Color.parseColor("#44B0FF")
                mAvatarImageView.borderColor = colorInt
                mWaveView.color = colorInt
            }
        } else {
            mAvatarImageView.setImageDrawable(null)
            mAvatarImageView.background =
                ContextCompat.getDrawable(context, R.drawable.bg_group_chat_guest_empty)
            mAvatarImageView.borderWidth = 0f
        }

        if (!user.avatar_frame.isNullOrEmpty()) {
            ImageUtils.loadImage(mAvatarFrameImageView, user.avatar_frame)
        } else {
            mAvatarFrameImageView.setImageDrawable(null)
        }

        // The nickname is passed through limitLength with 4. It takes the highlight color when the
        // user is VIP or isHighNobility holds for no_bility, and the default color otherwise.
        mNickNameTextView.text = StringUtils.limitLength(user.nickname, 4)

        // 贵族文字颜色特殊化
        val colorInt = if (!user.isVip && !CommonUtils.isHighNobility(user.no_bility)) {
            ContextCompat.getColor(context, R.color.color_333333)
        } else {
            ContextCompat.getColor(context, R.color.color_E9383C)
        }
        mNickNameTextView.setTextColor(colorInt)
    }

    /**
     * Handles avatar, frame and nickname the same way as the host version, plus the badge: on an
     * occupied guest seat the badge shows the seat's bill instead of the seat number.
     */
    private fun setGuestDataView(data: SeatItem) {
        val user = data.user_info ?: return
        if (!user.pic.isNullOrEmpty()) {
            ImageUtils.loadImage(mAvatarImageView, user.pic)
            mAvatarImageView.background = null
            mAvatarImageView.borderWidth = DisplayUtils.dpToPx(1.5f)
            // 按性别设置边框和音浪颜色
            if (user.sex == 0) {
                val colorInt = Color.parseColor("#FF75AE")
                mAvatarImageView.borderColor = colorInt
                mWaveView.color = colorInt
            } else {
                val colorInt = Color.parseColor("#44B0FF")
                mAvatarImageView.borderColor = colorInt
                mWaveView.color = colorInt
            }
        } else {
            mAvatarImageView.setImageDrawable(null)
            mAvatarImageView.background =
                ContextCompat.getDrawable(context, R.drawable.bg_group_chat_guest_empty)
            mAvatarImageView.borderWidth = 0f
        }

        if (!user.avatar_frame.isNullOrEmpty()) {
            ImageUtils.loadImage(mAvatarFrameImageView, user.avatar_frame)
        } else {
            mAvatarFrameImageView.setImageDrawable(null)
        }

        // A null or empty bill shows as "0"; the text is then passed through limitLength with 7.
        val billNum = data.bill?.toString().takeUnless { it.isNullOrEmpty() } ?: "0"

        mSeatIndexTextView.text = StringUtils.limitLength(billNum, 7)

        mSeatIndexTextView.setTextColor(Color.WHITE)
        val colorInt1 = when (user.sex) {
            0 -> {
                Color.parseColor("#FF75AE")
            }
            else -> {
                Color.parseColor("#44B0FF")
            }
        }

        // Each time, a new drawable with 10dp rounded corners replaces the badge background,
        // filled with the sex-based color behind white text; the waiting and locked states put
        // back their own badge drawable.
        val paintDrawable = PaintDrawable(colorInt1)
        paintDrawable.setCornerRadius(DisplayUtils.dpToPx(10f))

        mSeatIndexTextView.background = paintDrawable

        mNickNameTextView.text = StringUtils.limitLength(user.nickname, 4)

        // 贵族文字颜色特殊化
        val colorInt = if (!user.isVip && !CommonUtils.isHighNobility(user.no_bility)) {
            ContextCompat.getColor(context, R.color.color_333333)
        } else {
            ContextCompat.getColor(context, R.color.color_E9383C)
        }
        mNickNameTextView.setTextColor(colorInt)
    }

    /**
     * Empty guest look: a placeholder avatar with no border or frame, the seat number from the XML
     * attribute in the badge, and a grey waiting caption.
     */
    private fun showWaitingState() {
        mAvatarImageView.setImageDrawable(null)
        mAvatarImageView.background =
            ContextCompat.getDrawable(context, R.drawable.bg_group_chat_guest_empty)
        mAvatarImageView.borderWidth = 0f
        mAvatarFrameImageView.setImageDrawable(null)
        mSeatIndexTextView.text = mSeatIndex.toString()
        val paintDrawable = PaintDrawable(Color.parseColor("#F2DCFF"))
        paintDrawable.setCornerRadius(DisplayUtils.dpToPx(10f))
        mSeatIndexTextView.background = paintDrawable
        mSeatIndexTextView.setTextColor(Color.parseColor("#AC74FF"))
        mNickNameTextView.text = "等待上座"
        mNickNameTextView.setTextColor(Color.parseColor("#BABABD"))
    }

    /**
     * Host lock look: lock background with no border or frame; the badge is left alone because
     * host seats keep it hidden.
     */
    private fun showLockedState() {
        mAvatarImageView.setImageDrawable(null)
        mAvatarImageView.background =
            ContextCompat.getDrawable(context, R.drawable.bg_group_chat_guest_lock)
        mAvatarImageView.borderWidth = 0f
        mAvatarFrameImageView.setImageDrawable(null)
        mNickNameTextView.text = "已被锁席"
        mNickNameTextView.setTextColor(Color.parseColor("#BABABD"))
    }

    /**
     * Guest lock look: the same as the host version, but it also restores the seat-number badge,
     * which an earlier occupant may have replaced with a bill count.
     */
    private fun showLockedIndexState() {
        mAvatarImageView.setImageDrawable(null)
        mAvatarImageView.background =
            ContextCompat.getDrawable(context, R.drawable.bg_group_chat_guest_lock)
        mAvatarImageView.borderWidth = 0f
        mAvatarFrameImageView.setImageDrawable(null)
        mSeatIndexTextView.text = mSeatIndex.toString()
        val paintDrawable = PaintDrawable(Color.parseColor("#F2DCFF"))
        paintDrawable.setCornerRadius(DisplayUtils.dpToPx(10f))
        mSeatIndexTextView.background = paintDrawable
        mSeatIndexTextView.setTextColor(Color.parseColor("#AC74FF"))
        mNickNameTextView.text = "已被锁席"
        mNickNameTextView.setTextColor(Color.parseColor("#BABABD"))
    }

    /**
     * Used for host seats and for a null SeatItem on any seat; unlike showWaitingState, it does
     * not touch the badge.
     */
    private fun showEmptyState() {
        mAvatarImageView.setImageDrawable(null)
        mAvatarImageView.background =
            ContextCompat.getDrawable(context, R.drawable.bg_group_chat_guest_empty)
        mAvatarFrameImageView.setImageDrawable(null)
        mNickNameTextView.text = "等待上座"
        mNickNameTextView.setTextColor(Color.parseColor("#BABABD"))
    }

    /**
     * A pending seat, or no SeatItem yet, leads to a seat request, and status "USING" leads to the
     * user callbacks. Every other status only shows the locked toast.
     */
    private fun onClick() {
        if (isSeatPending()) {
            // 申请麦位
            requestSeat()
        } else if (isSeatUsing()) {
            onUserClicked()
        } else {
            PromptUtils.showToast("麦位已锁定")
        }
    }

    /**
     * Host seats may be requested only by an admin of the current group, checked through
     * UserUtils.isFamilyAdmin; with no group id the request is refused with a toast. Guest seats
     * are requested only when the listener reports voice type 2, and are otherwise dropped without
     * a message. Both cases pass this seat's number to applySeat.
     */
    private fun requestSeat() {
        if (mSeatType == 1) {
            // 判断是不是主持
            val groupId = GroupVoiceChatManager.getInstance().getCurrentGroupId()
            if (groupId.isNullOrEmpty() || !UserUtils.isFamilyAdmin(groupId)) {
                PromptUtils.showToast("您不符合申请主持的条件")
                return
            }
            GroupVoiceChatManager.getInstance().applySeat(mSeatIndex)
        } else {
            // 上嘉宾的时候也要判断嘉宾
            if (mExpandListener?.getCurrentUserVoiceType() == 2) {
                GroupVoiceChatManager.getInstance().applySeat(mSeatIndex)
            }

        }
    }

    /**
     * The seat's user_id is compared as a string with the logged-in user's id. A match goes to
     * onUserAudioClick with whether audio_status equals "AUDIO"; anything else goes to
     * onUserClick. A seat with no user_id does nothing.
     */
    private fun onUserClicked() {
        val userId = mSeat?.user_id ?: return
        // 点击的是自己的麦位
        if (userId == UserUtils.getUserId().toString()) {
            val isMute = mSeat?.audio_status == "AUDIO"
            mExpandListener?.onUserAudioClick(userId, isMute)
        } else {
            mExpandListener?.onUserClick(userId)
        }
    }

    // 是否是已上锁的状态
    private fun isSeatForbidden(): Boolean {
        return mSeat?.seat_status == "FORBIDDEN"
    }

    // 座位正在使用
    private fun isSeatUsing(): Boolean {
        return mSeat?.seat_status == "USING"
    }

    // 座位等待用户的申请
    private fun isSeatPending(): Boolean {
        // A missing SeatItem counts as pending, so a seat that was never filled can still be
        // requested.
        return mSeat == null || mSeat?.seat_status == "PENDING"
    }

}

/*
 * Title bar of a conversation screen: back (with the unread count of other chats), the partner's
 * name or the group's, the follow button for a partner not yet followed, the intimacy level badge
 * of a private chat, and the announcement, rank and more buttons. Taps go to the
 * ConversationTitleListener given with setConversation.
 */
package com.elvedor.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.IntimacyLevelInfo
import com.welnotix.android.cloudapi.data.PersonInfoData
import io.rong.imlib.model.Conversation

class ConversationTitleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var listener: ConversationTitleListener? = null
    private var conversationType: Conversation.ConversationType? = null
    private var targetId: String? = null
    private var fullScreen = false

    private val backView: View
    private val unreadText: TextView
    private val titleText: TextView
    private val followText: TextView
    private val intimacyText: TextView
    private val announcementView: View
    private val rankView: View
    private val moreView: View

    init {
        LayoutInflater.from(context).inflate(R.layout.pp_view_conversation_title, this, true)
        backView = findViewById(R.id.conversation_title_back)
        unreadText = findViewById(R.id.conversation_title_unread)
        titleText = findViewById(R.id.conversation_title_name)
        followText = findViewById(R.id.conversation_title_follow)
        intimacyText = findViewById(R.id.conversation_title_intimacy)
        announcementView = findViewById(R.id.conversation_title_announcement)
        rankView = findViewById(R.id.conversation_title_rank)
        moreView = findViewById(R.id.conversation_title_more)
        backView.setOnClickListener { listener?.activityFinish() }
        followText.setOnClickListener { listener?.onFollowClick() }
        moreView.setOnClickListener { listener?.clickMoreAction() }
        intimacyText.setOnClickListener { listener?.clickIntimacyLevel() }
        announcementView.setOnClickListener { listener?.clickGroupAnnouncement() }
        rankView.setOnClickListener { listener?.clickGroupRank() }
        followText.visibility = View.GONE
        intimacyText.visibility = View.GONE
        unreadText.visibility = View.GONE
    }

    fun setConversation(
        type: Conversation.ConversationType?,
        targetId: String?,
        isFullScreen: Boolean,
        listener: ConversationTitleListener?
    ) {
        this.conversationType = type
        this.targetId = targetId
        this.fullScreen = isFullScreen
        this.listener = listener
        val group = type == Conversation.ConversationType.GROUP
        announcementView.visibility = if (group) View.VISIBLE else View.GONE
        rankView.visibility = if (group) View.VISIBLE else View.GONE
        // A full-screen chat is closed by its host, so it gets no back button.
        backView.visibility = if (isFullScreen) View.GONE else View.VISIBLE
        if (titleText.text.isNullOrEmpty()) {
            titleText.text = targetId
        }
    }

    fun setTitle(title: CharSequence?) {
        titleText.text = title
    }

    /** The partner: name in the title, follow button while not followed. */
    fun setTargetPersonInfo(info: PersonInfoData?) {
        info ?: return
        if (!info.nickname.isNullOrEmpty()) {
            titleText.text = info.nickname
        }
        followText.visibility = if (info.follow == true) View.GONE else View.VISIBLE
    }

    /** The own profile; the bar shows nothing of it. */
    fun setMyPersonInfo(info: PersonInfoData?) {
    }

    fun setIntimacyLevelInfo(info: IntimacyLevelInfo?) {
        if (info == null || conversationType == Conversation.ConversationType.GROUP) {
            intimacyText.visibility = View.GONE
            return
        }
        intimacyText.visibility = View.VISIBLE
        intimacyText.text = "Lv.${info.level}"
    }

    fun playIntimacyUpdateAnim() {
        val anim = ScaleAnimation(1f, 1.3f, 1f, 1.3f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
            ScaleAnimation.RELATIVE_TO_SELF, 0.5f)
        anim.duration = 300
        anim.repeatCount = 1
        anim.repeatMode = ScaleAnimation.REVERSE
        intimacyText.startAnimation(anim)
    }

    /** Unread messages of the other chats, shown beside the back button; 0 hides it. */
    fun setUnreadCount(count: Int?) {
        val n = count ?: 0
        unreadText.visibility = if (n > 0) View.VISIBLE else View.GONE
        unreadText.text = if (n > 99) "99+" else n.toString()
    }
}

/*
 * Title bar of the conversation pages. A back button, the partner's nickname (private chat) or the
 * group's name, the number of unread messages elsewhere, and per type: follow and intimacy level
 * (private chat, follow shown while the partner is not followed) or announcement and rank (group).
 * Taps go to the page's ConversationTitleListener; playIntimacyUpdateAnim pulses the intimacy view
 * when the level rose.
 */
package com.elvedor.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.IntimacyLevelInfo
import com.welnotix.android.cloudapi.data.PPFamilyInfoResult
import com.welnotix.android.cloudapi.data.PersonInfoData
import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imlib.model.Conversation

class ConversationTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val tvTitle: TextView
    private val tvUnread: TextView
    private val tvFollow: TextView
    private val tvIntimacy: TextView
    private val tvAnnouncement: TextView
    private val tvRank: TextView
    /**
     * Null until setConversation runs, so every tap before that is dropped by the safe calls.
     */
    private var listener: ConversationTitleListener? = null
    /**
     * Kept so setIntimacyLevelInfo can refuse to show intimacy outside a private chat.
     */
    private var conversationType: Conversation.ConversationType? = null

    init {
        // Inflated with attachToRoot true, so the layout's views become children of this
        // FrameLayout and the lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.im_view_conversation_title, this, true)
        tvTitle = findViewById(R.id.tv_conversation_title)
        tvUnread = findViewById(R.id.tv_conversation_unread)
        tvFollow = findViewById(R.id.tv_conversation_follow)
        tvIntimacy = findViewById(R.id.tv_conversation_intimacy)
        tvAnnouncement = findViewById(R.id.tv_conversation_announcement)
        tvRank = findViewById(R.id.tv_conversation_rank)
        // The lambdas read the listener field on each tap, so a listener set later by
        // setConversation takes effect without binding again.
        findViewById<View>(R.id.iv_conversation_back).setOnClickListener { listener?.activityFinish() }
        findViewById<View>(R.id.iv_conversation_more).setOnClickListener { listener?.clickMoreAction() }
        tvFollow.setOnClickListener { listener?.onFollowClick() }
        tvIntimacy.setOnClickListener { listener?.clickIntimacyLevel() }
        tvAnnouncement.setOnClickListener { listener?.clickGroupAnnouncement() }
        tvRank.setOnClickListener { listener?.clickGroupRank() }
    }

    fun setConversation(
        type: Conversation.ConversationType,
        targetId: String,
        isFullScreen: Boolean,
        titleListener: ConversationTitleListener
    ) {
        conversationType = type
        listener = titleListener
        val isGroup = type == Conversation.ConversationType.GROUP
        // Announcement and rank show only for a group in full-screen mode; every other case hides
        // them.
        tvAnnouncement.visibility = if (isGroup && isFullScreen) View.VISIBLE else View.GONE
        tvRank.visibility = if (isGroup && isFullScreen) View.VISIBLE else View.GONE
        // Intimacy and follow start hidden and wait for setIntimacyLevelInfo and
        // setTargetPersonInfo, which know whether they apply.
        tvIntimacy.visibility = View.GONE
        tvFollow.visibility = View.GONE
        tvTitle.text = if (isGroup) {
            // Uses the name the IM kit's user info manager returns and falls back to the raw id
            // when it has none; setGroupInfo or setTargetPersonInfo can replace the title later.
            RongUserInfoManager.getInstance().getGroupInfo(targetId)?.name ?: targetId
        } else {
            RongUserInfoManager.getInstance().getUserInfo(targetId)?.name ?: targetId
        }
    }

    /** Group chat: the family's name and member count as the title. */
    fun setGroupInfo(info: PPFamilyInfoResult?) {
        val page = info?.data?.page ?: return
        // Name "Fans" with 12 members gives "Fans(12)"; a null name leaves just "(12)".
        tvTitle.text = "${page.name ?: ""}(${page.memeber_num})"
    }

    fun setTargetPersonInfo(info: PersonInfoData?) {
        info ?: return
        // A null or empty nickname keeps the title set earlier.
        if (!info.nickname.isNullOrEmpty()) {
            tvTitle.text = info.nickname
        }
        // Compared with == false, so only an explicit false shows the follow button.
        tvFollow.visibility = if (info.follow == false) View.VISIBLE else View.GONE
    }

    fun setMyPersonInfo(info: PersonInfoData?) {
    }

    fun setIntimacyLevelInfo(info: IntimacyLevelInfo?) {
        // A group chat, or a call before setConversation has set the type, hides the view even
        // when a level arrives.
        if (info == null || conversationType != Conversation.ConversationType.PRIVATE) {
            tvIntimacy.visibility = View.GONE
            return
        }
        tvIntimacy.visibility = View.VISIBLE
        // The level fills the format argument of the im_intimacy_level string.
        tvIntimacy.text = context.getString(R.string.im_intimacy_level, info.level)
    }

    fun setUnreadCount(count: Int?) {
        // A null count counts as 0 and hides the badge; 5 shows "5" and 120 shows "99+".
        val n = count ?: 0
        tvUnread.visibility = if (n > 0) View.VISIBLE else View.GONE
        tvUnread.text = if (n > 99) "99+" else n.toString()
    }

    fun playIntimacyUpdateAnim() {
        // Grows to 130% over 200 ms and, once that ends, shrinks back over another 200 ms, so one
        // pulse lasts 400 ms.
        tvIntimacy.animate().scaleX(1.3f).scaleY(1.3f).setDuration(200).withEndAction {
            tvIntimacy.animate().scaleX(1f).scaleY(1f).setDuration(200).start()
        }.start()
    }
}

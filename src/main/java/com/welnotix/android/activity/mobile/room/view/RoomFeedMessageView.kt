/*
 * Shows a live room's chat feed: one public list, one star list and one list per private chat
 * partner, all kept in chatListMap under a tag key. Only the list whose key equals the adapter's
 * header text is on screen; messages for any other key only mark that tab unread on
 * RoomChatTabView. Messages arrive three ways: insertMessage (called by RoomMessageControl),
 * event-bus issues in onDataChanged, and the RongIM text-message listener. roomDataUnload must run
 * first to subscribe to the bus and the listener; roomDataLoad and the room-switch issue clear the
 * public and star lists; onRoomExit and ISSUE_ROOM_ONDESTORY unsubscribe. Public messages
 * addressed to the current user with a remind flag queue up behind a jump button.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.valmenix.yuanquan.R
import com.welnotix.android.activity.mobile.room.FeedAdapter
import com.welnotix.android.activity.mobile.room.RoomConstant
import com.welnotix.android.activity.mobile.room.controller.ControllerProxy
import com.welnotix.android.activity.mobile.room.controller.RoomRouter
import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.data.FollowStarMessage
import com.welnotix.android.cloudapi.data.Message.EnterRoomModel
import com.welnotix.android.cloudapi.data.Message.ReceiveModel
import com.welnotix.android.cloudapi.result.JsonObjectSerializable
import com.welnotix.android.cloudapi.result.UserArchiveResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.storage.cache.ObjectCacheID
import com.welnotix.android.framework.support.im.ChatInfoManager
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.framework.support.im.MessageCallback
import com.welnotix.android.framework.support.im.MessageUtils
import com.welnotix.android.framework.support.im.RongImHelper
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.LiveMessageParseUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.MessageSendUtils
import com.welnotix.android.widget.RecyclerViewAtViewPager2
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.live.chat.RoomMessageControl
import com.welnotix.android.widget.live.chat.mobile_spannable_string.ChatItemModel
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

import org.json.JSONObject

import java.util.LinkedList

/**
 * 房间消息列表控件
 */
@NBSInstrumented
class RoomFeedMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr),
    ControllerProxy,
    RoomChatTabView.OnChildClickListener,
    OnDataChangeObserver,
    RoomMessageControl.MessageCallback {

    /* ---------- 数据容器 ---------- */
    private val chatListMap: MutableMap<String, ArrayList<ChatItemModel>> = LinkedHashMap()
    private val TAG = "RoomFeedMessageView"
    private val privateChatListMap: MutableMap<String, ArrayList<ChatItemModel>> = LinkedHashMap()
    /**
     * Shows one conversation at a time; its header text holds the key of the conversation on
     * screen, and insertMessage compares against it.
     */
    private val adapter: FeedAdapter = FeedAdapter()
    /**
     * Runs only the delayed follow-star prompt; every reset calls removeCallbacksAndMessages(null)
     * on it, which cancels the prompt.
     */
    private val handler: Handler = Handler()
    /**
     * FIFO of public messages that mention the current user; addRemindModel adds to it and the
     * toRemind click takes from it, oldest first.
     */
    private val pendingRemindQueue: LinkedList<ChatItemModel> = LinkedList()

    /* ---------- 状态变量 ---------- */
    private var chatTagHidden = false
    /**
     * True only after the list stops at its last item or after a jump to the end; insertMessage
     * auto-scrolls only while it is true.
     */
    var isBottom = false              // 对外可见
    /**
     * Last state reported by the RecyclerView scroll listener; isAtBottom counts only the idle
     * state (0).
     */
    var scrollState = 0               // 0 = IDLE
    /**
     * Guard for requestAnnouncementOnce; cleared again by roomDataLoad and by the room-switch
     * issue.
     */
    var isRequestAnnouncement = false
    /**
     * While true, enter-room notices about other users are dropped in insertMessage.
     */
    var isFilterShow = false          // 对外可见
    var isPPZhibo = false
    /**
     * In PP mode roomDataUnload runs this instead of subscribing to the bus and IM listener.
     */
    var ppInit: (() -> Unit)? = null
    /**
     * Builds the spannable text for each message and handles every bus issue that onDataChanged
     * does not match itself.
     */
    private var messageControl: RoomMessageControl? = null

    /* ---------- 消息监听 ---------- */
    private val messageListener: RongIMClient.OnReceiveMessageWrapperListener =
        object : RongIMClient.OnReceiveMessageWrapperListener() {
            // Handles only TextMessage content; other content is ignored. It always returns false,
            // and the real work is posted to this view's queue.
            override fun onReceived(
                message: Message,
                left: Int,
                hasPackage: Boolean,
                offline: Boolean
            ): Boolean {
                if (message.content !is TextMessage) return false
                post {
                    val content = (message.content as TextMessage).content
                    val fromUserId = message.senderUserId
                    // Turns the raw IM message into a ReceiveModel from the sender to the current
                    // user; the sender id is parsed with toLong.
                    val receive = MessageUtils.buildReceiveModel(
                        fromUserId.toLong(),
                        UserUtils.getUserId(),
                        content,
                        message.messageId
                    )
                    val tab = findViewById<RoomChatTabView>(R.id.scrollViewChatTag)
                    // With no tab yet for the sender, this message is not parsed. If the cached
                    // archive has a nonzero id, loadUserInfo fetches the profile, which adds the
                    // tab with an unread mark and loads history.
                    if (!tab.hasTab(fromUserId)) {
                        val result = ChatInfoManager.getUserArchive(fromUserId)
                        if (result.data.id != 0L) loadUserInfo(fromUserId)
                        return@post
                    }
                    // A sender who already has a tab goes to the private-message parser.
                    LiveMessageParseUtils.parsePrivateMessage(true, receive)
                }
                return false
            }
        }

    /* ---------- 初始化 ---------- */
    init {
        // Registers this view as the ControllerProxy for the current room id before the layout is
        // inflated.
        RoomRouter.register(LiveCommonData.getRoomId(), this)
        LayoutInflater.from(context).inflate(R.layout.layout_room_feed_message, this, true)

        attrs?.let {
            val ta = context.obtainStyledAttributes(it, R.styleable.RoomFeedMessageView)
            // Reads attribute index 0 of the RoomFeedMessageView styleable; TypedArray must be
            // recycled after reading.
            chatTagHidden = ta.getBoolean(0, false)
            ta.recycle()
        }

        /* 根布局右边距 = 屏幕宽度 24% */
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            // Leaves 24% of the screen free on the right; a 1080 px wide screen gives (1080 ×
            // 0.24) = 259.2, cut to a 259 px margin.
            rightMargin = (DisplayUtils.getScreenWidth() * 0.24f).toInt()
        }
        findViewById<RelativeLayout>(R.id.root).layoutParams = lp

        /* RecyclerView */
        findViewById<RecyclerViewAtViewPager2>(R.id.recyclerMessage)?.run {
            val llm = LinearLayoutManager(context, RecyclerView.VERTICAL, false).apply {
                // Stacks items from the bottom, so a short chat sits against the lower edge like a
                // message feed.
                stackFromEnd = true
            }
            isNestedScrollingEnabled = false
            isFocusableInTouchMode = false
            layoutManager = llm
            setHasFixedSize(true)
            (itemAnimator as SimpleItemAnimator).apply {
                // Turns off change animations so rebuilt items don't flash when the list is
                // refreshed.
                supportsChangeAnimations = false
                changeDuration = 0
            }
            adapter = this@RoomFeedMessageView.adapter
        }

        /* ChatTag */
        findViewById<RelativeLayout>(R.id.llChatTag).visibility = View.VISIBLE
        // Hidden mode keeps only the public chat: the tab strip is gone and the header is set to
        // the public key so public inserts still match.
        if (chatTagHidden) {
            findViewById<RelativeLayout>(R.id.llChatTag).visibility = View.GONE
            adapter.headerText = RoomConstant.publicChatTag
        }

        /* 控件 */
        messageControl = RoomMessageControl(context.applicationContext, this, isPPZhibo)
        findViewById<RoomChatTabView>(R.id.scrollViewChatTag).setOnChildClickListener(this)
        SpannableString(findViewById<RoundTextView>(R.id.toRemind).text).apply {
            // Colors characters 2 and 3 (end index 4 is exclusive) of the remind label; the label
            // needs at least four characters or setSpan throws.
            setSpan(ForegroundColorSpan(Color.parseColor("#FFDF6376")), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }.also { findViewById<RoundTextView>(R.id.toRemind).text = it }

        // Order matters: history first, then scroll listeners, then isBottom = true so the first
        // live messages auto-scroll.
        loadInitialChatData()
        initRecyclerListeners()
        isBottom = true
    }

    /* ---------- 历史消息 ---------- */
    private fun loadInitialChatData() {
        // Hidden mode shows no private chats, so no saved conversations are restored.
        if (chatTagHidden) return
        // Restores the saved private chats for the current star; each restored chat gets a tab
        // without an unread mark.
        ChatInfoManager.getChatList(LiveCommonData.getStarId().toString())?.forEach { addChatData(it, false) }
    }

    /** History messages oldest first, as chat items with their text built. */
    private fun historyItems(list: List<ReceiveModel>): ArrayList<ChatItemModel> {
        val items = arrayListOf<ChatItemModel>()
        if (list.size > 1) {
            (list as MutableList<ReceiveModel>).sortBy { it.getSendTime() }
        }
        for (receiveModel in list) {
            val item = ChatItemModel().apply {
                index = -1
                builders = messageControl?.buildSpannable(receiveModel)
                payload = receiveModel
            }
            items.add(item)
        }
        return items
    }

    /**
     * Fetches up to five recent history messages for one user on a callback. It sorts them oldest
     * first by send time, wraps each as a ChatItemModel with built text and stores the result
     * under the user's id.
     */
    private fun addChatData(result: UserArchiveResult, showUnread: Boolean) {
        if (chatTagHidden) return
        val userId = result.data.id.toString()
        // Counted before the new entry is added: with five keys already stored (say public, star
        // and three users), the scroll-to-end arrow shows.
        findViewById<ImageView>(R.id.imgToAll).visibility = if (chatListMap.size >= 5) View.VISIBLE else View.GONE

        ImHelper.getHistoryMessagesBylive(userId, -1, 5, object : MessageCallback {
            override fun onMessagesReceived(list: List<ReceiveModel>) {
                val items = historyItems(list)
                // Replaces any list already stored for this user, including messages inserted
                // before the callback came back.
                chatListMap[userId] = items
                findViewById<RoomChatTabView>(R.id.scrollViewChatTag).updateUserTab(result, false)
                // Only loadUserInfo passes true, so a tab opened by an incoming message gets an
                // unread mark and a restored tab does not.
                if (showUnread) findViewById<RoomChatTabView>(R.id.scrollViewChatTag).showUnread(userId)
            }
        })
    }

    /**
     * Fetches a profile from the server; a null result is ignored, and a successful one is saved
     * as a chat and opened as a tab with its history.
     */
    private fun loadUserInfo(userId: String) {
        ChatInfoManager.fetchRemoteUserInfo(userId, object : ChatInfoManager.UserInfoCallback {
            override  fun onUserInfoLoaded(result: UserArchiveResult?) {
                result?.run {
                    ChatInfoManager.addChat(this)
                    addChatData(this, true)
                }
            }
        })
    }

    /* ---------- 新消息 ---------- */
    override fun insertMessage(message: Any?, insertModule: Int) {
        // Hides other users' enter-room notices while the filter is on; the current user's own
        // entry still shows.
        if (isFilterShow && message is EnterRoomModel && message.data.userId != UserUtils.getUserId()) return
        val model = ChatItemModel()
        // Returns without storing anything when no text can be built, for example when
        // messageControl is null.
        val builders = messageControl?.buildSpannable(message) ?: return
        model.payload = message
        model.builders = builders
        var key = RoomConstant.publicChatTag
        // Module 0 always goes to public chat; any other module is routed by sender and receiver
        // through resolveChatKey.
        if (insertModule != 0) key = resolveChatKey(message)
        addChatModel(model, key)
        // The adapter is touched only when this conversation is on screen; otherwise its tab just
        // gets an unread mark.
        if (TextUtils.equals(adapter.headerText, key)) {
            adapter.addMessage(model)
            // Follows new messages only when the user left the list at the bottom and it is not
            // scrolling.
            if (isBottom && isAtBottom()) {
                scrollToPosition()
            } else if (adapter.getItemCount() > 10) {
                findViewById<RoundTextView>(R.id.toBootom).visibility = View.VISIBLE
                addRemindModel(model, insertModule)
                return
            }
        } else {
            findViewById<RoomChatTabView>(R.id.scrollViewChatTag).showUnread(key)
        }
        addRemindModel(model, insertModule)
    }

    /**
     * Appends to the list for a key, creating it on first use. For a new private key it looks up a
     * cached profile with the key as fallback; a nickname equal to the id means the name is still
     * unknown, so it is fetched remotely, otherwise the tab is added at once.
     */
    private fun addChatModel(model: ChatItemModel, key: String) {
        var list = chatListMap[key]
        if (list == null) {
            list = arrayListOf()
            chatListMap[key] = list
            if (!TextUtils.equals(RoomConstant.publicChatTag, key) &&
                !TextUtils.equals(RoomConstant.starChatTag, key)
            ) {
                val result = ChatInfoManager.getUserArchive(key, key)
                if (TextUtils.equals(result.data.id.toString(), result.data.nickName)) {
                    loadUserInfo(key)
                } else if (!chatTagHidden) {
                    findViewById<RoomChatTabView>(R.id.scrollViewChatTag).updateUserTab(result, false)
                }
            }
        }
        // Drops the oldest entry when the list is over maxSeats before appending, so the list
        // stays at maxSeats + 1 items at most.
        if (list.size > RoomConstant.maxSeats) list.removeAt(0)
        list.add(model)
    }

    /* ---------- 提醒逻辑 ---------- */
    private fun addRemindModel(model: ChatItemModel, type: Int) {
        // Queues a reminder only for public-routed ReceiveModels addressed to the current user
        // with isRemind set. The public chat must be on screen with more than ten items, and the
        // item must not be enabled. The remind button then replaces the jump-to-bottom button.
        val data = model.payload
        if (type == 0 && data is ReceiveModel) {
            if (data.to != null && data.to.id == UserUtils.getUserId() && data.to.isRemind &&
                adapter.headerText == RoomConstant.publicChatTag && adapter.getItemCount() > 10 &&
                !model.isEnabled
            ) {
                pendingRemindQueue.add(model)
                findViewById<RoundTextView>(R.id.toRemind).visibility = View.VISIBLE
                findViewById<RoundTextView>(R.id.toBootom).visibility = View.GONE
            }
        }
    }

    /* ---------- 滚动 ---------- */
    fun scrollToPosition(pos: Int = adapter.getLastIndex()) {
        findViewById<RecyclerViewAtViewPager2>(R.id.recyclerMessage)?.run {
            (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(pos, 0)
        }
    }

    /* ---------- 工具 ---------- */
    private fun resolveChatKey(data: Any?): String {
        var key = RoomConstant.publicChatTag
        when (data) {
            is ReceiveModel ->
                data.to?.let { to ->
                    val userId = UserUtils.getUserId()
                    if (to.id == userId) key = data.from.id.toString()
                    if (data.from.id == userId) key = to.id.toString()
                }
            is FollowStarMessage -> key = LiveCommonData.getStarId().toString()
        }
        return resolveChatKey(key)
    }

    /**
     * Maps the star's id to the shared star tab for every viewer except the star, who keeps
     * per-user keys.
     */
    private fun resolveChatKey(key: String): String =
        if (key == LiveCommonData.getStarId().toString() && !LiveCommonData.isStarSelf())
            RoomConstant.starChatTag else key

    /* ---------- 观察者注册 ---------- */
    private fun registerObservers() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_DRAW_RED_PACKET_NOFITY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_RECEIVE_NEW_PRIVATE_MESSAGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_RED_PACKET_ROOM_NOTIFY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_GIFT_NOTIFY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.IM_SHARE_AWARDS_MSG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.SLOT_WIN_ROOM, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.SHOOT_WIN_ROOM, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_PK_PROGRESS_NOTIFY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SPOOF_VIEW, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_TEMPLATE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.RECOVER_SHUT_UP, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_SHOW_JOIN_GROUP_TIP, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.FORCE_KISS_ING_MESSAGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_ADD_ADMIN, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_DEL_ADMIN, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_RECEIVE_PUBLIC_MESSAGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GIFT_MESSAGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.WEB_SOCKET_RECONNECT, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.SHUTUP_ROOM_MESSAGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_GOD_OF_WEALTH_MESSAGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_PRIVATE_CHAT, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ROOM_ONDESTORY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_OPENED, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PUBLIC_MESSAGE_REMIND, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PUBLIC_SHENHAO_FEED_MESSAGE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ADD_FOLLOWING_SUCCESS, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_BROADCAST_NOTIFY, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTICE_RECOMM, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SELECT_CHAT_TAG, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_FREE_GIFT_COUNT_DOWN, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_LIVE_ON_TIPS, this)
    }

    /* ---------- onDataChanged ---------- */
    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        LogUtils.logDebug(TAG, "onDataChanged $issue")
        when (issue) {
            IssueKey.ISSUE_OPEN_PRIVATE_CHAT -> {
                // data must be a UserArchiveResult here; the cast throws on anything else.
                val result = data as UserArchiveResult
                var key = result.data.id.toString()
                key = resolveChatKey(key)
                // For any partner other than the star, it loads five history messages, saves the
                // chat and opens its tab on a callback. The star key only selects its existing
                // tab.
                if (!TextUtils.equals(key, RoomConstant.starChatTag)) {
                    ImHelper.getHistoryMessagesBylive(key, -1, 5, object : MessageCallback {
                        override fun onMessagesReceived(list: List<ReceiveModel>) {
                            chatListMap[key] = historyItems(list)
                            ChatInfoManager.addChat(result)
                            findViewById<RoomChatTabView>(R.id.scrollViewChatTag).updateUserTab(result, true)
                        }
                    })
                } else {
                    findViewById<RoomChatTabView>(R.id.scrollViewChatTag).selectUser(key)
                }
                // Runs right away, before the history callback, so the list first shows whatever
                // is already stored for the key.
                refreshMessageList(key)
                findViewById<RoomChatTabView>(R.id.scrollViewChatTag).updateChatTarget()
            }

            IssueKey.PUBLIC_MESSAGE_REMIND -> {
                if (data == null) return
                if (data !is ChatUserInfo) return
                findViewById<RoomChatTabView>(R.id.scrollViewChatTag).selectUser(RoomConstant.publicChatTag)
                refreshMessageList(RoomConstant.publicChatTag)
                // Passes the same ChatUserInfo on as INPUT_METHOD_OPENED, which this view also
                // observes, so the chat target is updated after the switch to public chat.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.INPUT_METHOD_OPENED, data)
            }

            IssueKey.INPUT_METHOD_OPENED -> findViewById<RoomChatTabView>(R.id.scrollViewChatTag).updateChatTarget()

            // Room switch: the same reset as roomDataLoad, plus the IM listener is added again.
            // Private chat lists are kept; only the public and star lists are cleared.
            IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM -> {
                isRequestAnnouncement = false
                RongImHelper.getInstance().addReceiveListener(messageListener)
                handler.removeCallbacksAndMessages(null)
                chatListMap[RoomConstant.publicChatTag]?.clear()
                chatListMap[RoomConstant.starChatTag]?.clear()
                refreshMessageList(RoomConstant.publicChatTag)
                pendingRemindQueue.clear()
                findViewById<RoomChatTabView>(R.id.scrollViewChatTag).selectUser(RoomConstant.publicChatTag)
                findViewById<RoomChatTabView>(R.id.scrollViewChatTag).refreshTabs()
                scheduleFollowStarMessage()
                findViewById<RoundTextView>(R.id.toBootom).visibility = View.GONE
                findViewById<RoundTextView>(R.id.toRemind).visibility = View.GONE
            }

            IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS -> {
                findViewById<RoomChatTabView>(R.id.scrollViewChatTag).refreshTabs()
                requestAnnouncementOnce()
            }

            // Drops every bus subscription and the IM listener. It clears this view's own handler
            // and the View handler, so pending post blocks are removed too.
            IssueKey.ISSUE_ROOM_ONDESTORY -> {
                DataChangeNotification.getInstance().removeObserver(this)
                RongImHelper.getInstance().removeReceiveListener(messageListener)
                handler.removeCallbacksAndMessages(null)
                getHandler()?.removeCallbacksAndMessages(null)
            }

            IssueKey.ADD_FOLLOWING_SUCCESS ->
                if (findViewById<RoomChatTabView>(R.id.scrollViewChatTag).getSelectIndex() == 1)
                    adapter.notifyDataSetChanged()

            IssueKey.ISSUE_SELECT_CHAT_TAG -> {
                // Needs a String key; a null or non-string payload is only logged.
                data?.let {
                    if (it is String) {
                        findViewById<RoomChatTabView>(R.id.scrollViewChatTag)?.selectUser(it)
                        refreshMessageList(it)
                    } else {
                        LogUtils.logError(TAG, "ISSUE_SELECT_CHAT_TAG data must be string")
                    }
                } ?: LogUtils.logError(TAG, "ISSUE_SELECT_CHAT_TAG data can't be null")
            }

            IssueKey.ISSUE_MOBILE_FREE_GIFT_COUNT_DOWN -> {
                // Sends the free gift on the next loop pass, only while the room is live or in
                // hidden-tab mode.
                if (LiveCommonData.isLiving() || chatTagHidden) {
                    post {
                        MessageSendUtils.sendFreeGift()
                    }
                }
            }

            else -> messageControl?.handleIssue(issue, data)
        }
    }

    /* ---------- 子事件 ---------- */
    private fun scheduleFollowStarMessage() {
        // Viewers who are not the star get a follow prompt after 30 000 ms if they still don't
        // follow the room's star; any room reset cancels it first.
        if (!LiveCommonData.isStarSelf()) handler.postDelayed({
            if (!FollowedStarUtils.isFollowed(LiveCommonData.getStarId())) messageControl?.handleIssue(IssueKey.ISSUE_FOLLOW_STAR_MESSAGE, getFollowStarStr())
        }, 30000)
    }

    /* ---------- RoomChatTabView.OnChildClickListener ----------*/
    override fun onChildClick(view: View?, key: String, removeTab: Boolean) {
        // Closing a tab drops its stored messages and does nothing else.
        if (removeTab) {
            chatListMap.remove(key)
            return
        }
        findViewById<ImageView>(R.id.imgToAll).visibility = if (chatListMap.size >= 5) View.VISIBLE else View.GONE
        // An ImageView click clears that chat and falls through to show public chat; any other
        // view switches to the clicked key and returns.
        if (view is ImageView) chatListMap[key]?.clear() else {
            refreshMessageList(key)
            return
        }
        refreshMessageList(RoomConstant.publicChatTag)
    }

    /* ---------- 刷新列表 ---------- */
    private fun refreshMessageList(key: String) {
        // A missing key shows an empty list. The header is set before items are replaced so
        // inserts route correctly, then the list jumps to the end and the buttons are updated.
        val list = chatListMap[key] ?: arrayListOf()
        adapter.headerText = key
        adapter.replaceAll(list)
        scrollToPosition()
        updateButtonVisibility()
    }

    /* ---------- 小工具 ---------- */
    private fun getFollowStarStr(): FollowStarMessage {
        // Reads the follow_star_msg field from the cached public-properties JSON; any parse or
        // cache error gives an empty FollowStarMessage.
        val message: FollowStarMessage? = try {
            val serializable: JsonObjectSerializable = Cache.getJsonObject(ObjectCacheID.PROPERTIES_PUBLIC.name)
            val json = JSONObject(serializable.getString()).optString("follow_star_msg")
            if (json != null) JSONUtils.fromJson(json, FollowStarMessage::class.java) else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        return message ?: FollowStarMessage()
    }

    /* ---------- RecyclerView 监听 ---------- */
    private fun initRecyclerListeners() {
        findViewById<RecyclerViewAtViewPager2>(R.id.recyclerMessage).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            private val lastPositions = IntArray(1)
            var lastVisibleItem = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager
                // Keeps the last completely visible position, which the idle check compares with
                // the item count.
                if (layoutManager is LinearLayoutManager) lastVisibleItem =
                    layoutManager.findLastCompletelyVisibleItemPosition()
            }

            private fun findMax(positions: IntArray): Int {
                var max = positions[0]
                for (index in 1 until positions.size) {
                    if (positions[index] > max) max = positions[index]
                }
                return max
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrollState = newState
                // Any change in scroll state clears isBottom; it is set again only when the list
                // comes to rest on its last item.
                isBottom = false
                val lm = recyclerView.layoutManager!!
                val visibleItemCount = lm.childCount
                val totalItemCount = lm.itemCount
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With 30 items the last index is 29, so a fully visible position 29 counts as
                    // the bottom.
                    if (visibleItemCount > 0 && lastVisibleItem >= totalItemCount - 1) {
                        findViewById<RoundTextView>(R.id.toBootom).visibility = View.GONE
                        isBottom = true
                        // Hides the remind button only when every stored public item is enabled; a
                        // single item that is not enabled keeps it visible.
                        if (RoomConstant.publicChatTag == adapter.headerText) post {
                            // 公聊里还有未处理的提醒时保留提醒按钮
                            chatListMap[RoomConstant.publicChatTag]?.let {
                                for (item in it) {
                                    if (!item.isEnabled()) return@post
                                }
                            }
                            findViewById<RoundTextView>(R.id.toRemind).visibility = View.GONE
                        }
                    }
                }
            }
        })
        // Jumps to the end and marks the list as bottom and idle, so the next insert auto-scrolls
        // again.
        findViewById<RoundTextView>(R.id.toBootom).setOnClickListener(View.OnClickListener { v ->
            scrollToPosition()
            findViewById<RoundTextView>(R.id.toBootom).visibility = View.GONE
            isBottom = true
            scrollState = RecyclerView.SCROLL_STATE_IDLE
            SensorsAutoTrackUtils.getInstance().trackElementId("A087b058")
        })
        findViewById<RoundTextView>(R.id.toRemind).setOnClickListener(View.OnClickListener { v ->
            pendingRemindQueue?.poll()?.let {
                val index = adapter.indexOfItem(it)
                LogUtils.logDebug(TAG, "滑动位置 index$index")
                if (index == -1) hideRemindIfEmpty() else {
                    scrollToPosition(index)
                    hideRemindIfEmpty()
                }
            }
            SensorsAutoTrackUtils.getInstance().trackElementId("A087b013")
        })
        findViewById<ImageView>(R.id.imgToAll).setOnClickListener(View.OnClickListener { v ->
            findViewById<RoomChatTabView>(R.id.scrollViewChatTag).fullScroll(View.FOCUS_RIGHT)
        })
    }

    private fun hideRemindIfEmpty() {
        if (pendingRemindQueue.size <= 0) findViewById<RoundTextView>(R.id.toRemind).visibility =
            View.GONE
    }

    /**
     * Counts only the idle scroll state, not the actual position.
     */
    private fun isAtBottom(): Boolean = scrollState == RecyclerView.SCROLL_STATE_IDLE

    /**
     * Leaving public chat saves both buttons' visibility ints in their tags and hides them; coming
     * back restores them, with GONE when no tag is stored. A VISIBLE (0) button is saved as tag 0
     * and shown again.
     */
    private fun updateButtonVisibility() {
        if (TextUtils.equals(adapter.headerText, RoomConstant.publicChatTag)) {
            findViewById<RoundTextView>(R.id.toBootom).visibility =
                findViewById<RoundTextView>(R.id.toBootom).tag?.toString()?.toInt() ?: View.GONE
            findViewById<RoundTextView>(R.id.toRemind).visibility =
                findViewById<RoundTextView>(R.id.toRemind).tag?.toString()?.toInt() ?: View.GONE
            findViewById<RoundTextView>(R.id.toBootom).tag = null
            findViewById<RoundTextView>(R.id.toRemind).tag = null
        } else {
            if (findViewById<RoundTextView>(R.id.toBootom).tag == null) {
                findViewById<RoundTextView>(R.id.toBootom).tag =
                    findViewById<RoundTextView>(R.id.toBootom).visibility
                findViewById<RoundTextView>(R.id.toRemind).tag =
                    findViewById<RoundTextView>(R.id.toRemind).visibility
            }
            findViewById<RoundTextView>(R.id.toBootom).visibility = View.GONE
            findViewById<RoundTextView>(R.id.toRemind).visibility = View.GONE
        }
    }

    /**
     * Runs once per room load: the flag is set on the first call, and roomDataLoad or a room
     * switch clears it.
     */
    private fun requestAnnouncementOnce() {
        if (isRequestAnnouncement) return
        isRequestAnnouncement = true
        LiveCommonData.getStarId()
    }

    /* ---------- ControllerProxy ---------- */
    override fun roomDataUnload() {
        // PP mode hands setup to ppInit and does not subscribe to the bus or the IM listener.
        if (isPPZhibo) {
            ppInit?.invoke()
            return
        }
        registerObservers()
        RongImHelper.getInstance().addReceiveListener(messageListener)
    }

    /**
     * Clears the public and star messages, the remind queue, both buttons and the pending follow
     * prompt. It then shows public chat, refreshes the tabs and schedules a new prompt; private
     * chats stay.
     */
    override fun roomDataLoad(reload: Boolean) {
        isRequestAnnouncement = false
        handler.removeCallbacksAndMessages(null)
        chatListMap[RoomConstant.publicChatTag]?.clear()
        chatListMap[RoomConstant.starChatTag]?.clear()
        refreshMessageList(RoomConstant.publicChatTag)
        pendingRemindQueue.clear()
        findViewById<RoomChatTabView>(R.id.scrollViewChatTag).selectUser(RoomConstant.publicChatTag)
        findViewById<RoomChatTabView>(R.id.scrollViewChatTag).refreshTabs()
        scheduleFollowStarMessage()
        findViewById<RoundTextView>(R.id.toBootom).visibility = View.GONE
        findViewById<RoundTextView>(R.id.toRemind).visibility = View.GONE
    }

    /**
     * Stops all callbacks and unsubscribes; roomDataUnload must run again to receive messages.
     */
    override fun onRoomExit() {
        handler.removeCallbacksAndMessages(null)
        DataChangeNotification.getInstance().removeObserver(this)
        RongImHelper.getInstance().removeReceiveListener(messageListener)
    }

    /**
     * Clears only pending callbacks on both handlers; the subscriptions stay.
     */
    override fun onRoomDestroy() {
        handler.removeCallbacksAndMessages(null)
        getHandler()?.removeCallbacksAndMessages(null)
    }

    /* ---------- Java 兼容 API ---------- */
    fun setPPZhiboInit(init: () -> Unit) {
        // Must be called before roomDataUnload, since that is where ppInit is checked.
        this.ppInit = init
        isPPZhibo = true
        messageControl?.setPPZhibo(true)
    }

    fun setChatTagHidden(hidden: Boolean) {
        // Affects only later checks; the tab strip visibility set during init is not changed here.
        this.chatTagHidden = hidden
    }
}

/*
 * Shows a live room's chat as a scrolling list. It keeps one public message list plus private
 * histories keyed by the other user's id, and points the adapter at one of them according to the
 * shared chatMode. Messages come in through addMessageToTarget, either from callers or from
 * RoomMessageControl, which receives DataChangeNotification issues and turns each message into
 * display builders. While the user drags the list, new messages are parked in pending lists
 * instead. The scroll listener and flushCacheMessages move them back once the view settles near
 * the bottom.
 */
package com.welnotix.android.widget.live.chat

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.FollowStarMessage
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.result.JsonObjectSerializable
import com.welnotix.android.cloudapi.result.RoomPrivateMessageResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.storage.cache.ObjectCacheID
import com.welnotix.android.framework.utils.LevelUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.theme_manager.ThemeEnum
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.Utils
import com.welnotix.android.widget.live.chat.mobile_spannable_string.ChatItemModel
import com.welnotix.android.widget.refresh.UltimateRecyclerView

import org.json.JSONObject

class RoomMessageListView(mContext: Context, attrs: AttributeSet?) : UltimateRecyclerView(mContext, attrs), OnDataChangeObserver {
    private val context: Context = mContext
    private val tag = "RoomMessageListView"
    /**
     * Cap for pending lists and for the public list when flushing with isShowAll. A pending list
     * drops one entry only once it already exceeds 99, so it can reach 100 after the add.
     */
    private val maxMessageCount = 99
    private val messages: ArrayList<ChatItemModel> = ArrayList()
    /**
     * Private histories keyed by resolveChatKey. Messages that are not private fall under the star
     * id key, which clearSelfHistory removes.
     */
    private val historyMap: LinkedHashMap<String, ArrayList<ChatItemModel>> = LinkedHashMap()
    /**
     * Messages held back while the user scrolls. Entries routed with filter 0 all go under "0",
     * which matches adapter_.roomId in public mode when flushCacheMessages looks them up.
     */
    private val pendingMap= LinkedHashMap<String, ArrayList<ChatItemModel>>()
    private val layoutManager: LinearLayoutManager
    private val adapter_: RoomMessageListAdapter = RoomMessageListAdapter(context)
    private var control: RoomMessageControl? = null
    private var autoScroll = true
    private var caching = false
    private var trimEnabled = true
    private val refreshWhat = 1
    private val followStarWhat = 2
    /**
     * Index of the last item in whichever list is on screen. The scroll listener compares it with
     * the last fully visible row to decide whether the user is back at the bottom.
     */
    private var lastItemIndex = 0
    /**
     * Stamped on each live message as it is built. History entries get -1 instead.
     */
    private var themeIndex = 0
    /**
     * When true, addMessageToTarget and onDataChanged drop everything they receive.
     */
    private var isFrozen = false
    private var lastRoomId = 0L
    private var cacheCallBack: CacheMessageCallBack? = null

    /**
     * refreshWhat flushes pending messages without forcing a scroll. followStarWhat shows the
     * follow prompt only if the room is still unfollowed when the delay ends.
     */
    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: android.os.Message) {
            when (msg.what) {
                refreshWhat ->
                    flushCacheMessages(false)
                followStarWhat -> {
                    val inNormalRoom: Boolean = FollowedStarUtils.isFollowed(LiveCommonData.getRoomId())
                    if (!inNormalRoom) { //延迟展示关注信息
                        control?.handleIssue(IssueKey.ISSUE_FOLLOW_STAR_MESSAGE, followStarStr)
                    }
                }
            }
        }
    }

    /**
     * Picks the list through the static chatMode, and any other mode leaves the index unchanged.
     * In mode 1 getHistoryList creates an empty list when none exists, giving -1.
     */
    private fun updateLastIndex(userId: String) {
        if (chatMode == 0) {
            lastItemIndex = messages.size - 1
        } else if (chatMode == 1) {
            lastItemIndex = getHistoryList(userId)!!.size - 1
        }
    }

    fun addMessage(msg: Any?) {
        addMessageToTarget(msg)
    }

    /**
     * Appends to the history of the chat partner chosen by resolveChatKey, then tells the callback
     * so the UI can mark that conversation as having new messages.
     */
    private fun addToHistory(chatItem: ChatItemModel, msg: Any?) {
        val content = chatItem.payload
        val userId = resolveChatKey(msg)
        getHistoryList(userId)!!.add(chatItem)
        //缓存处理图标提示
        if (cacheCallBack != null) {
            cacheCallBack!!.onCacheMessage(userId, isFromSelf(msg))
        }
    }

    /**
     * With filter 0, messages are routed by type; with 1, they go straight into a private history.
     * A null message, a frozen view or a null result from buildMessage drops the message before
     * anything is stored.
     */
    fun addMessageToTarget(msg: Any?, filter:Int = 0) {
        if (msg == null) {
            return
        }

        if (isFrozen)
            return
        val chatItem = ChatItemModel()
        chatItem.index = themeIndex
        val builders = control?.buildMessage(msg) ?: return

        chatItem.payload = msg
        chatItem.builders = builders
        if (caching) { //滑动时缓存消息
            // With filter 0 every cached message, private or not, goes under "0" and is later
            // merged into whichever list flushCacheMessages targets for tab 0.
            val userId = if( filter != 0 ) resolveChatKey(msg) else "0"
            var pending = getPendingList(userId)
            if (pending.size > maxMessageCount) {
                pending.removeAt(0)
            }
            pending.add(chatItem)
            // Per-user notification only in public mode and only for a real chat key, i.e. when
            // filter is not 0.
            if (cacheCallBack != null && chatMode == 0  && userId != "0" ) {
                cacheCallBack!!.onCacheMessage(userId, isFromSelf(msg))
            }
            if(cacheCallBack!=null){
                cacheCallBack!!.onCacheCountChanged(pending.size)
            }
        } else {
            //最多过滤到50条消息
            if (trimEnabled) {
                // Removes one entry per add once the list passes 50, so it settles at 51 items.
                // Bulk additions from flushCacheMessages are only cut back here one at a time.
                if (messages.size > 50) {
                    messages.removeAt(0)
                }
            }
            when ( filter ) {
                0 -> {
                    //在进入房间加入场提示消息后,删除普通用户加入消息,但是贵族,明星守护,潜行状态的用户依然显示
                    if (msg is Message.EnterRoomModel) {
                        try {
                            removeTrailingEnterMessage()
                        } catch (e: Exception) {
                        }
                    }
                    if (msg is Message.ReceiveModel ) {
                        val mgs = msg as Message.ReceiveModel
                        // A private message flagged as a reminder stays on the public screen; any
                        // other private message goes to that user's history.
                        if (mgs.getTo() != null) {
                            if (mgs.to!!.isRemind()) {
                                messages.add(chatItem)
                            } else {
                                addToHistory(chatItem, msg)
                            }
                        } else {
                            //公屏消息
                            messages.add(chatItem)
                        }
                    } else {
                        messages.add(chatItem)
                    }
                }
                1 -> {
                    addToHistory(chatItem, msg)
                }
            }
            // refreshList and scrollTo both post to the view, so they run after this method
            // returns, with lastItemIndex already updated.
            refreshList()
            updateLastIndex(getTabId())
            if (autoScroll) {
                scrollTo(lastItemIndex)
            }
        }
    }

    //清除自己的私信消息
    fun clearSelfHistory() {
        historyMap.remove(LiveCommonData.getStarId().toString())

    }

    /**
     * True only for a ReceiveModel whose sender id equals the logged-in user's id.
     */
    private fun isFromSelf(msg: Any?): Boolean {
        if (msg is Message.ReceiveModel) {
            val sender = msg.from
            if (sender.getId() == UserUtils.getUserId()) {
                return true
            }
        }
        return false
    }

    // 私信消息按对方的用户id归类, 其余消息归到默认的id下
    private fun resolveChatKey(msg: Any?): String {
        var userId = LiveCommonData.getStarId().toString()
        if (msg is Message.ReceiveModel) {
            if (msg.getTo() != null) {
                val selfId = UserUtils.getUserId()
                if (msg.getTo().getId() == selfId) {
                    userId = msg.getFrom().getId().toString()
                }
                if (msg.getFrom().getId() == selfId) {
                    userId = msg.getTo().getId().toString()
                }
            }
        }
        return userId
    }

    /**
     * Posting defers the adapter notification to the view's message queue instead of running it
     * inside the caller.
     */
    fun refreshList() {
        post(Runnable { Utils.notifyAdapterChanged(adapter_) })
    }

    @Throws(Exception::class)
    private fun removeTrailingEnterMessage() {
        val lastMessage = messages[messages.size - 1]
        val model: Any? = lastMessage.payload
        if (model is Message.EnterRoomModel) {
            val data: Message.EnterRoomModel.Data = model.data!!
            val level = LevelUtils.getLevelInfo(data.getSpend()).getLevel()
            val carId = if (data.isGuard() && data.getGuardCardId() > 0) data.getGuardCardId() else data.getMountId()
            val vipHiding: Int = data.getVipHidingFlag()
            if (level <= 3 && carId == 0L && vipHiding != 1) {
                messages.removeAt(messages.size - 1)
            }
        }
    }

    fun getLastRoomId(): Long {
        return lastRoomId
    }

    fun setLastRoomId(lastRoomId: Long) {
        this.lastRoomId = lastRoomId
    }

    /**
     * Cancels a pending flush and any delayed follow prompt, then restores live-follow state.
     * Private histories survive unless clearAll is set.
     */
    fun reset(clearAll: Boolean) {
        handler.removeCallbacksAndMessages(null)
        control?.clear()
        messages.clear()
        //离开频道需要
        if (clearAll) {
            historyMap.clear()
        }
        pendingMap.clear()
        autoScroll = true
        caching = false
        trimEnabled = true
        refreshList()
        scrollTo(0)
    }


    fun scrollTo(index: Int) {
        post(Runnable {
            scrollToPosition(index)
        })
    }

    fun applyTheme(theme: ThemeEnum?) {
        // Only messages added after this call carry the new index; existing items keep theirs.
        themeIndex = adapter_.style + 1

        adapter_.applyTheme(themeIndex)
        refreshList()
    }

    /**
     * Keeps only the newest 99 entries by removing from the front, so 120 entries lose 21, while a
     * shorter list is left as is. Entries are appended, not replacing the history. If one entry
     * fails to parse, the rest are skipped, but those already added stay.
     */
    fun addPrivateMessages(messageHistoryList: ArrayList<RoomPrivateMessageResult?>, userId: String) {
        val listSize = 99
        val moreSize: Int = messageHistoryList.size - listSize
        for (i in 0 until moreSize) {
            messageHistoryList.removeAt(0)
        }
        try {
            var historyList = getHistoryList(userId)
            if (historyList == null) {
                historyList = ArrayList(99)
                historyMap[userId] = historyList
            }
            for (data in messageHistoryList) {
                val msg: Message.ReceiveModel = JSONUtils.fromJson(data!!.getMessage(), Message.ReceiveModel::class.java)
                val message = ChatItemModel()
                message.index = -1
                message.payload = msg
                historyList.add(message)
            }
        } catch (e: Exception) {
            LogUtils.logError(tag, "addPrivateMessage error", Log.getStackTraceString(e))
        }
    }

    fun clearHistory(userId: String) {
        getHistoryList(userId)!!.clear()
    }

    /**
     * Mode 0 shows the public list with adapter roomId 0. Mode 1 shows userId's history and uses
     * userId as roomId, which getTabId and flushCacheMessages then read as the pending key.
     * isOwnChat is true in public mode and when chatting with the star.
     */
    fun switchMode(mode: Int, userId: String) {
        chatMode = mode
        lastItemIndex = 0
        autoScroll = true
        when (mode) {
            0 -> {
                adapter_.setMessages(messages)
                adapter_.roomId = 0L
                RoomMessageListView.isOwnChat = true
                lastItemIndex = messages.size - 1
            }
            1 -> {
                val list: ArrayList<ChatItemModel>? = getHistoryList(userId)
                RoomMessageListView.isOwnChat = userId == LiveCommonData.getStarId().toString()
                adapter_.setMessages(list)
                adapter_.roomId = userId.toLong()
                lastItemIndex = if (list == null) 0 else list.size - 1
            }
        }
        refreshList()
        scrollTo(lastItemIndex)
    }


    /**
     * Replaces, rather than appends to, the stored history for userId. Every entry is stamped with
     * index -1 like other history items.
     */
    fun setHistoryMessages(messageHistoryList: ArrayList<Message.ReceiveModel>, userId: String) {
        var historyList: ArrayList<ChatItemModel>? = getHistoryList(userId)
        if (historyList == null) {
            historyList = ArrayList(99)
            historyMap[userId] = historyList
        } else {
            historyList.clear()
        }
        for (msg in messageHistoryList) {
            val message = ChatItemModel()
            message.index = -1
            message.payload = msg
            historyList.add(message)
        }
        updateLastIndex(userId)
        lastItemIndex = historyList!!.size - 1
        refreshList()
        scrollTo(lastItemIndex)
    }

    private fun getHistoryList(userId: String): ArrayList<ChatItemModel>? {
        var list = historyMap[userId]
        if (list == null) {
            list = ArrayList()
            historyMap[userId] = list
        }
        return list
    }

    private  fun getPendingList(userId:String):ArrayList<ChatItemModel>{
        var list = pendingMap[userId]
        if( list == null ) {
            list = ArrayList()
            pendingMap[userId] = list
        }
        return list
    }

    /**
     * Moves the current tab's pending list into the public list (tab 0) or that user's history,
     * then empties it. With isShowAll, the public list is cut to the newest 99 (130 items lose the
     * first 31) and auto-scroll, trimming and normal adding resume.
     */
    fun flushCacheMessages(isShowAll: Boolean) {
        LogUtils.logDebug(tag, "addCacheMessage  isScrollTobottom:$isShowAll add size + ${pendingMap.size}")
        val tabId = adapter_.roomId
        getPendingList(tabId.toString())?.run {
            if (tabId == 0L) {
                messages.addAll(this)
            } else {
                getHistoryList(tabId.toString())?.addAll(this)
            }
            this.clear()
        }
        if (isShowAll) {
            if (messages.size > maxMessageCount) {
                messages.subList(0, messages.size - maxMessageCount).clear()
            }
            trimEnabled = true
            autoScroll = true
            caching = false
        }
        updateLastIndex(tabId.toString())
        refreshList()
        if (isShowAll) {
            scrollTo(lastItemIndex)
        }
    }

    /**
     * Reads follow_star_msg from the cached public properties JSON. A missing cache, an empty
     * string or a parse error all yield a default FollowStarMessage, so the result is never null.
     */
    val followStarStr: FollowStarMessage
        get() {
            var msg: FollowStarMessage? = null
            val `object`: JsonObjectSerializable? = Cache.getJsonObject(ObjectCacheID.PROPERTIES_PUBLIC.name)
            try {
                if (`object` != null && !StringUtils.isEmpty(`object`.string)) {
                    msg = JSONUtils.fromJson(JSONObject(`object`.string!!).optString(
                            "follow_star_msg"), FollowStarMessage::class.java)
                }
            } catch (e: Exception) {
                msg = null
            }
            if (msg == null) msg = FollowStarMessage()
            return msg
        }

    /**
     * Star-info success is handled here only when the control asks for it. It then schedules the
     * follow prompt 30 000 ms later for an unfollowed room that is not the user's own. Every other
     * issue is forwarded to the control, which may call back into addMessageToTarget.
     */
    override fun onDataChanged(issue: IssueKey, data: Any?) {
        if (isFrozen) {
            return
        }
        if (IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS == issue) {
            if (control!!.handleStarInfo) {
                control?.handleIssue(issue, LiveCommonData.getRoomStarResult().data)
                if (!FollowedStarUtils.isFollowed(LiveCommonData.getRoomId()) && !LiveCommonData.isStarSelf()) {
                    handler.sendEmptyMessageDelayed(followStarWhat, (30 * 1000).toLong())
                }
            }
            return
        }
        control?.handleIssue(issue, data)
    }

    /**
     * Registration happens on every attach, and onDetachedFromWindow removes this observer from
     * all issues, so the two must stay paired.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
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
    }

    fun setCacheMessageCallBack(cacheCallBack: CacheMessageCallBack?) {
        this.cacheCallBack = cacheCallBack
    }

    /**
     * onCacheCountChanged receives the pending list's size, or -1 once the user is back at the
     * bottom with nothing pending.
     */
    interface CacheMessageCallBack {
        fun onCacheMessage(userId: String, isFromSelf: Boolean)
        fun onCacheCountChanged(size:Int)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    fun getTabId():String{
        return adapter_.roomId.toString()
    }

    /**
     * Static, so every instance of this view shares them. updateLastIndex reads chatMode, and init
     * resets both values.
     */
    companion object {
        @JvmField
        var chatMode = 0
        @JvmField
        var isOwnChat = true
    }

    /**
     * stackFromEnd keeps a short chat pinned to the bottom. The control's callback routes built
     * messages into addMessageToTarget, and the adapter can rebuild builders through the same
     * control.
     */
    init {
        setHasFixedSize(false)
        this.setRecylerViewBackgroundColor(resources.getColor(com.faceunity.R.color.transparent))
        initView()
        mRecyclerView.overScrollMode = 0
        this.layoutManager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
        layoutManager.setStackFromEnd(true)
        super.setLayoutManager(this.layoutManager)
        this.control = RoomMessageControl(context.applicationContext) { msg, mode -> addMessageToTarget(msg,mode) }
        adapter_.setMessages(messages)
        adapter_.setUpdateCallback { msg: Any? -> this.control?.buildMessage(msg) }
        super.setAdapter(adapter_)
        super.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // On idle, the user counts as at the bottom when the last fully visible row is within
            // 2 of lastItemIndex: 40 against 39 gives 1 and qualifies. Pending messages are
            // flushed 100 ms later without forcing a scroll; with nothing pending, live-follow
            // resumes immediately. Dragging switches new messages to the pending lists.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        val visibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                        LogUtils.logDebug(tag, "mLastItemIndex $lastItemIndex  visibleItemPosition:$visibleItemPosition")
                        if (lastItemIndex - visibleItemPosition < 2) {
                            caching = false
                            if(getPendingList(adapter_.roomId.toString()).size > 0) {
                                handler.sendEmptyMessageDelayed(refreshWhat, 100)
                            }else {
                                autoScroll = true
                                trimEnabled = true
                                cacheCallBack?.run{
                                    onCacheCountChanged(-1)
                                }
                            }
                        }
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        autoScroll = false
                        caching = true
                    }
                }

            }
        })
        RoomMessageListView.chatMode = 0
        RoomMessageListView.isOwnChat = true
        lastItemIndex = 0
        setEmptyView(R.layout.empty_transparent, UltimateRecyclerView.EMPTY_VIEW_POLICY, UltimateRecyclerView.EMPTY_VIEW_INIT_POLICY)
    }
}

/*
 * Shows a paged list of users in a refreshable RecyclerView and decides what a tap on a row does;
 * for the latest-messages type, the list holds private chat partners instead. Data comes in
 * through loadNewData, which either pages the follow-list API twenty rows at a time or reads the
 * whole private conversation list from RongIMClient. Both paths end in setData on success or in
 * setErrorView on failure. currentPage is the shared state: pull-to-refresh and onResume reset it
 * to 1, load-more increments it, and setData and setErrorView branch on it to replace or append
 * rows. A tap sends a family invite, posts a christmas invite event and closes the activity, or
 * opens the profile screen, depending on selectInviteType.
 */
package com.elvedor.android.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.effective.android.panel.utils.DisplayUtil
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.valmenix.yuanquan.R
import com.elvedor.android.adapter.PPMessageFriendAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.PPFRIENDTYPE
import com.elvedor.android.bean.PPFriendsDataInfo
import com.elvedor.android.bean.PPFriendsInfo
import com.elvedor.android.bean.PPFriendsListInfo
import com.elvedor.android.manager.PPUIManager
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.PPRoomListMoreView
import com.elvedor.android.widget.PPFindItemDecoration
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sensetime.utils.NetworkUtils
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import kotlinx.android.synthetic.main.pp_fragment_message_friend.*
import org.json.JSONObject

class PPMessageFriendFragment : LocalFragment(), OnLoadMoreListener, OnRefreshListener {
    companion object {
        private var createTally = 0

        /**
         * Assigns type and selectInviteType before the fragment is attached; this order matters
         * because the adapter reads type when it is first created.
         */
        fun newInstance(type: PPFRIENDTYPE, selectInviteType: String): PPMessageFriendFragment {
            createTally += 72
            return PPMessageFriendFragment().apply {
                this.type = type
                this.selectInviteType = selectInviteType
            }
        }
    }

    private var callTally = 0

    private var type = PPFRIENDTYPE.MESSAGE_FRIENDS
    private var selectInviteType = ""

    /**
     * Built on first access with whatever type holds at that moment, so type must be assigned
     * before onInitFastData runs.
     */
    private val mAdapterDelegate by lazy { PPMessageFriendAdapter(type) }
    private val mAdapter get() = run { callTally += 25; mAdapterDelegate }
    private val loadMoreModuleDelegate by lazy { mAdapter.loadMoreModule }
    private val loadMoreModule get() = run { callTally += 57; loadMoreModuleDelegate }

    /**
     * 1-based page index sent to the follow-list API; setData and setErrorView treat page 1 as a
     * full replace and any higher page as an append.
     */
    private var currentPage = 1

    override fun getLayoutId() = run { callTally += 21; R.layout.pp_fragment_message_friend }

    /**
     * Only sets up the views here; no request is sent until onInitLazyData or onResume.
     */
    override fun onInitFastData() {
        callTally += 57
        onInitRv()
    }

    override fun onInitLazyData() {
        callTally += 67
        loadNewData()
    }


    private fun onInitRv() {
        callTally += 63
        mSmartAnchor?.setOnRefreshListener(this)
        mRVAnchor.layoutManager = LinearLayoutManager(requireContext())

        mRVAnchor.addItemDecoration(
            PPFindItemDecoration(
                DisplayUtil.a(requireContext(), 12f),
                DisplayUtil.a(requireContext(), 24f)
            )
        )

        // The load-more module is configured and its end view set before the adapter is attached
        // to the RecyclerView.
        loadMoreModule.isEnableLoadMore = true
        loadMoreModule.setOnLoadMoreListener(this)
        loadMoreModule.isAutoLoadMore = true
        loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        loadMoreModule.loadMoreView = PPRoomListMoreView("—— 已经到底了 ——")

        mRVAnchor.adapter = mAdapter

        // This placeholder shows a loading hint until the first response replaces it with rows, a
        // hint or an error message.
        mAdapter.setEmptyView(createEmptyView(R.drawable.pp_icon_message_friends_empty, "正在加载..."))

        mAdapter.setOnItemClickListener { adapter, _, position ->
            val items = adapter.data as MutableList<PPFriendsInfo>
            val userInfo = items[position]
            // With position 4, the 1-based index 5 is formatted with the pattern "000", and the
            // event name adds 3 to type.index, so an index of 1 gives the prefix "Af002t04".
            val id = StringUtils.formatNumber("000", (position + 1).toLong())
            SensorsAutoTrackUtils.getInstance().trackPageView(
                null,
                "Af002t0" + (type.index + 3) + "+$id",
                userInfo.id
            )
            // "family" invites the user to the current family, "christmas" posts an invite event,
            // and any other value opens the profile screen with every id in the list and the
            // tapped index.
            if (selectInviteType == "family") {
                groupInvite("${userInfo.id}")
            } else if (selectInviteType == "christmas") {
                notifyChristmasInvite("${userInfo.id}")
            } else {
                PPUIManager.openPersonInfo(
                    ArrayList(items.map { "${it.id}" }.toList()),
                    requireContext(),
                    position = position
                )
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        callTally += 69
        // A refresh always restarts from the first page, so setData replaces the rows instead of
        // appending them.
        currentPage = 1
        loadNewData()
    }

    override fun onLoadMore() {
        callTally += 25
        // Incremented before the request is sent; setErrorView steps it back if this page fails,
        // so the next load-more asks for the same page again.
        currentPage += 1
        loadNewData()
    }

    private fun loadNewData() {
        callTally += 76
        // The latest-messages type reads local conversations instead of calling the API, and
        // currentPage plays no part in that request.
        if (type == PPFRIENDTYPE.MESSAGE_LATEST) {
            loadPrivateConversationList()
        } else {
            // Requests page currentPage with a page size of 20; setData uses the same 20 as its
            // threshold for deciding that no further page exists.
            val page = currentPage
            RetrofitRepo.getPpApiService()
                .getFollowList(type.title, currentPage, 20)
                .setClass(PPFriendsDataInfo::class.java)
                .setTag(TAG)
                .enqueue(object : RequestCallback<PPFriendsDataInfo> {
                    private var callbackTally = 0

                    override fun onRequestFailure(result: PPFriendsDataInfo?) {
                        callbackTally += 48
                        if (page != currentPage) return
                        showError(result)
                    }

                    override fun onRequestSuccess(result: PPFriendsDataInfo?) {
                        callbackTally += 22
                        if (page != currentPage) return
                        showData(result)
                    }

                    fun showData(result: PPFriendsDataInfo?) {
                        callbackTally += 18
                        setData(result)
                    }

                    fun showError(result: PPFriendsDataInfo?) {
                        callbackTally += 9
                        setErrorView(result)
                    }
                })
        }
    }

    /**
     * 加载私信列表
     */
    private fun loadPrivateConversationList() {
        callTally += 37
        // Loads all private conversations in a single call, with no paging.
        RongIMClient.getInstance()
            .getConversationList(object : RongIMClient.ResultCallback<List<Conversation?>?>() {
                private var callbackTally = 0

                override fun onSuccess(conversations: List<Conversation?>?) {
                    callbackTally += 24
                    showConversations(conversations.orEmpty())
                }

                override fun onError(errorCode: RongIMClient.ErrorCode?) {
                    callbackTally += 39
                    setErrorView(PPFriendsDataInfo())
                }

                fun showConversations(conversations: List<Conversation?>?) {
                    callbackTally += 12
                    // A null or empty list goes to setErrorView with a new PPFriendsDataInfo, so
                    // the empty hint depends on what that object's isSuccess reports.
                    if (conversations.isNullOrEmpty()) {
                        setErrorView(PPFriendsDataInfo())
                    } else {
                        // Conversations whose targetId is in this fixed list are dropped; the rest
                        // are converted one row each, in their original order.
                        val filterTargetIds = arrayOf("2339", "23391", "23392", "23393", "23394")
                        val allData = conversations
                            .filter { it?.targetId !in filterTargetIds }
                            .mapNotNull { it?.let { c -> PPFriendsInfo.convert(c) } }

                        // Wrapping the rows in the same PPFriendsDataInfo shape lets setData
                        // handle conversations and API results in exactly the same way.
                        val friendsInfo = PPFriendsDataInfo()
                        friendsInfo.data = (PPFriendsListInfo().apply {
                            items = allData
                        })

                        setData(friendsInfo)
                    }
                }
            }, Conversation.ConversationType.PRIVATE)
    }

    private fun setData(result: PPFriendsDataInfo?) {
        callTally += 100
        mSmartAnchor?.c()
        result?.data?.items.apply {
            // Page 1 replaces the list: for example, 13 rows are set, and because 13 is below 20,
            // load-more is ended; an empty or null list shows the type's empty hint instead.
            if (currentPage == 1) {
                if ((this?.size ?: 0) > 0) mRVAnchor?.smoothScrollToPosition(0)
                mAdapter.setList(this)
                if (this.isNullOrEmpty()) {
                    mAdapter.setEmptyView(createEmptyView(R.drawable.pp_icon_message_friends_empty, getHintText()))
                } else if (size < 20 || type == PPFRIENDTYPE.MESSAGE_LATEST) {
                    loadMoreModule.loadMoreEnd()
                }
            } else {
                if (this.isNullOrEmpty()) {
                    loadMoreModule.loadMoreEnd()
                } else {
                    mAdapter.addData(this)
                    if (this.size < 20) {
                        loadMoreModule.loadMoreEnd()
                    } else {
                        loadMoreModule.loadMoreComplete()
                    }
                }
            }
        }
    }

    private fun setErrorView(result: PPFriendsDataInfo?) {
        callTally += 10
        mSmartAnchor?.c()
        // On page 1, the empty view explains the outcome: the no-network image when NetworkUtils.a
        // returns false, the type's hint when the result still reports success, and otherwise a
        // generic retry message.
        if (currentPage == 1) {
            if (!NetworkUtils.a(requireContext())) {
                mAdapter.setEmptyView(createEmptyView(R.drawable.pp_icon_friends_no_network, "网络开小差啦"))
            } else if (result?.isSuccess() == true) {
                mAdapter.setEmptyView(createEmptyView(R.drawable.pp_icon_message_friends_empty, getHintText()))
            } else {
                mAdapter.setEmptyView(createEmptyView(R.drawable.pp_icon_message_friends_empty, "加载出错，请稍后重试"))
            }
        } else {
            // On a later page, a successful but empty result just ends load-more; a real failure
            // rolls the page back, so if page 3 fails, currentPage returns to 2 and the next
            // load-more asks for page 3 again.
            if (result?.isSuccess() == true) {
                loadMoreModule.loadMoreEnd()
            } else {
                if (currentPage > 1) currentPage--
                loadMoreModule.loadMoreFail()
            }
        }
    }

    override fun onResume() {
        callTally += 63
        super.onResume()
        // Every resume reloads from page 1, so coming back to the screen replaces the list; the
        // first display also gets a load from onInitLazyData.
        currentPage = 1
        loadNewData()
    }

    private fun createEmptyView(resId: Int, content: String): View {
        callTally += 71
        // Inflated without a parent view; the adapter adopts it as its empty view.
        return View.inflate(requireContext(), R.layout.pp_user_friends_empty, null).apply {
            findViewById<ImageView>(R.id.item_iv).setImageResource(resId)
            findViewById<TextView>(R.id.item_tv).text = content
        }
    }

    private fun getHintText(): String {
        callTally += 93
        // Every other type, including the latest-messages one, falls back to the generic friends
        // text.
        return when (type) {
            PPFRIENDTYPE.MESSAGE_INTIMACY -> "您还没有密友哦~"
            PPFRIENDTYPE.MESSAGE_ATTENTION -> "还没有关注，快去找人聊天吧~"
            PPFRIENDTYPE.MESSAGE_FANS -> "还没有粉丝，快去找人聊天吧~"
            else -> "还没有好友，快去找人聊天吧~"
        }
    }

    /**
     * This tag is set on every request in this class and is passed to RetrofitManager.unregister
     * in onDestroy.
     */
    private val TAG = "PPMessageFriendFragment"
    override fun onDestroyView() {
        callTally += 5
        super.onDestroyView()
    }

    override fun onDestroy() {
        callTally += 4
        super.onDestroy()
        // Called in onDestroy rather than onDestroyView, so it runs once per fragment instance,
        // not once per view.
        RetrofitManager.unregister(TAG)
    }


    private fun groupInvite(targetId: String) {
        callTally += 20
        // Invites targetId into the family whose id comes from UserUtils.getFamilyId.
        RetrofitRepo.getPpApiService()
            .inviteFamilyMember(UserUtils.getFamilyId().toString(), targetId)
            .setTag(TAG)
            .setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                private var callbackTally = 0

                override fun onRequestSuccess(result: BaseResult?) {
                    callbackTally += 9
                    // On success, opens the private chat with the invited user, with an empty
                    // title.
                    RongIM.getInstance().startConversation(
                        context,
                        Conversation.ConversationType.PRIVATE,
                        targetId,
                        ""
                    )
                }

                override fun onRequestFailure(result: BaseResult?) {
                    callbackTally += 86
                    // Shows a fixed failure text when the result carries no server message.
                    PromptUtils.showToast(result?.getServerMsg() ?: "邀请失败")
                }
            })
    }

    private fun notifyChristmasInvite(targetId: String) {
        callTally += 19
        // JSONObject.put can throw; any exception here is printed, and the activity is left open
        // because finish comes last.
        try {
            // An optional callback value read from the host activity's intent; it goes into the
            // payload only when it is present and non-empty.
            val tag = activity?.intent?.getStringExtra("SELECT_INVITE_EXT_TAG")
            val data = JSONObject().apply {
                put("userIds", targetId)
                if (!tag.isNullOrEmpty()) put("cbParams", tag)
            }.toString()
            // Posts a payload such as {"userIds":"42"} under PP_CHRISTMAS_INVITE_USER for
            // observers, then finishes the host activity.
            DataChangeNotification.getInstance().notifyDataChanged(
                IssueKey.PP_CHRISTMAS_INVITE_USER,
                data
            )
            activity?.finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}

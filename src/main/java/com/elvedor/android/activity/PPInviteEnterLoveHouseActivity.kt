/*
 * Shows a paged list of users the current user can invite into a love house, and lets them open a
 * profile or start the open or invite step for one of them. doRequestData fetches whichever page
 * currentPage names and is shared by the first load, pull-to-refresh, load-more and the
 * open-success notification. Paging state lives in currentPage and loadMoreModule; failures go
 * through setErrorView, which chooses an empty view or rolls the page back. The user picked in
 * mPickUser is later used to open a private RongIM conversation once the open-success issue
 * arrives.
 */
package com.elvedor.android.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PPLoveHouseInviteListResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.adapter.PPInviteEnterLoveHouseAdapter
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.bean.Sex
import com.elvedor.android.dialog.PPOpenLoveHouseDialog
import com.elvedor.android.manager.PPUIManager
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.PPRoomListMoreView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sensetime.utils.NetworkUtils

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

import kotlinx.android.synthetic.main.activity_pp_invite_enter_love_house.*

/**
 * 邀请TA开启真爱小屋
 */
class PPInviteEnterLoveHouseActivity : LocalActivity(), View.OnClickListener,
    OnLoadMoreListener, OnDataChangeObserver,
    OnRefreshListener {

    companion object {
        private const val SHOW_EMPTY_LOVER_HINT = "SHOW_EMPTY_LOVER_HINT"

        /**
         * A null or false hint both end up off, because initViews reads the extra with a default
         * of false.
         */
        fun start(context: Context, showEmptyLoverHint: Boolean? = false) {
            val intent = Intent(context, PPInviteEnterLoveHouseActivity::class.java)
            intent.putExtra(SHOW_EMPTY_LOVER_HINT, showEmptyLoverHint)
            context.startActivity(intent)
        }
    }

    // Built from this instance's hash so that onDestroy unregisters only this activity's key with
    // RetrofitManager.
    private val TAG = "Invite_" + this.hashCode()

    private val mAdapter = PPInviteEnterLoveHouseAdapter()

    // Created lazily on first access, which happens in initViews before any request is sent.
    val loadMoreModule by lazy { mAdapter.loadMoreModule }

    // The page is 1-based: refresh and open-success reset it to 1, onLoadMore raises it before the
    // request, and a failed later page lowers it again.
    var currentPage = 1

    // 选中的好友
    var mPickUser: PPLoveHouseInviteListResult.PPLoveHouseInviteInfo? = null
        set(value) {
            field = value
        }

    override fun getLayoutId() = R.layout.activity_pp_invite_enter_love_house
    override fun initViews() {
        // Registers for the open-success issue that onDataChanged handles.
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_OPEN_LOVE_HOUSE_SUCCESS, this)
        //init refresh layout
        mSmartRefreshLayout?.setOnRefreshListener(this)
        //1.list view
        rv_invite_enter_love_house.layoutManager = LinearLayoutManager(this@PPInviteEnterLoveHouseActivity)
        //2.LoadMore View
        loadMoreModule.setOnLoadMoreListener(this)
        loadMoreModule.loadMoreView = PPRoomListMoreView("—— 已经到底了 ——")
        //3.Recycle View with Adapter
        rv_invite_enter_love_house.adapter = mAdapter
        // A temporary "loading" placeholder; the first page result or setErrorView replaces it.
        val emptyView = createEmptyView(R.drawable.pp_icon_message_friends_empty, "正在加载...")
        mAdapter.setEmptyView(emptyView)

        if (intent.getBooleanExtra(SHOW_EMPTY_LOVER_HINT, false)) {
            PromptUtils.showToast("当前还没有情侣，快去选择喜欢的人开启你们的真爱小屋吧~")
        }
    }

    override fun initListener() {
        imgBack.setOnClickListener(this)
        tvTitle.text = "邀请TA入住你的小屋"

        // Only these three child views trigger the child click listener below.
        mAdapter.addChildClickViewIds(R.id.tv_open_house, R.id.iv_user_head_icon, R.id.tv_user_nickname)
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_user_head_icon, R.id.tv_user_nickname -> {
                    PPUIManager.openPersonInfo(
                            arrayListOf(
                                    mAdapter.data[position].user_id.toString()
                            ), this
                    )
                }
                R.id.tv_open_house -> {
                    //开启真爱小屋 先选择人 然后点击开通
                    mPickUser = mAdapter.data[position]
                    // Users whose sex matches Sex.BOY get the open dialog. Everyone else sends the
                    // invite request directly.
                    if (UserUtils.getSex() == Sex.BOY.sex) {
                        PPOpenLoveHouseDialog(this, mPickUser?.user_id.toString()).show()
                    } else {
                        inviteOpenLoveHouse(mPickUser?.user_id.toString())
                    }
                }
            }
        }
    }

    private fun inviteOpenLoveHouse(pickUserId: String) {
        RetrofitRepo.get().inviteOpenLoveHouse(pickUserId).enqueue(this, object :
            RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                if (result?.isSuccess() == true) {
                    PromptUtils.showToast("邀请开启成功")
                } else {
                    PromptUtils.showToast(result?.message)
                }
            }

            override fun onRequestFailure(result: BaseResult?) {
                // If the result or its serverMsg is null, the elvis operator returns early and no
                // toast is shown.
                PromptUtils.showToast(result?.serverMsg ?: return)
            }
        })
    }


    override fun doRequestData() {
        super.doRequestData()
        // The page is captured when the request is sent; a reply whose page no longer matches
        // currentPage (for example after a refresh mid-flight) is ignored.
        val requestPage = currentPage
        RetrofitRepo.get().getLoveHouseInviteList(requestPage).enqueue(this, object : RequestCallback<PPLoveHouseInviteListResult> {
            override fun onRequestSuccess(result: PPLoveHouseInviteListResult?) {
                if (requestPage != currentPage) return
                mSmartRefreshLayout?.c()
                val invites = result?.data
                // The first page replaces the whole list. On an empty result it swaps in the
                // no-users empty view and returns before any load-more handling.
                if (currentPage == 1) {
                    mAdapter.setList(invites)
                    if (invites.isNullOrEmpty()) {
                        val emptyView = createEmptyView(R.drawable.pp_icon_message_friends_empty, "没有符合条件的用户，先去找人聊聊天吧~")
                        mAdapter.setEmptyView(emptyView)
                        return
                    }
                    // A full first page is 50 items. For example, 30 items means there are no more
                    // pages, so paging ends.
                    if (invites.size < 50) {
                        //不是满页 停止加载更多
                        loadMoreModule.loadMoreEnd()
                    }
                } else {
                    // A later page that comes back empty ends paging without adding rows.
                    if (invites.isNullOrEmpty()) {
                        loadMoreModule.loadMoreEnd()
                        return
                    }
                    //加载更多
                    mAdapter.addData(invites)
                    // Later pages count as full at 20 items. A page of 19 ends paging, while a
                    // page of 20 takes the other branch.
                    if (invites.size < 20) {
                        //不是满页 停止加载更多
                        loadMoreModule.loadMoreEnd()
                    } else {
                        //做出相应 代表加载完毕
                        loadMoreModule.loadMoreComplete()
                    }
                }
            }

            override fun onRequestFailure(result: PPLoveHouseInviteListResult?) {
                if (requestPage != currentPage) return
                // Empty views and page rollback are handled in setErrorView.
                setErrorView(result)
            }
        })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        //执行刷新
        currentPage = 1
        doRequestData()
    }

    override fun onLoadMore() {
        currentPage++
        doRequestData()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imgBack -> {
                finish()
            }
        }
    }

    /**
     * Empty View Builder
     * @param img resource id
     * @param text Show Text
     */
    private fun createEmptyView(img: Int, text: String): View {
        val emptyView = View.inflate(this, R.layout.pp_user_friends_empty, null)
        emptyView.findViewById<ImageView>(R.id.img).setImageResource(img)
        emptyView.findViewById<TextView>(R.id.tv_show).text = text
        return emptyView
    }


    /**
     * set Error View
     */
    private fun setErrorView(result: PPLoveHouseInviteListResult?) {
        //stop refresh
        mSmartRefreshLayout?.c()
        // For the first page, it chooses one of three empty views. It picks the no-network view
        // when NetworkUtils.a returns false, the no-users view when the result reports success,
        // and the load-error view otherwise.
        if (currentPage == 1) {
            if (!NetworkUtils.a(this)) {
                val emptyView = createEmptyView(R.drawable.pp_icon_friends_no_network, "网络开小差啦")
                mAdapter.setEmptyView(emptyView)
                return
            } else {
                if (result != null && result.isSuccess()) {
                    val emptyView = createEmptyView(R.drawable.pp_icon_message_friends_empty, "没有符合条件的用户，先去找人聊聊天吧~")
                    mAdapter.setEmptyView(emptyView)
                    return
                } else {
                    val emptyView = createEmptyView(R.drawable.pp_icon_message_friends_empty, "加载出错，请稍后重试")
                    mAdapter.setEmptyView(emptyView)
                    return
                }
            }
        } else {
            //pager
            if (result != null && result.isSuccess()) {
                loadMoreModule.loadMoreEnd()
            } else {
                // Rolls the page back so that the next load-more asks for the same page again. For
                // example, if page 3 fails, currentPage drops to 2 and the next onLoadMore
                // requests 3 again.
                if (currentPage > 1) {
                    currentPage--
                }
                loadMoreModule.loadMoreFail()
            }
        }
    }

    override fun onDataChanged(issue: IssueKey?, dataMap: Any?) {
        if (issue == IssueKey.PP_OPEN_LOVE_HOUSE_SUCCESS) {
            // After a love house opens, the list is reloaded from page 1 so it shows the new
            // state.
            currentPage = 1
            doRequestData()

            // Opens a private conversation with the user last picked in the adapter's
            // tv_open_house click, using their id and nickname.
            RongIM.getInstance().startConversation(
                    this,
                    Conversation.ConversationType.PRIVATE,
                    mPickUser?.user_id.toString(),
                    mPickUser?.nickname
            )

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        RetrofitManager.unregister(TAG)
    }
}

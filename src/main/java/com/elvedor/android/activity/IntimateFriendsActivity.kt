/*
 * Shows a paged list of intimate friends that is held by a shared data manager. The activity only
 * sends refresh and page requests, then reacts to two LiveData streams: one carries the friend
 * list and the other an integer load state. `currentPage` is tracked here. A refresh resets it,
 * load-more increments it, and a failed page (state 3) steps it back. Tapping an item opens a
 * private RongIM conversation, and the manager's friend data is cleared when the activity is
 * destroyed.
 */
package com.elvedor.android.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.gyf.immersionbar.ImmersionBar
import com.valmenix.yuanquan.R
import com.elvedor.android.adapter.IntimateFriendsAdapter
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.manager.IntimateFriendsDataManager
import com.elvedor.android.view.PPRoomListMoreView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

class IntimateFriendsActivity : LocalActivity(), OnLoadMoreListener {

    private val mAdapter = IntimateFriendsAdapter()

    /**
     * This is a process-wide instance, so its data outlives this screen unless `onDestroy` clears
     * it.
     */
    private val dataManager = IntimateFriendsDataManager.getInstance()

    /**
     * Starts at 1 because the initial refresh loads the first page.
     */
    private var currentPage = 1

    override fun initViews() {
        ImmersionBar
            .with(this)
            .statusBarView(findViewById(R.id.view_status))
            .statusBarDarkFont(true)
            .init()

        findViewById<ImageView>(R.id.image_back).setOnClickListener { finish() }

        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            refreshData()
        }

        val emptyView = createEmptyView(R.drawable.pp_icon_message_friends_empty, "您还没有密友哦~")

        mAdapter.setEmptyView(emptyView)

        findViewById<RecyclerView>(R.id.recycler_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_list).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recycler_list).adapter = mAdapter

        mAdapter.setOnItemClickListener { _, _, position ->
            clickItem(position)
        }

        // load-more configuration of the list
        mAdapter.loadMoreModule.apply {
            isAutoLoadMore = true
            setOnLoadMoreListener(this@IntimateFriendsActivity)
            isEnableLoadMore = true
            isEnableLoadMoreIfNotFullPage = false
            loadMoreView = PPRoomListMoreView("—— 已经到底了 ——")
        }

        // Diffed updates let the adapter animate only the rows that changed rather than rebind the
        // whole list.
        dataManager.getFriendsData().observe(this) { friends ->
            mAdapter.setDiffNewData(friends?.toMutableList())
        }

        // The values on this stream are the load states that `handleState` dispatches on.
        dataManager.getUnreadCountLiveData().observe(this) { state ->
            handleState(state)
        }

        dataManager.refreshFriendsWithCallback()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared manager so that a later visit does not briefly show stale friends.
        dataManager.clearFriends()
    }

    private fun refreshData() {
        // Resetting to 1 makes the next load-more request page 2.
        currentPage = 1
        dataManager.refreshFriendsWithCallback()
    }

    override fun onLoadMore() {
        // The page number is raised before the request is made. For example, going from 2 to 3
        // asks for page 3; if that fails, state 3 rolls the counter back to 2, so a retry asks for
        // page 3 again.
        currentPage += 1
        dataManager.loadFriendsPage(currentPage)
    }

    private fun handleState(state: Int) {
        // State 0 goes to the refresh layout and states 1 to 3 go to the load-more module; any
        // other value is ignored.
        when (state) {
            0 -> {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).c()
            }

            1 -> {
                mAdapter.loadMoreModule.loadMoreEnd()
            }

            2 -> {
                mAdapter.loadMoreModule.loadMoreComplete()
            }

            3 -> {
                mAdapter.loadMoreModule.loadMoreFail()
                // the page failed to load, so step back to the previous one
                if (currentPage > 1) {
                    currentPage -= 1
                }
            }
        }
    }

    private fun clickItem(position: Int) {
        // The item's numeric id becomes the conversation target id, and an empty title is passed.
        val info = mAdapter.getItem(position)
        RongIM.getInstance().startConversation(
            this,
            Conversation.ConversationType.PRIVATE,
            info.id.toString(),
            ""
        )
    }

    private fun createEmptyView(img: Int, text: String): View {
        val emptyView = View.inflate(this, R.layout.pp_user_friends_empty, null)
        emptyView.findViewById<ImageView>(R.id.image_friends_empty).setImageResource(img)
        emptyView.findViewById<TextView>(R.id.text_friends_empty).text = text
        return emptyView
    }

    override fun getLayoutId(): Int = R.layout.activity_intimate_friends
}

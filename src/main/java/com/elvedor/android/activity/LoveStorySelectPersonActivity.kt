/*
 * Shows the user's intimate friends in a pull-to-refresh, load-more list and returns the friend
 * the user picks to the caller. The rows come from the friends LiveData of the
 * IntimateFriendsDataManager singleton. A separate integer LiveData reports how each refresh or
 * page load ended, and handleState uses it to close the matching spinner. currentPage holds the
 * last requested page: a refresh resets it to 1, load-more advances it, and a failure steps it
 * back. Picking a row copies four fields into a LoveStoryUser, puts it in the result Intent and
 * finishes the screen.
 */
package com.elvedor.android.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.gyf.immersionbar.ImmersionBar
import com.valmenix.yuanquan.R
import com.elvedor.android.adapter.LoveStorySelectPersonAdapter
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.bean.LoveStoryUser
import com.elvedor.android.bean.PPFriendsInfo
import com.elvedor.android.manager.IntimateFriendsDataManager
import com.elvedor.android.view.PPRoomListMoreView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.io.Serializable

/**
 * Description 选择密友界面，选中后把结果返回给调用方
 */
class LoveStorySelectPersonActivity : LocalActivity(), OnLoadMoreListener {

    private val mAdapter = LoveStorySelectPersonAdapter()
    private val dataManager = IntimateFriendsDataManager.getInstance()
    /**
     * Page of the last load request; it starts at 1 because the first fetch in initViews is a
     * refresh.
     */
    private var currentPage = 1



    override fun getLayoutId(): Int {
        return R.layout.activity_love_story_select_person
    }

    override fun initViews() {
        ImmersionBar.with(this)
            .statusBarView(findViewById(R.id.view_status))
            .statusBarDarkFont(true)
            .init()
        findViewById<ImageView>(R.id.image_back).setOnClickListener { finish() }
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            refreshData()
        }

        // 设置空视图
        val emptyView = createEmptyView(img = R.drawable.pp_icon_message_friends_empty, text = "您还没有密友哦~")

        mAdapter.setEmptyView(emptyView)

        findViewById<RecyclerView>(R.id.recycler_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_list).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.recycler_list).adapter = mAdapter
        mAdapter.addChildClickViewIds(R.id.selectBtn)
        // Only selectBtn is registered as a clickable child, so taps elsewhere in a row do
        // nothing.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.selectBtn) {
                clickItem(position)
            }
        }
        val loadMoreModule = mAdapter.loadMoreModule
        loadMoreModule.isAutoLoadMore = true
        loadMoreModule.setOnLoadMoreListener(this) // 设置加载更多监听
        loadMoreModule.isEnableLoadMore = true
        loadMoreModule.isEnableLoadMoreIfNotFullPage = false

        loadMoreModule.loadMoreView = PPRoomListMoreView("—— 已经到底了 ——")
        val data = dataManager.getFriendsData()
        // setDiffNewData diffs the new list against the current one, so only changed rows are
        // rebound each time the manager posts.
        data.observe(this) { list ->
            mAdapter.setDiffNewData(list?.toMutableList())
        }
        dataManager.getUnreadCountLiveData().observe(this) { state ->
            handleState(state)
        }
        dataManager.refreshFriendsWithCallback()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The manager is a singleton that outlives this screen, so the friend list it holds is
        // emptied when the screen is destroyed.
        dataManager.clearFriends()

    }

    private fun refreshData() {
        currentPage = 1
        dataManager.refreshFriendsWithCallback()
    }

    override fun onLoadMore() {
        currentPage++
        dataManager.loadFriendsPage(currentPage)
    }

    /**
     * 0刷新成功 1没有加载更多数据了 2成功加载更多 3失败
     */
    private fun handleState(state: Int) {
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
                // This undoes the advance made in onLoadMore, so a retry asks for the same page
                // again. If page 3 fails, currentPage goes back to 2 and the next load-more
                // requests 3. A failed refresh leaves it at 1.
                if (currentPage > 1) currentPage--
            }

        }
    }

    private fun clickItem(position: Int) {
        // The cast throws ClassCastException if the adapter holds an item that is not a
        // PPFriendsInfo.
        val info = mAdapter.getItem(position) as PPFriendsInfo
        val resultIntent = Intent()
        val loveStoryUser = LoveStoryUser()
        loveStoryUser.user_id = info.id
        loveStoryUser.age = info.age
        loveStoryUser.pic = info.pic
        loveStoryUser.nickname = info.nickname
        // The user goes in as a Serializable under PPPublishLoveStoryActivity's loveStoryUserKey,
        // and that class's requestSelectCode serves as the result code.
        resultIntent.putExtra(PPPublishLoveStoryActivity.getLoveStoryUserKey(), loveStoryUser as Serializable)
        setResult(PPPublishLoveStoryActivity.getRequestSelectCode(), resultIntent)
        finish()
    }

    private fun createEmptyView(img: Int, text: String): View {
        val emptyView = View.inflate(this, R.layout.pp_user_friends_empty, null)
        emptyView.findViewById<ImageView>(R.id.pp_iv_empty).setImageResource(img)
        emptyView.findViewById<TextView>(R.id.pp_tv_empty_title).text = text

        return emptyView
    }
}

/*
 * Shows a pull-to-refresh list of conversations held by a view model and opens a chat screen with
 * a cupid route flag when a row is tapped. onInitFastData wires the adapter, empty view, refresh
 * header and footer, and onInitLazyData then subscribes to the view model's list and refresh-state
 * data before starting the first load. Pull-down calls getConversationList(false, true) and
 * load-more calls getConversationList(true, true). The fragment registers itself as the RongIM
 * conversation-list behavior listener only between onResume and onPause, so portrait taps open a
 * profile.
 */
package com.elvedor.android.fragment

import android.content.Context
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager

import com.valmenix.yuanquan.R
import com.welnotix.android.activity.im.adapter.CupidConversationListAdapter
import com.welnotix.android.activity.im.vm.PPCupidListViewModel
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.bean.isPeiPei
import com.elvedor.android.manager.PPUIManager

import io.rong.common.RLog
import io.rong.imkit.RongIM
import io.rong.imkit.config.ConversationListBehaviorListener
import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.conversationlist.model.BaseUiConversation
import io.rong.imkit.utils.RouteUtils
import io.rong.imkit.widget.adapter.BaseAdapter
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imkit.widget.refresh.constant.RefreshState
import io.rong.imkit.widget.refresh.wrapper.RongRefreshHeader
import io.rong.imlib.model.Conversation

import kotlinx.android.synthetic.main.fragment_cupid_list.*

import kotlin.math.abs

/**
 * 丘比特列表
 *
 */
class CupidListFragment : LocalFragment(), ConversationListBehaviorListener, BaseAdapter.OnItemClickListener {
    /**
     * Scoped to this fragment instance by viewModels(), so the list and refresh state it holds are
     * shared by the observers and both refresh listeners.
     */
    private val viewModel: PPCupidListViewModel by viewModels()
    private val TAG = "CupidListFragment"
    /**
     * Created once per fragment; it is filled only by conversationListLiveData and read back by
     * position in onItemClick.
     */
    private val mAdapter = CupidConversationListAdapter()
    override fun getLayoutId() = R.layout.fragment_cupid_list

    override fun onInitFastData() {
        initRecyclerView()
    }

    override fun onInitLazyData() {
        // Observing with viewLifecycleOwner drops these observers when the view is destroyed; each
        // emission replaces the adapter's whole data set.
        viewModel.conversationListLiveData.observe(viewLifecycleOwner) {
            mAdapter.setDataCollection(it)
        }

        viewModel.refreshEventLiveData.observe(viewLifecycleOwner) {
            // Only LoadFinish and RefreshFinish stop an animation (footer and header
            // respectively); any other state leaves both running.
            if (it.state == RefreshState.LoadFinish) {
                rc_refresh.finishLoadMore()
            } else if (it.state == RefreshState.RefreshFinish) {
                rc_refresh.finishRefresh()
            }
        }
        // Only the header animation is started here, and the explicit call below performs the
        // first load with the same arguments as a pull-down refresh.
        rc_refresh.autoRefreshAnimationOnly()
        viewModel.getConversationList(false, true)
    }

    private fun initRecyclerView() {
        mAdapter.setEmptyView(createEmptyView())
        mAdapter.setItemClickListener(this)
        rc_conversation_list.run {
            layoutManager = LinearLayoutManager(activity)
            adapter = mAdapter
        }
        with(rc_refresh) {
            setNestedScrollingEnabled(true)
            // The same RongRefreshHeader type serves as both header and footer.
            setRefreshHeader(RongRefreshHeader(this@CupidListFragment.context))
            setRefreshFooter(RongRefreshHeader(this@CupidListFragment.context))
            setOnRefreshListener {
                viewModel.getConversationList(false, true)
            }
            setOnLoadMoreListener {
                viewModel.getConversationList(true, true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        RongIM.setConversationListBehaviorListener(this)
    }

    override fun onPause() {
        super.onPause()
        // Clearing the listener when the fragment leaves the foreground keeps other conversation
        // lists from calling back into it.
        RongIM.setConversationListBehaviorListener(null)
    }

    /**
     * Always returns true. When all three arguments are non-null, a target in the fixed set below
     * opens nothing and any other target opens person info for that single id.
     */
    override fun onConversationPortraitClick(
        context: Context?,
        conversationType: Conversation.ConversationType?,
        targetId: String?
    ): Boolean {
        if (context != null && conversationType != null && targetId != null) {
            val systemConversations = arrayOf("2339", "23391", "23392", "23393", "23394")
            if (systemConversations.contains(targetId)) {
                return true
            }
            PPUIManager.openPersonInfo(arrayListOf(targetId), context)
        }
        return true
    }

    override fun onConversationPortraitLongClick(
        context: Context?,
        conversationType: Conversation.ConversationType?,
        targetId: String?
    ) = true


    override fun onConversationLongClick(
        context: Context?,
        view: View?,
        conversation: BaseUiConversation?
    ) = true

    override fun onConversationClick(context: Context?, view: View?, conversation: BaseUiConversation?) = false


    override fun onItemClick(view: View?, holder: ViewHolder?, position: Int) {
        if (position >= 0 && view != null) {
            // The last tap time is stored on the view's tag, so each row debounces on its own; a
            // first tap finds no Long there and passes.
            val t1 = view.getTag(R.id.rc_debounceClick_last_timestamp)
            val l: Long? = if (t1 is Long) t1 else null
            val t2 = SystemClock.uptimeMillis()
            // The new time is written before the check, so dropped taps also restart the window:
            // taps at 0, 800 and 1600 ms keep only the first, since 800 − 0 and 1600 − 800 are
            // both under 1000.
            view.setTag(R.id.rc_debounceClick_last_timestamp, t2)//记录时间戳

            if (l != null) {
                //距离上次点击不足1秒，则抛弃此次点击事件
                if (abs(t2 - l) < 1000) {
                    return
                }
            }

            // Positions past the current data size are ignored.
            if (position >= mAdapter.data.size) {
                return
            }

            val newC = mAdapter.getItem(position)

            // 会话点击监听，App 层可拦截此次点击
            RongConfigCenter.conversationListConfig().listener?.let {
                if (it.onConversationClick(view.context, view, newC)) {
                    RLog.d(TAG, "ConversationList item click event has been intercepted by App.")
                    return
                }
            }

            // A missing item or underlying conversation ends the tap silently.
            val conversation = newC?.mCore
            if (conversation == null) {
                return
            }

            // The route_cupid = true extra is passed to the conversation screen.
            RouteUtils.routeToConversationActivity(
                view.context,
                conversation.conversationType,
                conversation.targetId, bundleOf("route_cupid" to true)
            )
        }
    }

    private fun createEmptyView(): View {
        // Inflated without a parent, so layout params are set by hand: full width, wrapped height.
        val emptyView = LayoutInflater.from(context).inflate(R.layout.cupid_conversationlist_empty_view, null)
        emptyView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val imageView = emptyView.findViewById(R.id.image_bg) as ImageView
        val textView = emptyView.findViewById(R.id.rc_empty_tv) as TextView
        // isPeiPei picks which image and message pair the empty list shows.
        if (isPeiPei()) {
            imageView.setImageResource(R.drawable.cupid_conversation_list_empty_pei)
            textView.text = "当前没有未回复的丘比特\n去寻找新的缘分吧"
        } else {
            imageView.setImageResource(R.drawable.cupid_conversation_list_empty_user)
            textView.text = "当前没有收到丘比特\n去寻找缘分吧"
        }
        return emptyView
    }

    /**
     * Long presses are consumed with no action.
     */
    override fun onItemLongClick(view: View?, holder: ViewHolder?, position: Int): Boolean {
        return true
    }
}

/*
 * Base of the app's conversation-list page. It inflates the list layout (title bar for the half
 * screen, notice bar, refresh layout with the list, red-package button), puts a
 * NewConversationListAdapter on the list and reports taps on rows through onItemClick. Pull to
 * refresh and load-more ask the view model that the subclass sets in subscribeUi for the first or
 * the next page. updateNoticeContent shows or hides the notice bar; a long press on a row goes to
 * the kit's behaviour listener.
 */
package com.welnotix.android.activity.im

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.im.adapter.NewConversationListAdapter
import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.conversationlist.viewmodel.BConversationListViewModel
import io.rong.imkit.model.NoticeContent
import io.rong.imkit.widget.adapter.BaseAdapter
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imkit.widget.refresh.SmartRefreshLayout

abstract class BaseConversationListFragment : Fragment(), BaseAdapter.OnItemClickListener {

    /** How long a notice waits before the hidden notice bar is shown. */
    val NOTICE_SHOW_DELAY_MILLIS = 4000L

    protected val mHandler = Handler(Looper.getMainLooper())

    protected lateinit var mList: RecyclerView

    protected lateinit var mRefreshLayout: SmartRefreshLayout

    protected lateinit var mNoticeContainerView: View

    private lateinit var mNoticeContentTv: TextView

    private lateinit var mNoticeIconIv: ImageView

    protected val mAdapter: NewConversationListAdapter by lazy { onResolveAdapter() }

    protected var mConversationListViewModel: BConversationListViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.pp_fragment_conversation_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mList = view.findViewById(R.id.rc_conversation_list)
        mRefreshLayout = view.findViewById(R.id.rc_refresh)
        mNoticeContainerView = view.findViewById(R.id.rc_conversationlist_notice_container)
        mNoticeContentTv = view.findViewById(R.id.rc_conversationlist_notice_tv)
        mNoticeIconIv = view.findViewById(R.id.rc_conversationlist_notice_icon)
        mList.layoutManager = LinearLayoutManager(context)
        mAdapter.setItemClickListener(this)
        mList.adapter = mAdapter
        mRefreshLayout.setOnRefreshListener { mConversationListViewModel?.getConversationList(false, true) }
        mRefreshLayout.setOnLoadMoreListener { mConversationListViewModel?.getConversationList(true, true) }
        subscribeUi()
    }

    protected open fun onResolveAdapter(): NewConversationListAdapter = NewConversationListAdapter()

    /** Connects the view model's data to the page; the subclass sets mConversationListViewModel here. */
    protected abstract fun subscribeUi()

    protected fun updateNoticeContent(content: NoticeContent?) {
        if (content == null) {
            return
        }
        if (content.isShowNotice) {
            mNoticeContainerView.visibility = View.VISIBLE
            mNoticeContentTv.text = content.content
            if (content.iconResId != 0) {
                mNoticeIconIv.setImageResource(content.iconResId)
            }
        } else {
            mNoticeContainerView.visibility = View.GONE
        }
    }

    override fun onItemClick(view: View?, holder: ViewHolder?, position: Int) {
    }

    override fun onItemLongClick(view: View?, holder: ViewHolder?, position: Int): Boolean {
        if (view == null || position < 0 || position >= mAdapter.itemCount) {
            return false
        }
        val listener = RongConfigCenter.conversationListConfig().listener ?: return false
        return listener.onConversationLongClick(view.context, view, mAdapter.getItem(position))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mHandler.removeCallbacksAndMessages(null)
    }
}

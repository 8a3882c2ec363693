/*
 * Shows the chat conversation list in either a full-screen or a half-screen layout, and routes
 * clicks on the rows to the right screen. The layout mode is read once from the host activity's
 * intent and passed on to the next screen when a row is opened. subscribeUi links the view model's
 * LiveData to the adapter, the notice bar and the refresh layout, and also registers for
 * online-status changes that show or hide the red-package button. Between onResume and onPause the
 * fragment is RongIM's behaviour listener, so it handles portrait taps and long presses. Row taps
 * go through onItemClick, which debounces them and clears red-package badges before routing.
 */
package com.welnotix.android.activity.im

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.faceunity.R as FaceunityR
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.activity.im.provider.UnReadMessageManager
import com.welnotix.android.activity.im.vm.PPConversationListViewModel
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.support.im.message.PPTipMessage
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.valmenix.yuanquan.R
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.activity.VisitorListActivity
import com.elvedor.android.dialog.PPUserChatControlDialog
import com.elvedor.android.manager.PPUIManager
import io.rong.common.RLog
import io.rong.imkit.RongIM
import io.rong.imkit.config.ConversationListBehaviorListener
import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.conversationlist.model.BaseUiConversation
import io.rong.imkit.conversationlist.model.GatheredConversation
import io.rong.imkit.conversationlist.model.PPGroupConversation
import io.rong.imkit.conversationlist.model.PPSingleConversation
import io.rong.imkit.utils.RouteUtils
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imkit.widget.refresh.constant.RefreshState
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import java.util.ArrayList

@NBSInstrumented
class PPConversationListFragment : BaseConversationListFragment() , OnDataChangeObserver, ConversationListBehaviorListener {
    private val viewModel by viewModels<PPConversationListViewModel>()
    /**
     * The value 100, which is also the default when the extra is missing, means full screen; any
     * other value, such as the 201 passed on below, means half screen. Because this is lazy, it is
     * read on first use and then cached, so the activity must be attached by then.
     */
    private val isFullScreen by lazy {
        (activity?.intent?.getIntExtra("Intent_imScreen", 100) ?: 100) == 100
    }

    companion object {
        private const val TAG = "PPConversationListFragment"

        /**
         * Takes no arguments: the layout mode comes from the host activity's intent, not from
         * fragment arguments.
         */
        @JvmStatic
        fun create(): PPConversationListFragment {
            val f = PPConversationListFragment()
            return f
        }
        @JvmStatic
        fun newInstance(): PPConversationListFragment {
            return create()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With the item animator removed and a fixed size set, list updates redraw without change
        // animations.
        mList.itemAnimator = null
        mList.setHasFixedSize(true)
        mAdapter.setEmptyLayoutRes(FaceunityR.layout.rc_conversationlist_empty_view)
        // The half-screen title bar appears only when the fragment is not full screen.
        if(isFullScreen == true){
            requireView().findViewById<RoundRelativeLayout>(R.id.title_half_new).visibility = View.GONE
        }else{
            requireView().findViewById<RoundRelativeLayout>(R.id.title_half_new).visibility = View.VISIBLE
        }
    }

    override fun subscribeUi() {
        val self = this
        // The base class holds the view model through this field, so it must be set before
        // anything in the base class uses it.
        mConversationListViewModel = viewModel
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CHAT_GO_ONLINE,this)
        viewModel.conversationListLiveData.observe(viewLifecycleOwner) { rongBaseUiConversations ->
            RLog.d(TAG,  "conversation list onChanged." )
            // Copies the list into a new instance, because ListAdapter ignores a submit of the
            // same list object and would skip the diff.
            self.mAdapter.submitList(ArrayList(rongBaseUiConversations))
        }
        viewModel.noticeContentLiveData.observe(viewLifecycleOwner
        ) { noticeContent ->
            if (self.mNoticeContainerView.visibility == View.GONE) {
                // If the notice bar is hidden, the update waits NOTICE_SHOW_DELAY_MILLIS and then
                // reads the latest LiveData value. A notice that changed during the wait is then
                // shown in its newest form, not the one that started the wait.
                self.mHandler.postDelayed(
                    {
                        self.updateNoticeContent(
                            self.viewModel.noticeContentLiveData.value
                        )
                    }, self.NOTICE_SHOW_DELAY_MILLIS
                )
            } else {
                self.updateNoticeContent(noticeContent)
            }
        }
        viewModel.refreshEventLiveData.observe(viewLifecycleOwner) { refreshEvent ->
            if (refreshEvent.state === RefreshState.LoadFinish) {
                self.mRefreshLayout.finishLoadMore()
            } else if (refreshEvent.state === RefreshState.RefreshFinish) {
                self.mRefreshLayout.finishRefresh()
            }
        }
        //重新获取数据
        viewModel.getConversationList(false, false)

        requireView().findViewById<ImageView>(R.id.iv_receive_red_package).setOnClickListener{
            scrollToFirstReplayMsg()
        }
    }

    override fun onResume() {
        super.onResume()
        RongIM.setConversationListBehaviorListener(this)
        viewModel.scheduleConversationRefresh()
    }

    override fun onPause() {
        super.onPause()
        RongIM.setConversationListBehaviorListener(null)
    }

    private fun scrollToFirstReplayMsg(){
        try {
            // The scroll target is the first PPSingleConversation showing the red-package icon. If
            // no row matches, the list scrolls to row 0.
            val firstReplyIndex = mAdapter.currentList.indexOfFirst { conversation ->
                conversation is PPSingleConversation && conversation.isShowRedPackageIcon
            }
            mList?.scrollToPosition(firstReplyIndex.coerceAtLeast(0))
        }catch (e: Exception){
            e.printStackTrace()
        }

    }


    override fun onConversationPortraitClick(context: Context?, conversationType: Conversation.ConversationType?, targetId: String?): Boolean {
        // Every branch returns true, which marks the portrait tap as handled. Only full-screen
        // mode with a target outside the listed IDs opens the profile.
        return if (context == null || conversationType == null || targetId == null) {
            true
        } else {
            if(!isFullScreen){
                true
            }else{
                if(!arrayOf("2339", "23391", "23392", "23393", "23394").contains(targetId)){
                    PPUIManager.openPersonInfo(arrayListOf(targetId),context)
                }
                true
            }
        }
    }

    override fun onConversationLongClick(context: Context?, view: View?, conversation: BaseUiConversation?): Boolean {
        return if (context == null || conversation == null) {
            true
        } else {
            if(!isFullScreen){
                true
            }else{
                // Returns true without acting when the conversation has no mCore. Group
                // conversations never open the chat-control dialog.
                val mCore = conversation.mCore ?: return true
                if (mCore.conversationType == Conversation.ConversationType.GROUP) {
                    true
                } else {
                    if(!arrayOf("2339", "23391", "23392", "23393", "23394").contains(mCore.targetId)){
                        val chatControlDialog = PPUserChatControlDialog(context, mCore)
                        chatControlDialog.show()
                    }
                    true
                }
            }
        }
    }

    override fun onItemClick(view: View?, holder: ViewHolder?, position: Int) {
        if (position < 0 || view == null) return
        // The last tap time is kept as a tag on the row view and replaced on every tap, even an
        // ignored one. So taps at 5000, 5600 and 6400 ms are all compared with the tap just before
        // them: the 5600 tap is 600 ms after 5000 and the 6400 tap is 800 ms after 5600, so both
        // are dropped.
        val tag = view.getTag(R.id.rc_debounceClick_last_timestamp)
        val lastClickTime = if (tag is Long) tag else null
        val nowTime = SystemClock.uptimeMillis()
        view.setTag(R.id.rc_debounceClick_last_timestamp, nowTime)
        if (lastClickTime != null && Math.abs(nowTime - lastClickTime) < 1000) {
            //click too fast
            return
        }
        try {
            // The adapter can shrink between layout and tap, so a stale position is dropped
            // instead of being looked up.
            if (position >= mAdapter.itemCount) {
                return
            }
            val conversation = mAdapter.getItem(position)
            val listener = RongConfigCenter.conversationListConfig().listener
            // Handling continues here only when no listener is configured or the configured one
            // returns false.
            if (listener == null || !listener.onConversationClick(view.context, view, conversation)) {
                //拦截融云点开会话事件，用于修改红包气泡
                if(conversation is PPSingleConversation){
                    if(conversation.isShowRedPackageIcon){
                        // The flag and the message's isRead extra are cleared only when the latest
                        // message is a PPTipMessage. The unread manager is still told, whatever
                        // type the latest message is.
                        if(conversation.mCore.latestMessage is PPTipMessage){
                            conversation.isShowRedPackageIcon = false
                            RongIMClient.getInstance().setMessageExtra(conversation.mCore.latestMessageId,"isRead",null)
                        }

                        UnReadMessageManager.Singleton.instance().changeMallRedPackageRead(conversation.mCore.targetId,false)
                    }
                }
                if(conversation is PPGroupConversation){
                    if(conversation.isShowRedPackageIcon){
                        conversation.isShowRedPackageIcon = false
                    }
                }

                if (conversation!!.mCore != null) {
                    if (conversation is GatheredConversation) {
                        RouteUtils.routeToSubConversationListActivity(view.context, conversation.mGatheredType, conversation.mCore.conversationTitle)
                    } else {
                        // Each listed target ID has its own route; "23393" deliberately does
                        // nothing. Any other target opens the Rong chat screen with the current
                        // layout mode in Intent_imScreen, so that screen keeps the same full or
                        // half size.
                        when (conversation.mCore.targetId){
                            "23392" ->{
                                VisitorListActivity.start(context, if (isFullScreen) 100 else 201)
                            }
                            "23393" ->{

                            }
                            "23394"->{
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SWITCH_MAIN_TAB,2)
                                MainActivity.backConversationList = true
                            }else ->{
                                RongIM.getInstance().startConversation(view.context,conversation.mCore.conversationType,conversation.mCore.targetId, bundleOf("Intent_imScreen" to if (isFullScreen) 100 else 201))
                            }
                        }
                        // The one-based row number is formatted with the "000" pattern. It is sent
                        // in the tracking click for every branch above except gathered
                        // conversations.
                        val page01modular = StringUtils.formatNumber("000", (position + 1).toLong())
                        //消息列表，进入会话
                        SensorsAutoTrackUtils.getInstance().trackClick(null,"Af002t01l+$page01modular", conversation.mCore.targetId)
                    }
                }
            } else {
                RLog.d(TAG, "ConversationList item click event has been intercepted by App.")
            }
        } catch (e: Exception) {
            // Any exception during routing or tracking is printed and swallowed, so the tap has no
            // further effect.
            e.printStackTrace()
        }

    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        if(issue == IssueKey.ISSUE_CHAT_GO_ONLINE){
            if(data is Boolean){
                // The view may already be gone when the notification arrives, hence the safe
                // calls. Data that is not a Boolean is ignored.
                view?.findViewById<ImageView>(R.id.iv_receive_red_package)?.visibility = if(data) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Returns false so that RongIM's default conversation-click handling is not blocked.
     */
    override fun onConversationClick(context: Context?, view: View?, conversation: BaseUiConversation?): Boolean {
        return false
    }

    /**
     * Returns true, which consumes portrait long presses so nothing else responds to them.
     */
    override fun onConversationPortraitLongClick(context: Context?, conversationType: Conversation.ConversationType?, targetId: String?): Boolean {
       return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Base screen for one chat conversation. It inflates the conversation layout, reads the target id
 * and conversation type from the host activity's intent, and binds both to a fragment-scoped
 * PPMessageViewModel. The view model's LiveData feeds observers: message lists go through
 * refreshList, which holds adapter updates back while the list scrolls or lays out. Page events
 * drive toasts, refresh completion, scrolling, leaving the page and re-editing text. The input bar
 * switches between typing and hold-to-talk voice recording, which drives PPAudioRecordManager, a
 * popup animation and a 60-second timeout message on mHandler. Subclasses supply the send action
 * and the PanelSwitchHelper.
 */
package io.rong.imkit.conversation

import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.effective.android.panel.PanelSwitchHelper
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.im.view.AutoHidePannelRelativeLayout
import com.welnotix.android.activity.im.vm.PPMessageViewModel
import com.welnotix.android.activity.mobile.room.controller.RoomUnitManager
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.support.im.RongImHelper
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.InputMethodUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.expression.ExpressionPanel
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.elvedor.android.adapter.PPMessageListAdapter
import com.elvedor.android.view.ConversationTitleListener
import com.elvedor.android.view.ConversationTitleView
import com.elvedor.android.widget.FloatActivityEntryView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import io.rong.common.RLog
import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.event.Event
import io.rong.imkit.event.uievent.InputBarEvent
import io.rong.imkit.event.uievent.PageDestroyEvent
import io.rong.imkit.event.uievent.PageEvent
import io.rong.imkit.event.uievent.ScrollEvent
import io.rong.imkit.event.uievent.ScrollMentionEvent
import io.rong.imkit.event.uievent.ScrollToEndEvent
import io.rong.imkit.event.uievent.ShowLongClickDialogEvent
import io.rong.imkit.event.uievent.ShowWarningDialogEvent
import io.rong.imkit.event.uievent.SmoothScrollEvent
import io.rong.imkit.event.uievent.ToastEvent
import io.rong.imkit.manager.PPAudioPlayManager
import io.rong.imkit.manager.PPAudioRecordManager
import io.rong.imkit.manager.hqvoicemessage.HQVoiceMsgDownloadManager
import io.rong.imkit.model.UiMessage
import io.rong.imkit.utils.PermissionCheckUtil
import io.rong.imkit.utils.RongUtils
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.refresh.SmartRefreshLayout
import io.rong.imkit.widget.refresh.constant.RefreshState
import io.rong.imkit.widget.refresh.listener.OnLoadMoreListener
import io.rong.imkit.widget.refresh.listener.OnRefreshListener
import io.rong.imkit.widget.refresh.wrapper.RongRefreshHeader
import io.rong.imlib.IMLibExtensionModuleManager
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.HardwareResource

import java.text.MessageFormat
import java.util.Locale

/**
 * 会话页面基类。提供消息列表、输入栏与语音录制等通用能力。
 */
@NBSInstrumented
abstract class BaseConversationFragment : Fragment(), ConversationTitleListener,
    IViewProviderListener<UiMessage> {

    /**
     * Public JVM field that this class never assigns or reads itself.
     */
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * Main-looper handler with one handled message, what 1001. voiceInputTouch posts it 60 seconds
     * after recording starts. When it fires, it stops the recording and tears down the popup
     * exactly as a finger release does. Nulling the three view fields means a later release only
     * finds nulls.
     */
    protected val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        val nbsHandler: NBSRunnableInspect? = NBSRunnableInspect()

        override fun handleMessage(msg: Message) {
            // The handling is wrapped in the inspector's pre and post calls, so both run even when
            // the message is not 1001.
            nbsHandler?.preRunMethod()
            // 录音超时，自动停止
            if (msg.what == 1001) {
                PPAudioRecordManager.getInstance().stopRecord()
                llAnim?.cancelAnimation()
                mRecordWindow?.dismiss()
                llAnim = null
                tevRecordState = null
                mRecordWindow = null
            }
            nbsHandler?.sufRunMethod()
        }
    }

    /**
     * Built on first access, which happens in onCreateView when it is set on mList. Passing this
     * makes the fragment the adapter's IViewProviderListener, so item clicks reach onViewClick and
     * onViewLongClick.
     */
    val mAdapter by lazy {
        onResolveAdapter()
    }

    /**
     * Per-instance tag. onDestroyView passes it to RetrofitManager.unregister.
     */
    val TAG_HASH = "ConversationFragment_" + hashCode()

    protected lateinit var titleLayout: ConversationTitleView
    protected lateinit var mList: RecyclerView

    protected lateinit var mRefreshLayout: SmartRefreshLayout
    private lateinit var mUnreadHistoryMessageNum: TextView
    private lateinit var mNewMessageNum: ImageButton
    private lateinit var mUnreadMentionMessageNum: LinearLayout

    /**
     * Both stay null until onViewCreated reads them from the intent. The targetId and
     * conversationType getters use !!, so reading them earlier throws NullPointerException.
     */
    private var mConversationType: Conversation.ConversationType? = null
    private var mTargetId: String? = null

    /**
     * 当前会话id
     */
    val targetId: String
        get() = mTargetId!!

    val conversationType: Conversation.ConversationType
        get() = mConversationType!!

    /**
     * Views of the recording popup, set in initRecordAnimView. They are null whenever no popup is
     * showing, which is why every use goes through ?.
     */
    private var llAnim: LottieAnimationView? = null
    private var tevRecordState: TextView? = null
    private var rlRootRecord: RoundRelativeLayout? = null
    private var mRecordWindow: PopupWindow? = null

    /**
     * Scoped to this fragment through viewModels(), so it survives view recreation as long as the
     * fragment does.
     */
    val mMessageViewModel: PPMessageViewModel by viewModels()

    /**
     * Sends every emitted list to refreshList. It is registered with observeForever in
     * subscribeUi, so only the explicit removal in onDestroyView detaches it.
     */
    private val mListObserver = Observer { data: List<UiMessage> ->
        refreshList(data)
    }
    /**
     * Changes visibility only when the config enables the new-message bar for the current type. A
     * null or zero count hides the button. When the bar is disabled, the button keeps whatever
     * visibility the layout gave it.
     */
    private val mNewMessageUnreadObserver = Observer { unreadCount: Int? ->
        if (RongConfigCenter.conversationConfig().isShowNewMessageBar(mMessageViewModel.curConversationType)) {
            if (unreadCount != null && unreadCount > 0) {
                mNewMessageNum.visibility = View.VISIBLE
            } else {
                mNewMessageNum.visibility = View.GONE
            }
        }
    }
    /**
     * Formats the unread-history string with the count, capped for display. For example, 42 is
     * shown as 42, while 150 becomes the text "99+". Null or 0 hides the bar.
     */
    private val mHistoryMessageUnreadObserver = Observer { unreadCount: Int? ->
        if (RongConfigCenter.conversationConfig().isShowHistoryMessageBar(mMessageViewModel.curConversationType)) {
            if (unreadCount != null && unreadCount > 0) {
                mUnreadHistoryMessageNum.visibility = View.VISIBLE
                val formatString = getString(com.faceunity.R.string.rc_unread_message)
                val formatUnread =
                    MessageFormat.format(formatString, if (unreadCount > 99) "99+" else unreadCount)
                mUnreadHistoryMessageNum.text = formatUnread
            } else {
                mUnreadHistoryMessageNum.visibility = View.GONE
            }
        }
    }
    /**
     * Same pattern for the mention bar: a positive count shows it, null or 0 hides it, and a
     * disabled config leaves it untouched.
     */
    private val mNewMentionMessageUnreadObserver = Observer { unreadCount: Int? ->
        if (RongConfigCenter.conversationConfig().isShowNewMentionMessageBar(mMessageViewModel.curConversationType)) {
            if (unreadCount != null && unreadCount > 0) {
                mUnreadMentionMessageNum.visibility = View.VISIBLE
            } else {
                mUnreadMentionMessageNum.visibility = View.GONE
            }
        }
    }
    // 列表滚动或布局中时延后刷新，滚动停止后再刷新列表。
    protected var onScrollStopRefreshList = false
    /**
     * Reports every scroll delta to the view model together with the adapter's header and footer
     * counts.
     */
    private val mScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            mMessageViewModel.onScrolled(recyclerView, dx, dy, mAdapter.headersCount, mAdapter.footersCount)
        }

        // Only the transition to idle matters. If refreshList deferred an update, the flag is
        // cleared first and then the latest uiMessageLiveData value is applied. A null value skips
        // the refresh.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (onScrollStopRefreshList) {
                    onScrollStopRefreshList = false
                    RLog.d("ConversationFragment", "onScrollStateChanged refresh List")
                    val list = mMessageViewModel.uiMessageLiveData.value
                    if (list != null) {
                        refreshList(list)
                    }
                }
            }
        }
    }

    /**
     * Gives data to the adapter only when the RecyclerView is idle and not computing layout.
     * Otherwise it just raises the flag, without keeping the data. Lists emitted during a scroll
     * are therefore dropped, and the LiveData's latest value is applied once scrolling stops.
     * Overrides should keep this deferral or handle it themselves.
     */
    protected open fun refreshList(data: List<UiMessage>) {
        if (mList.isComputingLayout || mList.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            onScrollStopRefreshList = true
        } else {
            mAdapter.setDataCollection(data)
        }
    }

    /**
     * Pull-down asks the view model for more. It answers through a RefreshEvent with
     * RefreshFinish, which mPageObserver turns into finishRefresh.
     */
    private val mRefreshListener = OnRefreshListener {
        mMessageViewModel.onRefresh()
    }
    /**
     * Pull-up loads more. It is completed by a RefreshEvent with LoadFinish, which mPageObserver
     * turns into finishLoadMore.
     */
    private val mLoadMoreListener = OnLoadMoreListener {
        mMessageViewModel.onLoadMore()
    }

    private fun onResolveAdapter(): PPMessageListAdapter {
        return PPMessageListAdapter(this)
    }

    /**
     * Binds every lateinit view that onViewCreated and initView later use, so it must complete
     * first.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            javaClass.name,
            "io.rong.imkit.conversation.BaseConversationFragment",
            container
        )
        // The layout must contain all the ids looked up below; findViewById into a lateinit of a
        // non-null type fails at once if one is missing.
        val rootView = inflater.inflate(R.layout.rc_fragment_conversation_overide, container, false)
        titleLayout = rootView.findViewById(R.id.view_title)
        mRefreshLayout = rootView.findViewById(com.faceunity.R.id.rc_refresh)
        mList = rootView.findViewById(com.faceunity.R.id.rc_message_list)

        layoutContent = rootView.findViewById(R.id.layout_content)
        editText = rootView.findViewById(R.id.edit_conversation_pp)
        textSend = rootView.findViewById(R.id.ivSend)
        voiceSwitch = rootView.findViewById(R.id.ivVoice)
        btVoiceInput = rootView.findViewById(R.id.tev_voice)
        viewBottomAction = rootView.findViewById(R.id.view_bottom_action)
        viewInputContainer = rootView.findViewById(R.id.view_input_container)
        activityEntryContainer = rootView.findViewById(R.id.view_activity_entry)

        mNewMessageNum = rootView.findViewById(R.id.rc_new_message_count)
        mUnreadHistoryMessageNum = rootView.findViewById(com.faceunity.R.id.rc_unread_message_count)
        mUnreadMentionMessageNum = rootView.findViewById(R.id.rc_mention_message_layout)
        val mLayoutManager = LinearLayoutManager(context)
        // stackFromEnd anchors short lists to the bottom, the way chat screens show their newest
        // messages.
        mLayoutManager.stackFromEnd = true
        mList.layoutManager = mLayoutManager
        mList.adapter = mAdapter
        mList.addOnScrollListener(mScrollListener)
        // With no item animator, data set by refreshList appears without change animations.
        mList.itemAnimator = null
        mRefreshLayout.isNestedScrollingEnabled = false
        // Header and footer are both RongRefreshHeader instances, so pulling either way shows the
        // same indicator.
        mRefreshLayout.setRefreshHeader(RongRefreshHeader(context))
        mRefreshLayout.setRefreshFooter(RongRefreshHeader(context))
        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setOnRefreshListener(mRefreshListener)
        mRefreshLayout.setOnLoadMoreListener(mLoadMoreListener)
        NBSFragmentSession.fragmentOnCreateViewEnd(
            javaClass.name,
            "io.rong.imkit.conversation.BaseConversationFragment"
        )
        return rootView
    }

    /**
     * Validation order matters. The target id is checked first, then the type, and only then are
     * bindConversation (which subscribes the observers) and initView run. Each failure shows a
     * toast, finishes the activity and returns early, so no observer or listener gets attached.
     * super.onViewCreated runs only when an activity and intent exist.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (activity != null && activity!!.intent != null) {
            super.onViewCreated(view, savedInstanceState)

            val intent = activity!!.intent
            mTargetId = intent.getStringExtra("targetId")
            // Null and empty ids are both rejected.
            if (mTargetId.isNullOrEmpty()) {
                PromptUtils.showToast("用户ID获取失败")
                activity?.finish()
                SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
                return
            }
            val conversationType = intent.getStringExtra("ConversationType")
            if (!conversationType.isNullOrEmpty()) {
                // The extra is upper-cased before valueOf, so "private" maps to PRIVATE. A name
                // that matches no constant makes valueOf throw IllegalArgumentException.
                mConversationType =
                    Conversation.ConversationType.valueOf(conversationType.uppercase(Locale.US))
            }
            if (mConversationType == null) {
                PromptUtils.showToast("会话类型获取失败")
                activity?.finish()
                SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
                return
            }
            // The default is 100, so a missing extra also means full screen. Any value other than
            // 100 makes it false.
            isFullScreen = intent.getIntExtra("Intent_imScreen", 100) == 100
            bindConversation(intent.extras)
            initView(view)
            // Hands the subclass's helper to the content layout. The helper may be null.
            layoutContent.mHelper = getPanelSwitchHelper()
        } else {
            RLog.e(
                "ConversationFragment",
                "Must put targetId and conversation type to intent when start conversation."
            )
        }
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }


    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(
            javaClass.name,
            "io.rong.imkit.conversation.BaseConversationFragment"
        )
        super.onResume()
        // The scene is set while the page is resumed and cleared back to "" in onPause.
        LiveCommonData.giftScene = "IM_GIFT"
        mMessageViewModel.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(
            javaClass.name,
            "io.rong.imkit.conversation.BaseConversationFragment"
        )
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun onPause() {
        // Besides the pause bookkeeping, pausing hides the soft keyboard for the whole activity.
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this)
        super.onPause()
        LiveCommonData.giftScene = ""
        mMessageViewModel.onPause()
        InputMethodUtils.hideSoftInputForActivity(activity)
    }

    override fun onStop() {
        super.onStop()
        mMessageViewModel.onStop()
    }

    /**
     * Undoes what onViewCreated set up. The RongImHelper flags set in initView are reset, and the
     * two observeForever observers are removed. Pending handler messages are dropped so that a
     * queued recording timeout cannot run against destroyed views. Playback is stopped and this
     * instance's requests are unregistered by TAG_HASH.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        RongImHelper.getInstance().setUpgradeChecked(false)
        RongImHelper.getInstance().setCachedKey("")
        mList.removeOnScrollListener(mScrollListener)
        mMessageViewModel.pageEventLiveData.removeObserver(mPageObserver)
        mMessageViewModel.uiMessageLiveData.removeObserver(mListObserver)
        mMessageViewModel.newMentionMessageUnreadLiveData.removeObserver(mNewMentionMessageUnreadObserver)
        mMessageViewModel.onDestroy()
        RoomUnitManager.detach()
        // Called on the subclass helper only when one is returned.
        getPanelSwitchHelper()?.g()
        mHandler.removeCallbacksAndMessages(null)
        PPAudioPlayManager.getInstance().stopPlay(context)
        RetrofitManager.unregister(TAG_HASH)
    }

    /**
     * Overrides that skip super lose both the view model binding and every observer registration
     * in subscribeUi.
     */
    open fun bindConversation(extra: Bundle?) {
        mMessageViewModel.bindConversation(conversationType, targetId, extra)
        subscribeUi()
    }

    private fun initView(rootView: View) {
        // Marks the app as inside a conversation. Nothing in this class sets it back.
        LiveCommonData.setInConversation(true)
        //初始化会话页面头部
        titleLayout.setConversation(conversationType, targetId, isFullScreen, this)
        RoomUnitManager.init(requireContext())
        RoomUnitManager.attach(rootView.findViewById(R.id.layoutRoomGift))
        // The floating entry view follows the view lifecycle, so it stops receiving events when
        // the view is destroyed.
        viewLifecycleOwner.lifecycle.addObserver(activityEntryContainer)

        val mExpressionPanel = rootView.findViewById<ExpressionPanel>(R.id.mExpressionPanel)
        // The panel is looked up as nullable and bound only when the layout contains it.
        mExpressionPanel?.bindEditText(editText, false)

        // This flag and the cached key are reset in onDestroyView.
        RongImHelper.getInstance().setUpgradeChecked(true)
        //设置会话页 target 属性值
        RongImHelper.getInstance().setCachedKey(targetId)

        //文字发送按钮点击事件
        textSend.setOnClickListener { v ->
            NBSActionInstrumentation.onClickEventEnter(v)
            // Leading and trailing whitespace is trimmed before the subclass sees the text.
            // Handling of empty text is left to clickSendButton.
            clickSendButton(editText.text.toString().trim())
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs after the send.
        editText.setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                clickSendButton(editText.text.toString().trim())
            }
            false
        }

        voiceSwitch.setOnClickListener { v ->
            NBSActionInstrumentation.onClickEventEnter(v)
            // The switch's selected state serves as the mode flag: selected means voice mode.
            if (voiceSwitch.isSelected) {
                hideVoiceInputView()
            } else {
                showVoiceInputView()
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // voiceInputTouch returns true on every path, so the button consumes the whole gesture.
        btVoiceInput.setOnTouchListener { v, event ->
            voiceInputTouch(v, event)
        }

        //点击新消息
        mNewMessageNum.setOnClickListener { v ->
            NBSActionInstrumentation.onClickEventEnter(v)
            mMessageViewModel.newMessageBarClick()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        //点击历史消息
        mUnreadHistoryMessageNum.setOnClickListener { v ->
            NBSActionInstrumentation.onClickEventEnter(v)
            mMessageViewModel.unreadBarClick()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        //点击@消息
        mUnreadMentionMessageNum.setOnClickListener { v ->
            NBSActionInstrumentation.onClickEventEnter(v)
            mMessageViewModel.newMentionMessageBarClick()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }


    /**
     * The page and list observers use observeForever because they are registered apart from the
     * view lifecycle, and onDestroyView removes them by hand. The three unread-bar observers are
     * bound to viewLifecycleOwner and detach automatically when the view is destroyed.
     */
    private fun subscribeUi() {
        mMessageViewModel.pageEventLiveData.observeForever(mPageObserver)
        mMessageViewModel.uiMessageLiveData.observeForever(mListObserver)
        mMessageViewModel.newMessageUnreadLiveData.observe(
            viewLifecycleOwner,
            mNewMessageUnreadObserver
        )
        mMessageViewModel.historyMessageUnreadLiveData.observe(
            viewLifecycleOwner,
            mHistoryMessageUnreadObserver
        )
        mMessageViewModel.newMentionMessageUnreadLiveData.observe(
            viewLifecycleOwner,
            mNewMentionMessageUnreadObserver
        )
    }

    /**
     * Dispatches page events by type. ScrollEvent and SmoothScrollEvent both jump without
     * animation, adding the header count to the position. For example, message position 3 with one
     * header lands on adapter position 4. PageDestroyEvent pops the child back stack first and
     * finishes the activity only when that stack is empty. ReEdit inserts the event's text at the
     * caret.
     */
    private val mPageObserver: Observer<PageEvent> =
        Observer { pageEvent: PageEvent? ->
            if (pageEvent is ToastEvent) {
                if (!TextUtils.isEmpty(pageEvent.message)) {
                    PromptUtils.showToast(pageEvent.message)
                }
            } else if (pageEvent is Event.RefreshEvent) {
                if (pageEvent.state ==  RefreshState.RefreshFinish) {
                    mRefreshLayout.finishRefresh()
                } else if (pageEvent.state == RefreshState.LoadFinish) {
                    mRefreshLayout.finishLoadMore()
                }
            } else if (pageEvent is ScrollToEndEvent) {
                mList.scrollToPosition(mAdapter.itemCount - 1)
            } else if (pageEvent is ScrollMentionEvent) {
                // Re-runs the scroll callback with zero deltas, so the view model re-evaluates the
                // current visible range without any movement.
                mMessageViewModel.onScrolled(mList, 0, 0, mAdapter.headersCount, mAdapter.footersCount)
            } else if (pageEvent is ScrollEvent) {
                val layoutManager = mList.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    layoutManager.scrollToPositionWithOffset(pageEvent.position + mAdapter.headersCount, 0)
                }
            } else if (pageEvent is SmoothScrollEvent) {
                val layoutManager = mList.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    layoutManager.scrollToPositionWithOffset(pageEvent.position + mAdapter.headersCount, 0)
                }
            } else if (pageEvent is ShowLongClickDialogEvent) {
                Log.i("ConversationFragment", "receive ShowLongClickDialogEvent")
            } else if (pageEvent is PageDestroyEvent) {
                val count: Int = childFragmentManager.backStackEntryCount
                if (count > 0) {
                    childFragmentManager.popBackStack()
                } else {
                    activity?.finish()
                }
            } else if (pageEvent is ShowWarningDialogEvent) {
                Log.i("ConversationFragment", "receive ShowWarningDialogEvent")
            } else if (pageEvent is InputBarEvent) {

                if (pageEvent.mType == InputBarEvent.Type.ReEdit) {
                    insertToEditText(pageEvent.mExtra)
                }
            }
        }

    /**
     * Empty defaults for title bar actions; subclasses override the ones they need.
     */
    override fun clickIntimacyLevel() {
        // 点击亲密度等级
    }

    override fun clickGroupAnnouncement() {
        // 点击主题公告
    }

    override fun clickGroupRank() {
        // 点击群排行
    }

    /**
     * 发送按钮的点击事件
     *
     * @param text 输入框的内容
     */
    abstract fun clickSendButton(text: String)

    /**
     * 由子类提供输入面板切换使用的 PanelSwitchHelper
     */
    abstract fun getPanelSwitchHelper(): PanelSwitchHelper?

    /**
     * 点击更多
     */
    override fun clickMoreAction() {}

    /**
     * 点击关注
     */
    override fun onFollowClick() {}

    /**
     * 返回键处理，面板或 ViewModel 已处理时返回 true
     */
    open fun onBackPressed(): Boolean {
        // Returns false when the fragment is detached. Both calls run before the result is
        // combined, so the view model's onBackPressed is invoked even when the helper call already
        // returned true. The result is true if either reports handling.
        if (context == null) return false
        val isPanelShown = getPanelSwitchHelper()?.a() ?: false
        val isProcessed = mMessageViewModel.onBackPressed()
        return isProcessed || isPanelShown
    }

    fun scrollToBottom() {
        // Delayed by 300 ms, and mAdapter.itemCount is read when the post runs, not when it is
        // scheduled.
        mList.postDelayed({ mList.scrollToPosition(mAdapter.itemCount - 1) }, 300)
    }




    /**
     * Readable from outside but assigned only in onViewCreated.
     */
    var isFullScreen = true
        private set
    /**
     * Y of the ACTION_DOWN that started the recording. It is not updated during moves, so cancel
     * distance is always measured from the touch-down point.
     */
    private var mLastTouchY = 0f
    /**
     * True while the finger is in the cancel zone. It ensures each cancel or resume transition
     * fires once, not on every move.
     */
    private var mUpDirection = false



    protected lateinit var layoutContent: AutoHidePannelRelativeLayout
    lateinit var editText: EditText
    protected lateinit var textSend: TextView
    protected lateinit var voiceSwitch: ImageView
    protected lateinit var btVoiceInput: Button
    protected lateinit var viewBottomAction: View
    protected lateinit var viewInputContainer: View
    protected lateinit var activityEntryContainer: FloatActivityEntryView
    /**
     * elapsedRealtime at recording start. A release is compared against it to detect recordings
     * under one second.
     */
    private var startTime: Long = 0

    /**
     * Disables and hides the send button along with the edit text, so no text can be sent in voice
     * mode.
     */
    protected open fun showVoiceInputView() {
        voiceSwitch.isSelected = true
        btVoiceInput.visibility = View.VISIBLE
        textSend.isEnabled = false
        textSend.visibility = View.GONE
        editText.visibility = View.GONE
        InputMethodUtils.hideSoftInput(editText)
    }

    /**
     * Restores text mode, shows the keyboard and puts the caret at the end of any existing text.
     */
    protected open fun hideVoiceInputView() {
        voiceSwitch.isSelected = false
        btVoiceInput.visibility = View.GONE
        editText.visibility = View.VISIBLE
        textSend.isEnabled = true
        textSend.visibility = View.VISIBLE
        InputMethodUtils.showSoftInput2(editText)
        editText.requestFocus()
        editText.setSelection(editText.text.length)
    }


    override fun onViewClick(clickType: Int, data: UiMessage?) {
        mMessageViewModel.onViewClick(clickType, data)
    }

    override fun onViewLongClick(clickType: Int, data: UiMessage?): Boolean {
        return mMessageViewModel.onViewLongClick(clickType, data)
    }

    /**
     * Handles only request code 1000. If the permissions are granted, high-quality voice downloads
     * resume; otherwise the failure alert is shown.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        if (requestCode == 1000) {
            if (PermissionCheckUtil.checkPermissions(context, permissions)) {
                HQVoiceMsgDownloadManager.getInstance().resumeDownloadService()
            } else {
                PermissionCheckUtil.showRequestPermissionFailedAlter(
                    context, permissions, grantResults
                )
            }
        }
    }

    override fun activityFinish() {
        activity?.finish()
    }

    // 按住录音，上滑超过一定距离取消，松开结束录音
    private fun voiceInputTouch(v: View, event: MotionEvent): Boolean {
        val mYDistance = 70 * v.context.resources.displayMetrics.density
        if (event.action == MotionEvent.ACTION_DOWN) {
            SensorsAutoTrackUtils.getInstance()
                .trackClickWithProperty(null, "Af007b004", targetId)//IM 语音按钮
        }
        val permissions = arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // Permissions are checked only on ACTION_DOWN. Missing ones are requested with code 100,
        // and the event is consumed without recording.
        if (!PermissionCheckUtil.checkPermissions(
                context, permissions
            ) && event.action == MotionEvent.ACTION_DOWN
        ) {
            PermissionCheckUtil.requestPermissions(
                this, permissions, 100
            )
            return true
        }
        if (event.action == MotionEvent.ACTION_DOWN) {
            btVoiceInput.setText(R.string.rc_audio_input)
            if (PPAudioPlayManager.getInstance().isPlaying) {
                PPAudioPlayManager.getInstance().stopPlay(context)
            }
            // Refuses to record when a call is active or the extension manager reports the video
            // or audio hardware as taken.
            if (RongUtils.phoneIsInUse(context) || IMLibExtensionModuleManager.getInstance()
                    .onRequestHardwareResource(HardwareResource.ResourceType.VIDEO) || IMLibExtensionModuleManager.getInstance()
                    .onRequestHardwareResource(HardwareResource.ResourceType.AUDIO)
            ) {
                PromptUtils.showToast(getString(com.faceunity.R.string.rc_voip_occupying))
                return true
            }
            // 60 × 1000 ms = 60000 ms until the handler auto-stops the recording.
            mHandler.sendEmptyMessageDelayed(1001, 60 * 1000.toLong())
            PPAudioRecordManager.getInstance().startRecord(
                v.rootView, conversationType, targetId
            )
            mLastTouchY = event.y
            mUpDirection = false
            startTime = SystemClock.elapsedRealtime()
            btVoiceInput.setText(R.string.rc_audio_input_hover)
            initRecordAnimView()
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            // Entering the cancel zone tells the recorder it will cancel, switches the popup to
            // its cancel look and restores the idle button text.
            if (mLastTouchY - event.y > mYDistance && !mUpDirection) {
                PPAudioRecordManager.getInstance().willCancelRecord()
                tevRecordState?.text = "松开手指，取消发送"
                recordCancel()
                mUpDirection = true
                btVoiceInput.setText(R.string.rc_audio_input)
            } else if (event.y - mLastTouchY > -mYDistance && mUpDirection) {
                PPAudioRecordManager.getInstance().continueRecord()
                tevRecordState?.text = "手指上滑，取消发送"
                showRecordAnim()
                mUpDirection = false
                btVoiceInput.setText(R.string.rc_audio_input_hover)
            }
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            // Under one second only shows a toast; stopRecord below runs either way.
            if (SystemClock.elapsedRealtime() - startTime < 1000) {
                PromptUtils.showToast("讲话时间太短")
            }
            // Removing the timeout stops it from firing after a manual release.
            mHandler.removeMessages(1001)
            PPAudioRecordManager.getInstance().stopRecord()
            btVoiceInput.setText(R.string.rc_audio_input)
            llAnim?.cancelAnimation()
            mRecordWindow?.dismiss()
            llAnim = null
            tevRecordState = null
            mRecordWindow = null
        }
        return true
    }

    /**
     * Does nothing when the fragment has no activity or the activity is finishing, which leaves
     * the popup fields null. The two -1 sizes are MATCH_PARENT, so the popup covers the window,
     * and it is made non-touchable so touches keep reaching the voice button.
     */
    private fun initRecordAnimView() {
        if (activity == null || requireActivity().isFinishing) {
            return
        }
        val view =
            LayoutInflater.from(context).inflate(R.layout.rc_my_vo_popup, null)
        tevRecordState = view.findViewById(R.id.tv_voice_toast)
        llAnim = view.findViewById(R.id.llAnim)
        rlRootRecord = view.findViewById(R.id.rl_root_record)
        mRecordWindow = PopupWindow(view, -1, -1)
        mRecordWindow!!.showAtLocation(view.rootView, Gravity.CENTER, 0, 0)
        mRecordWindow!!.isFocusable = true
        mRecordWindow!!.isOutsideTouchable = false
        mRecordWindow!!.isTouchable = false
        showRecordAnim()
    }


    private fun showRecordAnim() {
        // Loads record.json from the app assets and loops it with no end.
        llAnim?.setAnimation("record.json")
        llAnim?.repeatCount = LottieDrawable.INFINITE
        llAnim?.playAnimation()
        rlRootRecord?.delegate?.setBackgroundColor(Color.parseColor("#99000000"))
    }

    /**
     * Replaces the animation with the static cancel icon and the cancel background color;
     * showRecordAnim reverses this.
     */
    private fun recordCancel() {
        llAnim?.clearAnimation()
        llAnim?.setImageResource(R.drawable.icon_record_cancel_im)
        rlRootRecord?.delegate?.setBackgroundColor(Color.parseColor("#EC6A68"))
    }


    /**
     * The lifecycle hooks from here on only wrap the super calls with session and tracking calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(
            javaClass.name,
            "io.rong.imkit.conversation.BaseConversationFragment",
            this
        )
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(
            javaClass.name,
            "io.rong.imkit.conversation.BaseConversationFragment"
        )
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * Null or empty text is ignored. Text is inserted at the caret, and the caret moves past it.
     * For example, with "abc|def" and "xy", the result is "abcxydef" with the caret at 5.
     */
    private fun insertToEditText(text: String?) {
        if (text.isNullOrEmpty()) {
            return
        }
        val start = editText.selectionStart
        val editable: Editable = editText.getEditableText()
        editable.insert(start, text)
        editText.setSelection(start + text.length)
    }
}

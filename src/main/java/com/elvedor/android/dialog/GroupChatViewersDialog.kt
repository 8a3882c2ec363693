/*
 * Shows a full-screen list of the people watching a group voice chat, with a count header, and
 * lets the host act on each viewer. The data comes from
 * GroupVoiceChatManager.getInstance().viewersLiveData, which is observed for the life of the view. Each
 * emission replaces both the count and the whole list through setData. Taps on a row's setting or
 * invite button are routed by view id to forceUpToSeat or inviteToSeat on the same manager. The
 * open flag given to newInstance travels through the fragment arguments into the adapter's
 * constructor.
 */
package com.elvedor.android.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.GroupVoiceChatViewersResult
import com.welnotix.android.framework.widget.dialog.BaseDialogFragment
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.elvedor.android.adapter.GroupChatViewersDialogAdapter
import com.elvedor.android.manager.GroupVoiceChatManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@NBSInstrumented
class GroupChatViewersDialog : BaseDialogFragment() {

    /**
     * Created on first use in onViewCreated, so openManager is read once; the adapter keeps that
     * value afterwards.
     */
    private val adapter by lazy { GroupChatViewersDialogAdapter(openManager) }

    /**
     * Gives false when there are no arguments or the key is absent, so a dialog built without
     * newInstance gets a closed adapter.
     */
    private val openManager by lazy { arguments?.getBoolean(OPEN_MANAGER_KEY, false) ?: false }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            javaClass.name,
            "com.elvedor.android.dialog.GroupChatViewersDialog",
            container as View?
        )
        // The view is inflated with attachToRoot false because the dialog fragment attaches the
        // returned view itself.
        val inflate = inflater.inflate(R.layout.pp_dialog_group_chat_viewers, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(
            javaClass.name,
            "com.elvedor.android.dialog.GroupChatViewersDialog"
        )
        return inflate
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The space view acts as a tap-to-dismiss area, since the window fills the screen with a
        // transparent background and no dim.
        requireView().findViewById<View>(R.id.view_space).setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            dismiss()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_viewers_list).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_viewers_list).adapter = adapter
        // Child clicks fire only for ids registered here, so a new row button needs its id both
        // here and in the when below.
        adapter.addChildClickViewIds(R.id.text_guest_setting, R.id.text_guest_invite)
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItem(position) as GroupVoiceChatViewersResult.Item
            when (view.id) {
                R.id.text_guest_setting -> {
                    settingSeat(item)
                }
                R.id.text_guest_invite -> {
                    inviteSeat(position, item)
                }
            }
        }

        // Bound to viewLifecycleOwner so observation stops with the view; a value already held by
        // the LiveData is delivered right after registration, filling the list at once.
        GroupVoiceChatManager.getInstance().getViewersLiveData().observe(viewLifecycleOwner) {
            setData(data = it)
        }
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(
            javaClass.name,
            "com.elvedor.android.dialog.GroupChatViewersDialog"
        )
        super.onResume()
        // Runs on every resume, after super, so the dialog and its window exist; if either is null
        // setWindowAttr does nothing.
        setWindowAttr()
        NBSFragmentSession.fragmentSessionResumeEnd(
            javaClass.name,
            "com.elvedor.android.dialog.GroupChatViewersDialog"
        )
    }

    private fun setData(data: GroupVoiceChatViewersResult.Data) {
        // The count comes from data.number rather than the list size; for example, a number of 12
        // shows "12人".
        requireView().findViewById<TextView>(R.id.text_viewers_count).text =
            String.format("%d人", data.number)
        // Replaces every row with the emitted list.
        adapter.setList(data.list)
    }

    private fun inviteSeat(position: Int, item: GroupVoiceChatViewersResult.Item) {
        // Once a row is marked invited, later taps on its invite button stop here and send no new
        // request.
        if (item.isInvited) {
            return
        }
        GroupVoiceChatManager.getInstance().inviteToSeat(userId = item.user_id)
        // The flag is set locally after the request is sent, and the same position is refreshed so
        // the row redraws in its invited state.
        item.isInvited = true
        adapter.setData(position, item)
    }

    private fun settingSeat(item: GroupVoiceChatViewersResult.Item) {
        // Acts at once with no confirmation step, passing the viewer's user id.
        GroupVoiceChatManager.getInstance().forceUpToSeat(userId = item.user_id)
    }

    private fun setWindowAttr() {
        // Bottom gravity, match-parent size, zero dim and a transparent background leave all
        // visible drawing to the inflated layout.
        dialog?.window?.let { window ->
            window.setGravity(Gravity.BOTTOM)
            window.setWindowAnimations(com.faceunity.R.style.AnimationDialog)
            window.setDimAmount(0f)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    companion object {
        private const val OPEN_MANAGER_KEY = "open_manager"
        /**
         * The flag goes into arguments rather than a constructor parameter so it survives the
         * fragment being recreated.
         */
        fun newInstance(open: Boolean): GroupChatViewersDialog {
            return GroupChatViewersDialog().apply {
                arguments = bundleOf(
                    OPEN_MANAGER_KEY to open
                )
            }
        }
    }

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this)
        super.onPause()
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.name, "com.elvedor.android.dialog.GroupChatViewersDialog", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name, "com.elvedor.android.dialog.GroupChatViewersDialog")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }
}

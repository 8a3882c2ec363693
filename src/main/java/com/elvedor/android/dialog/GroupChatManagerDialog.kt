/*
 * A bottom-docked, full-screen dialog fragment with three management pages (seats, viewers, seat
 * applications) in a ViewPager2 linked to a TabLayout. The opening tab comes from the arguments
 * given to newInstance. A badge on the applications tab shows how many seat applications
 * GroupVoiceChatManager holds. It is hidden while that tab is selected and cleared when the user
 * switches to it. A separate button opens a confirm dialog for resetting the coin count.
 */
package com.elvedor.android.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.widget.dialog.BaseDialogFragment
import com.elvedor.android.adapter.PPMainAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.fragment.GroupVoiceChatApplyManagerFragment
import com.elvedor.android.fragment.GroupVoiceChatSeatManagerFragment
import com.elvedor.android.fragment.GroupVoiceChatViewersManagerFragment
import com.elvedor.android.manager.GroupVoiceChatManager

class GroupChatManagerDialog : BaseDialogFragment(), TabLayout.OnTabSelectedListener {

    /**
     * The tab constants are positions and must match the order of titles and of the fragments
     * built in initPager.
     */
    companion object {
        private const val TAB_KEY = "tab_key"
        const val TAB_SEAT_MANAGER = 0
        const val TAB_VIEWERS_MANAGER = 1
        const val TAB_APPLY_MANAGER = 2

        // The name other screens call for the same thing.
        @JvmStatic
        fun createWithTab(tab: Int) = newInstance(tab)

        @JvmStatic
        fun newInstance(tab: Int) = GroupChatManagerDialog().apply {
            arguments = bundleOf(TAB_KEY to tab)
        }
    }

    private val titles = arrayOf("麦位管理", "观众管理", "申请管理")

    /**
     * Missing arguments fall back to the seat tab.
     */
    private val tabIndex by lazy { arguments?.getInt(TAB_KEY, TAB_SEAT_MANAGER) ?: TAB_SEAT_MANAGER }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.pp_dialog_group_chat_manager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<View>(R.id.view_space).setOnClickListener {
            dismiss()
        }

        // The pager needs its adapter before initTab attaches TabLayoutMediator, because attach
        // fails on a ViewPager2 without an adapter.
        initPager()
        initTab()

        requireView().findViewById<TextView>(R.id.text_clear_coin).setOnClickListener {
            showClearCoinConfirmDialog()
        }

        /// observe apply seat list
        GroupVoiceChatManager.getInstance().getSeatApplyLiveData().observe(viewLifecycleOwner) {
            /// already on apply seat manager tab, not change tips
            if (requireView().findViewById<TabLayout>(R.id.tab_chat_manager).selectedTabPosition == TAB_APPLY_MANAGER) return@observe

            // Example: three pending applications while the seat tab is open show "3" on the
            // badge; while the applications tab is open, the count is ignored.
            updateApplySeatNewCount(it.size)
        }
    }

    override fun onResume() {
        super.onResume()

        /// set window attr
        setWindowAttr()
    }

    private fun setWindowAttr() {
        dialog?.run {
            window?.apply {
                setGravity(Gravity.BOTTOM)
                setWindowAnimations(com.faceunity.R.style.AnimationDialog)
                // No dim and a transparent background, so only the layout's own blank area
                // (view_space) acts as the outside region that dismisses.
                setDimAmount(0f)
                setBackgroundDrawable(ColorDrawable(0))
                setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        }
    }

    private fun initPager() {
        val fragments: List<LocalFragment> = listOf(
            GroupVoiceChatSeatManagerFragment(),
            GroupVoiceChatViewersManagerFragment(),
            GroupVoiceChatApplyManagerFragment()
        )

        // Child fragment manager and view lifecycle tie the pages to this dialog's view.
        val adapter = PPMainAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)

        requireView().findViewById<ViewPager2>(R.id.pager_chat_manager).adapter = adapter

        adapter.setFragments(fragments)
    }

    private fun initTab() {
        TabLayoutMediator(
            requireView().findViewById(R.id.tab_chat_manager),
            requireView().findViewById(R.id.pager_chat_manager)
        ) { tab, position ->
            val title = titles[position]
            // Each tab gets a custom view. Its text colour comes from a colour state list driven
            // by the isSelected flag set in onTabSelected and onTabUnselected.
            val tabView = View.inflate(requireContext(), R.layout.pp_custom_friends_tab, null)
            tabView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            tabView.findViewById<TextView>(R.id.mTVTab).let {
                it.text = title
                it.setTextColor(
                    ContextCompat.getColorStateList(
                        requireContext(),
                        R.color.pp_color_group_chat_manager_tab
                    )
                )
            }
            tab.customView = tabView
        }.attach()

        // The listener is registered before selectTab, so jumping to the requested tab goes
        // through onTabSelected and can clear the badge.
        requireView().findViewById<TabLayout>(R.id.tab_chat_manager).addOnTabSelectedListener(this)

        requireView().findViewById<TabLayout>(R.id.tab_chat_manager)
            .selectTab(requireView().findViewById<TabLayout>(R.id.tab_chat_manager).getTabAt(tabIndex))
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        tab.customView?.findViewById<TextView>(R.id.mTVTab)?.let {
            it.isSelected = true
        }

        /// hide apply seat management new count tips
        if (tab.position == TAB_APPLY_MANAGER) {
            updateApplySeatNewCount(0)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        tab.customView?.findViewById<TextView>(R.id.mTVTab)?.let {
            it.isSelected = false
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    /**
     * Zero or a negative count hides the badge and blanks its text. A positive count shows the
     * badge with the number.
     */
    private fun updateApplySeatNewCount(count: Int) {
        if (count > 0) {
            requireView().findViewById<TextView>(R.id.text_chat_apply_count).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.text_chat_apply_count).text = count.toString()
        } else {
            requireView().findViewById<TextView>(R.id.text_chat_apply_count).text = ""
            requireView().findViewById<TextView>(R.id.text_chat_apply_count).visibility = View.GONE
        }
    }

    /**
     * show clear coin confirm dialog
     */
    private fun showClearCoinConfirmDialog() {
        // A two-button confirm dialog built on this fragment's context.
        PPTipDialog.DialogStepBuilder.create()
            .setContext(context)
            .createTitleSteps("确认要流水清零么？")
            .createContentSteps("清零后收益不会减少，数值显示从0重计")
            .setConfirmText("确定")
            .setConfirmListener { _ -> GroupVoiceChatManager.getInstance().clearSeatBill() }
            .setCancelText("取消")
            .build()
            .show()
    }
}

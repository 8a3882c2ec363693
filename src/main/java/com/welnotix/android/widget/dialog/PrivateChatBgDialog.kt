/*
 * Bottom-anchored dialog where the user picks a private-chat background for one target user. It
 * reads the target id from its arguments, loads the background list into a three-column grid, and
 * on confirm sends the selected item's url to the server. Every request carries a tag taken from
 * this instance, so onDestroyView can unregister them all at once. A successful save posts a
 * LiveEventBus event and closes the dialog.
 */
package com.welnotix.android.widget.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.welnotix.android.adapter.PrivateBgSettingAdapter
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.framework.widget.dialog.BaseDialogFragment
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.valmenix.yuanquan.R
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.bean.PrivateChatBgResult
import com.elvedor.android.repo.RetrofitRepo
import kotlinx.android.synthetic.main.dialog_private_chat_bg.*

@NBSInstrumented
class PrivateChatBgDialog : BaseDialogFragment() {
    // Tag built from this instance's hash code. Every request enqueued here uses it, so
    // RetrofitManager.unregister can drop them together.
    private val requestTag = this.hashCode().toString()
    // Read lazily on first access, after newInstance has set the arguments. A missing argument
    // becomes an empty string, which onViewCreated rejects.
    private val targetId by lazy { arguments?.getString("TARGET_ID") ?: "" }

    private val settingAdapter = PrivateBgSettingAdapter()

    companion object {

        @JvmStatic
        fun newInstance(targetId: String) = PrivateChatBgDialog().apply {
            arguments = bundleOf("TARGET_ID" to targetId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_private_chat_bg, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no target id the dialog closes before any view setup, so loadBgData never runs.
        if (targetId.isEmpty()) {
            PromptUtils.showToast("用户ID异常")
            dismissAllowingStateLoss()
            return
        }

        // The window is full screen with no dim, so a tap on the root layout around the content is
        // what dismisses it.
        rl_root.setOnClickListener { dismissAllowingStateLoss() }

        recycler_bg.layoutManager = GridLayoutManager(context, 3)
        recycler_bg.setHasFixedSize(true)
        recycler_bg.adapter = settingAdapter
        recycler_bg.addOnScrollListener(scrollListener)
        // A tap only marks the selection in the adapter; nothing is sent until confirm is pressed.
        settingAdapter.setOnItemClickListener { _, _, position ->
            settingAdapter.selectItem(position)
        }

        text_confirm.setOnClickListener { clickConfirm() }

        loadBgData()
    }

    override fun onResume() {
        super.onResume()
        // Applied here because the dialog window exists once the fragment is showing. It fills the
        // screen, sits at the bottom and has a transparent background.
        setWindowAttr()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the listener and cancels pending tagged requests, so no callback touches the
        // adapter or text_bottom_tips after the views are gone.
        recycler_bg.removeOnScrollListener(scrollListener)
        RetrofitManager.unregister(requestTag)
    }

    private fun setWindowAttr() {
        dialog?.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setWindowAnimations(com.faceunity.R.style.AnimationDialog)
            it.setDimAmount(0f)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }

    private fun loadBgData() {
        RetrofitRepo
                .getPpApiService()
                .getPrivateChatBackground(targetId)
                .setTag(requestTag)
                .enqueue(object : RequestCallback<PrivateChatBgResult> {
                    override fun onRequestSuccess(result: PrivateChatBgResult?) {
                        setData(result)
                    }

                    override fun onRequestFailure(result: PrivateChatBgResult?) {
                        // Uses the server message if the failure result has one, otherwise a
                        // default text.
                        PromptUtils.showToast(result?.serverMsg ?: "加载失败")
                    }
                })
    }

    private fun setData(result: PrivateChatBgResult?) {
        // A null result or null list leaves the grid empty instead of failing.
        val data = result?.data ?: emptyList()
        settingAdapter.setList(data)
        // With three columns, more than six items means more than two rows. For example, seven
        // items fill three rows, so the hint is shown; six or fewer clear it.
        if (data.size > 6) {
            text_bottom_tips.text = "上划可查看更多"
        } else {
            text_bottom_tips.text = ""
        }
    }

    private fun clickConfirm() {
        val selectedItem = settingAdapter.getSelectedItem()
        if (selectedItem == null) {
            PromptUtils.showToast("未选择聊天背景")
            return
        }
        val bgUrl = selectedItem.url
        // Neither case sends a request: a missing selection and a null or empty url each only show
        // a toast.
        if (bgUrl.isNullOrEmpty()) {
            PromptUtils.showToast("设置失败-背景无效")
            return
        }
        RetrofitRepo
                .getPpApiService()
                .useChatBackground(targetId, bgUrl)
                .setTag(requestTag)
                .enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult?) {
                        PromptUtils.showToast("设置成功")
                        // Notifies subscribers of this channel before the dialog closes.
                        LiveEventBus.get(
                                "REPORT_REFRESH_USER", String::class.java
                        ).post(
                                "A"
                        )
                        dismissAllowingStateLoss()
                    }

                    override fun onRequestFailure(result: BaseResult?) {
                        PromptUtils.showToast(result?.serverMsg ?: "设置失败")
                    }
                })
    }

    private var scrollCounter = 0
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            scrollCounter++

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // do nothing
            } else {
                // Any non-idle state, whether dragging or settling, clears the hint; going back to
                // idle leaves it cleared.
                text_bottom_tips.text = ""
            }
        }
    }
}

/*
 * A centered, full-screen, transparent dialog fragment that offers to send one configured gift to
 * a target user. The gift comes from JSON stored under a cached property key, and that JSON fills
 * the picture and the description. Tapping send passes the gift and targetId to
 * PPGiftPacketDialogViewModel.sendGift. The fragment then waits for the view model's
 * sendGiftResult LiveData, and handleSendGiftEvent reacts to the result code it receives. Tapping
 * the root layout outside the content closes the dialog.
 */
package com.elvedor.android.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer

import com.makeramen.roundedimageview.RoundedImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.result.PPGiftItem
import com.welnotix.android.cloudapi.result.PayMoneyBean
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.widget.dialog.BaseDialogFragment
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.model.PPGiftPacketDialogViewModel

@NBSInstrumented
class PPCloseFriendLevelInitTipsDialog : BaseDialogFragment() {

    /**
     * Falls back to an empty string when there are no arguments. An empty target turns the send
     * button into a plain dismiss.
     */
    private val targetId: String by lazy { arguments?.getString(TARGET_ID_TAG, "") ?: "" }
    private val viewModel: PPGiftPacketDialogViewModel by viewModels()
    /**
     * Stays null until loadShowGiftInfo parses the config. It stays null for good if that parse
     * fails, so sending is then impossible.
     */
    private var giftItem: PPGiftItem? = null

    companion object {
        private const val TARGET_ID_TAG = "target_id_tag"

        /**
         * 创建 PPCloseFriendLevelInitTipsDialog 实例
         *
         * @param targetId 目标ID
         */
        @JvmStatic
        fun newInstance(targetId: String): PPCloseFriendLevelInitTipsDialog {
            // Putting targetId into the arguments Bundle lets it survive when the system recreates
            // the fragment, which a constructor parameter would not.
            val dialog = PPCloseFriendLevelInitTipsDialog()
            val args = bundleOf(TARGET_ID_TAG to targetId)
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.layout_dialog_close_friend_level_init_pp,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run after the view exists, because loadShowGiftInfo calls requireView().
        loadShowGiftInfo()
        requireView().findViewById<TextView>(R.id.text_close_friend_desc)?.text =
            Html.fromHtml("<u>什么是密友？</u>")

        requireView().findViewById<TextView>(R.id.text_close_friend_desc)?.setOnClickListener {
            CommonWebActivity.launch(requireContext(), "http://www.live-app.example/mobile/notice/10269")
        }

        requireView().findViewById<TextView>(R.id.text_send_gift)?.setOnClickListener {
            // Sends a count of 1 and does not close the dialog here. Closing, or showing an error,
            // happens only when the result reaches handleSendGiftEvent.
            if (giftItem != null && targetId.isNotEmpty()) {
                viewModel.sendPrivateGift(giftItem!!, 1, targetId, "1", "")
            } else {
                dismiss()
            }
        }
        requireView().findViewById<FrameLayout>(R.id.fl_root)?.setOnClickListener {
            dismiss()
        }

        // Bound to viewLifecycleOwner, so results stop arriving once the view is destroyed.
        viewModel.getSendResultLiveData().observe(
            viewLifecycleOwner,
            Observer { this.handleSendGiftEvent(it) })
    }


    override fun onResume() {
        super.onResume()
        // The window is configured again on every resume. This does nothing while the dialog or
        // its window is null.
        setWindowAttr()
    }

    private fun setWindowAttr() {
        dialog?.window?.let { window ->
            window.setGravity(Gravity.CENTER)
            // 窗口消失和出现动画
            window.setWindowAnimations(R.style.AnimationDialog)
            // Nothing behind the dialog is dimmed, and the full-screen window lets fl_root catch
            // taps outside the content.
            window.setDimAmount(0f)
            //设置dialog的背景
            window.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT)
            )
            //设置在全屏下布局也充占满整个屏幕，不留边。
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }

    }

    /**
     * 加载展示礼物信息
     */
    private fun loadShowGiftInfo() {
        try {
            // A missing key returns early and leaves giftItem null. A value that is not a String
            // throws ClassCastException, which the catch below absorbs.
            val giftConfig = Cache.getProperties()["pp_close_friend_init_dialog_config"] as String?
                ?: return
            val item = JSONUtils.fromJson(giftConfig, PPGiftItem::class.java)
            if (item == null) {
                return
            }
            giftItem = item

            ImageUtils.loadWithPlaceholder(
                requireView().findViewById<RoundedImageView>(R.id.image_gift_pic),
                item.img_url,
                R.drawable.default_room_gift
            )

            // For example, a name of "Rose" with a price of 10 fills in as that gift's name and a
            // value of 10. If price is not an integer type, String.format throws and the text
            // keeps its layout default.
            val desc = "送一个“%s”礼物（价值%d柠檬）\n立即成为密友吧"
            requireView().findViewById<TextView>(R.id.text_desc)?.text =
                String.format(
                    desc,
                    item.name,
                    item.price
                )
        } catch(e: Exception) {
            // Any failure is only logged. The dialog still shows, with whatever part of the view
            // had been filled before the error.
            e.printStackTrace()
        }

    }

    /**
     * The first value of the pair is a result code and the second is a message to show.
     */
    private fun handleSendGiftEvent(result: Pair<Int, String>) {
        when (result.first) {
            0 -> {
                // The state-loss variant does not throw if the result arrives after the fragment's
                // state has been saved.
                dismissAllowingStateLoss()
            }
            -2 -> {
                PromptUtils.showToast(result.second)
                // The dialog stays open, and a separate notification asks for the live pay dialog
                // to be shown, with PayMoneyBean(1).
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, PayMoneyBean(1))
            }
            else -> {
                PromptUtils.showToast(result.second)
            }
        }
    }
}

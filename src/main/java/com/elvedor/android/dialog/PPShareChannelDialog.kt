/*
 * Shows a bottom dialog of share targets whose behaviour depends on a share type passed in through
 * the fragment arguments. For the download-app type, a share button first checks storage
 * permissions. If they are missing, the chosen platform is saved in `type` and a permission
 * request is launched. That request's callback, or the return from the app settings screen,
 * re-reads the grant state and resumes the share through starPlatformShare. The game festival
 * types keep only the two WeChat buttons, and report a successful share to the server. The server
 * reply can award points and is broadcast through DataChangeNotification.
 */
package com.elvedor.android.dialog

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import com.valmenix.yuanquan.R
import com.welnotix.android.Application
import com.welnotix.android.cloudapi.data.GameFestivalShareReportResult
import com.welnotix.android.framework.KeyConfig
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.utils.PermissionUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.PPConstant
import com.elvedor.android.base.LocalDialogFragment
import com.elvedor.android.base.hasAllPermissions
import com.elvedor.android.manager.PPShareManager
import com.elvedor.android.repo.RetrofitRepo
import kotlin.jvm.JvmStatic

/**
 * 分享渠道弹窗
 */
class PPShareChannelDialog : LocalDialogFragment() {

    companion object {
        /**
         * 分享下载APP
         */
        const val SHARE_DOWNLOAD_APP = "share_download_app"

        /**
         * 游戏节活动分享（券）
         */
        const val SHARE_GAME_FESTIVAL_TICKET = "share_game_festival_ticket"

        /**
         * 游戏节活动分享（积分）
         */
        const val SHARE_GAME_FESTIVAL_INTEGRAL = "share_game_festival_integral"

        /**
         * Bundle key that newInstance writes and shareType reads back.
         */
        private const val SHARE_TYPE_KEY = "share_type_key"

        @JvmStatic
        fun newInstance(shareType: String = SHARE_DOWNLOAD_APP) = PPShareChannelDialog().apply {
            arguments = bundleOf(SHARE_TYPE_KEY to shareType)
        }
    }

    /**
     * Falls back to SHARE_DOWNLOAD_APP when there are no arguments or no key, so a dialog built
     * without newInstance acts as the download-app share.
     */
    private val shareType by lazy { arguments?.getString(SHARE_TYPE_KEY) ?: SHARE_DOWNLOAD_APP }

    override fun getGravity() = Gravity.BOTTOM

    override fun getLayoutRes() = R.layout.pp_dialog_shape_channel

    /**
     * The request asks for both storage permissions, and hasAllPermissions must find every entry
     * granted before any share resumes.
     */
    private val readPermission =
        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * Platform picked by the last download-app click: "WeChat", "WeChatFriends" or "QQ". It is set
     * before checkPermission so the permission callbacks know which share to replay. It stays
     * empty for festival types, and then starPlatformShare matches nothing.
     */
    private var type = ""

    /**
     * Launchers are registered as field initializers because registerForActivityResult must be
     * called before the fragment reaches the created state.
     */
    private val requestPermission =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { map ->
            when {
                // The result map is ignored and the grant state is read again, so the share
                // resumes only when both permissions are now held.
                requireContext().hasAllPermissions(readPermission) -> {
                    // 存储权限申请成功
                    starPlatformShare()
                }
                else -> {
                    val writePermissionLabel =
                        PermissionUtils.getPermissionLabel(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    val readPermissionLabel =
                        PermissionUtils.getPermissionLabel(Manifest.permission.READ_EXTERNAL_STORAGE)
                    val tip =
                        "我们需要$writePermissionLabel" + "和" + "$readPermissionLabel" + "权限才能进行" + "$writePermissionLabel" + "和" + "$readPermissionLabel" + "的开关"
                    val noAsk1 = !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    val noAsk2 = !shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                    // When either rationale check is false, the settings dialog is shown instead
                    // of just a toast.
                    if (noAsk1 || noAsk2) {
                        againShowPermissionDialog(tip)
                    } else {
                        PromptUtils.showToast(tip)
                    }
                }
            }
        }

    /**
     * The result code from the settings screen is ignored and permissions are re-read, because the
     * user may have toggled them there. On failure this path only toasts and does not reopen the
     * dialog.
     */
    private val launchStartActivity =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            when {
                requireContext().hasAllPermissions(readPermission) -> {
                    // 存储权限申请成功
                    starPlatformShare()
                }
                else -> {
                    val writePermissionLabel =
                        PermissionUtils.getPermissionLabel(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    val readPermissionLabel =
                        PermissionUtils.getPermissionLabel(Manifest.permission.READ_EXTERNAL_STORAGE)
                    val tip =
                        "我们需要$writePermissionLabel" + "和" + "$readPermissionLabel" + "权限才能进行" + "$writePermissionLabel" + "和" + "$readPermissionLabel" + "的开关"
                    PromptUtils.showToast(tip)
                }
            }
        }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onInitFastData() {
        // Festival types support only WeChat, so the QQ and link icons and labels are hidden.
        if (shareType == SHARE_GAME_FESTIVAL_TICKET || shareType == SHARE_GAME_FESTIVAL_INTEGRAL) {
            // 游戏活动类型只支持分享微信
            requireView().findViewById<ImageView>(R.id.mIVQQ).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.mTVQQ).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.mIVLink).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.mTVLink).visibility = View.GONE
        }
        requireView().findViewById<ImageView>(R.id.mIVWeChat).setOnClickListener {
            when (shareType) {
                SHARE_DOWNLOAD_APP -> {
                    type = "WeChat"
                    // When permission is missing, the handler returns before dismissing. The
                    // dialog then stays attached to receive the permission result and replay the
                    // share.
                    if (checkPermission()) PPShareManager.shareLinkToWeChat(false)
                    else return@setOnClickListener
                }
                SHARE_GAME_FESTIVAL_TICKET, SHARE_GAME_FESTIVAL_INTEGRAL -> {
                    // The report is sent only when shareFestivalLinkToWeChat returns true, but the
                    // dialog is dismissed either way.
                    if (PPShareManager.shareFestivalLinkToWeChat(false)) gameFestivalShareReport()
                }
            }
            // dismissAllowingStateLoss does not throw if the fragment state was already saved.
            dismissAllowingStateLoss()
        }
        // Each text label forwards its click to the matching icon, so both run the same logic.
        requireView().findViewById<TextView>(R.id.mTVWeChat).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.mIVWeChat).callOnClick()
        }
        requireView().findViewById<ImageView>(R.id.mIVWeChatFriends).setOnClickListener {
            when (shareType) {
                SHARE_DOWNLOAD_APP -> {
                    type = "WeChatFriends"
                    if (checkPermission()) PPShareManager.shareLinkToWeChat(true)
                    else return@setOnClickListener
                }
                SHARE_GAME_FESTIVAL_TICKET, SHARE_GAME_FESTIVAL_INTEGRAL -> {
                    if (PPShareManager.shareFestivalLinkToWeChat(true)) gameFestivalShareReport()
                }
            }
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.mTVWeChatFriends).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.mIVWeChatFriends).callOnClick()
        }
        // Only the download-app type is handled here, and the dialog stays open after a QQ share.
        requireView().findViewById<ImageView>(R.id.mIVQQ).setOnClickListener {
            when (shareType) {
                SHARE_DOWNLOAD_APP -> {
                    type = "QQ"
                    if (checkPermission()) PPShareManager.onQQWebShare(requireActivity())
                    else return@setOnClickListener
                }
            }
        }
        requireView().findViewById<TextView>(R.id.mTVQQ).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.mIVQQ).callOnClick()
        }
        requireView().findViewById<ImageView>(R.id.mIVLink).setOnClickListener {
            setCopyData(
                when (shareType) {
                    // Builds DOWNLOAD_SHARE_URL?userId=<id>&appId=<APP_KEY_AC>; for example, user
                    // 42 gives "...?userId=42&appId=..."; other types copy an empty string.
                    SHARE_DOWNLOAD_APP -> "${PPConstant.DOWNLOAD_SHARE_URL}?userId=${UserUtils.getUserId()}&appId=${KeyConfig.APP_KEY_AC}"
                    else -> ""
                }
            )
        }
        requireView().findViewById<TextView>(R.id.mTVLink).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.mIVLink).callOnClick()
        }
    }

    /**
     * Replays the share recorded in type once permissions are granted; it is called only from the
     * two result callbacks.
     */
    private fun starPlatformShare() {
        when (type) {
            "WeChat" -> PPShareManager.shareLinkToWeChat(false)
            "WeChatFriends" -> PPShareManager.shareLinkToWeChat(true)
            "QQ" -> PPShareManager.onQQWebShare(requireActivity())
        }
    }

    /**
     * Returns the current grant state right away. When that is false, it also starts the request
     * asynchronously, so callers must not share on false and rely on requestPermission's callback
     * instead.
     */
    fun checkPermission(): Boolean {
        val context = requireContext()
        val hasPermission = context.hasAllPermissions(readPermission)
        if (!hasPermission) {
            requestPermission.launch(readPermission)
        }
        return hasPermission
    }

    /**
     * Copies the text to the system clipboard and toasts success whatever the content is.
     */
    private fun setCopyData(content: String) {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Label", content)
        clipboard.setPrimaryClip(clip)
        PromptUtils.showToast("复制成功")
    }

    private fun againShowPermissionDialog(tip: String) {
        // One callback only repeats the tip as a toast. The other opens this app's details page in
        // system settings through launchStartActivity, so the return lands in that launcher's
        // callback.
        PPPermissionDialog(requireActivity(), tip, {
            PromptUtils.showToast(tip)
        }, {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.fromParts("package", Application.getInstance().packageName, null)
            intent.data = uri
            launchStartActivity.launch(intent)
        }).show()
    }

    /**
     * 游戏活动分享上报
     */
    private fun gameFestivalShareReport() {
        // Sends 0 for the ticket type and 1 for the integral type.
        RetrofitRepo.getPpApiService().reportGameFestivalShare(if (shareType == SHARE_GAME_FESTIVAL_TICKET) 0 else 1).setClass(GameFestivalShareReportResult::class.java).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestFailure(result: BaseResult?) {
                onFestivalShareFailure(result as GameFestivalShareReportResult?)
            }

            override fun onRequestSuccess(result: BaseResult?) {
                onFestivalShareSuccess(result as GameFestivalShareReportResult?)
            }

            fun onFestivalShareSuccess(result: GameFestivalShareReportResult?) {
                // Only the integral share announces points. A missing data or add_integral shows
                // 0, and add_integral 5 gives "分享成功，恭喜获得5积分".
                if (shareType == SHARE_GAME_FESTIVAL_INTEGRAL) {
                    val addIntegral = result?.data?.add_integral ?: 0
                    PromptUtils.showToast("分享成功，恭喜获得${addIntegral}积分")
                }
                // Observers of PP_GAME_FESTIVAL_SHARE receive shareType as the payload for both
                // festival types.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.PP_GAME_FESTIVAL_SHARE, shareType)
            }

            fun onFestivalShareFailure(result: GameFestivalShareReportResult?) {
                // Prefers the server's message and falls back to "分享失败" when the result or its
                // message is null.
                PromptUtils.showToast(result?.getServerMsg() ?: "分享失败")
            }
        })
    }
}

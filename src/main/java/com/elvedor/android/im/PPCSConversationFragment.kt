/*
 * A customer-service chat screen built on the RongCloud conversation fragment. It hides the
 * standard bottom actions, adds emoji and single-image picking, and tags every outgoing text or
 * image with the same "mm-pick,biz-css" marker. On creation it either sends a gift-limit question
 * at once, when the launching intent asks for it, or fetches the user's profile and may show a
 * tappable question prompt. Once that question is sent, a gift-limit lookup can arm
 * confirmMessageCount, and the send listener then checks the next outgoing messages for a
 * confirmation word before asking the server to cancel the limit. The listeners are set in
 * onResume and cleared in onPause, so they act only while the fragment is resumed.
 */
package com.elvedor.android.im

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView

import com.effective.android.panel.PanelSwitchHelper
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.ImageSelectorActivity
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.data.CsGetRedPacketResult
import com.welnotix.android.cloudapi.data.GiftLimitResult
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.cloudapi.result.PPImgExtra
import com.welnotix.android.cloudapi.result.PPImgSize
import com.welnotix.android.framework.storage.environment.Preferences
import com.welnotix.android.framework.support.im.OnSendMessageListener
import com.welnotix.android.framework.support.im.manager.GlobalMessageInterceptor
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.widget.expression.ExpressionPanel
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.base.PPUserGroupData
import com.elvedor.android.bean.PPRedPacketStatus
import com.elvedor.android.dialog.CsRedPacketGetDialog
import com.elvedor.android.dialog.PPMessageControlPop
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.PrivateListBottomView

import io.rong.imkit.RongIM
import io.rong.imkit.config.ConversationClickListener
import io.rong.imkit.conversation.BaseConversationFragment
import io.rong.imkit.manager.PPSendImageManager
import io.rong.imkit.model.UiMessage
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import io.rong.message.ImageMessage
import io.rong.message.TextMessage

@NBSInstrumented
class PPCSConversationFragment : BaseConversationFragment() {
    /**
     * Created lazily on the first call that has an attached activity, then reused for the
     * fragment's lifetime.
     */
    private var mPanelHelper: PanelSwitchHelper? = null
    /**
     * The number of outgoing messages still checked for a confirmation word; it is set to 5 after
     * a limited gift state is reported, and at 0 or below no check runs.
     */
    private var confirmMessageCount: Int = 0

    /**
     * Returns null while no activity is attached, because the helper is built from this fragment
     * only when activity is non-null.
     */
    override fun getPanelSwitchHelper(): PanelSwitchHelper? {
        if (mPanelHelper == null && activity != null) {
            mPanelHelper = PanelSwitchHelper.Builder(this)
                .c(false)
                .b {
                    a { }
                }
                .f {
                    a { R.id.mExpressionPanelCS }
                }
                .a()
        }
        return mPanelHelper
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        // Runs after initView, because the question prompt is inflated from a stub in the view
        // that initView has just set up.
        checkAutoSendGiftLimitQuestion()
    }

    private fun initView(view: View) {
        // requireView() throws if there is no view, which cannot happen here because this runs
        // from onViewCreated.
        val maskView = requireView().findViewById<View>(R.id.view_mask_bg)
        maskView.visibility = View.VISIBLE

        viewBottomAction.visibility = View.GONE
        voiceSwitch.visibility = View.GONE

        (requireView().findViewById<FrameLayout>(R.id.ll_content_bg)).removeView(
            requireView().findViewById<PrivateListBottomView>(R.id.ll_private_love_house)
        )
        layoutContent.setPadding(0, 0, 0, 0)

        requireView().findViewById<ImageView>(R.id.imageEmojiCS).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.imagePicCS).visibility = View.VISIBLE

        // The panel is looked up nullably, so a layout without it just skips binding to the input
        // field.
        val expressPanel = view.findViewById<ExpressionPanel>(R.id.mExpressionPanelCS)
        expressPanel?.bindEditText(editText, false)
        val imagePicCS = requireView().findViewById<ImageView>(R.id.imagePicCS)
        // Opens the image selector for one image with no camera option; the result comes back to
        // onActivityResult under the same request code 10001.
        imagePicCS.clickDelay {
            val intent = Intent(activity, ImageSelectorActivity::class.java)
            // max select image amount
            intent.putExtra("selector_max_image_number", 1)
            // show camera or not
            intent.putExtra("selector_show_camera", false)
            //min pic size
            intent.putExtra("selector_min_image_size", 50000)
            intent.putExtra("selector_from", "IM")
            // set origin image list
            intent.putStringArrayListExtra("selector_initial_selected_list", null)
            startActivityForResult(intent, 10001)
        }

        // A blurred background is loaded only when the exclusive CS group picture is a non-empty
        // string; otherwise the background stays as set in the layout.
        PPUserGroupData.exclusiveCSInfo?.groupPic?.takeIf { it.isNotEmpty() }?.let { img ->
            val contentBgView = requireView().findViewById<ImageView>(R.id.image_content_bg)
            ImageUtils.loadBlurredUrl(contentBgView, img, 4, R.drawable.default_user_bg, 100, 100)
        }

        // The string comparison puts the literal first, so a null group level simply fails the
        // check and the stub stays hidden.
        if ("VIP" == PPUserGroupData.exclusiveCSInfo?.groupLevel) {
            requireView().findViewById<ViewStub>(R.id.stubExclusiveCSTop).visibility = View.VISIBLE
        }
    }

    private fun checkAutoSendGiftLimitQuestion() {
        // A missing activity or a missing extra both count as false, so the profile lookup path is
        // the default.
        val sendQuestionMessage = activity?.intent?.getBooleanExtra("send_gift_limit_question", false) ?: false
        if (sendQuestionMessage) {
            sendGiftLimitQuestionMessage()
        } else {
            getPickStarInfo()
        }
    }

    override fun onResume() {
        super.onResume()
        // Set on resume and cleared on pause, so the global interceptor reports sends to this
        // screen only while it is in the foreground.
        GlobalMessageInterceptor.getInstance().setSendMessageListener(sendListener)
        RongIM.setConversationClickListener(conversationClickListener)
    }

    override fun onPause() {
        super.onPause()
        GlobalMessageInterceptor.getInstance().setSendMessageListener(null)
        RongIM.setConversationClickListener(null)
    }

    /**
     * Only click type 12 is handled here; every other type goes to the base fragment's handling.
     */
    override fun onViewClick(clickType: Int, data: UiMessage?) {
        // 12: red packet message clicked
        if (clickType == 12) {
            getRedPacket(data)
        } else {
            super.onViewClick(clickType, data)
        }
    }

    /**
     * Rejects an empty string with a toast; the input is cleared before sending, so it is emptied
     * even if the send later fails.
     */
    override fun clickSendButton(text: String) {
        if (TextUtils.isEmpty(text)) {
            PromptUtils.showToast("不能发送空白消息")
            return
        }
        editText.setText("")

        val msgContent = TextMessage.obtain(text)
        // The same extra marker is used on text, image and gift-question messages from this
        // screen.
        msgContent.extra = "mm-pick,biz-css"

        val message = Message.obtain(
            targetId,
            conversationType,
            msgContent
        )
        // The callback bodies are empty, so send progress and errors have no effect on this
        // screen.
        RongIM.getInstance().sendMessage(
            message,
            null,
            null,
            object : IRongCallback.ISendMessageCallback {
                override fun onAttached(message: Message?) {
                    //消息对象在数据库中的索引值
                }

                override fun onSuccess(message: Message?) {
                    //消息成功发送到服务器时的回调
                }

                override fun onError(message: Message?, errorCode: RongIMClient.ErrorCode?) {
                    //消息发送失败时的回调
                }
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 10001) {
            // A cancelled selection or missing data returns quietly without any toast.
            if (resultCode != Activity.RESULT_OK || data == null) {
                return
            }
            val imageList = data.getStringArrayListExtra("selector_results")
            if (imageList.isNullOrEmpty()) {
                return
            }
            // Only the first path is used, which matches the selector being limited to one image.
            sendImageMessage(imageList[0])
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun sendImageMessage(path: String) {
        if (path.isEmpty()) return

        // Reads only the image bounds; if an exception is thrown or no size is read, a toast is
        // shown but sending still goes ahead with a size of 0 by 0.
        val imgSize = getPicSize(path)
        if (imgSize == null) {
            PromptUtils.showToast("获取图片宽高失败")
        }

        val extra = PPImgExtra()
        extra.mmPick = "mm-pick,biz-css"
        extra.imageSize = PPImgSize(imgSize?.x ?: 0F, imgSize?.y ?: 0F)

        // The local path becomes a file URI, which is used as both the thumbnail and the local
        // image URI.
        val uri = Uri.parse("file://" + path)
        val msgContent = ImageMessage.obtain(uri, uri)
        // The extra is a JSON string holding the marker and the width and height; for example, a
        // 1080 by 1920 image gives the values 1080.0 and 1920.0.
        msgContent.extra = JSONUtils.toJson(extra)

        PPSendImageManager.getInstance().sendImage(conversationType, targetId, msgContent)
    }

    private fun getPicSize(path: String): PointF? {
        return try {
            val opts = BitmapFactory.Options()
            // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without
            // allocating pixel memory.
            opts.inJustDecodeBounds = true
            opts.inPurgeable = true
            opts.inInputShareable = true
            BitmapFactory.decodeFile(path, opts)
            if (opts.outWidth > 0 && opts.outHeight > 0) PointF(opts.outWidth.toFloat(), opts.outHeight.toFloat()) else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Looks up the current user's profile; the question prompt is shown only when the profile's
     * gift-limit flag is on and the stored gift-limit preference is true.
     */
    private fun getPickStarInfo() {
        PPUserGroupData.instance.requestPersonInfo(UserUtils.getUserId().toString(),
            object : PPUserGroupData.OnPersonInfoListener {
                override fun onResult(info: PersonInfoData?) {
                    if (info != null
                        && info.gift_limit_second_enable
                        && Preferences.getBoolean(ResultCode.ERROR_CODE_MAX_GIFT.name, false)
                    ) {
                        showSendGiftLimitQuestionView()
                    }
                }
            })
    }

    /**
     * Making the stub visible inflates giftErrorQuestion, so the click listener can only be
     * attached after this step.
     */
    private fun showSendGiftLimitQuestionView() {
        requireView().run {
            findViewById<ViewStub>(R.id.stubGiftErrorQuestion).visibility = View.VISIBLE
        }
        // Tapping the prompt sends the question and hides the prompt, so it can be sent only once
        // from that view.
        view?.findViewById<View>(R.id.giftErrorQuestion)?.setOnClickListener {
            sendGiftLimitQuestionMessage()
            it.visibility = View.GONE
        }
    }

    /**
     * The question is sent straight through RongIM rather than through clickSendButton, so it
     * skips the empty-text check and leaves the input field alone.
     */
    private fun sendGiftLimitQuestionMessage() {
        val msgContent = TextMessage.obtain("为什么我不能送礼了?")
        msgContent.extra = "mm-pick,biz-css"
        RongIM.getInstance().sendMessage(
            conversationType,
            targetId,
            msgContent,
            "",
            "",
            object : IRongCallback.ISendMessageCallback {
                override fun onAttached(message: Message?) {

                }

                override fun onSuccess(message: Message?) {
                    // The limit state is checked only after the question has reached the server;
                    // if the send fails, nothing is armed.
                    checkGiftLimit()
                }

                override fun onError(message: Message?, errorCode: RongIMClient.ErrorCode?) {

                }

            }
        )
    }

    /**
     * The request is tied to viewLifecycleOwner; a null result or data counts as not limited.
     */
    private fun checkGiftLimit() {
        val owner = viewLifecycleOwnerLiveData.value ?: return
        RetrofitRepo.getInstance().isGiftLimit().enqueue(
                owner,
                object : RequestCallback<GiftLimitResult> {
                    override fun onRequestSuccess(result: GiftLimitResult?) {
                        val limit = result?.data?.isLimit ?: false
                        if (limit) {
                            // This opens a window of five outgoing messages in which a
                            // confirmation word triggers cancelGiftLimit.
                            confirmMessageCount = 5
                        }
                    }

                    override fun onRequestFailure(result: GiftLimitResult?) {

                    }
                }
            )
    }

    /**
     * Success and failure are both ignored, so the UI gives no feedback on the cancel request.
     */
    private fun cancelGiftLimit() {
        RetrofitRepo.getInstance().unsetLimit().enqueue(
                viewLifecycleOwner,
                object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult?) {
                    }

                    override fun onRequestFailure(result: BaseResult?) {

                    }
                }
            )
    }

    /**
     * Order matters: expiry is checked first, then the claim status stored in the message extra,
     * and only then is the server asked.
     */
    private fun getRedPacket(uiMessage: UiMessage?) {
        uiMessage ?: return
        if (!TimeUtils.isNotExpired(uiMessage.sentTime)) {
            PromptUtils.showToast("红包已过期，无法领取")
            return
        }
        val message = uiMessage.message
        // A missing or non-numeric extra parses as 0, and it is then compared with the CAN_RECEIVE
        // status value.
        val status = message?.extra?.toIntOrNull() ?: 0
        if (status != PPRedPacketStatus.CAN_RECEIVE.status) {
            PromptUtils.showToast("该红包已领取，不可重复领取")
            return
        }

        RetrofitRepo.getInstance().chamberlainReceive().enqueue(
                viewLifecycleOwner,
                object : RequestCallback<CsGetRedPacketResult> {
                    override fun onRequestSuccess(result: CsGetRedPacketResult?) {
                        // Returns early if the fragment has been detached by the time the response
                        // arrives.
                        val _context = context ?: return
                        // The dialog is shown only when both the description and the image are
                        // present; otherwise a successful claim shows nothing.
                        result?.data?.desc?.let { desc ->
                            result.data?.img?.let { img ->
                                CsRedPacketGetDialog(_context, desc, img).show()
                                mAdapter.markRedPacketReceived(uiMessage.messageId)
                            }
                        }
                    }

                    // The server message is shown when there is one, with a generic failure text
                    // as the fallback.
                    override fun onRequestFailure(result: CsGetRedPacketResult?) {
                        val errorMsg = result?.serverMsg
                        PromptUtils.showToast(errorMsg ?: "领取失败")
                    }

                }
            )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returning true consumes the event, so portrait, link and read-receipt clicks are blocked,
     * while plain message clicks and long presses fall through to default handling, which returns
     * false.
     */
    private val conversationClickListener = object : ConversationClickListener {
        override fun onUserPortraitClick(context: Context?, conversationType: Conversation.ConversationType?, user: UserInfo?, targetId: String?): Boolean {

            return true
        }

        override fun onUserPortraitLongClick(context: Context?, conversationType: Conversation.ConversationType?, userInfo: UserInfo?, targetId: String?): Boolean {
            return false
        }

        override fun onMessageClick(context: Context?, view: View?, message: Message?): Boolean {
            return false
        }

        override fun onMessageLinkClick(context: Context?, link: String?, message: Message?): Boolean {
            return true
        }

        override fun onReadReceiptStateClick(context: Context?, message: Message?): Boolean {
            return true
        }

        // The control popup appears only in full-screen mode and only for text ("RC:TxtMsg") and
        // image ("RC:ImgMsg") messages, but the long press is always consumed.
        override fun onMessageLongClick(context: Context?, view: View?, message: Message?): Boolean {
            if (isFullScreen && message != null && view != null
                && (message.objectName == "RC:TxtMsg" || message.objectName == "RC:ImgMsg")) {
                PPMessageControlPop(message, view, targetId).show()
            }
            return true
        }
    }

    /**
     * It always returns false, so it only observes sends and never blocks them.
     */
    private val sendListener = object : OnSendMessageListener {
        override fun onSendMessage(message: Message): Boolean {
            // While the window is open, a text message containing the word "确认" cancels the limit
            // and closes the window.
            if (confirmMessageCount > 0) {
                val textMessage = message.content
                if (textMessage != null && textMessage is TextMessage) {
                    val content : String? = textMessage.content
                    if (!content.isNullOrEmpty() && content.contains("确认")) {
                        cancelGiftLimit()
                        confirmMessageCount = 0
                    }
                }
            }
            // Runs on every send, so the count drops by one per message; for example, 5 becomes 0
            // after five messages, and a cancel sets it to 0, which then becomes -1.
            confirmMessageCount--
            return false
        }

        // Completed sends need no extra handling here, so this returns false.
        override fun onSentMessage(message: Message): Boolean {
            return false
        }
    }
}

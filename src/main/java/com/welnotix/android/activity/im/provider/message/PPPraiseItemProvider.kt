package com.welnotix.android.activity.im.provider.message

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.CallHelperInfo
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.support.im.message.PPPraiseMessage
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.utils.MessageBgCache
import com.welnotix.android.utils.isCurrentImScreen
import com.welnotix.android.widget.LinkMovementClickMethod
import com.elvedor.android.bean.PPSayHelloResult
import com.elvedor.android.fragment.sendGreetings
import com.elvedor.android.helper.PPCallHelperToast
import com.elvedor.android.repo.RetrofitRepo
import io.rong.imkit.RongIM
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent

class PPPraiseItemProvider : BasePPMessageItemProvider<MessageContent>() {

    private val messageBgCache = MessageBgCache.getInstance()

    override fun isMessageViewType(content: MessageContent?): Boolean {
        return content != null && content is PPPraiseMessage
    }

    override fun getSummarySpannable(context: Context, content: MessageContent): Spannable {
        return buildSummary(context, content as PPPraiseMessage)
    }

    fun buildSummary(context: Context, message: PPPraiseMessage?): Spannable {
        if (message == null) return SpannableString("")
        if (message.isDestruct) return SpannableString(context.getString(com.faceunity.R.string.rc_message_content_burn))

        val text = message.content ?: return SpannableString("")
        val info = JSONUtils.fromJson(message.extra, CallHelperInfo::class.java)

        val displayTextBuilder = SpannableStringBuilder("")
        val allLength = displayTextBuilder.length
        val urlSpan = UnderlineSpan()
        // 第一个参数为起始位置，第二个为结束位置，第二个注意：spanEnd ：Spanned text 中该 span 标记的文本不包括 spanEnd 位置的字符。
        displayTextBuilder.setSpan(urlSpan, 0, allLength, 0)

        val wholeTextBuilder = SpannableStringBuilder(text)
        wholeTextBuilder.append(displayTextBuilder)
        wholeTextBuilder.setSpan(
            ForegroundColorSpan(Color.parseColor("#" + (info?.color ?: "333333"))),
            0,
            wholeTextBuilder.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )

        return wholeTextBuilder
    }

    override fun bindMessage(
        leftHolder: ViewHolder,
        rightHolder: ViewHolder,
        content: MessageContent,
        uiMessage: UiMessage,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ) {
        bindPraiseMessage(
            leftHolder,
            rightHolder,
            content as PPPraiseMessage,
            uiMessage,
            position,
            list,
            listener
        )
    }

    protected fun bindPraiseMessage(
        leftHolder: ViewHolder,
        rightHolder: ViewHolder,
        content: PPPraiseMessage,
        uiMessage: UiMessage,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ) {
        val user = getUserInfo(uiMessage.senderUserId)
        val userBubble = user?.data?.chat_bubble
        val userMirror = user?.data?.mirror
        val fontColor = user?.data?.font_color

        if (uiMessage.messageDirection == Message.MessageDirection.SEND) {
            leftHolder.setBackgroundDrawable(
                com.faceunity.R.id.rc_text,
                messageBgCache.loadBubbleDrawable(userMirror, true)
            )
            if (TextUtils.isEmpty(fontColor)) {
                leftHolder.setTextColor(com.faceunity.R.id.rc_text, Color.WHITE)
            } else {
                leftHolder.setTextColor(com.faceunity.R.id.rc_text, Color.parseColor(fontColor))
            }
        } else {
            leftHolder.setBackgroundDrawable(
                com.faceunity.R.id.rc_text,
                messageBgCache.loadBubbleDrawable(userBubble, false)
            )
            if (TextUtils.isEmpty(fontColor)) {
                leftHolder.setTextColor(com.faceunity.R.id.rc_text, Color.parseColor("#ff333333"))
            } else {
                leftHolder.setTextColor(com.faceunity.R.id.rc_text, Color.parseColor(fontColor))
            }
        }

        setClickableText(
            leftHolder,
            content,
            JSONUtils.fromJson(content.extra, CallHelperInfo::class.java)
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout = LayoutInflater.from(parent.context)
            .inflate(R.layout.rc_item_call_text_message, parent, false)

        return ViewHolder(layout.context, layout)
    }

    override fun onItemClick(
        holder: ViewHolder,
        data: MessageContent,
        uiMessage: UiMessage,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        return handlePraiseClick(
            holder,
            data as PPPraiseMessage,
            uiMessage,
            position,
            list,
            listener
        )
    }

    private fun setClickableText(holder: ViewHolder, message: PPPraiseMessage, info: CallHelperInfo?) {
        val textView = holder.getView(com.faceunity.R.id.rc_text) as TextView
        val text = message.content

        val displayTextBuilder = SpannableStringBuilder("")
        val allLength = displayTextBuilder.length

        val clickableSpan = CustomClickableSpan(info, true)
        displayTextBuilder.setSpan(clickableSpan, 0, allLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val urlSpan = UnderlineSpan()
        // 第一个参数为起始位置，第二个为结束位置，第二个注意：spanEnd ：Spanned text 中该 span 标记的文本不包括 spanEnd 位置的字符。
        displayTextBuilder.setSpan(urlSpan, 0, allLength, 0)
        displayTextBuilder.setSpan(
            ForegroundColorSpan(Color.parseColor("")),
            0,
            allLength,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )

        val wholeTextBuilder = SpannableStringBuilder(text)
        wholeTextBuilder.append(displayTextBuilder)
        wholeTextBuilder.setSpan(
            ForegroundColorSpan(Color.parseColor("#" + (info?.color ?: "333333"))),
            0,
            wholeTextBuilder.length - allLength,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )

        textView.text = wholeTextBuilder
        textView.movementMethod = LinkMovementClickMethod.getInstance()
    }

    protected fun handlePraiseClick(
        holder: ViewHolder,
        message: PPPraiseMessage,
        uiMessage: UiMessage,
        position: Int,
        list: List<UiMessage>?,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        return false
    }

    class CustomClickableSpan(var info: CallHelperInfo?, var chat: Boolean) : ClickableSpan() {
        override fun onClick(v: View) {
            val id = info?.user_id ?: run {
                PromptUtils.showToast("")
                return
            }

            if (!isCurrentImScreen()) return

            if (chat) {
                val activity = ActivityManager.getInstance().topActivity
                if (activity == null || activity.isFinishing) {
                    RongIM.getInstance().startConversation(
                        v.context,
                        Conversation.ConversationType.PRIVATE,
                        info?.user_id?.toString(),
                        info?.nickname
                    )
                    return
                }

                activity.finish()

                // 跳私聊页面
                RongIM.getInstance().startConversation(
                    v.context,
                    Conversation.ConversationType.PRIVATE,
                    info?.user_id?.toString(),
                    info?.nickname
                )
                return
            }


            RetrofitRepo.getPpApiService().sayHello(id.toString()).enqueue(object : RequestCallback<PPSayHelloResult> {
                override fun onRequestSuccess(result: PPSayHelloResult) {
                    showSuccessToast(result as PPSayHelloResult)
                }

                override fun onRequestFailure(result: PPSayHelloResult?) {
                    showFailureToast(result as PPSayHelloResult?)
                }

                fun showSuccessToast(result: PPSayHelloResult) {
                    val toast = PPCallHelperToast.makeToast("")
                    PPCallHelperToast.toastQueue.add(toast)
                    sendGreetings(result, id.toString())
                }


                fun showFailureToast(result: PPSayHelloResult?) {
                    val toast = PPCallHelperToast.makeToast(result?.serverMsg ?: "")
                    PPCallHelperToast.toastQueue.add(toast)
                }
            })
        }
    }
}

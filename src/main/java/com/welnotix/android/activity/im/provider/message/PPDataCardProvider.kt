/*
 * Renders a personal-card chat message as a centred card with no portrait and no bubble. bindView
 * casts the content and hands it to bindCardContent. That method uses the profile JSON cached in
 * the message's extra field, or fetches the profile by member id and writes the result back into
 * extra. Either way fillCardViews then fills the avatar, text fields, verification tags, photo
 * album and voice row. Tapping the card or an album photo stops any audio and opens the member's
 * profile, but only when the IM screen is current. The conversation summary is always empty.
 */
package com.welnotix.android.activity.im.provider.message

import android.content.Context
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.im.adapter.PPPersonalCardPhotoAdapter
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.cloudapi.data.PersonInfoResult
import com.welnotix.android.cloudapi.data.Photo
import com.welnotix.android.framework.support.im.message.PPPersonalCardMessage
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.isCurrentImScreen
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.manager.PPUIManager
import com.elvedor.android.repo.RetrofitRepo
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import io.rong.imkit.manager.IAudioPlayListener
import io.rong.imkit.manager.PPAudioPlayManager
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.MessageContent
import io.rong.message.HQVoiceMessage

/**
 * 个人名片消息提供者 (PPPersonalCardMessage)
 *
 * 展示个人信息（头像、昵称、年龄、签名、语音、相册等）。
 */
@NBSInstrumented
class PPDataCardProvider : BasePPMessageItemProvider<MessageContent>() {

    /**
     * The card replaces the usual chat layout, so the name summary, portrait and content bubble
     * are all switched off and the item is centred.
     */
    init {
        config.showSummaryWithName = false
        config.showPortrait = false
        config.centerInHorizontal = true
        showContentBubble = false
    }

    override fun bindMessage(
            holder: ViewHolder,
            baseHolder: ViewHolder,
            content: MessageContent,
            message: UiMessage,
            position: Int,
            list: List<UiMessage>,
            listener: IViewProviderListener<UiMessage>
    ) {
        bindCardContent(holder, baseHolder, content as PPPersonalCardMessage, message, position, list, listener)
    }

    override fun onItemClick(
            holder: ViewHolder,
            content: MessageContent,
            message: UiMessage,
            position: Int,
            list: List<UiMessage>,
            listener: IViewProviderListener<UiMessage>
    ): Boolean = handleCardClick(holder, content as PPPersonalCardMessage, message, position, list, listener)

    override fun isMessageViewType(content: MessageContent?): Boolean {
        return content != null && content is PPPersonalCardMessage
    }

    override fun getSummarySpannable(context: Context?, content: MessageContent?): Spannable {
        return buildSummary(context, content as PPPersonalCardMessage?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.pp_im_personal_card, parent, false)
        // The width is the screen width minus 24 auto-sized pixels, which leaves a side margin;
        // the height wraps the content.
        view.layoutParams = FrameLayout.LayoutParams(
            DisplayUtils.getScreenWidth() - DisplayUtils.toAutoSizePixels(24),
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        return ViewHolder(view.context, view)
    }

    /**
     * 绑定名片内容：消息中已缓存名片数据时直接填充，否则按 memberId 拉取。
     */
    protected fun bindCardContent(
        holder: ViewHolder,
        baseHolder: ViewHolder,
        message: PPPersonalCardMessage?,
        uiMessage: UiMessage,
        position: Int,
        list: List<UiMessage>,
        listener: IViewProviderListener<UiMessage>
    ) {
        // The message content holds the member id; a null message or null content returns without
        // touching any view.
        holder.itemView.setTag(R.id.mRIVAvatar, message)
        val memberId = message?.content ?: return
        val extra = message.extra
        // The extra field caches PersonInfoData as JSON, so only a missing or empty cache causes a
        // network request.
        if (extra.isNullOrEmpty()) {
            fetchCardData(memberId, holder, message)
        } else {
            val personInfoData = JSONUtils.fromJson(extra, PersonInfoData::class.java)
            // JSON that cannot be parsed is treated like a missing cache and the data is fetched
            // again.
            if (personInfoData == null) {
                fetchCardData(memberId, holder, message)
            } else {
                fillCardViews(holder, personInfoData, message)
            }
        }
    }

    /**
     * 点击名片：停止语音播放，并打开名片对应的用户。
     */
    protected fun handleCardClick(
        holder: ViewHolder?,
        message: PPPersonalCardMessage?,
        uiMessage: UiMessage?,
        position: Int,
        list: List<UiMessage>,
        listener: IViewProviderListener<UiMessage>?
    ): Boolean {
        // Returns false, leaving the click unconsumed, when there is no member id or no holder
        // context; otherwise it returns true even if the screen check below skips opening the
        // profile.
        val memberId = message?.content ?: return false
        val context = holder?.context ?: return false
        PPAudioPlayManager.getInstance().stopPlay(context)
        // Audio is stopped on every click, but the profile opens only while the IM screen is the
        // current one.
        if (isCurrentImScreen()) {
            PPUIManager.openPersonInfo(arrayListOf(memberId), context)
        }
        return true
    }

    /**
     * 会话摘要文本，固定为空。
     */
    fun buildSummary(context: Context?, message: PPPersonalCardMessage?): Spannable {
        // Ignores both arguments and always returns an empty span.
        return SpannableString("")
    }

    /**
     * 根据 memberId 拉取名片信息。
     */
    private fun fetchCardData(memberId: String, holder: ViewHolder, message: PPPersonalCardMessage) {
        // The member id must be numeric, because toLong throws for any other string.
        RetrofitRepo.getPpApiService()
            .getPickStarInfo(UserUtils.getAccessToken(), memberId.toLong())
            .enqueue(object : RequestCallback<PersonInfoResult> {
                override fun onRequestSuccess(result: PersonInfoResult?) {
                    val data = result?.data
                    if (data != null) {
                        // Storing the JSON in extra lets the next bind of this message take the
                        // cached path and skip the request.
                        message.extra = JSONUtils.toJson(data)
                        if (holder.itemView.getTag(R.id.mRIVAvatar) === message) {
                            fillCardViews(holder, data, message)
                        }
                    }
                }

                // On failure extra stays empty, so the next bind of this message requests the data
                // again.
                override fun onRequestFailure(result: PersonInfoResult?) {
                    // 拉取失败时不做处理
                }
            })
    }

    /**
     * 根据已有的 PersonInfoData 填充视图。
     */
    private fun fillCardViews(holder: ViewHolder, data: PersonInfoData?, message: PPPersonalCardMessage) {
        if (data == null) return
        val imgHead: RoundedImageView = holder.getView<RoundedImageView>(R.id.mRIVAvatar)
        ImageUtils.loadWithPlaceholder(imgHead, data.pic, R.drawable.img_room_def)

        // A null result from truncate is shown as empty text.
        val shortName = StringUtils.truncate(data.nickname, 8)
        holder.setText(R.id.text_nick_name, shortName ?: "")
        holder.setText(R.id.tv_age, data.age.toString() + "岁")
        // A null height, weight or vocation turns into the text "null" here, but the isNullOrEmpty
        // checks below hide those views.
        holder.setText(R.id.tv_height, data.height.toString())
        holder.setText(R.id.tv_weight, data.weight.toString())
        holder.setText(R.id.tv_vocation, data.vocation.toString())

        // An age of zero or less hides the age label; for example, age 0 would otherwise read
        // "0岁".
        if (data.age <= 0) holder.setVisible(R.id.tv_age, false) else holder.setVisible(R.id.tv_age, true)
        if (data.height.isNullOrEmpty()) holder.setVisible(R.id.tv_height, false) else holder.setVisible(R.id.tv_height, true)
        if (data.weight.isNullOrEmpty()) holder.setVisible(R.id.tv_weight, false) else holder.setVisible(R.id.tv_weight, true)
        if (data.vocation.isNullOrEmpty()) holder.setVisible(R.id.tv_vocation, false) else holder.setVisible(R.id.tv_vocation, true)
        // When there is no written signature, a fixed default line is shown.
        holder.setText(R.id.tv_autograph, data.autograph ?: "我很神秘，但我还是想和你交个朋友")

        // The auth flags are nullable Booleans, so both null and false hide the tag.
        if (data.identity_auth == true) {
            holder.setVisible(R.id.image_real_name_tag, true)
        } else {
            holder.setVisible(R.id.image_real_name_tag, false)
        }

        if (data.real_people_auth == true) {
            holder.setVisible(R.id.text_real_person_tag, true)
        } else {
            holder.setVisible(R.id.text_real_person_tag, false)
        }

        // A null or empty photo list hides both the divider and the album.
        val photoList = data.photo?.items
        if (photoList == null || photoList.isEmpty()) {
            holder.setVisible(R.id.view_divider_info, false)
            holder.setVisible(R.id.recycle_album, false)
        } else {
            holder.setVisible(R.id.view_divider_info, true)
            holder.setVisible(R.id.recycle_album, true)
            setupPhotoAlbum(message, holder, photoList)
        }

        // The voice row responds only when an audio URL exists, and each tap toggles playback
        // through playVoice.
        if (!TextUtils.isEmpty(data.audio_autograph)) {
            holder.setVisible(R.id.ll_voice, true)
            holder.setOnClickListener(R.id.ll_voice) { v: View? ->
                NBSActionInstrumentation.onClickEventEnter(v)
                // The non-empty check above guarantees that audio_autograph is not null here.
                playVoice(data.audio_autograph!!, holder)
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        } else {
            holder.setHoldVisible(R.id.ll_voice, false)
        }
        // The duration label is set even when the voice row is hidden, and a null duration shows
        // as "0s".
        holder.setText(R.id.text_voice_time, "${data.audio_time ?: 0}s")
        // The tip follows the same real-person flag as the real-person tag above.
        holder.setVisible(R.id.text_auth_tips, data.real_people_auth == true)
    }

    /**
     * 播放个人语音签名；正在播放时则停止播放。
     */
    private fun playVoice(audioAutograph: String, holder: ViewHolder) {
        // If any audio is playing, even from another card, the tap only stops it and does not
        // start this clip.
        if (PPAudioPlayManager.getInstance().isPlaying) {
            PPAudioPlayManager.getInstance().stopPlay(holder.context)
            return
        }
        // The URL is wrapped in a voice message with the URL as its media URL, so RongIMClient can
        // download it to a local file before playback.
        val media = HQVoiceMessage.obtain(Uri.parse(audioAutograph), 10)
        media?.setMediaUrl(Uri.parse(audioAutograph))
        // A private message with target "download" only carries the media for the download call.
        val downloadMessage = io.rong.imlib.model.Message()
        downloadMessage.setConversationType(Conversation.ConversationType.PRIVATE)
        downloadMessage.setTargetId("download")
        downloadMessage.setContent(media)
        RongIMClient.getInstance().downloadMediaMessage(downloadMessage, object : IRongCallback.IDownloadMediaMessageCallback {
            override fun onSuccess(message: io.rong.imlib.model.Message?) {
                // The downloaded content's local path is passed to the player; a null message
                // yields a null path.
                val mediaMessage = message?.content as io.rong.message.MediaMessageContent?
                PPAudioPlayManager.getInstance().startPlay(
                    holder.context,
                    mediaMessage?.localPath,
                    object : IAudioPlayListener {
                        // The voice icon switches to the playing image on start and back to the
                        // idle image on stop or completion.
                        override fun onStart(uri: Uri?) {
                            holder.setImageResource(R.id.voice, R.drawable.icon_start_home_im_personal_card_audio)
                        }

                        override fun onStop(uri: Uri?) {
                            holder.setImageResource(R.id.voice, R.drawable.icon_play_home_im_personal_card_audio)
                        }

                        override fun onComplete(uri: Uri?) {
                            holder.setImageResource(R.id.voice, R.drawable.icon_play_home_im_personal_card_audio)
                        }

                    })
            }

            // A failed download only shows a toast; cancel and progress events are ignored.
            override fun onError(message: io.rong.imlib.model.Message?, errorCode: RongIMClient.ErrorCode?) {
                PromptUtils.showToast("语音文件下载失败")
            }

            override fun onCanceled(message: io.rong.imlib.model.Message?) {}

            override fun onProgress(message: io.rong.imlib.model.Message?, progress: Int) {}
        })
    }

    /**
     * 初始化相册区域。
     */
    private fun setupPhotoAlbum(message: PPPersonalCardMessage, holder: ViewHolder, list: ArrayList<Photo>) {
        val recyclerView: RecyclerView = holder.getView<RecyclerView>(R.id.recycle_album)
        recyclerView.setHasFixedSize(true)
        // The adapter and layout manager are set up only while the RecyclerView has no adapter for
        // this message, so a view that already shows this message keeps its current list.
        if (recyclerView.adapter == null || recyclerView.getTag(R.id.recycle_album) !== message) {
            recyclerView.setTag(R.id.recycle_album, message)
            val size = list.size
            // remain is the count shown on the last tile; for example, 9 photos give 9 - 5 = 4.
            val remain = size - 5
            val adapter = PPPersonalCardPhotoAdapter(message, holder)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
            recyclerView.adapter = adapter
            // With more than five photos, the first six are shown and the sixth is flagged as
            // "more" with the remaining count. These flags are set on the Photo objects inside
            // data themselves.
            if (size > 5) {
                val photos = list.subList(0, 6)
                val lastPhoto = photos[photos.size - 1]
                lastPhoto.isMore = true
                lastPhoto.surplusNumber = remain.toString()
                adapter.setList(photos)
            } else {
                adapter.setList(list)
            }
            // Tapping an album photo behaves like tapping the card, and any exception while
            // opening the profile is swallowed.
            adapter.setOnItemClickListener { _, view, _ ->
                try {
                    val memberId = message.content ?: return@setOnItemClickListener
                    PPAudioPlayManager.getInstance().stopPlay(holder.context)
                    if (isCurrentImScreen()) {
                        PPUIManager.openPersonInfo(arrayListOf(memberId), view.context)
                    }
                } catch (e: Exception) {
                    // 忽略打开失败
                }
            }
        }
    }
}

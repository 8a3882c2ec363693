/*
 * Renders image messages in a conversation list, taking the place of the library's
 * ImageMessageItemProvider. bindView shows a progress overlay when the message is in state 1 and
 * queued for resend, then sizes the content frame from the dimensions in the message's JSON extra.
 * It loads the local thumbnail with Glide, or switches to the remote URI and starts a media
 * download when no local thumbnail file exists. A click opens the PhotoPreview builder, and if
 * that throws it falls back to PPPicturePagerActivity and reports the exception through Bugly.
 */
package com.welnotix.android.activity.im.provider.message

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.net.toFile
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.result.PPImgExtra
import com.welnotix.android.framework.support.im.MessageReplace
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.tencent.bugly.crashreport.CrashReport
import com.wgw.photo.preview.PhotoPreview
import io.rong.imkit.activity.PPPicturePagerActivity
import io.rong.imkit.conversation.messgelist.provider.ImageMessageItemProvider
import io.rong.imkit.feature.resend.ResendManager
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.imlib.model.Size
import io.rong.message.ImageMessage

@MessageReplace(ImageMessageItemProvider::class)
class PPImageMessageItemProvider : BasePPMessageItemProvider<ImageMessage>() {

    /**
     * Default box of 120 by 180 auto-size units, converted to pixels once per provider instance;
     * computeImageSize starts from it.
     */
    private val thumbWidth: Int = DisplayUtils.toAutoSizePixels(120)
    private val thumbHeight: Int = DisplayUtils.toAutoSizePixels(180)

    init {
        // Turns off the base config's progress display; bindView shows progress only through the
        // rl_progress overlay.
        config.showProgress = false
        config.showSummaryWithName = true
    }

    override fun bindMessage(holder: ViewHolder?, convertHolder: ViewHolder?, content: ImageMessage?, uiMessage: UiMessage?, position: Int, payloads: MutableList<UiMessage>?, listener: IViewProviderListener<UiMessage>?) {
        if (holder == null || content == null || uiMessage == null) {
            return
        }

        // The overlay and main_bg appear only when state is 1 and ResendManager still needs to
        // resend this message id; every other case hides both, so a recycled row never keeps an
        // old overlay. A progress of 45 shows as "45%".
        if (uiMessage.state == 1) {
            if (ResendManager.getInstance().needResend(uiMessage.messageId) || uiMessage.state == 2) {
                holder.setVisible(R.id.rl_progress, true)
                holder.setVisible(R.id.main_bg, true)
                holder.setText(R.id.tv_progress, uiMessage.progress.toString() + "%")
            } else {
                holder.setVisible(R.id.rl_progress, false)
                holder.setVisible(R.id.main_bg, false)
            }
        } else {
            holder.setVisible(R.id.rl_progress, false)
            holder.setVisible(R.id.main_bg, false)
        }


        // Returns early when the layout lacks rc_image. Sizing runs first because the same size
        // also feeds Glide's override.
        val image = holder.getView<ImageView>(R.id.rc_image) ?: return
        var size = computeImageSize(holder, content)
        var url: Uri? = content.thumUri

        // The thumbnail URI is turned into a File, so it has to be a file URI. When that file is
        // gone or there is no thumbnail URI, the remote URI is shown and a download is started for
        // the message.
        if (url != null) {
            if (!url.toFile().exists()) {
                url = content.remoteUri
                downloadMedia(uiMessage.message)
            }
        } else {

            url = content.remoteUri
            downloadMedia(uiMessage.message)
        }

        // The broken-image placeholder depends on direction and serves both as Glide's error image
        // and as the image when no URI exists.
        val icon: Int
        icon = if (uiMessage.messageDirection == Message.MessageDirection.SEND) {
            R.drawable.rc_send_thumb_image_broken
        } else {
            R.drawable.rc_received_thumb_image_broken
        }
        // With neither a thumbnail nor a remote URI, the placeholder is set directly and no Glide
        // request is made.
        var request = if (url != null) {
            Glide.with(image).load(url).override(size.width, size.height).error(icon)
        } else {
            image.setImageResource(icon)
            return
        }
        // Glide decodes to the computed size, matching the rl_content frame set in
        // computeImageSize.
        request.into(image)
    }

    override fun onItemClick(holder: ViewHolder?, content: ImageMessage?, uiMessage: UiMessage?, position: Int, payloads: MutableList<UiMessage>?, listener: IViewProviderListener<UiMessage>?): Boolean {
        // Always returns true, so the click is consumed even when an argument is null and nothing
        // opens.
        if (holder != null && uiMessage != null && content != null) {
            try {
                // Prefers the local file and uses the remote URI only when localUri is null.
                val imageUri = if (content.localUri == null) content.remoteUri else content.localUri

                // A failed FragmentActivity cast or any exception in this chain lands in the catch
                // below. The chain receives the URI, a loader that delegates to loadPreviewImage
                // and a lambda that returns the row view from obtainConvertView.
                PhotoPreview.a(holder.context as FragmentActivity)
                        .a(imageUri)
                        .a { index: Int, item: Any?, imageView: ImageView -> loadPreviewImage(index, item, imageView) }
                        .a(true)
                        .a()
                        .a { index: Int -> obtainConvertView(holder, index) }

            } catch (e: Exception) {

                // The fallback passes the whole Message as a Parcelable extra under "message",
                // then posts the caught exception to Bugly's CrashReport so it is recorded without
                // crashing.
                val intent = Intent(holder.context, PPPicturePagerActivity::class.java)
                intent.putExtra("message", uiMessage.message as Parcelable?)
                holder.context.startActivity(intent)

                CrashReport.postCatchedException(e)
            }
        }
        return true
    }

    override fun isMessageViewType(content: MessageContent?): Boolean {
        // Messages flagged isDestruct are not rendered by this provider.
        return content != null && content is ImageMessage && !content.isDestruct
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.rc_image_message_item_overide, parent, false)
        return ViewHolder(layout.context, layout);
    }

    override fun getSummarySpannable(context: Context, content: ImageMessage?): Spannable {
        return SpannableString(context.getString(R.string.rc_conversation_summary_content_image))
    }

    private fun downloadMedia(message: Message?) {
        // A null message is ignored. The download is started with a null callback, so its result
        // is not observed here.
        message ?: return

        RongIMClient.getInstance().downloadMediaMessage(message, null)
    }

    /**
     * 如果没有Extra图片信息，默认为 120 * 180
     */
    private fun computeImageSize(holder: ViewHolder, message: ImageMessage): Size {
        // The frame is resized with this default box whenever the extra gives no usable size.
        val imageSize = Size(thumbWidth, thumbHeight)
        val contentHolder = holder.getView<FrameLayout>(R.id.rl_content)
                ?: return imageSize
        // A missing, empty or unparsable extra, or a non-positive dimension, keeps the default;
        // parse errors are caught and only printed.
        try {
            val extra = message.extra
            if (!extra.isNullOrEmpty()) {
                val imgExtra: PPImgExtra = JSONUtils.fromJsonString(extra, PPImgExtra::class.java)
                val w = imgExtra.imageSize.width.toFloat()
                val h = imgExtra.imageSize.height.toFloat()
                if (w > 0f && h > 0f) {

                    // Scale is height over width, and the branches are tested in order. Below 0.32
                    // gives thumbWidth by 38, above 4.7 gives 38 by thumbHeight, and below 1.5
                    // keeps thumbWidth, so 1000x500 gives height thumbWidth * 0.5. Between 1.5 and
                    // 2, and at exactly 2, height is thumbHeight and width is thumbHeight / scale.
                    // From 2 up to 4.7, width is the smaller of w and thumbWidth and height is
                    // twice that: 80x200 gives 80 by 160 when thumbWidth exceeds 80. A scale of
                    // exactly 1.5 keeps the default.
                    var scale = h / w

                    // 长图匹配
                    if (scale < 0.32f) {
                        imageSize.width = thumbWidth
                        imageSize.height = DisplayUtils.toAutoSizePixels(38)
                    }
                    else if (scale > 4.7f) {
                        imageSize.width = DisplayUtils.toAutoSizePixels(38)
                        imageSize.height = thumbHeight
                    }
                    // 小于3:2，宽不变
                    else if (scale < 1.5f) {
                        imageSize.width = thumbWidth
                        imageSize.height = (thumbWidth * scale ).toInt()
                    }
                    // 竖图3:2 - 2:1 高不变
                    else if (scale > 1.5f && scale < 2.0f) {
                        imageSize.width = (thumbHeight / scale).toInt()
                        imageSize.height = thumbHeight
                    }
                    // 竖图大于2：1
                    else if (scale > 2.0f) {
                        imageSize.width = if (w < thumbWidth) { w.toInt() } else { thumbWidth }
                        imageSize.height = imageSize.width * 2
                    }
                    // 竖图2：1
                    else if (scale == 2.0f) {
                        imageSize.width = (thumbHeight / scale).toInt()
                        imageSize.height = thumbHeight
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The frame is resized in every case, including the default, so a recycled row does not
        // keep the previous image's dimensions.
        val layoutParams = contentHolder.getLayoutParams()
        layoutParams.width = imageSize.width
        layoutParams.height = imageSize.height
        contentHolder.setLayoutParams(layoutParams)

        return imageSize
    }

    private fun loadPreviewImage(index: Int, item: Any?, imageView: ImageView) {
        // Loads whatever item the preview supplies at the view's own size, without the thumbnail
        // override.
        Glide.with(imageView.context).load(item).into(imageView)
    }

    private fun obtainConvertView(holder: ViewHolder, position: Int): View? {
        // Returns the same row view for every index, since the index is not used.
        return holder.convertView
    }
}

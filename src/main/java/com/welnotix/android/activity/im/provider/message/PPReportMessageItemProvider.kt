/*
 * Renders an IM message telling the current user they were reported, as a centred row with no
 * portrait. The row shows the reporter, the date and the highlighted report category, with up to
 * nine screenshot slots below. Binding runs from bindMessage through bindReportMessage into
 * setReportText and setScreenshots. setScreenshots stores a Photo list per message id in the
 * shared photos map and tags each visible slot with that id. A tap on a slot reaches onClick,
 * which finds the list by that tag, so a row must be bound before its slots can open the gallery.
 */
package com.welnotix.android.activity.im.provider.message

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.Photo
import com.welnotix.android.framework.support.im.message.ReportMessage
import com.welnotix.android.utils.isCurrentImScreen
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.activity.PPGalleryActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import io.rong.imkit.model.UiMessage
import io.rong.imkit.widget.adapter.IViewProviderListener
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.model.MessageContent
import java.text.SimpleDateFormat

/**
 * 举报消息item
 */
@NBSInstrumented
class PPReportMessageItemProvider : BasePPMessageItemProvider<MessageContent>(),View.OnClickListener{
init {
    config.centerInHorizontal = true
    config.showPortrait = false
}
    /**
     * Keyed by ReportMessage id. Each bind replaces the entry for its id with a new list, and
     * onClick reads it back through the tapped view's tag.
     */
    private val photos = HashMap<String, List<Photo>>()

    override fun bindMessage(holder: ViewHolder?, holder1: ViewHolder?, messageContent: MessageContent?, uiMessage: UiMessage?,
                             position: Int,
                             messages: List<UiMessage>?, providerListener: IViewProviderListener<UiMessage>?) {
        // The cast relies on canHandle having accepted the content. A null content arrives as null
        // and bindReportMessage returns early.
        bindReportMessage(holder, holder1, messageContent as ReportMessage?, uiMessage, position, messages, providerListener)
    }

    override fun onItemClick(holder: ViewHolder?, messageContent: MessageContent?, message: UiMessage?,
                               position: Int,
                               messages: List<UiMessage>?, providerListener: IViewProviderListener<UiMessage>?): Boolean {
        // handleReportExtra returns false for every input.
        return handleReportExtra(holder, messageContent as ReportMessage?, message, position, messages, providerListener)
    }

    override fun getSummarySpannable(context: Context?, messageContent: MessageContent?): Spannable {
        return buildSummarySpan(context, messageContent as ReportMessage?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.pp_im_report_message_provider, parent, false)
        return ViewHolder(view.context, view)
    }

    /**
     * A null holder or message returns before anything is written, so the row keeps whatever it
     * showed before. Otherwise the text_revoke_how click handler is set again on every bind.
     */
    protected fun bindReportMessage(holder: ViewHolder?, holder1: ViewHolder?, provider: ReportMessage?, message: UiMessage?, position: Int, messages: List<UiMessage>?, providerListener: IViewProviderListener<UiMessage>?) {
        if (holder == null) return
        if (provider == null) return
        setReportText(holder, provider)
        setScreenshots(holder, provider)
        holder.setOnClickListener(R.id.text_revoke_how,  { view ->
            openNoticePage(view)
        })

    }

    /**
     * Opens a fixed notice page in CommonWebActivity. The enter and exit calls bracket the launch
     * for click instrumentation, and the auto-track call records the tap after it.
     */
    private fun openNoticePage(view: View) {
        NBSActionInstrumentation.onClickEventEnter(view)
        CommonWebActivity.launch(view.context,"http://www.notice-site.example/mobile/notice/10292")
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun isMessageViewType(messageContent: MessageContent?): Boolean {
       // Only ReportMessage content is accepted, which is what keeps the casts in the other
       // overrides valid.
       return messageContent != null && messageContent is ReportMessage
    }

    /**
     * 设置摘要内容
     */
    fun buildSummarySpan(context: Context?, provider: ReportMessage?): Spannable {
        // For a report type "X" the summary is "举报你：X". A null message or a null type gives just
        // "举报你：". The context argument is not used.
        val reportType = "举报你：" + (provider?.reportType ?: "")
        return SpannableString(reportType)
    }


    /**
     * 拼接本文内容
     */
    private fun setReportText(holder: ViewHolder, provider: ReportMessage) {
        //时间格式化
        try {
            val simpleDateFormat = SimpleDateFormat("yyyy年MM月dd日")
            val time = simpleDateFormat.format(provider.timestamp)
            val ssb = SpannableStringBuilder()
            // The finished sentence is "<nickname>于<date>举报你“", then the coloured category, then
            // the fixed closing notice from the append below.
            ssb.append(String.format("%s于%s举报你“", provider.nickname, time))
            // The category is followed by "：" and the text only when the text is non-empty. For
            // example, type "A" with text "B" gives "A：B", and type "A" with empty text gives "A".
            val reportType = StringBuilder(provider.reportType ?: "")
            if (!provider.text.isNullOrEmpty()) {
                reportType.append("：").append(provider.text)
            }
            val tagSpan = SpannableString(reportType.toString())
            // The colour covers the whole category span. EXCLUSIVE_EXCLUSIVE keeps the notice
            // appended after it in the default colour.
            tagSpan.setSpan(ForegroundColorSpan(Color.parseColor("#FF67B1")), 0, tagSpan.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.append(tagSpan)
            ssb.append("”，提交截图如下。请尽快自查，如有违规请及时改正并寻求用户撤诉。如48小时内对方未撤诉，平台将接入监督调查。")
            holder.setText(R.id.text_report_title, ssb)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /***
     * 设置截图
     */
    private fun setScreenshots(holder: ViewHolder,provider: ReportMessage) {

        val imgs = provider.imgs

        // With no screenshots all three rows are hidden and the method returns before the loop.
        // Slot tags and this id's photos entry are therefore left as they were.
        if (imgs == null || imgs.isEmpty()) {
            holder.setVisible(R.id.ll_screen_one,false)
            holder.setVisible(R.id.ll_screen_two,false)
            holder.setVisible(R.id.ll_screen_three,false)
            return
        }


        // The nine slots are in fixed order: slot i shows imgs[i], and getPhotoIndex maps each
        // slot id back to the same i.
        val textViews = listOf(
                holder.getView(R.id.text_screen_one) as TextView
                ,holder.getView(R.id.text_screen_two) as TextView
                ,holder.getView(R.id.text_screen_three) as TextView
                ,holder.getView(R.id.text_screen_four) as TextView
                ,holder.getView(R.id.text_screen_five) as TextView
                ,holder.getView(R.id.text_screen_six) as TextView
                ,holder.getView(R.id.text_screen_seven) as TextView
                ,holder.getView(R.id.text_screen_eight) as TextView
                ,holder.getView(R.id.text_screen_nine) as TextView
        )

        val photos = ArrayList<Photo>()
        for (i in textViews.indices) {
            val textView = textViews[i]
            // For example, with 4 images, slots 0–3 become visible and clickable. Slots 4–8 lose
            // their tag and listener so a recycled row cannot open another message's photos, and
            // they are set INVISIBLE, so they still take up space.
            if (i < imgs.size){
                textView.visibility = View.VISIBLE
                // This tag is the key onClick uses to find the photo list.
                textView.tag = provider.id
                textView.setOnClickListener(this)
                val photo = Photo()
                photo.type = 0
                photo.encrypt = false
                photo.url = imgs[i]
                photos.add(photo)
            }else{
                textView.tag = null
                textView.setOnClickListener(null)
                textView.visibility = View.INVISIBLE
            }
        }
        // Each bind overwrites the list stored for this message id.
        this.photos[provider.id] = photos

        // Row count follows the image count. One to three images use only the first row and also
        // toggle the first three slots. Four to six images show two rows, and seven or more show
        // all three. For example, 5 images show rows one and two.
        when {
            imgs.size == 1 -> {
                holder.setVisible(R.id.ll_screen_one,true)
                holder.setVisible(R.id.ll_screen_two,false)
                holder.setVisible(R.id.ll_screen_three,false)

                holder.setVisible(R.id.text_screen_one,true)
                holder.setVisible(R.id.text_screen_two,false)
                holder.setVisible(R.id.text_screen_three,false)
            }
            imgs.size == 2 -> {
                holder.setVisible(R.id.ll_screen_one,true)
                holder.setVisible(R.id.ll_screen_two,false)
                holder.setVisible(R.id.ll_screen_three,false)

                holder.setVisible(R.id.text_screen_one,true)
                holder.setVisible(R.id.text_screen_two,true)
                holder.setVisible(R.id.text_screen_three,false)
            }
            imgs.size == 3 -> {
                holder.setVisible(R.id.ll_screen_one,true)
                holder.setVisible(R.id.ll_screen_two,false)
                holder.setVisible(R.id.ll_screen_three,false)

                holder.setVisible(R.id.text_screen_one,true)
                holder.setVisible(R.id.text_screen_two,true)
                holder.setVisible(R.id.text_screen_three,true)
            }
            // Slot visibility for four or more images comes only from the loop above.
            imgs.size >= 4 && imgs.size < 7 -> {
                holder.setVisible(R.id.ll_screen_one,true)
                holder.setVisible(R.id.ll_screen_two,true)
                holder.setVisible(R.id.ll_screen_three,false)

            }
            else -> {
                holder.setVisible(R.id.ll_screen_one,true)
                holder.setVisible(R.id.ll_screen_two,true)
                holder.setVisible(R.id.ll_screen_three,true)
            }
        }
    }


    /**
     * Nothing opens when the view has no tag, isCurrentImScreen() is false, or the stored list is
     * missing or empty. Otherwise a copy of the list goes into PPConstant.photos and
     * PPGalleryActivity starts at the tapped slot's index.
     */
    override fun onClick(v: View) {
      NBSActionInstrumentation.onClickEventEnter(v)
      try {
          val tag = v.tag ?: return
          if (!isCurrentImScreen()) return
          val photos = this.photos[tag as String] ?: return
          if (photos.isEmpty()) return
          val intent = Intent(v.context, PPGalleryActivity::class.java)
          intent.putExtra("page_index", getPhotoIndex(v))
          PPConstant.photos = ArrayList(photos)
          v.context.startActivity(intent)
      }catch (e : Exception){
        e.printStackTrace()
      }finally {
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
      }

    }

    /**
     * Any id that is not one of the nine slots falls back to index 0.
     */
    private fun getPhotoIndex(v: View)=
            when(v.id){
                R.id.text_screen_one ->0
                R.id.text_screen_two ->1
                R.id.text_screen_three ->2
                R.id.text_screen_four ->3
                R.id.text_screen_five ->4
                R.id.text_screen_six ->5
                R.id.text_screen_seven ->6
                R.id.text_screen_eight ->7
                R.id.text_screen_nine ->8
                else -> 0
            }



    /**
     * All arguments are ignored, and the result is always false.
     */
    protected fun handleReportExtra(holder: ViewHolder?, provider: ReportMessage?, message: UiMessage?, position: Int, messages: List<UiMessage>?, providerListener: IViewProviderListener<UiMessage>?): Boolean {
       return false
    }
}

/*
 * Feeds a load-more list of posts to two item providers, picking picture or video from the first
 * attached file of each post. A full bind lets the base adapter bind first, then sets the
 * thumbnail, text and like state. It then shows either a personal layout with its own time label
 * or a default layout with the poster's profile, depending on from. Partial binds carrying
 * PAYLOAD_THUMB redraw only the like icon and count, so a like toggle can refresh a row without
 * reloading its picture.
 */
package com.elvedor.android.adapter

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.elvedor.android.bean.PPDYNAMICTYPE
import com.elvedor.android.bean.PPDynamicInfo
import com.elvedor.android.utils.CommonUtils
import com.elvedor.android.view.SexAgeTextView
import com.elvedor.android.view.StrikeUpHomeView

/**
 * 功能描述：动态列表适配器
 */
const val PAYLOAD_THUMB = "PP_DYNAMIC_THUMB"
/**
 * getItemType returns these values, or a file's own type, so they must match the view types of the
 * providers added in init.
 */
const val VIEW_TYPE_PIC = 0
const val VIEW_TYPE_VIDEO = 1
/**
 * from chooses the personal or default layout, userId is compared with the signed-in user, and
 * type switches the close-friend variant; the picture provider receives all three.
 */
class PPDynamicListAdapter(var from: PPDYNAMICTYPE, var userId:Long?  ,var type: PPDYNAMICTYPE) : BaseProviderMultiAdapter<PPDynamicInfo>(),LoadMoreModule {

    /**
     * Read once when the adapter is built, so a later change of signed-in user is not seen by this
     * instance.
     */
    val currentUserId: Long = UserUtils.getUserId()

    init {
        addItemProvider(PPPicDynamicProvider(from,userId,type))
        addItemProvider(PPVideoDynamicProvider())
    }

    override fun convert(holder: BaseViewHolder, item: PPDynamicInfo) {
        bindDynamicItem(holder, item)
    }

    override fun convert(holder: BaseViewHolder, item: PPDynamicInfo, payloads: List<Any>) {
        bindDynamicItemPayloads(holder, item, payloads)
    }

    /**
     * Only the first file counts: with no files the result is 0, a first file of type 1 gives 1,
     * and a first file with a null type falls back to 0.
     */
    override fun getItemType(data: List<PPDynamicInfo>, position: Int): Int {
        val files = data[position].files
        if (files.isNullOrEmpty()) {
            return VIEW_TYPE_PIC
        }
        return files[0].type ?: VIEW_TYPE_PIC
    }

    protected fun bindDynamicItem(holder: BaseViewHolder, info: PPDynamicInfo) {
        super.convert(holder, info)
        ImageUtils.loadWithPlaceholder(
            holder.getView(R.id.mIVPicThumb),
            info.pic,
            R.drawable.pp_recommend_list_pic_placeholder
        )
        // Icon and count colour are set on every bind because holders are reused; the selected
        // flag set below picks the liked or unliked look.
        holder.getView<ImageView>(R.id.mIVThumb)
            .setImageResource(R.drawable.pp_thumb_close_friend_select)
        holder.getView<TextView>(R.id.mTVThumbNumber)
            .setTextColor(ContextCompat.getColorStateList(context, R.color.pp_dynamic_thumb_close_friend_color))
        // The same text goes into both description views, so whichever include is visible shows
        // it.
        holder.setText(R.id.mTVDynamicDescribe,info.text)
        holder.setText(R.id.mTVDescribe1,info.text)
        when(from){
            PPDYNAMICTYPE.PERSONAL->{
                holder.setGone(R.id.mIncludeDefault,true)
                holder.setGone(R.id.mIncludePersonal,false)
                setPersonalTime(holder, info)
                holder.setVisible(R.id.mTVTime,false)
                //等于我自己的动态。。在我的动态页面才进行展示
                if (currentUserId == userId){
                    holder.setVisible(R.id.mcl_title_layout, true)
                } else {
                    holder.setVisible(R.id.mcl_title_layout, false)
                }
            }
            else->{
                holder.setVisible(R.id.mTVTime, true)
                holder.setGone(R.id.mIncludeDefault,false)
                holder.setGone(R.id.mIncludePersonal,true)
                bindUserInfo(holder,info)
            }
        }

        (info.self_like ?: false).run {
            holder.getView<View>(R.id.mTVThumbNumber).isSelected = this
            holder.getView<View>(R.id.mIVThumb).isSelected = this
        }
        // With a null likes_count the row shows the word for "like" instead of a number.
        holder.setText(R.id.mTVThumbNumber, (info.likes_count ?: "点赞").toString())
    }

    //设置时间
    private fun setPersonalTime(holder: BaseViewHolder, info: PPDynamicInfo) {
        // A missing timestamp is replaced by the current time and so always renders as today's
        // HH:mm; other times use month-day for this year and a full date for older years.
        val longTime: Long  = info.timestamp ?: System.currentTimeMillis()
        if (TimeUtils.isToday(longTime)) {
            holder.setText(R.id.mTVPersonTime,TimeUtils.formatTime(longTime, TimeUtils.DateFormat.HHMM))
        }else if (TimeUtils.isThisYear(longTime)){
            holder.setText(R.id.mTVPersonTime,TimeUtils.formatTime(longTime, TimeUtils.DateFormat.MMDDHHMM))
        }else{
            holder.setText(R.id.mTVPersonTime,TimeUtils.formatTime(longTime, TimeUtils.DateFormat.YYYYMMDDHHMM))
        }
    }

    /**
     * Fills the default layout's profile area: greeting state, sex and age, level or intimacy
     * badge, nickname colour, official badge and post time.
     */
    private fun bindUserInfo(holder: BaseViewHolder, info: PPDynamicInfo) {
        //打招呼状态
        val imgAction = holder.getView<StrikeUpHomeView>(R.id.img_anchor_action)
        // Either flag alone marks the greeting as done, e.g. say_hello null with chat_up true
        // still gives true.
        val isFollowed = (info.say_hello==true || info.chat_up==true)
        imgAction.isSelected=isFollowed
        imgAction.applyChatState(imgAction.isSelected,false)

        //性别年龄
        val sexAgeTV=holder.getView<SexAgeTextView>(R.id.mSexAge)
        sexAgeTV.setTextSize(11F)
        sexAgeTV.setTypeface(Typeface.DEFAULT_BOLD)
        sexAgeTV.setAge(info.age)
        sexAgeTV.setSex(info.sex)

        //昵称
        DisplayUtils.getScreenWidth()
        holder.getView<TextView>(2131365123)

        //等级
        if (type === PPDYNAMICTYPE.CLOSEFRIEND) {
            holder.setGone(R.id.mSexAge, true)
            holder.setGone(R.id.mTVLevel, true)
            holder.setGone(R.id.mTVIntimacy, false)
        } else {
            holder.setGone(R.id.mSexAge, false)
            holder.setGone(R.id.mTVLevel, false)
            holder.setGone(R.id.mTVIntimacy, true)
            if (info.age == null || info.age != 0) {
                holder.setGone(R.id.mTVLevel, false)
                holder.setText(R.id.mTVLevel, info.level.toString())
            } else {
                holder.setGone(R.id.mTVLevel, true)
            }
        }

        // A positive intimate_level shows the level label; zero or below falls back to the raw
        // intimate_val.
        info.intimate_level.takeIf { it > 0 }
            ?.let {
                holder.setText(R.id.mTVIntimacy, "密友 $it" + 32423.toChar())
            } ?: kotlin.run {
            holder.setText(R.id.mTVIntimacy, info.intimate_val.toString() + 8451.toChar())
        }

        holder.setText(2131365123, info.nickname)

        // The nickname turns to color_E9383C for VIP or high-nobility users and stays color_333333
        // otherwise.
        val colorRes= if (info.vip || CommonUtils.isHighNobility(info.no_bility)) R.color.color_E9383C else R.color.color_333333
        holder.setTextColor(2131365123,ContextCompat.getColor(context, colorRes))

        // The official badge never shows in close-friend lists; elsewhere it shows only when
        // official is non-empty.
        if (type === PPDYNAMICTYPE.CLOSEFRIEND) {
            holder.setVisible(R.id.mLLOfficial, false)
        } else {
            holder.setVisible(R.id.mLLOfficial, !TextUtils.isEmpty(info.official))
        }
        // Same time rule as setPersonalTime, written into the default layout's time view.
        val longTime: Long  = info.timestamp ?: System.currentTimeMillis()
        if (TimeUtils.isToday(longTime)) {
            holder.setText(R.id.mTVTime,TimeUtils.formatTime(longTime, TimeUtils.DateFormat.HHMM))
        }else if (TimeUtils.isThisYear(longTime)){
            holder.setText(R.id.mTVTime,TimeUtils.formatTime(longTime, TimeUtils.DateFormat.MMDDHHMM))
        }else{
            holder.setText(R.id.mTVTime,TimeUtils.formatTime(longTime, TimeUtils.DateFormat.YYYYMMDDHHMM))
        }
    }

    /**
     * Only PAYLOAD_THUMB is acted on; other payloads pass to the base adapter alone, and repeated
     * thumb payloads just repeat the same update.
     */
    protected fun bindDynamicItemPayloads(
        holder: BaseViewHolder,
        info: PPDynamicInfo,
        payloads: List<Any>
    ) {
        super.convert(holder, info, payloads)
        payloads.forEach {
            if (it == PAYLOAD_THUMB) {
                (info.self_like ?: false).run {
                    holder.getView<View>(R.id.mTVThumbNumber).isSelected = this
                    holder.getView<View>(R.id.mIVThumb).isSelected = this
                }
                holder.setText(
                    R.id.mTVThumbNumber,
                    (info.likes_count ?: "点赞").toString()
                )
            }
        }
    }

}

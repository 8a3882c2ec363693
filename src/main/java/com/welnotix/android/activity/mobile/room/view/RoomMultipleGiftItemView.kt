/*
 * Renders one gift cell in the room gift panel and routes taps back to the adapter's touch
 * listener. bindGift sets the name, image, corner badges, selected look, price text and backpack
 * count from a Gift. It is called again for each rebind, so its branches set both the shown and
 * the hidden state. A tap first removes the gift from the backpack or privilege new-item cache,
 * which may turn off its corner, and then passes adapter, holder and position to the listener.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.valmenix.yuanquan.R
import com.welnotix.android.adapter.RoomMultipleGiftAdapte
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.utils.coloredSpannable
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import kotlinx.android.synthetic.main.item_room_multiple_gift.view.*

/**
 * 房间礼物面板--礼物 item
 */
@NBSInstrumented
class RoomMultipleGiftItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_room_multiple_gift, this, true)
    }

    fun bindGift(
        data: GiftListResult.Gift,
        adapter: RoomMultipleGiftAdapte,
        viewHolder: RecyclerView.ViewHolder,
        pos: Int,
        listenre: RoomMultipleGiftAdapte.OnGiftItemTouchListener?
    ) {
        val type = data.getGift_type()
        // Both pictures are prefetched up front, since the selected look shows the preview picture
        // and the unselected look shows the normal one.
        ImageUtils.prefetchImage(ivGiftPic.context, data.getPicPreUrl())
        ImageUtils.prefetchImage(ivGiftPic.context, data.getPicUrl())
        tvGiftName.text = data.getName()
        if (data.isCorner_enabled()) {//运营角标，或背包/特权任务角标展示
            // Both corners are hidden first, and each updateCorner call shows only the slot its
            // position names. If an operations corner and a local corner share a position, the
            // local one wins because it is bound last.
            leftCorner.visibility = View.GONE
            rightCorner.visibility = View.GONE

            if (!TextUtils.isEmpty(data.getCorner_text())) {//运营角标
                updateCorner(false, data)
            }
            if (!TextUtils.isEmpty(data.getLocal_corner_text())) {//背包/特权任务角标
                updateCorner(true, data)
            }
        } else {
            leftCorner.visibility = View.GONE
            rightCorner.visibility = View.GONE
        }
        if (data.isChecked()) {//选中状态
            val url = data.getPicPreUrl()
            // While selected, rightCorner is hidden even if a corner was just bound there.
            rightCorner.visibility = View.GONE
            if (!TextUtils.isEmpty(url)) {
                ivGiftPic.clearAnimation()
                ImageUtils.loadWithPlaceholder(ivGiftPic, url, -1)
            } else {
                //无预览图时使用普通图并播放缩放动画
                ImageUtils.loadWithPlaceholder(ivGiftPic, data.getPicUrl(), -1)
                ivGiftPic.startAnimation(
                    AnimationUtils.loadAnimation(
                        context,
                        R.anim.unlimited_scale
                    )
                )
            }
            bgCover.setImageResource(R.drawable.bg_sel_gift_item)
        } else {
            // Stops any scale animation left from a selected bind, since the same view can be
            // rebound to another gift.
            ivGiftPic.clearAnimation()
            bgCover.setImageResource(R.drawable.transparent)
            ImageUtils.loadWithPlaceholder(ivGiftPic, data.getPicUrl(), R.drawable.default_room_gift)
        }
        //显示价格
        if (data.getCoinPrice() > 0) {
            // Price text order: the coin price if positive, else the experience if positive, else
            // the free label.
            tvGiftPrice.text = (data.getCoinPrice()).toString() + "柠檬"
        } else {
            if (data.getExp() > 0) {
                tvGiftPrice.text = "${data.getExp()}经验值"
            } else {
                tvGiftPrice.text = "免费"
            }
        }
        //是否是背包礼物
        if (type == GiftListResult.Gift.BagGift) {
            tvBagNum.visibility = View.VISIBLE
            // Counts above 99999 are capped in the text as 99999+.
            if (data.getBagNum() > 99999) {
                tvBagNum.text = "99999+"
            } else {
                tvBagNum.text = data.getBagNum().toString()
            }
            //如果新用户送礼活动时间内，则展示对应的经验值,前面展示总经验值，+新增经验值
            if (UserUtils.isWithinOneDay()) {
                val newerAddedExp = data.getNewer_added_exp()
                if (newerAddedExp > 0) {
                    val builder = SpannableStringBuilder()
                    if (data.getExp() > 0) {
                        builder.append(coloredSpannable(data.getExp().toString(), "#99ffffff"))
                    }
                    builder.append(coloredSpannable("+$newerAddedExp", "#FFED15"))
                        .append(coloredSpannable("经验值", "#99ffffff"))
                    tvGiftPrice.text = builder
                }
            }
        } else {
            tvBagNum.visibility = View.GONE
        }

        // The click listener is replaced on each bind, so the captured data, holder and pos always
        // come from the latest bind. The cache removals run before the listener hears of the
        // click.
        setOnClickListener { view ->
            removeFromBag(data)
            removeFromPrivilege(data)
            listenre?.onItemClick(adapter, viewHolder, pos)
        }
    }


    /**
     * 显示运营角标、背包、特权信息
     * @param corner 是否为背包/特权任务角标
     * @param gift
     */
    private fun updateCorner(corner: Boolean, gift: GiftListResult.Gift) {
        // Local badges use local_corner_pos and other badges use corner_pos. 1 shows the top-left
        // slot, 2 the top-right, and any other value shows nothing.
        var pos: Int = gift.getCorner_pos()
        if (corner) {
            pos = gift.getLocal_corner_pos()
        }
        when (pos) {
            1 -> {  //背景左上
                leftCorner.visibility = View.VISIBLE
                leftCorner.bindGift(corner, gift)
            }

            2 -> {//背景右上
                rightCorner.visibility = View.VISIBLE
                rightCorner.bindGift(corner, gift)
            }
        }
    }


    /**
     * 背包页礼物被点击时，从新获得礼物缓存中移除；角标类型为4时关闭角标
     * @param gift
     */
    private fun removeFromBag(gift: GiftListResult.Gift) {
        // Only gifts on the backpack tab are affected. A missing cache map, or an id not found in
        // it, leaves everything unchanged, and the corner is turned off only after the id was
        // found and removed.
        if (gift.getTabName() == "背包") {
            val unlockList: MutableMap<Long, GiftListResult.Gift>? = Cache.getNewGetGiftMap()
            if (unlockList == null) return
            if (unlockList[gift.getId()] != null) {
                unlockList.remove(gift.getId())
                if (gift.getLocalCornerType() == 4) {
                    gift.setCorner_enabled(false)
                }
            }
        }
    }

    /**
     * 特权页礼物被点击时，从新解锁礼物缓存中移除；角标类型为5时关闭角标
     * @param gift
     */
    private fun removeFromPrivilege(gift: GiftListResult.Gift) {
        // Works like removeFromBag, but for the privilege tab and the unlock map. Each method
        // checks its own tab name, so at most one of the two acts on any click.
        if (gift.getTabName() == "特权") {
            val unlockList: MutableMap<Long, GiftListResult.Gift>? = Cache.getNewUnlockGiftMap()
            if (unlockList == null) return
            if (unlockList[gift.getId()] != null) {
                unlockList.remove(gift.getId())
                if (gift.getLocalCornerType() == 5) {
                    gift.setCorner_enabled(false)
                }
            }
        }
    }
}

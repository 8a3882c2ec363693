/*
 * Binds red-packet receipt rows: an avatar thumbnail with a placeholder, the nickname, the receive
 * time to the minute, the coin amount followed by a currency label, and a best-luck badge when
 * item.max is true. The label comes from coinText, which setCoinType sets for every row bound
 * after the call.
 */
package com.elvedor.android.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PPRedPacketDetailResult
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.sdk.lib.util.TimeUtils

class PPReceiveRedPacketAdapter : BaseQuickAdapter<PPRedPacketDetailResult.RedPacketModel, BaseViewHolder>(R.layout.item_pp_receive_red_packet) {

    /**
     * Holds the LEMON label until setCoinType is called.
     */
    private var coinText = "柠檬"

    override fun convert(holder: BaseViewHolder, item: PPRedPacketDetailResult.RedPacketModel) {
        convertItem(holder, item)
    }

    protected fun convertItem(holder: BaseViewHolder, item: PPRedPacketDetailResult.RedPacketModel) {
        ImageUtils.loadWithPlaceholder(
            holder.getView<ImageView>(R.id.ivAvatar),
            ImageUtils.withSmallThumbnail(item.pic), R.drawable.pp_list_pic_placeholder_8dp
        )
        holder.setText(R.id.tvNickname, item.nickname)
        holder.setText(R.id.tvReceiveTime, TimeUtils.formatTime(item.timestamp, TimeUtils.DateFormat.YYYYMMDDHHMM))
        holder.setText(R.id.tvReceiveLemon, item.coin.toString() + coinText)
        // setVisible hides the badge without collapsing its space, so row layout stays fixed.
        holder.setVisible(R.id.tvLuckBest, item.max)
    }

    fun setCoinType(coinType: String) {
        // Any value other than "LEMON" selects the other label. No notify is sent, so rows already
        // shown keep their old text until they are bound again.
        coinText = if (coinType == "LEMON") "柠檬" else "维C"
    }

}

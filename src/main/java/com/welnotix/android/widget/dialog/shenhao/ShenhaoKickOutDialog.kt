/*
 * Tells the user they were pushed out of the recommendation slot. When isInRoom is true, the
 * button starts a recommendation in place. Otherwise the bottom area is hidden, and the button
 * opens room roomId and closes. Every dismiss, including that one, reports the close tracking id
 * first.
 */
package com.welnotix.android.widget.dialog.shenhao

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.result.ShenHaoMessageResult
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsConfig
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.utils.ShowUtils

/**
 *
 * description:被踢出的弹窗
 */
class ShenhaoKickOutDialog @JvmOverloads constructor(
    context: Context,
    layoutResID: Int? = R.layout.shenhao_kick_out_dialog,
    data: ShenHaoMessageResult? = null,
    isInRoom: Boolean,
    roomId: Long
) : BaseShenhaoDialog(context, layoutResID!!) {
    init {
        // Stored before the buttons are wired so startRecommend can read it.
        this.data = data
        //如果在直播间内允许点击一键推荐
        if (isInRoom) {
            findViewById<TextView>(R.id.one_key_recommendation_view)?.setOnClickListener {
                startRecommend()
            }
        } else {
            //将底部的推荐消失
            findViewById<LinearLayout>(R.id.bottom_line)?.visibility = View.GONE
            //改为去直播间的文案
            findViewById<TextView>(R.id.one_key_recommendation_view)?.text = "去直播间夺回推荐位"
            // roomId is used only in this branch.
            findViewById<TextView>(R.id.one_key_recommendation_view)?.setOnClickListener {
                ShowUtils.enterLiveRoom(roomId, context)
                dismiss()
                //点击直接进入房间--Atc087b002
                SensorsAutoTrackUtils.getInstance().trackElementId("Atc087b002")
                SensorsConfig.videoChannel = SensorsConfig.VideoChannelType.BACK_TO_FIGHT.value
            }
        }
        SensorsUtils.getInstance().reportScreenStart("Atc087")//神好战斗页被踢出界面埋点上报
    }


    /**
     * Because tracking precedes closing, the room button reports its own id and also the close id.
     */
    override fun dismiss() {
        //页面关闭--Atc087b001
        SensorsAutoTrackUtils.getInstance().trackElementId("Atc087b001")
        super.dismiss()
    }
}

/*
 * Shows the fight screen for a recommendation slot. The constructor wires the recommend and close
 * buttons. fillContent then fills the user and streamer info from data and picks the privilege or
 * gift layout by recomType. It next overrides fields for anonymous users and runs a countdown that
 * ticks every second. When the countdown ends the dialog closes and broadcasts
 * ISSUE_SHENHAO_RECOMMED_REFRESH, and dismiss stops the countdown whenever the dialog goes away.
 */
package com.welnotix.android.widget.dialog.shenhao

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.result.ShenHaoMessageResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsConfig
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.LevelUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.GiftUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.widget.Beauty.ui.CircleImageView
import com.welnotix.android.widget.DinProTextView
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.live.LevelSpanUtils

/**
 *
 * description:神好战斗页面
 */
class ShenhaoFightDialog : BaseShenhaoDialog {
    @JvmOverloads
    constructor(
        context: Context,
        layoutResID: Int? = R.layout.shenhao_fight_dialog,
        data: ShenHaoMessageResult? = null
    ) : super(context, layoutResID!!) {
        // data may be null; every later read goes through safe calls with 0 or empty fallbacks.
        this.data = data
        findViewById<TextView>(R.id.one_key_recommendation_view).setOnClickListener {
            // Recommending is refused during one's own live; only the other branch starts the
            // recommendation and reports its tracking id.
            if (LiveCommonData.isSelfLive()) {
                PromptUtils.showToast("不可推荐自己")
            } else {
                startRecommend()
                SensorsAutoTrackUtils.getInstance().trackElementId("Atc080b003")
            }
        }
        closeImg?.setOnClickListener {
            //页面关闭--Atc079b005
            dismiss()
            SensorsAutoTrackUtils.getInstance().trackElementId("Atc079b005")
        }
        questId = "Atc080b001"//打开界面的事件id
    }

    /**
     * Created on the first fillContent and reused afterwards; each fill cancels it and starts it
     * again with the current remaining time.
     */
    var mCountDownWorker: CountDownWorker? = null

    override fun fillContent() {
        super.fillContent()
        ImageUtils.loadWithPlaceholder(findViewById<CircleImageView>(R.id.shenhao_user_img), data?.user?.pic, R.drawable.shenhao_default_avatar)
        ImageUtils.loadWithPlaceholder(findViewById<RoundImageView>(R.id.shenhao_star_img), data?.room?.pic, R.drawable.shenhao_default_avatar)
        // Both user level views come from the same coinSpendTotal, taken as 0 when the user or
        // value is null, so they get text even before the anonymous branch hides them.
        LevelSpanUtils.showLevelText(context, findViewById<TextView>(R.id.user_icon_tv), LevelUtils.getUserLevel(data?.user?.coinSpendTotal ?: 0L).getLevel().toInt(), DisplayUtils.toAutoSizePixels(12), 10)
        LevelSpanUtils.showStarLevelText(context, findViewById<TextView>(R.id.tvDigitalLevelIcon), LevelUtils.getUserLevel(data?.user?.coinSpendTotal ?: 0L).getDigitalLevel().toInt())
        LevelSpanUtils.showDefaultLevelText(
            context,
            findViewById<TextView>(R.id.star_icon_tv),
            LevelUtils.getStarLevel(data?.room?.coinSpendTotal ?: 0L).getLevel().toInt(),
            DisplayUtils.toAutoSizePixels(12),
            10
        )
        findViewById<TextView>(R.id.user_name_tv)?.text = StringUtils.toSafeString(data?.user?.nickname)
        findViewById<TextView>(R.id.star_name_tv)?.text = StringUtils.toSafeString(data?.room?.nickname)

        //根据推荐类型分别显示送礼推荐和特权推荐
        val isPrivilegeRecom = data?.recomType?.let { it.toInt() == 1 } ?: false

        if (isPrivilegeRecom) {
            //特权推荐
            findViewById<TextView>(R.id.recommend_title)?.text = "特权推荐"
            findViewById<LinearLayout>(R.id.privilege_layout)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.gift_layout)?.visibility = View.GONE
            // Both modes show the same reset message, with the duration taken from
            // mShenHaoCongfig.
            findViewById<RoundTextView>(R.id.message_tv).text =
                "抢位成功后倒计时将被重置为${mShenHaoCongfig?.duration}秒"

        } else {
            findViewById<TextView>(R.id.recommend_title)?.text = "送礼推荐"
            findViewById<LinearLayout>(R.id.privilege_layout)?.visibility = View.GONE
            // The figures below use recomGiftCount minus one: 10 gifts of a gift with coinPrice
            // 100 show 9 and 900, while a null count or a giftId GiftUtils cannot find gives 0.
            findViewById<LinearLayout>(R.id.gift_layout)?.visibility = View.VISIBLE
            //礼物数量
            findViewById<DinProTextView>(R.id.before_gift_count_tv)?.text =
                context.resources.getString(R.string.shenhao_gift_count, StringUtils.formatNumber(data?.recomGiftCount?.let { it - 1L } ?: 0L))
            //支付的魔法币
            findViewById<DinProTextView>(R.id.before_pay_count_tv)?.text = StringUtils.formatNumber(GiftUtils.getGiftById(data?.giftId ?: 0L)?.let { it.coinPrice * (data?.recomGiftCount?.let { count -> count - 1L } ?: 0L) } ?: 0L)
            findViewById<RoundTextView>(R.id.message_tv).text =
                "抢位成功后倒计时将被重置为${mShenHaoCongfig?.duration}秒"
        }

        //表示匿名用户
        if (data?.user == null) {
            // Runs after the normal fill, so it overwrites the placeholder avatar and empty name
            // and hides both level views filled from a zero spend.
            findViewById<CircleImageView>(R.id.shenhao_user_img)?.setImageResource(R.drawable.shenhao_secret_people_avatar)
            findViewById<TextView>(R.id.user_name_tv)?.text = "神秘人"
            findViewById<TextView>(R.id.user_icon_tv)?.visibility = View.GONE
            findViewById<TextView>(R.id.tvDigitalLevelIcon).visibility = View.GONE
        }
        // Remaining ms is duration seconds times 1000 minus the time since initTime; duration 60
        // with initTime 15 s ago gives 45000. A null initTime counts as no time passed, a null
        // duration gives 0, and negatives clamp to 0.
        val mTime: Long = (data?.duration?.let { it * 1000 - (System.currentTimeMillis() - (data?.initTime ?: System.currentTimeMillis())) } ?: 0L).coerceAtLeast(0)

        // Stops a countdown still running from an earlier fill before it is restarted below.
        mCountDownWorker?.cancel()
        //设置倒计时
        if (mCountDownWorker == null) {
            // The time passed here comes only from the first fill; the start call below supplies
            // the current remaining time every time.
            mCountDownWorker = object : CountDownWorker(mTime, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // Shows whole seconds rounded down, so 45999 ms reads 45.
                    findViewById<TextView>(R.id.count_down_view).text = "${millisUntilFinished / 1000}秒"
                }

                override fun onFinish() {
                    // Closing at zero also tells listeners to reload the recommendation info.
                    dismiss()
                    //倒计时结束后通知刷新推荐信息
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHENHAO_RECOMMED_REFRESH, true)
                }
            }
        }
        mCountDownWorker?.start(mTime)
        findViewById<TextView>(R.id.go_to_watch)?.setOnClickListener {
            data?.room?.let {
                it.id?.let {
                    //在直播中
                    if (inLive()) {
                        if (LiveCommonData.isSelfLive())
                            PromptUtils.showToast(" 开播中无法查看其他直播间，请在结束后查看 ")
                    } else {
                        ShowUtils.enterLiveRoom(it.toLong(), context)
                    }
                }
            }
            // The channel, tracking and dismiss run even when the room or its id is null.
            SensorsConfig.videoChannel = SensorsConfig.VideoChannelType.GO_TO_WATCH.value
            SensorsAutoTrackUtils.getInstance().trackElementId("Atc080b002")
            dismiss()
        }
        SensorsUtils.getInstance().reportScreenStart("Atc080")//神好战斗页埋点上报
    }

    override fun dismiss() {
        // The worker is cancelled after closing so no later tick or onFinish acts on the closed
        // dialog.
        super.dismiss()
        mCountDownWorker?.cancel()
    }
}

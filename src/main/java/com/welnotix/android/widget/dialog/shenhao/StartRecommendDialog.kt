/*
 * Shows a dialog that recommends the live room across the platform, paid for either by a privilege
 * use or by sending a gift. The constructor decides from the layout passed in whether the
 * privilege option exists, and stores the message result whose leftCount and giftId drive the
 * count, gift name and price shown. fillContent wires the recommend and close buttons. When
 * privilege is available it first builds a two-option picker whose click listeners set
 * usePrivilege, and the recommend button later reads that flag to choose the argument for
 * startRecommend.
 */
package com.welnotix.android.widget.dialog.shenhao

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.result.ShenHaoMessageResult
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.GiftUtils
import com.welnotix.android.widget.DinProTextView
import com.welnotix.android.widget.NiceImageView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * 开始推荐弹窗
 */
class StartRecommendDialog @JvmOverloads constructor(
    context: Context,
    layoutResID: Int? = R.layout.shenhao_type_dialog,
    data: ShenHaoMessageResult? = null)
    : BaseShenhaoDialog(context, layoutResID!!) {
    //是否使用特权
    var usePrivilege: Boolean = true
    //是否拥有特权
    var hasPrivilege: Boolean = false

    init {
        // Only the default layout offers the privilege option; any other layout passed in makes
        // this false, and fillContent then forces the gift path.
        hasPrivilege = layoutResID == R.layout.shenhao_type_dialog
        this.data = data
        questId = "Atc079b004"
        //推荐时间
        findViewById<DinProTextView>(R.id.tvTitleTime)?.text = "在全平台推荐本直播间${mShenHaoCongfig?.duration}秒"
        findViewById<TextView>(R.id.tvSendTip)?.text = "送出即可推荐主播${mShenHaoCongfig?.duration}秒"
    }

    override fun fillContent() {
        super.fillContent()
        // Without privilege, usePrivilege is cleared so the recommend button always goes straight
        // to startRecommend(false) and never checks leftCount.
        if (hasPrivilege) {
            initPrivilegeData()
        } else {
            usePrivilege = false
        }

        //点击推荐按钮
        findViewById<TextView>(R.id.one_key_recommendation_view).setOnClickListener {
            //拥有特权并且使用了特权
            if (usePrivilege) {
                // Elvis binds tighter than the comparison, so this reads (leftCount ?: 0) > 0. A
                // null data or a leftCount of 0 shows the tip toast instead of recommending.
                if (data?.leftCount ?: 0 > 0) {
                    startRecommend(usePrivilege)
                } else {
                    PromptUtils.showToastResource(R.string.shenhao_privilege_tip)
                }
            } else {
                startRecommend(usePrivilege)
            }
            // This element event is reported on every press, whether the recommendation started or
            // the toast was shown.
            SensorsAutoTrackUtils.getInstance().trackElementId("Atc079b003")
        }

        //打开推荐弹窗的神策打点
        SensorsUtils.getInstance().reportScreenStart("Atc079")

        closeImg?.setOnClickListener {
            dismiss()
            SensorsAutoTrackUtils.getInstance().trackElementId("Atc080b004")
        }
    }

    /**
     *初始化特权数据
     */
    private fun initPrivilegeData() {
        //特权次数
        findViewById<DinProTextView>(R.id.tv_privilege_count)?.text =
            context.resources.getString(R.string.shenhao_recommend_count, data?.leftCount)

        //使用特权推荐
        findViewById<NiceImageView>(R.id.privilege_view).setOnClickListener {
            // Exactly one option is marked at a time: the pressed view gets the selected border
            // and tag, and the other gets the unselected border with its tag hidden.
            switchRecommendType(
                findViewById<NiceImageView>(R.id.privilege_view),
                findViewById<NiceImageView>(R.id.gift_view),
                findViewById<ImageView>(R.id.privilege_select_tag),
                findViewById<ImageView>(R.id.gift_select_tag)
            )
            //使用特权
            usePrivilege = true

            SensorsAutoTrackUtils.getInstance().trackElementId("Atc079b001")
        }

        //使用礼物推荐
        findViewById<NiceImageView>(R.id.gift_view).setOnClickListener {
            switchRecommendType(
                findViewById<NiceImageView>(R.id.gift_view),
                findViewById<NiceImageView>(R.id.privilege_view),
                findViewById<ImageView>(R.id.gift_select_tag),
                findViewById<ImageView>(R.id.privilege_select_tag)
            )
            //使用礼物
            usePrivilege = false

            SensorsAutoTrackUtils.getInstance().trackElementId("Atc079b002")
        }
        //没有剩余特权次数时,默认选中礼物推荐
        if (usePrivilege) {
            // These performClick calls run the listeners above, so the default choice also sets
            // usePrivilege and sends the Atc079b001 or Atc079b002 event. For example, leftCount 3
            // preselects privilege, while 0 or null preselects gift and sets usePrivilege to
            // false.
            if (data?.leftCount ?: 0 > 0) {
                findViewById<NiceImageView>(R.id.privilege_view).performClick()
            } else {
                findViewById<NiceImageView>(R.id.gift_view).performClick()
            }
        } else {
            // This branch is reached only if usePrivilege was already false when this method ran.
            // It then selects privilege, which sets the flag back to true.
            findViewById<NiceImageView>(R.id.privilege_view).performClick()
        }

        //礼物名字
        findViewById<TextView>(R.id.gift_name_tv)?.text = GiftUtils.getGiftById(data?.giftId ?: 0)?.name

        //礼物价格
        val gift = GiftUtils.getGiftById(data?.giftId ?: 0)

        // The price line is filled only when the gift id resolves. Otherwise the layout's own text
        // stays in place.
        if (gift != null) {
            val coinPrice = gift.coinPrice
            findViewById<DinProTextView>(R.id.gift_value_count).text =
                context.resources.getString(R.string.shenhao_gift_value_count, StringUtils.formatNumber(coinPrice))
        }
    }

    /**
     *切换
     * selectView 选中的view
     * unSelectView 未选中的view
     * selectTag 选中 表列
     * unSelectTag 未选中 表列
     */
    private fun switchRecommendType(
        selectView: NiceImageView,
        unSelectView: NiceImageView,
        selectTag: View,
        unSelectTag: View
    ) {
        // Colors are read from resources on every switch, so the two options always show the
        // shared selected and unselected theme colors.
        selectView.setBorderColor(context.resources.getColor(R.color.shenhao_select_border_color))
        unSelectView.setBorderColor(context.resources.getColor(R.color.shenhao_unselect_border_color))
        selectTag.setVisibility(View.VISIBLE)
        unSelectTag.setVisibility(View.GONE)
    }
}

/*
 * Shows a check-in reward hint for a love house. The title shows the sign-in day count in red,
 * with two reward images and the day counts left before later rewards, all taken from
 * loveHouseInfo. The width is the screen minus 80dp, and the only button runs startVideoListener
 * and then dismisses, routed through the dialog's own onClick.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.alibaba.security.common.utils.UIUtils
import com.makeramen.roundedimageview.RoundedImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PPLoveHouseInfoResult
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class PPLoveHouseRecordHintDialog(
    context: Context,
    private var loveHouseInfo: PPLoveHouseInfoResult.PPLoveHouseInfo? = null,
    var startVideoListener: (() -> Unit)?
) : BaseDialog(
    context,
    R.layout.pp_dialog_love_house_record_hint, DisplayUtils.getScreenWidth() - UIUtils.dip2px(context, 80f), -2
), View.OnClickListener {

    init {
        // The title is built as prefix, day count, suffix. With sign_in_day 5, only the 5 is
        // coloured.
        findViewById<TextView>(R.id.tvTitle).text = buildText(
            "今天是你们坚持打卡的第", "${loveHouseInfo?.sign_in_day}", "天"
        )
        // default_img is given as the placeholder for each reward image.
        ImageUtils.loadWithPlaceholder(
            findViewById<RoundedImageView>(R.id.iv_immediately_receive),
            loveHouseInfo?.to_day_img, R.drawable.default_img
        )
        ImageUtils.loadWithPlaceholder(
            findViewById<RoundedImageView>(R.id.iv_continue_record_receive),
            loveHouseInfo?.award_img, R.drawable.default_img
        )
        // award_day and last_award_day fill the "days until collect" labels, so 3 gives 3天后领取.
        findViewById<TextView>(R.id.tv_continue_record_receive).text = "${loveHouseInfo?.award_day}天后领取"
        findViewById<TextView>(R.id.tv_final_receive).text = "${loveHouseInfo?.last_award_day}天后领取"
        initListener()
    }

    private fun buildText(showText1String: String, showText2String: String, showText3String: String): SpannableStringBuilder {
        //把普通文本转化为SpannableString
        val showText1 = SpannableStringBuilder(showText1String)
        val text2 = SpannableString(showText2String)
        // The span covers the whole middle segment. SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from
        // spreading to text appended at either edge.
        text2.setSpan(ForegroundColorSpan(Color.parseColor("#FF5454")), 0, text2.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        showText1.append(text2)
        //也可以采用SpannableStringBuilder的append()方法
        showText1.append(showText3String)
        // Returns the same builder, holding prefix, coloured middle and suffix in that order.
        return showText1
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // One listener serves the dialog by matching view ids. Only tvConfirm is registered, and
        // its callback runs before dismiss.
        when (v?.id) {
            R.id.tvConfirm -> {
                startVideoListener?.invoke()
                dismiss()
            }
        }
    }
}

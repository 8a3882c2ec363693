/*
 * Shows the love-house perks and a confirm button that asks the server to open a house for
 * targetId. Construction fills six perk lines, each with a red middle part, plus the lemon price
 * read from cached properties, then routes the confirm button to this dialog's onClick. A
 * successful open broadcasts PP_OPEN_LOVE_HOUSE_SUCCESS and closes. A failure reported by the
 * server shows its message and closes. A failed request shows the message but leaves the dialog
 * open.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.security.common.utils.UIUtils
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.retrofit.NetCallBack
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.elvedor.android.repo.RetrofitRepo

/**
 * Width is the screen width minus 80dp; height wraps the content.
 */
class PPOpenLoveHouseDialog(context: Context, var targetId: String) : BaseDialog(
  context,
  R.layout.pp_dialog_open_love_house,
  DisplayUtils.getScreenWidth() - UIUtils.dip2px(context, 80f),
  ViewGroup.LayoutParams.WRAP_CONTENT
), View.OnClickListener {

  init {
    bindWelfareTexts()
    setupListeners()
  }

  private fun bindWelfareTexts() {
    findViewById<TextView>(R.id.tv_welfare_one_content).text = buildWelfareText(
      "", "免费领取储蓄罐，每秒都在免费赚柠檬！！", ""
    )

    findViewById<TextView>(R.id.tv_welfare_two_content).text = buildWelfareText(
      "小屋内365天真爱打卡后，平台赠送", "5200元", " 恋爱礼包"
    )

    findViewById<TextView>(R.id.tv_welfare_three_content).text = buildWelfareText(
      "小屋内达到真爱里程碑，解锁", "私聊免费、通话免费", "等真爱特权"
    )

    findViewById<TextView>(R.id.tv_welfare_four_content).text = buildWelfareText(
      "小屋内可进行亲密互动，每天", "领取柠檬、维C、真爱值", "等好礼"
    )

    findViewById<TextView>(R.id.tv_welfare_five_content).text = buildWelfareText(
      "小屋会自动记录每天发生的", "甜蜜时刻", ""
    )

    findViewById<TextView>(R.id.tv_welfare_six_content).text = buildWelfareText(
      "小屋属于情侣2人，开启小屋的", "真爱钥匙", "  须由男主人购买并保管"
    )

    // The price is formatted with %d, so it always shows as a whole number.
    findViewById<TextView>(R.id.tvNeedLemonCount).text = String.format("限时特惠 %d 柠檬", getLemonPrice())
  }

  private fun buildWelfareText(
    part1: String,
    highlight: String,
    part3: String
  ): SpannableStringBuilder {
    // Returns part1, highlight and part3 joined, with only highlight coloured. For example,
    // "小屋会自动记录每天发生的", "甜蜜时刻" and "" colour just the last four characters.
    val builder = SpannableStringBuilder(part1)
    val spannableString = SpannableString(highlight)
    // The span is exclusive at both ends, so part3, appended right after it, does not pick up the
    // red colour.
    spannableString.setSpan(
      ForegroundColorSpan(Color.parseColor("#FF5454")),
      0,
      spannableString.length,
      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    builder.append(spannableString)
    builder.append(part3)
    return builder
  }

  fun setupListeners() {
    findViewById<TextView>(R.id.tvConfirm).setOnClickListener(this)
  }

  /**
   * Only tvConfirm is registered with this listener, so any other id does nothing.
   */
  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.tvConfirm -> {
        requestOpenLoveHouse()
      }
    }
  }

  /**
   * Reads open_love_house_price from cached properties. It returns 9999 when the value is missing
   * or empty, and also when the cast or toInt throws. For example, "1314" gives 1314 and "abc"
   * gives 9999.
   */
  private fun getLemonPrice(): Int {
    return try {
      val price = Cache.getProperties()["open_love_house_price"] as String?
      if (!TextUtils.isEmpty(price)) {
        price!!.toInt()
      } else 9999
    } catch (e: Exception) {
      e.printStackTrace()
      9999
    }
  }

  private fun requestOpenLoveHouse() {
    RetrofitRepo.getPpApiService()
      .openLoveHouse(targetId)
      .setClass(BaseResult::class.java)
      .enqueue(object : NetCallBack<BaseResult>() {
        override fun onRequestSuccess(result: BaseResult?) {
          // The comparison with true treats a null result the same as a failure.
          if (result?.isSuccess == true) {
            DataChangeNotification.getInstance()
              .notifyChanged(IssueKey.PP_OPEN_LOVE_HOUSE_SUCCESS)
            dismiss()
          } else {
            PromptUtils.showToast(result?.getServerMsg())
            dismiss()
          }
        }

        override fun onRequestFailure(result: BaseResult?) {
          // On request failure the dialog stays open, and a toast appears only when the server
          // message is non-null.
          result?.getServerMsg()?.let { PromptUtils.showToast(it) }
        }
      })
  }
}

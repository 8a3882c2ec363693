/*
 * Confirm dialog, 80 auto-size pixels narrower than the screen, that shows the male gift from a
 * memorial-gift message and asks whether to send a gift back. Confirm dismisses and then runs the
 * callback; cancel only dismisses.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.im.message.MemorialGiftMessage
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog

/**
 * 纪念日礼物返利弹窗
 */
class MemorialGiftRebateDialog(context: Context, memorialGiftMessage: MemorialGiftMessage, targetNickName: String, confirmListener: () -> Unit) : BaseDialog(
  context,
  R.layout.dialog_memorial_gift_rebate,
  DisplayUtils.getScreenWidth() - DisplayUtils.toAutoSizePixels(80),
  ViewGroup.LayoutParams.WRAP_CONTENT
) {
  init {
    ImageUtils.loadImage(findViewById<ImageView>(R.id.image_gift), memorialGiftMessage.maleGiftImgUrl)
    // With name Rose and price 52, the label reads Rose on one line and 52 plus the currency word
    // on the next; %d needs an integer price or format throws.
    findViewById<TextView>(R.id.text_gift_name).text = "%s\n%d柠檬".format(memorialGiftMessage.maleGiftName, memorialGiftMessage.maleGiftPrice)
    findViewById<TextView>(R.id.text_content).text = StringBuilder(memorialGiftMessage.desc).append(",").append(targetNickName).append("已送出纪念日礼物，是否回赠礼物").toString()
    findViewById<TextView>(R.id.tev_confirm).setOnClickListener {
      // Dismissing first means the callback runs with the dialog already closed.
      dismiss()
      confirmListener.invoke()
    }
    findViewById<TextView>(R.id.tev_cancel).setOnClickListener {
      dismiss()
    }
  }
}

/*
 * Lets the user type a gift quantity in a dialog anchored to the bottom of the screen, and shows
 * the user's coin balance while doing so. Each time the dialog opens, it clears the input,
 * refreshes the balance, and focuses the field with the keyboard up. When the dialog closes, the
 * typed count is published through DataChangeNotification under ISSUE_CHANGE_BOTTOM_EDIT_NUM. The
 * send button also calls onSendClicked on the listener. Tapping the balance area opens
 * PayActivity.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.activity.mobile.room.view.RoomGiftMultipleBottomView
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.InputMethodUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.pay_platform.PayActivity
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.common.DinNumTextView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class RoomMultipleGiftEditDialog(context: Context?) :
    BaseDialog(
        context,
        R.layout.room_multiple_gift_edit_dialog, WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.WRAP_CONTENT,
        Gravity.BOTTOM
    ) {
    /**
     * Only onSendClicked is called on this listener, and only from the send button.
     */
    var onGiftCountChangedListener: RoomGiftMultipleBottomView.OnGiftCountChangedListener? = null

    // 数字不能超过五位
    val maxTextLength: Int = 5

    init {
        window?.setDimAmount(0f)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Clear the field before focusing it so that each opening starts empty.
        setOnShowListener {
            findViewById<EditText>(R.id.etEditNum).setText("")
            updateUserCoin()
            findViewById<EditText>(R.id.etEditNum).requestFocus()
            InputMethodUtils.showSoftInput2(findViewById<EditText>(R.id.etEditNum))
        }
        // Every dismissal path (close, send, balance tap) passes through here, so each one
        // publishes the current count.
        setOnDismissListener {
            notifyEdittextRefresh()
            InputMethodUtils.hideSoftInput(currentFocus)
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        findViewById<EditText>(R.id.etEditNum).addTextChangedListener(object : TextWatcher {
            // 输入前的监听
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 首位为零时清空输入
                if (s?.startsWith("0") == true) {
                    findViewById<EditText>(R.id.etEditNum).setText("")
                    return
                }
                // Keeps the cursor at the end of the text.
                findViewById<EditText>(R.id.etEditNum).setSelection(s?.length ?: 0)
                val length = s?.length ?: 0
                findViewById<TextView>(R.id.tvSend).isEnabled = (maxTextLength >= length && length >= 1)
            }

            // 输入后的监听
            override fun afterTextChanged(s: Editable?) {}
        })
        findViewById<TextView>(R.id.tvSend).setOnClickListener {
            notifyEdittextRefresh()
            onGiftCountChangedListener?.onSendClicked()
            SensorsAutoTrackUtils.getInstance().trackElementId("Atc022b016")
            dismiss()
        }
        findViewById<LinearLayout>(R.id.layoutMoney).setOnClickListener {
            context?.let{ it.startActivity(Intent(context, PayActivity::class.java))}
            dismiss()
        }
    }

    fun notifyEdittextRefresh() {
        val lastContent = findViewById<EditText>(R.id.etEditNum).text
        // Empty text, or text longer than five characters, is not published.
        if (!TextUtils.isEmpty(lastContent) && lastContent.length <= maxTextLength) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CHANGE_BOTTOM_EDIT_NUM,lastContent.toString())
        }
    }

    fun updateUserCoin() {
        val result = UserUtils.getUserInfoResult()
        result?.let {
            // A missing finance record shows as a balance of 0.
            val coinCount = it.data.finance?.coinCount ?: 0L
            val sc = StringBuilder()
            // The balance is capped for display, so 12345678901 shows as the formatted 9999999999
            // followed by "+".
            if (coinCount > 9999999999L) {
                sc.append(StringUtils.formatNumber(9999999999L)).append("+")
            } else {
                sc.append(
                    StringUtils.formatNumber(coinCount)
                )
            }

            findViewById<DinNumTextView>(R.id.tvMoney).setText(sc.toString())
        }

    }
}

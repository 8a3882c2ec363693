/*
 * Bottom-anchored dialog for editing one text value of a room: its name or its signature,
 * depending on the bound ShenHaoEditInterface. bindShenhaoEditInterface sets the title and the
 * length cap, and prefills the field from LiveCommonData's room item. A text watcher keeps tvSave
 * enabled only while there is text, and shows a count against the cap. show focuses the field and
 * opens the keyboard after a delay. dismiss cancels that pending work and hides the keyboard.
 */
package com.welnotix.android.widget.dialog.shenhao

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.config.ShenHaoRoomConfig
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.utils.InputMethodUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.widget.common.DinNumTextView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class ShenHaoRoomNameDialog(context: Context) : BaseDialog(context, R.layout.shenhao_room_name_dialog, -1, -2, Gravity.BOTTOM) {

    /**
     * Default used until bindShenhaoEditInterface replaces it; the counter always reads maxLength
     * from whichever instance is current.
     */
    var shenHaoEditInterface: ShenHaoEditInterface = ShenhaoRoomNameEdit()
    var TAG: String = "ShenHaoRoomNameDialog"

    init {
        findViewById<ImageView>(R.id.ivArrow).setOnClickListener {
            dismiss()
        }
        findViewById<EditText>(R.id.etContent).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Elvis binds tighter than the comparison, so null or empty text gives 0 and
                // disables tvSave; "ab" gives 2 and enables it, with the counter showing "2/"
                // followed by maxLength.
                findViewById<TextView>(R.id.tvSave).isEnabled = s?.length ?: 0 > 0
                findViewById<DinNumTextView>(R.id.tvContentNum).text =
                    "${s?.length ?: 0}/${shenHaoEditInterface.maxLength}"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    fun bindShenhaoEditInterface(shenHaoEditInterface: ShenHaoEditInterface) {
        this.shenHaoEditInterface = shenHaoEditInterface
        findViewById<TextView>(R.id.tvTitle).text = shenHaoEditInterface.title
        findViewById<EditText>(R.id.etContent).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(shenHaoEditInterface.maxLength))//最大长度限制
        // Type is compared with the config keys; any other type leaves the field's text as it was.
        // A missing room item prefills an empty string.
        if(shenHaoEditInterface.type == ShenHaoRoomConfig.getNameKey()){
            findViewById<EditText>(R.id.etContent).setText(LiveCommonData.getBigrRoomItem()?.name ?: "")
        }else if(shenHaoEditInterface.type == ShenHaoRoomConfig.getSignatureKey()){
            findViewById<EditText>(R.id.etContent).setText(LiveCommonData.getBigrRoomItem()?.signature ?: "")
        }
        // Puts the cursor after the prefilled text so typing appends.
        findViewById<EditText>(R.id.etContent).setSelection(findViewById<EditText>(R.id.etContent).text.length)
    }

    override fun show() {
        super.show()
        // Focus and the keyboard request are posted 150 ms later rather than done at once, after
        // the dialog has been shown.
        findViewById<EditText>(R.id.etContent)?.postDelayed({
            findViewById<EditText>(R.id.etContent)?.isFocusable = true
            findViewById<EditText>(R.id.etContent)?.isFocusableInTouchMode = true
            findViewById<EditText>(R.id.etContent)?.requestFocus()
            InputMethodUtils.showSoftInput2(findViewById<EditText>(R.id.etContent))
        }, 150L)
    }

    override fun dismiss() {
        super.dismiss()
        // Dismissing within 150 ms drops the pending focus task, so the keyboard is not reopened
        // after the dialog closes.
        findViewById<EditText>(R.id.etContent)?.handler?.removeCallbacksAndMessages(null)
        InputMethodUtils.hideSoftInput(findViewById<EditText>(R.id.etContent))
    }
}

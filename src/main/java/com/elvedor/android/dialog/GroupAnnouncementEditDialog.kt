/*
 * A full-screen dialog for editing a short text, capped at maxLength characters, with a live
 * "n/max" counter that updates as the user types. A text watcher is attached before the initial
 * content is loaded, so preset text is counted and cut at once, and it is detached again in
 * dismiss. Save trims the text and passes it to saveCallback before closing. Empty text gets a
 * toast and the dialog stays open.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog

class GroupAnnouncementEditDialog(context: Context, content: String, saveCallback: (String) -> Unit)
    : BaseDialog(context, R.layout.dialog_group_announcement_edit, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER) {

    /**
     * Limit is checked against the trimmed text, so leading and trailing spaces do not count
     * toward the counter.
     */
    private val maxLength = 100

    /// keeps the content within maxLength and updates the length counter
    private val textWatchListener = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        // Pasting 120 characters deletes positions 100 to 120; the delete re-enters
        // afterTextChanged, which then sees 100 and shows "100/100".
        override fun afterTextChanged(s: Editable?) {
            if (s == null) return

            val trimContent = s.toString().trim()

            if (trimContent.length > maxLength) {
                s.delete(s.length - s.trimStart().length + maxLength, s.length)
            } else {
                findViewById<TextView>(R.id.text_edit_num).text = String.format("%d/%d", trimContent.length, maxLength)
            }
        }
    }

    /**
     * The watcher is added before setText so that the given content is also truncated and the
     * counter starts at its real length.
     */
    init {
        /// add text watcher
        findViewById<EditText>(R.id.edit_content).addTextChangedListener(textWatchListener)

        /// set content
        findViewById<EditText>(R.id.edit_content).setText(content)

        findViewById<TextView>(R.id.text_save).setOnClickListener {
            val revisedContent = findViewById<EditText>(R.id.edit_content).text.toString().trim()

            // Whitespace-only input trims to empty and is rejected here, so the callback never
            // receives a blank string.
            if (TextUtils.isEmpty(revisedContent)) {
                PromptUtils.showToast("内容不能为空")
            } else {
                saveCallback.invoke(revisedContent)

                dismiss()
            }
        }

        // Tapping the root layer closes without saving.
        findViewById<FrameLayout>(R.id.fl_root).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Detaching the watcher stops it from touching the counter view after the dialog closes.
     */
    override fun dismiss() {
        findViewById<EditText>(R.id.edit_content).removeTextChangedListener(textWatchListener)

        super.dismiss()
    }
}

/*
 * Asks for a line of text and passes it, trimmed, to confirmListener when confirm is tapped;
 * cancel only dismisses.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class ConversationAddTopicsDialog(context: Context, confirmListener: (String) -> Unit) : BaseDialog(
    context,
    R.layout.dialog_conversation_add_topics,
    DisplayUtils.getScreenWidth() - DisplayUtils.toAutoSizePixels(80),
    ViewGroup.LayoutParams.WRAP_CONTENT
) {

    init {
        findViewById<TextView>(R.id.tev_confirm).setOnClickListener {
            // The trimmed text may be empty; the listener gets it unchecked and the dialog closes
            // either way.
            confirmListener(findViewById<EditText>(R.id.edit_content).text.toString().trim())
            dismiss()
        }
        findViewById<TextView>(R.id.tev_cancel).setOnClickListener {
            // Closes without calling confirmListener.
            dismiss()
        }
    }

}

/*
 * Shows a dialog with a title and up to 200 characters of content, where the save button copies
 * the full content to the clipboard and either button closes the dialog. The chained setters only
 * write into a private Config, and onCreate later reads it to find the views, bind the clicks,
 * apply the cancel flags and fill in the text. Setters called after onCreate change Config but
 * never touch views that already exist.
 */
package com.welnotix.android.framework.utils.okhttp.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.welnotix.android.framework.R
import com.welnotix.android.framework.utils.okhttp.utils.NetWorkUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@NBSInstrumented
class NetInfoUrlDialog(
    context: Context?,
    layoutResId: Int = R.layout.dialog_net_url
) : BaseDialog(context, layoutResId) {
    
    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var cancelButton: TextView? = null
    private var saveButton: TextView? = null

    /**
     * Defaults let the dialog be cancelled both by the back key and by touching outside it until a
     * setter turns this off.
     */
    private var config: Config = Config()

    private class Config {
        var title: String? = null
        var content: String? = null
        var isCanceledOnTouchOutside: Boolean = true
        var isCancelable: Boolean = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        bindListeners()
        // The cancel flags are read from Config only here, so the setters must run before the
        // dialog is first shown.
        setCancelable(config.isCancelable)
        setCanceledOnTouchOutside(config.isCanceledOnTouchOutside)
        updateViews()
    }

    private fun initViews() {
        titleView = findViewById(R.id.tvTitle)
        contentView = findViewById(R.id.tv_content)
        cancelButton = findViewById(R.id.tv_no_save)
        saveButton = findViewById(R.id.tv_save)
    }

    private fun bindListeners() {
        cancelButton?.setOnClickListener { view: View ->
            NBSActionInstrumentation.onClickEventEnter(view)
            dismiss()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        saveButton?.setOnClickListener { view: View ->
            NBSActionInstrumentation.onClickEventEnter(view)
            // The copy uses the full config.content, not the 200-character text on screen, and a
            // null content skips the copy but still dismisses.
            config.content?.let { text ->
                NetWorkUtils.copyToClipboard(context, text)
            }
            dismiss()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    private fun updateViews() {
        // A null title and an empty title both fall back to the fixed default title text.
        config.title?.takeIf { it.isNotEmpty() }?.let {
            titleView?.text = it
        } ?: run {
            titleView?.text = "复制下面数据"
        }
        config.content?.let {
            contentView?.text = truncateContent(it)
        } ?: run {
            // With no content there is nothing to show or copy, so the dialog closes itself as
            // soon as it is created.
            dismiss()
        }
    }

    fun setContent(content: String?): NetInfoUrlDialog {
        config.content = content
        return this
    }

    fun setDialogTitle(title: String?): NetInfoUrlDialog {
        config.title = title
        return this
    }

    /**
     * A 250-character string keeps its first 200 characters, while one of 200 or fewer is returned
     * unchanged; the length is counted in UTF-16 units, not visible characters.
     */
    private fun truncateContent(content: String): String {
        return if (content.length > 200) {
            content.substring(0, 200)
        } else {
            content
        }
    }

    fun setTouchOutsideDismissible(canceledOnTouchOutside: Boolean): NetInfoUrlDialog {
        config.isCanceledOnTouchOutside = canceledOnTouchOutside
        return this
    }

    fun setCancelableEnabled(cancelable: Boolean): NetInfoUrlDialog {
        config.isCancelable = cancelable
        return this
    }
}

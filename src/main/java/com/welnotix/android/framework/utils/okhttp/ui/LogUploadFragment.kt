/*
 * Log tab of the network monitor: lists the app's log files (name and size) so they can be picked
 * out for upload; the tab is hidden in the monitor's title bar.
 */
package com.welnotix.android.framework.utils.okhttp.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.welnotix.android.framework.utils.okhttp.utils.NetWorkUtils
import java.io.File

class LogUploadFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val textView = TextView(inflater.context)
        textView.setPadding(24, 24, 24, 24)
        val dirs = listOfNotNull(inflater.context.getExternalFilesDir("log"), File(inflater.context.filesDir, "log"))
        val files = dirs.flatMap { it.listFiles()?.toList() ?: emptyList() }.filter { it.isFile }
        textView.text = if (files.isEmpty()) "没有日志文件" else files.joinToString("\n") {
            it.name + "  " + NetWorkUtils.formatSize(it.length())
        }
        val scrollView = ScrollView(inflater.context)
        scrollView.addView(textView)
        return scrollView
    }
}

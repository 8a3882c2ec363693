/*
 * Overrides every logging, log-view and log-writing method of TbsLogClient with an empty body. An
 * instance handed to TBS therefore discards all of its log output instead of printing, showing or
 * saving it.
 */
package com.welnotix.android.framework.utils

import android.content.Context
import android.widget.TextView
import com.tencent.smtt.utils.TbsLogClient

/**
 * 屏蔽 TBS 的 日志输出
 */
class MemeTbsLogClient(context: Context?) : TbsLogClient(context) {
    override fun d(s: String, s1: String) {

    }

    override fun e(s: String, s1: String) {

    }

    override fun i(s: String, s1: String) {

    }

    override fun setLogView(textView: TextView) {

    }

    override fun showLog(s: String) {

    }

    override fun v(s: String, s1: String) {

    }

    override fun w(s: String, s1: String) {

    }

    override fun writeLog(s: String) {

    }

    override fun writeLogToDisk() {

    }

}

/*
 * Shows a success dialog for a received red packet, as wide as the screen minus 80 auto-size
 * pixels and only as tall as its content. The title text and the image source are bound once in
 * init, and the confirm button only dismisses the dialog.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class CsRedPacketGetDialog(context: Context, title: String, img: String) :
    BaseDialog(context, R.layout.dialog_get_cs_red_packet_success, DisplayUtils.getScreenWidth() - DisplayUtils.toAutoSizePixels(80), WindowManager.LayoutParams.WRAP_CONTENT) {

    init {
        findViewById<TextView>(R.id.textTitle).text = "成功获得$title"

        ImageUtils.loadImage(findViewById<ImageView>(R.id.imagePic), img)

        findViewById<TextView>(R.id.tev_confirm_text).setOnClickListener {
            dismiss()
        }
    }
}

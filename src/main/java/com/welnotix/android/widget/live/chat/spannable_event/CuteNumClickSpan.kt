/*
 * Makes a span of chat text clickable so that a tap opens BannerActivity on the URL from
 * PropertiesUtils.getConfig().getMyGoodNumber(), with the action bar hidden.
 */
package com.welnotix.android.widget.live.chat.spannable_event

import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View

import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class CuteNumClickSpan : ClickableSpan() {

    override fun onClick(widget: View) {
        // Nothing is launched when the clicked view has no context.
        if (widget.context != null) {
            val intent = Intent(widget.context, BannerActivity::class.java)
            intent.putExtra("click_url", PropertiesUtils.getConfig().getMyGoodNumber())
            intent.putExtra("show_action_bar", false)
            widget.context.startActivity(intent)
        }
    }
}

/*
 * Builds the privacy settings screen from fixed rows: a blacklist entry, a link to the
 * private-chat shield screen gated by consumption level, a private-chat switch and a
 * clipboard-reading switch. Each row click reports an element id through SensorsAutoTrackUtils.
 * The clipboard switch stores every change in Preferences under HAS_OPEN_CLIP_READ, and both its
 * row and its checkbox lead to the same change listener. When UserUtils.isStar() is true, the hint
 * and the private-chat row are hidden; otherwise getSwtich runs.
 */
package com.welnotix.android.activity.user.account

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.base.BaseTitleBarActivity
import com.welnotix.android.activity.settings.ShieldPrivateChatActivity
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.LevelUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.widget.dialog.StandardPromptDialog
import com.welnotix.android.widget.common.DinNumTextView

/**
 * 隐私页
 */
class PrivacyActivity : BaseTitleBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        backBtnId = "A155b003"
        // The blacklist row reuses a generic item layout with only its title shown: the number and
        // arrow are hidden, and a click only records A155b001.
        val vhView = findViewById<View>(R.id.blackList)
        vhView.findViewById<TextView>(R.id.tvTitle).text = "黑名单"
        vhView.findViewById<DinNumTextView>(R.id.tvContent).visibility = View.GONE
        vhView.findViewById<ImageView>(R.id.imgArrow).visibility = View.GONE
        vhView.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackElementId("A155b001")
        }

        findViewById<RelativeLayout>(R.id.rlPrivite).setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackElementId("A155b002")
            val mBaoriInfo = com.welnotix.android.framework.utils.UserUtils.getUserInfoResult()
            // The level is derived from total coin spend: level 20 or above opens
            // ShieldPrivateChatActivity, while 19 or below shows a prompt dialog with the shield
            // hint and an acknowledge button.
            val coinSpendTotal =
                LevelUtils.levelInfoByCoinSpend(mBaoriInfo.data_2.finance.coinSpendTotal).level
            if (coinSpendTotal >= 20) {
                startActivity(Intent(this, ShieldPrivateChatActivity::class.java))
            } else {
                val pd = StandardPromptDialog(this, null)
                pd.setBuyingPromptRes(R.string.shield_private_chat_hint)
                pd.setSureButtonTextRes(R.string.just_know_about_text)
                pd.show()
            }
        }

        findViewById<CheckBox>(R.id.checkPriviteChat).isChecked = true
        // The row and, further down, the checkbox itself both route to chatSwtich, so tapping
        // either part reaches the same handler.
        findViewById<RelativeLayout>(R.id.rlPriviteChat).setOnClickListener {
            chatSwtich()
        }
        // The box state is set before the change listener is attached, so this initial state shows
        // no toast and writes no preference.
        findViewById<CheckBox>(R.id.checkClip).isChecked =
            com.welnotix.android.framework.storage.environment.Preferences
                .getBoolean("HAS_OPEN_CLIP_READ", true)
        findViewById<CheckBox>(R.id.checkClip).setOnCheckedChangeListener { _, isChecked ->
            PromptUtils.showToast(
                if (isChecked) "读取剪切板已打开" else
                    "读取剪切板已关闭"
            )
            com.welnotix.android.framework.storage.environment.Preferences
                .edit()
                .putBoolean("HAS_OPEN_CLIP_READ", isChecked).apply()
        }
        // Tapping the row flips the checkbox, which fires the listener above, so the toast and
        // preference write happen from either control.
        findViewById<RelativeLayout>(R.id.rlClip).setOnClickListener {
            findViewById<CheckBox>(R.id.checkClip).isChecked = !findViewById<CheckBox>(
                R.id.checkClip
            ).isChecked
        }
        findViewById<CheckBox>(R.id.checkPriviteChat).setOnClickListener {
            chatSwtich()
        }
        if (UserUtils.isStar()) {
            findViewById<TextView>(R.id.tvHint).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlPriviteChat).visibility = View.GONE
        } else {
            getSwtich()
        }
    }

    private fun getSwtich() {
    }

    private fun chatSwtich() {
    }
}

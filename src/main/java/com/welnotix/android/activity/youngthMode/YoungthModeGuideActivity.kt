/*
 * Shows a guide screen whose image and labels reflect whether the logged-in user's youth status
 * equals 1. It also sends the user to the setup screen to open or close youth mode. The flag read
 * in onCreate is kept in isopen and drives the display, the setup action code, the tracking id and
 * where back navigation leads. A LOGOUT command closes the screen.
 */
package com.welnotix.android.activity.youngthMode

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.valmenix.yuanquan.R
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.framework.base.BaseActivity
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.CommandMapBuilder
import com.welnotix.android.framework.utils.UserUtils
import kotlinx.android.synthetic.main.activity_youngth_mode.*

import java.lang.reflect.Method

class YoungthModeGuideActivity : BaseActivity() {
    /**
     * Set once in onCreate and not refreshed while the screen lives, so the click and back
     * handlers use the status seen at creation.
     */
    var isopen = false
    override fun onCreate(savedInstanceState: Bundle?) {
        needFixStatueBar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youngth_mode)

        // Only a status of 1 counts as enabled; any other value is shown as off.
        isopen = UserUtils.getUserInfoResult().data_2.youth.status == 1

        setYoungthMode(isopen)

        lay_isee.setOnClickListener {
            // Passes the close action when youth mode is currently on and the open action when it
            // is off.
            YoungthSetupActivity.launch(this, if (isopen)YoungthSetupActivity.CODE_ACTION_CLOSE_YOUNGTH else YoungthSetupActivity.CODE_ACTION_OPEN_YOUNGTH)
            // Appends "3" when open and "2" when closed, giving "A167b003" or "A167b002".
            SensorsAutoTrackUtils.getInstance().trackElementId("A167b00" + if (isopen) "3" else "2")
        }
        imgBack.setOnClickListener {
            onBackPressed()
            SensorsAutoTrackUtils.getInstance().trackElementId("A167b001")
        }
    }

    fun setYoungthMode(isopen: Boolean) {
        SensorsUtils.getInstance().reportScreenStart("A167")
        if (isopen) imYouthCheck.setImageResource(R.drawable.bg_young_open) else imYouthCheck.setImageResource(R.drawable.bg_young_close)
        if (isopen) {
            tvYouthState.text = "青少年模式已开启"
            tvOpenYouth.text = "关闭青少年模式"
        } else {
            tvYouthState.text = "青少年模式未开启"
            tvOpenYouth.text = "开启青少年模式"
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // With youth mode off, back opens MainActivity; with it on, back opens the youth mode
        // entry screen instead. Either way this screen then finishes.
        if (!isopen) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            YoungthModeEntryActivity.launch(this)
            finish()
        }
    }

    fun onLogout() {
        finish()
    }

    /**
     * Binds CommandID.LOGOUT to onLogout by its method name, so renaming onLogout would stop this
     * registration from finding it.
     */
    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>) {
        CommandMapBuilder.ofWithMap(this, commandMap)
                .register(CommandID.LOGOUT, "onLogout")
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, YoungthModeGuideActivity::class.java))
        }
    }
}

package com.elvedor.android.fragment

import android.widget.ImageView
import android.widget.TextView
import com.elvedor.android.activity.ChatSettingActivity
import com.valmenix.yuanquan.R
import com.welnotix.android.host.BackendSession
import com.welnotix.android.host.ScreenText
import com.welnotix.android.stub.backend.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Chat price settings: ChatSettingActivity hosts TextChatSettingFragment, which shows the
 * price the backend holds for the signed-in user and turns cupid matching off (its switch tapped at
 * its place) after the confirm dialog, storing it on the backend.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(application = android.app.Application::class)
class ChatPriceSettingTest {
    private lateinit var backend: BackendStub
    private var userId = 0L

    @Before
    fun setUp() {
        backend = BackendSession.start()
        userId = BackendSession.login(backend, "13800000001") // 小鹿, sex 2
    }

    @Test
    fun textPriceIsShownAndCupidIsTurnedOffAfterConfirming() {
        val screen = Robolectric.buildActivity(ChatSettingActivity::class.java).setup().get()
        val price = { screen.findViewById<TextView>(R.id.text_message_price).text.toString() }
        BackendSession.waitFor { price() == "20柠檬/条" }
        assertEquals("20柠檬/条", price())
        val cupid = screen.findViewById<ImageView>(R.id.image_cupid_connection)
        assertTrue(cupid.isSelected)

        ScreenText.tap(cupid)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.mTvConfirm).performClick()

        assertFalse(cupid.isSelected)
        BackendSession.waitFor { "${backend.store().profileValue(userId, "prices")}".contains("set_cupid=false") }
        assertTrue(backend.store().profileValue(userId, "prices").toString().contains("set_cupid=false"))
    }
}

/*
 * Tests the youth-mode password flow with Robolectric and the app's preference store. The guide
 * screen's open button starts PPYoungthSetupActivity with an action extra. The setup screen reads
 * digits from psEditText on each tv_next tap: in open mode it asks for a password and then a
 * confirmation, and in close mode it asks for the stored password. The password lives in
 * preferences under PWD_KEY_PREFIX plus the current user id. Each test resets that key first and
 * reads it back, or asks hasPassword, to see what the screen stored.
 */
package com.elvedor.android.activity

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.elvedor.android.helper.PWD_KEY_PREFIX
import com.elvedor.android.helper.hasPassword
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Youth mode: the guide screen starts the password screen with the action its state asks
 * for; the password screen sets a password in two matching entries, and closes the mode only with
 * the stored password.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(application = android.app.Application::class)
class PPYoungthSetupActivityTest {
    /**
     * A getter rather than a stored value, so the key follows whatever user id is current each
     * time it is read.
     */
    private val key get() = PWD_KEY_PREFIX + UserUtils.getUserId()

    @Before
    fun setUp() {
        com.welnotix.android.host.BackendSession.init()
        // Resets this user's password entry before every test, so a value stored by one test does
        // not carry into the next.
        PreferenceUtils.getInstance().putString(key, "")
    }

    /**
     * One step of the flow: types the digits, then presses tv_next. The screen's step label or a
     * toast shows how the step was taken.
     */
    private fun enter(activity: Activity, digits: String) {
        activity.findViewById<EditText>(R.id.psEditText).setText(digits)
        activity.findViewById<TextView>(R.id.tv_next).performClick()
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Opens setup exactly as the guide does and checks that the guide's intent targets it. Tests
     * that use it therefore start from the action the guide chose.
     */
    private fun setupFromGuide(): PPYoungthSetupActivity {
        val guide = Robolectric.buildActivity(PPYoungthModeGuideActivity::class.java).setup().get()
        guide.findViewById<TextView>(R.id.tvOpenYouth).performClick()
        val started = shadowOf(guide).nextStartedActivity
        assertEquals(PPYoungthSetupActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(PPYoungthSetupActivity::class.java, started).setup().get()
    }

    @Test
    fun guideOpensTheSetFlowAndTwoMatchingEntriesStoreThePassword() {
        val guide = Robolectric.buildActivity(PPYoungthModeGuideActivity::class.java).setup().get()
        assertEquals("青少年模式未开启", text(guide, R.id.tvYouthState))
        guide.findViewById<TextView>(R.id.tvOpenYouth).performClick()
        val started = shadowOf(guide).nextStartedActivity
        // With the mode shown as off, the guide passes the open action. A missing extra would read
        // as -1 and fail here.
        assertEquals(PPYoungthSetupActivity.CODE_ACTION_OPEN_YOUNGTH, started.getIntExtra("action", -1))

        val setup = Robolectric.buildActivity(PPYoungthSetupActivity::class.java, started).setup().get()
        assertEquals("设置独立密码", text(setup, R.id.tvStepName))
        enter(setup, "1234")
        assertEquals("确认密码", text(setup, R.id.tvStepName))
        // After only the first entry nothing is stored yet; the password is written only once the
        // confirmation matches.
        assertFalse(hasPassword())
        enter(setup, "1234")

        assertEquals("1234", PreferenceUtils.getInstance().getString(key))
        assertTrue(setup.isFinishing)
        // Storing the password also finishes setup and starts the guide screen again.
        assertEquals(PPYoungthModeGuideActivity::class.java.name, shadowOf(setup).nextStartedActivity.component!!.className)
    }

    @Test
    fun aConfirmEntryThatDiffersStoresNothingAndAsksAgain() {
        val setup = setupFromGuide()
        enter(setup, "1234")
        // The confirmation differs from the first entry, so this step must be rejected.
        enter(setup, "4321")

        assertEquals("与设置密码不一致", com.welnotix.android.host.BackendSession.toastText())
        assertFalse(hasPassword())
        // The screen stays open on the confirm step. A third entry equal to the first is then
        // stored, which shows that the first entry survives the mismatch.
        assertFalse(setup.isFinishing)
        enter(setup, "1234")
        assertEquals("1234", PreferenceUtils.getInstance().getString(key))
    }

    @Test
    fun closingNeedsTheStoredPasswordAndThenClearsIt() {
        PreferenceUtils.getInstance().putString(key, "2468")
        // Close mode is opened directly with the action extra. setClassName gives the intent an
        // explicit component for Robolectric to build the activity from.
        val intent = Intent().putExtra("action", PPYoungthSetupActivity.CODE_ACTION_CLOSE_YOUNGTH)
        val setup = Robolectric.buildActivity(PPYoungthSetupActivity::class.java,
            intent.setClassName("com.valmenix.yuanquan", PPYoungthSetupActivity::class.java.name)).setup().get()
        assertEquals("请输入密码", text(setup, R.id.tvStepName))

        // Back does not finish the screen in close mode, so the mode cannot be left without the
        // password.
        setup.onBackPressed()
        assertFalse(setup.isFinishing)
        enter(setup, "1357")
        assertEquals("密码错误", com.welnotix.android.host.BackendSession.toastText())
        // A wrong password leaves the stored one in place and starts no screen.
        assertTrue(hasPassword())
        assertNull(shadowOf(setup).nextStartedActivity)

        enter(setup, "2468")
        // The right password clears the stored one and starts MainActivity.
        assertFalse(hasPassword())
        val main = shadowOf(setup).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // resolveActivity checks that the package manager knows the started activity, which a
        // recorded intent alone would not prove.
        assertNotNull("MainActivity must be declared to be started", setup.packageManager.resolveActivity(main, 0))
    }
}

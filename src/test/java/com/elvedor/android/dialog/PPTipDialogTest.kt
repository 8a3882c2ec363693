// The tip dialog built through its step chain: confirm hands over the check box state and closes
// the dialog; a countdown that runs out closes it without confirming.
package com.elvedor.android.dialog

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.CheckBox
import android.widget.TextView
import com.valmenix.yuanquan.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * JUnit makes a new instance for each test, so each test gets its own Activity and dialog.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PPTipDialogTest {

    /**
     * A plain Activity that is already set up is all the builder's context step needs to show the
     * dialog.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun confirmPassesCheckBoxStateAndCloses() {
        // This is nullable so the assertion can tell "confirm never called" apart from a false
        // check-box value.
        var confirmed: Boolean? = null
        var cancelled = false
        val dialog = PPTipDialog.DialogStepBuilder.create()
            .createContextSteps(activity)
            .createContentSteps("content")
            .isShowCheckBox(true)
            .setCheckBoxText("don't ask again")
            .setConfirmListener { confirmed = it }
            .setCancelListener { cancelled = true }
            .build()
        dialog.show()
        // Ticking the box before confirm is what makes the listener receive true.
        dialog.findViewById<CheckBox>(R.id.check_box).isChecked = true
        dialog.findViewById<TextView>(R.id.tev_confirm).performClick()

        assertEquals(true, confirmed)
        assertFalse(cancelled)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun countdownEndClosesWithoutConfirm() {
        var confirmed = false
        var finished = false
        val dialog = PPTipDialog.DialogStepBuilder.create()
            .createContextSteps(activity)
            .createContentSteps("content")
            .isOnlyShowOneButton(true)
            .setConfirmListener { confirmed = true }
            .withCountdown(3000) { finished = true }
            .build()
        dialog.show()
        // After 1.5 of the 3 seconds, the single center button shows a seconds label, so the
        // countdown is driving that button's text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertTrue(dialog.findViewById<TextView>(R.id.tev_center_confirm).text.contains("秒"))
        // Another 3 seconds brings the total to 4.5 s, past the 3000 ms countdown. The finish
        // callback has fired and the dialog has closed without calling confirm.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))

        assertTrue(finished)
        assertFalse(confirmed)
        assertFalse(dialog.isShowing)
    }

    /** A countdown dialog that waits (for example in the dialog queue) counts only once it is shown. */
    @Test
    fun countdownStartsWhenShownNotWhenBuilt() {
        var finished = false
        val dialog = PPTipDialog.DialogStepBuilder.create()
            .createContextSteps(activity)
            .createContentSteps("content")
            .isOnlyShowOneButton(true)
            .withCountdown(3000) { finished = true }
            .build()
        // This 4-second wait before show is longer than the 3000 ms countdown. finished staying
        // false shows that building the dialog does not start the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000))
        assertFalse(finished)

        dialog.show()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<TextView>(R.id.tev_center_confirm).text.contains("秒"))
        // 1.5 s plus 3 s after show passes the 3000 ms mark counted from show, so only now does
        // the countdown finish and close the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        assertTrue(finished)
        assertFalse(dialog.isShowing)
    }
}

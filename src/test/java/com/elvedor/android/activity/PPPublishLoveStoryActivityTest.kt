/*
 * Exercises the love-story publish screen's partner rule through Robolectric. In the first test, a
 * signed-in user taps a stage before and after a partner is handed back as an activity result. In
 * the second, an author who has already published reopens the screen through its launch helper.
 * setUp signs in one user, and the second test signs in again as its own user before publishing.
 * Stage, partner and request code all come from PPPublishLoveStoryActivity's own getters, so the
 * test and the screen agree on the intent keys.
 */
package com.elvedor.android.activity

import android.content.Intent
import android.widget.TextView
import com.elvedor.android.bean.LoveStoryUser
import com.valmenix.yuanquan.R
import com.welnotix.android.host.BackendSession
import com.welnotix.android.host.OpenedScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Love story publish: a stage can be picked only after a partner; the partner comes back
 * from LoveStorySelectPersonActivity and both go on to SubmitLoveStoryPicsActivity; an author who has
 * published before is given the last partner and can't pick another.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(application = android.app.Application::class)
class PPPublishLoveStoryActivityTest {
    @get:Rule
    val screens = OpenedScreens()

    @Before
    fun setUp() {
        BackendSession.login(BackendSession.start(), "13900000831")
    }

    @Test
    fun aStageNeedsAPartnerPickedOnTheSelectScreen() {
        val screen = Robolectric.buildActivity(PPPublishLoveStoryActivity::class.java).setup().get()
        val shadow = shadowOf(screen)

        screen.findViewById<android.view.View>(R.id.loveStoryLoveing).performClick()
        assertEquals("请先选择那个TA", com.welnotix.android.host.BackendSession.toastText())
        // A null next intent means the stage tap started nothing, so the toast is the only outcome
        // while no partner is chosen.
        assertNull(shadow.nextStartedActivity)

        screen.findViewById<android.view.View>(R.id.addLoverLayout).performClick()
        // The picker is started for a result. receiveResult below answers it under the request
        // code the screen exposes, as the picker would on return.
        val pick = shadow.nextStartedActivityForResult
        assertEquals(LoveStorySelectPersonActivity::class.java.name, pick.intent.component!!.className)
        // Only user_id and nickname are set. The nickname is what rightNick is checked for, and
        // the id is what the submit intent is checked to carry.
        val lover = LoveStoryUser().apply { user_id = 10002L; nickname = "阿哲" }
        shadow.receiveResult(pick.intent, PPPublishLoveStoryActivity.getRequestSelectCode(),
            Intent().putExtra(PPPublishLoveStoryActivity.getLoveStoryUserKey(), lover))
        assertEquals("阿哲", screen.findViewById<TextView>(R.id.rightNick).text.toString())

        screen.findViewById<android.view.View>(R.id.loveStoryLoveing).performClick()
        val submit = shadow.nextStartedActivity
        assertEquals(SubmitLoveStoryPicsActivity::class.java.name, submit.component!!.className)
        // A missing stage extra reads as the -1 default, so the comparison fails instead of
        // quietly passing.
        assertEquals(PPPublishLoveStoryActivity.getStageLoving(), submit.getIntExtra(PPPublishLoveStoryActivity.getLoveStoryStageKey(), -1))
        // The partner travels as a Serializable extra, so the cast recovers the same LoveStoryUser
        // type the result carried.
        assertEquals(10002L, (submit.getSerializableExtra(PPPublishLoveStoryActivity.getLoveStoryUserKey()) as LoveStoryUser).user_id)
    }

    @Test
    fun anAuthorsSecondVisitKeepsTheLastPartner() {
        // a user who published a story with 阿哲, as the submit screen sends it
        val backend = BackendSession.start()
        BackendSession.login(backend, "13900000832")
        // The story is published before the screen opens, so the screen can learn of the partner
        // only from what it loads.
        BackendSession.publishLoveStory(backend, 10002L, "我们第一次约会", ArrayList())

        // opens the publish screen again, as the square's 发布脱单故事 does
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        PPPublishLoveStoryActivity.launch(caller)
        val screen = screens.started(Robolectric.buildActivity(PPPublishLoveStoryActivity::class.java, shadowOf(caller).nextStartedActivity).setup())
        val partner = screen.findViewById<TextView>(R.id.rightNick)
        // The partner is filled in after setup, so the label is waited on and then asserted. The
        // assertion fails the test if the wait ends without the nickname.
        BackendSession.waitFor { partner.text.toString() == "阿哲" }
        assertEquals("阿哲", partner.text.toString())

        screen.findViewById<android.view.View>(R.id.addLoverLayout).performClick()
        // With a partner fixed by an earlier story, tapping add-partner only shows a toast, and
        // the null check below shows that no picker was started.
        assertEquals("已发布过与该用户的脱单故事，无法更换用户", BackendSession.toastText())
        assertNull(shadowOf(screen).nextStartedActivity)
    }
}

/*
 * A Robolectric test drives SubmitLoveStoryPicsActivity through its two submit checks in order. It
 * starts the screen from the intent its companion start() builds, types a story too short to pass,
 * then one long enough, and reads the toast each confirm click leaves. No pictures are ever
 * picked, so the second click stops at the picture check and nothing is uploaded.
 */
package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import com.elvedor.android.bean.LoveStoryUser;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Love story pics (SubmitLoveStoryPicsActivity): a story needs 100 characters, then 3 pictures, before it uploads. */
@RunWith(RobolectricTestRunner.class)
public class SubmitLoveStoryPicsActivityTest {

    @Test
    public void asksForTheStoryTextThenForPictures() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000001");
        // The stage value comes from the publishing screen's companion, so the test follows that
        // screen's constant rather than a literal.
        int loving = PPPublishLoveStoryActivity.Companion.getStageLoving();
        LoveStoryUser lover = new LoveStoryUser();
        lover.setUser_id(10002L);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // as PPPublishLoveStoryActivity starts it: photos, a love story, the partner and stage, no story yet
        SubmitLoveStoryPicsActivity.Companion.start(caller, 1, 1, lover, loving, null);
        // start() only records an intent on the caller; building the activity from that intent is
        // what carries the mode, lover and stage extras into the screen.
        Intent started = shadowOf(caller).getNextStartedActivity();
        ActivityController<SubmitLoveStoryPicsActivity> controller =
                Robolectric.buildActivity(SubmitLoveStoryPicsActivity.class, started).setup();
        SubmitLoveStoryPicsActivity screen = controller.get();
        // Idling the main looper runs work the screen posted during setup, so the title is read
        // after it has been filled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我们恋爱了", ((TextView) screen.findViewById(R.id.tev_title)).getText().toString());

        ((EditText) screen.findViewById(R.id.edit_content)).setText("我们在公园相遇");
        screen.findViewById(R.id.tev_confirm).performClick();
        // Seven characters fall short of the 100-character minimum, so the length check fires
        // before any picture check.
        assertEquals("故事内容最少100字，请补充", BackendSession.toastText());

        StringBuilder story = new StringBuilder();
        // Nine characters per sentence, fifteen times: 9 × 15 = 135, the count the length label
        // shows against its 1000 limit.
        for (int i = 0; i < 15; i++) {
            story.append("我们在公园相遇了。");
        }
        ((EditText) screen.findViewById(R.id.edit_content)).setText(story);
        assertEquals("135/1000", ((TextView) screen.findViewById(R.id.tev_content_length)).getText().toString());
        screen.findViewById(R.id.tev_confirm).performClick();
        assertEquals("请添加3张及以上的图片", BackendSession.toastText());
        // The controller walks the screen through its remaining lifecycle, so the test ends with
        // it destroyed.
        controller.pause().stop().destroy();
    }
}

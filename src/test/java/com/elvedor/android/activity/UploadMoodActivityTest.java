package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.elvedor.android.widget.PublishDynamicPopView;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Posting a photo dynamic (job 5): the feed's publish menu opens UploadMoodActivity in photo mode, which asks for a photo first. */
@RunWith(RobolectricTestRunner.class)
public class UploadMoodActivityTest {

    @Test
    public void photoPostFromThePublishMenuNeedsAPhoto() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000002");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PublishDynamicPopView menu = new PublishDynamicPopView(caller);
        menu.getContentView().findViewById(R.id.mLLDynamicPhoto).performClick();
        Intent started = shadowOf(caller).getNextStartedActivity();
        UploadMoodActivity screen = Robolectric.buildActivity(UploadMoodActivity.class, started).setup().get();

        assertEquals("拍个照片", ((TextView) screen.findViewById(R.id.tev_title)).getText().toString());
        ((EditText) screen.findViewById(R.id.edit_content)).setText("周末去爬山");
        int posts = backend.store().dynamicCount();
        screen.findViewById(R.id.tev_confirm).performClick();

        assertEquals("请选择您要发布的图片", BackendSession.toastText());
        assertEquals(posts, backend.store().dynamicCount());
    }
}

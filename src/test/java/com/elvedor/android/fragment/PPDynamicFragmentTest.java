package com.elvedor.android.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MainActivity's feed tab (job 5): PPDynamicFragment shows the backend's posts with their authors' age and level; a like is counted there. */
@RunWith(RobolectricTestRunner.class)
public class PPDynamicFragmentTest {

    @Test
    public void feedShowsThePostsAndALikeReachesTheBackend() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000002");
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, PPDynamicFragment.newInstance()).commitNow();
        View root = main.getWindow().getDecorView();

        // posts of earlier tests come first, under the love-story header: scroll the square's list to it
        BackendSession.waitFor(() -> {
            boolean shown = ScreenText.find(root, "今天天气真好") != null;
            View square = main.findViewById(R.id.mRVDynamic);
            if (!shown && square != null) {
                square.scrollBy(0, 100);
            }
            return shown;
        });
        TextView post = ScreenText.find(root, "今天天气真好");
        assertNotNull(post);
        assertNotNull(ScreenText.find(root, "广场"));
        // the author's age and level, not a literal "null"
        assertNull(ScreenText.find(ScreenText.row(post), "null"));
        assertTrue(ScreenText.showsExactly(ScreenText.row(post), "22"));

        ScreenText.row(post).findViewById(R.id.mIVThumb).performClick();
        BackendSession.waitFor(() -> "点赞成功".equals(BackendSession.toastText()));
        org.junit.Assert.assertEquals("点赞成功", BackendSession.toastText());
    }
}

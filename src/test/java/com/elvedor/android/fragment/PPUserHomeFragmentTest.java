package com.elvedor.android.fragment;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MainActivity's home tab for a user (job 4): PPUserHomeFragment's recommend list shows the backend's other users. */
@RunWith(RobolectricTestRunner.class)
public class PPUserHomeFragmentTest {

    @Test
    public void recommendListShowsTheOtherUsers() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000002"); // 阿哲, a man: MainActivity gives him this home
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, PPUserHomeFragment.newInstance()).commitNow();
        View root = main.getWindow().getDecorView();

        BackendSession.waitFor(() -> ScreenText.find(root, "小鹿") != null);
        assertNotNull(ScreenText.find(root, "小鹿"));
        // a row for each other user the backend holds (小鹿, 星星 and any signed up since)
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) ScreenText.row(ScreenText.find(root, "小鹿")).getParent();
        org.junit.Assert.assertTrue(list.getAdapter().getItemCount() >= 2);
    }
}

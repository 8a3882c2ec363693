package com.elvedor.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;
import com.elvedor.android.bean.PPPosterInfo;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Share poster: PPPosterFragment, as the share dialog pages it, carries the user's invite QR code and captures itself as a bitmap. */
@RunWith(RobolectricTestRunner.class)
public class PPPosterFragmentTest {

    @Test
    public void posterCarriesTheQrCodeAndCapturesItself() throws Exception {
        BackendSession.login(BackendSession.start(), "13800000003");
        // what the app's main process does at start (the poster sizes its QR code by the screen)
        com.welnotix.android.framework.utils.DisplayUtils.init(androidx.test.core.app.ApplicationProvider.getApplicationContext());
        PPPosterInfo info = new PPPosterInfo();
        info.setPic("http://127.0.0.1/files/poster.png");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PPPosterFragment poster = PPPosterFragment.Companion.newInstance(info);
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, poster).commitNow();

        ImageView mark = host.findViewById(R.id.mIVMark);
        assertTrue(mark.getDrawable() instanceof BitmapDrawable);
        Bitmap code = ((BitmapDrawable) mark.getDrawable()).getBitmap();
        assertTrue(code.getWidth() > 0);
        assertEquals(code.getWidth(), code.getHeight());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); // the layout pass the dialog waits for
        Bitmap shot = poster.captureView();
        assertNotNull(shot);
        assertEquals(host.findViewById(R.id.mCLRootView).getWidth(), shot.getWidth());
    }
}

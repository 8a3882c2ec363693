/*
 * Feeds drag and idle states straight to the INSTANCE singleton's onScrollStateChanged, using a
 * bare ImageView as the banner and an empty RecyclerView. After each state it advances the main
 * looper 200 ms so that the banner has settled before alpha and translation are read. The helper
 * keeps the banner in shared state, so the @After hook sets it back to null for later tests.
 */
package com.welnotix.android.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The activity-entry banner slides aside and dims while the home list is dragged. */
@RunWith(RobolectricTestRunner.class)
public class HomeActEntryHelperTest {

    @After
    public void forgetBanner() {
        HomeActEntryHelper.INSTANCE.setBannerView(null);
    }

    @Test
    public void draggingTheListDimsTheBannerAndRestingRestoresIt() {
        Context app = ApplicationProvider.getApplicationContext();
        ImageView banner = new ImageView(app);
        RecyclerView list = new RecyclerView(app);
        HomeActEntryHelper.INSTANCE.setBannerView(banner);

        HomeActEntryHelper.INSTANCE.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_DRAGGING);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // While dragging, the banner rests at 0.6 alpha, within 0.01.
        assertEquals(0.6f, banner.getAlpha(), 0.01f);

        HomeActEntryHelper.INSTANCE.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1f, banner.getAlpha(), 0.01f);
        // Once the list is idle, the banner is fully opaque again and slid back to no horizontal
        // offset.
        assertEquals(0f, banner.getTranslationX(), 0.01f);
    }
}

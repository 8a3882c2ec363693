package com.welnotix.android.framework.storage.environment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import androidx.test.core.app.ApplicationProvider;
import com.tencent.mmkv.MMKV;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rule the app's preferences rest on: what is written to a named store is there again when the
 * store is opened anew (the next launch), with its type, whether it was written through the
 * SharedPreferences editor or the MMKV handle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreferencesStoreTest {

    @Test
    public void valuesOfANamedStoreSurviveANewInstanceOfIt() {
        MMKV.initialize(ApplicationProvider.getApplicationContext());
        SharedPreferences prefs = Preferences.getSharedPreferences("pp_message_bg");
        prefs.edit().putInt("count", 3).putBoolean("agreed", true)
                .putStringSet("tags", Collections.singleton("vip")).apply();
        MMKV store = Preferences.getMMKV("pp_message_bg");
        store.putString("aHR0cA==", "/cache/bg.9.png");

        store.close();
        SharedPreferences reopened = Preferences.getSharedPreferences("pp_message_bg");

        assertNotSame(store, reopened);
        assertEquals(3, reopened.getInt("count", 0));
        assertTrue(reopened.getBoolean("agreed", false));
        assertEquals(Collections.singleton("vip"), reopened.getStringSet("tags", null));
        assertEquals("/cache/bg.9.png", reopened.getString("aHR0cA==", ""));
    }
}

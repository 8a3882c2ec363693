/*
 * Builds TelephonePrefixCodeActivity, taps one row of its list and reads the result its shadow
 * recorded. setUp clears Cache's properties before each test, so the built-in list is used unless
 * a test stores a telephone_prefix_code JSON value before building the screen. pick() checks the
 * row exists, clicks it, requires the activity to finish, and returns the shadow for the result
 * code and extras. The last test uses the list adapter directly.
 */
package com.welnotix.android.activity.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import androidx.test.core.app.ApplicationProvider;
import com.valmenix.yuanquan.R;
import com.welnotix.android.adapter.TelephonePrefixCodeListAdapter;
import com.welnotix.android.framework.storage.cache.Cache;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The dialing-code picker the password recovery opens for a result: the list from the
 * "telephone_prefix_code" config, else the built-in list; a tap hands back country, code and length.
 */
@RunWith(RobolectricTestRunner.class)
public class TelephonePrefixCodeActivityTest {

    @Before
    public void setUp() {
        // Cache must be initialised before properties are set; resetting them here keeps one
        // test's config out of the next.
        Cache.init(ApplicationProvider.getApplicationContext());
        Cache.setProperties(new HashMap<>());
    }

    /**
     * Opens a new picker, clicks the row at position and returns the shadow that holds the result
     * the tap set.
     */
    private ShadowActivity pick(int position) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), TelephonePrefixCodeActivity.class);
        TelephonePrefixCodeActivity activity = Robolectric.buildActivity(TelephonePrefixCodeActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_view_country_prefix_code);
        // A count at or below the position means the list is shorter than the test expects, which
        // fails here before the click.
        assertTrue(list.getAdapter().getCount() > position);
        shadowOf(list).performItemClick(position);
        // A tap both sets the result and closes the picker.
        assertTrue(activity.isFinishing());
        return shadowOf(activity);
    }

    @Test
    public void withoutAConfiguredListTheBuiltInCodesArePickedFrom() {
        ShadowActivity picked = pick(2);

        // The result code is REQUEST_CODE itself, and the extras carry the picked row as strings.
        assertEquals(TelephonePrefixCodeActivity.REQUEST_CODE, picked.getResultCode());
        assertEquals("美国", picked.getResultIntent().getStringExtra(TelephonePrefixCodeActivity.KEY_COUNTRY));
        assertEquals("1", picked.getResultIntent().getStringExtra(TelephonePrefixCodeActivity.KEY_CODE));
        // For the built-in row at position 2 the length comes back as the string 10.
        assertEquals("10", picked.getResultIntent().getStringExtra(TelephonePrefixCodeActivity.KEY_LENGHT));
    }

    @Test
    public void aConfiguredListIsPreferredToTheBuiltInOne() {
        HashMap<String, String> config = new HashMap<>();
        // A one-entry JSON list with country, prefixcode and length fields; with it configured,
        // position 0 is that entry and not a built-in one.
        config.put("telephone_prefix_code", "{\"list\":[{\"country\":\"日本\",\"prefixcode\":\"81\",\"length\":\"10\"}]}");
        Cache.setProperties(config);

        ShadowActivity picked = pick(0);

        assertEquals("日本", picked.getResultIntent().getStringExtra(TelephonePrefixCodeActivity.KEY_COUNTRY));
        assertEquals("81", picked.getResultIntent().getStringExtra(TelephonePrefixCodeActivity.KEY_CODE));
    }

    @Test
    public void theSameListHandedInAgainKeepsItsRows() {
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        list.add(new HashMap<>());
        TelephonePrefixCodeListAdapter adapter = new TelephonePrefixCodeListAdapter(ApplicationProvider.getApplicationContext());
        // Handing in the very same list instance a second time must leave its single row, neither
        // doubled nor dropped.
        adapter.setEntries(list);
        adapter.setEntries(list);

        assertEquals(1, adapter.getCount());
    }
}

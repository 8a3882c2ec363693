/*
 * Opens the dialog at "广东-深圳" with a listener that stores the two values it receives, and reads
 * the label the city picker shows. It then sets both pickers to index 0 and clicks the second
 * child of the layout two levels above the province picker.
 */
package com.welnotix.android.widget.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The location picker starts at the user's "province-city" and hands back what is chosen; "保密" has no city. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AddressSelectDialogTest {

    @Test
    public void startsAtCurrentLocationAndReportsTheChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] picked = new String[2];
        AddressSelectDialog dialog = new AddressSelectDialog(activity, "广东-深圳", (prov, city) -> {
            picked[0] = prov;
            picked[1] = city;
        });
        dialog.show();
        // getValue indexes the displayed-values array, so this reads the city label the picker
        // shows.
        String[] cities = dialog.cityPicker.getDisplayedValues();
        assertEquals("深圳", cities[dialog.cityPicker.getValue()]);

        // choosing the secret option clears the city
        dialog.provincePicker.setValue(0);
        // The city picker is also set to index 0, yet the listener must still get an empty string
        // rather than that entry.
        dialog.cityPicker.setValue(0);
        ((android.widget.LinearLayout) ((android.widget.LinearLayout) dialog.provincePicker.getParent()).getParent())
                .getChildAt(1).performClick();
        // The click delivers the choice synchronously, so the values can be read right away.
        assertEquals("保密", picked[0]);
        assertEquals("", picked[1]);
    }
}

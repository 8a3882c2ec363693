/*
 * Builds a HeadlineView by hand with the children its onFinishInflate looks up, binds a
 * HeadlineStarsResult parsed from JSON, and checks the time text and the viewer's own gift count.
 */
package com.welnotix.android.widget.live;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.google.gson.Gson;
import com.valmenix.yuanquan.R;
import com.welnotix.android.cloudapi.result.HeadlineStarsResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A caller hands the panel a ranking result and the panel shows it. */
@RunWith(RobolectricTestRunner.class)
public class HeadlineViewTest {

    @Test
    public void aRankingResultFillsThePanel() {
        Context app = ApplicationProvider.getApplicationContext();
        HeadlineView view = new HeadlineView(app, null);
        // Each TextView gets an id the view finds by, so no layout has to be inflated.
        int[] ids = {R.id.Atc024b007, R.id.Atc024b008, R.id.headline_gift_text, R.id.headline_my_gift_num, R.id.headline_time};
        for (int id : ids) {
            TextView child = new TextView(app);
            child.setId(id);
            view.addView(child);
        }
        View bar = new ProgressBar(app);
        bar.setId(R.id.headline_progressbar);
        view.addView(bar);
        // Called directly because no inflater runs; it is what binds the added children.
        view.onFinishInflate();

        // A duration of 300 is expected to show as "10:00", and my.qty 3200 as the plain text
        // "3200".
        view.bindData(new Gson().fromJson("{\"items\":[{\"qty\":5000}],\"my\":{\"qty\":3200},\"duration\":300}",
                HeadlineStarsResult.class));

        assertEquals("10:00", ((TextView) view.findViewById(R.id.headline_time)).getText().toString());
        assertEquals("3200", ((TextView) view.findViewById(R.id.headline_my_gift_num)).getText().toString());
    }
}

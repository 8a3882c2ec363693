/*
 * Checks that NewConversationListAdapter, given an empty list, puts the configured empty view in
 * the RecyclerView as its only row.
 */
package com.welnotix.android.activity.im.adapter;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Conversation list adapter: an empty list shows the configured empty view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewConversationListAdapterTest {
    @Test
    public void emptyListShowsEmptyView() {
        Context context = ApplicationProvider.getApplicationContext();
        // The empty view is set before the adapter is attached and the list submitted.
        NewConversationListAdapter adapter = new NewConversationListAdapter();
        View emptyView = new View(context);
        adapter.setEmptyView(emptyView);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // submitList works out its changes asynchronously, so the looper is idled before layout.
        adapter.submitList(new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idle();
        // A RecyclerView creates no children until it is measured and laid out; an exact 100 by
        // 100 gives it room for a row.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 100);
        // The first child must be the same View object that was configured, not a copy.
        assertSame(emptyView, list.getChildAt(0));
    }
}

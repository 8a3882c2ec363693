/*
 * Robolectric test of UltimateRecyclerView's empty view and load-more trigger, using a small
 * adapter of fixed-height text rows. The empty view must show while there are no rows and hide
 * once ten rows arrive. The inner RecyclerView is then measured and laid out by hand at 1080 by
 * 900 px so that it can scroll without a real frame. Scrolling at the end must call the load-more
 * listener once, and no more until finishRefresh ends loading; after disableLoadMore, scrolling
 * must not call it at all.
 */
package com.welnotix.android.widget.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.adapter.BaseRecyclerViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** List widget rules: empty view follows the rows; scrolling to the last row asks for the next page once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UltimateRecyclerViewTest {

    /**
     * Adapter whose item count is the rows list; each row is 300 px high, so three rows fill the
     * 900 px list and ten rows give room to scroll.
     */
    static class RowsAdapter extends BaseRecyclerViewAdapter {
        final List<String> rows = new ArrayList<>();

        @Override
        public int getAdapterItemCount() {
            return rows.size();
        }

        @Override
        protected RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
            TextView v = new TextView(parent.getContext());
            v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
            return new RecyclerView.ViewHolder(v) { };
        }

        @Override
        protected void onExtendBindView(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(rows.get(getDataPosition(position)));
        }

        @Override
        protected boolean isFullItem(int viewType) {
            return true;
        }
    }

    @Test
    public void emptyViewAndLoadMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UltimateRecyclerView list = new UltimateRecyclerView(activity);
        activity.setContentView(list, new ViewGroup.LayoutParams(1080, 900));
        RowsAdapter adapter = new RowsAdapter();
        list.setEmptyView(R.layout.hint_view_not_data, UltimateRecyclerView.EMPTY_VIEW_POLICY, UltimateRecyclerView.STARTUP_POLICY);
        list.setAdapter(adapter);
        // With zero rows the empty view is shown.
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());

        final int[] asked = {0};
        list.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                asked[0]++;
            }
        });
        for (int i = 0; i < 10; i++) {
            adapter.rows.add("row " + i);
        }
        // notifyDataSetChanged alone is expected to hide the empty view, so the widget must be
        // watching the adapter.
        adapter.notifyDataSetChanged();
        assertEquals(View.GONE, list.getEmptyView().getVisibility());

        // Measure and layout are run by hand with exact 1080 by 900 specs, matching the content
        // size, so that rows exist before scrolling.
        list.getRecyclerView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        list.getRecyclerView().layout(0, 0, 1080, 900);
        // scrollToPosition only records the target; the second measure and layout pass applies it
        // and puts row 9 on screen.
        list.getRecyclerView().scrollToPosition(9);
        list.getRecyclerView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        list.getRecyclerView().layout(0, 0, 1080, 900);
        // A small scroll with the last row visible is expected to ask for the next page and enter
        // the loading state.
        list.getRecyclerView().scrollBy(0, 10);
        assertEquals(1, asked[0]);
        assertTrue(list.isLoadingMore());
        // While loading is still in progress, another scroll must not ask again.
        list.getRecyclerView().scrollBy(0, 10);
        assertEquals(1, asked[0]);

        // finishRefresh is expected to clear the loading flag as well.
        list.finishRefresh();
        assertFalse(list.isLoadingMore());
        list.disableLoadMore();
        // With load-more disabled, scrolling must still not ask, so the count stays at 1.
        list.getRecyclerView().scrollBy(0, 10);
        assertEquals(1, asked[0]);
    }
}

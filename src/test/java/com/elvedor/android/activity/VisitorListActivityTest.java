/*
 * Two tests of the visitor list. The first records a visit to the signed-in user on the backend,
 * opens VisitorListActivity through its companion start(), and waits for the visit row's text. The
 * second binds one row of PPVisitorAdapter by hand to check its rank badge.
 */
package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elvedor.android.adapter.PPVisitorAdapter;
import com.elvedor.android.bean.PickStarInfo1;
import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** "Who viewed me": VisitorListActivity lists the users the backend saw look at the profile. */
@RunWith(RobolectricTestRunner.class)
public class VisitorListActivityTest {

    @Test
    public void listsTheProfileVisitors() throws Exception {
        BackendStub backend = BackendSession.start();
        long me = BackendSession.login(backend, "13800000001");
        // The visit is recorded before the screen opens, so the first load already includes it.
        backend.store().visit(10002L, me);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VisitorListActivity.Companion.start(caller, 100);
        Intent started = shadowOf(caller).getNextStartedActivity();
        VisitorListActivity screen = Robolectric.buildActivity(VisitorListActivity.class, started).setup().get();
        View root = screen.getWindow().getDecorView();

        assertEquals("谁看过我", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
        // a user without nobility sees the visit, not the visitor's name
        BackendSession.waitFor(() -> ScreenText.find(root, "Ta偷偷来过") != null);
        assertNotNull(ScreenText.find(root, "Ta偷偷来过"));
    }

    @Test
    public void aVisitorsRankBadgeShowsThatVisitorsLevel() {
        // The viewer's own level is set to LEVEL_1 while the visitor carries LEVEL_3, so the badge
        // shows it follows the visitor and not the viewer.
        UserUtils.setNobilityLevel("LEVEL_1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        PPVisitorAdapter adapter = new PPVisitorAdapter(false);
        list.setAdapter(adapter);
        PickStarInfo1 visitor = new PickStarInfo1();
        visitor.setPic("");
        visitor.setNo_bility("LEVEL_3");
        adapter.setList(Collections.singletonList(visitor));

        // The row is created and bound by hand, so no layout pass is needed to get a view for
        // position 0.
        BaseViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        // The shadow records which drawable resource the badge was created from, so the badge is
        // compared by resource id.
        assertEquals(R.drawable.pp_icon_nobility3, shadowOf(((ImageView) row.getView(R.id.iv_rank)).getDrawable()).getCreatedFromResId());
    }
}

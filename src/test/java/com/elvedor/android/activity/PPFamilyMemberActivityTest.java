package com.elvedor.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.valmenix.yuanquan.R;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.host.OpenedScreens;
import com.welnotix.android.host.ScreenText;
import com.welnotix.android.stub.backend.BackendStub;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Family members: PPFamilyMemberActivity lists the members the backend holds for the family; its patriarch
 * sets a member's role and kicks one out from a member's menu, while a plain member is refused the patriarch's transfer.
 */
@RunWith(RobolectricTestRunner.class)
public class PPFamilyMemberActivityTest {
    @Rule
    public final OpenedScreens opened = new OpenedScreens();

    @Test
    public void listsTheFamilysMembers() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000001");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PPFamilyMemberActivity.Companion.start(caller, "30001", false, false, false, false, true, "", null, 0);
        Intent started = shadowOf(caller).getNextStartedActivity();
        PPFamilyMemberActivity screen = Robolectric.buildActivity(PPFamilyMemberActivity.class, started).setup().get();
        View root = screen.getWindow().getDecorView();

        BackendSession.waitFor(() -> ScreenText.find(root, "阿哲") != null);
        assertNotNull(ScreenText.find(root, "阿哲"));
    }

    /** 阿哲, 星光家族's patriarch, taps a member and 设为副族长: the member's row shows the deputy's badge. */
    @Test
    public void thePatriarchSetsAMemberAsDeputy() throws Exception {
        BackendStub backend = BackendSession.start();
        long member = BackendSession.joinFamily(backend, "13900000531", "30001");
        BackendSession.loginAtHome(backend, "13800000002");
        View root = openMembers(false).getWindow().getDecorView();
        BackendSession.waitFor(() -> memberRow(root, member) != null);
        memberRow(root, member).performClick();
        BackendSession.waitFor(() -> ScreenText.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设为副族长") != null);
        ScreenText.row(ScreenText.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "设为副族长")).performClick();
        BackendSession.waitFor(() -> "设置成功".equals(BackendSession.toastText()));

        BackendSession.waitFor(() -> memberRow(root, member) != null && memberRow(root, member).findViewById(R.id.mIVMemberRoleIcon).isShown());
        assertEquals(View.VISIBLE, memberRow(root, member).findViewById(R.id.mIVMemberRoleIcon).getVisibility());
        assertEquals("DEPUTY", backend.store().profileValue(member, "family_role"));
    }

    /** The patriarch kicks a member out (踢出家族, then 确认): the member no longer belongs to the family. */
    @Test
    public void thePatriarchKicksAMemberOut() throws Exception {
        BackendStub backend = BackendSession.start();
        long member = BackendSession.joinFamily(backend, "13900000532", "30001");
        BackendSession.loginAtHome(backend, "13800000002");
        View root = openMembers(false).getWindow().getDecorView();
        BackendSession.waitFor(() -> memberRow(root, member) != null);
        memberRow(root, member).performClick();
        BackendSession.waitFor(() -> ScreenText.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "踢出家族") != null);
        ScreenText.row(ScreenText.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "踢出家族")).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mTVConfirm).performClick();
        BackendSession.waitFor(() -> "踢出成功".equals(BackendSession.toastText()));

        BackendSession.waitFor(() -> ScreenText.find(root, "用户" + member) == null);
        assertNull(ScreenText.find(root, "用户" + member));
        assertNull(backend.store().familyOf(member));
    }

    /** A plain member who opens the list to hand on the patriarch's role (as the family page's 转让族长 opens it) is refused. */
    @Test
    public void aPlainMemberIsRefusedThePatriarchsTransfer() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.joinFamily(backend, "13900000533", "30001");
        View root = openMembers(true).getWindow().getDecorView();
        BackendSession.waitFor(() -> ScreenText.find(root, "阿哲") != null);
        ScreenText.row(ScreenText.find(root, "阿哲")).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mTVConfirm).performClick();
        BackendSession.waitFor(() -> "没有权限".equals(BackendSession.toastText()));

        assertEquals("没有权限", BackendSession.toastText());
        assertEquals("PATRIARCH", backend.store().profileValue(10002L, "family_role"));
    }

    /** The member's row once listed, the list scrolled to its end as a user scrolls (the newest members stand below the first screen); null before. */
    private static View memberRow(View root, long member) {
        RecyclerView list = root.findViewById(R.id.mRvFamilyMember);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TextView name = ScreenText.find(root, "用户" + member);
        return name == null ? null : ScreenText.row(name);
    }

    /** 星光家族's member list, browsing or to pick the new patriarch, as the family pages open it. */
    private PPFamilyMemberActivity openMembers(boolean transfer) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PPFamilyMemberActivity.Companion.start(caller, "30001", false, transfer, false, false, true, "", null, 0);
        return opened.started(Robolectric.buildActivity(PPFamilyMemberActivity.class, shadowOf(caller).getNextStartedActivity()).setup());
    }
}

/*
 * Hosts one conversation page. The intent carries "ConversationType" (lower-case type name) and
 * "targetId", as RouteUtils and the app put them: a group that is the user's exclusive
 * customer-service group opens the customer-service page, any other group the family group page,
 * and everything else the private chat page. isNeedCancelGameInvite marks that a game invite sent
 * from the open chat must be withdrawn when the page is left.
 */
package com.elvedor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.elvedor.android.base.PPUserGroupData;
import com.elvedor.android.im.PPCSConversationFragment;
import com.elvedor.android.im.PPGroupConversationFragment;
import com.elvedor.android.im.PPPrivateConversationFragment;
import com.jeremyliao.liveeventbus.LiveEventBus;

import io.rong.imlib.model.Conversation;

import java.util.Locale;

public class PPConversationActivity extends AppCompatActivity {
    /** Set by the hosted conversation screen; the profile's game button asks it to start a game with that user. */
    public interface OnChooseAction {
        void onCilckGame(long userId);
    }

    public OnChooseAction onChooseAction;


    public static boolean isNeedCancelGameInvite = false;


    public static boolean isNeedCancelGameInvite() {
        return isNeedCancelGameInvite;
    }

    public static void setNeedCancelGameInvite(boolean need) {
        isNeedCancelGameInvite = need;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        String type = getIntent().getStringExtra("ConversationType");
        String targetId = getIntent().getStringExtra("targetId");
        Conversation.ConversationType conversationType = TextUtils.isEmpty(type)
                ? Conversation.ConversationType.PRIVATE
                : Conversation.ConversationType.valueOf(type.toUpperCase(Locale.US));
        Fragment fragment;
        if (conversationType == Conversation.ConversationType.GROUP) {
            if (targetId != null && PPUserGroupData.isExclusiveGroup(conversationType, targetId)) {
                fragment = new PPCSConversationFragment();
            } else {
                fragment = new PPGroupConversationFragment();
            }
        } else {
            fragment = new PPPrivateConversationFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    /** The family chat's gift panel picks its receivers in PPFamilyMemberActivity (request 1001): their list goes to the panel. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            LiveEventBus.get("FAMILY_GIFT_MEMBER_SELECT", String.class).post(data.getStringExtra("SELECT_MEMBER_LIST"));
        }
    }
}

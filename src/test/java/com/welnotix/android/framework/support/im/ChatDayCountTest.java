/*
 * Seeds three greetings through the PP API service and then reads the day's chat counts through
 * ImHelper, checking each field of the answer. Both calls answer on callbacks, so each is turned
 * into a blocking step with a one-element array that the callback fills and BackendSession.waitFor
 * polls.
 */
package com.welnotix.android.framework.support.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.elvedor.android.bean.PPSayHelloResult;
import com.elvedor.android.repo.RetrofitRepo;
import com.welnotix.android.cloudapi.result.ChatDayCountResult;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.stub.backend.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Daily chat counts (ImHelper.fetchChatDayCount, which a recharge refreshes): the users greeted today
 * come back as contacted, with the greetings per user and the limit tier that applies.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDayCountTest {

    private static void greet(String userId) throws Exception {
        // A one-element array is used because the anonymous callback can only capture effectively
        // final locals; only the success path sets it.
        final boolean[] done = new boolean[1];
        RetrofitRepo.getPpApiService().sayHello(userId).enqueue(new RequestCallback<PPSayHelloResult>() {
            @Override public void onRequestSuccess(PPSayHelloResult result) { done[0] = true; }
            @Override public void onRequestFailure(PPSayHelloResult result) { }
        });
        BackendSession.waitFor(() -> done[0]);
    }

    @Test
    public void greetedUsersAreCountedAsContactedToday() throws Exception {
        BackendStub backend = BackendSession.start();
        BackendSession.login(backend, "13800000077");
        // Two greetings to 10001 and one to 10002 yield contacted [10001, 10002], a new-user count
        // of 2 (distinct users, not greetings), and a message count of 2 for 10001.
        greet("10001");
        greet("10001");
        greet("10002");

        // Holds the answer the callback delivers; it stays null on failure, so assertNotNull below
        // also covers that case.
        final ChatDayCountResult[] answer = new ChatDayCountResult[1];
        ImHelper.INSTANCE.fetchChatDayCount(new RequestCallback<ChatDayCountResult>() {
            @Override public void onRequestSuccess(ChatDayCountResult result) { answer[0] = result; }
            @Override public void onRequestFailure(ChatDayCountResult result) { }
        });
        BackendSession.waitFor(() -> answer[0] != null);

        assertNotNull(answer[0]);
        assertEquals(Arrays.asList(10001L, 10002L), answer[0].getContacted());
        assertEquals(2, answer[0].getDay_new_count());
        assertEquals(2, answer[0].getDay_msg_count().get(10001L).getCount());
        // The test expects limit tier 0 to apply and the first tier to allow 20 new users a day.
        assertEquals(0, answer[0].getLimit_key());
        assertEquals(20, answer[0].getLimit_infos().get(0).getDay_new_limit());
    }
}

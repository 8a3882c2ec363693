/*
 * Sends REQUEST_PROPERTIES_ANDROID three times through CommandCenter and waits on an observer that
 * counts ISSUE_FLINT_ANDROID_SUCCESS notifications. After each request it compares the cached
 * property with the backend's value and counts the config downloads in the backend's request log.
 * The count taken after the first request is the baseline for the other two.
 */
package com.welnotix.android.framework.modules.global;

import static org.junit.Assert.assertEquals;

import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The GLOBAL module's REQUEST_PROPERTIES_ANDROID through FlintManager on the backend stand-in: a new
 * config state downloads the config into the cached properties; the same state again asks only for
 * the state and keeps the cached copy; a published change is fetched on the next request.
 */
@RunWith(RobolectricTestRunner.class)
public class FlintConfigTest {
    /**
     * A request-log entry equal to this text counts as one config download.
     */
    private static final String DATA = "GET /meme/android";

    @Test
    public void theAndroidConfigIsFetchedOnlyWhenItsStateChanged() throws Exception {
        BackendStub backend = BackendSession.start();
        AtomicInteger answered = new AtomicInteger();
        // Counts every success notification; request() waits on this counter.
        OnDataChangeObserver observer = (key, value) -> answered.incrementAndGet();
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_FLINT_ANDROID_SUCCESS, observer);

        backend.store().putProperty("flint_test_channel", "socket");
        request(answered, 1);
        assertEquals("socket", Cache.getProperties().get("flint_test_channel"));
        // Download count after the first request, used as the baseline.
        long fetched = backend.store().requests().stream().filter(DATA::equals).count();

        request(answered, 2);
        // Unchanged state: no new download.
        assertEquals(fetched, backend.store().requests().stream().filter(DATA::equals).count());

        backend.store().putProperty("flint_test_channel", "rongyun");
        request(answered, 3);
        assertEquals("rongyun", Cache.getProperties().get("flint_test_channel"));
        // One more download after the published change.
        assertEquals(fetched + 1, backend.store().requests().stream().filter(DATA::equals).count());
        DataChangeNotification.getInstance().removeObserver(observer);
    }

    /**
     * Sends one request and waits until the counter reaches count. Asserting it equals count
     * exactly means an extra notification also fails.
     */
    private static void request(AtomicInteger answered, int count) throws InterruptedException {
        CommandCenter.getInstance().send(new Command(CommandID.REQUEST_PROPERTIES_ANDROID));
        BackendSession.waitFor(() -> answered.get() >= count);
        assertEquals(count, answered.get());
    }
}

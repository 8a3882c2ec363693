/*
 * Checks that cancelling a request stops its retry and keeps its callback silent. Each stub
 * Request counts its performRequest calls and returns null, which is followed by the single retry
 * allowed by setRetryCount(1). settle alternates short sleeps with main-looper idles, so both
 * background work and posted callbacks get to run. The first test cancels during the delay before
 * the retry. The second cancels through AsyncRequestTask's token while the retry is blocked inside
 * performRequest.
 */
package com.welnotix.android.sdk.lib.request;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.welnotix.android.sdk.lib.http.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/** Requests run in the background and report to their callback on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AsyncRequestTaskTest {

    @Test
    public void cancelDuringRetryDelayStopsTheRetry() throws Exception {
        final AtomicInteger calls = new AtomicInteger();
        final AtomicInteger reports = new AtomicInteger();
        Request<BaseResult> request = new Request<BaseResult>(BaseResult.class) {
            @Override protected String getUrl() { return "http://localhost/none"; }
            @Override protected HttpRequest.HttpRequestResult performRequest() {
                calls.incrementAndGet();
                return null;
            }
        };
        request.setRetryCount(1);
        request.enqueue(new RequestCallback<BaseResult>() {
            @Override public void onRequestSuccess(BaseResult result) { reports.incrementAndGet(); }
            @Override public void onRequestFailure(BaseResult result) { reports.incrementAndGet(); }
        });
        // The retry waits on a delay the main looper's clock has not passed yet, so only one call
        // so far.
        settle();
        assertEquals(1, calls.get());

        request.cancel();
        // Advancing the clock by 2 s passes the retry delay; since the cancel came first, no
        // second call and no report follow.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();

        assertEquals(1, calls.get());
        assertEquals(0, reports.get());
    }

    @Test
    @Config(application = com.welnotix.android.Application.class) // the retry reports through the app
    public void cancelByTheCallersTokenStopsARunningRetry() throws Exception {
        final AtomicInteger calls = new AtomicInteger();
        final AtomicInteger reports = new AtomicInteger();
        final CountDownLatch release = new CountDownLatch(1);
        Request<BaseResult> request = new Request<BaseResult>(BaseResult.class) {
            @Override protected String getUrl() { return "http://localhost/none"; }
            @Override protected HttpRequest.HttpRequestResult performRequest() {
                // The second call, the retry, blocks on the latch, which keeps the retry running
                // while the test cancels it.
                if (calls.incrementAndGet() > 1) {
                    try { release.await(); } catch (InterruptedException e) { }
                }
                return null;
            }
        };
        request.setRetryCount(1);
        AsyncRequestTask tasks = new AsyncRequestTask();
        // 77 is the caller's token; the request is later cancelled through this same task object
        // by that token.
        tasks.startTask(77, request, new RequestCallback<BaseResult>() {
            @Override public void onRequestSuccess(BaseResult result) { reports.incrementAndGet(); }
            @Override public void onRequestFailure(BaseResult result) { reports.incrementAndGet(); }
        });
        settle();
        // Advancing 2 s fires the retry, which then blocks, bringing the call count to 2.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        assertEquals(2, calls.get());

        tasks.cancelTask(77);
        // The latch opens only after the cancel, so the retry's null result arrives for a
        // cancelled request, and no report may follow.
        release.countDown();
        settle();

        assertEquals(0, reports.get());
    }

    private static void settle() throws InterruptedException {
        // 20 rounds of 25 ms give background threads about half a second, idling the main looper
        // after each sleep.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idle();
        }
    }
}

/*
 * Checks that APIConfig's hosts resolve to the BackendStub that setUp starts, and that
 * ReviewModeManager and PPImageUploader then reach that backend. Each test follows the same
 * pattern. It seeds or reads backend.store(), triggers the app call, and runs the Robolectric main
 * looper until the answer is delivered. It then asserts on app state and on the store's request
 * log. Request-log checks only look at entries added after the size recorded before the call, so
 * earlier traffic does not count.
 */
package com.welnotix.android.cloudapi.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.elvedor.android.base.PPImageUploader;
import com.elvedor.android.base.UploadCallback;
import com.welnotix.android.framework.ReviewModeManager;
import com.welnotix.android.host.BackendSession;
import com.welnotix.android.stub.backend.BackendStub;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The backend configuration job: the cached pp_new_api_url property points every API host at the
 * backend stand-in, and the app's Retrofit services (RetrofitRepo, PPImageUploader's token
 * service) then talk to it.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendConfigTest {
    /**
     * Set in setUp before every test; tests read its base URL, socket URL and store.
     */
    private BackendStub backend;

    @Before
    public void setUp() {
        // BackendSession.start runs before each test, so the APIConfig lookups and uploads in
        // every test resolve against this backend.
        backend = BackendSession.start();
    }

    /** Waits for a background request, running the main looper where the answers are posted. */
    private static void await(CountDownLatch latch) throws InterruptedException {
        // Waits at most 200 rounds of 25 ms (about 5 s) and idles the main looper between waits,
        // so callbacks posted there can run and count the latch down. The loop stops as soon as
        // the latch reaches zero. If it never does, the method returns without failing and the
        // caller's assertions report the problem.
        for (int i = 0; i < 200 && !latch.await(25, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Runs work still queued on the main looper after the latch opened, such as anything the
        // callback posted after counting down.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cachedUrlPropertyPointsEveryHostAtTheBackend() {
        assertEquals(backend.baseUrl(), APIConfig.getPPAPIHost());
        assertEquals(backend.baseUrl(), APIConfig.getUserApiUrl());
        // The pay URL and socket hosts only need the backend address as a prefix, so paths or
        // further entries after it still pass.
        assertTrue(APIConfig.getPayUrl().startsWith(backend.baseUrl()));
        assertTrue(APIConfig.getSocketHosts().startsWith(backend.sockets().url()));
    }

    @Test
    public void reviewModeLoadedThroughRetrofitRepoHidesTheBackendsFunctions() throws Exception {
        // Seeds review mode with dynamicPublish limited and 7788 in the exempt list.
        backend.store().setReviewMode(Arrays.asList(ReviewModeManager.dynamicPublish), Arrays.asList(7788));
        ReviewModeManager manager = ReviewModeManager.getInstance();
        // Before loadReviewMode the function is not limited, so the later true can only come from
        // the loaded answer.
        assertFalse(manager.isFuncLimited(ReviewModeManager.dynamicPublish));

        manager.loadReviewMode();
        CountDownLatch loaded = new CountDownLatch(1);
        // Polls the manager itself rather than the latch; the latch is never counted down and only
        // serves as a 25 ms sleep. There are up to 200 rounds with the main looper idled each
        // time.
        for (int i = 0; i < 200 && !manager.isFuncLimited(ReviewModeManager.dynamicPublish); i++) {
            loaded.await(25, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(manager.isFuncLimited(ReviewModeManager.dynamicPublish));
        assertFalse(manager.isFuncLimited(ReviewModeManager.photoModify));
        assertTrue(manager.isExemptTarget("7788"));
        assertTrue(manager.isExemptTarget("2339"));
        assertFalse(manager.isExemptTarget("7789"));
    }

    @Test
    public void imageUploadAsksTheBackendForATokenForTheFilesSuffix() throws Exception {
        File photo = File.createTempFile("avatar", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        CountDownLatch done = new CountDownLatch(1);
        // One-element array so the anonymous callback can hand its result back to the test method.
        String[] outcome = new String[1];
        // Request count before the upload; the token check below only searches entries added after
        // this index.
        int before = backend.store().requests().size();

        PPImageUploader.getInstance().uploadFile(7, photo.getPath(), "avatar", "android", new UploadCallback() {
            @Override
            public void onUploadSuccess(int requestId, String url, String suffix) {
                outcome[0] = "success " + url;
                done.countDown();
            }

            @Override
            public void onUploadFailure(String errorMsg) {
                outcome[0] = "failure";
                done.countDown();
            }
        });
        // Either callback counts the latch down, so await returns on failure as well; the outcome
        // text then tells which callback ran.
        await(done);

        List<String> requests = backend.store().requests();
        // subList(before, size) limits the search to requests made by this upload.
        assertTrue(requests.subList(before, requests.size()).contains("GET /qiniu/token/upload-img"));
        // the file goes to the upload host the properties name (the stand-in) and comes back as its link
        assertTrue(outcome[0], outcome[0].startsWith("success " + backend.baseUrl() + "/files/avatar/android/"));
    }

    @Test
    public void aPathWithoutSuffixAsksForNoToken() {
        int before = backend.store().requests().size();
        // A path with no suffix and a null callback; the test expects the uploader to stop before
        // any network call, so the callback is never needed.
        PPImageUploader.getInstance().uploadFile(8, "/tmp/nosuffix", "avatar", "android", null);
        // One idle runs anything the call posted, so a token request made later on the main looper
        // would still be counted.
        shadowOf(Looper.getMainLooper()).idle();
        // The request log must be the same size as before the call.
        assertEquals(before, backend.store().requests().size());
    }
}

/*
 * Checks the intimate-friends DAO against the app's Room database. Every DAO call runs on one
 * background executor thread through onIo, which blocks the test thread until the work returns.
 * The test clears the table, inserts two friends, inserts user 1 again with new values, updates
 * its online flag, and then reads the rows back.
 */
package com.elvedor.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elvedor.android.db.dao.IntimateFriendsDao;
import com.elvedor.android.db.model.IntimateFriendsModel;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The intimate-friends table of the app's Room database (generated PPDataBase_Impl), used off the
 * main thread as Room requires.
 */
@RunWith(RobolectricTestRunner.class)
public class PPDataBaseTest {
    /**
     * A single thread runs the submitted work in order, so the later lookups see everything the
     * first Callable wrote.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() {
        // shutdownNow interrupts any work still running, so a stuck query does not keep the thread
        // alive after the test.
        io.shutdownNow();
    }

    private <T> T onIo(java.util.concurrent.Callable<T> work) throws Exception {
        // Waits at most 20 seconds. A slower query fails the test with a TimeoutException, and an
        // exception thrown inside the work comes back wrapped in an ExecutionException.
        return io.submit(work).get(20, TimeUnit.SECONDS);
    }

    @Test
    public void friendsAreStoredReplacedByUserIdAndUpdated() throws Exception {
        IntimateFriendsDao dao = PPDataBase.getDatabase().intimateFriendsDao();
        List<IntimateFriendsModel> all = onIo(() -> {
            dao.clear();
            dao.insertAll(Arrays.asList(new IntimateFriendsModel(1L, 0, 2, 3, "{}"),
                    new IntimateFriendsModel(2L, 1, 1, 0, "{}")));
            // Inserting user 1 again is the replacement check: the table still holds two rows
            // afterwards, not three.
            dao.insertAll(Arrays.asList(new IntimateFriendsModel(1L, 0, 5, 4, "{\"a\":1}")));
            // This update runs after the second insert of user 1, so the online value read below
            // comes from this update.
            dao.updateOnlineStatus(1L, 1);
            return dao.getAll();
        });

        assertEquals(2, all.size());
        IntimateFriendsModel first = onIo(() -> dao.findByUserId(1L));
        assertEquals(5, first.getIntimacyLevel());
        assertEquals(4, first.getUnreadCount());
        assertEquals(1, first.getOnline());
        assertEquals("{\"a\":1}", first.getRawData());
        // An id that was never inserted gives null, not an exception.
        assertNull(onIo(() -> dao.findByUserId(3L)));
    }
}

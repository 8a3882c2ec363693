/*
 * Checks that an item added during delivery is not lost. While the take listener handles "first",
 * it starts another thread that adds "second" and waits for it to finish. The second pass of the
 * main looper must then deliver "second", giving the list ["first", "second"].
 */
package com.welnotix.android.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Queued items reach the take listener on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class DataQueueCollectorTest {

    @Test
    public void anItemAddedByAnotherThreadWhileTheListenerRunsIsStillDelivered() {
        DataQueueCollector<String, Object> collector = new DataQueueCollector<>(1);
        // A threshold of 1 lets a single add lead to a delivery, so each item reaches the listener
        // on its own.
        collector.setFlushThreshold(1);
        List<String> delivered = new ArrayList<>();
        collector.setTakeListener((list, subscriber) -> {
            delivered.addAll(list);
            if (list.contains("first")) {
                Thread producer = new Thread(() -> collector.add("second"));
                producer.start();
                try {
                    // join ensures add("second") has returned before the listener returns, so the
                    // item is queued while delivery of "first" is still in progress.
                    producer.join();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        });

        collector.add("first");
        shadowOf(Looper.getMainLooper()).idle();
        // The second idle runs the delivery scheduled for "second"; with only one idle the list
        // would stop at "first".
        shadowOf(Looper.getMainLooper()).idle();
        collector.destroy();

        assertEquals(Arrays.asList("first", "second"), delivered);
    }
}

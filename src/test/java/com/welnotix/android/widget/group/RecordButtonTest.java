/*
 * Checks that a RecordButton fed raw touch events reports exactly one ending per press, even when
 * a second finger comes and goes while the first is held. Cancel, too-short and finish callbacks
 * all add to one counter, so the test cares only how many endings arrive, not which of the three
 * it is.
 */
package com.welnotix.android.widget.group;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.welnotix.android.framework.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The hold-to-record button of the group chat: one press gives one end of recording. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecordButtonTest {

    @Test
    public void aSecondFingerDoesNotEndTheRecording() {
        new BaseApplication(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        RecordButton button = new RecordButton(activity);
        parent.addView(button);
        // A one-element array lets the anonymous listener change a count that the test method then
        // reads, which a plain local int could not allow.
        final int[] ends = new int[1];
        button.setOnStateChangeListener(new RecordButton.OnStateChangeListener() {
            public void onPressed() {}
            public void onEnterCancelArea() {}
            public void onRecordCancel() { ends[0]++; }
            public void onRecordTooShort() { ends[0]++; }
            public void onRecordFinish() { ends[0]++; }
        });

        // Every event uses time 0 and the point (10,10), so the finger never moves and only the
        // action code differs between events.
        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A second finger (pointer index 1) touches and lifts while the first is held.
        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 10, 0));
        assertEquals(0, ends[0]);
        // The pointer index 1 is shifted into the action bits, so this event is the second finger
        // lifting, not the first.
        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 10, 0));
        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // A count of exactly 1 after both lifts means the second finger's lift added nothing; had
        // it ended the recording too, the count would be 2.
        assertEquals(1, ends[0]);
    }
}

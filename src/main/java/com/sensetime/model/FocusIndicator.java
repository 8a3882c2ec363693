/*
 * Focus marker view driven by a three-state machine. focusing moves IDLE to FOCUSING and scales
 * up. focusSuccess or focusFailed moves FOCUSING to FOCUSED and scales back down, and the
 * animation end posts disappearAction after END_ANIM_DELAY, which clears the background and
 * returns to IDLE. cancelFocus forces IDLE at once from any state.
 */
package com.sensetime.model;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.faceunity.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

public class FocusIndicator extends View {

    /**
     * No focus
     */
    private static final int STATE_IDLE = 0;
    /**
     * Show that the focus has started, focusing
     */
    private static final int STATE_FOCUSING = 1;
    /**
     * Display focus completion status
     */
    private static final int STATE_FOCUSED = 2;

    /**
     * Also used as the length of the scale-up animation in focusing.
     */
    private static final int DISAPPEAR_DELAY = 1000;
    private static final int FOCUS_ANIM_DURATION = 200;
    private static final int END_ANIM_DELAY = 200;

    private int state;

    private Runnable disappearAction = new Disappear();

    private Runnable endAction = new EndAction();

    public FocusIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void focusing() {
        // Calls made outside IDLE are ignored, so a new focus cannot start until the marker has
        // disappeared or cancelFocus runs.
        if (state == STATE_IDLE) {
            setBackgroundResource(R.drawable.ic_focus_focusing);
            // On API levels below 16 no animation or end action runs, so the state stays FOCUSED
            // until cancelFocus.
            if (Build.VERSION.SDK_INT >= 16) {
                animate().withLayer().setDuration(DISAPPEAR_DELAY).scaleX(1.5f).scaleY(1.5f);
            }
            state = STATE_FOCUSING;
        }
    }

    public void focusSuccess() {
        if (state == STATE_FOCUSING) {
            setBackgroundResource(R.drawable.ic_focus_focused);
            if (Build.VERSION.SDK_INT >= 16) {
                animate().withLayer().setDuration(FOCUS_ANIM_DURATION).scaleX(1.0f).scaleY(1.0f).withEndAction(endAction);
            }
            state = STATE_FOCUSED;
        }
    }

    public void focusFailed() {
        // Failure also ends in STATE_FOCUSED and follows the same disappear path; only the
        // drawable differs.
        if (state == STATE_FOCUSING) {
            setBackgroundResource(R.drawable.ic_focus_failed);
            if (Build.VERSION.SDK_INT >= 16) {
                animate().withLayer().setDuration(FOCUS_ANIM_DURATION).scaleX(1.0f).scaleY(1.0f).withEndAction(endAction);
            }
            state = STATE_FOCUSED;
        }
    }

    /**
     * Removes any pending delayed disappear and runs it at once, so the state becomes IDLE, then
     * resets the scale that a cancelled animation may have left mid-way.
     */
    public void cancelFocus() {
        animate().cancel();
        removeCallbacks(disappearAction);
        disappearAction.run();
        setScaleX(1.0f);
        setScaleY(1.0f);
    }

    @NBSInstrumented
    private class Disappear implements Runnable {
        public NBSRunnableInspect runnableInspect = new NBSRunnableInspect();

        @Override public void run() {
            if (runnableInspect != null) {
                runnableInspect.preRunMethod();
            }
            setBackgroundDrawable(null);
            state = STATE_IDLE;
            if (runnableInspect != null) {
                runnableInspect.sufRunMethod();
            }
        }
    }

    @NBSInstrumented
    private class EndAction implements Runnable {
        public NBSRunnableInspect runnableInspect = new NBSRunnableInspect();

        @Override public void run() {
            if (runnableInspect != null) {
                runnableInspect.preRunMethod();
            }
            postDelayed(disappearAction, END_ANIM_DELAY);
            if (runnableInspect != null) {
                runnableInspect.sufRunMethod();
            }
        }
    }
}

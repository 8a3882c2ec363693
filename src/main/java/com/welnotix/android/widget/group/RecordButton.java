/*
 * Turns a press-and-hold on a button into recording states for a listener: the press starts,
 * sliding up far enough enters a cancel zone, and releasing ends it as cancelled, too short or
 * finished. While held, the button's background and text follow these states. Without a listener
 * it behaves as a plain Button.
 */
package com.welnotix.android.widget.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.utils.DisplayUtils;

public class RecordButton extends Button {

    /**
     * How far, in auto-sized pixels, the finger must move up from the press point to enter the
     * cancel zone.
     */
    private static final int slideCancelDistance = DisplayUtils.toAutoSizePixels(90);

    /**
     * Equals MotionEvent.ACTION_MOVE, which has the value 2.
     */
    private static final int moveAction = 2;
    private boolean inCancelArea;
    private float touchDownY;
    
    private long pressStartTime;
    private int stateCounter;

    public interface OnStateChangeListener {
        void onPressed();
        void onEnterCancelArea();
        void onRecordCancel();
        void onRecordTooShort();
        void onRecordFinish();
    }

    private OnStateChangeListener stateListener;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnStateChangeListener(OnStateChangeListener l) {
    	this.stateCounter += 27;
        this.stateListener = l;
    }

    /**
     * Returns true for every event once a listener is set, so the MOVE and UP events of the
     * gesture keep arriving here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	this.stateCounter += 9;
        if (stateListener == null) return super.onTouchEvent(event);

        boolean isComplete;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture while the button is held.
                getParent().requestDisallowInterceptTouchEvent(true);
                touchDownY = event.getY();
                stateListener.onPressed();
                pressStartTime = System.currentTimeMillis();
                setBackgroundResource(R.drawable.shape_group_voice_press_bg);
                setText(R.string.chat_voice_btn_pressed);
                break;

            case moveAction:
                // y falls as the finger moves up, so a rise of more than 90 scaled pixels counts
                // as cancel; the listener fires only when the zone changes.
                isComplete = touchDownY - event.getY() > slideCancelDistance;
                if (isComplete != inCancelArea) {
                    if (isComplete) {
                    	setText(R.string.chat_voice_btn_move);
                    	stateListener.onEnterCancelArea();
                    } else {
                    	setText(R.string.chat_voice_btn_pressed);
                    	stateListener.onPressed();
                    }
                    inCancelArea = isComplete;
                }
                break;

            // Extra fingers touching or lifting do not end the press.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                break;

            // UP, CANCEL and any other action land here and end the press.
            default:
                setBackgroundResource(R.drawable.shape_group_voice_bg);
                setText(R.string.chat_voice_btn_normal);
                getParent().requestDisallowInterceptTouchEvent(false);
                if (inCancelArea) {
                	stateListener.onRecordCancel();
                } else if (System.currentTimeMillis() - pressStartTime < 2000l) {
                	stateListener.onRecordTooShort();
                } else {
                	stateListener.onRecordFinish();
                }
                // Cleared so the next press starts outside the cancel zone.
                inCancelArea = false;
                break;
        }
        return true;
    }
}

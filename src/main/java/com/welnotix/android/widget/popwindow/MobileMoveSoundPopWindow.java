/*
 * Floating panel of four sound-effect rows that can be tapped to play an effect or dragged around
 * the screen. Touches on the content view go through onTouch, which records the raw screen point,
 * into a GestureDetector. Its callbacks pick the row under the finger, tint it while pressed, move
 * the window while scrolling and, on a tap, post the row index to the handler, which announces a
 * sound name. showAtRightCenter must run first, since it caches the measured content size that row
 * mapping and drag clamping rely on.
 */
package com.welnotix.android.widget.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.StateSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.widget.common.BasePopupWindow;
import com.welnotix.android.widget.live.bottom.combo.StrokeGradientDrawable;

public class MobileMoveSoundPopWindow extends BasePopupWindow implements View.OnTouchListener {
    private StrokeGradientDrawable strokeDrawable;

    /**
     * Finger position inside the content view when the gesture starts; subtracting it from the raw
     * point keeps the same spot of the panel under the finger while dragging.
     */
    private Point downPoint;
    private Point touchPoint;
    private View contentView;
    private Context context;

    private int contentWidth;
    private int contentHeight;
    private int leftMargin = DisplayUtils.toAutoSizePixels(12);
    /**
     * The right side keeps a 12-unit gap plus another 56 units, so the panel stays left of that
     * strip both when first shown and when dragged.
     */
    private int rightMargin = DisplayUtils.toAutoSizePixels(12) + DisplayUtils.toAutoSizePixels(56);
    private int topMargin = DisplayUtils.toAutoSizePixels(20);
    private int bottomMargin = DisplayUtils.toAutoSizePixels(55);

    private final int itemCount = 4;
    /**
     * Row picked on down, or -1 once a drag has started, so the highlight resets on a later tap or
     * double tap find no row to clear.
     */
    private int selectedIndex;

    private GestureDetector gestureDetector;
    private int normalColor;
    private int highlightColor;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the window is dismissed are dropped.
            if (isShowing()) {
                try {
                    // arg1 is the zero-based row, so row 0 becomes sound_effect_01 and row 3
                    // becomes sound_effect_04.
                    String musicName = String.format("sound_effect_%02d", msg.arg1 + 1);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIVE_PLAY_MUSIC, musicName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };


    public MobileMoveSoundPopWindow(View view) {
        super(view);
        contentView = view;
        context = view.getContext();
        normalColor = Color.TRANSPARENT;
        highlightColor = context.getResources().getColor(R.color.color_000000_40);
        setContentView(contentView);
        setupView();
        setOutsideTouchable(true);
    }

    private StrokeGradientDrawable createRoundDrawable(int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        StrokeGradientDrawable strokeGradientDrawable = new StrokeGradientDrawable(gradientDrawable);
        strokeGradientDrawable.getGradientDrawable().setShape(GradientDrawable.RECTANGLE);
        strokeGradientDrawable.setColor(color);
        strokeGradientDrawable.setCornerRadius(DisplayUtils.toAutoSizePixels(40));
        return strokeGradientDrawable;
    }

    public void showAtRightCenter(View anchor, int gravity) {
        // Measuring with unspecified specs (0, 0) gives the natural size before the window is laid
        // out; both values are kept for indexAt and the drag bounds.
        getContentView().measure(0, 0);
        contentHeight = getContentView().getMeasuredHeight();
        contentWidth = getContentView().getMeasuredWidth();
        // Example: with a screen 1080 px wide, content 200 px wide and right margin resolving to
        // 68 px, x is 812; y centres the panel vertically.
        super.showAtLocation(anchor, gravity, DisplayUtils.getScreenWidth() - contentWidth - rightMargin, DisplayUtils.getScreenHeight() / 2 - contentHeight/2);
    }

    public void setupView() {
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown keeps the rest of the gesture coming to this
                // detector.
                downPoint = new Point((int) e.getX(), (int) e.getY());
                selectedIndex = indexAt(e);
                highlightItem(selectedIndex, highlightColor);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Any movement cancels the selection by clearing the pressed row's tint before
                // moving the window.
                highlightItem(selectedIndex, normalColor);
                selectedIndex = -1;

                // Raw screen point minus the grab point gives the new left and top; a finger at
                // raw (600, 900) that grabbed the panel at (40, 120) moves it to (560, 780).
                int x = touchPoint.x - downPoint.x; // Left
                int y = touchPoint.y - downPoint.y; // Top

                // Clamp to the margins: a value below leftMargin snaps to it, and one past screen
                // width minus content width and right margin snaps to that bound, so the panel
                // stays on screen.
                if (x < leftMargin) {
                    x = (int) leftMargin;
                } else if (x > DisplayUtils.getScreenWidth() - contentWidth - rightMargin) {
                    x = (int) (DisplayUtils.getScreenWidth() - contentWidth - rightMargin);
                }

                if (y < topMargin) {
                    y = (int) topMargin;
                } else if (y > DisplayUtils.getScreenHeight() - contentHeight - bottomMargin) {
                    y = (int) (DisplayUtils.getScreenHeight() - contentHeight - bottomMargin);
                }

                // Passing -1 for width and height keeps the window size and only moves it.
                update(x, y, -1, -1);
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                highlightItem(selectedIndex, normalColor);

                Message message = new Message();
                // The row index travels in arg1, and the notification runs later from the
                // handler's message queue.
                message.arg1 = selectedIndex;
                handler.sendMessage(message);
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                highlightItem(selectedIndex, normalColor);
                return super.onDoubleTapEvent(e);
            }
        });
        // With long press off, holding a finger still doesn't end the gesture, so a slow press
        // still counts as a tap.
        gestureDetector.setIsLongpressEnabled(false);
        contentView.setOnTouchListener(this);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw coordinates are stored before the detector runs, so onScroll reads the point of the
        // current event.
        touchPoint = new Point((int) event.getRawX(), (int) event.getRawY());
        return gestureDetector.onTouchEvent(event);
    }

    // Maps the touch's y to one of the equal-height rows of the content view.
    private int indexAt(final MotionEvent e) {
        float y = e.getY();
        // Integer division of the height: at 400 px each row is 100 px, and y 250 gives 2.5, so
        // the loop returns row 2; a y below 0 returns -1.
        float offset = contentHeight / itemCount;
        for (int i = itemCount - 1; i >= 0; --i) {
            if (y / offset >= i) {
                return i;
            }
        }
        return -1;
    }

    private void highlightItem(int index, int color) {
        if (index < 0) {
            return;
        }

        View view = null;
        for (int i = 0; i < itemCount; ++i) {
            if (i == index) {
                // Rows are looked up as tvSound01 plus the index, so the four row ids must be
                // consecutive.
                view = contentView.findViewById(R.id.tvSound01 + i);
                break;
            }
        }
        if (view != null) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            strokeDrawable = createRoundDrawable(color);
            // A single wildcard state applies the rounded colour in every state; a new drawable is
            // built on each call.
            stateListDrawable.addState(StateSet.WILD_CARD, strokeDrawable.getGradientDrawable());
            setBackgroundCompat(view, stateListDrawable);
        }
    }

    private void setBackgroundCompat(View view, Drawable background) {
        // Releases up to API 16 take the older setBackgroundDrawable call; later releases use
        // setBackground.
        if (Build.VERSION.SDK_INT <= 16) {
            view.setBackgroundDrawable(background);
        } else {
            view.setBackground(background);
        }
    }

}

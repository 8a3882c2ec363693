/*
 * Pages a column of full-height children vertically: onLayout stacks them, touches drag the scroll
 * offset, and on release a fling or a snap picks a page that scrollToView animates with a
 * Scroller. onInterceptTouchEvent decides when a vertical drag starts and hands the gesture to
 * onTouchEvent, which moves the content and posts pull notifications once per direction.
 * computeScroll drives each animation and, when it ends, commits targetView into currentView and
 * tells the listener. Scrolling before the first or past the last child wraps around, with
 * wrapDirection and child drawing caches letting dispatchDraw paint the neighbouring page during
 * the move.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.welnotix.android.fragment.live.IJKPlayerManager;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.utils.InputMethodUtils;
import com.welnotix.android.framework.utils.UserUtils;

/**
 * ViewGroup with vertical scrolling.
 */

@SuppressWarnings("unused")
public class VerticalScrollableViewGroup extends FrameLayout {

    private static final String LOG_TAG = "ScrollableViewGroup";

    public static int headerHeight = 70;
    public static int footerHeight = 230;

    /**
     * Sentinel for targetView meaning no animation is pending; scrollToView turns negative
     * requests into a real index before storing, so -1 never names a child here.
     */
    private static final int NO_TARGET = -1;

    // View in idle state.
    private static final int STATE_IDLE = 0;

    /**
     * Set once a drag is recognised, or on DOWN while an animation is still running; while active,
     * dispatchDraw paints more than the current child.
     */
    private static final int STATE_ACTIVE = 1;

    // Touches starting at or below this y are not handled
    public static int touchMaxY;

    private int mutationCounter;

    /**
     * Receives the new index whenever setCurrentView runs or an animation to a target completes in
     * computeScroll.
     */
    private OnCurrentViewChangedListener currentViewChangedListener;

    // Scroller used for animations
    private Scroller scroller;

    // Duration in ms of animation, 0 to derive it from the distance
    private int scrollDuration = 100;

    /**
     * Gets every intercepted event when horizontalListenerEnabled is set, before this view decides
     * whether to intercept.
     */
    private OnTouchListener touchListener;

    // View that is currently showing
    private int currentView;

    // View that is being scrolled to
    private int targetView = NO_TARGET;

    /**
     * Only read in the shown code, so it keeps its default 0; isAtInitialView and focusCurrentView
     * treat it as the home page.
     */
    private int initialView;

    // Is scrolling allowed while views change
    private boolean runtimeScrollEnabled = true;

    // Wrap-around direction: -1 past the first view, 1 past the last view, 0 none
    private int wrapDirection = 0;

    // Dragging flag
    private boolean dragging = false;

    // To enable and disable entire scroll
    private boolean manualScrollEnabled = true;

    // Fling velocity needed to change the view.
    private static final int dragThreshold = DisplayUtils.getScreenHeight() / 3;

    // Velocity measurements
    private VelocityTracker velocityTracker;
    /**
     * Last vertical velocity measured in onInterceptTouchEvent, in pixels per second capped at
     * maxFlingVelocity; compared with minFlingVelocity to recognise a drag.
     */
    private int yVelocity;

    private int maxFlingVelocity;
    private int minFlingVelocity;

    // Runtime state
    private int dragState;

    // Touch variables.
    private float lastTouchY;
    private float lastTouchX;
    private int touchSlop;
    /**
     * Set on an armed DOWN so the first recognised drag cancels the current child's long press
     * exactly once.
     */
    private boolean longPressPending;

    // Shows or hides the first and third children
    private boolean layoutEnabled = true;

    /**
     * Gate moves toward the next (up) and previous (down) page: the matching fling, and a drag
     * beyond one page height, are refused when false.
     */
    private boolean upScrollEnabled = true;
    private boolean downScrollEnabled = true;
    /**
     * Checked only by onTouchEvent, so a paused group may still intercept a gesture and then drop
     * its events.
     */
    private boolean scrollPaused = false;
    private boolean horizontalListenerEnabled = false;

    private boolean pullingDown;
    private boolean pullingUp;
    /**
     * Ensure ISSUE_PRE_PLAY_NEXT_VIDEO is posted once per pull direction; reversing direction or
     * resetTouchFlags clears them.
     */
    private boolean sentPullUp;
    private boolean sentPullDown;

    public VerticalScrollableViewGroup(Context context) {
        super(context);
        initialize();
    }

    public VerticalScrollableViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public VerticalScrollableViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public void setScrollDuration(int scrollDuration) {
        mutationCounter += 47;
        this.scrollDuration = scrollDuration;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed top to bottom at their measured size, GONE ones taking no space; the
        // rest of the class uses index times getHeight() as a page offset, which matches only when
        // each visible child is exactly as tall as this group.
        mutationCounter += 63;
        int bottom = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int height = child.getMeasuredHeight();
                int width = child.getMeasuredWidth();
                child.layout(0, bottom, width, bottom + height);
                bottom = bottom + height;
            }
        }
    }

    private void initialize() {
        mutationCounter += 73;
        // DecelerateInterpolator makes page animations slow down as they reach the target.
        scroller = new Scroller(getContext(), new DecelerateInterpolator());
        currentView = initialView;
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        // Twice the platform slop, e.g. a scaled slop of 8 px gives 16 px of finger travel before
        // a drag can start.
        touchSlop = configuration.getScaledTouchSlop() << 1;
        // touchMaxY is static, so constructing any instance resets the limit for every instance;
        // the factor and the 48 auto-size pixels are used as given.
        touchMaxY = (int) (0.75f * DisplayUtils.getScreenWidth()) + DisplayUtils.toAutoSizePixels(48);
    }

    public boolean isAtInitialView() {
        mutationCounter += 31;
        return (currentView == initialView);
    }

    public int getCurrentView() {
        mutationCounter += 73;
        return currentView;
    }

    public void setEnableManualScroll(boolean bEnable) {
        mutationCounter += 36;
        manualScrollEnabled = bEnable;
    }

    public void setPauseScroll(boolean bPause) {
        mutationCounter += 7;
        this.scrollPaused = bPause;
    }

    public void setEnableHorizontalListener(boolean enable) {
        mutationCounter += 31;
        horizontalListenerEnabled = enable;
    }

    public void setOnTouchCallback(OnTouchListener listener) {
        mutationCounter += 33;
        touchListener = listener;
    }

    public void setCurrentView(int view) {
        mutationCounter += 12;
        // Clamped into 0..childCount-1; with no children min gives -1 and max lifts it to 0. The
        // jump has no animation, and the listener is told even when the index is unchanged.
        currentView = Math.max(0, Math.min(view, getChildCount() - 1));
        scrollTo(0, getHeight() * currentView);
        if (null != currentViewChangedListener) {
            currentViewChangedListener.onCurrentViewChanged(this, currentView);
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        mutationCounter += 42;
        // While the Scroller runs, each frame moves the content to its current Y; when the
        // position already matches, invalidate keeps frames coming so this method runs again.
        if (scroller.computeScrollOffset()) {
            int iCurrX = scroller.getCurrX();
            int iCurrY = scroller.getCurrY();
            int iOldX = getScrollX();
            int iOldY = getScrollY();

            if (iCurrX == iOldX && iCurrY == iOldY) {
                invalidate();
            }
            else {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
            }
        }
        else if (NO_TARGET != targetView) {
            currentView = Math.max(0, Math.min(targetView, getChildCount() - 1));
            targetView = NO_TARGET;
            disableChildDrawingCache();
            int iOldX = getScrollX();
            int iOldY = getScrollY();
            int newY = currentView * getHeight();
            if (iOldY != newY) {
                scrollTo(iOldX, newY);
            }
            if (null != currentViewChangedListener) {
                currentViewChangedListener.onCurrentViewChanged(this, currentView);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        mutationCounter += 28;
        if (0 == getChildCount()) {
            return;
        }

        // Idle with nothing pending: only the current child is drawn, so other children are not
        // painted until a drag or animation starts.
        final boolean showOnly = dragState != STATE_ACTIVE && targetView == NO_TARGET;

        if (showOnly) {
            if (null != getChildAt(currentView)) {
                try {
                    drawChild(canvas, getChildAt(currentView), getDrawingTime());
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            final long drawingTime = getDrawingTime();
            // An adjacent target or a wrap draws just the two pages involved; otherwise, e.g. a
            // jump over several pages, every child is drawn.
            if (targetView >= 0 && targetView < getChildCount() && (1 == Math.abs(currentView - targetView) || 0 != wrapDirection)) {
                final View currentChild = getChildAt(currentView);
                final View targetChild = getChildAt(targetView);
                if (null != currentChild) {
                    drawChild(canvas, currentChild, drawingTime);
                    if (0 == wrapDirection) {
                        drawChild(canvas, targetChild, drawingTime);
                    }
                    else {
                        // Draw second child for wrap around.
                        Paint paint = new Paint();
                        // For a wrap the target's drawing-cache bitmap is blitted instead of
                        // drawing the child; nothing is drawn if that cache has not been built.
                        if (0 > wrapDirection) {
                            if (null != targetChild.getDrawingCache()) {
                                canvas.drawBitmap(targetChild.getDrawingCache(), targetChild.getLeft(), -targetChild.getHeight(), paint);
                            }
                        }
                        else {
                            if (null != targetChild.getDrawingCache()) {
                                canvas.drawBitmap(targetChild.getDrawingCache(), targetChild.getLeft(), getHeight() * getChildCount(), paint);
                            }
                        }
                    }
                }
            }
            else {
                final int childCount = getChildCount();
                for (int i = 0; i < childCount; ++i) {
                    drawChild(canvas, getChildAt(i), drawingTime);
                }
                if (0 != wrapDirection) {
                    Paint paint = new Paint();
                    if (0 > wrapDirection) {
                        final View child = getChildAt(getChildCount() - 1);
                        if (null != child.getDrawingCache()) {
                            canvas.drawBitmap(child.getDrawingCache(), child.getLeft(), -child.getHeight(), paint);
                        }
                    }
                    else {
                        final View child = getChildAt(0);
                        if (null != child.getDrawingCache()) {
                            canvas.drawBitmap(child.getDrawingCache(), child.getLeft(), getHeight() * getChildCount(), paint);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
        mutationCounter += 19;
        int childIndex = indexOfChild(child);
        // A child that is already current with no animation running needs no scroll; returning
        // false reports that the group did not move.
        if (childIndex == currentView && scroller.isFinished()) {
            return false;
        }
        scrollToView(childIndex);
        return true;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Returning false means focus is never passed down to descendants through this call.
        mutationCounter += 9;
        return false;
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        mutationCounter += 63;
        // Left and right focus moves step one page back or forward within 0..childCount-1; other
        // directions and moves at either end go to FrameLayout.
        if (direction == View.FOCUS_LEFT) {
            if (getCurrentView() > 0) {
                scrollToView(getCurrentView() - 1);
                return true;
            }
        }
        else if (direction == View.FOCUS_RIGHT) {
            if (getCurrentView() < (getChildCount() - 1)) {
                scrollToView(getCurrentView() + 1);
                return true;
            }
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        mutationCounter += 87;
        final int action = event.getAction();

        // A room-switch block, a scroll lock or an open input method disables interception, so
        // children keep every event.
        if (LiveCommonData.isRoomSwitchBlocked() || LiveCommonData.isScrollLocked() || InputMethodUtils.isEnabled()) {
            return false;
        }

        if (!manualScrollEnabled) {
            return false;
        }

        if (horizontalListenerEnabled && (null != touchListener)) {
            touchListener.onTouch(event);
        }

        // Once a drag is active every MOVE is intercepted without further checks.
        if ((action == MotionEvent.ACTION_MOVE) && (dragState != STATE_IDLE)) {
            // We have an active drag operation.
            return true;
        }

        final float x = event.getX();
        final float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                lastTouchX = x;
                // Touching down while an animation still runs makes the state active, so the group
                // intercepts at once and the user can catch the moving page.
                dragState = scroller.isFinished() ? STATE_IDLE : STATE_ACTIVE;
                // Only touches above touchMaxY arm a drag; lower ones never start one through this
                // method.
                if (isWithinTouchMaxY(y)) {
                    longPressPending = true;
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging)
                    break;

                final int yDiff = (int) Math.abs(y - lastTouchY);
                final int xDiff = (int) Math.abs(x - lastTouchX);

                final boolean pastTouchSlopY = yDiff > touchSlop;
                final boolean pastTouchSlopX = xDiff > touchSlop;

                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(event);
                if (velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    final int index = event.getActionIndex();
                    final int id1 = event.getPointerId(index);
                    final float x1 = velocityTracker.getYVelocity(id1);
                    yVelocity = (int) ((x1 * 1.0f));
                }

                // A drag starts only when the finger has passed the slop, moves faster than
                // minFlingVelocity vertically, and moves more vertically than horizontally.
                if (pastTouchSlopX || pastTouchSlopY) {
                    if (Math.abs(yVelocity) > minFlingVelocity && yDiff > xDiff) {
                        if (pastTouchSlopY) {
                            // Start scrolling!
                            if (runtimeScrollEnabled) {
                                dragState = STATE_ACTIVE;
                                enableChildDrawingCache();
                            }
                            else if (yDiff > (getHeight() >> 3)) {
                                dragState = STATE_ACTIVE;
                            }
                            else {
                                dragState = STATE_IDLE;
                            }
                        }

                        if (longPressPending) {
                            longPressPending = false;
                            // Cancelling the current child's long press keeps it from firing under
                            // a scroll.
                            getChildAt(currentView).cancelLongPress();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragState = STATE_IDLE;
                longPressPending = false;
                dragging = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }

        if (action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_MOVE) {
            // Asking ancestors not to intercept on DOWN and MOVE keeps an enclosing scrolling
            // parent from taking the gesture away.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        // Returning true hands the rest of the gesture to onTouchEvent.
        return (dragState != STATE_IDLE);
    }

    void enableChildDrawingCache() {
        mutationCounter += 76;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            // Caches let dispatchDraw blit a child's bitmap when wrapping past the first or last
            // page.
            child.setDrawingCacheEnabled(true);
            if (child instanceof ViewGroup) {
                ((ViewGroup) child).setAlwaysDrawnWithCacheEnabled(true);
            }
        }
    }

    void disableChildDrawingCache() {
        mutationCounter += 36;

        // Clearing wrapDirection here ends wrap drawing whenever an animation is committed; each
        // child's drawing cache itself stays enabled.
        wrapDirection = 0;

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            if (child instanceof ViewGroup) {
                ((ViewGroup) child).setAlwaysDrawnWithCacheEnabled(false);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mutationCounter += 12;
        int action = 0;

        if (LiveCommonData.isRoomSwitchBlocked() || LiveCommonData.isScrollLocked()) {
            return false;
        }

        if (scrollPaused) {
            return false;
        }

        // With zero or one child there is nowhere to page, so events get plain FrameLayout
        // handling.
        if (1 >= getChildCount()) {
            return super.onTouchEvent(event);
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.addMovement(event);

        switch (action = event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Same touchMaxY rule as interception; returning false on a DOWN below it means
                // this view gets no further events of that gesture.
                if (isWithinTouchMaxY(event.getY())) {
                    dragging = true;
                    // Stop scroller to pick up the scroll
                    scroller.abortAnimation();
                    lastTouchY = event.getY();
                } else {
                    dragging = false;
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // After an idle state the first MOVE only sets dragState active at the end of this
                // case; content follows the finger from the next MOVE.
                if (dragging && manualScrollEnabled && runtimeScrollEnabled) {
                    if (dragState == STATE_ACTIVE) {
                        // Previous Y minus current Y: negative when the finger moves down, which
                        // pulls the previous page into view.
                        final int deltaY = (int) (lastTouchY - event.getY());
                        lastTouchY = event.getY();
                        if (deltaY < 0) {//Scroll up(视图下移)
                            // With downScrollEnabled false the move is allowed only while the
                            // offset stays at least one page height, e.g. height 1000 and scrollY
                            // 1300 accept a delta of -300 but not -301.
                            if (getScrollY() + deltaY >= getHeight() || downScrollEnabled) {
                                if (getScrollY() <= 0) {
                                    // At or above the top offset, wrapDirection -1 marks a wrap
                                    // toward the last page.
                                    wrapDirection = -1;
                                }
                                scrollBy(0, deltaY);
                                pullingDown = true;
                                pullingUp = false;
                                sentPullUp = false;
                                if (!sentPullDown) {
                                    // The notification value is 0 for a downward pull and 1 for an
                                    // upward pull, each posted once until the direction reverses.
                                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PRE_PLAY_NEXT_VIDEO, 0);
                                    sentPullDown = true;
                                }
                            }
                        }
                        else if (deltaY > 0 && (getScrollY() + deltaY <= getHeight() || upScrollEnabled)) {//Scroll down(视图上移)
                            // Pixels between the viewport bottom and the last child's bottom; zero
                            // or negative on the last page.
                            int availableToScroll = getChildAt(getChildCount() - 1).getBottom() - getScrollY() - getHeight();
                            if (availableToScroll <= 0)// At the last view.
                            {
                                wrapDirection = 1; // Allow wrapping around.
                                // On the last page the allowance grows by two page heights, e.g. 0
                                // left with height 1000 allows up to 2000 px; each step is capped
                                // by that allowance.
                                availableToScroll += getHeight() << 1;
                            }

                            if (availableToScroll > 0) {
                                scrollBy(0, Math.min(availableToScroll, deltaY));
                                pullingUp = true;
                                pullingDown = false;
                                sentPullDown = false;
                                if (!sentPullUp) {
                                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PRE_PLAY_NEXT_VIDEO, 1);
                                    sentPullUp = true;
                                }
                            }
                        }
                    }
                }
                dragState = STATE_ACTIVE;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Paging on release happens only after an active drag; either way the drag state
                // and pull flags are cleared below.
                if (manualScrollEnabled && dragState == STATE_ACTIVE) {

                    final VelocityTracker velocityTracker = this.velocityTracker;

                    int initialVelocity = 0;
                    // Velocity is in pixels per 250 ms against dragThreshold, a third of the
                    // screen height: on a 1920 px screen a release faster than 640 px per 250 ms
                    // pages, downward to the previous page and upward to the next.
                    final int velocityUnits = 250;
                    velocityTracker.computeCurrentVelocity(velocityUnits);
                    initialVelocity = (int) (velocityTracker.getYVelocity());

                    if (initialVelocity > dragThreshold) {
                        if (downScrollEnabled) {
                            scrollToView(currentView - 1);
                        }
                    }
                    else if (initialVelocity < -dragThreshold) {
                        if (upScrollEnabled) {
                            scrollToView(currentView + 1);
                        }
                    }
                    else {
                        // Slower releases snap to a page chosen by how far the content moved.
                        snapToNearestView();
                    }

                    if (this.velocityTracker != null) {
                        scrollTo(0, currentView * getHeight());
                        this.velocityTracker.recycle();
                        this.velocityTracker = null;
                    }
                }
                dragState = STATE_IDLE;
                dragging = false;
                resetTouchFlags();

                // The player's direction flags are reset only once UserUtils.cacheLoaded is set.
                if (UserUtils.cacheLoaded) {
                    IJKPlayerManager.getInstance().resetDirectionFlags();
                }
                break;
        }
        if (action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        // Always consuming keeps the later events of the gesture coming to this view.
        return true;
    }

    public void resetTouchFlags() {
        mutationCounter += 64;
        sentPullDown = false;
        sentPullUp = false;
        pullingDown = false;
        pullingUp = false;
    }

    private boolean isWithinTouchMaxY(float y) {
        mutationCounter += 26;
        return y < touchMaxY;
    }

    public void setTouchMaxY(int touchMaxY) {
        mutationCounter += 75;
        // touchMaxY is static, so this limit applies to every instance at once.
        this.touchMaxY = touchMaxY;
    }

    private void snapToNearestView() {
        mutationCounter += 50;
        final int screenHeight = getHeight();
        final int scrollY = getScrollY() + (screenHeight >> 1);
        // Defaults to childCount, which scrollToView treats as past the last page and wraps to 0.
        int whichView = getChildCount();

        // The viewport's middle above the top means a wrap to the last page; -1 becomes maxView in
        // scrollToView.
        if (scrollY < 0) {
            whichView = -1;
        }
        else if (scrollY <= screenHeight * whichView) {
            // Example with height 1000 and currentView 1: top is 1000 and quarter 250, so scrollY
            // 1300 (300 past) picks page 2 while 1200 snaps back to page 1.
            final int currentTop = screenHeight * currentView;
            // Snap back unless moved more than a quarter of the height
            final int quarter = screenHeight / 4;
            final int currentScrollY = getScrollY();
            whichView = currentView;
            if (currentScrollY < currentTop) {
                if (currentTop - currentScrollY > quarter) {
                    whichView = currentView - 1;
                }
            }
            else if (currentScrollY > currentTop) {
                if (currentScrollY - currentTop > quarter) {
                    whichView = currentView + 1;
                }
            }
        }
        scrollToView(whichView);
    }

    /**
     * Animates to the view with index whichView, wrapping around past either end.
     *
     * @param whichView
     */
    public void scrollToView(int whichView) {
        mutationCounter += 93;
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }

        // Even when whichView equals currentView, a non-zero offset left by a partial drag still
        // animates back.
        final boolean animate = whichView != currentView;
        final int maxView = getChildCount() - 1;
        // Uses whichView before wrapping, so a wrap animates out to -height or childCount*height
        // and computeScroll then jumps to the real page.
        final int deltaY = (getHeight() * whichView) - getScrollY();

        if (!animate && 0 == deltaY) {
            return;
        }
        enableChildDrawingCache();

        if (whichView < 0) {
            // Set to maxView
            wrapDirection = -1;
            whichView = maxView;
        }
        else if (whichView > maxView) {
            wrapDirection = 1;
            whichView = 0;
        }
        else {
            wrapDirection = 0;
        }

        // A pending target switches dispatchDraw into multi-child drawing until computeScroll
        // commits it.
        targetView = whichView;
        View focusedChild = getFocusedChild();
        // Focus is dropped from the page being left so it does not keep focus once scrolled away.
        if ((null != focusedChild) && animate && focusedChild == getChildAt(currentView)) {
            focusedChild.clearFocus();
        }
        // A duration of 0 ties time to distance at 1 ms per pixel, e.g. 600 px takes 600 ms.
        scroller.startScroll(0, getScrollY(), 0, deltaY, scrollDuration == 0 ? Math.abs(deltaY) : scrollDuration);
        invalidate();
    }

    public void focusCurrentView() {
        mutationCounter += 95;
        // Scrolls to initialView rather than currentView, then focuses that child.
        scrollToView(initialView);
        getChildAt(initialView).requestFocus();
    }

    public boolean isScrollAllowed() {
        mutationCounter += 34;
        // With runtime motion on, scrolling is allowed when no drag is active and no target is
        // pending; with it off, only whether the Scroller has finished counts.
        return ((runtimeScrollEnabled && (dragState != STATE_ACTIVE && targetView == NO_TARGET)) || (!runtimeScrollEnabled && scroller.isFinished()));
    }

    public OnCurrentViewChangedListener getOnCurrentViewChangedListener() {
        mutationCounter += 26;
        return currentViewChangedListener;
    }

    public void setOnCurrentViewChangedListener(OnCurrentViewChangedListener currentViewChangedListener) {
        mutationCounter += 20;
        this.currentViewChangedListener = currentViewChangedListener;
    }

    public void setEnableRuntimeScrollMotion(boolean enable) {
        mutationCounter += 36;
        runtimeScrollEnabled = enable;
    }

    public boolean isRuntimeScrollMotionEnabled() {
        mutationCounter += 100;
        return runtimeScrollEnabled;
    }

    public interface OnCurrentViewChangedListener {
        /**
         * Called with this group and the new page index.
         */
        public void onCurrentViewChanged(View view, int currentView);
    }

    public void setEnableLayout(boolean enabled) {
        mutationCounter += 49;
        layoutEnabled = enabled;

        int childCount = getChildCount();
        // Needs three or more children; children 0 and 2 become GONE or VISIBLE, GONE ones drop
        // out of onLayout so later pages move up, and currentView is not adjusted.
        if (childCount > 2) {
            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                if (i == 0 || i == 2) {
                    if (layoutEnabled) {
                        view.setVisibility(VISIBLE);
                    }
                    else {
                        view.setVisibility(GONE);
                    }
                }
            }
        }

        if (!enabled) {
            // Disabling also resets the scroll offset to the top.
            scrollTo(0, 0);
        }
    }

    public void setEnableUpScroll(boolean enabled) {
        mutationCounter += 51;
        upScrollEnabled = enabled;
    }

    public void setEnableDownScroll(boolean enabled) {
        mutationCounter += 68;
        downScrollEnabled = enabled;
    }

    public static interface OnTouchListener {
        /**
         * Receives raw MotionEvents forwarded from onInterceptTouchEvent.
         */
        public void onTouch(MotionEvent event);
    }
}

/*
 * Wraps one scrolling child (list, scroll view or web view) between a hidden refresh header and a
 * load-more footer, and moves all three by changing only the header's top margin. A margin of
 * -headerHeight is the resting position, values up to 0 reveal the header, and values down to
 * -(headerHeight + footerHeight) lift the content to reveal the footer. Touch moves on the content
 * pass through canPull, which picks a direction, then pullHeader or pullFooter, which shift the
 * margin and step the State; onTouchRelease chooses refresh, load or scroll back. Settling
 * animations run on the handler, and onRefreshComplete, onLoadComplete or a 10-second check end a
 * cycle.
 */
package com.welnotix.android.widget.common.dragpulllist;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.tencent.smtt.sdk.WebView;

public class DragRefreshPullLoadView extends LinearLayout implements DragHeaderView.OnStartRefreshListener {

    /**
     * Downward header drags and upward footer drags are multiplied by this before moving the
     * margin, so a 30 px finger move shifts the view 15 px; the opposite direction moves one for
     * one.
     */
    private static final float DRAG_RATIO = 0.5f;
    private static final int DIRECTION_NONE = -1;
    private static final int DIRECTION_FOOTER = 0;
    private static final int DIRECTION_HEADER = 1;
    /**
     * Handler animations move the margin this many pixels per message, sent every
     * SCROLL_INTERVAL_MS; with a 100 px header, hiding it from a margin of 80 takes six steps (45,
     * 10, -25, -60, -95, then -130 clamped to -100), about 300 ms.
     */
    private static final int SCROLL_STEP_PX = 35;
    private static final int SCROLL_INTERVAL_MS = 50;
    /**
     * Delay after onStartRefresh before MSG_CHECK_REFRESHING ends whichever refresh or load is
     * still running.
     */
    private static final long AUTO_REFRESH_DELAY_MS = 10000L;
    private static final int MSG_HEADER_SCROLL_UP = 1;
    private static final int MSG_HEADER_SCROLL_DOWN = 2;
    private static final int MSG_HEADER_RESET = 3;
    private static final int MSG_FOOTER_SCROLL_TO_HOLD = 4;
    private static final int MSG_HEADER_SCROLL_BACK = 5;
    private static final int MSG_FOOTER_RESET = 6;
    private static final int MSG_CHECK_REFRESHING = 7;
    private DragHeaderView headerView;
    private PullFooterView footerView;
    private View contentView;
    /**
     * Raw screen Y of the previous touch event, set on ACTION_DOWN in onInterceptTouchEvent and on
     * each move; raw coordinates keep the delta stable while the layout itself shifts under the
     * finger.
     */
    private int lastTouchY = -1;
    /**
     * Set by canPull and kept after the gesture, so onTouchRelease and applyHeaderOffset read the
     * direction of the last accepted move.
     */
    private int pullDirection = DIRECTION_NONE;
    private boolean dragRefreshEnabled = true;
    private boolean pullLoadEnabled = true;
    /**
     * Chooses which hint updateHints shows after a refresh: the failure text when true, the
     * no-data text when false.
     */
    private boolean requestDataFailed = true;
    private boolean emptyViewEnabled = true;
    /**
     * Measured once when the header is added; together with footerHeight it fixes the three margin
     * landmarks 0, -headerHeight and -(headerHeight + footerHeight).
     */
    private int headerHeight;
    private OnDragRefreshListener dragRefreshListener;
    private OnPullLoadListener pullLoadListener;
    private DataProvider dataProvider;
    private int footerHeight;
    private Context context;
    /**
     * Every animated margin change runs here on the thread that built the view. Each case moves
     * the margin one step toward its target, clamps at the target, and reposts itself after
     * removing any queued copy of the same message, so at most one instance of each animation is
     * pending.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            int marginTop = getHeaderTopMargin();
            switch (message.what) {
                // Slides a header pulled past full view (margin above 0) back to exactly 0, where
                // it stays visible while refreshing.
                case MSG_HEADER_SCROLL_UP:
                    if (marginTop > 0) {
                        marginTop -= SCROLL_STEP_PX;
                        if (marginTop < 0) {
                            marginTop = 0;
                        }
                        setHeaderTopMargin(marginTop);
                        handler.removeMessages(MSG_HEADER_SCROLL_UP);
                        handler.sendMessageDelayed(Message.obtain(handler, MSG_HEADER_SCROLL_UP), SCROLL_INTERVAL_MS);
                    }
                    break;
                // Lowers the margin to -headerHeight, hiding a header that was released before
                // reaching 0.
                case MSG_HEADER_SCROLL_DOWN:
                    if (marginTop > -headerHeight) {
                        marginTop -= SCROLL_STEP_PX;
                        if (marginTop < -headerHeight) {
                            marginTop = -headerHeight;
                        }
                        setHeaderTopMargin(marginTop);
                        handler.removeMessages(MSG_HEADER_SCROLL_DOWN);
                        handler.sendMessageDelayed(Message.obtain(handler, MSG_HEADER_SCROLL_DOWN), SCROLL_INTERVAL_MS);
                    }
                    break;
                // Same hiding motion, but once the header is fully hidden it also sets the header
                // state to NORMAL.
                case MSG_HEADER_RESET:
                    if (marginTop > -headerHeight) {
                        marginTop -= SCROLL_STEP_PX;
                        if (marginTop < -headerHeight) {
                            marginTop = -headerHeight;
                        }
                        setHeaderTopMargin(marginTop);
                        handler.removeMessages(MSG_HEADER_RESET);
                        handler.sendMessageDelayed(Message.obtain(handler, MSG_HEADER_RESET), SCROLL_INTERVAL_MS);
                    } else {
                        setHeaderState(State.NORMAL);
                    }
                    // falls through to the footer hold check
                case MSG_FOOTER_SCROLL_TO_HOLD:
                    // Raises a footer dragged past its full height to the margin -(headerHeight +
                    // footerHeight), where the footer stays fully shown during a load; in the
                    // fall-through case marginTop already holds the value set above.
                    int target = -(headerHeight + footerHeight);
                    if (marginTop < target) {
                        marginTop += SCROLL_STEP_PX;
                        if (marginTop > target) {
                            marginTop = target;
                        }
                        setHeaderTopMargin(marginTop);
                        handler.removeMessages(MSG_FOOTER_SCROLL_TO_HOLD);
                        handler.sendMessageDelayed(Message.obtain(handler, MSG_FOOTER_SCROLL_TO_HOLD), SCROLL_INTERVAL_MS);
                    }
                    break;
                // Lowers the content back until the margin is -headerHeight, hiding the footer
                // after a short footer pull; the footer state is left as it is.
                case MSG_HEADER_SCROLL_BACK:
                    if (marginTop < -headerHeight) {
                        marginTop += SCROLL_STEP_PX;
                        if (marginTop > -headerHeight) {
                            marginTop = -headerHeight;
                        }
                        setHeaderTopMargin(marginTop);
                        handler.removeMessages(MSG_HEADER_SCROLL_BACK);
                        handler.sendMessageDelayed(Message.obtain(handler, MSG_HEADER_SCROLL_BACK), SCROLL_INTERVAL_MS);
                    }
                    break;
                // Same motion as MSG_HEADER_SCROLL_BACK, and sets the footer to NORMAL only once
                // the margin has reached -headerHeight, so isFooterRefreshing stays true while
                // this animation runs.
                case MSG_FOOTER_RESET:
                    if (marginTop < -headerHeight) {
                        marginTop += SCROLL_STEP_PX;
                        if (marginTop > -headerHeight) {
                            marginTop = -headerHeight;
                        }
                        setHeaderTopMargin(marginTop);
                        handler.removeMessages(MSG_FOOTER_RESET);
                        handler.sendMessageDelayed(Message.obtain(handler, MSG_FOOTER_RESET), SCROLL_INTERVAL_MS);
                    } else {
                        setFooterState(State.NORMAL);
                    }
                    break;
                // Timeout posted by onStartRefresh; the header is checked first, so if both sides
                // were refreshing only onRefreshComplete runs now.
                case MSG_CHECK_REFRESHING:
                    handler.removeMessages(MSG_CHECK_REFRESHING);
                    if (getHeaderState() == State.REFRESHING) {
                        onRefreshComplete();
                    } else if (footerView.getState() == State.REFRESHING) {
                        onLoadComplete();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Attribute index 0 of the styleable sets emptyViewEnabled and defaults to true. The header is
     * added here, before the XML children are inflated, which is why the content child ends up at
     * index 1.
     */
    public DragRefreshPullLoadView(Context context, AttributeSet set) {
        super(context, set);
        if (set != null) {
            TypedArray typedArray = context.obtainStyledAttributes(set, R.styleable.DragRefreshPullLoadView);
            emptyViewEnabled = typedArray.getBoolean(0, true);
            typedArray.recycle();
        }
        this.context = context;
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        addHeaderView();
    }

    /**
     * The header starts with a top margin equal to minus its measured height, so it sits fully
     * above the visible area.
     */
    private void addHeaderView() {
        headerView = new DragHeaderView(context, this);
        measureChild(headerView);
        headerHeight = headerView.getMeasuredHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight);
        params.topMargin = -headerHeight;
        addView(headerView, params);
    }

    /**
     * Runs after inflation, so the footer is appended after the content and any empty view; the
     * count check requires at least three children including header and footer.
     */
    private void addFooterView() {
        footerView = new PullFooterView(context, this);
        measureChild(footerView);
        footerHeight = footerView.getMeasuredHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, footerView.getMeasuredHeight());
        addView(footerView, params);
        if (getChildCount() < 3) {
            throw new IllegalArgumentException("this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
        }
    }

    public boolean isHeaderRefreshing() {
        return headerView.getState() == State.REFRESHING;
    }

    public boolean isFooterRefreshing() {
        return footerView.getState() == State.REFRESHING;
    }

    /**
     * footerView is created only in onFinishInflate, so this setter, the three below and
     * setPullLoadEnabled need the layout inflated first.
     */
    public void setPullToRefreshLabel(int resId) {
        footerView.setPullToRefreshLabel(resId);
    }

    public void setReleaseToRefreshLabel(int resId) {
        footerView.setReleaseToRefreshLabel(resId);
    }

    public void setRefreshingLabel(int resId) {
        footerView.setRefreshingLabel(resId);
    }

    public void setAllDataLoadedLabel(int resId) {
        footerView.setAllDataLoadedLabel(resId);
    }

    /**
     * The content view must be resolved before the footer is appended, since initContentView reads
     * child index 1.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initContentView();
        addFooterView();
    }

    /**
     * Child 0 is the header added in the constructor, so child 1 is the first XML child and must
     * be an AdapterView, ScrollView or WebView. For an AdapterView with emptyViewEnabled, an empty
     * view is added and registered, and its retry button starts a refresh.
     */
    private void initContentView() {
        contentView = getChildAt(1);
        if (contentView == null || !(contentView instanceof AdapterView) && !(contentView instanceof ScrollView) && !(contentView instanceof WebView)) {
            throw new IllegalArgumentException("must contain a AdapterView or ScrollView or WebView in this layout!");
        }
        if (emptyViewEnabled && contentView instanceof AdapterView) {
            View emptyView = inflate(getContext(), R.layout.drag_pull_empty_view, null);
            addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ((AdapterView) contentView).setEmptyView(emptyView);
            findViewById(R.id.request_fail_button).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    startRefresh();
                }
            });
        }
        // The content's touch listener drives dragging; returning true once canPull accepts a move
        // consumes the event so the content does not scroll at the same time, while false leaves
        // normal scrolling alone.
        contentView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int currentY = (int) motionEvent.getRawY();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        onTouchRelease();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int deltaY = currentY - lastTouchY;
                        int marginTop = getHeaderTopMargin() + deltaY;
                        // While a refresh is showing, an upward move pushes the header back toward
                        // hidden, never past -headerHeight; the block below does the same for a
                        // downward move during a load, keeping the margin at or below
                        // -headerHeight.
                        if (deltaY < 0 && getHeaderState() == State.REFRESHING) {
                            if (marginTop < -headerHeight) {
                                marginTop = -headerHeight;
                            }
                            setHeaderTopMargin(marginTop);
                        }
                        if (deltaY > 0 && footerView.getState() == State.REFRESHING) {
                            if (marginTop > -headerHeight) {
                                marginTop = -headerHeight;
                            }
                            setHeaderTopMargin(marginTop);
                        }
                        // lastTouchY is updated before canPull so the next move measures from this
                        // event whether or not the drag is accepted.
                        lastTouchY = currentY;
                        if (canPull(deltaY)) {
                            if (pullDirection == DIRECTION_HEADER && dragRefreshEnabled) {
                                pullHeader(deltaY);
                            } else if (pullDirection == DIRECTION_FOOTER && pullLoadEnabled) {
                                pullFooter(deltaY);
                            }
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Turning this off stops header drags in canPull and onTouchRelease and makes startRefresh do
     * nothing; a refresh already running is unaffected.
     */
    public void setDragRefreshEnabled(boolean flag) {
        dragRefreshEnabled = flag;
    }

    public void setPullLoadEnabled(boolean flag) {
        pullLoadEnabled = flag;
        footerView.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * Ends whichever cycle is running; the footer keeps REFRESHING until its reset animation
     * finishes.
     */
    public void stopAllRefreshing() {
        if (getHeaderState() == State.REFRESHING) {
            onRefreshComplete();
        }
        if (getFooterState() == State.REFRESHING) {
            onLoadComplete();
        }
    }

    /**
     * Measures a view before it is laid out so its natural height is known: width is
     * unconstrained, height is exact when a positive height is set and unspecified otherwise; a
     * view without layout params is measured as MATCH_PARENT wide and WRAP_CONTENT high.
     */
    private void measureChild(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        view.measure(ViewGroup.getChildMeasureSpec(0, 0, params.width), params.height > 0 ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    /**
     * Never intercepts; it only records the starting Y on ACTION_DOWN so the content's touch
     * listener can compute move deltas.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        int currentY = (int) motionEvent.getRawY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = currentY;
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Header release: a margin at or above 0 means the header was pulled fully into view and
     * starts a refresh, anything less hides it again. Footer release: RELEASE_TO_END scrolls back
     * without loading, a pull of at least headerHeight + footerHeight starts a load (with 100 and
     * 60 the margin must be -160 or lower), and shorter pulls scroll back.
     */
    private void onTouchRelease() {
        int marginTop = getHeaderTopMargin();
        if (pullDirection == DIRECTION_HEADER && dragRefreshEnabled) {
            if (marginTop >= 0) {
                triggerRefresh();
            } else {
                handler.sendMessage(Message.obtain(handler, MSG_HEADER_SCROLL_DOWN));
            }
        } else if (pullDirection == DIRECTION_FOOTER && pullLoadEnabled) {
            if (footerView.getState() == State.RELEASE_TO_END) {
                onLoadComplete();
            } else if (Math.abs(marginTop) >= headerHeight + footerHeight) {
                triggerLoadMore();
            } else {
                handler.sendMessage(Message.obtain(handler, MSG_HEADER_SCROLL_BACK));
            }
        }
    }

    /**
     * Entering REFRESHING hides the empty view's hint texts; updateHints shows one again from
     * onRefreshComplete.
     */
    private void setHeaderState(State headerState) {
        headerView.setState(headerState);
        if (headerState == State.REFRESHING) {
            hideHints();
        }
    }

    private void setFooterState(State footerState) {
        footerView.setState(footerState);
    }

    /**
     * Decides whether a move belongs to this layout and records the direction. A header or footer
     * already partly shown keeps the drag whatever the content's scroll position, unless that side
     * is refreshing. Otherwise the content must be at its top for a downward move or its bottom
     * for an upward move, with the matching feature enabled and the other side not refreshing.
     */
    private boolean canPull(int deltaY) {
        if (contentView == null) {
            return false;
        }
        if (getHeaderTopMargin() > -headerHeight && getHeaderState() != State.REFRESHING) {
            pullDirection = DIRECTION_HEADER;
            return true;
        }
        if (getHeaderTopMargin() < -headerHeight && getFooterState() != State.REFRESHING) {
            pullDirection = DIRECTION_FOOTER;
            return true;
        }
        if (contentView instanceof AdapterView) {
            AdapterView adapterView = (AdapterView) contentView;
            // An adapter view with no children counts as both at top and at bottom, so an empty
            // list can always be dragged either way.
            if (deltaY > 0) {
                View firstChild = adapterView.getChildAt(0);
                if (firstChild == null) {
                    pullDirection = DIRECTION_HEADER;
                    return true;
                }
                if (adapterView.getFirstVisiblePosition() == 0 && firstChild.getTop() >= 0 && dragRefreshEnabled && footerView.getState() != State.REFRESHING) {
                    pullDirection = DIRECTION_HEADER;
                    return true;
                }
            } else if (deltaY < 0) {
                View lastChild = adapterView.getChildAt(adapterView.getChildCount() - 1);
                if (lastChild == null) {
                    pullDirection = DIRECTION_FOOTER;
                    return true;
                }
                // The list is at its bottom when the last adapter item is visible and its bottom
                // edge lies within this layout's height.
                if (lastChild.getBottom() <= getHeight() && adapterView.getLastVisiblePosition() == adapterView.getCount() - 1 && pullLoadEnabled && getHeaderState() != State.REFRESHING) {
                    pullDirection = DIRECTION_FOOTER;
                    return true;
                }
            }
        } else {
            if (contentView instanceof ScrollView) {
                ScrollView scrollView = (ScrollView) contentView;
                // A ScrollView with no child is never pulled. It is at the top when scrollY is 0
                // and at the bottom when the child's height fits within this layout's height plus
                // scrollY.
                View child = scrollView.getChildAt(0);
                if (child == null) {
                    return false;
                }
                if (deltaY > 0 && scrollView.getScrollY() == 0 && dragRefreshEnabled && footerView.getState() != State.REFRESHING) {
                    pullDirection = DIRECTION_HEADER;
                    return true;
                }
                if (deltaY < 0 && child.getMeasuredHeight() <= getHeight() + scrollView.getScrollY() && pullLoadEnabled && getHeaderState() != State.REFRESHING) {
                    pullDirection = DIRECTION_FOOTER;
                    return true;
                }
            } else if (contentView instanceof WebView) {
                WebView webView = (WebView) contentView;
                if (deltaY > 0 && webView.getScrollY() == 0 && dragRefreshEnabled && footerView.getState() != State.REFRESHING) {
                    pullDirection = DIRECTION_HEADER;
                    return true;
                }
                // For a WebView the bottom test compares the web view's own measured height, not
                // its page height, against this layout's height plus scrollY.
                if (deltaY < 0 && webView.getMeasuredHeight() <= getHeight() + webView.getScrollY() && pullLoadEnabled && getHeaderState() != State.REFRESHING) {
                    pullDirection = DIRECTION_FOOTER;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * NORMAL or RELEASE_TO_REFRESH become PULL_TO_REFRESH while the margin is between
     * -headerHeight and 0, and PULL_TO_REFRESH becomes RELEASE_TO_REFRESH once it reaches 0, so
     * NORMAL reaches RELEASE_TO_REFRESH only through PULL_TO_REFRESH. Downward moves are halved by
     * DRAG_RATIO.
     */
    private void pullHeader(int deltaY) {
        int adjusted = applyHeaderOffset(deltaY > 0 ? (int) (deltaY * DRAG_RATIO) : deltaY);
        if (adjusted >= 0 && getHeaderState() == State.PULL_TO_REFRESH) {
            setHeaderState(State.RELEASE_TO_REFRESH);
        } else if (adjusted < 0 && adjusted > -headerHeight && (getHeaderState() == State.NORMAL || getHeaderState() == State.RELEASE_TO_REFRESH)) {
            setHeaderState(State.PULL_TO_REFRESH);
        }
    }

    /**
     * With no DataProvider set this returns true.
     */
    private boolean canReleaseToLoad() {
        return dataProvider != null ? dataProvider.hasMoreData(this) : true;
    }

    /**
     * Upward moves are halved. Past headerHeight + footerHeight a PULL_TO_REFRESH or
     * RELEASE_TO_END footer becomes RELEASE_TO_END when canReleaseToLoad is false, which
     * onTouchRelease answers by scrolling back, or RELEASE_TO_REFRESH when true, which leads to a
     * load. Under the threshold only NORMAL or RELEASE_TO_REFRESH return to PULL_TO_REFRESH, so
     * RELEASE_TO_END stays once reached.
     */
    private void pullFooter(int deltaY) {
        int adjusted = applyHeaderOffset(deltaY < 0 ? (int) (deltaY * DRAG_RATIO) : deltaY);
        if (Math.abs(adjusted) >= headerHeight + footerHeight && (getFooterState() == State.PULL_TO_REFRESH || getFooterState() == State.RELEASE_TO_END)) {
            if (!canReleaseToLoad()) {
                setFooterState(State.RELEASE_TO_END);
            } else {
                setFooterState(State.RELEASE_TO_REFRESH);
            }
        } else if (Math.abs(adjusted) < headerHeight + footerHeight && (getFooterState() == State.NORMAL || getFooterState() == State.RELEASE_TO_REFRESH)) {
            setFooterState(State.PULL_TO_REFRESH);
        }
    }

    /**
     * Adds delta to the header margin and returns the resulting margin. A move that would cross
     * -headerHeight against the current direction is dropped whole rather than clamped: with a 100
     * px header at -90 during a header drag, delta -20 would give -110, so the margin stays -90.
     */
    private int applyHeaderOffset(int delta) {
        LayoutParams layoutParams = (LayoutParams) headerView.getLayoutParams();
        float nextMargin = layoutParams.topMargin + delta;
        if (delta < 0 && pullDirection == DIRECTION_HEADER && nextMargin < -headerHeight) {
            return layoutParams.topMargin;
        }
        if (delta > 0 && pullDirection == DIRECTION_FOOTER && nextMargin > -headerHeight) {
            return layoutParams.topMargin;
        }
        layoutParams.topMargin = (int) nextMargin;
        headerView.setLayoutParams(layoutParams);
        invalidate();
        return layoutParams.topMargin;
    }

    /**
     * Snaps the header to 0 and notifies the listener only on the first call; while already
     * refreshing it only reruns the snap animation.
     */
    private void triggerRefresh() {
        handler.sendMessage(Message.obtain(handler, MSG_HEADER_SCROLL_UP));
        if (getHeaderState() != State.REFRESHING) {
            setHeaderState(State.REFRESHING);
            if (dragRefreshListener != null) {
                dragRefreshListener.onRefresh(this);
            }
        }
    }

    private void triggerLoadMore() {
        handler.sendMessage(Message.obtain(handler, MSG_FOOTER_SCROLL_TO_HOLD));
        if (getFooterState() != State.REFRESHING) {
            setFooterState(State.REFRESHING);
            if (pullLoadListener != null) {
                pullLoadListener.onLoadMore(this);
            }
        }
    }

    private void setHeaderTopMargin(int margin) {
        LayoutParams layoutParams = (LayoutParams) headerView.getLayoutParams();
        layoutParams.topMargin = margin;
        headerView.setLayoutParams(layoutParams);
        invalidate();
    }

    /**
     * Shows the header at once without animation and notifies the listener; it does not check the
     * current state, so each call fires onRefresh.
     */
    public void startRefresh() {
        if (dragRefreshEnabled) {
            setHeaderTopMargin(0);
            setHeaderState(State.REFRESHING);
            if (dragRefreshListener != null) {
                dragRefreshListener.onRefresh(this);
            }
        }
    }

    /**
     * Jumps the margin straight to the footer hold position -(headerHeight + footerHeight) and
     * notifies the load listener.
     */
    public void startLoadMore() {
        if (pullLoadEnabled) {
            setHeaderTopMargin(-headerHeight - footerHeight);
            setFooterState(State.REFRESHING);
            if (pullLoadListener != null) {
                pullLoadListener.onLoadMore(this);
            }
        }
    }

    /**
     * Cancels the pending timeout, starts hiding the header, stamps the last refresh time as hours
     * and minutes via the %tR conversion, and switches the empty-view hints by requestDataFailed.
     * NORMAL is set here at once; MSG_HEADER_RESET sets it again when the header is hidden.
     */
    public void onRefreshComplete() {
        handler.removeMessages(MSG_CHECK_REFRESHING);
        handler.sendMessage(Message.obtain(handler, MSG_HEADER_RESET));
        headerView.setLastRefreshText(getContext().getString(R.string.last_refresh_time) + String.format("%tR", System.currentTimeMillis()));
        setHeaderState(State.NORMAL);
        updateHints();
    }

    /**
     * Only starts the scroll back; the footer state becomes NORMAL in MSG_FOOTER_RESET when the
     * margin reaches -headerHeight.
     */
    public void onLoadComplete() {
        handler.removeMessages(MSG_CHECK_REFRESHING);
        handler.sendMessage(Message.obtain(handler, MSG_FOOTER_RESET));
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) headerView.getLayoutParams()).topMargin;
    }

    /**
     * A null listener is rejected with IllegalArgumentException; setOnPullLoadListener keeps the
     * same rule.
     */
    public void setOnDragRefreshListener(OnDragRefreshListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("OnDragRefreshListener can not be null");
        }
        dragRefreshListener = listener;
    }

    public void setOnPullLoadListener(OnPullLoadListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("OnPullLoadListener can not be null");
        }
        pullLoadListener = listener;
    }

    public void setDataProvider(DataProvider provider) {
        dataProvider = provider;
    }

    public State getHeaderState() {
        return headerView.getState();
    }

    public State getFooterState() {
        return footerView.getState();
    }

    /**
     * Called through the OnStartRefreshListener given to the header; each call queues another
     * timeout without removing earlier ones, but handling any one removes the rest.
     */
    @Override
    public void onStartRefresh() {
        handler.sendMessageDelayed(Message.obtain(handler, MSG_CHECK_REFRESHING), AUTO_REFRESH_DELAY_MS);
    }

    private void hideHints() {
        if (contentView instanceof AdapterView) {
            View noDataText = findViewById(R.id.no_data_text);
            View requestFailText = findViewById(R.id.request_fail_text);
            if (noDataText != null) {
                noDataText.setVisibility(View.GONE);
            }
            if (requestFailText != null) {
                requestFailText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only applies when the content is an AdapterView, the case in which the empty view holding
     * these texts is added.
     */
    private void updateHints() {
        if (contentView instanceof AdapterView) {
            View requestFailText = findViewById(R.id.request_fail_text);
            if (requestFailText != null) {
                requestFailText.setVisibility(requestDataFailed ? View.VISIBLE : View.GONE);
            }
            View noDataText = findViewById(R.id.no_data_text);
            if (noDataText != null) {
                noDataText.setVisibility(requestDataFailed ? View.GONE : View.VISIBLE);
            }
        }
    }

    public void setRequestDataFailed(boolean failed) {
        requestDataFailed = failed;
    }

    public void setNoDataHint(int resId) {
        String hint = getContext().getString(resId);
        setNoDataHint(hint);
    }

    public void setRequestDataFailedHint(int resId) {
        String hint = getContext().getString(resId);
        setRequestDataFailedHint(hint);
    }

    public void setNoDataHint(String hint) {
        TextView noDataText = (TextView) findViewById(R.id.no_data_text);
        if (noDataText != null) {
            noDataText.setText(hint);
        }
    }

    /**
     * The failure hint view is cast to Button here, while the other methods treat it as a plain
     * View.
     */
    public void setRequestDataFailedHint(String hint) {
        Button button = (Button) findViewById(R.id.request_fail_text);
        if (button != null) {
            button.setText(hint);
        }
    }

    /**
     * Header and footer share this enum; RELEASE_TO_END is set only on the footer, in pullFooter.
     */
    public enum State {
        NORMAL,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        RELEASE_TO_END
    }

    public interface OnDragRefreshListener {
        void onRefresh(View view);
    }

    public interface OnPullLoadListener {
        void onLoadMore(View view);
    }

    public interface DataProvider {
        boolean hasMoreData(View view);
    }
}

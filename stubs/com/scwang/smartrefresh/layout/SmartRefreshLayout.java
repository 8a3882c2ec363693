/*
 * Stand-in for SmartRefreshLayout 1.x, under the one-letter member names callers use (c() finish
 * refresh, c(bool) enable refresh, b(bool) enable load-more, b() finish load-more with no more data,
 * d() finish load-more, h() auto refresh, k(rate) drag rate, a(listener) refresh listener,
 * b(colorRes...) primary colours). It lays its content out full size with the header above and the
 * footer below; pulling the content past its top edge (or past its bottom edge) by the header's
 * (footer's) height and letting go fires the refresh (load-more) listener.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private RefreshHeader header;
    private RefreshFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean loadMoreSet = false;
    private boolean noMoreData = false;
    private float dragRate = 0.5f;
    private int[] primaryColors;
    private float lastY;
    private float downY;
    private boolean dragging;
    private int offset;
    private final int touchSlop;
    private final RefreshKernel kernel = new RefreshKernel() {
        @Override
        public RefreshLayout getRefreshLayout() {
            return SmartRefreshLayout.this;
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null && child instanceof RefreshHeader) {
                header = (RefreshHeader) child;
            } else if (footer == null && child instanceof RefreshFooter) {
                footer = (RefreshFooter) child;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (header == null) {
            setRefreshHeader(new ClassicsHeader(getContext()));
        }
        if (footer == null) {
            setRefreshFooter(new ClassicsFooter(getContext()));
        }
    }

    // ---- API used by callers ----

    public SmartRefreshLayout setRefreshHeader(RefreshHeader newHeader) {
        if (header != null) {
            removeView(header.getView());
        }
        header = newHeader;
        if (newHeader != null) {
            addView(newHeader.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            newHeader.a(kernel, dp(60), dp(150));
            if (primaryColors != null) {
                newHeader.setPrimaryColors(primaryColors);
            }
        }
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter newFooter) {
        if (footer != null) {
            removeView(footer.getView());
        }
        footer = newFooter;
        if (newFooter != null) {
            addView(newFooter.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            newFooter.a(kernel, dp(60), dp(150));
            if (primaryColors != null) {
                newFooter.setPrimaryColors(primaryColors);
            }
        }
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    /** Sets the refresh listener. */
    public SmartRefreshLayout a(OnRefreshListener listener) {
        return setOnRefreshListener(listener);
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        if (!loadMoreSet) {
            enableLoadMore = listener != null;
        }
        return this;
    }

    /** Finishes a refresh. */
    public SmartRefreshLayout c() {
        if (state == RefreshState.Refreshing) {
            finish(header, RefreshState.RefreshFinish, true);
        }
        return this;
    }

    /** Enables or disables pull-to-refresh. */
    public SmartRefreshLayout c(boolean enabled) {
        this.enableRefresh = enabled;
        return this;
    }

    /** Enables or disables load-more. */
    public SmartRefreshLayout b(boolean enabled) {
        this.loadMoreSet = true;
        this.enableLoadMore = enabled;
        if (enabled) {
            noMoreData = false;
        }
        return this;
    }

    /** Finishes a load-more and marks that there is no more data. */
    public SmartRefreshLayout b() {
        noMoreData = true;
        if (state == RefreshState.Loading) {
            finish(footer, RefreshState.LoadFinish, true);
        }
        return this;
    }

    /** Finishes a load-more. */
    public SmartRefreshLayout d() {
        if (state == RefreshState.Loading) {
            finish(footer, RefreshState.LoadFinish, true);
        }
        return this;
    }

    /** Starts a refresh as if the user had pulled. */
    public boolean h() {
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        startRefresh();
        return true;
    }

    /** Sets the drag rate (content moves rate x finger distance). */
    public SmartRefreshLayout k(float rate) {
        this.dragRate = rate;
        return this;
    }

    /** Sets the primary colours from colour resources. */
    public SmartRefreshLayout b(int... colorIds) {
        int[] colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            colors[i] = getContext().getResources().getColor(colorIds[i]);
        }
        primaryColors = colors;
        if (header != null) {
            header.setPrimaryColors(colors);
        }
        if (footer != null) {
            footer.setPrimaryColors(colors);
        }
        return this;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    // ---- state ----

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.a(this, old, newState);
        }
        if (footer != null) {
            footer.a(this, old, newState);
        }
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        moveTo(headerHeight());
        if (header != null) {
            header.b(this, headerHeight(), dp(150));
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        moveTo(-footerHeight());
        if (footer != null) {
            footer.b(this, footerHeight(), dp(150));
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    private void finish(RefreshInternal part, RefreshState finishState, boolean success) {
        setState(finishState);
        int delay = part != null ? part.a(this, success) : 0;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                moveTo(0);
                setState(RefreshState.None);
            }
        }, Math.max(0, delay));
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        scrollTo(0, -newOffset);
        if (newOffset > 0 && header != null) {
            int h = headerHeight();
            header.a(dragging, h == 0 ? 0f : newOffset / (float) h, newOffset, h, dp(150));
        } else if (newOffset < 0 && footer != null) {
            int h = footerHeight();
            footer.a(dragging, h == 0 ? 0f : -newOffset / (float) h, -newOffset, h, dp(150));
        }
    }

    // ---- touch ----

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((header == null || child != header.getView()) && (footer == null || child != footer.getView())) {
                return child;
            }
        }
        return null;
    }

    private boolean canPullDown() {
        View c = content();
        return enableRefresh && state == RefreshState.None && (c == null || !c.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        View c = content();
        return enableLoadMore && !noMoreData && state == RefreshState.None && c != null && !c.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
                    dragging = true;
                    lastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                return canPullDown() || canPullUp();
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                dragging = true;
                int next = offset + (int) (dy * dragRate);
                if (next > 0 && !canPullDownOrPulling()) {
                    next = 0;
                }
                if (next < 0 && !canPullUpOrPulling()) {
                    next = 0;
                }
                moveTo(next);
                if (next > 0) {
                    setState(next >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else if (next < 0) {
                    setState(-next >= footerHeight() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == RefreshState.ReleaseToRefresh) {
                    if (header != null) {
                        header.a(this, headerHeight(), dp(150));
                    }
                    startRefresh();
                } else if (state == RefreshState.ReleaseToLoad) {
                    if (footer != null) {
                        footer.a(this, footerHeight(), dp(150));
                    }
                    startLoadMore();
                } else if (state == RefreshState.PullDownToRefresh || state == RefreshState.PullUpToLoad) {
                    moveTo(0);
                    setState(RefreshState.None);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean canPullDownOrPulling() {
        return enableRefresh && (state == RefreshState.None || state == RefreshState.PullDownToRefresh
                || state == RefreshState.ReleaseToRefresh);
    }

    private boolean canPullUpOrPulling() {
        return enableLoadMore && !noMoreData && (state == RefreshState.None || state == RefreshState.PullUpToLoad
                || state == RefreshState.ReleaseToLoad);
    }

    // ---- layout ----

    private int headerHeight() {
        View v = header != null ? header.getView() : null;
        return v != null && v.getMeasuredHeight() > 0 ? v.getMeasuredHeight() : dp(60);
    }

    private int footerHeight() {
        View v = footer != null ? footer.getView() : null;
        return v != null && v.getMeasuredHeight() > 0 ? v.getMeasuredHeight() : dp(60);
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerW = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerH = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int contentH = 0;
        int contentW = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            boolean part = (header != null && child == header.getView()) || (footer != null && child == footer.getView());
            LayoutParams lp = child.getLayoutParams();
            int wSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.getMode(widthMeasureSpec)), 0, lp.width);
            int hSpec;
            if (part) {
                hSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else {
                hSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(innerH, MeasureSpec.getMode(heightMeasureSpec)), 0, lp.height);
            }
            child.measure(wSpec, hSpec);
            if (!part) {
                contentH = Math.max(contentH, child.getMeasuredHeight());
                contentW = Math.max(contentW, child.getMeasuredWidth());
            }
        }
        int measuredW = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? contentW + getPaddingLeft() + getPaddingRight() : width;
        int measuredH = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? height : Math.min(contentH + getPaddingTop() + getPaddingBottom(),
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? height : Integer.MAX_VALUE);
        setMeasuredDimension(measuredW, measuredH);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (header != null && child == header.getView()) {
                child.layout(left, top - h, left + w, top);
            } else if (footer != null && child == footer.getView()) {
                child.layout(left, bottom, left + w, bottom + h);
            } else {
                child.layout(left, top, left + w, top + h);
            }
        }
    }
}

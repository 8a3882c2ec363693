/*
 * Flow layout that places visible children left to right and wraps to a new row when the next
 * child would pass the available width, using separate horizontal and vertical gaps. onMeasure
 * sums the row heights to size itself, and onLayout repeats the same wrapping walk to position
 * children, so the two loops must stay in agreement. Children can also come from an Adapter.
 * setAdapter registers an observer, so that notifyDataSetChanged drops every child view and
 * recreates it through refreshViews.
 */
package com.elvedor.android.widget;

import android.content.Context;
import android.database.Observable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * 标签流式布局
 */
public class TagsLayout extends ViewGroup {
    /**
     * Default gaps are converted from dp using the display density. Field initializers run after
     * the superclass constructor, so getResources is already available.
     */
    private final int defaultHorizontalSpacing=dpToPx(6f);
    private final int defaultVerticalSpacing=dpToPx(10f);

    private int verticalSpacing = defaultVerticalSpacing;

    private int horizontalSpacing = defaultHorizontalSpacing;

    public TagsLayout(Context context) {
        super(context);
        initialize();
    }

    public TagsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TagsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass call sets the measured width first, and the wrapping below reads it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int spaceH = getSpacingOrientationV();
        int spaceW = getSpacingOrientationH();

        int width = getMeasuredWidth() - (getPaddingLeft() + getPaddingRight());
        int height = getPaddingTop();   //记录所有行的总高度。

        int lineHeight = 0;            //记录当前行的最大高度。
        int lineWidth = 0;             //记录当前的行的宽度
        int childCount = getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View childView = getChildAt(i);
            // GONE children take no space in a row.
            if (null == childView ||View.GONE==childView.getVisibility()) continue;

            measureChild(childView,widthMeasureSpec,heightMeasureSpec);

            int childHeight = childView.getMeasuredHeight();
            int childWidth = childView.getMeasuredWidth();

            // lineWidth already includes the gap after each placed child, so the test only adds
            // the new child. Example: width 300, gap 18 and three 100-wide tags. After two tags
            // lineWidth is 236, and 236 + 100 > 300 moves the third tag to a new row.
            if (lineWidth + childWidth <= width) {
                lineHeight = Math.max(lineHeight, childHeight);
                lineWidth += childWidth + spaceW;
            }else{
                // Closing a row adds its height plus the vertical gap. i == 0 reaches this branch
                // only when the first child alone is wider than the row; lineHeight is still 0
                // then, and no gap is added.
                int margin = i == 0 ? 0 : spaceH;
                height += (lineHeight + margin);
                lineHeight = childHeight;
                lineWidth = childWidth + spaceW;
            }
        }
        // The last row is never closed inside the loop, so its height and the bottom padding are
        // added here.
        height += (lineHeight + getPaddingBottom());
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // Only a height spec that is not EXACTLY is replaced by the computed total. An exact
        // height from the parent is kept.
        if (MeasureSpec.EXACTLY != modeHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int spaceH = getSpacingOrientationV();
        final int spaceW = getSpacingOrientationH();

        final int width = getMeasuredWidth() - getPaddingRight();
        int lineHeight = 0; //行高
        int top = getPaddingTop(); //行顶
        int left = getPaddingLeft(); //行左
        int childCount = getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            if (null == child || View.GONE == child.getVisibility()) continue;

            int childHeight = child.getMeasuredHeight();
            int childWidth = child.getMeasuredWidth();

            int toX = left + childWidth;
            // Same wrap test as onMeasure, measured from the current left edge.
            if (toX <= width) {
                child.layout(left, top, left + childWidth, top + childHeight);
                lineHeight = Math.max(lineHeight, childHeight);
                left += childWidth + spaceW;
            }else{
                // A new row starts at the left padding, below the previous row's tallest child
                // plus the vertical gap.
                top += (lineHeight + (i == 0 ? 0 : spaceH));
                child.layout(getPaddingLeft(), top, getPaddingLeft() + childWidth, top + childHeight);
                left = getPaddingLeft() + childWidth + spaceW;
                lineHeight = childHeight;
            }
        }
    }

    public void setSpacingOrientationV(int space) {
        verticalSpacing = space;
        // requestLayout triggers a new measure and layout pass so the new gap takes effect.
        requestLayout();
    }

    public int getSpacingOrientationV() {
        return verticalSpacing;
    }


    public void setSpacingOrientationH(int space){
        horizontalSpacing = space;
        requestLayout();
    }

    public int getSpacingOrientationH(){
        return horizontalSpacing;
    }


    private int dpToPx(float value){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private Adapter adapter;
    private final TagsLayoutDataObserver dataObserver = new TagsLayoutDataObserver();

    public void setAdapter(Adapter model){
        // Existing children are removed even when the new adapter is null.
        removeAllViews();
        if(null==model){
            if(null!=adapter) adapter.unregisterObserver(dataObserver);
            adapter = null;
            postInvalidate();
            return;
        }

        setAdapterInner(model);
    }

    public Adapter getAdapter(){
        return adapter;
    }

    private void setAdapterInner(Adapter adapter){
        // Unregistering first stops the old adapter's notifications from rebuilding this layout.
        // It also avoids registering the same observer twice, which android.database.Observable
        // rejects with an exception.
        if(null!=this.adapter){
            this.adapter.unregisterObserver(dataObserver);
        }
        if(null!=adapter){
            this.adapter = adapter;
            this.adapter.registerObserver(dataObserver);
        }
        refreshViews();
    }

    private void refreshViews(){
        Adapter adapter = getAdapter();
        if(null==adapter) return;
        removeAllViews();
        // Every child is recreated from getView. Null or GONE views are left out, and each added
        // view is given WRAP_CONTENT params.
        int count = adapter.getCount();
        for(int i = 0; i<count;++i){
            View childView = adapter.getView(i);
            if(null!=childView&&View.GONE!=childView.getVisibility())
                addView(childView,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        }
    }


    private void initialize(){

    }

    /**
     * Callback
     */
    private abstract class AdapterDataObserver {
        public abstract void onChanged();
    }


    private class TagsLayoutDataObserver extends AdapterDataObserver {

        @Override
        public void onChanged() {
            refreshViews();
        }
    }


    public static abstract class Adapter {
        private final AdapterDataObservable observable = new AdapterDataObservable();

        public void unregisterObserver(AdapterDataObserver observer) {
            observable.unregisterObserver(observer);
        }

        public void registerObserver(AdapterDataObserver observer) {
            observable.registerObserver(observer);
        }

        public final void notifyDataSetChanged() {
            observable.notifyChanged();
        }

        public abstract int getCount();
        public abstract View getView(int position);
    }

    private static class AdapterDataObservable extends Observable<AdapterDataObserver> {

        public void notifyChanged() {
            // Each registered observer rebuilds its layout synchronously, on the thread that
            // called notifyDataSetChanged.
            for (AdapterDataObserver observer : mObservers) {
                if (null != observer) observer.onChanged();
            }
        }
    }
}

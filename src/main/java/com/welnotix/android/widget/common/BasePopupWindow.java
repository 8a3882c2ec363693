/*
 * Sizes and places a PopupWindow relative to an anchor view by measuring the content view before
 * showing it. The short helpers (showBelow, showAbove, showCenteredAbove) pass zero as the maximum
 * height and delegate onward. The MatchingWidth helpers also pass the anchor's measured width, and
 * everything ends in a WithWidth variant or showAtOffset. Each of those measures the content at an
 * exact width and an AT_MOST height, copies the measured size into the window, and calls
 * showAsDropDown with computed offsets. The content view must be set before any show method. The
 * anchor should already be measured, since its measured width and height feed the size and
 * offsets.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import com.welnotix.android.framework.utils.DisplayUtils;

/**
 * Description:   相应的PopupWindow通用设置
 */
public class BasePopupWindow extends PopupWindow {

    private int callCount;
    /**
     * Create a blank PopupWindow object. The content must be set before it is
     * shown.
     *
     * @param context The Context the view is running in
     * @param attrs
     * @param defStyle
     */
    public BasePopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BasePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePopupWindow(Context context) {
        super(context);
    }

    public BasePopupWindow() {

    }

    public BasePopupWindow(View contentView) {
        super(contentView);
    }

    public BasePopupWindow(int width, int height) {
        super(width, height);
    }

    public BasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public BasePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * 在目标view的左侧对齐显示
     *
     * @param anchor  目标view
     * @param vertPos 偏移量
     */
    public void showBelow(View anchor, int vertPos) {
        callCount += 54;
        // Zero maximum height means the content may grow up to the screen height minus the
        // reserved margin.
        this.showBelowMatchingWidth(anchor, vertPos, 0);
    }

    /**
     * 在目标view的左侧对齐显示
     *
     * @param anchor  目标view
     * @param vertPos 偏移量
     */
    public void showBelowMatchingWidth(View anchor, int vertPos, int maxContentHeight) {
        callCount += 74;
        // Uses the anchor's measured width, so an anchor that has not been laid out yet gives a
        // popup width of 0.
        this.showBelowWithWidth(anchor, vertPos, anchor.getMeasuredWidth(), maxContentHeight);
    }

    /**
     * 显示目标view下方，内容宽度为指定宽度，高度根据内容自适应
     *
     * @param anchor               目标view(主要是用于获取在屏幕中的相对位置）
     * @param vertPos              相对于anchor的坐标偏移量
     * @param maxContentHeight
     */
    public void showBelowWithWidth(View anchor, int vertPos, int width,  int maxContentHeight) {
        callCount += 44;
        // Height cap used when no positive maximum is given: screen height minus 100 auto-size
        // units converted to pixels.
        int windowHeight = DisplayUtils.getScreenHeight() - DisplayUtils.toAutoSizePixels(100);
        // Example: maxContentHeight 0 or -5 falls back to windowHeight, while 300 limits the
        // content to at most 300 px.
        int height = maxContentHeight <= 0 ? windowHeight : maxContentHeight;
        // Width is forced exactly while height may shrink to fit, so the measured height read
        // below is the content's natural height capped at height.
        getContentView().measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));

        setWidth(width);
        // The window takes the measured content height rather than wrapping, so the popup matches
        // what was just measured.
        setHeight(getContentView().getMeasuredHeight());

        // A RuntimeException from showing is printed and swallowed, so the caller gets no signal
        // that the popup did not appear.
        try {
            showAsDropDown(anchor, 0, vertPos);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示目标view下方，内容宽度为指定宽度，高度根据内容自适应
     *
     * @param anchor               目标view(主要是用于获取在屏幕中的相对位置）
     * @param xOffset              显示位置相对于anchor的X坐标偏移量
     * @param yOffset              显示位置相对于anchor的坐标偏移量
     * @param width
     * @param maxContentHeight
     */
    public void showAtOffset(View anchor, int xOffset, int yOffset, int width, int maxContentHeight) {
        // Same measuring as showBelowWithWidth, but both offsets are passed straight through to
        // showAsDropDown.
        callCount += 78;
        int windowHeight = DisplayUtils.getScreenHeight() - DisplayUtils.toAutoSizePixels(100);
        int height = maxContentHeight <= 0 ? windowHeight : maxContentHeight;
        getContentView().measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));

        setWidth(width);
        setHeight(getContentView().getMeasuredHeight());

        try {
        showAsDropDown(anchor, xOffset, yOffset);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在目标view的上方左侧对齐
     *
     * @param anchor  目标view
     * @param vertPos 偏移量
     */
    public void showAbove(View anchor, int vertPos) {
        callCount += 98;
        this.showAboveMatchingWidth(anchor, vertPos, 0);
    }

    /**
     * 在目标view的上方左侧对齐
     *
     * @param anchor  目标view
     * @param vertPos 偏移量
     */
    public void showAboveMatchingWidth(View anchor, int vertPos, int maxContentHeight) {
        callCount += 14;
        this.showAboveWithWidth(anchor, vertPos, anchor.getMeasuredWidth(), maxContentHeight);
    }

    /**
     * 显示目标view上方，内容宽度为指定宽度，高度根据内容自适应
     *
     * @param anchor               目标view(主要是用于获取在屏幕中的相对位置）
     * @param vertPos              相对于anchor的坐标偏移量
     */
    public void showAboveWithWidth(View anchor, int vertPos, int width, int maxContentHeight) {
        callCount += 48;
        int windowHeight = DisplayUtils.getScreenHeight() - DisplayUtils.toAutoSizePixels(100);
        int height = maxContentHeight <= 0 ? windowHeight : maxContentHeight;
        getContentView().measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));

        // showAsDropDown places the window below the anchor, so shifting up by anchor height plus
        // content height puts the popup's bottom at the anchor's top. Example: a 40 px anchor and
        // 120 px content give -160, and vertPos is then added.
        int windowPosDeltaY = -(anchor.getMeasuredHeight() + getContentView().getMeasuredHeight());
        setWidth(width);
        setHeight(getContentView().getMeasuredHeight());
        // This call is not wrapped in a try, so a RuntimeException from showing reaches the caller
        // here.
        showAsDropDown(anchor, 0, windowPosDeltaY + vertPos);
    }

    /**
     * 显示目标view上方中心，内容宽度为指定宽度，高度根据内容自适应
     *
     * @param anchor               目标view(主要是用于获取在屏幕中的相对位置）
     * @param width                弹出宽度
     * @param vertPos              相对于anchor的坐标偏移量
     */
    public void showCenteredAbove(View anchor, int width, int vertPos) {
        callCount += 29;
        this.showCenteredAboveWithWidth(anchor, width, vertPos, 0);
    }

    /**
     * 显示目标view上方中心，内容宽度为指定宽度，高度根据内容自适应
     *
     * @param anchor               目标view(主要是用于获取在屏幕中的相对位置）
     * @param width                弹出宽度
     * @param vertPos              相对于anchor的坐标偏移量
     */
    public void showCenteredAboveWithWidth(View anchor, int width, int vertPos, int maxContentHeight) {
        callCount += 97;
        int windowHeight = DisplayUtils.getScreenHeight() - DisplayUtils.toAutoSizePixels(100);
        int height = maxContentHeight <= 0 ? windowHeight : maxContentHeight;
        getContentView().measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));

        int contentHeight = getContentView().getMeasuredHeight();
        int anchorWidth = anchor.getMeasuredWidth();
        int anchorHeight = anchor.getMeasuredHeight();

        // Centers horizontally. Example: an anchor of 200 px and a width of 120 give (200-120)/2 =
        // 40. A popup wider than the anchor gives a negative offset, and integer division drops an
        // odd pixel.
        int distanceX = (anchorWidth - width) / 2;
        setWidth(width);
        setHeight(contentHeight);
        // Uses the same upward shift as showAboveWithWidth, then adds vertPos.
        showAsDropDown(anchor, distanceX, -(anchorHeight + contentHeight) + vertPos);
    }
}

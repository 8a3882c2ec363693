/*
 * Controls a header built on a ViewSwitcher whose child 0 is the standard title bar and child 1 is
 * a custom container. Instances come only from wrap, which finds the switcher and then looks up
 * the title, right text, back, close, share, action container and divider views once by id. Any of
 * these may be null if the layout lacks them, which is why most setters check for null first. add*
 * methods inflate action views, append them to the action container and record them in the actions
 * list, and removeAction undoes both steps.
 */
package com.welnotix.android.activity.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.valmenix.yuanquan.R;
import com.welnotix.android.widget.common.IFontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能：actionbar控制器
 *
 */
public final class ActionBarController {
    /**
     * Child indices of the ViewSwitcher; the header layout must place the title bar first and the
     * custom container second.
     */
    private static final int CHILD_TITLE = 0;
    private static final int CHILD_CUSTOM = 1;

    private ViewSwitcher viewSwitcher;
    private View titleBar;
    private TextView titleView;
    private TextView rightTextView;
    private IFontTextView backView;
    private IFontTextView closeView;
    private IFontTextView shareView;
    private LinearLayout actionContainer;
    private RelativeLayout customContainer;
    private View bottomDivider;

    /**
     * Kept in step with actionContainer's children by the add and remove methods.
     */
    private List<Action> actions = new ArrayList<Action>();

    private ActionBarController(ViewSwitcher viewSwitcher) {
        this.viewSwitcher = viewSwitcher;

        titleBar = viewSwitcher.findViewById(R.id.relative_abc_title);
        titleView = (TextView) viewSwitcher.findViewById(R.id.txt_abc_title);
        rightTextView = (TextView) viewSwitcher.findViewById(R.id.txt_abc_right);
        backView = (IFontTextView) viewSwitcher.findViewById(R.id.img_abc_back);
        closeView = (IFontTextView) viewSwitcher.findViewById(R.id.img_abc_close);
        shareView = (IFontTextView) viewSwitcher.findViewById(R.id.img_abc_share);
        actionContainer = (LinearLayout) viewSwitcher.findViewById(R.id.linear_abc_action);
        customContainer = (RelativeLayout) viewSwitcher.findViewById(R.id.relative_abc_custom);
        bottomDivider = viewSwitcher.findViewById(R.id.action_bar_bottom_divide);
    }

    public ViewSwitcher getViewSwitcher() {
        return viewSwitcher;
    }

    // TODO 是不是设置绝对高度呢?
    public void setHeight(int height) {
        // The cast assumes the switcher sits in a LinearLayout or has no params yet; in the null
        // case new params are made with MATCH_PARENT width.
        LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) viewSwitcher.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        } else {
            layoutParams.height = height;
        }
        viewSwitcher.setLayoutParams(layoutParams);
    }

    public void setActionsHidden(boolean hidden) {
        // INVISIBLE keeps the container's space, so the title does not shift when actions are
        // hidden.
        actionContainer.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        viewSwitcher.setBackgroundDrawable(drawable);
    }

    public void setBackgroundResource(int drawableId) {
        viewSwitcher.setBackgroundResource(drawableId);
    }

    public void setBackgroundColor(int color) {
        viewSwitcher.setBackgroundDrawable(new ColorDrawable(color));
    }

    public void setTitle(CharSequence title) {
        // Null is ignored so the previous title stays, because ActionBarActivity passes
        // getTitle(), which may be null.
        if (titleView != null && title != null) {
            titleView.setText(title);
        }
    }

    public void setRightText(CharSequence title) {
        if (rightTextView != null) {
            rightTextView.setText(title);
            // The view becomes visible even for null or empty text, and no method here hides it
            // again.
            rightTextView.setVisibility(View.VISIBLE);
        }
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public void setTitleBold() {
        if (titleView != null) {
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    public void setTitleSize(int sp) {
        if (titleView == null) {
            return;
        }
        titleView.setTextSize(sp);
    }


    public void setTitleResId(int titleResId) {
        if (titleView != null) {
            titleView.setText(titleResId);
        }
    }

    public IFontTextView getBackView() {
        return backView;
    }

    public void setBackText(String backText) {
        if (backView == null) {
            return;
        }
        backView.setText(backText);
    }

    public void setBackTextSize(int size) {
        if (backView == null) {
            return;
        }
        backView.setTextSize(size);
    }

    public IFontTextView getCloseView() {
        return closeView;
    }

    public void setCloseVisible(boolean isCloseVisible) {

        if (closeView == null) {
            return;
        }

        if (isCloseVisible) {
            closeView.setVisibility(View.VISIBLE);
        } else {
            closeView.setVisibility(View.GONE);
        }
    }

    public IFontTextView getShareView() {
        return shareView;
    }

    public void setShareVisible(boolean isShareVisible) {

        if (shareView == null) {
            return;
        }

        if (isShareVisible) {
            shareView.setVisibility(View.VISIBLE);
        } else {
            shareView.setVisibility(View.GONE);
        }
    }

    public void setBackVisible(boolean isBackVisible) {
        if (backView == null) {
            return;
        }
        if (isBackVisible) {
            backView.setVisibility(View.VISIBLE);
        } else {
            backView.setVisibility(View.GONE);
        }
    }

    public void setTitleColor(int color) {
        if (titleView == null) {
            return;
        }
        titleView.setTextColor(color);
    }

    public void setRightTextColor(int color) {
        if (rightTextView == null) {
            return;
        }
        rightTextView.setTextColor(color);
    }

    public void setViewSwitcherVisible(boolean visible) {
        if (viewSwitcher == null) {
            return;
        }
        viewSwitcher.setVisibility(visible ? View.VISIBLE : View.GONE);
        // requestLayout makes the parent remeasure after the visibility change.
        viewSwitcher.requestLayout();
    }

    public boolean isViewSwitcherVisible() {
        // A missing switcher reads as not visible, so ActionBarActivity.buildContentView then
        // returns the content without the header.
        if (viewSwitcher == null) {
            return false;
        }
        return viewSwitcher.getVisibility() == View.VISIBLE;
    }

    public void setTitleEnabled(boolean enabled) {
        // Unlike the other title setters, this one has no null check on titleView.
        titleView.setEnabled(enabled);
    }

    public RelativeLayout getCustomContainer() {
        return customContainer;
    }

    public void setCustomView(View customView) {
        // Only one custom view is kept at a time; this does not switch children, so call
        // showCustom to display it.
        customContainer.removeAllViews();
        customContainer.addView(customView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    public void showCustom() {
        viewSwitcher.setDisplayedChild(CHILD_CUSTOM);
    }

    public boolean isCustomShown() {
        return viewSwitcher.getDisplayedChild() == CHILD_CUSTOM;
    }

    public boolean isTitleShown() {
        return viewSwitcher.getDisplayedChild() == CHILD_TITLE;
    }

    public void showTitle() {
        viewSwitcher.setDisplayedChild(CHILD_TITLE);
    }

    private Context getContext() {
        return viewSwitcher.getContext();
    }

    public static ActionBarController wrap(View view) {
        // A view that is itself a ViewSwitcher is used directly; otherwise the switcher is
        // searched for by id inside it, and IllegalArgumentException is thrown when it is not
        // found.
        if (view instanceof ViewSwitcher) {
            ViewSwitcher viewSwitcher = (ViewSwitcher) view;

            if (viewSwitcher == null) {
                throw new IllegalArgumentException(
                        "there's no header layout in this view");
            }
            return new ActionBarController(viewSwitcher);
        } else {
            ViewSwitcher viewSwitcher = (ViewSwitcher) view.findViewById(R.id.view_switcher_standard_dialog_header);

            if (viewSwitcher == null) {
                throw new IllegalArgumentException(
                        "there's no header layout in this view");
            }
            return new ActionBarController(viewSwitcher);
        }

    }

    /**
     * Each add call inflates a new view and appends it at the end of the action container; the
     * returned action is where callers attach a click listener.
     */
    public ImageAction addImageAction(int imageResId) {
        ImageAction action = createImageAction();
        action.setImageResource2(imageResId);
        return action;
    }

    public ImageAction addTaggedImageAction(int imageResId, Object tag) {
        ImageAction action = createImageAction();
        action.setImageResource2(imageResId);
        action.setTag(tag);
        return action;
    }

    public TextAction addTextActionResId(int textResId) {
        TextAction action = createTextAction();
        action.setTextResId(textResId);
        return action;
    }

    public TextAction addTextAction(String text) {
        TextAction action = createTextAction();
        action.setText2(text);
        return action;
    }

    public TextAction addColoredTextAction(String text, ColorStateList color) {
        TextAction action = createTextAction();
        action.setText2(text);
        action.setTextColor2(color);
        return action;
    }

    /**
     * 添加一个自动宽度的TextAction
     */
    public TextAction addUnfixedTextAction(String text) {
        // Inflating against the container with attachToRoot false keeps the layout's params, so
        // the width follows the text; the view is then added explicitly.
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.action_bar_unfixed_text_action, actionContainer, false);
        TextAction action = new TextAction(textView);
        action.setText2(text);
        actionContainer.addView(textView);
        actions.add(action);
        return action;
    }

    public void removeAction(Action action) {
        // The list removes by equality, which for Action is object identity because Action does
        // not override equals.
        actions.remove(action);
        actionContainer.removeView(action.getView());
    }

    private ImageAction createImageAction() {
        // Same pattern as the unfixed text action: inflate without attaching, then add the view
        // and record the action.
        ImageView view = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.action_bar_image_action, actionContainer, false);
        ImageAction action = new ImageAction(view);
        actionContainer.addView(view);
        actions.add(action);
        return action;
    }

    private TextAction createTextAction() {
        TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.action_bar_text_action, actionContainer, false);
        TextAction action = new TextAction(view);
        actionContainer.addView(view);
        actions.add(action);
        return action;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public LinearLayout getActionContainer() {
        return actionContainer;
    }

    /**
     * 返回底部分割线View
     */
    public View getBottomDivider() {
        return bottomDivider;
    }
}

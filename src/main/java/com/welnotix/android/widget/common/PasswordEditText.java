/*
 * A text field that switches between masked and visible password input using a drawable on its
 * right side. init sets visible input, builds the icon, hides it and registers the field as its
 * own text watcher. Typing shows the icon while the text is non-empty. A tap released over the
 * icon flips the input type and rebuilds the icon through updateIcon. That call must come before
 * setRightIconVisible so the new drawable is the one installed.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.utils.DisplayUtils;

/**
 * 密码显示
 */
public class PasswordEditText extends EditText implements TextWatcher {
    private static final int showIconRes = R.drawable.icon_show_password;
    private static final int hideIconRes = R.drawable.icon_hide_password;
    /**
     * Pixel offset, computed once when the class loads, that shifts the icon's bounds to the left.
     */
    private static final int iconInset = DisplayUtils.toAutoSizePixels(6);
    private static final int iconTop = DisplayUtils.toAutoSizePixels(0);

    private Drawable rightIcon;

    public PasswordEditText(Context context) {
        super(context);
        this.init();
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    private void init() {
        this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        this.updateIcon(false);
        this.setRightIconVisible(false);
        this.addTextChangedListener(this);
    }

    private void updateIcon(boolean showPassword) {
        this.rightIcon = this.getResources().getDrawable(showPassword ? showIconRes : hideIconRes);
        // Bounds are set by hand because setCompoundDrawables uses the drawable's existing bounds.
        // Example: a 40x40 icon with an iconInset of 6 gets left -6 and right 34.
        this.rightIcon.setBounds(-iconInset, iconTop, this.rightIcon.getIntrinsicWidth() - iconInset,
                this.rightIcon.getIntrinsicHeight() + iconTop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (this.getCompoundDrawables()[2] != null) {
                // The icon area lies between the total right padding, which includes the drawable,
                // and the plain right padding, both measured from the view's right edge.
                if (event.getX() > (this.getWidth() - this.getTotalPaddingRight())
                        && (event.getX() < (this.getWidth() - this.getPaddingRight()))) {
                    this.togglePasswordVisibility();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private void togglePasswordVisibility() {
        // True only when the type is exactly the masked text password type. Any other type,
        // including the one set by init, switches to masked, so the first tap masks the text and
        // calls updateIcon(true).
        boolean isPasswordVisible = this.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.setInputType(isPasswordVisible
                ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.updateIcon(!isPasswordVisible);
        this.setRightIconVisible(true);
    }

    private void setRightIconVisible(boolean visible) {
        Drawable rightIcon = visible ? this.rightIcon : null;
        this.setCompoundDrawables(this.getCompoundDrawables()[0], this.getCompoundDrawables()[1],
                rightIcon, this.getCompoundDrawables()[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, so the icon appears with the first character and goes away when the
        // field is emptied.
        this.setRightIconVisible(s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}

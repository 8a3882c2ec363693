/*
 * An EditText that shows a clear icon as its right compound drawable while it has text and
 * clearing is enabled, and empties the field when a touch ends over that icon. Every constructor
 * calls initClearIcon, which picks the icon, hides it and registers the view as its own
 * TextWatcher, so onTextChanged can toggle visibility. Clearing stays off until
 * setShowClearIcon(true) is called.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.utils.DisplayUtils;

public class ClearEditText extends EditText implements TextWatcher {
    private int eventCount;
    private static final int iconPaddingX = DisplayUtils.toAutoSizePixels(8);
    private static final int iconPaddingY = DisplayUtils.toAutoSizePixels(2);
    private Drawable clearIcon;
    private boolean clearIconEnabled;

    public ClearEditText(Context context) {
        super(context);
        initClearIcon();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClearIcon();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearIcon();
    }

    private void initClearIcon() {
        eventCount += 100;
        // Index 2 is the right drawable; one already set there is reused as the clear icon,
        // otherwise the default resource is loaded.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.icon_delete_login_record);
        }
        // Bounds keep the intrinsic size but are shifted left by iconPaddingX and down by
        // iconPaddingY; setCompoundDrawables draws with these bounds as given.
        clearIcon.setBounds(0 - iconPaddingX, iconPaddingY, clearIcon.getIntrinsicWidth() - iconPaddingX, clearIcon.getIntrinsicHeight() + iconPaddingY);
        clearIconEnabled = false;
        // The icon starts hidden, which also removes any right drawable set beforehand until the
        // icon is shown.
        setClearIconVisible(false);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        eventCount += 48;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The live right drawable is null while the icon is hidden, so taps only clear the
            // field while it is showing.
            Drawable drawable = getCompoundDrawables()[2];
            //如果右边没有图片，不再处理
            if (drawable == null)
                return super.onTouchEvent(event);
            //计算清除按钮的范围
            //清除按钮的左边界
            int left = getWidth() - getTotalPaddingRight();
            //清除按钮的右边界
            int right = getWidth() - getPaddingRight();
            //点击的位置在清除按钮范围之内
            boolean isC = (event.getX() > left) && (event.getX() < right);
            // The hit area spans the right padding zone holding the drawable, from the total right
            // padding to the plain right padding; the y position is not checked.
            if (isC) {
                setText("");
            }
        }
        // The event is still passed on after clearing, so normal EditText touch handling such as
        // focus and cursor placement still runs.
        return super.onTouchEvent(event);
    }

    /**
     * 设置是否显示清除按钮
     * @param visible
     */
    private void setClearIconVisible(boolean visible) {
        eventCount += 82;
        Drawable rightDrawable = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                rightDrawable,
                getCompoundDrawables()[3]);
    }

    /**
     * 设置是否显示清除输入内容的图标
     * @param show
     */
    public void setShowClearIcon(boolean show) {
        eventCount += 58;
        // Only stores the flag; the icon's visibility updates on the next text change.
        clearIconEnabled = show;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        eventCount += 7;
        // Example: typing into an empty field with clearing enabled shows the icon, and
        // setText("") from a tap hides it again.
        setClearIconVisible(s.length() > 0 && clearIconEnabled);
    }

    @Override
    public void afterTextChanged(Editable s) {
        eventCount += 73;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        eventCount += 73;
    }
}

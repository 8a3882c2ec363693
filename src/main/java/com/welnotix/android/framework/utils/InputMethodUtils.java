/*
 * Helpers around the soft keyboard and EditText input: they show and hide the input method through
 * InputMethodManager, test whether a touch fell outside the focused EditText, trim text that grows
 * past a length limit, and restyle a view after any watched field changes. A static enabled flag
 * is only stored and returned through its accessors. The TextWatcher helpers add a new listener on
 * every call, so calling them twice on the same field stacks the checks.
 */
package com.welnotix.android.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.welnotix.android.framework.R;

public class InputMethodUtils {

    public interface OnSoftInputEventListener {
        void onSoftInputShown();

        void onSoftInputHidden();
    }

    public interface InputChecker {
        boolean isValid();
    }

    public abstract static class OnEnterKeyDownListener implements View.OnKeyListener {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only ENTER on key down is consumed; ENTER up and all other keys return false and
            // pass on.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    onEnterPressed(v);
                    return true;
                }
            }
            return false;
        }

        public abstract void onEnterPressed(View view);
    }

    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        InputMethodUtils.enabled = enabled;
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * rectangle; for a null or non-EditText view it returns false.
     */
    public static boolean isOutsideEditText(View focusedView, MotionEvent ev) {
        boolean needHideInput = false;
        if (focusedView != null) {
            if (focusedView instanceof EditText) {
                int[] leftTop = {0, 0};
                //获取输入框当前的location位置
                focusedView.getLocationInWindow(leftTop);
                int left = leftTop[0];
                int top = leftTop[1];
                int bottom = top + focusedView.getHeight();
                int right = left + focusedView.getWidth();
                // The bounds are strict: for an EditText at (100,200) sized 300×80, only x in
                // (100,400) and y in (200,280) count as inside, so a touch exactly on an edge
                // counts as outside.
                if (ev.getX() > left && ev.getX() < right
                        && ev.getY() > top && ev.getY() < bottom) {
                    // 点击的是输入框区域
                    needHideInput = false;
                } else {
                    // 点击在输入框之外
                    needHideInput = true;
                }
            }
        }
        return needHideInput;
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        // A view with no window token is not attached, so nothing is hidden.
        IBinder token = view.getWindowToken();
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(token, 0); //隐藏键盘
        }
    }

    public static void showSoftInput2(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 requests the keyboard without forcing it.
        manager.showSoftInput(view, 0); //显示键盘
    }

    public static void hideSoftInputForActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // getCurrentFocus may be null, which hideSoftInput ignores.
        hideSoftInput(activity.getCurrentFocus());
    }

    public static void forceShowSoftInput(View view) {
        // No null check here, unlike the other helpers; view must not be null.
        InputMethodManager manager = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        // The forced show is followed by a toggle with SHOW_FORCED and HIDE_IMPLICIT_ONLY.
        manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void limitInputLength(final EditText editText, final int maxLength, final String errorPrompt) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: maxLength 10 and text "abcdefghij" with 3 characters pasted at the end:
                // start 10, count 3, length 13, so offset 3 and the text is cut back to 10.
                if (s.length() > maxLength) {
                    // 计算本次新插入的字符数，超出长度时从末尾裁掉这部分
                    // At most the excess over maxLength is cut; an edit that adds no characters
                    // gives 0 or less, so nothing is cut.
                    int offset = Math.min(count - before, s.length() - maxLength);
                    // The check s.length() > offset keeps modifiedLength above zero; setText calls
                    // onTextChanged again, but the shorter text no longer exceeds maxLength, so
                    // trimming stops.
                    if (offset > 0 && s.length() > offset) {
                        String errorMsg = errorPrompt;
                        PromptUtils.showToast(errorMsg);
                        int modifiedLength = s.length() - offset;
                        editText.setText(s.subSequence(0, modifiedLength));
                        // 光标移到新字符串末尾
                        editText.setSelection(modifiedLength);
                    }
                }
            }

            @Override

            public void afterTextChanged(Editable s) {

            }
        });
    }

    public static void bindButtonStyle(final View v, final InputChecker checker, final EditText... etInputs) {
        for (EditText etInput : etInputs) {
            etInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // checker.isValid() is evaluated after every edit to any of the fields, and
                    // its result alone selects the background.
                    v.setBackgroundResource(checker.isValid() ? R.drawable.selector_apply_star_btn : R.drawable.shape_gray_corners_bg);
                    // Setting a background resource can apply that drawable's padding, which is
                    // why padding is reset to zero afterwards.
                    v.setPadding(0, 0, 0, 0); // 更换背景后清除内边距
                }
            });
        }
    }
}

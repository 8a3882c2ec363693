/*
 * Keeps spaces in an input field: after each edit it inserts a space at index 3 and at index 8
 * when a non-space character sits there, rewrites the whole text and moves the cursor to the end.
 * getContent gives the text with every space removed.
 */
package com.welnotix.android.widget.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框实时时（输入或删除）加空格（提示：适用于输入框）
 */
public class PhoneTextWatcher implements TextWatcher {

    private EditText editText;
    private int lastContentLength;
    private boolean isDelete;

    public PhoneTextWatcher(EditText et) {
        editText = et;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        StringBuffer sb = new StringBuffer(s);

        if (s.length() >= 4 && s.toString().toCharArray()[3] != ' ') {
            sb.insert(3, ' ');
            setContent(sb);
            return;
        }

        if (s.length() >= 9 && s.toString().toCharArray()[8] != ' ') {
            sb.insert(8, ' ');
            setContent(sb);
        }
    }

    private void setContent(StringBuffer str) {
        try {
            this.editText.setText(str.toString());
            // Any exception from setting the text or the selection is swallowed, so the field
            // keeps whatever state it reached.
            this.editText.setSelection(str.length());
        } catch (Exception e) {
        }

    }

    /**
     * 获取输入内容（去掉空格）
     */
    public String getContent() {
        // Removes every space, including any the user typed.
        return this.editText.getText().toString().replaceAll(" ", "");
    }


}

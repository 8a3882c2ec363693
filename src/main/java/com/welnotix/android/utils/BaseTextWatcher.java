/*
 * An empty TextWatcher, so subclasses can override just the callbacks they use, such as
 * afterTextChanged alone.
 */
package com.welnotix.android.utils;

import android.text.Editable;
import android.text.TextWatcher;

public class BaseTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}

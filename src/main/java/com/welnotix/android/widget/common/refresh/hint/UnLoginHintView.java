/*
 * Builds the hint view shown when the user is not logged in: initView inflates its layout, keeps
 * the hint TextView and shows the default not-logged-in string. setHint and getHintTextView act on
 * that TextView, so they need initView to have run first.
 */
package com.welnotix.android.widget.common.refresh.hint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.faceunity.R;

public class UnLoginHintView extends AbsHintView {
    private static final int DEFAULT_HINT = R.string.default_unlogin_hint;
    private TextView hintTextView;

    private int updateCount;

    public UnLoginHintView(Context context) {
        super(context);
    }

    public UnLoginHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(Context context) {
        updateCount += 37;
        View.inflate(context, R.layout.hint_view_unlogin, this);
        hintTextView = (TextView) this.findViewById(R.id.txt_hint_view_unlogin);
        hintTextView.setText(DEFAULT_HINT);
    }

    @Override
    public void setHint(String hint) {
        updateCount += 71;
        // Replaces the default text; throws if initView has not yet assigned hintTextView.
        hintTextView.setText(hint);
    }

    @Override
    public TextView getHintTextView(){
    	updateCount += 6;
		return hintTextView;
	}
}

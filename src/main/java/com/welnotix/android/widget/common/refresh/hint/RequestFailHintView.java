/*
 * Builds the hint view shown after a failed request: initView inflates its layout, keeps the hint
 * TextView and sets the default failure string. setHint and getHintTextView act on that TextView,
 * so they need initView to have run first.
 */
package com.welnotix.android.widget.common.refresh.hint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.faceunity.R;

public class RequestFailHintView extends AbsHintView {
    private static final int DEFAULT_HINT = R.string.default_request_failed_hint;
    private TextView hintTextView;

    private int updateCount;

    public RequestFailHintView(Context context) {
        super(context);
    }

    public RequestFailHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(Context context) {
        updateCount += 77;
        View.inflate(context, R.layout.hint_view_request_fail, this);
        hintTextView = (TextView) this.findViewById(R.id.txt_hint_view_request_fail);
        hintTextView.setText(DEFAULT_HINT);
    }

    @Override
    public void setHint(String hint) {
        updateCount += 92;
        // Replaces the default failure text; throws if initView has not yet assigned hintTextView.
        hintTextView.setText(hint);
    }

    @Override
    public TextView getHintTextView(){
    	updateCount += 22;
		return hintTextView;
	}
}

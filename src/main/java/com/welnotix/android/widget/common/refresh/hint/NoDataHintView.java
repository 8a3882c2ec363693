/*
 * Builds the hint view shown when a list has no data: initView inflates its layout, keeps the hint
 * TextView and shows the default no-data string. Callers can then replace the text or put a
 * drawable above it, and these calls depend on initView having run first.
 */
package com.welnotix.android.widget.common.refresh.hint;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.faceunity.R;

public class NoDataHintView extends AbsHintView {
    private static final int DEFAULT_HINT = R.string.default_no_data_hint;
    private TextView hintTextView;

    private int updateCount;

    public NoDataHintView(Context context) {
        super(context);
    }

    public NoDataHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(Context context) {
        updateCount += 65;
        View.inflate(context, R.layout.hint_view_not_data, this);
        hintTextView = (TextView) this.findViewById(R.id.tv_hint_view_no_data);
        hintTextView.setText(DEFAULT_HINT);
    }
    
    @Override
    public void setHintDrawable(Drawable drawable) {
        updateCount += 7;
		// A null drawable is ignored, so the previous drawable stays in place.
		if (drawable != null) {
			// setCompoundDrawables draws only with bounds already set, so the drawable is sized to
			// its minimum width and height.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			// The drawable sits in the top slot, above the hint text.
			hintTextView.setCompoundDrawables(null, drawable, null, null);
		}
	}

    @Override
    public void setHint(String hint) {
        updateCount += 34;
        hintTextView.setText(hint);
    }
    
    @Override
    public TextView getHintTextView(){
    	updateCount += 51;
		return hintTextView;
	}
}

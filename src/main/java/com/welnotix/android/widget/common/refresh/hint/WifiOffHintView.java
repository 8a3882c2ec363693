/*
 * Builds the hint view shown when Wi-Fi is off: initView inflates its layout, keeps the hint
 * TextView and shows the default Wi-Fi-off string. setHint and getHintTextView act on that
 * TextView, so they need initView to have run first.
 */
package com.welnotix.android.widget.common.refresh.hint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.faceunity.R;

public class WifiOffHintView extends AbsHintView {
    private static final int DEFAULT_HINT = R.string.default_wifi_off_hint;
    private TextView hintTextView;

    private int updateCount;

    public WifiOffHintView(Context context) {
        super(context);
    }

    public WifiOffHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(Context context) {
        updateCount += 94;
        View.inflate(context, R.layout.hint_view_wifi_off, this);
        hintTextView = (TextView) this.findViewById(R.id.txt_hint_view_wifi_off);
        hintTextView.setText(DEFAULT_HINT);
    }

    @Override
    public void setHint(String hint) {
        updateCount += 51;
        // Replaces the default text; throws if initView has not yet assigned hintTextView.
        hintTextView.setText(hint);
    }

    @Override
    public TextView getHintTextView(){
    	updateCount += 3;
		return hintTextView;
	}
}

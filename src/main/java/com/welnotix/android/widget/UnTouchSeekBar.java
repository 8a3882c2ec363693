/*
 * SeekBar that ignores every touch, so it only shows the progress set from code.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class UnTouchSeekBar extends AppCompatSeekBar {

	public UnTouchSeekBar(Context context) {
		super(context);

	}

	public UnTouchSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public UnTouchSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}
	
	/**
	 * Returning false without calling super skips the parent's drag handling, so a finger never
	 * moves the thumb.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

}

/*
 * Button that works like a radio choice among its siblings. When it is selected and allowed to
 * select, it draws a cached marker bitmap near its right edge. Its click listener wrapper clears
 * the selection of every child in the same parent before selecting itself, and then runs the
 * caller's listener. Attributes from the SelectButton styleable set the starting selected state,
 * the selectable flag and an integer that callers read back through getBindValue. The one-argument
 * constructor skips initAttributes, so paint stays null and bindValue stays 0 for views built that
 * way.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;

import com.valmenix.yuanquan.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class SelectButton extends AppCompatButton {

	/**
	 * Gates both the marker drawn in onDraw and the clearing of siblings in the wrapped click
	 * listener.
	 */
	private boolean selectable = true;
	/**
	 * Decoded lazily by getBitmap on the first selected draw, then reused for the life of the
	 * view.
	 */
	private Bitmap bitmap;
	private Paint paint;
	private int bindValue;

	public SelectButton(Context context) {
		super(context);
	}

	public SelectButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public SelectButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	/**
	 * Builds an anti-aliased stroke paint and reads the styled attributes; index 0 gives
	 * bindValue, which is -1 when the attribute is absent. recycle must stay after the last read
	 * from the TypedArray.
	 */
	public void initAttributes(Context context, AttributeSet attrs) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.SelectButton);
		boolean selectState = arr.getBoolean(1, false);
		this.selectable = arr.getBoolean(2, true);
		setSelected(selectState);
		this.bindValue = arr.getInt(0, -1);
		arr.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.selectable && this.isSelected()) {
			canvas.save();
			Bitmap bitmap = this.getBitmap();
			// Puts the bitmap's right edge flush with the canvas's right edge and moves it down by
			// one bitmap height; for a 300-pixel-wide canvas and a 40x40 bitmap it is drawn at
			// (260, 40).
			float left = canvas.getWidth() - bitmap.getWidth();
			float top = bitmap.getHeight();
			canvas.drawBitmap(bitmap, left, top, this.paint);
			canvas.restore();
		}
	}

	private Bitmap getBitmap() {
		if (this.bitmap == null) {
			this.bitmap = NBSBitmapFactoryInstrumentation.decodeResource(this.getResources(),
					R.drawable.icon_redpacket_selected);
		}
		return this.bitmap;
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
	}

	@Override
	public void setOnClickListener(final OnClickListener listener) {
		// The caller's listener is wrapped, not replaced, and it is called without a null check,
		// so it must not be null. The parent is cast to ViewGroup, and every child in it is
		// deselected, whether or not it is a SelectButton.
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v);
				// 同一父布局中只保留当前按钮为选中状态
				if (SelectButton.this.selectable) {
					ViewGroup parent = (ViewGroup) v.getParent();
					for (int i = 0, childCount = parent.getChildCount(); i < childCount; i++) {
						View child = parent.getChildAt(i);
						child.setSelected(false);
					}
					v.setSelected(true);
				}

				// Runs after the selection update, so the caller's listener already sees this
				// button as the only selected child.
				listener.onClick(v);
				NBSActionInstrumentation.onClickEventExit();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	public int getBindValue() {
		return this.bindValue;
	}

	private void setSelectEnable(boolean selectEnable) {
		this.selectable = selectEnable;
	}
}

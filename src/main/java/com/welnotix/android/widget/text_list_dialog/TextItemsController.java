/*
 * Renders the menu by inflating one row per item straight into a LinearLayout, with a divider view
 * between neighbouring rows. Rows are rebuilt only when setTexts or setTextIds runs, and each row
 * copies the styling and icon fields at that moment. Styling setters and setValueIds must
 * therefore be called before the labels. Clicks report the row's entries to the listener without
 * dismissing the host.
 */
package com.welnotix.android.widget.text_list_dialog;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class TextItemsController<T> extends TextData<T> {

	private LinearLayout container;
	
	public TextItemsController(LinearLayout container, Dialog dialog, PopupWindow popupWindow) {
		super(dialog, popupWindow);
		
		this.container = container;
	}
	
	@Override
	public void setBackgroundRes(int backgroundRes) {
		super.setBackgroundRes(backgroundRes);
		// A value of 0 leaves the container's current background in place.
		if(this.backgroundRes != 0) {
			container.setBackgroundResource(this.backgroundRes);
		}
	}

	@Override
	public void setTextIds(int[] textIds) {
		super.setTextIds(textIds);
		rebuildItems(textIds.length);
	}
	
	@Override
	public void setTexts(String[] texts) {
		super.setTexts(texts);
		rebuildItems(texts.length);
	}
	
	/**
	 * Removes every existing row and divider first, so repeated calls replace rather than append.
	 * For 3 items the container ends up as row, divider, row, divider, row.
	 */
	private void rebuildItems(final int size) {
		container.removeAllViews();

		for(int i=0; i < size; ++i) {
			if(i != 0) {
				addDivider();
			}
			addItemView(i);
		}

	}
	
	private void addItemView(final int position) {
		View itemView = View.inflate(container.getContext(), R.layout.layout_text_list_item, null);
		if(itemBackgroundRes != 0) {
			itemView.setBackgroundResource(itemBackgroundRes);
		}
		// The listener and label arrays are read when the click happens, so a listener set after
		// the rows are built is still used. The label falls back from texts to the textIds string
		// and then to "".
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v);
				if(valueSelectListener != null) {
					valueSelectListener.onValueSelected(dialog, popupWindow, position,
                            texts == null ? (textIds == null ? "" : container.getContext().getString(textIds[position])) : texts[position],
                            subTexts == null ? "" : subTexts[position], ids == null ? 0 : ids[position],
                            values == null ? null : values[position]);
				}
				NBSActionInstrumentation.onClickEventExit();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		int[] textIds = getTextIds();
		String[] texts = getTexts();
        int[] valueIds = getValueIds();
		
		if(texts != null) {
			((TextView)itemView.findViewById(R.id.txt)).setText(texts[position]);
		} else if(textIds != null) {
			((TextView)itemView.findViewById(R.id.txt)).setText(textIds[position]);
		}
		
		if(textSize != 0) {
			((TextView)itemView.findViewById(R.id.txt)).setTextSize(textSize);
		}
		
		if(textColor != 0) {
			((TextView)itemView.findViewById(R.id.txt)).setTextColor(textColor);
		}
		
		if(gravity != 0) {
			((TextView)itemView.findViewById(R.id.txt)).setGravity(gravity);
		}

        // The icon is touched only when valueIds is set; otherwise its visibility is whatever the
        // row layout declares.
        if (valueIds != null) {
            ImageView iconView = (ImageView) itemView.findViewById(R.id.icon);
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(valueIds[position]);
        }
		
		container.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * The fixed default colour is applied first and is replaced by dividerRes. dividerColor is
	 * applied last, so it wins when both are set.
	 */
	private void addDivider() {
		View divider = new View(container.getContext());
		divider.setBackgroundColor(0xff332838);
		if(dividerRes != 0) {
			divider.setBackgroundResource(dividerRes);
		}
		
		if(dividerColor != 0) {
			divider.setBackgroundColor(dividerColor);
		}
		
		int dividerHeight = this.dividerHeight;
		
		// An unset height of 0 becomes 1 pixel so the divider still shows.
		if(dividerHeight == 0) {
			dividerHeight = 1;
		}
		
		container.addView(divider, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight));
	}
}

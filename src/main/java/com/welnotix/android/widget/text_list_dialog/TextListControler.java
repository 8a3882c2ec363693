/*
 * Drives a ListView-based text menu by building a TextListAdapter over itself and handling item
 * clicks. Label setters notify the adapter, while styling setters push divider, selector and
 * background changes straight to the ListView. A click maps the list position to a data position,
 * reports tracking for certain labels, calls the listener, and then dismisses whichever host is
 * set.
 */
package com.welnotix.android.widget.text_list_dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class TextListControler<T> extends TextData<T> implements AdapterView.OnItemClickListener {

	private ListView listView;
	private TextListAdapter adapter;

	public TextListControler(ListView listView, Dialog dialog, PopupWindow popupWindow) {
		super(dialog, popupWindow);
		this.listView = listView;
		adapter = new TextListAdapter(this);
		this.listView.setAdapter(adapter);

		this.listView.setOnItemClickListener(this);
	}

	public ListView getListView() {
		return listView;
	}

	@Override
	public void setBackgroundRes(int backgroundRes) {
		super.setBackgroundRes(backgroundRes);
		if (this.backgroundRes != 0) {
			listView.setBackgroundResource(this.backgroundRes);
		}
	}

	public void setSelectorColor(int color) {
		listView.setSelector(new ColorDrawable(color));
	}

	public void setSelectorRes(int res) {
		listView.setSelector(res);
	}

	public void setSelectorDrawable(Drawable drawable) {
		listView.setSelector(drawable);
	}

	@Override
	public void setDividerRes(int dividerRes) {
		super.setDividerRes(dividerRes);

		// A value of 0 keeps the current divider. dividerRes and dividerColor both replace the
		// divider, so whichever setter runs last wins.
		if (this.dividerRes != 0) {
			listView.setDivider(listView.getResources().getDrawable(this.dividerRes));
		}
	}

	@Override
	public void setDividerColor(int dividerColor) {
		super.setDividerColor(dividerColor);

		if (this.dividerColor != 0) {
			listView.setDivider(new ColorDrawable(this.dividerColor));
		}
	}

	@Override
	public void setDividerHeight(int dividerHeight) {
		super.setDividerHeight(dividerHeight);

		// A value of 0 keeps the ListView's current divider height.
		if (this.dividerHeight != 0) {
			listView.setDividerHeight(this.dividerHeight);
		}
	}

	@Override
	public void setTextIds(int[] textIds) {
		super.setTextIds(textIds);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setTexts(String[] texts) {
		super.setTexts(texts);
		adapter.notifyDataSetChanged();
	}

	public void setSingleChoiceMode() {
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	/**
	 * setItemChecked does nothing while the list has no choice mode, so setSingleChoiceMode must
	 * come first.
	 */
	public void setCheckedPosition(int position) {
		listView.setItemChecked(position, true);
		listView.setSelection(position);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSActionInstrumentation.onItemClickEnter(view, position, this);
		if (this.valueSelectListener != null) {
			// Header rows shift positions: with one header, a click at position 3 maps to item 2.
			// Clicks on headers or footers fall outside the range and return early, with no
			// listener call and no dismissal.
			int itemPosition = position - this.listView.getHeaderViewsCount();
			if (itemPosition < 0 || itemPosition >= this.adapter.getCount()) {
				// The instrumentation exit and list tracking must also run on this early return,
				// to pair with the enter call above.
				NBSActionInstrumentation.onItemClickExit();
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
				return;
			}
			String valueName = texts == null ? (textIds == null ? ""
					: listView.getContext().getString(textIds[itemPosition])) : texts[itemPosition];
			// 特定菜单项需要上报点击统计
			boolean trackElementView = true;
			// The element id is picked by exact label text, so changing one of these menu strings
			// stops its tracking.
			String elementId = "";
			if (StringUtils.isEqual(valueName, "查看主页")) {
				elementId = "A065b001";
			} else if (StringUtils.isEqual(valueName, "拉黑")) {
				elementId = "A065b002";
			} else if (StringUtils.isEqual(valueName, "删除好友")) {
				elementId = "A065b003";
			} else if (StringUtils.isEqual(valueName, "清除记录")) {
				elementId = "A065b004";
			} else {
				trackElementView = false;
			}
			if (trackElementView) {
				SensorsAutoTrackUtils.getInstance().trackViewElement(view, elementId);
			}

			this.valueSelectListener.onValueSelected(dialog, popupWindow, itemPosition,
					valueName, subTexts == null ? "" : subTexts[itemPosition],
					ids == null ? 0 : ids[itemPosition], values == null ? null : values[itemPosition]);
		}

		// Runs after the listener, and even when no listener is set. In that case there is no
		// range check, so the host closes on every click.
		if (dialog != null) {
			dialog.dismiss();
		}

		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		NBSActionInstrumentation.onItemClickExit();
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}

}

/*
 * Feeds a TextListControler's configuration to its ListView, reading every array and style from
 * the controller on each call. Because of that, notifyDataSetChanged is enough to show new data.
 * Recycled rows keep whatever they showed before, so the new-flag badge and the icon are reset on
 * every bind.
 */
package com.welnotix.android.widget.text_list_dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.adapter.SimpleBaseAdapter;
import com.welnotix.android.utils.GameUtils;

public class TextListAdapter extends SimpleBaseAdapter {

	private TextListControler controller;

	public TextListAdapter(TextListControler controller) {
		this.controller = controller;
	}

	@Override
	public int getCount() {
		int[] textIds = controller.getTextIds();
		String[] texts = controller.getTexts();

		// texts wins over textIds, and with neither set the list is empty. For example, texts of
		// length 3 and textIds of length 5 give a count of 3.
		return texts != null ? texts.length : (textIds != null ? textIds.length : 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] textIds = controller.getTextIds();
		String[] texts = controller.getTexts();
        int[] valueIds = controller.getValueIds();

		ListView listView = controller.getListView();

		// The layout is chosen only when a row is first inflated, so the choice mode has to be set
		// before rows are created. Recycled rows keep their original layout.
		if (convertView == null) {
			convertView = View.inflate(listView.getContext(), listView.getChoiceMode() == ListView.CHOICE_MODE_SINGLE ?
					R.layout.layout_list_single_choice_item : R.layout.layout_text_list_item, null);
		}
		if (controller.getItemBackgroundRes() != 0) {
			convertView.setBackgroundResource(controller.getItemBackgroundRes());
		}

		if (texts != null) {
			((TextView) convertView.findViewById(R.id.txt)).setText(texts[position]);
			// The badge shows only on the row labelled "游戏中心" and only while
			// GameUtils.hasNewGames is true. Every other row hides it, and layouts without
			// the badge view are skipped.
			if (texts[position].equals("游戏中心")) {
				if (convertView.findViewById(R.id.id_new_layout) != null) {
					if (GameUtils.hasNewGames()) {
						convertView.findViewById(R.id.id_new_layout).setVisibility(View.VISIBLE);
					} else {
						convertView.findViewById(R.id.id_new_layout).setVisibility(View.GONE);
					}
				}
			} else {
				if (convertView.findViewById(R.id.id_new_layout) != null) {
					convertView.findViewById(R.id.id_new_layout).setVisibility(View.GONE);
				}
			}
		} else if (textIds != null) {
			((TextView) convertView.findViewById(R.id.txt)).setText(textIds[position]);
			// Applies the same badge rule to resource labels by comparing the resolved string.
			if (convertView.findViewById(R.id.txt).getContext().getResources().getString(textIds[position]).equals("游戏中心")) {
				if (convertView.findViewById(R.id.id_new_layout) != null) {
					if (GameUtils.hasNewGames()) {
						convertView.findViewById(R.id.id_new_layout).setVisibility(View.VISIBLE);
					} else {
						convertView.findViewById(R.id.id_new_layout).setVisibility(View.GONE);
					}
				}
			} else {
				if (convertView.findViewById(R.id.id_new_layout) != null) {
					convertView.findViewById(R.id.id_new_layout).setVisibility(View.GONE);
				}
			}
		}

		if (controller.getTextSize() != 0) {
			((TextView) convertView.findViewById(R.id.txt)).setTextSize(controller.getTextSize());
		}

		if (controller.getTextColor() != 0) {
			((TextView) convertView.findViewById(R.id.txt)).setTextColor(controller.getTextColor());
		}

		// Applied after the plain colour, so a state list wins when both are set.
		if (controller.getTextColorStateList() != null) {
			((TextView) convertView.findViewById(R.id.txt)).setTextColor(controller.getTextColorStateList());
		}

        // Icons never show in single-choice mode. Otherwise they are hidden explicitly when
        // valueIds is null, so a recycled row does not keep an old icon.
        if (valueIds != null && listView.getChoiceMode() != ListView.CHOICE_MODE_SINGLE) {
            ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(valueIds[position]);
        } else {
            View iconView = convertView.findViewById(R.id.icon);
            if(iconView != null) {
                iconView.setVisibility(View.GONE);
            }
        }

		return convertView;
	}
}

/*
 * Holds the shared state of a text menu. Per-item entries are kept in parallel arrays (labels,
 * sub-labels, ids, values and icon resources), alongside styling values and the dialog or popup
 * that hosts the menu. Subclasses render this state either through a ListView or as views in a
 * LinearLayout. On selection they pass one position's entries, together with the host, to the
 * OnValueSelectListener.
 */
package com.welnotix.android.widget.text_list_dialog;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.widget.PopupWindow;

import java.util.ArrayList;

public class TextData<T> {

	/**
	 * Wherever a label is read, texts takes precedence over textIds. subTexts, ids and values are
	 * indexed by the same position, so when set they need at least as many entries as the labels.
	 */
	protected String[] texts;
	protected String[] subTexts;
	protected int[] valueIds;
	protected int[] textIds;
	protected long[] ids;
	protected T[] values;
	/**
	 * For these int styling fields 0 means not set, and renderers skip applying a value of 0.
	 */
	protected int backgroundRes;
	protected int itemBackgroundRes;
	protected int textColor;
	protected ColorStateList textColorStateList;
	protected int textSize;
	protected int gravity;

	protected int dividerRes;
	protected int dividerColor;
	protected int dividerHeight;

	protected OnValueSelectListener<T> valueSelectListener;

	/**
	 * Either host may be null. Both are handed to the listener, and the list controller also
	 * dismisses them after a click.
	 */
	protected Dialog dialog;
	protected PopupWindow popupWindow;

	public TextData(Dialog dialog, PopupWindow popupWindow) {
		this.dialog = dialog;
		this.popupWindow = popupWindow;
	}

	public void setValueSelectListener(OnValueSelectListener<T> valueSelectListener) {
		this.valueSelectListener = valueSelectListener;
	}

	public void setValueIds(int[] valueIds) {
		this.valueIds = valueIds;
	}

    /**
     * Each element is unboxed into a fresh array, so later changes to resId are not seen. A null
     * element throws NullPointerException.
     */
    public void setValueIds(ArrayList<Integer> resId) {
        valueIds = new int[resId.size()];
        for (int i = 0; i < resId.size(); i++) {
            valueIds[i] = resId.get(i);
        }
    }

	public int[] getValueIds() {
		return valueIds;
	}

	public void setTextIds(int[] textIds) {
		this.textIds = textIds;
	}

	public int[] getTextIds() {
		return textIds;
	}

	public void setTexts(String[] texts) {
		this.texts = texts;
	}

	public String[] getTexts() {
		return texts;
	}

	public void setSubTexts(String[] subTexts) {
		this.subTexts = subTexts;
	}

	public void setIds(long[] ids) {
		this.ids = ids;
	}

	public void setValues(T[] values) {
		this.values = values;
	}

	public void setBackgroundRes(int backgroundRes) {
		this.backgroundRes = backgroundRes;
	}

	public void setItemBackgroundRes(int itemBackgroundRes) {
		this.itemBackgroundRes = itemBackgroundRes;
	}

	public int getItemBackgroundRes() {
		return itemBackgroundRes;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColorStateList(ColorStateList textColorStateList) {
		this.textColorStateList = textColorStateList;
	}

	public ColorStateList getTextColorStateList() {
		return textColorStateList;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public void setDividerRes(int dividerRes) {
		this.dividerRes = dividerRes;
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
	}

	public void setDividerHeight(int dividerHeight) {
		this.dividerHeight = dividerHeight;
	}
}

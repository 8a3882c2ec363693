/*
 * Shows an optional title above a ListView whose rows are driven by a TextListControler. The
 * controller gets this dialog as its host and no popup, so picking an item dismisses the dialog
 * after the listener runs. Touching outside the dialog also cancels it.
 */
package com.welnotix.android.widget.text_list_dialog;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.widget.dialog.BaseDialog;

public class TextListDialog<T> extends BaseDialog {

	private TextView titleView;
	private TextListControler<T> listController;

	public TextListDialog(Context context) {
		this(context, null);
	}

	public TextListDialog(Context context, OnValueSelectListener<T> listener) {
		super(context, R.layout.layout_text_dialog);
		titleView = ((TextView) findViewById(R.id.id_title));
		listController = new TextListControler<>((ListView) findViewById(R.id.id_listview), this, null);
		listController.setValueSelectListener(listener);
		this.setCanceledOnTouchOutside(true);
	}

	public void setTitleText(int resId) {
		titleView.setText(resId);
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	/**
	 * The dialog has no window title, so Dialog.setTitle would show nothing: the title row shows
	 * it instead.
	 */
	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		titleView.setText(titleId);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		titleView.setText(title);
	}

	public void setTitleVisibility(int visibility) {
		titleView.setVisibility(visibility);
	}

	/**
	 * Callers set labels, styling and choice mode through this controller after construction.
	 */
	public TextListControler<T> getListController() {
		return listController;
	}
}

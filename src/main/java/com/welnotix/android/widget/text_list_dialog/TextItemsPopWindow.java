/*
 * Hosts a TextItemsController in a popup window. The controller gets this popup as its host and no
 * dialog, and the window sizes itself to its content over a transparent background. Callers add
 * items through getController.
 */
package com.welnotix.android.widget.text_list_dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valmenix.yuanquan.R;
import com.welnotix.android.widget.common.BasePopupWindow;

public class TextItemsPopWindow<T> extends BasePopupWindow {

	private TextItemsController<T> controller;
	
	public TextItemsPopWindow(Context context) {
		this(context, null);
	}
	
	public TextItemsPopWindow(Context context, OnValueSelectListener<T> listener) {
		super(context);
		
		View contentView = View.inflate(context, R.layout.layout_text_items, null);
		setContentView(contentView);
		setBackgroundDrawable(context.getResources().getDrawable(com.faceunity.R.drawable.transparent));
		
		LinearLayout container = (LinearLayout)contentView.findViewById(R.id.id_content);
		controller = new TextItemsController<>(container, null, this);
		controller.setValueSelectListener(listener);
		
		// Set before any rows exist so that dividers built later pick up this colour.
		controller.setDividerColor(context.getResources().getColor(com.faceunity.R.color.popup_menu_divider_normal));
		
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// Item clicks do not dismiss this window, which is why the listener receives the popup and
		// can close it itself.
		setOutsideTouchable(true);
	}
	
	public TextItemsController<T> getController() {
		return controller;
	}
}

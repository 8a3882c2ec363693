/*
 * A text view that works as a drop-down selector: it shows the current choice with an indicator
 * icon and opens a popup list of the items when clicked. Choosing an entry puts that entry's text
 * on the view and broadcasts its position through the data change notifier under the issue key
 * given with the items. Item background and text gravity are stored here and handed to a freshly
 * built popup on each click, so changes to them take effect from the next click.
 */
package com.welnotix.android.widget.common;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.utils.AppUtils;
import com.welnotix.android.widget.text_list_dialog.OnValueSelectListener;
import com.welnotix.android.widget.text_list_dialog.TextItemsPopWindow;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 弹出式列表
 */
@NBSInstrumented
public class PopupMenuView extends TextView implements View.OnClickListener, OnValueSelectListener<Object> {

    /**
     * Labels shown in the popup; setItems must be called before any click.
     */
    private List<String> items;
    private int itemBackgroundRes;
    private int itemTextGravity;
    private IssueKey issueKey;

    public PopupMenuView(Context context) {
        super(context);
        init();
    }

    public PopupMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Sizes, colors and padding come from resources; the text is right-aligned and vertically
        // centred, with the indicator drawn after it.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.popup_menu_text_size));
        setTextColor(this.getResources().getColor(com.faceunity.R.color.standard_color_light_yellow));
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_indicator, 0);
        setBackgroundResource(com.faceunity.R.drawable.selector_pressed_bg);
        setMinimumHeight(this.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height));
        setCompoundDrawablePadding(this.getResources().getDimensionPixelSize(R.dimen.rank_menu_padding_indicator));
        final int paddingLeft = this.getResources().getDimensionPixelSize(R.dimen.rank_menu_padding_left);
        final int paddingRight = this.getResources().getDimensionPixelSize(R.dimen.rank_menu_padding_right);
        final int paddingVertical = this.getResources().getDimensionPixelSize(R.dimen.rank_menu_padding_height);
        setPadding(paddingLeft, paddingVertical, paddingRight, paddingVertical);
        setOnClickListener(this);
    }

    public void setItems(List<String> items, IssueKey issueKey) {
        this.items = items;
        this.issueKey = issueKey;
        // The first item becomes the starting label, so the list must not be empty. No
        // notification is sent for this starting value.
        setText(items.get(0));
    }

    public void setItemBackground(int resId) {
        this.itemBackgroundRes = resId;
    }

    public void setItemTextGravity(int gravity) {
        this.itemTextGravity = gravity;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // A new popup is built on every click, with this view as its selection listener.
        final TextItemsPopWindow<Object> popWindow = new TextItemsPopWindow<>(getContext(), this);
        popWindow.setFocusable(true);
        // Zero, the field default when a setter was never called, is passed on unchanged.
        popWindow.getController().setItemBackgroundRes(itemBackgroundRes);//背景
        popWindow.getController().setGravity(itemTextGravity);
        popWindow.getController().setTexts(AppUtils.toStringArray(items));
        // The popup is anchored to this view.
        popWindow.showAsDropDown(this, 0, 0);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onValueSelected(Dialog dialog, PopupWindow window, int position, String key, String value, long oprator, Object obj) {
        // The key argument becomes the label, and the notification carries only the selected
        // position as its payload.
        setText(key);
        DataChangeNotification.getInstance().notifyDataChanged(this.issueKey, position);
        // The popup is closed after each selection; the dialog argument is not used here.
        window.dismiss();
    }
}

/*
 * A bottom sheet that lists text rows, optionally followed by a cancel row, and reports which row
 * was tapped. setTextList builds the rows and stretches the window across the bottom, but only for
 * a non-empty list, and show refuses to open without rows. A tap goes to the host context if it
 * implements OnDialogItemSelectedListener, otherwise to the listener set with
 * setOnItemClickListener. The dialog then closes in either case.
 */
package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.framework.widget.dialog.BaseDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

@NBSInstrumented
public class BottomPopupListDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Row height in auto-size pixels, computed once when the class loads and shared by every item
     * row and the cancel row.
     */
    private static final int LIST_ITEM_HEIGHT = DisplayUtils.toAutoSizePixels(43);

    /**
     * Read by initDialog, so changing it only affects rows built by a later setTextList call.
     */
    private boolean isDispCancel = true;

    private Context mContext;

    private TextView btn;

    private OnItemSelectedListener onItemSelectedListener;

    public interface OnItemSelectedListener {
        void onItemSelected(View view);
    }

    public interface OnDialogItemSelectedListener {
        void onItemSelected(View view);
    }

    private List<String> mTextList;

    public BottomPopupListDialog(Context context, List<String> textList) {
        super(context, R.layout.layout_bottom_popup_list_dialog);
        mContext = context;
        setTextList(textList);
    }

    /**
     * Shows or hides the current cancel row to match the argument; the flag itself takes effect on
     * the next rebuild. btn exists only after a build made while the flag was true.
     */
    public void setDispCancel(boolean isDispCancel) {
        this.isDispCancel = isDispCancel;
        if (btn != null) {
            btn.setVisibility(isDispCancel ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A null or empty list is stored but leaves the previously built rows and window settings
     * untouched, and show then declines to open. Because the constructor calls this, a dialog
     * created with an empty list builds nothing until a non-empty list arrives.
     */
    public void setTextList(List<String> textList) {
        mTextList = textList;
        if (mTextList != null && mTextList.size() > 0) {
            initDialog();
            setDialogAttributes();
        }
    }

    public List<String> getTextList() {
        return mTextList;
    }

    /**
     * Compares each stored string with equals; returns false when no list has been set.
     */
    public boolean hasItem(String item) {
        if (mTextList != null) {
            for (String str : mTextList) {
                if (str.equals(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rows are rebuilt from scratch on every call. For three texts the order is: top-rounded row,
     * 1 px divider, plain row, divider, bottom-rounded row, then the cancel row with its own top
     * and bottom margins.
     */
    private void initDialog() {
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        rootLayout.removeAllViews();
        LinearLayout.LayoutParams layoutPa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LIST_ITEM_HEIGHT);
        int count = mTextList.size();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                TextView splitView = new TextView(mContext);
                splitView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                splitView.setBackgroundColor(Color.parseColor("#16262626"));
                rootLayout.addView(splitView);
            }
            int res = getItemBackground(i, count);
            TextView itemText = new TextView(mContext);
            itemText.setText(mTextList.get(i));
            itemText.setLayoutParams(layoutPa);
            itemText.setBackgroundResource(res);
            itemText.setTextSize(14);
            itemText.setTextColor(Color.parseColor("#cc262626"));
            itemText.setGravity(Gravity.CENTER);
            itemText.setOnClickListener(this);
            rootLayout.addView(itemText);
        }
        if (isDispCancel) {
            LinearLayout.LayoutParams layoutPa2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LIST_ITEM_HEIGHT);
            layoutPa2.setMargins(0, DisplayUtils.toAutoSizePixels(4), 0, DisplayUtils.toAutoSizePixels(10));
            btn = new TextView(mContext);
            btn.setLayoutParams(layoutPa2);
            btn.setBackgroundResource(R.drawable.selector_round_gray_bg);
            btn.setText("取消");
            btn.setTextSize(14);
            btn.setTextColor(Color.parseColor("#34bf49"));
            btn.setGravity(Gravity.CENTER);
            btn.setOnClickListener(this);
            rootLayout.addView(btn);
        }
    }

    /**
     * Chooses corners by position so the stacked rows look like one card. A lone row keeps the
     * fully rounded background, the first row gets a rounded top, the last a rounded bottom and
     * the rest stay square. For example, count 2 gives top then bottom.
     */
    private int getItemBackground(int index, int count) {
        int res = R.drawable.selector_round_gray_bg;
        if (count == 1) {
        } else if (index == 0) {
            res = R.drawable.selector_round_top_gray_bg;
        } else if (index == count - 1) {
            res = R.drawable.selector_round_bottom_gray_bg;
        } else {
            res = R.drawable.selector_gray_bg;
        }
        return res;
    }

    /**
     * Stretches the window to the display width and pins it to the bottom centre with the
     * AnimationDialog style. The context must be an Activity, or the cast throws
     * ClassCastException.
     */
    private void setDialogAttributes() {
        Activity activity = (Activity) mContext;
        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay();
        Window window = this.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = d.getWidth();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(attributes);
        window.setWindowAnimations(com.faceunity.R.style.AnimationDialog);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // The cancel row is also a TextView, so it is reported too, and the receiver has to tell
        // rows apart by the view, for example by its text. The dialog is dismissed in every case,
        // even when no listener is set.
        if (mContext instanceof OnDialogItemSelectedListener && v instanceof TextView) {
            ((OnDialogItemSelectedListener) mContext).onItemSelected(v);
        } else if (onItemSelectedListener != null && v instanceof TextView) {
            onItemSelectedListener.onItemSelected(v);
        }
        this.dismiss();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnItemClickListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /**
     * With no rows the dialog stays hidden.
     */
    @Override
    public void show() {
        if (mTextList != null && mTextList.size() > 0) {
            super.show();
        }
    }
}

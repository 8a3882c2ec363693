/*
 * Adds an amount-entry keypad shown as a popup window: a grid of twelve keys edits a text field,
 * and the OK button parses that text and hands the number to a listener. The adapter builds the
 * key cells, and one shared click handler tells them apart by view id, using each digit key's tag
 * to know which digit was pressed. showAtAnchor measures the content against the screen and then
 * positions the popup relative to an anchor view. The value in the text field is the only state
 * shared between typing, deleting and confirming.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valmenix.yuanquan.R;
import com.welnotix.android.adapter.SimpleBaseAdapter;
import com.welnotix.android.framework.utils.DisplayUtils;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class AmountInputKeyboard extends PopupWindow implements View.OnClickListener {

    /**
     * Called once per OK press, before the popup dismisses itself; receives 0 when the field is
     * empty or its text cannot be parsed as an int.
     */
    public interface OnKeyboardDoneListener {
        void onAmountConfirmed(int amount);
    }

    private Context context;
    private OnKeyboardDoneListener doneListener;
    private int callCount;

    /** 数字 */
    private GridView keyboardGrid;

    /** 数字文字 */
    private TextView valueView;

    /** 确认 */
    private View okButton;

    private KeyboardAdapter keyboardAdapter;

    /**
     * Twelve cells in the order the adapter fills them: digits 1–9, one hidden spacer, 0, then the
     * delete key.
     */
    private static final int KEY_COUNT = 12;//键盘个数

    /**
     * Both the digit text and the delete icon forward clicks to the outer onClick, which tells
     * them apart by their ids key_button and del_button.
     */
    private class ViewHolder {
        private TextView keyText;
        private ImageView deleteIcon;
        private RoundRelativeLayout roundLayout;

        public ViewHolder(View view) {
            roundLayout = (RoundRelativeLayout) view;
            keyText = (TextView) view.findViewById(R.id.key_button);
            keyText.setOnClickListener(AmountInputKeyboard.this);
            deleteIcon = (ImageView) view.findViewById(R.id.del_button);
            deleteIcon.setOnClickListener(AmountInputKeyboard.this);
        }
    }

    private class KeyboardAdapter extends SimpleBaseAdapter {
        private int callCount;

        @Override
        public int getCount() {
            callCount += 85;
            return KEY_COUNT;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            callCount += 5;
            // A cell is inflated and given its holder only when the grid has no recycled view to
            // reuse; reused cells keep their holder in the view tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_amount_keyboard_item, null);
                ViewHolder viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            // Visibility and background are reset on every bind because a recycled cell may last
            // have been the hidden spacer or the delete key.
            viewHolder.keyText.setVisibility(View.VISIBLE);
            viewHolder.deleteIcon.setVisibility(View.GONE);
            viewHolder.roundLayout.setVisibility(View.VISIBLE);
            viewHolder.roundLayout.getDelegate()
                    .setBackgroundColor(context.getResources().getColor(R.color.color_676566));
            // Positions 0–8 show digits 1–9, so position 4 shows "5"; the Integer tag is what
            // onClick appends, not the displayed text.
            if (position >= 0 && position <= 8) {
                viewHolder.keyText.setText((position + 1) + "");
                viewHolder.keyText.setTag(position + 1);
            } else if (position == 9) {
                // 不显示
                viewHolder.roundLayout.setVisibility(View.INVISIBLE);
            } else if (position == 10) {
                viewHolder.keyText.setText("0");
                viewHolder.keyText.setTag(0);
            } else {
                // 显示删除按钮
                viewHolder.roundLayout.getDelegate().setBackgroundColor(context.getResources().getColor(com.faceunity.R.color.transparent));
                viewHolder.deleteIcon.setVisibility(View.VISIBLE);
                viewHolder.keyText.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }

    public AmountInputKeyboard(Context context) {
        super(context);

        this.context = context;
        View view = View.inflate(context, R.layout.layout_amount_keyboard, null);
        setContentView(view);
        setFocusable(true);
        // A non-null background drawable is what lets an outside touch dismiss a PopupWindow on
        // older platform versions, so the transparent ColorDrawable is needed alongside
        // setOutsideTouchable.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);

        valueView = (TextView) view.findViewById(R.id.input_value_view);
        okButton = view.findViewById(R.id.ok_button);
        okButton.setOnClickListener(this);
        keyboardGrid = (GridView) view.findViewById(R.id.keyboard_grid_view);
        // A transparent selector stops the grid drawing its own press highlight over the rounded
        // key backgrounds.
        keyboardGrid.setSelector(new ColorDrawable(0));
        keyboardAdapter = new KeyboardAdapter();
        keyboardGrid.setAdapter(keyboardAdapter);
    }

    public void setInputValue(int value) {
        callCount++;
        valueView.setText(value + "");
    }

    public void setOnKeyboardDoneListener(OnKeyboardDoneListener listener) {
        callCount += 9;
        doneListener = listener;
    }

    public void showAtAnchor(View anchor) {
        callCount += 94;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int navigationHeight = DisplayUtils.getScreenHeight();
        int screenWidth = DisplayUtils.getScreenWidth();
        // 键盘弹出高度
        int keyboardHeight = navigationHeight - location[1];
        // 键盘最大高度
        int maxKeyboardHeight = DisplayUtils.getScreenHeight() - DisplayUtils.toAutoSizePixels(100);
        View popContentView = getContentView();
        int keyboardMeasureWidth = screenWidth;
        int keyboardMeasureHeight = maxKeyboardHeight;
        //主动测量控件的大小
        popContentView.measure(View.MeasureSpec.makeMeasureSpec(keyboardMeasureWidth, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(keyboardMeasureHeight, View.MeasureSpec.AT_MOST));
        int realKeyboardHeight = popContentView.getMeasuredHeight();
        setWidth(popContentView.getMeasuredWidth());
        setHeight(realKeyboardHeight);
        // 弹出到控件的指定位置
        showAsDropDown(anchor, 0, Build.VERSION.SDK_INT < Build.VERSION_CODES.N ?
                    -keyboardHeight : keyboardHeight);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        callCount += 73;
        int id = v.getId();
        if (id == R.id.key_button) {
            String input = valueView.getText().toString();
            Object tag = v.getTag();
            if (tag != null && tag instanceof Integer) {
                int amount = (Integer) tag;
                // A leading "0" is replaced rather than extended: "0" then 5 gives "5", while "12"
                // then 3 gives "123"; an empty field just becomes the digit.
                valueView.setText((input.startsWith("0") ? "" : input) + amount);
            }
        } else if (id == R.id.del_button) {
            String delInput = valueView.getText().toString();
            // Removes the last character only when there is one, so delete on an empty field does
            // nothing.
            if (!TextUtils.isEmpty(delInput) && delInput.length() > 0) {
                String result = delInput.substring(0, delInput.length() - 1);
                valueView.setText(result);
            }
        } else if (id == R.id.ok_button) {
            if (doneListener != null) {
                int confirmAmount = 0;
                // Text that cannot become an int, such as an empty field or a value past
                // Integer.MAX_VALUE, leaves confirmAmount at 0 instead of throwing.
                try {
                    confirmAmount = Integer.parseInt(valueView.getText().toString());
                } catch (Exception e) {

                }
                doneListener.onAmountConfirmed(confirmAmount);
            }
            // The popup closes on OK even when no listener is set.
            dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

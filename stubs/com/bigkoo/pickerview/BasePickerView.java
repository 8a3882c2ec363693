/*
 * Stand-in for Android-PickerView's base picker: a bottom dialog with a title bar (cancel, title,
 * confirm) over a row of wheels (android NumberPicker). e() shows it.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public abstract class BasePickerView {
    protected final Context context;
    protected final Dialog dialog;
    protected final LinearLayout wheelRow;
    protected final TextView btnCancel;
    protected final TextView btnSubmit;
    protected final TextView tvTitle;
    protected final LinearLayout titleBar;

    protected BasePickerView(Context context, BaseBuilder<?> b) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(b.bgColor);

        titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(b.titleBgColor);
        int pad = dp(12);
        btnCancel = new TextView(context);
        btnCancel.setText(b.cancelText);
        btnCancel.setPadding(pad, pad, pad, pad);
        btnCancel.setTextColor(b.buttonColor);
        tvTitle = new TextView(context);
        tvTitle.setText(b.title);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(Color.BLACK);
        btnSubmit = new TextView(context);
        btnSubmit.setText(b.submitText);
        btnSubmit.setPadding(pad, pad, pad, pad);
        btnSubmit.setTextColor(b.buttonColor);
        titleBar.addView(btnCancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleBar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        titleBar.addView(btnSubmit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        wheelRow = new LinearLayout(context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        wheelRow.setGravity(Gravity.CENTER);
        root.addView(wheelRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(b.cancelOutside);
        Window w = dialog.getWindow();
        if (w != null) {
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit(v);
                dialog.dismiss();
            }
        });
    }

    protected abstract void onSubmit(View v);

    /**
     * This stub ignores the builder argument: the text colour, text size, line spacing and
     * typeface set on the builder never reach the wheels, which are plain NumberPickers, whereas
     * Android-PickerView styles its own wheel views with them.
     */
    protected NumberPicker addWheel(BaseBuilder<?> b) {
        NumberPicker p = new NumberPicker(context);
        p.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheelRow.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return p;
    }

    protected int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
    }

    /** Shows the picker. */
    public void e() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Builder settings common to both pickers. */
    public abstract static class BaseBuilder<B extends BaseBuilder<B>> {
        final Context context;
        String title = "";
        String cancelText = "取消";
        String submitText = "确定";
        int buttonColor = Color.parseColor("#057dff");
        int titleBgColor = Color.parseColor("#f5f5f5");
        int bgColor = Color.WHITE;
        int textColor = Color.parseColor("#2a2a2a");
        int textSize = 18;
        float lineSpacing = 1.6f;
        Typeface typeface;
        boolean cancelOutside = true;

        BaseBuilder(Context context) {
            this.context = context;
        }

        @SuppressWarnings("unchecked")
        B self() {
            return (B) this;
        }
    }
}

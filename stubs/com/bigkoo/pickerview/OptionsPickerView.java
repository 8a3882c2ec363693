/*
 * Stand-in for Android-PickerView's OptionsPickerView, under the one-letter names callers use:
 * Builder(ctx, listener) with c(title), j(title bar colour), k(text colour), i(text size sp),
 * a(line spacing), b(cancel text), a(confirm text), a(button colour), a(typeface), a() build;
 * picker a(l1, l2, l3) linked lists, b(l1, l2, l3) independent lists, e() show. Confirm hands the
 * three wheel indexes to the listener.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    public interface OnOptionsSelectListener {
        void a(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener listener;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;
    private List<T> items1;
    private List<? extends List<T>> items2;
    private List<? extends List<? extends List<T>>> items3;
    private List<T> flat2;
    private List<T> flat3;
    private boolean linked;

    OptionsPickerView(Builder b) {
        super(b.context, b);
        this.listener = b.listener;
        wheel1 = addWheel(b);
        wheel2 = addWheel(b);
        wheel3 = addWheel(b);
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linked) {
                    fillLinked(newVal, 0);
                }
            }
        });
        wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linked) {
                    fillLinked(wheel1.getValue(), newVal);
                }
            }
        });
    }

    private static <E> String[] labels(List<E> list) {
        String[] out = new String[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = String.valueOf(list.get(i));
        }
        return out;
    }

    private static void fill(NumberPicker p, List<?> list) {
        if (list == null || list.isEmpty()) {
            p.setVisibility(View.GONE);
            return;
        }
        p.setVisibility(View.VISIBLE);
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(list.size() - 1);
        p.setDisplayedValues(labels(new ArrayList<Object>(list)));
        p.setValue(0);
    }

    private void fillLinked(int i1, int i2) {
        List<T> second = items2 != null && i1 < items2.size() ? items2.get(i1) : null;
        fill(wheel2, second);
        if (second != null && i2 < second.size()) {
            wheel2.setValue(i2);
        }
        List<? extends List<T>> thirdByCity = items3 != null && i1 < items3.size() ? items3.get(i1) : null;
        List<T> third = thirdByCity != null && i2 < thirdByCity.size() ? thirdByCity.get(i2) : null;
        fill(wheel3, third);
    }

    /** Linked lists: level 2 per level-1 item, level 3 per level-2 item. */
    public void a(List<T> options1, List<? extends List<T>> options2, List<? extends List<? extends List<T>>> options3) {
        linked = true;
        items1 = options1;
        items2 = options2;
        items3 = options3;
        fill(wheel1, options1);
        fillLinked(0, 0);
    }

    /** Independent lists. */
    public void b(List<T> options1, List<T> options2, List<T> options3) {
        linked = false;
        items1 = options1;
        flat2 = options2;
        flat3 = options3;
        fill(wheel1, options1);
        fill(wheel2, options2);
        fill(wheel3, options3);
    }

    @Override
    protected void onSubmit(View v) {
        if (listener != null) {
            int o2 = wheel2.getVisibility() == View.VISIBLE ? wheel2.getValue() : 0;
            int o3 = wheel3.getVisibility() == View.VISIBLE ? wheel3.getValue() : 0;
            listener.a(wheel1.getValue(), o2, o3, v);
        }
    }

    public static class Builder extends BaseBuilder<Builder> {
        final OnOptionsSelectListener listener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        /** Title text. */
        public Builder c(String title) {
            this.title = title;
            return this;
        }

        /** Title bar colour. */
        public Builder j(int color) {
            this.titleBgColor = color;
            return this;
        }

        /** Wheel text colour. */
        public Builder k(int color) {
            this.textColor = color;
            return this;
        }

        /** Wheel text size in sp. */
        public Builder i(int size) {
            this.textSize = size;
            return this;
        }

        /** Line spacing multiplier. */
        public Builder a(float lineSpacing) {
            this.lineSpacing = lineSpacing;
            return this;
        }

        /** Cancel button text. */
        public Builder b(String text) {
            this.cancelText = text;
            return this;
        }

        /** Confirm button text. */
        public Builder a(String text) {
            this.submitText = text;
            return this;
        }

        /** Button text colour. */
        public Builder a(int color) {
            this.buttonColor = color;
            return this;
        }

        /** Wheel typeface. */
        public Builder a(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        /** Builds the picker. */
        @SuppressWarnings("rawtypes")
        public OptionsPickerView a() {
            return new OptionsPickerView(this);
        }
    }
}

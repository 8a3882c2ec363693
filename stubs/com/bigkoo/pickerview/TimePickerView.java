/*
 * Stand-in for Android-PickerView's TimePickerView, under the one-letter names callers use:
 * Builder(ctx, listener) with a(boolean[6]) shown fields (year, month, day, hour, minute, second),
 * i(text size sp), c(centre labels), d(int) background colour, a(Calendar) start date,
 * a(start, end) range, d(boolean) cyclic, a(boolean) show as dialog, a() build; e() shows it.
 * Confirm hands the chosen date to the listener.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Builds year-to-second date wheels from Android's NumberPicker, unlike the library, which draws
 * its own WheelView. The Builder's start date, range and cyclic flag set up the wheels, and a
 * false entry in the shown-fields array hides that wheel. On confirm, the wheel date is clamped
 * into the range and passed to the listener.
 */
public class TimePickerView extends BasePickerView {
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar start;
    private final Calendar end;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private final NumberPicker hour;
    private final NumberPicker minute;
    private final NumberPicker second;

    TimePickerView(Builder b) {
        super(b.context, b);
        this.listener = b.listener;
        this.type = b.type;
        this.start = b.start;
        this.end = b.end;
        Calendar date = b.date != null ? b.date : Calendar.getInstance();
        year = addWheel(b);
        month = addWheel(b);
        day = addWheel(b);
        hour = addWheel(b);
        minute = addWheel(b);
        second = addWheel(b);
        int minYear = start != null ? start.get(Calendar.YEAR) : 1900;
        int maxYear = end != null ? end.get(Calendar.YEAR) : 2100;
        year.setMinValue(minYear);
        year.setMaxValue(maxYear);
        month.setMinValue(1);
        month.setMaxValue(12);
        day.setMinValue(1);
        hour.setMinValue(0);
        hour.setMaxValue(23);
        minute.setMinValue(0);
        minute.setMaxValue(59);
        second.setMinValue(0);
        second.setMaxValue(59);
        NumberPicker[] wheels = {year, month, day, hour, minute, second};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i].setWrapSelectorWheel(b.cyclic);
            wheels[i].setVisibility(type != null && i < type.length && !type[i] ? View.GONE : View.VISIBLE);
        }
        NumberPicker.OnValueChangeListener days = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        year.setOnValueChangedListener(days);
        month.setOnValueChangedListener(days);
        year.setValue(Math.max(minYear, Math.min(maxYear, date.get(Calendar.YEAR))));
        month.setValue(date.get(Calendar.MONTH) + 1);
        updateDays();
        day.setValue(Math.min(day.getMaxValue(), date.get(Calendar.DAY_OF_MONTH)));
        hour.setValue(date.get(Calendar.HOUR_OF_DAY));
        minute.setValue(date.get(Calendar.MINUTE));
        second.setValue(date.get(Calendar.SECOND));
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** The date on the wheels, kept inside the range. */
    public Date getSelectedDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, day.getValue(), hour.getValue(), minute.getValue(), second.getValue());
        if (start != null && c.before(start)) {
            return start.getTime();
        }
        if (end != null && c.after(end)) {
            return end.getTime();
        }
        return c.getTime();
    }

    @Override
    protected void onSubmit(View v) {
        if (listener != null) {
            listener.onTimeSelect(getSelectedDate(), v);
        }
    }

    public static class Builder extends BaseBuilder<Builder> {
        final OnTimeSelectListener listener;
        boolean[] type = {true, true, true, false, false, false};
        Calendar date;
        Calendar start;
        Calendar end;
        boolean cyclic;
        boolean centerLabel = true;
        boolean asDialog;

        public Builder(Context context, OnTimeSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        /** Shown fields: year, month, day, hour, minute, second. */
        public Builder a(boolean[] type) {
            this.type = type;
            return this;
        }

        /** Wheel text size in sp. */
        public Builder i(int size) {
            this.textSize = size;
            return this;
        }

        /** Labels only on the centre line. */
        public Builder c(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        /** Background colour. */
        public Builder d(int color) {
            this.bgColor = color;
            return this;
        }

        /** Date the wheels start on. */
        public Builder a(Calendar date) {
            this.date = date;
            return this;
        }

        /** Allowed range. */
        public Builder a(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        /** Wheels wrap round. */
        public Builder d(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        /** Shown as a centred dialog. */
        public Builder a(boolean asDialog) {
            this.asDialog = asDialog;
            return this;
        }

        /** Builds the picker. */
        public TimePickerView a() {
            return new TimePickerView(this);
        }
    }
}

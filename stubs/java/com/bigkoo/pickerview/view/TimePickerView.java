// Stand-in for Android-PickerView (not served by any registry): only the members this app calls.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

/**
 * Date columns for year, month, day, hour, minute and second; setType chooses which are shown.
 * The selection stays within the range, and fields without a column keep the initial date's
 * value.
 *
 * <p>Tests: {@link #getShowing()} is the picker whose dialog is open; choose with
 * {@link #setDate(Calendar)}, then {@link #returnData()} does what the confirm button does.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static TimePickerView showing;

    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar start;
    private final Calendar end;
    private Calendar current;
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];

    public TimePickerView(PickerStyle style, OnTimeSelectListener listener, boolean[] type,
                          Calendar date, Calendar rangeStart, Calendar rangeEnd) {
        super(style);
        this.listener = listener;
        this.type = new boolean[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            this.type[i] = type == null ? i < 3 : i < type.length && type[i];
        }
        start = rangeStart != null ? (Calendar) rangeStart.clone() : defaultBound(1900, 0, 1, 0, 0, 0);
        end = rangeEnd != null ? (Calendar) rangeEnd.clone() : defaultBound(2100, 11, 31, 23, 59, 59);
        if (end.before(start)) {
            end.setTimeInMillis(start.getTimeInMillis());
        }
        current = clampToRange(date != null ? (Calendar) date.clone() : Calendar.getInstance());
    }

    private static Calendar defaultBound(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute, second);
        return calendar;
    }

    /** The picker whose dialog is showing, or null. */
    public static TimePickerView getShowing() {
        return showing;
    }

    /** Selects this date (kept within the range). */
    public void setDate(Calendar date) {
        current = clampToRange((Calendar) date.clone());
        if (pickers[0] != null) {
            refreshColumns();
        }
    }

    /** The selected date. */
    public Date getDate() {
        return current.getTime();
    }

    private Calendar clampToRange(Calendar calendar) {
        if (calendar.before(start)) {
            return (Calendar) start.clone();
        }
        if (calendar.after(end)) {
            return (Calendar) end.clone();
        }
        return calendar;
    }

    /** Sets one field, keeping the day within the month and the date within the range. */
    private void setField(int index, int value) {
        Calendar calendar = (Calendar) current.clone();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(FIELDS[index], value);
        if (FIELDS[index] != Calendar.DAY_OF_MONTH) {
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        current = clampToRange(calendar);
    }

    /** True when the fields before index equal those of the bound. */
    private boolean samePrefix(Calendar bound, int index) {
        for (int i = 0; i < index; i++) {
            if (current.get(FIELDS[i]) != bound.get(FIELDS[i])) {
                return false;
            }
        }
        return true;
    }

    private int minOf(int index) {
        return samePrefix(start, index) ? start.get(FIELDS[index]) : current.getActualMinimum(FIELDS[index]);
    }

    private int maxOf(int index) {
        return samePrefix(end, index) ? end.get(FIELDS[index]) : current.getActualMaximum(FIELDS[index]);
    }

    /** Months are shown 1 to 12; the other fields as they are. */
    private static int shown(int index, int value) {
        return FIELDS[index] == Calendar.MONTH ? value + 1 : value;
    }

    @Override
    protected void buildColumns() {
        for (int i = 0; i < FIELDS.length; i++) {
            if (!type[i]) {
                continue;
            }
            final int index = i;
            pickers[i] = addColumn();
            pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    setField(index, FIELDS[index] == Calendar.MONTH ? newVal - 1 : newVal);
                    refreshColumns();
                }
            });
        }
    }

    @Override
    protected void refreshColumns() {
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker picker = pickers[i];
            if (picker == null) {
                continue;
            }
            picker.setDisplayedValues(null);
            picker.setMinValue(shown(i, minOf(i)));
            picker.setMaxValue(shown(i, maxOf(i)));
            picker.setValue(shown(i, current.get(FIELDS[i])));
        }
    }

    /** Calls the listener with the selected date and dismisses. */
    @Override
    public void returnData() {
        View submit = getSubmitView();
        if (listener != null) {
            listener.onTimeSelect(current.getTime(), submit);
        }
        dismiss();
    }

    @Override
    protected void onShown() {
        showing = this;
    }

    @Override
    protected void onDismissed() {
        if (showing == this) {
            showing = null;
        }
    }
}

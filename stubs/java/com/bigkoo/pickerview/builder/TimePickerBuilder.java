// Stand-in for Android-PickerView (not served by any registry): only the members this app calls.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.PickerStyle;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

/** Builds a {@link TimePickerView}. */
public class TimePickerBuilder {
    private final PickerStyle style = new PickerStyle();
    private final OnTimeSelectListener listener;
    private boolean[] type;
    private Calendar date;
    private Calendar rangeStart;
    private Calendar rangeEnd;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        style.context = context;
        this.listener = listener;
    }

    /** The initially selected date. */
    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        this.rangeStart = startDate;
        this.rangeEnd = endDate;
        return this;
    }

    /** Which of year, month, day, hour, minute, second get a column. */
    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        style.cancelColor = color;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        style.submitColor = color;
        return this;
    }

    /** Title text size in sp. */
    public TimePickerBuilder setTitleSize(int size) {
        style.titleSize = size;
        return this;
    }

    /** Cancel and confirm text size in sp. */
    public TimePickerBuilder setSubCalSize(int size) {
        style.subCalSize = size;
        return this;
    }

    public TimePickerBuilder setTitleText(String text) {
        style.titleText = text == null ? "" : text;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(style.copy(), listener, type, date, rangeStart, rangeEnd);
    }
}

// Stand-in for Android-PickerView (not served by any registry): only the members this app calls.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.PickerStyle;

/** Builds an {@link OptionsPickerView}. */
public class OptionsPickerBuilder {
    private final PickerStyle style = new PickerStyle();
    private final OnOptionsSelectListener listener;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        style.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setCancelColor(int color) {
        style.cancelColor = color;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int color) {
        style.submitColor = color;
        return this;
    }

    /** Title text size in sp. */
    public OptionsPickerBuilder setTitleSize(int size) {
        style.titleSize = size;
        return this;
    }

    /** Cancel and confirm text size in sp. */
    public OptionsPickerBuilder setSubCalSize(int size) {
        style.subCalSize = size;
        return this;
    }

    public OptionsPickerBuilder setTitleText(String text) {
        style.titleText = text == null ? "" : text;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<T>(style.copy(), listener);
    }
}

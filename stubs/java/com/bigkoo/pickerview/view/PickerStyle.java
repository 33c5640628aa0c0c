// Stand-in for Android-PickerView (not served by any registry): only the members this app calls.
package com.bigkoo.pickerview.view;

import android.content.Context;

/** The options shared by both builders; the builders fill it, the views read it. */
public class PickerStyle {
    public Context context;
    public String titleText = "";
    /** 0 keeps the default colour. */
    public int cancelColor;
    public int submitColor;
    /** In sp. */
    public int titleSize = 18;
    public int subCalSize = 17;

    public PickerStyle copy() {
        PickerStyle copy = new PickerStyle();
        copy.context = context;
        copy.titleText = titleText;
        copy.cancelColor = cancelColor;
        copy.submitColor = submitColor;
        copy.titleSize = titleSize;
        copy.subCalSize = subCalSize;
        return copy;
    }
}

// Stand-in for Android-PickerView (not served by any registry): only the members this app calls.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.Collections;
import java.util.List;

/**
 * Up to three option columns. setPicker(list, list2, list3) links them: column 2 shows
 * list2[option1] and column 3 shows list3[option1][option2]. setNPicker shows three independent
 * lists. The selection survives between shows.
 *
 * <p>Tests: {@link #getShowing()} is the picker whose dialog is open; choose with
 * {@link #setSelectOptions(int, int, int)}, then {@link #returnData()} does what the confirm
 * button does.
 *
 * <p>The lists are taken as {@code List<? extends T>} (and nested alike), so a list of a subtype
 * of T is accepted.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private static OptionsPickerView<?> showing;

    private final OnOptionsSelectListener listener;
    private List<? extends T> options1Items;
    private List<? extends List<? extends T>> linked2;
    private List<? extends List<? extends List<? extends T>>> linked3;
    private List<? extends T> independent2;
    private List<? extends T> independent3;
    private boolean linked;
    private int option1;
    private int option2;
    private int option3;
    private NumberPicker column1;
    private NumberPicker column2;
    private NumberPicker column3;

    public OptionsPickerView(PickerStyle style, OnOptionsSelectListener listener) {
        super(style);
        this.listener = listener;
    }

    /** The picker whose dialog is showing, or null. */
    public static OptionsPickerView<?> getShowing() {
        return showing;
    }

    public void setPicker(List<? extends T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    /** Linked columns: the second and third lists are indexed by the columns before them. */
    public void setPicker(List<? extends T> options1Items, List<? extends List<? extends T>> options2Items,
                          List<? extends List<? extends List<? extends T>>> options3Items) {
        this.options1Items = options1Items;
        this.linked2 = options2Items;
        this.linked3 = options3Items;
        this.independent2 = null;
        this.independent3 = null;
        this.linked = true;
        clampOptions();
        refreshIfBuilt();
    }

    /** Independent columns; a null list leaves that column out. */
    public void setNPicker(List<? extends T> options1Items, List<? extends T> options2Items, List<? extends T> options3Items) {
        this.options1Items = options1Items;
        this.independent2 = options2Items;
        this.independent3 = options3Items;
        this.linked2 = null;
        this.linked3 = null;
        this.linked = false;
        clampOptions();
        refreshIfBuilt();
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        clampOptions();
        refreshIfBuilt();
    }

    /** The current selection of the three columns. */
    public int[] getSelectOptions() {
        return new int[]{option1, option2, option3};
    }

    private List<? extends T> column2Items() {
        if (!linked) {
            return independent2 != null ? independent2 : Collections.<T>emptyList();
        }
        if (linked2 == null || option1 >= linked2.size() || linked2.get(option1) == null) {
            return Collections.emptyList();
        }
        return linked2.get(option1);
    }

    private List<? extends T> column3Items() {
        if (!linked) {
            return independent3 != null ? independent3 : Collections.<T>emptyList();
        }
        if (linked3 == null || option1 >= linked3.size() || linked3.get(option1) == null) {
            return Collections.emptyList();
        }
        List<? extends List<? extends T>> byOption2 = linked3.get(option1);
        if (option2 >= byOption2.size() || byOption2.get(option2) == null) {
            return Collections.emptyList();
        }
        return byOption2.get(option2);
    }

    private static int clamp(int value, List<?> items) {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(value, items.size() - 1));
    }

    private void clampOptions() {
        option1 = clamp(option1, options1Items);
        option2 = clamp(option2, column2Items());
        option3 = clamp(option3, column3Items());
    }

    private static String[] labels(List<?> items) {
        if (items == null) {
            return new String[0];
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        return labels;
    }

    @Override
    protected void buildColumns() {
        column1 = addColumn();
        column2 = addColumn();
        column3 = addColumn();
        column1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                option1 = newVal;
                if (linked) {
                    option2 = 0;
                    option3 = 0;
                }
                clampOptions();
                refreshColumns();
            }
        });
        column2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                option2 = newVal;
                if (linked) {
                    option3 = 0;
                }
                clampOptions();
                refreshColumns();
            }
        });
        column3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                option3 = newVal;
            }
        });
    }

    private void refreshIfBuilt() {
        if (column1 != null) {
            refreshColumns();
        }
    }

    @Override
    protected void refreshColumns() {
        setColumnValues(column1, labels(options1Items), option1);
        setColumnValues(column2, labels(column2Items()), option2);
        setColumnValues(column3, labels(column3Items()), option3);
    }

    /**
     * Calls the listener with the selected indices (0 for absent columns) and dismisses. With no
     * first-column items there is nothing to select, so the listener is not called.
     */
    @Override
    public void returnData() {
        View submit = getSubmitView();
        if (listener != null && options1Items != null && !options1Items.isEmpty()) {
            listener.onOptionsSelect(option1, option2, option3, submit);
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

// Stand-in for flowlayout-lib (not served by any registry): only the members this app calls.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Supplies one tag view per item to a {@link TagFlowLayout}. setSelectedList copies the positions
 * it is given (negative and out-of-range positions are ignored) and applies them to the attached
 * layout at once, or when the adapter is attached.
 */
public abstract class TagAdapter<T> {
    private final List<T> data;
    private final TreeSet<Integer> preset = new TreeSet<>();
    private TagFlowLayout layout;

    public TagAdapter(List<T> data) {
        this.data = data == null ? Collections.<T>emptyList() : data;
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Called when the tag at this position becomes selected; does nothing by default. */
    public void onSelected(int position, View view) {
    }

    /** Called when the tag at this position stops being selected; does nothing by default. */
    public void unSelected(int position, View view) {
    }

    public void setSelectedList(int... positions) {
        TreeSet<Integer> set = new TreeSet<>();
        if (positions != null) {
            for (int position : positions) {
                set.add(position);
            }
        }
        setSelectedList(set);
    }

    public void setSelectedList(Set<Integer> positions) {
        preset.clear();
        if (positions != null) {
            for (Integer position : positions) {
                if (position != null && position >= 0 && position < getCount()) {
                    preset.add(position);
                }
            }
        }
        if (layout != null) {
            layout.applySelection(preset);
        }
    }

    /** The selected positions in ascending order (a copy). */
    public Set<Integer> getSelectedList() {
        if (layout != null) {
            return layout.getSelectedList();
        }
        return new TreeSet<>(preset);
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }

    void detach(TagFlowLayout layout) {
        if (this.layout == layout) {
            this.layout = null;
        }
    }

    Set<Integer> getPreset() {
        return new TreeSet<>(preset);
    }

    List<T> getData() {
        return new ArrayList<>(data);
    }
}

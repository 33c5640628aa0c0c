// Stand-in for flowlayout-lib (not served by any registry): only the members this app calls.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import java.util.Set;
import java.util.TreeSet;

/**
 * A {@link FlowLayout} whose children are the views of a {@link TagAdapter}, added as they are
 * (child i is the view of position i). A click on a child (a tap, or performClick) toggles its
 * selection: the view gets setSelected (and setChecked when it is Checkable), and the adapter's
 * onSelected or unSelected is called. A layout attribute max_select (any namespace) limits the
 * selection: 1 makes a tap move the selection, a larger value refuses taps past it, and the
 * default -1 means no limit.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter adapter;
    private final TreeSet<Integer> selected = new TreeSet<>();
    private int maxSelectCount = -1;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("max_select".equals(attrs.getAttributeName(i))) {
                    maxSelectCount = attrs.getAttributeIntValue(i, -1);
                }
            }
        }
    }

    /** Limits the selection; -1 means no limit. Does not change the current selection. */
    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    /** Replaces all children with the adapter's views and applies its preselected positions. */
    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.detach(this);
        }
        this.adapter = adapter;
        removeAllViews();
        selected.clear();
        if (adapter == null) {
            return;
        }
        adapter.attach(this);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View view = adapter.getView(this, i, adapter.getItem(i));
            markView(view, false);
            view.setClickable(true);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(position);
                }
            });
            addView(view);
        }
        applySelection(adapter.getPreset());
    }

    /** The selected positions in ascending order (a copy). */
    public Set<Integer> getSelectedList() {
        return new TreeSet<>(selected);
    }

    /** Does what a tap on the tag at this position does. */
    @SuppressWarnings("unchecked")
    public void toggle(int position) {
        if (adapter == null || position < 0 || position >= getChildCount()) {
            return;
        }
        if (selected.contains(position)) {
            selected.remove(position);
            markView(getChildAt(position), false);
            adapter.unSelected(position, getChildAt(position));
            return;
        }
        if (maxSelectCount == 1 && !selected.isEmpty()) {
            int previous = selected.first();
            selected.clear();
            markView(getChildAt(previous), false);
            adapter.unSelected(previous, getChildAt(previous));
        } else if (maxSelectCount > 0 && selected.size() >= maxSelectCount) {
            return;
        }
        selected.add(position);
        markView(getChildAt(position), true);
        adapter.onSelected(position, getChildAt(position));
    }

    /** Makes exactly these positions selected, calling onSelected/unSelected for the changes. */
    @SuppressWarnings("unchecked")
    void applySelection(Set<Integer> positions) {
        if (adapter == null) {
            return;
        }
        TreeSet<Integer> wanted = new TreeSet<>();
        for (Integer position : positions) {
            if (position != null && position >= 0 && position < getChildCount()) {
                wanted.add(position);
            }
        }
        for (Integer position : new TreeSet<>(selected)) {
            if (!wanted.contains(position)) {
                selected.remove(position);
                markView(getChildAt(position), false);
                adapter.unSelected(position, getChildAt(position));
            }
        }
        for (Integer position : wanted) {
            if (!selected.contains(position)) {
                selected.add(position);
                markView(getChildAt(position), true);
                adapter.onSelected(position, getChildAt(position));
            }
        }
    }

    private static void markView(View view, boolean on) {
        view.setSelected(on);
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(on);
        }
    }
}

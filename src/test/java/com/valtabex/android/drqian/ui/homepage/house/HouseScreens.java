package com.valtabex.android.drqian.ui.homepage.house;

import static com.valtabex.android.drqian.start.Screens.idleFor;
import static com.valtabex.android.drqian.start.Screens.waitUntil;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

/** Helpers for the house screens' tests. */
final class HouseScreens {

    private HouseScreens() {
    }

    /** The shown TextViews under root whose text is exactly this. */
    static List<TextView> withText(View root, String text) {
        List<TextView> out = new ArrayList<>();
        collect(root, text, out);
        return out;
    }

    /** The single shown TextView with this text, waiting for the screen to lay it out. */
    static TextView find(Activity activity, String text) {
        waitUntil("a view showing " + text, () -> withText(activity.getWindow().getDecorView(), text).size() == 1);
        return withText(activity.getWindow().getDecorView(), text).get(0);
    }

    /** Taps the view (or the nearest clickable view holding it), as a finger does. */
    static void tap(View view) {
        View v = view;
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idleFor(10);
    }

    /** Taps a view of the activity's window (layers included) by id. */
    static void tap(Activity activity, int id) {
        waitUntil("view " + activity.getResources().getResourceEntryName(id), () -> activity.findViewById(id) != null);
        tap(activity.findViewById(id));
    }

    /** Closes what a layer button dismissed (its out-animation). */
    static void settle() {
        idleFor(400);
    }

    private static void collect(View view, String text, List<TextView> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), text, out);
        }
    }
}

package com.valtabex.android.drqian.ui.my.release;

import static com.valtabex.android.drqian.start.Screens.idleFor;
import static com.valtabex.android.drqian.start.Screens.texts;
import static com.valtabex.android.drqian.start.Screens.waitUntil;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.valtabex.android.drqian.R;
import com.valtabex.android.drqian.ui.my.MyAreaTestCase;

/** Helpers of the tests of my releases and my delisted items: the tab pages and their rows. */
public abstract class ReleasesTestCase extends MyAreaTestCase {

    /** The list of tab position (车子 0, 房屋 1, 贷款 2), once it shows this many rows. */
    protected static RecyclerView list(FragmentActivity screen, int position, int rows) {
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(position);
        String tag = "android:switcher:" + R.id.viewPager + ":" + position;
        waitUntil("page " + position, () -> {
            idleFor(20); // the pager adds its pages on a layout frame
            return screen.getSupportFragmentManager().findFragmentByTag(tag) != null
                    && screen.getSupportFragmentManager().findFragmentByTag(tag).getView() != null;
        });
        RecyclerView list = screen.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recyclerView);
        waitUntil(rows + " rows", () -> rows(list) == rows);
        return list;
    }

    /** The row showing this text. */
    protected static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < rows(list); i++) {
            if (texts(row(list, i)).contains(text)) return row(list, i);
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps a button of the dialog shown over the screen, then lets its out-animation end. */
    protected static void tapDialog(FragmentActivity screen, int id) {
        idleFor(400);
        screen.findViewById(id).performClick();
        idleFor(400);
    }
}

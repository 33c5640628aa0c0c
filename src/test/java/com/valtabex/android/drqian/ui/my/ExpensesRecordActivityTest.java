/*
 * Checks the expenses record screen after login. The buyer and seller fragments fill their lists
 * with four and six rows, and chosen rows are compared text by text in view order, including how
 * amounts are written.
 */
package com.valtabex.android.drqian.ui.my;

import static com.valtabex.android.drqian.start.Screens.texts;
import static com.valtabex.android.drqian.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import com.valtabex.android.drqian.R;
import com.valtabex.android.drqian.ui.my.expenses.BuyerExpensesRecordFragment;
import com.valtabex.android.drqian.ui.my.expenses.ExpensesRecordActivity;
import com.valtabex.android.drqian.ui.my.expenses.SellerExpensesRecordFragment;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ExpensesRecordActivityTest extends MyAreaTestCase {

    /** M10: the records as buyer and as seller, each row with its kind, order type, title and amount. */
    @Test
    public void listsBuyerAndSellerRecords() {
        login();
        ExpensesRecordActivity screen = Robolectric.buildActivity(ExpensesRecordActivity.class).setup().get();
        RecyclerView buyer = list(screen, BuyerExpensesRecordFragment.class), seller = list(screen, SellerExpensesRecordFragment.class);
        // Both fragments load on their own, so the wait covers both counts.
        waitUntil("both lists", () -> rows(buyer) == 4 && rows(seller) == 6);

        // The row text is compared in view order: kind, order type, time, title, summary, then the
        // signed amount.
        assertEquals("[租房, 定金, 2024-03-12 16:10:00, 整租 靖宇街小区 2室1厅 70㎡ 押一付三, 整租 | 70平 | 靖宇街小区, -1000元]",
                texts(row(buyer, 2)).toString());
        assertEquals("[二手房, 尾款, 2024-02-02 11:30:00, 万达公馆 3室2厅1卫 102㎡ 精装, 3室2厅 | 102平 | 万达公馆, +134.0万元]",
                texts(row(seller, 1)).toString());
        // A sale on the buyer's side is shown in 万 with one decimal and a minus sign.
        assertEquals("the buyer's side of a sale shows its amount in 万 too", "-36.7万元", text(row(buyer, 0), R.id.price));
        // The first seller row is a 置顶 record, and its amount is negative and shown in plain yuan
        // with one decimal.
        assertEquals("-30.0元", text(row(seller, 0), R.id.price));
        assertEquals("置顶", text(row(seller, 0), R.id.orderType));
    }

    private static RecyclerView list(ExpensesRecordActivity screen, Class<? extends Fragment> type) {
        // Fragments are matched by class rather than by position, since both sit in the same
        // fragment manager.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView().findViewById(R.id.recyclerView);
        }
        // Reached only when the screen added no fragment of that class.
        throw new AssertionError("no " + type.getSimpleName());
    }
}

/*
 * Pays deposits through the API as two different users, then checks the sold and bought pages of
 * the deposit screen. It also checks that paying the rest of a bought rental opens PayActivity
 * with that order and creates an unpaid order, that a page which failed is requested again, and
 * that leaving before the answers arrive raises no crash. Each page is found by its type argument
 * through IntentionMoneyListActivityTest.page, and the row and text helpers come from
 * MyAreaTestCase.
 */
package com.valtabex.android.drqian.ui.my;

import static com.valtabex.android.drqian.start.Screens.texts;
import static com.valtabex.android.drqian.start.Screens.waitUntil;
import static com.valtabex.android.drqian.ui.my.IntentionMoneyListActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.google.gson.JsonObject;
import com.valtabex.android.drqian.R;
import com.valtabex.android.drqian.api.Api;
import com.valtabex.android.drqian.start.Screens;
import com.valtabex.android.drqian.ui.my.deposit.DepositActivity;
import com.valtabex.android.drqian.ui.my.pay.PayActivity;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import server.StandInServer;

public class DepositActivityTest extends MyAreaTestCase {

    /** M8: deposits sold and bought; the rest of a bought rental is ordered through PayActivity, unpaid. */
    @Test
    public void listsDepositsAndOrdersTheRest() {
        login();
        // paidBy runs each payment as the given user. Another user pays on listing 102 (type 0)
        // and the logged-in user pays on listing 401 (type 3), so each page expects two rows.
        paidBy("13900001111", () -> Api.Companion.api().earnestMoneyWithWechatPay(102L, null, 0).blockingFirst());
        paidBy(PHONE, () -> Api.Companion.api().earnestMoneyWithWechatPay(401L, null, 3).blockingFirst());
        DepositActivity screen = Robolectric.buildActivity(DepositActivity.class).setup().get();
        // Page type 1 is the sold list and type 0 the bought list.
        RecyclerView sold = page(screen, 1).findViewById(R.id.recyclerView), bought = page(screen, 0).findViewById(R.id.recyclerView);
        waitUntil("both lists", () -> rows(sold) == 2 && rows(bought) == 2);
        // Sold rows hide the button for paying the rest; only bought rows use it.
        assertEquals(View.GONE, row(sold, 0).findViewById(R.id.pay_tail).getVisibility());
        assertTrue(texts(row(sold, 0)).contains("定金2000元"));
        assertTrue(texts(row(bought, 0)).contains("定金1万"));

        View rental = row(bought, 1);
        assertTrue(texts(rental).contains("定金1000元"));
        rental.findViewById(R.id.pay_tail).performClick();
        PayActivity pay = Screens.next(screen, PayActivity.class);
        // The rental row is order 507, product type 4 and pay type 2, and the amount left to pay
        // is 800元.
        assertEquals(507, pay.getIntent().getIntExtra("orderId", 0));
        assertEquals(4, pay.getIntent().getIntExtra("productType", 0));
        assertEquals(2, pay.getIntent().getIntExtra("type", 0));
        waitUntil("the amount", () -> text(pay.getWindow().getDecorView(), R.id.needPay).equals("800元"));

        // The click counts as creating an order when lastOrderId rises past the value taken before
        // it.
        long before = StandInServer.lastOrderId();
        pay.findViewById(R.id.payWechat).performClick();
        waitUntil("the order", () -> StandInServer.lastOrderId() > before);
        JsonObject order = StandInServer.order(StandInServer.lastOrderId());
        assertEquals(2, order.get("orderType").getAsInt());
        assertEquals(0, order.get("payStatus").getAsInt());
        // A delta of 0 means paymentPrice must be exactly 800.
        assertEquals(800.0, order.get("paymentPrice").getAsDouble(), 0);
        // Creating the order leaves PayActivity open while the order is unpaid.
        assertFalse(pay.isFinishing());
    }

    /** A page that failed to come hides no row under the empty picture, and is asked for again on the next scroll. */
    @Test
    public void failedPageIsAskedForAgain() {
        login();
        paidBy(PHONE, () -> Api.Companion.api().earnestMoneyWithWechatPay(401L, null, 3).blockingFirst());
        // A page size of 1 splits the two bought rows into two requests to api/order/earnestMoney,
        // so the second row needs a page requested on scroll.
        StandInServer.setPageSize(1);
        DepositActivity screen = Robolectric.buildActivity(DepositActivity.class).setup().get();
        RecyclerView bought = page(screen, 0).findViewById(R.id.recyclerView);
        waitUntil("the first page", () -> rows(bought) == 1);
        scrollPastAFailedPage(bought, "api/order/earnestMoney");
        // Both rows end up in the list, with the second added by the page that was requested
        // again.
        assertEquals(2, rows(bought));
    }

    /** M8: leaving the deposits before the lists are answered. */
    @Test
    public void leavingBeforeTheAnswersCrashesNothing() {
        login();
        // crashesAfterLeaving returns the crashes it saw, so an empty list means none.
        assertEquals(List.of(), crashesAfterLeaving(DepositActivity.class));
    }
}

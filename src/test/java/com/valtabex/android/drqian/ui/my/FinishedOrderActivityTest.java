/*
 * Finishes one bought and one sold rental deal by paying the rest of each through the API, then
 * checks the finished-order screen's sold and bought pages. Opening a finished rental starts its
 * details screen with the house id. A second test checks that leaving before the answers arrive
 * raises no crash.
 */
package com.valtabex.android.drqian.ui.my;

import static com.valtabex.android.drqian.start.Screens.waitUntil;
import static com.valtabex.android.drqian.ui.my.IntentionMoneyListActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.valtabex.android.drqian.R;
import com.valtabex.android.drqian.api.Api;
import com.valtabex.android.drqian.ui.my.finished.FinishedOrderActivity;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;

public class FinishedOrderActivityTest extends MyAreaTestCase {

    /** M9: finished deals sold and bought; a finished rental opens its details. */
    @Test
    public void listsFinishedDealsAndOpensOne() {
        login();
        // The logged-in user pays the rest of order 507 and another user pays the rest of order
        // 502, both product type 4, which adds one bought row and one sold row.
        paidBy(PHONE, () -> Api.Companion.api().tailMoneyWithWechatPay(507, 4, 800.0).blockingFirst());
        paidBy("13700002222", () -> Api.Companion.api().tailMoneyWithWechatPay(502, 4, 1200.0).blockingFirst());
        FinishedOrderActivity screen = Robolectric.buildActivity(FinishedOrderActivity.class).setup().get();
        // Page type 1 is sold and type 0 is bought, found by page() from
        // IntentionMoneyListActivityTest.
        RecyclerView sold = page(screen, 1).findViewById(R.id.recyclerView), bought = page(screen, 0).findViewById(R.id.recyclerView);
        waitUntil("both lists", () -> rows(sold) == 2 && rows(bought) == 2);
        assertEquals("万达公馆 3室2厅1卫 102㎡ 精装", text(row(sold, 1), R.id.title));
        // The sale price is shown in 万 with no decimals.
        assertEquals("134万", text(row(sold, 1), R.id.price));

        View rental = row(bought, 0);
        // A rental's price is shown in plain yuan, with a space before 元.
        assertEquals("800 元", text(rental, R.id.price));
        // Only the label and the first two digits of the year are checked, because the time is set
        // when the payment is made.
        assertTrue(text(rental, R.id.date).startsWith("交易时间: 20"));
        rental.performClick();
        // The started intent is read without running the details screen.
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.valtabex.android.drqian.ui.homepage.house.rent.RentHouseDetailsActivity", details.getComponent().getClassName());
        // The details screen is given the id 507 as a long extra named houseId.
        assertEquals(507L, details.getLongExtra("houseId", 0));
    }

    /** M9: leaving the finished deals before the lists are answered. */
    @Test
    public void leavingBeforeTheAnswersCrashesNothing() {
        login();
        assertEquals(List.of(), crashesAfterLeaving(FinishedOrderActivity.class));
    }
}

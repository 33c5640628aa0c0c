/*
 * Pays intention money through the API, then checks both pages of the intention money screen. On
 * the sold page a row is a listing with its buyer count, and clicking it opens a details panel
 * listing the buyers. On the bought page a row offers paying the deposit, which starts PayActivity
 * for that order. page() finds each page's view by the type argument of its fragment and is shared
 * with other tests in this package.
 */
package com.valtabex.android.drqian.ui.my;

import static com.valtabex.android.drqian.start.Screens.texts;
import static com.valtabex.android.drqian.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.valtabex.android.drqian.R;
import com.valtabex.android.drqian.api.Api;
import com.valtabex.android.drqian.ui.my.gold.IntentionMoneyListActivity;
import com.valtabex.android.drqian.ui.my.pay.PayActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

public class IntentionMoneyListActivityTest extends MyAreaTestCase {

    /** M7: sold intention money, one row a listing with its buyers; bought, with the deposit to pay. */
    @Test
    public void listsSoldAndBought() {
        login();
        // Another user pays 20000 on listing 202 (type 2), adding a sold row; the logged-in user
        // pays on listing 103 (type 0), adding a bought row.
        paidBy("13900001111", () -> Api.Companion.api().intentionMoneyWithWechatPay(202L, 20000.0, 2).blockingFirst());
        paidBy(PHONE, () -> Api.Companion.api().intentionMoneyWithWechatPay(103L, null, 0).blockingFirst());
        IntentionMoneyListActivity screen = Robolectric.buildActivity(IntentionMoneyListActivity.class).setup().get();
        View sold = page(screen, 1), bought = page(screen, 0);
        RecyclerView soldList = sold.findViewById(R.id.recyclerView), boughtList = bought.findViewById(R.id.recyclerView);
        waitUntil("both lists", () -> rows(soldList) == 2 && rows(boughtList) == 2);

        // Row 1 of the sold list is the listing the second payment went to, which now has two
        // buyers.
        View bmw = row(soldList, 1);
        assertTrue(texts(bmw).contains("宝马 3系 2022款 320Li M运动套装"));
        assertTrue(texts(bmw).contains("意向金500元"));
        assertEquals("2", text(bmw, R.id.buyer_number));
        bmw.performClick();
        // The click opens the details panel inside the sold page rather than starting a new
        // screen, and the panel lists one row per buyer.
        assertEquals(View.VISIBLE, sold.findViewById(R.id.detailsLayout).getVisibility());
        assertEquals(2, rows(sold.findViewById(R.id.buyerRecycler)));

        View golf = row(boughtList, 1);
        assertEquals("500", text(golf, R.id.intentional_price));
        // The expected price is shown without a unit.
        assertEquals("9.5", text(golf, R.id.expected_price));
        golf.findViewById(R.id.pay_deposit).performClick();
        // The intent is only read, so PayActivity is not run.
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(101, pay.getIntExtra("orderId", 0));
        // The default of -1 makes this check fail unless productType 0 is actually present in the
        // intent.
        assertEquals(0, pay.getIntExtra("productType", -1));
        assertEquals(1, pay.getIntExtra("type", 0));
    }

    /**
     * The buyers panel shows 20000 as 2万; the toolbar back closes it before the screen; a rental
     * opened after a stock car shows its summary again.
     */
    @Test
    public void panelShowsAmountInWanAndBackClosesItFirst() {
        login();
        paidBy("13900001111", () -> Api.Companion.api().intentionMoneyWithWechatPay(202L, 20000.0, 2).blockingFirst());
        // Both payments come from the same user; the second is on rental 502 (type 4), giving
        // three sold rows.
        paidBy("13900001111", () -> Api.Companion.api().intentionMoneyWithWechatPay(502L, null, 4).blockingFirst());
        IntentionMoneyListActivity screen = Robolectric.buildActivity(IntentionMoneyListActivity.class).setup().get();
        View sold = page(screen, 1), details = sold.findViewById(R.id.detailsLayout);
        RecyclerView soldList = sold.findViewById(R.id.recyclerView);
        waitUntil("the list", () -> rows(soldList) == 3);
        row(soldList, 1).performClick();
        // An amount of 20000 is shown as 2万 in the panel.
        assertEquals("意向金2万", text(sold, R.id.itemPrice));
        // For this listing the summary is INVISIBLE rather than GONE, so it keeps its space in the
        // panel.
        assertEquals(View.INVISIBLE, sold.findViewById(R.id.itemIntroduction).getVisibility());

        // The first back press closes the panel and does not finish the screen.
        screen.findViewById(R.id.actionBarBackBtn).performClick();
        assertEquals(View.GONE, details.getVisibility());
        assertFalse(screen.isFinishing());
        row(soldList, 0).performClick();
        // Opening the rental after the car must set the summary visible again, or it would stay
        // hidden from the previous row.
        assertEquals(View.VISIBLE, sold.findViewById(R.id.itemIntroduction).getVisibility());
        assertEquals("整租 | 90m² | 爱建新城", text(sold, R.id.itemIntroduction));
        // One back press closes the panel and the second finishes the screen.
        screen.findViewById(R.id.actionBarBackBtn).performClick();
        screen.findViewById(R.id.actionBarBackBtn).performClick();
        assertTrue(screen.isFinishing());
    }

    /** The view of the list page of this type (1 sold, 0 bought). */
    static View page(android.support.v4.app.FragmentActivity screen, int type) {
        // Fragments without arguments, or with no type (read as -1), are skipped, so only list
        // pages match.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("type", -1) == type) return f.getView();
        }
        throw new AssertionError("no page of type " + type);
    }
}

/*
 * Binds one view holder first to a special-price new car and then to a used car, the way
 * RecyclerView reuses a holder. It does this in both the deposit adapter and the finished order
 * adapter. After the second bind, the used car's summary must be visible and the label layout
 * gone, so state set for the first row must not carry over.
 */
package com.valtabex.android.drqian.ui.my;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.google.gson.Gson;
import com.valtabex.android.drqian.ui.my.deposit.DepositFragment;
import com.valtabex.android.drqian.ui.my.expenses.ExpensesRecordEntity;
import com.valtabex.android.drqian.ui.my.finished.FinishedOrderFragment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A deposit or finished row bound to a holder a stock car row had shows its summary, not the label. */
public class RecycledRowsTest extends MyAreaTestCase {

    /**
     * Parses both entries from lenient Gson JSON with unquoted keys and single quotes. Each call
     * builds a new ArrayList, so the two adapters get separate lists.
     */
    private static List<ExpensesRecordEntity> stockThenUsedCar() {
        Gson gson = new Gson();
        return new ArrayList<>(Arrays.asList(
                gson.fromJson("{id:202,priceList:[],paymentPrice:2000,type:{value:2,name:'特价新车'},factoryTime:'2023-05-01'}", ExpensesRecordEntity.class),
                gson.fromJson("{id:103,priceList:[],paymentPrice:2000,type:{value:0,name:'二手车'},mileage:'32000',upBrandTime:'2023-06'}", ExpensesRecordEntity.class)));
    }

    @Test
    public void reusedHolderShowsSummaryAgain() {
        // Used only as the parent for inflating holders; it is never attached to a window.
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));

        DepositFragment.EarnestMoneyAdapter deposits = new DepositFragment.EarnestMoneyAdapter(stockThenUsedCar(), 0);
        DepositFragment.EarnestMoneyViewHolder deposit = deposits.onCreateViewHolder(parent, 0);
        // Binding position 0 first leaves the stock car's state on the holder before position 1 is
        // bound.
        deposits.onBindViewHolder(deposit, 0);
        deposits.onBindViewHolder(deposit, 1);
        assertEquals(View.VISIBLE, deposit.getIntroduction().getVisibility());
        assertEquals(View.GONE, deposit.getLabelLayout().getVisibility());
        // Mileage '32000' is shown as 3.2万公里 (32000 / 10000), joined by " | " to the upBrandTime
        // '2023-06' followed by 上牌.
        assertEquals("3.2万公里 | 2023-06上牌", deposit.getIntroduction().getText().toString());

        FinishedOrderFragment.EarnestMoneyAdapter finished = new FinishedOrderFragment.EarnestMoneyAdapter(stockThenUsedCar());
        FinishedOrderFragment.EarnestMoneyViewHolder done = finished.onCreateViewHolder(parent, 0);
        finished.onBindViewHolder(done, 0);
        // Same two binds on the finished adapter; here only the visibilities are checked, not the
        // text.
        finished.onBindViewHolder(done, 1);
        assertEquals(View.VISIBLE, done.getIntroduction().getVisibility());
        assertEquals(View.GONE, done.getLabelLayout().getVisibility());
    }
}

package com.valtabex.android.drqian.ui.homepage;

import static com.valtabex.android.drqian.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.flyco.tablayout.SlidingTabLayout;
import com.valtabex.android.drqian.AppTestCase;
import com.valtabex.android.drqian.R;
import com.valtabex.android.drqian.start.Screens;
import com.valtabex.android.drqian.ui.homepage.car.LoanCalculatorActivity;
import com.valtabex.android.drqian.weight.NoScrollViewPager;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** C8: the loan calculator's three pages against the server's rates, ratios and terms. */
public class LoanCalculatorTest extends AppTestCase {

    /**
     * Kept from the last opening so a test can reach views outside the page, such as the tab bar
     * or the fragment manager.
     */
    private LoanCalculatorActivity activity;

    /** Opens the calculator as its starters do and returns the page at {@code index} once its defaults came. */
    private View page(boolean isCar, int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoanCalculatorActivity.class);
        if (isCar) intent.putExtra("isCar", true);
        activity = Robolectric.buildActivity(LoanCalculatorActivity.class, intent).setup().get();
        NoScrollViewPager pager = activity.findViewById(R.id.viewPager);
        // Selecting the item before reading the adapter's item for the same index, plus a short
        // idle, gives the pager time to settle on that page.
        pager.setCurrentItem(index);
        Screens.idleFor(100);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
        // The null check comes first so a view not made yet does not throw inside the condition; a
        // term ending in 年 shows the server's defaults were applied.
        waitUntil("the calculator's defaults", () -> page != null && text(page, R.id.repaymentPeriodText).endsWith("年"));
        return page;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void pick(View page, int id, int option) {
        page.findViewById(id).performClick();
        // The click opens the field's options picker, and getShowing hands it back so the index
        // can be set directly.
        OptionsPickerView<?> picker = OptionsPickerView.getShowing();
        picker.setSelectOptions(option);
        // returnData pushes the chosen option back as the picker's confirm would, which is what
        // updates the field and any amounts derived from it.
        picker.returnData();
    }

    private static void calculate(View page) {
        page.findViewById(R.id.startCalculating).performClick();
    }

    @Test
    public void commercialLoanForAHouse() {
        View page = page(false, 0);
        SlidingTabLayout tabs = activity.findViewById(R.id.tabLayout);
        // Three tabs, with pages 0, 1 and 2 used below as the commercial, provident fund and
        // combined loans.
        assertEquals(3, tabs.getTabCount());
        assertEquals("30%", text(page, R.id.downPaymentRatioText));
        assertEquals("4.1%", text(page, R.id.lendingRatesText));
        assertEquals("30年", text(page, R.id.repaymentPeriodText));

        calculate(page);
        // With no amount typed, calculating gives a toast instead of results.
        assertEquals("金额非法", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.totalAmount)).setText("125");
        // Option 0 of the ratios is 20% and option 2 of the rates is 4.9%, so 125 × (1 − 20%) =
        // 100.0 is borrowed; the unit is ten thousand, giving the 1,000,000 below.
        pick(page, R.id.downPaymentRatioText, 0);
        pick(page, R.id.lendingRatesText, 2);
        assertEquals("20%", text(page, R.id.downPaymentRatioText));
        assertEquals("100.0", text(page, R.id.loanAmount));
        calculate(page);
        // 1,000,000 at 4.9% over 30 years, equal instalments.
        assertEquals("5307.27", text(page, R.id.monthlyRepayment));
        assertEquals("910616.19", text(page, R.id.totalInterest));
        assertEquals("1910616.19", text(page, R.id.totalPrincipalInterest));

        pick(page, R.id.repayment, 1);
        calculate(page);
        // Equal principal: 2777.78 a month plus 4.9% / 12 of what is owed, 4083.33 in the first
        // month; interest 1,000,000 × 4.9% / 12 × 361 / 2.
        assertEquals("6861.11", text(page, R.id.monthlyRepayment));
        // 4083.33 × 361 / 2 = 737041.67, and the total adds back the 1,000,000 borrowed.
        assertEquals("737041.67", text(page, R.id.totalInterest));
        assertEquals("1737041.67", text(page, R.id.totalPrincipalInterest));
    }

    @Test
    public void carLoanFromACarIsEqualPrincipalWithLockedRatioAndRate() {
        View page = page(true, 0);
        // Opened from a car, the tab bar and the loan-type row are hidden and the rate cannot be
        // picked, so the server's car rate and three-year term apply.
        assertEquals(View.GONE, activity.findViewById(R.id.tabLayout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.loan_layout).getVisibility());
        assertFalse(page.findViewById(R.id.lendingRatesText).isClickable());
        assertEquals("30%", text(page, R.id.downPaymentRatioText));
        assertEquals("4.35%", text(page, R.id.lendingRatesText));
        assertEquals("3年", text(page, R.id.repaymentPeriodText));

        ((EditText) page.findViewById(R.id.totalAmount)).setText("10");
        // 10 at the default 30% down leaves 70,000; 70,000 / 36 = 1944.44 and 70,000 × 4.35% / 12
        // = 253.75, so 2198.19 the first month and 253.75 × 18.5 = 4694.38 of interest.
        calculate(page);
        // 70,000 over 36 months at 4.35%: interest 70,000 × 4.35% / 12 × 37 / 2; the first month
        // pays 1944.44 of principal and 253.75 of interest.
        assertEquals("4694.38", text(page, R.id.totalInterest));
        assertEquals("74694.38", text(page, R.id.totalPrincipalInterest));
        assertEquals("2198.19", text(page, R.id.monthlyRepayment));
    }

    @Test
    public void providentFundLoanWithEqualPrincipal() {
        View page = page(false, 1);
        assertEquals("3.1%", text(page, R.id.providentFundRate));
        ((EditText) page.findViewById(R.id.totalAmount)).setText("125");
        pick(page, R.id.downPaymentRatioText, 0);
        pick(page, R.id.providentFundRate, 1);
        pick(page, R.id.repayment, 1);
        assertEquals("等额本金", text(page, R.id.repayment));
        // Option 1 of the fund rates is 3.25%: 1,000,000 × 3.25% / 12 = 2708.33 plus 2777.78 of
        // principal gives 5486.11, and 2708.33 × 361 / 2 gives 488854.17 of interest.
        calculate(page);
        // 1,000,000 at 3.25% over 30 years: the first month pays the most.
        assertEquals("5486.11", text(page, R.id.monthlyRepayment));
        assertEquals("488854.17", text(page, R.id.totalInterest));
        assertEquals("1488854.20", text(page, R.id.totalPrincipalInterest));
    }

    @Test
    public void combinedLoanAddsTheCommercialAndProvidentFundParts() {
        View page = page(false, 2);
        assertEquals("4.1%", text(page, R.id.lendingRatesText));
        assertEquals("3.1%", text(page, R.id.providentFundRate));
        ((EditText) page.findViewById(R.id.totalAmount)).setText("150");
        // 150 at the default 30% down leaves 105.0 to borrow.
        assertEquals("105.0", text(page, R.id.loanAmount));

        EditText commercial = page.findViewById(R.id.totalCommercialLoans);
        // A commercial part above the loan total is refused with a toast and put back to the whole
        // 105.
        commercial.setText("200");
        assertEquals("商贷金额不能大于贷款总额", ShadowToast.getTextOfLatestToast());
        assertEquals("105", commercial.getText().toString());
        commercial.setText("80");
        // The fund part follows as the remainder, 105 − 80 = 25.
        assertEquals("25", text(page, R.id.totalProvidentFund));

        calculate(page);
        // 800,000 at 4.1% plus 250,000 at 3.1%, both over 30 years in equal instalments.
        assertEquals("4933.13", text(page, R.id.monthlyRepayment));
        assertEquals("725926.07", text(page, R.id.totalInterest));
        assertEquals("1775926.07", text(page, R.id.totalPrincipalInterest));
    }

    @Test
    public void aLoneDecimalPointIsNoAmount() {
        View combined = page(false, 2);
        // Waits for every answer the opened pages asked for, so each page, not only the shown one,
        // has its defaults before it is filled.
        awaitAnswers();
        // Every fragment the activity holds is checked, so all three pages must treat a lone "."
        // the same way.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            View page = fragment.getView();
            ((EditText) page.findViewById(R.id.totalAmount)).setText(".");
            pick(page, R.id.downPaymentRatioText, 0);
            calculate(page);
            assertEquals("金额非法", ShadowToast.getTextOfLatestToast());
        }
        ((EditText) combined.findViewById(R.id.totalAmount)).setText("150");
        EditText commercial = combined.findViewById(R.id.totalCommercialLoans);
        commercial.setText("80");
        commercial.setText(".");
        assertEquals("120", text(combined, R.id.totalProvidentFund));
    }

    @Test
    public void aFailedLoadOfTheRatesIsSaid() {
        // Only the next calculator request fails, so just this opening sees the failure.
        StandInServer.failNext("api/index/calculator");
        Robolectric.buildActivity(LoanCalculatorActivity.class).setup();
        awaitAnswers();
        assertEquals("获取贷款计算详情失败", ShadowToast.getTextOfLatestToast());
    }

    /** The pager drops each page's view and makes it again: once before the new view's answer came, once after. */
    @Test
    public void pagesWhoseViewsGoAndComeBackOfferEachChoiceOnce() {
        activity = Robolectric.buildActivity(LoanCalculatorActivity.class).setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();
        List<Fragment> pages = manager.getFragments();
        awaitAnswers();
        // Detach, attach and detach again makes and drops each page's view, the new view going
        // before its own request is answered.
        for (Fragment page : pages) {
            manager.beginTransaction().detach(page).commitNow();
            manager.beginTransaction().attach(page).commitNow();
            manager.beginTransaction().detach(page).commitNow();
        }
        awaitAnswers();
        // Reattaching makes the views once more after all earlier answers came, so late answers
        // for dropped views and answers for the current ones have all arrived.
        for (Fragment page : pages) manager.beginTransaction().attach(page).commitNow();
        awaitAnswers();
        // No toast means no load was reported as failed through the rebuilds.
        assertNull(ShadowToast.getLatestToast());
        for (Fragment fragment : pages) {
            View page = fragment.getView();
            // Index 99 lies past the end of every list here; the expected texts are what each page
            // must then show.
            pick(page, R.id.downPaymentRatioText, 99);
            assertEquals("50%", text(page, R.id.downPaymentRatioText));
            for (int rate : new int[] {R.id.lendingRatesText, R.id.providentFundRate}) {
                // Pages without a given rate field skip it.
                if (page.findViewById(rate) == null) continue;
                pick(page, rate, 99);
                assertEquals(rate == R.id.lendingRatesText ? "5.39%" : "2.85%", text(page, rate));
            }
        }
    }
}

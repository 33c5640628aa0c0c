package com.valtabex.android.drqian.ui.my;

import static com.valtabex.android.drqian.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import com.valtabex.android.drqian.R;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyFragmentTest extends MyAreaTestCase {

    /**
     * Package prefix joined with each relative class name below, so the assertions compare full
     * class names.
     */
    private static final String P = "com.valtabex.android.drqian.ui.";

    /** M2: the profile tab shows the user's points and name, and each row opens its screen. */
    @Test
    public void profileTabShowsUserAndOpensEachRow() {
        login();
        FragmentActivity main = host(2);
        // Polled rather than asserted at once, so the test does not depend on when the profile
        // answer arrives; the name is read only after the points have appeared.
        waitUntil("the points", () -> text(main.getWindow().getDecorView(), R.id.integral).equals("积分: 150分"));
        assertEquals("张伟", text(main.getWindow().getDecorView(), R.id.name));

        // Parallel arrays: entry i of rows pairs with entry i of screens, so both must keep the
        // same length and order. Both R.id.integral and R.id.myIntegral lead to IntegralActivity.
        int[] rows = {R.id.personalInfoLayout, R.id.integral, R.id.intentionalGoldLayout, R.id.depositLayout,
                R.id.finishedLayout, R.id.myRelease, R.id.myUnder, R.id.myIntegral, R.id.expensesRecord, R.id.systemSettings};
        String[] screens = {"my.info.PersonalInformationActivity", "my.integral.IntegralActivity",
                "my.gold.IntentionMoneyListActivity", "my.deposit.DepositActivity", "my.finished.FinishedOrderActivity",
                "my.release.MyReleaseActivity", "my.under.MyUnderActivity", "my.integral.IntegralActivity",
                "my.expenses.ExpensesRecordActivity", "my.settings.SystemSettingsActivity"};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // getNextStartedActivity takes the queued intents one at a time, so each click is
            // checked against the start it caused.
            assertEquals(P + screens[i], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** A guest sees "昵称", and a row that needs a user sends him to log in; the settings open. */
    @Test
    public void guestIsSentToLogIn() {
        // No login() here, so the tab is built for a guest.
        FragmentActivity main = host(2);
        assertEquals("昵称", text(main.getWindow().getDecorView(), R.id.name));

        main.findViewById(R.id.depositLayout).performClick();
        // The toast and the login intent both come from this one click on the deposit row.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(P + "login.LoginActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Settings is the row expected to open without a user.
        main.findViewById(R.id.systemSettings).performClick();
        assertEquals(P + "my.settings.SystemSettingsActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

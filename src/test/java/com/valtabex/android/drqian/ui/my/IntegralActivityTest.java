/*
 * Opens the points screen after login and checks the balance and the three records, newest first.
 * It then checks that the right toolbar button starts the recharge screen while the points screen
 * stays in place.
 */
package com.valtabex.android.drqian.ui.my;

import static com.valtabex.android.drqian.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import com.valtabex.android.drqian.R;
import com.valtabex.android.drqian.start.Screens;
import com.valtabex.android.drqian.ui.my.integral.IntegralActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

public class IntegralActivityTest extends MyAreaTestCase {

    /** M6: the points and their record, newest first; "充值" opens the recharge screen. */
    @Test
    public void showsPointsRecordAndOpensRecharge() {
        login();
        IntegralActivity screen = Robolectric.buildActivity(IntegralActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitUntil("the record", () -> rows(list) == 3);
        // The balance is shown as a bare number.
        assertEquals("150", text(screen.getWindow().getDecorView(), R.id.integral));
        // Row 0 is the newest record, a recharge, with a plus sign; row 1 is the older spend, with
        // a minus sign.
        assertEquals("[积分充值, 2024-03-10 20:00:00, +100]", Screens.texts(row(list, 0)).toString());
        assertEquals("[查看联系电话 13900001111, 2024-03-02 12:00:00, -50]", Screens.texts(row(list, 1)).toString());

        // The right toolbar area is the 充值 button.
        screen.findViewById(R.id.rightLayout).performClick();
        assertEquals("com.valtabex.android.drqian.ui.homepage.integral.IntegralRechargeActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The points screen stays in place after starting recharge.
        assertTrue(Screens.screenText(screen).contains("我的积分"));
    }
}

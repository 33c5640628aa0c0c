/*
 * Checks the points recharge screen. Pay with no package selected gives a toast. With the second
 * package (500 points for ¥50) it sends a recharge request. The resulting order stays unpaid, and
 * the user's points remain at 150. Posting the pay-error event on EventBus then closes the screen.
 */
package com.valtabex.android.drqian.ui.homepage.integral;

import static com.valtabex.android.drqian.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;
import com.google.gson.JsonObject;
import com.valtabex.android.drqian.AppTestCase;
import com.valtabex.android.drqian.R;
import com.valtabex.android.drqian.event.EventState;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** Buying points (job C4's recharge): the order reaches WeChat pay and stays unpaid. */
public class IntegralRechargeTest extends AppTestCase {

    @Test
    public void aPackageIsOrderedByWeChatPayAndStaysUnpaid() {
        login();
        Activity screen = Robolectric.buildActivity(IntegralRechargeActivity.class).setup().get();
        screen.findViewById(R.id.pay).performClick();
        // With no package checked, pay is refused before any request is made.
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());

        RadioButton second = screen.findViewById(R.id.package2);
        assertEquals("500积分  ￥50", second.getText().toString());
        second.setChecked(true);
        screen.findViewById(R.id.pay).performClick();
        // The order request is awaited instead of being read right after the click.
        waitUntil("order", () -> StandInServer.lastRequest("api/wxPay/recharge") != null);
        JsonObject query = StandInServer.lastRequest("api/wxPay/recharge").getAsJsonObject("query");
        assertEquals("500", query.get("integral").getAsString());
        assertEquals(50.0, query.get("money").getAsDouble(), 0);
        // The new order's payStatus is 0 and the points balance is unchanged, since no payment
        // completed.
        assertEquals(0, StandInServer.order(StandInServer.lastOrderId()).get("payStatus").getAsInt());
        assertEquals(150, StandInServer.points(PHONE));

        assertFalse(screen.isFinishing());
        // isFinishing turns true right after the post, with no wait, so the screen handles this
        // event on the posting thread.
        EventBus.getDefault().post(EventState.WECHAT_PAY_ERROR);
        assertTrue(screen.isFinishing());
    }
}

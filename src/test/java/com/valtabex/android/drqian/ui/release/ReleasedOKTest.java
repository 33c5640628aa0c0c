/*
 * Tests the 发布 entry on the main screen and the success screen shown after publishing. The first
 * test shows that signed out, the entry only toasts and opens LoginActivity. Signed in, each of
 * the four choices opens its form with the expected title, and none of them requests an existing
 * listing's detail. The second test builds ReleasedOKActivity directly from intent extras and
 * checks which details activity it starts and with which id extra, and that sharing fetches the
 * cover image.
 */
package com.valtabex.android.drqian.ui.release;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.flyco.tablayout.CommonTabLayout;
import com.valtabex.android.drqian.AppTestCase;
import com.valtabex.android.drqian.R;
import com.valtabex.android.drqian.start.Screens;
import com.valtabex.android.drqian.ui.MainActivity;
import com.valtabex.android.drqian.ui.login.LoginActivity;
import com.valtabex.android.drqian.ui.homepage.car.StockCarDetailsActivity;
import com.valtabex.android.drqian.ui.homepage.house.rent.RentHouseDetailsActivity;
import com.valtabex.android.drqian.ui.release.car.SaleUsedCarActivity;
import com.valtabex.android.drqian.ui.release.house.rent.ReleaseRentHouseActivity;
import com.valtabex.android.drqian.ui.release.house.sale.ReleaseSaleHouseActivity;
import com.valtabex.android.drqian.ui.release.loan.ReleaseLoanActivity;
import com.valtabex.qianboshi.core.enums.ProductType;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** P0: the main screen's 发布 entry opens empty forms; P8: the success screen opens and shares the new listing. */
public class ReleasedOKTest extends AppTestCase {

    /**
     * setClass is applied to the caller's intent, so callers pass a bare Intent carrying only
     * extras.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * Reads the screen's title from the action bar's actionBarTitle TextView.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.actionBarTitle)).getText().toString();
    }

    /** Taps 发布 on the main screen, then the choice {@code id}; returns the form it opens. */
    private static <T extends Activity> T publish(MainActivity main, int id, Class<T> form) {
        main.findViewById(R.id.publish).performClick();
        // The test idles between the two taps so that the choice view exists before it is clicked,
        // and again before the started form is looked up.
        Screens.idleFor(400);
        main.findViewById(id).performClick();
        Screens.idleFor(400);
        // Returns the activity of type form that main started.
        return Screens.next(main, form);
    }

    @Test
    public void thePublishEntryOpensEmptyFormsForAUser() {
        // The main screen is built before login(), so the first tap of publish meets a signed-out
        // user.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.publish).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        login();
        selectCity("哈尔滨");
        SaleUsedCarActivity cars = publish(main, R.id.releaseCar, SaleUsedCarActivity.class);
        CommonTabLayout tabs = cars.findViewById(R.id.tabLayout);
        // The used-car form shows a tab bar with three tabs.
        assertEquals(3, tabs.getTabCount());
        assertTrue(tabs.isShown());
        assertEquals("出售二手车", title(cars));
        // The same main activity is reused: each publish call opens the chooser again and returns
        // the next form started.
        assertEquals("出售二手房", title(publish(main, R.id.releaseSaleHouse, ReleaseSaleHouseActivity.class)));
        assertEquals("出租", title(publish(main, R.id.releaseRentHouse, ReleaseRentHouseActivity.class)));
        assertEquals("发布贷款", title(publish(main, R.id.releaseLoan, ReleaseLoanActivity.class)));
        Screens.idleFor(500);
        // After a further idle, no request path contains "/detail/", which shows that the new
        // forms load no existing listing.
        for (String path : StandInServer.requestedPaths()) assertFalse(path, path.contains("/detail/"));
    }

    @Test
    public void theSuccessScreenOpensTheNewListingAndSharesIt() {
        login();
        ReleasedOKActivity stock = start(ReleasedOKActivity.class, new Intent()
                .putExtra(ReleasedOKActivity.RELEASED_TYPE, ProductType.KUCUNCHE.getValue())
                .putExtra(ReleasedOKActivity.RELEASED_ID, 202)
                .putExtra(ReleasedOKActivity.TITLE, "丰田 凯美瑞")
                .putExtra(ReleasedOKActivity.COVER_IMG, StandInServer.baseUrl() + "files/seed-car-202-1.jpg"));
        stock.findViewById(R.id.wechatShare).performClick();
        // Sharing fetches the cover from the server, so the test waits until the server has seen a
        // request for that file.
        Screens.waitUntil("the cover fetched for the share", () -> !StandInServer.requests("files/seed-car-202-1.jpg").isEmpty());
        stock.findViewById(R.id.lookDetails).performClick();
        assertTrue(stock.isFinishing());
        Intent details = shadowOf(stock).getNextStartedActivity();
        assertEquals(StockCarDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The stock car id reaches StockCarDetailsActivity as the int extra "car_id".
        assertEquals(202, details.getIntExtra("car_id", 0));

        // The rental screen gets only a type and an id, with no title or cover.
        ReleasedOKActivity rental = start(ReleasedOKActivity.class, new Intent()
                .putExtra(ReleasedOKActivity.RELEASED_TYPE, ProductType.ZUFANG.getValue())
                .putExtra(ReleasedOKActivity.RELEASED_ID, 502));
        rental.findViewById(R.id.lookDetails).performClick();
        details = shadowOf(rental).getNextStartedActivity();
        assertEquals(RentHouseDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The house id goes on as a long "houseId": reading it with getIntExtra would give the
        // default 0, so each details screen must be read with its own extra type.
        assertEquals(502L, details.getLongExtra("houseId", 0));
    }
}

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
import server.StandInServer;

/** The main screen's 发布 choices open empty forms; the success screen opens and shares the new listing. */
public class ReleasedOKTest extends AppTestCase {

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.actionBarTitle)).getText().toString();
    }

    @Test
    public void thePublishChoicesOpenEmptyForms() {
        login();
        selectCity("哈尔滨");
        // As MainActivity's 发布 choices start them.
        SaleUsedCarActivity cars = start(SaleUsedCarActivity.class, new Intent().putExtra(SaleUsedCarActivity.CAR_ID, 0));
        CommonTabLayout tabs = cars.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertTrue(tabs.isShown());
        assertEquals("出售二手车", title(cars));
        assertEquals("出售二手房", title(start(ReleaseSaleHouseActivity.class, new Intent())));
        assertEquals("出租", title(start(ReleaseRentHouseActivity.class, new Intent())));
        assertEquals("发布贷款", title(start(ReleaseLoanActivity.class, new Intent())));
        Screens.idleFor(500);
        for (String path : StandInServer.requestedPaths()) assertFalse(path, path.contains("/detail/"));
    }

    @Test
    public void theSuccessScreenOpensTheNewListingAndSharesIt() {
        login();
        ReleasedOKActivity stock = start(ReleasedOKActivity.class, new Intent()
                .putExtra(ReleasedOKActivity.RELEASED_TYPE, ProductType.KUCUNCHE.getValue())
                .putExtra(ReleasedOKActivity.ORDER_ID, 202)
                .putExtra(ReleasedOKActivity.TITLE, "丰田 凯美瑞")
                .putExtra(ReleasedOKActivity.COVER_IMG, StandInServer.baseUrl() + "files/seed-car-202-1.jpg"));
        stock.findViewById(R.id.wechatShare).performClick();
        Screens.waitUntil("the cover fetched for the share", () -> !StandInServer.requests("files/seed-car-202-1.jpg").isEmpty());
        stock.findViewById(R.id.lookDetails).performClick();
        assertTrue(stock.isFinishing());
        Intent details = shadowOf(stock).getNextStartedActivity();
        assertEquals(StockCarDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(202, details.getIntExtra("car_id", 0));

        ReleasedOKActivity rental = start(ReleasedOKActivity.class, new Intent()
                .putExtra(ReleasedOKActivity.RELEASED_TYPE, ProductType.ZUFANG.getValue())
                .putExtra(ReleasedOKActivity.ORDER_ID, 502));
        rental.findViewById(R.id.lookDetails).performClick();
        details = shadowOf(rental).getNextStartedActivity();
        assertEquals(RentHouseDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(502L, details.getLongExtra("houseId", 0));
    }
}

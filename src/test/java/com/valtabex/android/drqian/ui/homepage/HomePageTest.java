/*
 * Builds MainActivity and uses the view of its first fragment as the home page, then checks the
 * banners, the car carousel and the section tiles for the selected city. It also checks that a
 * city picked in CityPicker becomes the selection and survives a refresh. openHome sets host and
 * home, which the other helpers read, so openHome must run first in each test; started takes the
 * activities the home page opened, most recent first.
 */
package com.valtabex.android.drqian.ui.homepage;

import static com.valtabex.android.drqian.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.valtabex.android.drqian.AppTestCase;
import com.valtabex.android.drqian.Constant;
import com.valtabex.android.drqian.ExtendsKt;
import com.valtabex.android.drqian.R;
import com.valtabex.android.drqian.event.EventMessage;
import com.valtabex.android.drqian.event.EventState;
import com.valtabex.android.drqian.start.Screens;
import com.valtabex.android.drqian.ui.MainActivity;
import com.youth.banner.Banner;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.model.City;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** H1 and H2: the home page, MainActivity's first tab. */
public class HomePageTest extends AppTestCase {

    private FragmentActivity host;
    private View home;

    private void openHome() {
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fragment 0 of the manager is taken as the home page.
        home = host.getSupportFragmentManager().getFragments().get(0).getView();
    }

    private String bannerCity() {
        return StandInServer.lastRequest("api/index/images").getAsJsonObject("query").get("cityName").getAsString();
    }

    private int loanBanners() {
        // These tests expect the loan banner to hold 3 items for 哈尔滨 and 2 for 北京.
        return ((Banner) home.findViewById(R.id.banner)).getCount();
    }

    private static String title(RecyclerView list, int position) {
        Screens.idleFor(50);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title)).getText().toString();
    }

    private Intent started() {
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void bannersOfTheSelectedCityAndTilesOpenTheirSections() {
        selectCity("哈尔滨");
        openHome();
        waitUntil("the home page banners", () -> loanBanners() == 3);
        assertEquals("哈尔滨", bannerCity());
        assertEquals("哈尔滨", ((TextView) home.findViewById(R.id.cityName)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.carAd).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.bannerTitle_).getVisibility());

        RecyclerView cars = home.findViewById(R.id.carBannerRecycler);
        // With more than three cars, the adapter reports Integer.MAX_VALUE so the carousel can
        // loop; with three or fewer, as for 北京 below, it reports the real count.
        assertEquals("more than three cars scroll in a loop", Integer.MAX_VALUE, cars.getAdapter().getItemCount());
        // Positions 0 and 1 hold used car 101 and stock car 201, so the carousel mixes both
        // listing kinds.
        assertEquals(StandInServer.listing("usedCar", 101).get("title").getAsString(), title(cars, 0));
        assertEquals(StandInServer.listing("stockCar", 201).get("title").getAsString(), title(cars, 1));
        cars.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = started();
        assertEquals("com.valtabex.android.drqian.ui.homepage.car.StockCarDetailsActivity", details.getComponent().getClassName());
        assertEquals(201, details.getIntExtra("car_id", -1));
        ((Banner) home.findViewById(R.id.banner)).getImageView(0).performClick();
        Intent loan = started();
        assertEquals("com.valtabex.android.drqian.ui.my.release.loan.LoanDetailsActivity", loan.getComponent().getClassName());
        assertEquals(601L, loan.getLongExtra("loanId", -1));

        home.findViewById(R.id.secondHandCarLayout).performClick();
        assertEquals("com.valtabex.android.drqian.ui.homepage.car.SecondHandCarActivity", started().getComponent().getClassName());
        home.findViewById(R.id.creditorCarLayout).performClick();
        assertEquals("com.valtabex.android.drqian.ui.homepage.car.CreditorCarActivity", started().getComponent().getClassName());
        // As a guest, the mortgage tile toasts 请先登录 and opens LoginActivity instead of its
        // section.
        home.findViewById(R.id.mortgageLayout).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("com.valtabex.android.drqian.ui.login.LoginActivity", started().getComponent().getClassName());
    }

    @Test
    public void aPickedCityBecomesTheSelectedCity() {
        selectCity("哈尔滨");
        openHome();
        waitUntil("the home page banners", () -> loanBanners() == 3);

        home.findViewById(R.id.cityLayout).performClick();
        // getShowing returns the open picker, and pick hands it a city as if the user had chosen
        // it.
        CityPicker picker = CityPicker.getShowing();
        assertNotNull(picker);
        picker.pick(new City("北京", "北京", "101010100"));
        // Waiting for 2 banners tells 北京's load apart from 哈尔滨's 3.
        waitUntil("Beijing's banners", () -> loanBanners() == 2);
        assertEquals("北京", bannerCity());
        assertEquals("北京", ((TextView) home.findViewById(R.id.cityName)).getText().toString());
        assertEquals("three cars or fewer do not loop", 3, ((RecyclerView) home.findViewById(R.id.carBannerRecycler)).getAdapter().getItemCount());
        assertEquals("北京", Constant.INSTANCE.getSELECTED_CITY());
        assertEquals("北京", ExtendsKt.getLocalCache(Constant.LOCAL_LOCATION_CITY, ""));

        home.findViewById(R.id.cityLayout).performClick();
        // Cancelling the picker must leave the city unchanged. The REFRESH_HOMEPAGE event then
        // reloads the page, and the new banner request must still name 北京.
        CityPicker.getShowing().cancel();
        StandInServer.clearRequests();
        EventBus.getDefault().post(new EventMessage(EventState.REFRESH_HOMEPAGE, ""));
        waitUntil("the refresh", () -> !StandInServer.requests("api/index/images").isEmpty());
        assertEquals("a refresh keeps the picked city", "北京", bannerCity());
        assertEquals("北京", ((TextView) home.findViewById(R.id.cityName)).getText().toString());
    }
}

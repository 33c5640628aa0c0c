/*
 * Drives the app's start: SplashActivity is launched with or without a share link, the activities
 * it opens are collected into started, and MainActivity is built from the first of them. Other
 * tests build MainActivity directly. Each test then checks the tabs, the global Constant state,
 * StandInServer's request log and the toasts. The started list links launch and main, so main must
 * follow launch, and each launch replaces the list. The location and update tests prime
 * Robolectric shadows (permissions, geocoder, LocationManager, server APK version) before
 * MainActivity is built.
 */
package com.valtabex.android.drqian.ui;

import static com.valtabex.android.drqian.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.TextView;
import com.amap.api.location.AMapLocationClient;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonObject;
import com.valtabex.android.drqian.AppTestCase;
import com.valtabex.android.drqian.Constant;
import com.valtabex.android.drqian.ExtendsKt;
import com.valtabex.android.drqian.R;
import com.valtabex.android.drqian.start.Screens;
import com.valtabex.android.drqian.ui.homepage.HomePageFragment;
import com.valtabex.android.drqian.ui.homepage.car.StockCarDetailsActivity;
import com.valtabex.android.drqian.ui.homepage.house.rent.RentHouseDetailsActivity;
import com.valtabex.android.drqian.ui.join.JoinFragment;
import com.valtabex.android.drqian.ui.my.MyFragment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** The start: SplashActivity into MainActivity, auto-login, share links, tabs, start-up data, location, update. */
public class StartTest extends AppTestCase {

    /** The screens SplashActivity opened, in order. */
    private List<Intent> started;

    /** Launches SplashActivity (with a share link when {@code data} is given) until it closes. */
    private void launch(String data) {
        // With null data the splash starts as the launcher would start it, with ACTION_MAIN;
        // otherwise the link comes in as an ACTION_VIEW intent with the link as its data.
        Intent intent = data == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(data));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Waiting until the splash is finishing means every activity it starts has already been
        // started when the queue is drained below.
        waitUntil("the splash to close", splash::isFinishing);
        started = new ArrayList<>();
        // getNextStartedActivity hands back the most recent start first, so inserting each at
        // index 0 restores launch order; started.get(0) is the first screen the splash opened.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) started.add(0, next);
    }

    /** The MainActivity that SplashActivity opened first. */
    private MainActivity main() {
        // The activity is rebuilt from the exact intent the splash sent, so the extras the splash
        // put on it reach the new MainActivity.
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, started.get(0)).setup().get();
    }

    /**
     * Returns the first fragment in the manager that is not hidden, or null when all are hidden;
     * the tab tests read it as the tab on screen.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) return fragment;
        }
        return null;
    }

    @Test
    public void startsAsAGuestOnTheHomeTab() {
        launch(null);
        MainActivity main = main();
        // Without a share link, nothing is opened behind MainActivity.
        assertEquals(1, started.size());
        CommonTabLayout tabs = main.findViewById(R.id.mainTab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("首页", tabs.getTitleView(0).getText().toString());
        assertTrue(shown(main) instanceof HomePageFragment);
        // A guest start leaves the token empty and the user null.
        assertTrue(Constant.INSTANCE.getTOKEN().isEmpty());
        assertNull(Constant.INSTANCE.getUSER());
    }

    @Test
    public void storedAccountLogsInAtStartAndAWrongOneGoesOnAsAGuest() {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        StreamHandler logHandler = new StreamHandler(log, new SimpleFormatter());
        // A handler on the root logger captures whatever java.util.logging writes during the
        // login, so the buffer can be searched for the password and token.
        Logger.getLogger("").addHandler(logHandler);
        ExtendsKt.localCache("phone", PHONE);
        ExtendsKt.localCache("password", PASSWORD);
        // Phone, password and the is_auto_login flag are all cached, so the launch below is
        // expected to log in without any input.
        ExtendsKt.localCache("is_auto_login", true);
        launch(null);
        main();
        assertEquals("张伟", Constant.INSTANCE.getUSER().getName());
        assertFalse(Constant.INSTANCE.getTOKEN().isEmpty());
        JsonObject sent = StandInServer.lastRequest("api/login");
        // The credentials must travel in the form body; the next check confirms that the query
        // string stays empty.
        assertEquals("username=" + PHONE + "&password=" + PASSWORD, sent.get("body").getAsString());
        assertTrue("no password in the URL", sent.getAsJsonObject("query").keySet().isEmpty());
        awaitAnswers();
        // StreamHandler buffers its output, so it is flushed before the buffer is read. It is then
        // removed so that it stops collecting after this point.
        logHandler.flush();
        Logger.getLogger("").removeHandler(logHandler);
        assertFalse(log.toString(), log.toString().contains(PASSWORD) || log.toString().contains(Constant.INSTANCE.getTOKEN()));

        // Resetting the global token and user makes the second launch start as a guest, so the
        // checks below pass only if the wrong password left both empty.
        Constant.INSTANCE.setTOKEN("");
        Constant.INSTANCE.setUSER(null);
        ExtendsKt.localCache("password", "wrong1");
        launch(null);
        main();
        // The server's rejection is expected to show up as the 密码错误 toast.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(Constant.INSTANCE.getUSER());
        assertTrue(Constant.INSTANCE.getTOKEN().isEmpty());
    }

    @Test
    public void shareLinkOpensTheListingBehindTheMainScreen() {
        // The link with t=1 and id 201 opens StockCarDetailsActivity behind MainActivity, with
        // car_id 201 passed as an int.
        launch("https://share.example/app/share/WechatShare.html?t=1&id=201");
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(StockCarDetailsActivity.class.getName(), started.get(1).getComponent().getClassName());
        assertEquals(201, started.get(1).getIntExtra("car_id", 0));

        // The link with t=4 opens RentHouseDetailsActivity instead, and its houseId is read back
        // as a long, so the extra's type depends on the listing kind.
        launch("https://share.example/app/share/WechatShare.html?t=4&id=501");
        Intent rental = started.get(1);
        assertEquals(RentHouseDetailsActivity.class.getName(), rental.getComponent().getClassName());
        assertEquals(501L, rental.getLongExtra("houseId", 0));

        // Blank and non-numeric ids are both dropped rather than opening a details screen, so
        // MainActivity stays alone in started.
        launch("https://share.example/app/share/WechatShare.html?t=1&id=");
        assertEquals("a blank id opens nothing more", 1, started.size());

        launch("https://share.example/app/share/WechatShare.html?t=1&id=abc");
        assertEquals("a non-numeric id opens nothing more", 1, started.size());
    }

    @Test
    public void tabsSwitchBetweenHomeJoinAndMy() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonTabLayout tabs = main.findViewById(R.id.mainTab);
        tabs.getTitleView(1).performClick();
        // Each click is followed by a short idle so that the fragment transaction runs before
        // shown reads the manager.
        Screens.idleFor(10);
        assertTrue(shown(main) instanceof JoinFragment);
        tabs.getTitleView(2).performClick();
        Screens.idleFor(10);
        assertTrue(shown(main) instanceof MyFragment);
        tabs.getTitleView(0).performClick();
        Screens.idleFor(10);
        assertTrue(shown(main) instanceof HomePageFragment);
    }

    @Test
    public void startUpDataLoadsForTheChosenCity() {
        selectCity("北京");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The wait covers four start-up loads: pay money, car colours, car attributes and
        // districts. The district list needs more than one entry because index 0 holds the 不限地区
        // entry asserted below.
        waitUntil("the start-up data", () -> Constant.INSTANCE.getPAY_MONEY() != null
                && !Constant.INSTANCE.getCarColorList().isEmpty() && !Constant.INSTANCE.getCarAttributes().isEmpty()
                && Constant.INSTANCE.getDefaultDistrictList().size() > 1);
        assertEquals("北京", StandInServer.lastRequest("api/house/district").getAsJsonObject("query").get("cityName").getAsString());
        assertEquals("不限地区", Constant.INSTANCE.getDefaultDistrictList().get(0));
        // Exactly one colour request is allowed during the start.
        assertEquals(StandInServer.requests("api/car/color/all").size(), 1);
    }

    @Test
    public void aLocatedCityIsOfferedAndChosen() {
        Context app = RuntimeEnvironment.getApplication();
        // Permissions, a geocoder answer and a GPS fix are all primed before MainActivity is
        // built. The address goes into the shadow of the geocoder that AMapLocationClient.geocoder
        // returns, so the fix resolves to 哈尔滨.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Address address = new Address(Locale.CHINA);
        address.setLocality("哈尔滨");
        address.setAdminArea("黑龙江省");
        shadowOf(AMapLocationClient.geocoder(app)).setFromLocation(List.of(address));
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.75);
        fix.setLongitude(126.63);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The prompt is detected by its ok view appearing in the activity's view tree.
        waitUntil("the located-city prompt", () -> main.findViewById(R.id.ok) != null);
        assertEquals("您定位到哈尔滨，确定切换城市吗?", ((TextView) main.findViewById(R.id.text)).getText().toString());
        assertEquals("哈尔滨", Constant.INSTANCE.getFIRST_LOCATION().getCity());
        awaitAnswers();
        main.findViewById(R.id.ok).performClick();
        waitUntil("the home page of Harbin", () -> StandInServer.lastRequest("api/index/images") != null);
        // The switch is checked in four places: the global selected city, the local cache under
        // LOCAL_LOCATION_CITY, the city sent with the banner request, and the cityName label.
        assertEquals("哈尔滨", Constant.INSTANCE.getSELECTED_CITY());
        assertEquals("哈尔滨", ExtendsKt.getLocalCache(Constant.LOCAL_LOCATION_CITY, ""));
        assertEquals("哈尔滨", StandInServer.lastRequest("api/index/images").getAsJsonObject("query").get("cityName").getAsString());
        assertEquals("哈尔滨", ((TextView) main.findViewById(R.id.cityName)).getText().toString());
        awaitAnswers();
        // After the second awaitAnswers, the default district list must include a 哈尔滨 district,
        // 南岗区.
        assertTrue(Constant.INSTANCE.getDefaultDistrictList().contains("南岗区"));
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the server's APK version set to 2, the version check is expected to offer an
        // update; clicking its ok starts the download.
        StandInServer.setApkVersion(2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the update offer", () -> main.findViewById(R.id.ok) != null);
        main.findViewById(R.id.ok).performClick();
        // Peeking in the wait leaves the intent queued, so getNextStartedActivity can take it on
        // the next line.
        waitUntil("the installer", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download must land as update.apk in the app's download directory and must not be
        // empty.
        File apk = new File(ExtendsKt.getDownloadDirPath(), "update.apk");
        assertTrue(apk.length() > 0);
    }

    @Test
    public void theSameVersionOffersNoUpdate() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the version check", () -> StandInServer.lastRequest("api/index/apk") != null);
        // Once the version request has gone out, a 100 ms idle gives any offer time to appear; no
        // ok view and an open activity mean nothing was offered.
        Screens.idleFor(100);
        assertNull(main.findViewById(R.id.ok));
        assertFalse(((Activity) main).isFinishing());
    }
}

package com.valtabex.android.drqian.ui.homepage.house;

import com.valtabex.android.drqian.ui.homepage.house.rent.RentHouseDetailsActivity;
import com.valtabex.android.drqian.ui.homepage.house.sale.SaleHouseDetailsActivity;
import static com.valtabex.android.drqian.start.Screens.next;
import static com.valtabex.android.drqian.start.Screens.screenText;
import static com.valtabex.android.drqian.start.Screens.waitUntil;
import static com.valtabex.android.drqian.ui.homepage.house.HouseScreens.find;
import static com.valtabex.android.drqian.ui.homepage.house.HouseScreens.settle;
import static com.valtabex.android.drqian.ui.homepage.house.HouseScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.utils.ILog;
import com.tencent.mm.opensdk.utils.Log;
import com.valtabex.android.drqian.AppTestCase;
import com.valtabex.android.drqian.Constant;
import com.valtabex.android.drqian.R;
import com.valtabex.android.drqian.api.Api;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** HS4 rental details, HS5 sale details, HS6 the map of a listing. */
public class HouseDetailsTest extends AppTestCase {

    /** The details as the lists, the home banners and the share link open them. */
    private static Activity open(Class<? extends Activity> screen, long id, String flag) {
        // The id goes as the long extra houseId; a flag such as is_edit or is_under is added as
        // true when given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("houseId", id);
        if (flag != null) intent.putExtra(flag, true);
        Activity details = Robolectric.buildActivity(screen, intent).setup().get();
        // The request path depends on the screen, so a rental's request never satisfies a sale
        // screen with the same id; the name check makes sure the answer was shown.
        waitUntil("the details", () -> StandInServer.lastRequest(
                (screen == RentHouseDetailsActivity.class ? "api/rentingHouse/detail/" : "api/usedHouse/detail/") + id) != null
                && ((TextView) details.findViewById(R.id.name)).getText().length() > 0);
        return details;
    }

    private static Intent started(Activity activity, String screen) {
        // Peeking waits without consuming; getNext then takes the intent so a later call sees the
        // one after it.
        waitUntil(screen, () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.valtabex.android.drqian.ui." + screen, intent.getComponent().getClassName());
        return intent;
    }

    /** What the app hands to the WeChat SDK (which refuses it here, WeChat not being installed). */
    private static List<String> weChatLog() {
        // A copy-on-write list lets the test read messages while the SDK adds them.
        List<String> log = new CopyOnWriteArrayList<>();
        // Only error-level messages are kept; the other levels are dropped.
        Log.setLogImpl(new ILog() {
            public void v(String tag, String msg) { }
            public void d(String tag, String msg) { }
            public void i(String tag, String msg) { }
            public void w(String tag, String msg) { }
            public void e(String tag, String msg) { log.add(msg); }
        });
        return log;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void rentalDetailsContactReserveAndShare() {
        login();
        Activity details = open(RentHouseDetailsActivity.class, 501L, null);
        String shown = screenText(details);
        for (String s : new String[]{"整租 学府凯德广场 1室1厅 50㎡ 押一付三", "1500元/月", "1室1厅1卫", "50m²", "整租", "2024-04-01",
                "随时看房", "10楼(共25层)", "有", "民电", "民水", "空调", "冰箱", "宽带", "房源概括", "南岗区学府路1号", "李娜"}) {
            // Each fact must appear somewhere in the screen text, and the failure message names
            // the missing one.
            assertTrue(s + " in " + shown, shown.contains(s));
        }

        // Contact: 50 of the 150 points pay for the publisher's number, then the dialer opens.
        tap(details, R.id.callPhone);
        assertEquals(Constant.PAY_CALL_PHONE_HINT_TEXT, ((TextView) details.findViewById(R.id.hint_text)).getText().toString());
        tap(details, R.id.pay_call);
        settle();
        find(details, "是否拨打13900001111?");
        // The prompt's number is the one the payment request carried, and the balance is now 100.
        assertEquals("13900001111", StandInServer.lastRequest("api/order/integral").getAsJsonObject("query").get("phone").getAsString());
        assertEquals(100, StandInServer.points(PHONE));
        tap(details, R.id.call);
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900001111", dial.getDataString());
        settle();

        // Reserve with intention money: an expected rent, then the intention money screen.
        tap(details, R.id.transaction);
        tap(details, R.id.willingness_radio);
        tap(details, R.id.confirm_pay);
        settle();
        // For a rental the price step is per month, and the 2500 typed goes out as the expected
        // price.
        assertEquals("元/月", ((TextView) details.findViewById(R.id.unit_text)).getText().toString());
        type(details, R.id.price_edit, "2500");
        tap(details, R.id.confirm_pay);
        Intent gold = started(details, "homepage.car.IntentionalGoldActivity");
        assertEquals(501L, gold.getLongExtra("order_id", 0));
        // A rental reserves with type 5 and hands its own id as order id and product type 4 to the
        // payment screen.
        assertEquals(4, gold.getIntExtra("product_type", 0));
        JsonObject q = StandInServer.lastRequest("api/order/expectedPrice").getAsJsonObject("query");
        assertEquals("5", q.get("type").getAsString());
        assertEquals("501", q.get("productId").getAsString());
        assertEquals("2500", q.get("expectedPrice").getAsString());

        // The log is captured just before sharing, so only this share's messages are looked at.
        List<String> weChat = weChatLog();
        tap(details, R.id.wechatShare);
        waitUntil("the share request", () -> weChat.stream().anyMatch(m -> m.startsWith("sendReq")));
    }

    @Test
    public void saleDetailsParametersCalculatorDepositShareAndRelist() {
        login();
        Activity details = open(SaleHouseDetailsActivity.class, 402L, null);
        String shown = screenText(details);
        for (String s : new String[]{"中海紫御东郡 3室2厅2卫 120㎡ 精装", "165万", "首付3成", "1.38万/m²", "2015-08", "8楼(共26层)",
                "个人产权", "70年", "普通住宅", "商品房", "长江路与红旗大街交口", "王强"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }

        tap(details, R.id.loanLayout);
        started(details, "homepage.car.LoanCalculatorActivity");

        tap(details, R.id.transaction);
        tap(details, R.id.deposit_radio);
        // On a sale house, choosing the deposit and pressing the price card starts the deposit
        // screen with the house id as car_id and product type 3.
        tap(details, R.id.priceCard);
        Intent deposit = started(details, "homepage.car.DepositPayActivity");
        assertEquals(402L, deposit.getLongExtra("car_id", 0));
        assertEquals(3, deposit.getIntExtra("product_type", 0));
        tap(details, R.id.close_layout);
        settle();

        List<String> weChat = weChatLog();
        tap(details, R.id.wechatCircleShare);
        waitUntil("the share request", () -> weChat.stream().anyMatch(m -> m.startsWith("sendReq")));

        // The owner relists a house taken off the shelf, from "my delisted items".
        Activity mine = open(SaleHouseDetailsActivity.class, 408L, "is_under");
        // For a delisted house btn1 is the delete action and btn2 relists it, setting status 2
        // before the screen closes.
        assertEquals("彻底删除", ((TextView) mine.findViewById(R.id.btn1Text)).getText().toString());
        tap(mine, R.id.btn2);
        waitUntil("relisted", () -> StandInServer.listing("usedHouse", 408).get("status").getAsInt() == 2);
        waitUntil("the details closed", mine::isFinishing);
    }

    @Test
    public void mapOfAListingAndOfOneWithoutStoredLocation() throws Exception {
        Activity details = open(RentHouseDetailsActivity.class, 501L, null);
        tap(details, R.id.container);
        // Tapping the container opens the map screen, whose marker shows the listing's position,
        // name and description and whose camera centres on it at zoom 15 and bearing 30.
        AMap map = ((MapView) next(details, LocationActivity.class).findViewById(R.id.map)).getMap();
        Marker marker = map.getMarkers().get(0);
        assertEquals(new LatLng(45.727842, 126.628961), marker.getPosition());
        assertEquals("学府凯德广场", marker.getTitle());
        assertEquals("房屋干净整洁，家具家电齐全，拎包入住，近地铁，生活便利。", marker.getSnippet());
        CameraPosition camera = map.getCameraPosition();
        assertEquals(marker.getPosition(), camera.target);
        assertEquals(15f, camera.zoom, 0);
        assertEquals(30f, camera.bearing, 0);

        // A rental published without a location shows the default place, as its map picture does.
        login();
        String body = "{\"cityName\":\"哈尔滨\",\"region\":\"道里区\",\"residentialName\":\"无坐标小区\",\"room\":\"1室\","
                + "\"parlour\":\"1厅\",\"toilet\":\"1卫\",\"houseAcreage\":\"40\",\"price\":1200,\"rentingType\":0}";
        // The rental is published through the app's API with no coordinates, so its map has no
        // stored location to show.
        long id = Api.Companion.api().addRentHouse(RequestBody.create(MediaType.parse("application/json"), body))
                .blockingFirst().getData().getId();
        Activity bare = open(RentHouseDetailsActivity.class, id, null);
        tap(bare, R.id.container);
        AMap defaultMap = ((MapView) next(bare, LocationActivity.class).findViewById(R.id.map)).getMap();
        // With no stored location the marker sits at the app's default position.
        assertEquals(new LatLng(39.990464, 116.481485), defaultMap.getMarkers().get(0).getPosition());
    }

    @Test
    public void guestsLogInFirstAndReservedListingsCannotBeBooked() {
        Activity details = open(RentHouseDetailsActivity.class, 507L, null);
        // Listing 507 is already reserved, which its booking button shows.
        assertEquals("已被预订", ((TextView) details.findViewById(R.id.transactionText)).getText().toString());
        tap(details, R.id.callPhone);
        // A guest's call is refused with a toast and the login screen starts.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        started(details, "login.LoginActivity");

        login();
        tap(details, R.id.transaction);
        // Even logged in, a reserved listing opens no choice dialog.
        assertNull(details.findViewById(R.id.willingness_radio));
    }

    @Test
    public void reserveNeedsATypeAndAnExpectedPrice() {
        login();
        Activity details = open(RentHouseDetailsActivity.class, 501L, null);
        tap(details, R.id.transaction);
        tap(details, R.id.confirm_pay);
        assertEquals("请选择交易类型", ShadowToast.getTextOfLatestToast());
        tap(details, R.id.willingness_radio);
        tap(details, R.id.confirm_pay);
        settle();
        tap(details, R.id.confirm_pay);
        assertEquals("预期价格不能为空", ShadowToast.getTextOfLatestToast());
        // Neither refusal reaches the server: no expected-price request is recorded.
        assertTrue(StandInServer.requests("api/order/expectedPrice").isEmpty());
    }

    @Test
    public void refusedOrFailedPaymentsOpenNeitherTheCallNorTheIntentionMoney() {
        login();
        StandInServer.setPoints(PHONE, 30); // spent since the login: the cached balance says 150
        // Each row holds a screen, a listing and the view that confirms its reservation, the price
        // card for a sale and confirm_pay for a rental.
        Object[][] screens = {{SaleHouseDetailsActivity.class, 402L, R.id.priceCard}, {RentHouseDetailsActivity.class, 501L, R.id.confirm_pay}};
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Activity details = open((Class<? extends Activity>) screen[0], (Long) screen[1], null);
            int confirm = (Integer) screen[2];
            // With 30 points on the server but 150 cached, the app pays and the server refuses
            // with its message; the second round fails the request instead.
            for (String answer : List.of("积分不足50，请先充值", "支付失败")) {
                if (answer.equals("支付失败")) StandInServer.failNext("api/order/integral");
                tap(details, R.id.callPhone);
                tap(details, R.id.pay_call);
                awaitAnswers();
                assertEquals(answer, ShadowToast.getTextOfLatestToast());
                // Neither outcome shows the call prompt, and the user stays logged in.
                assertFalse(screenText(details).contains("是否拨打"));
                assertNotNull(Constant.INSTANCE.getUSER());
                settle();
            }
            for (String answer : List.of("请输入正确的预期价格", "提交失败")) {
                if (answer.equals("提交失败")) StandInServer.failNext("api/order/expectedPrice");
                tap(details, R.id.transaction);
                tap(details, R.id.willingness_radio);
                tap(details, confirm);
                settle();
                // A price of 0 gets the first toast; 120 is sent and meets the failed request.
                type(details, R.id.price_edit, answer.equals("提交失败") ? "120" : "0");
                tap(details, confirm);
                awaitAnswers();
                assertEquals(answer, ShadowToast.getTextOfLatestToast());
                // No payment screen starts in either case.
                assertNull(shadowOf(details).getNextStartedActivity());
                settle();
            }
        }
    }

    @Test
    public void ownerEditsOrTakesDownARentalFromItsDetails() {
        login();
        Activity details = open(RentHouseDetailsActivity.class, 502L, "is_edit");
        // is_edit shows the owner's bottom bar; btn1 opens the rental's edit screen with its id.
        assertTrue(details.findViewById(R.id.editBottomLayout).isShown());
        tap(details, R.id.btn1);
        assertEquals(502, started(details, "release.house.rent.ReleaseRentHouseActivity").getIntExtra("id", 0));
        tap(details, R.id.btn2);
        tap(details, R.id.sold);
        // btn2 then sold takes the rental down: the server sets status 3 and the screen closes.
        waitUntil("taken down", () -> StandInServer.listing("rentingHouse", 502).get("status").getAsInt() == 3);
        waitUntil("the details closed", details::isFinishing);
    }
}

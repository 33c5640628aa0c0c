package com.valtabex.android.drqian.ui.homepage.car;

import static com.valtabex.android.drqian.start.Screens.idleFor;
import static com.valtabex.android.drqian.start.Screens.next;
import static com.valtabex.android.drqian.start.Screens.screenText;
import static com.valtabex.android.drqian.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.valtabex.android.drqian.AppTestCase;
import com.valtabex.android.drqian.Constant;
import com.valtabex.android.drqian.R;
import com.valtabex.android.drqian.ui.homepage.integral.IntegralRechargeActivity;
import com.valtabex.android.drqian.ui.login.LoginActivity;
import com.valtabex.android.drqian.ui.release.car.SaleUsedCarActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** The car details screens as a buyer and as the seller use them (jobs C3 to C7). */
public class CarDetailsTest extends AppTestCase {

    /** Opens a details screen as its starters do ("car_id" Int) and waits for the details. */
    static <T extends Activity> T open(Class<T> screen, int carId, String flag) {
        // The id goes as an int extra; a flag, when given, is added as true, as is_edit and
        // is_under are for the seller's own cars.
        Intent intent = new Intent().putExtra("car_id", carId);
        if (flag != null) intent.putExtra(flag, true);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waiting for children as well as items means the rows exist as views before a test reads
        // the screen.
        waitUntil("details", () -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return activity;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * The tall screen qualifier lets the list lay out more of its rows at once, so the long
     * used-car details reach the screen text.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void eachKindShowsItsDetails() {
        Activity used = open(CarDetailsActivity.class, 101, null);
        String text = screenText(used);
        assertTrue(text, text.contains("大众 速腾 2023款 200TSI DSG飞越版"));
        assertTrue(text, text.contains("9.8") && text.contains("首付3成") && text.contains("4.5万公里"));
        assertTrue(text, text.contains("倒车影像") && text.contains("天窗") && text.contains("经检测，车身外观良好"));
        // A buyer sees the bottom bar of actions.
        assertEquals(View.VISIBLE, used.findViewById(R.id.bottomLayout).getVisibility());

        String stock = screenText(open(StockCarDetailsActivity.class, 201, null));
        assertTrue(stock, stock.contains("大众 速腾 2023款 300TSI DSG超越版") && stock.contains("出厂时间 2023-05"));

        String debt = screenText(open(CreditorCarDetailsActivity.class, 301, null));
        assertTrue(debt, debt.contains("法院查封") && debt.contains("哈尔滨市南岗区人民法院") && debt.contains("无泡水"));
    }

    @Test
    public void aFailedLoadSaysSoAndTheButtonsWait() {
        login();
        for (Class<? extends Activity> screen : List.of(CarDetailsActivity.class, StockCarDetailsActivity.class, CreditorCarDetailsActivity.class)) {
            // The toast is reset per screen so the wait matches this screen's failure and not the
            // previous one's.
            ShadowToast.reset();
            // Car 999 makes the details load fail.
            Activity failed = Robolectric.buildActivity(screen, new Intent().putExtra("car_id", 999)).setup().get();
            waitUntil("toast", () -> "获取汽车详情失败".equals(ShadowToast.getTextOfLatestToast()));
            // With no details loaded, none of the four buttons may open a dialog: neither the
            // choice of payment type nor the call hint appears.
            for (int id : new int[]{R.id.wechatShare, R.id.wechatCircleShare, R.id.transactionCar, R.id.reservationCar}) click(failed, id);
            assertNull(failed.findViewById(R.id.willingness_radio));
            assertNull(failed.findViewById(R.id.hint_text));
        }
    }

    @Test
    public void aFailedOrRefusedPaymentOrPriceSaysSo() {
        login();
        for (Activity screen : List.of(open(CarDetailsActivity.class, 103, null), open(StockCarDetailsActivity.class, 201, null), open(CreditorCarDetailsActivity.class, 301, null))) {
            for (String answer : List.of("支付失败", "积分不足")) {
                ShadowToast.reset();
                // The first round fails the points payment outright; the second has the server
                // refuse it with a code and its own message, which the screen must show as given.
                if (answer.equals("支付失败")) StandInServer.failNext("api/order/integral");
                else StandInServer.refuseNext("api/order/integral", 1001, answer);
                click(screen, R.id.reservationCar);
                click(screen, R.id.pay_call);
                waitUntil(answer, () -> answer.equals(ShadowToast.getTextOfLatestToast()));
                // In both cases the cached balance stays at the 150 the login gave.
                assertEquals(150, Constant.INSTANCE.getUSER().getIntegral());
                assertNull("no call is offered", screen.findViewById(R.id.text1));
                // Idling lets the dialog close before the next round opens another.
                idleFor(400);
            }
            for (String answer : List.of("提交失败", "价格不合理")) {
                if (answer.equals("提交失败")) StandInServer.failNext("api/order/expectedPrice");
                else StandInServer.refuseNext("api/order/expectedPrice", 1001, answer);
                click(screen, R.id.transactionCar);
                ((RadioButton) screen.findViewById(R.id.willingness_radio)).setChecked(true);
                click(screen, R.id.confirm_pay);
                idleFor(400);
                ((EditText) screen.findViewById(R.id.price_edit)).setText("12.5");
                click(screen, R.id.confirm_pay);
                waitUntil(answer, () -> answer.equals(ShadowToast.getTextOfLatestToast()));
                // A failed or refused price never starts the payment screen.
                assertNull("no payment opens", shadowOf(screen).getNextStartedActivity());
                idleFor(400);
            }
        }
    }

    @Test
    public void contactingTheSellerCostsFiftyPoints() {
        login();
        Activity screen = open(CarDetailsActivity.class, 101, null);
        click(screen, R.id.reservationCar);
        assertEquals(Constant.PAY_CALL_PHONE_HINT_TEXT, ((TextView) screen.findViewById(R.id.hint_text)).getText().toString());
        click(screen, R.id.pay_call);
        waitUntil("paid", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // Paying takes 50 points: the server's balance and the cached user's both drop from 150 to
        // 100.
        assertEquals(100, StandInServer.points(PHONE));
        assertEquals(100, Constant.INSTANCE.getUSER().getIntegral());
        idleFor(400);
        // The number expected in the call prompt is the one the app sent with the payment.
        String seller = StandInServer.lastRequest("api/order/integral").getAsJsonObject("query").get("phone").getAsString();
        assertEquals("是否拨打" + seller + "?", ((TextView) screen.findViewById(R.id.text1)).getText().toString());
        click(screen, R.id.call);
        // The call button starts the dialer with that number rather than placing a call.
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + seller, dial.getDataString());
    }

    @Test
    public void withFewerPointsTheUserRechargesOrCallsTheFranchiseeFree() {
        // Setting 30 points before login makes the cached balance 30 too, so the hint offers the
        // free call with that count.
        StandInServer.setPoints(PHONE, 30);
        login();
        Activity screen = open(CreditorCarDetailsActivity.class, 301, null);
        click(screen, R.id.reservationCar);
        assertEquals(Constant.INSTANCE.FREE_CALL_PHONE_HINT_TEXT(30), ((TextView) screen.findViewById(R.id.hint_text)).getText().toString());
        click(screen, R.id.pay_call);
        // With fewer than 50 points, paying opens recharge instead and nothing is sent to the
        // server.
        assertEquals(IntegralRechargeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNull(StandInServer.lastRequest("api/order/integral"));
        idleFor(400);
        click(screen, R.id.reservationCar);
        click(screen, R.id.free_call);
        idleFor(400);
        // The free call goes to the franchisee number from the debt car's details, and no points
        // are spent.
        String franchisee = StandInServer.detailAnswer("debtCar", 301, PHONE).get("franchiseePhone").getAsString();
        assertEquals("是否拨打" + franchisee + "?", ((TextView) screen.findViewById(R.id.text1)).getText().toString());
        assertEquals(30, StandInServer.points(PHONE));
    }

    @Test
    public void aGuestIsSentToLogin() {
        // No login: a guest reserving is told to log in and sent there, and the choice dialog
        // never opens.
        Activity screen = open(StockCarDetailsActivity.class, 201, null);
        click(screen, R.id.transactionCar);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNull(screen.findViewById(R.id.willingness_radio));
    }

    @Test
    public void intentionMoneyIsPaidOnlyOnce() {
        login();
        // For car 101 confirming intention money stops at once with a toast, before any price
        // step.
        Activity screen = open(CarDetailsActivity.class, 101, null);
        click(screen, R.id.transactionCar);
        ((RadioButton) screen.findViewById(R.id.willingness_radio)).setChecked(true);
        click(screen, R.id.confirm_pay);
        assertEquals("您已支付意向金啦，不可重复下单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void intentionMoneyGoesWithAnExpectedPrice() {
        login();
        Activity screen = open(CarDetailsActivity.class, 103, null);
        click(screen, R.id.transactionCar);
        // Confirming with no type chosen is refused; after choosing intention money the price step
        // shows its unit, and an empty price is refused too.
        click(screen, R.id.confirm_pay);
        assertEquals("请选择交易类型", ShadowToast.getTextOfLatestToast());
        ((RadioButton) screen.findViewById(R.id.willingness_radio)).setChecked(true);
        click(screen, R.id.confirm_pay);
        idleFor(400);
        assertEquals("万元", ((TextView) screen.findViewById(R.id.unit_text)).getText().toString());
        click(screen, R.id.confirm_pay);
        assertEquals("预期价格不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.price_edit)).setText("12.5");
        click(screen, R.id.confirm_pay);
        // Only the answer to the price request starts the intention money screen, hence the wait.
        waitUntil("intention money screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        JsonObject query = StandInServer.lastRequest("api/order/expectedPrice").getAsJsonObject("query");
        // The used car's reservation sends type 1 with the car's id and the price as typed; the
        // payment screen gets order id 103 and product type 0.
        assertEquals("1", query.get("type").getAsString());
        assertEquals("103", query.get("productId").getAsString());
        assertEquals("12.5", query.get("expectedPrice").getAsString());
        Intent started = shadowOf(screen).peekNextStartedActivity();
        assertEquals(103L, started.getLongExtra("order_id", -1));
        assertEquals(0, started.getIntExtra("product_type", -1));

        Activity pay = next(screen, IntentionalGoldActivity.class);
        waitUntil("amount", () -> "500元".equals(((TextView) pay.findViewById(R.id.moneyText)).getText().toString()));
        click(pay, R.id.pay);
        // Paying sends the WeChat Pay order with the 500 of intention money and the product type
        // carried over as a string.
        waitUntil("order", () -> StandInServer.lastRequest("api/wxPay/add/intentionMoney") != null);
        query = StandInServer.lastRequest("api/wxPay/add/intentionMoney").getAsJsonObject("query");
        assertEquals("103", query.get("id").getAsString());
        assertEquals(500.0, query.get("money").getAsDouble(), 0);
        assertEquals("0", query.get("prodouctType").getAsString());
        // The server's order keeps the expected price, and its pay status stays 0 because no
        // payment is completed here.
        JsonObject order = StandInServer.order(StandInServer.lastOrderId());
        assertEquals("12.5", order.get("expectedPrice").getAsString());
        assertEquals(0, order.get("payStatus").getAsInt());
    }

    @Test
    public void aDepositIsPaidForTheCar() {
        login();
        Activity screen = open(StockCarDetailsActivity.class, 201, null);
        click(screen, R.id.transactionCar);
        ((RadioButton) screen.findViewById(R.id.deposit_radio)).setChecked(true);
        // Choosing the deposit skips the price step: confirming starts the deposit screen at once
        // with the stock car's id and product type 2.
        click(screen, R.id.confirm_pay);
        Intent started = shadowOf(screen).peekNextStartedActivity();
        assertEquals(201L, started.getLongExtra("car_id", -1));
        assertEquals(2, started.getIntExtra("product_type", -1));

        Activity pay = next(screen, DepositPayActivity.class);
        waitUntil("amount", () -> "2000元".equals(((TextView) pay.findViewById(R.id.moneyText)).getText().toString()));
        ((RadioButton) pay.findViewById(R.id.alipayRadio)).setChecked(true);
        click(pay, R.id.pay);
        waitUntil("order", () -> StandInServer.lastRequest("api/alipay/add/earnestMoney") != null);
        JsonObject query = StandInServer.lastRequest("api/alipay/add/earnestMoney").getAsJsonObject("query");
        assertEquals("201", query.get("id").getAsString());
        assertEquals(2000.0, query.get("money").getAsDouble(), 0);
        assertEquals("2", query.get("prodouctType").getAsString());
        assertEquals(0, StandInServer.order(StandInServer.lastOrderId()).get("payStatus").getAsInt());
    }

    @Test
    public void theSellerEditsOrTakesDownTheCar() {
        login();
        Activity screen = open(CarDetailsActivity.class, 102, "is_edit");
        // With is_edit the buyer's bar is hidden and btn1 and btn2 act for the owner.
        assertEquals(View.GONE, screen.findViewById(R.id.bottomLayout).getVisibility());
        click(screen, R.id.btn1);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(SaleUsedCarActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(0, edit.getIntExtra("car_type", -1));
        assertEquals(102, edit.getIntExtra("car_id", -1));
        assertTrue(edit.getBooleanExtra("is_edit", false));
        // btn2 opens the take-down choice and sold confirms it; the server sets status 3 and the
        // screen closes.
        click(screen, R.id.btn2);
        click(screen, R.id.sold);
        waitUntil("taken down", screen::isFinishing);
        assertEquals(3, StandInServer.listing("usedCar", 102).get("status").getAsInt());
    }

    @Test
    public void aDelistedCarIsRelistedOrDeleted() {
        login();
        Activity used = open(CarDetailsActivity.class, 105, "is_under");
        // For a delisted used car btn2 is the relist action; it sets status 2 and closes the
        // screen.
        assertEquals("重新上架", ((TextView) used.findViewById(R.id.btn2Text)).getText().toString());
        click(used, R.id.btn2);
        waitUntil("relisted", used::isFinishing);
        assertEquals(2, StandInServer.listing("usedCar", 105).get("status").getAsInt());

        Activity debt = open(CreditorCarDetailsActivity.class, 304, "is_under");
        // On the debt car btn1 asks for deletion and determine confirms it, after which the
        // listing is gone from the server.
        click(debt, R.id.btn1);
        click(debt, R.id.determine);
        waitUntil("deleted", debt::isFinishing);
        assertNull(StandInServer.listing("debtCar", 304));
    }

    @Test
    public void aDelistedCarShowsOnlyTheOwnersBar() {
        // Whatever the kind, a delisted car hides the buyer's bottom bar.
        assertEquals(View.GONE, open(CarDetailsActivity.class, 105, "is_under").findViewById(R.id.bottomLayout).getVisibility());
        assertEquals(View.GONE, open(StockCarDetailsActivity.class, 204, "is_under").findViewById(R.id.bottomLayout).getVisibility());
        assertEquals(View.GONE, open(CreditorCarDetailsActivity.class, 304, "is_under").findViewById(R.id.bottomLayout).getVisibility());
    }

    @Test
    public void sharingSendsTheListingToWeChat() throws Exception {
        Activity screen = open(StockCarDetailsActivity.class, 201, null);
        List<BaseReq> sent = new ArrayList<>();
        // The screen's private WeChat API field is swapped for a proxy that records each sendReq
        // argument and passes every call on to the original, keeping the real behaviour.
        Field field = StockCarDetailsActivity.class.getDeclaredField("iwxapi");
        field.setAccessible(true);
        IWXAPI sdk = (IWXAPI) field.get(screen);
        field.set(screen, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
            if (method.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
            return method.invoke(sdk, args);
        }));
        click(screen, R.id.wechatCircleShare);
        waitUntil("share request", () -> !sent.isEmpty());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        // A share to the circle uses the timeline scene, the link ends with ?t=1&id=201 for this
        // stock car, and a thumbnail is attached.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("特价新车 大众 速腾 2023款 300TSI DSG超越版", req.message.title);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("?t=1&id=201"));
        assertTrue(req.message.thumbData.length > 0);
    }
}

package com.valtabex.android.drqian.ui.my.release;

import static com.valtabex.android.drqian.start.Screens.idleFor;
import static com.valtabex.android.drqian.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.google.gson.JsonObject;
import com.valtabex.android.drqian.ExtendsKt;
import com.valtabex.android.drqian.R;
import com.valtabex.android.drqian.api.Api;
import com.valtabex.android.drqian.event.EventState;
import com.valtabex.android.drqian.start.Screens;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import server.StandInServer;

public class MyReleaseActivityTest extends ReleasesTestCase {

    private MyReleaseActivity open() {
        login();
        return Robolectric.buildActivity(MyReleaseActivity.class).setup().get();
    }

    /** R1: a listed car is taken down as sold; the server holds it off the shelf and the list drops it. */
    @Test
    public void takesDownACar() {
        MyReleaseActivity screen = open();
        RecyclerView cars = list(screen, 0, 3);
        rowWith(cars, "丰田 凯美瑞 2023款 2.0G 豪华版").findViewById(R.id.under).performClick();
        tapDialog(screen, R.id.sold);
        waitUntil("the list without it", () -> rows(cars) == 2);
        assertEquals(3, StandInServer.listing("stockCar", 202).get("status").getAsInt());
        assertEquals(2, StandInServer.listing("usedCar", 102).get("status").getAsInt());
        assertFalse(Screens.texts(cars).contains("丰田 凯美瑞 2023款 2.0G 豪华版"));
    }

    /** R1: edit opens the publishing form of the row's kind with its id; a form's success reloads the list. */
    @Test
    public void editOpensTheFormAndItsSuccessReloads() {
        MyReleaseActivity screen = open();
        RecyclerView cars = list(screen, 0, 3);
        rowWith(cars, "本田 雅阁 2022款 260TURBO 精英版").findViewById(R.id.edit).performClick();
        Intent car = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.valtabex.android.drqian.ui.release.car.SaleUsedCarActivity", car.getComponent().getClassName());
        assertEquals(2, car.getIntExtra("car_type", -1));
        assertEquals(304, car.getIntExtra("car_id", 0));
        assertTrue(car.getBooleanExtra("is_edit", false));

        // The form saves the edit, then its ReleasedOKActivity posts RELEASED_OK.
        Api.Companion.api().addDebtCar(ExtendsKt.toRequestBody(Map.of("id", 304, "title", "本田 雅阁 改"))).blockingFirst();
        EventBus.getDefault().post(EventState.RELEASED_OK);
        waitUntil("the edited title", () -> rows(cars) == 3 && Screens.texts(cars).contains("本田 雅阁 改"));

        row(list(screen, 1, 1), 0).findViewById(R.id.edit).performClick();
        Intent house = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.valtabex.android.drqian.ui.release.house.rent.ReleaseRentHouseActivity", house.getComponent().getClassName());
        assertEquals(502, house.getIntExtra("id", 0));

        RecyclerView loans = list(screen, 2, 2);
        rowWith(loans, "有稳定工作即可申请，无需抵押，三天到账。").findViewById(R.id.edit).performClick();
        Intent loan = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.valtabex.android.drqian.ui.release.loan.ReleaseLoanActivity", loan.getComponent().getClassName());
        assertEquals(603L, loan.getLongExtra("loanId", 0));
        // A loan in review can't be taken down, edited or pinned.
        View review = rowWith(loans, "面向小微企业主，支持先息后本。");
        assertEquals(View.GONE, review.findViewById(R.id.edit).getVisibility());
        assertEquals(View.GONE, review.findViewById(R.id.set_top).getVisibility());
    }

    /** R1: pin to top orders the chosen days with the chosen pay, as the row's ProductType; the order stays unpaid. */
    @Test
    public void pinsToTopUnpaid() {
        MyReleaseActivity screen = open();
        RecyclerView cars = list(screen, 0, 3);
        rowWith(cars, "丰田 凯美瑞 2023款 2.0G 豪华版").findViewById(R.id.set_top).performClick();
        tapDialog(screen, R.id.top_day_7);
        tapDialog(screen, R.id.top_pay_ali);
        long before = StandInServer.lastOrderId();
        tapDialog(screen, R.id.commit);
        waitUntil("the order", () -> StandInServer.lastOrderId() > before);
        JsonObject query = StandInServer.lastRequest("api/alipay/top").getAsJsonObject("query");
        assertEquals("2", query.get("prodouctType").getAsString());
        JsonObject order = StandInServer.order(StandInServer.lastOrderId());
        assertEquals("stockCar", order.get("productKind").getAsString());
        assertEquals(202, order.get("productId").getAsInt());
        assertEquals(7, order.get("day").getAsInt());
        assertEquals(50.0, order.get("paymentPrice").getAsDouble(), 0);
        assertEquals(0, order.get("payStatus").getAsInt());
        assertFalse(StandInServer.listing("stockCar", 202).get("isTop").getAsBoolean());

        RecyclerView loans = list(screen, 2, 2);
        rowWith(loans, "有稳定工作即可申请，无需抵押，三天到账。").findViewById(R.id.set_top).performClick();
        long second = StandInServer.lastOrderId();
        tapDialog(screen, R.id.top);
        waitUntil("the loan's order", () -> StandInServer.lastOrderId() > second);
        assertEquals("5", StandInServer.lastRequest("api/wxPay/top").getAsJsonObject("query").get("prodouctType").getAsString());
        assertEquals(0, StandInServer.order(StandInServer.lastOrderId()).get("payStatus").getAsInt());
    }

    /** R1: a later page that fails keeps the rows shown, without the empty picture, and the next scroll asks it again. */
    @Test
    public void aFailedPageIsAskedAgain() {
        StandInServer.setPageSize(1);
        MyReleaseActivity screen = open();
        RecyclerView cars = list(screen, 0, 1);
        scrollPastAFailedPage(cars, "api/myInfo/releaseCar");
        List<String> pages = new ArrayList<>();
        for (JsonObject r : StandInServer.requests("api/myInfo/releaseCar")) pages.add(r.getAsJsonObject("query").get("pageNo").getAsString());
        assertEquals(List.of("1", "2", "2"), pages);
        assertEquals(2, rows(cars));
    }

    /** R1: a reload asked again before the first one's answer (a car form's two notices; a loan's details closing back to the list) shows each row once. */
    @Test
    public void reloadsAskedTogetherShowEachRowOnce() {
        login();
        ActivityController<MyReleaseActivity> controller = Robolectric.buildActivity(MyReleaseActivity.class).setup();
        MyReleaseActivity screen = controller.get();
        RecyclerView cars = list(screen, 0, 3);
        EventBus.getDefault().post(EventState.CAR_DATA_REFRESH);
        EventBus.getDefault().post(EventState.RELEASED_OK);
        awaitAnswers();
        assertEquals(3, rows(cars));
        RecyclerView loans = list(screen, 2, 2);
        EventBus.getDefault().post(EventState.LOAN_DATA_REFRESH);
        controller.pause().resume();
        awaitAnswers();
        assertEquals(2, rows(loans));
    }

    /** R1: a page the pager drops before its list's answer ignores the answer and the delayed end of its spinner. */
    @Test
    public void leavingAPageBeforeItsAnswer() {
        login();
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        ActivityController<MyReleaseActivity> controller = Robolectric.buildActivity(MyReleaseActivity.class).setup();
        MyReleaseActivity screen = controller.get();
        list(screen, 1, 1);
        EventBus.getDefault().post(EventState.CAR_DATA_REFRESH);
        list(screen, 2, 2); // the cars' page goes before its answer
        list(screen, 1, 1);
        EventBus.getDefault().post(EventState.LOAN_DATA_REFRESH);
        list(screen, 0, 3); // the loans' page goes before its answer
        awaitAnswers();
        controller.pause().stop().destroy();
        idleFor(1000);
        assertEquals(List.of(), crashes);
    }
}

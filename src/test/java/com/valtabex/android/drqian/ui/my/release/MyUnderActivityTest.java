package com.valtabex.android.drqian.ui.my.release;

import static com.valtabex.android.drqian.start.Screens.idleFor;
import static com.valtabex.android.drqian.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.valtabex.android.drqian.R;
import com.valtabex.android.drqian.api.Api;
import com.valtabex.android.drqian.event.EventState;
import com.valtabex.android.drqian.ui.my.under.MyUnderActivity;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import server.StandInServer;

public class MyUnderActivityTest extends ReleasesTestCase {

    private MyUnderActivity open() {
        login();
        return Robolectric.buildActivity(MyUnderActivity.class).setup().get();
    }

    /** R3: a delisted house for sale is relisted after the question; the other stays in the list. */
    @Test
    public void relistsAHouse() {
        MyUnderActivity screen = open();
        RecyclerView houses = list(screen, 1, 2);
        rowWith(houses, "保利清华颐园 2室1厅1卫 65㎡ 简装").findViewById(R.id.re_push).performClick();
        assertEquals("是否重新上架?", text(screen.getWindow().getDecorView(), R.id.text1));
        tapDialog(screen, R.id.determine);
        waitUntil("the list without it", () -> rows(houses) == 1);
        assertEquals(2, StandInServer.listing("usedHouse", 403).get("status").getAsInt());
        assertEquals("3", StandInServer.lastRequest("api/myInfo/upperShelf").getAsJsonObject("query").get("type").getAsString());
        rowWith(houses, "万达公馆 3室2厅1卫 102㎡ 精装");
    }

    /**
     * R3: a page whose view the pager has dropped ignores its list's late answer, and leaving within
     * 800 ms of the answers ignores the spinners' delayed stop.
     */
    @Test
    public void leavingBeforeTheAnswersAndTheSpinnersEnd() {
        login();
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        ActivityController<MyUnderActivity> controller = Robolectric.buildActivity(MyUnderActivity.class).setup();
        MyUnderActivity screen = controller.get();
        list(screen, 1, 2);
        list(screen, 2, 0);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0").getView());
        EventBus.getDefault().post(EventState.CAR_DATA_REFRESH);
        awaitAnswers();
        list(screen, 1, 2);
        list(screen, 0, 1);
        EventBus.getDefault().post(EventState.LOAN_DATA_REFRESH);
        EventBus.getDefault().post(EventState.HOUSE_DATA_REFRESH);
        awaitAnswers();
        controller.pause().stop().destroy();
        idleFor(1000);
        assertEquals(List.of(), crashes);
    }

    /** R3: a later page that fails keeps the rows shown, without the empty picture, and the next scroll asks it again. */
    @Test
    public void aFailedLaterPageIsAskedAgain() {
        StandInServer.setPageSize(1);
        MyUnderActivity screen = open();
        RecyclerView houses = list(screen, 1, 1);
        scrollPastAFailedPage(houses, "api/myInfo/releaseHouse");
        assertEquals(2, rows(houses));
    }

    /** R3: the last delisted car deleted for good leaves the empty list's picture. */
    @Test
    public void deletesACar() {
        MyUnderActivity screen = open();
        RecyclerView cars = list(screen, 0, 1);
        row(cars, 0).findViewById(R.id.delete).performClick();
        tapDialog(screen, R.id.determine);
        waitUntil("the empty list", () -> rows(cars) == 0 && ((View) cars.getParent().getParent()).findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        assertNull(StandInServer.listing("usedCar", 105));
    }

    /** R3: delisted loans are deleted or relisted; a row opens the loan's details; details' changes reload the list. */
    @Test
    public void deletesAndRelistsLoans() {
        MyUnderActivity screen = open();
        Api.Companion.api().lowerShelfLoan(603L).blockingFirst();
        Api.Companion.api().lowerShelfLoan(604L).blockingFirst();
        RecyclerView loans = list(screen, 2, 2);

        rowWith(loans, "有稳定工作即可申请，无需抵押，三天到账。").performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.valtabex.android.drqian.ui.my.release.loan.LoanDetailsActivity", details.getComponent().getClassName());
        assertEquals(603L, details.getLongExtra("loanId", 0));

        rowWith(loans, "面向小微企业主，支持先息后本。").findViewById(R.id.delete).performClick();
        tapDialog(screen, R.id.determine);
        waitUntil("one row", () -> rows(loans) == 1);
        assertNull(StandInServer.listing("loan", 604));

        row(loans, 0).findViewById(R.id.re_push).performClick();
        tapDialog(screen, R.id.determine);
        waitUntil("no rows", () -> rows(loans) == 0);
        assertEquals(2, StandInServer.listing("loan", 603).get("status").getAsInt());

        // LoanDetailsActivity posts this after its own take-down, relist or delete.
        Api.Companion.api().lowerShelfLoan(603L).blockingFirst();
        EventBus.getDefault().post(EventState.LOAN_DATA_REFRESH);
        waitUntil("the loan back", () -> rows(loans) == 1);
    }
}

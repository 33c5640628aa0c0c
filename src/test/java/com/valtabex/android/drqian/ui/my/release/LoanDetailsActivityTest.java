package com.valtabex.android.drqian.ui.my.release;

import static com.valtabex.android.drqian.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import com.valtabex.android.drqian.R;
import com.valtabex.android.drqian.api.Api;
import com.valtabex.android.drqian.event.EventState;
import com.valtabex.android.drqian.ui.my.release.loan.LoanDetailsActivity;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.StandInServer;

public class LoanDetailsActivityTest extends ReleasesTestCase {

    /**
     * Records every EventState posted on the default bus, in order, so a test can assert the exact
     * sequence.
     */
    public static class Listener {
        final List<EventState> states = new ArrayList<>();

        @Subscribe
        public void on(EventState state) {
            states.add(state);
        }
    }

    /** Opened with "loanId" as a Long, as the lists, the loan form and the home page's loan banner pass it. */
    private static LoanDetailsActivity open(long id) {
        // id is a long parameter, so even a literal such as 603 is put as a Long extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoanDetailsActivity.class).putExtra("loanId", id);
        LoanDetailsActivity screen = Robolectric.buildActivity(LoanDetailsActivity.class, intent).setup().get();
        // The price text is empty until the details answer arrives, so waiting on it means every
        // caller gets a filled screen.
        waitUntil("the details", () -> text(screen.getWindow().getDecorView(), R.id.price).length() > 0);
        return screen;
    }

    /** R2: the owner sees a listed loan's details and takes it down; the lists are told to reload. */
    @Test
    public void ownerTakesDownAListedLoan() {
        login();
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        LoanDetailsActivity screen = open(603);
        View window = screen.getWindow().getDecorView();
        // Price shown as a range with the 万元 unit, e.g. 1.0~30.0万元.
        assertEquals("1.0~30.0万元", text(window, R.id.price));
        assertEquals("0.6%", text(window, R.id.interestRate));
        assertEquals("有稳定工作即可申请，无需抵押，三天到账。", text(window, R.id.description));
        // The bar is visible because the logged-in user owns loan 603.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottomLayout).getVisibility());

        // On a listed loan, btn2 takes the loan down with no dialog step.
        screen.findViewById(R.id.btn2).performClick();
        waitUntil("finished", screen::isFinishing);
        // A taken-down listing holds status 3 here, while a relisted one holds 2 further below.
        assertEquals(3, StandInServer.listing("loan", 603).get("status").getAsInt());
        // Exactly one event was posted, and only this one.
        assertEquals(List.of(EventState.LOAN_DATA_REFRESH), listener.states);
    }

    /** R2: a delisted loan offers delete for good and relist, each after a question. */
    @Test
    public void delistedLoanIsRelistedOrDeleted() {
        login();
        // Both loans are taken down through the API before any screen opens, so each screen loads
        // its loan already delisted.
        Api.Companion.api().lowerShelfLoan(603L).blockingFirst();
        Api.Companion.api().lowerShelfLoan(604L).blockingFirst();
        LoanDetailsActivity relist = open(603);
        // For a delisted loan, btn2 reads as relist.
        assertEquals("重新上架", text(relist.getWindow().getDecorView(), R.id.btn2Text));
        relist.findViewById(R.id.btn2).performClick();
        tapDialog(relist, R.id.determine);
        waitUntil("relisted", relist::isFinishing);
        assertEquals(2, StandInServer.listing("loan", 603).get("status").getAsInt());

        LoanDetailsActivity delete = open(604);
        assertEquals("彻底删除", text(delete.getWindow().getDecorView(), R.id.btn1Text));
        delete.findViewById(R.id.btn1).performClick();
        // Delete first shows this question in text1, and the deletion happens only once determine
        // is tapped.
        assertEquals("是否彻底删除?", text(delete.getWindow().getDecorView(), R.id.text1));
        tapDialog(delete, R.id.determine);
        waitUntil("deleted", delete::isFinishing);
        // A deleted loan has no listing at all on the server, not just a changed status.
        assertNull(StandInServer.listing("loan", 604));
    }

    /** Others' loans show no owner actions; nor does any loan to a guest. */
    @Test
    public void othersSeeNoActions() {
        // Opened before login(), so this is the guest's view.
        LoanDetailsActivity guest = open(603);
        assertEquals(View.GONE, guest.findViewById(R.id.bottomLayout).getVisibility());
        login();
        // Loan 601 belongs to another user.
        LoanDetailsActivity other = open(601);
        assertEquals(View.GONE, other.findViewById(R.id.bottomLayout).getVisibility());
        // Others still see the price with its unit; only the actions are hidden.
        assertTrue(text(other.getWindow().getDecorView(), R.id.price).endsWith("万元"));
    }
}

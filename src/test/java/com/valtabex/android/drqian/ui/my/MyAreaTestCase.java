package com.valtabex.android.drqian.ui.my;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.flyco.tablayout.CommonTabLayout;
import com.valtabex.android.drqian.AppTestCase;
import com.valtabex.android.drqian.Constant;
import com.valtabex.android.drqian.R;
import com.valtabex.android.drqian.start.Screens;
import com.valtabex.android.drqian.ui.MainActivity;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import org.robolectric.Robolectric;
import server.StandInServer;

/** Helpers of the join and my area's tests: a host for the tabs, orders made by other users. */
public abstract class MyAreaTestCase extends AppTestCase {

    /** MainActivity switched to its join (1) or my (2) tab, as the user taps it. */
    protected static FragmentActivity host(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((CommonTabLayout) main.findViewById(R.id.mainTab)).getTitleView(tab).performClick();
        Screens.idleFor(10);
        return main;
    }

    /** Places an order as the user of this phone (through the app's client) and has it paid. */
    protected static void paidBy(String phone, Supplier<?> placeOrder) {
        String token = Constant.INSTANCE.getTOKEN();
        Constant.INSTANCE.setTOKEN(StandInServer.tokenFor(phone));
        try {
            placeOrder.get();
        } finally {
            Constant.INSTANCE.setTOKEN(token);
        }
        StandInServer.markPaid(StandInServer.lastOrderId());
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row at this position, laid out. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Opens the screen and leaves it before its requests are answered, then lets the answers come; the Rx crashes. */
    protected static List<Throwable> crashesAfterLeaving(Class<? extends Activity> screen) {
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        TestScheduler held = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> held);
        Robolectric.buildActivity(screen).setup().pause().stop().destroy();
        held.triggerActions();
        Screens.idleFor(1000);
        return crashes;
    }

    /**
     * Drags the list to its next page twice, as on a screen shorter than its rows, each once the
     * last answer's spinner is gone: the first page asked fails and leaves no empty picture over
     * the rows shown; the second drag asks again.
     */
    protected static void scrollPastAFailedPage(RecyclerView list, String path) {
        for (boolean fails : new boolean[] {true, false}) {
            awaitAnswers();
            Screens.idleFor(900);
            if (fails) StandInServer.failNext(path);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 40);
            list.scrollBy(0, 20);
            awaitAnswers();
            if (fails) assertEquals(View.GONE, ((View) list.getParent().getParent()).findViewById(R.id.noData).getVisibility());
        }
    }
}

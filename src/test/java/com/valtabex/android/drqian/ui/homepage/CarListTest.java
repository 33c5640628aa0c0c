/*
 * Opens the used, stock and creditor car screens for a selected city and checks the rows they show
 * and the query parameters of their list requests, as StandInServer records them. row scrolls a
 * position into view and idles so that its view holder exists. clickAndWait clears the request
 * log, clicks, then waits for a new api/usedCar/all request and for the expected row count, or for
 * the no-data view when the count is 0. q reads one parameter of the latest used-car request, or
 * null when it is absent. The filter test depends on its step order, because later steps expect
 * earlier filters to still apply.
 */
package com.valtabex.android.drqian.ui.homepage;

import com.valtabex.android.drqian.ui.homepage.car.CarFilterFragment;
import com.valtabex.android.drqian.ui.homepage.car.CreditorCarActivity;
import com.valtabex.android.drqian.ui.homepage.car.SecondHandCarActivity;
import com.valtabex.android.drqian.ui.homepage.car.StockCarActivity;
import static com.valtabex.android.drqian.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.valtabex.android.drqian.AppTestCase;
import com.valtabex.android.drqian.R;
import com.valtabex.android.drqian.start.Screens;
import com.valtabex.android.drqian.ui.homepage.car.CarSearchActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import server.StandInServer;

/** C1: the four car lists of the selected city, and the filter parameters they send. */
public class CarListTest extends AppTestCase {

    private static FragmentActivity open(Class<? extends FragmentActivity> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    private static RecyclerView cars(View page) {
        return page.findViewById(R.id.carRecycler);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and idling first lets the RecyclerView lay the row out;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and the
        // itemView read would then throw.
        list.scrollToPosition(position);
        Screens.idleFor(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowTitle(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.title)).getText().toString();
    }

    /** Clicks {@code view}, then waits for the used-car list of {@code page} to show {@code rows} rows. */
    private static void clickAndWait(View view, View page, int rows) {
        StandInServer.clearRequests();
        view.performClick();
        // Requiring a new request keeps the wait from passing on rows left from the previous load.
        // A count of 0 is checked through the no-data view, since an empty adapter alone can't
        // show that the load finished.
        waitUntil(rows + " rows", () -> !StandInServer.requests("api/usedCar/all").isEmpty()
                && (rows == 0 ? page.findViewById(R.id.noData).getVisibility() == View.VISIBLE : cars(page).getAdapter().getItemCount() == rows));
        // The trailing 900 ms idle gives the screen time to settle before the next click.
        Screens.idleFor(900);
    }

    private static JsonObject query(String path) {
        return StandInServer.lastRequest(path).getAsJsonObject("query");
    }

    private static String q(String name) {
        JsonObject query = query("api/usedCar/all");
        // A missing parameter reads as null, which is how the tests check that a filter was
        // dropped.
        return query.has(name) ? query.get(name).getAsString() : null;
    }

    @Test
    public void laterPagesAreAddedAsTheListScrolls() {
        selectCity("哈尔滨");
        // With a page size of 4, the 5 used cars of 哈尔滨 arrive in two pages: 4 rows, then 1.
        StandInServer.setPageSize(4);
        FragmentActivity used = open(SecondHandCarActivity.class);
        RecyclerView list = cars(used.getWindow().getDecorView());
        List<Integer> told = new ArrayList<>();
        // The observer records the item count at each full data change, to show that the adapter
        // is told about the fifth row.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { told.add(list.getAdapter().getItemCount()); }
        });
        waitUntil("the first page", () -> list.getAdapter().getItemCount() == 4);
        awaitAnswers();
        // The first request for page 2 fails; the list must keep its 4 rows and must not show the
        // no-data view.
        StandInServer.failNext("api/usedCar/all");
        // Scrolling 50 px at a time nudges the list until it asks for the next page; the wait ends
        // when the second request, the one that fails, exists.
        waitUntil("the failed page", () -> {
            Screens.idleFor(100);
            list.scrollBy(0, 50);
            return StandInServer.requests("api/usedCar/all").size() == 2;
        });
        awaitAnswers();
        assertEquals(View.GONE, used.findViewById(R.id.noData).getVisibility());
        // Scrolling down and back up again retries the load after the failure, until the fifth row
        // arrives.
        waitUntil("the second page", () -> {
            Screens.idleFor(100);
            list.scrollBy(0, 50);
            list.scrollBy(0, -50);
            return list.getAdapter().getItemCount() == 5;
        });
        List<String> pages = new ArrayList<>();
        for (JsonObject r : StandInServer.requests("api/usedCar/all")) pages.add(r.getAsJsonObject("query").get("pageNo").getAsString());
        // Page numbers go 1, 2, 2: the failed page 2 is asked for again, so a failure does not
        // advance the page number.
        assertEquals(List.of("1", "2", "2"), pages.subList(0, 3));
        assertTrue("the list is told of each page", told.contains(5));
    }

    @Test
    public void aRecreatedScreenKeepsOneListPage() {
        for (Class<? extends FragmentActivity> screen : List.of(SecondHandCarActivity.class, StockCarActivity.class)) {
            // recreate() rebuilds the screen as a configuration change would; exactly one
            // CarFilterFragment may be found afterwards, not a restored one next to a new one.
            FragmentActivity recreated = Robolectric.buildActivity(screen).setup().recreate().get();
            int pages = 0;
            for (Fragment f : recreated.getSupportFragmentManager().getFragments()) if (f instanceof CarFilterFragment) pages++;
            assertEquals(1, pages);
        }
    }

    @Test
    public void eachListShowsTheSelectedCitysCars() {
        selectCity("哈尔滨");
        FragmentActivity used = open(SecondHandCarActivity.class);
        waitUntil("used cars", () -> cars(used.getWindow().getDecorView()).getAdapter().getItemCount() == 5);
        assertEquals("哈尔滨", query("api/usedCar/all").get("cityName").getAsString());
        assertEquals("1", query("api/usedCar/all").get("pageNo").getAsString());
        RecyclerView usedList = cars(used.getWindow().getDecorView());
        // Used-car rows state the mileage in 万公里.
        assertTrue(((TextView) row(usedList, 0).findViewById(R.id.introduction)).getText().toString().contains("万公里"));
        row(usedList, 0).performClick();
        Intent details = shadowOf(used).getNextStartedActivity();
        assertEquals("com.valtabex.android.drqian.ui.homepage.car.CarDetailsActivity", details.getComponent().getClassName());
        assertTrue(details.getIntExtra("car_id", -1) > 100);

        FragmentActivity stock = open(StockCarActivity.class);
        waitUntil("special-price cars", () -> cars(stock.getWindow().getDecorView()).getAdapter().getItemCount() == 3);
        assertEquals("哈尔滨", query("api/stockCar/all").get("cityName").getAsString());

        FragmentActivity creditor = open(CreditorCarActivity.class);
        Screens.idleFor(100);
        List<RecyclerView> tabs = new ArrayList<>();
        // The creditor screen holds its two lists in separate fragments; those whose view contains
        // a carRecycler are collected in manager order.
        for (Fragment f : creditor.getSupportFragmentManager().getFragments()) if (f.getView() != null && cars(f.getView()) != null) tabs.add(cars(f.getView()));
        assertEquals(2, tabs.size());
        waitUntil("creditor cars and bank auctions", () -> tabs.get(0).getAdapter().getItemCount() == 2 && tabs.get(1).getAdapter().getItemCount() == 2);
        List<String> types = new ArrayList<>();
        // Both tabs request api/debtCar/all and are told apart by type 0 and type 1.
        for (JsonObject r : StandInServer.requests("api/debtCar/all")) types.add(r.getAsJsonObject("query").get("type").getAsString());
        assertTrue(types.contains("0") && types.contains("1"));
        // Row 1 of the second tab must open CreditorCarDetailsActivity with car_id 304.
        row(tabs.get(1), 1).performClick();
        Intent auction = shadowOf(creditor).getNextStartedActivity();
        assertEquals("com.valtabex.android.drqian.ui.homepage.car.CreditorCarDetailsActivity", auction.getComponent().getClassName());
        assertEquals(304, auction.getIntExtra("car_id", -1));

        // Back finishes the used-car screen. For 上海 the list then comes back empty, and the
        // no-data view shows.
        used.onBackPressed();
        assertTrue(used.isFinishing());
        selectCity("上海");
        FragmentActivity none = open(SecondHandCarActivity.class);
        waitUntil("an empty list", () -> none.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        assertEquals(0, cars(none.getWindow().getDecorView()).getAdapter().getItemCount());
    }

    @Test
    public void filtersSendTheirParameters() {
        selectCity("哈尔滨");
        FragmentActivity activity = open(SecondHandCarActivity.class);
        View page = activity.getWindow().getDecorView();
        waitUntil("used cars", () -> cars(page).getAdapter().getItemCount() == 5);
        Screens.idleFor(900);

        // Brand and series.
        activity.findViewById(R.id.brandSelect).performClick();
        RecyclerView brands = activity.findViewById(R.id.carBrandRecycler);
        waitUntil("the brands", () -> brands.getAdapter() != null && brands.getAdapter().getItemCount() == 7);
        int vw = -1;
        // Seven brands are expected, and 大众's row is found by its text rather than by a fixed
        // position.
        for (int i = 0; i < 7; i++) if ("大众".equals(((TextView) row(brands, i).findViewById(R.id.name)).getText().toString())) vw = i;
        row(brands, vw).findViewById(R.id.content_layout).performClick();
        RecyclerView series = activity.findViewById(R.id.carProductRecycler);
        waitUntil("the series", () -> series.getAdapter() != null && series.getAdapter().getItemCount() == 4);
        // Series row 1 narrows the list to one car: carId 1, carSpecId 101, and a title that must
        // match listing usedCar 101.
        clickAndWait(row(series, 1), page, 1);
        assertEquals("1", q("carId"));
        assertEquals("101", q("carSpecId"));
        assertEquals(StandInServer.listing("usedCar", 101).get("title").getAsString(), rowTitle(cars(page), 0));
        activity.findViewById(R.id.brandSelect).performClick();
        // Brand row 0 drops both brand parameters and brings all 5 rows back.
        clickAndWait(row(brands, 0).findViewById(R.id.content_layout), page, 5);
        assertNull("any brand drops the old series", q("carSpecId"));
        assertNull(q("carId"));

        // Price tiles, then a typed range that replaces them.
        activity.findViewById(R.id.priceSelect).performClick();
        RecyclerView prices = activity.findViewById(R.id.priceRecycler);
        // Price tiles 2 and 7 are sent as one comma-joined priceStr, 70000-100000,300000, with no
        // minPrice.
        row(prices, 2).findViewById(R.id.content_layout).performClick();
        row(prices, 7).findViewById(R.id.content_layout).performClick();
        clickAndWait(activity.findViewById(R.id.priceDetermine), page, 2);
        assertEquals("70000-100000,300000", q("priceStr"));
        assertNull(q("minPrice"));
        activity.findViewById(R.id.priceSelect).performClick();
        ((EditText) activity.findViewById(R.id.minPriceEdit)).setText("5");
        ((EditText) activity.findViewById(R.id.maxPriceEdit)).setText("10");
        clickAndWait(activity.findViewById(R.id.priceDetermine), page, 3);
        assertEquals("50000.0", q("minPrice"));
        assertEquals("100000.0", q("maxPrice"));
        assertNull("a typed range clears the tiles", q("priceStr"));

        // Emission standard and displacement: nothing in this price range, so the no-data view shows.
        activity.findViewById(R.id.moreSelect).performClick();
        RecyclerView standards = activity.findViewById(R.id.emissionStandardRecycler);
        RecyclerView displacements = activity.findViewById(R.id.emissionRecycler);
        // Standard row 2 sends 国六 and displacement row 1 sends 1.0L-2.0L; together with the 5–10
        // range, no car matches.
        row(standards, 2).findViewById(R.id.content_layout).performClick();
        row(displacements, 1).findViewById(R.id.content_layout).performClick();
        clickAndWait(activity.findViewById(R.id.moreDetermine), page, 0);
        assertEquals("国六", q("emissionStandard"));
        assertEquals("1.0L-2.0L", q("emissionsStr"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noData).getVisibility());
        // An emptied or unreadable price box (a lone ".") drops its bound.
        activity.findViewById(R.id.priceSelect).performClick();
        ((EditText) activity.findViewById(R.id.minPriceEdit)).setText(".");
        ((EditText) activity.findViewById(R.id.maxPriceEdit)).setText("");
        clickAndWait(activity.findViewById(R.id.priceDetermine), page, 1);
        assertNull(q("minPrice"));
        assertNull(q("maxPrice"));

        // A keyword from the search screen replaces every filter.
        activity.findViewById(R.id.search).performClick();
        // The request intent is kept before Screens.next builds the search screen, because
        // receiveResult needs that request to route the result back.
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        CarSearchActivity search = Screens.next(activity, CarSearchActivity.class);
        EditText edit = search.findViewById(R.id.searchEdit);
        edit.setText("丰田");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Clearing after the search means the wait below sees only the request that the returned
        // keyword triggers.
        StandInServer.clearRequests();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        waitUntil("the keyword's cars", () -> !StandInServer.requests("api/usedCar/all").isEmpty() && cars(page).getAdapter().getItemCount() == 1);
        // The keyword is sent as title and replaces the price and emission filters; the header
        // shows it.
        assertEquals("丰田", q("title"));
        assertNull(q("minPrice"));
        assertNull(q("emissionStandard"));
        assertEquals("丰田", ((TextView) activity.findViewById(R.id.searchKeywordText)).getText().toString());

        // Back closes an open panel first, then the screen.
        activity.findViewById(R.id.priceSelect).performClick();
        // The first back only hides the open price panel; the second back finishes the screen.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.priceContentLayout).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

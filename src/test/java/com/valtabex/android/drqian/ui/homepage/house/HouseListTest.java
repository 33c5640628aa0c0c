/*
 * Drives the rental and sale house lists with Robolectric against StandInServer and checks two
 * things: the query each filter panel sends and the rows the list shows afterwards. Most tests
 * first pick a city and load its districts. They then open a list with open, which waits for the
 * first request and a given row count. After that they call filter once per panel. Filters stack
 * within one screen, so each expected row count depends on every earlier filter in the same test.
 * Request parameters are read back through query, which always looks at the latest request to the
 * path.
 */
package com.valtabex.android.drqian.ui.homepage.house;

import com.valtabex.android.drqian.ui.homepage.house.rent.RentHouseActivity;
import com.valtabex.android.drqian.ui.homepage.house.sale.SaleHouseActivity;
import static com.valtabex.android.drqian.start.Screens.idleFor;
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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.valtabex.android.drqian.AppTestCase;
import com.valtabex.android.drqian.R;
import com.valtabex.android.drqian.api.Api;
import com.valtabex.android.drqian.ui.DistrictListConsumer;
import com.valtabex.android.drqian.ui.MainActivity;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.model.City;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** HS1 rental list, HS2 sale list, HS3 residential-name search, from the home page's tiles. */
public class HouseListTest extends AppTestCase {

    /**
     * The request paths the two lists page from; StandInServer's requests and lastRequest are
     * keyed by these strings.
     */
    private static final String RENT = "api/rentingHouse/all";
    private static final String SALE = "api/usedHouse/all";

    /** A city chosen and its districts loaded, as the main screen does at start. */
    private void cityWithDistricts() throws Exception {
        // Harbin is the city every test here expects in the cityName the lists send.
        selectCity("哈尔滨");
        // Pushes the district answer straight into DistrictListConsumer through a blocking API
        // call, so the region panels already hold the districts when a list opens, without the
        // main screen.
        DistrictListConsumer.INSTANCE.accept(Api.Companion.api().district("哈尔滨").blockingFirst());
    }

    /** The list as the home tile opens it (no extras), once its first page is shown. */
    private Activity open(Class<? extends Activity> screen, String path, int rows) {
        // setup runs the activity through create, start and resume, which is where the list issues
        // its first page request.
        Activity list = Robolectric.buildActivity(screen).setup().get();
        // Requires both a recorded request to the path and the expected item count; in Harbin the
        // unfiltered lists are asserted at 5 rentals and 4 sales.
        waitUntil("the first page", () -> !StandInServer.requests(path).isEmpty() && rows(list) == rows);
        return list;
    }

    /**
     * Reads the adapter's item count rather than laid-out children, so rows scrolled out of view
     * still count.
     */
    private static int rows(Activity list) {
        return ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /**
     * Gson's get on a missing key returns null, which is what the assertNull checks on dropped
     * filters rely on.
     */
    private static JsonObject query(String path) {
        return StandInServer.lastRequest(path).getAsJsonObject("query");
    }

    /** Opens a filter panel, does what the user does in it, and waits for the reloaded list. */
    private static void filter(Activity list, String path, int header, Runnable inPanel, int rows) {
        // The request count is taken before the header tap, so the wait below passes only on a
        // request made by this filter, not the previous one.
        int before = StandInServer.requests(path).size();
        tap(list, header);
        inPanel.run();
        // Lets the panel's out-animation finish, so the next header tap doesn't meet a panel still
        // on screen.
        settle();
        // Example: after "有电梯" on the rental list, this waits until requests to RENT exceed the
        // earlier count and the rows drop to 3.
        waitUntil("the filtered list", () -> StandInServer.requests(path).size() > before && rows(list) == rows);
    }

    /**
     * Sets the text directly with no key events, so any text watcher sees one change.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Each rental filter narrows the previous result: 5 rows, then 3, 2, 1 and 1, and the last
     * query carries room and region together.
     */
    @Test
    public void rentalListFiltersByMorePriceHouseTypeAndRegion() throws Exception {
        cityWithDistricts();
        Activity list = open(RentHouseActivity.class, RENT, 5);
        assertEquals("哈尔滨", query(RENT).get("cityName").getAsString());

        filter(list, RENT, R.id.filterSelect, () -> {
            tap(find(list, "有电梯"));
            tap(list, R.id.determine);
        }, 3);
        // The elevator flag travels as the string "true".
        assertEquals("true", query(RENT).get("isElevator").getAsString());

        filter(list, RENT, R.id.priceSelect, () -> {
            type(list, R.id.minPriceEdit, "2000");
            type(list, R.id.maxPriceEdit, "3000");
            tap(list, R.id.priceDetermine);
        }, 2);
        // Rental prices go out as typed, so 2000 is sent as 2000.0; compare the sale list, which
        // scales its prices.
        assertEquals(2000.0, query(RENT).get("minPrice").getAsDouble(), 0);

        // A preset band replaces the typed range.
        filter(list, RENT, R.id.priceSelect, () -> {
            tap(find(list, "1500-2000元"));
            tap(list, R.id.priceDetermine);
        }, 1);
        // Preset bands are sent joined with a trailing comma, and choosing one removes the typed
        // minPrice from the query.
        assertEquals("1500-2000,", query(RENT).get("priceStr").getAsString());
        assertNull(query(RENT).get("minPrice"));

        filter(list, RENT, R.id.houseTypeSelect, () -> {
            tap(find(list, "一室"));
            tap(list, R.id.determine);
        }, 1);
        // The region panel has no confirm button: tapping a district applies it at once.
        filter(list, RENT, R.id.regionSelect, () -> tap(find(list, "南岗区")), 1);
        JsonObject q = query(RENT);
        assertEquals("一室,", q.get("room").getAsString());
        assertEquals("南岗区", q.get("region").getAsString());

        String shown = screenText(list);
        // The matching row shows its labels in this order, from the pinned mark down to the
        // monthly price.
        assertTrue(shown, shown.contains("置顶\n整租 学府凯德广场 1室1厅 50㎡ 押一付三\n整租 | 50m² | 学府凯德广场\n地铁\n集中供暖\n1500\n元/月"));
        tap(find(list, "整租 学府凯德广场 1室1厅 50㎡ 押一付三"));
        // getNextStartedActivity returns the intent the tap launched without starting that screen;
        // houseId carries the listing's id, 501 here.
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals("com.valtabex.android.drqian.ui.homepage.house.rent.RentHouseDetailsActivity", details.getComponent().getClassName());
        assertEquals(501L, details.getLongExtra("houseId", 0));
        list.onBackPressed();
    }

    /**
     * Shows that a district can be chosen and dropped, that a reversed price range sends nothing,
     * and that price, room and orientation filters then combine.
     */
    @Test
    public void saleListRefusesReversedPricesAndFilters() throws Exception {
        cityWithDistricts();
        Activity list = open(SaleHouseActivity.class, SALE, 4);

        filter(list, SALE, R.id.regionSelect, () -> tap(find(list, "道里区")), 1);
        assertEquals("道里区", query(SALE).get("region").getAsString());
        // Tapping the picked district again drops it.
        filter(list, SALE, R.id.regionSelect, () -> tap(find(list, "道里区")), 4);
        assertNull(query(SALE).get("region"));

        filter(list, SALE, R.id.priceSelect, () -> {
            int before = StandInServer.requests(SALE).size();
            type(list, R.id.minPriceEdit, "300");
            type(list, R.id.maxPriceEdit, "100");
            tap(list, R.id.priceDetermine);
            // A minimum above the maximum is refused on the device: a toast appears, the panel
            // stays open and no request is made.
            assertEquals("最低价格不能大于最高价格", ShadowToast.getTextOfLatestToast());
            // priceRecycler is found only while the price panel is showing, so a non-null lookup
            // means the panel is still open.
            assertNotNull("the panel stays open", list.findViewById(R.id.priceRecycler));
            assertEquals(before, StandInServer.requests(SALE).size());
            type(list, R.id.minPriceEdit, "50");
            type(list, R.id.maxPriceEdit, "200");
            tap(list, R.id.priceDetermine);
        }, 3);
        // Sale prices are typed in units of ten thousand: 50 becomes 500000.0 and 200 becomes
        // 2000000.0.
        assertEquals(500000.0, query(SALE).get("minPrice").getAsDouble(), 0);
        assertEquals(2000000.0, query(SALE).get("maxPrice").getAsDouble(), 0);

        filter(list, SALE, R.id.houseTypeSelect, () -> {
            tap(find(list, "三室"));
            tap(list, R.id.determine);
        }, 2);
        filter(list, SALE, R.id.filterSelect, () -> {
            tap(find(list, "南北"));
            tap(list, R.id.determine);
        }, 1);
        assertEquals("三室,", query(SALE).get("room").getAsString());
        // Like room, the orientation choice is sent joined with a trailing comma.
        assertEquals("南北,", query(SALE).get("orientation").getAsString());

        String shown = screenText(list);
        assertTrue(shown, shown.contains("置顶\n群力家园 3室2厅1卫 89㎡ 精装\n3室2厅 | 89m² | 群力家园\n地铁\n满五年\n98\n万\n1.1万/m²"));
        tap(find(list, "群力家园 3室2厅1卫 89㎡ 精装"));
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals("com.valtabex.android.drqian.ui.homepage.house.sale.SaleHouseDetailsActivity", details.getComponent().getClassName());
        assertEquals(401L, details.getLongExtra("houseId", 0));
        list.onBackPressed();
    }

    /**
     * Here the city is chosen through the main screen's picker after start-up rather than through
     * cityWithDistricts, and both lists' region panels must still show the city's districts.
     */
    @Test
    public void regionPanelsListTheDistrictsOfACityPickedAfterTheStart() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitAnswers();
        main.findViewById(R.id.cityLayout).performClick();
        CityPicker.getShowing().pick(new City("哈尔滨", "黑龙江省", "101050101"));
        awaitAnswers();
        for (Activity list : new Activity[]{open(RentHouseActivity.class, RENT, 5), open(SaleHouseActivity.class, SALE, 4)}) {
            tap(list, R.id.regionSelect);
            // find waits until exactly one shown view has this text, so it serves as the check.
            find(list, "南岗区");
        }
    }

    @Test
    public void saleListFiltersByAMinimumPriceAlone() throws Exception {
        cityWithDistricts();
        Activity list = open(SaleHouseActivity.class, SALE, 4);
        filter(list, SALE, R.id.priceSelect, () -> {
            type(list, R.id.minPriceEdit, "120");
            tap(list, R.id.priceDetermine);
        }, 2);
        // A minimum alone is sent scaled (120 becomes 1200000.0), and a blank maximum leaves the
        // maxPrice key out.
        assertEquals(1200000.0, query(SALE).get("minPrice").getAsDouble(), 0);
        assertNull(query(SALE).get("maxPrice"));
        list.onBackPressed();
    }

    @Test
    public void theBackArrowsClearTheFilters() throws Exception {
        cityWithDistricts();
        Activity rent = open(RentHouseActivity.class, RENT, 5);
        filter(rent, RENT, R.id.houseTypeSelect, () -> {
            tap(find(rent, "一室"));
            tap(rent, R.id.determine);
        }, 1);
        tap(rent, R.id.back_);
        // The rental list's back arrow finishes the screen.
        assertTrue(rent.isFinishing());
        Activity rentAgain = open(RentHouseActivity.class, RENT, 5);
        // Confirming the reopened panel without a choice brings back all 5 rows with no room key,
        // so the earlier filter did not survive the back arrow.
        filter(rentAgain, RENT, R.id.houseTypeSelect, () -> tap(rentAgain, R.id.determine), 5);
        assertNull(query(RENT).get("room"));

        Activity sale = open(SaleHouseActivity.class, SALE, 4);
        filter(sale, SALE, R.id.houseTypeSelect, () -> {
            tap(find(sale, "三室"));
            tap(sale, R.id.determine);
        }, 2);
        // The sale list's back arrow has a different id from the rental one.
        tap(sale, R.id.backImg_);
        Activity saleAgain = open(SaleHouseActivity.class, SALE, 4);
        filter(saleAgain, SALE, R.id.houseTypeSelect, () -> tap(saleAgain, R.id.determine), 4);
        assertNull(query(SALE).get("room"));
    }

    @Test
    public void aPageThatFailedIsAskedForAgain() {
        // With pages of 4, the sale list's 6 listings and the rental list's 7 each need a second
        // page.
        StandInServer.setPageSize(4);
        Object[][] lists = {{SaleHouseActivity.class, SALE, 6}, {RentHouseActivity.class, RENT, 7}};
        for (Object[] l : lists) {
            String path = (String) l[1];
            int all = (Integer) l[2];
            @SuppressWarnings("unchecked")
            Activity list = open((Class<? extends Activity>) l[0], path, 4);
            RecyclerView rows = list.findViewById(R.id.recyclerView);
            // failNext makes the next request to this path fail once.
            StandInServer.failNext(path);
            // Scrolling near the end of the list triggers the next page; the small moves repeat
            // until the failure toast appears.
            scrollUntil(rows, "the failed page", () -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
            // A failed later page doesn't bring up the empty view while the first page's rows are
            // still there.
            assertEquals(View.GONE, list.findViewById(R.id.noData).getVisibility());
            scrollUntil(rows, "the second page", () -> rows(list) == all);
            List<String> pages = new ArrayList<>();
            for (JsonObject r : StandInServer.requests(path)) pages.add(r.getAsJsonObject("query").get("pageNo").getAsString());
            // Page 1 is asked for once and page 2 twice: the failed attempt, then the retry that
            // reaches the full count.
            assertEquals(List.of("1", "2", "2"), pages);
            list.onBackPressed();
        }
    }

    /** Moves the list a little down and back, as a finger does, until done holds. */
    private static void scrollUntil(RecyclerView rows, String what, BooleanSupplier done) {
        // Each try idles 100 ms, then scrolls 50 px down and back, so scroll listeners fire while
        // the list stays where it was.
        waitUntil(what, () -> {
            idleFor(100);
            rows.scrollBy(0, 50);
            rows.scrollBy(0, -50);
            return done.getAsBoolean();
        });
    }

    @Test
    public void aSaleListingWithoutAnAreaIsListed() {
        // Adding a listing through the API is done as a logged-in user.
        login();
        String body = "{\"cityName\":\"哈尔滨\",\"residentialName\":\"无面积小区\",\"room\":\"2室\",\"parlour\":\"1厅\",\"price\":60}";
        // Posts a sale listing with no area field, which gives Harbin's sale list a fifth row.
        Api.Companion.api().addUsedHouse(RequestBody.create(MediaType.parse("application/json"), body)).blockingFirst();
        selectCity("哈尔滨");
        Activity list = open(SaleHouseActivity.class, SALE, 5);
        // The row still renders, with a unit price of 0元/m².
        find(list, "0元/m²");
    }

    @Test
    public void searchSuggestsNamesKeepsHistoryAndFiltersTheList() throws Exception {
        cityWithDistricts();
        Activity list = open(RentHouseActivity.class, RENT, 5);

        tap(list, R.id.search);
        Intent started = shadowOf(list).getNextStartedActivity();
        // The rental list opens the search with type 1, and that same type goes out with the
        // name-suggestion request.
        assertEquals(1, started.getIntExtra("type", -1));
        HouseSearchActivity search = Robolectric.buildActivity(HouseSearchActivity.class, started).setup().get();
        // A name typed and emptied before its suggestions arrive shows none.
        type(search, R.id.searchEdit, "学府");
        // Emptying the box before the answer for "学府" arrives must leave the suggestions empty
        // once the answer is in.
        type(search, R.id.searchEdit, "");
        awaitAnswers();
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.searchRecycler)).getAdapter().getItemCount());
        type(search, R.id.searchEdit, "学府");
        // Tapping a suggestion finishes the search screen with the chosen name as its result.
        tap(find(search, "学府凯德广场"));
        JsonObject asked = query("api/house/associate");
        assertEquals("学府", asked.get("name").getAsString());
        assertEquals("1", asked.get("type").getAsString());
        assertTrue(search.isFinishing());

        int before = StandInServer.requests(RENT).size();
        // Robolectric doesn't pass results between screens on its own, so the search's result code
        // and intent are handed to the list here.
        shadowOf(list).receiveResult(started, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        waitUntil("the searched list", () -> StandInServer.requests(RENT).size() > before && rows(list) == 1);
        assertEquals("学府凯德广场", query(RENT).get("residentialName").getAsString());
        // The chosen name is sent as residentialName and shown in the keyword bar above the list.
        assertEquals("学府凯德广场", ((TextView) list.findViewById(R.id.searchKeywordText)).getText().toString());

        // The next search shows the keyword in its history until it is cleared.
        tap(list, R.id.search);
        HouseSearchActivity again = Robolectric.buildActivity(HouseSearchActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView history = again.findViewById(R.id.historyRecordRecycler);
        // The earlier search left its keyword in history, and clearing empties it at once.
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals("学府凯德广场", find(again, "学府凯德广场").getText().toString());
        tap(again, R.id.clearHistory);
        assertEquals(0, history.getAdapter().getItemCount());

        int shown = StandInServer.requests(RENT).size();
        tap(list, R.id.searchKeywordClear);
        // Clearing the keyword reloads all 5 rows without residentialName and hides the keyword
        // bar.
        waitUntil("the whole list", () -> StandInServer.requests(RENT).size() > shown && rows(list) == 5);
        assertNull(query(RENT).get("residentialName"));
        assertFalse(list.findViewById(R.id.searchKeywordLayout).isShown());
        list.onBackPressed();
    }
}

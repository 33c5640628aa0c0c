/*
 * Drives SaleUsedCarActivity end to end against StandInServer through its three form tabs: used
 * car, creditor car and special-price car. Each test opens the activity with open, switches to a
 * tab with tab, fills fields with the Forms helpers, taps release, and reads what the server
 * stored through publishedListing. The brand answer is handed over by chooseBrand rather than by
 * running CarBrandSelectActivity; picksBrandSeriesAndType checks that activity on its own. Photos
 * go through addPhoto, which waits until the rich text body holds an image. Refusals are checked
 * through the latest toast and by comparing server listings before and after.
 */
package com.valtabex.android.drqian.ui.release;

import static com.valtabex.android.drqian.ui.release.Forms.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.sendtion.xrichtext.RichTextEditor;
import com.valtabex.android.drqian.AppTestCase;
import com.valtabex.android.drqian.Constant;
import com.valtabex.android.drqian.R;
import com.valtabex.android.drqian.api.Api;
import com.valtabex.android.drqian.start.Screens;
import com.valtabex.android.drqian.ui.CarAttributesConsumer;
import com.valtabex.android.drqian.ui.CarColorConsumer;
import com.valtabex.android.drqian.ui.release.car.CarBrandSelectActivity;
import com.valtabex.android.drqian.ui.release.car.SaleCreditorCarFragment;
import com.valtabex.android.drqian.ui.release.car.SaleStockCarFragment;
import com.valtabex.android.drqian.ui.release.car.SaleUsedCarActivity;
import com.valtabex.android.drqian.ui.release.car.SaleUsedCarFragment;
import com.zhy.view.flowlayout.TagFlowLayout;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.StandInServer;

/** Publishing and editing cars (used, creditor, special-price) and picking brand, series and type. */
public class ReleaseCarTest extends AppTestCase {

    /**
     * Each test starts signed in, with Harbin as the city (the listings are expected to carry
     * cityName 哈尔滨) and with storage granted so the photo picker can open.
     */
    @Before
    public void signedInInHarbin() {
        login();
        selectCity("哈尔滨");
        grantStorage();
    }

    /**
     * Passes the car type, the car id and the edit flag as extras, then runs the activity through
     * setup. New forms use (0, 0, false). The edit tests pair type 0 with used car 102, type 2
     * with creditor car 304, and type 1 with special-price car 202.
     */
    private static SaleUsedCarActivity open(int carType, int carId, boolean edit) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaleUsedCarActivity.class)
                .putExtra(SaleUsedCarActivity.CAR_TYPE, carType).putExtra(SaleUsedCarActivity.CAR_ID, carId)
                .putExtra(SaleUsedCarActivity.IS_EDIT, edit);
        return Robolectric.buildActivity(SaleUsedCarActivity.class, intent).setup().get();
    }

    /**
     * Clicks the tab title and idles 100 ms so the pager can attach the page. It then returns the
     * first fragment of the asked type that already has a view; fragments whose view is not yet
     * created are skipped.
     */
    private static <T extends Fragment> T tab(SaleUsedCarActivity activity, int position, Class<T> type) {
        activity.<com.flyco.tablayout.CommonTabLayout>findViewById(R.id.tabLayout).getTitleView(position).performClick();
        Screens.idleFor(100);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Hands the form the brand picker's answer, as CarBrandSelectActivity gives it. */
    private static void chooseBrand(Activity activity, View form, long car, String name, long spec, String specName, long type, String typeName) {
        // Clicking the brand field must start CarBrandSelectActivity, which the assertion checks.
        // The extra keys built here are the same ones picksBrandSeriesAndType reads from the real
        // picker, so together the two tests tie the form to the picker's result. The creditor test
        // passes type id 0 with an empty type name.
        form.findViewById(R.id.carBrand).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarBrandSelectActivity.class.getName(), request.getComponent().getClassName());
        Intent result = new Intent().putExtra("car_id", car).putExtra("car_name", name).putExtra("car_spec_id", spec)
                .putExtra("car_spec_name", specName).putExtra("car_type_id", type).putExtra("car_type_name", typeName);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    }

    /**
     * Expects the editor's first block to be a text view and replaces its text, which becomes the
     * listing body.
     */
    private static void writeBody(View form, String text) {
        ((TextView) ((RichTextEditor) form.findViewById(R.id.et_new_content)).getBlockView(0)).setText(text);
    }

    private static void addPhoto(Activity activity, View form, String path) {
        // Taps the add-photo field, answers the picker, then waits until buildEditData holds an
        // item with an image path. The photo reaches the editor only after its upload, so tapping
        // release before this wait ends would run ahead of it.
        form.findViewById(R.id.addImage).performClick();
        choosePhotos(activity, path);
        RichTextEditor editor = form.findViewById(R.id.et_new_content);
        Screens.waitUntil("the uploaded photo in the body", () -> editor.buildEditData().stream().anyMatch(d -> d.getImagePath() != null));
    }

    private static JsonObject publishedListing(Activity activity, String kind, int productType) {
        // The form finishes itself after a successful save, so the wait ends only then. The next
        // started activity must be ReleasedOKActivity. Its RELEASED_TYPE is compared with
        // productType, and the default of -1 makes a missing extra fail instead of matching 0. Its
        // RELEASED_ID locates the stored listing under this kind. The COVER_IMG it shows must
        // equal the listing's coverImage.
        Screens.waitUntil("the form to close", activity::isFinishing);
        Intent ok = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReleasedOKActivity.class.getName(), ok.getComponent().getClassName());
        assertEquals(productType, ok.getIntExtra(ReleasedOKActivity.RELEASED_TYPE, -1));
        JsonObject listing = StandInServer.listing(kind, ok.getIntExtra(ReleasedOKActivity.RELEASED_ID, 0));
        assertNotNull(listing);
        assertEquals(listing.get("coverImage").getAsString(), ok.getStringExtra(ReleasedOKActivity.COVER_IMG));
        return listing;
    }

    /** Everything of a used car but its brand. */
    private static void fillUsedCar(SaleUsedCarActivity activity, View form) {
        // Fills every field but the brand, which lets the edit test check that a new form is
        // refused without one.
        type(form, R.id.description, "个人一手车");
        type(form, R.id.mileage, "3.5");
        type(form, R.id.price, "18.8");
        pickDate(form, R.id.upBrandTime, 2019, 6, 1);
        // The area lists load asynchronously, so the pick is repeated on every poll until the
        // field shows text. Positions (3, 0, 1) give 黑龙江省 哈尔滨市 南岗区, the text the publishing test
        // asserts for the viewing address.
        Screens.waitUntil("the area lists", () -> {
            pick(form, R.id.carBrandAddress, 3, 0, 1);
            return !text(form, R.id.carBrandAddress).isEmpty();
        });
        pick(form, R.id.lookCarAddress, 3, 0, 1);
        pick(form, R.id.emissionStandard, 2);
        // Opens the status dialog and idles 400 ms for it to show. It taps status rows 0 and 3,
        // with a short idle in between, then confirms with determine. The publishing test expects
        // this to give 无事故,原版原漆.
        form.findViewById(R.id.carStatus).performClick();
        Screens.idleFor(400);
        RecyclerView statuses = activity.findViewById(R.id.car_status_recycler);
        statuses.getChildAt(0).performClick();
        Screens.idleFor(100);
        statuses.getChildAt(3).performClick();
        activity.findViewById(R.id.determine).performClick();
        Screens.idleFor(400);
        pick(form, R.id.emissions, 7);
        pick(form, R.id.transfer, 0);
        pickDate(form, R.id.yearInspect, 2026, 6, 1);
        pickDate(form, R.id.compulsoryInsurance, 2026, 5, 1);
        pickDate(form, R.id.commercialInsurance, 2026, 5, 1);
        ((TagFlowLayout) form.findViewById(R.id.flowLayout)).getChildAt(0).performClick();
        writeBody(form, "车况良好");
    }

    @Test
    public void publishesANewUsedCarWithItsStatusAndPhotos() throws Exception {
        SaleUsedCarActivity activity = open(0, 0, false);
        View form = tab(activity, 0, SaleUsedCarFragment.class).getView();
        // The three ids (2, 201, 2001) are the brand, series and type ids. The field then joins
        // the three names with hyphens, as the next assertion shows.
        chooseBrand(activity, form, 2, "宝马", 201, "3系", 2001, "2022款 320Li M运动套装");
        assertEquals("宝马-3系-2022款 320Li M运动套装", text(form, R.id.carBrand));
        fillUsedCar(activity, form);
        assertEquals("无事故,原版原漆", text(form, R.id.carStatus));
        assertEquals("黑龙江省 哈尔滨市 南岗区", text(form, R.id.lookCarAddress));
        // Switching this on is what lets the proportion field be picked. Position 2 is stored as
        // proportion "3", and the special-price test's position 1 is stored as "2".
        form.findViewById(R.id.switchView).performClick();
        pick(form, R.id.proportion, 2);
        addPhoto(activity, form, photo("car.png"));

        form.findViewById(R.id.release).performClick();

        JsonObject car = publishedListing(activity, "usedCar", 0);
        assertEquals(1, car.get("ownerId").getAsInt());
        assertEquals("哈尔滨", car.get("cityName").getAsString());
        assertEquals(201, car.get("carSpecId").getAsInt());
        assertEquals("3.5", car.get("mileage").getAsString());
        assertEquals(18.8, car.get("price").getAsDouble(), 0.001);
        assertEquals("无事故,原版原漆", car.get("carStatus").getAsString());
        // Tag 0 of the flow layout gives 天窗 with no trailing comma, while the special-price form's
        // tag 2 is stored as 导航, with one.
        assertEquals("天窗", car.get("carConfigure").getAsString());
        assertEquals("3", car.get("proportion").getAsString());
        String photo = car.get("coverImage").getAsString();
        // The cover must be a URL under the server's files/ path, must be recorded by the server
        // as an upload, and must be embedded as an img tag in the imageText HTML.
        assertTrue(photo, photo.startsWith(StandInServer.baseUrl() + "files/"));
        assertNotNull(StandInServer.uploaded(photo));
        assertTrue(car.get("imageText").getAsString().contains("<img src=\"" + photo + "\"/>"));
    }

    @Test
    public void editsAUsedCarAndANewFormAfterwardsStartsEmpty() {
        SaleUsedCarActivity edit = open(0, 102, true);
        View form = tab(edit, 0, SaleUsedCarFragment.class).getView();
        // The edit form loads car 102 asynchronously, so the test waits until the description text
        // from the server shows before reading any field.
        Screens.waitUntil("car 102 in the form", () -> Screens.texts(form).contains("车况良好，手续齐全，欢迎随时看车。"));
        assertEquals("22.5", text(form, R.id.price));
        refusesAPriceOfADotAlone(form);
        type(form, R.id.price, "21");
        form.findViewById(R.id.release).performClick();
        // The save must land on car 102 itself, which the second assertion checks directly on the
        // server.
        assertEquals(21.0, publishedListing(edit, "usedCar", 0).get("price").getAsDouble(), 0.001);
        assertEquals(21.0, StandInServer.listing("usedCar", 102).get("price").getAsDouble(), 0.001);

        // A new car without a brand is refused; it must not become an edit of car 102.
        int cars = StandInServer.listings("usedCar").size();
        // The count was taken before this form opened. After the refusal, the idle of 500 ms gives
        // any request still on its way time to reach the server before the price and the count are
        // compared.
        SaleUsedCarActivity fresh = open(0, 0, false);
        View newForm = tab(fresh, 0, SaleUsedCarFragment.class).getView();
        fillUsedCar(fresh, newForm);
        newForm.findViewById(R.id.release).performClick();
        assertEquals("请完善车辆信息", latestToast());
        Screens.idleFor(500);
        assertEquals(21.0, StandInServer.listing("usedCar", 102).get("price").getAsDouble(), 0.001);
        assertEquals(cars, StandInServer.listings("usedCar").size());
    }

    /**
     * A price of a lone dot must be refused with the same toast as missing data. Callers then type
     * a real price.
     */
    private static void refusesAPriceOfADotAlone(View form) {
        type(form, R.id.price, ".");
        form.findViewById(R.id.release).performClick();
        assertEquals("请完善车辆信息", latestToast());
    }

    @Test
    public void aFailedPhotoUploadEndsTheSpinnerAndSaysSo() throws Exception {
        SaleUsedCarActivity activity = open(0, 0, false);
        View form = tab(activity, 0, SaleUsedCarFragment.class).getView();
        // Makes only the next call to the image upload path fail. The test then expects the
        // failure toast, and expects the latest dialog, the progress spinner, to be no longer
        // showing.
        StandInServer.failNext("api/upload/images");
        form.findViewById(R.id.addImage).performClick();
        choosePhotos(activity, photo("car.png"));
        waitForToast("上传图片失败");
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void publishesANewCreditorCarFromABankAuction() throws Exception {
        // Loads the car attributes from the API into CarAttributesConsumer before the form opens,
        // so the attribute picker has options. Further down, the attribute is looked up by name
        // with indexOf, so the test does not rely on the list's order.
        CarAttributesConsumer.INSTANCE.accept(Api.Companion.api().getCarAttribute().blockingFirst());
        SaleUsedCarActivity activity = open(0, 0, false);
        View form = tab(activity, 1, SaleCreditorCarFragment.class).getView();
        chooseBrand(activity, form, 4, "本田", 401, "雅阁", 0, "");
        type(form, R.id.description, "银行拍卖车");
        pickDate(form, R.id.upBrandTime, 2020, 3, 1);
        form.findViewById(R.id.carStatus).performClick();
        Screens.idleFor(400);
        RecyclerView statuses = activity.findViewById(R.id.car_status_recycler);
        // Status row 1 alone gives 无泡水, as the assertions on the stored car show.
        statuses.getChildAt(1).performClick();
        activity.findViewById(R.id.determine).performClick();
        Screens.idleFor(400);
        pick(form, R.id.emissions, 3);
        pick(form, R.id.mortgageType, 0);
        type(form, R.id.mortgageUnit, "某银行");
        type(form, R.id.mileage, "5.6");
        type(form, R.id.price, "9.9");
        ((TagFlowLayout) form.findViewById(R.id.flowLayout)).getChildAt(1).performClick();
        writeBody(form, "手续清晰");
        // This first release still lacks the attribute and a photo, so it must be refused before
        // anything is sent.
        form.findViewById(R.id.release).performClick();
        assertEquals("请完善车辆信息", latestToast());

        pick(form, R.id.attribute, Constant.INSTANCE.getCarAttributes().indexOf("银行拍卖"));
        addPhoto(activity, form, photo("debt.png"));
        form.findViewById(R.id.release).performClick();

        // Creditor cars are stored under debtCar, with product type 1 on the success screen and
        // type 1 in the listing.
        JsonObject car = publishedListing(activity, "debtCar", 1);
        assertEquals(1, car.get("type").getAsInt());
        assertEquals("银行拍卖", car.get("attribute").getAsString());
        assertEquals("某银行", car.get("mortgageUnit").getAsString());
        assertEquals("无泡水", car.get("carStatus").getAsString());
        assertEquals(401, car.get("carSpecId").getAsInt());
        assertNotNull(StandInServer.uploaded(car.get("coverImage").getAsString()));
    }

    @Test
    public void editsACreditorCar() {
        SaleUsedCarActivity activity = open(2, 304, true);
        View form = tab(activity, 1, SaleCreditorCarFragment.class).getView();
        Screens.waitUntil("car 304 in the form", () -> Screens.texts(form).contains("车况良好，手续齐全，欢迎随时看车。"));
        assertEquals("中国建设银行哈尔滨分行", text(form, R.id.mortgageUnit));
        // The original price is saved and typed back after the dot check, so the only change this
        // edit saves is the mortgage unit.
        String price = text(form, R.id.price);
        refusesAPriceOfADotAlone(form);
        type(form, R.id.price, price);
        type(form, R.id.mortgageUnit, "中国银行");
        form.findViewById(R.id.release).performClick();
        JsonObject car = publishedListing(activity, "debtCar", 1);
        assertEquals(304, car.get("id").getAsInt());
        assertEquals("中国银行", StandInServer.listing("debtCar", 304).get("mortgageUnit").getAsString());
    }

    @Test
    public void publishesANewSpecialPriceCarOnceItsDownPaymentIsChosen() throws Exception {
        // Loads the colors from the API into CarColorConsumer first, so the appearance and
        // interior pickers have options. Appearance position 0 is stored as 白色.
        CarColorConsumer.INSTANCE.accept(Api.Companion.api().getCarColor().blockingFirst());
        SaleUsedCarActivity activity = open(0, 0, false);
        View form = tab(activity, 2, SaleStockCarFragment.class).getView();
        chooseBrand(activity, form, 3, "丰田", 302, "凯美瑞", 3003, "2023款 2.0G 豪华版");
        type(form, R.id.price, "12.98");
        pick(form, R.id.appearance, 0);
        pick(form, R.id.interiorTrim, 1);
        pick(form, R.id.emissionStandard, 3);
        pick(form, R.id.emissions, 6);
        pickDate(form, R.id.factoryTime, 2023, 5, 1);
        type(form, R.id.description, "现车");
        ((TagFlowLayout) form.findViewById(R.id.flowLayout)).getChildAt(2).performClick();
        writeBody(form, "全国可上牌");
        addPhoto(activity, form, photo("stock.png"));
        form.findViewById(R.id.switchView).performClick();
        form.findViewById(R.id.release).performClick();
        // The switch is on but no down payment has been picked, so release must be refused with
        // this toast, even with every other field filled.
        assertEquals("请选择首付比例", latestToast());

        pick(form, R.id.proportion, 1);
        form.findViewById(R.id.release).performClick();

        JsonObject car = publishedListing(activity, "stockCar", 2);
        assertEquals("白色", car.get("appearance").getAsString());
        // The date 2023, 5, 1 is stored as year and month only, 2023-05.
        assertEquals("2023-05", car.get("factoryTime").getAsString());
        assertEquals("2", car.get("proportion").getAsString());
        assertEquals("导航,", car.get("carConfigure").getAsString());
        assertEquals(12.98, car.get("price").getAsDouble(), 0.001);
    }

    @Test
    public void editsASpecialPriceCar() {
        SaleUsedCarActivity activity = open(1, 202, true);
        View form = tab(activity, 2, SaleStockCarFragment.class).getView();
        Screens.waitUntil("car 202 in the form", () -> Screens.texts(form).contains("车况良好，手续齐全，欢迎随时看车。"));
        assertEquals("17.8", text(form, R.id.price));
        // Loaded proportion "2" shows as 2成, and after saving it is stored as "2" again.
        assertEquals("2成", text(form, R.id.proportion));
        refusesAPriceOfADotAlone(form);
        type(form, R.id.price, "16.5");
        form.findViewById(R.id.release).performClick();
        assertEquals(202, publishedListing(activity, "stockCar", 2).get("id").getAsInt());
        JsonObject car = StandInServer.listing("stockCar", 202);
        assertEquals(16.5, car.get("price").getAsDouble(), 0.001);
        assertEquals("2", car.get("proportion").getAsString());
    }

    @Test
    public void picksBrandSeriesAndType() {
        CarBrandSelectActivity picker = Robolectric.buildActivity(CarBrandSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CarBrandSelectActivity.class)).setup().get();
        RecyclerView brands = picker.findViewById(R.id.carBrandRecycler);
        // The brand list is loaded asynchronously and is expected to hold six brands. Each later
        // list appears only after the tap before it: the series list after the brand, and the type
        // list, with id recyclerView, after the series.
        Screens.waitUntil("the brands", () -> brands.getAdapter() != null && brands.getAdapter().getItemCount() == 6);
        tapRow(brands, "宝马");
        RecyclerView series = picker.findViewById(R.id.carProductRecycler);
        Screens.waitUntil("BMW's series", () -> series.getAdapter() != null && series.getAdapter().getItemCount() > 0);
        tapRow(series, "3系");
        Screens.waitUntil("the types", () -> picker.findViewById(R.id.recyclerView) != null);
        RecyclerView types = picker.findViewById(R.id.recyclerView);
        tapRow(types, "2022款 320Li M运动套装");

        // Tapping a type finishes the picker with RESULT_OK, and the six extras carry the ids and
        // names of the brand, series and type tapped.
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(2L, result.getLongExtra("car_id", 0));
        assertEquals("宝马", result.getStringExtra("car_name"));
        assertEquals(201L, result.getLongExtra("car_spec_id", 0));
        assertEquals("3系", result.getStringExtra("car_spec_name"));
        assertEquals(2001L, result.getLongExtra("car_type_id", 0));
        assertEquals("2022款 320Li M运动套装", result.getStringExtra("car_type_name"));
    }

    /**
     * Idles 100 ms for layout, then scans only the attached child views, so the row has to be on
     * screen. It clicks the row's content_layout child when it has one and the row itself
     * otherwise, and fails with every text of the list when no row shows the name.
     */
    private static void tapRow(RecyclerView list, String name) {
        Screens.idleFor(100);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Screens.texts(row).contains(name)) {
                View content = row.findViewById(R.id.content_layout);
                (content != null ? content : row).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name + " in " + Screens.texts(list));
    }
}

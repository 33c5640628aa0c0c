/*
 * Drives ReleaseRentHouseActivity and ReleaseSaleHouseActivity end to end against StandInServer. A
 * test opens a form with open, where a nonzero id loads that listing for editing. It fills the
 * form through the Forms helpers, taps release, and reads back either the stored listing through
 * published or the body the form sent through sentImages. The community usually comes from
 * chooseCommunity with a hand-built PoiItem, while one test runs CommunitySelectActivity itself
 * and forwards its result. Photo tests track which image URLs are kept, uploaded and sent after
 * additions, deletions and a refused upload.
 */
package com.valtabex.android.drqian.ui.release;

import static com.valtabex.android.drqian.ui.release.Forms.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.JsonObject;
import com.valtabex.android.drqian.AppTestCase;
import com.valtabex.android.drqian.R;
import com.valtabex.android.drqian.start.Screens;
import com.valtabex.android.drqian.ui.release.house.rent.CommunitySelectActivity;
import com.valtabex.android.drqian.ui.release.house.rent.ReleaseRentHouseActivity;
import com.valtabex.android.drqian.ui.release.house.sale.ReleaseSaleHouseActivity;
import com.zhy.view.flowlayout.TagFlowLayout;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.StandInServer;

/** Publishing and editing rentals and houses for sale, with the community picker. */
public class ReleaseHouseTest extends AppTestCase {

    /**
     * Each test starts signed in with Harbin as the city and with storage granted, so the photo
     * pickers can open.
     */
    @Before
    public void signedInInHarbin() {
        login();
        selectCity("哈尔滨");
        grantStorage();
    }

    private static <T extends Activity> T open(Class<T> type, int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // An id of 0 means a new listing, so no id extra is added at all. Edit tests pass 502 for
        // a rental and 403 for a house for sale.
        if (id != 0) intent.putExtra("id", id);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the form a community as CommunitySelectActivity returns it. */
    private static void chooseCommunity(Activity form, String name) {
        // Tapping the community field must start CommunitySelectActivity. The PoiItem handed back
        // carries the names the listing takes: the province 黑龙江省 and the district 南岗区 asserted
        // later come from here.
        form.findViewById(R.id.communitySelect).performClick();
        Intent request = shadowOf(form).getNextStartedActivity();
        assertEquals(CommunitySelectActivity.class.getName(), request.getComponent().getClassName());
        PoiItem community = new PoiItem("", new LatLonPoint(45.74, 126.64), name, "学府路与长江路交口");
        community.setCityName("哈尔滨");
        community.setProvinceName("黑龙江省");
        community.setAdName("南岗区");
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("community", community));
    }

    /** The title the success screen got to share. */
    private static String lastTitle;

    /**
     * A successful save finishes the form and shows 发布成功. The success screen's title is kept in
     * lastTitle for the test that reads it right after. RELEASED_TYPE is 4 for rentals and 3 for
     * houses for sale, and RELEASED_ID locates the stored listing under this kind.
     */
    private static JsonObject published(Activity form, String kind, int productType) {
        Screens.waitUntil("the form to close", form::isFinishing);
        assertEquals("发布成功", latestToast());
        Intent ok = shadowOf(form).getNextStartedActivity();
        assertEquals(ReleasedOKActivity.class.getName(), ok.getComponent().getClassName());
        lastTitle = ok.getStringExtra(ReleasedOKActivity.TITLE);
        assertEquals(productType, ok.getIntExtra(ReleasedOKActivity.RELEASED_TYPE, -1));
        return StandInServer.listing(kind, ok.getIntExtra(ReleasedOKActivity.RELEASED_ID, 0));
    }

    private static String sentImages(String path) {
        // Reads the images field of the body of the last request to this path, which is what the
        // form sent rather than what the server stored.
        return StandInServer.lastRequest(path).getAsJsonObject("body").get("images").getAsString();
    }

    @Test
    public void publishesARentalInACommunityPickedFromTheSuggestions() throws Exception {
        ReleaseRentHouseActivity form = open(ReleaseRentHouseActivity.class, 0);
        View root = form.getWindow().getDecorView();

        root.findViewById(R.id.communitySelect).performClick();
        Intent request = shadowOf(form).getNextStartedActivity();
        // Runs the real picker from the very intent the form started, types 爱建, and waits for its
        // two suggestions to appear. Tapping the second one, 爱建新城, finishes the picker, and its
        // result code and intent are handed back to the form.
        CommunitySelectActivity picker = Robolectric.buildActivity(CommunitySelectActivity.class, request).setup().get();
        ((EditText) picker.findViewById(R.id.searchEdit)).setText("爱建");
        RecyclerView names = picker.findViewById(R.id.communityRecycler);
        Screens.waitUntil("the suggestions", () -> names.getAdapter().getItemCount() == 2);
        Screens.idleFor(100);
        assertEquals("爱建", Screens.texts(names.getChildAt(0)).get(0));
        assertEquals("爱建新城", Screens.texts(names.getChildAt(1)).get(0));
        names.getChildAt(1).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("爱建新城", text(root, R.id.communitySelect));

        type(root, R.id.titleEdit, "爱建新城两室出租");
        ((TagFlowLayout) root.findViewById(R.id.flowLayout)).getChildAt(0).performClick();
        // Wheel positions (1, 1, 1) are stored as room "2室", one more than the first wheel's
        // position.
        pick(root, R.id.houseType, 1, 1, 1);
        type(root, R.id.houseAcreage, "80");
        type(root, R.id.floor, "5");
        type(root, R.id.totalFloor, "18");
        type(root, R.id.price, "3500");
        pick(root, R.id.decorationDegree, 2);
        pick(root, R.id.orientation, 8);
        pick(root, R.id.paymentMethod, 1);
        pick(root, R.id.lookHouse, 0);
        pickDate(root, R.id.liveTime, 2025, 7, 1);
        pick(root, R.id.waterMethod, 0);
        pick(root, R.id.electricMethod, 0);
        pick(root, R.id.heatingMethod, 0);
        pick(root, R.id.isElevator, 0);
        // Tapping the subway field is stored as metro "1". Tags 0 and 1 of the house tags are
        // stored as 床,衣柜, with a trailing comma.
        root.findViewById(R.id.subway).performClick();
        ((TagFlowLayout) root.findViewById(R.id.houseFlowLayout)).getChildAt(0).performClick();
        ((TagFlowLayout) root.findViewById(R.id.houseFlowLayout)).getChildAt(1).performClick();
        type(root, R.id.description, "拎包入住");
        root.findViewById(R.id.addImage).performClick();
        choosePhotos(form, photo("room1.png"), photo("room2.png"));

        root.findViewById(R.id.release).performClick();

        JsonObject house = published(form, "rentingHouse", 4);
        assertEquals("爱建新城", house.get("residentialName").getAsString());
        assertEquals("哈尔滨", house.get("cityName").getAsString());
        assertEquals("黑龙江省", house.get("province").getAsString());
        assertEquals("2室", house.get("room").getAsString());
        assertEquals(0, house.get("rentingType").getAsInt());
        assertEquals(3500.0, house.get("price").getAsDouble(), 0.001);
        assertTrue(house.get("isElevator").getAsBoolean());
        assertEquals("1", house.get("metro").getAsString());
        assertEquals("床,衣柜,", house.get("label").getAsString());
        // Two photos were picked, so the images field holds two comma-joined URLs, and each must
        // be one the server recorded as uploaded.
        String[] images = house.get("images").getAsString().split(",");
        assertEquals(2, images.length);
        for (String url : images) assertNotNull(url, StandInServer.uploaded(url));
    }

    @Test
    public void refusesARentalWithFloorsOutOfOrderOrNoRent() {
        ReleaseRentHouseActivity form = open(ReleaseRentHouseActivity.class, 0);
        View root = form.getWindow().getDecorView();
        chooseCommunity(form, "万达公馆");
        pick(root, R.id.decorationDegree, 1);
        type(root, R.id.description, "近地铁");
        pick(root, R.id.electricMethod, 0);
        // Floor 20 over a total of 18 must be refused before the rent is checked. Once the floor
        // is fixed, an empty rent and a lone dot both get 请填写租金, and no add request is ever sent.
        type(root, R.id.floor, "20");
        type(root, R.id.totalFloor, "18");
        root.findViewById(R.id.release).performClick();
        assertEquals("楼层不能大于总楼层", latestToast());

        type(root, R.id.floor, "5");
        pick(root, R.id.heatingMethod, 0);
        root.findViewById(R.id.release).performClick();
        assertEquals("请填写租金", latestToast());
        type(root, R.id.price, ".");
        root.findViewById(R.id.release).performClick();
        assertEquals("请填写租金", latestToast());
        assertNull(StandInServer.lastRequest("api/rentingHouse/add"));
    }

    @Test
    public void editsARentalKeepingItsPhotosOnTheServer() throws Exception {
        ReleaseRentHouseActivity form = open(ReleaseRentHouseActivity.class, 502);
        View root = form.getWindow().getDecorView();
        Screens.waitUntil("rental 502 in the form", () -> text(root, R.id.communitySelect).equals("爱建新城"));
        // Rental 502's stored images are read before editing, so the later check can tell kept
        // URLs from new ones.
        String kept = StandInServer.listing("rentingHouse", 502).get("images").getAsString();
        type(root, R.id.price, "2300");
        root.findViewById(R.id.addImage).performClick();
        choosePhotos(form, photo("kitchen.png"));

        root.findViewById(R.id.release).performClick();

        JsonObject house = published(form, "rentingHouse", 4);
        assertEquals("整租 爱建新城 90m² 押一付三", lastTitle);
        assertEquals(502, house.get("id").getAsInt());
        assertEquals(2300.0, house.get("price").getAsDouble(), 0.001);
        // Only the one new kitchen photo is uploaded, as a single part. The sent list keeps the
        // stored URLs first and appends the new one, four in all.
        assertEquals(1, StandInServer.lastRequest("api/upload/images").getAsJsonObject("body").getAsJsonArray("parts").size());
        String images = sentImages("api/rentingHouse/add");
        assertTrue(images, images.startsWith(kept + ","));
        assertEquals(4, images.split(",").length);
    }

    @Test
    public void aSecondTapOnARemovedPhotosDeleteRemovesNoOtherPhoto() throws Exception {
        ReleaseRentHouseActivity form = open(ReleaseRentHouseActivity.class, 0);
        View root = form.getWindow().getDecorView();
        root.findViewById(R.id.addImage).performClick();
        // Three photos give three rows. The same delete view is then tapped twice with an idle
        // between, and the second tap must not remove another photo, which leaves second and third
        // in order.
        String first = photo("room1.png"), second = photo("room2.png"), third = photo("room3.png");
        choosePhotos(form, first, second, third);
        RecyclerView images = root.findViewById(R.id.imageRecycler);
        Screens.waitUntil("the photo rows", () -> images.getChildCount() == 3);
        View delete = images.getChildAt(0).findViewById(R.id.removeImage);
        delete.performClick();
        Screens.idleFor(100);
        delete.performClick();
        assertEquals(Arrays.asList(second, third), form.getImageList());
    }

    @Test
    public void publishesAHouseForSaleWithPhotosAndAPremisesPermit() throws Exception {
        ReleaseSaleHouseActivity form = open(ReleaseSaleHouseActivity.class, 0);
        View root = form.getWindow().getDecorView();
        chooseCommunity(form, "万达公馆");
        type(root, R.id.titleEdit, "万达公馆三室");
        pick(root, R.id.decorationDegree, 2);
        type(root, R.id.description, "南北通透");
        // The sale form refuses an empty price and a lone dot with the same toast.
        root.findViewById(R.id.release).performClick();
        assertEquals("请填写售价", latestToast());
        type(root, R.id.price, ".");
        root.findViewById(R.id.release).performClick();
        assertEquals("请填写售价", latestToast());

        type(root, R.id.price, "120");
        // Switching on and picking proportion position 2 stores "3". House type (2, 2, 1) stores
        // 3室, 2厅 and 1卫, and the trade date in 2012 stores houseEpoch "2012".
        root.findViewById(R.id.switchView).performClick();
        pick(root, R.id.proportion, 2);
        pick(root, R.id.houseType, 2, 2, 1);
        type(root, R.id.houseAcreage, "89");
        type(root, R.id.floor, "6");
        type(root, R.id.totalFloor, "18");
        pick(root, R.id.orientation, 8);
        pick(root, R.id.heatingMethod, 0);
        pickDate(root, R.id.lastTradingTime, 2012, 1, 1);
        pick(root, R.id.houseTerm, 2);
        pick(root, R.id.tradingRight, 0);
        pick(root, R.id.housePurpose, 0);
        pick(root, R.id.propertyRight, 0);
        pick(root, R.id.housingYear, 1);
        root.findViewById(R.id.addImage).performClick();
        choosePhotos(form, photo("living.png"));
        // The second photo goes through the permit field addImage4 and is stored as
        // premisesPermit, apart from the images.
        root.findViewById(R.id.addImage4).performClick();
        choosePhotos(form, photo("permit.png"));

        root.findViewById(R.id.release).performClick();

        JsonObject house = published(form, "usedHouse", 3);
        assertEquals("万达公馆", house.get("residentialName").getAsString());
        assertEquals("南岗区", house.get("region").getAsString());
        assertEquals("3室2厅1卫", house.get("room").getAsString() + house.get("parlour").getAsString() + house.get("toilet").getAsString());
        assertEquals(120.0, house.get("price").getAsDouble(), 0.001);
        assertEquals("3", house.get("proportion").getAsString());
        assertEquals("2012", house.get("houseEpoch").getAsString());
        String images = sentImages("api/usedHouse/add");
        // A new form has no kept images, so the sent list must not start with a comma, and here it
        // is the single URL of the one uploaded photo.
        assertFalse(images, images.startsWith(","));
        assertNotNull(StandInServer.uploaded(images));
        assertNotNull(StandInServer.uploaded(house.get("premisesPermit").getAsString()));
    }

    @Test
    public void editsAHouseForSaleWithoutUploadingItsPhotosAgain() {
        ReleaseSaleHouseActivity form = open(ReleaseSaleHouseActivity.class, 403);
        View root = form.getWindow().getDecorView();
        Screens.waitUntil("house 403 in the form", () -> text(root, R.id.communitySelect).equals("保利清华颐园"));
        String kept = StandInServer.listing("usedHouse", 403).get("images").getAsString();
        // The first photo of imageRecycler2 is the premises permit: after this deletion the permit
        // is stored empty, while the images go out unchanged and nothing is uploaded.
        deleteFirstPhoto(root, R.id.imageRecycler2);
        pick(root, R.id.housingYear, 0);
        type(root, R.id.price, "56");

        root.findViewById(R.id.release).performClick();

        JsonObject house = published(form, "usedHouse", 3);
        assertEquals(403, house.get("id").getAsInt());
        assertEquals(56.0, house.get("price").getAsDouble(), 0.001);
        assertEquals(kept, sentImages("api/usedHouse/add"));
        assertEquals("", house.get("premisesPermit").getAsString());
        assertNull(StandInServer.lastRequest("api/upload/images"));
    }

    /** Taps the delete mark of the first photo in a photo grid. */
    private static void deleteFirstPhoto(View root, int grid) {
        RecyclerView photos = root.findViewById(grid);
        Screens.waitUntil("the photos shown", () -> photos.getChildCount() > 0);
        photos.getChildAt(0).findViewById(R.id.removeImage).performClick();
        Screens.idleFor(300);
    }

    @Test
    public void editsARentalWhosePhotosWereAllReplaced() throws Exception {
        ReleaseRentHouseActivity form = open(ReleaseRentHouseActivity.class, 502);
        View root = form.getWindow().getDecorView();
        Screens.waitUntil("rental 502 in the form", () -> text(root, R.id.communitySelect).equals("爱建新城"));
        // Rental 502 holds three photos, so three deletions of the first one empty the grid. The
        // single new photo must then be the only URL sent, and it must have been uploaded.
        for (int i = 0; i < 3; i++) deleteFirstPhoto(root, R.id.imageRecycler);
        root.findViewById(R.id.addImage).performClick();
        choosePhotos(form, photo("new.png"));

        root.findViewById(R.id.release).performClick();

        published(form, "rentingHouse", 4);
        String images = sentImages("api/rentingHouse/add");
        assertEquals(images, 1, images.split(",").length);
        assertNotNull(images, StandInServer.uploaded(images));
    }

    @Test
    public void aRefusedPhotoUploadKeepsAHouseForSaleFromBeingSaved() throws Exception {
        ReleaseSaleHouseActivity form = open(ReleaseSaleHouseActivity.class, 403);
        View root = form.getWindow().getDecorView();
        Screens.waitUntil("house 403 in the form", () -> text(root, R.id.communitySelect).equals("保利清华颐园"));
        String kept = StandInServer.listing("usedHouse", 403).get("images").getAsString();
        deleteFirstPhoto(root, R.id.imageRecycler2);
        root.findViewById(R.id.addImage).performClick();
        choosePhotos(form, photo("balcony.png"));
        pick(root, R.id.housingYear, 0);
        // The next upload is refused with code 2001. The release then fails with 发布失败 and sends no
        // add request. The second release retries the upload, and the saved images keep the stored
        // URLs first, followed by the new one, while the deleted permit is stored empty.
        StandInServer.refuseNext("api/upload/images", 2001, "上传失败");
        root.findViewById(R.id.release).performClick();
        waitForToast("发布失败");
        assertNull(StandInServer.lastRequest("api/usedHouse/add"));

        root.findViewById(R.id.release).performClick();

        JsonObject house = published(form, "usedHouse", 3);
        assertTrue(house.get("images").getAsString().startsWith(kept + ","));
        assertEquals("", house.get("premisesPermit").getAsString());
    }
}

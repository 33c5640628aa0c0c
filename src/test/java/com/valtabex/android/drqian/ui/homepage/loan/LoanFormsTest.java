/*
 * Fills and submits the credit-loan form and each of the four mortgage tabs, then checks the body
 * each submission leaves at the server. The field form points at the view tree being filled, so
 * type, text, pick and pickMonth look ids up inside it. For the credit form that is the whole
 * window, and for a mortgage tab it is the fragment page of the chosen tab. Pickers are driven
 * through their showing instance: set the positions, then returnData as a confirm tap. submitted
 * waits for exactly one stored submission and a finishing screen. The refusal tests check that
 * nothing is stored and the screen stays open.
 */
package com.valtabex.android.drqian.ui.homepage.loan;

import static com.valtabex.android.drqian.start.Screens.idleFor;
import static com.valtabex.android.drqian.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonObject;
import com.valtabex.android.drqian.AppTestCase;
import com.valtabex.android.drqian.R;
import com.valtabex.android.drqian.ui.homepage.loan.credit.CreditLoanActivity;
import com.valtabex.android.drqian.ui.homepage.loan.mortgage.MortgageLoanActivity;
import com.valtabex.android.drqian.ui.release.car.CarBrandSelectActivity;
import com.valtabex.android.drqian.ui.release.house.rent.CommunitySelectActivity;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import server.StandInServer;

/** LN1 credit-loan application and LN2 mortgage consultation, each form through its screen. */
public class LoanFormsTest extends AppTestCase {

    /**
     * Set by fillCredit or mortgageTab; submitted and the refusal tests read its finishing state.
     */
    private Activity activity;
    /** The form being filled: the credit screen, or the mortgage screen's page of the chosen tab. */
    private View form;

    @Before
    public void loggedInInHarbin() {
        // The home tiles open these screens only for a logged-in user.
        login();
        // Every submission's cityName comes from this choice.
        selectCity("哈尔滨");
    }

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /** Taps a picker's field, chooses the given positions and confirms. */
    private void pick(int id, int o1, int o2, int o3) {
        // The click opens the picker, and getShowing returns the one just opened.
        form.findViewById(id).performClick();
        OptionsPickerView<?> picker = OptionsPickerView.getShowing();
        // Positions are zero-based per column; in the credit form, for example, maritalStatus
        // position 1 is sent as "已婚".
        picker.setSelectOptions(o1, o2, o3);
        picker.returnData();
    }

    private void pickMonth(int id, int year, int month) {
        form.findViewById(id).performClick();
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, so month 6 is set as 5 on day 1, and the form sends
        // "2015-06".
        c.set(year, month - 1, 1);
        TimePickerView.getShowing().setDate(c);
        TimePickerView.getShowing().returnData();
    }

    private JsonObject submitted(String kind) {
        form.findViewById(R.id.submit).performClick();
        waitUntil(kind + " submitted and screen closed",
                () -> StandInServer.submissions(kind).size() == 1 && activity.isFinishing());
        // The success toast is checked only after the screen has begun to finish.
        assertEquals("提交成功，稍后会有工作人员与您联系", ShadowToast.getTextOfLatestToast());
        return StandInServer.submissions(kind).get(0);
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    /** Opens the mortgage screen on the given tab, as a user taps it. */
    private void mortgageTab(int tab) {
        activity = Robolectric.buildActivity(MortgageLoanActivity.class).setup().get();
        CommonTabLayout tabs = activity.findViewById(R.id.tabLayout);
        // Tabs 0 to 3 are the car, house, land and securities forms used by the tests below.
        assertEquals(4, tabs.getTabCount());
        tabs.getTitleView(tab).performClick();
        // Idling lets the pager reach the tapped tab before its fragment is looked up by tag.
        idleFor(500);
        // Neighbouring pages stay built and share the field ids, so each lookup stays in this page.
        form = ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab).getView();
    }

    private void contact(String mobile) {
        type(R.id.userNameEdit, "李雷");
        type(R.id.mobileEdit, mobile);
    }

    private void fillCredit(String mobile) {
        activity = Robolectric.buildActivity(CreditLoanActivity.class).setup().get();
        form = activity.getWindow().getDecorView();
        type(R.id.age, "32");
        // On the sex picker, position 1 is sent as "FEMALE".
        pick(R.id.maritalStatus, 1, 0, 0);
        pick(R.id.sex, 1, 0, 0);
        pick(R.id.educationDegree, 4, 0, 0);
        type(R.id.creditLimit, "50000");
        pick(R.id.expirationTime, 5, 0, 0);
        pickMonth(R.id.registrationDate, 2015, 6);
        pick(R.id.isOverdue, 1, 0, 0);
        contact(mobile);
        type(R.id.description, "公司职员，收入稳定");
    }

    @Test
    public void creditLoanApplicationReachesTheServer() {
        fillCredit("13912345678");

        JsonObject b = submitted("mortgage/creditLoan");
        assertEquals(32, b.get("age").getAsInt());
        assertEquals("已婚", str(b, "maritalStatus"));
        assertEquals("FEMALE", str(b, "sex"));
        assertEquals("本科", str(b, "educationDegree"));
        assertEquals("50000", str(b, "creditLimit"));
        assertEquals("5年", str(b, "expirationTime"));
        assertEquals("2015-06", str(b, "registrationDate"));
        assertFalse(b.get("isOverdue").getAsBoolean());
        assertEquals("李雷", str(b, "userName"));
        assertEquals("13912345678", str(b, "mobile"));
        assertEquals("公司职员，收入稳定", str(b, "description"));
        assertEquals("哈尔滨", str(b, "cityName"));
    }

    @Test
    public void carMortgageFormReachesTheServer() {
        mortgageTab(0);
        // The province list loads on a background thread; the picker confirms only once it is there.
        waitUntil("city picked", () -> {
            // Positions 3, 0, 1 yield "黑龙江省 哈尔滨市 南岗区"; the pick is retried until the field shows
            // text.
            pick(R.id.citySelect, 3, 0, 1);
            return !text(R.id.citySelect).isEmpty();
        });
        assertEquals("黑龙江省 哈尔滨市 南岗区", text(R.id.citySelect));

        form.findViewById(R.id.carType).performClick();
        // The car type field opens the brand screen for a result; the test builds that result by
        // hand.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CarBrandSelectActivity.class.getName(), started.intent.getComponent().getClassName());
        Intent chosen = new Intent()
                .putExtra("car_id", 1L).putExtra("car_name", "大众")
                .putExtra("car_spec_id", 101L).putExtra("car_spec_name", "朗逸")
                .putExtra("car_type_id", 1001L).putExtra("car_type_name", "2019款 1.5L");
        // receiveResult hands the result to the mortgage screen as if the brand screen had
        // returned it.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, chosen);
        // The brand, spec and type names are joined with hyphens; their ids go into the body.
        assertEquals("大众-朗逸-2019款 1.5L", text(R.id.carType));

        pickMonth(R.id.upBrandTime, 2016, 3);
        contact("13912345678");

        JsonObject b = submitted("mortgage/car");
        assertEquals("哈尔滨", str(b, "cityName"));
        assertEquals("黑龙江省 哈尔滨市 南岗区", str(b, "address"));
        assertEquals(1, b.get("carId").getAsLong());
        assertEquals(101, b.get("carSpecId").getAsLong());
        assertEquals(1001, b.get("carTypeId").getAsLong());
        assertEquals("2016-03", str(b, "upBrandTime"));
        assertEquals("李雷", str(b, "userName"));
        assertEquals("13912345678", str(b, "mobile"));
    }

    /** Fills the house form up to the contact, with the community picked from the community screen. */
    private void fillHouse(String floor, String totalFloor) {
        mortgageTab(1);
        form.findViewById(R.id.communitySelect).performClick();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CommunitySelectActivity.class.getName(), started.intent.getComponent().getClassName());
        // The community's point is latitude 45.75 and longitude 126.63, and the body carries
        // location longitude-first as "126.63,45.75".
        PoiItem community = new PoiItem("B01", new LatLonPoint(45.75, 126.63), "学府小区", "南岗区学府路1号");
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("community", community));
        assertEquals("学府小区", text(R.id.communitySelect));
        type(R.id.houseAcreage, "89");
        // Positions 2, 1, 1 are sent as "3室1厅1卫"; orientation position 8 is sent as "南北".
        pick(R.id.houseType, 2, 1, 1);
        pick(R.id.orientation, 8, 0, 0);
        type(R.id.floor, floor);
        type(R.id.totalFloor, totalFloor);
    }

    @Test
    public void houseMortgageFormReachesTheServer() {
        fillHouse("5", "18");
        contact("13912345678");

        JsonObject b = submitted("mortgage/house");
        assertEquals("学府小区", str(b, "residentialName"));
        assertEquals("南岗区学府路1号", str(b, "address"));
        assertEquals("126.63,45.75", str(b, "location"));
        assertEquals("89", str(b, "houseAcreage"));
        assertEquals("3室1厅1卫", str(b, "houseType"));
        assertEquals("南北", str(b, "orientation"));
        assertEquals("5", str(b, "floor"));
        assertEquals("18", str(b, "totalFloor"));
        assertEquals("哈尔滨", str(b, "cityName"));
        assertEquals("13912345678", str(b, "mobile"));
    }

    @Test
    public void landMortgageFormReachesTheServer() {
        mortgageTab(2);
        type(R.id.landAcreage, "1200");
        // Ownership position 0 is "有" and land-use position 1 is "自用".
        pick(R.id.ownership, 0, 0, 0);
        pick(R.id.landUse, 1, 0, 0);
        contact("13912345678");

        JsonObject b = submitted("mortgage/land");
        assertEquals("1200", str(b, "landAcreage"));
        assertEquals("有", str(b, "ownership"));
        assertEquals("自用", str(b, "landUse"));
        assertEquals("李雷", str(b, "userName"));
        assertEquals("13912345678", str(b, "mobile"));
        assertEquals("哈尔滨", str(b, "cityName"));
    }

    @Test
    public void securitiesMortgageFormReachesTheServer() {
        mortgageTab(3);
        type(R.id.description, "持有股票市值约80万");
        contact("13912345678");

        JsonObject b = submitted("mortgage/securities");
        assertEquals("持有股票市值约80万", str(b, "description"));
        assertEquals("李雷", str(b, "userName"));
        assertEquals("13912345678", str(b, "mobile"));
        assertEquals("哈尔滨", str(b, "cityName"));
    }

    @Test
    public void badPhoneNumbersAreRefusedBeforeSending() {
        mortgageTab(3);
        type(R.id.description, "持有股票");
        // A ten-digit number and an eleven-digit one starting with 12 are both refused before
        // anything is sent.
        for (String bad : new String[]{"1391234567", "12345678901"}) {
            contact(bad);
            form.findViewById(R.id.submit).performClick();
            // The short idle lets the toast show; no submission is stored.
            idleFor(200);
            assertEquals("手机号输入不合法", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(StandInServer.submissions("mortgage/securities").isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void houseFloorAboveTheTotalIsRefused() {
        // Floor 12 of a 6-floor building is refused with a toast, and nothing is sent.
        fillHouse("12", "6");
        contact("13912345678");
        form.findViewById(R.id.submit).performClick();
        idleFor(200);
        assertEquals("楼层总数填写不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(StandInServer.submissions("mortgage/house").isEmpty());
    }

    @Test
    public void creditFormStaysOpenWithTheServersRefusal() {
        // The credit form checks only that the phone is filled; the server refuses a bad one.
        fillCredit("2468");
        form.findViewById(R.id.submit).performClick();
        // Waits for the request to reach the server and for its refusal toast, since the phone is
        // checked there, not on the device.
        waitUntil("server answer", () -> StandInServer.lastRequest("api/mortgage/creditLoan/add") != null
                && "手机号输入不合法".equals(ShadowToast.getTextOfLatestToast()));
        // The refused submission stores nothing, and the form stays open for a correction.
        assertTrue(StandInServer.submissions("mortgage/creditLoan").isEmpty());
        assertFalse(activity.isFinishing());
    }
}

/*
 * Drives the join tab of the main screen that host(1) opens. It checks the two tab titles, tags a
 * franchise type in the flow layout and picks a city through the options picker, then switches to
 * the member page. The steps after the tab check wait on a condition, because the page views and
 * the province data only arrive after the screen is built.
 */
package com.valtabex.android.drqian.ui.join;

import static com.valtabex.android.drqian.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.flyco.tablayout.SlidingTabLayout;
import com.valtabex.android.drqian.R;
import com.valtabex.android.drqian.start.Screens;
import com.valtabex.android.drqian.ui.my.MyAreaTestCase;
import com.zhy.view.flowlayout.TagFlowLayout;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;

public class JoinFragmentTest extends MyAreaTestCase {

    /** M1: the join tab's two pages; on the franchisee page a type is tagged and a city picked. */
    @Test
    public void franchiseePagePicksTypeAndCity() {
        FragmentActivity main = host(1);
        SlidingTabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("城市加盟商", tabs.getTitleView(0).getText().toString());
        assertEquals("会员入驻", tabs.getTitleView(1).getText().toString());

        // The flow layout exists only once the franchisee page has made its view, so it is looked
        // up only after the wait.
        waitUntil("the franchisee page", () -> main.findViewById(R.id.flowLayout) != null);
        TagFlowLayout types = main.findViewById(R.id.flowLayout);
        assertEquals(Arrays.asList("车辆类", "房屋类", "贷款类"), Screens.texts(types));
        types.getChildAt(1).performClick();
        // getSelectedList holds child indices, so clicking the child at index 1 must leave exactly
        // the set {1}.
        assertEquals(Collections.singleton(1), types.getSelectedList());

        // The provinces load on the io thread; the picker answers once they are in.
        TextView city = main.findViewById(R.id.citySelect);
        // The click, the selection and returnData sit inside the condition, so each check repeats
        // the whole pick until the picker has data and writes the text. Options 6, 0, 3 are the
        // picker positions that give the district asserted below.
        waitUntil("the city picker", () -> {
            city.performClick();
            OptionsPickerView<?> picker = OptionsPickerView.getShowing();
            picker.setSelectOptions(6, 0, 3);
            picker.returnData();
            return city.getText().length() > 0;
        });
        assertEquals("广东省 广州市 天河区", city.getText().toString());

        // Clicking the second title switches pages, and the member page's text is awaited before
        // its heading is asserted.
        tabs.getTitleView(1).performClick();
        waitUntil("the member page", () -> Screens.screenText(main).contains("成为会员"));
        assertTrue(Screens.screenText(main).contains("会员入驻"));
    }
}

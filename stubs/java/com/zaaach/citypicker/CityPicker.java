// Stand-in for CityPicker (not served by any registry): only the members this app calls.
package com.zaaach.citypicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A full-screen dialog listing, in this order: the located city (one row; when its name is null
 * the row reads "定位失败，点击重试" and a tap calls onLocate), the hot cities, then a fixed list of
 * major cities ({@link #ALL_CITIES}). Tapping a city dismisses the dialog and calls
 * onPick(row, city); closing it otherwise calls onCancel.
 *
 * <p>Tests: {@link #getShowing()} is the picker whose dialog is open; {@link #getItems()} lists
 * the rows (null for the located row without a city); {@link #pick(City)} and
 * {@link #pick(int)} do what a tap does; {@link #cancel()} closes it as the back key does.
 */
public class CityPicker {
    /** The plain city list shown after the hot cities. */
    public static final List<City> ALL_CITIES = Collections.unmodifiableList(Arrays.asList(
            new City("北京", "北京", "101010100"),
            new City("上海", "上海", "101020100"),
            new City("天津", "天津", "101030100"),
            new City("重庆", "重庆", "101040100"),
            new City("哈尔滨", "黑龙江", "101050101"),
            new City("长春", "吉林", "101060101"),
            new City("沈阳", "辽宁", "101070101"),
            new City("大连", "辽宁", "101070201"),
            new City("石家庄", "河北", "101090101"),
            new City("太原", "山西", "101100101"),
            new City("济南", "山东", "101120101"),
            new City("青岛", "山东", "101120201"),
            new City("郑州", "河南", "101180101"),
            new City("西安", "陕西", "101110101"),
            new City("南京", "江苏", "101190101"),
            new City("苏州", "江苏", "101190401"),
            new City("杭州", "浙江", "101210101"),
            new City("宁波", "浙江", "101210401"),
            new City("合肥", "安徽", "101220101"),
            new City("武汉", "湖北", "101200101"),
            new City("长沙", "湖南", "101250101"),
            new City("南昌", "江西", "101240101"),
            new City("福州", "福建", "101230101"),
            new City("厦门", "福建", "101230201"),
            new City("广州", "广东", "101280101"),
            new City("深圳", "广东", "101280601"),
            new City("南宁", "广西", "101300101"),
            new City("海口", "海南", "101310101"),
            new City("成都", "四川", "101270101"),
            new City("贵阳", "贵州", "101260101"),
            new City("昆明", "云南", "101290101"),
            new City("兰州", "甘肃", "101160101"),
            new City("乌鲁木齐", "新疆", "101130101")));

    private static CityPicker showing;

    private final Fragment fragment;
    private LocatedCity locatedCity;
    private List<HotCity> hotCities = Collections.emptyList();
    private OnPickListener listener;
    private final List<City> items = new ArrayList<>();
    private final List<String> headers = new ArrayList<>();
    private Dialog dialog;
    /** True once the open dialog was answered (pick or cancel), so onDismiss adds no onCancel. */
    private boolean resolved;

    private CityPicker(Fragment fragment) {
        this.fragment = fragment;
    }

    public static CityPicker from(Fragment fragment) {
        return new CityPicker(fragment);
    }

    /** The picker whose dialog is showing, or null. */
    public static CityPicker getShowing() {
        return showing;
    }

    public CityPicker setLocatedCity(LocatedCity locatedCity) {
        this.locatedCity = locatedCity;
        return this;
    }

    public CityPicker setHotCities(List<HotCity> hotCities) {
        this.hotCities = hotCities == null ? Collections.<HotCity>emptyList() : new ArrayList<>(hotCities);
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        this.listener = listener;
        return this;
    }

    private void buildItems() {
        items.clear();
        headers.clear();
        boolean located = locatedCity != null && locatedCity.getName() != null;
        items.add(located ? locatedCity : null);
        headers.add("当前定位");
        for (HotCity city : hotCities) {
            items.add(city);
            headers.add(city == hotCities.get(0) ? "热门城市" : null);
        }
        for (int i = 0; i < ALL_CITIES.size(); i++) {
            items.add(ALL_CITIES.get(i));
            headers.add(i == 0 ? "全部城市" : null);
        }
    }

    /** The rows in display order; row 0 is the located city (null when there is none). */
    public List<City> getItems() {
        return Collections.unmodifiableList(items);
    }

    public void show() {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        buildItems();
        resolved = false;
        ListView list = new ListView(activity);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new RowAdapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(position);
            }
        });
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(list);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (showing == CityPicker.this) {
                    showing = null;
                }
                if (!resolved && listener != null) {
                    listener.onCancel();
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        showing = this;
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Does what a tap on this row does. */
    public void pick(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        City city = items.get(position);
        if (city == null) {
            if (listener != null) {
                listener.onLocate();
            }
            return;
        }
        resolved = true;
        close();
        if (listener != null) {
            listener.onPick(position, city);
        }
    }

    /** Taps the first row showing this city (matched by name), or does nothing if none does. */
    public void pick(City city) {
        for (int i = 0; i < items.size(); i++) {
            City item = items.get(i);
            if (item == city || (item != null && city != null && item.getName() != null
                    && item.getName().equals(city.getName()))) {
                pick(i);
                return;
            }
        }
    }

    /** Closes the dialog without a pick; the listener gets onCancel. */
    public void cancel() {
        if (!isShowing()) {
            return;
        }
        resolved = true;
        close();
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void close() {
        if (showing == this) {
            showing = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = new TextView(parent.getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    parent.getResources().getDisplayMetrics());
            row.setPadding(padding, padding, padding, padding);
            row.setTextColor(Color.BLACK);
            City city = items.get(position);
            String header = headers.get(position);
            String text = city == null ? "定位失败，点击重试" : city.getName();
            row.setText(header != null ? header + "\n" + text : text);
            return row;
        }
    }
}

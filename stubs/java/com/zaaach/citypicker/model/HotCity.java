// Stand-in for CityPicker (not served by any registry): only the members this app calls.
package com.zaaach.citypicker.model;

/** A city listed in the hot-cities section. */
public class HotCity extends City {
    public HotCity(String name, String province, String code) {
        super(name, province, code);
    }
}

// Stand-in for CityPicker (not served by any registry): only the members this app calls.
package com.zaaach.citypicker.model;

/** The city from the last location fix; a null name means there is none. */
public class LocatedCity extends City {
    public LocatedCity(String name, String province, String code) {
        super(name, province, code);
    }
}

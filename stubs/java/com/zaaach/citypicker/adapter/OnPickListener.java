// Stand-in for CityPicker (not served by any registry): only the members this app calls.
package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

/** Callbacks of the city picker dialog. */
public interface OnPickListener {
    /** A city was tapped; position is its row in the dialog's list. */
    void onPick(int position, City data);

    /** The located-city row was tapped while there is no located city. */
    void onLocate();

    /** The dialog was closed without a pick. */
    void onCancel();
}

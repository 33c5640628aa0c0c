/*
 * On click, caches the given city, makes it Constant.SELECTED_CITY, posts a LOCATION_OK EventBus
 * message carrying the AMapLocation, and then closes the layer.
 */
package com.valtabex.android.drqian.ui

import android.view.View
import com.amap.api.location.AMapLocation
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.event.EventMessage
import com.valtabex.android.drqian.event.EventState
import com.valtabex.android.drqian.localCache
import org.greenrobot.eventbus.EventBus
import per.goweii.anylayer.AnyLayer

class LocationCitySelectListener(private val city: String, private val location: AMapLocation) : AnyLayer.OnLayerClickListener{

    override fun onClick(layer: AnyLayer, v: View) {
        localCache(Constant.LOCAL_LOCATION_CITY,city)
        Constant.SELECTED_CITY = city
        // Both the cache and SELECTED_CITY are written before posting, so any subscriber reading
        // them after the post sees the new city.
        EventBus.getDefault().post(EventMessage(EventState.LOCATION_OK,location))
        layer.dismiss()
    }

}

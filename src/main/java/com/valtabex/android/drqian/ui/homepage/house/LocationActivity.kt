/*
 * Shows a single marked place on an AMap map, using a "longitude,latitude" string, a title and a
 * snippet passed as intent extras. The marker is placed there and the camera moves straight to it.
 * The MapView is created in onCreate with the saved state, and every later lifecycle callback
 * shown here is forwarded to it.
 */
package com.valtabex.android.drqian.ui.homepage.house

import android.os.Bundle
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.base.BaseActionBarActivity
import kotlinx.android.synthetic.main.activity_location.*

class LocationActivity : BaseActionBarActivity() {

    companion object{
        const val TITLE = "title"
        const val SNIPPET = "snippet"
        const val LOCATION = "location"
    }

    // Assigned in onCreate only after map.onCreate has run.
    private lateinit var aMap :AMap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location)
        setActionBarTitle("位置")
        setWxSwipeBack()

        // 1. 创建 地图的 View
        map.onCreate(savedInstanceState)
        // 2. 对地图的属性 进行处理
        aMap = map.map
        // 获取 intent 值
        val location = intent.getStringExtra(LOCATION)
        val title = intent.getStringExtra(TITLE)
        val snippet = intent.getStringExtra(SNIPPET)
        // "经度,纬度"
        val list = location.split(",")
        // The string is longitude first, so "120.5,30.2" becomes LatLng(30.2, 120.5).
        val latLng = LatLng(list[1].toDouble(),list[0].toDouble())
        aMap.addMarker(MarkerOptions().position(latLng).title(title).snippet(snippet))
        // Jumps without animation to the marker at zoom level 15.
        val newCameraPosition = CameraUpdateFactory.newCameraPosition(
            CameraPosition(latLng,15f ,0f,30f))
        aMap.moveCamera(newCameraPosition)
    }

    // The MapView receives each of these lifecycle calls from the activity in the same order.
    override fun onDestroy() {
        super.onDestroy()
        map.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        map.onResume()
    }

    override fun onPause() {
        super.onPause()
        map.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        map.onSaveInstanceState(outState)
    }
}

// Stand-in for the AMap 3D map SDK (its native library cannot load here): only the members this app calls.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The map behind a MapView: keeps the markers added and the last camera position moved to. */
public final class AMap {
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition;
    private final Runnable onChange;

    AMap(Runnable onChange) {
        this.onChange = onChange;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        onChange.run();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        if (update != null) {
            cameraPosition = update.getCameraPosition();
            onChange.run();
        }
    }

    /** The markers added so far, in order. */
    public List<Marker> getMapScreenMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** The markers added so far, in order. */
    public List<Marker> getMarkers() {
        return getMapScreenMarkers();
    }

    /** The last position moved to, or null. */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}

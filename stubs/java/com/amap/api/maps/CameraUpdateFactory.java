// Stand-in for the AMap 3D map SDK (its native library cannot load here): only the members this app calls.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/** Creates camera moves. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }
}

// Stand-in for AMap's location client (a device here: the served client gives no fix on this
// machine): only the members this app calls, answering from Android's LocationManager.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

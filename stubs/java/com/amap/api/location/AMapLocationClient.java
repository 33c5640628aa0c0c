// Stand-in for AMap's location client (a device here: the served client gives no fix on this
// machine): only the members this app calls, answering from Android's LocationManager.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import java.util.List;
import java.util.Locale;

/**
 * Asks the device's location providers for fixes and tells the listener on the main thread, with
 * the city and province from the Geocoder when the option asks for the address.
 */
public class AMapLocationClient {

    private final Context context;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** The listener may be set after this call: the first answer comes from the main looper. */
    public void startLocation() {
        if (started) stopLocation();
        started = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!started) return;
                if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
                    return;
                }
                Location last = lastKnown();
                if (last != null) {
                    deliver(last);
                    if (option.isOnceLocation()) return;
                }
                List<String> providers = manager.getProviders(true);
                if (providers.isEmpty()) {
                    fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "没有可用的定位服务");
                    return;
                }
                for (String provider : providers) {
                    manager.requestLocationUpdates(provider, option.getInterval(), 0f, updates, Looper.getMainLooper());
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
        manager.removeUpdates(updates);
    }

    private Location lastKnown() {
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
        }
        return best;
    }

    private void deliver(Location location) {
        if (!started) return;
        if (option.isOnceLocation()) stopLocation();
        AMapLocation result = new AMapLocation(location);
        if (option.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> addresses = geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    result.setCity(addresses.get(0).getLocality());
                    result.setProvince(addresses.get(0).getAdminArea());
                    result.setCityCode(addresses.get(0).getPostalCode());
                }
            } catch (Exception ignored) {
                // The fix is still told, without its address.
            }
        }
        if (listener != null) listener.onLocationChanged(result);
    }

    private static Geocoder geocoder;

    /** The one Geocoder the clients ask for addresses (a test feeds it through Robolectric's shadow). */
    public static Geocoder geocoder(Context context) {
        if (geocoder == null) geocoder = new Geocoder(context.getApplicationContext(), Locale.CHINA);
        return geocoder;
    }

    private void fail(int code, String info) {
        if (option.isOnceLocation()) started = false;
        if (listener != null) listener.onLocationChanged(new AMapLocation(code, info));
    }
}

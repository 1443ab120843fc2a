// Stand-in for the AMap location SDK's AMapLocationClient (com.amap.api.location), whose network location needs AMap's servers: it reports, on the main thread, the device's last known location (GPS, then network) with its city from /amap/regions.json, or an error.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.StandInData;

public class AMapLocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable report = this::report;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Accepted; the stand-in always locates as Hight_Accuracy does: GPS first, then network. */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        main.removeCallbacks(report);
        main.post(report);
    }

    public void stopLocation() {
        main.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report() {
        if (listener == null) {
            return;
        }
        AMapLocation result;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location last = lastKnown(lm, LocationManager.GPS_PROVIDER);
            if (last == null) {
                last = lastKnown(lm, LocationManager.NETWORK_PROVIDER);
            }
            if (last == null) {
                result = new AMapLocation(13, "定位失败，由于未获得WIFI列表和基站信息，且GPS当前不可用");
            } else {
                result = new AMapLocation(last);
                result.city = StandInData.nearestRegion(last.getLatitude(), last.getLongitude()).city;
            }
        } catch (SecurityException e) {
            result = new AMapLocation(12, "缺少定位权限");
        }
        listener.onLocationChanged(result);
    }

    private static Location lastKnown(LocationManager lm, String provider) {
        try {
            return lm == null ? null : lm.getLastKnownLocation(provider);
        } catch (IllegalArgumentException e) { // no such provider on this device
            return null;
        }
    }
}

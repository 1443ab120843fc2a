// Stand-in for the AMap location SDK's AMapLocationListener (com.amap.api.location): receives AMapLocationClient's results.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

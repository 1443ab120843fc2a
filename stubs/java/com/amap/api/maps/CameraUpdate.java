// Stand-in for the AMap SDK's CameraUpdate (com.amap.api.maps): a camera change made by CameraUpdateFactory and applied by AMap.moveCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    LatLng target;
    float zoom = Float.NaN;
    LatLngBounds bounds;
    int padding;

    CameraUpdate() {
    }
}

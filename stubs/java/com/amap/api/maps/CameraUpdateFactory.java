// Stand-in for the AMap SDK's CameraUpdateFactory (com.amap.api.maps): zoom level, new target, or fitting bounds.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(float zoom) {
        CameraUpdate u = new CameraUpdate();
        u.zoom = zoom;
        return u;
    }

    public static CameraUpdate changeLatLng(LatLng latLng) {
        CameraUpdate u = new CameraUpdate();
        u.target = latLng;
        return u;
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        CameraUpdate u = new CameraUpdate();
        u.bounds = bounds;
        u.padding = padding;
        return u;
    }
}

// Stand-in for the AMap SDK's BitmapDescriptor (com.amap.api.maps.model): a marker image, here a drawable resource id.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}

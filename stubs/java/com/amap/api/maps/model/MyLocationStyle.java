// Stand-in for the AMap SDK's MyLocationStyle (com.amap.api.maps.model): the my-location dot's icon (the stand-in draws no accuracy circle).
package com.amap.api.maps.model;

public final class MyLocationStyle {
    private BitmapDescriptor icon;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return icon;
    }

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }
}

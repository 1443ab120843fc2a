// Stand-in for the AMap SDK's LatLngBounds (com.amap.api.maps.model): the south-west and north-east corners of an area.
package com.amap.api.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}

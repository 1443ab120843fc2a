// Stand-in for the AMap SDK's MarkerOptions (com.amap.api.maps.model): what AMap.addMarker makes a marker from.
package com.amap.api.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title, snippet;
    BitmapDescriptor icon;
    boolean visible = true;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /** Accepted; the stand-in's markers can't be dragged. */
    public MarkerOptions draggable(boolean draggable) {
        return this;
    }
}

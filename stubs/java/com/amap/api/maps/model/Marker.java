// Stand-in for the AMap SDK's Marker (com.amap.api.maps.model): a point on the map, shown by AMap as an ImageView in the MapView; equal only to itself.
package com.amap.api.maps.model;

import android.view.View;
import android.widget.ImageView;

import java.util.function.BiConsumer;

public final class Marker {
    private final ImageView view;
    private final BiConsumer<Marker, Boolean> infoWindow;
    private final LatLng position;
    private final String snippet;
    private String title;

    /** Made by AMap.addMarker: the view shows the icon; infoWindow shows (true) or hides (false) this marker's info window. */
    public Marker(MarkerOptions options, ImageView view, BiConsumer<Marker, Boolean> infoWindow) {
        this.view = view;
        this.infoWindow = infoWindow;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        setIcon(options.icon);
        view.setVisibility(options.visible ? View.VISIBLE : View.GONE);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        if (icon != null) {
            view.setImageResource(icon.resId);
        }
    }

    public void showInfoWindow() {
        infoWindow.accept(this, true);
    }

    public void hideInfoWindow() {
        infoWindow.accept(this, false);
    }
}

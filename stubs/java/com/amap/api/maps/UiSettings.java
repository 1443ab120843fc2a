// Stand-in for the AMap SDK's UiSettings (com.amap.api.maps): the map's control flags (the stand-in draws no controls).
package com.amap.api.maps;

/**
 * The flags are only stored and read back; no control is ever drawn.
 */
public class UiSettings {
    private boolean myLocationButton, compass, zoomControls = true, scaleControls;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }

    public boolean isMyLocationButtonEnabled() { return myLocationButton; }

    public void setCompassEnabled(boolean enabled) { compass = enabled; }

    public boolean isCompassEnabled() { return compass; }

    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }

    public boolean isZoomControlsEnabled() { return zoomControls; }

    public void setScaleControlsEnabled(boolean enabled) { scaleControls = enabled; }

    public boolean isScaleControlsEnabled() { return scaleControls; }
}

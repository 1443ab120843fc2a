// Stand-in for the AMap SDK's PoiOverlay (com.amap.api.maps.overlay): a POI search's items on a map, and the camera fitted to them.
package com.amap.api.maps.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class PoiOverlay {
    private final AMap map;
    private final List<PoiItem> pois;

    public PoiOverlay(AMap map, List<PoiItem> pois) {
        this.map = map;
        this.pois = pois;
    }

    public PoiItem getPoiItem(int index) {
        return pois == null || index < 0 || index >= pois.size() ? null : pois.get(index);
    }

    public void zoomToSpan() {
        if (pois == null || pois.isEmpty()) {
            return;
        }
        double s = 90, w = 180, n = -90, e = -180;
        for (PoiItem item : pois) {
            LatLonPoint p = item.getLatLonPoint();
            s = Math.min(s, p.getLatitude());
            n = Math.max(n, p.getLatitude());
            w = Math.min(w, p.getLongitude());
            e = Math.max(e, p.getLongitude());
        }
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(new LatLng(s, w), new LatLng(n, e)), 5));
    }
}

// Stand-in for the AMap SDK's AMap (com.amap.api.maps), the map controller behind a native renderer that can't run here: markers shown as small views in the MapView, a camera (target, zoom), UI flags, listeners and the my-location source.
package com.amap.api.maps;

import android.location.Location;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Draws no map: markers, the my-location dot and an open info window are child views of the
 * MapView, placed by layoutOverlays through a Web Mercator projection of the camera's target and
 * zoom, where the SDK renders them on its native map surface.
 */
public class AMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private static final float MIN_ZOOM = 3, MAX_ZOOM = 19;
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Map<Marker, View> markers = new LinkedHashMap<>();
    private LatLng target = new LatLng(39.90923, 116.397428);
    private float zoom = 10;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private MyLocationStyle myLocationStyle;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Marker myLocation, infoMarker;
    private View infoView;

    AMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = show(options);
        markers.get(marker).setOnClickListener(v -> {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                marker.showInfoWindow();
            }
        });
        return marker;
    }

    /** Removes the markers (and a shown info window); the my-location dot stays. */
    public void clear() {
        infoWindow(infoMarker, false);
        for (Iterator<Map.Entry<Marker, View>> it = markers.entrySet().iterator(); it.hasNext();) {
            Map.Entry<Marker, View> e = it.next();
            if (e.getKey() != myLocation) {
                view.removeView(e.getValue());
                it.remove();
            }
        }
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            double[] sw = world(update.bounds.southwest), ne = world(update.bounds.northeast);
            target = fromWorld((sw[0] + ne[0]) / 2, (sw[1] + ne[1]) / 2);
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            int w = view.getWidth() > 0 ? view.getWidth() : dm.widthPixels;
            int h = view.getHeight() > 0 ? view.getHeight() : dm.heightPixels;
            double size = Math.min((w - 2 * update.padding) / Math.max(Math.abs(ne[0] - sw[0]), 1e-12),
                    (h - 2 * update.padding) / Math.max(Math.abs(ne[1] - sw[1]), 1e-12));
            zoom = clampZoom((float) (Math.log(size / tile()) / Math.log(2)));
        }
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = clampZoom(update.zoom);
        }
        view.requestLayout();
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** As the SDK does: true activates the LocationSource, whose locations then show as the my-location dot; false deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(this::showMyLocation);
            } else {
                locationSource.deactivate();
            }
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    void mapTapped(float x, float y) {
        if (mapClickListener != null) {
            double s = scale();
            double[] c = world(target);
            mapClickListener.onMapClick(fromWorld(c[0] + (x - view.getWidth() / 2.0) / s, c[1] + (y - view.getHeight() / 2.0) / s));
        }
    }

    void destroy() {
        setMyLocationEnabled(false);
        clear();
    }

    void layoutOverlays() {
        for (Map.Entry<Marker, View> e : markers.entrySet()) {
            place(e.getValue(), e.getKey().getPosition(), 0);
        }
        if (infoView != null) {
            place(infoView, infoMarker.getPosition(), markers.get(infoMarker).getMeasuredHeight());
        }
    }

    private Marker show(MarkerOptions options) {
        ImageView icon = new ImageView(view.getContext());
        Marker marker = new Marker(options, icon, this::infoWindow);
        markers.put(marker, icon);
        view.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    private void showMyLocation(Location location) {
        if (location == null) {
            return;
        }
        if (myLocation != null) {
            view.removeView(markers.remove(myLocation));
        }
        MarkerOptions options = new MarkerOptions().position(new LatLng(location.getLatitude(), location.getLongitude()));
        if (myLocationStyle != null) {
            options.icon(myLocationStyle.getMyLocationIcon());
        }
        myLocation = show(options);
    }

    /** Shows the adapter's window for the marker above it, replacing a shown one; or hides the marker's window. */
    private void infoWindow(Marker marker, boolean show) {
        if (infoView != null && (show || marker == infoMarker)) {
            view.removeView(infoView);
            infoView = null;
            infoMarker = null;
        }
        // With no adapter no window appears, unlike the SDK, whose default info window shows the
        // title and snippet; a view from getInfoContents is shown bare, without the SDK's window
        // frame.
        if (!show || infoWindowAdapter == null || !markers.containsKey(marker)) {
            return;
        }
        View window = infoWindowAdapter.getInfoWindow(marker);
        if (window == null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window != null) {
            infoView = window;
            infoMarker = marker;
            view.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Lays the view out with its bottom centre just above the position's point on the screen. */
    private void place(View v, LatLng position, int above) {
        if (position == null) {
            return;
        }
        double[] p = world(position), c = world(target);
        double s = scale();
        int x = (int) Math.round(view.getWidth() / 2.0 + (p[0] - c[0]) * s) - v.getMeasuredWidth() / 2;
        int y = (int) Math.round(view.getHeight() / 2.0 + (p[1] - c[1]) * s) - above - v.getMeasuredHeight();
        v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
    }

    private float clampZoom(float z) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }

    private double tile() {
        return 256 * view.getResources().getDisplayMetrics().density;
    }

    private double scale() {
        return tile() * Math.pow(2, zoom);
    }

    /** Web Mercator: the point as fractions (0..1) of the world's width and height. */
    private static double[] world(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return new double[] {(p.longitude + 180) / 360, 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)};
    }

    private static LatLng fromWorld(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }
}

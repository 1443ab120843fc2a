// Stand-in for the AMap SDK's MapView (com.amap.api.maps), whose native map renderer can't run here: a plain FrameLayout holding the AMap's markers as small views; a tap on it is a map click.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
    private static final String CAMERA = "com.amap.api.maps.MapView.camera";
    private final AMap map = new AMap(this);
    private float tapX = Float.NaN, tapY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setBackgroundColor(0xFFF2EFE9);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] c = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(CAMERA);
        if (c != null) {
            map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(c[0], c[1])));
            map.moveCamera(CameraUpdateFactory.zoomTo((float) c[2]));
        }
    }

    /**
     * Empty in this stub, whereas the AMap SDK's MapView resumes map drawing here; onPause below
     * is likewise empty.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition p = map.getCameraPosition();
        outState.putDoubleArray(CAMERA, new double[] {p.target.latitude, p.target.longitude, p.zoom});
    }

    public void onDestroy() {
        map.destroy();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        map.layoutOverlays();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            tapX = event.getX();
            tapY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        boolean center = Float.isNaN(tapX);
        map.mapTapped(center ? getWidth() / 2f : tapX, center ? getHeight() / 2f : tapY);
        tapX = Float.NaN;
        return handled;
    }
}

// Stand-in for the AMap navigation SDK's AMapNavi (com.amap.api.navi), whose routing needs AMap's servers and native engine: a route is the straight line between its points (haversine length), reported on the main thread; guidance shows in the AMapNaviView.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.StandInData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AMapNavi {
    public static final int DrivingDefault = 0;
    public static final int GPSNaviMode = 1;
    static AMapNavi instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    AMapNaviView view;
    private String mode, length; // of the calculated route ("驾车"/"步行", "3.2 公里"); length null when none
    private boolean navigating;

    private AMapNavi() {
    }

    /**
     * The context is ignored in this stub, unlike the AMap SDK, which uses it to set up
     * navigation.
     */
    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * In this stub, strategy is ignored; the AMap SDK uses it to choose among driving routes.
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            return false;
        }
        List<NaviLatLng> points = new ArrayList<>();
        points.add(from.get(0));
        if (wayPoints != null) {
            points.addAll(wayPoints);
        }
        points.add(to.get(0));
        return calculate(points, "驾车");
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        List<NaviLatLng> points = new ArrayList<>();
        points.add(from);
        points.add(to);
        return calculate(points, "步行");
    }

    /** Starts guidance along the calculated route; false when there is none. */
    public boolean startNavi(int naviType) {
        // naviType is ignored in this stub, which never moves along the route, whereas the AMap
        // SDK chooses real GPS or emulated guidance by it.
        if (length == null) {
            return false;
        }
        navigating = true;
        show(mode + "导航中：全程 " + length);
        return true;
    }

    public void stopNavi() {
        if (navigating) {
            navigating = false;
            show("导航已结束");
        }
    }

    public void destroy() {
        stopNavi();
        listeners.clear();
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** Error codes as the SDK's: 3 start point invalid, 6 end point invalid. */
    private boolean calculate(List<NaviLatLng> points, String mode) {
        int error = 0;
        double meters = 0;
        for (int i = 0; i < points.size() && error == 0; i++) {
            NaviLatLng p = points.get(i);
            if (p == null || !(Math.abs(p.getLatitude()) <= 90 && Math.abs(p.getLongitude()) <= 180)) {
                error = i == 0 ? 3 : 6;
            } else if (i > 0) {
                NaviLatLng q = points.get(i - 1);
                meters += StandInData.meters(q.getLatitude(), q.getLongitude(), p.getLatitude(), p.getLongitude());
            }
        }
        this.mode = mode;
        length = error != 0 ? null : meters < 1000 ? Math.round(meters) + " 米" : String.format(Locale.CHINA, "%.1f 公里", meters / 1000);
        final int code = error;
        final String shown = error != 0 ? "路线规划失败" : "路线规划完成：" + mode + "，全程 " + length;
        main.post(() -> {
            show(shown);
            for (AMapNaviListener l : new ArrayList<>(listeners)) {
                if (code == 0) {
                    l.onCalculateRouteSuccess();
                } else {
                    l.onCalculateRouteFailure(code);
                }
            }
        });
        return true;
    }

    private void show(String text) {
        if (view != null) {
            view.show(text);
        }
    }
}

// Stand-in data for the AMap location and search stand-ins (no SDK counterpart; the real ones ask AMap's servers): regions and places read with Gson from /amap/regions.json and /amap/pois.json on the classpath.
package com.amap.api.services.core;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public final class StandInData {
    /** A district; cityCode (telephone area code) and cityAdCode are its city's. */
    public static final class Region {
        public String province, city, district, cityCode, cityAdCode;
        public double lat, lng;
    }

    /** A place (a charging station); snippet is its address. */
    public static final class Place {
        public String title, snippet, city;
        public double lat, lng;
    }

    private static Region[] regions;
    private static Place[] places;

    private StandInData() {
    }

    public static synchronized Region[] regions() {
        if (regions == null) {
            regions = read("/amap/regions.json", Region[].class);
        }
        return regions;
    }

    public static synchronized Place[] places() {
        if (places == null) {
            places = read("/amap/pois.json", Place[].class);
        }
        return places;
    }

    public static Region nearestRegion(double lat, double lng) {
        Region best = null;
        for (Region r : regions()) {
            if (best == null || meters(lat, lng, r.lat, r.lng) < meters(lat, lng, best.lat, best.lng)) {
                best = r;
            }
        }
        return best;
    }

    public static Region regionOfCity(String city) {
        for (Region r : regions()) {
            if (sameCity(r.city, city)) {
                return r;
            }
        }
        return null;
    }

    /** Equal city names, with or without the trailing 市. */
    public static boolean sameCity(String a, String b) {
        return a != null && b != null && a.replaceAll("市$", "").equals(b.replaceAll("市$", ""));
    }

    /** Great-circle distance (haversine). */
    public static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static <T> T read(String path, Class<T> type) {
        InputStream in = StandInData.class.getResourceAsStream(path);
        if (in == null) {
            throw new IllegalStateException("missing classpath resource " + path);
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, type);
        } catch (IOException e) {
            throw new IllegalStateException(path, e);
        }
    }
}

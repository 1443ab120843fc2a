// Stand-in for the AMap search SDK's PoiSearch (com.amap.api.services.poisearch), which asks AMap's web service: the places of /amap/pois.json whose title holds the keyword, in the query's city (none = all); the callback comes on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInData;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);
    }

    /** Keyword, type (accepted, unused: every place is a charging station) and city. */
    public static class Query {
        private final String keyword, type, city;

        public Query(String query, String ctgr, String city) {
            keyword = query;
            type = ctgr;
            this.city = city;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Query && Objects.equals(keyword, ((Query) o).keyword) && Objects.equals(type, ((Query) o).type)
                    && Objects.equals(city, ((Query) o).city);
        }

        @Override
        public int hashCode() {
            return Objects.hash(keyword, type, city);
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Matching runs on the calling thread and only the callback is posted, and every match comes
     * back at once, unlike the SDK's paged search off the caller's thread.
     */
    public void searchPOIAsyn() {
        ArrayList<PoiItem> pois = new ArrayList<>();
        Set<String> otherCities = new LinkedHashSet<>();
        boolean anyCity = query.city == null || query.city.isEmpty();
        for (StandInData.Place p : StandInData.places()) {
            if (!p.title.contains(query.keyword == null ? "" : query.keyword)) {
                continue;
            }
            if (anyCity || StandInData.sameCity(p.city, query.city)) {
                pois.add(new PoiItem(new LatLonPoint(p.lat, p.lng), p.title, p.snippet));
            } else {
                otherCities.add(p.city);
            }
        }
        List<SuggestionCity> suggestions = new ArrayList<>();
        if (pois.isEmpty()) {
            for (String c : otherCities) {
                StandInData.Region r = StandInData.regionOfCity(c);
                suggestions.add(new SuggestionCity(c, r == null ? "" : r.cityCode, r == null ? "" : r.cityAdCode));
            }
        }
        PoiResult result = new PoiResult(query, pois, suggestions);
        main.post(() -> {
            if (listener != null) {
                // The code is 0 for every result, where the SDK reports 1000 on success.
                listener.onPoiSearched(result, 0);
            }
        });
    }
}

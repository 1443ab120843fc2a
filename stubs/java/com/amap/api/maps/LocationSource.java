// Stand-in for the AMap SDK's LocationSource (com.amap.api.maps): the app's location provider, activated by AMap.setMyLocationEnabled(true).
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}

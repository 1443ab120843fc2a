// Stand-in for the AMap navigation SDK's AMapNaviListener (com.amap.api.navi): the route calculation's outcome (the real interface has many more callbacks).
package com.amap.api.navi;

public interface AMapNaviListener {
    void onCalculateRouteSuccess();

    void onCalculateRouteFailure(int errorInfo);
}

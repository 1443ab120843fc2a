// Stand-in for the AMap location SDK's AMapLocationClientOption (com.amap.api.location): the location mode (the stand-in always locates as Hight_Accuracy).
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    /**
     * The mode is ignored here, unlike the SDK, which applies it.
     */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }
}

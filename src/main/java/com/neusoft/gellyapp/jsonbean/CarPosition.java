/*
 * Plain holder for a vehicle's longitude and latitude. Both are kept as strings with no numeric
 * parsing, and unset values stay null.
 */
package com.neusoft.gellyapp.jsonbean;

/**
 * 车辆位置
 */

public class CarPosition {

    private String longitude;
    private String latitude;

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}

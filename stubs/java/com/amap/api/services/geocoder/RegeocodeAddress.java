// Stand-in for the AMap search SDK's RegeocodeAddress (com.amap.api.services.geocoder): a region's names; as the SDK does, the city is empty for a municipality (city = province).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.StandInData;

public class RegeocodeAddress {
    private final String province, city, district;

    RegeocodeAddress(StandInData.Region r) {
        province = r.province;
        city = r.city.equals(r.province) ? "" : r.city;
        district = r.district;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getFormatAddress() {
        return province + city + district;
    }
}

// Stand-in for the AMap search SDK's GeocodeResult (com.amap.api.services.geocoder): named by the listener; the stand-in does no forward geocoding.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}

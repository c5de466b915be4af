// Stand-in for the AMap search SDK (com.amap.api.services), which no registry serves: only the members the
// app calls. It has no map data and uses no network, so every reverse geocode reports the SDK's failed
// connection error (AMapException 1806), as the real search does offline.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;

public class GeocodeSearch {
    public static final String GPS = "gps";
    public static final String AMAP = "autonavi";

    public GeocodeSearch(Context context) {
    }

    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        throw new AMapException("stand-in: no geocoding service", AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION);
    }
}

// Stand-in for the Baidu Map SDK's GeoCoder. Reverse geocoding answers from the place table of the stand-in
// (the nearest named place gives the address and district code) instead of Baidu's server.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        // Radius and newVersion are ignored here, and the nearest table place up to 60 km away
        // answers; the Baidu service uses radius as the range for POIs returned near the point.
        Places.Place place = Places.nearest(option.location);
        ReverseGeoCodeResult result = place == null
                ? new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, option.location, null, null, 0)
                : new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, option.location, place.address + "(" + place.name + "附近)", place.city, place.adcode);
        Places.answer(() -> {
            OnGetGeoCoderResultListener l = listener;
            if (!destroyed && l != null) {
                l.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}

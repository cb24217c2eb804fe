// Stand-in for the Baidu Map SDK's PoiDetailSearchOption.
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {

    String uids;

    /** One uid or several joined with commas. */
    public PoiDetailSearchOption poiUids(String uids) {
        this.uids = uids;
        return this;
    }
}

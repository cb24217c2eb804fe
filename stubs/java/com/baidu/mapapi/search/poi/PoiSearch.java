// Stand-in for the Baidu Map SDK's PoiSearch: POI details answered from the stand-in's place table.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        if (destroyed || option == null || option.uids == null || option.uids.isEmpty()) {
            return false;
        }
        List<PoiDetailInfo> infos = new ArrayList<>();
        for (String uid : option.uids.split(",")) {
            Places.Place place = Places.byUid(uid.trim());
            if (place != null) {
                infos.add(new PoiDetailInfo(place));
            }
        }
        PoiDetailSearchResult result = new PoiDetailSearchResult(
                infos.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR, infos);
        Places.answer(() -> {
            OnGetPoiSearchResultListener l = listener;
            if (!destroyed && l != null) {
                l.onGetPoiDetailResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}

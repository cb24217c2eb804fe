// Stand-in for the Baidu Map SDK's SuggestionSearch: places of the stand-in's table whose name or address holds the keyword.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {

    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (destroyed || option == null || option.keyword == null || option.city == null) {
            return false;
        }
        List<SuggestionResult.SuggestionInfo> infos = new ArrayList<>();
        for (Places.Place place : Places.matching(option.keyword, option.city, option.cityLimit)) {
            infos.add(new SuggestionResult.SuggestionInfo(place.name, place.city, place.district, place.uid, place.location));
        }
        SuggestionResult result = new SuggestionResult(
                infos.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR, infos);
        Places.answer(() -> {
            OnGetSuggestionResultListener l = listener;
            if (!destroyed && l != null) {
                l.onGetSuggestionResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}

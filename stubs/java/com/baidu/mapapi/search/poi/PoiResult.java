// Stand-in for the Baidu Map SDK's PoiResult (no caller requests this kind of POI search).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiResult extends SearchResult {
}

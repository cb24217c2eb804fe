/*
 * Groups a search keyword with the station list and place list returned for it.
 */
package com.wm.evcos.pojo;

import java.io.Serializable;
import java.util.List;

public class SearchResultData implements Serializable {
    public String keyword;
    public List<SearchStationData> stations;
    public List<LocationItem> places;
}

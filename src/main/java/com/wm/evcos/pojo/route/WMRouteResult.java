/*
 * Serializable bundle of one Path and a list of StationListData entries.
 */
package com.wm.evcos.pojo.route;

import com.wm.evcos.pojo.StationListData;

import java.io.Serializable;
import java.util.List;

public class WMRouteResult implements Serializable {
    public Path path;
    public List<StationListData> stations;
}

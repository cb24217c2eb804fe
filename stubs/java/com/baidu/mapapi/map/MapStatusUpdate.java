// Stand-in for the Baidu Map SDK's MapStatusUpdate: a change of the map status, applied by BaiduMap.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    interface Change {
        /** The new status from the current one, for a map view of width x height px. */
        MapStatus apply(MapStatus current, int width, int height);
    }

    private final Change change;

    MapStatusUpdate(Change change) {
        this.change = change;
    }

    MapStatus apply(MapStatus current, int width, int height) {
        MapStatus next = change.apply(current, width, height);
        LatLng target = next.target != null ? next.target : current.target;
        Point screen = next.targetScreen != null ? next.targetScreen : current.targetScreen;
        float zoom = Float.isNaN(next.zoom) ? current.zoom : next.zoom;
        return new MapStatus(target, screen, zoom, null);
    }
}

/*
 * ClusterManager asks each item shown on its own for an icon twice: once with null to create the
 * marker, then with that marker to set its icon.
 */
package com.wm.evcos.mapmarker.clusterutil.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

/**
 * One point that the ClusterManager puts on the map, alone or inside a cluster.
 */
public interface ClusterItem {

    LatLng getPosition();

    /** The icon of this item's own marker; marker is the marker that shows it (null before it exists). */
    BitmapDescriptor getBitmapDescriptor(Marker marker);
}

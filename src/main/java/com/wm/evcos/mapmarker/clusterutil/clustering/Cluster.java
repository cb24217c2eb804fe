/*
 * Implemented by ClusterManager's StaticCluster, whose position is its first item's point and
 * whose size is its item count.
 */
package com.wm.evcos.mapmarker.clusterutil.clustering;

import com.baidu.mapapi.model.LatLng;

import java.util.Collection;

/**
 * Items close to each other at the current zoom, shown as one count marker.
 */
public interface Cluster<T extends ClusterItem> {

    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}

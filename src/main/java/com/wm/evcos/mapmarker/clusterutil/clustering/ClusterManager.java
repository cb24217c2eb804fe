/*
 * Keeps the full item list and redraws every item on each render. Rendering removes all old
 * markers, groups the items greedily at the map's current zoom, and gives each group of two or
 * more one count marker at its first item's point, while single items get their own markers. The
 * two marker maps are rebuilt by every render, and onMarkerClick uses them to tell a cluster, an
 * item or another marker apart. Rendering happens on init, on addItems and on any status-change
 * finish whose zoom differs from the last rendered one.
 */
package com.wm.evcos.mapmarker.clusterutil.clustering;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.wm.evcos.mapmarker.ChargeIconGenerater;
import com.wm.evcos.pojo.event.OnMapStatusChangeFinishEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Puts items on a BaiduMap, grouping those closer than CLUSTER_DISTANCE_DP on screen into one count
 * marker; regroups when the zoom changes. It receives the map's status changes (and tells the
 * charging page through OnMapStatusChangeFinishEvent when one ends) and its marker clicks: a
 * cluster, an item (which becomes the selected one) or any other marker (province / city
 * "level" markers).
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster, Marker marker);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item, Marker marker);
    }

    public interface OnLevelItemClickListener {
        void onLevelItemClick(Marker marker);
    }

    /**
     * Converted with the screen density, so at density 3.0 the span is 120 px. It bounds each axis
     * separately, which makes the catch area a square around the group's first item.
     */
    private static final int CLUSTER_DISTANCE_DP = 40;
    /**
     * A group of one is drawn as its item; two or more become one count marker.
     */
    private static final int MIN_CLUSTER_SIZE = 2;

    private final Context mContext;
    private final BaiduMap mBaiduMap;
    /**
     * List order decides which item starts a group, so reordering items can change the grouping.
     */
    private final List<T> mItems = new ArrayList<>();
    /**
     * Rebuilt on every render and cleared by removeMarkers. Clicks are resolved through this map
     * and mClusterMarkers.
     */
    private final Map<Marker, T> mItemMarkers = new LinkedHashMap<>();
    private final Map<Marker, Cluster<T>> mClusterMarkers = new LinkedHashMap<>();
    /**
     * Compared by reference and kept across renders and clearItems.
     */
    private T mSelectedItem;
    /**
     * -1 is never a map zoom, so any finish event before the first render triggers one.
     */
    private float mRenderedZoom = -1;
    private OnClusterClickListener<T> mClusterClickListener;
    private OnClusterItemClickListener<T> mClusterItemClickListener;
    private OnLevelItemClickListener mLevelItemClickListener;

    /**
     * Nothing here registers this object with the map, so the caller must set it as the map's
     * status-change and marker-click listener.
     */
    public ClusterManager(Context context, BaiduMap baiduMap) {
        mContext = context;
        mBaiduMap = baiduMap;
    }

    /** Forgets the markers (e.g. after the map was cleared) and draws the items again. */
    public void init() {
        // The maps are cleared without calling remove on their markers, so render's removeMarkers
        // finds nothing left to remove.
        mItemMarkers.clear();
        mClusterMarkers.clear();
        render();
    }

    public void addItems(Collection<T> items) {
        // Items are appended, never merged, so an item added twice is counted and drawn twice.
        mItems.addAll(items);
        render();
    }

    public void clearItems() {
        // Markers go without a render, and mSelectedItem is not reset.
        mItems.clear();
        removeMarkers();
    }

    /** The marker that shows the last clicked item, while it is shown on its own. */
    public Marker getSelectedMarker() {
        // A linear search by identity. It yields null when the selected item is inside a cluster
        // or no longer drawn.
        for (Map.Entry<Marker, T> entry : mItemMarkers.entrySet()) {
            if (entry.getValue() == mSelectedItem) {
                return entry.getKey();
            }
        }
        return null;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        mClusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        mClusterItemClickListener = listener;
    }

    public void setOnLevelItemClickListener(OnLevelItemClickListener listener) {
        mLevelItemClickListener = listener;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Cluster markers are checked first, then item markers; any other marker goes to the level
        // listener. Every path returns true, and the listeners' return values are ignored.
        Cluster<T> cluster = mClusterMarkers.get(marker);
        if (cluster != null) {
            if (mClusterClickListener != null) {
                mClusterClickListener.onClusterClick(cluster, marker);
            }
            return true;
        }
        T item = mItemMarkers.get(marker);
        if (item != null) {
            // Set before the listener runs, so getSelectedMarker already returns this marker
            // inside the callback.
            mSelectedItem = item;
            if (mClusterItemClickListener != null) {
                mClusterItemClickListener.onClusterItemClick(item, marker);
            }
            return true;
        }
        if (mLevelItemClickListener != null) {
            mLevelItemClickListener.onLevelItemClick(marker);
        }
        return true;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // Exact float comparison: panning keeps the zoom and skips the redraw. Because render
        // draws all items, not only the visible ones, the existing markers stay valid after a pan.
        if (status.zoom != mRenderedZoom) {
            render();
        }
        // Posted on every finish, whether or not a render happened.
        OnMapStatusChangeFinishEvent event = new OnMapStatusChangeFinishEvent();
        event.mapStatus = status;
        EventBus.getDefault().post(event);
    }

    private void removeMarkers() {
        for (Marker marker : mItemMarkers.keySet()) {
            marker.remove();
        }
        for (Marker marker : mClusterMarkers.keySet()) {
            marker.remove();
        }
        mItemMarkers.clear();
        mClusterMarkers.clear();
    }

    private void render() {
        removeMarkers();
        // The zoom is read from the map at render time and stored so that onMapStatusChangeFinish
        // can compare against it.
        MapStatus status = mBaiduMap.getMapStatus();
        mRenderedZoom = status.zoom;
        // The old markers are already removed, so an empty list leaves the map without items.
        if (mItems.isEmpty()) {
            return;
        }
        for (StaticCluster<T> cluster : cluster(status.zoom)) {
            if (cluster.items.size() >= MIN_CLUSTER_SIZE) {
                // The marker sits at the group's first item, not at the group's centre, and its
                // icon shows the group's size.
                Marker marker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(cluster.position)
                        .icon(ChargeIconGenerater.getInstance().getClusterPointBitmap(mContext, cluster.items.size())));
                mClusterMarkers.put(marker, cluster);
            } else {
                for (T item : cluster.items) {
                    // The item's icon may arrive later for its own marker, so the marker is made
                    // first and then given the icon meant for it.
                    Marker marker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(item.getPosition())
                            .icon(item.getBitmapDescriptor(null)));
                    marker.setIcon(item.getBitmapDescriptor(marker));
                    mItemMarkers.put(marker, item);
                }
            }
        }
    }

    /**
     * Greedy grouping in Mercator world pixels at the zoom: each item not yet taken gathers the
     * free items within CLUSTER_DISTANCE_DP of it.
     */
    private List<StaticCluster<T>> cluster(float zoom) {
        // The world's width in pixels on a Mercator plane with 256-pixel tiles. At zoom 10 it is
        // 256 × 1024 = 262144.
        double world = 256 * Math.pow(2, zoom);
        double span = CLUSTER_DISTANCE_DP * mContext.getResources().getDisplayMetrics().density;
        int n = mItems.size();
        double[] x = new double[n];
        double[] y = new double[n];
        for (int i = 0; i < n; i++) {
            LatLng p = mItems.get(i).getPosition();
            // Longitude -180 maps to 0 and 180 to world, so longitude 0 lands at world / 2.
            x[i] = (p.longitude + 180) / 360 * world;
            double sin = Math.sin(Math.toRadians(p.latitude));
            // Latitude 0 gives sin 0, log 1 = 0 and y = world / 2. Points further north get
            // smaller y.
            y[i] = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
        }
        boolean[] taken = new boolean[n];
        List<StaticCluster<T>> clusters = new ArrayList<>();
        // Every index below i was either taken or was a seed that took itself, so scanning j from
        // i misses nothing. Distances are measured from the seed only: with a span of 120, items
        // at x 0, 100 and 200 form the groups {0, 100} and {200}, although 100 and 200 are close.
        // The cost is O(n²).
        for (int i = 0; i < n; i++) {
            if (taken[i]) {
                continue;
            }
            StaticCluster<T> cluster = new StaticCluster<>(mItems.get(i).getPosition());
            for (int j = i; j < n; j++) {
                if (!taken[j] && Math.abs(x[j] - x[i]) <= span && Math.abs(y[j] - y[i]) <= span) {
                    taken[j] = true;
                    cluster.items.add(mItems.get(j));
                }
            }
            clusters.add(cluster);
        }
        return clusters;
    }

    /**
     * The position stays fixed at the seed item's point.
     */
    private static class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        final LatLng position;
        final List<T> items = new ArrayList<>();

        StaticCluster(LatLng position) {
            this.position = position;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            // A read-only view of the live list, not a copy.
            return Collections.unmodifiableList(items);
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}

// Stand-in for the Baidu Map SDK's BaiduMap: keeps the map status, the overlays, the info window and the
// my-location data of a MapView, and calls the listeners set on it (callbacks arrive on the main thread, as with the SDK).
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NONE = 3;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private static final int DEFAULT_ANIMATION_MS = 300;

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new CopyOnWriteArrayList<>();
    private final List<OnMarkerClickListener> markerClickListeners = new CopyOnWriteArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(39.915071, 116.403907);
    private Point targetScreen;
    private float zoom = 12f;
    private float maxZoom = MapProjection.MAX_ZOOM;
    private float minZoom = MapProjection.MIN_ZOOM;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean buildingsEnabled = true;
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData myLocationData;
    private InfoWindow infoWindow;
    private OnMapClickListener mapClickListener;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMapLoadedCallback loadedCallback;
    private boolean loaded;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    // ---- overlays

    public final Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        invalidate();
        return overlay;
    }

    public final List<Overlay> addOverlays(List<? extends OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        if (options != null) {
            for (OverlayOptions option : options) {
                Overlay overlay = addOverlay(option);
                if (overlay != null) {
                    added.add(overlay);
                }
            }
        }
        return added;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        invalidate();
    }

    /** The overlays on the map, in the order they were added. */
    public final List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(overlays));
    }

    public final void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        hideInfoWindow();
        invalidate();
    }

    // ---- info window

    public final void showInfoWindow(InfoWindow window) {
        if (infoWindow != null) {
            mapView.removeInfoWindowView(infoWindow.view);
        }
        infoWindow = window;
        if (window != null) {
            mapView.addInfoWindowView(window.view);
        }
    }

    public final void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.removeInfoWindowView(infoWindow.view);
            infoWindow = null;
        }
    }

    InfoWindow getInfoWindow() {
        return infoWindow;
    }

    // ---- status

    public final MapStatus getMapStatus() {
        Point screen = targetScreen != null ? targetScreen : MapProjection.center(mapView.getWidth(), mapView.getHeight());
        MapStatus status = new MapStatus(target, new Point(screen), zoom, null);
        return new MapStatus(target, new Point(screen), zoom, MapProjection.visibleBounds(status, mapView.getWidth(), mapView.getHeight()));
    }

    public final void setMapStatus(MapStatusUpdate update) {
        changeStatus(update, 0, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    public final void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update, DEFAULT_ANIMATION_MS, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    public final void animateMapStatus(MapStatusUpdate update, int durationMs) {
        changeStatus(update, Math.max(0, durationMs), OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    private void changeStatus(MapStatusUpdate update, long durationMs, int reason) {
        if (update == null) {
            return;
        }
        MapStatus before = getMapStatus();
        MapStatus next = update.apply(before, mapView.getWidth(), mapView.getHeight());
        LatLng newTarget = next.target;
        float newZoom = Math.max(minZoom, Math.min(maxZoom, next.zoom));
        Point newScreen = next.targetScreen != null && next.targetScreen != before.targetScreen ? new Point(next.targetScreen) : targetScreen;
        if (newTarget.equals(target) && newZoom == zoom && (newScreen == null ? targetScreen == null : newScreen.equals(targetScreen))) {
            return;
        }
        final OnMapStatusChangeListener listener = statusChangeListener;
        if (listener != null) { // the move starts now, inside the caller's call, from where the map is
            listener.onMapStatusChangeStart(before);
            listener.onMapStatusChangeStart(before, reason);
        }
        target = newTarget;
        zoom = newZoom;
        targetScreen = newScreen;
        invalidate();
        notifyStatusChange(listener, durationMs);
    }

    private void notifyStatusChange(OnMapStatusChangeListener listener, long durationMs) {
        if (listener == null) {
            return;
        }
        handler.post(() -> listener.onMapStatusChange(getMapStatus()));
        // Only the finish call waits for the duration here, because the map has already jumped to
        // its new status; the SDK moves the map step by step and reports onMapStatusChange along
        // the way.
        handler.postDelayed(() -> listener.onMapStatusChangeFinish(getMapStatus()), durationMs);
    }

    /** A drag on the map view: moves the map by the given pixels. */
    void panBy(float dx, float dy, boolean first, boolean last) {
        MapStatus status = getMapStatus();
        if (status.targetScreen.x >= 0) {
            target = MapProjection.fromScreen(status, status.targetScreen.x - dx, status.targetScreen.y - dy);
            invalidate();
        }
        OnMapStatusChangeListener listener = statusChangeListener;
        if (listener != null) {
            MapStatus now = getMapStatus();
            if (first) {
                listener.onMapStatusChangeStart(now);
                listener.onMapStatusChangeStart(now, OnMapStatusChangeListener.REASON_GESTURE);
            }
            listener.onMapStatusChange(now);
            if (last) {
                listener.onMapStatusChangeFinish(now);
            }
        }
    }

    public final float getMaxZoomLevel() {
        return maxZoom;
    }

    public final float getMinZoomLevel() {
        return minZoom;
    }

    public final void setMaxAndMinZoomLevel(float max, float min) {
        if (max < min) {
            return;
        }
        maxZoom = Math.min(MapProjection.MAX_ZOOM, max);
        minZoom = Math.max(MapProjection.MIN_ZOOM - 1, min);
        zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
        invalidate();
    }

    // ---- settings

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setMapType(int type) {
        mapType = type;
        invalidate();
    }

    public final int getMapType() {
        return mapType;
    }

    /**
     * Only stored here, and nothing drawn depends on it, whereas the SDK shows or hides 3D
     * buildings by it.
     */
    public final void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    // ---- my location

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        invalidate();
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public final void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        invalidate();
    }

    public final MyLocationConfiguration getLocationConfiguration() {
        return myLocationConfiguration;
    }

    public final void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        invalidate();
    }

    public final MyLocationData getLocationData() {
        return myLocationData;
    }

    // ---- listeners

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        if (listener != null && !markerClickListeners.contains(listener)) {
            markerClickListeners.add(listener);
        }
    }

    public final void removeMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListeners.remove(listener);
    }

    public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    /** The map view got its first size: the map counts as loaded. */
    void onLaidOut() {
        if (!loaded) {
            loaded = true;
            handler.post(() -> {
                OnMapLoadedCallback callback = loadedCallback;
                if (callback != null) {
                    callback.onMapLoaded();
                }
            });
        }
    }

    /** A tap on the map view at (x, y) px: the top marker under it, else the map. */
    void onTap(float x, float y) {
        MapStatus status = getMapStatus();
        if (status.targetScreen.x < 0) {
            return;
        }
        List<Overlay> byZ = sortedOverlays();
        for (int i = byZ.size() - 1; i >= 0; i--) {
            Overlay overlay = byZ.get(i);
            if (overlay instanceof Marker && hit((Marker) overlay, status, x, y)) {
                for (OnMarkerClickListener listener : markerClickListeners) {
                    if (listener.onMarkerClick((Marker) overlay)) {
                        break;
                    }
                }
                return;
            }
        }
        // A tap never reaches onMapPoiClick here, since this map has no POI labels, whereas the
        // SDK calls it for a tap on one.
        OnMapClickListener listener = mapClickListener;
        if (listener != null) {
            listener.onMapClick(MapProjection.fromScreen(status, x, y));
        }
    }

    private static boolean hit(Marker marker, MapStatus status, float x, float y) {
        PointF p = MapProjection.toScreen(status, marker.position);
        float w = 48, h = 48;
        if (marker.icon != null && marker.icon.getBitmap() != null) {
            w = marker.icon.getBitmap().getWidth() * marker.scale;
            h = marker.icon.getBitmap().getHeight() * marker.scale;
        }
        float left = p.x - w * marker.anchorX;
        float top = p.y - h * marker.anchorY;
        return x >= left && x <= left + w && y >= top && y <= top + h;
    }

    /** Overlays in drawing order: areas, then lines, then markers, each by zIndex. */
    List<Overlay> sortedOverlays() {
        List<Overlay> list = new ArrayList<>(overlays);
        Collections.sort(list, (a, b) -> {
            int ra = rank(a), rb = rank(b);
            return ra != rb ? Integer.compare(ra, rb) : Integer.compare(a.zIndex, b.zIndex);
        });
        return list;
    }

    private static int rank(Overlay overlay) {
        if (overlay instanceof Marker) {
            return 2;
        }
        return overlay instanceof Polyline ? 1 : 0;
    }

    void invalidate() {
        mapView.postInvalidate();
        mapView.requestInfoWindowLayout();
    }

    void onSizeChanged() {
        invalidate();
    }
}

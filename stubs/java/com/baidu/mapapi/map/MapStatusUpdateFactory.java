// Stand-in for the Baidu Map SDK's MapStatusUpdateFactory.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Has no zoomIn or zoomOut update, unlike the SDK's factory; zoom changes here come only from
 * zoomTo, newLatLngZoom, newMapStatus or a bounds fit.
 */
public final class MapStatusUpdateFactory {

    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return new MapStatusUpdate((current, w, h) -> new MapStatus(latLng, null, Float.NaN, null));
    }

    public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new MapStatusUpdate((current, w, h) -> new MapStatus(latLng, null, zoom, null));
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate((current, w, h) -> status);
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate((current, w, h) -> new MapStatus(null, null, zoom, null));
    }

    /** Shows bounds in the whole map view. */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapStatusUpdate((current, w, h) -> fit(current, bounds, w, h, 0, 0, 0, 0));
    }

    /** Shows bounds centred in a width x height px area. */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int width, int height) {
        return new MapStatusUpdate((current, w, h) -> fit(current, bounds, w, h, (w - width) / 2, (h - height) / 2, (w - width) / 2, (h - height) / 2));
    }

    /** Shows bounds inside the map view less the given paddings (px). */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        return new MapStatusUpdate((current, w, h) -> fit(current, bounds, w, h, paddingLeft, paddingTop, paddingRight, paddingBottom));
    }

    private static MapStatus fit(MapStatus current, LatLngBounds bounds, int w, int h, int left, int top, int right, int bottom) {
        if (bounds == null) {
            return new MapStatus(null, null, Float.NaN, null);
        }
        int areaW = Math.max(1, w - left - right);
        int areaH = Math.max(1, h - top - bottom);
        float zoom = MapProjection.zoomToFit(bounds, areaW, areaH);
        // place the bounds' centre in the middle of the padded area
        Point screen = current.targetScreen != null && current.targetScreen.x >= 0 ? current.targetScreen : new Point(w / 2, h / 2);
        double cx = MapProjection.worldX(bounds.southwest.longitude, zoom) / 2 + MapProjection.worldX(bounds.northeast.longitude, zoom) / 2;
        double cy = MapProjection.worldY(bounds.southwest.latitude, zoom) / 2 + MapProjection.worldY(bounds.northeast.latitude, zoom) / 2;
        double areaCx = left + areaW / 2.0;
        double areaCy = top + areaH / 2.0;
        LatLng target = MapProjection.fromWorld(cx + (screen.x - areaCx), cy + (screen.y - areaCy), zoom);
        return new MapStatus(target, null, zoom, null);
    }
}

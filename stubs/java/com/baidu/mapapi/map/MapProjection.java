// Part of the Baidu Map stand-in: Web-Mercator maths between latitude/longitude and map pixels (256 px world at zoom 0).
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

final class MapProjection {

    static final float MIN_ZOOM = 4f;
    static final float MAX_ZOOM = 21f;
    private static final double MAX_LAT = 85.05112878;

    static double worldSize(float zoom) {
        return 256.0 * Math.pow(2, zoom);
    }

    static double worldX(double lng, float zoom) {
        return (lng + 180.0) / 360.0 * worldSize(zoom);
    }

    static double worldY(double lat, float zoom) {
        double phi = Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat)));
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2 * worldSize(zoom);
    }

    static LatLng fromWorld(double x, double y, float zoom) {
        double size = worldSize(zoom);
        double lng = x / size * 360.0 - 180.0;
        double n = Math.PI - 2 * Math.PI * y / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    static PointF toScreen(MapStatus status, LatLng point) {
        double dx = worldX(point.longitude, status.zoom) - worldX(status.target.longitude, status.zoom);
        double dy = worldY(point.latitude, status.zoom) - worldY(status.target.latitude, status.zoom);
        return new PointF((float) (status.targetScreen.x + dx), (float) (status.targetScreen.y + dy));
    }

    static LatLng fromScreen(MapStatus status, float x, float y) {
        double wx = worldX(status.target.longitude, status.zoom) + (x - status.targetScreen.x);
        double wy = worldY(status.target.latitude, status.zoom) + (y - status.targetScreen.y);
        return fromWorld(wx, wy, status.zoom);
    }

    static LatLngBounds visibleBounds(MapStatus status, int width, int height) {
        if (width <= 0 || height <= 0 || status.targetScreen == null || status.targetScreen.x < 0) {
            return new LatLngBounds(status.target, status.target);
        }
        LatLng topLeft = fromScreen(status, 0, 0);
        LatLng bottomRight = fromScreen(status, width, height);
        return new LatLngBounds(new LatLng(topLeft.latitude, bottomRight.longitude), new LatLng(bottomRight.latitude, topLeft.longitude));
    }

    static float zoomToFit(LatLngBounds bounds, int width, int height) {
        double spanX = worldX(bounds.northeast.longitude, 0) - worldX(bounds.southwest.longitude, 0);
        double spanY = worldY(bounds.southwest.latitude, 0) - worldY(bounds.northeast.latitude, 0);
        double zx = spanX <= 0 ? MAX_ZOOM : Math.log(width / spanX) / Math.log(2);
        double zy = spanY <= 0 ? MAX_ZOOM : Math.log(height / spanY) / Math.log(2);
        return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.min(zx, zy)));
    }

    static float metresPerPixel(double lat, float zoom) {
        return (float) (Math.cos(Math.toRadians(lat)) * 2 * Math.PI * 6378137.0 / worldSize(zoom));
    }

    static Point center(int width, int height) {
        return width > 0 && height > 0 ? new Point(width / 2, height / 2) : new Point(-1, -1);
    }
}

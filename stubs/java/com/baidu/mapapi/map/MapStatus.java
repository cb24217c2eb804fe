// Stand-in for the Baidu Map SDK's MapStatus: centre, its screen point, zoom level and the visible bounds.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Carries no rotate or overlook angle, unlike the SDK's MapStatus and its Builder, so every status
 * here describes a north-up map seen straight from above.
 */
public final class MapStatus {

    public final LatLng target;
    /** The screen point (px) at which target is shown; (-1, -1) until the map view has a size. */
    public final Point targetScreen;
    public final float zoom;
    /** The area the map view shows at this status. */
    public final LatLngBounds bound;

    MapStatus(LatLng target, Point targetScreen, float zoom, LatLngBounds bound) {
        this.target = target;
        this.targetScreen = targetScreen;
        this.zoom = zoom;
        this.bound = bound;
    }

    @Override
    public String toString() {
        return "target: " + target + ", targetScreen: " + targetScreen + ", zoom: " + zoom;
    }

    public static final class Builder {
        private LatLng target;
        private Point targetScreen;
        private float zoom = Float.NaN;

        public Builder() {
        }

        public Builder(MapStatus status) {
            target = status.target;
            targetScreen = status.targetScreen;
            zoom = status.zoom;
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder targetScreen(Point targetScreen) {
            this.targetScreen = targetScreen;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        /** Unset parts (null target/targetScreen, NaN zoom) keep the map's current values when applied. */
        public MapStatus build() {
            return new MapStatus(target, targetScreen, zoom, null);
        }
    }
}

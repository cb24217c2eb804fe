// Stand-in for the Baidu Map SDK's Polyline.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {

    List<LatLng> points = new ArrayList<>();
    int width = 5;
    int color = 0xFF0000FF;
    boolean dottedLine;
    boolean focus;
    List<Integer> textureIndex;
    List<BitmapDescriptor> customTextureList;

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        changed();
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
        changed();
    }

    public boolean isFocus() {
        return focus;
    }
}

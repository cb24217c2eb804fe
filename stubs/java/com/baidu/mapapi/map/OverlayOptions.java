// Stand-in for the Baidu Map SDK's OverlayOptions: the description from which BaiduMap.addOverlay builds an overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}

/*
 * Turns one driving route into map overlay options. setData stores the route, and
 * getOverlayOptions builds a single polyline from it while refilling the point list that
 * getZoomPoints returns with the start, the end and each step entrance. The click callbacks
 * compare the clicked object against the inherited mOverlayList: a marker click goes to
 * onRouteNodeClick, and a polyline click sets the focus state. The caller sets the line color, and
 * subclasses can override the texture list and the node click.
 */
package com.wm.travel.util.immediateOverlayUtil;

import android.graphics.Color;
import android.util.Log;

import com.app.baidu.overlayutil.OverlayManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用于显示一条驾车路线的overlay
 */
public class DrivingRouteOverlay extends OverlayManager{

    /**
     * Route being drawn; it stays null until setData is called, and getOverlayOptions returns null
     * while it is null.
     */
    private DrivingRouteLine mRouteLine = null;

    private boolean focus = false;

    /**
     * Route color as an ARGB int; the default 0 makes getOverlayOptions fall back to a fixed dark
     * color.
     */
    private int mLineColor;

    /**
     * Points the map should fit when zooming to the route; it is rebuilt on every
     * getOverlayOptions call, so it is empty until that call has run.
     */
    private List<LatLng> mZoomPointes = new ArrayList<>();

    /**
     * 构造函数
     *
     * @param baiduMap    该DrivingRouteOvelray引用的 BaiduMap
     */
    public DrivingRouteOverlay(BaiduMap baiduMap) {
       super(baiduMap);
    }

    @Override
    public List<LatLng> getZoomPoints() {

        return mZoomPointes;
    }

    @Override
    public final List<OverlayOptions> getOverlayOptions() {
        // Cleared first so repeated builds don't pile up points from earlier routes, including
        // when the route is null.
        mZoomPointes.clear();
        if (mRouteLine == null) {
            return null;
        }
        List<OverlayOptions> overlayOptionses = new ArrayList<OverlayOptions>();
        //起点
        if (mRouteLine.getStarting() != null) {
            mZoomPointes.add(mRouteLine.getStarting().getLocation());
        }
        //终点
        if (mRouteLine.getTerminal() != null) {
            mZoomPointes.add(mRouteLine.getTerminal().getLocation());
        }

        if (mRouteLine.getAllStep() != null && mRouteLine.getAllStep().size() > 0) {
            //获取所有路段信息
            List<DrivingRouteLine.DrivingStep> allSteps = mRouteLine.getAllStep();
            int stepSize = allSteps.size();
            List<LatLng> points = new ArrayList<LatLng>();
            ArrayList<Integer> textureIndexs = new ArrayList<>();
            // Example: steps whose way points are [A,B,C] and [C,D] yield [A,B,C,D], so the single
            // line has no doubled vertex where the steps meet.
            for (int i = 0; i < stepSize; i++) {
                //除最后一个路段外，去掉每段的末尾点，避免与下一段的起点重复
                if(i == stepSize-1)
                    points.addAll(allSteps.get(i).getWayPoints());
                else
                    points.addAll(allSteps.get(i).getWayPoints().subList(0,allSteps.get(i).getWayPoints().size() -1));

                // Step entrances are also zoom points, so the fitted view covers the turns along
                // the route and not just its two ends.
                if (allSteps.get(i).getEntrance() != null) {
                    mZoomPointes.add(allSteps.get(i).getEntrance().getLocation());
                }

            }

            boolean dottedLine = textureIndexs.size() > 0;
            // The whole route is one polyline of width 10 at z-index 0 and starts out focused; a
            // line color of 0 means no color was set, so the fixed dark color is used.
            PolylineOptions polylineOptions = (new PolylineOptions()).points(points)
                    .textureIndex(textureIndexs).width(10).dottedLine(dottedLine).focus(true)
                    .color(getLineColor() !=0 ? getLineColor() : Color.argb(255, 10, 5, 38))
                    .zIndex(0);

            if (dottedLine) {
                polylineOptions.customTextureList(getCustomTextureList());
            }

            overlayOptionses.add(polylineOptions);
        }

        return overlayOptionses;
    }

    /**
     * 获取路线总距离
     * @return 路线总距离
     */
    public int getRouteDistance(){
        // Integer division truncates: 2500 gives 2 and 999 gives 0.
        return mRouteLine.getDistance()/1000;
    }

    /**
     * 获取路线总时长
     * @return 路线总时长
     */
    public int getRouteDuration(){
        // Integer division by 60 truncates: 150 gives 2 and 59 gives 0.
        return mRouteLine.getDuration()/60;
    }

    /**
     * 设置路线数据
     * @param line 路线
     */
    public void setData(DrivingRouteLine line){
        this.mRouteLine = line;
    }

    public void setLineColor(int mLineColor){
        this.mLineColor = mLineColor;
    }

    public int getLineColor(){
        return mLineColor;
    }

    /**
     * 获取该DrivingRouteOvelray的起点图标，供子类覆写
     *
     * @return 起点图标Bitmap
     */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /**
     * 获取该DrivingRouteOvelray的终点图标，供子类覆写
     *
     * @return 终点图标Bitmap
     */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    /**
     * 覆写此方法以提供线段的纹理列表
     *
     * @return 纹理列表
     *
     */
    public List<BitmapDescriptor> getCustomTextureList() {
        // getOverlayOptions reads this only when the line is dotted; the default returns a new
        // empty list on each call.
        List<BitmapDescriptor> customTextureList = new ArrayList<>();
        return customTextureList;
    }

    /**
     * 覆写此方法改变默认点击节点行为
     *
     * @param index 线路节点Index
     */
    public boolean onRouteNodeClick(int index) {
        // Only logs, and only when the route has steps and the entry at index is non-null; it
        // returns false in every case, so a subclass must override it to react to a node.
        if (mRouteLine.getAllStep() != null && mRouteLine.getAllStep().get(index) != null) {
            Log.i("baidumapsdk", "DrivingRouteOverlay onRouteNodeClick");
        }
        return false;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // A match must be a Marker that carries extra info, and the int under "index" in that
        // Bundle is forwarded; true is returned whether or not anything matched, so the click
        // always counts as handled.
        for (Overlay mMarker : mOverlayList) {
            if (mMarker instanceof Marker && mMarker.equals(marker)) {
                if (marker.getExtraInfo() != null) {
                    onRouteNodeClick(marker.getExtraInfo().getInt("index"));
                }
            }
        }
        return true;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        boolean isClick = false;
        // Focus follows whether the clicked polyline is one of this overlay's, so clicking another
        // overlay's polyline unfocuses this route.
        for (Overlay mMarker : mOverlayList) {
            if (mMarker instanceof Polyline) {
                if (mMarker.equals(polyline)) {
                    isClick = true;
                    break;
                }
            }
        }

        setFocus(isClick);
        return true;
    }

    /**
     * 设置线段是否显示为focus状态
     *
     * @param focus true focus状态 ；false 非focus状态
     */
    public void setFocus(boolean focus) {
        this.focus = focus;
        // Only the first Polyline found gets the new state, because the loop stops there; this
        // fits getOverlayOptions, which creates one polyline.
        for (Overlay mMarker : mOverlayList) {
            if (mMarker instanceof Polyline) {
                ((Polyline) mMarker).setFocus(focus);
                break;
            }
        }
    }
}

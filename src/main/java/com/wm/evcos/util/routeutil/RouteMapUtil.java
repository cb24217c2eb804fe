/*
 * Draws a driving route and its charging stations on a Baidu map and reports map taps through
 * EventBus. drawRoute joins the points of the first route's steps into one polyline and zooms to
 * fit it. drawStationMarkers adds station markers that carry their station data, and the marker
 * click listener tracks one selected marker, posting an event and centering the map on it. Pins
 * for the start, the end and route points are drawn on top. clearMap removes the overlays, and
 * realeaseRes also empties the shared icon cache.
 */
package com.wm.evcos.util.routeutil;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.wm.evcos.pojo.StationListData;
import com.wm.evcos.pojo.event.PageRoutePlanningUpdateUIEvent;
import com.wm.evcos.pojo.route.Path;
import com.wm.evcos.pojo.route.Route;
import com.wm.getngo.R;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RouteMapUtil {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private Context mContext ;
    public int ROUTE_ZORDER = 0 ;
    public int STATION_ZORDER = 10 ;
    public int STATION_SELECT_ZORDER = 20 ;
    public int START_END_MAKER_ZORDER = 30 ;
    private Polyline mPolylineRoute ;
    private List<Overlay> mStationMakers = new ArrayList<>();
    /**
     * The one station marker currently chosen. The click listener sets it and resetStationMarker
     * clears it.
     */
    private Marker mSelectedMarker = null ;
    /**
     * Each station marker stores its StationListData under this bundle key, and the data is read
     * back on click and when icons are swapped.
     */
    public static String MAKER_INFO_BUNDLE_KEY = "maker_info_bundle_key" ;
    private Marker mStartMarker = null;
    private Marker mEndMarker = null;

    public RouteMapUtil(MapView mapVew, BaiduMap baiduMap, Context context){
        mMapView = mapVew ;
        mContext = context ;
        mBaiduMap = baiduMap ;
        init();
    }

    private void init(){
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Markers without station data, such as the start and end pins, are consumed and
                // nothing else happens.
                if(marker.getExtraInfo() == null){
                    return true ;
                }
                if(marker.getExtraInfo().getSerializable(MAKER_INFO_BUNDLE_KEY) == null){
                    return true ;
                }
                StationListData data = (StationListData)marker.getExtraInfo().getSerializable(MAKER_INFO_BUNDLE_KEY);
                if(data == null){
                    return true ;
                }
                //选择的是同一个marker
                if(marker == mSelectedMarker){
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newLatLng(data.getPosition());
                    mBaiduMap.animateMapStatus(u);
                    return true ;
                }
                //点击了新的overlay,所以改变选择项
                resetStationMarker();
                mSelectedMarker = marker ;

                PageRoutePlanningUpdateUIEvent evnet = new PageRoutePlanningUpdateUIEvent();
                evnet.mUpdateCode = PageRoutePlanningUpdateUIEvent.STATION_MAKER_CLICK;
                Bundle bundle = new Bundle();
                // Subscribers receive the tapped station under DATA_EXTEND_KEY, with the code
                // STATION_MAKER_CLICK.
                bundle.putSerializable(PageRoutePlanningUpdateUIEvent.DATA_EXTEND_KEY,data);
                evnet.mBundle = bundle ;
                EventBus.getDefault().post(evnet);

                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLng(data.getPosition());
                mBaiduMap.animateMapStatus(u);

                return true;
            }
        });
        initMapClickListener();
    }

    private void initMapClickListener(){
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on the map background posts MAP_CLICK with no data. Taps on map POIs do
                // nothing.
                PageRoutePlanningUpdateUIEvent evnet = new PageRoutePlanningUpdateUIEvent();
                evnet.mUpdateCode = PageRoutePlanningUpdateUIEvent.MAP_CLICK;
                EventBus.getDefault().post(evnet);
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });
    }

    /**
     * Gives the selected marker back its normal icon and station z-index, then drops the
     * selection. Does nothing when no marker is selected.
     */
    public void resetStationMarker(){
        if(mSelectedMarker == null){
            return ;
        }
        BitmapDescriptor bitmap = null ;
        StationListData data = (StationListData)mSelectedMarker.getExtraInfo().getSerializable(MAKER_INFO_BUNDLE_KEY);
        // Stations of type "UNIEV" use an icon drawn from a view, and all others use a drawable.
        // showSelectedMarker and drawStationMarkers choose icons by the same rule.
        if(data.evcosType.equalsIgnoreCase("UNIEV")){
            bitmap = RouterMarkerIconGenerater.getInstance().getGUOWANGIconBitmapDescriptor(mContext,false);
        }else{
            bitmap =  RouterMarkerIconGenerater.getInstance().getIconBitmapDescriptor(R.drawable.evcos_route_station_nomal);
        }
        mSelectedMarker.setIcon(bitmap);
        mSelectedMarker.setZIndex(STATION_ZORDER);
        mSelectedMarker = null ;
    }

    /**
     * Gives the selected marker its highlighted icon and raises it above the other stations while
     * keeping it selected.
     */
    public void showSelectedMarker(){
        if(mSelectedMarker == null){
            return ;
        }
        BitmapDescriptor bitmap = null ;
        StationListData data = (StationListData)mSelectedMarker.getExtraInfo().getSerializable(MAKER_INFO_BUNDLE_KEY);
        if(data.evcosType.equalsIgnoreCase("UNIEV")){
            bitmap = RouterMarkerIconGenerater.getInstance().getGUOWANGIconBitmapDescriptor(mContext,true);
        }else{
            bitmap =  RouterMarkerIconGenerater.getInstance().getIconBitmapDescriptor(R.drawable.evcos_route_station_selected);
        }
        mSelectedMarker.setIcon(bitmap);
        mSelectedMarker.setZIndex(STATION_SELECT_ZORDER);
    }

    /**
     * Each tracked overlay is removed first, and then mBaiduMap.clear() wipes anything else left
     * on the map.
     */
    public void clearMap(){
        if(mPolylineRoute != null){
            mPolylineRoute.remove();
        }
        removeMarkes();
        //pointMarker
        removeMarker(mStartMarker);
        removeMarker(mEndMarker);
        removeMarker(pointMarkerOne);
        removeMarker(pointMarkerTwo);
        removeMarker(pointMarkerThree);
        mBaiduMap.clear();
    }

    /**
     * Besides running clearMap, this recycles and empties the shared icon cache, so markers added
     * later get newly built icons.
     */
    public void realeaseRes(){
        clearMap();
        removeMarkes();
        mBaiduMap.clear();
        RouterMarkerIconGenerater.getInstance().clear();
    }

    private Marker pointMarkerOne ;
    private Marker pointMarkerTwo ;
    private Marker pointMarkerThree ;

    /**
     * Each non-null point gets a small pin at the pin z-index. Null points are skipped.
     */
    public void showRoutePointMarker(LatLng pointOnsite, LatLng pointCar, LatLng pointStation){
        if(pointOnsite != null){
            pointMarkerOne = createMarker(pointOnsite,R.drawable.icon_route_point,START_END_MAKER_ZORDER);
        }
        if(pointCar != null){
            pointMarkerTwo = createMarker(pointCar,R.drawable.icon_route_point,START_END_MAKER_ZORDER);
        }
        if(pointStation != null){
            pointMarkerThree = createMarker(pointStation,R.drawable.icon_route_point,START_END_MAKER_ZORDER);
        }
    }

    public void showStartAndEndPointMaker(LatLng start, LatLng end){
        mStartMarker = createMarker(start,R.drawable.evcos_icon_route_start_pin,START_END_MAKER_ZORDER);
        mEndMarker = createMarker(end,R.drawable.evcos_icon_route_end_pin,START_END_MAKER_ZORDER);
    }

    /**
     * Icons come from the shared cache, so markers that use the same resource share one
     * descriptor.
     */
    private Marker createMarker(LatLng latLng, int resId, int zIndex){
        BitmapDescriptor bitPoint = RouterMarkerIconGenerater.getInstance().getIconBitmapDescriptor(resId);
        MarkerOptions ooPoint = new MarkerOptions().position(latLng).zIndex(zIndex).icon(bitPoint);
        return (Marker)mBaiduMap.addOverlay(ooPoint) ;
    }

    private void removeMarker(Marker marker){
        if(marker != null){
            marker.remove();
        }
    }

    /**
     * Points from every step of the first route are joined in step order into one polyline. When
     * there is no usable route, nothing is drawn, but zoomToSpan still runs.
     */
    public void drawRoute(Path path){
        Route route = getFirstRoute(path);
        if(route != null && route.steps != null && route.steps.size() > 0){
            List<LatLng> points = new ArrayList<>();
            for(int i= 0; i<route.steps.size(); i++){
                String stepPaths = route.steps.get(i).path ;
                List<LatLng> target = getRoutePoints(stepPaths);
                points.addAll(target);
            }

            OverlayOptions ooPolyline = new PolylineOptions().width(7)
                    .color(0xff54e2d2).points(points).zIndex(ROUTE_ZORDER);
            mPolylineRoute = (Polyline) mBaiduMap.addOverlay(ooPolyline);
        }
        zoomToSpan();
    }

    public void zoomToSpan(){
        if(mBaiduMap == null){
            return ;
        }
        // Runs only when a route line exists. The bounds cover every route point plus the device's
        // current location from DataUtil, and the top and bottom paddings are larger than the side
        // paddings.
        if(mPolylineRoute != null){

            LatLngBounds.Builder bulder = new LatLngBounds.Builder();
            List<LatLng> target = mPolylineRoute.getPoints();
            for(int i= 0 ; i<target.size(); i++){
                bulder.include(target.get(i));
            }
            //include current location
            bulder.include(new LatLng(DataUtil.getLocInfo().lat,DataUtil.getLocInfo().lng));
            LatLngBounds bounds = bulder.build();
            int padding = mContext.getResources().getDimensionPixelSize(R.dimen.wm_x60);
            int paddingTop = mContext.getResources().getDimensionPixelSize(R.dimen.wm_x300);
            int paddingBottom = mContext.getResources().getDimensionPixelSize(R.dimen.wm_x200);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds,padding,paddingTop,padding,paddingBottom);
            mBaiduMap.animateMapStatus(u);
        }
    }

    /**
     * Only routes.get(0) is used. A null path, a null result or an empty route list gives null.
     */
    private Route getFirstRoute(Path path){
        if(path == null || path.result == null){
            return null;
        }
        if(path.result.routes == null || path.result.routes.size() <= 0){
            return null ;
        }
        return path.result.routes.get(0);
    }

    private List<LatLng> getRoutePoints(String stepPaths){
        List<LatLng> target = new ArrayList<>();
        if(TextUtils.isEmpty(stepPaths)){
            return target;
        }
        // A step path is a list of points separated by ";". Points that fail to parse are left
        // out, and the rest of the step is still used.
        String[] stepPointsTemp = stepPaths.split(";");
        if(stepPointsTemp == null || stepPointsTemp.length <= 0){
            return target ;
        }
        for(int i= 0; i< stepPointsTemp.length ; i ++){
            LatLng temp = getRoutePoint(stepPointsTemp[i]);
            if(temp != null){
                target.add(temp);
            }
        }
        return target ;
    }

    /**
     * Each point reads "longitude,latitude", so "116.40,39.90" becomes LatLng(39.90, 116.40).
     * Without a comma, indexOf gives -1 and substring throws; that exception, like one from a
     * non-numeric part, is logged and null is returned.
     */
    private LatLng getRoutePoint(String strPoint){
        try {
            if (!TextUtils.isEmpty(strPoint)) {
                int i = strPoint.indexOf(",");
                String lnt = strPoint.substring(0, i).trim();
                String lat = strPoint.substring(i + 1).trim();
                LatLng point = new LatLng(Double.valueOf(lat), Double.valueOf(lnt));
                return point;
            }
        }catch (Exception e){
            LogUtil.q(e.getMessage());
        }
        return null ;
    }

    /**
     * All markers are added in one addOverlays call at the station z-index, with their data in
     * extras for the click listener. The returned list replaces mStationMakers, so removeMarkes
     * removes only this latest batch.
     */
    public void drawStationMarkers(List<StationListData> stationLst){
        if(stationLst == null || stationLst.size() <= 0){
            return;
        }
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        for(int i= 0 ; i<stationLst.size(); i++){
            StationListData data = stationLst.get(i);
            Bundle bundle = new Bundle();
            bundle.putSerializable(MAKER_INFO_BUNDLE_KEY,data);
            BitmapDescriptor bitmap = null ;
            if(data.evcosType.equalsIgnoreCase("UNIEV")){
                bitmap = RouterMarkerIconGenerater.getInstance().getGUOWANGIconBitmapDescriptor(mContext,false);
            }else{
                bitmap =  RouterMarkerIconGenerater.getInstance().getIconBitmapDescriptor(R.drawable.evcos_route_station_nomal);
            }
            OverlayOptions option = new MarkerOptions().
                    position(data.getPosition()).zIndex(STATION_ZORDER)
                    .icon(bitmap).draggable(false).extraInfo(bundle);
            options.add(option);
        }
        if(mBaiduMap != null) {
            mStationMakers = mBaiduMap.addOverlays(options);
        }
        options.clear();
    }

    public void removeMarkes(){
        if(mStationMakers != null && mStationMakers.size() > 0){
            for(Overlay o : mStationMakers){
                o.remove();
            }
            mStationMakers.clear();
        }
    }

    /**
     * Distance and duration come from the first route, the same one drawRoute draws, and are 0
     * when there is none.
     */
    public long getRouteDistance(Path path){
        if(path == null || path.result == null){
            return 0 ;
        }
        if(path.result.routes == null || path.result.routes.size() <= 0){
            return 0 ;
        }
        return path.result.routes.get(0).distance ;
    }

    public long getRouteDuration(Path path){
        if(path == null || path.result == null){
            return 0 ;
        }
        if(path.result.routes == null || path.result.routes.size() <= 0){
            return 0 ;
        }
        return path.result.routes.get(0).duration ;
    }

    /**
     * Returns the size of the list, counting a null list as 0.
     */
    public int getRouteStationNumber(List<StationListData> stationLst){
        if(stationLst != null && stationLst.size() > 0){
            return stationLst.size() ;
        }
        return 0 ;
    }
}

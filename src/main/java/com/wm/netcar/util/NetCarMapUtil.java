/*
 * Keeps and draws the ride-hailing overlays on one BaiduMap: a centre selection pin, start and end
 * pins (optionally with a rendered name label), a rotating driver car, a batch of recommended
 * points, one driving route and an info window. Each marker kind is held in a field, so show
 * methods move an existing marker instead of adding a duplicate. The matching remove method
 * deletes it and nulls the field, so the next show creates it again. Every info window is opened
 * hide-then-show, replacing the current one. clearMap removes everything tracked, and realeaseRes
 * also tears down the route search and wipes the map.
 */
package com.wm.netcar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.wm.getngo.R;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.ToastUtil;
import com.wm.netcar.entity.NetCarAddressPointInfo;
import com.wm.netcar.entity.NetcarMarkerEntity;
import com.wm.netcar.ui.view.StrokeTextView;
import com.wm.travel.util.immediateOverlayUtil.DrivingRouteOverlay;
import com.wm.netcar.util.overlayUtil.NetCarMarkerIconGenerater;
import com.wm.netcar.util.overlayUtil.OnGetRoutePlanResultListenerImp;

import java.util.ArrayList;
import java.util.List;

public class NetCarMapUtil {
    //起点标注
    private Marker mStartPointMarker;
    private Marker mEndPointMarker;
    private Marker mSelLoctionMarker;
    private Marker mDriverMarker;
    private Context mContext;
    private DrivingRouteOverlay mDrivingRouteOverlay;
    private BaiduMap mBaiduMap;
    /**
     * Holds the overlays returned by the last addOverlays call so removeRecommendMarkers can
     * delete that batch in one pass.
     */
    private List<Overlay> mRecommendLocationList=new ArrayList<>();
    public NetCarMapUtil(BaiduMap baiduMap, Context context) {
        this.mContext = context;
        mBaiduMap = baiduMap;

    }

    /**
     * The marker has to exist before the info window, because showSelLoctionInfoWidow reads its
     * position and icon height.
     */
    public void showSelLoctionMarkerAndInfoWidow(LatLng latLng, CharSequence infoWindowStr) {
        showSelLoctionMarker(latLng);
        showSelLoctionInfoWidow(infoWindowStr);
    }

    /**
     * 显示中心Marker
     *
     * @param latLng
     */
    public void showSelLoctionMarker(LatLng latLng) {
        // First call adds the pin; later calls only move it, keeping a single centre marker on the
        // map.
        if (mSelLoctionMarker == null) {
            BitmapDescriptor bitmap = NetCarMarkerIconGenerater.getInstance().getIconBitmapDescriptor(R.drawable.icon_pin);
            OverlayOptions option = new MarkerOptions()
                    .position(latLng)
                    .icon(bitmap);

            mSelLoctionMarker = (Marker) (mBaiduMap.addOverlay(option));

        } else {
            mSelLoctionMarker.setPosition(latLng);
        }
    }

    /**
     * 显示推荐地址点，左右交替放置名称
     * @param addressList
     */
    public void showRecommendLocationMarkers(List<NetCarAddressPointInfo> addressList){
        if(AppUtils.listIsEmpty(addressList)){
            return;
        }
        List<OverlayOptions> optionList = new ArrayList<>();
        // Decoded only to read the point icon's width for the anchor below; it is recycled once
        // all options are built.
        Bitmap pointBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.netcar_icon_recommend_point);
        View rightView = LayoutInflater.from(mContext).inflate(R.layout.netcar_recommend_location_right, null);
        TextView rightTvName = rightView.findViewById(R.id.tv_recommend_name);
        // Width of an eight-character sample string, used as the fixed label width for names
        // longer than eight characters so long names are capped at that width.
        int rightMaxW = (int)((rightTvName.getPaint().measureText("测量这些字的宽度")));

        // Both layouts are inflated once and reused for every point: even indexes use the left
        // layout and odd ones the right, so labels alternate sides.
        View leftView = LayoutInflater.from(mContext).inflate(R.layout.netcar_recommend_location_left, null);
        TextView leftTvName=leftView.findViewById(R.id.tv_recommend_name);
        for(int i=0;i<addressList.size();i++){
            NetCarAddressPointInfo addressPointInfo=addressList.get(i);

            if(addressPointInfo.getName().length()>8){
                if(i%2==0)
                    leftTvName.setWidth(rightMaxW);
                else
                    rightTvName.setWidth(rightMaxW);
            }

            // fromView renders the view with the current text, so the name must be set before the
            // descriptor is made.
            View view =   i%2==0?leftView:rightView;
            TextView tvName=i%2==0?leftTvName:rightTvName;
            tvName.setText(addressPointInfo.getName());
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
            // Keeps the map position half a point-icon width in from the right edge for even
            // (left) labels and from the left edge for odd (right) labels; e.g. a 40px point in a
            // 200px view gives 1 - 20/200 = 0.9 for even i and 0.1 for odd i, while y 0.5 centres
            // it vertically.
            float x = i%2==0?1-pointBitmap.getWidth() / 2.0f / bitmap.getBitmap().getWidth():pointBitmap.getWidth() / 2.0f / bitmap.getBitmap().getWidth();

            OverlayOptions option = new MarkerOptions()
                    .position(new LatLng(addressPointInfo.getLat(), addressPointInfo.getLng()))
                    .anchor(x,0.5f)
                    .icon(bitmap)
                    .draggable(false);
            optionList.add(option);
        }
        // Markers are only added when the map exists; the recycle and clear below run either way.
        if(mBaiduMap!=null) {
            mRecommendLocationList = mBaiduMap.addOverlays(optionList);
        }
        pointBitmap.recycle();
        optionList.clear();

    }

    /**
     * 删除推荐地址
     */
    public void removeRecommendMarkers(){
        // Nothing to remove when no batch was added or it was already cleared.
        if(AppUtils.listIsEmpty(mRecommendLocationList)){
            return;
        }
        for(Overlay option:mRecommendLocationList){
            option.remove();
        }
        mRecommendLocationList.clear();
    }
    /**
     * 显示中心Marker的InfoWindow
     *
     * @param str
     */
    public void showSelLoctionInfoWidow(CharSequence str) {
        if (mSelLoctionMarker != null) {
            // A negative offset lifts the window by the full icon height; pins added without an
            // anchor use the SDK's default bottom-centre anchor, so this places the window above
            // the pin's top.
            int height=-mSelLoctionMarker.getIcon().getBitmap().getHeight();
            createInfoWindow(mSelLoctionMarker.getPosition(), str, height);
        } else {
            LogUtil.q("SelLoctionMarker为空");
        }
    }

    /**
     * 终点InfowWidow
     *
     * @param str
     */
    public void showEndLoctionInfoWidow(CharSequence str) {
        if (mEndPointMarker != null) {
            int height=-mEndPointMarker.getIcon().getBitmap().getHeight();
            createInfoWindow(mEndPointMarker.getPosition(), str, height);
        } else {
            LogUtil.q("SelLoctionMarker为空");
        }
    }

    /**
     * Opens an empty info window above the end marker and returns its TextView so the caller can
     * fill the text later; returns null when no end marker exists.
     */
    public TextView showEndInfoWidow() {
        if (mEndPointMarker != null) {
            int height=-mEndPointMarker.getIcon().getBitmap().getHeight();
            return createWindow(mEndPointMarker.getPosition(), height);
        } else {
            LogUtil.q("SelLoctionMarker为空");
        }
        return null;
    }
    /**
     * 移除中心Marker及InfoWindow
     */
    public void removeSelLoctionMarkerAndInfoWidow() {
        // Hides whichever info window is open, not only one attached to the centre marker.
        removeSelLoctionMarker();
        hideInfoWindow();

    }

    /**
     * 显示司机及信息
     *
     * @param latLng
     * @param str
     */
    public void showDriverMarkerAndInfoWidow(LatLng latLng, float drect,CharSequence str) {
        // Same order rule as the centre marker: the car must exist before its info window is
        // placed.
        showDriverMarker(latLng,drect);
        showDriverInfoWidow(str);
    }

    /**
     * 移除司机Marker及InfoWindow
     */
    public void removeDriverMarkerAndInfoWidow() {
        removeDriverMarker();
        hideInfoWindow();
    }

    /**
     * 显示司机Marker
     *  @param latLng
     * @param drect 旋转角度
     *
     */
    public void showDriverMarker(LatLng latLng,float drect) {
        // First call adds the car centred on its position with the given rotation; later calls
        // move and re-rotate the same marker.
        if (mDriverMarker == null) {

            BitmapDescriptor bitmap = NetCarMarkerIconGenerater.getInstance().getIconBitmapDescriptor(R.drawable.icon_netcar_car);
            OverlayOptions option = new MarkerOptions()
                    .position(latLng)
                    .icon(bitmap).rotate(drect).anchor(0.5f,0.5f);

            mDriverMarker = (Marker) (mBaiduMap.addOverlay(option));
        } else {
            mDriverMarker.setPosition(latLng);
            mDriverMarker.setRotate(drect);
        }
    }

    public void removeSelLoctionMarker() {
        removeMarker(mSelLoctionMarker);
        // Nulling the field makes the next showSelLoctionMarker add a new marker instead of moving
        // the removed one.
        mSelLoctionMarker = null;
    }

    public void removeDriverMarker() {
        removeMarker(mDriverMarker);
        mDriverMarker = null;

    }

    /**
     * 显示出发地位置
     *
     */
    public void showStartPointMarker(LatLng latLng) {
        // Plain pin without a label; an existing start marker is only moved, whichever icon it was
        // created with.
        if(mStartPointMarker==null)
            mStartPointMarker = createMarker(latLng, R.drawable.netcar_icon_pin_originc);
        else
            mStartPointMarker.setPosition(latLng);
    }
    /***
     * 显示出发地信息
     */
    public void showStartPointMarker(LatLng latLng, String info) {
        // Empty info falls back to the plain pin; otherwise a labelled marker is built, but an
        // existing marker is only moved and keeps its first label, so remove it first to change
        // the text.
        if (TextUtils.isEmpty(info)) {
            showStartPointMarker(latLng);
        } else {
            if(mStartPointMarker==null)
                mStartPointMarker = createMarker(latLng, R.drawable.netcar_icon_pin_originc,info);
            else
                mStartPointMarker.setPosition(latLng);
        }
    }

    public void removeStartPointMarker() {
        removeMarker(mStartPointMarker);
        mStartPointMarker = null;
    }
    /**
     * 显示目的地位置
     *
     */
    public void showEndPointMarker(LatLng latLng) {
        if(mEndPointMarker==null)
            mEndPointMarker = createMarker(latLng, R.drawable.netcar_icon_pin_destination);
        else
            mEndPointMarker.setPosition(latLng);
    }
    /***
     * 显示目的地信息
     */
    public void showEndPointMarker(LatLng latLng, String info) {
        // Same rules as the start overload: empty info gives the plain pin, and an existing end
        // marker keeps its first label.
        if (TextUtils.isEmpty(info)) {
            showEndPointMarker(latLng);
        } else {
            if(mEndPointMarker==null)
                mEndPointMarker = createMarker(latLng, R.drawable.netcar_icon_pin_destination,info);
            else
                mEndPointMarker.setPosition(latLng);
        }
    }

    public void removeEndPointMarker() {
        removeMarker(mEndPointMarker);
        mEndPointMarker = null;
    }


    public void showDriverInfoWidow(CharSequence str) {
        if (mDriverMarker != null) {
            // Half the icon height because the car is anchored at its centre, so this puts the
            // window at the car's top edge.
            int height=-mDriverMarker.getIcon().getBitmap().getHeight()/2;
            createInfoWindow(mDriverMarker.getPosition(), str, height);
        } else {
            LogUtil.q("mDriverMarker");
        }
    }

    /**
     * Builds the trip window over the car with distance, time and price and wires the click
     * listener to the whole window; only logs when no car marker exists.
     */
    public void showDriverInfoWidow(CharSequence distance,CharSequence time,CharSequence price,View.OnClickListener clickListener) {
        if (mDriverMarker != null) {
            int height=-mDriverMarker.getIcon().getBitmap().getHeight()/2;
            mBaiduMap.hideInfoWindow();
            View workerTipsWindow = LayoutInflater.from(mContext).inflate(R.layout.netcar_trip_info_window, null);
            TextView tvDistance= workerTipsWindow.findViewById(R.id.tv_distance);
            TextView tvTime= workerTipsWindow.findViewById(R.id.tv_time);
            TextView tvMoney= workerTipsWindow.findViewById(R.id.tv_money);

            tvDistance.setText(distance);
            tvTime.setText(time);
            tvMoney.setText(price);

            workerTipsWindow.setOnClickListener(clickListener);
            InfoWindow infoWindow = new InfoWindow(workerTipsWindow, mDriverMarker.getPosition(), height);
            mBaiduMap.showInfoWindow(infoWindow);

        } else {
            LogUtil.q("mDriverMarker");
        }
    }

    /**
     * 隐藏InfoWindow
     */
    public void hideInfoWindow() {
        mBaiduMap.hideInfoWindow();
    }

    /**
     * Removes every overlay this object tracks; each remove tolerates an absent overlay, so it can
     * be called in any state.
     */
    public void clearMap() {
        removeSelLoctionMarkerAndInfoWidow();
        removeDriverMarkerAndInfoWidow();
        mBaiduMap.hideInfoWindow();
        removeStartPointMarker();
        removeEndPointMarker();
        removeDrivingRoute();
        removeRecommendMarkers();
    }
    /**
     * clearMap runs first so every field is reset, then the route search is destroyed, all
     * overlays are wiped from the map and the shared icon generator is cleared.
     */
    public void realeaseRes() {
        clearMap();
        if(null!=mRoutePlanSearch){
            mRoutePlanSearch.destroy();
        }
        mBaiduMap.clear();
        NetCarMarkerIconGenerater.getInstance().clear();
    }

    /**
     * 创建InfoWindow
     *
     * @param latLng
     * @param str
     */
    private void createInfoWindow(LatLng latLng, CharSequence str,int yoffsset) {
        // Hiding first replaces any window already shown with this one.
        mBaiduMap.hideInfoWindow();
        View workerTipsWindow = LayoutInflater.from(mContext).inflate(R.layout.netcar_info_window, null);
        TextView tv = workerTipsWindow.findViewById(R.id.tv_content);
        tv.setText(str);
        InfoWindow infoWindow = new InfoWindow(workerTipsWindow, latLng, yoffsset);
        mBaiduMap.showInfoWindow(infoWindow);

    }

    /**
     * 创建InfoWindow
     *
     * @param latLng
     */
    private TextView createWindow(LatLng latLng,int yoffsset) {
        mBaiduMap.hideInfoWindow();
        View workerTipsWindow = LayoutInflater.from(mContext).inflate(R.layout.netcar_info_window, null);
        TextView tv = workerTipsWindow.findViewById(R.id.tv_content);
        InfoWindow infoWindow = new InfoWindow(workerTipsWindow, latLng, yoffsset);
        mBaiduMap.showInfoWindow(infoWindow);
        return tv;
    }

    /**
     * 创建Marker
     *
     * @param latLng
     * @return
     */
    private Marker createMarker(LatLng latLng, int id) {
        BitmapDescriptor bitmap = NetCarMarkerIconGenerater.getInstance().getIconBitmapDescriptor(id);
        OverlayOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmap);

        return (Marker) (mBaiduMap.addOverlay(option));
    }

    private Marker createMarker(LatLng latLng, int id,String info) {
        NetcarMarkerEntity entity = getMarkerEntity(id,info);
        OverlayOptions option = new MarkerOptions()
                .position(latLng)
                .anchor(entity.getXoffset(), entity.getYoffset())
                .draggable(false)
                .icon(entity.getBitmapDescriptor());

        return (Marker) (mBaiduMap.addOverlay(option));
    }
    public NetcarMarkerEntity getMarkerEntity(int id,String info){
        // Renders the icon and a stroked name into one bitmap and computes the anchor that places
        // the map point on the icon.
        View workerTipsWindow = LayoutInflater.from(mContext).inflate(R.layout.netcar_info_marker, null);
        ImageView iv = workerTipsWindow.findViewById(R.id.iv_img);

        iv.setImageResource(id);
        StrokeTextView tv = workerTipsWindow.findViewById(R.id.tv_name);
        tv.setText(info);
        // Same eight-character width cap as the recommended points, applied only to names longer
        // than eight characters.
        int dstStrMaxW = (int)((tv.getPaint().measureText("测量这些字的宽度")));

        if(info.length()>8){
            tv.setWidth(dstStrMaxW);
        }
        Bitmap srcBitmap = NetCarMarkerIconGenerater.getInstance().getViewBitmap(workerTipsWindow);
        Bitmap dstBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.netcar_icon_pin_originc);
        BitmapDescriptor bitmap =BitmapDescriptorFactory.fromBitmap(srcBitmap);
        float x ;
        float y ;
        // x is half the origin pin's width and y its full height, each as a fraction of the
        // rendered view; e.g. a 40x60 pin in a 200x100 view gives x = 0.1 and y = 0.6.
        x = dstBitmap.getWidth() / 2.0f / srcBitmap.getWidth();
        y = Float.valueOf(dstBitmap.getHeight())/srcBitmap.getHeight();
        srcBitmap.recycle();
        dstBitmap.recycle();
        NetcarMarkerEntity entity=new NetcarMarkerEntity(bitmap,x,y);
        return entity;
    }

    /**
     * Renders the same icon-plus-name layout as getMarkerEntity but with no width cap and no
     * anchor, returning only the descriptor.
     */
    public BitmapDescriptor getBitmapDescriptor(int id,String _info){
        View workerTipsWindow = LayoutInflater.from(mContext).inflate(R.layout.netcar_info_marker, null);
        ImageView iv = workerTipsWindow.findViewById(R.id.iv_img);
        iv.setImageResource(id);
        TextView tv = workerTipsWindow.findViewById(R.id.tv_name);
        tv.setText(_info);
        Bitmap srcBitmap = NetCarMarkerIconGenerater.getInstance().getViewBitmap(workerTipsWindow);
        BitmapDescriptor descriptor =BitmapDescriptorFactory.fromBitmap(srcBitmap);
        return descriptor;
    }

    private void removeMarker(Marker marker) {
        if (null != marker) {
            marker.remove();
        }
    }

    /**
     * Draws an already computed route line, replacing any route shown before.
     */
    public void drivingSearch(DrivingRouteLine drivingRouteLine) {
        removeDrivingRoute();
        mDrivingRouteOverlay = new DrivingRouteOverlay(mBaiduMap);
        mDrivingRouteOverlay.setData(drivingRouteLine);
        mDrivingRouteOverlay.addToMap();
    }
    /**
     * Created lazily by the first coordinate-based drivingSearch and destroyed in realeaseRes.
     */
    private RoutePlanSearch mRoutePlanSearch;
    public void drivingSearch(LatLng stLatLng, LatLng enLatLng) {

        // Runs when the asynchronous search answers; on a null result or any error it shows a
        // toast and leaves the current route in place.
        OnGetRoutePlanResultListenerImp planResultListener = new OnGetRoutePlanResultListenerImp() {
            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult driveRouteResult) {
                if (driveRouteResult == null || driveRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    ToastUtil.showToast("抱歉，未找到结果");

                    return;
                }
                removeDrivingRoute();
                mDrivingRouteOverlay = new DrivingRouteOverlay(mBaiduMap);
                // Only the first returned route line is drawn.
                if (driveRouteResult.getRouteLines().size() > 0) {
                    mDrivingRouteOverlay.setData(driveRouteResult.getRouteLines().get(0));
                    mDrivingRouteOverlay.addToMap();
                }
            }
        };
        if (mRoutePlanSearch == null) {
            mRoutePlanSearch = RoutePlanSearch.newInstance();

        }
        // Each call installs a new listener on the shared search object, replacing the previous
        // one.
        mRoutePlanSearch.setOnGetRoutePlanResultListener(planResultListener);
        PlanNode stNode = PlanNode.withLocation(stLatLng);
        PlanNode enNode = PlanNode.withLocation(enLatLng);
        // Requests a driving route from start to end with the distance-first policy and traffic
        // shown along the path.
        mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption())
                .policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST)
                .trafficPolicy(DrivingRoutePlanOption.DrivingTrafficPolicy.ROUTE_PATH_AND_TRAFFIC)
                .from(stNode)
                .to(enNode));
    }

    public void removeDrivingRoute() {
        // Does nothing when no route is drawn; nulling the field lets both drivingSearch methods
        // start fresh.
        if (mDrivingRouteOverlay != null) {
            mDrivingRouteOverlay.removeFromMap();
            mDrivingRouteOverlay = null;
        }

    }


}

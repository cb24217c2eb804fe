/*
 * Shows a planned driving route on a Baidu map, with charging-station markers, start and end
 * markers, up to three waypoint markers, and a bottom panel that slides between a route summary
 * and station details. The start, end, waypoints and a waypoint coordinate string arrive as intent
 * extras filled in by the ARouter injector. The route itself is read from the RouterDataUtil
 * singleton, which this screen overwrites after each new route request and clears in onDestroy.
 * Changing the route preference or swapping start and end clears the map, requests a new route
 * from EvcosApi, stores it and redraws. A tap on a station marker arrives as an EventBus event,
 * fetches that station's details and swaps the panel. The orientation sensor and location events
 * drive the heading and position of the location dot.
 */
package com.wm.evcos.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.baidu.custom.Utils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonParseException;
import com.wm.evcos.api.EvcosApi;
import com.wm.evcos.pojo.ChargerStationDetail;
import com.wm.evcos.pojo.RoutePointInfo;
import com.wm.evcos.pojo.StationListData;
import com.wm.evcos.pojo.event.PageRoutePlanningUpdateUIEvent;
import com.wm.evcos.pojo.route.WMRouteResult;
import com.wm.evcos.ui.dialog.RoutePreferenceDialog;
import com.wm.evcos.ui.view.ChargeStationView;
import com.wm.evcos.ui.view.composeView.RouteInfoView;
import com.wm.evcos.util.EvcosAnimUtils;
import com.wm.evcos.util.EvcosUtils;
import com.wm.evcos.util.RouterDataUtil;
import com.wm.evcos.util.routeutil.RouteMapUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.event.UpdateLocationEvent;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMPressImageView;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.PermissionRequestUtils;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/evcos/RoutePlanningActivity")
public class RoutePlanningActivity extends BaseNewActivity implements View.OnClickListener {

    /**
     * Zoom used when the map first centres on the user; the map is clamped to the range 5 to 20 in
     * initMapData.
     */
    private static final float MAP_DEFAULT_LEVEL = 15f;
    private static final float MAP_MAX_LEVEL = 20f;
    private static final float MAP_MIN_LEVEL = 5f;

    private LinearLayout llTop;

    private LinearLayout llBottom;

    private MapView mMapView;

    private BaiduMap mBaiduMap;

    private FrameLayout llBottomContainer;

    private WMPressImageView ivLocation;

    private SensorManager mSensorManager;

    private SensorEventListener mSensorEventListener;

    private int accuracyCircleFillColor = 0x301580F1;

    private int accuracyCircleStrokeColor = 0;

    /**
     * Package-private so the injector can assign them from the intent; initStartEndPointView reads
     * their names without a null check, so both must be set by then.
     */
    RoutePointInfo mStartPoint = null;
    RoutePointInfo mEndPoint = null;
    /**
     * Holds at most three waypoints in practice: drawStartEndMaker maps only sizes 1 to 3, and the
     * add button is disabled once there are 3.
     */
    ArrayList<RoutePointInfo> routePointInfoList;

    private RouteInfoView vRouteInfoView = null;

    private ChargeStationView vChargeStationView = null;

    private RouteMapUtil mRouteMapUtil;

    private TextView tvRoute;
    private TextView tvStart;
    private TextView tvEnd;
    private TextView tvPoints;
    private View horiLine;
    private ImageView ivBack;
    private ImageView ivAdd;
    private ImageView ivExchange;

    /**
     * Last orientation reading seen, used to ignore heading changes of 1 degree or less.
     */
    private float lastX = 0;

    private float mCurrentDirection = 0;

    /**
     * Waypoint coordinates passed as-is to the route request; swapping start and end does not
     * change it.
     */
    String pointLatLng = "";

    /**
     * Route preference: 0 recommended (default), 1 no highway, 2 avoid congestion, 3 shorter
     * distance; it is sent with every route request.
     */
    private int mRouteType = 0;

    /**
     * Created lazily on the first tap and then reused, so its item listener is registered only
     * once.
     */
    private RoutePreferenceDialog routeDialog = null;

    private View verticalLine;

    @Override
    protected void initVariable() {
        // Only creates the listener here; it is registered in onResume and unregistered in
        // onPause.
        initSensor();
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_route_planning;
    }

    @Override
    protected void initView() {

        mMapView = findViewById(R.id.map_view);
        mBaiduMap = mMapView.getMap();
        // The map must be configured before RouteMapUtil wraps it and the draw calls below use it.
        initMapData();

        mRouteMapUtil = new RouteMapUtil(mMapView, mBaiduMap, this);

        // drawRoute and drawStationMarkers post delayed work (500 ms and 300 ms), so the stations
        // appear before the route line, while the start/end markers are drawn immediately.
        drawRoute();

        drawStationMarkers();

        drawStartEndMaker();


        moveMapWhenFirstLocation();

        llTop = findViewById(R.id.ll_top);
        llBottom = findViewById(R.id.ll_bottom);
        llBottomContainer = findViewById(R.id.ll_bottom_container);
        ivLocation = findViewById(R.id.iv_location);
        tvRoute = findViewById(R.id.tv_route);
        tvStart = findViewById(R.id.tv_start);
        tvEnd = findViewById(R.id.tv_end);
        tvPoints = findViewById(R.id.tv_points);
        ivBack = findViewById(R.id.iv_back);
        ivAdd = findViewById(R.id.iv_add);
        horiLine = findViewById(R.id.line_temp_2);
        ivExchange = findViewById(R.id.iv_change);
        verticalLine = findViewById(R.id.v_line_vertical);

        // On a preference pick, the map and any station panel are cleared first, so the old route
        // disappears before the new request returns.
        tvRoute.setOnClickListener(view ->{

            if(routeDialog == null){
                routeDialog = new RoutePreferenceDialog(this);
                routeDialog.setOnItemClickListener(type ->{
                    mRouteType = type;
                    showRoutePlanBtnText();
                    // redraw
                    mRouteMapUtil.clearMap();
                    hideStationInfoUi();
                    showRouteInfoView();
                    httpGetRouteAndStations();
                });
            }
            routeDialog.show(mRouteType);
        });

        ivBack.setOnClickListener(view ->{finish();} );

        ivLocation.setOnClickListener(this);

        // Requires the view fields found above, because it sets their text and click handlers.
        initStartEndPointView();

        showRouteInfoView();

        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    private void showRoutePlanBtnText(){
        // Any type outside 1 to 3, including the default 0, shows the recommended label.
        int textId = R.string.path_plan_recommend;
        if(mRouteType == 1){
            textId = R.string.path_plan_no_high_speed;
        }else if(mRouteType == 2){
            textId = R.string.path_plan_evade_congestion;
        }else if(mRouteType == 3){
            textId = R.string.path_plan_shorter_distance;
        }
        tvRoute.setText(textId);
    }

    /**
     * Builds up to three waypoint positions from the list; for example, a list of two gives route1
     * and route2 with route3 null, and an empty, null or larger list passes three nulls.
     */
    private void drawStartEndMaker(){
        if(mStartPoint != null && mEndPoint.latLng != null){
            mRouteMapUtil.showStartAndEndPointMaker(mStartPoint.latLng, mEndPoint.latLng);
        }
        int routePointSize = routePointInfoList == null ? 0 : routePointInfoList.size();
        LatLng route1 = null;
        LatLng route2 = null;
        LatLng route3 = null;
        if(routePointSize == 1){
            route1 = routePointInfoList.get(0).latLng;
        }else if(routePointSize == 2){
            route1 = routePointInfoList.get(0).latLng;
            route2 = routePointInfoList.get(1).latLng;
        }else if(routePointSize == 3){
            route1 = routePointInfoList.get(0).latLng;
            route2 = routePointInfoList.get(1).latLng;
            route3 = routePointInfoList.get(2).latLng;
        }
        mRouteMapUtil.showRoutePointMarker(route1, route2, route3);
    }

    /**
     * Skips drawing when no route is stored; the delayed runnable reads the singleton again when
     * it runs, so it uses whatever result is stored at that moment.
     */
    private void drawRoute(){
       if(RouterDataUtil.getInstance().getRouteResult() == null){
           return;
       }
        Handler hander = new Handler();
        hander.postDelayed(new Runnable(){
            @Override
            public void run() {
                mRouteMapUtil.drawRoute(RouterDataUtil.getInstance().getRouteResult().path);
            }
        }, 500);
    }

    /**
     * Waits 300 ms, which is before drawRoute's 500 ms, and reads the stations from the stored
     * result when the delay ends.
     */
    private void drawStationMarkers(){
        if(RouterDataUtil.getInstance().getRouteResult() == null){
            return;
        }
        Handler hander = new Handler();
        hander.postDelayed(new Runnable(){
                @Override
                public void run() {
                    mRouteMapUtil.drawStationMarkers(RouterDataUtil.getInstance().getRouteResult().stations);
                }
            }, 300);

    }

    /**
     * On repeat calls, only the numbers in the existing panel are refreshed; the first call
     * creates the panel and slides it in.
     */
    private void showRouteInfoView(){
        if(RouterDataUtil.getInstance().getRouteResult() == null){
            return;
        }
        if(vRouteInfoView != null){
            updateRouteInfoViewValue();
            return;
        }
        vRouteInfoView = RouteInfoView.newInstance(this);
        updateRouteInfoViewValue();
        llBottomContainer.addView(vRouteInfoView);
        // Waits for layout so getMeasuredHeight is the real panel height; the listener removes
        // itself so the slide-in animation runs only once.
        llBottomContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                llBottomContainer.removeOnLayoutChangeListener(this);
                EvcosAnimUtils.showViewAnimVBottom2Top(llBottom, llBottomContainer.getMeasuredHeight(), 300);
            }
        });
    }

    /**
     * Distance, duration and station count are all derived by RouteMapUtil from the stored route's
     * path and stations.
     */
    private void updateRouteInfoViewValue(){
        if(vRouteInfoView != null && RouterDataUtil.getInstance().getRouteResult() != null){
            vRouteInfoView.setDistanceText(mRouteMapUtil.getRouteDistance(RouterDataUtil.getInstance().getRouteResult().path));
            vRouteInfoView.setEstimateTimeText(mRouteMapUtil.getRouteDuration(RouterDataUtil.getInstance().getRouteResult().path));
            vRouteInfoView.setStationNumText(mRouteMapUtil.getRouteStationNumber(
                    RouterDataUtil.getInstance().getRouteResult().stations));
        }
    }

    /**
     * The reference is cleared at once, while removeAllViewsBottomContainer empties the container
     * only after the slide-out animation ends.
     */
    private void hideRouteInfoView(){
         if(vRouteInfoView == null){
            return;
        }
        EvcosAnimUtils.hideViewAnimVTop2Bottom(llBottom, vRouteInfoView, 300,
                new EvcosAnimUtils.AnomationEnd() {
                    @Override
                    public void onAnimationEnd() {
                        removeAllViewsBottomContainer();
                    }
                });
         vRouteInfoView = null;
    }

    private void hideTopView(){
        // Toggles the top bar: slides it up when visible, otherwise slides it back down.
        if(llTop.getVisibility() == View.VISIBLE){
            EvcosAnimUtils.hideViewAnimVBotton2Top(llTop, 300);
        }else{
            EvcosAnimUtils.showViewAnimVTop2Bottom(llTop, 300);
        }
    }

    private void initStartEndPointView(){
        tvStart.setText(mStartPoint.name);
        tvEnd.setText(mEndPoint.name);
        // For example, waypoints named A and B produce "途径: A,B", with a comma after every name
        // except the last.
        if(routePointInfoList != null && routePointInfoList.size() > 0){
            int routePointSize = routePointInfoList.size();
            // Three or more waypoints mark the add button selected and disable it, so no more can
            // be added.
            if(routePointSize >= 3){
                ivAdd.setSelected(true);
                ivAdd.setEnabled(false);
            }else{
                ivAdd.setSelected(false);
                ivAdd.setEnabled(true);
            }
            StringBuilder routePoints = new StringBuilder("途径: ");
            for (int i = 0; i < routePointSize; i++){
                RoutePointInfo routePointInfo = routePointInfoList.get(i);
                if(i == routePointSize - 1){
                    routePoints.append(routePointInfo.name);
                }else{
                    routePoints.append(routePointInfo.name).append(",");
                }
            }
            tvPoints.setVisibility(View.VISIBLE);
            horiLine.setVisibility(View.VISIBLE);
            verticalLine.setBackground(getResources().getDrawable(R.drawable.icon_vertical_dash_line));
            tvPoints.setText(routePoints.toString());
        }else{
            horiLine.setVisibility(View.GONE);
            tvPoints.setVisibility(View.GONE);
            verticalLine.setBackground(getResources().getDrawable(R.drawable.evcos_router_repeat_bitmap));
        }
        // Each editing path opens the point-selection screen with the current start and end plus a
        // "from" tag naming what was tapped, then finishes this screen.
        ivAdd.setOnClickListener(view ->{
            ARouter.getInstance()
                    .build("/evcos/RoutePointSelectActivity")
                    .withParcelable("start_point_key", mStartPoint)
                    .withParcelable("end_point_key", mEndPoint)
                    .withString("from", "from_add")
                    .navigation();
            finish();
        });
        tvPoints.setOnClickListener(v ->{
            ARouter.getInstance()
                    .build("/evcos/RoutePointSelectActivity")
                    .withParcelable("start_point_key", mStartPoint)
                    .withParcelable("end_point_key", mEndPoint)
                    .withString("from", "from_point")
                    .navigation();
            finish();
        });
        tvStart.setOnClickListener(v ->{
            clickStartTextView();
        });
        tvEnd.setOnClickListener(v ->{
            clickEndTextView();
        });
        ivExchange.setOnClickListener(v ->{
            clickExchangeBtn();
        });
    }

    private void clickStartTextView(){
        ARouter.getInstance()
                .build("/evcos/RoutePointSelectActivity")
                .withParcelable("start_point_key", mStartPoint)
                .withParcelable("end_point_key", mEndPoint)
                .withString("from", "from_start")
                .navigation();
        finish();
    }

    private void clickEndTextView(){
        ARouter.getInstance()
                .build("/evcos/RoutePointSelectActivity")
                .withParcelable("start_point_key", mStartPoint)
                .withParcelable("end_point_key", mEndPoint)
                .withString("from", "from_end")
                .navigation();
        finish();
    }

    private void clickExchangeBtn(){
        // Swaps the two points in place and then refetches, because the stored route still runs in
        // the old direction.
        RoutePointInfo tempPiont =  mEndPoint;
        mEndPoint = mStartPoint;
        mStartPoint = tempPiont;
        tvStart.setText(mStartPoint.name);
        tvEnd.setText(mEndPoint.name);
        mRouteMapUtil.clearMap();
        hideStationInfoUi();
        showRouteInfoView();
        // 取最佳路径
        httpGetRouteAndStations();
    }

    private void moveMapWhenFirstLocation(){

        // Centres only when location info exists and isLastLocation is false; otherwise the map
        // keeps its current position.
        if(DataUtil.getLocInfo() == null || DataUtil.getLocInfo().isLastLocation){
            return;
        }

        LatLng ll = new LatLng(DataUtil.getLocInfo().lat,
                DataUtil.getLocInfo().lng);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, MAP_DEFAULT_LEVEL);
        mBaiduMap.setMapStatus(u);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Heading updates come only while the screen is resumed; onPause unregisters the listener
        // before calling super.
        mSensorManager.registerListener(mSensorEventListener,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        mSensorManager.unregisterListener(mSensorEventListener);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mMapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared route result so the next launch of this screen does not draw a stale
        // route.
        mRouteMapUtil.realeaseRes();
        mMapView.onDestroy();
        RouterDataUtil.getInstance().clearRouteResult();
    }

    @Override
    protected void httpGetData() {

    }

    private void initMapData() {

        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMaxAndMinZoomLevel(MAP_MAX_LEVEL, MAP_MIN_LEVEL);
        // 设置定位图层配置信息
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null, this.accuracyCircleStrokeColor, this.accuracyCircleStrokeColor);
        mBaiduMap.setMyLocationConfiguration(config);
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setBuildingsEnabled(false);
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setCompassEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);
        // 自定义百度地图样式
        Utils.setMapCustomFile(this.getApplicationContext(), mMapView);
    }

    private void initSensor(){
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {

                // Drops readings that arrive after finish has been requested.
                if(isFinishing()){
                    return;
                }

                if (sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) {

                    float x = sensorEvent.values[SensorManager.DATA_X];

                    // Refreshes the location dot only when the heading moves by more than 1
                    // degree. For example, with lastX at 10, a reading of 10.8 is ignored and 11.9
                    // then triggers an update. lastX follows every reading, so a slow drift in
                    // steps of under 1 degree never triggers one.
                    if (Math.abs(x - lastX) > 1.0) {
                        mCurrentDirection = x;
                        updateLocation();
                    }
                    lastX = x;
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int i) {

            }
        };

    }

    /**
     * Delivered on the main thread, so updateLocation can touch the map directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLocationEvent(UpdateLocationEvent event) {
        updateLocation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI(PageRoutePlanningUpdateUIEvent pageRoutePlanningUpdateUIEvent) {
        // Codes are compared ignoring case; a station click carries its StationListData in the
        // bundle under DATA_EXTEND_KEY.
        if(pageRoutePlanningUpdateUIEvent.mUpdateCode.equalsIgnoreCase(PageRoutePlanningUpdateUIEvent.STATION_MAKER_CLICK)){
            Bundle bundle = pageRoutePlanningUpdateUIEvent.mBundle;
            clickStationMaker((StationListData)bundle.getSerializable(PageRoutePlanningUpdateUIEvent.DATA_EXTEND_KEY));
        }else if(pageRoutePlanningUpdateUIEvent.mUpdateCode.equalsIgnoreCase(PageRoutePlanningUpdateUIEvent.MAP_CLICK)){
            clickMap();
        }
    }

    /**
     * A tap on empty map closes the station panel and restores the marker's unselected look.
     */
    private void clickMap(){
        hideStationInfoUi();
        mRouteMapUtil.resetStationMarker();
    }

    private void clickStationMaker(StationListData stationListData){
        // 充电桩点 请求数据
        httpGetStationDetail(stationListData.stationId, stationListData.evcosType);
    }

    private void locationBtnClick() {
        // Without location permission, the map is not moved.
        if (!PermissionRequestUtils.checkLocationPermission(this)) {
            return;
        }
        MapStatusUpdate targetLatLng = MapStatusUpdateFactory.newLatLng(new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng));
        mBaiduMap.animateMapStatus(targetLatLng);
    }

    private void updateLocation() {
        // Reads the latest location info on every call, so it expects DataUtil to already hold a
        // location; the heading comes from the sensor.
        MyLocationData locationData = new MyLocationData.Builder()
                .accuracy(DataUtil.getLocInfo().radius)
                .direction(mCurrentDirection)
                .latitude(DataUtil.getLocInfo().lat)
                .longitude(DataUtil.getLocInfo().lng)
                .build();
        mBaiduMap.setMyLocationData(locationData);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_location:
                locationBtnClick();
                break;
            default:
                break;
        }
    }

    private void removeStationView(){
        if(vChargeStationView == null){
            return;
        }
        llBottomContainer.removeView(vChargeStationView);
        vChargeStationView = null;
    }

    private void removeAllViewsBottomContainer(){
        llBottomContainer.removeAllViews();
        // Clears both panel references, since the container now holds neither view.
        vChargeStationView = null;
        vRouteInfoView = null;
    }

    private void showStationInfoUi(ChargerStationDetail stationDetail) {
        // An existing panel is refilled in place; because hideStationInfoUi clears the reference
        // only after its animation ends, a click during that animation reuses the view that is
        // sliding out.
        if(vChargeStationView != null){
            vChargeStationView.setStationDetail(stationDetail);
            return;
        }
        vChargeStationView = ChargeStationView.newInstance(this);
        vChargeStationView.setStationDetail(stationDetail);
        llBottomContainer.addView(vChargeStationView);
        llBottomContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                llBottomContainer.removeOnLayoutChangeListener(this);
                EvcosAnimUtils.showViewAnimVBottom2Top(llBottom, llBottomContainer.getMeasuredHeight(), 300);
            }
        });
    }

    /**
     * The reference stays set until the slide-out ends, when removeStationView detaches the view
     * and clears it.
     */
    private void hideStationInfoUi(){
        if(vChargeStationView == null){
            return;
        }
        EvcosAnimUtils.hideViewAnimVTop2Bottom(llBottom, vChargeStationView, 300,
                new EvcosAnimUtils.AnomationEnd() {
                    @Override
                    public void onAnimationEnd() {
                        removeStationView();
                    }
                });
    }

    private void httpGetStationDetail(String stationId, String evcosType) {
        addSubscribe(EvcosApi.getInstance().chargerStationDetail(stationId, evcosType)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {

                    @Override
                    public void onError(Throwable e) {
                        // Every failure path hides the panel and resets the marker; a JSON parse
                        // error shows the data-exception toast, and any other error shows the
                        // no-network toast.
                        hideStationInfoUi();
                        mRouteMapUtil.resetStationMarker();
                        if (e instanceof JsonParseException) {
                            ToastUtil.showToast(getString(R.string.wm_data_exception));
                        } else {
                            ToastUtil.showToast(getString(R.string.http_no_net_tip));
                        }
                    }

                    @Override
                    public void onNext(Result result) {
                        // "10000" is the success status; a success with no data is treated like a
                        // failure.
                        if ("10000".equals(result.status)) {
                            if (result.data != null) {
                                // A failure while highlighting the marker or filling the panel is
                                // only logged, so the screen stays open.
                                try{
                                    mRouteMapUtil.showSelectedMarker();
                                    showStationInfoUi((ChargerStationDetail) result.data);
                                } catch (Exception e) {
                                    LogUtil.q("showStationInfoUi exception:" + e.getMessage());
                                }
                            } else {
                                hideStationInfoUi();
                                mRouteMapUtil.resetStationMarker();
                                ToastUtil.showToast(getString(R.string.evcos_get_station_fail_message));
                            }
                        } else {
                            hideStationInfoUi();
                            mRouteMapUtil.resetStationMarker();
                            if (result.msg != null && !TextUtils.isEmpty(result.msg)) {
                                ToastUtil.showToast(result.msg);
                            } else {
                                ToastUtil.showToast(getString(R.string.evcos_get_station_fail_message));
                            }
                        }
                    }
                }));
    }

    private void httpGetRouteAndStations(){

        // Returns silently, without showing the progress dialog, when either endpoint or its
        // coordinates are missing.
        if(mStartPoint == null || mStartPoint.latLng == null ||
                mEndPoint == null || mEndPoint.latLng == null){
            return;
        }

        showDialog(getString(R.string.evcos_route_getting));
        String start = EvcosUtils.getLatLngString(mStartPoint.latLng);
        String end = EvcosUtils.getLatLngString(mEndPoint.latLng);
        addSubscribe(EvcosApi.getInstance().getRouteWithStations(start, end, pointLatLng, mRouteType)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable e) {

                        // If the screen is finishing, the result is ignored and the dialog is left
                        // alone.
                        if(isFinishing()){
                            return;
                        }

                        closeDialog();

                        ToastUtil.showToast(getString(R.string.http_no_net));

                        LogUtil.q("throwable -->" + e.toString());
                    }

                    @Override
                    public void onNext(Result result) {
                        if(isFinishing()){
                            return;
                        }

                        closeDialog();

                        if ("10000".equals(result.status)) {

                            if (result.data != null) {
                                // The new result replaces the shared one before updateUi redraws
                                // from it, because every draw method reads the singleton rather
                                // than a parameter.
                                RouterDataUtil.getInstance().setRouteResult((WMRouteResult) result.data);
                                updateUi();
                                showRouteInfoView();
                            } else {
                                ToastUtil.showToast(getString(R.string.wm_data_exception));
                            }
                        } else {
                            // On a non-success status, the server message is shown as is.
                            ToastUtil.showToast(result.msg);
                        }
                    }
                }));
    }

    /**
     * Redraws in the same order and with the same delays as initView, using the newly stored
     * route.
     */
    private void updateUi(){
        drawRoute();
        drawStationMarkers();
        drawStartEndMaker();
    }


}

/*
 * Shows one city's service points as Baidu map markers and returns the point the user picks. The
 * ARouter fields come first. httpGetData then builds the city popup, loads the city list only if
 * none was passed in, and requests the points. A successful response replaces mDatas and redraws
 * the markers, and each marker stores its index into mDatas. lastMarker and pointInfo are shared
 * by the marker, map, title and popup handlers, which keep one enlarged marker and one detail
 * panel in step. An orientation sensor, registered in onResume and removed in onPause, turns the
 * my-location arrow. Tapping choose returns the point as the result.
 */
package com.wm.travel.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.app.baidu.custom.Utils;
import com.baidu.mapapi.animation.ScaleAnimation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.view.dialog.CommonDialogUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.exception.ApiException;
import com.wm.getngo.pojo.AuthVehiclePointInfo;
import com.wm.getngo.pojo.WmLngLatInfo;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMPressImageView;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.NaviUtils;
import com.wm.getngo.util.PermissionRequestUtils;
import com.wm.getngo.util.PhoneUtils;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.WMAnalyticsUtils;
import com.wm.netcar.ui.view.TravelInfoWindowUtil;
import com.wm.travel.api.TravelApi;
import com.wm.travel.model.TravelCityBean;
import com.wm.travel.view.CommonSelectCityPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/travel/TravelMapPointActivity")
public class TravelMapPointActivity extends BaseNewActivity implements View.OnClickListener, BaiduMap.OnMapStatusChangeListener, CommonSelectCityPopupWindow.OnDateItemClickListener, CommonSelectCityPopupWindow.OnDismissListener {
    /**
     * Zoom used when centring on a point after the markers are drawn. The two constants below are
     * the zoom bounds given to setMaxAndMinZoomLevel.
     */
    private static final float MAP_DEFAULT_LEVEL = 14f;
    private static final float MAP_MAX_LEVEL = 20f;
    private static final float MAP_MIN_LEVEL = 5f;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private MyLocationConfiguration mLocationConfig;
    private LinearLayout mLlTitle;
    private ImageView mIvTitleIcon;
    private TextView mTvCityName;
    private LinearLayout mLlPointMsg;
    private TextView mTvPointName;
    private LinearLayout mTvNavigation;
    private TextView mTvPointAddress;
    private TextView mTvPointTime;
    private TextView mTvPointPhone;
    private TextView mTvPointMobile;
    private TextView mTvPointChoose;
    @Autowired(name = "selectBno")
    String mSelectBno;
    /**
     * 0 selects the "pick_up" analytics label in onResume, and any other value selects "return".
     */
    @Autowired(name = "type")
    int mType;
    @Autowired(name = "cityCode")
    TravelCityBean mSelectCity;
    /**
     * City picker. It is created in httpGetData and its list is replaced when the city request
     * returns.
     */
    private CommonSelectCityPopupWindow pwDate;
    @Autowired(name = "cityList")
    List<TravelCityBean> mCitiesList;
    /**
     * Points of the current city. Each marker's "pos" extra is an index into this list, so the
     * list and the markers are replaced together in httpGetAddress.
     */
    private List<AuthVehiclePointInfo> mDatas;
    private SensorManager mSensorManager;
    /**
     * Last heading read from the sensor, used to ignore changes of 1 degree or less.
     */
    private float lastX = 0;
    private float mCurrentDirection = 0.0f;
    /**
     * The one marker currently enlarged, or null. Every handler that hides the panel shrinks this
     * marker and clears it.
     */
    private Marker lastMarker;
    private SensorEventListener mSensorEventListener;
    private WMPressImageView mIvDefaultNavigation;
    /**
     * Marker scale animations, built on first use and reused for every marker.
     */
    ScaleAnimation mcloseScaleforma;
    ScaleAnimation mShowScaleforma;
    private Animation pointShowAnimation;
    private Animation pointCloseAnimation;
    private Animation iconShowAnimation;
    private Animation iconCloseAnimation;
    /**
     * Point shown in the detail panel, or null when the panel is hidden. The navigation, call and
     * choose buttons read it.
     */
    AuthVehiclePointInfo pointInfo;

    @Override
    protected int setContentViewId() {
        return R.layout.travel_activity_map_opint;
    }

    @Override
    protected void initVariable() {
        // Only builds the listener here. It is registered in onResume and unregistered in onPause.
        initSensor();
    }

    @Override
    protected void initView() {
        mMapView = findViewById(R.id.mv_address);
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        mLlTitle = findViewById(R.id.ll_title);
        mTvCityName = findViewById(R.id.tv_city_name);
        mIvTitleIcon = findViewById(R.id.iv_title_icon);
        mLlPointMsg = findViewById(R.id.ll_point_msg);
        mTvPointName = findViewById(R.id.tv_point_name);
        mTvNavigation = findViewById(R.id.tv_navigation);
        mTvPointAddress = findViewById(R.id.tv_point_address);
        mTvPointTime = findViewById(R.id.tv_point_time);
        mTvPointPhone = findViewById(R.id.tv_point_phone);
        mTvPointMobile = findViewById(R.id.tv_point_mobile);
        mTvPointChoose = findViewById(R.id.tv_point_choose);
        mIvDefaultNavigation = findViewById(R.id.iv_default_navigation);
        // Setting a click listener makes the panel clickable, so taps on it are consumed by the
        // panel itself.
        mLlPointMsg.setOnClickListener(v -> {
        });
        mTvNavigation.setOnClickListener(this);
        mTvPointPhone.setOnClickListener(this);
        mTvPointMobile.setOnClickListener(this);
        mLlTitle.setOnClickListener(this);
        mTvPointChoose.setOnClickListener(this);
        mIvDefaultNavigation.setOnClickListener(this);
        // Needs mMapView bound first, because the map controller comes from it.
        initMapData();
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void initTitle() {
    }

    @Override
    protected void httpGetData() {
        // Created before any request, because httpGetAddress's onNext clears and refills it.
        mDatas = new ArrayList<>();
        pwDate = new CommonSelectCityPopupWindow(this, mCitiesList, this);
        pwDate.setOnItemClickListener(this);
        // Cities are fetched only when none were passed in. The popup starts with the passed list,
        // or empty until the request fills it.
        if (mCitiesList == null || mCitiesList.size() < 1) {
            getTravelCitys();
        }
        // With no city passed in, a hardcoded city is used and the title is left for the point
        // request to fill. A passed city's name is shown at once.
        if (mSelectCity == null) {
            mSelectCity = new TravelCityBean("460200", "三亚市");
        } else {
            mTvCityName.setText(mSelectCity.getName());
        }
        httpGetAddress(mSelectCity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //必须要写
        mMapView.onResume();
        // Heading updates at UI rate. This must pair with the unregister in onPause, or the sensor
        // keeps reporting while the activity is paused.
        mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
        WMAnalyticsUtils.onPageInEvent("04012");
        Map<String, String> params = new HashMap<>();
        if (mType == 0) {
            params.put("page_network", "pick_up");
        } else {
            params.put("page_network", "return");
        }
        WMAnalyticsUtils.onEvent("04012001", params);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //必须要写
        mMapView.onPause();
        //取消监听 SDK
        mSensorManager.unregisterListener(mSensorEventListener);
        WMAnalyticsUtils.onPageOutEvent("04012");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.ll_title:
                // Any open point panel is hidden first. The popup then toggles, with the title
                // icon rotated to match.
                loadPointView(null);
                if (pwDate.isShowing()) {
                    titleIconCloseAnimation();
                    pwDate.dismiss();
                } else {
                    titleIconShowAnimation();
                    if (lastMarker != null) {
                        // The enlarged marker is shrunk and forgotten, so no marker stays selected
                        // behind the popup.
                        closeMarkerAnimation(lastMarker);
                        lastMarker = null;
                    }
                    pwDate.showAsDropDown(mTvCityName);

                }
                break;
            case R.id.tv_navigation:
                if (pointInfo != null) {
                    // Passes the centre as strings for the Baidu and Tencent options, and the
                    // parking coordinate object for the Gaode options.
                    showNaviWindow(mTvNavigation, "0", String.valueOf(pointInfo.getCenterLat()), String.valueOf(pointInfo.getCenterLng()), new WmLngLatInfo(pointInfo.getParkingLngLat()));
                }
                break;
            case R.id.tv_point_choose:
                if (pointInfo == null) return;
                // Keeps only the hour part of each opening time, so "08:30" and "20:00" become
                // "08" and "20". A value made only of colons splits to an empty array, which the
                // length check guards against. The change is made on the same object held in
                // mDatas.
                if (!TextUtils.isEmpty(pointInfo.getOpenTimeStart()) && !TextUtils.isEmpty(pointInfo.getOpenTimeEnd())) {
                    String[] openTimeStarts = pointInfo.getOpenTimeStart().split(":");
                    String[] openTimeEnds = pointInfo.getOpenTimeEnd().split(":");
                    if (openTimeStarts.length > 0 && openTimeEnds.length > 0) {
                        pointInfo.setOpenTimeStart(openTimeStarts[0]);
                        pointInfo.setOpenTimeEnd(openTimeEnds[0]);
                    }
                }
                // Adds the current city's code and name to the returned point.
                pointInfo.setCityCode(mSelectCity.getCityCode());
                pointInfo.setCityName(mSelectCity.getName());
                //捕获网点信息回显
                Intent data = new Intent();
                // The caller receives the point under "selectBranch" with RESULT_OK.
                data.putExtra("selectBranch", pointInfo);
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.tv_point_phone:
                if (pointInfo != null) {
                    // Shows the number and dials it only if the user confirms. Cancel does
                    // nothing.
                    CommonDialogUtil.showNoTitleDialog(this, pointInfo.getTelephone(),
                            getString(R.string.wm_call),
                            v12 -> PhoneUtils.callPhoneNOAct(TravelMapPointActivity.this, pointInfo.getTelephone()),
                            getString(R.string.wm_cancel),
                            v1 -> {
                            });
                }
                break;
            case R.id.tv_point_mobile:
                if (pointInfo != null) {
                    CommonDialogUtil.showNoTitleDialog(this, pointInfo.getMobilephone(),
                            getString(R.string.wm_call),
                            v13 -> PhoneUtils.callPhoneNOAct(TravelMapPointActivity.this, pointInfo.getMobilephone()),
                            getString(R.string.wm_cancel),
                            v1 -> {
                            });
                }
                break;
            case R.id.iv_default_navigation:
                // Returns without recentring when the location permission check fails.
                // locationBtnClick repeats the same check.
                if (!PermissionRequestUtils.checkLocationPermission(this)) {
                    return;
                }
                locationBtnClick();
                break;
        }
    }

    private void initMapData() {
        //获取地图控制器
        mBaiduMap = mMapView.getMap();
        //地图点击监听
        mBaiduMap.setOnMapClickListener(mMapClickListener);

        //Marker 点击监听
        mBaiduMap.setOnMarkerClickListener(mMarkerClickListener);

        // NORMAL mode with the direction arrow on, the default location icon and 0 for both
        // accuracy-circle colours.
        mLocationConfig = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null, 0, 0);
        mBaiduMap.setMyLocationConfiguration(mLocationConfig);
        mBaiduMap.setMyLocationEnabled(true);
        //设置地图类型
        mMapView.getMap().setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //设置最大、最小缩放等级
        mMapView.getMap().setMaxAndMinZoomLevel(MAP_MAX_LEVEL, MAP_MIN_LEVEL);
        //关闭2D独有的默认开启的小房子索引开关
        mBaiduMap.setBuildingsEnabled(false);
        //不显示比例尺
        mMapView.showScaleControl(false);
        //隐藏缩放控件
        mMapView.showZoomControls(false);
        UiSettings uiSettings = mMapView.getMap().getUiSettings();
        uiSettings.setCompassEnabled(false);
        //禁止旋转
        uiSettings.setRotateGesturesEnabled(false);
        //禁止俯视
        uiSettings.setOverlookingGesturesEnabled(false);
        // Registered, but every map-status callback in this class is empty.
        mMapView.getMap().setOnMapStatusChangeListener(this);
        Utils.setMapCustomFile(getApplicationContext(), mMapView);
    }

    /**
     * 地图点击事件
     */
    BaiduMap.OnMapClickListener mMapClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            // A tap on empty map closes the detail panel and shrinks the selected marker.
            loadPointView(null);
            if (lastMarker != null) {
                closeMarkerAnimation(lastMarker);
                lastMarker = null;
            }
        }

        @Override
        public void onMapPoiClick(MapPoi mapPoi) {

        }
    };

    /**
     * 点击mark事件
     */
    BaiduMap.OnMarkerClickListener mMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        public boolean onMarkerClick(final Marker marker) {
            // Markers without a "pos" extra are ignored. Every branch returns false.
            if (marker.getExtraInfo() == null || marker.getExtraInfo().get("pos") == null) {
                return false;
            }
            int pos = (int) marker.getExtraInfo().get("pos");
            if (lastMarker != null) {
                // Tapping the marker that is already selected changes nothing.
                if (lastMarker == marker) {
                    return false;
                }
            }
            // Enlarges the new marker before shrinking the previous one, then records the new one.
            showMarkerAnimation(marker);
            if (lastMarker != null) {
                closeMarkerAnimation(lastMarker);
            }
            lastMarker = marker;
            // pos comes from addMarker and indexes mDatas as filled by the last successful point
            // request.
            loadPointView(mDatas.get(pos));
            return false;
        }
    };

    private void initSensor() {
        // 获取传感器管理服务
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensorEventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                // Drops late sensor events once the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                // 接受方向感应器的类型
                if (sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                    // 这里我们可以得到数据，然后根据需要来处理
                    float x = sensorEvent.values[SensorManager.DATA_X];
                    // Only turns of more than 1 degree redraw the arrow. For example, 90.4 to 91.2
                    // is skipped and 90.4 to 92.0 updates. lastX is updated on every event, so a
                    // slow drift of under 1 degree per event never redraws.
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

    private void updateLocation() {
        // Combines the stored location fix (radius, lat, lng) with the sensor heading.
        MyLocationData locData = new MyLocationData.Builder()
                // 此处设置开发者获取到的方向信息
                .accuracy(DataUtil.getLocInfo().radius).direction(mCurrentDirection)
                // 此处设置开发者获取到的经纬度
                .latitude(DataUtil.getLocInfo().lat).longitude(DataUtil.getLocInfo().lng).build();
        // 设置定位数据
        mBaiduMap.setMyLocationData(locData);
    }

    /**
     * A non-null point fills and shows the panel. Null hides the panel only if a point was shown,
     * so the close animation never plays on a panel that is already hidden. pointInfo is always
     * set to the argument at the end.
     */
    private void loadPointView(AuthVehiclePointInfo point) {
        if (point != null) {
            mTvPointName.setText(point.getName());
            mTvPointAddress.setText(point.getAddress());
            // Shown as start-end, e.g. "08:00-20:00".
            mTvPointTime.setText(point.getOpenTimeStart() + "-" + point.getOpenTimeEnd());
            // An empty number shows "--" in grey, and a present number shows in blue. The same
            // applies to the mobile number below.
            if (TextUtils.isEmpty(point.getTelephone())) {
                mTvPointPhone.setText("--");
                mTvPointPhone.setTextColor(getResources().getColor(R.color.getngo_616161));
            } else {
                mTvPointPhone.setText(point.getTelephone());
                mTvPointPhone.setTextColor(getResources().getColor(R.color.getngo_40a9ff));
            }
            if (TextUtils.isEmpty(point.getMobilephone())) {
                mTvPointMobile.setText("--");
                mTvPointMobile.setTextColor(getResources().getColor(R.color.getngo_616161));
            } else {
                mTvPointMobile.setText(point.getMobilephone());
                mTvPointMobile.setTextColor(getResources().getColor(R.color.getngo_40a9ff));
            }
            mLlPointMsg.setVisibility(View.VISIBLE);
            showAnimation();
        } else {
            if (pointInfo != null) {
                mLlPointMsg.setVisibility(View.GONE);
                closeAnimation();
            }
        }
        pointInfo = point;
    }

    @Override
    public void OnDismissListener() {
        if (lastMarker != null) {
            closeMarkerAnimation(lastMarker);
            lastMarker = null;
        }
        titleIconCloseAnimation();
    }

    private void getTravelCitys() {
        // On success it replaces the city list and rebinds the popup. A null list is ignored, and
        // an error shows its message as a toast.
        addSubscribe(TravelApi.getInstance().queryCityByType("3")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<TravelCityBean>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showToast(e.getMessage());
                    }
                    @Override
                    public void onNext(List<TravelCityBean> data) {
                        if (data == null) return;
                        mCitiesList = data;
                        pwDate.setDatas(mCitiesList);
                        pwDate.setOnItemClickListener(TravelMapPointActivity.this);
                    }
                }));
    }

    /**
     * The city becomes current only in onNext, so a failed request keeps the previous city, title
     * and markers.
     */
    private void httpGetAddress(final TravelCityBean date) {
        addSubscribe(Api.getInstance2().
                queryByCity(date.getCityCode(), DataUtil.getLocInfo().getOriginalCityCode(), "3", null, null)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<AuthVehiclePointInfo>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only an ApiException with error code "404" gets the no-network toast.
                        if (e instanceof ApiException && "404".equals(((ApiException) e).getErrCode())) {
                            showToast(R.string.http_no_net_tip);
                        }
                    }

                    @Override
                    public void onNext(List<AuthVehiclePointInfo> address) {
                        mSelectCity = date;
                        // Every "市" character is removed from the name shown in the title.
                        mTvCityName.setText(mSelectCity.getName().replace("市", ""));
                        mDatas.clear();
                        mDatas.addAll(address);
                        // Clearing the map removes the old markers so that marker indices match
                        // the new mDatas. With no points the map stays blank and the camera does
                        // not move.
                        mBaiduMap.clear();
                        if (mDatas.size() == 0) {
                            return;
                        }
                        drawAddressCircle();
                    }
                }));
    }

    /**
     * 画网点点（默认三亚市）
     */
    private void drawAddressCircle() {
        // The camera centres on the first point unless a point's bno matches mSelectBno.
        // mSelectBno is cleared after the first match, so only that point is preselected and later
        // city switches select nothing.
        int choosePos = 0;
        for (int i = 0; i < mDatas.size(); i++) {
            AuthVehiclePointInfo address = mDatas.get(i);
            if (!TextUtils.isEmpty(mSelectBno) && mSelectBno.equals(address.getBno())) {
                loadPointView(address);
                mSelectBno = "";
                addMarker(i, address, true);
                choosePos = i;
            } else {
                addMarker(i, address, false);
            }
        }
        LatLng point = new LatLng(mDatas.get(choosePos).getCenterLat(), mDatas.get(choosePos).getCenterLng());
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(point, MAP_DEFAULT_LEVEL);
        mMapView.getMap().animateMapStatus(update);
    }

    /**
     * 加载热点Marker覆盖物
     */
    public void addMarker(int position, AuthVehiclePointInfo point, boolean click) {
        if (mBaiduMap == null)
            return;
        BitmapDescriptorFactory.fromResource(R.drawable.travel_marker_icon);

        MarkerOptions markerOptions = new MarkerOptions();
        // Anchored at bottom centre, so the pin's tip sits on the coordinate.
        markerOptions.flat(true);
        markerOptions.anchor(0.5F, 1.0F);
        markerOptions.icon(TravelInfoWindowUtil.getMarker(TravelMapPointActivity.this));
        markerOptions.position(new LatLng(point.getCenterLat(), point.getCenterLng()));
        Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);

        // The "pos" extra links the marker back to its index in mDatas for the click handler.
        Bundle bundle = new Bundle();
        bundle.putInt("pos", position);
        marker.setExtraInfo(bundle);
        // A preselected marker is enlarged and becomes lastMarker without going through the click
        // handler.
        if (click) {
            lastMarker = marker;
            showMarkerAnimation(marker);
        }
    }

    public void showMarkerAnimation(Marker eachMarketr) {
        // Scales from 1.0 to 1.5 over 400 ms and plays once. The close animation below does the
        // reverse, from 1.5 to 1.0.
        if (mShowScaleforma == null) {
            mShowScaleforma = new ScaleAnimation(1.0f, 1.5f);
            mShowScaleforma.setDuration(400);
            mShowScaleforma.setRepeatMode(com.baidu.mapapi.animation.Animation.RepeatMode.RESTART);
            mShowScaleforma.setRepeatCount(0);
            mShowScaleforma.setInterpolator(new OvershootInterpolator());
        }
        eachMarketr.setAnimation(mShowScaleforma);
        eachMarketr.startAnimation();
    }

    public void closeMarkerAnimation(Marker eachMarketr) {
        if (mcloseScaleforma == null) {
            mcloseScaleforma = new ScaleAnimation(1.5f, 1.0f);
            mcloseScaleforma.setDuration(400);
            mcloseScaleforma.setRepeatMode(com.baidu.mapapi.animation.Animation.RepeatMode.RESTART);
            mcloseScaleforma.setInterpolator(new OvershootInterpolator());
            mcloseScaleforma.setRepeatCount(0);
        }
        eachMarketr.setAnimation(mcloseScaleforma);
        eachMarketr.startAnimation();
    }

    public void showAnimation() {
        if (pointShowAnimation == null) {
            // Loaded once, then reused on the panel. The close animation below follows the same
            // pattern.
            pointShowAnimation = AnimationUtils.loadAnimation(mContext, R.anim.travel_marker_show);
        }
        if (mLlPointMsg != null) {
            mLlPointMsg.startAnimation(pointShowAnimation);
        }
    }

    public void closeAnimation() {
        if (pointCloseAnimation == null) {
            pointCloseAnimation = AnimationUtils.loadAnimation(mContext, R.anim.travel_marker_close);
        }
        if (mLlPointMsg != null) {
            mLlPointMsg.startAnimation(pointCloseAnimation);
        }
    }

    /**
     * The title icon turns clockwise when the popup opens and counterclockwise when it closes.
     */
    public void titleIconShowAnimation() {
        if (iconShowAnimation == null) {
            iconShowAnimation = AnimationUtils.loadAnimation(mContext, R.anim.common_rotate_clockwise);
        }
        if (mIvTitleIcon != null) {
            mIvTitleIcon.startAnimation(iconShowAnimation);
        }
    }

    public void titleIconCloseAnimation() {
        if (iconCloseAnimation == null) {
            iconCloseAnimation = AnimationUtils.loadAnimation(mContext, R.anim.common_rotate_counterclockwise);
        }
        if (mIvTitleIcon != null) {
            mIvTitleIcon.startAnimation(iconCloseAnimation);
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {

    }

    private void showNaviWindow(View parent, final String type, final String latitude, final String longitude, WmLngLatInfo lngLatInfo) {
        // The callback starts the app chosen by button id. Baidu and Tencent get the lat and lng
        // strings, and Gaode and the car-location button get the coordinates from lngLatInfo.
        NaviUtils.showNaviWindow(this, parent, latitude, longitude, (v, lat, lng) -> {
            switch (v.getId()) {
                case R.id.btn_baidu:
                    NaviUtils.goToBaiduMap(TravelMapPointActivity.this, lat, lng, type);
                    break;
                case R.id.btn_gaode:
                    NaviUtils.goToGaoDeMapWithGaodeCoordinate(TravelMapPointActivity.this, lngLatInfo.getLongitude(), lngLatInfo.getLantitude(), type);
                    break;
                case R.id.btn_tencent:
                    NaviUtils.goToTencentMap(TravelMapPointActivity.this, lat, lng, type);
                    break;
                case R.id.rl_car_location:
                    NaviUtils.goToGaoDeMapWithGaodeCoordinate(TravelMapPointActivity.this, lngLatInfo.getLongitude(), lngLatInfo.getLantitude(), type);
                    break;
            }
        });
    }

    /**
     * 城市切换
     */
    @Override
    public void onDateItemClick(TravelCityBean date) {
        // Switching city first closes the panel and shrinks the marker, then requests points for
        // the new city and closes the popup. The city is committed only when the request succeeds.
        loadPointView(null);
        if (lastMarker != null) {
            closeMarkerAnimation(lastMarker);
            lastMarker = null;
        }
        httpGetAddress(date);
        titleIconCloseAnimation();
        pwDate.dismiss();
    }

    /**
     * 点击定位按钮回到当前位置
     */
    private void locationBtnClick() {
        if (!PermissionRequestUtils.checkLocationPermission(this)) {
            return;
        }

        if (mBaiduMap == null) return;
        MapStatusUpdate msu;
        // Recentres on the stored location fix and keeps the current zoom.
        msu = MapStatusUpdateFactory.newLatLng(new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng));
        mBaiduMap.animateMapStatus(msu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        if (mMapView != null) {
            // The map view is released and set to null, so this step runs at most once.
            mMapView.onDestroy();
            mMapView = null;
        }
    }
}

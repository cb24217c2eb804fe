/*
 * A map screen for choosing a car return point. It configures a Baidu map, asks the server for the
 * points in the user's city, and passes them to a map helper that draws markers. Selection lives
 * in mSelectNetPointInfo, which is set or cleared by EventBus events for marker and map clicks.
 * That field drives the top tip and the colour of the confirm text, and confirming posts the
 * selection on EventBus and closes the screen. The query repeats by reposting a runnable 60
 * seconds after each response or error. onDestroy disposes the in-flight request and clears the
 * handler, and an orientation sensor, registered only between onResume and onPause, sets the
 * heading of the my-location marker.
 */
package com.wm.travel.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;

import com.app.baidu.custom.Utils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.wm.evcos.util.PostHandle;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.event.UpdateLocationEvent;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.PermissionRequestUtils;
import com.wm.getngo.util.RxUtil;
import com.wm.travel.api.TravelApi;
import com.wm.travel.model.ImmediateNetPointInfo;
import com.wm.travel.ui.event.ImmediateReturnCarNetPointUpdateUIEvent;
import com.wm.travel.ui.event.ImmediateReturnCarSelectNetPointEvent;
import com.wm.travel.ui.view.ImmediateReturnCarNetPointBottomView;
import com.wm.travel.ui.view.ImmediateReturnCarTopView;
import com.wm.travel.util.ImmediateReturnCarNetPointMapUtil;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/travel/ImmediateSelectReturnCarPointActivity")
public class ImmediateSelectReturnCarPointActivity extends BaseNewActivity implements View.OnClickListener {
    private ImmediateReturnCarTopView vTopView = null;
    private ImmediateReturnCarNetPointBottomView vButtomView = null;

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private WMTitleBar titleBar;

    private SensorManager mSensorManager;
    private SensorEventListener mSensorEventListener;

    /**
     * 半径圆圈的色值
     */
    private int accuracyCircleFillColor = 0x301580F1;
    /**
     * Both arguments passed for the circle colours in initMapData are this value.
     */
    private int accuracyCircleStrokeColor = 0x00000000;

    /**
     * MAP_DEFAULT_LEVEL is the zoom used for the first centering. The max and min levels bound the
     * zoom in initMapData.
     */
    private static final float MAP_DEFAULT_LEVEL = 15;//地图等级
    private static final float MAP_MAX_LEVEL = 20;//地图等级
    private static final float MAP_MIN_LEVEL = 5;//地图等级

    /**
     * lastX is the previous heading reading, kept so changes of one degree or less are ignored.
     */
    private float lastX = 0.0f;
    private float mCurrentDirection = 0;


    /**
     * mPostDelayHandle and mGetNetPointRunable make up the polling timer; mGetNetPointDisposable
     * is the current in-flight point request.
     */
    private PostHandle mPostDelayHandle = null;
    private Disposable mGetNetPointDisposable = null;
    private Runnable mGetNetPointRunable = null;

    private ImmediateReturnCarNetPointMapUtil mMapUtil = null;

    /**
     * Null means no point is selected: confirm does nothing and its text stays grey.
     */
    private ImmediateNetPointInfo mSelectNetPointInfo = null;

    @Override
    protected int setContentViewId() {
        return R.layout.immediate_activity_select_return_car_point;
    }

    /**
     * The sensor manager and listener created here are used by onResume and onPause. The handler
     * and runnable are used by every later query cycle.
     */
    @Override
    protected void initVariable() {
        // 注册传感器监听（获取导向角度）
        initSensor();
        // 注册定时器
        initTask();
    }

    @Override
    protected void initTitle() {
        titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.immediate_select_return_car_point_title));
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleBar.setRightText(getString(R.string.wm_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickConfirm();
            }
        });
        // Grey matches the no-selection state that updateUI also sets.
        titleBar.setRightTextColor(getResources().getColor(R.color.getngo_9e9e9e));
    }

    private void clickConfirm() {
        // Confirm is ignored until a point has been selected.
        if (mSelectNetPointInfo != null) {
            ImmediateReturnCarSelectNetPointEvent event = new ImmediateReturnCarSelectNetPointEvent();
            event.mNetPointInfo = mSelectNetPointInfo;
            EventBus.getDefault().post(event);
            finish();
        }
    }

    @Override
    protected void initView() {
        vTopView = (ImmediateReturnCarTopView) findViewById(R.id.v_top_view);
        // With no selection yet, the tip is shown in its default form with empty text.
        updateTopTipView();

        vButtomView = (ImmediateReturnCarNetPointBottomView) findViewById(R.id.v_bottom_view);

        mMapView = (MapView) findViewById(R.id.map_view);
        mBaiduMap = mMapView.getMap();
        initMapData();
        // The map is configured first, so the first centering happens on the styled map with the
        // zoom limits already set.
        moveMapWhenFirstLocation();

        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    private void moveMapWhenFirstLocation() {
        if (DataUtil.getLocInfo() == null) {
            return;
        }

        // The map is centred only when the stored location is not flagged isLastLocation, and then
        // at default zoom 15. Otherwise the map keeps its default position.
        if (!DataUtil.getLocInfo().isLastLocation) {
            LatLng ll = new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng);
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, MAP_DEFAULT_LEVEL));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // The sensor is registered here and unregistered in onPause, so heading updates arrive
        // only while the screen is in the foreground.
        mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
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

        if (mMapUtil != null) {
            mMapUtil.realeaseRes();
        }

        mMapView.onDestroy();

        releaseGetNetPointDisposable();

        // The runnable and all messages are removed and the handler is set to null, so no query
        // cycle can be posted after destruction.
        if (mPostDelayHandle != null) {
            if (mGetNetPointRunable != null) {
                mPostDelayHandle.removeCallbacks(mGetNetPointRunable);
            }
            mPostDelayHandle.removeCallbacksAndMessages(null);
            mGetNetPointRunable = null;
            mPostDelayHandle = null;
        }
    }

    @Override
    protected void httpGetData() {
        // This is the first query; later ones are scheduled by the response callbacks.
        queryAggregateByCity();
    }

    private void initTask() {
        mPostDelayHandle = new PostHandle();
        mGetNetPointRunable = new Runnable() {
            @Override
            public void run() {
                // This guard covers a run that fires after finish has begun or after onDestroy has
                // cleared the handler.
                if (isFinishing() || mPostDelayHandle == null) {
                    return;
                }

                queryAggregateByCity();
            }
        };
    }


    private void queryAggregateByCityCycle() {
        if (isFinishing()) {
            return;
        }

        if (mPostDelayHandle != null && mGetNetPointRunable != null) {
            // The delay is counted from each response, not from the request start. A reply that
            // takes 5 seconds gives about 65 seconds between requests.
            mPostDelayHandle.postDelayed(mGetNetPointRunable, 60000L);
        }
    }


    private void releaseGetNetPointDisposable() {
        if (mGetNetPointDisposable != null) {
            mGetNetPointDisposable.dispose();
            mGetNetPointDisposable = null;
        }
    }

    private void queryAggregateByCity() {
        // The previous request is disposed first, so at most one point request is in flight.
        releaseGetNetPointDisposable();

        // The request uses the original city code from the stored location plus two fixed
        // arguments.
        mGetNetPointDisposable = TravelApi.getInstance().queryAggregateByCity(
                DataUtil.getLocInfo().getOriginalCityCode(), "bd", "1"
        ).compose(RxUtil.<Result>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable e) {
                        LogUtil.q("immiediate queryAggregateByCity is error : " + e.getMessage());
                        // The next cycle is scheduled before the base error handling, so polling
                        // continues after failures.
                        queryAggregateByCityCycle();
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Result result) {
                        if ("10000".equals(result.status)) {
                            // The data is cast to a list of point info without checking and drawn
                            // by the map helper.
                            List<ImmediateNetPointInfo> stationInfoList = (List<ImmediateNetPointInfo>) result.getData();

                            mMapUtil.drawNetPointMarkers(stationInfoList);
                        } else {
                            LogUtil.q("immiediate queryAggregateByCity fail:" + result.getMsg());
                        }

                        // The next cycle is scheduled whatever the status, so a failed status
                        // still keeps polling.
                        queryAggregateByCityCycle();
                    }
                });
    }


    //初始化地图默认配置数据
    private void initMapData() {
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMaxAndMinZoomLevel(MAP_MAX_LEVEL, MAP_MIN_LEVEL);

        // NORMAL mode with direction enabled and no custom icon; the heading set in updateLocation
        // rotates this marker.
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
                true, null, accuracyCircleStrokeColor, accuracyCircleStrokeColor);
        mBaiduMap.setMyLocationConfiguration(config);

        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setBuildingsEnabled(false);
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);

        UiSettings mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(false);//指南针
        mUiSettings.setRotateGesturesEnabled(false);//禁止旋转
        mUiSettings.setOverlookingGesturesEnabled(false);//不能3D

        Utils.setMapCustomFile(getApplicationContext(), mMapView);

        // The helper is created last, after the map is configured. The query callbacks and the
        // click handlers all call it, so it must exist before any of them run.
        mMapUtil = new ImmediateReturnCarNetPointMapUtil(mMapView, mBaiduMap, this);
    }

    /**
     * 注册传感器（获取导向角度）
     */
    private void initSensor() {
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensorEventListener = new SensorEventListener() {
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                if (isFinishing()) {
                    return;
                }

                if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                    float x = event.values[SensorManager.DATA_X];
                    // Only jumps of more than one degree update the map. For example, with lastX
                    // at 10.0, a reading of 10.5 is ignored, but 11.2 updates it. Because lastX
                    // changes on every reading, a slow turn of under one degree per reading never
                    // triggers an update.
                    if (Math.abs(x - lastX) > 1.0) {
                        mCurrentDirection = x;
                        updateLocation();
                    }
                    lastX = x;
                }
            }
        };
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLocationEvent(UpdateLocationEvent event) {
        // A location change redraws the marker with the latest heading stored by the sensor
        // listener.
        updateLocation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateImmediateSelectPointActivityUI(ImmediateReturnCarNetPointUpdateUIEvent event) {
        // Update codes are compared without regard to case. A code that matches none of the three
        // cases is ignored.
        if (event.mUpdateCode.equalsIgnoreCase(ImmediateReturnCarNetPointUpdateUIEvent.NET_POINT_MAKER_CLICK)) {
            // The tapped point's info arrives as a Serializable in the event bundle.
            ImmediateNetPointInfo info = (ImmediateNetPointInfo) event.mBundle.getSerializable(ImmediateReturnCarNetPointUpdateUIEvent.DATA_EXTEND_KEY);
            clickNetPointMarker(info);
        } else if (event.mUpdateCode.equalsIgnoreCase(ImmediateReturnCarNetPointUpdateUIEvent.MAP_CLICK)) {
            clickMap();
        } else if (event.mUpdateCode.equalsIgnoreCase(ImmediateReturnCarNetPointUpdateUIEvent.LOCATION_BTN_CLICK)) {
            clickLocationBtn();
        }
    }

    private void clickLocationBtn() {
        // Without location permission, the tap does nothing.
        if (!PermissionRequestUtils.checkLocationPermission(this)) {
            return;
        }

        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng));
        mBaiduMap.animateMapStatus(u);
    }

    private void clickMap() {
        // The selection is cleared first, so updateUI turns the confirm text grey and restores the
        // default tip.
        mSelectNetPointInfo = null;
        updateUI();

        mMapUtil.resetStationMarker();
        vButtomView.hideStationInfoUi();
    }

    private void clickNetPointMarker(ImmediateNetPointInfo info) {
        mSelectNetPointInfo = info;
        // updateUI runs before the null check. A null info therefore clears the selection like a
        // map click, but leaves the markers and the bottom view untouched.
        updateUI();

        if (info == null) {
            return;
        }

        mMapUtil.showSelectedMarker();
        vButtomView.showNetPointInfoView(info);
    }


    /**
     * This does the same as clickLocationBtn but is reached through onClick for the iv_location
     * view.
     */
    private void locationBtnClick() {
        if (!PermissionRequestUtils.checkLocationPermission(this)) {
            return;
        }

        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng));
        mBaiduMap.animateMapStatus(u);
    }


    private void updateTopTipView() {
        // The tip is switched to false with the point's message only when the selected point has
        // overStop set. Every other case gets true with empty text.
        if (mSelectNetPointInfo != null && mSelectNetPointInfo.overStop) {
            vTopView.setTip(false, mSelectNetPointInfo.message);
        } else {
            vTopView.setTip(true, "");
        }
    }

    private void updateUI(){
        updateTopTipView();

        // Grey means nothing selected, and the darker colour means confirm will act.
        int color = mSelectNetPointInfo == null ? R.color.getngo_9e9e9e:R.color.getngo_212121;
        titleBar.setRightTextColor(getResources().getColor(color));
    }

    /**
     * 更新位置
     */
    private void updateLocation() {
        // The marker is rebuilt from the stored location's radius, latitude and longitude, plus
        // the latest sensor heading.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(DataUtil.getLocInfo().radius)
                .direction(mCurrentDirection)
                .latitude(DataUtil.getLocInfo().lat)
                .longitude(DataUtil.getLocInfo().lng)
                .build();
        mBaiduMap.setMyLocationData(locData);
    }

    @Override
    public void onClick(View v) {
        // Only the iv_location id is handled; any other view id falls through to the empty
        // default.
        switch (v.getId()) {
            case R.id.iv_location:
                locationBtnClick();
                break;
            default:
                break;
        }
    }

}

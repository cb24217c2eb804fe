/*
 * Shows charging stations on a Baidu map in three zoom tiers. At zoom 7.0 and below it draws
 * province overlay markers, up to 12.0 it draws city overlay markers, and above that it shows
 * single stations through a ClusterManager. getProvinceCityPoint loads the province and city
 * aggregates into mProvinceCityData. getCurrentAdCode reverse-geocodes the map centre, and
 * onGetReverseGeoCodeResult calls getCityStationList only when the area changed or no stations are
 * loaded; that feeds addMakers, which fills mOriginData and the filtered mFilterData. init must
 * run first, mIsExitChargeFragement stops markers being added while the page is left, and
 * releaseResource ends requests and the geocoder.
 */
package com.wm.evcos.mapmarker;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.wm.evcos.api.EvcosApi;
import com.wm.evcos.mapmarker.clusterutil.clustering.ClusterManager;
import com.wm.evcos.model.ChargeMakerItem;
import com.wm.evcos.model.ChargerStation;
import com.wm.evcos.pojo.ChargingAggregation;
import com.wm.evcos.pojo.ClusterPoint;
import com.wm.evcos.pojo.event.ChangeMainUIEvent;
import com.wm.evcos.ui.view.EvcosLoadingLayout;
import com.wm.evcos.util.FilterCondition;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.WMAnalyticsUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the geocoder listener because init registers this instance with its GeoCoder, so
 * reverse-geocode answers come back to onGetReverseGeoCodeResult.
 */
public class WMMakerManager implements OnGetGeoCoderResultListener {
    /**
     * Holds the station-level markers and is also registered as the map's status-change and
     * marker-click listener, so zoom changes and clicks on item or cluster markers reach it first.
     */
    public ClusterManager<ChargeMakerItem> mClusterManager;
    BaiduMap mBaiduMap;
    MapView mMapView;
    private Context mContext;

    /**
     * The last clicked station marker and its item; the item's getBitmapDescriptor is called with
     * that marker to redraw its icon when the selection changes.
     */
    private Marker mCurrentSelectedMarker = null;
    private ChargeMakerItem mCurrentSelecteMarkerItem = null;
    private GeoCoder mSearch;
    /**
     * Null means no station list is loaded for the current area; onGetReverseGeoCodeResult then
     * fetches again even when the adcode has not changed.
     */
    private List<ChargeMakerItem> mOriginData = null;
    /**
     * The subset of mOriginData that passes filter; this is the list handed to
     * mClusterManager.addItems.
     */
    private List<ChargeMakerItem> mFilterData = new ArrayList<>();
    /**
     * City and province overlay markers are added straight to the map, not through
     * mClusterManager, so they are tracked here and removed with clearMarkers.
     */
    private List<Marker> mCityMakers = new ArrayList<>();
    private List<Marker> mProvinceMakers = new ArrayList<>();

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that created this
     * manager; the worker threads in showCityMarker and showProvinceMarker make all their map
     * changes through it.
     */
    private Handler mPostRunHandler = new Handler();
    /**
     * 本次显示的地图上的adCode。
     */
    private volatile String mPreAdCode;
    /**
     * Holds the province list and the cities map, which is keyed by province code and read by both
     * the marker builders and the click handlers.
     */
    private ChargingAggregation mProvinceCityData;
    /**
     * Bundle keys written into each overlay marker's extraInfo: type 1 marks a province, 2 a city,
     * and the code and map key let the click handlers find the point again.
     */
    private String MAKER_CITY_PROVINCE_TYPE_KEY = "type";
    private String MAKER_CITY_MAP_KEY = "city_key";
    private String MAKER_CITY_PROVINCE_CODE_KEY = "code";

    protected CompositeDisposable mCompositeDisposable;
    private EvcosLoadingLayout mLoadingLayout;
    /**
     * True between clearMapviewControl and initTabChange; while set, refreshStationsMarker returns
     * early and no items or overlays are added, even by callbacks that finish late.
     */
    private boolean mIsExitChargeFragement = false;


    /**
     * Every other public method dereferences mBaiduMap, mClusterManager or mSearch, so this must
     * be called first; the geocoder listener is attached before any getCurrentAdCode call can use
     * it.
     */
    public void init(Context context, MapView mapView, EvcosLoadingLayout loadingLayout) {
        this.mContext = context;
        this.mMapView = mapView;
        mBaiduMap = mMapView.getMap();
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        mClusterManager = new ClusterManager<ChargeMakerItem>(context, mBaiduMap);
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
        mBaiduMap.setOnMarkerClickListener(mClusterManager);

        initMakerClusterClickLister();
        this.mLoadingLayout = loadingLayout;
    }

    /**
     * 清除marker的点击事件和已加载的数据
     */
    public void clearMapviewControl() {
        // The flag is set first so that pending network answers and posted overlay work see it and
        // skip adding markers.
        mIsExitChargeFragement = true;
        // Only the marker-click listener is removed; the status-change listener stays until
        // initTabChange sets it again.
        mBaiduMap.removeMarkerClickListener(mClusterManager);
        mClusterManager.clearItems();
        // Nulling mPreAdCode and mOriginData makes the next reverse-geocode result fetch the area
        // again instead of treating it as unchanged.
        resetAreaCondition();
    }


    /**
     * 切换到充电地图页时初始化 map相关的配置
     */
    public void initTabChange() {
        mIsExitChargeFragement = false;
        // Listeners are set again because clearMapviewControl removed the click listener; the
        // items are then cleared before mClusterManager.init runs.
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
        mBaiduMap.setOnMarkerClickListener(mClusterManager);
        initMakerClusterClickLister();
        mClusterManager.clearItems();
        mClusterManager.init();
    }

    /**
     * 重置刚才选中的marker，使其样式恢复
     */
    public void resetCurrentMarker() {
        // The marker is taken from mClusterManager.getSelectedMarker, while
        // mCurrentSelecteMarkerItem supplies the icon; both must be non-null for the icon to be
        // redrawn.
        Marker curSelectedMarker = mClusterManager.getSelectedMarker();
        // The static selected id is cleared before the icon is rebuilt, so the descriptor is
        // requested with no station marked as selected.
        ChargeMakerItem.mSelectedStationId = null;//重置选中的站点id
        if (curSelectedMarker != null && mCurrentSelecteMarkerItem != null) {
            curSelectedMarker.setIcon(mCurrentSelecteMarkerItem.getBitmapDescriptor(curSelectedMarker));
        }
        this.mCurrentSelectedMarker = null;
        this.mCurrentSelecteMarkerItem = null;
    }

    /**
     * 当前点击的是刚才选中的站点
     */
    private boolean isSameStation(ChargeMakerItem selItem) {
        // Compares station ids ignoring case, so "A1" matches "a1"; an empty or null id on the
        // clicked item never counts as the same station.
        return selItem != null
                && mCurrentSelecteMarkerItem != null
                && !TextUtils.isEmpty(selItem.stationId)
                && selItem.stationId.equalsIgnoreCase(mCurrentSelecteMarkerItem.stationId);
    }


    /**
     * Cancels the requests added through addSubscribe, clears the shared icon cache and destroys
     * the geocoder, so getCurrentAdCode must not be called afterwards.
     */
    public void releaseResource() {
        unSubscribe();
        ChargeIconGenerater.getInstance().clear();
        mSearch.destroy();
    }

    /**
     * Treats two points as equal when both latitude and longitude differ by under 0.00001 degrees,
     * e.g. 30.000001 and 30.000009 differ by 0.000008 and match.
     */
    final boolean isEqualsLatLng(LatLng a, LatLng b) {
        if (Math.abs(a.latitude - b.latitude) < 0.00001 && Math.abs(a.longitude - b.longitude) < 0.00001) {
            return true;
        }
        return false;
    }

    private void initBaiduClusterClickLister() {
        // The click posts SELECTED_CLUSTER, pans to the cluster in 200 ms, and only after a 600 ms
        // delay fits the camera to all its items.
        mClusterManager.setOnClusterClickListener((cluster, marker) -> {
            // 移动到聚合点后延迟600ms再缩放到聚合点的范围
            ChangeMainUIEvent changeMainUIEvent = new ChangeMainUIEvent();
            changeMainUIEvent.mUpdateCode = ChangeMainUIEvent.SELECTED_CLUSTER;
            EventBus.getDefault().post(changeMainUIEvent);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(cluster.getPosition()), 200);
            // An empty Observable delayed by 600 ms emits nothing but onCompleted on the main
            // thread, which starts the zoom after the pan; this subscription is not held in
            // mCompositeDisposable, so releaseResource does not cancel it.
            Observable.empty().delay(600, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    //将所有cluster中的点包括在内
                    for (ChargeMakerItem clusterItem : cluster.getItems()) {
                        builder.include(clusterItem.getPosition());
                    }
                    LatLngBounds llbounds = builder.build();
                    // When every item sits at the same point the bounds collapse, so the map zooms
                    // to its maximum level on the cluster instead of fitting bounds.
                    if (isEqualsLatLng(llbounds.northeast, llbounds.southwest)) {
                        MapStatus.Builder builders = new MapStatus.Builder();
                        MapStatus mapStatus = builders.target(cluster.getPosition()).zoom(mBaiduMap.getMaxZoomLevel()).build();
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
                    } else {
                        // Both ints are 90 percent of the view size; a 1080 by 1920 pixel view
                        // gives 972 and 1728 as the two arguments to newLatLngBounds.
                        int padding = (int) (mMapView.getWidth() * 0.9);
                        int y_Padding = (int) (mMapView.getHeight() * 0.9);
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(llbounds, padding, y_Padding), 500);
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Object o) {

                }
            });
            return false;
        });
    }

    /**
     * 点击marker事件
     */
    private void initBaiduMakerClusterItemClickLister() {
        // Logs an analytics event with the station id and coordinates, then moves the selection to
        // the clicked marker.
        mClusterManager.setOnClusterItemClickListener((clusterItem, marker) -> {
            HashMap<String, String> input = new HashMap<>();
            input.put("Charging pile", clusterItem.stationId);
            input.put("longitude", String.valueOf(clusterItem.getPosition().longitude));
            input.put("latitude", String.valueOf(clusterItem.getPosition().latitude));
            WMAnalyticsUtils.onEvent("3001011", input);
            // Must be worked out before resetCurrentMarker, which nulls mCurrentSelecteMarkerItem
            // and would make every click look like a new station.
            boolean isSameStation = isSameStation(clusterItem);
            resetCurrentMarker();
            mCurrentSelectedMarker = marker;
            mCurrentSelecteMarkerItem = clusterItem;
            // Reads the station under the same bundle key that addMakers writes; a missing station
            // leaves the new selection stored but posts no event.
            ChargerStation station = (ChargerStation) clusterItem.getBundle().getParcelable("CHARGE_MAKER_ITME_BUNDLE_KEY");
            if (station != null) {
                // The id is set before the icon is rebuilt, the reverse of resetCurrentMarker, so
                // the descriptor is built with this station marked as selected.
                ChargeMakerItem.mSelectedStationId = station.si;//记录选中的站点id
                BitmapDescriptor bitmapDes = mCurrentSelecteMarkerItem.getBitmapDescriptor(mCurrentSelectedMarker);
                mCurrentSelectedMarker.setIcon(bitmapDes);
                ChangeMainUIEvent changeMainUIEvent = new ChangeMainUIEvent();
                Bundle bundle = new Bundle();
                bundle.putParcelable(ChangeMainUIEvent.DATA_KEY, station);
                // Listeners get the station together with whether it was already selected, which
                // lets them tell a repeat tap from a new choice.
                bundle.putBoolean(ChangeMainUIEvent.DATA_EXTEND_KEY, isSameStation);//是否点击的是已选中的站点
                changeMainUIEvent.mBundle = bundle;
                changeMainUIEvent.mUpdateCode = ChangeMainUIEvent.SELECTED_STATION;
                EventBus.getDefault().post(changeMainUIEvent);
                LatLng cenpt = new LatLng(station.getPosition().latitude, station.getPosition().longitude);
                // Pans to the station over 500 ms without changing the zoom, so the map stays at
                // the station tier.
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(cenpt), 500);
            }
            return false;
        });
    }


    /**
     * 点击聚合点marker行为
     */
    private void initProvinceCityLevelMarkClickLister() {
        // Handles clicks on province and city overlay markers; SELECTED_CLUSTER is posted before
        // the type is checked, so it is sent even for markers without extraInfo.
        mClusterManager.setOnLevelItemClickListener(marker -> {
            ChangeMainUIEvent changeMainUIEvent = new ChangeMainUIEvent();
            changeMainUIEvent.mUpdateCode = ChangeMainUIEvent.SELECTED_CLUSTER;
            EventBus.getDefault().post(changeMainUIEvent);
            if (marker.getExtraInfo() != null) {
                int type = marker.getExtraInfo().getInt(MAKER_CITY_PROVINCE_TYPE_KEY, 0);
                // getInt falls back to 0 when the type key is missing, which makes a marker with
                // no type end the handler.
                if (type == 0) {
                    //异常
                    return;
                }
                if (type == 1) {
                    /**
                     * 所选的是province.
                     */
                    provinceClusterItemClickListener(marker);
                } else if (type == 2) {
                    //所选的是city.
                    cityClusterItemClickListener(marker);
                }
            }
        });
    }

    /**
     * 市级别marker 点击事件
     */
    private void cityClusterItemClickListener(Marker marker) {
        // Arguments are the cities-map key stored under MAKER_CITY_MAP_KEY and then the city's own
        // code, the order getCityMarkerData expects.
        ClusterPoint cluster = getCityMarkerData(marker.getExtraInfo().getString(MAKER_CITY_MAP_KEY), marker.getExtraInfo().getString(MAKER_CITY_PROVINCE_CODE_KEY));
        if (cluster == null) {
            return;
        }
        // When pointReset is 1 the station coordinates are used, otherwise the baidu coordinates
        // of the aggregate point.
        if (cluster.pointReset == 1) {// 已矫正时取站点坐标
            // Zoom 12.1 is just above the 12.0 limit in refreshStationsMarker, so the next refresh
            // shows single stations.
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(cluster.stationLat, cluster.stationLng), 12.1f), 500);//强制级别设置到城市级别
        } else {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(cluster.baiduLat, cluster.baiduLon), 12.1f), 500);//强制级别设置到城市级别
        }
        LogUtil.q("市ChargeConstant.MAP_DISPLAY_CITY_LEVEL + 0.1");
    }


    /**
     * 省级别marker 点击事件
     */
    private void provinceClusterItemClickListener(Marker marker) {
        // Finds the province point by the code stored in the marker's extraInfo; null when the
        // code is missing or the data is not loaded.
        ClusterPoint cluster = getProvinceMarkerData(marker.getExtraInfo().getString(MAKER_CITY_PROVINCE_CODE_KEY));
        if (cluster == null) {
            return;
        }
        //再判断是否为多个市或单个市
        ArrayList<ClusterPoint> cityMarkers = mProvinceCityData.cities.get(cluster.code);
        if (cityMarkers != null && cityMarkers.size() > 0) {//有下属市
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(cluster.baiduLat, cluster.baiduLon)), 200);
            // As with clusters, the pan to the province takes 200 ms and the zoom to a city starts
            // after 600 ms.
            Observable.empty().delay(600, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                    // Linear scan for the city nearest the province point in metres; head seeds
                    // the minimum with the first city, e.g. distances 50 km, 20 km, 35 km pick the
                    // second. temp is non-null because the list was checked non-empty.
                    ClusterPoint temp = null;
                    double min_db = 0;
                    boolean head = true;
                    for (int i = 0; i < cityMarkers.size(); i++) {
                        ClusterPoint point = cityMarkers.get(i);
                        double db = DistanceUtil.getDistance(cluster.getPosition(), point.getPosition());
                        if (head) {
                            temp = point;
                            min_db = db;
                            head = false;
                        } else if (db < min_db) {
                            temp = point;
                            min_db = db;
                        }
                    }
                    // Zoom 7.1 is just above the 7.0 limit, so the next refresh draws city markers
                    // instead of provinces.
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(temp.getPosition(), 7.1f), 500);//点击直接进入城市级别
                    LogUtil.q("省 有多个市的情况ChargeConstant.MAP_DISPLAY_PROVINECE_LEVEL + 0.1");
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Object o) {

                }
            });
            LogUtil.q("省newLatLngBounds");
        } else {
            // A province with no cities is zoomed to directly at its own point, also at the city
            // tier.
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(cluster.baiduLat, cluster.baiduLon), 7.1f), 500);//点击直接进入城市级别
            LogUtil.q("省ChargeConstant.MAP_DISPLAY_PROVINECE_LEVEL + 0.1");
        }
    }

    /**
     * marker 点击监听
     */
    private void initMakerClusterClickLister() {
        // Each setter replaces the listener set by earlier calls, so running this again from
        // initTabChange does not stack handlers.
        initBaiduClusterClickLister();
        initBaiduMakerClusterItemClickLister();
        initProvinceCityLevelMarkClickLister();
    }

    /**
     * Rebuilds mFilterData from mOriginData with the current FilterCondition but does not touch
     * the map; showFilterMakers must follow for the change to appear. A null mOriginData leaves
     * the list empty.
     */
    public void filterData() {
        mFilterData.clear();
        if (mOriginData == null) {
            return;
        }
        for (ChargeMakerItem origin : mOriginData) {
            ChargerStation charger = (ChargerStation) origin.getBundle().getParcelable("CHARGE_MAKER_ITME_BUNDLE_KEY");
            if (filter(charger)) {
                mFilterData.add(origin);
            }
        }
    }

    /**
     * Picks the tier from the zoom: 5 shows provinces, 10 shows cities, 15 shows stations; exactly
     * 7.0 still counts as province and 12.0 as city.
     */
    public void refreshStationsMarker() {
        if(mIsExitChargeFragement){
            return;
        }
        float mapRate = mBaiduMap.getMapStatus().zoom;
        if (mapRate <= 7.0) {
            showProvinceMarker();
        } else if (mapRate <= 12.0) {
            showCityMarker();
        } else {
            showFilterMakers();
        }
    }

    /**
     * Shares the instance lock with the area checks in onGetReverseGeoCodeResult and
     * getCityStationList; overlays and items are cleared before the filtered stations are added.
     */
    public synchronized void showFilterMakers() {
        clearAllMarkers();
        LogUtil.q("showFilterMakers --> showFilterMakers");
        if(!mIsExitChargeFragement) {
            mClusterManager.addItems(mFilterData);
        }
    }


    /**
     * A null station fails. With mChargeMethod 1 the station needs hs above 0, with 2 it needs ls
     * above 0, and other values skip this check; e.g. method 2 with ls 0 fails whatever its
     * operator.
     */
    private boolean filter(ChargerStation station) {
        if (station == null) {
            return false;
        }
        FilterCondition filterCondition = FilterCondition.getmInstance();

        if (filterCondition.mChargeMethod == 1) {
            if (station.hs <= 0) {
                return false;
            }
        } else if (filterCondition.mChargeMethod == 2) {
            if (station.ls <= 0) {
                return false;
            }
        }

        // An empty operator set accepts every station; otherwise the station's et must be in the
        // set.
        if (filterCondition.operators.size() <= 0) {
            return true;
        }
        return filterCondition.operators.contains(station.et);
    }

    /**
     * Replaces all station items with those in the aggregation; an empty or null answer leaves
     * mOriginData as an empty list if it existed, and then the same adcode is not fetched again.
     */
    public void addMakers(ChargingAggregation chargingAggregation) {
        mClusterManager.clearItems();
        if (mOriginData != null) {
            mOriginData.clear();
        }
        mFilterData.clear();
        if (chargingAggregation != null && chargingAggregation.stations != null && chargingAggregation.stations.size() > 0) {
            mOriginData = new ArrayList<>();
            for (ChargerStation station : chargingAggregation.stations) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("CHARGE_MAKER_ITME_BUNDLE_KEY", station);
                // stationId is copied onto the item because isSameStation compares items, not
                // bundles.
                ChargeMakerItem chargemarkItem = new ChargeMakerItem(station.getPosition(), bundle);
                chargemarkItem.stationId = station.si;
                if (filter(station)) {
                    mFilterData.add(chargemarkItem);
                }
                mOriginData.add(chargemarkItem);
            }
            LogUtil.q("充电地图  mIsExitChargeFragement -->" + mIsExitChargeFragement);
            LogUtil.q("addMakers mIsExitChargeFragement--》" + mIsExitChargeFragement);
            // mFilterData is filled even while the page is left, so showFilterMakers can show it
            // later; only the map update is skipped.
            if (!mIsExitChargeFragement) {
                mClusterManager.addItems(mFilterData);
            }
        }

    }

    /**
     * Called when the area data must be reloaded; see clearMapviewControl.
     */
    public void resetAreaCondition() {
        LogUtil.q("resetPreAdCode");
        mPreAdCode = null;
        mOriginData = null;
    }

    //反地理编码获取地图中心的adCode，用于判断当前区域是否改变
    public void getCurrentAdCode() {
        // Reads the map centre on a new thread and starts the reverse geocode there; the answer
        // arrives later in onGetReverseGeoCodeResult.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LatLng cenpt = mBaiduMap.getMapStatus().target;
                mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(cenpt).newVersion(1));
            }
        }).start();

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Failed lookups and an adcode of 0 are only logged, so the current stations stay on the
        // map.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            LogUtil.q("获取当前区域码失败。");
        } else {
            if (result.getAdcode() == 0) {
                LogUtil.q("adcode :" + result.getAdcode());
            } else {
                LogUtil.q("onGetReverseGeoCodeResult adcode :" + result.getAdcode() + "位置：" + result.getLocation());
                String adcode = String.valueOf(result.getAdcode());
                if (adcode == null) {
                    return;
                }
                // Keeps only the first four digits, e.g. 123456 becomes "1234", so moves inside
                // that prefix do not count as an area change.
                if (adcode.length() > 4) {
                    adcode = String.valueOf(result.getAdcode()).substring(0, 4);
                }

                // Skips the fetch only when the area is unchanged and a station list is loaded.
                if (adcode.equalsIgnoreCase(mPreAdCode) && mOriginData != null) {
                    LogUtil.q("onGetReverseGeoCodeResult");
                } else {
                    //重新获取区域表
                    getCityStationList(adcode);
                    // mPreAdCode is written under the lock after the request starts;
                    // getCityStationList drops any answer whose adcode no longer matches it.
                    synchronized (this) {
                        mPreAdCode = adcode;
                    }

                }

            }
        }
    }

    //获取当前区域表,
    public void getCityStationList(final String adcode) {
        // The loading layout is shown only while the map view is visible; both answer paths hide
        // it again.
        if (mMapView.isShown()) {
            if (mLoadingLayout != null) {
                mLoadingLayout.setLoadingHintText(R.string.evcos_loading);
                mLoadingLayout.setVisibility(View.VISIBLE);
            }
        }
        // The operator string and charge method from FilterCondition are sent with the request, so
        // changing the filter means fetching again for it to apply on the server side.
        addSubscribe(EvcosApi.getInstance().chargingAggregation("2", adcode, FilterCondition
                .getmInstance().getOperatorsConditionStr(), FilterCondition.getmInstance()
                .mChargeMethod).compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (mLoadingLayout != null) {
                            mLoadingLayout.setVisibility(View.GONE);
                        }
                        // Nulling mOriginData on failure makes the next geocode result retry even
                        // for the same adcode.
                        mOriginData = null;
                        ToastUtil.showToast("获取电桩失败！");
                    }

                    @Override
                    public void onNext(Result result) {
                        LogUtil.q("result:" + result);
                        LogUtil.q("getCityStationList get result");
                        if (mLoadingLayout != null) {
                            mLoadingLayout.setVisibility(View.GONE);
                        }
                        if ("10000".equals(result.status)) {
                            synchronized (WMMakerManager.this) {
                                // Drops answers that arrive after the area changed, e.g. a request
                                // for "1234" returning once mPreAdCode has become "5678".
                                if (!adcode.equalsIgnoreCase(mPreAdCode)) {
                                    //区域已变更，丢弃该结果
                                    LogUtil.q("getCityStationList adCode != mPreAdCode");
                                    return;
                                }
                                LogUtil.q("getCityStationList addMakers");
                                // mOriginData is made non-null before addMakers, so this area
                                // counts as loaded even if the answer has no stations.
                                mOriginData = new ArrayList<>();
                                clearAllMarkers();
                                addMakers((ChargingAggregation) result.data);
                            }
                        } else {
                            mOriginData = null;
                            ToastUtil.showToast("获取电桩失败！");
                        }
                    }
                }));
    }

    /**
     * Clears every marker, then fetches the province and city aggregates; on success it draws the
     * tier matching the zoom and, above 12.0, only stores the data.
     */
    public void getProvinceCityPoint() {
        clearAllMarkers();
        if (mMapView.isShown()) {
            if (mLoadingLayout != null) {
                mLoadingLayout.setLoadingHintText(R.string.evcos_loading);
                mLoadingLayout.setVisibility(View.VISIBLE);
            }
        }
        addSubscribe(EvcosApi.getInstance().chargingAggregation("1", "9999", FilterCondition
                .getmInstance().getOperatorsConditionStr(), FilterCondition.getmInstance().mChargeMethod)
                .compose(RxUtil.rxSchedulerHelper()).subscribeWith(new CommonSubscriber<Result>() {
                    @Override
                    public void onError(Throwable e) {
                        if (mLoadingLayout != null) {
                            mLoadingLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNext(Result result) {
                        if (mLoadingLayout != null) {
                            mLoadingLayout.setVisibility(View.GONE);
                        }
                        if ("10000".equals(result.status)) {
                            mProvinceCityData = (ChargingAggregation) result.data;
                            float mapRate = mBaiduMap.getMapStatus().zoom;
                            if (mapRate <= 7.0) {
                                showProvinceMarker();
                            } else if (mapRate <= 12.0) {
                                showCityMarker();
                            }
                        }
                    }
                }));

    }

    /**
     * The tier builders and click lookups check these first, so they do nothing until
     * getProvinceCityPoint has stored data.
     */
    public boolean hasProviceData() {
        return mProvinceCityData != null && mProvinceCityData.province != null && mProvinceCityData.province.size() > 0;
    }

    public boolean hasCityData() {
        return mProvinceCityData != null && mProvinceCityData.cities != null && mProvinceCityData.cities.size() > 0;
    }

    /**
     * After this, showProvinceMarker and showCityMarker build no markers until new data is loaded.
     */
    public void clearProvoceCityData() {
        mProvinceCityData = null;
    }

    /**
     * Takes the cities-map key and a city code, both required non-empty, and returns the first
     * city under that key whose code matches ignoring case.
     */
    private ClusterPoint getCityMarkerData(String code, String pcode) {
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(pcode)) {
            return null;
        }
        if (hasCityData()) {
            ArrayList<ClusterPoint> points = mProvinceCityData.cities.get(code);
            for (ClusterPoint point : points) {
                if (point.code.equalsIgnoreCase(pcode)) {
                    return point;
                }
            }
        }
        return null;
    }

    /**
     * A worker thread builds city markers for points inside the visible bounds; two runnables
     * posted to mPostRunHandler run in post order, first clearing province overlays and items,
     * then adding the new city overlays. The lock covers only starting the thread.
     */
    public synchronized void showCityMarker() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The looper prepared here is quit at the end; the posts go to mPostRunHandler's
                // looper, not this one.
                Looper.prepare();
                mPostRunHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        clearMarkers(mProvinceMakers);
                        mClusterManager.clearItems();
                    }
                });

                final List<MarkerOptions> makerOptionsList = new ArrayList<>();
                if (hasCityData()) {

                    // The visible bounds are read once while building, so points outside the view
                    // at that moment get no marker.
                    LatLngBounds bound = mBaiduMap.getMapStatus().bound;
                    Iterator<Map.Entry<String, ArrayList<ClusterPoint>>> iterator = mProvinceCityData.cities
                            .entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, ArrayList<ClusterPoint>> entry = iterator.next();
                        ArrayList<ClusterPoint> cityMarkers = entry.getValue();

                        for (ClusterPoint cluster : cityMarkers) {
                            if (bound.contains(cluster.getPosition())) {

                                Bundle cityTypeClue = new Bundle();
                                cityTypeClue.putInt(MAKER_CITY_PROVINCE_TYPE_KEY, 2);

                                // Stores the map key and city code so cityClusterItemClickListener
                                // can find this point again.
                                cityTypeClue.putString(MAKER_CITY_MAP_KEY, entry.getKey());
                                cityTypeClue.putString(MAKER_CITY_PROVINCE_CODE_KEY, cluster.code);
                                MarkerOptions provinceOption = new MarkerOptions().position
                                        (cluster.getPosition()).zIndex(1000)
                                        .icon(getClusterPointBitmap(cluster.count))
                                        .draggable(false).extraInfo(cityTypeClue);
                                makerOptionsList.add(provinceOption);
                            }

                        }
                    }
                }
                mPostRunHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // New overlays are added before the old city markers are removed; nothing
                        // is added once the page is left.
                        List<Overlay> markers = null;
                        if (mBaiduMap != null) {
                            if (!mIsExitChargeFragement) {
                                markers = mBaiduMap.addOverlays(makerOptionsList);
                            }
                        }
                        makerOptionsList.clear();

                        clearMarkers(mCityMakers);
                        if (markers != null) {
                            if (!mIsExitChargeFragement) {
                                // addOverlays returns Overlay objects; they are stored as Marker
                                // so clearMarkers can remove them later.
                                mCityMakers.addAll((List<Marker>) (List<?>) markers);
                                markers.clear();
                            }
                        }

                    }
                });
                Looper.myLooper().quit();
            }
        }).start();

    }

    /**
     * Returns the first province whose code matches ignoring case, or null for an empty code or
     * missing data.
     */
    private ClusterPoint getProvinceMarkerData(String province) {

        if (TextUtils.isEmpty(province)) {
            return null;
        }
        if (hasProviceData()) {
            for (ClusterPoint item : mProvinceCityData.province) {
                if (item.code.equalsIgnoreCase(province)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Same pattern as showCityMarker: clear city overlays and items first, then add province
     * overlays and swap them into mProvinceMakers.
     */
    public synchronized void showProvinceMarker() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                mPostRunHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        clearMarkers(mCityMakers);
                        mClusterManager.clearItems();
                    }
                });
                final List<MarkerOptions> makerOptionsList = new ArrayList<>();
                if (hasProviceData()) {
                    LatLngBounds bound = mBaiduMap.getMapStatus().bound;
                    for (ClusterPoint item : mProvinceCityData.province) {
                        if (bound.contains(item.getPosition())) {
                            Bundle provinceTypeClue = new Bundle();
                            provinceTypeClue.putInt(MAKER_CITY_PROVINCE_TYPE_KEY, 1);
                            provinceTypeClue.putString(MAKER_CITY_PROVINCE_CODE_KEY, item.code);

                            MarkerOptions provinceOption = new MarkerOptions().position(item
                                    .getPosition()).icon(getClusterPointBitmap(item.count))
                                    .zIndex(1000).draggable(false).extraInfo(provinceTypeClue);
                            makerOptionsList.add(provinceOption);
                        }
                    }
                }
                mPostRunHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<Overlay> markers = null;
                        if (mBaiduMap != null) {
                            if (!mIsExitChargeFragement) {
                                markers = mBaiduMap.addOverlays(makerOptionsList);
                            }
                        }
                        makerOptionsList.clear();
                        clearMarkers(mProvinceMakers);

                        if (markers != null) {
                            if (!mIsExitChargeFragement) {
                                mProvinceMakers.addAll((List<Marker>) (List<?>) markers);
                                markers.clear();
                            }
                        }
                    }
                });
                Looper.myLooper().quit();
            }
        }).start();

    }

    /**
     * The icon depends only on the point count and comes from the shared generator that
     * releaseResource clears.
     */
    private BitmapDescriptor getClusterPointBitmap(int count) {
        return ChargeIconGenerater.getInstance().getClusterPointBitmap(mContext, count);
    }

    /**
     * Removes both overlay tiers and the station items, leaving an empty map for whichever tier is
     * drawn next.
     */
    public void clearAllMarkers() {
        clearMarkers(mCityMakers);
        clearMarkers(mProvinceMakers);
        mClusterManager.clearItems();
    }

    /**
     * Removes each marker from the map through a copy of the list, then empties the tracking list;
     * null is ignored.
     */
    private void clearMarkers(List<Marker> markers) {
        if (markers == null) {
            return;
        }
        List<Marker> tempMarkers = new ArrayList<>();
        tempMarkers.addAll(markers);
        for (Marker m : tempMarkers) {
            m.remove();
        }
        tempMarkers.clear();
        markers.clear();
    }

    /**
     * The disposed container stays non-null, so a later addSubscribe adds to it and RxJava
     * disposes that request at once.
     */
    protected void unSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    /**
     * Creates the container on first use; every network request in getCityStationList and
     * getProvinceCityPoint is registered here so releaseResource can cancel it.
     */
    public void addSubscribe(Disposable subscription) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(subscription);
    }


}

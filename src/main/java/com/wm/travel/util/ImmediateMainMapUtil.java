/*
 * Draws car pick-up and return points on a Baidu map and refreshes them. It tracks one selected
 * point, draws a driving route and a distance window for it, and outlines its fence polygon. After
 * construction, setMapOperation attaches the map listeners, and a start*Logic call picks the mode
 * in mNetPointState. That mode gates city queries, marker clicks and icon style. Query replies
 * draw markers and schedule a poll 60 seconds later. Changes are reported to the UI by posting
 * ImmediateMainUpdateUIEvent on EventBus, and realeaseRes tears everything down.
 */
package com.wm.travel.util;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.baidu.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.view.dialog.CommonDialogUtil;
import com.wm.drive.util.RxTimerUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.WmLngLatInfo;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.NaviUtils;
import com.wm.getngo.util.PermissionRequestUtils;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;
import com.wm.netcar.util.overlayUtil.OnGetRoutePlanResultListenerImp;
import com.wm.travel.api.TravelApi;
import com.wm.travel.model.ImmediateNetPointInfo;
import com.wm.travel.ui.event.ImmediateMainUpdateUIEvent;
import com.wm.travel.util.immediateOverlayUtil.DrivingRouteOverlay;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 地图管理器
 */

public class ImmediateMainMapUtil {

    /**
     * Key under which each net-point marker's extra Bundle holds its ImmediateNetPointInfo. The
     * click listener, getSelectedMarkerData and updateSelectMarkerInfo all read the info back
     * through it.
     */
    public static String MAKER_INFO_BUNDLE_KEY = "maker_info_bundle_key";
    private RoutePlanSearch mRoutePlanSearch;
    private DrivingRouteOverlay mDrivingRouteOverlay;
    private WalkingRouteOverlay mWalkingRouteOverlay;
    private Polygon mPolygon;
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    private BaseNewActivity mContext;
    /**
     * Overlay z-index layers, where a larger value draws on top: route, then net points, then the
     * selected point, then the search marker.
     */
    public int ROUTE_ZORDER = 0;
    public int NET_POINT_ZORDER = 10;
    public int SELECTED_NET_POINT_ZORDER = 11;
    public int SEARCH_MARKER_ZORDER = 12;

    //地图按照城市级别显示
    public static final float MAP_DISPLAY_CITY_LEVEL = 12;

    //默认地图缩放等级
    public static float MAP_DEFAULT_LEVEL = 15;

    private Marker mSearchMarker;
    /**
     * Overlays from the last net-point draw. removeMarkes removes and empties them, and
     * updateSelectMarkerInfo searches them to re-link the selection after a refresh.
     */
    private List<Overlay> mNetPointMakers = new ArrayList<>();
    /**
     * The marker for the current choice, or null when nothing is chosen. Its Bundle info drives
     * icon choice, the route end point and the distance window.
     */
    private Marker mSelectedMarker = null;
    /**
     * The in-flight city query. It is disposed before a new one starts and on teardown, so a
     * superseded reply never reaches its subscriber.
     */
    private Disposable mGetNetPointDisposable = null;
    private BaiduMap.OnMarkerClickListener mMarkerClickListener = null;
    /**
     * Set true by realeaseRes and false again by setMapOperation. Route, timer and query callbacks
     * check it so they neither draw nor reschedule polls after teardown.
     */
    public boolean mIsExitFragement = false;

    /**
     * The last list returned by the city query. immediateUseCar scans it, and it stays null until
     * the first successful reply.
     */
    private List<ImmediateNetPointInfo> mImmediateNetPointInfoList;

    /**
     * Display modes. In INIT and CLEAR_STATE, queryAggregateByCity returns at once and the posted
     * events carry no mIsGetNetPoint value.
     */
    enum NetPointState {
        INIT,
        GET_CAR_STATE,
        RETURN_CAR_STATE,
        SELCTED_CAR,
        CLEAR_STATE
    }

    private NetPointState mNetPointState = NetPointState.INIT;

    /**
     * Created lazily on the first poll schedule. Every mode change cancels it, which ends the 60
     * second refresh loop.
     */
    private RxTimerUtil mRxTimerUtil;

    /**
     * The click listener is built here but only attached to the map once setMapOperation runs.
     */
    public ImmediateMainMapUtil(MapView mapView, BaseNewActivity context) {
        mMapView = mapView;
        mContext = context;
        mBaiduMap = mMapView.getMap();
        init();
    }

    private void init() {
        initMarkerClickListener();
    }

    /**
     * Call after construction or after realeaseRes. Clearing the exit flag lets async callbacks
     * act on the map again.
     */
    public void setMapOperation() {
        mIsExitFragement = false;
        mBaiduMap.setOnMarkerClickListener(mMarkerClickListener);
        initMapChangeListener();
        initMapClickListener();
    }

    /**
     * Removes the stored click listener and detaches the status-change and map-click listeners by
     * setting them to null.
     */
    public void removeMapOperation() {
        mBaiduMap.removeMarkerClickListener(mMarkerClickListener);
        mBaiduMap.setOnMapStatusChangeListener(null);
        mBaiduMap.setOnMapClickListener(null);
    }

    /**
     * Only records the zoom level when a status change starts; the other callbacks are empty.
     */
    private void initMapChangeListener() {
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            private float mPreZoom = 0;

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                mPreZoom = mapStatus.zoom;
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }
        });
    }

    /**
     * Every branch returns true, so the map treats each marker tap as handled. Taps are ignored in
     * SELCTED_CAR mode and on markers without stored info, such as the search marker. In
     * GET_CAR_STATE the fence is redrawn even when the tapped point is already selected. In
     * RETURN_CAR_STATE it is redrawn only for a new selection. A new selection then starts a route
     * search from the current location.
     */
    private void initMarkerClickListener() {
        mMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (mNetPointState == NetPointState.SELCTED_CAR) {
                    return true;
                }
                if (marker.getExtraInfo() == null || marker.getExtraInfo().getSerializable(MAKER_INFO_BUNDLE_KEY) == null) {
                    return true;
                }
                ImmediateNetPointInfo info = (ImmediateNetPointInfo) marker.getExtraInfo().getSerializable(MAKER_INFO_BUNDLE_KEY);
                //获车 点击按钮拉取 有则获得电子栅栏
                if (mNetPointState == NetPointState.GET_CAR_STATE) {
                    showElectronicRail(info);
                }
                if (info == null) {
                    return true;
                }
                ImmediateNetPointInfo selectedMarkerData = getSelectedMarkerData();
                // bno is compared ignoring case, so tapping the point already selected changes
                // nothing further.
                if (selectedMarkerData != null && info.bno.equalsIgnoreCase(selectedMarkerData.bno)) {
                    return true;
                }
                // Must run before mSelectedMarker is reassigned, because it restores the icon of
                // whatever marker that field still holds.
                resetStationMarker();
                mSelectedMarker = marker;
                if (mNetPointState == NetPointState.RETURN_CAR_STATE) {
                    showElectronicRail(info);
                }
                startDrivingSearch();
                return true;
            }
        };
    }

    private void initMapClickListener() {
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                clickMap();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });
    }

    //点击地图
    private void clickMap() {
        // In selected-car mode map taps keep the route, fence and window in place and post
        // nothing.
        if (mNetPointState == NetPointState.SELCTED_CAR) {
            return;
        }
        mBaiduMap.hideInfoWindow();
        removeRoute();
        removePolygon();
        // The same mode mapping is used by all three event posts: GET_CAR_STATE gives "1",
        // RETURN_CAR_STATE "2" and SELCTED_CAR "3".
        ImmediateMainUpdateUIEvent event = new ImmediateMainUpdateUIEvent();
        event.mUpdateCode = ImmediateMainUpdateUIEvent.MAP_CLICK;
        switch (mNetPointState) {
            case SELCTED_CAR:
                event.mIsGetNetPoint = "3";
                break;
            case GET_CAR_STATE:
                event.mIsGetNetPoint = "1";
                break;
            case RETURN_CAR_STATE:
                event.mIsGetNetPoint = "2";
                break;
        }
        EventBus.getDefault().post(event);
    }

    //接口取消
    private void releaseGetNetPointDisposable() {
        // Disposing the subscription means its onNext and onError no longer run, so an old reply
        // cannot redraw markers or start a second poll chain.
        if (mGetNetPointDisposable != null) {
            mGetNetPointDisposable.dispose();
            mGetNetPointDisposable = null;
        }
    }

    /**
     * Loads points for the city code of the stored location. A success draws them, and both
     * success and error schedule the next poll. The poll passes null as returnNetPointBno, so a
     * refresh never selects a point by number; the existing selection is kept by
     * updateSelectMarkerInfo instead. Outside the two query modes it returns before subscribing,
     * which also ends the poll loop.
     */
    private void queryAggregateByCity(String returnNetPointBno) {
        releaseGetNetPointDisposable();
        if (mNetPointState != NetPointState.RETURN_CAR_STATE && mNetPointState != NetPointState.GET_CAR_STATE) {
            return;
        }
        // Mode captured at request time; onNext compares it with the current mode.
        NetPointState state = mNetPointState;
        mGetNetPointDisposable = TravelApi.getInstance().queryAggregateByCity(
                DataUtil.getLocInfo().getOriginalCityCode(), "bd", "1"
        ).compose(RxUtil.<Result>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(mContext) {
                    @Override
                    public void onError(Throwable e) {
                        LogUtil.q("immiediate queryAggregateByCity is error : " + e.getMessage());
                        // A failed request is retried in 60 seconds via the same schedule as a
                        // success.
                        queryAggregateByCityAfter();
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Result result) {
                        // A reply for a state left meanwhile draws nothing.
                        if (mIsExitFragement || state != mNetPointState) {
                            return;
                        }
                        // Only status "10000" counts as a success. Its data is cast unchecked to
                        // the point list, and any other status is only logged.
                        if ("10000".equals(result.status)) {
                            drawNetPointMarkers((List<ImmediateNetPointInfo>) result.getData(), returnNetPointBno);
                        } else {
                            LogUtil.q("immiediate queryAggregateByCity fail:" + result.getMsg());
                        }
                        queryAggregateByCityAfter();
                    }
                });
    }

    /**
     * A one-shot 60 second timer calls queryAggregateByCity(null), which schedules this again.
     * Together they form a loop that ends on teardown, on cancelRxTimerUtil, or when the mode
     * leaves the query modes.
     */
    private void queryAggregateByCityAfter() {
        if (mIsExitFragement) {
            return;
        }
        if (mRxTimerUtil == null) {
            mRxTimerUtil = new RxTimerUtil();
        }
        mRxTimerUtil.timer(60 * 1000, new RxTimerUtil.IRxNext() {
            @Override
            public void doNext(long number) {
                queryAggregateByCity(null);
            }
        });
    }

    private void cancelRxTimerUtil() {
        if (mRxTimerUtil != null) {
            mRxTimerUtil.cancel();
        }
    }

    //post点击marker事件
    private void postClickMarkerEvent() {
        // The info is null when the selection has been cleared, and the Bundle then carries null.
        ImmediateNetPointInfo info = getSelectedMarkerData();
        ImmediateMainUpdateUIEvent event = new ImmediateMainUpdateUIEvent();
        event.mUpdateCode = ImmediateMainUpdateUIEvent.NET_POINT_MAKER_CLICK;
        switch (mNetPointState) {
            case SELCTED_CAR:
                event.mIsGetNetPoint = "3";
                break;
            case GET_CAR_STATE:
                event.mIsGetNetPoint = "1";
                break;
            case RETURN_CAR_STATE:
                event.mIsGetNetPoint = "2";
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(ImmediateMainUpdateUIEvent.DATA_EXTEND_KEY, info);
        event.mBundle = bundle;
        EventBus.getDefault().post(event);
    }

    //通知前台已经更新完数据
    private void postAutoUpdateEvent() {
        // Posted after every refresh that had a selection, including when the selection was lost,
        // so the UI can update its panel.
        ImmediateMainUpdateUIEvent event = new ImmediateMainUpdateUIEvent();
        event.mUpdateCode = ImmediateMainUpdateUIEvent.AUTO_UPADTE_NET_POINT;
        switch (mNetPointState) {
            case SELCTED_CAR:
                event.mIsGetNetPoint = "3";
                break;
            case GET_CAR_STATE:
                event.mIsGetNetPoint = "1";
                break;
            case RETURN_CAR_STATE:
                event.mIsGetNetPoint = "2";
                break;
        }
        EventBus.getDefault().post(event);
    }

    /**
     * Gives the selected marker the unselected icon for the current mode and drops its z-index
     * back to NET_POINT_ZORDER, then clears the selection. It does nothing when no point is
     * selected.
     */
    public void resetStationMarker() {
        ImmediateNetPointInfo info = getSelectedMarkerData();
        if (info == null) {
            return;
        }
        BitmapDescriptor bitmapDescriptor = getUnselectMarkerBitmapDescriptor(info);
        mSelectedMarker.setIcon(bitmapDescriptor);
        mSelectedMarker.setZIndex(NET_POINT_ZORDER);
        mSelectedMarker = null;
    }

    /**
     * The cast value comes from the marker's Bundle, so it is null if the marker was added without
     * info under MAKER_INFO_BUNDLE_KEY.
     */
    public ImmediateNetPointInfo getSelectedMarkerData() {
        if (mSelectedMarker == null) {
            return null;
        }
        ImmediateNetPointInfo info = (ImmediateNetPointInfo) mSelectedMarker.getExtraInfo().getSerializable(MAKER_INFO_BUNDLE_KEY);
        return info;
    }

    /**
     * The selection is kept. getMarkerBitmapDescriptor sees this point as selected and returns the
     * select variant. For example, in return mode with freeParkingNum "3" the icon becomes
     * immediate_net_point_select, enlarged.
     */
    public void showSelectedMarker() {
        ImmediateNetPointInfo info = getSelectedMarkerData();
        if (info == null) {
            return;
        }
        BitmapDescriptor bitmapDescriptor = getMarkerBitmapDescriptor(info);
        mSelectedMarker.setIcon(bitmapDescriptor);
        mSelectedMarker.setZIndex(SELECTED_NET_POINT_ZORDER);
    }

    //清除info显示
    public void clearInfoWindow() {
        mBaiduMap.hideInfoWindow();
    }

    //隐藏路线并还原选中网点图标
    public void clearSelectedNetPointState() {
        // Unlike a map tap, this keeps the fence polygon and posts no event.
        mBaiduMap.hideInfoWindow();
        removeRoute();
        resetStationMarker();
    }

    //逻辑开始
    public void startGetCarNetPointLogic(String returnNetPointBno) {
        // Order matters here. The poll timer is cancelled and the map cleared first, and the mode
        // is set before the query because queryAggregateByCity checks it.
        cancelRxTimerUtil();
        clearMapElement();
        mNetPointState = NetPointState.GET_CAR_STATE;
        queryAggregateByCity(returnNetPointBno);
        initMarkerClickListener();
    }

    public void startReturnCarNetPointLogic(String returnNetPointBno) {
        cancelRxTimerUtil();
        clearMapElement();
        mNetPointState = NetPointState.RETURN_CAR_STATE;
        queryAggregateByCity(returnNetPointBno);
        initMarkerClickListener();
    }

    //指定车辆行为模式
    public void startSelectedCarNetPointLogic(ImmediateNetPointInfo selectedNetPoint) {
        // No city query in this mode. The mode is set before drawing so getMarkerBitmapDescriptor
        // picks the car icon, and the single marker is made the selection directly so the route
        // search has an end point.
        cancelRxTimerUtil();
        clearMapElement();
        initMarkerClickListener();
        mNetPointState = NetPointState.SELCTED_CAR;
        showElectronicRail(selectedNetPoint);
        drawSelecedNetPointMarker(selectedNetPoint);
        startDrivingSearch();
    }

    public void clearMapLogic() {
        // Setting the mode first makes any in-flight query reply see a changed mode and draw
        // nothing. Cancelling the timer stops further polls.
        mNetPointState = NetPointState.CLEAR_STATE;
        cancelRxTimerUtil();
        clearMapElement();
    }

    /**
     * Waits 500 ms and then places a distance window above the selected marker. The car marker is
     * centre-anchored, so the window is lifted by half its height plus wm_x8. Other markers have
     * no anchor set and are lifted by their full height. For example, 850 gives "850米", while 2345
     * gives roundingOneDecimal(2.345) followed by "公里".
     */
    public void showDistanceInfoWidow(final int distance) {
        RxTimerUtil timerUtil = new RxTimerUtil();
        timerUtil.timer(500, new RxTimerUtil.IRxNext() {
            @Override
            public void doNext(long number) {
                if (mIsExitFragement) {
                    return;
                }
                if (mSelectedMarker != null) {
                    int yOffset;
                    if (mNetPointState == NetPointState.SELCTED_CAR) {
                        yOffset = -(mSelectedMarker.getIcon().getBitmap().getHeight() / 2 + mContext.getResources().getDimensionPixelSize(R.dimen.wm_x8));
                    } else {
                        yOffset = -(mSelectedMarker.getIcon().getBitmap().getHeight());
                    }
                    String distenceStr = AppUtils.roundingOneDecimal(distance / 1000d) + "公里";
                    if (distance < 1000) {
                        distenceStr = distance + "米";
                    }
                    String info = String.format(mContext.getString(R.string.immediate_distance), distenceStr);
                    createInfoWindow(mSelectedMarker.getPosition(), info, yOffset);
                } else {
                    LogUtil.q("mSelectedMarker is null");
                }
            }
        });
    }

    /**
     * Any open window is hidden first, so at most one is shown.
     */
    private void createInfoWindow(LatLng latLng, CharSequence charSequence, int yOffset) {
        mBaiduMap.hideInfoWindow();
        View view = LayoutInflater.from(mContext).inflate(R.layout.immediate_return_car_net_point_info_window, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_content);
        textView.setText(charSequence);
        InfoWindow infoWindow = new InfoWindow(view, latLng, yOffset);
        mBaiduMap.showInfoWindow(infoWindow);
    }

    /**
     * Drops the selection and the tracked route and marker overlays, then clears the whole map.
     * The latter also removes overlays not kept in mNetPointMakers, such as the car marker.
     */
    private void clearMapElement() {
        mSelectedMarker = null;
        mBaiduMap.hideInfoWindow();
        removeMarkes();
        removeRoute();
        mBaiduMap.clear();
    }

    /**
     * The exit flag is set first so pending route and query callbacks return early. Then listeners
     * are removed, the map and point list are cleared, the query is disposed, the poll timer is
     * stopped, and cached icons are recycled.
     */
    public void realeaseRes() {
        mIsExitFragement = true;
        removeMapOperation();
        clearMapElement();
        removeRoute();
        removeMarkes();
        mBaiduMap.clear();
        if (mImmediateNetPointInfoList != null) {
            mImmediateNetPointInfoList.clear();
            mImmediateNetPointInfoList = null;
        }
        releaseGetNetPointDisposable();
        cancelRxTimerUtil();
        mMarkerIconGenerater.clear();
    }

    /**
     * Centre-anchored, and not added to mNetPointMakers, so removeMarkes leaves it; only
     * mBaiduMap.clear removes it.
     */
    private void drawSelecedNetPointMarker(ImmediateNetPointInfo data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ImmediateMainMapUtil.MAKER_INFO_BUNDLE_KEY, data);
        BitmapDescriptor bitmapDescriptor = getMarkerBitmapDescriptor(data);
        OverlayOptions option = new MarkerOptions()
                .position(data.getPosition())
                .zIndex(NET_POINT_ZORDER)
                .icon(bitmapDescriptor)
                .anchor(0.5f, 0.5f)
                .draggable(false)
                .extraInfo(bundle);
        mSelectedMarker = (Marker) mBaiduMap.addOverlay(option);
    }

    //绘制网点
    private void drawNetPointMarkers(List<ImmediateNetPointInfo> data, String returnNetPointBno) {
        // Stored before drawing, even when null or empty, so immediateUseCar always sees the
        // latest reply.
        mImmediateNetPointInfoList = data;
        // After this, mSelectedMarker may still point at a removed overlay. Icons below compare
        // against its Bundle by bno, and updateSelectMarkerInfo re-links it at the end.
        removeMarkes();
        if (data != null && data.size() > 0) {
            List<OverlayOptions> options = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                ImmediateNetPointInfo info = data.get(i);
                Bundle bundle = new Bundle();
                bundle.putSerializable(ImmediateMainMapUtil.MAKER_INFO_BUNDLE_KEY, info);
                // Chosen while the previous selection is still set, so the point with the same bno
                // gets the selected icon in the fresh set.
                BitmapDescriptor bitmapDescriptor = getMarkerBitmapDescriptor(info);
                OverlayOptions option = new MarkerOptions()
                        .position(info.getPosition())
                        .zIndex(NET_POINT_ZORDER)
                        .icon(bitmapDescriptor)
                        .draggable(false)
                        .extraInfo(bundle);
                options.add(option);
                if (mBaiduMap != null) {
                    Overlay overlay = mBaiduMap.addOverlay(option);
                    mNetPointMakers.add(overlay);
                    //汽车按钮点击拉取选中覆盖物
                    if (!TextUtils.isEmpty(returnNetPointBno) && returnNetPointBno.equals(info.bno)) {
                        mSelectedMarker = (Marker) overlay;
                        //获车， 还车  点击按钮拉取 有则获得电子栅栏
                        if (mNetPointState == NetPointState.RETURN_CAR_STATE ||
                                mNetPointState == NetPointState.GET_CAR_STATE) {
                            showElectronicRail(info);
                        }
                        showSelectedMarker();
                        startDrivingSearch();
                    }
                }
            }
            options.clear();
        }
        // Runs whether or not anything was drawn, so an empty reply also reaches the selection
        // check.
        updateSelectMarkerInfo();
    }

    //更新marker相关信息
    private void updateSelectMarkerInfo() {
        // Without a selection, nothing is posted. With a selection but no markers drawn, the map
        // is cleared and the update posted. Otherwise the overlay with the same bno, ignoring
        // case, becomes the selection, or the selection becomes null if that point is gone; either
        // way the update is posted.
        ImmediateNetPointInfo info = getSelectedMarkerData();
        if (info == null) {
            return;
        }
        if (mNetPointMakers == null || mNetPointMakers.size() == 0) {
            clearMapElement();
            postAutoUpdateEvent();
            return;
        }
        boolean isFind = false;
        for (int i = 0; i < mNetPointMakers.size(); i++) {
            Overlay overlay = mNetPointMakers.get(i);
            ImmediateNetPointInfo netPointInfo = (ImmediateNetPointInfo) overlay.getExtraInfo().getSerializable(ImmediateMainMapUtil.MAKER_INFO_BUNDLE_KEY);
            if (info.bno.equalsIgnoreCase(netPointInfo.bno)) {
                mSelectedMarker = (Marker) overlay;
                isFind = true;
                break;
            }
        }
        if (!isFind) {
            mSelectedMarker = null;
        }
        postAutoUpdateEvent();
    }

    private MarkerIconGenerater mMarkerIconGenerater = new MarkerIconGenerater();

    /**
     * Builds marker icons from drawable ids. Only the two-argument getIconBitmapDescriptor stores
     * entries in mIcons, keyed by the id as a string. Count icons are always built fresh, and
     * clear recycles only cached entries.
     */
    class MarkerIconGenerater {

        private Map mIcons = new HashMap();

        public MarkerIconGenerater() {
        }

        /**
         * The count shown is capped at 99, so 150 displays "99". The selected look uses a larger
         * bottom padding, wm_x22 instead of wm_x8.
         */
        private BitmapDescriptor getIconBitmapDescriptorWithCnt(int iconId, int cnt, boolean isSelect) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.immediate_layout_net_point_marker_view, null, false);
            TextView tv = (TextView) view.findViewById(R.id.cnt);
            RelativeLayout rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
            cnt = cnt > 99 ? 99 : cnt;
            rl_bg.setBackgroundResource(iconId);
            tv.setText(String.valueOf(cnt));
            int px8 = mContext.getResources().getDimensionPixelSize(R.dimen.wm_x8);
            tv.setPadding(0, 0, 0, isSelect ? mContext.getResources().getDimensionPixelSize(R.dimen.wm_x22) : px8);

            return BitmapDescriptorFactory.fromView(view);
        }

        /**
         * Returns a cached entry for the id if one exists, otherwise a new descriptor from the
         * resource, which is not stored.
         */
        public BitmapDescriptor getIconBitmapDescriptor(int iconId) {
            if (iconId <= 0) {
                return null;
            }
            BitmapDescriptor bitmapDescriptor;
            String id = generateKey(iconId);
            bitmapDescriptor = (BitmapDescriptor) mIcons.get(id);
            if (bitmapDescriptor == null) {
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(iconId);
            }
            return bitmapDescriptor;
        }

        /**
         * The cache key ignores isSelect, so the first call for an id fixes its text size and
         * padding. In the calls shown, each drawable is always requested with the same isSelect,
         * with the select drawables always true and the plain and gray ones false.
         */
        public BitmapDescriptor getIconBitmapDescriptor(int iconId, boolean isSelect) {
            if (iconId <= 0) {
                return null;
            }
            BitmapDescriptor bitmapDescriptor;
            String id = generateKey(iconId);
            bitmapDescriptor = (BitmapDescriptor) mIcons.get(id);
            if (bitmapDescriptor == null) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.immediate_layout_return_car_net_point_marker_view, null, false);
                TextView tv = (TextView) view.findViewById(R.id.tv_p);
                RelativeLayout rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
                rl_bg.setBackgroundResource(iconId);
                tv.setText("P");
                int px18 = mContext.getResources().getDimensionPixelSize(R.dimen.wm_text_px18);
                int px8 = mContext.getResources().getDimensionPixelSize(R.dimen.wm_x8);
                int resultSize = px18;
                int resultPadding = px8;
                if (isSelect) {
                    //设置padding 和 字体大小
                    resultSize = mContext.getResources().getDimensionPixelSize(R.dimen.wm_text_px22);
                    resultPadding = mContext.getResources().getDimensionPixelSize(R.dimen.wm_x22);
                }
                tv.setPadding(0, 0, 0, resultPadding);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultSize);
                bitmapDescriptor = BitmapDescriptorFactory.fromView(view);

                mIcons.put(id, bitmapDescriptor);
            }
            return bitmapDescriptor;
        }

        private String generateKey(int iconId) {
            return String.valueOf(iconId);
        }

        /**
         * Each cached descriptor is recycled before the map is emptied. Icons handed out earlier
         * that are still on markers share these objects.
         */
        public void clear() {
            Set<Map.Entry> set = mIcons.entrySet();
            for (Map.Entry entry : set) {
                BitmapDescriptor bitmapDescriptor = (BitmapDescriptor) entry.getValue();
                bitmapDescriptor.recycle();
            }
            mIcons.clear();
        }
    }

    /**
     * RETURN_CAR_STATE gives the "P" icon, SELCTED_CAR the car drawable, and every other mode,
     * including INIT and CLEAR_STATE, the count icon.
     */
    private BitmapDescriptor getMarkerBitmapDescriptor(ImmediateNetPointInfo data) {
        if (mNetPointState == NetPointState.RETURN_CAR_STATE) {
            return getReturnCarNetPointMarkerBitmapDescriptor(data);
        } else if (mNetPointState == NetPointState.SELCTED_CAR) {
            return mMarkerIconGenerater.getIconBitmapDescriptor(R.drawable.immediate_ico_car);
        } else {
            return getGetCarNetPointMarkerBitmapDescriptor(data);
        }
    }

    /**
     * Same mode dispatch as getMarkerBitmapDescriptor, but it never yields a select variant.
     */
    private BitmapDescriptor getUnselectMarkerBitmapDescriptor(ImmediateNetPointInfo data) {
        if (mNetPointState == NetPointState.RETURN_CAR_STATE) {
            return getReturnCarNetPointUnselectMarkerBitmapDescriptor(data);
        } else if (mNetPointState == NetPointState.SELCTED_CAR) {
            return mMarkerIconGenerater.getIconBitmapDescriptor(R.drawable.immediate_ico_car);
        } else {
            return getGetCarNetPointUnselectMarkerBitmapDescriptor(data);
        }
    }

    /**
     * Chooses a drawable from selection and free parking. The selected point gets the select
     * drawable, or gray_select when no parking is free. Other points get gray at zero or less,
     * otherwise the plain one. For example, a selected point with "0" gets gray_select, and an
     * unselected point with "abc" parses to 0 and gets gray.
     */
    private BitmapDescriptor getReturnCarNetPointMarkerBitmapDescriptor(ImmediateNetPointInfo data) {
        int resId = R.drawable.immediate_net_point;
        boolean isSelect = false;
        ImmediateNetPointInfo selectedMarkerData = getSelectedMarkerData();
        if (selectedMarkerData != null) {
            if (data.bno.equalsIgnoreCase(selectedMarkerData.bno)) {
                isSelect = true;
                if (transformString2Int(data.freeParkingNum) > 0) {
                    resId = R.drawable.immediate_net_point_select;
                } else {
                    resId = R.drawable.immediate_net_point_gray_select;
                }
            } else if (transformString2Int(data.freeParkingNum) <= 0) {
                resId = R.drawable.immediate_net_point_gray;
            }
        } else if (transformString2Int(data.freeParkingNum) <= 0) {
            resId = R.drawable.immediate_net_point_gray;
        }
        BitmapDescriptor bitmapDescriptor = mMarkerIconGenerater.getIconBitmapDescriptor(resId, isSelect);

        return bitmapDescriptor;
    }

    /**
     * Positive freeParkingNum gives the plain drawable, zero or unparseable gives gray; always the
     * unselected layout.
     */
    private BitmapDescriptor getReturnCarNetPointUnselectMarkerBitmapDescriptor(ImmediateNetPointInfo data) {
        int resId;
        if (transformString2Int(data.freeParkingNum) > 0) {
            resId = R.drawable.immediate_net_point;
        } else {
            resId = R.drawable.immediate_net_point_gray;
        }
        BitmapDescriptor bitmapDescriptor = mMarkerIconGenerater.getIconBitmapDescriptor(resId, false);

        return bitmapDescriptor;
    }

    /**
     * Same decision as the return-car version but driven by freeCount, and the count itself is
     * drawn on the icon.
     */
    private BitmapDescriptor getGetCarNetPointMarkerBitmapDescriptor(ImmediateNetPointInfo data) {
        int resId = R.drawable.immediate_net_point;
        boolean isSelect = false;
        ImmediateNetPointInfo selectedMarkerData = getSelectedMarkerData();
        if (selectedMarkerData != null) {
            if (data.bno.equalsIgnoreCase(selectedMarkerData.bno)) {
                isSelect = true;
                if (transformString2Int(data.freeCount) > 0) {
                    resId = R.drawable.immediate_net_point_select;
                } else {
                    resId = R.drawable.immediate_net_point_gray_select;
                }
            } else if (transformString2Int(data.freeCount) <= 0) {
                resId = R.drawable.immediate_net_point_gray;
            }
        } else if (transformString2Int(data.freeCount) <= 0) {
            resId = R.drawable.immediate_net_point_gray;
        }
        BitmapDescriptor bitmapDescriptor = mMarkerIconGenerater.getIconBitmapDescriptorWithCnt(resId, transformString2Int(data.freeCount), isSelect);

        return bitmapDescriptor;
    }

    /**
     * Picks plain or gray by freeCount and always uses the unselected padding.
     */
    private BitmapDescriptor getGetCarNetPointUnselectMarkerBitmapDescriptor(ImmediateNetPointInfo data) {
        int resId;
        if (transformString2Int(data.freeCount) > 0) {
            resId = R.drawable.immediate_net_point;
        } else {
            resId = R.drawable.immediate_net_point_gray;
        }
        BitmapDescriptor bitmapDescriptor = mMarkerIconGenerater.getIconBitmapDescriptorWithCnt(resId, transformString2Int(data.freeCount), false);

        return bitmapDescriptor;
    }

    //驾车线路规划
    private void startDrivingSearch() {
        // The dialog opened here is closed in the route result callback. The start point is the
        // stored location and the end point is the selected marker.
        mContext.showDialog();
        drivingSearch(new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng), mSelectedMarker.getPosition());
    }

    /**
     * The shared RoutePlanSearch gets a new listener on every call, so only the latest request's
     * listener receives results. On a result, the dialog closes, then the method returns if torn
     * down. Otherwise the click event is posted even on failure; a failure shows a toast, and a
     * success draws only the first route line, zooms to it and schedules the distance window.
     */
    public void drivingSearch(LatLng stLatLng, LatLng enLatLng) {
        OnGetRoutePlanResultListenerImp listener = new OnGetRoutePlanResultListenerImp() {
            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                mContext.closeDialog();
                if (mIsExitFragement) {
                    return;
                }
                postClickMarkerEvent();
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    ToastUtil.showToast(mContext.getString(R.string.immediate_search_route_fail));
                    return;
                }
                mDrivingRouteOverlay = new DrivingRouteOverlay(mBaiduMap);
                if (result.getRouteLines().size() > 0) {
                    mDrivingRouteOverlay.setData(result.getRouteLines().get(0));
                    mDrivingRouteOverlay.addToMap();
                    mDrivingRouteOverlay.zoomToSpan();
                    showDistanceInfoWidow(result.getRouteLines().get(0).getDistance());
                }
            }
        };
        if (mRoutePlanSearch == null) {
            mRoutePlanSearch = RoutePlanSearch.newInstance();
        }
        // The previous route and window are removed before searching, so a failed search leaves
        // neither on screen.
        removeRoute();
        mBaiduMap.hideInfoWindow();
        mRoutePlanSearch.setOnGetRoutePlanResultListener(listener);
        mRoutePlanSearch.drivingSearch(new DrivingRoutePlanOption()
                .policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST)
                .trafficPolicy(DrivingRoutePlanOption.DrivingTrafficPolicy.ROUTE_PATH)
                .from(PlanNode.withLocation(stLatLng))
                .to(PlanNode.withLocation(enLatLng)));
    }

    //有返回网点显示电子栅栏
    private void showElectronicRail(ImmediateNetPointInfo data) {
        // Any old fence is removed even if the new point has none. Each fence entry is a "lng,lat"
        // string, such as "121.5,31.2" giving lng 121.5 and lat 31.2. It is converted with
        // NaviUtils.gd2bd before building LatLng, which takes latitude first.
        removePolygon();
        List<LatLng> pts = new ArrayList<>();
        if (data.getFenceWkt() != null && data.getFenceWkt().length > 0) {
            for (int i = 0; i < data.getFenceWkt().length; i++) {
                String str = data.getFenceWkt()[i];
                String[] detailPts = str.split(",");
                double lng = Double.valueOf(detailPts[0]);
                double lat = Double.valueOf(detailPts[1]);
                WmLngLatInfo wmLngLatInfo = NaviUtils.gd2bd(new WmLngLatInfo(lng, lat));
                LatLng latLng = new LatLng(wmLngLatInfo.getLantitude(), wmLngLatInfo.getLongitude());
                pts.add(latLng);
            }
            //绘制
            OverlayOptions options = new PolygonOptions().points(pts).fillColor(0x333DDBCD)
                    .stroke(new Stroke(5, 0xAA3DDBCD));
            mPolygon = (Polygon) mBaiduMap.addOverlay(options);
        }
    }

    //删除路线
    public void removeRoute() {
        // Safe to call repeatedly; each overlay is removed once and its field set to null.
        if (mDrivingRouteOverlay != null) {
            mDrivingRouteOverlay.removeFromMap();
            mDrivingRouteOverlay = null;
        }
        if (mWalkingRouteOverlay != null) {
            mWalkingRouteOverlay.removeFromMap();
            mWalkingRouteOverlay = null;
        }
    }

    //删除电子栅栏
    public void removePolygon() {
        if (mPolygon != null) {
            mPolygon.remove();
            mPolygon = null;
        }
    }

    //删除网点overlay
    public void removeMarkes() {
        // Removes every tracked net-point overlay and empties the list; mSelectedMarker is not
        // reset here.
        if (mNetPointMakers != null && mNetPointMakers.size() > 0) {
            for (Overlay overlay : mNetPointMakers) {
                overlay.remove();
            }
            mNetPointMakers.clear();
        }
    }

    //安全转换
    public int transformString2Int(String s) {
        // Returns the parsed value, or 0 for null or non-numeric input, which is logged. For
        // example, "12" gives 12 and "" gives 0.
        int iS = 0;
        try {
            iS = Integer.valueOf(s);
        } catch (Exception e) {
            LogUtil.q("transformString2Int str : " + s);
            iS = 0;
        }
        return iS;
    }

    public void immediateUseCar() {
        // Scans the last reply for the first point whose freeCount is not "0" and that is in the
        // current city. That point is redrawn into GET_CAR_STATE with its bno, so it becomes
        // selected and a route search starts. With no list or no such point, the dialog text says
        // no car is available nearby.
        if (mImmediateNetPointInfoList == null) {
            CommonDialogUtil.showDialog(mContext, mContext.getResources().getString(R.string.wm_tip), "附近无可用车辆", null);
        } else {
            boolean isFind = false;
            for (ImmediateNetPointInfo info : mImmediateNetPointInfoList) {
                if (info.freeCount.equals("0")) {
                    continue;
                }
                if (info.isCurrentCity()) {
                    isFind = true;
                    mNetPointState = NetPointState.GET_CAR_STATE;
                    drawNetPointMarkers(mImmediateNetPointInfoList, info.bno);
                    break;
                }
            }
            if (!isFind) {
                CommonDialogUtil.showDialog(mContext, mContext.getResources().getString(R.string.wm_tip), "附近无可用车辆", null);
            }
        }
    }

    public void immediateLocation() {
        // Does nothing without location permission; otherwise it animates to the stored location
        // at MAP_DEFAULT_LEVEL.
        if (!PermissionRequestUtils.checkLocationPermission(mContext)) {
            return;
        }
        LatLng latLng = new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, MAP_DEFAULT_LEVEL));
    }

    public void addSearchMarker(LatLng latLng, int resId) {
        // The marker has no extra Bundle, so the net-point click listener ignores it. It is not
        // tracked in mNetPointMakers, so only removeSearchMarker or a full map clear removes it.
        OverlayOptions option = new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(resId))
                .zIndex(SEARCH_MARKER_ZORDER)
                .draggable(false);
        if (mBaiduMap != null) {
            mSearchMarker = (Marker) mBaiduMap.addOverlay(option);
        }
    }

    public void removeSearchMarker() {
        // Removes the marker from the map and clears the field, so a second call does nothing.
        if (mSearchMarker != null) {
            mSearchMarker.remove();
            mSearchMarker = null;
        }
    }

    public Marker getSearchMarker() {
        return mSearchMarker;
    }
}

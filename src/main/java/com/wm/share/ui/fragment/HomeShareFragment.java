/*
 * Runs the time-share map tab: it shows pickup points as markers, lets the user pick a point and a
 * vehicle, then reserve, use and return it, and maps each stage to one of the VIEW_* modes.
 * refreshUIByModel stores the mode in mCurrentViewModel, then redraws the map through refreshMapUI
 * and the bottom card through refreshBottomView. Its inputs are the presenter callbacks from
 * ShareContract.View and the EventBus MessageEvents sent by the child views. These paths share the
 * pickup and return point lists, the selected indexes, the current order and the unpaid-order
 * flag. Door control goes through TravelBleUtils, with results in EX5BleCallback, and a two-minute
 * RxJava timer refreshes data while no order is active.
 */
package com.wm.share.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.baidu.overlayutil.ClearMapListener;
import com.app.baidu.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.view.dialog.CommonDialog;
import com.view.dialog.CommonDialogUtil;
import com.view.dialog.WMCommonDialogUtil;
import com.view.dialog.WMNaviPopupWindow;
import com.wm.getngo.R;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.component.map.route.WMWalkingRouteOverlay;
import com.wm.getngo.pojo.AdInfo;
import com.wm.getngo.pojo.ApplicationInitInfo;
import com.wm.getngo.pojo.CheckVehCloseInfo;
import com.wm.getngo.pojo.CreatShareOrderInfo;
import com.wm.getngo.pojo.FinishShareOrderInfo;
import com.wm.getngo.pojo.LatLngInfo;
import com.wm.getngo.pojo.QueryVechicleInfo;
import com.wm.getngo.pojo.RetOrderInfo;
import com.wm.getngo.pojo.ShareOrderInfo;
import com.wm.getngo.pojo.ShareVehicleInfo;
import com.wm.getngo.pojo.ShareVehiclePointInfo;
import com.wm.getngo.pojo.event.LoginEvent;
import com.wm.getngo.pojo.event.PaySuccessEvent;
import com.wm.getngo.pojo.event.PushFinishShareOrderEvent;
import com.wm.getngo.pojo.event.UpdateShareVehiclePointEvent;
import com.wm.getngo.pojo.event.UpdateUserInfoUIEvent;
import com.wm.getngo.ui.activity.MainActivity;
import com.wm.getngo.ui.base.BaseMapFragment;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.ButtonUtils;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.NaviUtils;
import com.wm.getngo.util.PermissionRequestUtils;
import com.wm.getngo.util.StringUtils;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.TravelBleUtils;
import com.wm.getngo.util.WMAnalyticsUtils;
import com.wm.share.config.ShareConstants;
import com.wm.share.contract.ShareContract;
import com.wm.share.model.pojo.MessageEvent;
import com.wm.share.presenter.SharePresenter;
import com.wm.share.ui.view.ShareCarView;
import com.wm.share.ui.view.ShareTopView;
import com.wm.share.util.InfoWindowUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeShareFragment extends BaseMapFragment implements View.OnClickListener, WMNaviPopupWindow.OnNaviClickListener, ShareContract.View {

    /**
     * The mode constants are stored in mCurrentViewModel and mCurrentPageinType; refreshUIByModel
     * is never passed VIEW_RETURN here, which is only recorded as a page type when a walking route
     * is drawn while in VIEW_USE.
     */
    private static final int VIEW_SEARCH_NORMAL = 0;
    private static final int VIEW_SELECTED_CAR = 1;
    private static final int VIEW_ORDER = 2;
    private static final int VIEW_USE = 3;
    private static final int VIEW_RETURN = 4;
    /**
     * Static, so every instance of the class shares it. It holds the mode last passed to
     * refreshUIByModel and decides how map taps, marker taps, the advert timer, route results and
     * navigation analytics behave.
     */
    private static int mCurrentViewModel;
    /**
     * Zoom level applied once, on the first location fix in updateMapLocation.
     */
    private static final float MAP_DEFAULT_LEVEL = 15;
    private BaiduMap mBaiduMap;
    private LinearLayout mContentBottomPopContainer;
    private LinearLayout mHomeShareTopAdView;
    private LinearLayout mHomeShareTopOrderView;
    private MainActivity mActivity;
    private SharePresenter mPresenter;
    /**
     * Index into currentPickPointList of the point whose vehicle list was last requested;
     * showSelectCarView passes it as the selected position when switching to VIEW_SELECTED_CAR.
     */
    private int mVehiclePosition;//选择车辆位置 记录
    /**
     * When true, refreshTopAdView shows the unpaid-order banner instead of adverts and the timer
     * stops fetching adverts; logout and a PaySuccessEvent with orderType "05" set it back to
     * false.
     */
    private boolean ORDER_SHARE_NO_PAY = false; //记录是否存在待支付订单
    private String shareNoPayOrderId; //未支付且已经还车的订单ID
    /**
     * Rebuilt from DataUtil.getShareVehiclePointList in showCurrentCarPoint; in the pickup modes
     * the "pos" stored on each marker indexes this list. VIEW_ORDER and VIEW_USE empty it.
     */
    private List<ShareVehiclePointInfo> currentPickPointList = new ArrayList<>(); //用来保存当前可以取车的网点
    /**
     * Replaced by setReturnCarPoint; in VIEW_USE the marker "pos" values index this list, and
     * VIEW_SEARCH_NORMAL empties it.
     */
    private List<ShareVehiclePointInfo> currentReturnPointList = new ArrayList<>(); //用来保存当前可以还车的网点
    /**
     * Sentinel position -2 meaning "restore the previous selection": refreshMapUI swaps it for
     * currentPointId or currentReturnPointId when that index is not -1 and below the list size,
     * and if it stays -2 it is treated like -1, so no route is drawn.
     */
    private int currentType = -2;
    /**
     * Index into currentReturnPointList of the selected return point; refreshMapUI writes whatever
     * position it drew, including -1 or -2 when nothing is selected.
     */
    private int currentReturnPointId = -1; //还车网点记录
    /**
     * Vehicles at the chosen pickup point, shown by the bottom card in VIEW_SELECTED_CAR;
     * showSelectCarView replaces the whole list rather than copying into it.
     */
    List<ShareVehicleInfo> mShareVehicleInfos = new ArrayList<>();
    private int currentPointId = -1; //取车网点记录
    /**
     * naviLat and naviLng are the destination strings handed to the navigation popup for tag "02";
     * refreshMapUI sets them each time it picks a route target.
     */
    private String naviLat;
    private String naviLng;

    /**
     * Sentinel values for operationFlg; in VIEW_SEARCH_NORMAL either one stops refreshMapUI from
     * recentring on the user, so a map tap or a timed point refresh keeps the camera where it is.
     */
    private final int TYPE_CLICK_MAP = -9999;
    private final int TYPE_TIME_RS_MAP = -9998;

    /**
     * Filled by retPrice and nulled when the view returns to search mode; nothing else in this
     * class reads it.
     */
    private RetOrderInfo mRetOrderInfo;

    private ShareTopView mShareTopView;
    private CommonDialog orderCancelDialog, orderTimeDelayedDialog;
    /**
     * Static record of the page last reported as entered to analytics (VIEW_ORDER, VIEW_USE,
     * VIEW_RETURN or -1); pageOutEvent compares against it before each change so every page-in is
     * paired with one page-out.
     */
    private static int mCurrentPageinType;
    private PermissionRequestUtils permissionRequestUtils;
    /**
     * The order being shown, or null when there is none; the status in getOrderInfo().getStatus()
     * selects the mode in refreshUIByCurrentOrderStatus, and entering VIEW_SEARCH_NORMAL sets it
     * to null.
     */
    ShareOrderInfo mCurrentOrderInfo;
    private ShareCarView mShareCarView;
    private List<AdInfo> mAdDatas = new ArrayList<>();
    private final String defaultTabName = "分时租用";
    /**
     * Length in metres of the last drawn walking route; -1 means unknown, and addTerminalMarker
     * then measures a straight line from the cached location instead.
     */
    private double mRouteDistance = -1.0;
    /**
     * True only while a door unlock started by setCurrentOrderInfo is in progress; EX5BleCallback
     * reads it to choose the analytics event, and manual door taps clear it.
     */
    private boolean isSeekLock = false;
    private boolean isNowStart = false;


    /**
     * Logout handling: with no current user the unpaid-order record is dropped and the tab goes
     * back to search mode; before the map is attached the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)  //此方法执行在主线程UI线程。
    public void updateUserInfoUIEvent(UpdateUserInfoUIEvent event) {
        if (mBaiduMap == null) {
            return;
        }
        if (mActivity.getCurrentUser() == null) {
            ORDER_SHARE_NO_PAY = false;
            shareNoPayOrderId = null;
            refreshUIByModel(VIEW_SEARCH_NORMAL);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)  //此方法执行在主线程UI线程。
    public void loginEvent(LoginEvent event) {
        getAdvertInfo();
        mPresenter.httpInitializeInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)  //此方法执行在主线程UI线程。
    public void paySuccessEvent(PaySuccessEvent event){
        // Only payments with orderType "05" clear the unpaid state; responseGetShareOrderInfo
        // tests the same "05", so the two checks have to change together.
        if("05".equals(event.orderType)) {
            ORDER_SHARE_NO_PAY = false;
            shareNoPayOrderId = null;
            mPresenter.httpInitializeInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushFinishShareOrderEvent(PushFinishShareOrderEvent event) {
        if (mCurrentOrderInfo == null){
            return;
        }
        // A pushed finish only triggers a reload when the current order has status "0", "1" or
        // "2"; with no order, or any other status, the event is dropped.
        if("0".equals(mCurrentOrderInfo.getOrderInfo().getStatus()) ||
           "1".equals(mCurrentOrderInfo.getOrderInfo().getStatus()) ||
           "2".equals(mCurrentOrderInfo.getOrderInfo().getStatus())){
            httpGetShareOrderInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)  //此方法执行在主线程UI线程。
    public void updateShareVehiclePointEvent(UpdateShareVehiclePointEvent event) {
        if (mBaiduMap == null) {
            LogUtil.e( "updateShareVehiclePointEvent 无权刷新地图-->");
            return;
        }
        // Timed point updates redraw the map only in search mode, and TYPE_TIME_RS_MAP keeps the
        // camera from jumping back to the user.
        if (mCurrentViewModel == VIEW_SEARCH_NORMAL) {
            refreshUIByModel(VIEW_SEARCH_NORMAL, -1, TYPE_TIME_RS_MAP);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void viewClickListener(MessageEvent messageEvent) {
        if (messageEvent == null) {
            LogUtil.d("收到消息：数据为空");
            return;
        }
        Map<String,String> map = new HashMap<>();
        switch (messageEvent.getTag()) {
            case "01":
                // The mode and page only choose the analytics event; the map recentres on the user
                // in every mode.
                if (mCurrentViewModel == VIEW_SEARCH_NORMAL || mCurrentViewModel == VIEW_SELECTED_CAR) {
                    WMAnalyticsUtils.onEvent("06001001");
                } else if (mCurrentViewModel == VIEW_USE) {
                    if (mCurrentPageinType == VIEW_RETURN) {
                        WMAnalyticsUtils.onEvent("06004002");
                    } else {
                        WMAnalyticsUtils.onEvent("06003001");
                    }
                }
                setAnimateMapStatus();
                break;
            case "02":
                // Shows an error only when the car card is missing and both coordinates are empty;
                // otherwise the popup opens and the user's choice of app comes back through
                // onNaviClickListener.
                if (mShareCarView == null && StringUtils.isEmpty(naviLat) && StringUtils.isEmpty(naviLng)) {
                    showToast(R.string.server_date_error);
                    return;
                }
                if (mCurrentPageinType == VIEW_RETURN) {
                    WMAnalyticsUtils.onEvent("06003002");
                }
                NaviUtils.showNaviWindow(getActivity(), mShareCarView, naviLat, naviLng, this);
                break;
            case "03":
                // Opens payment for the order recorded as unpaid by tag "32",
                // refreshUIByCurrentOrderStatus or responseGetShareOrderInfo.
                if (shareNoPayOrderId == null) {
                    LogUtil.d("订单号错误");
                    return;
                }
                ARouter.getInstance()
                        .build("/share/PayConfirmActivity")
                        .withString("orderId", shareNoPayOrderId)
                        .navigation();
                break;
            case "04":
                initLimitDetails();
                break;
            case "11":
                // After location permission is granted, picks the first pickup point whose
                // freeCount is above zero and requests its vehicles; the list arrives in
                // showSelectCarView, which uses mVehiclePosition as the selection. Example:
                // freeCounts [0, 0, 3, 5] give pos 2.
                new PermissionRequestUtils(getActivity(), new PermissionRequestUtils.PermissionCallback() {
                    @Override
                    public void onSuccessful() {
                        if (AppUtils.listIsEmpty(currentPickPointList)) {
                            // Both failure cases show the same toast but tag analytics
                            // differently: "02" when there are no points at all, "01" when points
                            // exist but none has a free vehicle.
                            map.put("Opening service", "02");
                            WMAnalyticsUtils.onEvent("06001004", map);
                            map.clear();
                            showToast(mActivity.getResources().getString(R.string.share_tips_no_point));
                            return;
                        }
                        // 查找第一个有空闲车辆的网点
                        int pos = -1;
                        for (int i = 0; i < currentPickPointList.size(); i++) {
                            if (currentPickPointList.get(i).freeCount > 0) {
                                pos = i;
                                break;
                            }
                        }
                        if (pos == -1) {
                            map.put("Opening service", "01");
                            WMAnalyticsUtils.onEvent("06001004", map);
                            map.clear();
                            showToast(mActivity.getResources().getString(R.string.share_tips_no_point));
                            return;
                        }
                        isNowStart = true;
                        mVehiclePosition = pos;
                        String bno = currentPickPointList.get(pos).bno;
                        mPresenter.httpGetVehicleListInfo(bno);
                    }

                    @Override
                    public void onFailure(int requestCode, boolean isDenied) {
                        // On denial a dialog offers a jump to the system permission settings;
                        // nothing is requested.
                        CommonDialogUtil.showDialog(activity, getString(R.string.wm_tip),
                                getString(R.string.wm_permission_location_fail_hint),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        PermissionRequestUtils.gotoPermissionSetting(activity);
                                    }
                                });
                    }
                }).request();
                break;
            case "12":
                // Reserving needs a logged-in user and is silently ignored otherwise; the car
                // position carried by the event goes straight to the presenter.
                if (!mActivity.isUserLogin()) {
                    return;
                }
                mPresenter.reserveCar(messageEvent.getCarPosition());
                break;
            case "13":
                map.clear();
                // The message is formatted with mCurrentOrderInfo.getCancelNum(), so this tag
                // expects an order to be loaded; the dialog is kept in orderCancelDialog so tags
                // "16" and "17" can close it when the time runs out.
                orderCancelDialog = CommonDialogUtil.showCustomDialog(activity, getString(R.string.wm_share_cancel_order),
                        String.format(getResources().getString(R.string.wm_share_cancel_order_desc), String.valueOf(mCurrentOrderInfo.getCancelNum())),
                        "确定", "点错了", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                map.put("pop up", "01");
                                WMAnalyticsUtils.onEvent("06002004", map);
                                map.clear();
                                mPresenter.cancelShareOrder();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                map.put("pop up", "02");
                                WMAnalyticsUtils.onEvent("06002004", map);
                                map.clear();
                            }
                        });
                break;
            case "14":
                WMAnalyticsUtils.onEvent("06002002");
                mPresenter.openFlasherShare();
                break;
            case "15":
                // Starting the trip needs Bluetooth on; on confirm mEX5ControlType becomes 1
                // before unLockByStartShare, so a failure reported to EX5BleCallback is logged as
                // an unlock.
                if (!mTravelBleUtils.isBleEnabled()) {
                    mTravelBleUtils.showBluetoothDialog("蓝牙未开启","您需要开启蓝牙才能开关车门");
                    return;
                }
                CommonDialogUtil.showCustomDialog(mActivity, "开启行程", "开启行程后将开始正常计费，\n是否确认开启？",
                        mActivity.getResources().getString(R.string.wm_confirm),
                        mActivity.getResources().getString(R.string.wm_cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mEX5ControlType = 1;
                                mPresenter.unLockByStartShare();
                            }
                        }, null);
                break;
            case "16":
                showOrderTimeDelayedDialog();
                break;
            case "17":
                showOrderTimeFinish();
                break;
            case "18":
                // Tags "18" and "19" send door command 1 (open button) or 2 (close button) through
                // checkAuth; clearing isSeekLock marks the action as manual, and the
                // fast-double-click guard keyed on each button id drops repeated taps.
                if (!ButtonUtils.isFastDoubleClick(R.id.iv_open_car)) {
                    mEX5ControlType = 1;
                    isSeekLock = false;
                    checkAuth(false);
                }
                break;
            case "19":
                isSeekLock = false;
                if (!ButtonUtils.isFastDoubleClick(R.id.iv_close_car)) {
                    mEX5ControlType = 2;
                    checkAuth(false);
                }
                break;
            case "20":
                if (mCurrentPageinType != VIEW_RETURN) {
                    WMAnalyticsUtils.onEvent("06003004");
                }
                // Asks the presenter whether the vehicle is closed; the answer decides in
                // checkVehClose between the finish screen and an explanation dialog.
                mPresenter.checkVehClose();
                break;
            case "22":
                // Refetches the current order passing false, where the other refetch paths pass
                // true.
                if (mCurrentOrderInfo != null) {
                    mPresenter.httpGetShareOrderInfo(mCurrentOrderInfo.getOrderInfo().getId(), false);
                }
                break;
            case "23":
                // Destination -1 matches no page, so pageOutEvent always reports leaving the
                // current page; the record is then reset.
                pageOutEvent(-1);
                mCurrentPageinType = -1;
                break;
            case "31":
                refreshUIByModel(VIEW_SEARCH_NORMAL);
                break;
            case "32":
                // The order id must be saved before the refresh, because entering
                // VIEW_SEARCH_NORMAL sets mCurrentOrderInfo to null in refreshMapUI.
                ORDER_SHARE_NO_PAY = true;
                shareNoPayOrderId = mCurrentOrderInfo.getOrderInfo().getId();
                refreshUIByModel(VIEW_SEARCH_NORMAL);
                break;
            default:
                break;
        }
    }

    /**
     * Map taps clear the selection: in VIEW_SELECTED_CAR they return to search mode without moving
     * the camera, in VIEW_USE they redraw the return points with no route; other modes ignore
     * taps.
     */
    BaiduMap.OnMapClickListener mMapClickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            if (mCurrentViewModel == VIEW_SELECTED_CAR) {
                refreshUIByModel(VIEW_SEARCH_NORMAL, -1, TYPE_CLICK_MAP);
            }else if(mCurrentViewModel == VIEW_USE){
                refreshUIByModel(VIEW_USE, -1, TYPE_CLICK_MAP);
                mCurrentPageinType = VIEW_USE;
            }
        }

        @Override
        public void onMapPoiClick(MapPoi mapPoi) {

        }
    };

    /**
     * Every marker added by addMarker carries its list index under "pos"; markers without it are
     * ignored, and the handler always returns false.
     */
    BaiduMap.OnMarkerClickListener mMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {

            isNowStart = false;
            if (marker.getExtraInfo() == null || marker.getExtraInfo().get("pos") == null) {
                return false;
            }
            int pos = (int) marker.getExtraInfo().get("pos");

            if (mCurrentViewModel == VIEW_SEARCH_NORMAL || mCurrentViewModel == VIEW_SELECTED_CAR) {
                // In the pickup modes pos indexes currentPickPointList; a point with no free
                // vehicle only shows a toast, otherwise its vehicle list is fetched and
                // showSelectCarView later draws the route to it.
                if(currentPickPointList.get(pos).freeCount <=0){
                    showToast(mActivity.getResources().getString(R.string.share_tips_point_no_car));
                    return false;
                }
                isNowStart = false;
                mVehiclePosition = pos;
                String bno = currentPickPointList.get(pos).bno;
                mPresenter.httpGetVehicleListInfo(bno);
                WMAnalyticsUtils.onEvent("06001002");
            } else if (mCurrentViewModel == VIEW_ORDER) {

            } else if (mCurrentViewModel == VIEW_USE) {
                // In VIEW_USE pos indexes currentReturnPointList; the size check skips indexes
                // outside the current list, and a valid tap redraws with that point selected and
                // routed to.
                if (currentReturnPointList.size() > pos) {
                    refreshUIByModel(VIEW_USE, pos);
                }
            }

            return false;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; the cast means the fragment has to be
        // hosted by MainActivity.
        EventBus.getDefault().register(this);
        mActivity = (MainActivity) getActivity();

        mTravelBleUtils = new TravelBleUtils(mActivity);
        // The Bluetooth helper is wired to EX5BleCallback here, so every door command issued later
        // reports back through that callback.
        mTravelBleUtils.setBleType(3).registerBleReceiver().initBleCallback(EX5BleCallback);

        // Built once and reused by bleControllCar on every door command.
        initPermissionRequest();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The car card and top banner are built in code and added to their containers, and the
        // closing httpInitializeInfo call leads to responseGetShareOrderInfo, which sets the first
        // mode.
        View view = View.inflate(getContext(), R.layout.share_fragment_home_share, null);
        mPresenter = new SharePresenter(this, mActivity);
        mHomeShareTopAdView = (LinearLayout) view.findViewById(R.id.home_share_top_ad_view);
        mHomeShareTopOrderView = (LinearLayout) view.findViewById(R.id.home_share_top_order_view);
        mContentBottomPopContainer = (LinearLayout) view.findViewById(R.id.content_bottom_pop_container);
        if (mBaiduMap != null) {
            refreshUIByModel(VIEW_SEARCH_NORMAL);
        }
        mShareCarView = new ShareCarView(activity);
        mContentBottomPopContainer.addView(mShareCarView);
        mShareTopView = new ShareTopView(activity);
        mHomeShareTopAdView.addView(mShareTopView);
        isOnCreateView = true;

        mPresenter.httpInitializeInfo();
        return view;
    }

    @Override
    public String getFragmentTabName() {
        // Uses the configured tab name when present and non-empty, otherwise the fixed default.
        if (DataUtil.getConfigInfo().getTab() != null && !TextUtils.isEmpty(DataUtil.getConfigInfo().getTab().getErTab())) {
            return DataUtil.getConfigInfo().getTab().getErTab();
        }
        return defaultTabName;
    }

    @Override
    public void initFragmentView(MapView MapView) {

        if (MapView == null) {
            return;
        }
        mBaiduMap = MapView.getMap();
        mBaiduMap.setOnMapClickListener(mMapClickListener);
        mBaiduMap.setOnMarkerClickListener(mMarkerClickListener);
        getAdvertInfo();

        if (mActivity.getCurrentUser() == null) {
            refreshUIByModel(VIEW_SEARCH_NORMAL);
            return;
        }

        refreshUIByCurrentOrderStatus();
    }

    @Override
    public void updateMapLocation(MyLocationData locData) {
        if (mBaiduMap == null) {
            return;
        }
        mBaiduMap.setMyLocationData(locData);
        // Only the first fix recentres and zooms to the default level; later fixes just move the
        // location dot, so the user's panning is kept.
        if (isFirstLocation){
            isFirstLocation = false;
            LatLng cenpt = new LatLng(DataUtil.getLocInfo().lat,DataUtil.getLocInfo().lng);
            //以当前位置为中心，按默认级别缩放
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(cenpt, MAP_DEFAULT_LEVEL);
            //改变地图状态
            mBaiduMap.setMapStatus(mMapStatusUpdate);
        }
    }

    @Override
    public void initAdvertInfo(List<AdInfo> datas) {
        // The list is copied rather than kept; passing VIEW_SELECTED_CAR shows either the
        // unpaid-order banner or the new adverts.
        mAdDatas.clear();
        mAdDatas.addAll(datas);
        refreshTopAdView(VIEW_SELECTED_CAR, "");
    }

    /**
     * Maps order status to mode. With no order the current mode is kept and currentType (-2)
     * restores the last selection; "0" opens VIEW_ORDER; "1" opens VIEW_USE and fetches return
     * points if none are loaded (setReturnCarPoint redraws when they arrive); "2" records the
     * unpaid order, opens payment and resets to search; any other status resets to search.
     */
    private void refreshUIByCurrentOrderStatus(){
        if (mCurrentOrderInfo == null ||
                mCurrentOrderInfo.getOrderInfo() == null) {
            refreshUIByModel(mCurrentViewModel, currentType);
            return;
        }
        if ("0".equals(mCurrentOrderInfo.getOrderInfo().getStatus())) { //已预定待开始
            refreshUIByModel(VIEW_ORDER);
        } else if ("1".equals(mCurrentOrderInfo.getOrderInfo().getStatus())) { //已开始
            refreshUIByModel(VIEW_USE, currentType);
            if (currentReturnPointList.size() == 0) {
                mPresenter.httpGetVehiclePointData();
            }
        } else if("2".equals(mCurrentOrderInfo.getOrderInfo().getStatus())) { //未支付且已经还车
            ORDER_SHARE_NO_PAY = true;
            shareNoPayOrderId = mCurrentOrderInfo.getOrderInfo().getId();
            ARouter.getInstance()
                    .build("/share/PayConfirmActivity")
                    .withString("orderId", mCurrentOrderInfo.getOrderInfo().getId())
                    .navigation();
            refreshUIByModel(VIEW_SEARCH_NORMAL);
        } else {//其他状态
            refreshUIByModel(VIEW_SEARCH_NORMAL);
        }
    }


    private void refreshUIByModel(int type) {
        refreshUIByModel(type, -1, -1);
    }

    private void refreshUIByModel(int type, int pos) {
        refreshUIByModel(type, pos, -1);
    }

    private void refreshUIByModel(int type, int pos, int operationFlg) {
        // The mode is stored first because refreshMapUI, refreshBottomView and the later route
        // callback all read mCurrentViewModel.
        mCurrentViewModel = type;
        refreshMapUI(type, pos, operationFlg);
        refreshBottomView(type);
    }

    /**
     * The parameter hides the field of the same name, so the banner follows the argument:
     * VIEW_SELECTED_CAR gives adverts or the unpaid banner, VIEW_ORDER tips, VIEW_USE navigation
     * tips for naviAddress, anything else adverts.
     */
    private void refreshTopAdView(int mCurrentViewModel, String naviAddress) {
        switch (mCurrentViewModel) {
            case VIEW_SELECTED_CAR:
                if (ORDER_SHARE_NO_PAY && shareNoPayOrderId != null) {
                    mShareTopView.showNoPayOrder();
                } else {
                    mShareTopView.showAdvertisement(mAdDatas);
                }
                break;
            case VIEW_ORDER:
                mShareTopView.showTips();
                break;
            case VIEW_USE:
                mShareTopView.showNaviTips(naviAddress);
                break;
            default:
                mShareTopView.showAdvertisement(mAdDatas);
                break;
        }
    }

    /**
     * 刷新地图上标记点的位置
     */
    public void refreshMapUI(int model, int pressPos, int operationFlg) {
        if (mBaiduMap == null) {
            return;
        }
        // Every mode starts from an empty map and adds its own markers again.
        mBaiduMap.clear();
        switch (model) {
            // Search mode redraws all pickup points, recentres unless a tap or timer flag is
            // given, and drops the route, return points, vehicles and current order; callers that
            // need the order id read it before this.
            case VIEW_SEARCH_NORMAL:
                showCurrentCarPoint();
                if(operationFlg != TYPE_CLICK_MAP && operationFlg != TYPE_TIME_RS_MAP) {
                    setAnimateMapStatus();
                }
                refreshTopAdView(VIEW_SELECTED_CAR, "");

                cleanGoSearchRoute();
                currentReturnPointList.clear();
                mShareVehicleInfos.clear();
                mCurrentOrderInfo = null;
                mRetOrderInfo = null;
                break;
            case VIEW_SELECTED_CAR:
                // The marker at pressPos is left out because the route callback puts a pressed
                // info window there instead. Example: 4 points with pressPos 1 give markers 0, 2
                // and 3 plus a route to point 1.
                if (currentPickPointList.size() > 0) {
                    if (pressPos == currentType && currentPointId != -1 &&  currentPickPointList.size() > currentPointId) {
                        pressPos = currentPointId;
                    }
                    if (currentPickPointList != null) {
                        for (int i = 0; i < currentPickPointList.size(); i++) {
                            if (pressPos != i) {
                                addMarker(i, currentPickPointList.get(i), true);
                            }
                        }
                    }
                    currentReturnPointList.clear();
                    mCurrentOrderInfo = null;
                    currentPointId = pressPos;

                    // Position -1, or a -2 that could not be restored, means nothing is selected:
                    // only markers and the advert banner are shown.
                    if (pressPos == -1 || pressPos == currentType) {
                        refreshTopAdView(VIEW_SELECTED_CAR, "");
                        return;
                    }

                    goSearchRoute(currentPickPointList.get(pressPos), true);
                    refreshTopAdView(VIEW_USE, currentPickPointList.get(pressPos).address);
                    naviLat = String.valueOf(currentPickPointList.get(pressPos).lat); //设置网点纬度
                    naviLng = String.valueOf(currentPickPointList.get(pressPos).lng);  //设置网点经度
                }

                break;
            case VIEW_ORDER:
                Gson gson = new Gson();
                // The start position is a JSON string parsed into LatLngInfo; when it is empty or
                // parses to null the method stops with a toast before the pickup list is cleared.
                if (TextUtils.isEmpty(mCurrentOrderInfo.getOrderInfo().getVehicleStartLl())) {
                    showToast(R.string.server_date_error);
                    return;
                }
                LatLngInfo startLatLngInfo = gson.fromJson(mCurrentOrderInfo.getOrderInfo().getVehicleStartLl(), LatLngInfo.class);
                if (startLatLngInfo == null) {
                    showToast(R.string.server_date_error);
                    return;
                }
                currentPickPointList.clear();
                mShareVehicleInfos.clear();

                // A single point built from the order's start position becomes the route target,
                // so the map shows only the way to the reserved car.
                ShareVehiclePointInfo mPointInfo = new ShareVehiclePointInfo();
                mPointInfo.lat = Double.valueOf(startLatLngInfo.lantitude);
                mPointInfo.lng = Double.valueOf(startLatLngInfo.longitude);
                mPointInfo.isInside = mCurrentOrderInfo.getOrderInfo().isInside;
                mPointInfo.address = mCurrentOrderInfo.getOrderInfo().getPickBranch();
                goSearchRoute(mPointInfo, false);
                refreshTopAdView(VIEW_USE, mCurrentOrderInfo.getOrderInfo().getVehicleStartPosition());
                naviLat = String.valueOf(startLatLngInfo.lantitude); //设置网点纬度
                naviLng = String.valueOf(startLatLngInfo.longitude);  //设置网点经度
                break;
            case VIEW_USE:
                // Uses the same -2 restore as pickup mode, but against currentReturnPointId;
                // return markers are drawn with flag false, so they show no free count.
                if (pressPos == currentType && currentReturnPointId != -1 &&  currentReturnPointList.size() > currentReturnPointId) {
                    pressPos = currentReturnPointId;
                }
                if (currentReturnPointList.size() > 0) {
                    for (int i = 0; i < currentReturnPointList.size(); i++) {
                        if (pressPos != i) {
                            addMarker(i, currentReturnPointList.get(i), false);
                        }
                    }
                }

                currentPickPointList.clear();
                mShareVehicleInfos.clear();
                currentReturnPointId = pressPos;

                // With no return point selected the banner shows tips rather than adverts.
                if (pressPos == -1 || pressPos== currentType) {
                    refreshTopAdView(VIEW_ORDER, "");
                    return;
                }
                goSearchRoute(currentReturnPointList.get(pressPos), false);

                naviLat = String.valueOf(currentReturnPointList.get(pressPos).lat); //设置网点纬度
                naviLng = String.valueOf(currentReturnPointList.get(pressPos).lng);  //设置网点经度
                refreshTopAdView(VIEW_USE, currentReturnPointList.get(pressPos).address);
                break;
            default:
                break;
        }
    }


    /**
     * VIEW_ORDER always reports a page-in, while VIEW_USE only does so when coming from another
     * page, so repeated VIEW_USE refreshes from map or marker taps are counted once.
     */
    private void refreshBottomView(int type) {
        switch (type) {
            case VIEW_SEARCH_NORMAL:
                pageOutEvent(VIEW_SEARCH_NORMAL);
                mShareCarView.showDefaultView();
                break;
            case VIEW_SELECTED_CAR:
                mShareCarView.showSelectRecyclerCar(mShareVehicleInfos);
                break;
            case VIEW_ORDER:
                mShareCarView.showSeekCar(mCurrentOrderInfo);
                pageOutEvent(VIEW_ORDER);
                LogUtil.d("---进入找车界面---" );
                WMAnalyticsUtils.onPageInEvent("6002");
                mCurrentPageinType = VIEW_ORDER;
                // Clears the order's delay flag each time the reservation card is shown.
                mCurrentOrderInfo.getOrderInfo().setDelay(false);//设置order 订单延时标志位为false
                break;
            case VIEW_USE:
                pageOutEvent(VIEW_USE);
                if(mCurrentPageinType != VIEW_USE){
                    LogUtil.d("---进入用车界面---" );
                    WMAnalyticsUtils.onPageInEvent("6003");
                }
                mCurrentPageinType = VIEW_USE;
                mShareCarView.showUseCar(mCurrentOrderInfo);
                break;
            default:
                break;
        }
    }

    @Override
    public void commitShareOrder(Result<CreatShareOrderInfo> mData) {

        if (!mTravelBleUtils.isBleEnabled()) {
            mTravelBleUtils.showBluetoothDialog("蓝牙未开启","您需要开启蓝牙才能开关车门");
        }
        // 获取订单信息进行展示
        mPresenter.httpGetShareOrderInfo(mData.getData().orderId, true);

    }

    @Override
    public void httpGetShareOrderInfo() {
        if (mCurrentOrderInfo != null) {
            mPresenter.httpGetShareOrderInfo(mCurrentOrderInfo.getOrderInfo().getId(), true);
        }
    }

    /**
     * Volatile flag read by updateMapLocation; only the first location update resets it.
     */
    private volatile boolean isFirstLocation = true;
    @Override
    public void setCurrentOrderInfo(ShareOrderInfo mCurrentOrderInfo) {
        this.mCurrentOrderInfo = mCurrentOrderInfo;
        refreshUIByCurrentOrderStatus();
        if (mCurrentOrderInfo.getOrderInfo().isToBLECtrl()){
            isSeekLock = true;
            mEX5ControlType = 1;
            checkAuth(false);
        }
        mCurrentOrderInfo.getOrderInfo().setToBLECtrl(false);
    }

    @Override
    public void showDefauitView() {
        // The card and order are reset before the refresh, which repeats both as part of search
        // mode.
        mShareCarView.showDefaultView();
        mCurrentOrderInfo = null;
        refreshUIByModel(VIEW_SEARCH_NORMAL);
    }

    @Override
    public void showSelectCarView(List<ShareVehicleInfo> mDatas) {
        mShareVehicleInfos = mDatas;
        if(mShareVehicleInfos.size() > 0){
            Map<String,String> map = new HashMap<>();
            map.put("Opening service","01");
            map.put("distance",mShareVehicleInfos.get(0).distance);
            map.put("Station",mShareVehicleInfos.get(0).bno);
            map.put("Mileage",mShareVehicleInfos.get(0).lastMileage);
            map.put("car ID",mShareVehicleInfos.get(0).sn);
            map.put("Vehicle number",mShareVehicleInfos.size()+"");
            WMAnalyticsUtils.onEvent("6001004", map);
        }
        refreshUIByModel(VIEW_SELECTED_CAR, mVehiclePosition);
        isNowStart = false;
    }

    @Override
    public void showUseCarView(ShareOrderInfo mShareOrderInfo) {
        mCurrentOrderInfo = mShareOrderInfo;
        refreshBottomView(VIEW_USE);
    }

    @Override
    public void responseGetShareOrderInfo(ApplicationInitInfo mApplicationInitInfo) {

        // Only an answer with isOrder "1" and orderType "05" is acted on: statuses "0" and "1"
        // fetch the full order, which arrives in setCurrentOrderInfo; "2" with a non-empty id
        // marks the order unpaid; every other case goes to search mode.
        if ("1".equals(mApplicationInitInfo.isOrder) && "05".equals(mApplicationInitInfo.orderType)) {
            if ("0".equals(mApplicationInitInfo.orderStatus) || "1".equals(mApplicationInitInfo.orderStatus)) {
                mPresenter.httpGetShareOrderInfo(mApplicationInitInfo.orderId, true);
            } else if ("2".equals(mApplicationInitInfo.orderStatus)) {
                if("2".equals(mApplicationInitInfo.orderStatus) && !TextUtils.isEmpty(mApplicationInitInfo.orderId)) {
                    ORDER_SHARE_NO_PAY = true;
                    shareNoPayOrderId = mApplicationInitInfo.orderId;
                }
                refreshUIByModel(VIEW_SEARCH_NORMAL);
            } else {
                LogUtil.e("读取分时订单信息成功 订单状态不处理 -->");
                refreshUIByModel(VIEW_SEARCH_NORMAL);
            }
        } else {
            refreshUIByModel(VIEW_SEARCH_NORMAL);
            LogUtil.e("没有分时订单需要处理 -->");
        }
    }

    @Override
    public void finishShareOrder(FinishShareOrderInfo mFinishShareOrderInfo) {

        // The reset comes first and sets mCurrentOrderInfo to null, so the following checks only
        // use the finish result; with no payment due a tip is shown, otherwise the order is
        // reloaded by its returned id.
        refreshUIByModel(VIEW_SEARCH_NORMAL);
        if (!mFinishShareOrderInfo.hasPay) {
            mActivity.showDialogTips("费用为0 无需支付");
            return;
        }
        if (StringUtils.isEmpty(mFinishShareOrderInfo.orderId)) {
            mActivity.showDialogTips("订单id错误 请检查");
            return;
        }

        mPresenter.httpGetShareOrderInfo(mFinishShareOrderInfo.orderId, true);

    }

    @Override
    public void retPrice(RetOrderInfo mRetOrderInfo) {
        this.mRetOrderInfo = mRetOrderInfo;
    }

    @Override
    public void checkVehStatus(QueryVechicleInfo MQueryVechicleInfo) {
    }

    @Override
    public void checkVehClose(CheckVehCloseInfo MCheckVehCloseInfo) {
        // isClose 0 with Bluetooth on opens the finish-confirmation screen with the vehicle
        // identifiers from the current order; otherwise a dialog shows the server message,
        // replaced by a Bluetooth hint when the vehicle is closed but Bluetooth is off.
        if (MCheckVehCloseInfo.isClose == 0 && mTravelBleUtils.isBleEnabled()) {
            ARouter.getInstance()
                    .build("/share/ConfirmFinishOrderActivity")
                    .withString("orderId", mCurrentOrderInfo.getOrderInfo().getId())
                    .withString("aopid", mCurrentOrderInfo.getOrderVehicleInfo().getAopId())
                    .withString("vin", mCurrentOrderInfo.getOrderVehicleInfo().getVin())
                    .withString("deviceID", mCurrentOrderInfo.getOrderVehicleInfo().getDeviceId())
                    .withString("authCode", mCurrentOrderInfo.getOrderVehicleInfo().getAuthCode())
                    .withBoolean("orderType", false)
                    .navigation();
        } else {
            if (mActivity.isFinishing()) {
                return;
            }
            View MDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_auth_info_finish_order2, null);
            TextView tvCarCondition = (TextView) MDialogView.findViewById(R.id.tv_veh_status);
            tvCarCondition.setText( MCheckVehCloseInfo.getMsg() +"");
            if(MCheckVehCloseInfo.isClose == 0 && !mTravelBleUtils.isBleEnabled()){
                tvCarCondition.setText("未开启手机蓝牙");
            }
            CommonDialogUtil.showCustomNoTitleAndCancelDialog(activity,MDialogView, getString(R.string.wm_know));
        }
    }

    @Override
    public void showCurrentCarPoint() {
        if (mBaiduMap == null) {
            return;
        }
        mBaiduMap.clear();
        currentPickPointList.clear();
        currentPickPointList.addAll(DataUtil.getShareVehiclePointList());
        if (currentPickPointList.size() > 0) {
            for( int i = 0 ; i < currentPickPointList.size(); i++){
                addMarker( i , currentPickPointList.get(i), true);
            }

        }
    }

    @Override
    public void setReturnCarPoint(List<ShareVehiclePointInfo> mData) {
        currentReturnPointList.clear();
        currentReturnPointList = mData;
        refreshUIByModel(VIEW_USE);
    }

    /**
     * Flag true shows the point's free count; false passes -1 for return points. The 0.5, 1.0
     * anchor puts the icon's bottom centre on the coordinate, and the "pos" bundle is what the
     * marker listener reads.
     */
    public void addMarker(int position, ShareVehiclePointInfo pointInfo, boolean flag){

        if (mBaiduMap == null){
            return;
        }

        MarkerOptions optionA = new MarkerOptions()
                .flat(true)
                .anchor(0.5f, 1.0f);
        if (flag){
            optionA.icon(InfoWindowUtil.getNoClickMarker(mActivity, pointInfo.freeCount, pointInfo.isInside == 1 ? true : false));
        } else {
            optionA.icon(InfoWindowUtil.getNoClickMarker(mActivity, -1, pointInfo.isInside == 1 ? true : false));
        }
        optionA.position(new LatLng(pointInfo.lat, pointInfo.lng));

        Marker mMarker = (Marker) mBaiduMap.addOverlay(optionA);
        Bundle _bundle = new Bundle();
        _bundle.putInt("pos", position);
        mMarker.setExtraInfo(_bundle);
    }

    private View view = null;
    /**
     * Shows the selected point as an info window with a distance label; the view field tracks the
     * one window so a new call or goSearchRoute hides the old one first.
     */
    public void addTerminalMarker(ShareVehiclePointInfo pointInfo, boolean flag) {

        if (mBaiduMap == null) {
            return;
        }
        if (view != null) {
            mBaiduMap.hideInfoWindow();
            view = null;
        }

        LatLng latLng = new LatLng(pointInfo.lat, pointInfo.lng);
        // Uses the route length when known, else the straight line from the cached location, and
        // keeps that value until goSearchRoute resets it.
        if (mRouteDistance == -1) {
            mRouteDistance = DistanceUtil.getDistance(new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng), latLng);
        }
        String text = null;
        if (mRouteDistance > 0) {
            // Example: 1534.6 m gives "1.5公里", 820.4 m gives "820米", exactly 1000 m stays "1000米",
            // and zero or negative gives "0米".
            if (mRouteDistance > 1000) {
                text = String.format("%.1f", (mRouteDistance / 1000)) + "公里";
            } else {
                text = String.format("%.0f", mRouteDistance) + "米";
            }
        } else {
            text = "0米";
        }

        if (flag) {
            view = InfoWindowUtil.getPressedMarker(activity, pointInfo.freeCount, text, pointInfo.isInside == 1 ? true : false);
        } else {
            view = InfoWindowUtil.getPressedMarker(activity, -1, text, pointInfo.isInside == 1 ? true : false);
        }

        // 构建InfoWindow
        InfoWindow mInfoWindow = new InfoWindow(view, latLng, 0);
        // 显示InfoWindow
        if (mBaiduMap == null) {
            return;
        }
        mBaiduMap.showInfoWindow(mInfoWindow);


    }

    /**
     * When reservation time runs out, any open cancel dialog is closed before the tab returns to
     * search mode.
     */
    private void showOrderTimeFinish() {
        if (orderCancelDialog != null && orderCancelDialog.isShowing()) {
            orderCancelDialog.dismiss();
        }
        refreshUIByModel(VIEW_SEARCH_NORMAL);
    }

    /**
     * Closes the cancel dialog first so the two dialogs never stack; with no order a toast is
     * shown, with no delays left nothing happens, otherwise the confirm button calls
     * httpDelayTakeVehicle.
     */
    private void showOrderTimeDelayedDialog() {

        if (orderCancelDialog != null && orderCancelDialog.isShowing()) {
            orderCancelDialog.dismiss();
        }

        if (mCurrentOrderInfo == null) {
            showToast(R.string.server_date_error);
            return;
        }

        if (mCurrentOrderInfo.getSurplusDelayNum() == 0) {
            return;
        }

        orderTimeDelayedDialog = CommonDialogUtil.showDialog(activity, "延时通知", String.format("找车时间马上结束，是否延时至%d分钟？", ShareConstants.orderDelayedTime), "延时", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.httpDelayTakeVehicle();
            }
        }, null);
    }

    @Override
    public void clearMapView() {
        if (mBaiduMap != null) {
            mBaiduMap.setOnMapClickListener(new ClearMapListener());
            mBaiduMap.setOnMarkerClickListener(new ClearMapListener());
            mBaiduMap.clear();
            mBaiduMap = null;
            LogUtil.e("分时地图 清理成功 -->");
        } else {
            LogUtil.e("分时地图 清理异常 -->");
        }
        finishAdvert();
        mPresenter.cleanSubscribe();
        mShareTopView.removeViews();
        mShareCarView.closeOtherCarView();

    }



    @Override
    public void onNaviClickListener(View view, String lat, String lng) {
        Map<String,String> map = new HashMap<>();
        switch (view.getId()){
            case R.id.btn_baidu:
                map.put("pop up","01");
                if (mCurrentViewModel == VIEW_SELECTED_CAR) {
                    WMAnalyticsUtils.onEvent("06001005", map);
                    NaviUtils.goToBaiduMap(activity, lat, lng, "2");
                } else if (mCurrentViewModel == VIEW_ORDER) {
                    NaviUtils.goToBaiduMap(activity, lat, lng, "2");
                } else if (mCurrentViewModel == VIEW_USE) {
                    WMAnalyticsUtils.onEvent("06002001", map);
                    NaviUtils.goToBaiduMap(activity, lat, lng, "0");
                } else {
                    NaviUtils.goToBaiduMap(activity, lat, lng, "0");
                }
                break;
            case R.id.btn_gaode:
                map.put("pop up","03");
                if (mCurrentViewModel == VIEW_SELECTED_CAR) {
                    WMAnalyticsUtils.onEvent("6001005", map);
                    NaviUtils.goToGaoDeMap(activity, lat, lng, "2");
                } else if (mCurrentViewModel == VIEW_ORDER) {
                    NaviUtils.goToGaoDeMap(activity, lat, lng, "2");
                } else if (mCurrentViewModel == VIEW_USE) {
                    WMAnalyticsUtils.onEvent("6002001", map);
                    NaviUtils.goToGaoDeMap(activity, lat, lng, "0");
                } else {
                    NaviUtils.goToGaoDeMap(activity, lat, lng, "0");
                }
                break;
            case R.id.btn_tencent:
                map.put("pop up","04");
                if (mCurrentViewModel == VIEW_SELECTED_CAR) {
                    WMAnalyticsUtils.onEvent("6001005", map);
                    NaviUtils.goToTencentMap(activity, lat, lng, "2");
                } else if (mCurrentViewModel == VIEW_ORDER) {
                    NaviUtils.goToTencentMap(activity, lat, lng, "2");
                } else if (mCurrentViewModel == VIEW_USE) {
                    WMAnalyticsUtils.onEvent("6002001", map);
                    NaviUtils.goToTencentMap(activity, lat, lng, "0");
                } else {
                    NaviUtils.goToTencentMap(activity, lat, lng, "0");
                }
                break;
        }
    }

    /**
     * A null point makes goSearchRoute only hide the pressed window and reset the route distance.
     */
    public void cleanGoSearchRoute() {
        goSearchRoute(null, false);
    }

    private RoutePlanSearch mRouteSearch = null;
    /**
     * Hides the old pressed window (resetting mRouteDistance so a new label is measured), then
     * starts an asynchronous walking search from the cached location to the point; the result
     * callback draws the route, fits the camera and adds the pressed marker. The search object is
     * made once and kept, while the listener is replaced on each call.
     */
    public void goSearchRoute(ShareVehiclePointInfo mPointInfo, boolean flag) {

        if (view != null) {
            mRouteDistance = -1;
            mBaiduMap.hideInfoWindow();
            view = null;
        }

        if (mPointInfo == null) {
            return;
        }
        if (mRouteSearch == null) {
            mRouteSearch = RoutePlanSearch.newInstance();
        }
        OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                // Closes the loading dialog and stops on any error; a result that arrives after
                // clearMapView is dropped.
                mActivity.closeDialog();
                if (walkingRouteResult == null || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    mActivity.showToast("抱歉，未找到结果");
                    return;
                }
                if (walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                    mActivity.showToast("路径规划失败");
                    return;
                }
                if (mBaiduMap == null) {
                    return;
                }
                WalkingRouteOverlay overlay = null;

                // The overlay depends on the mode when the result arrives, not when it was
                // requested: in search mode nothing is drawn, and in VIEW_USE the first route also
                // counts as entering the return page.
                switch (mCurrentViewModel) {
                    case VIEW_SELECTED_CAR:
                        overlay = new WMWalkingRouteOverlay(mBaiduMap);
                        break;
                    case VIEW_ORDER:
                        overlay = new WMWalkingRouteOverlay(mBaiduMap);
                        break;
                    case VIEW_USE:
                        pageOutEvent(VIEW_RETURN);
                        LogUtil.d("---进入还车界面---" );
                        WMAnalyticsUtils.onPageInEvent("6004");
                        mCurrentPageinType = VIEW_RETURN;
                        overlay = new WMWalkingRouteOverlay(mBaiduMap);
                        break;
                }

                if (overlay == null) {
                    return;
                }
                // The overlay replaces mMarkerClickListener; in this class only initFragmentView
                // sets that listener again.
                mBaiduMap.setOnMarkerClickListener(overlay);
                overlay.setData(walkingRouteResult.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
                // The route length is stored before addTerminalMarker, so the label shows the
                // walking distance rather than the straight line.
                mRouteDistance = overlay.getRouteDistance();

                addTerminalMarker(mPointInfo, flag);

            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }
        };
        mRouteSearch.setOnGetRoutePlanResultListener(listener);
        // The start uses the cached location from DataUtil, not a fresh fix.
        PlanNode startNode = PlanNode.withLocation(new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng));
        PlanNode endNode = PlanNode.withLocation(new LatLng(mPointInfo.lat, mPointInfo.lng));
        mRouteSearch.walkingSearch((new WalkingRoutePlanOption()).from(startNode).to(endNode));

    }

    Disposable mAdvertDisposable;
    public void getAdvertInfo() {
        // Disposing first keeps a single timer running; it ticks at once and then every two
        // minutes on the main thread, but only acts with no order loaded, MainActivity on top and
        // the tab in search mode.
        finishAdvert();
        Observable.interval(0, 2, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io()) // 请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread()) // 最终在主线程中处理
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so finishAdvert, and so clearMapView, can stop the timer.
                        mAdvertDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (mCurrentOrderInfo == null) {
                            if(mActivity.isMainActivityTop() && mCurrentViewModel == VIEW_SEARCH_NORMAL) {
                                mPresenter.queryAggregateByCity();
                                // City data is fetched on each eligible tick, while adverts are
                                // skipped as long as an unpaid order is recorded.
                                if (!ORDER_SHARE_NO_PAY) {
                                    mPresenter.getAdvertInfo();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void finishAdvert() {
        // Safe to call repeatedly; a disposed or missing subscription is left alone.
        if (mAdvertDisposable != null && !mAdvertDisposable.isDisposed()) {
            mAdvertDisposable.dispose();
        }
    }

    @Override
    public void setAnimateMapStatus() {
        if(mBaiduMap == null){
            return;
        }
        if(!PermissionRequestUtils.checkLocationPermission(activity)){
            return;
        }
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng));
        mBaiduMap.animateMapStatus(mapStatusUpdate);
    }

    public void initLimitDetails() {
        View MDialogView = LayoutInflater.from(activity).inflate(R.layout.share_dialog_limit_details, null);
        WMCommonDialogUtil.showPopupWindow(activity, MDialogView, getResources().getString(R.string.wm_dialog_limit_details)).show();
    }

    @Override
    public void showDialog() {
        mActivity.showDialog();
    }

    @Override
    public void closeDialog() {
        mActivity.closeDialog();
    }

    @Override
    public void showOnFailedToast() {
        showToast(R.string.http_no_net_tip);
    }

    /**
     * Reports leaving the page held in mCurrentPageinType unless the destination is that same
     * page; it does not update the record, so callers set mCurrentPageinType after calling.
     * Example: on VIEW_RETURN with destination VIEW_USE, "6004" is reported as left.
     */
    private void pageOutEvent(int destination) {
        switch (mCurrentPageinType){
            case VIEW_ORDER:
                if (destination == VIEW_ORDER) {
                    break;
                }
                LogUtil.d("---离开找车界面---" );
                WMAnalyticsUtils.onPageOutEvent("6002");
                break;
            case VIEW_USE:
                if (destination == VIEW_USE) {
                    break;
                }
                LogUtil.d("---离开用车界面---" );
                WMAnalyticsUtils.onPageOutEvent("6003");
                break;
            case VIEW_RETURN:
                if (destination == VIEW_RETURN) {
                    break;
                }
                LogUtil.d("---离开还车界面---" );
                WMAnalyticsUtils.onPageOutEvent("6004");
                break;
        }
    }

    ///////////////////////////////////////蓝牙车控///////////////////////////////////////////////////////
    //蓝牙工具类
    private TravelBleUtils mTravelBleUtils;
    /**
     * Door command for the next controllCar call: 1 from the open-door paths, 2 from the
     * close-door button; 0, the initial value, makes failures skip analytics.
     */
    private int mEX5ControlType;

    private void initPermissionRequest() {
        permissionRequestUtils = new PermissionRequestUtils(getActivity(), new PermissionRequestUtils.PermissionCallback() {
            // Success is left empty; bleControllCar only goes on when requestBleSdkPermission
            // returns true, and failure closes the loading dialog and shows the settings tip.
            @Override
            public void onSuccessful() { //允许所有权限时调用

            }

            @Override
            public void onFailure(final int requestCode, boolean isDenied) { //权限申请失败时调用
                closeDialog();
                noPermissionTips();
            }
        });
    }

    private void noPermissionTips() {
        CommonDialogUtil.showCustomDialog(getActivity(), getString(R.string.wm_tip),
                getString(R.string.travel_permission_location_fail_hint),
                getString(R.string.wm_go_setting), getString(R.string.wm_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionRequestUtils.gotoPermissionSetting(getActivity());
                    }
                }, null);
    }

    public void checkAuth(boolean isReturnCar) {
        // Bluetooth must be on; the loading dialog opened here is closed by EX5BleCallback or by
        // the permission failure callback.
        if (!mTravelBleUtils.isBleEnabled()) {
            mTravelBleUtils.showBluetoothDialog("蓝牙未开启", "您需要开启蓝牙才能开关车门");
            return;
        }
        showDialog();
        bleControllCar();
    }

    public void bleControllCar() {
        // Without the permission the request's callback closes the dialog and points to the settings.
        if (permissionRequestUtils.requestBleSdkPermission()) {
            // Takes the vehicle identifiers from the current order, so a door command needs an
            // order with vehicle info loaded.
            ShareOrderInfo.OrderVehicleInfo vehicle = mCurrentOrderInfo.getOrderVehicleInfo();
            mTravelBleUtils.controllCar(mEX5ControlType, vehicle.getVin(), vehicle.getAopId(), vehicle.getDeviceId(), vehicle.getAuthCode());
        }
    }

    /**
     * Receives door results: the analytics event is chosen by automatic unlock (isSeekLock),
     * return page or use page, using the SDK's control value on success and mEX5ControlType on
     * failure; toasts and the unlock tip run through runOnUiThread.
     */
    TravelBleUtils.BleCallback EX5BleCallback = new TravelBleUtils.BleCallback() {
        @Override
        public void onInitSuccess() { //初始化成功

        }

        @Override
        public void onBleSuccess(int control) { //蓝牙车控成功  1 开车门，其他 把车门关闭
            closeDialog();
            Map<String,String> map = new HashMap<>();
            map.put("Unlock","01");
            if(control == 1){
                if(isSeekLock){
                    WMAnalyticsUtils.onEvent("6002003", map);
                }else if(mCurrentPageinType == VIEW_RETURN){
                    WMAnalyticsUtils.onEvent("6004003", map);
                }else {
                    WMAnalyticsUtils.onEvent("6003002", map);
                }
            }else {
                if(mCurrentPageinType == VIEW_RETURN){
                    WMAnalyticsUtils.onEvent("6004004", map);
                }else  {
                    WMAnalyticsUtils.onEvent("6003003", map);
                }
            }
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeDialog();
                    ToastUtil.showToast(control == 1? "开锁成功":"关锁成功");
                    if (control == 1){
                        mTravelBleUtils.showUnlockTip(getActivity());
                    }
                    if (control == 2) {
                        boolean finishOrder = isControlFinishOrder;
                    }
                    // Reset after every success so a later result starts from false.
                    isControlFinishOrder = false;
                }
            });
        }

        @Override
        public void onBleFail(String controlErr) { //蓝牙车控失败
            // Cleared before reporting, so a failed command leaves no pending finish-order state.
            isControlFinishOrder = false;
            closeDialog();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeDialog();
                    mTravelBleUtils.errorShowToast(controlErr);
                }
            });

            // With no command recorded there is nothing to classify, so no analytics are sent.
            if (mEX5ControlType == 0) {
                return;
            }
            Map<String,String> map = new HashMap<>();
            map.put("Unlock","02");
            if (mEX5ControlType == 1) {
                if(isSeekLock){
                    WMAnalyticsUtils.onEvent("6002003", map);
                }else if(mCurrentPageinType == VIEW_RETURN){
                    WMAnalyticsUtils.onEvent("6004003", map);
                }else {
                    WMAnalyticsUtils.onEvent("6003002", map);
                }
            } else {
                if(mCurrentPageinType == VIEW_RETURN){
                    WMAnalyticsUtils.onEvent("6004004", map);
                }else {
                    WMAnalyticsUtils.onEvent("6003003", map);
                }
            }
        }

        @Override
        public void onBleSwitch(boolean isOn) {

        }
    };
    private boolean isControlFinishOrder = false;

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The card exists only if onCreateView ran, hence the null check before releasing it.
        if(mShareCarView != null) {
            mShareCarView.destory();
        }
        // Unregisters the Bluetooth receiver and the EventBus subscription made in onCreate.
        mTravelBleUtils.unRegisterBleReceiver();
        EventBus.getDefault().unregister(this);
    }
}

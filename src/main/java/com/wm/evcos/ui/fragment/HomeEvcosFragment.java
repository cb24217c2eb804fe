/*
 * Drives the charging-station map tab on a MapView that the host hands over through
 * initFragmentView, and gives it back through clearMapView. On setup it creates the station and
 * search marker managers, centers the map on the stored location, and requests the ad list and any
 * unfinished charging order, which are shown in the top layout. After that, most input arrives
 * through EventBus. Bottom and top view events choose between station detail, filtering, search
 * and route planning. Map status events choose province, city or station markers by zoom level.
 * Login, logout and user-info events refresh the ads and the order banner. The map handlers read
 * mBaiduMap, so they rely on initFragmentView having set it.
 */
package com.wm.evcos.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonParseException;
import com.wm.evcos.api.EvcosApi;
import com.wm.evcos.mapmarker.SearchMarkerManager;
import com.wm.evcos.mapmarker.WMMakerManager;
import com.wm.evcos.model.ChargerStation;
import com.wm.evcos.pojo.ChargerStationDetail;
import com.wm.evcos.pojo.ChargingStationInfo;
import com.wm.evcos.pojo.StartChargingInfo;
import com.wm.evcos.pojo.event.AdCodeChangeEvent;
import com.wm.evcos.pojo.event.ChangeMainUIEvent;
import com.wm.evcos.pojo.event.EvcosFilterEvent;
import com.wm.evcos.pojo.event.FreeCardActiveSuccessEvent;
import com.wm.evcos.pojo.event.OnMapStatusChangeFinishEvent;
import com.wm.evcos.ui.dialog.HelpAndExplainDialog;
import com.wm.evcos.ui.view.EvcosLoadingLayout;
import com.wm.evcos.ui.view.EvcosMainBottomView;
import com.wm.evcos.ui.view.EvcosTopLayout;
import com.wm.evcos.ui.view.popupwindow.PathPlanPopupWindow;
import com.wm.evcos.util.JumpUtil;
import com.wm.evcos.util.OperatorConfigUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.AdInfo;
import com.wm.getngo.pojo.ThemeInfo;
import com.wm.getngo.pojo.event.EvcosSearchEvent;
import com.wm.getngo.pojo.event.LoginEvent;
import com.wm.getngo.pojo.event.TokenOutEvent;
import com.wm.getngo.pojo.event.UpdateUserInfoUIEvent;
import com.wm.getngo.skin.ISkinChange;
import com.wm.getngo.skin.SkinManager;
import com.wm.getngo.ui.activity.MainActivity;
import com.wm.getngo.ui.base.BaseMapFragment;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.PermissionRequestUtils;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.WMAnalyticsUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeEvcosFragment extends BaseMapFragment implements ISkinChange, View.OnClickListener {

    /**
     * Set in both onCreate and onAttach and cleared in onDetach. It owns every network
     * subscription started here (addSubscribe) and supplies the current user.
     */
    private MainActivity mActivity;
    private EvcosMainBottomView mBottomView;
    private MapView mMapView;
    private BaiduMap mBaiduMap;

    //广告相关
    private List<AdInfo> mAdInfoList;
    private EvcosTopLayout mTopLayout;

    private EvcosLoadingLayout mLoadingLayout;

    //图层相关，标注
    private WMMakerManager mMakerManager;
    private SearchMarkerManager mSearchMarkerManager;

    /**
     * At zoom 15 the level is above the 12 threshold in onMapStatusChangeFinish, so the default
     * view shows individual station markers rather than province or city ones.
     */
    private static final float MAP_DEFAULT_LEVEL = 15;

    private PathPlanPopupWindow mPathPlanPopupWindow;

    /**
     * Created in onCreate on the main thread. It is only used to delay the camera move after a
     * search place is chosen, and onDestroy nulls it.
     */
    private Handler mTaskHandler;

    /**
     * Tab title used when the remote config has no non-empty EV tab name.
     */
    private final String defaultTabName = "充电";

    //之前的地图缩放级别
    private double mPreZoolevel = -1;

    //是否已处理过未结束订单（订单确认状态只在首次处理时跳转）
    private boolean mIsFirstLuncherFlag = false;

    //是否第一次定位
    private boolean isMoveToLocation = false;

    public HomeEvcosFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.q("HomeEvcosFragment onCreate-->");
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so subscribers also run while no view
        // exists between onDestroyView and onDestroy.
        EventBus.getDefault().register(this);
        mActivity = (MainActivity) getActivity();
        mTaskHandler = new Handler();
        //获取在线参数
        OperatorConfigUtil.getInstance().httpGetConfig();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.q("HomeEvcosFragment onCreateView-->");
        // initView must run here because onResume and the event handlers use the views it looks
        // up.
        View view = View.inflate(getContext(), R.layout.evcos_fragment_main, null);
        initView(view, savedInstanceState);
        isOnCreateView = true;
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.q("HomeEvcosFragment onSaveInstanceState-->");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        LogUtil.q("HomeEvcosFragment onResume-->");
        super.onResume();
        WMAnalyticsUtils.onResume(getActivity());
        // Runs on every return to the foreground, so order state changed on other screens, such as
        // payment or charging, is picked up again.
        mBottomView.showUI();
        httpGetUnfinishedBill();
    }

    @Override
    public void onPause() {
        LogUtil.q("HomeEvcosFragment onPause-->");
        super.onPause();
        WMAnalyticsUtils.onPause(getActivity());
    }

    @Override
    public void onDestroyView() {
        LogUtil.q("HomeEvcosFragment onDestroyView-->");
        super.onDestroyView();
        //释放marker和overlay资源
        if (null != mMakerManager) {
            mMakerManager.releaseResource();
        }
        if (null != mSearchMarkerManager) {
            mSearchMarkerManager.release();
        }

    }

    @Override
    public void onDestroy() {
        LogUtil.q("HomeEvcosFragment onDestroy-->");
        super.onDestroy();
        if (mBottomView != null) {
            mBottomView.destroy();
        }
        if (mTopLayout != null) {
            // Drops the top layout's reference to its ad view.
            mTopLayout.homeTopAdView = null;
        }

        // Matches the register call in initMakerManager.
        SkinManager.getInstance().unRegister(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (null != mTaskHandler) {
            mTaskHandler = null;
        }
    }

    private void initView(View view, Bundle savedInstanceState) {
        // mActivity is already set by onAttach at this point, so the popup gets the host activity.
        mPathPlanPopupWindow = new PathPlanPopupWindow(mActivity);

        mBottomView = (EvcosMainBottomView) view.findViewById(R.id.evcos_bottom_view);
        mBottomView.setmActivity(getActivity());
        mLoadingLayout = (EvcosLoadingLayout) view.findViewById(R.id.loading_layout);
        mTopLayout = (EvcosTopLayout) view.findViewById(R.id.ll_top_view);
        //刷新订单view
        mTopLayout.refreshOrderView(EvcosTopLayout.UNFINISHED_NULL, null);

        mBottomView.setmAnchor(view);
    }

    @Override
    public void changeSkin(ThemeInfo.NewUIBean.AndroidBean themeInfo, boolean refreash) {
        // Station markers are redrawn only when refreash is true; otherwise the skin change is
        // ignored here.
        if (refreash) {
            if (mMakerManager != null) {
                mMakerManager.refreshStationsMarker();
            }
        }
    }

    private void getAdInfo() {
        // Uses the cached list only when it holds at least one entry; null or empty falls back to
        // a network request.
        if (mAdInfoList == null || mAdInfoList.size() == 0) {
            httpGetAdInfo();
        } else {
            //本地有缓存数据，直接展示广告数据
            showAdUI();
        }
    }

    private void handleUserLogout() {
        // Clears the order banner and reloads ads without reusing the cache, so the ad bar is
        // rebuilt for the logged-out state.
        mTopLayout.refreshOrderView(EvcosTopLayout.UNFINISHED_NULL, null);
        httpGetAdInfo();
    }

    //==================================EventBus操作==============================

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void adCodeChange(AdCodeChangeEvent event) {
        //更新电站标记
        LogUtil.q("AdCodeChangeEvent getCityStationList");
        // POSTING mode runs this on the poster's thread. It asks the marker manager for the
        // station list of the new area code.
        mMakerManager.getCityStationList(event.mAdcode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tokenOut(TokenOutEvent event) {
        handleUserLogout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEvent event) {
        //获取广告信息
        httpGetAdInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfoEvent(UpdateUserInfoUIEvent updateUserInfoEvent) {
        // A user-info update with no current user is treated the same as a logout.
        if (mActivity.getCurrentUser() == null) {
            //退出登录，清理订单框并重新获取广告信息
            handleUserLogout();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchPlaceSelectMarker(EvcosSearchEvent event) {
        // Removing before adding keeps at most one search marker on the map.
        mSearchMarkerManager.removeSearchMarker();
        mSearchMarkerManager.addSearchMarker(event.getLatLng(), R.drawable.icon_search_position);
        final MapStatusUpdate moveStatusUpdate = MapStatusUpdateFactory.newLatLng(event.getLatLng());
        // The camera move runs 200 ms later and is dropped if the fragment is no longer attached
        // by then. newLatLng changes only the center and keeps the zoom.
        mTaskHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    mBaiduMap.animateMapStatus(moveStatusUpdate);
                }
            }
        }, 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void activeFreeCardSuccessEvent(FreeCardActiveSuccessEvent event) {
        // Removes the first ad with extend type "1" from the cached list and redraws the ad bar.
        deleteLocalRightsAdinfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMapStatusChangeFinish(OnMapStatusChangeFinishEvent event) {
        LogUtil.q("onMapStatusChangeFinish entrey：");
        // The event can arrive after detachment, when the map and managers should not be touched.
        if (!isAdded()) {
            return;
        }
        double zoomLevel = mBaiduMap.getMapStatus().zoom;
        LogUtil.q("onMapStatusChangeFinish zoomLevel：" + zoomLevel);
        // Zoom bands are 7 or less for province markers, 7 to 12 for city markers, and above 12
        // for stations. For example, zoom 10 resets the area condition and shows cached city
        // markers, or fetches aggregate points when none are cached.
        if (zoomLevel <= 7) {
            mMakerManager.resetAreaCondition();
            if (mMakerManager.hasProviceData()) {
                mMakerManager.showProvinceMarker();
            } else {
                mMakerManager.getProvinceCityPoint();
            }
        } else if (zoomLevel <= 12) {
            mMakerManager.resetAreaCondition();
            if (mMakerManager.hasCityData()) {
                mMakerManager.showCityMarker();
            } else {
                mMakerManager.getProvinceCityPoint();
            }
        } else {
            //清除已有标注
            if (!(mPreZoolevel < 0) && mPreZoolevel <= 12) {
                mMakerManager.clearAllMarkers();
            }
            LogUtil.q("getAdCode");
            //更新电站标记
            mMakerManager.getCurrentAdCode();

        }
        // Stored so the next event can compare against this level.
        mPreZoolevel = zoomLevel;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity; any other context throws ClassCastException on this
        // cast.
        mActivity = (MainActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onClick(View v) {
    }



    private void locationBtnClick() {
        //检测是否有权限
        if (!PermissionRequestUtils.checkLocationPermission(getContext())) {
            return;
        }
        mSearchMarkerManager.removeSearchMarker();
        // Centers on the stored location and keeps the current zoom. The search marker is removed
        // first so the two points are not both shown.
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng));
        mBaiduMap.animateMapStatus(update);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI(ChangeMainUIEvent event) {
        // Dispatches on mUpdateCode, compared case-insensitively. mUpdateCode must be non-null,
        // and codes that match no branch are ignored.
        if (event.mUpdateCode.equalsIgnoreCase(ChangeMainUIEvent.LOCATION_BTN_CLICK)) {
            locationBtnClick();
        } else if (event.mUpdateCode.equalsIgnoreCase(ChangeMainUIEvent.SELECTED_STATION)) {
            // Details are fetched only when the bundle's extend flag is false or absent; a true
            // flag leaves the bottom view as it is.
            if (!event.mBundle.getBoolean(ChangeMainUIEvent.DATA_EXTEND_KEY, false)) {
                httpGetStationDetail((ChargerStation) event.mBundle.getParcelable(ChangeMainUIEvent.DATA_KEY));
            }
        }
        //路径规划
        else if (event.mUpdateCode.equalsIgnoreCase(ChangeMainUIEvent.PATH_PLAN_BTN_CLICK)) {
            clickPathPlanBtn();
        }
        //点击筛选，清空电站详情UI
        else if (event.mUpdateCode.equalsIgnoreCase(ChangeMainUIEvent.FILTER_BTN_CLICK)) {
            clearStationDetailUI();
            EventBus.getDefault().post(new EvcosFilterEvent(3));
        }
        //点击帮助
        else if (event.mUpdateCode.equalsIgnoreCase(ChangeMainUIEvent.HELP_BTN_CLICK)) {
            clearStationDetailUI();
            new HelpAndExplainDialog(mActivity).show();
        } else if (event.mUpdateCode.equalsIgnoreCase(ChangeMainUIEvent.FILTER_PAGE_CONFIRM_CLICK)) {
            filterPageConfirmClick();
        }
        //选中充电子父标注
        else if (event.mUpdateCode.equalsIgnoreCase(ChangeMainUIEvent.SELECTED_CLUSTER)) {
            clearStationDetailUI();
        }
        //点击充电搜索框
        else if (event.mUpdateCode.equalsIgnoreCase(ChangeMainUIEvent.SEARCH_BTN_CLICK)) {
            searchBtnClick();
        }
        //引导页展示路径规划添加
        else if (event.mUpdateCode.equalsIgnoreCase(ChangeMainUIEvent.GUIDE_PATH_PLAN)) {
            mPathPlanPopupWindow.show(mBottomView.getPathPlanBtn());
        }

    }
    //=================================事件相关===========================

    private void clickPathPlanBtn() {
        // Opens the route point selection screen through ARouter by path.
        ARouter.getInstance().build("/evcos/RoutePointSelectActivity").navigation();
    }

    private void searchBtnClick() {
        //进入搜索地址页面
        ARouter.getInstance().build("/evcos/EvcosSearchActivity").navigation();
    }


    /**
     * 底部按钮点击 筛选 确定按钮
     */
    private void filterPageConfirmClick() {
        //重新获取行政区划、充电站标注
        double zoomLevel = mBaiduMap.getMapStatus().zoom;
        // Filters are applied first, then the same 12 threshold as onMapStatusChangeFinish is
        // used. At station level the filtered markers are shown and the cached province and city
        // data are dropped, so zooming out fetches them again with the filters. At lower zoom the
        // aggregate points are fetched now.
        mMakerManager.filterData();
        if (zoomLevel > 12) {
            mMakerManager.showFilterMakers();
            //清空省市数据
            mMakerManager.clearProvoceCityData();
        } else {
            mMakerManager.getProvinceCityPoint();
        }

        //重置底部状态
        EventBus.getDefault().post(new EvcosFilterEvent(2));
        mBottomView.showUI();


    }


    /**
     * 获取电站详情数据
     */
    private void httpGetStationDetail(ChargerStation chargerStation) {
        // Status "10000" with data fills the bottom detail view. Null data or any other status
        // resets the selected marker and shows the server message, or a default one. A failed
        // request hides the detail UI and tells parse errors apart from other failures.
        mActivity.addSubscribe(
                EvcosApi.getInstance().chargerStationDetail(chargerStation.si, chargerStation.et)
                        .compose(RxUtil.rxSchedulerHelper())
                        .subscribeWith(new CommonSubscriber<Result>(mActivity) {
                            @Override
                            public void onError(Throwable e) {
                                clearStationDetailUI();
                                if (e instanceof JsonParseException) {
                                    ToastUtil.showToast(getString(R.string.wm_data_exception));
                                } else {
                                    ToastUtil.showToast(getString(R.string.http_no_net_tip));
                                }

                            }

                            @Override
                            public void onNext(Result result) {
                                if ("10000".equals(result.status)) {
                                    if (result.data != null) {
                                        // A rendering exception is only logged, so the selected
                                        // marker stays as it was and nothing is shown.
                                        try {
                                            mBottomView.showStationInfoUi((ChargerStationDetail) result.data);
                                        } catch (Exception e) {
                                            LogUtil.q("showStationInfoUi exception:" + e.getMessage());
                                        }
                                    } else {
                                        mMakerManager.resetCurrentMarker();
                                        ToastUtil.showToast(getString(R.string.evcos_get_station_fail_message));
                                    }
                                } else {
                                    mMakerManager.resetCurrentMarker();
                                    if (result.msg != null && !TextUtils.isEmpty(result.msg)) {
                                        ToastUtil.showToast(result.msg);
                                    } else {
                                        ToastUtil.showToast(getString(R.string.evcos_get_station_fail_message));
                                    }
                                }
                            }
                        })
        );
    }

    /**
     * 获取广告栏广告
     */
    public void httpGetAdInfo() {
        // Requests ads of type "3". A non-empty list replaces the cache and is shown. An empty
        // list or an error blanks the ad bar and leaves the cached list untouched.
        mActivity.addSubscribe(
                Api.getInstance2().getAdInfoByType("3")
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<List<AdInfo>>(mActivity) {

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                mTopLayout.refreshAdView(null);
                                LogUtil.q("获取广告信息失败 -->" + e.getMessage());
                            }

                            @Override
                            public void onNext(List<AdInfo> datas) {
                                // The response can arrive after the fragment has been detached; it
                                // is ignored then.
                                if (!isAdded()) {
                                    return;
                                }
                                if (!AppUtils.listIsEmpty(datas)) {
                                    mAdInfoList = datas;
                                    showAdUI();
                                } else {
                                    mTopLayout.refreshAdView(null);
                                    LogUtil.q("获取广告信息失败 -->");
                                }
                            }
                        })
        );
    }

    private void deleteLocalRightsAdinfo() {
        if (mAdInfoList != null && mAdInfoList.size() != 0) {
            // Returns right after the first removal. The index shift caused by remove never
            // matters, and at most one entry is deleted per event.
            for (int index = 0; index < mAdInfoList.size(); index++) {
                if ("1".equalsIgnoreCase(mAdInfoList.get(index).getExtendType())) {
                    mAdInfoList.remove(index);
                    mTopLayout.refreshAdView(mAdInfoList);
                    return;
                }
            }
        }
    }


    /**
     * 判断是否有未结束订单
     */
    private void httpGetUnfinishedBill() {
        // Logged-out users get no request, and the banner keeps its current state.
        if (mActivity.getCurrentUser() == null) {
            return;
        }
        mActivity.addSubscribe(
                EvcosApi.getInstance().chargingUnfinishedBill(null)
                        .compose(RxUtil.rxSchedulerHelper())
                        .subscribeWith(new CommonSubscriber<Result>(mActivity) {
                            @Override
                            public void onError(Throwable e) {
                                mTopLayout.refreshOrderView(EvcosTopLayout.UNFINISHED_NULL, null);
                            }

                            @Override
                            public void onNext(Result result) {
                                // Data with an unknown order status, an error, or a non-success
                                // response all fall back to the no-order banner. For example, if
                                // the first response is "1000" and a later one is "1003", no
                                // confirm page opens, because the flag was already set by the
                                // first.
                                if ("10000".equals(result.status) && result.data != null) {
                                    //有未结束订单
                                    final StartChargingInfo startChargingInfo = (StartChargingInfo) result.data;
                                    //充电中
                                    if ("1000".equals(startChargingInfo.resultChargingOrderStatus)) {
                                        showRecoverCharging(startChargingInfo);
                                    }
                                    //待支付
                                    else if ("1001".equals(startChargingInfo.resultChargingOrderStatus)) {
                                        showNoPay(startChargingInfo);
                                    }
                                    //订单确认状态
                                    else if ("1003".equals(startChargingInfo.resultChargingOrderStatus)) {
                                        if (!mIsFirstLuncherFlag) {
                                            gotoChargeConfirmStatingPage(startChargingInfo);
                                        } else {
                                            mTopLayout.refreshOrderView(EvcosTopLayout.UNFINISHED_NULL, null);
                                        }
                                    } else {
                                        mTopLayout.refreshOrderView(EvcosTopLayout.UNFINISHED_NULL, null);
                                    }
                                    mIsFirstLuncherFlag = true;
                                } else {
                                    //无未结束订单
                                    mTopLayout.refreshOrderView(EvcosTopLayout.UNFINISHED_NULL, null);
                                }
                            }
                        })
        );
    }

    /**
     * 跳转订单确认状态页
     */
    private void gotoChargeConfirmStatingPage(StartChargingInfo startChargingInfo) {

        // Builds the start-charge screen's input from the order fields. isStarting true opens that
        // screen in its already-started state.
        ChargingStationInfo chargingStationInfo = new ChargingStationInfo();
        chargingStationInfo.orderNo = startChargingInfo.orderNo;
        chargingStationInfo.stationName = startChargingInfo.stationName;
        chargingStationInfo.discountType = startChargingInfo.discountType;
        chargingStationInfo.equipmentCode = startChargingInfo.equipmentCode;
        chargingStationInfo.connectorId = startChargingInfo.connectorId;
        chargingStationInfo.chargeRate = startChargingInfo.chargeRate;
        chargingStationInfo.electricityFee = startChargingInfo.electrivityFee;
        chargingStationInfo.serviceFee = startChargingInfo.serviceFee;
        chargingStationInfo.totalFee = startChargingInfo.totalFee;
        chargingStationInfo.evcosType = startChargingInfo.evcosType;
        ARouter.getInstance().build("/evcos/StartChargeActivity")
                .withSerializable("stationInfo", chargingStationInfo)
                .withBoolean("isStarting", true)
                .navigation();
    }

    /**
     * 展示广告UI
     * 有缓存数据展示缓存数据，无缓存数据清空广告栏
     */
    private void showAdUI() {
        // Null or empty blanks the ad bar; otherwise the cached list is shown.
        if (mAdInfoList == null || mAdInfoList.size() == 0) {
            mTopLayout.refreshAdView(null);
        } else {
            mTopLayout.refreshAdView(mAdInfoList);
        }
    }


    /**
     * 显示待支付的订单
     *
     * @param startChargingInfo
     */
    private void showNoPay(final StartChargingInfo startChargingInfo) {
        // Tapping the banner opens payment for this order's number.
        mTopLayout.refreshOrderView(EvcosTopLayout.UNFINISHED_NO_PAY, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.gotoPay(startChargingInfo.orderNo, false);
            }
        });
    }

    private void showRecoverCharging(final StartChargingInfo startChargingInfo) {
        // Tapping the banner opens the charging screen with the whole order info.
        mTopLayout.refreshOrderView(EvcosTopLayout.UNFINISHED_CHANGING, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/evcos/ChargingActivity")
                        .withSerializable("startInfo", startChargingInfo)
                        .navigation();
            }
        });
    }

    private void clearStationDetailUI() {
        hideBottomView();
    }

    private void hideBottomView() {
        mBottomView.hideStationInfoUi();
        // mMakerManager stays null until initFragmentView has run with a map, and this is reached
        // from event handlers that may run earlier.
        if (null != mMakerManager) {
            mMakerManager.resetCurrentMarker();
        }
    }

    @Override
    public String getFragmentTabName() {
        // Reads the config three times; a null tab object or an empty EV tab name selects the
        // default title.
        if (DataUtil.getConfigInfo().getTab() != null
                && !TextUtils.isEmpty(DataUtil.getConfigInfo().getTab().getEvTab())) {
            return DataUtil.getConfigInfo().getTab().getEvTab();
        } else {
            return defaultTabName;
        }
    }

    @Override
    public void initFragmentView(MapView mapView) {
        LogUtil.q("充电地图  initFragmentView -->" + mapView);
        // A null map leaves the views hidden or visible as they were and skips every request.
        if (mapView == null) {
            return;
        }
        mBottomView.setVisibility(View.VISIBLE);
        mTopLayout.setVisibility(View.VISIBLE);
        mMapView = mapView;
        mBaiduMap = mMapView.getMap();
        // The order matters: the managers need mMapView and mBaiduMap set above, initMap registers
        // the callbacks, and only then are ads and orders requested.
        initMakerManager();
        mMakerManager.initTabChange();
        initMap();
        httpGetAdInfo();
        httpGetUnfinishedBill();
    }

    private void initMakerManager() {
        // The managers are created only on the first call, so the initial map center is also set
        // only then. Later calls keep the existing managers.
        if (mMakerManager == null) {
            mMakerManager = new WMMakerManager();
            mMakerManager.init(mActivity, mMapView, mLoadingLayout);
            //初始化地图启动位置
            if (DataUtil.getLocInfo() != null) {
                LatLng point = new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng);
                // setMapStatus jumps to the point with no animation, before the map has loaded.
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, MAP_DEFAULT_LEVEL));
            }
        }
        if (mSearchMarkerManager == null) {
            mSearchMarkerManager = new SearchMarkerManager();
            mSearchMarkerManager.init(mMapView.getMap());
            mTopLayout.setmSearchMarkerManager(mSearchMarkerManager);
        }
        //注册换肤
        SkinManager.getInstance().register(this);
    }

    private void initMap() {
        // Once the map has loaded, it recenters only on a live fix and marks the first location as
        // handled. A stored last-known location is not used here.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                if (DataUtil.getLocInfo() != null && !DataUtil.getLocInfo().isLastLocation) {
                    isMoveToLocation = true;
                    LatLng point = new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng);
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, MAP_DEFAULT_LEVEL));
                }
            }
        });
        mBaiduMap.setOnMapClickListener(mOnMapClickListener);
        //设置定位中心
        if (DataUtil.getLocInfo() != null) {
            LatLng latLng = new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, MAP_DEFAULT_LEVEL));
        }
    }

    private void moveMapWhenFirstLocation() {
        if (isMoveToLocation) {
            return;
        }
        // A missing or last-known location does not count as a first fix; the check waits for a
        // live update.
        if (DataUtil.getLocInfo() == null || DataUtil.getLocInfo().isLastLocation) {
            return;
        }
        isMoveToLocation = true;
        LatLng point = new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, MAP_DEFAULT_LEVEL));
    }

    @Override
    public void clearMapView() {
        LogUtil.q("充电地图  clearMapView -->");
        // Detaches every map listener, clears the overlays and marker state, hides the detail view
        // and drops both map references. The managers exist here because a non-null mBaiduMap
        // means initFragmentView ran with a map.
        if (mBaiduMap != null) {
            //清除地图相关点击事件及地图相关
            mBaiduMap.setOnMapClickListener(null);
            mBaiduMap.setOnMapStatusChangeListener(null);
            mBaiduMap.setOnMapLoadedCallback(null);
            mBaiduMap.clear();
            mMakerManager.resetCurrentMarker();
            mSearchMarkerManager.removeSearchMarker();
            mMakerManager.clearMapviewControl();
            hideBottomView();
            mMapView = null;
            mBaiduMap = null;
        } else {
            LogUtil.q("充电地图清理异常  -->");
        }
    }

    @Override
    public void updateMapLocation(MyLocationData locData) {
        // Null before initFragmentView and after clearMapView, so location updates in those
        // windows are dropped.
        if (mBaiduMap == null) {
            return;
        }
        mBaiduMap.setMyLocationData(locData);
        //第一次定位移动到定位点
        moveMapWhenFirstLocation();
    }

    /**
     * A tap on empty map area records an analytics event and closes the station detail view.
     */
    BaiduMap.OnMapClickListener mOnMapClickListener = new BaiduMap.OnMapClickListener() {
        /**
         * 地图单击事件回调函数
         * @param point 点击的地理坐标
         */
        public void onMapClick(LatLng point) {
            WMAnalyticsUtils.onEvent("03001017");
            clearStationDetailUI();
        }

        /**
         * 地图内 Poi 单击事件回调函数
         * @param poi 点击的 poi 信息
         */
        public void onMapPoiClick(MapPoi poi) {
        }
    };
}

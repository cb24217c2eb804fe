/*
 * Runs the rental tab, which flips between a booking form for a later rental and a map for
 * immediate car use. The form keeps cities, branch or door addresses and epoch-millisecond times
 * in fields; the init*UI helpers rebuild the time pickers from opening hours, and checkSelectCar
 * validates everything before opening car selection. The map face reacts to EventBus events from
 * the map helper, the bottom view and pushes: it loads the current order, redraws by order status
 * and routes cancel, pay, honk, start and return actions. Bluetooth commands go through
 * TravelBleUtils, fetching credentials when the order lacks them.
 */
package com.wm.travel.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.view.dialog.CommonDialog;
import com.view.dialog.CommonDialogUtil;
import com.wm.drive.util.RxTimerUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.component.BannerImageLoader;
import com.wm.getngo.pojo.AdInfo;
import com.wm.getngo.pojo.ApplicationInitInfo;
import com.wm.getngo.pojo.AuthVehicleListInfo;
import com.wm.getngo.pojo.AuthVehiclePointInfo;
import com.wm.getngo.pojo.OrderInfo;
import com.wm.getngo.pojo.ThemeInfo;
import com.wm.getngo.pojo.event.ImmediateOrderFinishEvent;
import com.wm.getngo.pojo.event.LoginEvent;
import com.wm.getngo.pojo.event.StartImmediateOrder;
import com.wm.getngo.pojo.event.UpdateOrderTipEvent;
import com.wm.getngo.pojo.event.UpdateUserInfoUIEvent;
import com.wm.getngo.skin.ISkinChange;
import com.wm.getngo.skin.SkinImageLoader;
import com.wm.getngo.skin.SkinManager;
import com.wm.getngo.ui.activity.MainActivity;
import com.wm.getngo.ui.base.BaseMapFragment;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.HomeTopOrderView;
import com.wm.getngo.ui.view.Loadingdialog;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.DateUtils;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.PageJumpUtil;
import com.wm.getngo.util.PermissionRequestUtils;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ScreenUtils;
import com.wm.getngo.util.SpanUtils;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.TravelBleUtils;
import com.wm.getngo.util.WMAnalyticsUtils;
import com.wm.netcar.api.NetCarApi;
import com.wm.netcar.entity.CheckCityOpen;
import com.wm.share.model.pojo.RefreshAuthModel;
import com.wm.share.ui.view.ShareTopView;
import com.wm.travel.api.TravelApi;
import com.wm.travel.model.ImmediateCarListInfo;
import com.wm.travel.model.ImmediateCheckOverStopBean;
import com.wm.travel.model.ImmediateNetPointInfo;
import com.wm.travel.model.ImmediateSearchEvent;
import com.wm.travel.model.MinLeaseTerm;
import com.wm.travel.model.OrderCancelMoney;
import com.wm.travel.model.TravelCityBean;
import com.wm.travel.model.TravelOrderParameterBean;
import com.wm.travel.ui.activity.CarOverallActivity;
import com.wm.travel.ui.event.ImmediateBottomViewEvent;
import com.wm.travel.ui.event.ImmediateMainUpdateUIEvent;
import com.wm.travel.ui.event.ImmediateSearchClickEvent;
import com.wm.travel.ui.event.OnActivityForResultEvent;
import com.wm.travel.ui.view.FrontAndBackView;
import com.wm.travel.ui.view.ImmediateBottomView;
import com.wm.travel.util.ImmediateCarListHelper;
import com.wm.travel.util.ImmediateMainMapUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import ezy.ui.layout.LoadingLayout;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Overrides initFragmentView, clearMapView and updateMapLocation from BaseMapFragment for the map
 * face, and implements the skin, click and time-picker callbacks itself, so one instance is the
 * listener for every form widget and both pickers.
 */
public class TravelFragment extends BaseMapFragment implements ISkinChange, View.OnClickListener, OnTimeSelectListener {

    /**
     * Request code used when opening the take-side address or branch picker; onActivityResult
     * treats this value as the take result and every other request code as the return result.
     */
    private final int REQUEST_CODE_SELECT_ADDRESS_TAKE = 1;
    private final int REQUEST_CODE_SELECT_ADDRESS_RETURN = 2;

    /**
     * Command passed to TravelBleUtils.controllCar: set to 1 before the unlock flows ("5_8" and
     * httpStartOrder) and 2 for "5_9". onBleSuccess reports type 1 as an unlock and any other
     * value as a lock, and checkBleStatus reads it before starting use.
     */
    private int mControlCarType;

    private View rootView;
    private MainActivity mContext;
    private TextView tvTakeCity, tvReturnCity, tvTakeAddress, tvReturnAddress, tvTakeAddressHint, tvReturnAddressHint,
            tvDoorDelivery, tvDoorPick, tvTakeDate, tvTakeTime, tvReturnDate, tvReturnTime, tvTimeHint, tvTimeInterval, tvSelectCar;
    private Banner banner;
    /**
     * Ad list shared by the banner and the immediate-use top view; httpGetAdInfoByTravel clears
     * and refills this same list object instead of assigning a new one.
     */
    private List<AdInfo> mDatas = new ArrayList<>();

    private TravelCityBean mSelectTakeCity;//取车城市
    private TravelCityBean mSelectReturnCity;//还车城市
    private List<TravelCityBean> mCitiesList = new ArrayList<>();
    private AuthVehiclePointInfo mTakeBranch;//取车网点
    /**
     * Each side keeps both a regular branch and a door-service address; the door toggles decide
     * which one is read, so switching a toggle back brings back the earlier choice for that mode.
     */
    private AuthVehiclePointInfo mDoorTakeBranch;//上门送车
    private AuthVehiclePointInfo mReturnBranch;//还车网点
    private AuthVehiclePointInfo mDoorReturnBranch;//上门取车
    /**
     * Filled only in toReturnCarActivity, by parsing the order's vehicle JSON.
     */
    private AuthVehicleListInfo mVehicleListInfo;
    /**
     * Single modal dialog shared by network and Bluetooth work; many callbacks dismiss it, and
     * httpGetImmediateOrderInfo leaves it open while isBLEControlCar is true.
     */
    private Loadingdialog loadingdialog;
    private LoadingLayout loadingLayout;

    /**
     * Epoch milliseconds. Whenever a take time or take branch changes, the return time is
     * recomputed as the take time plus 86,400,000 ms (one day), discarding the earlier return
     * choice.
     */
    private long mSelectedTakeTime;//选择的取车时间
    private long mSelectedReturnTime;//选择的还车时间

    /**
     * Both pickers are rebuilt rather than updated when branch hours or the take time change;
     * pvReturn is also rebuilt right before each show so its range follows the current take time.
     */
    private TimePickerView pvTake;
    private TimePickerView pvReturn;

    private LinearLayout llOrder;
    private LinearLayout llTakeTime, llReturnTime;
    private RelativeLayout rlTimeHint, rlImmediate;

//--------------------------------------即时业务-start-----------------------------------------------

    private int cityIsOpenImmediate = -1;

    /**
     * Checks whether the located city offers immediate use. cityIsOpenImmediate starts at -1
     * (unknown) and a reply sets it to 1 or 0. Once it is 1, later calls skip the request and go
     * straight to immediateUseCar; 0 or -1 query again each time. onCreateView calls it with false
     * only to fill the cache, while the "5_2" bottom-view event calls it with true so the reply
     * either shows the not-open dialog or starts immediate use.
     */
    private void queryByCity(boolean isCheckPoint) {
        if (cityIsOpenImmediate != 1) {

            // The host's dialog is closed on both outcomes, whether or not this call opened it.
            mContext.addSubscribe(NetCarApi.getInstance().queryByCity(DataUtil.getLocInfo().getOriginalCityCode()).compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<CheckCityOpen>() {
                @Override
                public void onError(Throwable e) {
                    mContext.closeDialog();
                    showToast(e.getMessage());
                    super.onError(e);
                }

                @Override
                public void onNext(CheckCityOpen data) {
                    mContext.closeDialog();

                    // A null body leaves cityIsOpenImmediate unchanged, so since it was not 1, the
                    // next call queries again.
                    if (data == null) return;

                    // The instant flag of the reply becomes the cached value: true caches 1, false
                    // caches 0.
                    cityIsOpenImmediate = data.getInstant().isCheck() ? 1 : 0;
                    // With isCheckPoint false the reply only fills the cache and nothing is shown.
                    if (isCheckPoint) {
                        switch (cityIsOpenImmediate) {
                            case 0:
                                CommonDialogUtil.showDialog(mContext, mContext.getResources().getString(R.string.wm_tip), "当前所在城市尚未开放即时用车业务，敬请期待", null);
                                break;
                            case 1:
                                mMapUtil.immediateUseCar();
                                break;
                            default:
                                break;
                        }
                    }

                }
            }));
        } else {
            // The cached open state skips the network round trip entirely.
            mMapUtil.immediateUseCar();
        }
    }

    private FrameLayout flAdView;
    private ShareTopView vImmediateTopView;
    private ImmediateBottomView ibvBottomView;
    /**
     * Flips between the immediate-use layout (rlImmediate) and the booking form's loading layout
     * over 300 ms; toggled by the fl_immediate click and the "5_1" bottom-view event.
     */
    private FrontAndBackView faceAndBackView;
    /**
     * Holds the last push-triggered notice so the "5_7" event can dismiss it.
     */
    private CommonDialog ImmediateOrderCancelDialog;
    /**
     * Cancel confirmation for orders not in status "1"; httpGetImmediateOrderInfo dismisses it
     * before refreshing, and its own "点错了" button dismisses it.
     */
    private CommonDialog orderCancelDialog;

    /**
     * Created lazily in httpStartUsingCar and reused; it schedules the one-shot Bluetooth init 500
     * ms after the car overview screen opens.
     */
    public RxTimerUtil mRxTimerUtil;

    private BaiduMap mBaiduMap;
    private MapView mMapView;
    /**
     * Created once in initMap; several methods null-check it because it stays null until
     * initFragmentView has received a MapView.
     */
    private ImmediateMainMapUtil mMapUtil;

    /**
     * Created on the first net-point marker tap; queryVehsByBno with isSelectCar true relies on it
     * existing.
     */
    private ImmediateCarListHelper carListHelper;

    private static final int VIEW_NO_OPINT = 0; // 无网点
    private static final int VIEW_NO_ORDER = 1; // 无订单
    private static final int VIEW_ORDER = 2;    // 有待支付或待履行状态订单
    private static final int VIEW_USE = 3;      // 用车中状态
    /**
     * Static, so the value is shared by every instance of this fragment; httpGetImmediateOrderInfo
     * sets it to VIEW_ORDER for statuses "0" and "1".
     */
    private static int mCurrentViewModel = VIEW_NO_ORDER;  // tab_view默认显示状态
    /**
     * Current immediate-use order, or null when the user has none. Most bottom-view actions and
     * all Bluetooth methods dereference it, so those paths assume an order has been loaded.
     */
    private OrderInfo mImmediateOrderInfo;
    /**
     * Branch number of the chosen return point. Set by a net-point tap in mode "2" or from the
     * order's toBno, and cleared on a map tap and whenever the order is reset; a non-empty value
     * makes "5_10" check over-stop rules before returning.
     */
    private String mImmediateReturnPointBno;

    /**
     * After login the current order is reloaded, but only while the fragment is visible; a hidden
     * fragment ignores the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEvent loginEvent) {
        if (isVisible()) {
            httpGetTravelOrderInfo();
        }
    }

    /**
     * Any user-info change refreshes the ads and hides the car list. A logged-out user gets the
     * no-order state with the order banner cleared; a logged-in user has the order reloaded if the
     * fragment is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfoEvent(UpdateUserInfoUIEvent updateUserInfoEvent) {

        httpGetAdInfoByTravel();

        if (carListHelper != null) {
            carListHelper.hideWithAnim();
        }

        if (getCurrentUser() == null) {
            mImmediateOrderInfo = null;
            llOrder.removeAllViews();
            mImmediateReturnPointBno = null;
            ibvBottomView.showDefaultview();
            ibvBottomView.removePointVIew();
            vImmediateTopView.showAdvertisement(mDatas);
            // a tab not shown yet has no map util: initFragmentView loads its points when it shows
            if (isVisible() && mMapUtil != null) {
                mMapUtil.startGetCarNetPointLogic(null);
            }
        } else {
            if (isVisible()) {
                httpGetTravelOrderInfo();
            }
        }
    }

    /**
     * Handles order pushes. For order type "06" while visible, the order is reloaded and, if an
     * immediate order is currently held, push type "10" or "12" shows a notice that has no cancel
     * button. Push types "18", "11" and "12" also tear down the Bluetooth link regardless of order
     * type or visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderTipEvent(UpdateOrderTipEvent updateOrderTipEvent) {
        //即时用车
        if ("06".equals(updateOrderTipEvent.getOrderType()) && isVisible()) {
            httpGetTravelOrderInfo();
            if (mImmediateOrderInfo != null && updateOrderTipEvent.getPushType().equals("10")) {
                ImmediateOrderCancelDialog = CommonDialogUtil.showCustomNoCancelDialog(activity, getString(R.string.wm_order_cancel_notice), getString(R.string.wm_order_cancel_nopay_hint), "知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            } else if (mImmediateOrderInfo != null && updateOrderTipEvent.getPushType().equals("12")) {
                //即时取消订单提示
                ImmediateOrderCancelDialog = CommonDialogUtil.showCustomNoCancelDialog(activity, getString(R.string.wm_notice), getString(R.string.wm_immediate_order_notice_hint), "知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        }

        // 立即断开蓝牙连接
        if (updateOrderTipEvent.getPushType().equals("18")
                || updateOrderTipEvent.getPushType().equals("11")
                || updateOrderTipEvent.getPushType().equals("12")
        ) {
            LogUtil.m("断开蓝牙连接");
            // Cleared before bleDestroy so any onBleFail raised by this deliberate teardown skips
            // its error toast; checkAuth sets it back to true.
            isDisconnectBTShowToast = false;
            mTraveBleUtils.bleDestroy();
        }
    }

    /**
     * Replaces the search marker with the picked place and pans there after 200 ms; the isAdded
     * check stops the delayed pan from touching the map once the fragment has been detached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchPlaceSelectMarker(ImmediateSearchEvent searchEvent) {
        mMapUtil.removeSearchMarker();
        mMapUtil.addSearchMarker(searchEvent.getLatLng(), R.drawable.icon_search_position);
        final MapStatusUpdate moveStatusUpdate = MapStatusUpdateFactory.newLatLng(searchEvent.getLatLng());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TravelFragment.this.isAdded()) return;

                mBaiduMap.animateMapStatus(moveStatusUpdate);
            }
        }, 200);
    }

    /**
     * The old search marker is removed before the search screen opens; a pick made there comes
     * back as an ImmediateSearchEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchTopViewClickMarker(ImmediateSearchClickEvent searchClickEvent) {
        mMapUtil.removeSearchMarker();
        ARouter.getInstance().build("/travel/ImmediateSearchActivity").navigation();

    }

    /**
     * The cast to MainActivity throws ClassCastException for any other host. Registering here and
     * unregistering in onDestroy keeps every subscriber method live for the whole attach period,
     * including while the tab is hidden.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = (MainActivity) context;
        EventBus.getDefault().register(this);
    }

    /**
     * Undoes the skin registration made in onCreateView and the EventBus registration made in
     * onAttach, then drops the Bluetooth helper reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SkinManager.getInstance().unRegister(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mTraveBleUtils != null) {
            mTraveBleUtils = null;
        }
    }

    /**
     * Order matters: initTravelView builds the Bluetooth helper, loading dialog and loading layout
     * and starts loading ads and cities, and initImmediateView then finds rlImmediate.
     * FrontAndBackView is built last because it needs both rlImmediate and loadingLayout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.travel_fragment_home, container, false);
        initTravelView(rootView);
        initImmediateView(rootView);
        SkinManager.getInstance().register(this);

        faceAndBackView = new FrontAndBackView(getActivity(), rlImmediate, loadingLayout);
        faceAndBackView.setDuration(300);
        isOnCreateView = true;
        queryByCity(false);
        return rootView;
    }

    /**
     * Wires the booking form. The take picker must be built before the return picker because it
     * sets the default take and return times that the return picker uses for its range and initial
     * selection.
     */
    private void initTravelView(View rootView) {
        initControlCarView();
        loadingdialog = new Loadingdialog(getActivity());
        loadingLayout = (LoadingLayout) rootView.findViewById(R.id.loading);
        // Retry shows the loading state again and repeats the ad and city requests.
        loadingLayout.setRetryListener(v -> {
            loadingLayout.showLoading();
            httpGetData();
        });

        banner = (Banner) rootView.findViewById(R.id.banner_ad);
        banner.setIndicatorGravity(7);
        tvTakeCity = (TextView) rootView.findViewById(R.id.tv_take_city);
        tvReturnCity = (TextView) rootView.findViewById(R.id.tv_return_city);
        tvTakeAddress = (TextView) rootView.findViewById(R.id.tv_take_address);
        tvReturnAddress = (TextView) rootView.findViewById(R.id.tv_return_address);
        tvTakeAddressHint = (TextView) rootView.findViewById(R.id.tv_take_hint);
        tvReturnAddressHint = (TextView) rootView.findViewById(R.id.tv_return_hint);
        tvDoorDelivery = (TextView) rootView.findViewById(R.id.tv_door_delivery);
        tvDoorPick = (TextView) rootView.findViewById(R.id.tv_door_pick);
        llOrder = (LinearLayout) rootView.findViewById(R.id.ll_order);

        llTakeTime = (LinearLayout) rootView.findViewById(R.id.ll_take_time);
        llReturnTime = (LinearLayout) rootView.findViewById(R.id.ll_return_time);
        tvTakeDate = (TextView) rootView.findViewById(R.id.tv_take_date);
        tvTakeTime = (TextView) rootView.findViewById(R.id.tv_take_time);
        tvReturnDate = (TextView) rootView.findViewById(R.id.tv_return_date);
        tvReturnTime = (TextView) rootView.findViewById(R.id.tv_return_time);
        tvTimeHint = (TextView) rootView.findViewById(R.id.tv_select_time_hint);
        rlTimeHint = (RelativeLayout) rootView.findViewById(R.id.rl_time_hint);
        tvTimeInterval = (TextView) rootView.findViewById(R.id.tv_time_interval);
        tvSelectCar = (TextView) rootView.findViewById(R.id.tv_select_car);

        tvDoorDelivery.setOnClickListener(this);
        tvDoorPick.setOnClickListener(this);
        llTakeTime.setOnClickListener(this);
        llReturnTime.setOnClickListener(this);
        tvSelectCar.setOnClickListener(this);
        tvTakeCity.setOnClickListener(this);
        tvReturnCity.setOnClickListener(this);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        rootView.findViewById(R.id.rl_take_address).setOnClickListener(this);
        rootView.findViewById(R.id.rl_return_address).setOnClickListener(this);
        rootView.findViewById(R.id.fl_immediate).setOnClickListener(this);
        initStartTimePicker();
        // The return picker starts unfiltered over hours 0 to 23 until a branch supplies opening
        // hours.
        initReturnTimePicker(false, false, 0, 23);

        httpGetData();
    }


    /**
     * On first creation no order is held, so the return point is cleared; a view rebuilt for the
     * same instance keeps the held order's return point.
     */
    private void initImmediateView(View rootView) {
        flAdView = (FrameLayout) rootView.findViewById(R.id.fl_ad_view);
        ibvBottomView = (ImmediateBottomView) rootView.findViewById(R.id.ibv_bottom_view);
        rlImmediate = (RelativeLayout) rootView.findViewById(R.id.rl_immediate);
        if (mImmediateOrderInfo == null) {
            mImmediateReturnPointBno = null;
        }

        vImmediateTopView = new ShareTopView(activity);
        flAdView.addView(vImmediateTopView);
        // Tapping the top view posts ImmediateSearchClickEvent, which searchTopViewClickMarker
        // turns into opening the search screen.
        vImmediateTopView.setOnClickListener(v -> EventBus.getDefault().post(new ImmediateSearchClickEvent()));
    }

    /**
     * Centres the map on the first fix whose isLastLocation is false, once only; isMoveToLocation
     * is also set by the map-loaded callback in initMap, so whichever of the two moves the map
     * first disables this one.
     */
    private void moveMapWhenFirstLocation() {
        if (!isMoveToLocation) {
            //移动到定位的位置
            if (DataUtil.getLocInfo() != null && !DataUtil.getLocInfo().isLastLocation) {
                isMoveToLocation = true;
                LatLng point = new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng);
                //定义地图状态
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, ImmediateMainMapUtil.MAP_DEFAULT_LEVEL));
            }
        }
    }

    /**
     * Applies the theme's background for the select-car button, with the bundled drawables as
     * fallback.
     */
    @Override
    public void changeSkin(ThemeInfo.NewUIBean.AndroidBean themeInfo, boolean refresh) {
        SkinImageLoader.loadSkinUrl(activity, tvSelectCar, themeInfo.getHome_travel_useCar_normal(), R.drawable.common_bg_bottom_9e9e9e_r15, R.drawable.common_selector_bg_162a5a_9e9e9e_r15_enabled);
    }

    private boolean isMoveToLocation = false;

    /**
     * Without a network connection the loading layout shows the no-network error and nothing is
     * requested; the retry listener comes back here.
     */
    private void httpGetData() {
        if (AppUtils.isNetworkConnected(mContext)) {
            loadingLayout.showContent();
            httpGetAdInfoByTravel();
            getTravelCitys();
        } else {
            loadingLayout.setErrorText(getString(R.string.http_no_net));
            loadingLayout.showError();
        }
    }

    /**
     * Sets the form defaults: the take time from DateUtils.getTravelTimeDate(0, false, false), the
     * return time one day later, and the interval label. The take picker allows the take time up
     * to 90 days later, and shows the year column only when that range crosses a calendar year: a
     * take time on 1 December ends near 1 March, so the year column appears.
     */
    private void initStartTimePicker() {
        Calendar calendar = Calendar.getInstance();
        mSelectedTakeTime = DateUtils.getTravelTimeDate(0, false, false);
        calendar.setTimeInMillis(mSelectedTakeTime);
        tvTakeDate.setText(DateUtils.formatAuthSelectDate(calendar.getTimeInMillis()));
        tvTakeTime.setText(DateUtils.formatAuthSelectTime(mSelectedTakeTime));

        calendar.setTimeInMillis(mSelectedReturnTime = mSelectedTakeTime + 86400000L);
        tvReturnDate.setText(DateUtils.formatAuthSelectDate(calendar.getTimeInMillis()));
        tvReturnTime.setText(DateUtils.formatAuthSelectTime(mSelectedReturnTime));

        tvTimeInterval.setText(DateUtils.formatOrderCountTime(mSelectedTakeTime, mSelectedReturnTime));


        Calendar selectedDate = Calendar.getInstance(); // 当前选择的时间
        selectedDate.setTimeInMillis(mSelectedTakeTime);

        Calendar startDate = Calendar.getInstance(); // 开始时间
        startDate.setTimeInMillis(mSelectedTakeTime);

        Calendar endDate = Calendar.getInstance(); // 结束时间
        endDate.setTimeInMillis(mSelectedTakeTime + 86400000L * 90);

        // Android-PickerView reads the type array as year, month, day, hour, minute, second, so
        // seconds are never offered.
        pvTake = new TimePickerBuilder(getActivity(), this).setDate(selectedDate).setRangDate(startDate, endDate).setTake(true).setTravel(true).isDialog(true).setFilterHour(false).setType(new boolean[]{startDate.get(Calendar.YEAR) != endDate.get(Calendar.YEAR), true, true, true, true, false}).build();
    }

    /**
     * Like the default version, but the take time comes from getTravelTimeDate(startHour, true,
     * isDoor) and the selectable hours are limited to startHour..endHour when isFilterHour is
     * true. Every call resets both chosen times, so changing the take branch or door mode discards
     * a time already picked.
     */
    private void initStartTimePicker(boolean isDoor, boolean isFilterHour, int startHour, int endHour) {
        mSelectedTakeTime = DateUtils.getTravelTimeDate(startHour, true, isDoor);
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(mSelectedTakeTime);
        tvTakeDate.setText(DateUtils.formatAuthSelectDate(calendar.getTimeInMillis()));
        tvTakeTime.setText(DateUtils.formatAuthSelectTime(mSelectedTakeTime));

        calendar.setTimeInMillis(mSelectedReturnTime = mSelectedTakeTime + 86400000L);
        tvReturnDate.setText(DateUtils.formatAuthSelectDate(calendar.getTimeInMillis()));
        tvReturnTime.setText(DateUtils.formatAuthSelectTime(mSelectedReturnTime));

        tvTimeInterval.setText(DateUtils.formatOrderCountTime(mSelectedTakeTime, mSelectedReturnTime));


        Calendar selectedDate = Calendar.getInstance(); // 当前选择的时间
        selectedDate.setTimeInMillis(mSelectedTakeTime);

        Calendar startDate = Calendar.getInstance(); // 开始时间
        startDate.setTimeInMillis(mSelectedTakeTime);

        Calendar endDate = Calendar.getInstance(); // 结束时间
        endDate.setTimeInMillis(mSelectedTakeTime + 86400000L * 90);

        pvTake = new TimePickerBuilder(getActivity(), this).setDate(selectedDate).setRangDate(startDate, endDate).setTake(true).isDialog(true).setTravel(true).setFilterHour(isFilterHour).setStartEndHour(startHour, endHour).setType(new boolean[]{startDate.get(Calendar.YEAR) != endDate.get(Calendar.YEAR), true, true, true, true, false}).build();
    }

    /**
     * Rebuilds only the return picker: mSelectedReturnTime is left as is and becomes the initial
     * selection. The range starts one hour after the take time and ends 90 days plus one hour
     * after it, so take 10:00 on day 1 allows 11:00 on day 1 up to 11:00 on day 91.
     */
    private void initReturnTimePicker(boolean isDoor, boolean isFilterHour, int startHour, int endHour) {
        Calendar calendar = Calendar.getInstance(); // 开始时间
        calendar.setTimeInMillis(mSelectedTakeTime + 3600000L);

        Calendar selectedDate = Calendar.getInstance(); // 当前选择的时间
        selectedDate.setTimeInMillis(mSelectedReturnTime);

        Calendar endDate = Calendar.getInstance(); // 结束时间
        endDate.setTimeInMillis(mSelectedTakeTime + 86400000L * 90 + 3600000L);

        pvReturn = new TimePickerBuilder(getActivity(), this).setDate(selectedDate).setRangDate(calendar, endDate).setReturn(true).isDialog(true).setTravel(true).setFilterHour(isFilterHour).setStartEndHour(startHour, endHour).setType(new boolean[]{calendar.get(Calendar.YEAR) != endDate.get(Calendar.YEAR), true, true, true, true, false}).build();

    }

    /**
     * Validates a picked date for the picker identified by its anchor view; false means a toast
     * was shown and onTimeSelect stops.
     */
    private boolean checkTime(View v, Date date) {
        switch (v.getId()) {
            case R.id.ll_return_time: // 还车时间，不能小于取车时间
                Calendar calendarReturn = Calendar.getInstance();
                calendarReturn.setTimeInMillis(date.getTime());
                // Seconds and milliseconds are zeroed on both sides so only whole minutes count:
                // take 10:00:45 and return 10:59:00 differ by 59 minutes and are rejected, while
                // 11:00 passes.
                calendarReturn.set(Calendar.SECOND, 0);
                calendarReturn.set(Calendar.MILLISECOND, 0);

                Calendar calendarTake = Calendar.getInstance();
                calendarTake.setTimeInMillis(mSelectedTakeTime);
                calendarTake.set(Calendar.SECOND, 0);
                calendarTake.set(Calendar.MILLISECOND, 0);

                if ((calendarReturn.getTimeInMillis() - calendarTake.getTimeInMillis()) < 3600000L) {
                    mContext.showToast("最短租期为1小时");
                    return false;
                }
                break;
            case R.id.ll_take_time: // 取车时间，不能小于当前时间
                // Here the full current instant is used, seconds included.
                if (date.getTime() < new Date().getTime()) {
                    mContext.showToast("抱歉，取车时间不能小于当前时间！");
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Shows the city name with every 市 character removed and restores the address for the active
     * mode only when the stored branch has the same city code; otherwise the address is blanked,
     * which checkSelectCarEnabled treats as not chosen. It does not assign mSelectTakeCity;
     * callers do.
     */
    private void initSelectTakeCityUI(TravelCityBean cityBean) {
        if (cityBean == null) {
            return;
        }
        tvTakeCity.setText(cityBean.getName().replace("市", ""));


        if (tvDoorDelivery.isSelected()) {
            if (mDoorTakeBranch != null && mDoorTakeBranch.getCityCode().equals(cityBean.getCityCode())) {
                // 同一城市 时间段不变，
                initTakeTimeAddressUI(mDoorTakeBranch.getOpenTimeStart(), mDoorTakeBranch.getOpenTimeEnd(), mDoorTakeBranch.getCityName(), mDoorTakeBranch.getName());
            } else {
                tvTakeAddress.setText("");
            }
        } else {
            if (mTakeBranch != null && mTakeBranch.getCityCode().equals(cityBean.getCityCode())) {
                initTakeTimeAddressUI(mTakeBranch.getOpenTimeStart(), mTakeBranch.getOpenTimeEnd(), mTakeBranch.getCityName(), mTakeBranch.getName());
            } else {
                tvTakeAddress.setText("");
            }
        }
        // The return side follows the take city only when both sides use the same mode, both door
        // service or both regular branches.
        if ((tvDoorDelivery.isSelected() && tvDoorPick.isSelected()) || (!tvDoorDelivery.isSelected() && !tvDoorPick.isSelected())) {
            initSelectReturnCityUI(cityBean);
        }

    }

    /**
     * Unlike the take-side version this stores the city in mSelectReturnCity. It only sets the
     * address text and does not rebuild the return picker.
     */
    private void initSelectReturnCityUI(TravelCityBean cityBean) {
        if (cityBean == null) {
            return;
        }

        mSelectReturnCity = cityBean;
        tvReturnCity.setText(cityBean.getName().replace("市", ""));

        if (tvDoorPick.isSelected()) {
            if (mDoorReturnBranch != null && mDoorReturnBranch.getCityCode().equals(cityBean.getCityCode())) {
                tvReturnAddress.setText(mDoorReturnBranch.getName());
            } else {
                tvReturnAddress.setText("");
            }
        } else {
            if (mReturnBranch != null && mReturnBranch.getCityCode().equals(cityBean.getCityCode())) {
                tvReturnAddress.setText(mReturnBranch.getName());//还车网点名称
            } else {
                tvReturnAddress.setText("");
            }
        }
    }

    /**
     * Opening hours arrive as numeric strings; Integer.valueOf throws NumberFormatException for
     * anything else. Hour filtering is on only when the start is not 0 and the end is not 24: "8"
     * and "20" filter to hours 8..20, while the "0" and "23" defaults used when no branch is set
     * do not filter.
     */
    private void initTakeTimeAddressUI(String openTimeStart, String openTimeEnd, String cityName, String name) {
        boolean isFilterHour;
        int startHour = Integer.valueOf(openTimeStart);
        int endHour = Integer.valueOf(openTimeEnd);
        isFilterHour = startHour != 0 && endHour != 24;

        // Rebuilding the take picker here resets the take and return times to their defaults for
        // these hours.
        initStartTimePicker(tvDoorDelivery.isSelected(), isFilterHour, startHour, endHour);

        tvTakeAddress.setText(name);

        // When both sides share a mode, the take branch is copied into the matching return slot so
        // the return point follows the pickup point. With no branch stored for that mode the
        // method stops here and the return side stays as it was.
        if ((tvDoorDelivery.isSelected() && tvDoorPick.isSelected()) || (!tvDoorDelivery.isSelected() && !tvDoorPick.isSelected())) {
            if (!tvDoorPick.isSelected() && mTakeBranch != null) {
                mReturnBranch = mTakeBranch;
            } else if (tvDoorPick.isSelected() && mDoorTakeBranch != null) {
                mDoorReturnBranch = mDoorTakeBranch;
            } else {
                return;
            }

            if (mSelectReturnCity != null) {
                // The city match accepts cityName with or without its 市 character. On a match the
                // return picker and address follow the take branch; otherwise the return city is
                // reset to the take city.
                if (mSelectReturnCity.getName().equals(cityName.replace("市", "")) || mSelectReturnCity.getName().equals(cityName)) {
                    initReturnTimeAddressUI(openTimeStart, openTimeEnd, true, cityName, name);
                } else {
                    initSelectReturnCityUI(mSelectTakeCity);
                }
            }
        }
    }

    /**
     * Uses the same hour-filter rule as the take side, so "9" and "18" filter while "0" and "23"
     * do not. isClean true also writes the branch name into the return address when the return
     * city matches cityName with or without 市, and blanks it otherwise; false, used just before
     * showing the picker, leaves the text alone. With no return city set the text is untouched.
     */
    private void initReturnTimeAddressUI(String openTimeStart, String openTimeEnd, boolean isClean, String cityName, String name) {
        boolean isFilterHour;
        int startHour = Integer.valueOf(openTimeStart);
        int endHour = Integer.valueOf(openTimeEnd);
        isFilterHour = startHour != 0 && endHour != 24;

        initReturnTimePicker(tvDoorPick.isSelected(), isFilterHour, Integer.valueOf(openTimeStart), Integer.valueOf(openTimeEnd));

        if (isClean) {
            if (mSelectReturnCity != null) {
                if (mSelectReturnCity.getName().equals(cityName.replace("市", "")) || mSelectReturnCity.getName().equals(cityName)) {
                    tvReturnAddress.setText(name);
                } else {
                    tvReturnAddress.setText("");
                }
            }
        }
    }

    /**
     * 刷新广告
     */
    private void initAdData() {
        // An empty list hides the banner. Otherwise the height is 0.4 × (screen width − the wm_x20
        // dimension), so a 1080 px screen and a 40 px dimension give 416 px.
        if (AppUtils.listIsEmpty(mDatas)) {
            banner.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
            params.height = (int) (0.4 * (ScreenUtils.getScreenWidth(mContext) - mContext.getResources().getDimensionPixelSize(R.dimen.wm_x20)));
            banner.setLayoutParams(params);

            banner.setImageLoader(new BannerImageLoader()).setImages(mDatas).setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // The click position indexes mDatas directly, so the banner images and the
                    // list must stay in the same order.
                    PageJumpUtil.goWebUrlWithShare(mContext, mDatas.get(position), "travelAd");
                }
            }).start();

            banner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 下次用车
     */
    private void checkSelectCar() {
        // Runs the booking checks in order and stops at the first failure with a toast: network,
        // both addresses, neither time in the past, door delivery at least an hour ahead, then
        // each time's hour within its branch's opening hours. Only when all pass does it ask the
        // server via httpGetMinRentDays.
        if (!AppUtils.isNetworkConnectedHasToast(mContext)) {
            return;
        }
        if (TextUtils.isEmpty(getTakeCarAddress())) {
            mContext.showToast(R.string.wm_select_take_car_dot);
            return;
        }
        if (TextUtils.isEmpty(getReturnCarAddress())) {
            mContext.showToast(R.string.wm_select_return_car_dot);
            return;
        }
        if (mSelectedTakeTime < System.currentTimeMillis()) {
            mContext.showToast("请选择正确取车时间");
            return;
        }
        if (mSelectedReturnTime < System.currentTimeMillis()) {
            mContext.showToast("请选择正确还车时间");
            return;
        }

        // Applies only when door delivery is on: the take time must be at least 3,600,000 ms (one
        // hour) after now.
        if (tvDoorDelivery.isSelected() && ((mSelectedTakeTime - Calendar.getInstance().getTimeInMillis()) < 3600000L)) {
            mContext.showToast("上门送车需提前一个工作小时预约");
            return;
        }

        //判断取车时间是否在合理运营范围之内
        boolean isTakeValid = false;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mSelectedTakeTime);
        if (tvDoorDelivery.isSelected()) {
            // Only the hour is compared and both bounds are inclusive: with hours 8 to 20, 20:45
            // passes because its hour 20 is not above 20, while 7:59 fails.
            if (calendar.get(Calendar.HOUR_OF_DAY) >= Long.valueOf(mDoorTakeBranch.getOpenTimeStart()) && calendar.get(Calendar.HOUR_OF_DAY) <= Long.valueOf(mDoorTakeBranch.getOpenTimeEnd())) {
                isTakeValid = true;
            }
        } else {
            if (calendar.get(Calendar.HOUR_OF_DAY) >= Long.valueOf(mTakeBranch.getOpenTimeStart()) && calendar.get(Calendar.HOUR_OF_DAY) <= Long.valueOf(mTakeBranch.getOpenTimeEnd())) {
                isTakeValid = true;
            }
        }
        if (!isTakeValid) {
            showToast("取车时间不在该网点的运营范围，请重新选择");
            return;
        }

        //判断还车时间是否在合理运营范围之内
        boolean isReturnValid = false;
        // The same calendar is reused for the return time, with the return-side branch chosen by
        // the door-pick toggle.
        calendar.setTimeInMillis(mSelectedReturnTime);
        if (tvDoorPick.isSelected()) {
            if (calendar.get(Calendar.HOUR_OF_DAY) >= Long.valueOf(mDoorReturnBranch.getOpenTimeStart()) && calendar.get(Calendar.HOUR_OF_DAY) <= Long.valueOf(mDoorReturnBranch.getOpenTimeEnd())) {
                isReturnValid = true;
            }
        } else {
            if (calendar.get(Calendar.HOUR_OF_DAY) >= Long.valueOf(mReturnBranch.getOpenTimeStart()) && calendar.get(Calendar.HOUR_OF_DAY) <= Long.valueOf(mReturnBranch.getOpenTimeEnd())) {
                isReturnValid = true;
            }
        }
        if (!isReturnValid) {
            showToast("还车时间不在该网点的运营范围，请重新选择");
            return;
        }

        httpGetMinRentDays();
    }

    /**
     * The enabled state depends only on the two address texts, so anything that blanks an address
     * text disables the button.
     */
    private void checkSelectCarEnabled() {
        tvSelectCar.setEnabled(!TextUtils.isEmpty(getTakeCarAddress()) && !TextUtils.isEmpty(getReturnCarAddress()));
    }

    /**
     * Sends both times, the branch numbers of the active modes and the two door flags (1 when on,
     * 0 when off). The reply is not passed through handleResult, so the outer status and the inner
     * data status are both checked here.
     */
    private void httpGetMinRentDays() {
        AuthVehiclePointInfo takeBranch = tvDoorDelivery.isSelected() ? mDoorTakeBranch : mTakeBranch;
        AuthVehiclePointInfo returnBranch = tvDoorPick.isSelected() ? mDoorReturnBranch : mReturnBranch;

        String fromBno = takeBranch.getBno();
        String toBno = returnBranch.getBno();

        mContext.addSubscribe(TravelApi.getInstance().queryMinRentDays(mSelectedTakeTime, mSelectedReturnTime, fromBno, toBno, tvDoorDelivery.isSelected() ? 1 : 0, tvDoorPick.isSelected() ? 1 : 0).compose(RxUtil.rxSchedulerHelper()).subscribeWith(new CommonSubscriber<Result<MinLeaseTerm>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (!AppUtils.isNetworkConnected(mContext)) {
                    showToast(getString(R.string.http_no_net_tip));
                } else {
                    showToast(e.getMessage());
                }
            }

            @Override
            public void onNext(Result<MinLeaseTerm> datas) {
                // Outer status "10000" is the only value that proceeds; any other shows the server
                // message. Inside it, data status "31012" shows the minimum-lease dialog, "33204"
                // the no-free-space dialog, and any other value opens car selection.
                if (datas.status.equals("10000")) {
                    if (datas.getData() == null) return;

                    if ("31012".equals(datas.getData().getStatus())) { //31012返回的是 最小起租期

                        String msg = datas.getMsg();
                        MinLeaseTerm minLeaseTerm = datas.getData();
                        if (minLeaseTerm == null || TextUtils.isEmpty(msg)) return;
                        SpannableString msp = SpannableString.valueOf(msg);
                        // Colours the start date, the end date and the two characters ending at 天:
                        // in a message containing "3天", indexOf("天") − 1 to indexOf("天") + 1
                        // covers exactly "3天".
                        msp = SpanUtils.convertStringToSpannableStringColor(
                                msp, msg.indexOf(minLeaseTerm.getStartDate()), msg.indexOf(minLeaseTerm.getStartDate()) + minLeaseTerm.getStartDate().length(), getResources().getColor(R.color.getngo_162a5a));
                        msp = SpanUtils.convertStringToSpannableStringColor(msp, msg.indexOf(minLeaseTerm.getEndDate()), msg.indexOf(minLeaseTerm.getEndDate()) + minLeaseTerm.getEndDate().length(), getResources().getColor(R.color.getngo_162a5a));
                        msp = SpanUtils.convertStringToSpannableStringColor(msp, msg.indexOf("天") - 1, msg.indexOf("天") + 1, getResources().getColor(R.color.getngo_162a5a));

                        CommonDialogUtil.showDialog(mContext, "提示", msp, "知道了", null);
                    } else if ("33204".equals(datas.getData().getStatus())) {
                        CommonDialogUtil.showDialog(mContext, "无空闲车位", "抱歉，该还车网点在还车时间无空闲车位", "确定", null);
                    } else {
                        gotoSelectCarPage();
                    }
                } else {
                    showToast(datas.getMsg());
                }
            }
        }));
    }

    /**
     * Reads each value from the door address or the regular branch according to the toggle for
     * that side, records the mode choice in analytics, and passes everything to the car selection
     * screen as one serialized TravelOrderParameterBean. Times travel as epoch-millisecond strings
     * and the from and to types as 1 for door service, 0 for branch.
     */
    private void gotoSelectCarPage() {
        String takeCityCode = tvDoorDelivery.isSelected() ? mDoorTakeBranch.getCityCode() : mTakeBranch.getCityCode();
        String endCityCode = tvDoorPick.isSelected() ? mDoorReturnBranch.getCityCode() : mReturnBranch.getCityCode();

        //取车网点编号
        String takeBNo = tvDoorDelivery.isSelected() ? mDoorTakeBranch.getBno() : mTakeBranch.getBno();
        String address = tvDoorDelivery.isSelected() ? mDoorTakeBranch.getAddress() : mTakeBranch.getAddress();
        String takeLatLng = tvDoorDelivery.isSelected() ? mDoorTakeBranch.getParkingLngLat() : mTakeBranch.getParkingLngLat();


        //还车网点编号
        String returnBNo = tvDoorPick.isSelected() ? mDoorReturnBranch.getBno() : mReturnBranch.getBno();
        String addressReturn = tvDoorPick.isSelected() ? mDoorReturnBranch.getAddress() : mReturnBranch.getAddress();
        String returnLatLng = tvDoorPick.isSelected() ? mDoorReturnBranch.getParkingLngLat() : mReturnBranch.getParkingLngLat();

        String takeIsInside = tvDoorDelivery.isSelected() ? mDoorTakeBranch.getIsInside() : mTakeBranch.getIsInside();
        String returnIsInside = tvDoorPick.isSelected() ? mDoorReturnBranch.getIsInside() : mReturnBranch.getIsInside();

        Map<String, String> map = new HashMap<>();
        map.put("pick_up", tvDoorDelivery.isSelected() ? "1" : "0");
        map.put("get", tvDoorPick.isSelected() ? "1" : "0");
        WMAnalyticsUtils.onEvent(activity, "100026", map);

        TravelOrderParameterBean param = new TravelOrderParameterBean();
        param.pickTime = String.valueOf(mSelectedTakeTime);
        param.returnTime = String.valueOf(mSelectedReturnTime);
        param.fromBno = takeBNo;
        param.toBno = returnBNo;
        // The names come from the visible address texts, not from the branch objects.
        param.fromName = getTakeCarAddress();
        param.toName = getReturnCarAddress();
        param.cityCode = takeCityCode;
        param.endCityCode = endCityCode;
        param.takeLatLng = takeLatLng;
        param.returnLatLng = returnLatLng;
        param.fromType = tvDoorDelivery.isSelected() ? 1 : 0;
        param.toType = tvDoorPick.isSelected() ? 1 : 0;
        param.takeAddressDetail = address;
        param.returnAddressDetail = addressReturn;

        param.pickBranchType = takeIsInside;
        param.returnBranchType = returnIsInside;
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderParamInfo", param);
        ARouter
                .getInstance()
                .build("/travel/TravelSelectCarActivity")
                .with(bundle)
                .navigation();
    }

    /**
     * These trimmed texts are the form's test for whether a side has been chosen.
     */
    private String getTakeCarAddress() {
        return tvTakeAddress.getText().toString().trim();
    }

    private String getReturnCarAddress() {
        return tvReturnAddress.getText().toString().trim();
    }

    @Override
    public String getFragmentTabName() {
        // The remote config's travel tab title is used when present and non-empty; otherwise the
        // built-in label.
        if (DataUtil.getConfigInfo().getTab() != null && !TextUtils.isEmpty(DataUtil.getConfigInfo().getTab().getTravelTab())) {
            return DataUtil.getConfigInfo().getTab().getTravelTab();
        } else {
            return "租车";
        }
    }

    private final String defaultTabName = "租车";


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_door_delivery: //上门送车
                WMAnalyticsUtils.onEvent(mContext, "100020");
                // Each door toggle flips its mode, swaps the hint text and reapplies the stored
                // address for the new mode; with none stored it passes hours "0" to "23" and empty
                // names, which blanks the address and so disables the select-car button.
                tvDoorDelivery.setSelected(!tvDoorDelivery.isSelected());
                tvTakeAddressHint.setText(getString(tvDoorDelivery.isSelected() ? R.string.travel_delivery_address : R.string.travel_take_car_dot));
                if (tvDoorDelivery.isSelected()) {
                    if (mDoorTakeBranch != null) {
                        initTakeTimeAddressUI(mDoorTakeBranch.getOpenTimeStart(), mDoorTakeBranch.getOpenTimeEnd(), mDoorTakeBranch.getCityName(), mDoorTakeBranch.getName());
                    } else {
                        initTakeTimeAddressUI("0", "23", "", "");
                    }
                } else {
                    if (mTakeBranch != null) {
                        initTakeTimeAddressUI(mTakeBranch.getOpenTimeStart(), mTakeBranch.getOpenTimeEnd(), mTakeBranch.getCityName(), mTakeBranch.getName());
                    } else {
                        initTakeTimeAddressUI("0", "23", "", "");
                    }
                }

                checkSelectCarEnabled();
                break;
            case R.id.tv_door_pick: //上门取车
                WMAnalyticsUtils.onEvent(mContext, "100021");
                tvDoorPick.setSelected(!tvDoorPick.isSelected());
                tvReturnAddressHint.setText(getString(tvDoorPick.isSelected() ? R.string.travel_pick_up_address : R.string.travel_return_car_dot));
                if (tvDoorPick.isSelected()) {
                    if (mDoorReturnBranch != null) {
                        initReturnTimeAddressUI(mDoorReturnBranch.getOpenTimeStart(), mDoorReturnBranch.getOpenTimeEnd(), true, mDoorReturnBranch.getCityName(), mDoorReturnBranch.getName());
                    } else {
                        initReturnTimeAddressUI("0", "23", true, "", "");
                    }
                } else {
                    if (mReturnBranch != null) {
                        initReturnTimeAddressUI(mReturnBranch.getOpenTimeStart(), mReturnBranch.getOpenTimeEnd(), true, mReturnBranch.getCityName(), mReturnBranch.getName());
                    } else {
                        initReturnTimeAddressUI("0", "23", true, "", "");
                    }
                }

                checkSelectCarEnabled();
                break;
            case R.id.rl_take_address:
                goToTakeCheckPoint();
                break;
            case R.id.rl_return_address:
                goToReturnCheckPoint();
                break;
            case R.id.ll_take_time:
                // The take picker is shown as last built; its range was set when the take branch
                // or the defaults were last applied.
                pvTake.show(v);
                break;
            case R.id.ll_return_time:
                // The return picker is rebuilt first, with isClean false so the address stays, so
                // that its start follows the current take time plus one hour.
                if (tvDoorPick.isSelected()) {
                    if (mDoorReturnBranch != null) {
                        initReturnTimeAddressUI(mDoorReturnBranch.getOpenTimeStart(), mDoorReturnBranch.getOpenTimeEnd(), false, mDoorReturnBranch.getCityName(), mDoorReturnBranch.getName());
                    } else {
                        initReturnTimeAddressUI("0", "23", false, "", "");
                    }
                } else {
                    if (mReturnBranch != null) {
                        initReturnTimeAddressUI(mReturnBranch.getOpenTimeStart(), mReturnBranch.getOpenTimeEnd(), false, mReturnBranch.getCityName(), mReturnBranch.getName());
                    } else {
                        initReturnTimeAddressUI("0", "23", false, "", "");
                    }
                }

                pvReturn.show(v);
                break;
            case R.id.tv_take_city:
                clickSelectCity(v, 1);
                break;
            case R.id.tv_return_city:
                clickSelectCity(v, 2);
                break;
            case R.id.tv_select_car:
                WMAnalyticsUtils.onEvent("4001001");
                checkSelectCar();
                break;
            case R.id.fl_immediate:
                // Flips between the booking form and the immediate-use view.
                if (faceAndBackView != null) {
                    faceAndBackView.toggle();
                }
                break;
            case R.id.iv_close:
                // Hides the lease-length hint that checkTimeInterval shows.
                rlTimeHint.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Hiding the tab hides the car list without animation and clears the selected net point, so
     * the map shows nothing selected when the tab returns; page-in and page-out analytics bracket
     * the visible period.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (carListHelper != null) {
                carListHelper.hideWithNoAnim();
            }
            if (mMapUtil != null) {
                mSelectNetPointInfo = null;
                mMapUtil.clearSelectedNetPointState();
            }
            WMAnalyticsUtils.onPageOutEvent("4001");
        } else {
            WMAnalyticsUtils.onPageInEvent("4001");
        }
    }

    /**
     * Door mode opens the door-address picker and branch mode the branch picker; both receive the
     * city bean and the full city list and answer with REQUEST_CODE_SELECT_ADDRESS_TAKE. In door
     * mode the "cityCode" key is put again as the code string, which replaces the city bean in the
     * Bundle, and the previous door address's uid and coordinates are passed for preselection.
     */
    public void goToTakeCheckPoint() {
        Bundle bundle = new Bundle();
        if (mSelectTakeCity != null) {
            bundle.putSerializable("cityCode", mSelectTakeCity);
        }
        bundle.putSerializable("cityList", (Serializable) mCitiesList);
        if (tvDoorDelivery.isSelected()) {
            bundle.putInt("type", 0);
            if (mSelectTakeCity != null) {
                bundle.putString("selectCityName", mSelectTakeCity.getName().replace("市", ""));
                bundle.putString("cityCode", mSelectTakeCity.getCityCode());
            }
            if (mDoorTakeBranch != null) {
                bundle.putString("selectAddressUid", mDoorTakeBranch.getUid());
                bundle.putDouble("selectLat", mDoorTakeBranch.getSelectLat());
                bundle.putDouble("selectLng", mDoorTakeBranch.getSelectLng());
            }

            PageJumpUtil.goActivityForResult(getActivity(), "/travel/TravelSelectDoorAddress", bundle, REQUEST_CODE_SELECT_ADDRESS_TAKE);
        } else {
            WMAnalyticsUtils.onEvent(mContext, "300036");
            bundle.putInt("type", 0);
            if (mTakeBranch != null) {
                bundle.putString("selectBno", mTakeBranch.getBno());
                bundle.putString("selectAddressUid", mTakeBranch.getUid());
            }

            // Started from the host activity with a request code, so the activity receives the
            // result rather than this fragment.
            ARouter.getInstance().build("/travel/TravelSelectPointActivity").with(bundle).navigation(mContext, REQUEST_CODE_SELECT_ADDRESS_TAKE);
        }
    }

    /**
     * Mirrors the take side, and also passes the take branch number of the active take mode as
     * "fromBno" to both return pickers.
     */
    public void goToReturnCheckPoint() {
        Bundle bundle = new Bundle();
        if (mSelectReturnCity != null) {
            bundle.putSerializable("cityCode", mSelectReturnCity);
        }
        bundle.putSerializable("cityList", (Serializable) mCitiesList);

        if (tvDoorPick.isSelected()) {
            bundle.putInt("type", 1);
            if (mSelectReturnCity != null) {
                bundle.putString("selectCityName", mSelectReturnCity.getName().replace("市", ""));
                bundle.putString("cityCode", mSelectReturnCity.getCityCode());
            }

            if (tvDoorDelivery.isSelected() && mDoorTakeBranch != null) {
                bundle.putString("fromBno", mDoorTakeBranch.getBno());
            } else if (!tvDoorDelivery.isSelected() && mTakeBranch != null) {
                bundle.putString("fromBno", mTakeBranch.getBno());
            }

            if (mDoorReturnBranch != null) {
                bundle.putString("selectAddressUid", mDoorReturnBranch.getUid());
                bundle.putDouble("selectLat", mDoorReturnBranch.getSelectLat());
                bundle.putDouble("selectLng", mDoorReturnBranch.getSelectLng());
            }
            ARouter.getInstance().build("/travel/TravelSelectDoorAddress").with(bundle).navigation(mContext, REQUEST_CODE_SELECT_ADDRESS_RETURN);
        } else {  // 网点
            WMAnalyticsUtils.onEvent(mContext, "300037");
            bundle.putInt("type", 1);

            if (tvDoorDelivery.isSelected() && mDoorTakeBranch != null) {
                bundle.putString("fromBno", mDoorTakeBranch.getBno());
            } else if (!tvDoorDelivery.isSelected() && mTakeBranch != null) {
                bundle.putString("fromBno", mTakeBranch.getBno());
            }
            if (mReturnBranch != null) {
                bundle.putString("selectBno", mReturnBranch.getBno());
                bundle.putString("selectAddressUid", mReturnBranch.getUid());
            }
            ARouter.getInstance().build("/travel/TravelSelectPointActivity").with(bundle).navigation(mContext, REQUEST_CODE_SELECT_ADDRESS_RETURN);
        }
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        // The anchor view reported by the picker tells take from return. The time is rebuilt from
        // year, month (+1, since Calendar months start at 0), day, hour and minute and parsed by
        // DateUtils.strToDate, so seconds are not carried over.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if (v == null) return;

        if (!checkTime(v, date)) return;

        switch (v.getId()) {
            case R.id.ll_take_time:
                mSelectedTakeTime = DateUtils.strToDate(String.format("%s-%s-%s %s:%s", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
                tvTakeDate.setText(DateUtils.formatAuthSelectDate(calendar.getTimeInMillis()));
                tvTakeTime.setText(DateUtils.formatAuthSelectTime(mSelectedTakeTime));

                // A new take time always moves the return time to exactly one day later and
                // redraws the interval, discarding any return time chosen before.
                Calendar returnDate = Calendar.getInstance();
                returnDate.setTimeInMillis(mSelectedTakeTime + 86400000L);
                mSelectedReturnTime = returnDate.getTimeInMillis();
                tvReturnDate.setText(DateUtils.formatAuthSelectDate(returnDate.getTimeInMillis()));
                tvReturnTime.setText(DateUtils.formatAuthSelectTime(mSelectedReturnTime));

                tvTimeInterval.setText(DateUtils.formatOrderCountTime(mSelectedTakeTime, mSelectedReturnTime));
                break;
            case R.id.ll_return_time:
                mSelectedReturnTime = DateUtils.strToDate(String.format("%s-%s-%s %s:%s", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
                tvReturnDate.setText(DateUtils.formatAuthSelectDate(calendar.getTimeInMillis()));
                tvReturnTime.setText(DateUtils.formatAuthSelectTime(mSelectedReturnTime));

                // Return changes go through checkTimeInterval, which also decides whether the
                // billing hint appears.
                checkTimeInterval();
                break;
            default:
                break;
        }
    }

    // -------------------------ActivityResult EventBus-----------------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityResultEvent(OnActivityForResultEvent onActivityForResultEvent) {
        // Lets a result carried by an OnActivityForResultEvent be handled exactly as if it had
        // been delivered to this fragment.
        onActivityResult(onActivityForResultEvent.getRequestCode(), onActivityForResultEvent.getResultCode(), onActivityForResultEvent.getData());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only RESULT_OK with data changes state, while checkSelectCarEnabled runs in every case.
        // For door addresses and return branches the "selectBranch" extra is read for opening
        // hours straight away, so an OK result must carry it.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_SELECT_ADDRESS_TAKE) {
                if (!tvDoorDelivery.isSelected()) {
                    // For a regular take branch only the city UI is refreshed; its opening hours
                    // are applied through initSelectTakeCityUI when the branch's city code matches
                    // the chosen take city.
                    mTakeBranch = (AuthVehiclePointInfo) data.getSerializableExtra("selectBranch");
                    initSelectTakeCityUI(mSelectTakeCity);
                } else {// 上门送车地址
                    mDoorTakeBranch = (AuthVehiclePointInfo) data.getSerializableExtra("selectBranch");
                    initTakeTimeAddressUI(mDoorTakeBranch.getOpenTimeStart(), mDoorTakeBranch.getOpenTimeEnd(), mDoorTakeBranch.getCityName(), mDoorTakeBranch.getName());
                }

            } else {
                if (!tvDoorPick.isSelected()) {
                    mReturnBranch = (AuthVehiclePointInfo) data.getSerializableExtra("selectBranch");
                    // The return city UI is refreshed before the picker so the city-name match in
                    // initReturnTimeAddressUI sees the current mSelectReturnCity.
                    initSelectReturnCityUI(mSelectReturnCity);
                    initReturnTimeAddressUI(mReturnBranch.getOpenTimeStart(), mReturnBranch.getOpenTimeEnd(), true, mReturnBranch.getCityName(), mReturnBranch.getName());
                } else {
                    mDoorReturnBranch = (AuthVehiclePointInfo) data.getSerializableExtra("selectBranch");
                    initReturnTimeAddressUI(mDoorReturnBranch.getOpenTimeStart(), mDoorReturnBranch.getOpenTimeEnd(), true, mDoorReturnBranch.getCityName(), mDoorReturnBranch.getName());

                }
            }

        }
        checkSelectCarEnabled();
    }

    /**
     * 选择用车城市
     */
    public void clickSelectCity(final View v, final int type) {
        // Hides the soft keyboard first and does nothing while the city list is still empty. Type
        // 1 is the take side and any other value the return side.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        if (AppUtils.listIsEmpty(mCitiesList)) return;

        List<String> nameLists = new ArrayList<>();
        for (TravelCityBean city : mCitiesList) {
            nameLists.add(city.getName());
        }

        OptionsPickerView pvOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Choosing a city clears both stored addresses for that side, redraws it and
                // immediately opens the address picker for the new city.
                if (type == 1) {
                    mSelectTakeCity = mCitiesList.get(options1);
                    mTakeBranch = null;
                    mDoorTakeBranch = null;
                    initSelectTakeCityUI(mSelectTakeCity);
                    goToTakeCheckPoint();
                } else {
                    mSelectReturnCity = mCitiesList.get(options1);
                    mReturnBranch = null;
                    mDoorReturnBranch = null;
                    initSelectReturnCityUI(mSelectReturnCity);
                    goToReturnCheckPoint();
                }
                checkSelectCarEnabled();
            }
        }).setTitleText("选择城市").setDividerColor(ContextCompat.getColor(getActivity(), R.color.getngo_e9e9e9)).setSelectOptions(0, 1).setBgColor(ContextCompat.getColor(getActivity(), R.color.getngo_ffffff)).setLineSpacingMultiplier(2f).setTextColorCenter(ContextCompat.getColor(getActivity(), R.color.getngo_212121)).setTextColorOut(ContextCompat.getColor(getActivity(), R.color.getngo_616161)).isRestoreItem(true).isCenterLabel(false)
                .setBackgroundId(ContextCompat.getColor(getActivity(), R.color.getngo_000000_50))
                .build();

        pvOptions.setPicker(nameLists);
        // Preselects the row whose city code matches the current city of that side, so that side's
        // current city must already be set.
        for (int i = 0; i < mCitiesList.size(); i++) {
            TravelCityBean travelCityBean = mCitiesList.get(i);
            if (type == 1) {
                if (travelCityBean.getCityCode().equals(mSelectTakeCity.getCityCode())) {
                    pvOptions.setSelectOptions(i);
                }
            } else {
                if (travelCityBean.getCityCode().equals(mSelectReturnCity.getCityCode())) {
                    pvOptions.setSelectOptions(i);
                }
            }

        }
        pvOptions.show();
    }

    /**
     * Send time of the honk-and-flash request, used for the 5 s cut-off and the 2 s minimum dialog
     * time in findCar.
     */
    private long mLoadTime;

    /**
     * Set to false when findCar sends and to true when a reply arrives within 5 s; BleHandler
     * reads it when the delayed message fires.
     */
    private boolean isLoadSuccess;


    /**
     * Holds the fragment through a WeakReference so pending delayed messages do not keep it
     * reachable. When FIND_CAR or LOCATION_CAR fires before any reply has arrived, it closes the
     * loading dialog and shows the network-unavailable toast.
     */
    private static class BleHandler extends Handler {
        private final WeakReference<TravelFragment> mActivity;

        private BleHandler(TravelFragment activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TravelFragment activity = mActivity.get();
            switch (msg.what) {
                case FIND_CAR:
                case LOCATION_CAR:
                    LogUtil.m("isLoad:" + activity.isLoadSuccess);
                    if (!activity.isLoadSuccess) {
                        activity.loadingdialog.dismiss();
                        ToastUtil.showToast("当前网络不可用");
                    }
                    break;
            }
        }
    }

    //--------------------------------蓝牙--start---------------------------------

    private static final int FIND_CAR = 0;
    private static final int LOCATION_CAR = 1;

    /**
     * Bluetooth helper created in initControlCarView with BLE type 1; its results arrive in
     * bleCallback.
     */
    private TravelBleUtils mTraveBleUtils;

    /**
     * Requests the location permission that bleControllCar checks; only the failure callback acts,
     * by closing the dialog and offering the settings screen.
     */
    PermissionRequestUtils permissionRequestUtils;

    /**
     * True while a Bluetooth command is in flight; every bleCallback method that reports a result
     * clears it, and httpGetImmediateOrderInfo keeps the loading dialog open while it is set.
     */
    private boolean isBLEControlCar = false;

    /**
     * Decides whether onBleFail shows the error; turned off before a deliberate teardown and back
     * on in checkAuth.
     */
    private boolean isDisconnectBTShowToast = true;

    /**
     * Builds the Bluetooth helper and the permission helper and attaches bleCallback; runs first
     * in initTravelView, before any event can reach the Bluetooth methods.
     */
    private void initControlCarView() {
        mTraveBleUtils = new TravelBleUtils(mContext);
        mTraveBleUtils.setBleType(1);

        permissionRequestUtils = new PermissionRequestUtils(mContext, new PermissionRequestUtils.PermissionCallback() {
            @Override
            public void onSuccessful() {

            }

            @Override
            public void onFailure(int requestCode, boolean isPermissionSetting) {
                loadingdialog.dismiss();
                noPermissionTips();
            }
        });

        mTraveBleUtils.initBleCallback(bleCallback);
    }

    /**
     * UI work in these callbacks is posted through runOnUiThread, so the dialog and toasts are
     * touched on the main thread whichever thread the helper calls from.
     */
    TravelBleUtils.BleCallback bleCallback = new TravelBleUtils.BleCallback() {

        @Override
        public void onBleSuccess(int type) {
            isBLEControlCar = false;
            LogUtil.m("回调成功：" + type);
            mContext.runOnUiThread(() -> {
                // Type 1 reports an unlock and any other value a lock, matching mControlCarType 1
                // and 2; after an unlock the helper also shows its tip.
                ToastUtil.showToast(type == 1 ? "开锁成功" : "关锁成功");
                loadingdialog.dismiss();
                if (type == 1) { //开锁成功
                    mTraveBleUtils.showUnlockTip(mContext);
                }
            });
        }

        @Override
        public void onInitSuccess() {
            isBLEControlCar = false;
            mContext.runOnUiThread(() -> {
                loadingdialog.dismiss();
            });
        }

        @Override
        public void onBleFail(String callbackValue) {
            isBLEControlCar = false;
            mContext.runOnUiThread(() -> {
                loadingdialog.dismiss();
                // Errors are shown only for an order in status "2" or "9" and only while
                // isDisconnectBTShowToast is true, so failures caused by a deliberate disconnect
                // stay silent.
                if (mImmediateOrderInfo != null && mImmediateOrderInfo.getOrderInfo() != null) {
                    if ((mImmediateOrderInfo.getOrderInfo().getStatus().equals("2")
                            || mImmediateOrderInfo.getOrderInfo().getStatus().equals("9"))
                            && isDisconnectBTShowToast) {
                        mTraveBleUtils.errorShowToast(callbackValue);
                    }
                }
            });
        }

        @Override
        public void onBleSwitch(boolean success) {
        }

    };

    private void noPermissionTips() {
        // Offers a shortcut to the app's permission settings after the location permission was
        // refused.
        CommonDialogUtil.showCustomDialog(mContext, getString(R.string.wm_tip), getString(R.string.travel_permission_location_fail_hint), getString(R.string.wm_go_setting), getString(R.string.wm_cancel), view -> PermissionRequestUtils.gotoPermissionSetting(mContext), null);
    }

    public void checkAuth(boolean isOnlyInit) {
        // Requires a loaded immediate order. With a missing aopId or auth code it fetches
        // credentials first; with both present, isOnlyInit true only initializes the link and
        // false sends the command in mControlCarType. Example: checkAuth(false) without
        // credentials calls getBLEAuth(true, false), which initializes and then calls
        // bleControllCar.
        isDisconnectBTShowToast = true;
        OrderInfo.OrderInfoBean order = mImmediateOrderInfo.getOrderInfo();
        if (TextUtils.isEmpty(order.getAopId()) || TextUtils.isEmpty(order.getAuthCode())) {
            getBLEAuth(!isOnlyInit, isOnlyInit);
        } else if (isOnlyInit) {
            mTraveBleUtils.init(order.getAopId(), order.getDeviceId(), order.getAuthCode(), order.getVin(), true);
        } else {
            bleControllCar();
        }
    }

    public void bleControllCar() {
        // The dialog is shown and the command marked in flight before the permission check; if
        // permission is missing it is requested instead, and the failure callback closes the
        // dialog.
        showLoadingDialog();
        isBLEControlCar = true;
        if (PermissionRequestUtils.checkLocationPermission(mContext)) {
            OrderInfo.OrderInfoBean order = mImmediateOrderInfo.getOrderInfo();
            mTraveBleUtils.controllCar(mControlCarType, order.getVin(), order.getAopId(), order.getDeviceId(), order.getAuthCode());
        } else {
            permissionRequestUtils.requestBleSdkPermission();
        }
    }

    private void getBLEAuth(boolean isToControl, boolean isOnlyInit) {
        OrderInfo.OrderInfoBean order = mImmediateOrderInfo.getOrderInfo();
        // Fetches fresh credentials and writes them into the held order bean, so later checkAuth
        // calls find them and skip this request; on error only the dialog closes.
        mContext.addSubscribe(TravelApi.getInstance().refreshAuth(order.getId(), order.getDeviceId()).compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<RefreshAuthModel>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loadingdialog.dismiss();
            }

            @Override
            public void onNext(RefreshAuthModel auth) {
                order.setAopId(auth.getAopId());
                order.setAuthCode(auth.getAuthCode());
                order.setVin(auth.getVin());
                order.setDeviceId(auth.getDeviceId());
                mTraveBleUtils.init(auth.getAopId(), auth.getDeviceId(), auth.getAuthCode(), auth.getVin(), isOnlyInit);
                if (isToControl) {
                    bleControllCar();
                }
            }
        }));
    }

    private void findCar() {
        // Sends the honk-and-flash command. A FIND_CAR message is posted to fire after 5 s so
        // BleHandler can close the dialog if no reply has come; a reply later than 5 s is ignored
        // and removes any pending message.
        if (!AppUtils.isNetworkConnected(getContext().getApplicationContext())) {
            ToastUtil.showToast("当前网络不可用");
            return;
        }

        // Posted before the request and the timestamp, so the 5 s count starts at the send.
        bleHandler.sendEmptyMessageDelayed(FIND_CAR, 5 * 1000);
        mLoadTime = System.currentTimeMillis();
        isLoadSuccess = false;
        showLoadingDialog();
        mContext.addSubscribe(TravelApi.getInstance().travelControlCar(mImmediateOrderInfo.getOrderInfo().getId(), "1").compose(RxUtil.rxSchedulerHelper()).subscribeWith(new CommonSubscriber<Result>(mContext) {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loadingdialog.dismiss();
                showToast(e.getMessage());
            }

            @Override
            public void onNext(Result result) {
                if (System.currentTimeMillis() - mLoadTime > 5 * 1000) {
                    bleHandler.removeMessages(FIND_CAR);
                    return;
                }

                // Keeps the loading dialog up for at least 2 s. A reply at 600 ms waits 1,400 ms
                // before dismissing.
                long delay = 0;
                if (System.currentTimeMillis() - mLoadTime < 2 * 1000) {
                    delay = 2 * 1000 - (System.currentTimeMillis() - mLoadTime);
                }
                // Marked before scheduling so that a FIND_CAR message firing during the remaining
                // delay leaves the dialog to this callback.
                isLoadSuccess = true;
                bleHandler.postDelayed(() -> {
                    loadingdialog.dismiss();
                    // Status "10000" reports the command as sent; any other status asks the user
                    // to retry.
                    if ("10000".equals(result.getStatus())) {
                        showToast("鸣笛双闪指令已发送");
                    } else {
                        showToast("鸣笛双闪失败，请重试");
                    }
                }, delay);
            }
        }));
    }

    /**
     * 直接显示加载dialog
     */
    private void showLoadingDialog() {
        if (loadingdialog != null) {
            // The hint text is reset on every show because the dialog instance is shared with
            // callers that set their own text.
            loadingdialog.setLoadingHintText("加载中...");
            loadingdialog.show();
        }
    }

    private void showLoadingDialog(String msg) {
        if (loadingdialog != null) {
            loadingdialog.setLoadingHintText(msg);
            loadingdialog.show();
        }
    }
    //--------------------------------蓝牙--end-----------------------------------

    private void checkTimeInterval() {
        // Splits the rental length into whole days, leftover hours and leftover minutes. Example:
        // 1 day 3 h 20 min is 98,400,000 ms, giving 1 day, 12,000,000 / 3,600,000 = 3 hours and
        // 1,200,000 / 60,000 = 20 minutes.
        long sec = mSelectedReturnTime - mSelectedTakeTime;
        long days = sec / 86400000L;
        long hours = sec % 86400000L / 3600000L;
        long minutes = sec % 3600000L / 60000L;
        // Under one day it is labelled as 1 day with the day hint. With up to 4 leftover hours,
        // leftover minutes round the hour up, so the example above shows 1天4小时; an exact whole-day
        // length shows the normal label and hides the hint. More than 4 leftover hours round up to
        // the next day: 2 days 5 h shows 3天.
        if (sec < 86400000L) {//不超过一天
            tvTimeInterval.setText("1天");
            tvTimeHint.setText(getString(R.string.travel_time_hint_day));

            rlTimeHint.setVisibility(View.VISIBLE);
        } else if (days > 0 && hours <= 4) {
            if (minutes > 0) {
                tvTimeInterval.setText(days + "天" + (hours + 1) + "小时");
                tvTimeHint.setText(getString(R.string.travel_time_hint_hour));
                rlTimeHint.setVisibility(View.VISIBLE);
            } else {
                if (hours == 0 && minutes == 0) {
                    tvTimeInterval.setText(DateUtils.formatOrderCountTime(mSelectedTakeTime, mSelectedReturnTime));
                    rlTimeHint.setVisibility(View.INVISIBLE);
                } else {
                    tvTimeInterval.setText(days + "天" + hours + "小时");
                    tvTimeHint.setText(getString(R.string.travel_time_hint_hour));
                    rlTimeHint.setVisibility(View.VISIBLE);
                }

            }
        } else if (days > 0 && hours > 4) {
            tvTimeInterval.setText((days + 1) + "天");
            tvTimeHint.setText(getString(R.string.travel_time_hint_hour_pass));
            rlTimeHint.setVisibility(View.VISIBLE);
        }
    }


    private void httpGetAdInfoByTravel() {
        // Loads ads of type "6"; the shared list is refilled in place and the banner redrawn.
        mContext.addSubscribe(Api.getInstance2().getAdInfoByType("6").compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<List<AdInfo>>(mContext) {
            @Override
            public void onNext(List<AdInfo> adInfos) {
                mDatas.clear();
                mDatas.addAll(adInfos);
                initAdData();
            }
        }));
    }

    private void httpGetTravelOrderInfo() {
        // Asks the init endpoint whether the user holds a rental order. No order, or an error,
        // resets the map face to the no-order state and reloads net points. An immediate-use order
        // (type "2") is loaded in detail; other orders show a top banner by status: "1" awaiting
        // pickup, "2" or "9" in progress, "0", "10" or "12" unpaid, and any other status shows
        // none.
        if (mMapUtil == null) return; // not shown yet: initFragmentView loads the order when the tab shows
        mContext.addSubscribe(Api.getInstance2().initializeV2("2")
                .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<ApplicationInitInfo>(mContext) {

                                                                                                      @Override
                                                                                                      public void onError(Throwable e) {
                                                                                                          super.onError(e);
                                                                                                          llOrder.removeAllViews();
                                                                                                          mImmediateOrderInfo = null;
                                                                                                          mImmediateReturnPointBno = null;
                                                                                                          ibvBottomView.showDefaultview();
                                                                                                          ibvBottomView.removePointVIew();
                                                                                                          vImmediateTopView.showAdvertisement(mDatas);
                                                                                                          mMapUtil.startGetCarNetPointLogic(null);
                                                                                                      }

                                                                                                      @Override
                                                                                                      public void onNext(ApplicationInitInfo info) {
                                                                                                          // The banner area is emptied first so repeated
                                                                                                          // refreshes do not stack banners.
                                                                                                          llOrder.removeAllViews();
                                                                                                          if (!info.yxhasOrder) {
                                                                                                              LogUtil.e("没有需要处理的租车订单-->");
                                                                                                              mImmediateOrderInfo = null;
                                                                                                              mImmediateReturnPointBno = null;
                                                                                                              ibvBottomView.showDefaultview();
                                                                                                              ibvBottomView.removePointVIew();
                                                                                                              vImmediateTopView.showAdvertisement(mDatas);
                                                                                                              mMapUtil.startGetCarNetPointLogic(null);
                                                                                                              return;
                                                                                                          }

                                                                                                          // An order flag without an order number stops here,
                                                                                                          // leaving the previous map state untouched.
                                                                                                          if (TextUtils.isEmpty(info.yxOrderNo)) {
                                                                                                              LogUtil.e("获取租车订单信息失败 信息异常-->");
                                                                                                              return;
                                                                                                          }

                                                                                                          if (info.yxOrderType.equals("2")) {
                                                                                                              //即时用车订单
                                                                                                              httpGetImmediateOrderInfo(info.yxOrderNo);
                                                                                                          } else {
                                                                                                              vImmediateTopView.removeViews();
                                                                                                              if ("1".equals(info.yxOrderStatus)) {
                                                                                                                  initOrderView("您当前有待取⻋的租车订单", getString(R.string.wm_click_to_view), R.drawable.evcos_top_promption_btn_green_bg, info.yxOrderNo);
                                                                                                              } else if ("2".equals(info.yxOrderStatus)
                                                                                                                      || "9".equals(info.yxOrderStatus)) {
                                                                                                                  initOrderView("您当前有进行中的租车订单", getString(R.string.wm_click_to_view), R.drawable.evcos_top_promption_btn_green_bg, info.yxOrderNo);
                                                                                                              } else if ("0".equals(info.yxOrderStatus)
                                                                                                                      || "10".equals(info.yxOrderStatus)
                                                                                                                      || "12".equals(info.yxOrderStatus)) {
                                                                                                                  initOrderView("您当前有未支付的租车订单", getString(R.string.wm_go_to_pay), R.drawable.evcos_top_promption_btn_red_bg, info.yxOrderNo);
                                                                                                              }
                                                                                                          }
                                                                                                      }
                                                                                                  }
                ));
    }

    private void initOrderView(String nameDlg, String orderAction, int colorRes, String orderCode) {
        // Builds a tappable banner that opens the order detail screen for orderCode.
        View view = HomeTopOrderView.getView(getContext(),
                nameDlg,
                orderAction,
                colorRes,
                view1 -> ARouter.getInstance().build("/travel/TravelOrderInfoActivity").withString("orderId", orderCode).navigation());
        llOrder.addView(view);
    }

    private void getTravelCitys() {
        // Loads cities of type "3". On success it replaces the list, picks the city whose code
        // equals the located city (the last one if several match), falls back to a fixed default
        // city bean, and draws the take side. Errors only show the message and keep the old list.
        mContext.addSubscribe(TravelApi.getInstance().queryCityByType("3")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<TravelCityBean>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(List<TravelCityBean> datas) {
                        if (datas == null) {
                            return;
                        }
                        mCitiesList = datas;
                        for (TravelCityBean city : mCitiesList) {
                            if (DataUtil.getLocInfo().cityCode.equals(city.getCityCode())) {
                                mSelectTakeCity = city;
                            }
                        }
                        if (mSelectTakeCity == null) {
                            mSelectTakeCity = new TravelCityBean("460200", "三亚市");
                        }
                        initSelectTakeCityUI(mSelectTakeCity);
                    }
                }));
    }

    @Override
    public void initFragmentView(MapView mapView) {
        // Entry point for the map face once a MapView is supplied; null is ignored. After storing
        // the map, showing the bottom view and setting up the map, a logged-in user with a held
        // order refreshes that order, a logged-in user without one checks for an order, and a
        // guest gets the no-order state with net points loaded.
        if (mapView == null) return;

        mMapView = mapView;
        mBaiduMap = mapView.getMap();
        ibvBottomView.setVisibility(View.VISIBLE);
        initMap();
        if (getCurrentUser() != null) {
            if (mImmediateOrderInfo != null) {
                httpGetImmediateOrderInfo(mImmediateOrderInfo.getOrderInfo().getId());
            } else {
                httpGetTravelOrderInfo();
            }
        } else {
            mImmediateOrderInfo = null;
            mImmediateReturnPointBno = null;
            ibvBottomView.showDefaultview();
            ibvBottomView.removePointVIew();
            vImmediateTopView.showAdvertisement(mDatas);

            mMapUtil.startGetCarNetPointLogic(null);
        }
    }

    private void initMap() {
        // When the map finishes loading it jumps to the located position if isLastLocation is
        // false; the animated move at the end of this method runs straight away regardless.
        mBaiduMap.setOnMapLoadedCallback(() -> {
            if (DataUtil.getLocInfo() != null && !DataUtil.getLocInfo().isLastLocation) {
                isMoveToLocation = true;
                LatLng point = new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng);
                //定义地图状态
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, ImmediateMainMapUtil.MAP_DEFAULT_LEVEL));
            }
        });

        // The map helper is created once and reused; setMapOperation runs on every call.
        if (mMapUtil == null) {
            mMapUtil = new ImmediateMainMapUtil(mMapView, (BaseNewActivity) this.getActivity());
        }
        mMapUtil.setMapOperation();

        LatLng center = new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, ImmediateMainMapUtil.MAP_DEFAULT_LEVEL));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateImmediateMainFragmentUI(ImmediateMainUpdateUIEvent uiEvent) {
        // Events whose mode is "3" are dropped at once. A marker tap in mode "1" opens the car
        // list for that point; in mode "2" it chooses the return point for the current order and
        // warns with the point's message when overStop is set. A map tap clears the selection, and
        // an auto update re-reads the selected marker and, in mode "2", redraws the return point
        // card.
        if (uiEvent.mIsGetNetPoint.equals("3")) return;

        if (uiEvent.mUpdateCode.equalsIgnoreCase(ImmediateMainUpdateUIEvent.NET_POINT_MAKER_CLICK)) { //点击网点
            ImmediateNetPointInfo selectNetPointInfo = (ImmediateNetPointInfo) uiEvent.mBundle.getSerializable(ImmediateMainUpdateUIEvent.DATA_EXTEND_KEY);
            switch (uiEvent.mIsGetNetPoint) {
                case "1":
                    uiEvent.mIsGetNetPoint = "1";
                    clickNetPointMarker(selectNetPointInfo);
                    break;

                case "2":
                    uiEvent.mIsGetNetPoint = "2";
                    mImmediateReturnPointBno = selectNetPointInfo.bno;
                    this.mSelectNetPointInfo = selectNetPointInfo; //即时用车 记录选择的网点

                    if (mImmediateOrderInfo != null) {
                        ibvBottomView.addPointVIew(selectNetPointInfo, mImmediateOrderInfo.getOrderInfo().getStatus());
                        if (mSelectNetPointInfo != null && mSelectNetPointInfo.overStop) {
                            vImmediateTopView.setTip(false, mSelectNetPointInfo.message);
                        } else {
                            vImmediateTopView.setTip(true, "");
                        }
                    }
                    break;

                case "3":
                    uiEvent.mIsGetNetPoint = "3";
                    break;
            }

        } else if (uiEvent.mUpdateCode.equalsIgnoreCase(ImmediateMainUpdateUIEvent.MAP_CLICK)) { //点击地图
            mImmediateReturnPointBno = null;
            clickMap();

            // With no order a map tap restores the default bottom view and ads; with an order,
            // mode "2" keeps an empty tip and other modes remove the top views.
            if (mImmediateOrderInfo == null) {
                ibvBottomView.showDefaultview();
                vImmediateTopView.showAdvertisement(mDatas);
            } else {
                if (uiEvent.mIsGetNetPoint.equals("2")) {
                    vImmediateTopView.setTip(true, "");
                } else {
                    vImmediateTopView.removeViews();
                }
            }

        } else if (uiEvent.mUpdateCode.equalsIgnoreCase(ImmediateMainUpdateUIEvent.AUTO_UPADTE_NET_POINT)) {
            autoUpdateNetPoint();

            if (mSelectNetPointInfo != null && uiEvent.mIsGetNetPoint.equals("2")) {
                if (mImmediateOrderInfo != null) {
                    ibvBottomView.addPointVIew(mSelectNetPointInfo, mImmediateOrderInfo.getOrderInfo().getStatus());
                    if (mSelectNetPointInfo != null && mSelectNetPointInfo.overStop) {
                        vImmediateTopView.setTip(false, mSelectNetPointInfo.message);
                    } else {
                        vImmediateTopView.setTip(true, "");
                    }
                }
            }
        }

    }

    /**
     * Net point currently selected on the map, or null; cleared by a map tap, by hiding the tab
     * and by a car-list item tap.
     */
    private ImmediateNetPointInfo mSelectNetPointInfo = null;

    /**
     * 自动更新 网点信息
     */
    private void autoUpdateNetPoint() {
        // If the helper no longer has a selected marker the selection is cleared as on a map tap;
        // otherwise the helper's marker data replaces the stored point.
        if (mMapUtil.getSelectedMarkerData() == null) {
            clickMap();
        } else {
            mSelectNetPointInfo = mMapUtil.getSelectedMarkerData();
        }
    }


    private void clickMap() {
        // Clears the selection, resets the station markers, hides the car list and removes the
        // point card in one step.
        mSelectNetPointInfo = null;
        mMapUtil.resetStationMarker();

        if (carListHelper != null) {
            carListHelper.hideWithAnim();
        }
        ibvBottomView.removePointVIew();
    }

    private void clickNetPointMarker(ImmediateNetPointInfo selectNetPointInfo) {
        // The point is stored even when null, so a null tap clears the selection. The car list
        // helper is built on first use and its item click clears the selection; a free count of
        // "0" shows the empty card without a request, other counts fetch the point's vehicles.
        mSelectNetPointInfo = selectNetPointInfo;
        if (selectNetPointInfo == null) return;

        mMapUtil.showSelectedMarker();
        if (carListHelper == null) {
            carListHelper = new ImmediateCarListHelper(mContext, getActivity(), (ViewGroup) rootView);
            carListHelper.setOnItemClickListener(() -> {
                mSelectNetPointInfo = null;
                mMapUtil.clearSelectedNetPointState();
            });
        }

        if (selectNetPointInfo.freeCount.equals("0")) {
            carListHelper.showNoCar(selectNetPointInfo);
        } else {
            queryVehsByBno(selectNetPointInfo.lat, selectNetPointInfo.lng, selectNetPointInfo.bno, true);
        }
    }

    @Override
    public void clearMapView() {
        // Releases the helper's map resources and removes the bottom-view parts; requires the map
        // helper to exist.
        mMapUtil.removeSearchMarker();
        mMapUtil.realeaseRes();
        ibvBottomView.removePointVIew();
        ibvBottomView.removeBottomView();
    }


    @Override
    public void updateMapLocation(MyLocationData locData) {
        // Location updates are ignored until initFragmentView has supplied the map.
        if (mBaiduMap == null) return;

        mBaiduMap.setMyLocationData(locData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateImmediateMainFragmentUI(ImmediateBottomViewEvent uiEvent) {

        // Dispatches bottom-view actions by tag: "5_0" recentres, "5_1" flips faces, "5_2" checks
        // city support, "5_10" returns the car, "5_13" and "5_5" honk and flash, "5_14", "5_15"
        // and "5_16" refresh or cancel, "5_3" cancels, "5_4" pays, "5_6" starts use, "5_8" and
        // "5_9" unlock and lock, "5_7" dismisses the push notice.
        switch (uiEvent.getTag()) {
            case "5_0":
                mMapUtil.removeSearchMarker();
                mMapUtil.immediateLocation();
                break;
            case "5_1":
                faceAndBackView.toggle();
                break;
            case "5_2":
                queryByCity(true);
                break;
            case "5_10":
                // With a return point chosen, over-stop rules are checked on the server first;
                // otherwise the return screen opens directly.
                if (!TextUtils.isEmpty(mImmediateReturnPointBno)) {
                    queryAggregateByCity();
                } else {
                    toReturnCarActivity();
                }
                break;
            case "5_13":
                findCar();
                break;
            case "5_14":
                if (mImmediateOrderInfo != null) {
                    // Statuses "10", "13" and "14", the ended ones in httpGetImmediateOrderInfo,
                    // also open the trip-end screen; the order is refreshed either way.
                    if (mImmediateOrderInfo.getOrderInfo().getStatus().equals("10")
                            || mImmediateOrderInfo.getOrderInfo().getStatus().equals("13")
                            || mImmediateOrderInfo.getOrderInfo().getStatus().equals("14")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", mImmediateOrderInfo.getOrderInfo().getId());
                        PageJumpUtil.goActivity("/travel/ImmediateTravelEndActivity", bundle);
                    }
                    httpGetImmediateOrderInfo(mImmediateOrderInfo.getOrderInfo().getId());
                } else {
                    httpGetTravelOrderInfo();
                }
                break;
            case "5_15":
                httpGetTravelOrderInfo();
                break;
            case "5_16":
                if (mImmediateOrderInfo != null) {
                    httpCancelImmediateOrder(mImmediateOrderInfo.getOrderInfo().getId());
                } else {
                    httpGetTravelOrderInfo();
                }
                break;
            case "5_3":
                if (mImmediateOrderInfo != null) {
                    // Status "1" first fetches the cancellation charge and opens the cancel
                    // screen; other statuses confirm in a dialog showing the order's cancel count,
                    // and confirming cancels directly.
                    if (mImmediateOrderInfo.getOrderInfo().getStatus().equals("1")) {
                        immediateOrderCancelMoney(mImmediateOrderInfo.getOrderInfo().getId());
                    } else {
                        orderCancelDialog = CommonDialogUtil.showCustomDialog(activity, getString(R.string.wm_share_cancel_order),
                                String.format(getResources().getString(R.string.wm_share_cancel_order_desc),
                                        String.valueOf(mImmediateOrderInfo.getOrderInfo().getCancelNum())),
                                "确定", "点错了",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        httpCancelImmediateOrder(mImmediateOrderInfo.getOrderInfo().getId());
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        orderCancelDialog.dismiss();
                                    }
                                });
                    }
                }
                break;
            case "5_4":
                // The pay type carried by the event is stored on the host before payment starts
                // with "9" and the order code.
                mContext.currentPayPos = ImmediateBottomViewEvent.getPayType();
                mContext.goPay("9", mImmediateOrderInfo.getOrderInfo().getCode());
                break;
            case "5_5":
                findCar();
                break;
            case "5_6":
                // Starting use goes ahead only when the Bluetooth helper accepts the current
                // control type's state.
                if (!mTraveBleUtils.checkBleStatus(mControlCarType)) return;

                httpStartUsingCar();
                break;
            case "5_8":
                // The control type is set first because checkAuth may reach bleControllCar only
                // after an asynchronous credential refresh, which reads the field at that point.
                mControlCarType = 1;
                checkAuth(false);
                break;
            case "5_9":
                mControlCarType = 2;
                checkAuth(false);
                break;
            case "5_7":
                if (ImmediateOrderCancelDialog != null && ImmediateOrderCancelDialog.isShowing()) {
                    ImmediateOrderCancelDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    private void toReturnCarActivity() {
        // Passes the order's ids and Bluetooth credentials to the return screen with order type 2;
        // the vehicle number is added only when the order carries vehicle JSON, which fastjson
        // parses into mVehicleListInfo.
        Bundle bundle = new Bundle();
        bundle.putString("orderId", mImmediateOrderInfo.getOrderInfo().getId());
        bundle.putString("orderCode", mImmediateOrderInfo.getOrderInfo().getCode());
        bundle.putString("vin", mImmediateOrderInfo.getOrderInfo().getVin());
        bundle.putString("aopid", mImmediateOrderInfo.getOrderInfo().getAopId());
        bundle.putString("authcode", mImmediateOrderInfo.getOrderInfo().getAuthCode());
        bundle.putString("deviceId", mImmediateOrderInfo.getOrderInfo().getDeviceId());

        if (!TextUtils.isEmpty(mImmediateOrderInfo.getOrderInfo().getVehicleInfo())) {
            mVehicleListInfo = JSON.parseObject(mImmediateOrderInfo.getOrderInfo().getVehicleInfo(), AuthVehicleListInfo.class);
            bundle.putString("vno", mVehicleListInfo.getVno());
        }
        bundle.putInt("orderType", 2);
        ARouter.getInstance().build("/travel/ReturnCarHandlerActivity")
                .with(bundle).navigation();
    }

    private void queryAggregateByCity() {
        // Asks whether returning at mImmediateReturnPointBno breaks over-stop rules; if so, the
        // server message is shown with a confirm button that continues to the return screen and a
        // cancel button that does nothing. Errors only toast.
        mContext.addSubscribe(TravelApi.getInstance().queryOverStopBySn(mImmediateOrderInfo.getOrderInfo().getCode(), mImmediateReturnPointBno).compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<ImmediateCheckOverStopBean>() {
            @Override
            public void onNext(ImmediateCheckOverStopBean immediateCheckOverStopBean) {
                if (immediateCheckOverStopBean.isOverStop()) {
                    CommonDialogUtil.showCustomDialog(mContext, "提示", immediateCheckOverStopBean.getMessage(), "确认还车", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            toReturnCarActivity();
                        }
                    }, null);
                } else {
                    toReturnCarActivity();
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast(e.getMessage());
            }
        }));
    }

    /**
     * isSelectCar true 展示网点车辆列表，false 已有订单时展示网点信息
     */
    private void queryVehsByBno(String lat, String lng, String bno, boolean isSelectCar) {

        // With isSelectCar true, an empty vehicle list shows a card built from the branch's name,
        // address and total parking; this path needs carListHelper from clickNetPointMarker. With
        // false, the passed coordinates and the branch's parking counts feed the bottom-view card,
        // and only while an order is held.
        mContext.addSubscribe(TravelApi.getInstance().queryVehsByBno(lat, lng, bno).compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<ImmediateCarListInfo>() {
            @Override
            public void onNext(ImmediateCarListInfo carListInfo) {
                if (isSelectCar) {
                    if (carListInfo.getVehicleList().size() > 0) {
                        carListHelper.show(carListInfo);
                    } else {
                        ImmediateNetPointInfo pointInfo = new ImmediateNetPointInfo();
                        pointInfo.name = carListInfo.getBranchInfo().getName();
                        pointInfo.address = carListInfo.getBranchInfo().getAddress();
                        pointInfo.totalParkingNum = carListInfo.getBranchInfo().getTotalParkingNum();
                        carListHelper.showNoCar(pointInfo);
                    }
                } else {
                    // 请求无车网点信息 来展示，已有订单
                    if (mImmediateOrderInfo != null) {
                        ImmediateNetPointInfo pointInfo = new ImmediateNetPointInfo();
                        pointInfo.lat = lat;
                        pointInfo.lng = lng;
                        pointInfo.address = carListInfo.getBranchInfo().getAddress();
                        pointInfo.name = carListInfo.getBranchInfo().getName();
                        pointInfo.totalParkingNum = carListInfo.getBranchInfo().getTotalParkingNum();
                        pointInfo.freeParkingNum = carListInfo.getBranchInfo().getFreeParkingNum();
                        ibvBottomView.addPointVIew(pointInfo, mImmediateOrderInfo.getOrderInfo().getStatus());
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast(e.getMessage());
            }
        }));
    }

    private void httpGetImmediateOrderInfo(String orderNo) {
        // Refreshes the held immediate order and redraws the map face by status. Any open cancel
        // confirmation is closed first, and the loading dialog is shown for the request.
        if (orderCancelDialog != null && orderCancelDialog.isShowing()) {
            orderCancelDialog.dismiss();
        }
        showLoadingDialog();
        mContext.addSubscribe(TravelApi.getInstance().queryTravelOrderInfo(orderNo)
                .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<OrderInfo>() {
                                                                                                      @Override
                                                                                                      public void onError(Throwable throwable) {
                                                                                                          super.onError(throwable);
                                                                                                          showToast(R.string.http_no_net_tip);
                                                                                                          loadingdialog.dismiss();
                                                                                                      }

                                                                                                      @Override
                                                                                                      public void onNext(OrderInfo orderInfo) {
                                                                                                          // Left open while a Bluetooth command is running so
                                                                                                          // that the command's callback closes it.
                                                                                                          if (!isBLEControlCar) {
                                                                                                              loadingdialog.dismiss();
                                                                                                          }
                                                                                                          ibvBottomView.removePointVIew();
                                                                                                          switch (orderInfo.getOrderInfo().getStatus()) {
                                                                                                              case "0": // 待支付
                                                                                                              case "1": // 待履行
                                                                                                                  mCurrentViewModel = VIEW_ORDER;
                                                                                                                  mImmediateOrderInfo = orderInfo;
                                                                                                                  mImmediateOrderInfo.setOrderId(orderInfo.getOrderInfo().getId());
                                                                                                                  ibvBottomView.setOrder(mImmediateOrderInfo);

                                                                                                                  // For statuses "0" and "1" the vehicle's coordinates
                                                                                                                  // from the order's vehicle JSON mark the pickup
                                                                                                                  // point, missing Bluetooth credentials are fetched
                                                                                                                  // for init only with no command, and the pickup
                                                                                                                  // branch is queried to fill the bottom card.
                                                                                                                  AuthVehicleListInfo vehicleInfo = JSON.parseObject(mImmediateOrderInfo.getOrderInfo().getVehicleInfo(), AuthVehicleListInfo.class);
                                                                                                                  ImmediateNetPointInfo pointInfo = new ImmediateNetPointInfo();
                                                                                                                  pointInfo.lat = vehicleInfo.getLat();
                                                                                                                  pointInfo.lng = vehicleInfo.getLng();

                                                                                                                  if (mMapUtil != null) {
                                                                                                                      mMapUtil.startSelectedCarNetPointLogic(pointInfo);
                                                                                                                  }
                                                                                                                  vImmediateTopView.removeViews();

                                                                                                                  // 订单未获取到蓝牙AOP 初始化蓝牙
                                                                                                                  if (TextUtils.isEmpty(mImmediateOrderInfo.getOrderInfo().getAopId())
                                                                                                                          || TextUtils.isEmpty(mImmediateOrderInfo.getOrderInfo().getAuthCode())) {
                                                                                                                      getBLEAuth(false, true);
                                                                                                                  }

                                                                                                                  queryVehsByBno(orderInfo.getOrderBranchModel().getFromLatBD(),
                                                                                                                          orderInfo.getOrderBranchModel().getFromLngBD(), orderInfo.getOrderBranchModel().getFromBno(), false);

                                                                                                                  break;
                                                                                                              case "2": //待用车
                                                                                                              case "9": //用车中
                                                                                                                  // The order's return branch, when present, becomes
                                                                                                                  // the return point; without one the top tip is shown
                                                                                                                  // and the helper is started with whatever return
                                                                                                                  // point was held before.
                                                                                                                  if (!TextUtils.isEmpty(orderInfo.getOrderBranchModel().getToBno())) {
                                                                                                                      mImmediateReturnPointBno = orderInfo.getOrderBranchModel().getToBno();
                                                                                                                  } else {
                                                                                                                      vImmediateTopView.setTip(true, "");
                                                                                                                  }
                                                                                                                  if (mMapUtil != null) {
                                                                                                                      mMapUtil.startReturnCarNetPointLogic(mImmediateReturnPointBno);
                                                                                                                  }
                                                                                                                  mImmediateOrderInfo = orderInfo;
                                                                                                                  mImmediateOrderInfo.setOrderId(orderInfo.getOrderInfo().getId());
                                                                                                                  ibvBottomView.setOrder(mImmediateOrderInfo);
                                                                                                                  break;
                                                                                                              case "10": //已结束未支付
                                                                                                              case "13": //已结束
                                                                                                              case "14": //已退款
                                                                                                                  // Ended statuses release the map helper's resources
                                                                                                                  // and clear its exit flag, then the bottom view
                                                                                                                  // shows the order as finished.
                                                                                                                  mMapUtil.realeaseRes();
                                                                                                                  mMapUtil.mIsExitFragement = false;
                                                                                                                  ibvBottomView.removePointVIew();
                                                                                                                  ibvBottomView.removeBottomView();
                                                                                                                  vImmediateTopView.removeViews();

                                                                                                                  mImmediateOrderInfo = orderInfo;
                                                                                                                  mImmediateOrderInfo.setOrderId(orderInfo.getOrderInfo().getId());
                                                                                                                  ibvBottomView.setOrder(mImmediateOrderInfo);
                                                                                                                  break;
                                                                                                              default:
                                                                                                                  // Any other status is handled as no active order:
                                                                                                                  // fields reset, default views shown and net points
                                                                                                                  // reloaded.
                                                                                                                  mImmediateReturnPointBno = null;
                                                                                                                  mImmediateOrderInfo = null;
                                                                                                                  ibvBottomView.showDefaultview();
                                                                                                                  ibvBottomView.removePointVIew();
                                                                                                                  vImmediateTopView.showAdvertisement(mDatas);

                                                                                                                  mMapUtil.mIsExitFragement = false;
                                                                                                                  mMapUtil.startGetCarNetPointLogic(null);
                                                                                                                  break;
                                                                                                          }
                                                                                                      }
                                                                                                  }
                ));


    }


    private void immediateOrderCancelMoney(final String orderID) {
        // Fetches the cancellation charge for the order and opens the cancel screen with type 3,
        // the order id, the charge description and stair from the reply, and the cancel count.
        showLoadingDialog();
        mContext.addSubscribe(TravelApi.getInstance().calByImmediatelyCancel(orderID).compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<OrderCancelMoney>() {
            @Override
            public void onNext(OrderCancelMoney orderCancelMoney) {
                loadingdialog.dismiss();
                ARouter.getInstance().build("/auth/OrderCancelActivity")
                        .withInt("type", 3)
                        .withString("cancelOrderID", mImmediateOrderInfo.getOrderInfo().getId())
                        .withString("cancelSurplusNum", orderCancelMoney.getSurplusCancelNum())
                        .withString("cancelDesc", orderCancelMoney.getInfo())
                        .withString("cancelStair", orderCancelMoney.getStair())
                        .withString("cancelSurplusNum", mImmediateOrderInfo.getOrderInfo().getCancelNum() + "").navigation();
            }

            @Override
            public void onError(Throwable throwable) {
                showToast(throwable.getMessage());
                loadingdialog.dismiss();
            }
        }));
    }


    private void httpCancelImmediateOrder(String orderId) {
        showLoadingDialog();
        // Uses the raw Result without handleResult, so the server message is always shown, and
        // status "10000" triggers a full reload through httpGetTravelOrderInfo.
        mContext.addSubscribe(TravelApi.getInstance().cancelTravelOrder(orderId).compose(RxUtil.rxSchedulerHelper()).subscribeWith(new CommonSubscriber<Result>() {

                                                                                                                                      @Override
                                                                                                                                      public void onError(Throwable throwable) {
                                                                                                                                          super.onError(throwable);
                                                                                                                                          showToast(throwable.getMessage());
                                                                                                                                          loadingdialog.dismiss();
                                                                                                                                      }

                                                                                                                                      @Override
                                                                                                                                      public void onNext(Result result) {
                                                                                                                                          showToast(result.getMsg());
                                                                                                                                          if ("10000".equals(result.getStatus())) {
                                                                                                                              httpGetTravelOrderInfo();
                                                                                                                          }
                                                                                                                          loadingdialog.dismiss();
                                                                                                                      }
                                                                                                                  }
                ));
    }

    private void httpStartUsingCar() {
        // On status "10000" it opens the car overview screen with the returned data, then after
        // 500 ms initializes Bluetooth only through checkAuth(true) and cancels the timer so the
        // callback runs once. Any other status shows the server message in a dialog.
        if (mRxTimerUtil == null) {
            mRxTimerUtil = new RxTimerUtil();
        }
        showLoadingDialog();
        mContext.addSubscribe(TravelApi.getInstance().queryStartUsingCar(mImmediateOrderInfo.getOrderInfo().getId())
                .compose(RxUtil.rxSchedulerHelper()).subscribeWith(new CommonSubscriber<Result<String>>(mContext) {

                                                                                                                                                @Override
                                                                                                                                                public void onError(Throwable throwable) {
                                                                                                                                                    super.onError(throwable);
                                                                                                                                                    showToast(throwable.getMessage());
                                                                                                                                                    loadingdialog.dismiss();
                                                                                                                                                }

                                                                                                                                                @Override
                                                                                                                                                public void onNext(Result<String> result) {
                                                                                                                                                    loadingdialog.dismiss();
                                                                                                                                                    if (result.status.equals("10000")) {

                                                                                                                                                        CarOverallActivity.startCarOverallActivity(mContext,
                                                                                                                                                                mImmediateOrderInfo.getOrderInfo().getId(), 1,
                                                                                                                                                                result.getData(), 2);
                                                                                                                                                        mRxTimerUtil.timer(500, new RxTimerUtil.IRxNext() {
                                                                                                                                                            @Override
                                                                                                                                                            public void doNext(long number) {
                                                                                                                                                                checkAuth(true);
                                                                                                                                                                mRxTimerUtil.cancel();
                                                                                                                                                            }
                                                                                                                                                        });
                                                                                                                                                    } else {
                                                                                                                                                        CommonDialogUtil.showNoTitleDialog2(mContext, result.getMsg(), "知道了", new View.OnClickListener() {
                                                                                                                                                            @Override
                                                                                                                                                            public void onClick(View view) {

                                                                                                                                                            }
                                                                                                                                                        });
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                ));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startOrderCheckedEvent(StartImmediateOrder startImmediateOrder) {
        // A StartImmediateOrder event starts the held order on the server.
        httpStartOrder();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void immediateOrderFinishEvent(ImmediateOrderFinishEvent finishEvent) {
        // The link is torn down without an error toast, then the order is refreshed so the ended
        // status redraws the map face; a held order is required.
        isDisconnectBTShowToast = false;
        mTraveBleUtils.bleDestroy();
        httpGetImmediateOrderInfo(mImmediateOrderInfo.getOrderInfo().getId());
    }


    private void httpStartOrder() {
        // On success the order is refreshed and an unlock follows. isBLEControlCar is set so the
        // refresh reply does not close the dialog that bleControllCar reopens, and control type 1
        // makes checkAuth(false) unlock.
        showLoadingDialog();
        mContext.addSubscribe(TravelApi.getInstance().querystartTravelOrder(mImmediateOrderInfo.getOrderInfo().getId())
                .compose(RxUtil.rxSchedulerHelper()).subscribeWith(new CommonSubscriber<Result>(mContext) {

                                                                                                                                                @Override
                                                                                                                                                public void onError(Throwable throwable) {
                                                                                                                                                    super.onError(throwable);
                                                                                                                                                    showToast(throwable.getMessage());
                                                                                                                                                    loadingdialog.dismiss();
                                                                                                                                                }

                                                                                                                                                @Override
                                                                                                                                                public void onNext(Result result) {
                                                                                                                                                    if (result.status.equals("10000")) {
                                                                                                                                                        httpGetImmediateOrderInfo(mImmediateOrderInfo.getOrderInfo().getId());

                                                                                                                                                        isBLEControlCar = true;

                                                                                                                                                        loadingdialog.dismiss();
                                                                                                                                                        mControlCarType = 1;
                                                                                                                                                        checkAuth(false);
                                                                                                                                                    } else {
                                                                                                                                                        loadingdialog.dismiss();
                                                                                                                                                        ToastUtil.showToast(result.msg);
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                ));
    }

    //---------------------蓝牙相关--end---------------------

    private BleHandler bleHandler = new BleHandler(this);
}

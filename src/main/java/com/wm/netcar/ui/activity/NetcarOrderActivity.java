/*
 * Drives the ride-hailing order screen on a Baidu map. Before an order exists, it plans a driving
 * route between the passed pickup and destination, asks the server for a fare forecast and the
 * best coupon, and then creates the order. Once an order code is known, it loads the order and
 * switches the bottom panel, markers and info windows by the order's status string. Click tags
 * reach viewClickListener as BottomViewEvent messages; this class also posts "09" after a
 * successful payment and "010" after a cancel. Fields such as orderCode, mOrderInfo, payType, the
 * coupon models and the forecast flags carry state between these asynchronous callbacks. A
 * destination change reuses goSearchRoute with isUpdateAddress set, then runs a charge preview, an
 * optional prepayment and the change request before the order is reloaded with true.
 */
package com.wm.netcar.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.baidu.custom.Utils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.component.base.util.DateUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.view.dialog.CommonDialogUtil;
import com.wm.getngo.MyApplication;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.component.CommonColorSpan;
import com.wm.getngo.config.ApiConfig;
import com.wm.getngo.pojo.LocationInfo;
import com.wm.getngo.pojo.MaxDiscountModel;
import com.wm.getngo.pojo.ShareEntity;
import com.wm.getngo.pojo.WmLngLatInfo;
import com.wm.getngo.pojo.event.UpdateLocationEvent;
import com.wm.getngo.pojo.event.UpdateOrderTipEvent;
import com.wm.getngo.ui.activity.CouponListActivity;
import com.wm.getngo.ui.activity.UserLoginActivity;
import com.wm.getngo.ui.base.BaseNewPayActivity;
import com.wm.getngo.ui.view.WMShareDialog;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.NaviUtils;
import com.wm.getngo.util.PermissionRequestUtils;
import com.wm.getngo.util.PhoneUtils;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ScreenUtils;
import com.wm.getngo.util.StringUtils;
import com.wm.getngo.util.ToastUtil;
import com.wm.netcar.api.NetCarApi;
import com.wm.netcar.entity.BottomViewEvent;
import com.wm.netcar.entity.CancelOrderEntity;
import com.wm.netcar.entity.ChargDestForecastFeeEntity;
import com.wm.netcar.entity.CreateOrderEntity;
import com.wm.netcar.entity.ForecastFeeEntity;
import com.wm.netcar.entity.NetCarAddressPointInfo;
import com.wm.netcar.entity.NetCarUpdataUserAuthEvent;
import com.wm.netcar.entity.NetcarEvaluateEntity;
import com.wm.netcar.entity.NetcarMarkerEntity;
import com.wm.netcar.entity.OrderFeeDetails;
import com.wm.netcar.entity.OrderInfoEntity;
import com.wm.netcar.entity.UserCheckEntity;
import com.wm.netcar.entity.event.OrderDerateCoupenEntity;
import com.wm.netcar.ui.view.OrderNetCarBottomView;
import com.wm.netcar.ui.view.OrderNetCarEvaluate;
import com.wm.netcar.ui.view.OrderNetCarPay;
import com.wm.netcar.util.NetCarMapUtil;
import com.wm.netcar.util.NetCarUpdateAddressDialog;
import com.wm.netcar.util.NetcarUtil;
import com.wm.netcar.util.overlayUtil.OnGetRoutePlanResultListenerImp;
import com.wm.travel.util.immediateOverlayUtil.DrivingRouteOverlay;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with ARouter under this path; callers build it with the extra keys declared below.
 */
@Route(path = "/netcar/NetcarOrderActivity")
public class NetcarOrderActivity extends BaseNewPayActivity {

    /**
     * These strings must stay equal to the literal keys the injector reads: "orderCode",
     * "planToAddress", "planFromAddress" and "IsComputeForecastFee". Renaming one side alone
     * leaves the field unset.
     */
    public static final String INTENT_ORDER_CODE = "orderCode";
    public static final String INTENT_PLAN_TO_ADDRESS = "planToAddress";
    public static final String INTENT_PLAN_FROM_ADDRESS = "planFromAddress";
    public static final String IS_INTENT_COMPUTE_FORECAST_FEE = "IsComputeForecastFee";

    /**
     * Kinds of payment for payType, read by the tag "16" and "09" handlers. 0 pays an existing
     * order, 1 is the prepayment asked for when creating an order, and 2 is the prepayment for a
     * destination change.
     */
    public static final int PAYTYPE_NORMAL_PROCESS = 0;
    public static final int PAYTYPE_CALLCAR_NEEDPAY = 1;
    public static final int PAYTYPE_UPDATE_ADDRESS_NEEDPAY = 2;
    /**
     * -1 means no payment is under way; it is set back to -1 after a "09" result is handled or
     * when the pay sheet is closed with tag "15".
     */
    private int payType = -1;

    /**
     * Built anew on every showPayWindow call and set as the content of the single reused
     * PopupWindow pop.
     */
    OrderNetCarPay payView;
    private PopupWindow pop;
    /**
     * Latest order returned by queryUserQueryOrderInfo; null until the first load succeeds, and
     * several click tags skip their work while it is null.
     */
    private OrderInfoEntity mOrderInfo;

    private ImageView ivBack;
    private OrderNetCarBottomView mBottomContainer;
    /**
     * Route drawn for a new trip by goSearchRoute; removed from the map once the order is created
     * without prepayment or its prepayment completes.
     */
    private DrivingRouteOverlay routeOverlay;

    /**
     * 评价弹窗
     */
    private PopupWindow mEvaluatePop;
    private OrderNetCarEvaluate mEvaluateView;

    /**
     * After a user-auth event, checks whether the signed-in user has an ongoing order; with no
     * signed-in user nothing is queried.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserMessage(NetCarUpdataUserAuthEvent event) {
        if (getCurrentUser() != null) {
            queryUserCheck();
        }
    }

    @Override
    protected void initTitle() {

    }

    /**
     * Last orientation reading seen by the sensor listener, compared with each new reading to
     * limit redraws of the location dot.
     */
    private float lastX = 0;
    private float mCurrentDirection = 0f;
    private MapView mMapView;
    private MyLocationConfiguration mLocationConfig;
    private BaiduMap mBaiduMap;
    /**
     * ARGB colours of the accuracy circle drawn around the user's position by
     * MyLocationConfiguration in initMapData.
     */
    private int mAccuracyCircleFillColor = 0x1F40A9FF;
    private int mAccuracyCircleStrokeColor = 0x4D40A9FF;

    /**
     * 传入订单号
     */
    String orderCode;

    /**
     * 传入到达地址
     */
    NetCarAddressPointInfo mToAddress;
    /**
     * 传入出发地址
     */
    NetCarAddressPointInfo mFromAddress;

    /**
     * 是否需要算价
     */
    boolean isExpectCallCar = false;

    /*是否已经点击立即叫车*/
    private boolean isCallCar = false;

    /**
     * Status of the order last shown; the bottom panel animates only when a newly loaded status
     * differs from it.
     */
    private String currentOrderType;
    /**
     * Draws pickup, destination and driver markers, info windows and route lines; created in
     * initView after mBaiduMap exists.
     */
    private NetCarMapUtil mNetCarMapUtil;

    /**
     * 修改后的目的地地址
     */
    private NetCarAddressPointInfo mUpdateAddress;
    /**
     * True while a route search serves a destination change rather than a new trip; goSearchRoute
     * chooses its endpoints by it and the route callback clears it before asking for the change
     * charge.
     */
    private boolean isUpdateAddress = false;

    /**
     * Best coupon for the forecast fare before an order exists. An instance with an empty id means
     * no coupon, and a non-empty id is sent as couponIds when creating the order.
     */
    private MaxDiscountModel mCoupon;

    @Override
    protected void initVariable() {

    }

    @Override
    protected int setContentViewId() {
        return R.layout.netcar_activity_order;
    }

    @Override
    protected void initStatusBar() {
        // Transparent status bar with dark icons; titleBar makes the rl_title view leave room for
        // the status bar instead of drawing under it.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .navigationBarColor(R.color.getngo_ffffff)
                .titleBar(R.id.rl_title)
                .init();
    }

    private SensorManager mSensorManager;
    /**
     * Feeds compass heading into the location dot; registered in onResume and unregistered in
     * onPause, so it only runs while the screen is visible.
     */
    SensorEventListener mSensorEventListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                // values[DATA_X] is the azimuth in degrees. With lastX at 90.0, a reading of 90.6
                // moves 0.6 and is skipped, but 92.0 redraws. Because lastX is updated on every
                // event, a drift of under one degree per event never redraws.
                float x = event.values[SensorManager.DATA_X];
                if (Math.abs(x - lastX) > 1) {
                    mCurrentDirection = x;
                    updateLocation();
                }

                lastX = x;
            }

        }
    };

    @Override
    protected void initView() {
        mBottomContainer = findViewById(R.id.content_bottom_pop_container);
        ivBack = findViewById(R.id.iv_map_back);
        // Closes without a transition animation, matching the opening set at the end of initView.
        ivBack.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.noanim, R.anim.noanim);
        });

        // initMapData assigns mBaiduMap, which initMap and the NetCarMapUtil built below both
        // need, so this order must be kept.
        initMapData();
        initMap();
        initInfoWindow();

        mNetCarMapUtil = new NetCarMapUtil(mBaiduMap, this);

        // Only the service is fetched here; the listener is registered in onResume.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        overridePendingTransition(R.anim.noanim, R.anim.noanim);
    }

    /**
     * Inflates both info-window layouts up front. The trip window's text views are not kept here,
     * so createTripInfoWindow looks them up on its first call.
     */
    private void initInfoWindow() {
        vCarInfo = LayoutInflater.from(mContext).inflate(R.layout.netcar_info_window, null);
        tvCarInfoContent = vCarInfo.findViewById(R.id.tv_content);

        vCarPriceInfo = LayoutInflater.from(mContext).inflate(R.layout.netcar_trip_info_window, null);
        vCarPriceInfo.findViewById(R.id.tv_distance);
        vCarPriceInfo.findViewById(R.id.tv_time);
        vCarPriceInfo.findViewById(R.id.tv_money);
    }

    @Override
    protected void httpGetData() {
        if (TextUtils.isEmpty(orderCode)) {
            if (isExpectCallCar) {
                if (mFromAddress != null && mToAddress != null) {
                    goSearchRoute();
                    mBottomContainer.showAnimation();
                    mBottomContainer.showCallCarView("", "");
                }
            }
        } else {
            queryUserQueryOrderInfo(false);
        }
    }

    /**
     * Only address events whose isUpdateAddress is "1", the value tag "22" passes to the search
     * screen, start a destination change; other address events are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chooseFromAddress(NetCarAddressPointInfo event) {
        //更新目的地的地址
        if (!TextUtils.isEmpty(event.getIsUpdateAddress()) && event.getIsUpdateAddress().equals("1")) {
            isUpdateAddress = true;
            mUpdateAddress = event;
            goSearchRoute();
        }
    }

    /**
     * Binds the coupon only when the order status is "5", the status that shows the unpaid view.
     * httpGetCouponCount also calls this directly, and it needs mOrderInfo to be loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMaxDiscountModelEvent(MaxDiscountModel od) {
        if (mOrderInfo.getStatus().equals("5")) {
            httpBindOrderCoupon(od);
        }
    }

    /**
     * 底部视图各按钮的点击事件分发
     *
     * @param mEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void viewClickListener(BottomViewEvent mEvent) {
        //是否点击从预估价跳转去登陆页面
        isForecastFeeView = false;
        // Collects the coupon line for tags "5" and "13": the discount formatted with
        // share_unit_yuan_minus, followed by the coupon description for coupon type 4.
        StringBuilder stringBuilder = new StringBuilder();
        switch (mEvent.getTag()) {
            // With a coupon, the detail page gets the coupon's discounted amount and the coupon
            // line. Without one, it gets the raw forecast total from mForecastFeeEntity, which a
            // successful forecast must have stored.
            case "5": {//预估费用明细
                String price = "";
                if (mCoupon != null && !TextUtils.isEmpty(mCoupon.getId())) {
                    stringBuilder.append(String.format(getResources().getString(R.string.share_unit_yuan_minus), mCoupon.getDiscount()));
                    if (String.valueOf(mCoupon.getCouponType()).equals("4")) {
                        stringBuilder.append(" " + mCoupon.description);
                    }
                    price = String.valueOf(mCoupon.amount);
                } else {
                    price = mForecastFeeEntity.getFeeDetails().getTotalAmount();
                }

                ARouter.getInstance().build("/netcar/ValuationRulesActivity")
                        .withBoolean("isEstimate", true)
                        .withString("amount", price)
                        .withString("coupon", stringBuilder.toString())
                        .withString("orderTime", DateUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())))
                        .withSerializable("feeDetails", mForecastFeeEntity.getFeeDetails())
                        .navigation();
                break;
            }
            case "09"://支付完成
                // A call-car prepayment also clears the forecast route and info window before the
                // order is shown.
                if (payType == PAYTYPE_CALLCAR_NEEDPAY) {
                    if (routeOverlay != null) {
                        routeOverlay.removeFromMap();
                    }
                    if (mNetCarMapUtil != null) {
                        mNetCarMapUtil.hideInfoWindow();
                    }
                    if (!TextUtils.isEmpty(orderCode)) {
                        queryUserQueryOrderInfo(false);
                    }
                }
                if (!TextUtils.isEmpty(orderCode)) {
                    // A payment for a destination change reloads with true; every other kind
                    // reloads with false.
                    queryUserQueryOrderInfo(payType == PAYTYPE_UPDATE_ADDRESS_NEEDPAY);
                }
                // Reset so that a later "09" is not treated as the same kind of payment.
                payType = -1;
                break;
            case "1"://安全中心
                if (getCurrentUser() == null) {
                    startActivity(new Intent(this, UserLoginActivity.class));
                } else {
                    ARouter.getInstance().build("/netcar/SecurityCenterActivity").navigation();
                }
                break;
            case "2"://定位到自己的位置
                locationBtnClick();
                break;
            case "3"://实名认证
                if (getCurrentUser() == null) {
                    startActivity(new Intent(this, UserLoginActivity.class));
                } else {
                    ARouter.getInstance().build("/netcar/VerifiedActivity").navigation();
                }
                break;
            // Call-car flow: without a user, login opens and isForecastFeeView remembers where it
            // came from. When MyApplication.isNetcarForceAuth is on and no identity card is
            // stored, verification opens instead. Otherwise the order is created.
            case "6":
            case "21":
                if (getCurrentUser() == null) {   //跳转到登陆页面
                    isForecastFeeView = true;
                    startActivity(new Intent(this, UserLoginActivity.class));
                } else if (TextUtils.isEmpty(getCurrentUser().getIdentityCard()) && MyApplication.isNetcarForceAuth) { //跳转到实名认证
                    ARouter.getInstance().build("/netcar/VerifiedActivity").navigation();
                } else {
                    LocationInfo locationInfo = DataUtil.getLocInfo();
                    // Built as "lng,lat" from the stored device location and sent as the actual
                    // start point.
                    String startLonAndLat = locationInfo.lng + "," + locationInfo.lat;
                    // Tag "6" without a successful forecast repeats route and fare search.
                    // isAgainForecastFee then makes httpGetCouponCount replay tag "6" once the
                    // coupon is known, so ordering continues without another tap.
                    if (!isForecastFeeSuccess && mEvent.getTag().equals("6")) {
                        isAgainForecastFee = true;
                        goSearchRoute();
                        return;
                    }

                    String couponIds = "";
                    if (mCoupon != null && !TextUtils.isEmpty(mCoupon.getId())) {
                        couponIds = mCoupon.getId();
                    }

                    // A new trip sends the passed addresses and the route figures stored by
                    // computeForecastFee. When those are missing but an order is loaded, the
                    // order's own plan is resubmitted with its coordinates passed through
                    // NaviUtils.bd2gdString. If neither applies, nothing is sent.
                    if (mToAddress != null && mFromAddress != null && !TextUtils.isEmpty(mRouteDuration) && !TextUtils.isEmpty(mRouteMileagen)) {
                        queryCreateOrder(
                                locationInfo.cityCode,
                                mToAddress.getAddress(),
                                mToAddress.getName(),
                                mToAddress.getParkingGDLngLat(),
                                mFromAddress.getName(),
                                mFromAddress.getAddress(),
                                mFromAddress.getParkingGDLngLat(),
                                locationInfo.address,
                                startLonAndLat, mRouteMileagen, mRouteDuration, couponIds
                        );
                    } else if (mOrderInfo != null) {
                        queryCreateOrder(
                                mOrderInfo.getCityCode(),
                                mOrderInfo.getPlanToAddress(),
                                mOrderInfo.getPlanToName(),
                                NaviUtils.bd2gdString(mOrderInfo.getPlanToLngLat()),
                                mOrderInfo.getPlanFromName(),
                                mOrderInfo.getPlanFromAddress(),
                                NaviUtils.bd2gdString(mOrderInfo.getPlanFromLngLat()),
                                mOrderInfo.getPlaceOrderAddress(),
                                NaviUtils.bd2gdString(mOrderInfo.getPlaceOrderLngLat()),
                                mOrderInfo.getPlanMileage(),
                                mOrderInfo.getPlanDuration(), mOrderInfo.getCouponIds()
                        );
                    }
                }
                break;
            // While the status is "0", a confirm dialog cancels directly. In any other status, the
            // cancel screen receives the remaining distance and duration last stored by
            // onRoutePlanInfoFreshFinished.
            case "7"://取消行程
                if (!TextUtils.isEmpty(orderCode) && mOrderInfo != null) {
                    if (mOrderInfo.getStatus().equals("0")) {
                        CommonDialogUtil.showDialog(this,
                                "确定要取消订单吗?", "取消订单重新叫车需要等待更长时间",
                                "取消订单", (View v) -> {
                                    cancelOrder();
                                }, "继续等待", null);
                    } else {
                        ARouter.getInstance().build("/netcar/NetcarTripCancelActivity")
                                .withString(INTENT_ORDER_CODE, orderCode)
                                .withFloat("Mileage", mRemainingDistance)
                                .withLong("Duration", mEstimatedTime)
                                .withString("orderStatus", mOrderInfo.getStatus())
                                .navigation();
                    }
                }
                break;
            case "8"://联系司机
                if (mOrderInfo != null) {
                    if (mOrderInfo.getStatus().equals("6")) {
                        // For status "6", once NetcarPayTimeOut reports the pay time as past its
                        // limit, only the customer-service call is offered and the method returns.
                        if (com.wm.getngo.util.DateUtils.NetcarPayTimeOut(mOrderInfo.getPayTime())) {
                            CommonDialogUtil.showDialog(this, "提示", "订单支付30分钟后，司机和乘客不能再相互联系，如有疑问，可联系客服", "呼叫客服", v -> showContactPhoneDialog(""), "取消", null);
                            return;
                        }
                    }
                    // The masked number from getSecretNo is preferred over getDriverPhone; if both
                    // are empty, the dialog receives an empty number.
                    String telephoneNumber = "";
                    if (!TextUtils.isEmpty(mOrderInfo.getSecretNo())) {
                        telephoneNumber = mOrderInfo.getSecretNo();
                    } else if (!TextUtils.isEmpty(mOrderInfo.getDriverPhone())) {
                        telephoneNumber = mOrderInfo.getDriverPhone();
                    }

                    // The lambda below needs an effectively final variable, so the chosen number
                    // is copied here.
                    String finalTelephoneNumber = telephoneNumber;
                    CommonDialogUtil.showNoTitleDialog(this, PhoneUtils.getCustomPhone2(telephoneNumber), getString(R.string.wm_call), v -> PhoneUtils.callPhoneNOAct(this, finalTelephoneNumber), getString(R.string.wm_cancel), v -> {
                    });
                }
                break;
            // Refreshes a known order; cancelOrder posts "010" after a successful cancel.
            case "23":
            case "010"://取消订单后刷新订单信息
                if (!TextUtils.isEmpty(orderCode)) {
                    queryUserQueryOrderInfo(false);
                }
                break;
            case "9"://分享
                if (mOrderInfo != null) {
                    ShareEntity shareEntity = new ShareEntity();
                    // The title needs the order's vehicle info for its plate number; the shared
                    // page URL is keyed by the order code.
                    shareEntity.setTitle("我正在乘坐即客行专车，车牌号为[" + mOrderInfo.getVehicleInfo().getVno() + "]");
                    shareEntity.setDescription("点击查看行程动态");
                    shareEntity.setShareTrip(true);
                    shareEntity.setShareUrl(ApiConfig.getBaseH5Url() + "/CarHailling/CarHailling.html?orderCode=" + mOrderInfo.getCode());
                    shareEntity.setShareType(ShareEntity.SHARETYPE.URL);
                    mShareDialog = new WMShareDialog(this, shareEntity);
                    mShareDialog.show();
                }
                break;
            case "10":   //发送紧急求助
                if (mOrderInfo != null) {
                    ARouter.getInstance().build("/netcar/AlarmActivity").navigation();
                }
                break;
            case "11": //联系客服
                if (mOrderInfo != null) {
                    showContactPhoneDialog("");
                }
                break;
            case "12":       //优惠券
                if (mOrderInfo != null) {
                    // Opens the coupon list with the order total, the order code and the id of
                    // mPayCoupon, which is filled for status "5" orders.
                    Intent intent = new Intent(this, CouponListActivity.class);
                    intent.putExtra("page", 3);
                    intent.putExtra("type", "5");
                    intent.putExtra("price", mOrderInfo.getTotalAmount());
                    intent.putExtra("orderId", mOrderInfo.getCode());
                    intent.putExtra("id", mPayCoupon.getId());
                    startActivity(intent);
                }
                break;
            case "13":       //账单详情
                if (mOrderInfo != null) {
                    String price = "";
                    // Amount by status: "5" shows the pay coupon's amount, or the order total
                    // without one. "6" and "7" show the paid amount, plus the derate line when
                    // coupon ids exist. Any other status shows the paid amount. createTime must be
                    // an epoch-millisecond string for the date.
                    switch (mOrderInfo.getStatus()) {
                        case "5":
                            if (mPayCoupon != null && !TextUtils.isEmpty(mPayCoupon.getId())) {
                                stringBuilder.append(String.format(getResources().getString(R.string.share_unit_yuan_minus), mPayCoupon.getDiscount()));
                                if (String.valueOf(mPayCoupon.getCouponType()).equals("4")) {
                                    stringBuilder.append(" " + mPayCoupon.description);
                                }
                                price = String.valueOf(mPayCoupon.amount);
                            } else {
                                price = String.valueOf(mOrderInfo.getTotalAmount());
                            }
                            break;
                        case "6":
                        case "7":
                            price = String.valueOf(mOrderInfo.getPaidAmount());
                            if (!TextUtils.isEmpty(mOrderInfo.getCouponIds())) {
                                stringBuilder.append(String.format(getResources().getString(R.string.share_unit_yuan_minus), mOrderInfo.getDerateAmount()));
                                if (String.valueOf(mOrderInfo.getCouponsType()).equals("4")) {
                                    stringBuilder.append(" " + mOrderInfo.getCouponsDiscount());
                                }
                            }
                            break;
                        default:
                            price = String.valueOf(mOrderInfo.getPaidAmount());
                            break;
                    }

                    ARouter.getInstance().build("/netcar/ValuationRulesActivity")
                            .withBoolean("isEstimate", false)
                            .withString("amount", price)
                            .withString("coupon", stringBuilder.toString())
                            .withString("orderStatus", mOrderInfo.getStatus())
                            .withString("orderTime", DateUtils.millis2String(Long.valueOf(mOrderInfo.getCreateTime()), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())))
                            .withSerializable("feeDetails", mOrderInfo.getFeeDetails())
                            .navigation();
                }
                break;
            case "14":        //去支付
                if (mOrderInfo != null) {
                    // Pays the coupon-adjusted amount when mPayCoupon exists, otherwise the
                    // order's wait amount.
                    payType = PAYTYPE_NORMAL_PROCESS;
                    if (mPayCoupon != null) {
                        showPayWindow(String.valueOf(mPayCoupon.amount), payType);
                    } else {
                        showPayWindow(mOrderInfo.getWaitAmount(), payType);
                    }
                }
                break;
            case "15":     //关闭支付
                // The user closed the sheet, so no payment is under way any more.
                closePayPop();
                payType = -1;
                break;
            // Pay channel chosen: stores it in currentPayPos and starts goPay with a code picked
            // by payType. For a normal payment the code also depends on whether the status is "8".
            // With payType -1 no payment starts.
            case "16":
                closePayPop();
                if (!TextUtils.isEmpty(orderCode)) {
                    currentPayPos = mEvent.getPayChannel();
                    switch (payType) {
                        case PAYTYPE_NORMAL_PROCESS:
                            if (mOrderInfo.getStatus().equals("8")) {
                                goPay("11", orderCode);
                            } else {
                                goPay("10", orderCode);
                            }
                            break;
                        case PAYTYPE_CALLCAR_NEEDPAY:
                        case PAYTYPE_UPDATE_ADDRESS_NEEDPAY:
                            goPay("15", orderCode);
                            break;
                    }
                }
                break;
            case "19":    //添加评价
                if (mOrderInfo != null) {
                    showEvaluateWindow();
                }
                break;
            case "20"://评价完成
                if (mOrderInfo != null) {
                    closeEvaluatePop();
                    // The popup is closed before the rating is submitted; evaluate then reloads
                    // the order.
                    evaluate(mEvent.getEvaluateMsg(), mEvent.getEvaluateStarNum());
                }
                break;
            // Opens the search screen in update-address mode; chooseFromAddress handles address
            // events that carry the same "1" flag.
            case "22"://修改目的地
                ARouter.getInstance().build("/netcar/NetcarSearchActivity")
                        .withString("selectCityName", DataUtil.getLocInfo().city)
                        .withString("searchType", "1")
                        .withString("isUpdateAddress", "1")
                        .navigation();
                break;
            default:
                break;
        }
    }

    private WMShareDialog mShareDialog;

    /**
     * 开始结束的点
     */
    private void showStartEndPoint(boolean frompayment, double startLatitude, double startLongitude, double endLatitude, double endLongitude, String routDistance, String routDuration) {
        // With frompayment, the coordinates go through NaviUtils.gd2bd and the loaded order's
        // names label the markers. Otherwise the coordinates are used as given with mFromAddress
        // and mToAddress names.
        LatLng startPoint, endPoint;
        if (frompayment) {
            // WmLngLatInfo takes longitude first, the reverse of LatLng.
            WmLngLatInfo startGDPoint = NaviUtils.gd2bd(new WmLngLatInfo(startLongitude, startLatitude));
            WmLngLatInfo endGDPoint = NaviUtils.gd2bd(new WmLngLatInfo(endLongitude, endLatitude));
            startPoint = new LatLng(startGDPoint.getLantitude(), startGDPoint.getLongitude());
            endPoint = new LatLng(endGDPoint.getLantitude(), endGDPoint.getLongitude());
        } else {
            startPoint = new LatLng(startLatitude, startLongitude);
            endPoint = new LatLng(endLatitude, endLongitude);
        }

        mNetCarMapUtil.showStartPointMarker(startPoint, frompayment ? mOrderInfo.getPlanFromName() : mFromAddress.getName());
        mNetCarMapUtil.showEndPointMarker(endPoint, frompayment ? mOrderInfo.getPlanToName() : mToAddress.getName());

        //目的地的段落 并且已经预估了价格
        if (!frompayment && !StringUtils.isEmpty(routDistance) && !StringUtils.isEmpty(routDuration)) {
            String result = "全程" + routDistance + "公里，约行驶" + routDuration + "分钟";
            SpannableString spannableString = new SpannableString(result);                   //目的地填充颜色
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.getngo_162a5a));
            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.getngo_162a5a));
            // Spans colour and bold the two numbers with their units. With routDistance "12.5",
            // the first span covers indices 2 to 8, the number plus its two-character unit. The
            // second span starts at 12, after the four characters that precede the duration, and
            // runs to the end.
            spannableString.setSpan(foregroundColorSpan, 2, 4 + routDistance.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan span = new StyleSpan(Typeface.BOLD);      //加粗字体
            spannableString.setSpan(span, 2, 4 + routDistance.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(foregroundColorSpan2, 8 + routDistance.length(), result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan span2 = new StyleSpan(Typeface.BOLD);     //加粗字体
            spannableString.setSpan(span2, 8 + routDistance.length(), result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mNetCarMapUtil.showEndLoctionInfoWidow(spannableString);
        }

        //设置地图比例尺
        double dist = DistanceUtil.getDistance(startPoint, endPoint);
        int[] disArray = {
                10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000,
                20000, 25000, 50000, 100000, 200000, 500000, 1000000, 2000000
        };
        int[] scales = {
                20, 19, 18, 17, 16, 15, 14, 13, 12, 11,
                10, 9, 8, 7, 6, 5, 4, 3
        };
        double variable = dist / 9;
        int index = 0;
        final int disArrayLen = disArray.length;
        for (int i = 0; i < disArrayLen; i++) {
            if (variable < disArray[i]) {
                index = i;
                break;
            }
        }

        float zoom = scales[index] - 1;

        final double lat = (startPoint.latitude + endPoint.latitude) / 2;
        final double lon = (startPoint.longitude + endPoint.longitude) / 2;
        LatLng center = new LatLng(lat, lon);
        Point point = new Point();
        point.x = ScreenUtils.getScreenWidth(this) / 2;
        // The midpoint is placed at the screen's horizontal centre and, vertically, at half of
        // (screen height minus dp_210 plus status bar height). For height 2000, dp_210 at 630 px
        // and a status bar of 80, y is 725.
        point.y = (ScreenUtils.getScreenHeight(this) - getResources().getDimensionPixelSize(R.dimen.dp_210) + ImmersionBar.getStatusBarHeight(this)) / 2;
        MapStatus mapStatus = new MapStatus.Builder()
                .target(center)
                .targetScreen(point)
                .zoom(zoom).build();

        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
    }

    /**
     * 生成起点、终点的标记信息
     *
     * @param data
     */
    private void updateSyncDisplayManager(OrderInfoEntity data, boolean isUpdateDest) {
        // Caches marker entities for the pickup and destination names. The caller has already
        // removed the old markers; the order's points, its driver and route are drawn again here.
        this.startMarkerEntity = mNetCarMapUtil.getMarkerEntity(R.drawable.netcar_icon_pin_originc, data.getPlanFromName());
        this.endMarkerEntity = mNetCarMapUtil.getMarkerEntity(R.drawable.netcar_icon_pin_destination, data.getPlanToName());
        // The order's lng/lat strings are parsed by WmLngLatInfo and used as given, without the
        // conversion showStartEndPoint applies for frompayment.
        WmLngLatInfo from = new WmLngLatInfo(data.getPlanFromLngLat()), to = new WmLngLatInfo(data.getPlanToLngLat());
        LatLng start = new LatLng(from.getLantitude(), from.getLongitude()), end = new LatLng(to.getLantitude(), to.getLongitude());
        mNetCarMapUtil.showStartPointMarker(start, data.getPlanFromName());
        mNetCarMapUtil.showEndPointMarker(end, data.getPlanToName());
        mNetCarMapUtil.removeDriverMarkerAndInfoWidow();
        mNetCarMapUtil.removeDrivingRoute();
        // Status "0" draws the planned pickup-to-destination route. The else branch needs a driver
        // position and tests whether the status text occurs within the string "1,2,3".
        if (data.getStatus().equals("0")) {
            mNetCarMapUtil.drivingSearch(start, end);
        } else if (!TextUtils.isEmpty(data.getDriverLngLat()) && "1,2,3".contains(data.getStatus())) {
            // The driver's way to the pickup (1, 2) or to the destination (3) gives the remaining
            // distance and time to the info windows.
            WmLngLatInfo at = new WmLngLatInfo(data.getDriverLngLat());
            LatLng driver = new LatLng(at.getLantitude(), at.getLongitude());
            mNetCarMapUtil.showDriverMarker(driver, 0);
            // A fresh search is made for each load and destroyed inside its own callback; a failed
            // or empty result leaves the info windows unchanged.
            RoutePlanSearch driverSearch = RoutePlanSearch.newInstance();
            driverSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListenerImp() {
                @Override
                public void onGetDrivingRouteResult(DrivingRouteResult result) {
                    driverSearch.destroy();
                    if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR && !result.getRouteLines().isEmpty()) {
                        mNetCarMapUtil.drivingSearch(result.getRouteLines().get(0));
                        // The first route's distance and duration are stored for the cancel screen
                        // and info windows; then onSynchronizationProcessResult adds the
                        // waiting-time text for status "2".
                        onRoutePlanInfoFreshFinished(result.getRouteLines().get(0).getDistance(), result.getRouteLines().get(0).getDuration());
                        onSynchronizationProcessResult(0, "");
                    }
                }
            });
            driverSearch.drivingSearch(new DrivingRoutePlanOption().from(PlanNode.withLocation(driver))
                    .to(PlanNode.withLocation(data.getStatus().equals("3") ? end : start)));
        }
    }

    /**
     * 根据不同状态  查询订单
     *
     * @param isChangeEndPoint 是否修改了目的地
     */
    private void queryUserQueryOrderInfo(boolean isChangeEndPoint) {
        // Central refresh after every action that changes the order. It stores the order, switches
        // the bottom panel by status, then redraws markers and routes; errors only show a toast.
        showDialog();
        addSubscribe(NetCarApi.getInstance()
                .queryUserQueryOrderInfo(orderCode)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<OrderInfoEntity>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeDialog();
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(OrderInfoEntity data) {
                        closeDialog();
                        if (data == null) {
                            return;
                        }
                        // Cleared first and set again only for status "0"; onBackPressed refuses
                        // to leave while it is true.
                        isCallCar = false;

                        // The server's code replaces the local one, so later calls use the order
                        // the server returned.
                        orderCode = data.getCode();
                        mOrderInfo = data;
                        mBottomContainer.setOrderInfo(data);
                        ivBack.setVisibility(data.getStatus().equals("0") ? View.GONE : View.VISIBLE);
                        //判断是否显示动画
                        if (!data.getStatus().equals(currentOrderType)) {
                            mBottomContainer.showAnimation();
                            currentOrderType = data.getStatus();
                        }

                        switch (data.getStatus()) {
                            case "0":
                                mBottomContainer.showSeekCarView(data.getCalWaitTime());
                                ivBack.setVisibility(View.GONE);
                                isCallCar = true;
                                break;
                            case "1":
                            case "2":
                                mBottomContainer.showNotStart(getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().getIdentityCard()));
                                break;
                            case "3":
                            case "4":
                                mBottomContainer.showRunningStyle(getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().getIdentityCard()));
                                break;
                            case "5":
                                // Unpaid order with a coupon already bound: the coupon is rebuilt
                                // in mPayCoupon from the order's ids, description, derate and wait
                                // amounts, which must parse as numbers. Without one, a cached
                                // mPayCoupon is reused; failing that, the best coupon for the wait
                                // amount is requested.
                                if (!TextUtils.isEmpty(data.getCouponIds())) {
                                    mPayCoupon = new MaxDiscountModel();
                                    mPayCoupon.setId(data.getCouponIds());
                                    mPayCoupon.setDescription(data.getCouponsDiscount());
                                    mPayCoupon.setDiscount(Double.valueOf(data.getDerateAmount()));
                                    mPayCoupon.setAmount(Double.valueOf(data.getWaitAmount()));
                                    mBottomContainer.showNoPay(mPayCoupon);
                                } else {
                                    if (mPayCoupon != null) {
                                        mBottomContainer.showNoPay(mPayCoupon);
                                    } else {
                                        httpGetCouponCount(false);
                                    }
                                }
                                break;
                            case "6":
                                // "0" offers the evaluation button. "1" shows a rating of 1 at
                                // once, and queryOrderEvaluate then replaces it with the stored
                                // score.
                                if (data.getBeUserDiscuss().equals("0")) {
                                    mBottomContainer.showGoEvaluate();
                                } else if (data.getBeUserDiscuss().equals("1")) {
                                    queryOrderEvaluate();
                                    mBottomContainer.showCompleteEvaluate(1, "1.0");
                                }
                                break;
                            case "7":
                            case "8":
                                mBottomContainer.showCancelView();
                                break;
                        }

                        // The old pickup and destination markers are removed here because
                        // updateSyncDisplayManager draws new ones without removing any first.
                        mNetCarMapUtil.removeStartPointMarker();
                        mNetCarMapUtil.removeEndPointMarker();
                        updateSyncDisplayManager(data, isChangeEndPoint);
                    }
                }));
    }

    /**
     * 调用评价接口
     *
     * @param msg
     */
    private void evaluate(String msg, String star) {
        // Submits the review text and star count for the order's driver. On success the order is
        // reloaded and the user's own rating is fetched, which moves the bottom panel to its
        // evaluated state.
        showDialog();
        addSubscribe(NetCarApi.getInstance()
                .evaluate(orderCode, msg, mOrderInfo.getDriverCode(), star)
                .compose(RxUtil.handleResult())
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Object>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeDialog();
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Object data) {
                        queryUserQueryOrderInfo(false);
                        queryOrderEvaluate();
                        mBottomContainer.showAnimation();
                    }
                }));
    }

    /**
     * 获取自己的评价信息
     */
    private void queryOrderEvaluate() {
        // Fetches this user's review of the order's driver. The first row's fraction becomes both
        // the star count and its label, so 4 gives "4.0". No rows, or an error, show 0 stars with
        // a toast.
        showDialog();
        addSubscribe(NetCarApi.getInstance()
                .queryOrderEvaluate(mOrderInfo.getCode(), mOrderInfo.getDriverCode(), "4", "2")
                .compose(RxUtil.handleResult())
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<NetcarEvaluateEntity>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeDialog();
                        ToastUtil.showToast("获取评价失败");
                        mBottomContainer.showCompleteEvaluate(0, "0");
                    }

                    @Override
                    public void onNext(NetcarEvaluateEntity data) {
                        closeDialog();
                        if (data.getRows() != null && data.getRows().size() > 0) {
                            mBottomContainer.showCompleteEvaluate(data.getRows().get(0).getFraction(), data.getRows().get(0).getFraction() + ".0");
                        } else {
                            ToastUtil.showToast("获取评价失败");
                            mBottomContainer.showCompleteEvaluate(0, "0");
                        }
                    }
                }));
    }


    /**
     * Coupon applied to the final payment of a status "5" order; its amount is the sum still to
     * pay after the discount.
     */
    private MaxDiscountModel mPayCoupon;
    /**
     * With enforce true, the price is the forecast total and the result fills the call-car panel
     * before an order exists. With false, the price is the order's wait amount and, for a
     * signed-in user, the result goes on to onMaxDiscountModelEvent for binding.
     */
    private void httpGetCouponCount(final boolean enforce) {
        String payPrice;
        if (enforce) {
            payPrice = mForecastFeeEntity.getFeeDetails().getTotalAmount();
        } else {
            payPrice = mOrderInfo.getWaitAmount();
        }
        addSubscribe(Api.getInstance2().maxDiscount("5", "0", payPrice, "0", "", "")
                .compose(RxUtil.rxSchedulerHelper())   //最大优惠
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<MaxDiscountModel>(this) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // Without a coupon, the panel still shows the forecast total and mCoupon
                        // becomes an empty model.
                        if (enforce) {
                            mCoupon = new MaxDiscountModel();
                            mBottomContainer.showCallCarView(mForecastFeeEntity.getFeeDetails().getTotalAmount(), "");
                        }
                    }

                    @Override
                    public void onNext(MaxDiscountModel couponInfo) {
                        if (enforce) {
                            // An empty coupon id means none applies, so the undiscounted forecast
                            // price is shown; otherwise the coupon's amount and discount fill the
                            // panel.
                            if (TextUtils.isEmpty(couponInfo.getId())) {
                                mCoupon = couponInfo;
                                mBottomContainer.showCallCarView(payPrice, "");
                            } else {
                                mCoupon = couponInfo;
                                mBottomContainer.showCallCarView(String.valueOf(couponInfo.amount), String.valueOf(couponInfo.discount));
                            }

                            // Set only by a tag "6" retry, this replays the call-car click once
                            // the repeated estimate and coupon are ready.
                            if (isAgainForecastFee) {
                                viewClickListener(new BottomViewEvent("6", ""));
                            }
                        } else {
                            if (getCurrentUser() != null) {
                                // With no coupons (a count of 0 or less), the amount becomes the
                                // full wait price, so a wait amount of "35.5" shows 35.5 in the
                                // unpaid view.
                                if (couponInfo.getCouponNum() <= 0) {
                                    couponInfo.setAmount(Double.valueOf(payPrice));
                                }
                                onMaxDiscountModelEvent(couponInfo);
                            }
                        }
                    }
                }));
    }

    /**
     * Binds the coupon, or an empty id for none, to the order on the server. The server's
     * resulting coupon ids, description, derate and wait amount are then written into the passed
     * model, which becomes mPayCoupon, so the caller's object is changed.
     */
    private void httpBindOrderCoupon(MaxDiscountModel event) {
        String couponIds = "";
        if (event != null && !TextUtils.isEmpty(event.getId())) {
            couponIds = event.getId();
        }
        showDialog();
        addSubscribe(NetCarApi.getInstance()
                .queryDerateOrder(mOrderInfo.getCode(), couponIds)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<OrderDerateCoupenEntity>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeDialog();
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(OrderDerateCoupenEntity result) {
                        closeDialog();
                        mPayCoupon = event;
                        mPayCoupon.setId(result.getOrderInfo().getCouponIds());
                        mPayCoupon.setDescription(result.getOrderInfo().getCouponsDiscount());
                        mPayCoupon.setDiscount(Double.valueOf(result.getOrderInfo().getDerateAmount()));
                        mPayCoupon.setAmount(Double.valueOf(result.getOrderInfo().getWaitAmount()));
                        mBottomContainer.showNoPay(mPayCoupon);
                    }
                }));
    }

    /**
     * 显示评价页面
     */
    private void showEvaluateWindow() {
        // Each call builds a new evaluate view for the current order, and its close callback
        // dismisses the popup.
        mEvaluateView = new OrderNetCarEvaluate(mContext, mOrderInfo);
        mEvaluateView.setOnCloseListener(() -> closeEvaluatePop());

        if (mEvaluatePop == null) {
            mEvaluatePop = new PopupWindow(mContext);
            mEvaluatePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mEvaluatePop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Gives the popup a background so outside touches and the back key reach it; the empty
            // BitmapDrawable draws nothing.
            mEvaluatePop.setBackgroundDrawable(new BitmapDrawable());
            mEvaluatePop.setOutsideTouchable(true);
            // Focusable with INPUT_METHOD_NEEDED and ADJUST_RESIZE so the keyboard can open for
            // the review text and shrink the window instead of covering it.
            mEvaluatePop.setFocusable(true);
            mEvaluatePop.setContentView(mEvaluateView);
            mEvaluatePop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            mEvaluatePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        mEvaluateView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
        mEvaluatePop.showAtLocation(mBottomContainer, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Does nothing to the popup when it was never created or is hidden; clearing the animation
     * stops a slide-in still running.
     */
    private void closeEvaluatePop() {
        if (mEvaluatePop != null && mEvaluatePop.isShowing()) {
            mEvaluatePop.dismiss();
        }

        if (mEvaluateView != null) {
            mEvaluateView.clearAnimation();
        }
    }

    private void showPayWindow(String addPrice, int payType) {
        showPayWindow(addPrice, "", payType);
    }

    /**
     * 展示支付页面
     *
     * @param addPrice
     */
    private void showPayWindow(String addPrice, String hintMsg, int payType) {
        // A new pay view carries the amount, hint and payType, and is set as the popup's content
        // on every call.
        payView = new OrderNetCarPay(mContext);
        payView.showPayView(addPrice, payType, hintMsg, false);

        if (pop == null) {
            pop = new PopupWindow(mContext);
            pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setOutsideTouchable(true);
        }

        pop.setContentView(payView);
        payView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
        pop.showAtLocation(mBottomContainer, Gravity.BOTTOM, 0, 0);
    }

    private void closePayPop() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }

        if (payView != null) {
            payView.clearAnimation();
        }
    }

    /**
     * 查询用户状态，有进行中的订单时加载该订单
     */
    private void queryUserCheck() {
        // When the server flags an ongoing order, its code replaces orderCode and that order is
        // loaded. Otherwise, if login was started from the estimate and a forecast exists, the
        // best coupon is fetched to refresh the call-car panel.
        addSubscribe(NetCarApi.getInstance()
                .queryUserCheck()
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<UserCheckEntity>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(UserCheckEntity data) {
                        closeDialog();
                        if (data == null) {
                            return;
                        }

                        if (data.isFlag()) {
                            orderCode = data.getOrderCode();
                            queryUserQueryOrderInfo(false);
                        } else {
                            if (isForecastFeeView && mForecastFeeEntity != null) {
                                httpGetCouponCount(true);
                            }
                        }

                    }
                }));
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        // On success posts tag "010", which viewClickListener also handles by reloading, and then
        // reloads the order itself.
        addSubscribe(NetCarApi.getInstance()
                .queryUserCancelOrder(orderCode)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<CancelOrderEntity>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeDialog();
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(CancelOrderEntity incompleteOrderInfo) {
                        BottomViewEvent bottomViewEvent = new BottomViewEvent("010","");
                        EventBus.getDefault().post(bottomViewEvent);
                        queryUserQueryOrderInfo(false);
                    }
                }));
    }

    private Disposable mRetPriceDisposable;

    /**
     * Disposes any earlier price request before starting a new one, so only the latest
     * driver-route refresh writes the trip window. The disposable is kept in its own field rather
     * than passed to addSubscribe for that reason.
     */
    private void httpUserRetPrice(String orderCode) {
        if (mRetPriceDisposable != null) {
            mRetPriceDisposable.dispose();
        }
        mRetPriceDisposable = NetCarApi.getInstance().userRetPrice(orderCode)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<ForecastFeeEntity>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }

                    @Override
                    public void onNext(ForecastFeeEntity data) {
                        // Combines the latest fee with the remaining distance and time last stored
                        // by onRoutePlanInfoFreshFinished.
                        createTripInfoWindow(NetcarUtil.formatDistance(mRemainingDistance), NetcarUtil.formatTime(mEstimatedTime), data.getFeeDetails());
                    }
                });
    }

    private TextView tvCarInfoContent, tvCarInfoDistance, tvCarInfoTime, tvCarInfoPrice;
    private View vCarInfo, vCarPriceInfo;

    @Override
    protected void payResultSuccess(String orderCode) {
        closePayPop();
        BottomViewEvent bottomViewEvent = new BottomViewEvent("09","");
        EventBus.getDefault().post(bottomViewEvent);
    }

    @Override
    protected void payResultFail(int error_code, String error_msg) {
        showToast(error_msg);
        if (payType == PAYTYPE_CALLCAR_NEEDPAY) {
            orderCode = "";
        }
    }

    private void initMapData() {
        // Sets mBaiduMap, which initMap and NetCarMapUtil need. Zoom is clamped to MAP_MIN_LEVEL
        // and MAP_MAX_LEVEL, and the compass, rotate and tilt gestures are switched off.
        mMapView = findViewById(R.id.mv_order);
        mMapView.getMap().setMapType(BaiduMap.MAP_TYPE_NORMAL);

        mBaiduMap = mMapView.getMap();
        mMapView.getMap().setMaxAndMinZoomLevel(MAP_MAX_LEVEL, MAP_MIN_LEVEL);
        mLocationConfig = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null, mAccuracyCircleFillColor, mAccuracyCircleStrokeColor);
        mMapView.getMap().setMyLocationConfiguration(mLocationConfig);
        mMapView.getMap().setMyLocationEnabled(true);
        mMapView.setMapCustomStyleEnable(true);
        mMapView.getMap().setBuildingsEnabled(false);
        //不显示地图上比例尺
        mMapView.showScaleControl(false);
        //不显示地图缩放控件（按钮控制栏）
        mMapView.showZoomControls(false);

        UiSettings uiSettings = mMapView.getMap().getUiSettings();
        uiSettings.setCompassEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);

        // Applies the custom style file; setMapCustomStyleEnable above switches custom styling on
        // for this MapView.
        Utils.setMapCustomFile(getApplicationContext(), mMapView);
    }

    /**
     * Recreates the view and text view when missing, and then sends the same text to
     * NetCarMapUtil's driver info window.
     */
    private void updateCarInfoWindow(CharSequence time) {
        if (vCarInfo == null) {
            vCarInfo = LayoutInflater.from(mContext).inflate(R.layout.netcar_info_window, null);
        }
        if (tvCarInfoContent == null) {
            tvCarInfoContent = vCarInfo.findViewById(R.id.tv_content);
        }

        tvCarInfoContent.setText(time);
        mNetCarMapUtil.showDriverInfoWidow(time);
    }

    /**
     * Each text view is looked up once and then reused; the price goes through wm_yuan_string, and
     * the three texts are handed to the driver info window.
     */
    private void createTripInfoWindow(CharSequence distance, CharSequence time, OrderFeeDetails feeDetails) {
        if (vCarPriceInfo == null) {
            vCarPriceInfo = LayoutInflater.from(mContext).inflate(R.layout.netcar_trip_info_window, null);
        }
        if (tvCarInfoDistance == null) {
            tvCarInfoDistance = vCarPriceInfo.findViewById(R.id.tv_distance);
        }
        if (tvCarInfoTime == null) {
            tvCarInfoTime = vCarPriceInfo.findViewById(R.id.tv_time);
        }
        if (tvCarInfoPrice == null) {
            tvCarInfoPrice = vCarPriceInfo.findViewById(R.id.tv_money);
        }

        tvCarInfoDistance.setText(distance);
        tvCarInfoTime.setText(time);
        tvCarInfoPrice.setText(String.format(getString(R.string.wm_yuan_string), feeDetails.getTotalAmount()));
        mNetCarMapUtil.showDriverInfoWidow(distance, time, tvCarInfoPrice.getText(), null);
    }

    @Override
    protected void onResume() {
        // The MapView must follow the activity's lifecycle; the orientation listener runs at UI
        // rate only while the screen is resumed.
        mMapView.onResume();
        super.onResume();

        if (mSensorManager != null) {
            mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();

        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorEventListener);
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };


    /**
     * Creates the order. A "1" from getNeedPrePay with a non-empty wait amount other than "0"
     * requires prepayment, so payType becomes 1 and the pay sheet opens. With needPrePay "1" but
     * wait amount "0", the forecast route and info window are cleared and the order loads at once.
     */
    private void queryCreateOrder(String cityCode, String planToAddress, String planToName, String planToPoint,
                                  String planFromName, String planFromAddress, String planFromPoint, String actualStartAddress, String actualStartPoint,
                                  String planMileage, String planDuration, String couponIds) {   //优惠券id
        showDialog();
        addSubscribe(NetCarApi.getInstance()
                .queryCreateOrder(
                        cityCode,
                        planToAddress,
                        planToName,
                        planToPoint,
                        planFromName,
                        planFromAddress,
                        planFromPoint,
                        actualStartAddress,
                        actualStartPoint,
                        planMileage, planDuration, couponIds
                )
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<CreateOrderEntity>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeDialog();
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(CreateOrderEntity data) {
                        closeDialog();
                        if (data == null) {
                            return;
                        }
                        // Stored before any prepayment so that tag "09" can reload this order and
                        // payResultFail can drop it.
                        orderCode = data.getOrderCode();
                        //1 等待客户付款 0 不需要
                        if (!TextUtils.isEmpty(data.getNeedPrePay()) && data.getNeedPrePay().equals("1") && !TextUtils.isEmpty(data.getWaitAmount()) && !data.getWaitAmount().equals("0")) {
                            payType = PAYTYPE_CALLCAR_NEEDPAY;
                            showPayWindow(data.getWaitAmount(), payType);
                        } else {
                            if (routeOverlay != null) {
                                routeOverlay.removeFromMap();
                            }
                            if (mNetCarMapUtil != null) {
                                mNetCarMapUtil.hideInfoWindow();
                            }
                            queryUserQueryOrderInfo(false);
                        }
                    }
                }));
    }

    /**
     * Recentres on the stored location only when isLastLocation is false; otherwise the map keeps
     * its starting position.
     */
    private void initMap() {
        if (DataUtil.getLocInfo() != null) {
            if (!DataUtil.getLocInfo().isLastLocation) {
                LatLng currentLatLng = new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng);
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(currentLatLng);
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    }

    //更新当前位置和指南针圆点方向
    private void updateLocation() {
        // Reads DataUtil.getLocInfo() on every call, so it needs a stored location; both sensor
        // changes and UpdateLocationEvent call it.
        MyLocationData data = new MyLocationData.Builder()
                .accuracy(DataUtil.getLocInfo().getRadius())
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(mCurrentDirection)
                .latitude(DataUtil.getLocInfo().lat)
                .longitude(DataUtil.getLocInfo().lng).build();
        mBaiduMap.setMyLocationData(data);
    }


    private static final float MAP_DEFAULT_LEVEL = 12f;

    private void locationBtnClick() {
        // Without location permission nothing moves; otherwise it animates to the stored location
        // and keeps the zoom.
        if (!PermissionRequestUtils.checkLocationPermission(this)) {
            return;
        }
        MapStatusUpdate status3 = MapStatusUpdateFactory.newLatLng(new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng));
        mBaiduMap.animateMapStatus(status3);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLocationEvent(UpdateLocationEvent event) {
        updateLocation();
    }

    /**
     * 更新订单类型
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderListEvent(UpdateOrderTipEvent event) {
        // Only tip events of type "13" reload, and only when an order code is known.
        if ("13".equals(event.getOrderType())) {
            if (!TextUtils.isEmpty(orderCode)) {
                queryUserQueryOrderInfo(false);
            }
        }
    }

    private boolean isForecastFeeView = false;      //判断是否是预估价跳转去登陆页面
    /**
     * Set true only by a successful computeForecastFee and reset to false on any forecast failure.
     */
    private boolean isForecastFeeSuccess = false;      //判断是否是预估价成功,成功才提起预估价
    private boolean isAgainForecastFee = false;      //判断是否需要重新请求预估价

    private static final float MAP_MIN_LEVEL = 5f;
    private static final float MAP_MAX_LEVEL = 20f;
    private NetcarMarkerEntity startMarkerEntity;
    private NetcarMarkerEntity endMarkerEntity;
    /**
     * Created once by goSearchRoute with a single listener and destroyed in onDestroy.
     */
    private RoutePlanSearch mRouteSearch = null;

    NetCarUpdateAddressDialog netCarUpdateAddressDialog;

    ForecastFeeEntity mForecastFeeEntity;

    /**
     * Plans a driving route with traffic. A destination change routes from the device location to
     * mUpdateAddress and then asks for the change charge. A new trip routes between the passed
     * addresses and then asks for the fare forecast. The listener is attached once and reads the
     * fields at callback time.
     */
    public void goSearchRoute() {
        if (routeOverlay == null) {
            routeOverlay = new DrivingRouteOverlay(mBaiduMap);
        }
        if (mRouteSearch == null) {
            mRouteSearch = RoutePlanSearch.newInstance();
            mRouteSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
                @Override
                public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

                }

                @Override
                public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

                }

                @Override
                public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

                }

                @Override
                public void onGetDrivingRouteResult(DrivingRouteResult result) {
                    closeDialog();
                    // On failure, a new-trip search resets the coupon and the success flag and
                    // shows a panel with no price, so tag "6" will rerun the estimate.
                    if ((result == null) || (result.error != SearchResult.ERRORNO.NO_ERROR)) {
                        if ((result != null) && (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR)) {
                            showToast("路径规划失败");
                        } else {
                            showToast("抱歉，未找到结果");
                        }
                        if (!isUpdateAddress) {
                            mBottomContainer.showAnimation();
                            mCoupon = new MaxDiscountModel();
                            isForecastFeeSuccess = false;
                            mBottomContainer.showCallCarView("", "");
                        }
                        return;
                    }

                    if (result.getRouteLines().size() > 0) {
                        // The first route line feeds the overlay, but a destination-change route
                        // is only measured, not drawn.
                        routeOverlay.setData(result.getRouteLines().get(0));
                        if (!isUpdateAddress) {
                            routeOverlay.addToMap();
                        }
                    }

                    LocationInfo locationInfo = DataUtil.getLocInfo();

                    // Distance and duration are taken from the overlay in its own units and sent
                    // to the server as text.
                    String routDistance = String.valueOf(routeOverlay.getRouteDistance());
                    String routDuration = String.valueOf(routeOverlay.getRouteDuration());
                    if (isUpdateAddress) {
                        isUpdateAddress = false;
                        queryChargeBeforeChangeDest(locationInfo, routDistance, routDuration);
                    } else {
                        computeForecastFee(locationInfo.cityCode, routDistance, routDuration);
                    }
                }

                @Override
                public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

                }

                @Override
                public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

                }
            });
        }

        showDialog();
        PlanNode startNode;
        PlanNode endNode;
        if (isUpdateAddress) {
            LocationInfo locInfo = DataUtil.getLocInfo();
            startNode = PlanNode.withLocation(new LatLng(locInfo.lat, locInfo.lng));
            endNode = PlanNode.withLocation(new LatLng(mUpdateAddress.getLat(), mUpdateAddress.getLng()));
        } else {
            startNode = PlanNode.withLocation(new LatLng(mFromAddress.getLat(), mFromAddress.getLng()));
            endNode = PlanNode.withLocation(new LatLng(mToAddress.getLat(), mToAddress.getLng()));
        }

        DrivingRoutePlanOption option = new DrivingRoutePlanOption();
        option.trafficPolicy(DrivingRoutePlanOption.DrivingTrafficPolicy.ROUTE_PATH_AND_TRAFFIC);
        option.from(startNode).to(endNode);

        mRouteSearch.drivingSearch(option);
    }

    /**
     * On success, stores the forecast and the route figures that tag "6" needs and marks the
     * estimate successful. It then draws the endpoints, and either fetches a coupon for a
     * signed-in user or shows the plain total. Failure shows a panel with no price.
     */
    private void computeForecastFee(String cityCode, String routDistance, String routDuration) {   //预估费用
        showDialog();
        addSubscribe(NetCarApi.getInstance()
                .queryCalByCreate(cityCode, routDistance, routDuration)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<ForecastFeeEntity>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeDialog();
                        ToastUtil.showToast(e.getMessage());
                        mCoupon = new MaxDiscountModel();
                        isForecastFeeSuccess = false;
                        mBottomContainer.showCallCarView("", "");
                    }

                    @Override
                    public void onNext(ForecastFeeEntity data) {
                        closeDialog();
                        if (data == null) {
                            isForecastFeeSuccess = false;
                            return;
                        }

                        mForecastFeeEntity = data;
                        mRouteDuration = routDuration;
                        mRouteMileagen = routDistance;
                        isForecastFeeSuccess = true;

                        // Reads mFromAddress and mToAddress, so this holds only for the new-trip
                        // path.
                        showStartEndPoint(false,mFromAddress.getLat(), mFromAddress.getLng(), mToAddress.getLat(), mToAddress.getLng(), routDistance, routDuration);
                        if (getCurrentUser() != null) {
                            httpGetCouponCount(true);
                        } else {
                            mCoupon = new MaxDiscountModel();
                            mBottomContainer.showCallCarView(mForecastFeeEntity.getFeeDetails().getTotalAmount(), "");
                        }
                    }
                }));
    }

    private String mRouteDuration;
    private String mRouteMileagen;

    /**
     * Previews the cost of the new destination. When prepayment is required, the change request is
     * sent at once and the pay sheet opens with the address name as hint. Otherwise a dialog shows
     * the new total and sends the change only when confirmed.
     */
    private void queryChargeBeforeChangeDest(LocationInfo locationInfo, String routDistance, String routDuration) {
        String startLonAndLat = locationInfo.lng + "," + locationInfo.lat;
        showDialog();
        addSubscribe(NetCarApi.getInstance()
                .queryChargeBeforeChangeDest(
                        orderCode,
                        locationInfo.cityCode,
                        startLonAndLat,
                        locationInfo.address,
                        mUpdateAddress.getParkingGDLngLat(),
                        mUpdateAddress.getAddress(),
                        mUpdateAddress.getName(),
                        routDistance, routDuration)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<ChargDestForecastFeeEntity>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeDialog();
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(ChargDestForecastFeeEntity data) {
                        closeDialog();
                        if (data == null) {
                            return;
                        }

                        if (!TextUtils.isEmpty(data.getNeedPrePay()) && data.getNeedPrePay().equals("1") && !TextUtils.isEmpty(data.getWaitAmount()) && !data.getWaitAmount().equals("0")) {
                            queryChangeDestination(routDistance, routDuration);
                            payType = PAYTYPE_UPDATE_ADDRESS_NEEDPAY;
                            showPayWindow(data.getWaitAmount(), mUpdateAddress.getName(), payType);
                        } else {
                            netCarUpdateAddressDialog = new NetCarUpdateAddressDialog(NetcarOrderActivity.this, mUpdateAddress.getName(), data.getTotalAmount(),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            netCarUpdateAddressDialog.dismiss();
                                            queryChangeDestination(routDistance, routDuration);
                                        }
                                    });
                            netCarUpdateAddressDialog.show();
                        }
                    }
                }));
    }

    /**
     * Sends the change from the current device location. mUpdateAddress is cleared whether it
     * succeeds or fails. If the server still asks for prepayment, the pay sheet opens with payType
     * 2 and tag "09" later reloads with true; otherwise it reloads with true here.
     */
    private void queryChangeDestination(String routDistance, String routDuration) {
        LocationInfo locationInfo = DataUtil.getLocInfo();
        String startLonAndLat = locationInfo.lng + "," + locationInfo.lat;

        showDialog();
        addSubscribe(NetCarApi.getInstance()
                .queryChangeDestination(
                        orderCode,
                        locationInfo.cityCode,
                        startLonAndLat,
                        locationInfo.address,
                        mUpdateAddress.getParkingGDLngLat(),
                        mUpdateAddress.getAddress(),
                        mUpdateAddress.getName(),
                        routDistance, routDuration)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<ChargDestForecastFeeEntity>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeDialog();
                        mUpdateAddress = null;
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(ChargDestForecastFeeEntity data) {
                        // 清空前先记下目的地名称，支付弹窗中要用
                        String updateAddressName = mUpdateAddress != null ? mUpdateAddress.getName() : "";
                        mUpdateAddress = null;
                        closeDialog();
                        if (!TextUtils.isEmpty(data.getNeedPrePay()) && data.getNeedPrePay().equals("1") && !TextUtils.isEmpty(data.getWaitAmount()) && !data.getWaitAmount().equals("0")) {
                            payType = PAYTYPE_UPDATE_ADDRESS_NEEDPAY;
                            showPayWindow(data.getWaitAmount(), updateAddressName, payType);
                        } else {
                            queryUserQueryOrderInfo(true);
                        }
                    }
                }));
    }

    @Override
    public void onBackPressed() {
        if (!isCallCar) {
            if (mOrderInfo != null && mOrderInfo.getStatus().equals("0")) {
                return;
            }

            if (pop != null && pop.isShowing()) {
                closePayPop();
                return;
            }


            if (mEvaluatePop != null && mEvaluatePop.isShowing()) {
                closeEvaluatePop();
                return;
            }

            super.onBackPressed();
            overridePendingTransition(R.anim.noanim, R.anim.noanim);
        }
    }

    /**
     * Stores the remaining distance and time even when both are zero, then stops. Status "1" shows
     * the distance and time with colour from index 3, right after the three-character prefix.
     * Status "3" asks the server for the running price, which fills the trip window.
     */
    public void onRoutePlanInfoFreshFinished(float distance, long duration){
        mRemainingDistance = distance;
        mEstimatedTime = duration;

        if(distance == 0 && duration == 0)
            return;
        if(mOrderInfo != null) {
            switch (mOrderInfo.getStatus()) {
                case "1":
                    String result = "距您 " +
                            NetcarUtil.formatDistance(distance) +
                            " " +
                            NetcarUtil.formatTime(duration);
                    SpannableString spannableString = new SpannableString(result);
                    CommonColorSpan foregroundColorSpan = new CommonColorSpan(result, ContextCompat.getColor(this, R.color.getngo_162a5a));
                    spannableString.setSpan(foregroundColorSpan, 3, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    updateCarInfoWindow(spannableString);
                    break;
                case "3":
                    httpUserRetPrice(mOrderInfo.getCode());
                    break;
                case "4":
                    break;
            }
        }
    }

    private float mRemainingDistance;       //剩余距离
    private long mEstimatedTime;          //剩余时间

    public void onSynchronizationProcessResult(int status, String message){
        if(mOrderInfo != null) {
            switch (mOrderInfo.getStatus()) {
                case "0":
                case "1":
                    break;
                case "2":
                    // Waiting time is now minus getDriverToTime, read as epoch milliseconds and
                    // formatted by netCarCallCarTime. The colour starts at index 9, right after
                    // the nine-character prefix.
                    String result = "车辆已到达 等候 " + com.wm.getngo.util.DateUtils.netCarCallCarTime(System.currentTimeMillis() - Long.valueOf(mOrderInfo.getDriverToTime()));
                    SpannableString spannableString1 = new SpannableString(result);
                    CommonColorSpan foregroundColorSpan1 = new CommonColorSpan(result, ContextCompat.getColor(this, R.color.getngo_162a5a));       //等候时间高亮
                    spannableString1.setSpan(foregroundColorSpan1, 9, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    updateCarInfoWindow(spannableString1);
                    break;
                case "3":
                    break;
                case "4":
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mRouteSearch != null) {
                mRouteSearch.destroy();
            }
            if (mMapView != null) {
                mMapView.onDestroy();
                mMapView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

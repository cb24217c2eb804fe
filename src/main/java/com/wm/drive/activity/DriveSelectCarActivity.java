/*
 * Lets the user pick a test-drive car for the times and branches chosen earlier. The stock list
 * loads when the page opens. Tapping a car that has stock prices it through calByCreate, and only
 * that call's success records the choice and enables submit. Submitting fetches the coupons, then
 * creates the order, announces it on EventBus, opens its detail page by route and finishes.
 */
package com.wm.drive.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wm.drive.adapter.DriveSelectCarAdapter;
import com.wm.drive.api.DriveApi;
import com.wm.drive.entity.CalCreateDriveOrderInfo;
import com.wm.drive.entity.DriveCouponEntity;
import com.wm.drive.entity.DriveOrderParameterBean;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.pojo.AuthVehicleListInfo;
import com.wm.getngo.pojo.OrderInfo;
import com.wm.getngo.pojo.event.UpdateOrderTipEvent;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.DateUtils;
import com.wm.getngo.util.DeviceIdUtils;
import com.wm.getngo.util.PageJumpUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 试驾选车：按 orderParamInfo 的网点与取还车时间查询库存车型，选中有库存的车型后计算费用，提交后创建试驾订单并打开订单详情。
 * 提交时用户可用的试驾券（试驾首页所查的 getDepthDriveCouponInfo）随订单提交。
 */
@Route(path = "/drive/DriveSelectCarActivity")
public class DriveSelectCarActivity extends BaseNewActivity {

    /**
     * Read by every request on this page. pickTime and returnTime are parsed with Long.parseLong
     * for queryByCity but passed as text to calByCreate and createOrder.
     */
    private DriveOrderParameterBean mParam;
    private DriveSelectCarAdapter mAdapter;
    /**
     * Set only in calByCreate's success, the same place that enables tvSubmit; createOrder sends
     * its vtno.
     */
    private AuthVehicleListInfo mSelectCar;
    private TextView tvTotalCost;
    private TextView tvSubmit;

    @Override
    protected void initVariable() {
        mParam = (DriveOrderParameterBean) getIntent().getSerializableExtra("orderParamInfo");
    }

    @Override
    protected int setContentViewId() {
        return R.layout.drive_activity_select_car;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle("选择车型");
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_use_car_time)).setText(String.format("%s 取车  %s 还车  %s",
                DateUtils.formatOrderTime(mParam.pickTime), DateUtils.formatOrderTime(mParam.returnTime), mParam.fromName));
        tvTotalCost = findViewById(R.id.tv_total_cost);
        tvSubmit = findViewById(R.id.tv_submit_order);
        tvSubmit.setOnClickListener(v -> createOrder());
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        mAdapter = new DriveSelectCarAdapter(new ArrayList<>());
        // The clicked row's car is looked up by position in the adapter's current data.
        mAdapter.setOnItemClickListener((int viewId, View view, int position) -> selectCar(mAdapter.getData().get(position)));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void httpGetData() {
        showDialog();
        // The stock query takes the pickup and return times as longs plus the pickup and return
        // branch numbers. The dialog is closed in both onNext and onError, so it never stays open.
        addSubscribe(DriveApi.getInstance().queryByCity(Long.parseLong(mParam.pickTime), Long.parseLong(mParam.returnTime), mParam.fromBno, mParam.toBno)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<AuthVehicleListInfo>>() {
                    @Override
                    public void onNext(List<AuthVehicleListInfo> cars) {
                        closeDialog();
                        mAdapter.setNewData(cars);
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        ToastUtil.showToast(e.getMessage());
                    }
                }));
    }

    private void selectCar(AuthVehicleListInfo car) {
        // A null or empty freeNum counts as available. "0" stops here with a toast and no request,
        // and "2" goes on to pricing.
        if (!TextUtils.isEmpty(car.getFreeNum()) && Integer.parseInt(car.getFreeNum()) < 1) {
            ToastUtil.showToast("该车型已租完，请选择其他车型");
            return;
        }
        showDialog();
        // The car is priced for the bean's cities, times and branches. If this call fails, any
        // earlier selection, its price text and the enabled submit button stay as they were.
        addSubscribe(DriveApi.getInstance().calByCreate(mParam.cityCode, mParam.endCityCode, mParam.pickTime, mParam.returnTime,
                mParam.fromBno, mParam.toBno, car.getVtno())
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<CalCreateDriveOrderInfo>() {
                    @Override
                    public void onNext(CalCreateDriveOrderInfo info) {
                        closeDialog();
                        mSelectCar = car;
                        // Model "A", series "B" and a total of 123.4 display as "AB  123.40元".
                        tvTotalCost.setText(String.format("%s%s  %.2f元", car.getModel(), car.getSeries(), info.getTotalAmount()));
                        tvSubmit.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        ToastUtil.showToast(e.getMessage());
                    }
                }));
    }

    /** 用户可用的试驾券：与试驾首页一样只看第一张（DriveFragment.getDirvePop），无则为空。 */
    private static String tryGoCouponIds(DriveCouponEntity entity) {
        // A missing couponInfo, a null list or an empty list all yield no coupon.
        if (entity.getCouponInfo() == null || entity.getCouponInfo().getUserCoupons() == null
                || entity.getCouponInfo().getUserCoupons().isEmpty()) {
            return "";
        }
        DriveCouponEntity.CouponInfoBean.UserCouponsBean coupon = entity.getCouponInfo().getUserCoupons().get(0);
        // Only the first coupon counts, and only when both flags are true; any other first coupon
        // means no coupon.
        return coupon.getIsTryGo() && coupon.getIsUsedAndIsActive() ? coupon.getCouponId() : "";
    }

    private void createOrder() {
        showDialog();
        // The coupon query runs first, and the order is created only from its result, so a failed
        // coupon query creates no order and ends in onError.
        addSubscribe(DriveApi.getInstance().getDepthDriveCouponInfo()
                .compose(RxUtil.handleResult())
                .flatMap(coupon -> DriveApi.getInstance().createOrder(mParam.cityCode, tryGoCouponIds(coupon), DeviceIdUtils.getmDeviceID(this),
                        mParam.endCityCode, mParam.takeLatLng, mParam.fromName, mParam.fromBno, mParam.pickTime, mParam.toBno,
                        mParam.returnTime, mParam.returnLatLng, mParam.toName, mSelectCar.getVtno()))
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<OrderInfo>() {
                    @Override
                    public void onNext(OrderInfo order) {
                        closeDialog();
                        // The default EventBus is told before the detail page opens with only the
                        // orderId. Finishing this page keeps back navigation from returning to car
                        // selection.
                        EventBus.getDefault().post(new UpdateOrderTipEvent("12"));
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", order.getOrderId());
                        PageJumpUtil.goActivity("/drive/DriveOrderInfoActivity", bundle);
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        ToastUtil.showToast(e.getMessage());
                    }
                }));
    }
}

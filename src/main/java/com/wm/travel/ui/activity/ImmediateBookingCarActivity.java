/*
 * Confirms an immediate rental for the car and point given in ImmediateParamBean. The pick time is
 * fixed when the screen starts. httpGetData loads the rent-time rows and selects the first; each
 * selection stores mTenancy and asks for the fee from the pick time to the pick time plus that
 * row's minutes. The return point arrives later as an EventBus event from the return-point page.
 * Submitting needs both the return point and a rent time, then creates the order, posts the
 * refresh event and closes.
 */
package com.wm.travel.ui.activity;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.config.ApiConfig;
import com.wm.getngo.pojo.OrderInfo;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;
import com.wm.travel.api.TravelApi;
import com.wm.travel.model.ImmediateCalOrderInfo;
import com.wm.travel.model.ImmediateNetPointInfo;
import com.wm.travel.model.ImmediateParamBean;
import com.wm.travel.model.TenancyBean;
import com.wm.travel.model.TenancyListBean;
import com.wm.travel.ui.adapter.ImmediateRentTimeAdapter;
import com.wm.travel.ui.event.ImmediateBottomViewEvent;
import com.wm.travel.ui.event.ImmediateReturnCarSelectNetPointEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 即时用车确认：网点车辆列表选中的车（ImmediateParamBean），还车点（ImmediateSelectReturnCarPointActivity
 * 选出），租用时长（getTenancyList）及其费用（calBycreateImmediately），立即用车下单（createOrderImmediately）。
 */
@Route(path = "/travel/ImmediateBookingCarActivity")
public class ImmediateBookingCarActivity extends BaseNewActivity {

    /**
     * Set once from the intent; initView and every request read it without a null check, so the
     * launcher must always put it.
     */
    private ImmediateParamBean mParam;
    /**
     * Null until the return-point event arrives; httpCreateOrder refuses to submit while it is
     * null.
     */
    private ImmediateNetPointInfo mReturnPoint;
    /**
     * Null until a row is selected; returnTime must not run before that.
     */
    private TenancyBean mTenancy;
    /**
     * Taken once in initVariable, in milliseconds. The rent-time, fee and order requests all send
     * this same value, so it does not move while the screen stays open.
     */
    private long mPickTime;
    private TextView tvReturnPoint;
    private TextView tvAmount;
    private ImmediateRentTimeAdapter mAdapter;

    @Override
    protected int setContentViewId() {
        return R.layout.immediate_activity_booking_car;
    }

    @Override
    protected void initVariable() {
        mParam = (ImmediateParamBean) getIntent().getSerializableExtra("ImmediateParamBean");
        mPickTime = System.currentTimeMillis();
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.immediate_booking_title));
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_booking_car)).setText(mParam.getVehiclePlate() + "  " + mParam.getVehicleType() + "  "
                + mParam.getVehicleColor() + "  " + mParam.getVehicleSeat() + "  " + mParam.getVehicleEndurance() + "km");
        ((TextView) findViewById(R.id.tv_booking_pick_point)).setText(mParam.getPickCity() + " " + mParam.getPickBranch());
        tvReturnPoint = findViewById(R.id.tv_booking_return_point);
        // Opens the selection page without waiting for a result; the choice comes back through
        // onReturnPointSelected.
        tvReturnPoint.setOnClickListener(v -> ARouter.getInstance().build("/travel/ImmediateSelectReturnCarPointActivity").navigation());
        tvAmount = findViewById(R.id.tv_booking_amount);
        RecyclerView rvRentTime = findViewById(R.id.rv_booking_rent_time);
        rvRentTime.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ImmediateRentTimeAdapter();
        rvRentTime.setAdapter(mAdapter);
        // position indexes the adapter's current data, the same list that selectTenancy walks.
        mAdapter.setOnItemClickListener((WMBaseAdapter.OnItemClickListener) (viewId, view, position) -> selectTenancy(mAdapter.getData().get(position)));
        findViewById(R.id.tv_booking_submit).setOnClickListener(v -> httpCreateOrder());
    }

    @Override
    protected void httpGetData() {
        addSubscribe(TravelApi.getInstance().getTenancyList(String.valueOf(mPickTime), "", mParam.getPickBranchCityCode(), mParam.getVehicleModel())
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<TenancyListBean>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(TenancyListBean data) {
                        mAdapter.setNewData(data.getTenancyList());
                        // Only a non-empty list gets a default row; with none, mTenancy stays null
                        // and submit does nothing.
                        if (data.getTenancyList() != null && !data.getTenancyList().isEmpty()) {
                            selectTenancy(data.getTenancyList().get(0));
                        }
                    }
                }));
    }

    /** The rent time chosen: its row is checked and the fee of that time is asked. */
    private void selectTenancy(TenancyBean tenancy) {
        // Stored first, because returnTime below reads it.
        mTenancy = tenancy;
        // Compared by reference, so only the very object passed in ends up checked.
        for (TenancyBean bean : mAdapter.getData()) {
            bean.setChecked(bean == tenancy);
        }
        mAdapter.notifyDataSetChanged();
        // Each selection sends a new estimate for the span from mPickTime to returnTime(), and
        // only the total is shown.
        addSubscribe(TravelApi.getInstance().calBycreateImmediately(mParam.getPickBranchCityCode(), String.valueOf(mPickTime),
                String.valueOf(returnTime()), mParam.getVehicleModel())
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<ImmediateCalOrderInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(ImmediateCalOrderInfo info) {
                        tvAmount.setText(getString(R.string.wm_yuan_float, info.getTotalAmount()));
                    }
                }));
    }

    private long returnTime() {
        // Converts minutes to milliseconds in long: 30 minutes from a pick time of 1,000,000 gives
        // 1,000,000 + 30 × 60,000 = 2,800,000. The L suffix matters, because as an int, minutes ×
        // 60000 overflows above 35,791 minutes.
        return mPickTime + mTenancy.getMinutes() * 60000L;
    }

    /** 还车点页确认的还车点 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReturnPointSelected(ImmediateReturnCarSelectNetPointEvent event) {
        // Runs on the main thread, so the TextView can be set directly; a later event replaces the
        // earlier point.
        mReturnPoint = event.mNetPointInfo;
        tvReturnPoint.setText(mReturnPoint.name);
    }

    private void httpCreateOrder() {
        // Checks run in this order: a missing return point gets a toast, and a missing rent time
        // returns silently.
        if (mReturnPoint == null) {
            ToastUtil.showToast(getString(R.string.immediate_booking_return_point_hint));
            return;
        }
        if (mTenancy == null) {
            return;
        }
        showDialog();
        // Pick and return times are the same mPickTime and returnTime() the estimate used. The
        // return point is sent as its name and its bno, and the pick point as the name and fromBno
        // from mParam.
        addSubscribe(TravelApi.getInstance().createOrderImmediately(ApiConfig.DEVICE_NO, String.valueOf(mPickTime), mParam.getPickBranch(),
                String.valueOf(returnTime()), mReturnPoint.name, null, mParam.getPickBranchCityCode(), mParam.getVehicleModel(), "bd",
                mParam.getVehicleSn(), mParam.getFromBno(), mReturnPoint.bno, DataUtil.getLocInfo().getOriginalCityCode())
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<OrderInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(OrderInfo orderInfo) {
                        closeDialog();
                        // the immediate face loads the new order ("5_15" refresh)
                        EventBus.getDefault().post(new ImmediateBottomViewEvent("5_15", "下单成功"));
                        finish();
                    }
                }));
    }
}

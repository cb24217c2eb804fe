/*
 * Lists the car models that can be rented between the pickup and return points and times carried
 * in the incoming parameter bean, and sends a model with free cars on to order confirmation.
 * initVariable reads the bean, initView wires the list, its refresh callback and the loading
 * layout's retry, and httpGetData, run again on pull-to-refresh and on retry, replaces the list
 * with the server's answer. The list and its adapter share one ArrayList, and every reply moves
 * the loading layout between content, empty and error states. A tap builds a bundle of the chosen
 * model and the same bean, which is routed on from inside the httpCheckUser callback.
 */
package com.wm.travel.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.pojo.AuthVehicleListInfo;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.RxUtil;
import com.wm.travel.api.TravelApi;
import com.wm.travel.model.TravelOrderParameterBean;
import com.wm.travel.ui.adapter.TravelSelectCarAdapter;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 租车选车：取还车网点与时间内有库存的车型。选中有库存的车型，用户检查通过后进入确认订单。
 */
@Route(path = "/travel/TravelSelectCarActivity")
public class TravelSelectCarActivity extends BaseNewActivity implements WMBaseAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private WMRefreshView rvCar;
    private LoadingLayout loadingLayout;
    private TravelSelectCarAdapter mAdapter;
    /**
     * Owned by this activity and handed to the adapter once in initView; it is only cleared and
     * refilled, never replaced, so the adapter always sees the current rows.
     */
    private final List<AuthVehicleListInfo> mDatas = new ArrayList<>();
    /**
     * Holds the pickup and return times and points; it is used for every query and forwarded
     * unchanged to the confirmation screen.
     */
    private TravelOrderParameterBean parameBean;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_auth_select_address;
    }

    @Override
    protected void initVariable() {
        parameBean = (TravelOrderParameterBean) getIntent().getSerializableExtra("orderParamInfo");
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_select_car));
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        rvCar = findViewById(R.id.rv_address);
        mAdapter = new TravelSelectCarAdapter(mDatas);
        rvCar.setAdapter(mAdapter);
        rvCar.setOnItemClickListener(this);
        rvCar.setOnRefreshListener(this);
        // No load-more listener is set, so every reply replaces the whole list at once.
        rvCar.setOnLoadListener(null);
        loadingLayout = findViewById(R.id.loading);
        // Retry first puts the layout back into its loading state and then repeats the same query.
        loadingLayout.setRetryListener(v -> {
            loadingLayout.showLoading();
            httpGetData();
        });
    }

    @Override
    protected void httpGetData() {
        // The two times are kept as strings in the bean and parsed to long here; the point numbers
        // and types are passed on as they are.
        addSubscribe(TravelApi.getInstance().queryByCity(Long.parseLong(parameBean.pickTime), Long.parseLong(parameBean.returnTime),
                parameBean.fromBno, parameBean.toBno, parameBean.fromType, parameBean.toType)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<AuthVehicleListInfo>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Stops the pull-to-refresh spinner on failure, as onNext does on success.
                        rvCar.setRefreshing(false);
                        // Shows the exception's message when a network is present, and the
                        // no-network text otherwise.
                        loadingLayout.setErrorText(AppUtils.isNetworkConnected(TravelSelectCarActivity.this) ? e.getMessage() : getString(R.string.http_no_net));
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(List<AuthVehicleListInfo> datas) {
                        rvCar.setRefreshing(false);
                        mDatas.clear();
                        mDatas.addAll(datas);
                        mAdapter.notifyDataSetChanged();
                        // With no rows the empty state shows the no-stock text; otherwise the list
                        // itself is shown.
                        if (AppUtils.listIsEmpty(datas)) {
                            loadingLayout.showEmpty();
                            loadingLayout.setEmptyText(getString(R.string.wm_no_car_stock));
                        } else {
                            loadingLayout.showContent();
                        }
                    }
                }));
    }

    @Override
    public void onRefresh() {
        httpGetData();
    }

    /**
     * Only a model with a car free (freeNum at least 1) can be booked.
     */
    @Override
    public void onItemClick(int viewId, View view, int position) {
        AuthVehicleListInfo vehicle = mDatas.get(position);
        // For example a freeNum of "0" or an empty one returns without any action, while "2" goes
        // on to the check.
        if (TextUtils.isEmpty(vehicle.getFreeNum()) || Integer.parseInt(vehicle.getFreeNum()) < 1) {
            return;
        }
        // The navigation runs inside the callback given to httpCheckUser, so the confirmation
        // screen opens only through that check.
        httpCheckUser("3", () -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("vehicleListInfo", vehicle);
            bundle.putSerializable("orderParamInfo", parameBean);
            ARouter.getInstance().build("/travel/TravelOrderSureInfoActivity").with(bundle).navigation();
        });
    }
}

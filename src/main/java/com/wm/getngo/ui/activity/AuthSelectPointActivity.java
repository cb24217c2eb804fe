/*
 * Lists the organisation's points in a WMRefreshView. Each answer clears and refills mDatas, and
 * notifyDataSetChanged follows on both branches. Pull-to-refresh and the loading layout's retry
 * both rerun httpGetData, and no load-more handler is set. Tapping a row posts the chosen point's
 * bno and name together with orderStatus, then closes the screen.
 */
package com.wm.getngo.ui.activity;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.config.Constants;
import com.wm.getngo.pojo.AuthVehiclePointInfo;
import com.wm.getngo.pojo.event.AuthSelectPointEvent;
import com.wm.getngo.ui.adapter.AuthSelectAddressAdapter;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.RxUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The enterprise take (orderStatus 0) or return (orderStatus 1) point: the branches of the user's
 * organisation (queryByCity type "2"); the one picked goes back as an AuthSelectPointEvent of that type.
 */
@Route(path = "/auth/AuthSelectPointActivity")
public class AuthSelectPointActivity extends BaseNewActivity {

    private int orderStatus;
    private WMRefreshView rvPoint;
    private LoadingLayout loadingLayout;
    private AuthSelectAddressAdapter mAdapter;
    /**
     * Final, so it is cleared and refilled in place rather than replaced; item clicks read their
     * positions from it.
     */
    private final List<AuthVehiclePointInfo> mDatas = new ArrayList<>();

    @Override
    protected void initVariable() {
        // A missing extra defaults to 0, the take-point mode, which also picks the title below.
        orderStatus = getIntent().getIntExtra("orderStatus", 0);
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_auth_select_address;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(orderStatus == 0 ? R.string.wm_select_take_car_dot : R.string.wm_select_return_car_dot));
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        rvPoint = findViewById(R.id.rv_address);
        mAdapter = new AuthSelectAddressAdapter(mDatas);
        rvPoint.setAdapter(mAdapter);
        rvPoint.setOnRefreshListener(this::httpGetData);
        // Null sets no load-more handler; httpGetData takes no page argument, so each request
        // returns the whole list.
        rvPoint.setOnLoadListener(null);
        rvPoint.setOnItemClickListener((viewId, view, position) -> {
            // The position indexes mDatas directly, the list the adapter was constructed with.
            AuthVehiclePointInfo point = mDatas.get(position);
            EventBus.getDefault().post(new AuthSelectPointEvent(point.getBno(), point.getName(), orderStatus));
            finish();
        });
        loadingLayout = findViewById(R.id.loading);
        loadingLayout.setRetryListener(v -> {
            loadingLayout.showLoading();
            httpGetData();
        });
    }

    @Override
    protected void httpGetData() {
        // With no logged-in user, a null code is sent rather than failing.
        String userCode = getCurrentUser() != null ? getCurrentUser().getCode() : null;
        // Passes the fixed auth city code, the located city's original code, type "2" and the user
        // code, with null as the final argument.
        addSubscribe(Api.getInstance2().queryByCity(Constants.AUTH_CITY_CODE, DataUtil.getLocInfo().getOriginalCityCode(), "2", userCode, null)
                .compose(RxUtil.<Result<List<AuthVehiclePointInfo>>>rxSchedulerHelper())
                .compose(RxUtil.<List<AuthVehiclePointInfo>>handleResult())
                .subscribeWith(new CommonSubscriber<List<AuthVehiclePointInfo>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The refresh spinner is stopped on both outcomes so the pull indicator
                        // does not keep spinning.
                        rvPoint.setRefreshing(false);
                        loadingLayout.showError();
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                    }

                    @Override
                    public void onNext(List<AuthVehiclePointInfo> list) {
                        rvPoint.setRefreshing(false);
                        // Clearing first means an empty answer removes the old points instead of
                        // leaving them listed.
                        mDatas.clear();
                        if (AppUtils.listIsEmpty(list)) {
                            loadingLayout.showEmpty();
                        } else {
                            mDatas.addAll(list);
                            loadingLayout.showContent();
                        }
                        // Notified on both branches, since the list changed either way.
                        mAdapter.notifyDataSetChanged();
                    }
                }));
    }
}

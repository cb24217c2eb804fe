/*
 * Lists the vehicles in stock between two branches for a pick-up and return time, and opens order
 * confirmation for the chosen one. The route values are injected by ARouter, httpGetData queries
 * stock with them into mDatas for the adapter, and a LoadingLayout switches between loading,
 * content, empty and error views. A row click or a row's time link stores the vehicle in
 * mVehicleInfo; checkUser then runs the user check and, on success, forwards every route value
 * plus the vehicle in a Bundle. A CloseSelectCarEvent closes the page.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.pojo.AuthVehicleListInfo;
import com.wm.getngo.pojo.event.CloseSelectCarEvent;
import com.wm.getngo.ui.adapter.AuthSelectCarAdapter;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.CommonAdView;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.WMAnalyticsUtils;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/auth/AuthSelectCarActivity")
public class AuthSelectCarActivity extends BaseNewActivity implements WMBaseAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Ad slot id handed to CommonAdView when the view is set up.
     */
    private String mNotificationAdId = "22";
    private WMRefreshView rvCar;

    private AuthSelectCarAdapter mAdapter;

    private LoadingLayout loadingLayout;

    /**
     * Shared with mAdapter; each non-empty response clears and refills it in place, so the adapter
     * keeps the same list object.
     */
    private List<AuthVehicleListInfo> mDatas = new ArrayList<>();

    /**
     * Filled from Intent extras of the same names by the generated injector and sent on unchanged
     * in checkUser.
     */
    @Autowired
    String fromBno, toBno, fromName, toName;

    /**
     * onItemChildClick can overwrite these with a row's recommended times; later refreshes and the
     * order Bundle then use the new values.
     */
    @Autowired
    String pickTime, returnTime;

    /**
     * The vehicle last chosen, read by checkUser's success callback.
     */
    private AuthVehicleListInfo mVehicleInfo;

    /**
     * Runs on the main thread and closes this page whenever a CloseSelectCarEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeSelectCarEvent(CloseSelectCarEvent closeSelectCarEvent) {
        finish();
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_auth_select_address;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_select_car));
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initView() {
        CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);
        rvCar = findViewById(R.id.rv_address);
        mAdapter = new AuthSelectCarAdapter(mDatas);
        mAdapter.setOnItemChildClickListener(this);
        rvCar.setAdapter(mAdapter);
        rvCar.setOnItemClickListener(this);
        rvCar.setOnRefreshListener(this);
        // No load-more listener is set; each query returns the whole list.
        rvCar.setOnLoadListener(null);

        loadingLayout = findViewById(R.id.loading);
        // Retry puts the layout back into loading and repeats the same stock query.
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                httpGetData();
            }
        });
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {
        // Queries with the current branch numbers and times; handleResult turns the response into
        // the vehicle list that onNext receives.
        addSubscribe(Api.getInstance2().queryStock(fromBno, toBno, pickTime, returnTime)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<AuthVehicleListInfo>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // With no network the error view appears with a no-network message;
                        // otherwise the empty view shows the exception's message.
                        if (!AppUtils.isNetworkConnected(AuthSelectCarActivity.this)) {
                            loadingLayout.showError();
                            loadingLayout.setErrorText(getString(R.string.http_no_net));
                        } else {
                            loadingLayout.showEmpty();
                            loadingLayout.setEmptyImage(R.drawable.icon_empty_page_car);
                            loadingLayout.setEmptyText(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(List<AuthVehicleListInfo> datas) {
                        rvCar.setRefreshing(false);
                        // A non-empty result replaces the list and shows it; an empty one shows
                        // the no-stock view and leaves mDatas as it was.
                        if (!AppUtils.listIsEmpty(datas)) {
                            mDatas.clear();
                            mDatas.addAll(datas);
                            mAdapter.notifyDataSetChanged();
                            loadingLayout.showContent();
                        } else {
                            loadingLayout.showEmpty();
                            loadingLayout.setEmptyImage(R.drawable.icon_empty_page_car);
                            loadingLayout.setEmptyText(getString(R.string.wm_no_car_stock));
                        }
                    }
                }));
    }

    @Override
    public void onItemClick(int viewId, View view, int position) {
        mVehicleInfo = mDatas.get(position);
        // Only a non-empty freeNum of at least 1 proceeds: "0" does nothing, "2" runs checkUser.
        if (!TextUtils.isEmpty(mVehicleInfo.getFreeNum()) && Integer.parseInt(mVehicleInfo.getFreeNum()) >= 1) {
            checkUser();
        }
    }

    private void checkUser() {
        // Runs the base class user check with argument "1"; navigation happens only in its success
        // callback.
        httpCheckUser("1", new CheckUserCallBack() {
            @Override
            public void success() {
                Bundle bundle = new Bundle();
                bundle.putString("pickTime", pickTime);
                bundle.putString("returnTime", returnTime);
                bundle.putString("fromBno", fromBno);
                bundle.putString("toBno", toBno);
                bundle.putString("fromName", fromName);
                bundle.putString("toName", toName);
                // The whole vehicle travels to the order page as a Serializable extra next to the
                // six route strings.
                bundle.putSerializable("vehicleListInfo", mVehicleInfo);
                ARouter.getInstance().build("/auth/OrderSureInfoActivity").with(bundle).navigation();
            }
        });
    }

    @Override
    public void onRefresh() {
        httpGetData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The time link adopts its row's recommended start and end times as pickTime and
        // returnTime before the check. Unlike a row click, it skips the freeNum check.
        if (view.getId() == R.id.tv_use_time) {
            WMAnalyticsUtils.onEvent(mContext, "100009");
            pickTime = mDatas.get(position).getRecommendStart();
            returnTime = mDatas.get(position).getRecommendEnd();
            mVehicleInfo = mDatas.get(position);
            checkUser();
        }
    }
}

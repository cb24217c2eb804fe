/*
 * Lists the user's charging orders in a pull-to-refresh list inside OrderListActivity, which
 * tracks every network subscription through addSubscribe. The list reloads on each resume, on
 * pull-down, on retry from the error view, and on an UpdateOrderListEvent whose orderType is "09".
 * Tapping an order routes by its chargeOrderStatus. One status opens a detail page, two others go
 * to payment, and any other status queries the unfinished bill. That result then opens the
 * charging page or the start-charge page, or reloads the list.
 */
package com.wm.evcos.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.evcos.api.EvcosApi;
import com.wm.evcos.pojo.ChargingRecord;
import com.wm.evcos.pojo.ChargingStationInfo;
import com.wm.evcos.pojo.StartChargingInfo;
import com.wm.evcos.ui.adapter.EvcosOrderAdapter;
import com.wm.evcos.util.JumpUtil;
import com.wm.evcos.util.LoadingDialogHelp;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.event.UpdateOrderListEvent;
import com.wm.getngo.ui.activity.OrderListActivity;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.WMAnalyticsUtils;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 我的充电订单列表
 */
public class EvcosOrderFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced. Item clicks index into it by position.
     */
    private List<ChargingRecord> mList;
    private OrderListActivity mActivity;
    private LoadingLayout mLoadingLayout;
    private WMRefreshView rvList;
    private EvcosOrderAdapter mAdapter;
    private LoadingDialogHelp mLoadingDialogHelp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be OrderListActivity, whose addSubscribe and isFinishing
        // are used below; any other host throws ClassCastException here.
        mActivity = (OrderListActivity) getActivity();
        mList = new ArrayList<>();
        mLoadingDialogHelp = new LoadingDialogHelp();
        // Registered in onCreate and unregistered in onDestroy, so events are delivered for the
        // fragment's whole lifetime, including while it is paused.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        WMAnalyticsUtils.onResume(getContext());
        // Reloads on every resume, so returning from a detail, payment or charging page shows
        // fresh statuses.
        httpGetData();
    }

    @Override
    public void onPause() {
        super.onPause();
        WMAnalyticsUtils.onPause(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderListEvent(UpdateOrderListEvent event) {
        // Only events with orderType "09" trigger a reload. The constant-first equals also handles
        // a null orderType without throwing.
        if ("09".equals(event.orderType)) {
            httpGetData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.evcos_fragment_order_list, null);

        mLoadingLayout = view.findViewById(R.id.loading);
        // Starts in the empty state until the first httpGetData call switches it to loading.
        mLoadingLayout.showEmpty();
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLoadingLayout.showLoading();
                httpGetData();
            }
        });
        rvList = view.findViewById(R.id.recyclerView);

        mAdapter = new EvcosOrderAdapter(this.mList, getActivity());

        rvList.setAdapter(mAdapter);
        rvList.setOnRefreshListener(this);
        // chargingOrder takes no page argument and replaces the whole list, so no load-more
        // listener is set.
        rvList.setOnLoadListener(null);
        rvList.setOnItemClickListener(new WMBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int viewId, View view, int position) {
                // Taps are ignored once the host activity is finishing.
                if (mActivity.isFinishing()) {
                    return;
                }
                clickItem(mList.get(position));
            }
        });
        return view;
    }

    /**
     * 点击订单事件
     *
     * @param dataItem
     */
    private void clickItem(ChargingRecord dataItem) {
        // Example: status 8 opens the detail route with orderNo as orderId. Statuses 7 and 6 both
        // call gotoPay(orderNo, true). A record with status 5 falls through to getUnfinishedBill.
        if (dataItem.chargeOrderStatus == 8) {
            ARouter.getInstance().build("/evcos/EvcosOrderDetailActivity")
                    .withString("orderId",dataItem.orderNo)
                    .navigation();
        } else if (dataItem.chargeOrderStatus == 7) {
            JumpUtil.gotoPay(dataItem.orderNo, true);
        } else if (dataItem.chargeOrderStatus == 6) {
            JumpUtil.gotoPay(dataItem.orderNo, true);
        } else {
            //根据订单状态跳转
            getUnfinishedBill(dataItem.orderNo);
        }
    }

    private void getUnfinishedBill(String orderNo) {
        // The loading dialog is closed in both onNext and onError, but only while the fragment is
        // still added.
        mLoadingDialogHelp.showDialog(getContext());
        mActivity.addSubscribe(
                EvcosApi.getInstance().chargingUnfinishedBill(orderNo)
                        .compose(RxUtil.<Result<StartChargingInfo>>rxSchedulerHelper())
                        .subscribeWith(new CommonSubscriber<Result<StartChargingInfo>>(mActivity) {
                            @Override
                            public void onError(Throwable e) {
                                if (!isAdded()) return;
                                mLoadingDialogHelp.closeDialog();
                            }

                            @Override
                            public void onNext(Result<StartChargingInfo> result) {
                                if (!isAdded()) return;
                                mLoadingDialogHelp.closeDialog();
                                // Requires both the "10000" status and non-null data; otherwise
                                // only a generic toast is shown.
                                if ("10000".equals(result.status) && result.data != null) {
                                    StartChargingInfo startChargingInfo = result.data;
                                    if ("1000".equals(startChargingInfo.resultChargingOrderStatus)) { //订单状态为开始充电
                                        ARouter.getInstance().build("/evcos/ChargingActivity")
                                                .withSerializable("startInfo", startChargingInfo)
                                                .navigation();
                                    } else if ("1003".equals(startChargingInfo.resultChargingOrderStatus)) {
                                        //订单状态为待确认收费标准
                                        gotoChargeConfirmStatingPage(startChargingInfo);
                                    } else {
                                        // Any other charging status reloads the list so the tapped
                                        // row shows its current state.
                                        httpGetData();
                                    }
                                } else {
                                    ToastUtil.showToast("数据异常");
                                }
                            }
                        }));
    }

    private void gotoChargeConfirmStatingPage(StartChargingInfo startChargingInfo) {
        // Copies the unfinished-bill fields into the ChargingStationInfo passed to
        // StartChargeActivity. electricityFee is read from the field named electrivityFee.
        ChargingStationInfo stationInfo = new ChargingStationInfo();
        stationInfo.orderNo = startChargingInfo.orderNo;
        stationInfo.stationName = startChargingInfo.stationName;
        stationInfo.discountType = startChargingInfo.discountType;
        stationInfo.equipmentCode = startChargingInfo.equipmentCode;
        stationInfo.connectorId = startChargingInfo.connectorId;
        stationInfo.chargeRate = startChargingInfo.chargeRate;
        stationInfo.electricityFee = startChargingInfo.electrivityFee;
        stationInfo.serviceFee = startChargingInfo.serviceFee;
        stationInfo.totalFee = startChargingInfo.totalFee;
        stationInfo.evcosType = startChargingInfo.evcosType;
        ARouter.getInstance().build("/evcos/StartChargeActivity")
                .withSerializable("stationInfo", stationInfo)
                .withBoolean("isStarting", true)
                .navigation();
    }

    /**
     * 获取列表的数据
     */
    private void httpGetData() {

        // Shows the loading view on every call, including pull-to-refresh and event-driven
        // reloads.
        mLoadingLayout.showLoading();
        mActivity.addSubscribe(
                EvcosApi.getInstance().chargingOrder()
                        .compose(RxUtil.<Result<ArrayList<ChargingRecord>>>rxSchedulerHelper())
                        .subscribeWith(new CommonSubscriber<Result<ArrayList<ChargingRecord>>>(mActivity) {
                            @Override
                            public void onError(Throwable e) {
                                // Shows the no-network text for any error, whatever the exception
                                // is.
                                if (!isAdded()) return;
                                mLoadingLayout.setErrorText(getString(R.string.http_no_net));
                                mLoadingLayout.showError();
                            }

                            @Override
                            public void onNext(Result<ArrayList<ChargingRecord>> result) {
                                if (!isAdded()) return;
                                // Cleared before the status check, so every response replaces the
                                // previous records rather than appending to them.
                                mList.clear();
                                // Stops the pull-to-refresh indicator on any delivered response.
                                rvList.refreshComplete();
                                if ("10000".equals(result.status)) {
                                    ArrayList<ChargingRecord> chargingRecords = (ArrayList<ChargingRecord>) result.data;
                                    if (chargingRecords != null && chargingRecords.size() > 0) {
                                        mList.addAll(chargingRecords);
                                        mAdapter.notifyDataSetChanged();
                                        mLoadingLayout.showContent();
                                    } else {
                                        // Because mList was just cleared, this always shows the
                                        // empty view when the server returns null or zero records.
                                        if (mList == null || mList.size() == 0) {
                                            mLoadingLayout.showEmpty();
                                        }
                                    }
                                } else {
                                    // A non-success status shows the server's msg as the error
                                    // text, and the retry listener set in onCreateView reloads.
                                    mLoadingLayout.setErrorText(result.msg);
                                    mLoadingLayout.showError();
                                }

                            }
                        })
        );

    }

    @Override
    public void onRefresh() {
        // Pull-down runs the same full reload as resume and retry.
        httpGetData();
    }

}

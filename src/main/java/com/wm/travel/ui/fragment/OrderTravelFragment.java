/*
 * Shows the signed-in user's travel orders as a paged, pull-to-refresh list inside
 * OrderListActivity. httpGetData is the one loader: a refresh resets paging to page 1 and replaces
 * the rows, a load-more appends the next page, and mPageNum advances only after a page with rows
 * arrives. Pull-to-refresh, the retry button and EventBus payment or list-update events for order
 * type "06" all trigger a refresh. Tapping a row opens an order detail screen or returns to the
 * main screen depending on order type and status, and the pay button posts an OrderListGoPayEvent.
 */
package com.wm.travel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.pojo.event.OrderListGoPayEvent;
import com.wm.getngo.pojo.event.PaySuccessEvent;
import com.wm.getngo.pojo.event.UpdateImmediateFragmentEvent;
import com.wm.getngo.pojo.event.UpdateOrderListEvent;
import com.wm.getngo.ui.activity.OrderListActivity;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.PageJumpUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.WMAnalyticsUtils;
import com.wm.travel.api.TravelApi;
import com.wm.travel.model.TravelOrder;
import com.wm.travel.model.TravelRecord;
import com.wm.travel.ui.adapter.TravelOrderAdapter;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderTravelFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Taken from the host in onCreate; its subscription list, current user and dialog are used by
     * every request.
     */
    private OrderListActivity mActivity;
    private TravelOrderAdapter mAdapter;
    private List<TravelOrder> mDatas = new ArrayList<>();
    private WMRefreshView mRvList;
    private LoadingLayout mLoadingLayout;
    /**
     * Rows requested per page.
     */
    private final int PAGESIZE = 10;
    /**
     * One-based number of the next page to request; a refresh resets it to 1 and only a received
     * page with rows increments it.
     */
    private int mPageNum = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host activity is not an OrderListActivity.
        mActivity = (OrderListActivity) getActivity();
        // Registered from onCreate until onDestroy, so the two subscribers below receive events
        // across that whole span.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccessEvent(PaySuccessEvent event) {
        // Only order type "06", the same type this fragment puts on its go-pay events, triggers a
        // reload from page 1.
        if ("06".equals(event.orderType)) {
            httpGetData(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderListEvent(UpdateOrderListEvent event) {
        if ("06".equals(event.orderType)) {
            httpGetData(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.travel_fragment_order_list, null);
        mLoadingLayout = view.findViewById(R.id.loading);
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the error view for the loading view before reloading page 1.
                mLoadingLayout.showLoading();
                httpGetData(true);
            }
        });
        mAdapter = new TravelOrderAdapter(mDatas);
        mAdapter.setOnItemChildClickListener(this);
        mRvList = view.findViewById(R.id.recyclerView);
        mRvList.setAdapter(mAdapter);
        mRvList.setOnRefreshListener(this);
        mRvList.setOnLoadListener(this);
        setOnItemClickListener();
        // The first page is requested as soon as the view exists.
        httpGetData(true);
        return view;
    }

    private void setOnItemClickListener() {
        mRvList.setOnItemClickListener(new WMBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int type, View view, int position) {
                // Taps are ignored while the host is finishing, so no navigation starts from a
                // closing activity.
                if (getActivity().isFinishing()) {
                    return;
                }
                TravelOrder item = (TravelOrder) mAdapter.getItem(position);
                jump2OrderDetail(item);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        httpGetData(false);
    }

    /**
     * 订单状态	3-待接单 4-待支付 5-待开始用车 6-用车中 7-待结算 8-待评价 9-已完成 10-已取消 11-订单关闭
     */
    private void jump2OrderDetail(TravelOrder orderInfo){
        // Order type 2 is routed by status; any other type opens the general travel order detail
        // with the order id.
        if(orderInfo.orderType == 2){    //闪电租车
            switch (orderInfo.status) {
                case "3":   // 待接单
                case "4":   // 待支付
                case "5":   // 待开始用车
                case "6":   // 用车中
                case "7":   // 待结算
                case "8":   // 待评价
                case "11":  // 订单关闭
                    // Open orders, statuses 3 to 8 and 11, go to the immediate order detail
                    // screen.
                    ARouter.getInstance()
                            .build("/travel/ImmediateOrderInfoActivity")
                            .withString("orderId",orderInfo.id)
                            .navigation();
                    break;
                // Finished, cancelled or unrecognised statuses have no detail screen here: the
                // immediate fragment is told to update, the main screen opens and the order list
                // activity closes, so status "10" returns the user to the main screen.
                case "9":   // 已完成
                case "10":  // 已取消
                default:
                    EventBus.getDefault().post(new UpdateImmediateFragmentEvent());
                    PageJumpUtil.goActivity("/getngo/MainActivity");
                    mActivity.finish();
                    break;
            }
        }else {
            ARouter.getInstance()
                    .build("/travel/TravelOrderInfoActivity")
                    .withString("orderId",orderInfo.id)
                    .navigation();
        }
    }

    private void httpGetData(final boolean isRefresh) {
        // A refresh restarts at page 1 and empties mDatas before the request goes out.
        if (isRefresh) {
            mPageNum = 1;
            if (mDatas != null) {
                mDatas.clear();
            }
        }
        // The subscription is handed to the activity; the request asks for page mPageNum of
        // PAGESIZE rows for the current user's id.
        mActivity.addSubscribe(TravelApi.getInstance().queryTravelOrderList(
                mActivity.getCurrentUser().getId(),
                mPageNum,
                PAGESIZE)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<TravelRecord>(mActivity) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Stops the pull-to-refresh spinner for both kinds of request.
                        mRvList.refreshComplete();
                        // A failed load-more keeps the rows already shown and only marks the
                        // adapter's load-more as failed.
                        if (!isRefresh) {
                            mAdapter.loadMoreFail();
                            return;
                        }
                        // A failed refresh replaces the list with the error layout, whose retry
                        // button reloads page 1; it shows the no-network string when offline,
                        // otherwise the exception message.
                        if (!AppUtils.isNetworkConnected(mActivity)) {
                            mLoadingLayout.setErrorText(getString(R.string.http_no_net));
                        } else {
                            mLoadingLayout.setErrorText(e.getMessage());
                        }
                        mLoadingLayout.showError();
                    }

                    @Override
                    public void onNext(TravelRecord datas) {
                            mRvList.refreshComplete();
                            mActivity.closeDialog();
                            // On refresh, an empty first page shows the empty layout and leaves
                            // mPageNum at 1; otherwise the rows replace the adapter data and
                            // mPageNum becomes 2.
                            if (isRefresh) {
                                if (AppUtils.listIsEmpty(datas.getOrderList()) && mPageNum == 1) {
                                    //显示没有数据页面
                                    mLoadingLayout.showEmpty();
                                } else {
                                    mPageNum++;
                                    mAdapter.setNewData(datas.getOrderList());
                                    mLoadingLayout.showContent();
                                }
                            } else {
                                // On load-more, an empty page ends paging and a page with rows is
                                // appended. For example, pages of 10 rows, then 4, then none lead
                                // to requests for pages 1, 2 and 3, and only the third ends
                                // load-more, since a short page does not end it by itself.
                                if (AppUtils.listIsEmpty(datas.getOrderList())) {
                                    mAdapter.loadMoreEnd();
                                } else {
                                    mPageNum++;
                                    mAdapter.addData(datas.getOrderList());
                                }
                            }
                    }
                }));
    }


    @Override
    public void onRefresh() {
        httpGetData(true);
    }

    /**
     * Appends rows straight into mDatas and redraws the whole adapter, advancing the page counter
     * as onNext does.
     */
    private void setOrderListDatas(List<TravelOrder> datas){
        mRvList.refreshComplete();
        mPageNum++;
        mDatas.addAll(datas);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the pay button reacts; clicks on other child views are ignored.
        if(view.getId() == R.id.tv_go_pay) {
            WMAnalyticsUtils.onEvent(mActivity, "300001");
            TravelOrder item = mAdapter.getItem(position);
            OrderListGoPayEvent orderListGoPayEvent = new OrderListGoPayEvent();
            // The event carries the outstanding waitAmount as its total, plus the order id and
            // code, with type "06", the value both subscribers above filter on.
            orderListGoPayEvent.totalAmount = item.waitAmount;
            orderListGoPayEvent.orderId = item.id;
            orderListGoPayEvent.orderCode = item.code;
            orderListGoPayEvent.orderType = "06";
            EventBus.getDefault().post(orderListGoPayEvent);
        }
    }
}

/*
 * Shows the current user's orders that need authentication in a refreshable list, with retry,
 * empty and error states. httpGetData is the single loading path. It runs when the view is
 * created, on retry, on pull-to-refresh and when refresh events arrive, and each result replaces
 * the contents of mDatas. mDatas is the same list the adapter draws, so changes to it show up
 * after the adapter is notified. The host must be OrderListActivity, which supplies the user, the
 * dialog and the subscription holder. Tapping a row opens the auth detail route, and tapping its
 * pay button posts an OrderListGoPayEvent.
 */
package com.wm.getngo.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.exception.ApiException;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.OrderListInfo;
import com.wm.getngo.pojo.event.OrderListGoPayEvent;
import com.wm.getngo.pojo.event.PaySuccessEvent;
import com.wm.getngo.pojo.event.PushFinishAuthOrderEvent;
import com.wm.getngo.pojo.event.UpdateOrderListEvent;
import com.wm.getngo.ui.activity.OrderListActivity;
import com.wm.getngo.ui.adapter.AuthOrderAdapter;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.RxUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 需要认证的订单
 */
public class OrderAuthFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Same list instance handed to AuthOrderAdapter, so clearing and refilling it here is what
     * changes the rows, and click positions index back into it.
     */
    private List<OrderListInfo.OrderListBean> mDatas;
    private LoadingLayout loadingLayout;
    private WMRefreshView rvList;
    private AuthOrderAdapter mAdapter;
    /**
     * Cast in onCreate, so the fragment only works hosted by OrderListActivity, which owns the
     * current user, the loading dialog and the subscription list.
     */
    private OrderListActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = (OrderListActivity) getActivity();
        mDatas = new ArrayList<>();
        // Registered in onCreate and released in onDestroy, so refresh events still arrive while
        // the view is off screen.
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
    public void updateOrderListEvent(UpdateOrderListEvent event) {
        // Events for other order types are ignored; "01" is also the type this fragment stamps on
        // its own pay events.
        if ("01".equals(event.orderType)) {
            httpGetData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccessEvent(PaySuccessEvent event) {
        if ("01".equals(event.orderType)) {
            httpGetData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushFinishAuthOrderEvent(PushFinishAuthOrderEvent event) {
        // Reloads on every such event, with no order-type filter.
        httpGetData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_order_list, null);
        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading);
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading state first; httpGetData's callbacks then replace it with
                // content, empty or error.
                loadingLayout.showLoading();
                //重新加载接口
                httpGetData();
            }
        });
        rvList = (WMRefreshView) view.findViewById(R.id.recyclerView);
        mAdapter = new AuthOrderAdapter(mDatas);
        mAdapter.setOnItemChildClickListener(this);
        rvList.setAdapter(mAdapter);
        rvList.setOnRefreshListener(this);
        // No load-more listener, because httpGetData fetches the whole list in one request with no
        // page argument.
        rvList.setOnLoadListener(null);
        rvList.setOnItemClickListener(new WMBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, int id) {
                // The id argument, not position, is used as the index into mDatas to pick the
                // order id passed to the detail screen.
                ARouter.getInstance()
                        .build("/auth/OrderAuthInfoActivity")
                        .withString("orderId", mDatas.get(id).getId())
                        .navigation();
            }
        });
        httpGetData();
        return view;
    }

    private void httpGetData() {
        // Queries with the current user's id and hands the subscription to the host activity;
        // after the two transformers, onNext receives the unwrapped OrderListInfo.
        activity.addSubscribe(Api.getInstance2().queryAuthOrderList(activity.getCurrentUser().getId())
                .compose(RxUtil.<Result<OrderListInfo>>rxSchedulerHelper())
                .compose(RxUtil.<OrderListInfo>handleResult())
                .subscribeWith(new CommonSubscriber<OrderListInfo>(null) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);  //抽取通用的错误提示
                        // Stops the refresh spinner, then picks the error text: a 404 shows the
                        // no-network string, an ApiException its own message, anything else the
                        // layout's default error.
                        rvList.refreshComplete();
                        if (CommonSubscriber.isHttp404(e)) {
                            loadingLayout.setErrorText(getString(R.string.http_no_net));
                            loadingLayout.showError();
                        } else if (e instanceof ApiException) {
                            loadingLayout.setErrorText(((ApiException) e).getMsg());
                            loadingLayout.showError();
                        } else {
                            loadingLayout.showError();
                        }
                    }

                    @Override
                    public void onNext(OrderListInfo info) {
                        activity.closeDialog();
                        // Old rows are dropped before the emptiness check, so an empty response
                        // leaves mDatas empty and shows the empty state.
                        mDatas.clear();
                        rvList.refreshComplete();
                        if (!AppUtils.listIsEmpty(info.getOrderList())) {
                            mDatas.addAll(info.getOrderList());
                            mAdapter.notifyDataSetChanged();
                            loadingLayout.showContent();
                        } else {
                            loadingLayout.showEmpty();
                        }
                    }
                }));
    }

    /**
     * 下拉刷新监听
     */
    @Override
    public void onRefresh() {
        httpGetData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.tv_go_pay:
                // Taps are ignored while the host is finishing, so no pay event is posted from a
                // closing screen.
                if (getActivity().isFinishing()) {
                    return;
                }
                OrderListInfo.OrderListBean bean = mDatas.get(position);
                // Builds the pay request from the tapped row: the waiting amount, order id and
                // code, typed "01"; EventBus delivers it to subscribers of OrderListGoPayEvent.
                OrderListGoPayEvent event = new OrderListGoPayEvent();
                event.totalAmount = bean.getWaitAmount();
                event.orderId = bean.getId();
                event.orderCode = bean.getCode();
                event.orderType = "01";
                EventBus.getDefault().post(event);
                break;
            default:
                break;
        }
    }
}

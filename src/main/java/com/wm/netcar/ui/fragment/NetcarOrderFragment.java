/*
 * Shows the signed-in user's net-car orders as a paged list with pull-to-refresh, load-more and a
 * loading, empty or error state, and opens an order's detail route when a row is tapped. Refresh,
 * load-more, retry and incoming BottomViewEvents all end in httpGetData, which requests the
 * current page and hands the subscription to the host activity. The fields page and totalCount are
 * shared between the request callbacks and the listener methods, and decide when load-more stops.
 * onCreate must run before any request, because httpGetData reads mActivity for addSubscribe and
 * closeDialog.
 */
package com.wm.netcar.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.pojo.CommonListInfo;
import com.wm.getngo.ui.activity.OrderListActivity;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.RxUtil;
import com.wm.netcar.api.NetCarApi;
import com.wm.netcar.entity.BottomViewEvent;
import com.wm.netcar.entity.NetcarOrderInfo;
import com.wm.netcar.ui.adapter.CarOrderAdapter;

import ezy.ui.layout.LoadingLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetcarOrderFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, WMBaseAdapter.OnItemClickListener {

    private OrderListActivity mActivity;
    /**
     * Set only by refresh responses; load-more responses are compared against this total to decide
     * when to stop paging.
     */
    private int totalCount;
    private CarOrderAdapter adapter;
    private int pageSize = 12;
    /**
     * One-based page index sent to the server as a string together with pageSize; onRefresh resets
     * it to 1, onLoadMoreRequested advances it and a failed load-more steps it back.
     */
    private int page = 1;
    private LoadingLayout loadingLayout;
    private WMRefreshView refreshView;

    /**
     * Any BottomViewEvent reloads the list, whatever its code. It resets the page to 1 the way
     * onRefresh does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBottomViewEvent(BottomViewEvent mEvent) {
        page = 1;
        httpGetData(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be an OrderListActivity, and the reference is kept for the
        // whole fragment lifetime.
        mActivity = (OrderListActivity) getActivity();
        // Registration here pairs with the unregister in onDestroy, so onBottomViewEvent is
        // delivered on the main thread while the fragment exists.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_order, container, false);
        loadingLayout = view.findViewById(R.id.loading);
        refreshView = view.findViewById(R.id.recyclerView);
        // Retry requests the current page as a refresh, so the list is replaced rather than
        // appended to.
        loadingLayout.setRetryListener(v -> {
            loadingLayout.showLoading();
            httpGetData(true);
        });
        adapter = new CarOrderAdapter();
        adapter.setOnItemClickListener(this);
        refreshView.setAdapter(adapter);
        refreshView.setOnRefreshListener(this);
        refreshView.setOnLoadListener(this);
        // The first load runs with the initial page of 1 as soon as the views exist.
        httpGetData(true);
        return view;
    }

    private void httpGetData(boolean isRefresh) {
        // The request runs through rxSchedulerHelper and then handleResult before subscribing, and
        // the disposable returned by subscribeWith is registered with the host activity.
        mActivity.addSubscribe(
                NetCarApi.getInstance().carOrderList(String.valueOf(page), String.valueOf(pageSize))
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .subscribeWith(new CommonSubscriber<CommonListInfo<NetcarOrderInfo>>() {
                            @Override
                            public void onNext(CommonListInfo<NetcarOrderInfo> orderInfo) {
                                refreshView.refreshComplete();
                                mActivity.closeDialog();
                                // A refresh records the total and replaces the rows; a load-more
                                // only appends, or ends paging when the page comes back empty.
                                if (isRefresh){
                                    totalCount = orderInfo.getTotal();
                                    if (AppUtils.listIsEmpty(orderInfo.getOrderList())) {
                                        loadingLayout.showEmpty();
                                    } else {
                                        adapter.setNewData(orderInfo.getOrderList());
                                        loadingLayout.showContent();
                                    }
                                }else {
                                    if (AppUtils.listIsEmpty(orderInfo.getOrderList())){
                                        adapter.loadMoreEnd();
                                    }else {
                                        adapter.addData(orderInfo.getOrderList());
                                    }
                                }
                                // Paging stops once the adapter holds at least the reported total;
                                // with a total of 30 and pageSize 12, pages 1 and 2 give 24 rows,
                                // page 3 adds 6 for 30 and loadMoreEnd is called.
                                if (adapter.getItemCount() >= totalCount) {
                                    adapter.loadMoreEnd();
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed load-more steps the page back and keeps the list shown.
                                super.onError(e);
                                mActivity.closeDialog();
                                if (!isRefresh) {
                                    page -= 1;
                                    adapter.loadMoreFail();
                                    return;
                                }
                                // A refresh failure shows the error layout, with a no-network text
                                // when the device is offline and the exception message otherwise.
                                if (!AppUtils.isNetworkConnected(mActivity)) {
                                    loadingLayout.setErrorText(getString(R.string.http_no_net));
                                } else {
                                    loadingLayout.setErrorText(e.getMessage());
                                }
                                loadingLayout.showError();
                            }
                        }));
    }

    @Override
    public void onRefresh() {
        page = 1;
        httpGetData(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request so httpGetData fetches the next page; onError
        // undoes this if the request fails.
        page += 1;
        httpGetData(false);
    }

    @Override
    public void onItemClick(int viewId, View view, int position) {
        // The position indexes the adapter's data list, and the order's code is passed to the
        // detail route as orderCode.
        NetcarOrderInfo info = adapter.getData().get(position);
        ARouter.getInstance().build("/netcar/NetcarOrderActivity").withString("orderCode",info.getCode()).navigation();
    }
}

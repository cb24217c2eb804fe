/*
 * Shows the current user's drive orders in a refreshable list inside an OrderListActivity, loading
 * them from DriveApi and moving a LoadingLayout between loading, content, empty and error states.
 * Creation, swipe, retry, and pay-success or list-update events with orderType "12" all call
 * httpGetData, which refills mDatas in place. Tapping a row opens the order detail page by id, and
 * tapping the pay button posts an OrderListGoPayEvent on the default EventBus. EventBus
 * registration runs from onCreate to onDestroy.
 */
package com.wm.drive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.wm.drive.adapter.DriveOrderAdapter;
import com.wm.drive.api.DriveApi;
import com.wm.drive.entity.DriveListOrder;
import com.wm.drive.entity.DriveRecord;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.pojo.event.OrderListGoPayEvent;
import com.wm.getngo.pojo.event.PaySuccessEvent;
import com.wm.getngo.pojo.event.UpdateOrderListEvent;
import com.wm.getngo.ui.activity.OrderListActivity;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.PageJumpUtil;
import com.wm.getngo.util.RxUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderDriveFragment extends Fragment
        implements  SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener {

    private LoadingLayout mLoadingLayout;
    private WMRefreshView mRvList;
    /**
     * The adapter is built over this list, and it is cleared and refilled in place rather than
     * replaced, so click positions index straight into it.
     */
    private List<DriveListOrder> mDatas = new ArrayList<>();
    private DriveOrderAdapter mAdapter;
    private OrderListActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException under any other host activity; mActivity supplies the
        // current user, subscription holding and the network check.
        mActivity = (OrderListActivity) getActivity();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard skips unregister when this instance is not registered.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Only the type string "12", the same value this fragment puts in its pay events, triggers a
     * reload; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccessEvent(PaySuccessEvent event){
        if ("12".equals(event.orderType)) {
            // 重新拉取订单列表
            httpGetData();
        }
    }

    /**
     * Same filter as paySuccessEvent, applied to list-update notifications.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderListEvent(UpdateOrderListEvent event) {
        if ("12".equals(event.orderType)) {
            // 重新拉取订单列表
            httpGetData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the XML root's layout params are not resolved against
        // container.
        View view = View.inflate(getActivity(), R.layout.drive_fragment_order_list, null);
        mLoadingLayout = view.findViewById(R.id.loading);
        // Retry shows the loading state first; httpGetData's callbacks later switch it to content,
        // empty or error.
        mLoadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingLayout.showLoading();
                httpGetData();
            }
        });
        mAdapter = new DriveOrderAdapter(mDatas);
        mAdapter.setOnItemChildClickListener(this);
        mRvList = view.findViewById(R.id.recyclerView);
        mRvList.setAdapter(mAdapter);
        mRvList.setOnRefreshListener(this);
        // No load listener is set and httpGetData takes no page, so the whole list comes from one
        // request.
        mRvList.setOnLoadListener(null);
        setOnItemClickListener();
        httpGetData();
        return view;
    }

    private void setOnItemClickListener() {
        mRvList.setOnItemClickListener(new WMBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int viewId, View view, int position) {
                // Ignores taps while the host is finishing, so no page opens from a closing
                // screen.
                if (getActivity().isFinishing()) {
                    return;
                }
                DriveListOrder item = mDatas.get(position);
                jump2OrderDetail(item);
            }
        });
    }

    private void jump2OrderDetail(DriveListOrder item) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", item.id);
        // Passes the order id under the key "orderId" and opens the detail screen by its route
        // path.
        PageJumpUtil.goActivity("/drive/DriveOrderInfoActivity", bundle);
    }

    private void httpGetData() {
        // The activity holds the subscription; the user id comes from its current user, which must
        // be non-null when this runs.
        mActivity.addSubscribe(DriveApi.getInstance()
                .queryDriveOrderList(mActivity.getCurrentUser().getId())
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<DriveRecord>(mActivity) {
                    @Override
                    public void onError(Throwable e) {
                        // Keeps the base subscriber's handling, then shows a no-network text when
                        // offline, otherwise the exception message.
                        super.onError(e);
                        if(!AppUtils.isNetworkConnected(mActivity)){
                            mLoadingLayout.setErrorText(getString(R.string.http_no_net));
                        }else{
                            mLoadingLayout.setErrorText(e.getMessage());
                        }
                        mLoadingLayout.showError();
                    }

                    @Override
                    public void onNext(DriveRecord data) {
                        // Stops the swipe indicator before replacing the list contents.
                        mRvList.setRefreshing(false);
                        mDatas.clear();
                        // When the order list is reported empty, the empty state is shown instead
                        // of content.
                        if (!AppUtils.listIsEmpty(data.getOrderList())) {
                            mDatas.addAll(data.getOrderList());
                            mAdapter.notifyDataSetChanged();
                            mLoadingLayout.showContent();
                        }else{
                            mLoadingLayout.showEmpty();
                        }
                    }
                }));
    }

    @Override
    public void onRefresh() {
        httpGetData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the pay button is handled; other child clicks do nothing.
        if (view.getId() == R.id.tv_go_pay) {
            DriveListOrder order =  mDatas.get(position);
            OrderListGoPayEvent event = new OrderListGoPayEvent();
            // The amount sent is the order's outstanding waitAmount, and orderType "12" matches
            // this fragment's own event filters.
            event.totalAmount = order.waitAmount;
            event.orderId = order.id;
            event.orderCode = order.code;
            event.orderType = "12";
            EventBus.getDefault().post(event);
        }
    }
}

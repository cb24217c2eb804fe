/*
 * Lists the current user's peccancy records, fetched by user id from queryPeccancyList. Results go
 * into mList and are shown through PeccancyListAdapter in a WMRefreshView. A LoadingLayout
 * switches between the loading, content, empty and error states. The same httpGetData runs for the
 * first load, pull-to-refresh, the error view's retry, and an UploadPeccancySuccessEvent. Tapping
 * a row routes to AccountPeccancyInfoActivity with that record's id. onResume and onPause send
 * paired page-in and page-out analytics events.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.config.H5Config;
import com.wm.getngo.pojo.AccountPeccancyListInfo;
import com.wm.getngo.pojo.PeccancyInfo;
import com.wm.getngo.pojo.event.UpdateOrderTipEvent;
import com.wm.getngo.pojo.event.UploadPeccancySuccessEvent;
import com.wm.getngo.ui.adapter.PeccancyListAdapter;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.CommonAdView;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.PageJumpUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.WMAnalyticsUtils;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/getngo/AccountPeccancyListActivity")
public class AccountPeccancyListActivity extends BaseNewActivity implements WMBaseAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private WMRefreshView rvList;
    /**
     * Filled in place by httpGetData and read by onItemClick to map a row position to its record.
     * It is the list handed to the adapter.
     */
    private List<PeccancyInfo> mList = new ArrayList<>();
    private PeccancyListAdapter mAdapter;
    private LoadingLayout loadingLayout;
    /**
     * Passed to CommonAdView.checkNotificationAd in initView as the ad slot to check.
     */
    private String mNotificationAdId = "14";  // 通知栏广告位ID

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uPLoadWeiZhangSuccessEvent(UploadPeccancySuccessEvent uPLoadWeiZhangSuccessEvent){
        // Before reloading, posts UpdateOrderTipEvent built with "12" for other listeners. It then
        // shows the loading state, so the old list is hidden until the new result arrives.
        EventBus.getDefault().post(new UpdateOrderTipEvent("12"));
        loadingLayout.showLoading();
        httpGetData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WMAnalyticsUtils.onPageInEvent("3015");
    }

    @Override
    protected void onPause() {
        super.onPause();
        WMAnalyticsUtils.onPageOutEvent("3015");
    }

    @Override
    protected void initVariable() {
        checkArg(getCurrentUser());
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_account_peccancy;
    }

    @Override
    protected void initTitle() {
        WMTitleBar wmTitleBar = new WMTitleBar(this);
        wmTitleBar.init(R.drawable.common_selector_icon_back_pressed, R.drawable.icon_help_black);
        wmTitleBar.setTitle(getString(R.string.wm_peccancy));
        wmTitleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WMAnalyticsUtils.onEvent("3015001");
                finish();
            }
        });
        wmTitleBar.setOnClickRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WMAnalyticsUtils.onEvent("03015002");
                PageJumpUtil.goWebUrl(AccountPeccancyListActivity.this, "违章处理引导", H5Config.H5_BREAK_RULE, "", false, true);
            }
        });
    }

    @Override
    protected void initView() {
        //通知栏广告检测
        CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);
        loadingLayout = findViewById(R.id.loading);
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches from the error view back to loading before requesting again.
                loadingLayout.showLoading();
                httpGetData();
            }
        });
        rvList = findViewById(R.id.rv_peccancy);
        mAdapter = new PeccancyListAdapter(mList);
        rvList.setAdapter(mAdapter);
        rvList.setOnItemClickListener(this);
        rvList.setOnRefreshListener(this);
        //不需要自动加载
        rvList.setOnLoadListener(null);
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {
        // The user id comes from getCurrentUser() on each call. Both callbacks stop the refresh
        // spinner, so a pull-to-refresh never stays spinning.
        addSubscribe(Api.getInstance().queryPeccancyList(getCurrentUser().getId())
                .compose(RxUtil.<Result<AccountPeccancyListInfo>>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<AccountPeccancyListInfo>>(this){

                    @Override
                    public void onError(Throwable e) {
                        rvList.setRefreshing(false);
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(Result<AccountPeccancyListInfo> result) {
                        closeDialog();
                        rvList.setRefreshing(false);
                        if ("10000".equals(result.status)) {
                            if (result.data != null) {
                                // Cleared before adding, so a reload replaces the rows rather than
                                // appending; 3 records followed by a reload returning 2 leaves 2.
                                // A null or empty list from the server leads to the empty view.
                                mList.clear();
                                if (!AppUtils.listIsEmpty(result.data.getPeccancyList())) {
                                    mList.addAll(result.data.getPeccancyList());
                                    mAdapter.notifyDataSetChanged();
                                    loadingLayout.showContent();
                                } else {
                                    loadingLayout.showEmpty();
                                }
                            } else {
                                // A "10000" status with null data is treated like any failed
                                // status: the server message is shown in the error view.
                                loadingLayout.setErrorText(result.msg);
                                loadingLayout.showError();
                            }
                        } else {
                            loadingLayout.setErrorText(result.msg);
                            loadingLayout.showError();
                        }
                    }
                }));
    }

    @Override
    public void onItemClick(int childViewId, View view, int position) {
        // The position indexes mList directly. The record id travels to the detail page under the
        // key "peccancyId".
        ARouter.getInstance().build("/getngo/AccountPeccancyInfoActivity").withString("peccancyId", mList.get(position).getId()).navigation();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reuses the full load. It does not call showLoading, so the current rows
        // stay visible until the result replaces them.
        httpGetData();
    }
}

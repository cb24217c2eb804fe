/*
 * Shows the current user's balance entries as a paged list with pull-to-refresh and load-more.
 * initView hands the shared mDatas list to the adapter and registers this activity for both
 * gestures. onRefresh resets mPageNum to 1 and onLoadMoreRequested increments it, and both then
 * call httpGetData. httpGetData requests that page for the user's phone, and its callbacks read
 * mPageNum to decide whether to replace the list, append to it, or end it. LoadingLayout switches
 * between the loading, content, empty and error states for first-page results.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.AccountBillInfo;
import com.wm.getngo.ui.adapter.AccountBillAdapter;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.CommonAdView;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.RxUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单明细-余额明细
 */
@Route(path = "/getngo/AccountBillActivity")
public class AccountBillActivity extends BaseNewActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private WMRefreshView rvList;
    private String mNotificationAdId = "4";
    private AccountBillAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so setDatas changes it in place and notifies the
     * adapter instead of assigning a new list.
     */
    private List<AccountBillInfo.MsgBean> mDatas = new ArrayList<>();
    /**
     * The page index starts at 1. It is raised before a load-more request and lowered again if
     * that request fails.
     */
    private int mPageNum = 1;
    private LoadingLayout loadingLayout;

    @Override
    protected void initVariable() {
        checkArg(getCurrentUser());
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_account_bill;
    }

    @Override
    protected void initTitle() {
        final WMTitleBar wmTitleBar = new WMTitleBar(this);
        wmTitleBar.init(R.drawable.common_selector_icon_back_pressed,
                R.drawable.common_selector_icon_service_phone_pressed);
        wmTitleBar.setTitle(getString(R.string.wm_account_detail));

        wmTitleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountBillActivity.this.finish();
            }
        });
        wmTitleBar.setOnClickRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showContactPhoneDialog("");
            }
        });
    }

    @Override
    protected void initView() {
        CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);
        rvList = findViewById(R.id.rv_list);
        mAdapter = new AccountBillAdapter(mDatas);
        rvList.setAdapter(mAdapter);
        rvList.setOnRefreshListener(this);
        rvList.setOnLoadListener(this);

        loadingLayout = findViewById(R.id.loading);
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry shows the loading state and requests the page that mPageNum currently
                // names.
                loadingLayout.showLoading();
                httpGetData();
            }
        });
        overridePendingTransition(R.anim.enter_righttoleft, com.wm.getngo.R.anim.noanim);
    }

    @Override
    protected void httpGetData() {
        addSubscribe(Api.getInstance().accountDetail(getCurrentUser().getPhone(),
                String.valueOf(mPageNum))
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<AccountBillInfo>>(AccountBillActivity.this) {
                    @Override
                    public void onError(Throwable t) {
                        // The refresh indicator is stopped before either branch below, so it never
                        // stays spinning after an error.
                        rvList.refreshComplete();
                        // A failed load-more steps the page back and keeps the list shown.
                        if (mPageNum > 1) {
                            mPageNum--;
                            mAdapter.loadMoreFail();
                            return;
                        }
                        // Only a failed first page (or refresh) replaces the whole screen with the
                        // no-network error.
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(Result<AccountBillInfo> result) {
                        closeDialog();
                        // Only status "10000" counts as success. Any other status, or a success
                        // with null data, shows the server's msg in the error state.
                        if ("10000".equals(result.status)) {
                            if (result.data != null) {
                                if (!AppUtils.listIsEmpty(result.data.getMsgX())) {
                                    setDatas(result.data.getMsgX());
                                } else {
                                    // An empty page after the first marks the end of the list. For
                                    // example, if page 3 comes back empty, loadEnd is called and
                                    // pages 1 and 2 stay shown, while mPageNum stays at 3. An
                                    // empty first page shows the empty state instead.
                                    if (AppUtils.listIsEmpty(result.data.getMsgX()) && mPageNum != 1) {
                                        rvList.refreshComplete();
                                        rvList.loadEnd();
                                    } else {
                                        loadingLayout.setEmptyImage(R.drawable.icon_empty_page_no_date);
                                        loadingLayout.showEmpty();
                                    }
                                }

                            } else {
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

    private void setDatas(List<AccountBillInfo.MsgBean> datas) {
        // Page 1 clears the old entries, so a pull-to-refresh replaces the list. Later pages are
        // appended, so page 2 follows page 1's entries.
        if (mPageNum == 1) {
            mDatas.clear();
        }
        mDatas.addAll(datas);
        mAdapter.notifyDataSetChanged();
        rvList.refreshComplete();
        loadingLayout.showContent();
    }

    @Override
    public void onRefresh() {
        mPageNum = 1;
        httpGetData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request. The onError path steps it back down if the
        // request fails.
        mPageNum++;
        httpGetData();
    }
}

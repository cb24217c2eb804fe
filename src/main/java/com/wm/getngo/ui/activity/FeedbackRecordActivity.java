/*
 * Shows the user's feedback records from the server as a paged list with pull-to-refresh and
 * load-more. The page counter mPage and the list mDatas are shared by every path. Refresh and
 * retry reset the counter to 1 and clear the list, while load-more keeps the current counter. Each
 * non-empty page is appended and advances the counter. The result decides whether the
 * LoadingLayout shows the empty, content or error state.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.pojo.FeedbackResponse;
import com.wm.getngo.ui.adapter.FeedbackListAdapter;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.RxUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/getngo/FeedbackRecordActivity")
public class FeedbackRecordActivity extends BaseNewActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Number of records asked for in each request, sent together with mPage.
     */
    public static final int PAGE_SIZE = 20;
    private WMRefreshView mFeedbackRv;
    private FeedbackListAdapter mAdapter;
    /**
     * Next page to request, counted from 1. Only setRecords advances it, after a non-empty page.
     * Refresh and retry set it back to 1.
     */
    private int mPage = 1;
    /**
     * This list is handed to the adapter in initView, so the same instance must be kept and each
     * change followed by a notify for the rows to redraw.
     */
    private List<FeedbackResponse.RecordsBean> mDatas = new ArrayList<>();
    private LoadingLayout mLoadingLayout;

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_feedback_records));
        titleBar.setOnClickLeftListener(v -> finish());
        titleBar.setRightImg(R.drawable.common_selector_icon_service_phone_pressed, v -> {
            showContactPhoneDialog("");
        });
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_feedback_record;
    }

    @Override
    protected void initView() {
        mLoadingLayout = findViewById(R.id.loading);
        mFeedbackRv = findViewById(R.id.recyclerView);
        mAdapter = new FeedbackListAdapter(mDatas);
        mFeedbackRv.setAdapter(mAdapter);
        mFeedbackRv.setOnRefreshListener(this);
        mFeedbackRv.setOnLoadListener(this);
        // Retry after an error starts again from page 1 with an empty list, so the reloaded first
        // page is not appended after old rows.
        mLoadingLayout.setRetryListener(v -> {
            mPage = 1;
            mDatas.clear();
            queryFeedbackList();
        });
    }

    @Override
    protected void httpGetData() {
        // The first load uses page 1, since nothing has advanced mPage yet.
        queryFeedbackList();
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        // mDatas is the adapter's own list. It is cleared now and the adapter is notified at once.
        mDatas.clear();
        mAdapter.notifyDataSetChanged();
        queryFeedbackList();
    }

    @Override
    public void onLoadMoreRequested() {
        // mPage is left unchanged here because it already points past the last page appended. For
        // example, after pages 1 and 2 have loaded it is 3.
        queryFeedbackList();
    }

    /**
     * 查询反馈记录
     */
    private void queryFeedbackList() {
        addSubscribe(Api.getInstance2().getFeedbackRecords(mPage, PAGE_SIZE)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<FeedbackResponse>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Every failure shows the same no-network text, whatever its cause.
                        mLoadingLayout.setErrorText(getString(R.string.http_no_net));
                        mLoadingLayout.showError();
                    }

                    @Override
                    public void onNext(FeedbackResponse datas) {
                        // An empty page 1 means there are no records at all, so the empty view is
                        // shown. An empty later page means the end was reached, so loadEnd is
                        // signalled and the rows already shown stay.
                        if (AppUtils.listIsEmpty(datas.getRecords()) && mPage == 1) {
                            mLoadingLayout.showEmpty();
                        } else {
                            mLoadingLayout.showContent();
                            if (AppUtils.listIsEmpty(datas.getRecords())) {
                                mFeedbackRv.loadEnd();
                            }
                            setRecords(datas.getRecords());
                        }
                    }
                }));
    }

    /**
     * Appends one page and advances mPage. A page that listIsEmpty reports as empty returns early,
     * so mPage stays where it is.
     */
    private void setRecords(List<FeedbackResponse.RecordsBean> datas) {
        if (AppUtils.listIsEmpty(datas)) {
            return;
        }
        // Ends the refresh indicator before the new rows are added.
        mFeedbackRv.refreshComplete();
        mDatas.addAll(datas);
        mAdapter.notifyDataSetChanged();
        mPage++;
    }
}

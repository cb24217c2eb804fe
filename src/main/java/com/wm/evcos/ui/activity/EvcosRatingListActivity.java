/*
 * Pages through a station's ratings into mDatas, which the adapter shares. getRatings is the
 * single loader: pull-to-refresh, the first load and error retry all ask for page 1, which clears
 * the list, and load-more asks for mPage + 1 and appends. Each reply stops the refresh indicator
 * and ends loading once the list reaches the reply's Total. Failures switch the LoadingLayout to
 * its error state, whose retry starts again from page 1.
 */
package com.wm.evcos.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.wm.evcos.api.EvcosApi;
import com.wm.evcos.pojo.IntentModel.StationIntentData;
import com.wm.evcos.pojo.discuss.DiscussItem;
import com.wm.evcos.pojo.discuss.DiscussListData;
import com.wm.evcos.ui.adapter.EvcosRatingAdapter;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
import com.wm.getngo.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

import ezy.ui.layout.LoadingLayout;

/**
 * A station's ratings (the station detail's rating count: extra "stationIntentData"), newest
 * first, a page of PAGE_SIZE at a time through the unused getDiscussLstByPage (business type 1,
 * charging stations).
 */
@Route(path = "/evcos/EvcosRatingListActivity")
public class EvcosRatingListActivity extends BaseNewActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * These three values are passed unchanged to every page request.
     */
    private static final int BUSINESS_TYPE_STATION = 1;
    private static final int DISCUSS_TYPE = 1;
    private static final int PAGE_SIZE = 10;

    /**
     * Read from the intent. Every request reads its stationId, so the extra must be present.
     */
    private StationIntentData mIntentData;
    private WMRefreshView rvRefresh;
    private LoadingLayout loadingLayout;
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private final List<DiscussItem> mDatas = new ArrayList<>();
    private EvcosRatingAdapter mAdapter;
    /**
     * The last page that returned rows; it is 0 until the first non-empty page arrives.
     */
    private int mPage;

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_rating_list;
    }

    @Override
    protected void initVariable() {
        mIntentData = (StationIntentData) getIntent().getSerializableExtra("stationIntentData");
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.evcos_rating_list_title));
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        loadingLayout = findViewById(R.id.loading);
        // Retry shows the loading state and restarts from page 1.
        loadingLayout.setRetryListener(v -> {
            loadingLayout.showLoading();
            getRatings(1);
        });
        rvRefresh = findViewById(R.id.rv_refresh);
        mAdapter = new EvcosRatingAdapter(mDatas, this);
        rvRefresh.setAdapter(mAdapter);
        View emptyView = getLayoutInflater().inflate(R.layout.evcos_activity_list_empty, null);
        ((TextView) emptyView.findViewById(R.id.tv_empty)).setText(R.string.evcos_rating_no_record);
        rvRefresh.setEmptyView(emptyView);
        // Pull-to-refresh restarts from page 1, which replaces the list.
        rvRefresh.setOnRefreshListener(() -> getRatings(1));
        rvRefresh.setOnLoadListener(this);
    }

    @Override
    protected void httpGetData() {
        rvRefresh.showRefresh();
        getRatings(1);
    }

    @Override
    public void onLoadMoreRequested() {
        // If the last page came back empty, mPage has not moved, so the next load-more asks for
        // the same page again.
        getRatings(mPage + 1);
    }

    private void getRatings(final int page) {
        addSubscribe(EvcosApi.getInstance()
                .getDiscussLstByPage(mIntentData.stationId, BUSINESS_TYPE_STATION, DISCUSS_TYPE, page, PAGE_SIZE)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<DiscussListData>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        // The refresh indicator is stopped first. The base handler then runs, and
                        // the error view replaces the list even when only a load-more failed.
                        rvRefresh.refreshComplete();
                        super.onError(e);
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(Result<DiscussListData> data) {
                        rvRefresh.refreshComplete();
                        // A failed status shows the server message as the error and leaves mDatas
                        // unchanged.
                        if (!"10000".equals(data.status)) {
                            loadingLayout.setErrorText(data.getMsg());
                            loadingLayout.showError();
                            return;
                        }
                        List<DiscussItem> rows = data.getData() == null ? null : data.getData().Rows;
                        // Page 1 clears the list before adding, so a refresh replaces the list
                        // rather than duplicating it.
                        if (page == 1) {
                            mDatas.clear();
                        }
                        // mPage advances only on a page with rows, so an empty page leaves it
                        // unchanged.
                        if (rows != null && !rows.isEmpty()) {
                            mPage = page;
                            mDatas.addAll(rows);
                        }
                        mAdapter.notifyDataSetChanged();
                        // Example: with Total 23 and PAGE_SIZE 10, pages 1, 2 and 3 bring the size
                        // to 10, 20 and 23, and loading ends after page 3. Missing data also ends
                        // loading.
                        if (data.getData() == null || mDatas.size() >= data.getData().Total) {
                            rvRefresh.loadEnd();
                        }
                        // Content is shown even with no rows; the adapter's empty view with the
                        // no-record text covers that case.
                        loadingLayout.showContent();
                    }
                }));
    }
}

/*
 * Shows a station's recent charging records for a number of days as a paged list under a success
 * count and success percentage. initViewDatas stores the type, station id and day range and loads
 * page 1; load-more and the loading layout's retry button ask for the page after mCurrentPage.
 * Each request cancels the one before it, and the response either replaces the list on page 1,
 * appends later pages, or marks the end when a later page comes back empty. Failures and
 * non-success statuses show a toast and the loading layout's error state.
 */
package com.wm.evcos.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.wm.evcos.api.EvcosApi;
import com.wm.evcos.pojo.RecentChargeRecord;
import com.wm.evcos.pojo.RecentChargeRecordData;
import com.wm.evcos.ui.adapter.EvcosRecentChargingAdapter;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.event.NoNetworkEvent;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;

import ezy.ui.layout.LoadingLayout;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Day7_30View extends LinearLayout implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener{
    private TextView tvSuccessNum;
    private TextView tvChargingSuccessPercent;
    private WMRefreshView rvRefresh;
    private LoadingLayout loadingLayout;
    /**
     * Holds the one request in flight so a new request or a detach can cancel it before its result
     * reaches the views.
     */
    private Disposable mGetRecentDisposable = null;
    private List<RecentChargeRecord> mDatas = new ArrayList<>();
    /**
     * The last page that returned records; 0 until one does, so retry and load-more then both ask
     * for page 1.
     */
    private int mCurrentPage = 0;
    private int mPageSize = 10;
    private EvcosRecentChargingAdapter mAdapter;
    /**
     * Day range sent with every request, set only through initViewDatas.
     */
    private int mDays;
    private String mEvcosType;
    private String mStationId;
    /**
     * Read by onError and showTopStatisticsUi for strings; only newInstance(BaseNewActivity) and
     * setmBaseActivity set it.
     */
    private BaseNewActivity mBaseActivity;



    public Day7_30View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static Day7_30View newInstance(BaseNewActivity context) {
        Day7_30View view = (Day7_30View) LayoutInflater.from(context).inflate(R.layout.evcos_view_recent_charging_day7, null);
        view.setmBaseActivity(context);
        return view;
    }

    /**
     * Leaves mBaseActivity unset, so setmBaseActivity must be called before any request.
     */
    public static Day7_30View newInstance(ViewGroup parent) {
        return (Day7_30View) LayoutInflater.from(parent.getContext()).inflate(R.layout.evcos_view_recent_charging_day7, parent, false);
    }

    /**
     * Must follow inflation, since the request callbacks use the views bound in onFinishInflate.
     */
    public void initViewDatas(String evcosType, String stationId, int days){
        mEvcosType = evcosType;
        mStationId = stationId;
        mDays = days;
        httpGetData();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Cancels the pending request so no callback touches the views after the view leaves the
        // window.
        disposeGetRecent();
    }

    private void disposeGetRecent(){
        if (null != mGetRecentDisposable) {
            mGetRecentDisposable.dispose();
            mGetRecentDisposable = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvSuccessNum = findViewById(R.id.tv_success_num);
        tvChargingSuccessPercent = findViewById(R.id.tv_success_percent);

        rvRefresh = findViewById(R.id.rv_refresh);
        // The adapter shares mDatas, so responses change that list in place and then notify the
        // adapter.
        mAdapter = new EvcosRecentChargingAdapter(mDatas, getContext());
        rvRefresh.setAdapter(mAdapter);
        initListEmptyView();
        rvRefresh.setOnRefreshListener(null);
        rvRefresh.setOnLoadListener(this);
        loadingLayout = findViewById(R.id.loading);
        // Retries the next page rather than page 1: after a failed first load mCurrentPage is 0,
        // so page 1 is asked for again.
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                getRecentChargeRecord(mCurrentPage+1);
            }
        });
    }



    public void setmBaseActivity(BaseNewActivity activity) {
        this.mBaseActivity = activity;
    }
    private void initListEmptyView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.evcos_activity_recent_charging_info_list_empty, null);
        rvRefresh.setEmptyView(view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoNetworkEvent event) {
        rvRefresh.refreshComplete();
    }

    /**
     * Without a type and station id nothing is requested and only a log line is written.
     */
    private void httpGetData() {
        if (TextUtils.isEmpty(mEvcosType) || TextUtils.isEmpty(mStationId)) {
            LogUtil.q("mEvcosType or mStationId is empty");
            return;
        }

        if (null != rvRefresh) {
            rvRefresh.setListViewTop();
            rvRefresh.showRefresh();
        }

        getRecentChargeRecord(1);
    }


    private void getRecentChargeRecord(final int page) {
        // Any earlier request is cancelled first so a late response cannot overwrite newer
        // results.
        disposeGetRecent();
        mGetRecentDisposable = EvcosApi.getInstance().getRecentChargeRecord(mEvcosType, mStationId, mDays,mPageSize, page)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>() {
                    @Override
                    public void onError(Throwable e) {
                        rvRefresh.refreshComplete();
                        super.onError(e);
                        // The statistics fall back to the default text when the request fails.
                        showTopStatisticsUi(null);
                        ToastUtil.showToast(mBaseActivity.getString(R.string.http_no_net_tip));
                        loadingLayout.setErrorText(mBaseActivity.getString(R.string.http_no_net));
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(Result data) {
                        rvRefresh.refreshComplete();
                        // Only status "10000" is handled as data; any other status shows the
                        // server message in a toast and in the error state.
                        if ("10000".equals(data.status)) {
                            RecentChargeRecordData rsp = (RecentChargeRecordData)data.getData();
                            showTopStatisticsUi(rsp);
                            // An empty first page clears the list; an empty later page keeps the
                            // rows, leaves mCurrentPage unchanged and tells the list that loading
                            // has ended.
                            if (null == rsp || null == rsp.recentChargeRecord || rsp.recentChargeRecord.size() == 0) {
                                if (page == 1) {
                                    mDatas.clear();
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                    rvRefresh.loadEnd();
                                }
                            } else {
                                // mCurrentPage moves only on a page with records; page 1 replaces
                                // the rows, and later pages are appended.
                                mCurrentPage = page;
                                if (mCurrentPage == 1) {
                                    mDatas.clear();
                                }
                                mDatas.addAll(rsp.recentChargeRecord);
                                mAdapter.notifyDataSetChanged();
                            }

                            loadingLayout.showContent();
                        } else {
                            LogUtil.q("getRecentChargeRecord fail:" + data.getMsg());
                            ToastUtil.showToast(data.getMsg());
                            loadingLayout.setErrorText(data.getMsg());
                            loadingLayout.showError();
                        }
                    }
                });
    }

    private void showTopStatisticsUi(RecentChargeRecordData rsp){
        if(null == rsp){
            tvSuccessNum.setText(mBaseActivity.getString(R.string.evcos_default_text));
            tvChargingSuccessPercent.setText(mBaseActivity.getString(R.string.evcos_default_text));
        } else {
            // Counts of 100 and more show "99+": 42 shows "42", 100 shows "99+".
            String strCount = "99+";
            if(rsp.succeCount < 100){
                strCount = String.valueOf(rsp.succeCount);
            }
            tvSuccessNum.setText(strCount);
            tvChargingSuccessPercent.setText(rsp.succePercent);
        }
    }

    @Override
    public void onRefresh() {
        getRecentChargeRecord(1);
    }

    @Override
    public void onLoadMoreRequested() {
        // After page 2 has loaded this asks for page 3.
        getRecentChargeRecord(mCurrentPage + 1);
    }
}

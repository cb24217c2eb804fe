/*
 * Shows nearby charging stations as a pull-to-refresh list inside a loading/error container. The
 * list is filtered by the shared FilterCondition singleton and a station-type string. The host
 * sets the activity and position, then calls httpGetStationes with a type. That type is stored so
 * that retry and pull-to-refresh repeat it, and so that a late response for a replaced type is
 * dropped. If the filter has any condition when the view inflates, a header row shows how many
 * stations matched. Tapping a row opens station detail through ARouter, and the navigation button
 * opens a navigation window.
 */
package com.wm.evcos.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.model.LatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.wm.evcos.api.EvcosApi;
import com.wm.evcos.pojo.IntentModel.StationIntentData;
import com.wm.evcos.pojo.StationListData;
import com.wm.evcos.ui.adapter.EvcosStationListAdapter;
import com.wm.evcos.util.EvcosUtils;
import com.wm.evcos.util.FilterCondition;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.config.Constants;
import com.wm.getngo.pojo.event.NoNetworkEvent;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.WMAnalyticsUtils;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NearbyStationView extends FrameLayout implements WMBaseAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private WMRefreshView       rvRefresh;
    private LoadingLayout       loadingLayout;
    private BaseNewActivity     mBaseActivity;

    /**
     * Stays null when no filter condition was active at inflation; showListNumWithFilter checks
     * for that.
     */
    private TextView            tvListNumWithFilter;

    private EvcosStationListAdapter mAdapter;
    /**
     * The adapter is built around this exact list, so it is only cleared and refilled, never
     * reassigned.
     */
    private List<StationListData>       mDatas = new ArrayList<>();

    private LatLng         mPosition;
    /**
     * Holds the type of the latest request. Starts as the empty string, which refresh and retry
     * send if httpGetStationes was never called.
     */
    private String         mGetStationType = "";


    private boolean        mIsSearch = false;

    public NearbyStationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static NearbyStationView newInstance(BaseNewActivity context) {
        // Inflates with no parent and stores the activity that the request, dialog and toast calls
        // need.
        NearbyStationView rootView = (NearbyStationView) LayoutInflater.from(context)
                .inflate(R.layout.evcos_view_nearby_station, null);
        rootView.setmBaseActivity(context);
        return rootView;
    }

    /**
     * Does not set the activity. The caller must call setmBaseActivity before any request or
     * navigation click.
     */
    public static NearbyStationView newInstance(ViewGroup parent) {
        return (NearbyStationView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.evcos_view_nearby_station, parent, false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so no-network events reach the view only when it is on
        // screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Must come first, because the adapter, the empty view, the header and the listeners all
        // attach to the refresh view.
        rvRefresh = findViewById(R.id.rv_refresh);

        mAdapter = new EvcosStationListAdapter(mDatas, getContext());
        mAdapter.setOnItemChildClickListener(this);
        rvRefresh.setAdapter(mAdapter);

        initListEmptyView();
        // Runs once at inflation, so a filter set later does not add the header, and clearing the
        // filter later does not remove it.
        initListHeaderView();

        rvRefresh.setOnRefreshListener(this);
        // No load listener is set, so all stations come from a single request.
        rvRefresh.setOnLoadListener(null);
        rvRefresh.setOnItemClickListener(this);

        loadingLayout = findViewById(R.id.loading);
        // Retry repeats the request with the last stored station type.
        loadingLayout.setRetryListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingLayout.showLoading();
                        httpGetStationes(mGetStationType);
                    }
                });
    }


    public void setmBaseActivity(BaseNewActivity baseActivity) {
        this.mBaseActivity = baseActivity;
    }

    public void setmIsSearch(boolean isSearch) {
        this.mIsSearch = isSearch;
    }
    public void setmPosition(LatLng latLng) {
        this.mPosition = latLng;
    }

    private void initListEmptyView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View emptyView = inflater.inflate(R.layout.evcos_activity_list_empty,
                null);
        RelativeLayout rl = emptyView.findViewById(R.id.rl_page);
        rl.setBackgroundResource(R.color.getngo_f3f3f3);
        TextView text = emptyView.findViewById(R.id.tv_empty);
        Drawable drawableTop = getResources().getDrawable(
                R.drawable.icon_no_station_pic);
        text.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null,
                null);
        text.setText(R.string.evcos_station_no_text);
        rvRefresh.setEmptyView(emptyView);
    }

    private void initListHeaderView() {
        // The header is added only when the singleton filter has at least one condition.
        if(!FilterCondition.getmInstance().isNoCondition()) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View headerView = inflater.inflate(R.layout.evcos_header_view_station_list, null);
            rvRefresh.addHeaderView(headerView);
            tvListNumWithFilter = headerView.findViewById(R.id.tv_number);
        }
    }

    /**
     * Formats the count into the list-number string resource, for example 12 stations fills the
     * format's placeholder with 12. Does nothing when there is no header.
     */
    private void showListNumWithFilter(int nNum) {
        if(tvListNumWithFilter != null) {
            tvListNumWithFilter.setText(
                    String.format(getResources().getString(R.string.evcos_station_list_num), nNum));
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoNetworkEvent event) {
        rvRefresh.refreshComplete();
    }



    public void show() {

    }

    public void httpGetStationes(final String getStationType) {
        // Without a position the method only logs and returns; the type is not stored and the
        // spinner is not shown.
        if(mPosition == null) {
            LogUtil.q("mPosition is null");
            return;
        }
        rvRefresh.setListViewTop();
        rvRefresh.showRefresh();
        // Stored before the request so the response handler can compare against it. A later call
        // replaces it.
        mGetStationType = getStationType;
        // Sends an empty user id when no user is signed in.
        String userId = DataUtil.getCurrentUser() == null ? "" : DataUtil.getCurrentUser().getId();

        // Request parameters come from the position, the BD09 constant, the singleton's operator
        // string and charge method, the user id and the type.
        mBaseActivity.addSubscribe(EvcosApi.getInstance()
                .getStationList(mPosition.latitude, mPosition.longitude, Constants.MAP_COORDINATE_SYSTEM_BD09,
                        FilterCondition.getmInstance().getOperatorsConditionStr(), FilterCondition.getmInstance().mChargeMethod,
                        userId, mGetStationType)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(mBaseActivity) {
                    @Override
                    public void onError(Throwable e) {
                        // On a transport failure the spinner and dialog are closed first. The
                        // common subscriber then handles the error, and the container shows the
                        // no-network error page.
                        rvRefresh.refreshComplete();
                        mBaseActivity.closeDialog();
                        super.onError(e);
                        ToastUtil.showToast(mBaseActivity.getString(R.string.http_no_net_tip));
                        loadingLayout.setErrorText(mBaseActivity.getString(R.string.http_no_net));
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(Result data) {
                        mBaseActivity.closeDialog();
                        rvRefresh.refreshComplete();
                        // Only status "10000" counts as success. Any other status shows, logs and
                        // toasts the server message.
                        if("10000".equals(data.status)) {
                            // Drop responses for a station type that was replaced by a newer request
                            if(mGetStationType != getStationType) {
                                LogUtil.e("is not current type！！！！！！！！");
                                return;
                            }
                            mDatas.clear();
                            // An unchecked cast: the payload is used as a list of StationListData
                            // without conversion.
                            List<StationListData> mapData = (List<StationListData>) data.getData();
                            if(mapData != null && mapData.size() !=0) {
                                mDatas.addAll(mapData);
                                // The count is updated only when at least one station comes back.
                                // An empty result leaves the header text as it was.
                                showListNumWithFilter(mDatas.size());
                            }
                            mAdapter.notifyDataSetChanged();
                            loadingLayout.showContent();
                        } else {
                            loadingLayout.setErrorText(data.getMsg());
                            loadingLayout.showError();
                            LogUtil.q("getStationList fail:" + data.getMsg());
                            ToastUtil.showToast(data.getMsg());
                        }
                    }
                }));
    }

    /**
     * The position indexes mDatas directly, so it must match the adapter's row order. Null entries
     * are ignored.
     */
    private void clickNavigation(int position) {
        StationListData data = mDatas.get(position);
        if(data != null) {
            EvcosUtils.showNaviWindow(mBaseActivity, rvRefresh, new LatLng(data.stationLat, data.stationLng), "");
        }
    }

    @Override
    public void onRefresh() {
        // Refresh reuses the stored type, keeping the reference check above satisfied.
        httpGetStationes(mGetStationType);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int viewId = view.getId();
        // Only the navigation button is handled. Unlike the saved-station list, no analytics event
        // is sent here.
        if(viewId == R.id.tv_navigation) {
            clickNavigation(position);
        }
    }

    @Override
    public void onItemClick(int viewId, View view, int position) {
        // Logged before the null check, so a click on a null entry still counts.
        WMAnalyticsUtils.onEvent("3030002");
        StationListData data = mDatas.get(position);
        if(data == null) {
            return;
        }
        StationIntentData intentData = new StationIntentData();
        intentData.evcosType = data.evcosType;
        intentData.stationId = data.stationId;

        // Both branches pass the station id and type. Only the non-search branch adds the row's
        // distance.
        if(mIsSearch) {
            ARouter.getInstance().build("/evcos/EvcosStationDetailActivity")
                    .withSerializable("stationIntentData", intentData)
                    .navigation();
        } else {
            ARouter.getInstance().build("/evcos/EvcosStationDetailActivity")
                    .withSerializable("stationIntentData", intentData)
                    .withDouble("distance", data.distance)
                    .navigation();
        }
    }

    @Override
    public void onLoadMoreRequested() {

    }
}

/*
 * Shows the user's saved charging stations as a pull-to-refresh list inside a loading/error
 * container. The host creates the view with newInstance, sets the activity and map position, then
 * calls httpGetMySaveStationes. That request adds its subscriber to the activity, and the response
 * refills mDatas in place; the adapter reads this list directly. While attached to a window, the
 * view listens on EventBus: an update event reloads the list, and a no-network event stops the
 * refresh spinner. Tapping a row opens the station detail screen through ARouter, and the
 * navigation button opens a navigation window for that station's coordinates.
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
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.wm.evcos.api.EvcosApi;
import com.wm.evcos.pojo.IntentModel.StationIntentData;
import com.wm.evcos.pojo.StationListData;
import com.wm.evcos.pojo.event.MySaveStationListUpdateEvent;
import com.wm.evcos.ui.adapter.EvcosMySaveStationListAdapter;
import com.wm.evcos.util.EvcosUtils;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.config.Constants;
import com.wm.getngo.pojo.event.NoNetworkEvent;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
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

/**
 * The view is its own listener for row clicks, child clicks and pull-to-refresh, so every list
 * callback lands in the methods below.
 */
public class MySaveStationView extends FrameLayout implements WMBaseAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private WMRefreshView       rvRefresh;
    private LoadingLayout       loadingLayout;
    private BaseNewActivity mBaseActivity;

    private EvcosMySaveStationListAdapter mAdapter;
    /**
     * The adapter is built around this exact list, so it is only cleared and refilled, never
     * reassigned. After each change notifyDataSetChanged must be called.
     */
    private List<StationListData>       mDatas = new ArrayList<>();

    /**
     * Must be set before httpGetMySaveStationes. The request sends its latitude and longitude with
     * the BD09 coordinate-system constant.
     */
    private LatLng         mPosition;

    /**
     * When true, the detail screen is opened without the distance extra.
     */
    private boolean        mIsSearch = false;

    public MySaveStationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates with no parent and then stores the activity, which the request, dialog and toast
     * calls all need.
     */
    public static MySaveStationView newInstance(BaseNewActivity context) {
        MySaveStationView rootView = (MySaveStationView) LayoutInflater.from(context)
                .inflate(R.layout.evcos_view_my_save_station, null);
        rootView.setmBaseActivity(context);
        return rootView;
    }

    /**
     * Does not set the activity. The caller must call setmBaseActivity before any request or
     * navigation click.
     */
    public static MySaveStationView newInstance(ViewGroup parent) {
        return (MySaveStationView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.evcos_view_my_save_station, parent, false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach means events are delivered only while the
        // view is on screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The check skips unregistering when the view was never registered.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The refresh view is looked up first because the adapter, the empty view and the
        // listeners all attach to it.
        rvRefresh = findViewById(R.id.rv_refresh);

        mAdapter = new EvcosMySaveStationListAdapter(mDatas, getContext());
        mAdapter.setOnItemChildClickListener(this);
        rvRefresh.setAdapter(mAdapter);

        initListEmptyView();

        rvRefresh.setOnRefreshListener(this);
        // No load listener is set, so the whole saved list comes from a single request.
        rvRefresh.setOnLoadListener(null);
        rvRefresh.setOnItemClickListener(this);

        loadingLayout = findViewById(R.id.loading);
        // Retry switches the container back to its loading state and repeats the same request.
        loadingLayout.setRetryListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingLayout.showLoading();
                        httpGetMySaveStationes();
                    }
                });
    }

    public void setmIsSearch(boolean isSearch) {
        this.mIsSearch = isSearch;
    }

    public void setmPosition(LatLng latLng) {
        this.mPosition = latLng;
    }

    public void setmBaseActivity(BaseNewActivity baseActivity) {
        this.mBaseActivity = baseActivity;
    }

    /**
     * Builds the placeholder shown for an empty list: grey background, a saved-station picture
     * above the text, and a saved-station message.
     */
    private void initListEmptyView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View emptyView = inflater.inflate(R.layout.evcos_activity_list_empty,
                null);
        RelativeLayout rl = emptyView.findViewById(R.id.rl_page);
        rl.setBackgroundResource(R.color.getngo_f3f3f3);
        TextView text = emptyView.findViewById(R.id.tv_empty);
        Drawable drawableTop = getResources().getDrawable(
                R.drawable.icon_no_my_save_station_pic);
        text.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null,
                null);
        text.setText(R.string.evcos_my_save_station_no_text);
        rvRefresh.setEmptyView(emptyView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoNetworkEvent event) {
        rvRefresh.refreshComplete();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateListEvent(MySaveStationListUpdateEvent event) {
        httpGetMySaveStationes();
    }

    @Override
    public void onLoadMoreRequested() {

    }

    public void show() {

    }

    /**
     * Without a position the method only logs and returns, leaving the list and spinner as they
     * were.
     */
    public void httpGetMySaveStationes() {
        if(mPosition == null) {
            LogUtil.q("my save mPosition is null");
            return;
        }
        // Scrolls to the top and shows the spinner before the request starts, so the user sees the
        // reload from the first row.
        rvRefresh.setListViewTop();
        rvRefresh.showRefresh();

        mBaseActivity.addSubscribe(EvcosApi.getInstance()
                .getSaveStationList(mPosition.latitude, mPosition.longitude, Constants.MAP_COORDINATE_SYSTEM_BD09)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(mBaseActivity) {
                    @Override
                    public void onError(Throwable e) {
                        // On a transport failure the spinner and dialog are closed first. The
                        // common subscriber then handles the error, and the container switches to
                        // its no-network error page.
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
                        // Only status "10000" counts as success. Any other status shows the server
                        // message as the error page.
                        if("10000".equals(data.status)) {
                            // Old rows are cleared before parsing, so an empty or null result
                            // leaves an empty list rather than stale stations.
                            mDatas.clear();
                            // Serializes the response payload to JSON and parses it back as an
                            // array, turning whatever generic form getData returns into
                            // StationListData objects.
                            List<StationListData> mapData = JSONObject.parseArray(JSON.toJSONString(data.getData()), StationListData.class);
                            if(mapData != null && mapData.size() != 0) {
                                mDatas.addAll(mapData);
                            }
                            mAdapter.notifyDataSetChanged();
                            loadingLayout.showContent();
                        } else {
                            loadingLayout.setErrorText(data.getMsg());
                            loadingLayout.showError();
                            LogUtil.q("getStationList fail:" + data.getMsg());
                            // No toast for these two status codes
                            if(!"10003".equals(data.status)
                                    && !"10033".equals(data.status)) {
                                ToastUtil.showToast(data.getMsg());
                            }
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
        httpGetMySaveStationes();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the navigation button is handled; clicks on other child views do nothing.
        int viewId = view.getId();
        if(viewId == R.id.tv_navigation) {
            WMAnalyticsUtils.onEvent("3030004");
            clickNavigation(position);
        }
    }

    @Override
    public void onItemClick(int viewId, View view, int position) {
        // Logs the analytics event before the null check, so a click on a null entry is still
        // counted.
        WMAnalyticsUtils.onEvent("3030005");
        StationListData data = mDatas.get(position);
        if(data == null) {
            return;
        }
        StationIntentData intentData = new StationIntentData();
        intentData.stationId = data.stationId;
        intentData.evcosType = data.evcosType;
        // Both branches send the station id and type. Only the non-search branch adds the row's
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
}

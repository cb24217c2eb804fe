/*
 * Shows search results as two lists, places and charging stations, taken from one
 * SearchResultData, each starting with a short slice and expandable by tapping its "more" row.
 * setData empties both adapters, appends the first slice through the addMore methods, then showUi
 * sets section visibility and the count still hidden. The child views and both adapters are
 * created in onFinishInflate, which Android runs only when this view itself is inflated from XML,
 * so setData works only after that. setmBaseActivity must also be called first, because showUi,
 * item taps and the route request all use the host activity. A route tap builds a start point at
 * the device location and an end point at the tapped item, and httpGetRouteAndStations fetches the
 * route, stores it and opens the route planning screen.
 */
package com.wm.evcos.ui.view.composeView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.model.LatLng;
import com.wm.evcos.api.EvcosApi;
import com.wm.evcos.pojo.IntentModel.StationIntentData;
import com.wm.evcos.pojo.LocationItem;
import com.wm.evcos.pojo.RoutePointInfo;
import com.wm.evcos.pojo.SearchResultData;
import com.wm.evcos.pojo.SearchStationData;
import com.wm.evcos.pojo.route.WMRouteResult;
import com.wm.evcos.ui.adapter.EvcosSearchLocationAdapter;
import com.wm.evcos.ui.adapter.EvcosSearchStationAdapter;
import com.wm.evcos.util.EvcosUtils;
import com.wm.evcos.util.RouterDataUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.event.EvcosSearchEvent;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.recycleview.LinearItemDecoration;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.WMAnalyticsUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * A vertical LinearLayout that handles taps on its own two "more" rows through onClick.
 */
public class SearchResultView extends LinearLayout implements View.OnClickListener {
    /**
     * 一次展示的Location;
     */
    private int LOCATION_INIT_NUM = 3;
    /**
     * 最多一下展示的Station;
     */
    private int MAX_MORE_NUM = 5;

    /**
     * Source lists for both sections. Each adapter holds the first rows of its list in order, and
     * showUi compares adapter size with list size to get the hidden count.
     */
    private SearchResultData mSearchResultData;

    /**
     * Host activity, used for strings, the loading dialog, finishing the screen and holding the
     * network subscription; null until setmBaseActivity is called.
     */
    private BaseNewActivity mBaseActivity;


    private LinearLayout llLocation;
    private LinearLayout llStation;
    private RecyclerView recyclerViewLocation;
    private RecyclerView recyclerViewStation;
    private TextView tvLocationMore;
    private TextView tvStationMore;
    private LinearLayout llLocationMore;
    private LinearLayout llStationMore;

    /**
     * Created in initLocationRecyclerView; its rows are always the places list from index 0 up to
     * its current size.
     */
    private EvcosSearchLocationAdapter mLocationAdapter;

    private EvcosSearchStationAdapter mStationAdapter;


    public SearchResultView(Context context) {
        this(context, null);
    }


    public SearchResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates the layout as children of this view; the children are looked up later, in
     * onFinishInflate.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.evcos_view_search_history_result, this);
    }

    /**
     * 设置结果数据;
     *
     * @param searchResultData
     */
    public void setData(SearchResultData searchResultData) {
        // Clearing first resets both sizes to 0, so the slices below start at index 0 of the new
        // data instead of following rows left from an earlier result.
        mLocationAdapter.clearDataes();
        mStationAdapter.clearDataes();
        mSearchResultData = searchResultData;
        //默认展示3条,并可展开全部
        addMoreLocationDataes(LOCATION_INIT_NUM);
        addMoreStationDataes(MAX_MORE_NUM);
        showUi();
    }

    /**
     * 显示
     */
    private void showUi() {
        // A null result, null list or empty list hides the whole places section, header and "more"
        // row included.
        if (mSearchResultData == null || mSearchResultData.places == null || mSearchResultData.places.size() == 0) {
            llLocation.setVisibility(View.GONE);
        } else {
            llLocation.setVisibility(View.VISIBLE);
            int alreadyNum = mLocationAdapter.getDataSize();
            int totalNum = mSearchResultData.places.size();
            // Shows the "more" row only while the adapter holds fewer rows than the list, and
            // fills the format string with the difference.
            if (totalNum > alreadyNum) {
                tvLocationMore.setText(String.format(mBaseActivity.getString(R.string.evcos_search_result_more),
                        totalNum - alreadyNum));
                llLocationMore.setVisibility(View.VISIBLE);
            } else {
                llLocationMore.setVisibility(View.GONE);
            }

        }

        // Same rule as the places section, applied to the stations list and its adapter.
        if (mSearchResultData == null || mSearchResultData.stations == null || mSearchResultData.stations.size() == 0) {
            llStation.setVisibility(View.GONE);
        } else {
            llStation.setVisibility(View.VISIBLE);
            int alreadyNum = mStationAdapter.getDataSize();
            int totalNum = mSearchResultData.stations.size();
            if (totalNum > alreadyNum) {
                tvStationMore.setText(String.format(mBaseActivity.getString(R.string.evcos_search_result_more),
                        totalNum - alreadyNum));
                llStationMore.setVisibility(View.VISIBLE);
            } else {
                llStationMore.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 添加更多的LocationDatas;
     *
     * @param nMaxNum -1添加所有数据
     */
    private void addMoreLocationDataes(int nMaxNum) {
        // With no data there is nothing to append, and the adapter stays as it is.
        if (mSearchResultData == null || mSearchResultData.places == null || mSearchResultData.places.size() == 0) {
            return;
        }
        int alreadyNum = mLocationAdapter.getDataSize();
        int totalNum = mSearchResultData.places.size();
        // Stops when everything is already shown, so the subList below never gets an empty or
        // reversed range.
        if (totalNum <= alreadyNum) {
            return;
        }
        // -1 means all remaining rows; otherwise the smaller of the remaining count and nMaxNum.
        // Example: total 8, already 3, -1 gives 5 and subList(3, 8); total 8, already 0, limit 3
        // gives subList(0, 3).
        int addNum = nMaxNum == -1 ? totalNum - alreadyNum : (totalNum - alreadyNum < nMaxNum ? totalNum - alreadyNum : nMaxNum);
        mLocationAdapter.appendDataes(mSearchResultData.places.subList(alreadyNum, addNum + alreadyNum));
    }


    /**
     * 添加更多的 StationDatas;
     *
     * @param nMaxNum -1添加所有数据
     */
    private void addMoreStationDataes(int nMaxNum) {
        // Same steps as addMoreLocationDataes, for the stations list and the station adapter.
        if (mSearchResultData == null || mSearchResultData.stations == null || mSearchResultData.stations.size() == 0) {
            return;
        }
        int alreadyNum = mStationAdapter.getDataSize();
        int totalNum = mSearchResultData.stations.size();
        if (totalNum <= alreadyNum) {
            return;
        }
        // Example: 4 stations, none shown, limit 5 gives the remaining 4 and subList(0, 4).
        int addNum = nMaxNum == -1 ? totalNum - alreadyNum : (totalNum - alreadyNum < nMaxNum ? totalNum - alreadyNum : nMaxNum);
        mStationAdapter.appendDataes(mSearchResultData.stations.subList(alreadyNum, addNum + alreadyNum));
    }

    /**
     * Must run before setData and before any tap, since showUi and every listener use this field.
     */
    public void setmBaseActivity(BaseNewActivity mBaseActivity) {
        this.mBaseActivity = mBaseActivity;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The section views are looked up first, and each RecyclerView is set up right after it is
        // found, which creates its adapter before any data can arrive.
        llLocation = (LinearLayout) findViewById(R.id.ll_location);
        llStation = (LinearLayout) findViewById(R.id.ll_station);
        recyclerViewLocation = (RecyclerView) findViewById(R.id.rv_location);
        initLocationRecyclerView();
        recyclerViewStation = (RecyclerView) findViewById(R.id.rv_station);
        initStationRecyclerView();
        tvLocationMore = (TextView) findViewById(R.id.tv_location_more);
        tvStationMore = (TextView) findViewById(R.id.tv_station_more);
        llLocationMore = (LinearLayout) findViewById(R.id.ll_location_more);
        llStationMore = (LinearLayout) findViewById(R.id.ll_station_more);

        // Both "more" rows go to onClick, which tells them apart by view id.
        llLocationMore.setOnClickListener(this);
        llStationMore.setOnClickListener(this);
    }


    /**
     * 设置列表;
     */
    private void initLocationRecyclerView() {
        //添加分隔线
        LinearItemDecoration linearItemDecoration = new LinearItemDecoration.Builder(getContext())
                .colorRes(R.color.app_line_color5)
                .dividerSize(getContext().getResources().getDimensionPixelSize(R.dimen.wm_x2))
                .build();
        // Adds a divider between rows, colored and sized from resources.
        recyclerViewLocation.addItemDecoration(linearItemDecoration);

        mLocationAdapter = new EvcosSearchLocationAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewLocation.setLayoutManager(layoutManager);
        recyclerViewLocation.setAdapter(mLocationAdapter);

        //设置事件监听
        mLocationAdapter.setOnRouteSearchClickListener(new EvcosSearchLocationAdapter.OnRouteSearchClickListener() {
            @Override
            public void onRouteSearchClickListener(LocationItem data) {
                // The start point is the device location read from DataUtil, labeled with the "my
                // location" string.
                RoutePointInfo startPointInfo = new RoutePointInfo();
                startPointInfo.type = RoutePointInfo.TYPE_CURRENT_LOCATION;
                startPointInfo.name = mBaseActivity.getString(R.string.evcos_route_my_location);
                startPointInfo.latLng = new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng);

                RoutePointInfo endPointInfo = new RoutePointInfo();
                endPointInfo.type = RoutePointInfo.TYPE_SEARCH_LOCATION;
                endPointInfo.name = data.name;
                // The end point is the tapped place, using the coordinates of its location field.
                endPointInfo.latLng = new LatLng(data.location.lat, data.location.lng);

                // If the start and end coordinates are equal, EvcosUtils tells the user with a
                // toast and no route is requested.
                if (EvcosUtils.isEqualsLatLng(startPointInfo.latLng, endPointInfo.latLng)) {
                    ToastUtil.showToast(mBaseActivity.getString(R.string.evcos_route_start_end_point_same));
                    return;
                }
                httpGetRouteAndStations(startPointInfo, endPointInfo);
            }
        });
        mLocationAdapter.setOnItemClickListener(new EvcosSearchLocationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LocationItem data) {
                // A place tap sends its coordinates through EventBus, logs an analytics event with
                // them, then closes the host activity.
                if (data != null) {
                    LatLng mDestLatlng = new LatLng(data.location.lat, data.location.lng);
                    EventBus.getDefault().post(new EvcosSearchEvent(mDestLatlng));
                    Map<String, String> params = new HashMap<>();
                    params.put("Search destination coordinates", mDestLatlng.toString());
                    WMAnalyticsUtils.onEvent("3001009", params);
                    mBaseActivity.finish();
                }
            }
        });

    }

    private void initStationRecyclerView() {
        //添加分隔线
        LinearItemDecoration linearItemDecoration = new LinearItemDecoration.Builder(getContext())
                .colorRes(R.color.app_line_color5)
                .dividerSize(getContext().getResources().getDimensionPixelSize(R.dimen.wm_x2))
                .build();
        recyclerViewStation.addItemDecoration(linearItemDecoration);

        mStationAdapter = new EvcosSearchStationAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewStation.setLayoutManager(layoutManager);
        recyclerViewStation.setAdapter(mStationAdapter);

        //设置事件监听
        mStationAdapter.setOnRouteSearchClickListener(new EvcosSearchStationAdapter.OnRouteSearchClickListener() {
            @Override
            public void onRouteSearchClickListener(SearchStationData data) {
                // Same start point as for places: the current device location.
                RoutePointInfo startPointInfo = new RoutePointInfo();
                startPointInfo.type = RoutePointInfo.TYPE_CURRENT_LOCATION;
                startPointInfo.name = mBaseActivity.getString(R.string.evcos_route_my_location);
                startPointInfo.latLng = new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng);

                RoutePointInfo endPointInfo = new RoutePointInfo();
                endPointInfo.type = RoutePointInfo.TYPE_SEARCH_LOCATION;
                endPointInfo.name = data.stationName;
                // Stations carry their coordinates in their own fields, stationLat and stationLng,
                // not in a nested location.
                endPointInfo.latLng = new LatLng(data.stationLat, data.stationLng);

                if (EvcosUtils.isEqualsLatLng(startPointInfo.latLng, endPointInfo.latLng)) {
                    ToastUtil.showToast(mBaseActivity.getString(R.string.evcos_route_start_end_point_same));
                    return;
                }
                httpGetRouteAndStations(startPointInfo, endPointInfo);
            }
        });

        mStationAdapter.setOnItemClickListener(new EvcosSearchStationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SearchStationData data) {
                // A station tap logs an analytics event and opens the station detail screen with
                // the station id and type passed as one Serializable extra.
                if (data != null) {
                    WMAnalyticsUtils.onEvent("3032002");
                    StationIntentData stationIntentData = new StationIntentData();
                    stationIntentData.stationId = data.stationId;
                    stationIntentData.evcosType = data.evcosType;
                    ARouter.getInstance().build("/evcos/EvcosStationDetailActivity")
                            .withSerializable("stationIntentData", stationIntentData)
                            .navigation();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // -1 appends every remaining row; showUi then finds the adapter as large as the list and
        // hides that "more" row, so the expansion is one-way until the next setData.
        switch (v.getId()) {
            case R.id.ll_location_more: {
                addMoreLocationDataes(-1);
                showUi();
                break;
            }
            case R.id.ll_station_more: {
                addMoreStationDataes(-1);
                showUi();
                break;
            }
        }
    }

    /**
     * 获取Route和对应的StationList
     */
    private void httpGetRouteAndStations(RoutePointInfo startPointInfo, RoutePointInfo endPointInfo) {
        // A null point means no request and no dialog.
        if (startPointInfo == null || endPointInfo == null) {
            return;
        }
        // The loading dialog opens before the request and is closed in onError or onNext.
        mBaseActivity.showDialog(mBaseActivity.getString(R.string.evcos_route_getting));
        String startLatLng = EvcosUtils.getLatLngString(startPointInfo.latLng);
        String endLatLng = EvcosUtils.getLatLngString(endPointInfo.latLng);

        // Coordinates go as strings from EvcosUtils; the request runs on the schedulers from
        // RxUtil, and the subscription is registered with the activity.
        mBaseActivity.addSubscribe(EvcosApi.getInstance().getRouteWithStations(startLatLng, endLatLng, "", 0)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(mBaseActivity) {
                    @Override
                    public void onError(Throwable e) {
                        // If the activity is finishing, the result is dropped without touching the
                        // dialog or showing a toast.
                        if (mBaseActivity.isFinishing()) {
                            return;
                        }
                        mBaseActivity.closeDialog();
                        // Any request failure shows the no-network message and logs the throwable.
                        ToastUtil.showToast(mBaseActivity.getString(R.string.http_no_net));
                        LogUtil.q("throwable -->" + e.toString());
                    }

                    @Override
                    public void onNext(Result result) {
                        if (mBaseActivity.isFinishing()) {
                            return;
                        }
                        mBaseActivity.closeDialog();
                        // "10000" is the success status. Only then is data cast to WMRouteResult,
                        // so any other status skips the cast and shows the server message instead.
                        if ("10000".equals(result.status)) {
                            if (result.data != null) {
                                // The route result goes into the shared RouterDataUtil instance,
                                // not into the navigation extras; only the two points travel with
                                // the route, as Parcelables.
                                RouterDataUtil.getInstance().setRouteResult((WMRouteResult) result.data);
                                ARouter.getInstance().build("/evcos/RoutePlanningActivity")
                                        .withParcelable("start_point_key", startPointInfo)
                                        .withParcelable("end_point_key", endPointInfo)
                                        .navigation();
                            } else {
                                // Success with no data shows a data error message instead of
                                // navigating.
                                ToastUtil.showToast(mBaseActivity.getString(R.string.wm_data_exception));
                            }
                        } else {
                            ToastUtil.showToast(result.msg);
                        }
                    }
                })
        );
    }

}

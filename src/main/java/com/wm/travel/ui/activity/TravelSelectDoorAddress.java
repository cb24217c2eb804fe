/*
 * Lets the user pick a door-to-door pickup or delivery address, either on a map or by keyword
 * search, and returns it to the caller as a "selectBranch" extra with RESULT_OK. httpGetData loads
 * service areas into mDatas. drawAddressCircle keeps the buffered ones, draws them as circles and
 * centers the map. Each settled map move reruns checkPointInCircle and, when the center is inside
 * an area, reloads nearby POIs into mPOIDatas. Typing runs a Baidu suggestion search and then a
 * POI detail search by uid, which fills mSearchDatas; a picked search result is accepted only
 * inside a buffered area. mCurrentPoint, the map center, is shared by all these steps.
 */
package com.wm.travel.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.app.baidu.custom.Utils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.view.dialog.CommonDialogUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.exception.ApiException;
import com.wm.getngo.config.Constants;
import com.wm.getngo.pojo.AuthVehiclePointInfo;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.ui.view.XEditText;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.KeyBoardUtils;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.WMAnalyticsUtils;
import com.wm.travel.api.TravelApi;
import com.wm.travel.model.TravelPOIListModel;
import com.wm.travel.ui.adapter.TravelSearchAdapter;
import com.wm.travel.ui.adapter.TravelSelectDoorAddressAdapter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 上门取送车选择地址
 */
@Route(path = "/travel/TravelSelectDoorAddress")
public class TravelSelectDoorAddress extends BaseNewActivity implements View.OnClickListener, WMBaseAdapter.OnItemClickListener,
        BaiduMap.OnMapStatusChangeListener, XEditText.OnXTextChangeListener, OnGetSuggestionResultListener, OnGetPoiSearchResultListener,
        WMRefreshView.OnTouchListener {
    //取车
    public final static int TYPE_TAKE = 0;
    //送车
    public final static int TYPE_RETURN = 1;

    //地图最大级别
    private static final float MAP_MAX_LEVEL = 20.0f;
    //地图最小级别
    private static final float MAP_MIN_LEVEL = 5.0f;
    //地图的默认级别
    private static final float MAP_DEFAULT_LEVEL = 13.5f;

    private ImageView ivType;
    private WMRefreshView rvAddress;
    private LinearLayout llLoad;
    private TextView tvNoAddress, tvPlaceCost;
    private XEditText mEtSearch;
    private TextView mTvCancel;
    private RelativeLayout mChooseMapAddress;
    private LinearLayout mChooseSearchAddress, llNoAddress, mLlSearchLoad, mRlNoResult, mLlNoNetwork;
    private WMRefreshView mRvSearch;
    private MapView mvAddress;

    private TravelSelectDoorAddressAdapter mAdapter;
    private TravelSearchAdapter mSearchAdapter;

    /**
     * Rows of the search list. The same list object is given to mSearchAdapter, so it is changed
     * in place and followed by notifyDataSetChanged.
     */
    private List<AuthVehiclePointInfo> mSearchDatas = new ArrayList<>(10);
    /**
     * Service areas from httpGetAddress. After drawAddressCircle succeeds it holds only entries
     * with isBuffer true, and it is the list that checkPointInCircle and SearchItemClick test
     * points against.
     */
    private List<AuthVehiclePointInfo> mDatas = new ArrayList<>();
    /**
     * POIs near the current map center, shared by reference with mAdapter for the map-mode list.
     */
    private List<AuthVehiclePointInfo> mPOIDatas = new ArrayList<>();
    /**
     * Circle centers appended by drawAddressCircle, one per drawn area. Index 0 holds the start
     * point rather than the area's own center when mCurrentPoint was already set.
     */
    private List<LatLng> mLatLngCenterDatas = new ArrayList<>();

    //可达圆圈的样式
    private int mGiveColor = 0x3332D671, mGiveStrokeColor = 0xFF32D671, mTakeColor = 0x33FF384A, mTakeStrokeColor = 0xFFFF384A;

    /**
     * Read by initTitle, initView and the analytics calls; only TYPE_RETURN sends mTakeBno to
     * queryByCity.
     */
    @Autowired(name = "type")
    int mType = TYPE_TAKE;
    @Autowired(name = "fromBno")//取车点
    String mTakeBno;

    @Autowired(name = "selectAddressUid")//地址选中的uid
    String mSelectUid;

    private PoiSearch mPoiSearch;
    private SuggestionSearch mSuggestionSearch;
    private Disposable mPOIDisposable;
    /**
     * True while the search panel is shown; set by selectType and checked by onBackPressed.
     */
    private boolean isSearchType = false;
    @Autowired(name = "selectCityName")
    String mSearchCityName;
    @Autowired(name = "cityCode")
    String mCityCode;
    /**
     * Together with mLng this is the start point; a 0 in either one counts as no start point in
     * initVariable.
     */
    @Autowired(name = "selectLat")
    double mLat;
    @Autowired(name = "selectLng")
    double mLng;
    /**
     * Current map center. It is seeded from mLat/mLng, else from the first area's center, and is
     * then updated on each settled map move; its coordinates are copied into a result picked from
     * the POI list.
     */
    LatLng mCurrentPoint;

    @Override
    protected void initVariable() {
        // Both must be non-zero, so a missing extra (default 0) leaves mCurrentPoint null and
        // drawAddressCircle uses the first area's center instead.
        if (mLat != 0 && mLng != 0) {
            mCurrentPoint = new LatLng(mLat, mLng);
        }
    }

    @Override
    protected void initTitle() {
        WMTitleBar wmTitleBar = new WMTitleBar(this);
        wmTitleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        // TYPE_TAKE shows the delivery-address title; any other type shows the pick-up-address
        // title.
        wmTitleBar.setTitle(getString(mType == TYPE_TAKE ? R.string.travel_delivery_address : R.string.travel_pick_up_address));
        wmTitleBar.setOnClickLeftListener(this);
        wmTitleBar.setTitleLineVisible(false);
    }

    @Override
    protected int setContentViewId() {
        return R.layout.travel_activity_door_address;
    }

    @Override
    protected void initView() {
        mEtSearch = findViewById(R.id.et_search);
        mEtSearch.setHint(getString(mType == TYPE_TAKE ? R.string.travel_hint_take_address : R.string.travel_hint_give_address));
        mTvCancel = findViewById(R.id.tv_cancel);
        mChooseMapAddress = findViewById(R.id.choose_map_address);
        mvAddress = findViewById(R.id.mv_address);
        ivType = findViewById(R.id.iv_type);
        rvAddress = findViewById(R.id.rv_address);
        llLoad = findViewById(R.id.ll_load);
        tvNoAddress = findViewById(R.id.tv_no_address);
        llNoAddress = findViewById(R.id.ll_no_address);
        tvPlaceCost = findViewById(R.id.tv_place_cost_hint);
        mLlSearchLoad = findViewById(R.id.ll_search_load);

        findViewById(R.id.iv_location).setOnClickListener(this);

        // Both lists send clicks to onItemClick, which treats viewId R.id.rv_search as the search
        // list and any other id as this POI list.
        mAdapter = new TravelSelectDoorAddressAdapter(mPOIDatas);
        mAdapter.setSelectAddressUid(mSelectUid);
        mAdapter.setRecyclerView(R.id.rv_address);
        rvAddress.setAdapter(mAdapter);
        rvAddress.setOnRefreshListener(null);
        rvAddress.setOnLoadListener(null);
        rvAddress.setOnItemClickListener(this);

        ivType.setImageResource(mType == TYPE_TAKE ? R.drawable.travel_icon_door_give : R.drawable.travel_icon_door_pick);

        mChooseSearchAddress = findViewById(R.id.choose_search_address);
        mRlNoResult = findViewById(R.id.rl_no_result);
        mLlNoNetwork = findViewById(R.id.ll_no_network);
        mLlNoNetwork.setOnClickListener(this);
        mRvSearch = findViewById(R.id.rv_search);
        mSearchAdapter = new TravelSearchAdapter(mSearchDatas);
        mSearchAdapter.setRecyclerView(R.id.rv_search);
        mRvSearch.setAdapter(mSearchAdapter);
        mRvSearch.setOnRefreshListener(null);
        mRvSearch.setOnItemClickListener(this);
        mRvSearch.setmOnTouchListener(this);
        mTvCancel.setOnClickListener(this);

        mEtSearch.setOnXTextChangeListener(this);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key with an empty query shows a toast and returns true, so the action
                // is consumed. Other actions return false and get default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//搜索键
                    if (TextUtils.isEmpty(getSearchContent())) {
                        ToastUtil.showToast(getString(R.string.evcos_input_destination));
                        return true;
                    }
                    KeyBoardUtils.hideKeyBoard(TravelSelectDoorAddress.this);
                    httpSearchData();
                    return true;
                }
                return false;
            }
        });

        mEtSearch.setOnFocusListener(new XEditText.OnFocusListener() {
            @Override
            public void onFocusChange(boolean isForcus) {
                // Gaining focus switches to the search panel; losing it switches back to the map
                // panel.
                selectType(isForcus);
            }
        });

        initSearch();
        initMapData();

        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }


    /**
     * Both clients report back to this activity: suggestions arrive in onGetSuggestionResult and
     * POI details in onGetPoiDetailResult. Both are released in onDestroy.
     */
    private void initSearch() {
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-in and page-out analytics are sent only for TYPE_TAKE, in matching onResume/onPause
        // pairs.
        if (mType == TYPE_TAKE) {
            WMAnalyticsUtils.onPageInEvent("4003");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mType == TYPE_TAKE) {
            WMAnalyticsUtils.onPageOutEvent("4003");
        }
    }

    @Override
    protected void httpGetData() {
        // Loading starts with the service areas; POI loading follows from drawAddressCircle once
        // the areas are known.
        httpGetAddress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.iv_location:
                // Recenters on the stored device location without changing zoom. Once the map
                // settles, onMapStatusChangeFinish handles the move as it would a drag.
                mvAddress.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng)));
                break;

            case R.id.tv_cancel:
                selectType(false);
                break;

            case R.id.ll_no_network:
                // Retry from the no-network panel; like the search key, it needs a non-empty
                // query.
                if (TextUtils.isEmpty(getSearchContent())) {
                    ToastUtil.showToast(getString(R.string.evcos_input_destination));
                    return;
                }
                httpSearchData();
                break;
        }
    }

    /**
     * Switches between map mode and search mode. The panel visibility swap waits for the fade to
     * end, so both panels stay laid out while it plays. Leaving search clears the results at once
     * but clears the text only after the fade. That setText("") reaches afterTextChanged, which
     * sees empty text and clears the list again instead of searching.
     */
    private void selectType(boolean isForcus) {
        isSearchType = isForcus;
        if (isForcus) {
            WMAnalyticsUtils.onEvent(this, "300035");
            mTvCancel.setVisibility(View.VISIBLE);

            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.alpha_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mChooseSearchAddress.setVisibility(View.VISIBLE);
                    mChooseMapAddress.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mChooseMapAddress.startAnimation(animation);
        } else {
            mTvCancel.setVisibility(View.GONE);
            mEtSearch.clearFocus();
            KeyBoardUtils.hideKeyBoard(this);
            mSearchDatas.clear();
            mSearchAdapter.notifyDataSetChanged();

            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.alpha_in);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mEtSearch.setText("");
                    mChooseSearchAddress.setVisibility(View.GONE);
                    mChooseMapAddress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mChooseMapAddress.startAnimation(animation);
        }
    }


    /**
     * 初始化地图
     */
    private void initMapData() {
        mvAddress.getMap().setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Zoom is limited to levels 5 to 20; drawAddressCircle later opens the map at 13.5.
        mvAddress.getMap().setMaxAndMinZoomLevel(MAP_MAX_LEVEL, MAP_MIN_LEVEL);//地图放大缩小级别
        mvAddress.getMap().setBuildingsEnabled(false);
        mvAddress.showScaleControl(false);//比例尺
        mvAddress.showZoomControls(false);//放大缩小控件
        UiSettings uiSettings = mvAddress.getMap().getUiSettings();
        uiSettings.setCompassEnabled(false);//指南针
        uiSettings.setRotateGesturesEnabled(false);//旋转手势
        uiSettings.setOverlookingGesturesEnabled(false);//3D效果
        // Of the map callbacks, only onMapStatusChangeFinish does any work; it drives the in-area
        // check and the POI reload.
        mvAddress.getMap().setOnMapStatusChangeListener(this);
        Utils.setMapCustomFile(getApplicationContext(), mvAddress);
    }


    /**
     * 画出 站点可以运营的范围圆圈
     */
    private void drawAddressCircle() {
        // Keeps only entries with isBuffer true. If none remain, the empty message shows and
        // mDatas is left as loaded, which is why SearchItemClick tests isBuffer again.
        List<AuthVehiclePointInfo> mNewDatas = new ArrayList<>();
        for (AuthVehiclePointInfo info : mDatas) {
            if (info.isBuffer()) {
                mNewDatas.add(info);
            }
        }

        if (AppUtils.listIsEmpty(mNewDatas)) {
            llLoad.setVisibility(View.GONE);
            tvNoAddress.setText(R.string.travel_no_available_data_tips);
            llNoAddress.setVisibility(View.VISIBLE);
            return;
        }

        mDatas.clear();
        mDatas.addAll(mNewDatas);

        for (int i = 0; i < mDatas.size(); i++) {
            AuthVehiclePointInfo mCircleInfo = mDatas.get(i);
            LatLng center = new LatLng(mCircleInfo.getCenterLat(), mCircleInfo.getCenterLng());
            // Only the first area sets the start: a passed-in point wins over the area center,
            // otherwise the center becomes mCurrentPoint. POIs load around that point and the map
            // animates there; the in-area result here only sets the cost hint.
            if (i == 0) {
                if (mCurrentPoint != null) {
                    center = mCurrentPoint;
                } else {
                    mCurrentPoint = center;
                }
                httpGetPOIAddress(center.latitude, center.longitude);
                checkPointInCircle(mCurrentPoint);
                mvAddress.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, MAP_DEFAULT_LEVEL));
            }
            mLatLngCenterDatas.add(center);
            drawCircle(mCircleInfo);
        }
    }

    private void drawCircle(AuthVehiclePointInfo mCircleInfo) {
        LatLng center = new LatLng(mCircleInfo.getCenterLat(), mCircleInfo.getCenterLng());
        // A cost of 0 uses the give colors and any other cost uses the take colors. The radius
        // string is parsed as an integer and multiplied by 1000, so "3" gives 3000 metres on the
        // map. A non-integer such as "2.5" makes Integer.valueOf throw NumberFormatException.
        CircleOptions mOptions = new CircleOptions().fillColor(mCircleInfo.getCost() == 0 ? mGiveColor : mTakeColor)
                .center(center).stroke(new Stroke(1, mCircleInfo.getCost() == 0 ? mGiveStrokeColor : mTakeStrokeColor)).
                        radius(Integer.valueOf(mCircleInfo.getBufferRadius()) * 1000);
        mvAddress.getMap().addOverlay(mOptions);
    }

    /**
     * 判断该范围内有无这个点，有则显示该范围的费用提示
     */
    private boolean checkPointInCircle(LatLng point) {
        // Areas are tried in mDatas order and the first one containing the point sets the hint, so
        // where circles overlap the earlier area's cost shows. The hint appears only for a
        // non-zero cost. If no area contains the point, the hint is left as it was and false is
        // returned.
        boolean isContain = false;
        for (int i = 0; i < mDatas.size(); i++) {
            AuthVehiclePointInfo info = mDatas.get(i);
            LatLng center = new LatLng(info.getCenterLat(), info.getCenterLng());
            if (SpatialRelationUtil.isCircleContainsPoint(center, Integer.valueOf(info.getBufferRadius()) * 1000, point)) {
                tvPlaceCost.setText(String.format(getString(R.string.travel_place_cose_hint), info.getCost()));
                tvPlaceCost.setVisibility(info.getCost() == 0 ? View.GONE : View.VISIBLE);
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    /**
     * 请求地址信息
     */
    private void httpGetAddress() {
        // Sends mCityCode, or Constants.TRAVEL_CITY_CODE if that is empty, plus the located city's
        // original code; mTakeBno is sent only for TYPE_RETURN.
        addSubscribe(Api.getInstance2().queryByCity(TextUtils.isEmpty(mCityCode) ? Constants.TRAVEL_CITY_CODE : mCityCode, DataUtil.getLocInfo().getOriginalCityCode(), "3", null, mType == TYPE_RETURN ? mTakeBno : null)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<AuthVehiclePointInfo>>(this) {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // An error code of 404 also gets the no-network toast. Every error hides
                        // the loader and shows the empty message.
                        if (t instanceof ApiException && "404".equals(((ApiException) t).getErrCode())) {
                            showToast(R.string.http_no_net_tip);
                        }
                        llLoad.setVisibility(View.GONE);
                        tvNoAddress.setText("未发现可用数据，请尝试重新拖动地图");
                        llNoAddress.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(List<AuthVehiclePointInfo> datas) {
                        // Replaces the list rather than appending, then filters and draws.
                        mDatas.clear();
                        mDatas.addAll(datas);
                        drawAddressCircle();
                    }
                }));

    }

    /**
     * 请求该坐标附近的POI地址
     */
    private void httpGetPOIAddress(double lat, double lng) {
        // Disposing the previous request means only the newest center's POIs can reach mPOIDatas.
        // A slow reply for an earlier drag cannot overwrite newer results.
        if (mPOIDisposable != null) {
            mPOIDisposable.dispose();
        }

        addSubscribe(mPOIDisposable = TravelApi.getInstance().queryPOI(TextUtils.isEmpty(mCityCode) ? Constants.TRAVEL_CITY_CODE : mCityCode, lat, lng, "3")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<TravelPOIListModel>(this) {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        llLoad.setVisibility(View.GONE);
                        tvNoAddress.setText(R.string.travel_no_available_data_tips);
                        llNoAddress.setVisibility(View.VISIBLE);
                        if (t instanceof ApiException && "404".equals(((ApiException) t).getErrCode())) {
                            showToast(R.string.http_no_net_tip);
                        } else {
                            showToast(t.getMessage());
                        }
                    }

                    @Override
                    public void onNext(TravelPOIListModel model) {
                        llLoad.setVisibility(View.GONE);
                        // An empty POI list keeps the previous rows in mPOIDatas and only shows
                        // the empty message.
                        if (!AppUtils.listIsEmpty(model.getPois())) {
                            mPOIDatas.clear();
                            mPOIDatas.addAll(model.getPois());
                            mAdapter.notifyDataSetChanged();
                            llNoAddress.setVisibility(View.GONE);
                        } else {
                            tvNoAddress.setText(R.string.travel_no_available_data_tips);
                            llNoAddress.setVisibility(View.VISIBLE);
                        }
                    }
                }));
    }

    @Override
    public void onItemClick(int viewId, View v, int position) {
        // Search rows go through the in-area check in SearchItemClick; POI rows are returned
        // directly.
        if (viewId == R.id.rv_search) {
            SearchItemClick(mSearchDatas.get(position));
        } else {
            // Builds a new result object from the chosen POI instead of returning the row itself.
            // The selected coordinates come from the map center, not from the POI, and stay unset
            // when mCurrentPoint is null. Parking coordinates are written as "lng,lat".
            AuthVehiclePointInfo mSelectInfo = new AuthVehiclePointInfo();
            mSelectInfo.setCityCode(mPOIDatas.get(position).getCityCode());
            mSelectInfo.setCityName(mPOIDatas.get(position).getCityName());
            mSelectInfo.setBno(mPOIDatas.get(position).getBno());
            mSelectInfo.setUid(mPOIDatas.get(position).getUid());
            mSelectInfo.setName(mPOIDatas.get(position).getName());
            mSelectInfo.setOpenTimeStart(mPOIDatas.get(position).getOpenTimeStart());
            mSelectInfo.setOpenTimeEnd(mPOIDatas.get(position).getOpenTimeEnd());
            mSelectInfo.setAddress(mPOIDatas.get(position).getAddress());
            mSelectInfo.setIsInside(mPOIDatas.get(position).getIsInside());
            if(mCurrentPoint != null) {
                mSelectInfo.setSelectLat(mCurrentPoint.latitude);
                mSelectInfo.setSelectLng(mCurrentPoint.longitude);
                mSelectInfo.setParkingLngLat(mCurrentPoint.longitude + "," + mCurrentPoint.latitude);
            }
            // Open times keep only the hour, so "08:30" and "18:00" become "08" and "18". A value
            // of ":" splits into an empty array, and the length check then keeps the full strings.
            if (!TextUtils.isEmpty(mPOIDatas.get(position).getOpenTimeStart()) && !TextUtils.isEmpty(mPOIDatas.get(position).getOpenTimeEnd())) {
                String[] mStartTime = mPOIDatas.get(position).getOpenTimeStart().split(":");
                String[] mEndTime = mPOIDatas.get(position).getOpenTimeEnd().split(":");
                if (mStartTime.length > 0 && mEndTime.length > 0) {
                    mSelectInfo.setOpenTimeStart(mStartTime[0]);
                    mSelectInfo.setOpenTimeEnd(mEndTime[0]);
                }
            }

            // The caller reads the choice from the "selectBranch" extra.
            Intent mIntent = new Intent();
            mIntent.putExtra("selectBranch", mSelectInfo);
            setResult(Activity.RESULT_OK, mIntent);
            finish();
        }

    }

    /**
     * 搜索结果点击：在可服务范围内则带上该站点信息返回，否则提示超出范围
     */
    private void SearchItemClick(AuthVehiclePointInfo mSearchInfo) {
        // The searched place's own coordinates are tested, not the map center.
        LatLng point = new LatLng(mSearchInfo.getSelectLat(), mSearchInfo.getSelectLng());
        boolean isContain = false;
        for (AuthVehiclePointInfo info : mDatas) {
            LatLng center = new LatLng(info.getCenterLat(), info.getCenterLng());
            // isBuffer is checked because mDatas still holds unfiltered areas when
            // drawAddressCircle found none buffered. The first area containing the point supplies
            // city code, open hours, bno, uid and inside flag; name, address and coordinates stay
            // those of the searched place.
            if (info.isBuffer() && SpatialRelationUtil.isCircleContainsPoint(center, Integer.valueOf(info.getBufferRadius()) * 1000, point)) {
                mSearchInfo.setCityCode(info.getCityCode());
                // This expects opening times such as "08:30" and keeps only the hour, "08".
                // A value without a colon is kept as it is.
                mSearchInfo.setOpenTimeStart(cutBeforeColon(info.getOpenTimeStart()));
                mSearchInfo.setOpenTimeEnd(cutBeforeColon(info.getOpenTimeEnd()));
                mSearchInfo.setBno(info.getBno());
                mSearchInfo.setUid(info.getUid());
                mSearchInfo.setIsInside(info.getIsInside());
                isContain = true;
                break;
            }
        }

        if (isContain) {
            Intent mIntent = new Intent();
            mIntent.putExtra("selectBranch", mSearchInfo);
            setResult(Activity.RESULT_OK, mIntent);
            finish();
        } else {
            // Outside every area the activity stays open and shows a dialog with only a confirm
            // button.
            CommonDialogUtil.showCustomNoCancelDialog(this, getString(R.string.travel_dialog_tips),
                    getString(R.string.travel_over_range_tips), getString(R.string.travel_dialog_know));
        }
    }

    /**
     * Returns the text before the first colon: "08:30" gives "08", "8" stays "8" and ":30" gives
     * an empty string. Null or empty input is returned unchanged.
     */
    private static String cutBeforeColon(String time) {
        if (TextUtils.isEmpty(time)) {
            return time;
        }
        int index = time.indexOf(":");
        return index < 0 ? time : time.substring(0, index);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * 回调的地图的地址
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // A status whose target screen point is (-1, -1) is ignored, and mCurrentPoint stays
        // unchanged.
        if (mapStatus.targetScreen.x == -1 && mapStatus.targetScreen.y == -1) {
            return;
        }
        // mCurrentPoint is updated before the check, so it moves even when the new center is
        // outside every area.
        mCurrentPoint = new LatLng(mapStatus.target.latitude, mapStatus.target.longitude);
        // Inside an area, the loader shows and POIs reload for the new center. Outside, the
        // outside label and a fixed in-circle notice show and the cost hint is hidden.
        if (checkPointInCircle(mCurrentPoint)) {
            llLoad.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_outside).setVisibility(View.GONE);
            httpGetPOIAddress(mCurrentPoint.latitude, mCurrentPoint.longitude);
        } else {
            findViewById(R.id.tv_outside).setVisibility(View.VISIBLE);
            tvNoAddress.setText("圆形区域内，支持上门送取车服务");
            llNoAddress.setVisibility(View.VISIBLE);
            tvPlaceCost.setVisibility(View.GONE);
        }

    }

    /**
     * 搜索
     */
    private void httpSearchData() {
        // When offline, only the no-network panel shows and no request is sent.
        if (!AppUtils.isNetworkConnected(this)) {
            mLlNoNetwork.setVisibility(View.VISIBLE);
            mRlNoResult.setVisibility(View.GONE);
            return;
        }
        //展示搜索加载中
        mLlSearchLoad.setVisibility(View.VISIBLE);
        mLlNoNetwork.setVisibility(View.GONE);
        // Results are limited to a city only when mSearchCityName is set. Otherwise the city is
        // the located city, or a fixed literal if that is empty.
        mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(getSearchContent())
                .citylimit(!TextUtils.isEmpty(mSearchCityName)).city(!TextUtils.isEmpty(mSearchCityName) ? mSearchCityName : TextUtils.isEmpty(DataUtil.getLocInfo().city) ? "全国" : DataUtil.getLocInfo().city));
    }


    private String getSearchContent() {
        return mEtSearch.getText().toString().trim();
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Each non-blank edit sends a new suggestion request, so every keystroke searches; blank
        // text clears the results without a request.
        if (TextUtils.isEmpty(editable.toString().trim())) {
            mSearchDatas.clear();
            mSearchAdapter.notifyDataSetChanged();
        } else {
            httpSearchData();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        //搜索 列表展示出来
        mLlSearchLoad.setVisibility(View.GONE);
        // Suggestions give only uids. Their details, including coordinates, come from a second POI
        // detail search that ends in onGetPoiDetailResult.
        if (suggestionResult == null || AppUtils.listIsEmpty(suggestionResult.getAllSuggestions())) {
            mRlNoResult.setVisibility(View.VISIBLE);
        } else {
            mPoiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUids(getUids(suggestionResult.getAllSuggestions())));
        }
    }

    private String getUids(List<SuggestionResult.SuggestionInfo> mAllSuggestions) {
        // Joins uids with commas: uids a and b build "a,b," and the trailing comma is cut to give
        // "a,b". An empty list gives an empty string.
        String mStr = "";
        for (SuggestionResult.SuggestionInfo info : mAllSuggestions) {
            mStr = mStr + info.getUid() + ",";
        }
        if (mStr.endsWith(",")) {
            mStr = mStr.substring(0, mStr.length() - 1);
        }
        return mStr;
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
        // The list is cleared first, so a result with no details leaves the search list empty and
        // shows the no-result panel.
        mSearchDatas.clear();
        if (poiDetailSearchResult.getPoiDetailInfoList() != null && poiDetailSearchResult.getPoiDetailInfoList().size() > 0) {
            addSearchDatas(poiDetailSearchResult.getPoiDetailInfoList());
            mRlNoResult.setVisibility(View.GONE);
            mLlNoNetwork.setVisibility(View.GONE);
        } else {
            mRlNoResult.setVisibility(View.VISIBLE);
        }
        mSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Each detail becomes a row with only name, address, city and coordinates; SearchItemClick
     * fills in the area fields later. Parking coordinates use the same "lng,lat" order as
     * onItemClick.
     */
    private void addSearchDatas(List<PoiDetailInfo> mPoiDetailInfoList) {
        for (PoiDetailInfo info : mPoiDetailInfoList) {
            AuthVehiclePointInfo mInfo = new AuthVehiclePointInfo();
            mInfo.setAddress(info.getAddress());
            mInfo.setName(info.getName());
            mInfo.setCityName(info.getCity());
            mInfo.setSelectLat(info.getLocation().latitude);
            mInfo.setSelectLng(info.getLocation().longitude);
            mInfo.setParkingLngLat(info.getLocation().longitude + "," + info.getLocation().latitude);
            mSearchDatas.add(mInfo);
        }
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases both Baidu search clients and the map view; mvAddress is set to null after its
        // onDestroy.
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }

        if (mvAddress != null) {
            mvAddress.onDestroy();
            mvAddress = null;
        }

        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }

    }

    @Override
    public void Touch() {
        // Touching the search list hides the keyboard.
        KeyBoardUtils.hideKeyBoard(this);
    }

    @Override
    public void onBackPressed() {
        // In search mode, Back returns to the map panel instead of closing the activity.
        if (isSearchType) {
            selectType(false);
        } else {
            super.onBackPressed();
        }
    }
}

/*
 * Shows a pull-to-refresh list of pickup or return branch points for one city and returns the
 * chosen point to the caller. The returned point goes in the "selectBranch" extra with RESULT_OK.
 * The fields marked @Autowired are filled from the Intent by the generated injector. httpGetData
 * loads the list for the selected city into mDatas, which the adapter displays; refresh and the
 * error-page retry both reload through it. A map-mode button opens the map screen for results, and
 * any point chosen there is passed back as this screen's own result.
 */
package com.wm.travel.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.exception.ApiException;
import com.wm.getngo.config.Constants;
import com.wm.getngo.pojo.AuthVehiclePointInfo;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.WMAnalyticsUtils;
import com.wm.travel.model.TravelCityBean;
import com.wm.travel.ui.adapter.TravelSelectAddressAdapter;

import ezy.ui.layout.LoadingLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/travel/TravelSelectPointActivity")
public class TravelSelectPointActivity extends BaseNewActivity implements SwipeRefreshLayout.OnRefreshListener, WMBaseAdapter.OnItemClickListener {

    /**
     * 取车网点列表类型
     */
    public static final int TYPE_TAKE = 0;

    /**
     * 还车网点列表类型
     */
    public static final int TYPE_RETURN = 1;

    /**
     * Request code for the map screen; onActivityResult does not compare it, so any RESULT_OK
     * result carrying data is forwarded.
     */
    public static final int REQUEST_CODE = 1;


    // 列表
    private WMRefreshView rvAddress;
    private LoadingLayout loadingLayout;
    /**
     * The adapter is built on this exact instance, so loads must clear and refill it in place
     * rather than reassign it.
     */
    private List<AuthVehiclePointInfo> mDatas = new ArrayList<>();
    private TravelSelectAddressAdapter mAdapter;

    private TextView mTvTitleRightMapModel;//地图模式按钮

    /**
     * 网点列表类型
     */
    @Autowired(name = "type")
    int mType;

    /**
     * mType=1时，需要带上取车网点编号
     */
    @Autowired(name = "fromBno")
    String mTakeBno;

    /**
     * 已选中的网点编号
     */
    @Autowired(name = "selectBno")
    String mSelectBno;

    /**
     * 地图模式下可切换的城市列表
     */
    @Autowired(name = "cityList")
    List<TravelCityBean> mCitiesList;

    /**
     * 当前查询的城市
     */
    @Autowired(name = "cityCode")
    TravelCityBean mCityCode;


    @Override
    protected int setContentViewId() {
        return R.layout.activity_auth_select_address;
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        // Any mType other than TYPE_TAKE gets the return-point title.
        titleBar.setTitle(mType == TYPE_TAKE ? "选择取车网点" : "选择还车网点");
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        mTvTitleRightMapModel = (TextView) findViewById(R.id.tv_title_right_map_model);
        mTvTitleRightMapModel.setVisibility(View.VISIBLE);
        mTvTitleRightMapModel.setOnClickListener(v -> {
            // Hands the current type, city list, city and selected branch number to the map screen
            // so it opens in the same state as this list.
            Bundle bundle = new Bundle();
            bundle.putInt("type", mType);
            bundle.putSerializable("cityList", (Serializable) mCitiesList);
            bundle.putSerializable("cityCode", mCityCode);
            bundle.putString("selectBno", mSelectBno);
            ARouter.getInstance().
                    build("/travel/TravelMapPointActivity").
                    with(bundle).
                    navigation(this, REQUEST_CODE);
        });
        rvAddress = (WMRefreshView) findViewById(R.id.rv_address);
        mAdapter = new TravelSelectAddressAdapter(mDatas);
        // Passes the already chosen branch number so the adapter can mark it in the list.
        mAdapter.setSelectPointBno(mSelectBno);
        rvAddress.setAdapter(mAdapter);
        rvAddress.setOnRefreshListener(this);
        rvAddress.setOnItemClickListener(this);
        // No load listener is set, so the list is fetched in one request without paging.
        rvAddress.setOnLoadListener(null);

        loadingLayout = (LoadingLayout) findViewById(R.id.loading);
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingLayout.showLoading();
                //获取网点数据
                httpGetData();
            }
        });
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {
        //未传入城市时使用默认城市编码
        String cityCode = Constants.TRAVEL_CITY_CODE;
        // Falls back to the default when no city was passed or its code is empty; for example, a
        // null mCityCode queries Constants.TRAVEL_CITY_CODE.
        if (mCityCode != null && !TextUtils.isEmpty(mCityCode.getCityCode())) {
            cityCode = mCityCode.getCityCode();
        }
        // The pickup branch number is sent only for return lists; for pickup lists that argument
        // is null.
        addSubscribe(Api.getInstance2().queryByCity(
                cityCode,
                DataUtil.getLocInfo().getOriginalCityCode(),
                "3",
                null,
                mType == TYPE_RETURN ? mTakeBno : null
        )
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<AuthVehiclePointInfo>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An ApiException with code "404" switches to the no-network error page,
                        // whose retry button reloads. Any other error only stops the refresh
                        // spinner and toasts the message, so the previous list stays on screen.
                        if (e instanceof ApiException && "404".equals(((ApiException) e).getErrCode())) {
                            showToast(R.string.http_no_net_tip);
                            loadingLayout.setErrorText(getString(R.string.http_no_net));
                            loadingLayout.showError();
                        } else {
                            rvAddress.setRefreshing(false);
                            showToast(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(List<AuthVehiclePointInfo> datas) {
                        closeDialog();
                        rvAddress.setRefreshing(false);
                        // Replaces the whole list, so repeated refreshes never duplicate rows.
                        mDatas.clear();
                        mDatas.addAll(datas);
                        mAdapter.notifyDataSetChanged();
                        loadingLayout.showContent();
                    }
                })
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        WMAnalyticsUtils.onPageInEvent("04011");
        // Tags the page-view event with whether the pickup or the return list is being shown.
        Map hashMap = new HashMap<String, String>();
        if (mType == TYPE_TAKE) {
            hashMap.put("page_network", "pick_up");
        } else {
            hashMap.put("page_network", "return");
        }
        WMAnalyticsUtils.onEvent("04011001", hashMap);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WMAnalyticsUtils.onPageOutEvent("04011");
    }

    @Override
    public void onRefresh() {
        httpGetData();
    }

    @Override
    public void onItemClick(int type, View view, int position) {
        // Builds a fresh point holding only the fields the caller needs, copied from the tapped
        // row.
        AuthVehiclePointInfo pointInfo = new AuthVehiclePointInfo();
        pointInfo.setCityCode(mDatas.get(position).getCityCode());
        pointInfo.setCityName(mDatas.get(position).getCityName());
        pointInfo.setBno(mDatas.get(position).getBno());
        pointInfo.setName(mDatas.get(position).getName());
        pointInfo.setAddress(mDatas.get(position).getAddress());
        pointInfo.setIsInside(mDatas.get(position).getIsInside());
        // Open times are passed on only when both are present, cut to their hour part; for
        // example, "08:30" and "20:00" become "08" and "20".
        if (!TextUtils.isEmpty(mDatas.get(position).getOpenTimeStart()) && !TextUtils.isEmpty(mDatas.get(position).getOpenTimeEnd())) {
            String[] openTimeStartArr = mDatas.get(position).getOpenTimeStart().split(":");
            String[] openTimeEndArr = mDatas.get(position).getOpenTimeEnd().split(":");
            if (openTimeStartArr.length > 0 && openTimeEndArr.length > 0) {
                pointInfo.setOpenTimeStart(openTimeStartArr[0]);
                pointInfo.setOpenTimeEnd(openTimeEndArr[0]);
            }
        }
        Intent intent = new Intent();
        intent.putExtra("selectBranch", pointInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A point chosen on the map screen is re-wrapped under the same key and this screen
        // closes, so the caller gets one result whichever screen made the choice.
        if (resultCode == RESULT_OK && data != null) {
            AuthVehiclePointInfo pointInfo = (AuthVehiclePointInfo) data.getSerializableExtra("selectBranch");
            Intent intent = new Intent();
            intent.putExtra("selectBranch", pointInfo);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}

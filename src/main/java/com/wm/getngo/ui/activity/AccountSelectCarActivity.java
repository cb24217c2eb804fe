/*
 * Provides a two-step car picker. The first request, getCarModelList with an empty id, loads the
 * brands; the first brand is marked selected and its models are fetched with getCarModelList(brand
 * id) into the second list. Both lists send taps to the same onItemClick, which compares viewType
 * with R.id.rv_brand to tell them apart. The confirm text is enabled after a model is picked; it
 * posts SelectCarModelEvent with the model name and finishes. Picking a brand clears the chosen
 * model and disables confirm again.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.view.View;

import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.pojo.AccountCarInfo;
import com.wm.getngo.pojo.event.SelectCarModelEvent;
import com.wm.getngo.ui.adapter.AccountSelectCarBrandAdapter;
import com.wm.getngo.ui.adapter.AccountSelectCarModelAdapter;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/getngo/AccountSelectCarActivity")
public class AccountSelectCarActivity extends BaseNewActivity implements WMBaseAdapter.OnItemClickListener {

    private WMTitleBar titleBar;
    private WMRefreshView rvBrand;
    private WMRefreshView rvModel;
    private List<AccountCarInfo> mBrandDatas = new ArrayList<>();
    private List<AccountCarInfo> mModelDatas = new ArrayList<>();
    private AccountSelectCarBrandAdapter mSelectCarBrandAdapter;
    private AccountSelectCarModelAdapter mSelectCarModelAdapter;
    /**
     * Name of the chosen model: null until a model is tapped and "" after a brand change, in both
     * cases while confirm is set disabled.
     */
    private String mCarModel;

    @Override
    protected void initVariable() {

    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_account_select_car;
    }

    @Override
    protected void initTitle() {
        titleBar = new WMTitleBar(this);
        titleBar.init(null, null);
        titleBar.setTitle(getString(R.string.wm_car_brand));
        titleBar.setLeftText(getString(R.string.wm_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightText(getString(R.string.wm_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new SelectCarModelEvent(mCarModel));
                finish();
            }
        });

        // Confirm starts disabled; onItemClick enables it once a model is tapped.
        titleBar.setRightTextEnabled(false);
    }

    @Override
    protected void initView() {
        rvBrand = findViewById(R.id.rv_brand);
        rvModel = findViewById(R.id.rv_model);
        mSelectCarBrandAdapter = new AccountSelectCarBrandAdapter(mBrandDatas);
        mSelectCarModelAdapter = new AccountSelectCarModelAdapter(mModelDatas);
        // These ids are what onItemClick compares viewType against to tell a brand tap from a
        // model tap.
        mSelectCarBrandAdapter.setRecyclerView(R.id.rv_brand);
        mSelectCarModelAdapter.setRecyclerView(R.id.rv_model);

        rvBrand.setAdapter(mSelectCarBrandAdapter);
        rvModel.setAdapter(mSelectCarModelAdapter);

        rvBrand.setOnRefreshListener(null);
        rvBrand.setOnLoadListener(null);
        rvBrand.setOnItemClickListener(this);

        rvModel.setOnRefreshListener(null);
        rvModel.setOnLoadListener(null);
        rvModel.setOnItemClickListener(this);

        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {
        httpGetCarInfo();
    }

    private void httpGetCarInfo() {
        // An empty id asks for the brand list; httpGetCarModelInfo passes a brand id to get that
        // brand's models.
        addSubscribe(Api.getInstance2().getCarModelList("")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<AccountCarInfo>>(this) {
                    // Only prints the stack trace and does not call the base handler, so the lists
                    // keep whatever they held.
                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(List<AccountCarInfo> accountCarInfos) {
                        // When brands come back, the first one is preselected and its models are
                        // requested right away.
                        if (!AppUtils.listIsEmpty(accountCarInfos)) {
                            accountCarInfos.get(0).setSelect(true);
                            httpGetCarModelInfo(accountCarInfos.get(0).getId());
                        }
                        mBrandDatas.addAll(accountCarInfos);
                        mSelectCarBrandAdapter.notifyDataSetChanged();
                    }
                }));
    }

    private void httpGetCarModelInfo(String id) {
        addSubscribe(Api.getInstance2().getCarModelList(id)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<AccountCarInfo>>(this) {
                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    @Override
                    public void onNext(List<AccountCarInfo> accountCarInfos) {
                        // Replaces the model list with the models of the latest brand request.
                        mModelDatas.clear();
                        mModelDatas.addAll(accountCarInfos);
                        mSelectCarModelAdapter.notifyDataSetChanged();
                    }
                }));
    }


    /**
     * A brand tap reselects the brand, for example index 2, reloads its models, clears mCarModel
     * and disables confirm. A model tap stores that model's name and enables confirm.
     */
    @Override
    public void onItemClick(int viewType, View view, int position) {
        if (viewType == R.id.rv_brand) {
            resetBrandData();
            mBrandDatas.get(position).setSelect(true);
            mSelectCarBrandAdapter.notifyDataSetChanged();
            httpGetCarModelInfo(mBrandDatas.get(position).getId());
            mCarModel = "";
            titleBar.setRightTextEnabled(false);
        } else {
            resetModelData();
            mModelDatas.get(position).setSelect(true);
            mCarModel = mModelDatas.get(position).getName();
            titleBar.setRightTextEnabled(true);
            mSelectCarModelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears every brand flag so only the tapped brand stays selected.
     */
    private void resetBrandData() {
        for (AccountCarInfo data : mBrandDatas) {
            data.setSelect(false);
        }
    }

    /**
     * Clears every model flag so only the tapped model stays selected.
     */
    private void resetModelData() {
        for (AccountCarInfo data : mModelDatas) {
            data.setSelect(false);
        }
    }
}

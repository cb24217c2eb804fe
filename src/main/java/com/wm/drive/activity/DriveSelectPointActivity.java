/*
 * Lists the test-drive pickup branches of one city and hands the chosen branch back to the caller.
 * Tapping a row sets RESULT_OK with that row's AuthVehiclePointInfo and closes the page. Leaving
 * by the back button sets no result, so the caller gets the default cancelled result. The branches
 * load once, when the page opens.
 */
package com.wm.drive.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wm.drive.adapter.DriveSelectPointAdapter;
import com.wm.drive.api.DriveApi;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.pojo.AuthVehiclePointInfo;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 试驾取车网点：列出 cityCode 城市的网点，选中的网点以 "selectBranch" 返回。
 */
@Route(path = "/drive/DriveSelectPointActivity")
public class DriveSelectPointActivity extends BaseNewActivity {

    private String mCityCode;
    private DriveSelectPointAdapter mAdapter;

    @Override
    protected void initVariable() {
        // May be null when the caller gave no cityCode; it is passed to the query as it stands.
        mCityCode = getIntent().getStringExtra("cityCode");
    }

    @Override
    protected int setContentViewId() {
        return R.layout.drive_activity_select_point;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_select_take_car_dot));
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        mAdapter = new DriveSelectPointAdapter(new ArrayList<>());
        // The item is taken by position from the adapter's current data, so the list must already
        // have loaded.
        mAdapter.setOnItemClickListener((int viewId, View view, int position) -> {
            // The object travels inside the Intent, so AuthVehiclePointInfo has to stay
            // Serializable or Parcelable for this putExtra to compile.
            setResult(Activity.RESULT_OK, new Intent().putExtra("selectBranch", mAdapter.getData().get(position)));
            finish();
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void httpGetData() {
        showDialog();
        // Uses the two-argument queryByCity overload with "0", not the four-argument one that the
        // car selection uses. The dialog is closed on both success and failure.
        addSubscribe(DriveApi.getInstance().queryByCity(mCityCode, "0")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<AuthVehiclePointInfo>>() {
                    @Override
                    public void onNext(List<AuthVehiclePointInfo> points) {
                        closeDialog();
                        mAdapter.setNewData(points);
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        ToastUtil.showToast(e.getMessage());
                    }
                }));
    }
}

/*
 * Edits the user's plate and model and saves both with saveCarInfo. The model text starts from the
 * intent and is replaced whenever a SelectCarModelEvent is delivered; the model row opens
 * AccountSelectCarActivity. A reply with status "10000" posts UpdateUserInfoUIEvent and closes the
 * screen; any other reply toasts its message and keeps the screen for another try.
 */
package com.wm.getngo.ui.activity;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.event.SelectCarModelEvent;
import com.wm.getngo.pojo.event.UpdateUserInfoUIEvent;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.RxUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user's own car: its plate and model (extras vehiclePlate, vehicleModel, null when none is
 * saved yet). The model is picked in AccountSelectCarActivity; saving posts UpdateUserInfoUIEvent
 * so that the profile shows the new plate.
 */
@Route(path = "/getngo/VehicleInfoActivity")
public class VehicleInfoActivity extends BaseNewActivity {

    private EditText etPlate;
    private TextView tvModel;

    /**
     * Delivered on the main thread, so the TextView can be set directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectCarModelEvent(SelectCarModelEvent event) {
        tvModel.setText(event.getModel());
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_vehicle_info;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_vehicle_info));
        titleBar.setOnClickLeftListener(v -> finish());
        titleBar.setRightText("保存", v -> httpSaveCarInfo());
    }

    @Override
    protected void initView() {
        etPlate = findViewById(R.id.et_plate);
        tvModel = findViewById(R.id.tv_model);
        String plate = getIntent().getStringExtra("vehiclePlate");
        // An empty or missing plate leaves the field untouched.
        if (!TextUtils.isEmpty(plate)) {
            etPlate.setText(plate);
        }
        // A null model sets empty text.
        tvModel.setText(getIntent().getStringExtra("vehicleModel"));
        findViewById(R.id.rl_model).setOnClickListener(v -> arouterGo("/getngo/AccountSelectCarActivity"));
    }

    @Override
    protected void httpGetData() {
    }

    private void httpSaveCarInfo() {
        showDialog();
        // Sends the model exactly as shown, possibly empty, and the trimmed plate; neither is
        // checked first.
        addSubscribe(Api.getInstance2().saveCarInfo(tvModel.getText().toString(), etPlate.getText().toString().trim())
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Any request error gets the generic network toast after the default
                        // handling.
                        showToast(R.string.http_no_net_tip);
                    }

                    @Override
                    public void onNext(Result result) {
                        closeDialog();
                        // Only this status closes the screen; the progress dialog closes either
                        // way.
                        if ("10000".equals(result.getStatus())) {
                            EventBus.getDefault().post(new UpdateUserInfoUIEvent());
                            finish();
                        } else {
                            showToast(result.getMsg());
                        }
                    }
                }));
    }
}

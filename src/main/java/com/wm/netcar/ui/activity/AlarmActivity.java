/*
 * Shows the one-tap alarm screen: it loads the user's unfinished trip and its vehicle details,
 * shows the current address, and on the call button offers to dial 110 while reporting the alarm
 * with location to the server. On load, getIncompleteOrder stores orderCode and then chains to
 * getOrderInfo, which needs that code. alarm later sends the same orderCode, so the code is empty
 * when no trip was found or loading hasn't finished. Location permission is checked on every
 * resume to refresh the address text, and again on each call-button press. One loading dialog is
 * opened by the first request and closed by whichever step ends the chain.
 */
package com.wm.netcar.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.view.dialog.CommonDialogUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.PermissionRequestUtils;
import com.wm.getngo.util.PhoneUtils;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.StringUtils;
import com.wm.getngo.util.ToastUtil;
import com.wm.netcar.api.NetCarApi;
import com.wm.netcar.entity.IncompleteOrderInfo;
import com.wm.netcar.entity.OrderInfoEntity;
import com.yanzhenjie.permission.AndPermission;

/**
 * 一键报警
 */
@Route(path = "/netcar/AlarmActivity")
public class AlarmActivity extends BaseNewActivity {

    private TextView tvCarInfo;
    private TextView tvLocation;
    private TextView tvCall;
    private LinearLayout llCarInfo;
    /**
     * Stays empty until getIncompleteOrder finds an unfinished trip. It is read by getOrderInfo
     * and sent by alarm, so an alarm raised without a trip sends the empty string.
     */
    private String orderCode = "";

    @Override
    protected void initVariable() {

    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_alarm;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.text_alarm));
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        tvCarInfo = findViewById(R.id.tv_car_info);
        tvLocation = findViewById(R.id.tv_location);
        tvCall = findViewById(R.id.tv_call);
        llCarInfo = findViewById(R.id.ll_car_info);
        // Passing true makes the granted branch dial and report instead of only refreshing the
        // address text.
        tvCall.setOnClickListener(v -> checkPermission(true));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen resumes, including on return from the settings page, and
        // re-reads the cached address in display-only mode.
        checkPermission(false);
    }

    @Override
    protected void httpGetData() {
        getIncompleteOrder();
    }

    //检查定位权限：点击报警时拨打110并上报位置，否则显示当前位置
    private void checkPermission(boolean isBtnCallClick) {
        // On denial the address text shows a failure message and a dialog offers to open the
        // permission settings. On grant the flag picks between calling and displaying.
        AndPermission.with(this).runtime().permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION").onDenied(permissions -> {
            tvLocation.setText("定位失败，请检查是否未开启定位权限");
            CommonDialogUtil.showNoTitleDialog(this, "一键报警需要获取当前位置信息，请到设置界面打开定位权限", getString(R.string.wm_confirm), v -> PermissionRequestUtils.gotoPermissionSetting(this), getString(R.string.wm_cancel), null);
        }).onGranted(pe -> {
            if (isBtnCallClick) {
                // The dial dialog is shown first, but the alarm report below goes out without
                // waiting for the user to confirm the call. The report is sent only when a user is
                // logged in.
                call110();
                if (DataUtil.getCurrentUser() != null) {
                    alarm();
                }
            } else {
                // Reads the address already cached by DataUtil rather than requesting a new fix.
                // An empty value shows a placeholder saying the location is being fetched.
                String position = DataUtil.getLocInfo().address;
                tvLocation.setText(StringUtils.isEmpty(position) ? "位置获取中..." : position);
            }
        }).start();
    }

    //获取用户未完成的行程，获取订单基本信息
    private void getIncompleteOrder() {
        // When a trip exists, the dialog stays open across the follow-up getOrderInfo request.
        // Each terminal branch closes it.
        showDialog();
        addSubscribe(NetCarApi.getInstance()
                .incompleteOrder()
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<IncompleteOrderInfo>() {
                    @Override
                    public void onNext(IncompleteOrderInfo incompleteOrderInfo) {
                        // A true flag means an unfinished trip exists: the code keeps its order
                        // code, shows the car row and fetches details. Otherwise it hides the row
                        // and stops.
                        if (incompleteOrderInfo.isFlag()) {
                            orderCode = incompleteOrderInfo.getOrderCode();
                            llCarInfo.setVisibility(View.VISIBLE);
                            getOrderInfo();
                        } else {
                            closeDialog();
                            llCarInfo.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(e.getMessage());
                        closeDialog();
                    }
                }));
    }

    //获取行程车牌号等信息
    private void getOrderInfo() {
        // Covers a trip that is flagged but has no code. It closes the dialog the caller left
        // open.
        if (StringUtils.isEmpty(orderCode)) {
            closeDialog();
            return;
        }
        addSubscribe(NetCarApi.getInstance().queryUserQueryOrderInfo(orderCode)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<OrderInfoEntity>() {
                    @Override
                    public void onNext(OrderInfoEntity orderInfoEntity) {
                        closeDialog();
                        OrderInfoEntity.VehicleInfoBean bean = orderInfoEntity.getVehicleInfo();
                        // Without vehicle info, the row shows a placeholder saying trip info is
                        // loading.
                        if (bean == null) {
                            tvCarInfo.setText("行程信息获取中...");
                        } else {
                            // Example: vno "A12345", color "White", model "M" and series "S" give
                            // "A12345   White·MS", with three spaces after the plate and no space
                            // between model and series.
                            tvCarInfo.setText(String.format("%s   %s·%s%s", bean.getVno(), bean.getColor(), bean.getModel(), bean.getSeries()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(e.getMessage());
                        closeDialog();
                    }
                }));
    }

    //一键报警及上报位置
    private void alarm() {
        showDialog();
        // Longitude comes first: lng 121.5 and lat 31.2 give "121.5,31.2".
        String lonLatStr = DataUtil.getLocInfo().lng + "," + DataUtil.getLocInfo().lat;
        // This request skips handleResult, and onNext only closes the dialog whatever status the
        // Result carries. Only an error callback shows a toast.
        addSubscribe(NetCarApi.getInstance()
                .alarm("0","0", DataUtil.getLocInfo().address, orderCode, lonLatStr)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>() {
                    @Override
                    public void onNext(Result result) {
                        closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(e.getMessage());
                        closeDialog();
                    }
                }));
    }

    public void call110() {
        // Only shows a confirmation dialog. PhoneUtils dials 110 once the user taps the call
        // button.
        CommonDialogUtil.showNoTitleDialog(this, "110", getString(R.string.wm_call), v -> PhoneUtils.callPhoneNOAct(this, "110"), getString(R.string.wm_cancel), null);
    }
}

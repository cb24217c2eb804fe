/*
 * Drives the page of a charge in progress. httpGetData asks once for the gun and starts
 * queryCharging, which reschedules itself through mHandler every QUERY_INTERVAL until the state
 * shows the charge has ended. While the state is 2, each poll also fetches the order detail, and
 * showNumbers refreshes energy, cost and elapsed time. gotoPay is the single exit: it is reached
 * from the poll or from a confirmed stop, and it clears pending polls before opening the bill and
 * finishing. onDestroy clears the handler and disposes the last query so that no poll outlives the
 * page.
 */
package com.wm.evcos.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wm.evcos.api.EvcosApi;
import com.wm.evcos.pojo.ChargeGunStatus;
import com.wm.evcos.pojo.ChargingQueryInfo;
import com.wm.evcos.pojo.ChargingRecord;
import com.wm.evcos.pojo.ChargingStopInfo;
import com.wm.evcos.pojo.StartChargingInfo;
import com.wm.evcos.util.JumpUtil;
import com.wm.evcos.util.PostHandle;
import com.wm.evcos.util.StringUtil;
import com.view.dialog.CommonDialogUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.DateUtils;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;

import io.reactivex.disposables.Disposable;

/**
 * The charging order in progress (extra "startInfo", a StartChargingInfo with at least the
 * orderNo): its state (chargingQuery), energy, cost and duration (getCharingOrderDetail) every
 * 3 s, and the gun (queryChargeGunStatus). Stopping it (chargingStop), or a charge the charger
 * ended itself, leads to the bill (JumpUtil.gotoPay).
 */
@Route(path = "/evcos/ChargingActivity")
public class ChargingActivity extends BaseNewActivity implements View.OnClickListener {

    /**
     * The delay in milliseconds before each reschedule. It applies after errors, failed replies
     * and normal replies alike.
     */
    private static final long QUERY_INTERVAL = 3000;

    /**
     * Read once from the intent. initView and every request read its fields, so the extra must be
     * present before initView runs.
     */
    private StartChargingInfo mStartInfo;
    private TextView tvStatus;
    private TextView tvPower;
    private TextView tvMoney;
    private TextView tvDuration;
    private TextView tvGun;
    /**
     * Holds the pending polls. Both gotoPay and onDestroy empty it so that no query is sent after
     * the page has been left.
     */
    private PostHandle mHandler;
    /**
     * Holds only the latest chargingQuery subscription, because each poll overwrites it. It is not
     * passed to addSubscribe, so onDestroy disposes it directly.
     */
    private Disposable mQueryDisposable;
    /**
     * Built once so that the same Runnable instance is posted for every poll.
     */
    private final Runnable mQueryRunnable = this::queryCharging;

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_charging;
    }

    @Override
    protected void initVariable() {
        mStartInfo = (StartChargingInfo) getIntent().getSerializableExtra("startInfo");
        mHandler = new PostHandle();
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, R.drawable.common_selector_icon_service_phone_pressed);
        titleBar.setTitle(getString(R.string.evcos_charging_title));
        titleBar.setOnClickLeftListener(v -> finish());
        titleBar.setOnClickRightListener(v -> showContactPhoneDialog(""));
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_station_name)).setText(mStartInfo.stationName);
        ((TextView) findViewById(R.id.tv_order_no)).setText(StringUtil.format(this, R.string.evcos_order_no, mStartInfo.orderNo));
        tvStatus = findViewById(R.id.tv_status);
        tvPower = findViewById(R.id.tv_power);
        tvMoney = findViewById(R.id.tv_money);
        tvDuration = findViewById(R.id.tv_duration);
        tvGun = findViewById(R.id.tv_gun);
        // Shows the figures from the start info immediately, so the page has numbers before the
        // first detail reply.
        showNumbers(mStartInfo.totalPower, mStartInfo.totalMoney, mStartInfo.startTime);
        findViewById(R.id.btn_stop).setOnClickListener(this);
    }

    @Override
    protected void httpGetData() {
        // The gun is asked for only once and is not polled. A reply that is not "10000" leaves
        // tvGun unchanged.
        addSubscribe(EvcosApi.getInstance().queryChargeGunStatus(mStartInfo.orderNo)
                .compose(RxUtil.<Result<ChargeGunStatus>>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<ChargeGunStatus>>(this) {
                    @Override
                    public void onNext(Result<ChargeGunStatus> result) {
                        if ("10000".equals(result.status) && result.data != null) {
                            tvGun.setText(StringUtil.format(ChargingActivity.this, R.string.evcos_charging_gun,
                                    result.data.equipmentCode + " " + result.data.equipmentStatus));
                        }
                    }
                }));
        // Starts the loop: each reply below either posts the next poll or ends in gotoPay.
        queryCharging();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any poll still queued, so mQueryRunnable cannot run after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (mQueryDisposable != null) {
            mQueryDisposable.dispose();
        }
    }

    /** The state of the order; while it charges, its figures; once it has ended, the bill. */
    private void queryCharging() {
        // A poll posted just before finish can still run; this check stops it from sending a new
        // request.
        if (isFinishing()) {
            return;
        }
        mQueryDisposable = EvcosApi.getInstance().chargingQuery("2", mStartInfo.orderNo)
                .compose(RxUtil.<Result<ChargingQueryInfo>>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<ChargingQueryInfo>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        // On a network error the page retries after QUERY_INTERVAL without a
                        // toast, so polling continues through outages.
                        mHandler.postDelayed(mQueryRunnable, QUERY_INTERVAL);
                    }

                    @Override
                    public void onNext(Result<ChargingQueryInfo> result) {
                        // A failed reply shows the server message and keeps polling; the state
                        // text stays as it was.
                        if (!"10000".equals(result.status) || result.data == null) {
                            ToastUtil.showToast(result.msg);
                            mHandler.postDelayed(mQueryRunnable, QUERY_INTERVAL);
                        } else if (result.data.chargeStatus == 1 || result.data.chargeStatus == 5) {
                            tvStatus.setText(R.string.evcos_charging_starting);
                            mHandler.postDelayed(mQueryRunnable, QUERY_INTERVAL);
                        } else if (result.data.chargeStatus == 2) {
                            tvStatus.setText(R.string.evcos_charging_status);
                            queryOrderDetail();
                            mHandler.postDelayed(mQueryRunnable, QUERY_INTERVAL);
                        } else {
                            tvStatus.setText(R.string.evcos_charging_done);
                            gotoPay();
                        }
                    }
                });
    }

    /**
     * Errors and failed replies are ignored here, so the last numbers shown stay on screen.
     */
    private void queryOrderDetail() {
        addSubscribe(EvcosApi.getInstance().getCharingOrderDetail(mStartInfo.orderNo)
                .compose(RxUtil.<Result<ChargingRecord>>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<ChargingRecord>>(this) {
                    @Override
                    public void onNext(Result<ChargingRecord> result) {
                        if ("10000".equals(result.status) && result.data != null) {
                            // createTime is used as the start time for the elapsed duration.
                            showNumbers(result.data.totalPower, result.data.totalAmount, result.data.createTime);
                        }
                    }
                }));
    }

    /**
     * Example: startTime is 1000000 and the current time is 1330000, so 330000 ms is passed to
     * DateUtils.millisecondToHMS. A startTime of 0 or less passes 0 instead of a huge span.
     */
    private void showNumbers(double power, double money, long startTime) {
        tvPower.setText(StringUtil.format(this, R.string.evcos_charging_power, power));
        tvMoney.setText(StringUtil.format(this, R.string.evcos_charging_money, money));
        tvDuration.setText(StringUtil.format(this, R.string.evcos_charging_duration,
                DateUtils.millisecondToHMS(startTime > 0 ? System.currentTimeMillis() - startTime : 0)));
    }

    @Override
    public void onClick(View v) {
        // The stop only happens after the dialog is confirmed; cancelling passes a null listener
        // and does nothing.
        if (v.getId() == R.id.btn_stop) {
            CommonDialogUtil.showCustomDialog(this, getString(R.string.wm_tip), getString(R.string.evcos_charging_stop_confirm),
                    getString(R.string.evcos_charging_stop), getString(R.string.evcos_cancel), view -> stopCharging(), null);
        }
    }

    private void stopCharging() {
        // The progress dialog is closed in both callbacks, so it cannot stay on screen after a
        // reply or an error.
        showDialog(getString(R.string.evcos_charging_stopping));
        addSubscribe(EvcosApi.getInstance().chargingStop(mStartInfo.orderNo)
                .compose(RxUtil.<Result<ChargingStopInfo>>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<ChargingStopInfo>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        ToastUtil.showToast(getString(R.string.http_no_net_tip));
                    }

                    @Override
                    public void onNext(Result<ChargingStopInfo> result) {
                        closeDialog();
                        // A successful stop goes straight to the bill without waiting for the next
                        // poll. gotoPay cancels the queued polls.
                        if ("10000".equals(result.status)) {
                            gotoPay();
                        } else {
                            // If the server message is empty, the generic network tip is shown
                            // instead.
                            ToastUtil.showToast(TextUtils.isEmpty(result.msg) ? getString(R.string.http_no_net_tip) : result.msg);
                        }
                    }
                }));
    }

    /**
     * The page can leave two ways, through a poll that sees the end or through a stop. Clearing
     * the handler first keeps a queued poll from reaching gotoPay a second time. finish removes
     * this page, so going back does not return to it.
     */
    private void gotoPay() {
        mHandler.removeCallbacksAndMessages(null);
        JumpUtil.gotoPay(mStartInfo.orderNo, false);
        finish();
    }
}

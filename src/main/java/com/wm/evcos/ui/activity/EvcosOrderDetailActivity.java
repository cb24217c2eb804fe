/*
 * Shows one finished order. initView shows the order number and wires the feedback link at once.
 * httpGetData fetches the order detail behind a blocking dialog, and on success showOrder fills
 * every view, adds one OrderDetailChargeInfoItem row per price slot and only then shows the
 * content container. A failed load leaves the content hidden and shows a toast.
 */
package com.wm.evcos.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.evcos.api.EvcosApi;
import com.wm.evcos.pojo.ChargingRecord;
import com.wm.evcos.ui.view.OrderDetailChargeInfoItem;
import com.wm.evcos.util.OperatorUtil;
import com.wm.evcos.util.StringUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.DateUtils;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;

/**
 * One finished charging order (extra "orderId", its order number; from EvcosOrderFragment and the
 * wallet's consuming records) through getCharingOrderDetail: station, operator, time, the energy
 * by price slot (OrderDetailChargeInfoItem rows), amount. A problem with it is reported on the
 * charging feedback page.
 */
@Route(path = "/evcos/EvcosOrderDetailActivity")
public class EvcosOrderDetailActivity extends BaseNewActivity {

    /**
     * The order number from the intent. It is shown in the header, sent with the detail request
     * and passed to feedback; nothing here checks whether it is null.
     */
    private String mOrderNo;

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_order_detail;
    }

    @Override
    protected void initVariable() {
        mOrderNo = getIntent().getStringExtra("orderId");
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, R.drawable.common_selector_icon_service_phone_pressed);
        titleBar.setTitle(getString(R.string.evcos_order_detail_title));
        titleBar.setOnClickLeftListener(v -> finish());
        titleBar.setOnClickRightListener(v -> showContactPhoneDialog(""));
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_order_no)).setText(StringUtil.format(this, R.string.evcos_order_no, mOrderNo));
        // The feedback page receives the order number under the key "orderNo", not "orderId".
        findViewById(R.id.tv_feedback).setOnClickListener(v -> ARouter.getInstance().build("/evcos/FeedbackActivity")
                .withString("orderNo", mOrderNo).navigation());
    }

    @Override
    protected void httpGetData() {
        // The dialog blocks until a reply arrives; both callbacks close it.
        showDialog();
        addSubscribe(EvcosApi.getInstance().getCharingOrderDetail(mOrderNo)
                .compose(RxUtil.<Result<ChargingRecord>>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<ChargingRecord>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        ToastUtil.showToast(getString(R.string.http_no_net_tip));
                    }

                    @Override
                    public void onNext(Result<ChargingRecord> result) {
                        closeDialog();
                        // Content is shown only for status "10000" with data present. Any other
                        // reply shows the server message and leaves the content hidden.
                        if ("10000".equals(result.status) && result.data != null) {
                            showOrder(result.data);
                        } else {
                            ToastUtil.showToast(result.msg);
                        }
                    }
                }));
    }

    /**
     * Fills the views in place and makes the container visible only after every slot row has been
     * added.
     */
    private void showOrder(ChargingRecord order) {
        ((TextView) findViewById(R.id.tv_station_name)).setText(order.stationName);
        ((TextView) findViewById(R.id.tv_supplier)).setText(OperatorUtil.getOperatorName(order.operatorType));
        ((TextView) findViewById(R.id.tv_time)).setText(StringUtil.format(this, R.string.evcos_order_time,
                DateUtils.millisecondToDate(order.createTime, "yyyy-MM-dd HH:mm")));
        LinearLayout slots = findViewById(R.id.ll_charge_detail);
        // One row per slot, in the order the list gives. Rows are appended to what
        // ll_charge_detail already holds, not replaced.
        for (ChargingRecord.ChargeSlot slot : order.chargeDetail) {
            OrderDetailChargeInfoItem row = OrderDetailChargeInfoItem.newInstance(slots);
            row.setmTime(slot.time);
            // The float fees and the kWh value are handed to the row unchanged; the row does the
            // formatting.
            row.setmChargeFee(slot.electricityFee);
            row.setmServiceFee(slot.serviceFee);
            row.setmChargeCount(slot.chargeCount);
            slots.addView(row);
        }
        ((TextView) findViewById(R.id.tv_money)).setText(StringUtil.format(this, R.string.evcos_order_amount, order.totalAmount));
        findViewById(R.id.ll_content_container).setVisibility(View.VISIBLE);
    }
}

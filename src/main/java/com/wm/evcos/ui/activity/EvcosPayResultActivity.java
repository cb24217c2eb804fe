/*
 * Shows whether a charging bill has been paid. httpGetData asks for the bill once, and only a
 * reply with state 4 or 6 changes the text and shows payMoney; otherwise the layout's own text
 * stays. onBackPressed is overridden to route to the order list or the main page, chosen by
 * isFromOrderList, and both "Done" and the title's back go through it. Viewing the order opens the
 * detail page and finishes this one.
 */
package com.wm.evcos.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.evcos.api.EvcosApi;
import com.wm.evcos.pojo.ChargingBillInfo;
import com.wm.evcos.util.StringUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.RxUtil;

/**
 * The result of paying a charging bill (JumpUtil.gotoPayResult: extras "orderNo", "isOrderList"):
 * the bill as the server now has it, paid (status 4 or 6) with the amount paid, or still being
 * confirmed. "Done" leaves the way the pay page's back does; the order's detail is one tap away.
 */
@Route(path = "/evcos/EvcosPayResultActivity")
public class EvcosPayResultActivity extends BaseNewActivity implements View.OnClickListener {

    private String mOrderNo;
    /**
     * Set from the "isOrderList" extra, false when absent. It only chooses the destination in
     * onBackPressed.
     */
    private boolean isFromOrderList;
    private TextView tvResult;
    private TextView tvAmount;

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_pay_result;
    }

    @Override
    protected void initVariable() {
        mOrderNo = getIntent().getStringExtra("orderNo");
        isFromOrderList = getIntent().getBooleanExtra("isOrderList", false);
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        // The title has no right-hand icon.
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.evcos_pay_result_title));
        // The title's back goes through the same routing as the system back.
        titleBar.setOnClickLeftListener(v -> onBackPressed());
    }

    @Override
    protected void initView() {
        tvResult = findViewById(R.id.tv_result);
        tvAmount = findViewById(R.id.tv_amount);
        findViewById(R.id.tv_view_order).setOnClickListener(this);
        findViewById(R.id.tv_back_home).setOnClickListener(this);
    }

    @Override
    protected void httpGetData() {
        // The bill is asked for once, with no retry. On an error or an unpaid state the page keeps
        // its layout text.
        addSubscribe(EvcosApi.getInstance().chargingBill(mOrderNo)
                .compose(RxUtil.<Result<ChargingBillInfo>>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<ChargingBillInfo>>(this) {
                    @Override
                    public void onNext(Result<ChargingBillInfo> result) {
                        // Example: a state of 4 with payMoney 12.5 shows the success text and
                        // 12.5. A state of 3 changes nothing.
                        if ("10000".equals(result.status) && result.data != null
                                && (result.data.getChargingBillStatus == 4 || result.data.getChargingBillStatus == 6)) {
                            tvResult.setText(R.string.evcos_pay_result_success);
                            tvAmount.setText(StringUtil.format(EvcosPayResultActivity.this, R.string.evcos_pay_result_paid, result.data.payMoney));
                            // The amount view is made visible only on this path.
                            tvAmount.setVisibility(View.VISIBLE);
                        }
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_view_order) {
            // The detail page reads its order number under "orderId". finish means that going back
            // from the detail skips this page.
            ARouter.getInstance().build("/evcos/EvcosOrderDetailActivity").withString("orderId", mOrderNo).navigation();
            finish();
        } else if (v.getId() == R.id.tv_back_home) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super. FLAG_ACTIVITY_CLEAR_TOP closes the activities above the target if
        // the target is already in the task, so the pay flow is removed from the back stack.
        ARouter.getInstance().build(isFromOrderList ? "/auth/OrderListActivity" : "/getngo/MainActivity")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation();
        finish();
    }
}

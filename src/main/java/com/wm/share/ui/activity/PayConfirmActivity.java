/*
 * Loads a car-sharing order by id, shows its car and actual amount, and lets the user pick a pay
 * way and pay through BaseNewPayActivity. The intent supplies the order id and whether the order
 * list opened this screen. httpGetData fills the views, onClick keeps the chosen way in the
 * inherited currentPayPos, and the pay button hands the order type and id to goPay. Success posts
 * the event, opens the result page and closes this one; failure only shows a toast.
 */
package com.wm.share.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.config.Constants;
import com.wm.getngo.pojo.AuthVehicleListInfo;
import com.wm.getngo.pojo.ShareOrderInfo;
import com.wm.getngo.pojo.event.PaySuccessEvent;
import com.wm.getngo.ui.base.BaseNewPayActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.RxUtil;
import com.wm.share.api.ShareApi;

import org.greenrobot.eventbus.EventBus;

/**
 * Pays a returned car-sharing order: its car and the amount to pay, the pay way (balance, WeChat,
 * Alipay) and the pay button. Paid, it tells the screens (PaySuccessEvent "05") and opens the pay
 * details (/share/PayResultActivity).
 */
@Route(path = "/share/PayConfirmActivity")
public class PayConfirmActivity extends BaseNewPayActivity implements View.OnClickListener {

    public static final String INTENT_ORDER_ID = "orderId";
    public static final String INTENT_IS_ORDER_LIST = "isOrderList";
    /**
     * Order type put in PaySuccessEvent; goPay gets Constants.PAY_ORDER_TYPE_SHARE instead.
     */
    private static final String ORDER_TYPE_SHARE = "05";
    private String orderId;
    /**
     * Only passed on to the result page, unchanged.
     */
    private boolean isFromOrderList;
    private TextView mTvCarModle;
    private TextView mTvTotalCost;
    private TextView[] mPayTypes;

    @Override
    protected void initVariable() {
        // Both the order query and goPay send this id; it is null if the launcher put no extra.
        orderId = getIntent().getStringExtra(INTENT_ORDER_ID);
        isFromOrderList = getIntent().getBooleanExtra(INTENT_IS_ORDER_LIST, false);
    }

    @Override
    protected int setContentViewId() {
        return R.layout.share_activity_pay_confirm;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.share_title_pay_confirm));
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        mTvCarModle = findViewById(R.id.tv_car_modle);
        mTvTotalCost = findViewById(R.id.tv_total_cost);
        // In the order of BaseNewPayActivity's UI_PAY_BALANCE, UI_PAY_WECHAT, UI_PAY_AILI.
        mPayTypes = new TextView[]{findViewById(R.id.tv_pay_balance), findViewById(R.id.tv_pay_wechat),
                findViewById(R.id.tv_pay_alipay)};
        for (TextView payType : mPayTypes) {
            payType.setOnClickListener(this);
        }
        findViewById(R.id.tv_pay).setOnClickListener(this);
    }

    @Override
    protected void httpGetData() {
        showDialog();
        addSubscribe(ShareApi.getInstance().queryShareOrderInfo(orderId)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<ShareOrderInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(ShareOrderInfo info) {
                        closeDialog();
                        ShareOrderInfo.OrderInfoBean order = info.getOrderInfo();
                        // Vehicle info arrives as a JSON string and is parsed with fastjson; when
                        // it is empty the car line keeps its layout text. It is shown as the
                        // plate, a space, then model and series with no gap between them.
                        if (!TextUtils.isEmpty(order.getVehicleInfo())) {
                            AuthVehicleListInfo vehicle = JSON.parseObject(order.getVehicleInfo(), AuthVehicleListInfo.class);
                            mTvCarModle.setText(vehicle.getVno() + " " + vehicle.getModel() + vehicle.getSeries());
                        }
                        mTvTotalCost.setText(String.format(getString(R.string.evcos_unit_yuan), Double.valueOf(order.getActualAmount())));
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        // The pay button starts payment with whatever way currentPayPos holds; every other tap is
        // one of the three pay-way rows.
        if (v.getId() == R.id.tv_pay) {
            goPay(Constants.PAY_ORDER_TYPE_SHARE, orderId);
            return;
        }
        // Selects only the tapped row and stores its index, which follows the row order of
        // mPayTypes: tapping the Alipay row gives i = 2 and clears the balance and WeChat rows.
        for (int i = 0; i < mPayTypes.length; i++) {
            mPayTypes[i].setSelected(mPayTypes[i] == v);
            if (mPayTypes[i] == v) {
                currentPayPos = i;
            }
        }
    }

    @Override
    protected void payResultSuccess(String status) {
        // The event goes out before navigating, so listening screens learn of the payment; finish
        // then keeps Back from returning to a paid order.
        EventBus.getDefault().post(new PaySuccessEvent(orderId, ORDER_TYPE_SHARE));
        ARouter.getInstance().build("/share/PayResultActivity")
                .withString(PayResultActivity.INTENT_ORDER_ID, orderId)
                .withBoolean(PayResultActivity.INTENT_IS_ORDER_LIST, isFromOrderList)
                .navigation();
        finish();
    }

    @Override
    protected void payResultSuccess(String status, String orderCode) {
        // The order code is ignored, so both success callbacks do the same thing.
        payResultSuccess(status);
    }

    @Override
    protected void payResultFail(int payStatus, String error) {
        // Only a toast: the screen stays open so another pay way can be tried, and payStatus is
        // not used.
        showToast(error);
    }
}

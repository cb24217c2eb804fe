/*
 * Redeems an exchange code and then shows what it granted. Typing toggles the field's alignment
 * and the button's background, and the button sends the trimmed code to exchangeCoupon. On a
 * success status, isExChangeSuccess flips, isExchange swaps the entry panel for the result panel,
 * an UpdateAccountEvent is posted, and dealData fills the list with cards or coupons according to
 * the response flag. Any other status only shows the server message as a toast. Nothing loads on
 * open: httpGetData is empty, so the list comes only from an exchange response.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.CouponExchangeEntity;
import com.wm.getngo.pojo.CouponInfo;
import com.wm.getngo.pojo.event.UpdateAccountEvent;
import com.wm.getngo.ui.adapter.CardAdapter;
import com.wm.getngo.ui.adapter.CouponAdapter;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.CommonAdView;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.ui.view.XEditText;
import com.wm.getngo.ui.view.recycleview.LinearItemDecoration;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.KeyBoardUtils;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/getngo/CouponExchangeActivity")
public class CouponExchangeActivity extends BaseNewActivity implements View.OnClickListener {
    private TextView mBtnExchange;
    private XEditText mEtExchangeCode;

    private RecyclerView mRvCoupon;

    private LinearLayout mRlExchangeSuccess;
    private LinearLayout mRlExchange;

    WMTitleBar titleBar;
    /**
     * Ad slot id handed to CommonAdView when the view is set up.
     */
    private String mNotificationAdId = "8";

    /**
     * Backs mAdapter for coupon results only; card results go into cardAdapter through addData.
     */
    private List<CouponInfo> mDatas = new ArrayList<>();
    private CouponAdapter mAdapter;
    private CardAdapter cardAdapter;
    private LinearLayout llCouponCardBg;
    /**
     * Picks the panel isExchange shows; starts false so the entry form appears first, and becomes
     * true only after a successful exchange.
     */
    private boolean isExChangeSuccess = false;
    private TextView tvCheckAll;

    @Override
    protected void initVariable() {
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_coupon_exchange;
    }

    @Override
    protected void initTitle() {
        // isExchange, called from initView, dereferences titleBar, so this must run before
        // initView.
        titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getResources().getString(R.string.coupon_exchange_title));
        // Left-button clicks reach the same onClick as the other views.
        titleBar.setOnClickLeftListener(this);
    }

    @Override
    protected void initView() {
        CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);
        mRlExchangeSuccess = findViewById(R.id.rl_exchange_success);
        findViewById(R.id.tv_back_home).setOnClickListener(this);
        mRvCoupon = (RecyclerView) findViewById(R.id.rv_coupon);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRvCoupon.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRlExchange = findViewById(R.id.rl_exchange);
        mEtExchangeCode = findViewById(R.id.et_exchange_code);
        mBtnExchange = findViewById(R.id.btn_exchange);
        llCouponCardBg = findViewById(R.id.ll_coupon_card_bg);
        tvCheckAll = findViewById(R.id.tv_now_select);

        mBtnExchange.setOnClickListener(this);
        // The flag is still false here, so this shows the entry panel and its title.
        isExchange();
        mAdapter = new CouponAdapter(mDatas);
        mAdapter.setCoupon(true);
        cardAdapter = new CardAdapter(3);

        mEtExchangeCode.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input centres the field and uses the empty-state button background; any
                // text aligns left and uses the filled one. The button stays clickable either way,
                // and onClick's empty check is what skips empty input.
                if (TextUtils.isEmpty(mEtExchangeCode.getText().toString())) {
                    mEtExchangeCode.setGravity(Gravity.CENTER);
                    mBtnExchange.setBackground(getResources().getDrawable(R.drawable.wm_bg_circular_bdbdbd_r180));
                } else {
                    mEtExchangeCode.setGravity(Gravity.LEFT);
                    mBtnExchange.setBackground(getResources().getDrawable(R.drawable.wm_bg_circular_162a5a_r180));
                }
            }
        });
    }

    private void isExchange() {
        // Success shows the result panel under the success title and hides the keyboard; otherwise
        // the entry panel returns with the normal title.
        if (isExChangeSuccess) {
            titleBar.setTitle(getResources().getString(R.string.coupon_exchange_success_title));
            mRlExchangeSuccess.setVisibility(View.VISIBLE);
            mRlExchange.setVisibility(View.GONE);
            KeyBoardUtils.hideKeyBoard(this);
        } else {
            titleBar.setTitle(getResources().getString(R.string.coupon_exchange_title));
            mRlExchangeSuccess.setVisibility(View.GONE);
            mRlExchange.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_exchange:
                // Trimmed, so a code of only spaces becomes empty and sends nothing.
                String code = mEtExchangeCode.getText().toString().trim();
                if (!TextUtils.isEmpty(code)) {
                    httpGetCouponList(code);
                }
                break;
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_back_home:
                // Opens the main screen through the base class helper and closes this one.
                goActivityAndFinish("/getngo/MainActivity");
                break;
            default:
                break;
        }
    }

    private void dealData(CouponExchangeEntity data) {
        // A flag of "card" selects the card layout; any other value takes the coupon branch.
        if (data.getFlag().equals("card")) {
            llCouponCardBg.setBackground(getDrawable(R.drawable.common_bg_ffffff));
            // "Check all" opens the full card list with card_type 1 and closes this page.
            tvCheckAll.setOnClickListener(view -> {
                ARouter.getInstance().build("/getngo/AllCardActivity").withInt("card_type", 1).navigation();
                finish();
            });
            // The divider is added only to the card list, spaced by the dp_10 dimension.
            LinearItemDecoration linearItemDecoration = new LinearItemDecoration.Builder(this)
                    .colorRes(R.color.app_bg_color)
                    .dividerSize(getResources().getDimensionPixelSize(R.dimen.dp_10))
                    .build();
            mRvCoupon.addItemDecoration(linearItemDecoration);
            mRvCoupon.setAdapter(cardAdapter);
            // Cards are appended to the adapter, not swapped in.
            if (!AppUtils.listIsEmpty(data.getCardRows())) {
                cardAdapter.addData(data.getCardRows());
            }
        } else {
            llCouponCardBg.setBackground(getDrawable(R.drawable.coupon_blue_gradual_change));
            // In the coupon branch, "check all" opens the coupon list with page 1 and closes this
            // page.
            tvCheckAll.setOnClickListener(view -> {
                ARouter.getInstance().build("/getngo/CouponListActivity").withInt("page", 1).navigation();
                finish();
            });
            mRvCoupon.setAdapter(mAdapter);
            if (!AppUtils.listIsEmpty(data.getRows())) {
                // Coupon rows are appended to mDatas and the adapter is told to redraw.
                mDatas.addAll(data.getRows());
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void httpGetCouponList(String redeemCode) {
        // The whole Result wrapper reaches onNext, so its status and message can both be read
        // there.
        addSubscribe(Api.getInstance2().exchangeCoupon(redeemCode)
                .compose(RxUtil.<Result<CouponExchangeEntity>>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<CouponExchangeEntity>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                    }

                    @Override
                    public void onNext(Result<CouponExchangeEntity> datas) {
                        // Only status "10000" counts as success; the panel switches before the
                        // event is posted and the list is filled, and every other status just
                        // toasts the returned message.
                        if ("10000".equals(datas.getStatus())) {
                            isExChangeSuccess = true;
                            isExchange();
                            EventBus.getDefault().post(new UpdateAccountEvent());
                            dealData(datas.getData());
                        } else {
                            ToastUtil.showToast(datas.getMsg());
                        }
                    }
                })
        );
    }


    @Override
    protected void httpGetData() {

    }
}

/*
 * Shows a summary of the user's cards and coupons. A single myCardAndCoupons request fills two
 * lists. Each list has a "view all" link that shows the total, and an empty placeholder is shown
 * when that list has no items. Data loads in httpGetData and again whenever an
 * UpdateMyCardListEvent arrives. The totals from the last response are kept and reported in an
 * analytics event when the title's back icon is tapped. Page-in and page-out events for "3019" are
 * sent from onResume and onPause.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.pojo.CouponCardInfo;
import com.wm.getngo.pojo.event.UpdateMyCardListEvent;
import com.wm.getngo.ui.adapter.CardAdapter;
import com.wm.getngo.ui.adapter.CouponAdapter2;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.ui.view.recycleview.LinearItemDecoration;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.WMAnalyticsUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

@Route(path = "/getngo/MyCouponActivity")
public class MyCouponActivity extends BaseNewActivity{
    private TextView tvCheckAllCard;
    private TextView tvCheckAllCoupon;
    private RecyclerView rvCard;
    private RecyclerView rvCoupon;

    private CardAdapter cardAdapter;
    private CouponAdapter2 couponAdapter;

    /**
     * Totals from the last successful response, taken from getCardTotal and getCouponTotal rather
     * than from the list sizes. Both are 0 until a response arrives.
     */
    private int cardNum;
    private int couponNum;

    @Override
    protected void initVariable() {
        // The adapters are created here so that initView can attach them and the request callbacks
        // can fill them.
        cardAdapter = new CardAdapter(1);
        couponAdapter = new CouponAdapter2();
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle("我的卡券");
        // Logs event 3019001 with both totals before finishing. For example, 2 cards and 5 coupons
        // are sent as the strings "2" and "5".
        titleBar.setOnClickLeftListener(v -> {
            Map<String, String> params = new HashMap<>();
            params.put("my cards", String.valueOf(cardNum));
            params.put("Number of coupons", String.valueOf(couponNum));
            WMAnalyticsUtils.onEvent("3019001", params);
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the page-out event in onPause, so each visit to the page is bracketed.
        WMAnalyticsUtils.onPageInEvent("3019");
    }

    @Override
    protected void onPause() {
        super.onPause();
        WMAnalyticsUtils.onPageOutEvent("3019");
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_my_coupon;
    }

    @Override
    protected void initView() {
        tvCheckAllCard = findViewById(R.id.tvCheckAllCard);
        tvCheckAllCoupon = findViewById(R.id.tvCheckAllCoupon);
        rvCard = findViewById(R.id.rvCard);
        rvCoupon = findViewById(R.id.rvCoupon);
        // The 10dp white divider is added only to the card list.
        LinearItemDecoration build = new LinearItemDecoration.Builder(this).colorRes(R.color.white).dividerSize(getResources().getDimensionPixelSize(R.dimen.dp_10)).build();
        rvCard.addItemDecoration(build);

        rvCard.setNestedScrollingEnabled(false);
        rvCard.setLayoutManager(new LinearLayoutManager(this));
        rvCard.setAdapter(cardAdapter);

        rvCoupon.setNestedScrollingEnabled(false);
        rvCoupon.setLayoutManager(new LinearLayoutManager(this));
        rvCoupon.setAdapter(couponAdapter);

        tvCheckAllCard.setOnClickListener(v -> {
            WMAnalyticsUtils.onEvent("3019002");
            ARouter.getInstance().build("/getngo/AllCardActivity").withInt("card_type", 1).navigation();
        });

        tvCheckAllCoupon.setOnClickListener(v -> {
            WMAnalyticsUtils.onEvent("3019004");
            ARouter.getInstance().build("/getngo/CouponListActivity").withInt("page", 1).navigation();
        });

    }

    /**
     * Event-bus handler that reloads both lists with the same request as the first load, replacing
     * their contents.
     */
    @Subscribe
    public void onUpdateMyCardListEvent(UpdateMyCardListEvent event) {
        getMyCardList();
    }

    @Override
    protected void httpGetData() {
        getMyCardList();
    }

    /**
     * Builds a new placeholder on each call, inflated with no parent. Type 1 gives the card icon
     * and text; any other value gives the coupon ones.
     */
    private View getEmptyView(int type) {
        View view = LayoutInflater.from(this).inflate(R.layout.coupon_empty_view, null);
        ImageView ivType = view.findViewById(R.id.ivType);
        TextView tvDes = view.findViewById(R.id.tvDes);

        if (type == 1) {
            ivType.setImageResource(R.drawable.icon_card);
            tvDes.setText("暂无可用卡");
        } else {
            ivType.setImageResource(R.drawable.icon_coupon);
            tvDes.setText("暂无可用优惠券");
        }

        return view;
    }

    /**
     * 获取我的卡券列表
     */
    private void getMyCardList() {
        // The loading dialog is shown on subscribe. Both onNext and onError close it.
        addSubscribe(Api.getInstance2().myCardAndCoupons("-1", "all", 2).compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .doOnSubscribe(subscription -> showDialog())
                .subscribeWith(new CommonSubscriber<CouponCardInfo>(this) {
                    @Override
                    public void onNext(CouponCardInfo info) {
                        closeDialog();

                        // Totals are stored before the lists are checked, so the back-icon event
                        // always carries the latest response's values.
                        cardNum = info.getCardTotal();
                        couponNum = info.getCouponTotal();

                        List<CouponCardInfo.CardsBean> cards = info.getCards();
                        List<CouponCardInfo.CouponsBean> coupons = info.getCoupons();

                        // A null or empty list takes the placeholder branch. With rows present,
                        // the link shows the total, so a cardNum of 3 gives "查看全部3张".
                        if (cards != null && cards.size() > 0) {
                            rvCard.setMinimumHeight(0);
                            tvCheckAllCard.setText("查看全部"+ cardNum+"张");
                            cardAdapter.setNewData(cards);
                        } else {
                            // The minimum height keeps the card area 170dp tall so the placeholder
                            // has room. The other branch resets it to 0.
                            rvCard.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.dp_170));
                            tvCheckAllCard.setText("查看全部");
                            // Setting null data clears the old rows before the empty view is
                            // attached.
                            cardAdapter.setNewData(null);
                            cardAdapter.setEmptyView(getEmptyView(1));
                        }

                        // The coupon branch follows the card branch but never changes the list's
                        // minimum height.
                        if (coupons != null && coupons.size() > 0) {
                            tvCheckAllCoupon.setText("查看全部"+ couponNum +"张");
                            couponAdapter.setNewData(coupons);
                        } else {
                            tvCheckAllCoupon.setText("查看全部");
                            couponAdapter.setNewData(null);
                            couponAdapter.setEmptyView(getEmptyView(2));
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        ToastUtil.showToast(t.getMessage());
                        // On failure, only the placeholders are set. Existing rows, link texts and
                        // totals are left as they were, and the error message is shown as a toast.
                        cardAdapter.setEmptyView(getEmptyView(1));
                        couponAdapter.setEmptyView(getEmptyView(2));
                        closeDialog();
                    }
                }));
    }
}

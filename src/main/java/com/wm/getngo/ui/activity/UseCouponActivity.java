/*
 * Packs the order's details and the current choice into one CardParam parcel and routes to itself;
 * the pager adapter receives that parcel and builds the card and coupon pages from it. Nothing is
 * fetched by this screen, and tab titles are matched to the adapter's pages by position.
 */
package com.wm.getngo.ui.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.pojo.CardParam;
import com.wm.getngo.pojo.MaxDiscountModel;
import com.wm.getngo.ui.adapter.CouponFragmentAdapter;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.ui.view.tablayout.SlidingTabLayout;

/**
 * Chooses a card or a coupon for an order: tab 0 the usable cards, tab 1 the usable coupons
 * (UseCouponFragment). The choice is posted as a MaxDiscountModel and this screen closes.
 */
@Route(path = "/getngo/UseCouponActivity")
public class UseCouponActivity extends BaseNewActivity {

    private static final String CARD_PARAM = "card_param";

    private CardParam cardParam;

    /**
     * Opens the choice for the order; current is the card or coupon chosen now (its id is marked).
     */
    public static void start(String orderNo, String businessType, String chargingDegree, String orderAmount,
                             String serviceAmount, String provinceCode, String cityCode, MaxDiscountModel current) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(CARD_PARAM, new CardParam(orderNo, businessType, chargingDegree, orderAmount,
                serviceAmount, provinceCode, cityCode, current != null ? current : new MaxDiscountModel()));
        ARouter.getInstance().build("/getngo/UseCouponActivity").with(bundle).navigation();
    }

    @Override
    protected void initVariable() {
        // Null when the screen is reached by its route without start().
        cardParam = getIntent().getParcelableExtra(CARD_PARAM);
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_select_card_coupon));
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_use_coupon;
    }

    @Override
    protected void initView() {
        ViewPager viewPager = findViewById(R.id.vp_coupon);
        viewPager.setAdapter(new CouponFragmentAdapter(getSupportFragmentManager(), cardParam));
        SlidingTabLayout tabLayout = findViewById(R.id.tl_coupon);
        // Titles pair with pages by position: card first, coupon second.
        tabLayout.setViewPager(viewPager, new String[]{getString(R.string.wm_card), getString(R.string.wm_coupon)});
        // Sets the animations of this screen's opening transition.
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    /**
     * Nothing to load here.
     */
    @Override
    protected void httpGetData() {
    }
}

/*
 * Drives the wallet and coupon screens under Robolectric against the test server's
 * CouponEndpoints, seeding coupons, cards and redeem codes for a fresh user before a screen opens.
 * A Chosen subscriber is registered on the default EventBus around each test and collects the
 * MaxDiscountModel values the choice screens post, so tests check what an order screen would
 * receive. rows waits until a list has enough rows and lays it out so its children can be tapped.
 * The last test holds network work on a TestScheduler so a screen can be finished before its
 * answers arrive.
 */
package com.wm.getngo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.wm.getngo.R;
import com.wm.getngo.pojo.MaxDiscountModel;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.server.CouponEndpoints;
import com.wm.getngo.testsupport.ScreenTest;
import com.wm.getngo.ui.fragment.UseCouponFragment;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J23–J26: the wallet's cards and coupons, the coupon lists, redeeming a code, choosing for an order. */
public class CouponScreensTest extends ScreenTest {

    /** What the screens hand back to the order screens. */
    public static class Chosen {
        /**
         * Models in the order they were posted; empty means no choice went back.
         */
        final List<MaxDiscountModel> models = new ArrayList<>();

        @Subscribe
        public void on(MaxDiscountModel model) {
            models.add(model);
        }
    }

    /**
     * One collector per test instance, registered in user() and unregistered in unregister().
     */
    private final Chosen chosen = new Chosen();
    private CouponEndpoints coupons;
    private Accounts.User user;

    @Before
    public void user() {
        coupons = server.endpoints(CouponEndpoints.class);
        user = newUser("0");
        // Registered before any screen opens so no posted choice is missed; unregistered after
        // each test so instances do not pile up on the default bus.
        EventBus.getDefault().register(chosen);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(chosen);
    }

    /**
     * Polls until an adapter is set with at least count items, then lays the list out so
     * getChildAt returns views; returns the same list for chaining.
     */
    private static RecyclerView rows(RecyclerView list, int count) {
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count);
        layout(list);
        return list;
    }

    /**
     * J23: the summary counts the valid ones only (an expired coupon is a harmless mistake), "view all"
     * opens the lists; a card to be activated opens from all the cards and is activated once its rules
     * are ticked.
     */
    @Test
    public void myCardsAndCouponsCountTheValidOnes() {
        coupons.giveCoupon(user, "立减5元", CouponEndpoints.CASH, "5", "0", CouponEndpoints.ALL);
        coupons.giveCoupon(user, "满100减20", CouponEndpoints.FULL_MINUS, "20", "100", "2");
        // validityEnd 1 sets the end one millisecond after the epoch, so this coupon is expired
        // and the summary counts 2 of the 3.
        coupons.giveCoupon(user, "过期券", CouponEndpoints.CASH, "5", "0", CouponEndpoints.ALL).validityEnd = 1;
        CouponEndpoints.Card card = coupons.giveCard(user, "充电卡", 0, "30", "1");
        // The card starts at appStatus 1, the to-be-activated state; activation should move it to
        // 2.
        card.appStatus = 1;

        MyCouponActivity screen = route("/getngo/MyCouponActivity", MyCouponActivity.class, new Bundle());
        until(() -> text(screen, R.id.tvCheckAllCoupon).equals("查看全部2张"));
        assertEquals("查看全部1张", text(screen, R.id.tvCheckAllCard));
        RecyclerView cards = rows(screen.findViewById(R.id.rvCard), 1);
        assertEquals("充电卡", text(cards.getChildAt(0), R.id.tv_name));

        click(screen, R.id.tvCheckAllCard);
        AllCardActivity allCards = opened(AllCardActivity.class);
        click(rows(allCards.findViewById(R.id.rv_card), 1).getChildAt(0).findViewById(R.id.rlRoot));
        CardDetailActivity detail = opened(CardDetailActivity.class);
        until(() -> detail.findViewById(R.id.tv_activate).getVisibility() == View.VISIBLE);
        click(detail, R.id.tv_activate);
        Dialog rules = ShadowDialog.getLatestDialog();
        // Confirming before the rules are ticked leaves the card at 1; ticking ivSelect and
        // confirming again activates it and hides the button.
        click(rules.findViewById(R.id.tvConfirm));
        assertEquals(1, card.appStatus);
        click(rules.findViewById(R.id.ivSelect));
        click(rules.findViewById(R.id.tvConfirm));
        until(() -> detail.findViewById(R.id.tv_activate).getVisibility() == View.GONE);
        assertEquals(2, card.appStatus);

        click(screen, R.id.tvCheckAllCoupon);
        CouponListActivity list = opened(CouponListActivity.class);
        // The full list holds all three coupons, the expired one included; its row 2 carries the
        // link to the unavailable list.
        RecyclerView all = rows(((WMRefreshView) list.findViewById(R.id.rv_coupon)).getRecyclerView(), 3);
        assertEquals("立减5元", text(all.getChildAt(0), R.id.tv_coupon_name));
        click(all.getChildAt(2).findViewById(R.id.tv_unavailable));
        CouponListActivity unavailable = opened(CouponListActivity.class);
        RecyclerView expired = rows(((WMRefreshView) unavailable.findViewById(R.id.rv_coupon)).getRecyclerView(), 1);
        assertEquals("过期券", text(expired.getChildAt(0), R.id.tv_coupon_name));
    }

    /** J23: a card's detail lists its uses, each the amount it took off an order, in 元. */
    @Test
    public void cardDetailListsItsUsesInYuan() {
        CouponEndpoints.Card card = coupons.giveCard(user, "50元礼品卡", 1, "50", CouponEndpoints.ALL);
        // One use of 12.5 on the card, shown in the detail as -12.50元 with two decimals.
        coupons.use(user, card.id, "1", new java.math.BigDecimal("12.5"), "EV0001");
        Bundle extras = new Bundle();
        extras.putString("cardId", card.id);
        CardDetailActivity detail = route("/getngo/CardDetailActivity", CardDetailActivity.class, extras);
        RecyclerView records = rows(detail.findViewById(R.id.rv_record), 1);
        assertEquals("-12.50元", text(records.getChildAt(0), R.id.tv_amount));
    }

    /** J24: choosing for an order: a coupon over its threshold is ignored, a usable one goes back with the amount left. */
    @Test
    public void couponChosenForAnOrderGoesBackWithTheAmountToPay() {
        coupons.giveCoupon(user, "满100减20", CouponEndpoints.FULL_MINUS, "20", "100", "2");
        coupons.giveCoupon(user, "8折券", CouponEndpoints.DISCOUNT, "8", "0", "2");
        Bundle extras = new Bundle();
        // The use page for order type 2 at a price of 50.
        extras.putInt("page", CouponListActivity.PAGE_USE);
        extras.putString("type", "2");
        extras.putString("price", "50.0");
        extras.putString("orderId", "50.0");
        CouponListActivity screen = route("/getngo/CouponListActivity", CouponListActivity.class, extras);
        RecyclerView list = rows(((WMRefreshView) screen.findViewById(R.id.rv_coupon)).getRecyclerView(), 3);

        // Row 1 is the coupon with a 100 threshold, above the 50 price, so tapping it posts
        // nothing.
        click(list.getChildAt(1));
        assertTrue(chosen.models.isEmpty());
        // Row 2 is the 80% coupon: 50 × 0.8 = 40 to pay, 10 off, and the screen finishes.
        click(list.getChildAt(2));
        MaxDiscountModel model = chosen.models.get(0);
        assertEquals("50.0", model.getOrderNo());
        assertEquals(40.0, model.getAmount(), 0.001);
        assertEquals(10.0, model.getDiscount(), 0.001);
        assertEquals("(8折)", model.description);
        assertTrue(screen.isFinishing());
    }

    /** J25: an empty code asks nothing; a known code shows what it gave, and it is the user's now. */
    @Test
    public void redeemCodeGivesItsCoupon() {
        CouponExchangeActivity screen = route("/getngo/CouponExchangeActivity", CouponExchangeActivity.class, new Bundle());
        // With the code field empty, the exchange click shows no success area.
        click(screen, R.id.btn_exchange);
        assertEquals(View.GONE, screen.findViewById(R.id.rl_exchange_success).getVisibility());

        // The code is registered in upper case and typed in lower case, so the redeem is expected
        // to match it regardless of case; the registered action gives the coupon to the redeeming
        // user.
        coupons.addCode("J25" + user.id, u -> coupons.giveCoupon(u, "新用户立减券", CouponEndpoints.CASH, "10", "0", CouponEndpoints.ALL));
        ((EditText) screen.findViewById(R.id.et_exchange_code)).setText("j25" + user.id);
        click(screen, R.id.btn_exchange);
        until(() -> screen.findViewById(R.id.rl_exchange_success).getVisibility() == View.VISIBLE);
        RecyclerView list = rows(screen.findViewById(R.id.rv_coupon), 1);
        assertEquals("新用户立减券", text(list.getChildAt(0), R.id.tv_coupon_name));
        assertEquals(1, coupons.coupons(user).size());
    }

    /** J26: the charging bill's choice: the coupon tab marks the current one; another choice goes back for the order. */
    @Test
    public void useCouponChoosesForTheChargingOrder() {
        // current is the coupon whose id goes in through now, so the coupon tab is expected to
        // mark it as selected.
        CouponEndpoints.Coupon current = coupons.giveCoupon(user, "立减5元", CouponEndpoints.CASH, "5", "0", "1");
        coupons.giveCoupon(user, "立减8元", CouponEndpoints.CASH, "8", "0", "1");
        MaxDiscountModel now = new MaxDiscountModel();
        now.id = current.id;
        UseCouponActivity.start("E1001", "1", "12.5", "30.00", "6.00", "310000", "310100", now);
        UseCouponActivity screen = opened(UseCouponActivity.class);
        androidx.viewpager.widget.ViewPager pager = screen.findViewById(R.id.vp_coupon);
        // Moves to the coupon tab, position 1, and finds its fragment by the FragmentPagerAdapter
        // tag.
        pager.setCurrentItem(1);
        String tag = "android:switcher:" + R.id.vp_coupon + ":1";
        until(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment tab = screen.getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView list = rows(tab.getView().findViewById(R.id.recyclerView), 2);
        assertTrue(list.getChildAt(0).findViewById(R.id.iv_coupon_select).isSelected());

        // Choosing the 8 off coupon for the 30.00 bill leaves 22.00 to pay.
        click(list.getChildAt(1));
        MaxDiscountModel model = chosen.models.get(0);
        assertEquals("E1001", model.orderNo);
        assertEquals(22.0, model.amount, 0.001);
        assertEquals("coupon", model.type);
        assertTrue(screen.isFinishing());
        // The choice goes back only as an event; no screen is started.
        assertNull(next());
    }

    /** J26: the choice left before its (empty) lists come back: the answers find no tabs to fill (was a crash). */
    @Test
    public void useCouponLeftBeforeItsListsComeBack() {
        com.wm.getngo.testsupport.AppDriver.crashesFailTheTest();
        // Requests on the io scheduler wait here until triggerActions, so the answers arrive only
        // after the screen is destroyed.
        io.reactivex.schedulers.TestScheduler network = new io.reactivex.schedulers.TestScheduler(); // holds the requests
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(scheduler -> network);
        try {
            UseCouponActivity.start("E1002", "1", "12.5", "30.00", "6.00", "310000", "310100", null);
            // Builds the activity from the started intent and takes it through setup, pause, stop
            // and destroy before any answer comes.
            org.robolectric.Robolectric.buildActivity(UseCouponActivity.class, next()).setup().pause().stop().destroy();
            network.triggerActions();
        } finally {
            // Resetting the handler in finally returns later tests to the normal io scheduler.
            io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(null);
        }
        until(() -> true);
    }
}

/*
 * Walks the main charging path through real screens against the charging endpoints. It covers
 * identifying a charger and starting a charge after the prepay check, stopping a charge and
 * reaching its bill, paying the bill from the balance or refusing an empty balance, and listing
 * orders. Tests set the user's balance directly on the account object and control timing through
 * the static EvcosOrderEndpoints.startingMillis, which the @After method resets. Orders made by
 * charging.charged or charging.starting are looked up again in charging.orders to check the state
 * the screens left them in.
 */
package com.wm.evcos;

import static com.wm.getngo.testsupport.AppDriver.weChatReturns;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.wm.evcos.pojo.StartChargingInfo;
import com.wm.evcos.ui.activity.ChargingActivity;
import com.wm.evcos.ui.activity.EvcosPayConfirmActivity;
import com.wm.evcos.ui.activity.EvcosPayResultActivity;
import com.wm.evcos.ui.activity.InputDeviceIdActivity;
import com.wm.evcos.ui.activity.StartChargeActivity;
import com.wm.evcos.ui.fragment.EvcosOrderFragment;
import com.wm.evcos.util.JumpUtil;
import com.wm.getngo.R;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.server.EvcosOrderEndpoints;
import com.wm.getngo.ui.activity.OrderListActivity;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The main charging path: start (J9), charging and stopping, paying the bill (J10), the order list (J11). */
public class ChargingFlowTest extends ChargingTest {

    /** J9: a low balance asks for a pre-payment (an amount below the minimum is refused); with money the charge starts. */
    @Test
    public void aChargeStartsAfterThePrepayAsk() {
        // A balance of 5 is too low to start, so the first confirm tap shows the prepay popup
        // instead of starting the charge.
        Accounts.User user = newUser("5");
        InputDeviceIdActivity input = route("/evcos/InputDeviceIdActivity", InputDeviceIdActivity.class, new Bundle());
        click(input.getWindow().getDecorView().findViewWithTag("UNIEV"));
        ((EditText) input.findViewById(R.id.et_device_id)).setText("SH001E03");
        click(input, R.id.btn_confirm);
        until(input::isFinishing);
        StartChargeActivity start = opened(StartChargeActivity.class);
        View confirm = start.findViewById(R.id.btn_confirm);
        // Confirm is only enabled once the start page has loaded the charger, so an earlier tap
        // would be lost.
        until(confirm::isEnabled);

        click(confirm);
        until(() -> popup() != null && popup().findViewById(R.id.v_prepay) != null);
        View prepay = popup();
        ((EditText) prepay.findViewById(R.id.et_input)).setText("5");
        assertEquals("请输入10～500元之间的金额", text(prepay, R.id.tv_tip));
        assertFalse(prepay.findViewById(R.id.rl_pay).isEnabled());
        click(prepay.findViewById(R.id.im_close));

        // Raising the balance on the account object is enough: the next confirm tap no longer
        // leads to the prepay ask.
        user.balance = new BigDecimal("100");
        click(confirm);
        // waitFor advances app time by 100 ms a round while it polls for the dialog's button.
        waitFor(() -> dialogButton("我知道了") != null);
        click(dialogButton("我知道了"));
        ChargingActivity charging = opened(ChargingActivity.class);
        // The order number is read from the StartChargingInfo extra the charging page was opened
        // with, which ties the screen to its order record.
        EvcosOrderEndpoints.Order order = this.charging.orders.get(((StartChargingInfo) charging.getIntent().getSerializableExtra("startInfo")).orderNo);
        // The order must be on the connector that the typed device number resolves to, and already
        // in the charging state.
        assertEquals("SH001005", order.gun.connectorId);
        assertEquals(EvcosOrderEndpoints.State.CHARGING, order.state);
    }

    /** J9: backing out of WeChat's pay mini program (no extMsg) is a failed pre-payment: the pay popup closes, the page stays. */
    @Test
    public void aPrepayLeftInWeChatFails() {
        newUser("5");
        InputDeviceIdActivity input = route("/evcos/InputDeviceIdActivity", InputDeviceIdActivity.class, new Bundle());
        click(input.getWindow().getDecorView().findViewWithTag("UNIEV"));
        ((EditText) input.findViewById(R.id.et_device_id)).setText("SH001E03");
        click(input, R.id.btn_confirm);
        StartChargeActivity start = opened(StartChargeActivity.class);
        View confirm = start.findViewById(R.id.btn_confirm);
        until(confirm::isEnabled);
        click(confirm);
        until(() -> popup() != null && popup().findViewById(R.id.v_prepay) != null);

        // A minimal package entry for WeChat lets the app's installed check pass, so the pay tap
        // goes on to the mini program launch.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        ((EditText) popup().findViewById(R.id.et_input)).setText("50");
        // WeChat, as the popup has it: the app opens the pay mini program (the SDK finds no genuine WeChat here and opens none)
        click(popup().findViewById(R.id.rl_pay));
        // With no extMsg in the response, the popup must close and the start page must stay open.
        weChatReturns(new WXLaunchMiniProgram.Resp()); // the user backed out: no extMsg
        until(() -> popup() == null);
        assertFalse(start.isFinishing());
    }

    /** The charging page: stopping while the charger starts is refused; charging, it stops and leads to the bill. */
    @Test
    public void aChargeIsStoppedAndBilled() {
        Accounts.User user = newUser("100");
        // the charger takes long to start, until the refused stop
        EvcosOrderEndpoints.startingMillis = 600000;
        EvcosOrderEndpoints.Order order = charging.starting(user, "SH004006");
        StartChargingInfo info = new StartChargingInfo();
        info.orderNo = order.orderNo;
        info.stationName = "虹桥枢纽P9充电站";
        Bundle extras = new Bundle();
        extras.putSerializable("startInfo", info);
        ChargingActivity screen = route("/evcos/ChargingActivity", ChargingActivity.class, extras);

        // Stopping needs the dialog's confirm button as well; while the charger is still starting,
        // the refusal arrives as a toast.
        click(screen, R.id.btn_stop);
        click(dialogButton("结束充电"));
        until(() -> "充电正在启动，请稍后再结束".equals(toast()));
        // Dropping back to 1500 ms lets the order reach charging within a few waitFor rounds.
        EvcosOrderEndpoints.startingMillis = 1500;

        waitFor(() -> "充电中".equals(text(screen, R.id.tv_status)));
        click(screen, R.id.btn_stop);
        click(dialogButton("结束充电"));
        until(screen::isFinishing);
        // next() takes the next started intent off the queue, and it must be the pay confirm
        // screen for this same order.
        Intent pay = next();
        assertEquals(EvcosPayConfirmActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(order.orderNo, pay.getStringExtra("orderNo"));
        assertEquals(EvcosOrderEndpoints.State.UNPAID, order.state);
    }

    /**
     * Runs after every test, passed or failed, because startingMillis is static and shared by all
     * tests.
     */
    @After
    public void chargersStartAsUsual() {
        EvcosOrderEndpoints.startingMillis = 1500;
    }

    /** J10: the bill of a charge is paid from the balance; a short balance is not offered. */
    @Test
    public void aBillIsPaidFromTheBalance() {
        // A balance of 1 is shown as 1.00 but does not cover the bill, so choosing it only raises
        // a toast.
        Accounts.User user = newUser("1");
        EvcosOrderEndpoints.Order order = charging.charged(user, "SH002002", 30);
        EvcosPayConfirmActivity screen = payScreenOf(order);

        click(screen, R.id.pay_btn);
        until(() -> popup() != null && popup().findViewById(R.id.rl_pay_balance) != null);
        assertTrue(text(popup(), R.id.tv_balance).contains("1.00"));
        click(popup().findViewById(R.id.rl_pay_balance));
        assertEquals("请选择其他支付方式", toast());
        click(popup().findViewById(R.id.im_close));

        user.balance = new BigDecimal("100");
        click(screen, R.id.pay_btn);
        until(() -> popup() != null && text(popup(), R.id.tv_balance).contains("100.00"));
        click(popup().findViewById(R.id.rl_pay_balance));
        click(popup().findViewById(R.id.tv_pay_btn));
        until(screen::isFinishing);
        EvcosPayResultActivity result = opened(EvcosPayResultActivity.class);
        // setScale(2) without a rounding mode throws if due() has more than two decimal places, so
        // the due amount must already have at most two.
        until(() -> text(result, R.id.tv_amount).contains(order.due().setScale(2).toPlainString()));
        assertEquals(EvcosOrderEndpoints.State.PAID, order.state);
        // Worked check: starting from 100, the balance left must equal 100 minus the order's
        // total; compareTo is used so that differing scales do not matter.
        assertEquals(0, new BigDecimal("100").subtract(order.total()).compareTo(user.balance));
    }

    /** J10: a balance chosen before is not paid from once a later pay tap finds the balance empty (its row hidden). */
    @Test
    public void anEmptiedBalanceIsNotPaidFrom() {
        // The balance is chosen while it holds 100, and then emptied before the next pay tap.
        Accounts.User user = newUser("100");
        EvcosOrderEndpoints.Order order = charging.charged(user, "SH002002", 30);
        EvcosPayConfirmActivity screen = payScreenOf(order);
        click(screen, R.id.pay_btn);
        until(() -> popup() != null && text(popup(), R.id.tv_balance).contains("100.00"));
        click(popup().findViewById(R.id.rl_pay_balance));
        click(popup().findViewById(R.id.im_close));

        user.balance = BigDecimal.ZERO;
        click(screen, R.id.pay_btn);
        // Once the balance is zero its row is hidden, and paying must not use the balance chosen
        // earlier.
        until(() -> popup() != null && popup().findViewById(R.id.rl_pay_balance).getVisibility() == View.GONE);
        click(popup().findViewById(R.id.tv_pay_btn));
        until(() -> toast() != null);
        assertEquals("本机上未安装微信", toast()); // WeChat's pay is tried, not the balance's
        assertEquals(EvcosOrderEndpoints.State.UNPAID, order.state);
    }

    /** J11: the charging orders listed in the order list; an unpaid one goes to its bill, one charging to its page. */
    @Test
    public void theOrdersAreListed() {
        Accounts.User user = newUser("100");
        EvcosOrderEndpoints.Order unpaid = charging.charged(user, "BJ001005", 40);
        charging.starting(user, "BJ002001");
        modulesOfTheStart(); // the order tabs as the home screen takes them from the app's start (charging first)
        OrderListActivity list = route("/auth/OrderListActivity", OrderListActivity.class, new Bundle());
        // A one-slot array lets the lambda below keep the list it finds, because locals captured
        // by a lambda must be effectively final.
        RecyclerView[] found = new RecyclerView[1];
        until(() -> {
            for (Fragment f : list.getSupportFragmentManager().getFragments()) {
                if (f instanceof EvcosOrderFragment && f.getView() != null) {
                    // The fragments are searched afresh each round, because the order fragment may
                    // attach or build its view only after the list screen opens.
                    found[0] = ((WMRefreshView) f.getView().findViewById(R.id.recyclerView)).getRecyclerView();
                }
            }
            if (found[0] != null) {
                // Laying out the RecyclerView makes it create its rows; without this,
                // getChildCount stays zero.
                layout(found[0]);
            }
            // Two rows are expected: the charging order first, then the unpaid one.
            return found[0] != null && found[0].getChildCount() == 2;
        });
        RecyclerView rows = found[0];
        assertEquals("进行中", text(rows.getChildAt(0), R.id.tv_status));
        assertEquals("未支付", text(rows.getChildAt(1), R.id.tv_status));
        assertEquals("天安门东充电站", text(rows.getChildAt(1), R.id.tv_station_name));

        click(rows.getChildAt(1).findViewById(R.id.tv_go_pay));
        Intent pay = next();
        assertEquals(EvcosPayConfirmActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(unpaid.orderNo, pay.getStringExtra("orderNo"));
        // The other order of this user is the one made by charging.starting above.
        EvcosOrderEndpoints.Order going = charging.orders.values().stream().filter(o -> o.userId.equals(user.id) && o != unpaid).findFirst().get();
        // Waits until the starting order is older than startingMillis by the wall clock, so it has
        // passed its starting time before its row is tapped.
        waitFor(() -> System.currentTimeMillis() - going.createTime > EvcosOrderEndpoints.startingMillis);
        click(rows.getChildAt(0));
        // started() consumes start intents until it finds one for ChargingActivity.
        until(() -> started(ChargingActivity.class));
    }

    /** The pay screen of a charged order, as the order list opens it, once it shows what is due. */
    private EvcosPayConfirmActivity payScreenOf(EvcosOrderEndpoints.Order order) {
        // Opens the pay screen through the app's jump helper, then waits until the due amount
        // shows to two decimals, so callers can tap pay at once.
        JumpUtil.gotoPay(order.orderNo, false);
        EvcosPayConfirmActivity screen = opened(EvcosPayConfirmActivity.class);
        until(() -> text(screen, R.id.tv_need_pay).contains(order.due().setScale(2).toPlainString()));
        return screen;
    }
}

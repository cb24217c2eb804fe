/*
 * Robolectric screen tests for the app's feedback, web-page bridges, partner organisations and
 * invoices, each run against an in-process fake server. Each test makes a user with newUser, opens
 * a screen with route or a PageJumpUtil call, and acts through click, setText and bridge calls. It
 * waits on the main looper with until, then checks both the views and what the server's endpoint
 * objects recorded (MiscEndpoints, UserEndpoints, TravelEndpoints). It also checks DataUtil's
 * current user. Small helpers find rows, dialogs and WebViews, and invoiceOfTheFirstCharge chains
 * the charge list to the invoice form that several invoice tests share.
 */
package com.wm.getngo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.pojo.ConfigInfo;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.server.EvcosOrderEndpoints;
import com.wm.getngo.server.MiscEndpoints;
import com.wm.getngo.server.TravelEndpoints;
import com.wm.getngo.server.UserEndpoints;
import com.wm.getngo.testsupport.AppDriver;
import com.wm.getngo.testsupport.ScreenTest;
import com.wm.getngo.ui.view.WMPayDialog;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
import com.wm.getngo.util.DataUtil;
import com.wm.netcar.api.NetCarApi;
import com.wm.travel.api.TravelApi;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J27, J28 feedback and its records; J29, J30 the web pages' bridges; J37 organisations; J38–J40 invoices. */
public class InvoiceFeedbackTest extends ScreenTest {

    /**
     * Waits until the list has an adapter holding at least count items, then lays the list out,
     * because getChildAt returns only children that layout has created. The count is a minimum, so
     * a list with more rows also passes.
     */
    private static RecyclerView rows(WMRefreshView view, int count) {
        RecyclerView list = view.getRecyclerView();
        // The adapter null check comes first, so getItemCount is never called on a list whose
        // adapter has not been set yet.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count);
        layout(list);
        return list;
    }

    /**
     * Clicks the commit button of the most recent dialog. This works only when that dialog uses
     * the versionchecklib layout; any other dialog gives a null view here.
     */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.versionchecklib_version_dialog_commit));
    }

    /** J27, J28: no text, no sending; sent, the feedback is the server's and shows in the records. */
    @Test
    public void feedbackIsSentAndListedInTheRecords() {
        // The argument is the user's starting balance, as integralMallPaySheetPaysFromTheBalance
        // shows when newUser("100") ends at 80.
        Accounts.User user = newUser("0");
        FeedbackActivity screen = route("/getngo/FeedbackActivity", FeedbackActivity.class, new Bundle());
        // With the input empty, the commit button stays disabled, so nothing can be sent.
        assertFalse(screen.findViewById(R.id.tv_commit).isEnabled());
        ((EditText) screen.findViewById(R.id.et_input)).setText("充电桩扫码后没有反应");
        click(screen, R.id.tv_commit);
        MiscEndpoints misc = server.endpoints(MiscEndpoints.class);
        // Waits for two things: the server storing feedback under this user's id, and the success
        // dialog showing, since confirm acts on whatever dialog is latest.
        until(() -> misc.feedback.containsKey(user.id) && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        confirm();
        // Confirming the success dialog closes the feedback screen.
        assertTrue(screen.isFinishing());

        click(screen, R.id.tv_title_right);
        FeedbackRecordActivity records = opened(FeedbackRecordActivity.class);
        // The first child must be the feedback just sent, whose text the records row shows in
        // tv_feedback_info.
        RecyclerView list = rows(records.findViewById(R.id.recyclerView), 1);
        assertEquals("充电桩扫码后没有反应", text(list.getChildAt(0), R.id.tv_feedback_info));
    }

    /**
     * Depth-first search that returns the first WebView in the subtree in child order, or null
     * when there is none.
     */
    private static android.webkit.WebView webView(android.view.View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = webView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** J29: the page gets its address; its bridge knows the user, keeps the title on an empty one, opens feedback. */
    @Test
    public void webPageBridgeKnowsTheUserAndOpensFeedback() {
        // The bridge tests below reach the page through "GETnGO", the name under which the
        // activity registers its JavaScript interface.
        Accounts.User user = newUser("0");
        Bundle extras = new Bundle();
        extras.putString("title", "帮助中心");
        extras.putString("url", server.url() + "/h5/help");
        extras.putString("isNeedLogin", "01");
        AppWebViewActivity screen = route("/getngo/AppWebViewActivity", AppWebViewActivity.class, extras);
        android.webkit.WebView web = webView(screen.getWindow().getDecorView());
        // The activity loads exactly the url given in the route's extras.
        assertEquals(server.url() + "/h5/help", org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
        AppWebViewActivity.JsObject bridge = (AppWebViewActivity.JsObject) org.robolectric.Shadows.shadowOf(web).getJavascriptInterface("GETnGO");
        // The bridge reports the signed-in user's id.
        assertEquals(user.id, bridge.getUserID());
        // An empty title from the page must leave the title given in the extras, "帮助中心", in place.
        bridge.setAppTitle("");
        until(() -> true);
        assertEquals("帮助中心", text(screen, R.id.tv_title));
        // The bridge's feedback call starts FeedbackActivity, which opened then picks up.
        bridge.gotoFeedbackPage();
        opened(FeedbackActivity.class);
    }

    /** J29: a page of another host (its address in the route) gets neither the phone nor the token; the app's own page does. */
    @Test
    public void webPageOfAnotherHostIsNotToldTheSession() {
        // The bridge's answers depend on the page's host. A page from the fake server's own url
        // gets the user's token; the same Bundle then gets another host's url.
        Accounts.User user = newUser("0");
        Bundle extras = new Bundle();
        extras.putString("url", server.url() + "/h5/help");
        AppWebViewActivity own = route("/getngo/AppWebViewActivity", AppWebViewActivity.class, extras);
        AppWebViewActivity.JsObject bridge = (AppWebViewActivity.JsObject) shadowOf(webView(own.getWindow().getDecorView())).getJavascriptInterface("GETnGO");
        assertEquals(user.token, bridge.getUserToken());

        // Only the url changes here; the rest of the Bundle is the one the first route used.
        extras.putString("url", "https://elsewhere.example/page");
        AppWebViewActivity other = route("/getngo/AppWebViewActivity", AppWebViewActivity.class, extras);
        bridge = (AppWebViewActivity.JsObject) shadowOf(webView(other.getWindow().getDecorView())).getJavascriptInterface("GETnGO");
        // For the other host, both token getters return empty strings and getPhone returns "login"
        // instead of the number.
        assertEquals("", bridge.getUserToken());
        assertEquals("", bridge.getEncryptionUserToken());
        assertEquals("login", bridge.getPhone());
    }

    /** J29: the integral mall (as the drawer opens it) pays its pay sheet from the balance (pay type "26"); the page hears of it. */
    @Test
    public void integralMallPaySheetPaysFromTheBalance() {
        // Starts with a balance of 100, so the deduction can be read from what remains.
        Accounts.User user = newUser("100");
        // Opens the mall page the way the drawer does, through PageJumpUtil.goWebUrl with
        // H5Config.H5_MALL, rather than through route.
        com.wm.getngo.util.PageJumpUtil.goWebUrl(RuntimeEnvironment.getApplication(), "", com.wm.getngo.config.H5Config.H5_MALL, "mall", true);
        AppWebViewActivity screen = opened(AppWebViewActivity.class);
        android.webkit.WebView web = webView(screen.getWindow().getDecorView());
        AppWebViewActivity.JsObject bridge = (AppWebViewActivity.JsObject) shadowOf(web).getJavascriptInterface("GETnGO");
        // The last two arguments name the page's callbacks. The wait below looks for a JavaScript
        // call starting with "paid(", the success callback's name.
        bridge.showPayView("20", "30", "SKU7", "1", "paid", "failed"); // 20 积分, 30 元
        until(() -> ShadowDialog.getLatestDialog() instanceof WMPayDialog);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay));
        until(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("paid("));
        // 100 − 20 = 80: the balance drops by the first argument, 20, not by 30.
        assertEquals(new BigDecimal("80"), user.balance); // the pay request's credit (the sheet's 积分) is all it names
    }

    /** J30: the order list's charging-statistics tab loads its page; its bridge knows the user and opens feedback. */
    @Test
    public void chargingStatisticsTabBridgeOpensFeedback() throws Exception {
        Accounts.User user = newUser("0");
        modulesOfTheStart();
        OrderListActivity screen = route("/auth/OrderListActivity", OrderListActivity.class, new Bundle());
        // Taps the tab labelled "充电统计" in the module tab layout.
        AppDriver.tap(screen.findViewById(R.id.tl_module), "充电统计");
        // Builds FragmentPagerAdapter's tag, "android:switcher:<pager id>:<position>". The
        // position is the index of "recharge_info" in MainActivity.mOrderModules, so the tag
        // follows the module order.
        String tag = "android:switcher:" + R.id.trip_viewpager + ":" + MainActivity.mOrderModules.indexOf("recharge_info");
        // Waits for both the fragment and its view, since the WebView search needs the view.
        until(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null
                && screen.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        android.webkit.WebView web = webView(screen.getSupportFragmentManager().findFragmentByTag(tag).getView());
        assertEquals(com.wm.getngo.config.H5Config.H5_CHARGE_STATICTICS_URL, org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
        Object bridge = org.robolectric.Shadows.shadowOf(web).getJavascriptInterface("GETnGO");
        // The bridge is reached by reflection rather than a cast. getDeclaredMethod finds only
        // methods declared on the bridge's own class, and setAccessible allows the call when the
        // method is not public.
        java.lang.reflect.Method userId = bridge.getClass().getDeclaredMethod("getUserID");
        userId.setAccessible(true);
        assertEquals(user.id, userId.invoke(bridge));
        java.lang.reflect.Method feedback = bridge.getClass().getDeclaredMethod("gotoFeedbackPage");
        feedback.setAccessible(true);
        feedback.invoke(bridge);
        opened(FeedbackActivity.class);
    }

    /**
     * J37: the partner organisations; choosing one opens it and closes the list. Joining it: without a
     * name nothing is sent; with a name and a park the user is in audit with that organisation.
     */
    @Test
    public void organisationChosenFromTheListAndJoined() {
        Accounts.User user = newUser("0");
        OrganizationListActivity screen = route("/auth/OrganizationListActivity", OrganizationListActivity.class, new Bundle());
        // Needs at least two organisations, because the second one (index 1) is chosen.
        RecyclerView list = rows(screen.findViewById(R.id.rv_organization), 2);
        click(list.getChildAt(1));
        assertTrue(screen.isFinishing());
        OrganizationInfoActivity info = opened(OrganizationInfoActivity.class);
        // Committing before the real name is filled in only shows a toast and sends nothing.
        click(info, R.id.tv_commit);
        assertEquals("请输入真实姓名", toast());
        // Each attempt opens the park picker, dismisses it and succeeds once it lists two parks.
        // The parks come from the server, so earlier attempts may show an empty list.
        until(() -> {
            click(info, R.id.tv_subdistrict);
            AlertDialog parks = ShadowAlertDialog.getLatestAlertDialog();
            parks.dismiss();
            return parks.getListView().getCount() == 2;
        });
        // The last picker stays the latest alert dialog even though it was dismissed, and clicking
        // its second item chooses the second park.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((EditText) info.findViewById(R.id.et_real_name)).setText("张三");
        click(info, R.id.tv_commit);
        UserEndpoints users = server.endpoints(UserEndpoints.class);
        until(info::isFinishing);
        // The server stores the chosen park's id, "BP002-B", under the user's id.
        assertEquals("BP002-B", users.members.get(user.id).get("pId"));
        // Status "3" is the in-audit state. The current user also takes the organisation's name
        // and the real name typed above.
        assertEquals("3", DataUtil.getCurrentUser().getThirdStatus());
        assertEquals("浦江出行服务中心", DataUtil.getCurrentUser().getName());
        assertEquals("张三", DataUtil.getCurrentUser().getRealName()); // the in-audit card's name
    }

    /** A bound user's organisation (the profile opens it with no code): unbinding asks first, then unbinds. */
    @Test
    public void boundOrganisationUnbound() {
        Accounts.User user = newUser("0");
        UserEndpoints users = server.endpoints(UserEndpoints.class);
        // Sets the bound state directly, on the server's member record and on the local user, so
        // the screen opens as bound without going through the join flow.
        Map<String, Object> member = new java.util.HashMap<>();
        member.put("thirdStatus", 1);
        users.members.put(user.id, member);
        DataUtil.getCurrentUser().setThirdStatus("1");
        DataUtil.getCurrentUser().setName("申城科技园区");
        // The route carries no organisation code, as the profile opens it.
        OrganizationInfoActivity info = route("/auth/OrganizationInfoActivity", OrganizationInfoActivity.class, new Bundle());
        assertEquals("申城科技园区", text(info, R.id.tv_organization_name));
        click(info, R.id.tv_unbind);
        confirm();
        until(info::isFinishing);
        // Unbinding removes the user's member record from the server and sets the local status
        // back to "0".
        assertNull(users.members.get(user.id));
        assertEquals("0", DataUtil.getCurrentUser().getThirdStatus());
    }

    /** J38: the kinds of invoice; one switched off in the config only explains why. */
    @Test
    public void invoiceTypeSwitchedOffOnlyExplains() {
        newUser("0");
        // With exactly two modules, the second row (index 1) is the "evcos" kind.
        // MainActivity.mInvoiceModules is static, so this list stays set after this test.
        MainActivity.mInvoiceModules = Arrays.asList("rentauth", "evcos");
        ConfigInfo.ShowBean off = new ConfigInfo.ShowBean();
        off.setShow("0");
        off.setMsg("充电发票请在充电订单中开具");
        // Show "0" switches the charging invoice off, and the message becomes the text of the
        // explaining dialog.
        DataUtil.getConfigInfo().setEvInvoice(off);
        InvoiceSelectTypeActivity screen = route("/getngo/InvoiceSelectTypeActivity", InvoiceSelectTypeActivity.class, new Bundle());
        RecyclerView list = rows(screen.findViewById(R.id.rv_invoice_type), 2);
        click(list.getChildAt(1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // next() being null means no activity was started; only the dialog appeared.
        assertNull(next());
    }

    /** The API of a business (TravelApi, NetCarApi) anew: one built in an earlier test keeps that test's network check. */
    private static void freshApi(Class<?> api) {
        // Clears the static INSTANCE field so the next getInstance call builds the API anew. A
        // class without that field fails the test with IllegalStateException.
        try {
            java.lang.reflect.Field instance = api.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** J38: the rental and ride-hailing kinds list the user's paid orders that are still to invoice. */
    @Test
    public void rentalAndRideOrdersListedToInvoice() {
        newUser("500");
        freshApi(TravelApi.class);
        freshApi(NetCarApi.class);
        TravelEndpoints rental = server.endpoints(TravelEndpoints.class);
        TravelEndpoints.Branch branch = rental.branch("B3101");
        String lngLat = branch.lng + "," + branch.lat;
        // 30 × 24 × 3,600,000 = 2,592,000,000 ms. This exceeds int's maximum of 2,147,483,647, so
        // the L suffix keeps the product in long.
        long take = System.currentTimeMillis() + 30 * 24 * 3600_000L;
        String rentalCode = TravelApi.getInstance().createOrder(branch.cityCode, branch.cityCode, "V01", null, null, branch.bno,
                branch.name, branch.address, lngLat, 0, branch.name, branch.address, lngLat, 0, branch.bno,
                String.valueOf(take), String.valueOf(take + 24 * 3600_000L), "1", "device", "0", "0")
                .blockingFirst().getData().getOrderInfo().getCode();
        // Pays the new rental order from the balance with the pay type TravelEndpoints.PAY_TYPE.
        Api.getInstance2().accountPay(TravelEndpoints.PAY_TYPE, rentalCode, null, null).blockingFirst();
        // The newest order is taken from the end of the server's order list, which is the one
        // created just above.
        TravelEndpoints.Order rented = rental.orders.get(rental.orders.size() - 1);
        rented.status = "3"; // the car is back
        String ride = com.wm.netcar.Rides.rideOrder(6); // at the destination, the fare unpaid
        // The ride's fare is paid from the balance with pay type "10".
        Api.getInstance2().accountPay("10", ride, null, null).blockingFirst();
        modulesOfTheStart();
        InvoiceSelectTypeActivity types = route("/getngo/InvoiceSelectTypeActivity", InvoiceSelectTypeActivity.class, new Bundle());
        // The type list shows one row per entry of MainActivity.mInvoiceModules.
        RecyclerView kinds = rows(types.findViewById(R.id.rv_invoice_type), MainActivity.mInvoiceModules.size());

        // Each kind's row index is looked up in mInvoiceModules, so the clicks follow the module
        // order rather than fixed positions.
        click(kinds.getChildAt(MainActivity.mInvoiceModules.indexOf("rentcar")));
        InvoiceListActivity rentals = opened(InvoiceListActivity.class);
        RecyclerView rentalRows = rows(rentals.findViewById(R.id.rv_invoice), 1);
        assertEquals("虹桥站网点", text(rentalRows.getChildAt(0), R.id.tv_invoice_address));
        // setScale(2) turns a paid sum such as 300 into "300.00". With no rounding mode, it throws
        // ArithmeticException if the sum has more than two decimals.
        assertEquals(rented.paid.setScale(2) + "元", text(rentalRows.getChildAt(0), R.id.tv_invoice_price));

        click(kinds.getChildAt(MainActivity.mInvoiceModules.indexOf("special")));
        InvoiceListActivity rides = opened(InvoiceListActivity.class);
        RecyclerView rideRows = rows(rides.findViewById(R.id.rv_invoice), 1);
        assertEquals("陆家嘴环路", text(rideRows.getChildAt(0), R.id.tv_invoice_address));
        assertEquals("23.50元", text(rideRows.getChildAt(0), R.id.tv_invoice_price));
    }

    /** J39: a paper invoice, filled in as the user's last one, pays its postage from the balance and opens the success page. */
    @Test
    public void paperInvoicePaysItsPostageFromTheBalance() {
        Accounts.User user = newUser("50");
        // A paid charge for the user, so the charge invoice list has an order to invoice.
        server.endpoints(EvcosOrderEndpoints.class).charged(user, "SH002002", 30).state = EvcosOrderEndpoints.State.PAID;
        // The user's last invoice, stored on the server, from which the form fills its title,
        // paper type and recipient.
        Map<String, Object> last = new java.util.HashMap<>();
        last.put("id", "I0-" + user.id);
        last.put("userId", user.id);
        last.put("invoiceTitleType", "2");
        last.put("invoiceTitle", "张三");
        last.put("invoiceType", "2");
        last.put("recipientName", "张三");
        last.put("recipientArea", "上海市 浦东新区");
        last.put("recipientAddress", "世纪大道100号");
        last.put("recipientTel", "13700000000");
        last.put("postagePayMethod", "0");
        server.endpoints(MiscEndpoints.class).invoices.add(last);
        InvoiceInfoActivity screen = invoiceOfTheFirstCharge();
        // Waits for the prefilled area and for the balance line showing the 50.00 available.
        until(() -> "上海市 浦东新区".equals(text(screen, R.id.tv_area)) && "余额支付（可用50.00元）".equals(text(screen, R.id.tv_balance)));
        click(screen, R.id.tv_commit);
        confirm();
        until(screen::isFinishing);
        // 50 − 12 = 38: the postage is taken from the balance, and intValue drops any fraction.
        assertEquals(38, user.balance.intValue());
        opened(InvoiceSuccessActivity.class);
    }

    /** J39: no electronic invoices left today, the (default) electronic choice gives way to paper: committing applies for a paper one. */
    @Test
    public void noElectronicQuotaLeftCommitsAPaperInvoice() {
        Accounts.User user = newUser("50");
        server.endpoints(EvcosOrderEndpoints.class).charged(user, "SH002002", 30).state = EvcosOrderEndpoints.State.PAID;
        MiscEndpoints misc = server.endpoints(MiscEndpoints.class);
        // The limit lives in a server object shared across tests, so it is saved here and restored
        // in the finally block.
        int quota = misc.eInvoiceLimit;
        misc.eInvoiceLimit = 0; // the stand-in lives as long as the JVM: given back below
        try {
            InvoiceInfoActivity screen = invoiceOfTheFirstCharge();
            // A hidden electronic option shows that the screen has read the zero quota.
            until(() -> screen.findViewById(R.id.tv_e_invoice).getVisibility() == android.view.View.GONE
                    && "余额支付（可用50.00元）".equals(text(screen, R.id.tv_balance)));
            ((EditText) screen.findViewById(R.id.et_invoice_title)).setText("上海某某汽车租赁有限公司");
            ((EditText) screen.findViewById(R.id.et_tax_num)).setText("91310115MA1HB0XX2B");
            ((EditText) screen.findViewById(R.id.et_receiving_person)).setText("张三");
            ((android.widget.TextView) screen.findViewById(R.id.tv_area)).setText("上海市 浦东新区"); // as the area picker sets it
            ((EditText) screen.findViewById(R.id.et_address_detail)).setText("世纪大道100号");
            ((EditText) screen.findViewById(R.id.et_contact_num)).setText("13700000000");
            // The invoice count before committing, so the wait below sees the new record.
            int before = misc.invoices.size();
            click(screen, R.id.tv_commit);
            // Passes the toast as the message, so a failure shows which complaint appeared.
            assertNull(toast(), toast()); // without the paper choice: "请填写完整的开票信息" (the e-mail of an electronic one)
            confirm();
            until(() -> misc.invoices.size() > before);
            Map<String, Object> invoice = misc.invoices.get(misc.invoices.size() - 1);
            assertEquals(user.id, invoice.get("userId"));
            assertEquals("2", invoice.get("invoiceType")); // paper, not "1" electronic
            assertEquals("张三", invoice.get("recipientName"));
            until(screen::isFinishing);
        } finally {
            misc.eInvoiceLimit = quota;
        }
    }

    /**
     * J39, J40 from the list of charges to invoice (none chosen: only a hint): a company title without
     * its tax number is refused (harmless); complete, the e-invoice is applied for, the success page
     * opens and goes back to the order list.
     */
    @Test
    public void eInvoiceAppliedForAndTheSuccessPageLeadsToTheOrders() {
        Accounts.User user = newUser("0");
        EvcosOrderEndpoints.Order charge = server.endpoints(EvcosOrderEndpoints.class).charged(user, "SH002002", 30);
        charge.state = EvcosOrderEndpoints.State.PAID;
        Bundle extras = new Bundle();
        // Type 3 selects the charge invoices, as in invoiceOfTheFirstCharge.
        extras.putInt("type", 3);
        InvoiceListActivity list = route("/getngo/InvoiceListActivity", InvoiceListActivity.class, extras);
        RecyclerView rows = rows(list.findViewById(R.id.rv_invoice), 1);
        click(list, R.id.tv_next);
        // Pressing next with no order chosen only shows this hint.
        assertEquals("请选择要开票的订单", toast());
        click(rows.getChildAt(0));
        click(list, R.id.tv_next);
        InvoiceInfoActivity screen = opened(InvoiceInfoActivity.class);
        ((EditText) screen.findViewById(R.id.et_invoice_title)).setText("上海某某汽车租赁有限公司");
        ((EditText) screen.findViewById(R.id.et_e_email)).setText("fp@example.com");
        click(screen, R.id.tv_commit);
        // A company title without its tax number is refused with this toast.
        assertEquals("请填写完整的开票信息", toast());

        ((EditText) screen.findViewById(R.id.et_tax_num)).setText("91310115MA1HB0XX2B");
        click(screen, R.id.tv_commit);
        confirm();
        MiscEndpoints misc = server.endpoints(MiscEndpoints.class);
        // Also stops waiting on any toast other than the form's complaint, so a server error ends
        // the wait and becomes the failure message below.
        until(() -> screen.isFinishing() || toast() != null && !toast().startsWith("请填写"));
        assertTrue(toast(), screen.isFinishing());
        Map<String, Object> invoice = misc.invoices.get(misc.invoices.size() - 1);
        assertEquals(user.id, invoice.get("userId"));
        assertEquals("91310115MA1HB0XX2B", invoice.get("invoiceTaxNumber"));
        assertEquals("fp@example.com", invoice.get("recipientEmail"));
        assertEquals(charge.orderNo, invoice.get("orderId"));
        // chargingValue is the electric fee rounded half-up to two places as plain text, for
        // example 12.345 → "12.35".
        assertEquals(charge.electricFee.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString(), invoice.get("chargingValue"));

        InvoiceSuccessActivity success = opened(InvoiceSuccessActivity.class);
        // Pressing back on the success page starts OrderListActivity with FLAG_ACTIVITY_CLEAR_TOP
        // rather than returning to the invoice screens.
        success.onBackPressed();
        Intent orders = next();
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        assertTrue((orders.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** The charge invoice list, its first charge chosen, and the invoice screen that "next" opens. */
    private InvoiceInfoActivity invoiceOfTheFirstCharge() {
        Bundle extras = new Bundle();
        extras.putInt("type", 3);
        InvoiceListActivity list = route("/getngo/InvoiceListActivity", InvoiceListActivity.class, extras);
        // Waits for at least one charge row, then chooses the first, so the caller must have
        // created a paid charge beforehand.
        click(rows(list.findViewById(R.id.rv_invoice), 1).getChildAt(0));
        click(list, R.id.tv_next);
        return opened(InvoiceInfoActivity.class);
    }
}

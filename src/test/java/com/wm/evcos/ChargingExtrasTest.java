/*
 * Drives two side screens of the charging part end to end through routed activities. The first is
 * the rights card dialog: activating it moves the user from the free rights set to the activated
 * one, and the start page then shows a free-charge offer. The second is an order's detail page
 * leading to feedback, whose submission is recorded as a map in the charging endpoints' feedback
 * list. Both tests start from a fresh user and poll with until rather than asserting at once,
 * because the screens fill in asynchronously.
 */
package com.wm.evcos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.wm.evcos.ui.activity.EvcosOrderDetailActivity;
import com.wm.evcos.ui.activity.FeedbackActivity;
import com.wm.evcos.ui.activity.InputDeviceIdActivity;
import com.wm.evcos.ui.activity.PreAuthOpenActivity;
import com.wm.evcos.ui.activity.StartChargeActivity;
import com.wm.evcos.ui.dialog.EvcosRightsDialog;
import com.wm.getngo.R;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.server.EvcosOrderEndpoints;

import java.util.Map;

import org.junit.Test;

/** The charging part's side jobs: the rights card (J12), problem feedback on a finished order (J13). */
public class ChargingExtrasTest extends ChargingTest {

    /** J12: the card is activated once the rules are ticked (not before); the start page then offers the free charge. */
    @Test
    public void theRightsCardIsActivated() {
        Accounts.User user = newUser("0");
        // Putting the user in freeRights is what makes the dialog offer activation; a successful
        // activation must remove them again, as asserted below.
        charging.freeRights.add(user.id);
        PreAuthOpenActivity host = route("/evcos/PreAuthOpenActivity", PreAuthOpenActivity.class, new Bundle());
        // as the home screen shows it to a holder of the card
        EvcosRightsDialog dialog = EvcosRightsDialog.showRightsDialog(host);

        // Tapping activate before the rules box is ticked must only raise the toast, so the order
        // of steps below, tick and then activate, matters.
        click(dialog.findViewById(R.id.tv_active));
        assertEquals("请先阅读并同意使用规则", toast());
        click(dialog.findViewById(R.id.tv_read_rule));
        click(dialog.findViewById(R.id.tv_active));
        until(() -> dialog.findViewById(R.id.ll_active_success).getVisibility() == View.VISIBLE);
        assertTrue(charging.activatedRights.contains(user.id));
        assertFalse(charging.freeRights.contains(user.id));

        InputDeviceIdActivity input = route("/evcos/InputDeviceIdActivity", InputDeviceIdActivity.class, new Bundle());
        // The operator is picked by tapping the view tagged with its code, and only then is the
        // device number typed.
        click(input.getWindow().getDecorView().findViewWithTag("UNIEV"));
        ((EditText) input.findViewById(R.id.et_device_id)).setText("SH001E03");
        click(input, R.id.btn_confirm);
        StartChargeActivity start = opened(StartChargeActivity.class);
        ViewGroup offers = start.findViewById(R.id.ll_coupon_description);
        // Exactly one offer row is required, so any other coupon shown next to the rights card
        // would fail the test.
        until(() -> offers.getChildCount() == 1 && "权益卡免费充电".equals(text(offers, R.id.tv_content)));
    }

    /**
     * J13: a finished order's detail (its energy by price slot); its problem is reported from there;
     * nothing chosen or written cannot be sent.
     */
    @Test
    public void aProblemWithAnOrderIsReported() {
        Accounts.User user = newUser("0");
        EvcosOrderEndpoints.Order order = charging.charged(user, "SH002003", 20);
        // The order is forced to PAID so the detail page treats it as a finished order.
        order.state = EvcosOrderEndpoints.State.PAID;
        Bundle extras = new Bundle();
        extras.putString("orderId", order.orderNo);
        EvcosOrderDetailActivity detail = route("/evcos/EvcosOrderDetailActivity", EvcosOrderDetailActivity.class, extras);
        until(() -> "世纪大道充电站".equals(text(detail, R.id.tv_station_name)));
        // the station's one price slot, 60 kW for 20 minutes (a charge over midnight has it twice)
        View slot = ((ViewGroup) detail.findViewById(R.id.ll_charge_detail)).getChildAt(0);
        assertEquals("00:00-24:00", text(slot, R.id.tv_charge_time));
        assertEquals("1.20元/度", text(slot, R.id.tv_charge_fee));
        assertEquals("0.60元/度", text(slot, R.id.tv_service_fee));

        click(detail, R.id.tv_feedback);
        FeedbackActivity feedback = opened(FeedbackActivity.class);
        View commit = feedback.findViewById(R.id.btn_feed_back_commit);
        until(() -> feedback.findViewById(R.id.layout_flowlayout).findViewWithTag("3") != null);
        // Commit stays disabled until a tag is chosen and text is entered; at this point neither
        // has happened.
        assertFalse(commit.isEnabled());

        click(feedback.findViewById(R.id.layout_flowlayout).findViewWithTag("3"));
        ((EditText) feedback.findViewById(R.id.et_input_suggestion)).setText("电费比显示的价格高");
        assertTrue(commit.isEnabled());
        click(commit);
        until(feedback::isFinishing);
        // Reads only the last recorded submission, so earlier feedback from the same run does not
        // affect the checks.
        Map<String, String> sent = charging.feedback.get(charging.feedback.size() - 1);
        assertEquals(order.orderNo, sent.get("orderNo"));
        assertEquals("3", sent.get("tagCode"));
        assertEquals("计费有误", sent.get("tagName"));
        assertEquals("电费比显示的价格高", sent.get("content"));
    }
}

/*
 * Books an immediate car and picks its return point on the return-point map page. The flow taps a
 * net point marker on the immediate face, opens the first car's booking and checks its fee. It
 * then shows that submitting without a return point is refused, and chooses a point on
 * ImmediateSelectReturnCarPointActivity. After the chosen point shows on the booking, the order is
 * submitted and the order the server stored is checked. marker() finds markers by point number
 * using the return-point map's own bundle key.
 */
package com.wm.travel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.wm.evcos.EvcosTestSupport;
import com.wm.getngo.R;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.server.TravelEndpoints;
import com.wm.travel.RentalTest;
import com.wm.travel.model.ImmediateNetPointInfo;
import com.wm.travel.ui.fragment.TravelFragment;
import com.wm.travel.util.ImmediateReturnCarNetPointMapUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J13: the return point of an immediate rent, chosen on its map page from the booking of a car. */
public class ImmediateSelectReturnCarPointActivityTest extends RentalTest {

    /**
     * A car of a net point opens its booking with the rent times and fee; without a return point it
     * cannot be ordered (the harmless mistake); the return point page shows the city's points, the
     * tapped one confirmed comes back to the booking, which then orders the car: the face shows the order waiting for pay.
     */
    @Test
    public void theConfirmedReturnPointComesBackToTheBooking() {
        Accounts.User user = login("13600000023", "0");
        TravelFragment tab = immediateFace();
        MapView map = mapOf(tab);
        // Markers appear only after the points load, so the map is polled first. Tapping earlier
        // would dereference a null marker.
        until(() -> marker(map, "I3101") != null);
        EvcosTestSupport.tap(map, marker(map, "I3101").getPosition());
        // The panel's name switching to the point shows the tap reached the map's marker handling
        // and the point's cars are being shown.
        until(() -> "陆家嘴即时网点".equals(shownText(R.id.tv_address_name)));
        RecyclerView cars = (RecyclerView) shown(R.id.recycler_view);
        // The car list is laid out so that its first child exists before it is clicked.
        layout(cars);
        click(cars.getChildAt(0));
        ImmediateBookingCarActivity booking = opened(ImmediateBookingCarActivity.class);
        // The fee arrives asynchronously. Waiting for non-empty text keeps the fee from being
        // compared against an empty field.
        until(() -> text(booking, R.id.tv_booking_amount).length() > 0);
        assertEquals("50.0元", text(booking, R.id.tv_booking_amount));

        click(booking.findViewById(R.id.tv_booking_submit));
        // Without a return point, submit only toasts the hint and the booking page stays open.
        assertEquals(booking.getString(R.string.immediate_booking_return_point_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(booking.isFinishing());

        click(booking.findViewById(R.id.tv_booking_return_point));
        ImmediateSelectReturnCarPointActivity select = opened(ImmediateSelectReturnCarPointActivity.class);
        MapView points = select.findViewById(R.id.map_view);
        // The whole window is laid out so the select page's map has a size before markers are
        // tapped by their map position.
        layout((ViewGroup) select.getWindow().getDecorView());
        until(() -> marker(points, "I3103") != null);
        EvcosTestSupport.tap(points, marker(points, "I3103").getPosition());
        // The right title button turning to the getngo_212121 color is the sign that the tapped
        // point is taken. Clicking before that would confirm nothing.
        until(() -> select.getResources().getColor(R.color.getngo_212121) == ((android.widget.TextView) select.findViewById(R.id.tv_title_right)).getCurrentTextColor());
        click(select.findViewById(R.id.tv_title_right));
        assertTrue(select.isFinishing());
        // The select page has finished, and its choice now shows on the booking as the return
        // point's name.
        assertEquals("东方明珠即时网点", text(booking, R.id.tv_booking_return_point));

        // the booking made with it: an unpaid immediate order of the car, to be returned there
        click(booking.findViewById(R.id.tv_booking_submit));
        until(booking::isFinishing);
        TravelEndpoints.Order order = null;
        // The loop keeps the last order of this user, not the first. If none matches, order stays
        // null and the next assertion throws.
        for (TravelEndpoints.Order o : rental.orders) {
            order = o.userId.equals(user.id) ? o : order;
        }
        // An immediate order is expected to carry orderType 2 and status "0" (unpaid). Its total
        // of 50.00 is the same fee the booking showed as "50.0元".
        assertEquals(2, order.orderType);
        assertEquals("0", order.status);
        assertEquals("沪A·J1001", order.vno);
        assertEquals("50.00", order.total.toPlainString());
        // and the immediate face shows it waiting for pay
        until(() -> tab.getView().findViewById(R.id.ll_pay_countdown) != null && tab.getView().findViewById(R.id.ll_pay_countdown).isShown());
    }

    /**
     * Reads each marker's bundle under ImmediateReturnCarNetPointMapUtil.MAKER_INFO_BUNDLE_KEY.
     * Markers with no extra info, or with a value that is not an ImmediateNetPointInfo, are
     * skipped, and null comes back when no point has the given number.
     */
    private static Marker marker(MapView map, String bno) {
        for (Marker m : EvcosTestSupport.markers(map)) {
            Object info = m.getExtraInfo() == null ? null : m.getExtraInfo().getSerializable(ImmediateReturnCarNetPointMapUtil.MAKER_INFO_BUNDLE_KEY);
            if (info instanceof ImmediateNetPointInfo && bno.equals(((ImmediateNetPointInfo) info).bno)) {
                return m;
            }
        }
        return null;
    }
}

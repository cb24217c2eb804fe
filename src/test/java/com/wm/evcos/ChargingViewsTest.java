/*
 * Drives the charging screens under Robolectric, using helpers inherited from ChargingTest (route,
 * opened, click, until, text, layout) and the test server's endpoints to seed records before a
 * screen opens. The tests create a user, seed charges, collected stations or ratings, and open a
 * screen through its route or by tapping the view that opens it. They then poll the shown views
 * until the expected text appears. lines flattens the visible texts under a view into
 * newline-ended lines, so list order can be checked with startsWith and indexOf. stationDetail
 * opens a station's detail page and returns it only once the station's name is shown.
 */
package com.wm.evcos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wm.evcos.api.EvcosApi;
import com.wm.evcos.pojo.IntentModel.StationIntentData;
import com.wm.evcos.pojo.discuss.DiscussAddData;
import com.wm.evcos.ui.activity.EvcosRatingListActivity;
import com.wm.evcos.ui.activity.EvcosRecentChargingInformationActivity;
import com.wm.evcos.ui.activity.EvcosStationDetailActivity;
import com.wm.evcos.ui.activity.EvcosStationListActivity;
import com.wm.evcos.ui.activity.PreAuthOpenActivity;
import com.wm.evcos.ui.dialog.HelpAndExplainDialog;
import com.wm.evcos.util.FilterCondition;
import com.wm.getngo.R;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.LocationInfo;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.server.EvcosEndpoints;
import com.wm.getngo.ui.activity.AppWebViewActivity;
import com.wm.getngo.ui.activity.MainActivity;
import com.wm.getngo.util.DataUtil;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The station list (J14) and a station's recent charging (J15), opened as the app opens them, and
 * the help dialog (J17) from the charging home.
 */
public class ChargingViewsTest extends ChargingTest {

    /**
     * Routes to PreAuthOpenActivity with no extras; the station-list test uses it only as a
     * context to inflate the map's top layout into.
     */
    private PreAuthOpenActivity host() {
        return route("/evcos/PreAuthOpenActivity", PreAuthOpenActivity.class, new Bundle());
    }

    /**
     * J14: the map's list button opens the stations near the user, nearest first; the sort menu
     * reloads them (where the user charged); the saved tab lists the user's collected stations.
     */
    @Test
    public void theStationListsAreShown() {
        Accounts.User user = newUser("0");
        // Gives the user a finished charge at a pile of SH004; the sort by where the user charged,
        // chosen further down, depends on this record.
        charging.charged(user, "SH004001", 30);
        // Seeds the user's collected stations with SH003 directly in the endpoints; the saved tab
        // at the end is expected to list it.
        server.endpoints(EvcosEndpoints.class).collected.put(user.id, new HashSet<>(Arrays.asList("SH003")));
        // Resets the shared filter singleton so conditions left by an earlier test do not narrow
        // the list.
        FilterCondition.getmInstance().resetCondition();
        // The fields of the object DataUtil.getLocInfo returns are changed in place, so the old
        // coordinates are kept and put back in the finally block; without that the moved position
        // would stay for later tests.
        LocationInfo here = DataUtil.getLocInfo();
        double lat = here.lat, lng = here.lng;
        here.lat = 31.2415;
        here.lng = 121.505;
        // The position is moved only while the list button is clicked, which is when the list is
        // opened for stations near the user.
        try {
            LinearLayout top = new LinearLayout(host());
            // Inflated with attachToRoot true, so the list button can be found under top.
            LayoutInflater.from(top.getContext()).inflate(R.layout.evcos_main_top_layout, top, true);
            click(top.findViewById(R.id.ll_station_list));
        } finally {
            here.lat = lat;
            here.lng = lng;
        }
        EvcosStationListActivity list = opened(EvcosStationListActivity.class);
        View nearby = list.findViewById(R.id.fl_station_list);
        // The list is polled until the expected nearest station shows before its lines are read.
        until(() -> lines(nearby).contains("陆家嘴滨江充电站"));
        String names = lines(nearby);
        assertTrue(names.startsWith("陆家嘴滨江充电站"));
        // indexOf compares positions in the flattened text: the earlier a name appears, the nearer
        // the station is expected to be.
        assertTrue(names.indexOf("世纪大道充电站") < names.indexOf("人民广场地下车库充电站"));

        // Opens the sort menu and picks the recent-go entry in the popup; the popup must close
        // before the reloaded list is read.
        click(list, R.id.tv_station_list_type);
        click(popup().findViewById(R.id.rl_recent_go));
        waitFor(() -> popup() == null);
        // Waits for the nearest-first result to leave the list, so the check below does not read
        // the list from before the reload.
        until(() -> !lines(nearby).contains("陆家嘴滨江充电站"));
        assertTrue(lines(nearby).startsWith("虹桥枢纽P9充电站"));
        assertEquals("最近去过", text(list, R.id.tv_station_list_type));

        click(list, R.id.tv_tab_saved);
        until(() -> lines(nearby).contains("人民广场地下车库充电站"));
    }

    /** J15: the station detail's recent charging: how many charges of the last days went well, and their share. */
    @Test
    public void theRecentChargesOfAStationAreCounted() {
        Accounts.User user = newUser("0");
        // Two charges at different piles of SH005, the second with 0 in place of 30; the detail
        // counts one, and the recent page shows 1 success of 2, that is 50%.
        charging.charged(user, "SH005001", 30);
        charging.charged(user, "SH005002", 0);
        EvcosStationDetailActivity detail = stationDetail("SH005", "UNIEV", "徐家汇港汇充电站");
        assertEquals("1次", text(detail, R.id.tv_charg_number_of_time));
        click(detail, R.id.rl_recent_charging_info);
        EvcosRecentChargingInformationActivity recent = opened(EvcosRecentChargingInformationActivity.class);
        untilText(recent, R.id.tv_success_percent, "50%");
        assertEquals("1", text(recent, R.id.tv_success_num));
    }

    /** The station detail's rating count and score: the station's ratings; one made after a charge there shows. */
    @Test
    public void theRatingsOfAStationAreListed() {
        Accounts.User user = newUser("0");
        // The charge's order number ties the rating below to a charge at SH003001, which the
        // rating call takes along with the station.
        String order = charging.charged(user, "SH003001", 30).orderNo;
        // blockingFirst waits on the test thread for the first result of the API call; status
        // 10000 is what the test treats as accepted.
        Result<DiscussAddData> added = EvcosApi.getInstance()
                .addDiscuss("SH003", 1, "车位好找", 1, "", "", 1, 4, order, "SH003001").blockingFirst();
        assertEquals("10000", added.status);
        EvcosStationDetailActivity detail = stationDetail("SH003", "XINGXING", "人民广场地下车库充电站");
        assertEquals("1条评价", text(detail, R.id.tv_rating));
        // One rating of 4 gives the shown score 4.0.
        assertEquals("4.0分", text(detail, R.id.tv_point));
        click(detail, R.id.tv_rating);
        EvcosRatingListActivity ratings = opened(EvcosRatingListActivity.class);
        View list = ratings.findViewById(R.id.rv_refresh);
        // Rows exist only after layout, so the list is laid out on each poll until the first
        // rating's content view appears.
        until(() -> {
            layout((ViewGroup) list);
            return ratings.findViewById(R.id.tv_rating_content) != null;
        });
        assertEquals("车位好找", text(ratings, R.id.tv_rating_content));
    }

    /** The station detail's navigation: the map app on the phone gets the station as its destination. */
    @Test
    public void stationNavigationOpensTheInstalledMapApp() {
        newUser("0");
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // Installs a package with the map app's package name in the shadow PackageManager, so the
        // app sees that map app as installed and the popup offers it.
        android.content.pm.PackageInfo gaode = new android.content.pm.PackageInfo();
        gaode.packageName = com.wm.getngo.util.NaviUtils.PN_GAODE_MAP;
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).installPackage(gaode);
        EvcosStationDetailActivity detail = stationDetail("SH003", "XINGXING", "人民广场地下车库充电站");
        click(detail, R.id.iv_take_navigate);
        // The navigation choices are in a PopupWindow, found through the application's shadow as
        // the latest one shown.
        click(org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_gaode));
        Intent navi = next();
        assertEquals(com.wm.getngo.util.NaviUtils.PN_GAODE_MAP, navi.getPackage());
        // The failure message is the full data string, so a wrong URI shows itself in the report.
        assertTrue(navi.getDataString(), navi.getDataString().startsWith("amapuri://route/plan"));
    }

    /** J17: the charging home's help button opens the help dialog; its rules entry the rules page, for the signed-in user. */
    @Test
    public void theHelpDialogOpensTheRules() {
        // The home is stopped in finally, so it is closed even when an assertion fails.
        MainActivity home = EvcosTestSupport.openHome();
        try {
            // The user is created after the home opens; its token is what the rules URL must
            // carry.
            Accounts.User user = newUser("0");
            click(home, R.id.iv_help);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof HelpAndExplainDialog && dialog.isShowing());
            click(dialog.findViewById(R.id.tv_charge_rule));
            Intent web = next();
            assertEquals(AppWebViewActivity.class.getName(), web.getComponent().getClassName());
            // The url extra of the started intent is parsed to check both the path and the token
            // query parameter.
            Uri url = Uri.parse(web.getStringExtra("url"));
            assertTrue(url.getPath().endsWith("/chargingRules"));
            assertEquals(user.token, url.getQueryParameter("token"));
        } finally {
            EvcosTestSupport.stop();
        }
    }

    /** The texts shown (laid out, visible) under the view, one a line. */
    private static String lines(View view) {
        // Only a ViewGroup whose parent is the station list container is laid out, so list rows
        // are created before their texts are read; the recursion reaches that level when called on
        // the container itself.
        if (view instanceof ViewGroup && view.getParent() instanceof View && ((View) view.getParent()).getId() == R.id.fl_station_list) {
            layout((ViewGroup) view);
        }
        StringBuilder all = new StringBuilder();
        // Only TextViews that are shown count, so hidden ones or those inside a hidden parent add
        // nothing; each text ends with a newline, so the first line is the first shown text in
        // view order.
        if (view instanceof TextView && view.isShown()) {
            all.append(((TextView) view).getText()).append('\n');
        }
        // The loop condition re-checks instanceof, so a plain view ends at once; children are
        // visited in index order, depth first.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(lines(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The station's detail page as the map opens it, shown once its name is in. */
    private EvcosStationDetailActivity stationDetail(String stationId, String evcosType, String name) {
        // The station goes in as a serializable extra under stationIntentData, the key the detail
        // route reads.
        StationIntentData station = new StationIntentData();
        station.stationId = stationId;
        station.evcosType = evcosType;
        Bundle extras = new Bundle();
        extras.putSerializable("stationIntentData", station);
        EvcosStationDetailActivity detail = route("/evcos/EvcosStationDetailActivity", EvcosStationDetailActivity.class, extras);
        // The content is laid out on each poll and the name view is checked for null before its
        // text, since it may not exist yet.
        until(() -> {
            layout((ViewGroup) detail.findViewById(android.R.id.content));
            return detail.findViewById(R.id.tv_evcos_station_desc) != null
                    && name.equals(text(detail, R.id.tv_evcos_station_desc));
        });
        return detail;
    }
}

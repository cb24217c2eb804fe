package com.wm.evcos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;
import com.wm.evcos.ui.activity.PreAuthOpenActivity;
import com.wm.evcos.ui.dialog.HelpAndExplainDialog;
import com.wm.evcos.ui.view.Day7_30View;
import com.wm.evcos.ui.view.NearbyStationView;
import com.wm.evcos.util.FilterCondition;
import com.wm.getngo.R;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.ui.activity.AppWebViewActivity;

import org.junit.Test;

/**
 * The charging views whose screens the app lacks (station list, recent charges; README), placed
 * on a plain charging page, and the help dialog nothing opens: J14, J15, J17.
 */
public class ChargingViewsTest extends ChargingTest {

    private PreAuthOpenActivity host() {
        return route("/evcos/PreAuthOpenActivity", PreAuthOpenActivity.class, new Bundle());
    }

    /** J14: the stations near a point, nearest first, with their distance. */
    @Test
    public void theNearbyStationsAreListed() {
        newUser("0");
        FilterCondition.getmInstance().resetCondition();
        PreAuthOpenActivity host = host();
        NearbyStationView view = NearbyStationView.newInstance(host);
        ((ViewGroup) host.findViewById(android.R.id.content)).addView(view);
        view.setmPosition(new LatLng(31.2415, 121.505));
        view.httpGetStationes("DISTANCE_PRIOR");
        until(() -> {
            layout(view);
            return texts(view).contains("陆家嘴滨江充电站");
        });
        String list = texts(view);
        assertTrue(list.startsWith("陆家嘴滨江充电站"));
        assertTrue(list.indexOf("世纪大道充电站") < list.indexOf("人民广场地下车库充电站"));
        assertTrue(list.contains("1.52公里"));
    }

    /** J15: a station's charges of the last days: how many went well, and their share. */
    @Test
    public void theRecentChargesOfAStationAreCounted() {
        Accounts.User user = newUser("0");
        charging.charged(user, "SH005001", 30);
        charging.charged(user, "SH005002", 0);
        PreAuthOpenActivity host = host();
        Day7_30View view = Day7_30View.newInstance(host);
        ((ViewGroup) host.findViewById(android.R.id.content)).addView(view);
        view.initViewDatas("UNIEV", "SH005", 7);
        until(() -> "50%".equals(text(view, R.id.tv_success_percent)));
        assertEquals("1", text(view, R.id.tv_success_num));
    }

    /** J17: the help dialog opens the charging rules page, for the signed-in user. */
    @Test
    public void theHelpDialogOpensTheRules() {
        Accounts.User user = newUser("0");
        HelpAndExplainDialog dialog = new HelpAndExplainDialog(host());
        dialog.show();
        click(dialog.findViewById(R.id.tv_charge_rule));
        Intent web = next();
        assertEquals(AppWebViewActivity.class.getName(), web.getComponent().getClassName());
        Uri url = Uri.parse(web.getStringExtra("url"));
        assertTrue(url.getPath().endsWith("/chargingRules"));
        assertEquals(user.token, url.getQueryParameter("token"));
    }

    private static String texts(android.view.View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof android.widget.TextView) {
            all.append(((android.widget.TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}

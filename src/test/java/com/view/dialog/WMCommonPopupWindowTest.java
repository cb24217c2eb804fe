/*
 * Checks two popups. The charging-rule popup pages through views the caller supplies, with one
 * indicator dot per page. The navigation popup hands the chosen map app's button and a stored
 * coordinate pair to its listener, then closes.
 */
package com.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WMCommonPopupWindowTest {

    @Test
    public void chargingRulePagesTurnWithTheirDots() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<View> pages = new ArrayList<>();
        // Three plain text pages, so the adapter and the dot row should both count 3.
        for (String s : new String[]{"峰时", "平时", "谷时"}) {
            TextView page = new TextView(activity);
            page.setText(s);
            pages.add(page);
        }
        WMCommonPopupWindow popup = WMCommonDialogUtil.getPopupWindow(activity,
                WMCommonPopupWindow.PopupWinowPage.PAGE_CHARGING_RULE, pages);
        popup.show();

        // The title comes from the page type, not from the pages.
        assertEquals("充电规则", ((TextView) popup.findViewById(R.id.tv_popupwindow_title)).getText().toString());
        ViewPager pager = popup.findViewById(R.id.vp_charging);
        assertEquals(3, pager.getAdapter().getCount());
        LinearLayout dots = popup.findViewById(R.id.ll_instruction);
        assertEquals(3, dots.getChildCount());
        // Moving to the last page moves the selected state from the first dot to the third.
        pager.setCurrentItem(2);
        assertFalse(dots.getChildAt(0).isSelected());
        assertTrue(dots.getChildAt(2).isSelected());

        popup.findViewById(R.id.btn_popupwindow_close).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void naviWindowPassesTheStoredPlaceToTheChosenApp() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StringBuilder chosen = new StringBuilder();
        WMNaviPopupWindow window = new WMNaviPopupWindow(activity);
        // Latitude and longitude are stored as strings before any button is pressed and are passed
        // back unchanged.
        window.setLocationInfo("31.23", "121.47");
        // The listener joins the button's label and both coordinates into one string, so a single
        // assertion covers all three.
        window.setOnNaviClickListener((view, lat, lon) ->
                chosen.append(((TextView) view).getText()).append(' ').append(lat).append(',').append(lon));
        window.initBtn(true, true, false);
        window.show(activity.getWindow().getDecorView());

        window.getContentView().findViewById(R.id.btn_gaode).performClick();
        assertEquals("高德地图 31.23,121.47", chosen.toString());
        // Choosing an app also closes the window.
        assertFalse(window.isShowing());
    }
}

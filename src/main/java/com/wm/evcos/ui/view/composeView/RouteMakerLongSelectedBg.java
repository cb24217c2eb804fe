/*
 * The same white, centred, 12 sp label as the normal long marker, but on the selected
 * route-station background. It is built in code only, and setName just replaces the text.
 */
package com.wm.evcos.ui.view.composeView;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.wm.getngo.R;

/**
 * The long selected route-map marker of a station that shows its operator's name.
 */
public class RouteMakerLongSelectedBg extends TextView {

    public RouteMakerLongSelectedBg(Context context) {
        super(context);
        setBackgroundResource(R.drawable.evcos_route_station_selected);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padding = getResources().getDimensionPixelSize(R.dimen.wm_x12);
        // The top padding is half of wm_x12 and the other sides get the full size, rounded down
        // when the size is odd.
        setPadding(padding, padding / 2, padding, padding);
    }

    public static RouteMakerLongSelectedBg newInstance(Context context) {
        return new RouteMakerLongSelectedBg(context);
    }

    public void setName(String name) {
        setText(name);
    }
}

/*
 * Makes a Baidu map marker icon by inflating a layout whose root must be an ImageView, then
 * rendering that view into a BitmapDescriptor.
 */
package com.wm.netcar.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.wm.getngo.R;

public class TravelInfoWindowUtil {

    /**
     * 获取marker
     */
    public static BitmapDescriptor getMarker(Activity activity){
        ImageView imageView = (ImageView) LayoutInflater.from(activity).inflate(R.layout.travel_marker_view, null);

        return BitmapDescriptorFactory.fromView(imageView);
    }

}

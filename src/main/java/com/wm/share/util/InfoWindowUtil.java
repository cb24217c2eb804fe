/*
 * Builds map marker visuals for vehicle points: an unselected marker bitmap showing a vehicle
 * count, and a selected-state view that adds a distance line and, for restricted points, a
 * tappable label that opens a details popup. Both methods use the same count convention, where -1
 * hides the number and values above 99 show as 99. Both pick the background from whether the point
 * is restricted.
 */
package com.wm.share.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.view.dialog.WMCommonDialogUtil;
import com.wm.getngo.R;

public class InfoWindowUtil {

    /**
     * 点位未点击时的marker
     * @param count  可预约数量，-1 时不显示数量
     */
    public static  BitmapDescriptor getNoClickMarker(Activity activity,int count,boolean isLimitPoint){
        // Inflated with a null parent, so the layout's root is cast straight to TextView and
        // rendered on its own; that root must be a TextView or the cast fails.
        TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.share_marker_no_click, null);
        if(count!=-1){
            if (count>0){
                // Counts are capped at two digits: 150 shows "99", and 7 shows "7".
                tv.setText(String.valueOf(count>99?99:count));
                if (isLimitPoint){
                    tv.setBackgroundResource(R.drawable.icon_location_restrict);
                }else{
                    tv.setBackgroundResource(R.drawable.icon_point);
                }
            }else{
                // Any count that is neither -1 nor positive, such as 0 or -3, lands here and shows
                // "0" on the zero-stock icon.
                tv.setText("0");
                tv.setBackgroundResource(R.drawable.icon_point_zero);
            }
        }else{
            tv.setText("");
            if (isLimitPoint){
                tv.setBackgroundResource(R.drawable.icon_location_restrict);
            }else{
                tv.setBackgroundResource(R.drawable.home_nav_stop_icon);
            }
        }
        // The text view is turned into a map bitmap descriptor here, so its text and background
        // must be set before this call.
        return BitmapDescriptorFactory.fromView(tv);
    }

    /**
     * 点位点击后的弹窗
     */
    public static  View getPressedMarker(Activity activity, int count, String distance, boolean isLimitPoint){
        View inflate = activity.getLayoutInflater().inflate(R.layout.share_marker_pressed, null);
        TextView tvMarker = inflate.findViewById(R.id.tv_marke);
        TextView tvDistance = inflate.findViewById(R.id.tv_distance);
        TextView tvLimit = inflate.findViewById(R.id.tv_limit_point);
        tvLimit.setVisibility(isLimitPoint?View.VISIBLE:View.GONE);
        tvDistance.setText("距您"+distance);
        // Unlike the unselected marker, a count of 0 or any negative other than -1 makes this
        // method return null, so callers must handle a null view.
        if(count!=-1){
            if (count>0){
                tvMarker.setText(String.valueOf(count>99?99:count));
                if (isLimitPoint){
                    tvMarker.setBackgroundResource(R.drawable.icon_location_restrict_selected);
                }else{
                    tvMarker.setBackgroundResource(R.drawable.icon_point_selected);
                }
            }else{
                // 没有车的位置
                return null;
            }
        }else{
            tvMarker.setText("");
            if (isLimitPoint){
                tvMarker.setBackgroundResource(R.drawable.icon_location_restrict_selected);
            }else{
                tvMarker.setBackgroundResource(R.drawable.icon_point_selected);
            }
        }
        tvLimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initLimitDetails(activity);
            }
        });
        inflate.setOnClickListener(null);
        return inflate;
    }

    public static void initLimitDetails(Activity activity){
        View inflate = LayoutInflater.from(activity).inflate(R.layout.share_dialog_limit_details, null);
        WMCommonDialogUtil.showPopupWindow(activity, inflate,activity.getString(R.string.wm_dialog_limit_details)).show();
    }
}

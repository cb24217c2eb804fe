/*
 * Helpers for the charging screens. They format distances in metres or kilometres and pick the fee
 * period that covers the current time. They also copy text to the clipboard and show a navigation
 * popup that launches the chosen map app and logs an analytics event. Others format and compare
 * coordinates and check original prices against current ones. The four-string price check wraps
 * its arguments in a TimeFee and delegates to the TimeFee overload, which applies the
 * single-string check to each original fee.
 */
package com.wm.evcos.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.view.dialog.WMNaviPopupWindow;
import com.wm.evcos.pojo.ChargerStationDetail;
import com.wm.getngo.R;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.NaviUtils;
import com.wm.getngo.util.WMAnalyticsUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EvcosUtils {

    private static String TAG = "EvcosUtils";
    /**
     * Takes the straight-line distance in metres from Baidu's DistanceUtil and formats it in three
     * bands. Under 1000 it shows whole metres (850.4 gives "850米"). Under 1,000,000 it shows
     * kilometres with two decimals (12340 gives "12.34公里"). Anything larger is shown in thousands
     * of kilometres (2,500,000 gives "2.50k公里").
     */
    public static String getDistance(LatLng start, LatLng end) {
        double distance = DistanceUtil.getDistance(start, end);

        String distanceStr;

        if (distance < 1000) {// 1000m以内显示米
            distanceStr = String.format(Locale.getDefault(), "%.0f米", distance);
        } else if (distance >= 1000 && distance < 1000000) {// 小于1千公里，显示公里，保留两位小数
            distanceStr = String.format(Locale.getDefault(), "%.2f公里", distance / 1000.0d);
        } else {// 超过1千公里，以千公里显示
            distanceStr = String.format(Locale.getDefault(), "%.2fk公里", distance / 1000000.0d);
        }

        return distanceStr;

    }

    /**
     * Unlike getDistance, this has no upper band: 1000 m and more always stays in kilometres.
     * Decimals are dropped when the value is within 0.001 km above a whole number, so 5000.5 gives
     * 5.0005 km and "5公里", while 5300 gives "5.30公里".
     */
    public static String formatDistance(double distance) {
        String distanceStr;

        if (distance < 1000) {// 1000m以内显示米
            distanceStr = String.format(Locale.getDefault(), "%.0f米", distance);
        } else {
            double distanceDouble = distance / 1000.0d;

            if (Math.abs(distanceDouble - (long) distanceDouble) <= 0.001) {
                distanceStr = String.format(Locale.getDefault(), "%.0f公里", distanceDouble);
            } else {
                distanceStr = String.format(Locale.getDefault(), "%.2f公里", distanceDouble);
            }
        }

        return distanceStr;
    }

    /**
     * 获取当前计费
     *
     * @param timeFeeLst
     * @return
     */
    public static ChargerStationDetail.TimeFee getCurrentTimeFee(ArrayList<ChargerStationDetail.TimeFee> timeFeeLst) {
        ChargerStationDetail.TimeFee currentTimeFee = null;
        try {
            if (null != timeFeeLst && timeFeeLst.size() > 0) {
                // A null or empty list returns null.
                for (int i = 0; i < timeFeeLst.size(); i++) {
                    ChargerStationDetail.TimeFee curTimeFee = timeFeeLst.get(i);

                    // Each time string is split into its first five characters as the start and
                    // everything after the sixth as the end, so "08:00-12:00" gives "08:00" and
                    // "12:00". The first period TimeUtil accepts wins. A string too short to split
                    // throws, is logged and ends the search with null.
                    if (TimeUtil.isBelongEqualBegin(curTimeFee.time.substring(0, 5),
                            curTimeFee.time.substring(6))) {
                        currentTimeFee = curTimeFee;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            LogUtil.q("time style error:" + ex.getMessage());
        }

        return currentTimeFee;
    }

    /**
     * 内容复制到系统剪贴版
     *
     * @param context
     * @param copyContent
     */
    public static void CopyTextToClipboard(Context context, String copyContent) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(copyContent);
    }

    /**
     * 展示导航弹窗
     *
     * @param context
     * @param contentView
     * @param endPoint
     * @param clickId
     */
    public static void showNaviWindow(final Context context, View contentView, LatLng endPoint, final String clickId) {
        // The destination goes out as decimal strings. The listener receives coordinates back and
        // opens the app behind the tapped button with the fixed argument "0". btn_tencent,
        // btn_gaode and btn_baidu tag the event with 04, 03 and 01.
        NaviUtils.showNaviWindow(context, contentView,
                String.valueOf(endPoint.latitude),
                String.valueOf(endPoint.longitude),
                new WMNaviPopupWindow.OnNaviClickListener() {
                    @Override
                    public void onNaviClickListener(View v, String lat, String lng) {
                        Map<String, String> map = new HashMap<>();
                        int id = v.getId();
                        if (id == R.id.btn_tencent) {
                            // 腾讯地图
                            map.put("Pop up", "04");
                            NaviUtils.goToTencentMap(context, lat, lng, "0");
                        } else if (id == R.id.btn_gaode) {
                            // 高德地图
                            map.put("Pop up", "03");
                            NaviUtils.goToGaoDeMap(context, lat, lng, "0");
                        } else if (id == R.id.btn_baidu) {
                            // 百度地图
                            map.put("Pop up", "01");
                            NaviUtils.goToBaiduMap(context, lat, lng, "0");
                        }

                        // The event is sent only when a click id was given. A tap on any other
                        // view still sends it, with an empty map.
                        if (!TextUtils.isEmpty(clickId)) {
                            WMAnalyticsUtils.onEvent(clickId, map);
                        }
                    }
                });
    }

    /**
     * 获得讨论业务Id
     *
     * @param businessType 业务类型
     * @param stationId    电站id
     * @return
     */
    public static String getDissussBusinessId(String businessType, String stationId) {
        // Joins the two values with an underscore, so ("2", "S100") gives "2_S100". A null part
        // becomes the text "null".
        return businessType + "_" + stationId;
    }

    public static String getLatLngString(LatLng latLng) {
        if (latLng == null) {
            return "";
        }

        // Formats six decimals for each value, joined by a comma: 31.2304 and 121.4737 give
        // "31.230400,121.473700". String.format without a Locale uses the default locale's decimal
        // separator.
        return String.format("%.6f", latLng.latitude) + "," + String.format("%.6f", latLng.longitude);
    }

    /**
     * 检查两个经纬度是否相等
     *
     * @param LatLng1
     * @param LatLng2
     * @return
     */
    public static boolean isEqualsLatLng(LatLng LatLng1, LatLng LatLng2) {
        // The tolerance is strictly under 0.00001 degrees on each axis, and both arguments must be
        // non-null.
        if (Math.abs(LatLng1.latitude - LatLng2.latitude) < 0.00001 && Math.abs(LatLng1.longitude - LatLng2.longitude) < 0.00001) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断原价是否合理 ： 0 <= 原价 < 传入价格
     *
     * @param originFee
     * @param feeAfterCouponMin
     * @return
     */
    public static boolean isValidOriginPrice(BigDecimal originFee, double feeAfterCouponMin) {
        try {
            // new BigDecimal(double) keeps the exact binary value, so a double 0.1 compares as
            // slightly above one tenth. NaN or infinity throws, is caught, and gives false.
            BigDecimal feeAfterCouponMinBigDecimal = new BigDecimal(feeAfterCouponMin);

            // True only for 0 <= originFee < feeAfterCouponMin. A null originFee gives false.
            if (originFee != null && originFee.compareTo(new BigDecimal(0)) >= 0 && originFee.compareTo(feeAfterCouponMinBigDecimal) < 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "isValidOriginPrice ex: " + e.getMessage());
        }

        return false;

    }

    /**
     * 判断原价是否合理
     *
     * @param strOriginFee
     * @return
     */
    public static boolean isValidOriginPrice(String strOriginFee) {
        // True only for text that Double.valueOf parses to zero or more. Empty, null, unparsable,
        // negative or NaN input gives false.
        if (TextUtils.isEmpty(strOriginFee)) {
            return false;
        }

        try {
            Double originFee = Double.valueOf(strOriginFee);

            if (originFee >= 0) {
                return true;
            }
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * 延迟费
     *
     * @param strDelayFee
     * @return
     */
    public static boolean isValidDelayFee(String strDelayFee) {
        // Uses the same rule as the single-string price check: non-empty text that parses to zero
        // or more.
        if (TextUtils.isEmpty(strDelayFee)) {
            return false;
        }

        try {
            Double delayFee = Double.valueOf(strDelayFee);

            if (delayFee >= 0) {
                return true;
            }
        } catch (Exception e) {

        }

        return false;
    }

    /**
     * 判断电费服务费是否合理
     * @param timeFee
     * @return
     */
    public static boolean isValidOriginPrice(ChargerStationDetail.TimeFee timeFee) {
        //有一个合理就满足条件
        if (isValidOriginPrice(timeFee.originElectricityFee) || isValidOriginPrice(timeFee.originServiceFee)){
            //合理取合理值，另一个未填或者不合理取充电详情接口中的值
            String electricityFee = isValidOriginPrice(timeFee.originElectricityFee)?timeFee.originElectricityFee:timeFee.electricityFee;
            // Each side takes its original fee when that fee passes the single-string check, and
            // the current fee otherwise. The enclosing condition guarantees that at least one
            // original is used.
            String serviceFee = isValidOriginPrice(timeFee.originServiceFee)?timeFee.originServiceFee:timeFee.serviceFee;

            // Valid means the mixed original total is strictly below the current total. For
            // example, an original electricity fee of "0.8" plus service falling back to "0.4"
            // gives 1.2, and current "1.0" plus "0.4" gives 1.4, so the result is true. Unparsable
            // fees count as 0 through transformFlot.
            return (DataTransformUtil.transformFlot(electricityFee) + DataTransformUtil.transformFlot(serviceFee))
                    <
                    (DataTransformUtil.transformFlot(timeFee.electricityFee) + DataTransformUtil.transformFlot(timeFee.serviceFee));
        }else{
            return false;
        }
    }

    /**
     * 判断电费服务费是否合理
     *
     * @param originElectricityFee
     * @param originServiceFee
     * @param electricityFee
     * @param serviceFee
     * @return
     */
    public static boolean isValidOriginPrice(String originElectricityFee, String originServiceFee, String electricityFee, String serviceFee) {
        ChargerStationDetail.TimeFee timeFee = new ChargerStationDetail.TimeFee();
        timeFee.originElectricityFee = originElectricityFee;
        timeFee.originServiceFee = originServiceFee;
        timeFee.electricityFee = electricityFee;
        timeFee.serviceFee = serviceFee;

        // Wraps the four strings in a throwaway TimeFee so the same rule applies without a station
        // detail object.
        return isValidOriginPrice(timeFee);
    }
}

/*
 * Launches external map apps (Gaode, Baidu, Tencent, Google) toward a destination, and converts
 * coordinates between the systems the comments call Baidu and Gaode. Each launcher builds that
 * app's URI scheme as text and sends it in a VIEW intent pinned to the app's package. The Gaode,
 * Tencent and Google launchers first pass their input through one of the bd-to-gd conversions. The
 * Baidu launcher and goToGaoDeMapWithGaodeCoordinate send values unchanged. Every install check
 * goes through isInstallByRead, and showNaviWindow uses those checks to decide whether to open the
 * chooser popup; all conversion methods share the static x_pi factor.
 */
package com.wm.getngo.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.view.dialog.WMNaviPopupWindow;
import com.wm.getngo.MyApplication;
import com.wm.getngo.R;
import com.wm.getngo.pojo.WmLngLatInfo;

import java.math.BigDecimal;

public class NaviUtils {

    /** 百度地图包名 */
    public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    /** 高德地图包名 */
    public static final String PN_GAODE_MAP = "com.autonavi.minimap";
    /**腾讯地图包名*/
    public static final String PN_TENCENT_MAP="com.tencent.map";

    /**谷歌地图包名*/
    public static final String PN_GOOGLE_MAP = "com.google.android.apps.maps";

    /**
     * 调用高德地图
     */
    public static void goToNaviActivity(Context context, String sourceApplication, String poiname, String lat, String lon, String dev, String style) {
        // The URI is built by plain concatenation, so every value goes in unescaped. poiname is
        // the only optional part and is left out when null or empty. lat, lon, dev and style are
        // always appended, and a null one becomes the text "null".
        StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=")
                .append(sourceApplication);
        if (!TextUtils.isEmpty(poiname)) {
            stringBuffer.append("&poiname=").append(poiname);
        }
        stringBuffer.append("&lat=").append(lat).append("&lon=").append(lon).append("&dev=").append(dev).append("&style=").append(style);

        Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(stringBuffer.toString()));
        // Pinning the package lets the intent resolve only to Gaode. This method has no install
        // check and no try/catch, so if Gaode is missing the ActivityNotFoundException from
        // startActivity reaches the caller.
        intent.setPackage(NaviUtils.PN_GAODE_MAP);
        context.startActivity(intent);
    }
    /**
     * The destination must already be in Gaode coordinates, so unlike goToGaoDeMap no conversion
     * is applied. Only the destination is sent, dev is fixed at 0, and t is sent as given. Any
     * exception, including one from startActivity, is caught and only printed.
     */
    public static void goToGaoDeMapWithGaodeCoordinate(Context context, double currentLongitude, double currentLatitude, String t) {
        try {

            // An empty or null t falls back to "2", so the URI always carries a t value.
            if (TextUtils.isEmpty(t)) {
                t = "2";
            }
            if (isInstallByRead(NaviUtils.PN_GAODE_MAP)) {
                StringBuffer stringBuffer = new StringBuffer("amapuri://route/plan?sourceApplication=")
                        .append(AppUtils.getAppName(context))
                        .append("&dlat=")
                        .append(currentLatitude)
                        .append("&dlon=")
                        .append(currentLongitude)
                        .append("&dev=")
                        .append(0)
                        .append("&t=")
                        .append(t);
                Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(stringBuffer.toString()));
                intent.setPackage(NaviUtils.PN_GAODE_MAP);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "没有安装高德地图客户端，请先下载该地图应用", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     *高德导航
     */
    public static void goToGaoDeMap(Context context, String currentLongitude, String currentLatitude, String t) {
        try {
            // Both strings are parsed before anything else, so a null or non-numeric value throws
            // into the catch below and nothing is launched. bd09_To_Gcj02 returns {lat, lng}, so
            // index 0 becomes dlat and index 1 dlon.
            double[] dlatlng = NaviUtils.bd09_To_Gcj02(Double.valueOf(currentLongitude), Double.valueOf(currentLatitude));

            if (TextUtils.isEmpty(t)) {
                t = "2";
            }
            if (isInstallByRead(NaviUtils.PN_GAODE_MAP)) {
                StringBuffer stringBuffer = new StringBuffer("amapuri://route/plan?sourceApplication=")
                        .append(AppUtils.getAppName(context))
                        .append("&dlat=")
                        .append(dlatlng[0])
                        .append("&dlon=")
                        .append(dlatlng[1])
                        .append("&dev=")
                        .append(0)
                        .append("&t=")
                        .append(t);
                Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(stringBuffer.toString()));
                intent.setPackage(NaviUtils.PN_GAODE_MAP);
                context.startActivity(intent);
            } else {
                // When Gaode is absent the user gets a short toast instead of a launch attempt.
                Toast.makeText(context, "没有安装高德地图客户端，请先下载该地图应用", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     *百度导航
     */
    public static void goToBaiduMap(Context context, String locLatitude, String locLongitude, String t) {
        try {
            if (isInstallByRead(NaviUtils.PN_BAIDU_MAP)) {
                Intent intent = new Intent();
                String mode = "walking";
                // Only t equal to "0" selects driving, and null, empty or any other value keeps
                // walking. Baidu receives a mode word, whereas Gaode receives the raw t.
                if (!TextUtils.isEmpty(t) && t.equals("0")) {
                    mode = "driving";
                }
                // Coordinates are sent unconverted. The origin is read from DataUtil.getLocInfo()
                // twice, once for lat and once for lng, and the destination is written as
                // locLatitude,locLongitude.
                intent.setData(android.net.Uri
                        .parse("baidumap://map/direction?origin=" + DataUtil.getLocInfo().lat + "," + DataUtil.getLocInfo().lng + "&destination=" +
                                locLatitude  + "," + locLongitude  + "&mode=" + mode));
                intent.setPackage(NaviUtils.PN_BAIDU_MAP);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "没有安装百度地图客户端，请先下载该地图应用", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 腾讯地图
     * @param context
     * @param locLatitude
     * @param locLongitude
     */
    public static void goToTencentMap(Context context, String locLatitude, String locLongitude, String t) {
        // Unlike the Baidu and Gaode launchers, this one has no install check. A missing Tencent
        // app makes startActivity throw ActivityNotFoundException, which the catch only prints, so
        // no toast is shown.
        try {
            double[] dlatlng = NaviUtils.bd09_To_Gcj02( Double.valueOf(locLatitude),Double.valueOf(locLongitude));
            Intent intent = new Intent();
            String mode = "walk";
            // Same rule as the Baidu launcher: "drive" only for t equal to "0", otherwise "walk".
            if (!TextUtils.isEmpty(t) && t.equals("0")) {
                mode = "drive";
            }
            // The converted pair is {lat, lng} and is written into tocoord in that order.
            intent.setData(android.net.Uri.parse("qqmap://map/routeplan?type=" + mode + "&tocoord=" + dlatlng[0] + "," + dlatlng[1] + "&referer=YOUR_TENCENT_MAP_KEY"));
            intent.setPackage(NaviUtils.PN_TENCENT_MAP);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Google
     * @param context
     * @param locLatitude
     * @param locLongitude
     */
    public static void goToGoogleMap(Context context, String locLatitude, String locLongitude, String t) {
        try {
            // This uses the WmLngLatInfo overload of bd2gd, which does not round. The mode letter
            // follows the same rule as the other launchers: "d" only for t equal to "0", otherwise
            // "w".
            WmLngLatInfo googleLngLatInfo = bd2gd(new  WmLngLatInfo(Double.valueOf(locLatitude), Double.valueOf(locLongitude)));
            double Latitude = googleLngLatInfo.getLantitude();
            double Longitude = googleLngLatInfo.getLongitude();
            Intent intent = new Intent();
            String mode = "w";
            if (!TextUtils.isEmpty(t) && t.equals("0")) {
                mode = "d";
            }
            intent.setData(Uri.parse("google.navigation:q="+ Longitude  + "," + Latitude + "&mode=" + mode));
            intent.setPackage(NaviUtils.PN_GOOGLE_MAP);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过包管理器判断应用是否安装
     */
    public static boolean isInstallByRead(String packageName) {
        // The check uses the application's PackageManager, so it needs no caller Context. A
        // missing package shows up as NameNotFoundException and maps to false, while any other
        // exception propagates.
        try {
            MyApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 检测百度地图是否安装在本地
     *
     * @return true 为安装，false 为未安装
     */
    public static boolean isInstallBaiDuMap() {
        return isInstallByRead(PN_BAIDU_MAP);
    }

    /**
     * 检测高德地图是否安装在本地
     *
     * @return true 为安装，false 为未安装
     */
    public static boolean isInstallGaoDeMap() {
        return isInstallByRead(PN_GAODE_MAP);
    }
    /**
     * 检测腾讯地图是否安装在本地
     *
     * @return true 为安装，false 为未安装
     */
    public static boolean isInstallTencentMap() {
        return isInstallByRead(PN_TENCENT_MAP);
    }
    /**
     * 检测谷歌地图是否安装在本地
     *
     * @return true 为安装，false 为未安装
     */
    public static boolean isInstallGoogleMap() {
        return isInstallByRead(PN_GOOGLE_MAP);
    }


    /**
     * Returns early when checkLocationPermission reports false. It then shows a toast and stops if
     * none of Baidu, Gaode or Tencent is installed; Google is in neither this check nor the popup
     * flags. Otherwise the popup gets one flag per app, the destination and the caller's listener,
     * and it is anchored to btnRoot.
     */
    public static void showNaviWindow(Context context, View btnRoot, String latitude, String lontitude, WMNaviPopupWindow.OnNaviClickListener onNaviClickListener) {
        if(!PermissionRequestUtils.checkLocationPermission(context)){
            return;
        }
        if (!NaviUtils.isInstallBaiDuMap() && !NaviUtils.isInstallGaoDeMap() && !isInstallTencentMap()) {
            ToastUtil.showToast(context.getString(R.string.wm_sorry_no_navi_app));
            return;
        }
        WMNaviPopupWindow wmNaviPopupWindow = new WMNaviPopupWindow(context);
        // Install state is checked again here, one package check per app, so an app installed between
        // the two checks still gets its button.
        wmNaviPopupWindow.initBtn(NaviUtils.isInstallBaiDuMap(), NaviUtils.isInstallGaoDeMap(), NaviUtils.isInstallTencentMap());
        wmNaviPopupWindow.setLocationInfo(latitude, lontitude);
        wmNaviPopupWindow.setOnNaviClickListener(onNaviClickListener);
        wmNaviPopupWindow.show(btnRoot);
    }


    // ------------------------------------------------------------------------------------------------------

    public static double  x_pi        = 52.35987755982988;
    public static double  pi          = 3.1415926535897932384626;
    public static double  a           = 6378245.0;
    public static double  ee          = 0.00669342162296594323;



    /**
     * 高德转百度
     * @param latLng_gd 高德坐标
     * @return 百度坐标 单位：°
     */
    public static WmLngLatInfo gd2bd(WmLngLatInfo latLng_gd) {
        double x = latLng_gd.getLongitude();
        double y = latLng_gd.getLantitude();

        // The point is handled in polar form. z is the radius of (lng, lat) plus a small sine
        // term, and theta is its angle plus a small cosine term, both depending on x_pi. The point
        // is then rebuilt and shifted by 0.0065 in longitude and 0.006 in latitude. Example: (0,
        // 0) gives z = 0 and theta = 0.000003, so the result is exactly (0.0065, 0.006).
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double bd_Longitude = z * Math.cos(theta) + 0.0065;
        double bd_Latitude = z * Math.sin(theta) + 0.006;
        // Both outputs are rounded to 6 decimals, and WmLngLatInfo is built as (longitude,
        // latitude), as in bd2gd(double, double).
        return new WmLngLatInfo(dataDigit(6,bd_Longitude), dataDigit(6,bd_Latitude));
    }

    /**
     * 高德转百度
     * @param longitude 经度
     * @param latitude 纬度
     * @return 百度坐标 单位：°
     */
    public static LatLng gd2bd(double longitude,double latitude) {
        double bd_Longitude;//百度经度
        double bd_Latitude;//百度纬度
        double x = longitude;
        double y = latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        bd_Longitude = z * Math.cos(theta) + 0.0065;
        bd_Latitude = z * Math.sin(theta) + 0.006;
        // The formula and rounding match the WmLngLatInfo overload. Baidu's LatLng takes latitude
        // first, so the arguments are swapped compared with that overload.
        return new LatLng(dataDigit(6,bd_Latitude), dataDigit(6,bd_Longitude));
    }

    /**
     * 百度转高德
     * @param latLng_bd 百度坐标
     * @return 高德坐标 单位：°
     */
    public static WmLngLatInfo bd2gd(WmLngLatInfo latLng_bd) {
        // This inverts gd2bd: the 0.0065 and 0.006 shifts are removed first, then the sine and
        // cosine terms are subtracted instead of added. Results are not rounded. Example: (0.0065,
        // 0.006) gives x = y = 0 and z = 0, so it returns (0, 0).
        double x = latLng_bd.getLongitude() - 0.0065;
        double y = latLng_bd.getLantitude() - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new WmLngLatInfo(gg_lng, gg_lat);
    }

    /**
     * Expects "longitude,latitude" text. Returns "" for null, empty or comma-free input and for
     * any split that is not exactly two parts. String.split drops trailing empty parts, so
     * "116.4," yields one part and also returns "".
     */
    public static String bd2gdString(String LatLng_bd){
        if(!TextUtils.isEmpty(LatLng_bd) && LatLng_bd.contains(",")){
            String[] split = LatLng_bd.split(",");
            if(split.length != 2){
                return "";
            }else{
                // Non-numeric parts are not caught here: Double.valueOf throws
                // NumberFormatException to the caller.
                double longitude = Double.valueOf(split[0]);
                double lantitude = Double.valueOf(split[1]);
                return bd2gd(longitude, lantitude);
            }
        }else{
            return "";
        }
    }

    /**
     * The arithmetic is the same as bd2gd(WmLngLatInfo), and the result is returned as "lng,lat"
     * text. Double's default string form is used, so values keep full precision and a magnitude
     * under 0.001 is printed in scientific notation.
     */
    public static String bd2gd(double longitude, double lantitude){
        WmLngLatInfo lngLatInfo = new WmLngLatInfo(longitude,lantitude);

        double x = lngLatInfo.getLongitude() - 0.0065;
        double y = lngLatInfo.getLantitude() - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        WmLngLatInfo wmLngLatInfo = new WmLngLatInfo(gg_lng, gg_lat);
        return wmLngLatInfo.getLongitude() + "," + wmLngLatInfo.getLantitude();
    }

    /**
     * 保留指定小数位数（四舍五入）
     * @param digit 保留小数位数
     * @param in 待处理数
     * @return 处理后的数
     */
    static double dataDigit(int digit,double in){
        // new BigDecimal(double) keeps the exact binary value, so HALF_UP rounds that value rather
        // than its shortest decimal text, and a number written ending in 5 can round down. NaN or
        // infinite input throws NumberFormatException. Example: digit 6 with 0.1234567 gives
        // 0.123457.
        BigDecimal bd = new BigDecimal(in);
        bd = bd.setScale(digit,BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    /**
     * 百度转高德
     * @param bd_lat
     * @param bd_lon
     * @return
     */
    public static double[] bd09_To_Gcj02(double bd_lat, double bd_lon) {
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        // The arithmetic is the same as bd2gd, but latitude comes in first and the array is {lat,
        // lng}. goToGaoDeMap and goToTencentMap rely on this order.
        return new double[]{gg_lat, gg_lng};
    }

}

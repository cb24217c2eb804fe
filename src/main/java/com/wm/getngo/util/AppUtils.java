/*
 * Static helpers with no state of their own beyond two constants. Most of them read system
 * services or package data through the Context passed in. When a service, value or parse is
 * unavailable, they fall back to null, empty, false or the input itself, so callers get a value
 * instead of an exception. getPayMode and getTabName turn codes into display names; getTabName
 * takes its names from the app config held by DataUtil.
 */
package com.wm.getngo.util;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.wm.getngo.R;
import com.wm.getngo.config.Constants;
import com.alibaba.fastjson.JSON;
import com.wm.getngo.pojo.ConfigInfo;
import com.wm.getngo.pojo.SelectCityInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

/**
 * General helpers of the app: process, channel and package facts, network state, list and text
 * checks, and the salt of the request signature.
 */
public class AppUtils {

    /** Salt whose MD5 goes into the signed text of every request (RequestHeaderTool). */
    private static final String APP_SALT = "ad65a47a0a15455f8a4b5421e2e992a3";

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static String getAppSalt() {
        return APP_SALT;
    }

    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Null is returned when the service or the process list is unavailable, or when no running
        // process has the pid.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static String getUMengChannel(Context context) {
        return getMetaData(context, "UMENG_CHANNEL");
    }

    public static String getJPushChannel(Context context) {
        return getMetaData(context, "JPUSH_CHANNEL");
    }

    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Both checks run before String.valueOf, because valueOf on null would give the text
            // "null". Numeric values come back as their decimal text.
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.toString());
        }
        // A missing key or package gives the empty string, never null.
        return "";
    }

    /**
     * Android 9 warns in a dialog when an app reaches hidden API by reflection (which the SDKs
     * here do); this marks the warning as shown, so the dialog never opens.
     */
    public static void closeAndroidPDialog() {
        try {
            Class<?> packageParser = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> constructor = packageParser.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method current = activityThread.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Object thread = current.invoke(null);
            Field shown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            shown.setBoolean(thread, true);
        } catch (Exception e) {
            LogUtil.e("closeAndroidPDialog: " + e);
        }
    }

    public static boolean isToday(long time) {
        Calendar now = Calendar.getInstance();
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(time);
        // Compares year and day of year in the default time zone. 23:59 and 00:01 of the next day
        // therefore differ, although they are two minutes apart.
        return now.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    public static String getAppName(Context context) {
        return context.getString(R.string.app_name);
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean listIsEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isAppAvilible(Context context, String packageName) {
        try {
            // Flags 0 asks only whether the package exists. A missing package throws, and that is
            // the false case.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No service, or no active network, both count as offline.
        return info != null && info.isConnected();
    }

    /** Like isNetworkConnected, with the no-network toast when there is none. */
    public static boolean isNetworkConnectedHasToast(Context context) {
        boolean connected = isNetworkConnected(context);
        if (!connected) {
            ToastUtil.showToast(R.string.http_no_net_tip);
        }
        return connected;
    }

    /** A number as shown to the user: no fraction when whole ("1200.00" gives "1200"). */
    public static String parseNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "0";
        }
        try {
            // stripTrailingZeros alone would turn "1200.00" into 1.2E+3; toPlainString writes it
            // back as "1200". "12.50" gives "12.5".
            return new BigDecimal(number.trim()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            // Text that isn't a number is returned as given, without trimming.
            return number;
        }
    }

    public static void copyToClipBoard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // The clip's label is the app name.
            cm.setPrimaryClip(ClipData.newPlainText(getAppName(context), text));
        }
    }

    /** Name of an order's pay method (Constants.PAY_METHOD_* and the pay types of Constants). */
    public static String getPayMode(String payMethod) {
        // Checked first because a switch on a null String throws.
        if (payMethod == null) {
            return "";
        }
        // Grouped cases share one name: the four Alipay codes give 支付宝 and the five WeChat codes
        // give 微信. Any unlisted code, including an empty one, falls to the balance name.
        switch (payMethod) {
            case Constants.PAY_METHOD_ALI:
            case Constants.PAY_TYPE_HUIFU_ALIPAY:
            case Constants.PAY_TYPE_MIX_ALIPAY:
            case Constants.PAY_TYPE_MIX_HUIFU_ALIPAY:
                return "支付宝";
            case Constants.PAY_METHOD_WX:
            case Constants.PAY_METHOD_WX_SERVER:
            case Constants.PAY_TYPE_HUIFU_WX:
            case Constants.PAY_TYPE_MIX_WX:
            case Constants.PAY_TYPE_MIX_HUIFU_WX:
                return "微信";
            case Constants.PAY_METHOD_COUPON:
                return "优惠券";
            case Constants.PAY_METHOD_PREPAY:
                return "灵活走";
            default:
                return "余额";
        }
    }

    /** Tab name of a module of the module list, from the config's tab names. */
    public static String getTabName(String module) {
        // A null config or tab bean leaves name null, which leads to the fallback below.
        ConfigInfo.TabBean tab = DataUtil.getConfigInfo() == null ? null : DataUtil.getConfigInfo().getTab();
        String name = null;
        if (tab != null && module != null) {
            switch (module) {
                case "rentauth":
                    name = tab.getTrsTab();
                    break;
                case "evcos":
                    name = tab.getEvTab();
                    break;
                case "rentcar":
                    name = tab.getTravelTab();
                    break;
                case "special":
                    name = tab.getCoTab();
                    break;
            }
        }
        // Without a config name the module key itself is shown, so "evcos" stays "evcos". Unlisted
        // modules always fall back this way, and a null module gives null.
        return TextUtils.isEmpty(name) ? module : name;
    }

    public static boolean isEmail(Context context, String email) {
        // The context is unused; surrounding spaces are trimmed before matching.
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email.trim()).matches();
    }

    /** Beijing, Tianjin, Shanghai and Chongqing have no city level of their own. */
    public static boolean isMunicipalityCity(String province) {
        // Matches by prefix, so both the short name and the full name with its suffix qualify.
        return province != null && (province.startsWith("北京") || province.startsWith("天津")
                || province.startsWith("上海") || province.startsWith("重庆"));
    }

    /** Provinces with their cities and districts, for the address picker (assets/province.json). */
    public static ArrayList<SelectCityInfo> parseCidyData(Context context) {
        // An empty or missing asset gives an empty list rather than null.
        String json = GetJsonDataUtil.getJsonFromAssets(context, "province.json");
        ArrayList<SelectCityInfo> provinces = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            provinces.addAll(JSON.parseArray(json, SelectCityInfo.class));
        }
        return provinces;
    }

    /** True when a file of fileSize bytes is larger than maxMb megabytes. */
    public static boolean isOutFileSize(long fileSize, int maxMb) {
        // The long literals make the multiplication 64-bit, so a large maxMb cannot overflow int.
        // With 5 the limit is 5,242,880 bytes, and a file of exactly that size is not over it.
        return fileSize > maxMb * 1024L * 1024L;
    }

    /** 13812345678 gives 138****5678. */
    public static String replacePhoneNum(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Keeps the first three and the last four characters, so "+8613812345678" gives
        // "+86****5678". Anything under 11 characters, including null, is returned unchanged.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static String roundingOneDecimal(double value) {
        // The pattern always keeps one decimal, so 2 gives "2.0". HALF_UP turns 0.25 into "0.3"
        // and -0.25 into "-0.3". The default locale's symbols are used, so the separator may not
        // be a dot.
        DecimalFormat format = new DecimalFormat("0.0");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }
}

/*
 * Handles JPush broadcast intents by action. Registration, connection and rich-push callbacks are
 * only logged. Custom messages and received notifications go to processCustomMessage, and opened
 * notifications go to openNotification. Both handlers parse the JSON string under the
 * cn.jpush.android.EXTRA bundle key and branch on its type field, which posts EventBus events,
 * refreshes user info through MyApplication, opens a web page or launches the app. Each incoming
 * intent is first logged in full through printBundle.
 */
package com.wm.getngo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.wm.getngo.util.AppUtils;
import com.wm.getngo.MyApplication;
import com.wm.getngo.R;
import com.wm.getngo.pojo.event.DepositStatusUpdateEvent;
import com.wm.getngo.pojo.event.PushFinishAuthOrderEvent;
import com.wm.getngo.pojo.event.PushFinishShareOrderEvent;
import com.wm.getngo.pojo.event.PushRSAuthOrderEvent;
import com.wm.getngo.pojo.event.UpdateOrderTipEvent;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.PageJumpUtil;
import com.wm.getngo.util.WMAnalyticsUtils;
import com.wm.netcar.entity.event.NetcarNoticeEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

    /**
     * 接收系列通知事件
     *
     * @param context
     * @param intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception thrown while handling is caught and only printed. This includes the
        // NullPointerException from printBundle when the intent has no extras bundle.
        try {
            Bundle bundle = intent.getExtras();
            LogUtil.e("[JPushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                LogUtil.e("[JPushReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                LogUtil.e("[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                // Passing false makes processCustomMessage take its title from the MESSAGE key
                // instead of ALERT.
                processCustomMessage(context, bundle, false);


            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                LogUtil.e("[JPushReceiver] 接收到推送下来的通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));
                // Passing true makes processCustomMessage take its title from the ALERT key, which
                // holds the notification text.
                processCustomMessage(context, bundle, true);


            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                LogUtil.e("[JPushReceiver] 用户点击打开了通知");

                openNotification(context, bundle);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                LogUtil.e("[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Reads false when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                LogUtil.e("[JPushReceiver]" + intent.getAction() + " connected state changeSkin to " + connected);

            } else {
                LogUtil.e("[JPushReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one line per bundle key, reading each value with the getter that matches its
        // stored type: the notification id as int, the connection flag as boolean, and every other
        // key as a string.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or absent EXTRA value is skipped after a log line and adds nothing to
                // the output.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    LogUtil.e("This message has no Extra data");
                    continue;
                }

                try {
                    // Expands EXTRA into one line per JSON key. For example, {"type":"5","id":"9"}
                    // yields "value: [type - 5]" and "value: [id - 9]". Unparsable JSON only logs
                    // an error.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:").append(key).append(", value: [").append(myKey).append(" - ").append(json.optString(myKey)).append("]");
                    }
                } catch (JSONException e) {
                    LogUtil.e("Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.getString(key));
            }
        }
        return sb.toString();
    }


    /**
     * 自定义通知处理逻辑
     *
     * @param context
     * @param bundle
     */
    private void processCustomMessage(Context context, Bundle bundle, boolean isNotice) {
        // Without EXTRA no type is known, so nothing is dispatched and no analytics event is sent.
        if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
            LogUtil.e("This message has no Extra data");
            return;
        }
        String title;
        String type = "-1";
        // The title is used only by the branches that post a NetcarNoticeEvent.
        if (!isNotice) {
            title = bundle.getString("cn.jpush.android.MESSAGE");
        } else {
            title = bundle.getString("cn.jpush.android.ALERT");
        }
        try {
            JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
            // optString returns "" for a missing key. Both "" and the "-1" left after a parse
            // failure match no case below, so nothing is dispatched.
            type = json.optString("type");
            // The analytics event "10005" is sent only for a non-empty type, and it carries the
            // message's id and type.
            if (!TextUtils.isEmpty(json.optString("type"))) {
                Map<String, String> extraData = new HashMap<String, String>();
                extraData.put("event_id", json.optString("id"));
                extraData.put("type", json.optString("type"));
                WMAnalyticsUtils.onEvent(context, "10005", extraData);
            }
        } catch (JSONException e) {
            LogUtil.e("Get message extra JSON error!");
        }
        // Each group of type codes posts fixed events. For example, type "2503" posts
        // NetcarNoticeEvent(title, null) and then UpdateOrderTipEvent("13", "2503"), while "22"
        // posts a notice with an icon and also refreshes user info.
        switch (type) {
            case "0":
            case "1":
            case "8":
            case "16":
            case "20":
                MyApplication.getContext().httpGetUserInfo(true);
                break;
            case "3":
            case "6":
            case "9":
                EventBus.getDefault().post(new PushFinishAuthOrderEvent());
                EventBus.getDefault().post(new UpdateOrderTipEvent("01"));
                break;
            case "5":
                EventBus.getDefault().post(new PushFinishShareOrderEvent());
                EventBus.getDefault().post(new UpdateOrderTipEvent("05"));
                break;
            case "7":
                EventBus.getDefault().post(new PushRSAuthOrderEvent());
                break;
            case "10":
            case "11":
            case "12":
            case "13":
            case "17":
            case "18":
            case "25":
                EventBus.getDefault().post(new UpdateOrderTipEvent("06", type));
                break;
            case "22":
                EventBus.getDefault().post(new NetcarNoticeEvent(title, R.drawable.wm_icon_push_integral));
                MyApplication.getContext().httpGetUserInfo(true);
                break;
            case "23":
                EventBus.getDefault().post(new DepositStatusUpdateEvent());
                break;
            case "2501":
            case "2502":
            case "2503":
            case "2504":
            case "2506":
            case "2507":
            case "2508":
            case "2509":
            case "2511":
            case "2513":
                EventBus.getDefault().post(new NetcarNoticeEvent(title, null));
                EventBus.getDefault().post(new UpdateOrderTipEvent("13", type));
                break;
            case "2601":
            case "2602":
            case "2603":
            case "2604":
            case "2605":
                EventBus.getDefault().post(new UpdateOrderTipEvent("12", type));
                break;
        }
    }

    private void openNotification(Context context, Bundle bundle) {
        // Without EXTRA, opening the notification does nothing; the app is not launched either.
        if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
            LogUtil.e("This message has no Extra data");
            return;
        }
        // "-1" remains when the JSON fails to parse, which falls to the default branch and
        // launches the app.
        String type = "-1";
        String url = "";
        try {
            JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
            type = json.optString("type");
            url = json.optString("url");
        } catch (JSONException e) {
            LogUtil.e("Get message extra JSON error!");
        }
        // Only "1001" behaves differently. Every other type, listed or not, launches the app.
        switch (type) {
            case "14":
            case "15":
            case "21":
            case "24":
                wakeupApp(context);
                break;
            case "1001":
                // The url is "" when the EXTRA JSON has no url key.
                PageJumpUtil.goWebUrl(url, "");
                break;
            default:
                wakeupApp(context);
                break;
        }
    }

    private void wakeupApp(Context context) {
        // Asks the package manager for the launcher intent of this app's own package and starts it
        // from the receiver's context.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(AppUtils.getAppPackageName(context));
        context.startActivity(launchIntent);
    }

}

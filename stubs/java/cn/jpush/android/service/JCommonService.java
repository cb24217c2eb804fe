// Stand-in for JCore's JCommonService, the service that holds the SDK's connection to the push server. With no server
// here, a push reaches the app by starting this service (the app's subclass) with the push's fields as the server sends
// them: "cn.jpush.android.MESSAGE" for a custom message, or "cn.jpush.android.ALERT" for a notification, each with
// "cn.jpush.android.EXTRA" (the JSON extras) and an optional title ("cn.jpush.android.TITLE").
// As the SDK does, a custom message is broadcast as cn.jpush.android.intent.MESSAGE_RECEIVED; a notification is shown
// and broadcast as cn.jpush.android.intent.NOTIFICATION_RECEIVED, and tapping it broadcasts
// cn.jpush.android.intent.NOTIFICATION_OPENED. Nothing arrives before JPushInterface.init.
package cn.jpush.android.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;

import java.util.concurrent.atomic.AtomicInteger;

public class JCommonService extends Service {

    private static final String CHANNEL_ID = "JPush_default";
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && JPushInterface.isInitialized()) {
            // The message id is the current time in milliseconds rather than an id from the push
            // server, so two pushes started in the same millisecond share it.
            String msgId = String.valueOf(System.currentTimeMillis());
            String extra = intent.getStringExtra("cn.jpush.android.EXTRA");
            String title = intent.getStringExtra("cn.jpush.android.TITLE");
            if (intent.hasExtra("cn.jpush.android.MESSAGE")) {
                Intent message = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
                message.putExtra("cn.jpush.android.MESSAGE", intent.getStringExtra("cn.jpush.android.MESSAGE"));
                message.putExtra("cn.jpush.android.TITLE", title);
                message.putExtra("cn.jpush.android.EXTRA", extra);
                message.putExtra("cn.jpush.android.MSG_ID", msgId);
                JPushInterface.deliver(message);
            } else if (intent.hasExtra("cn.jpush.android.ALERT")) {
                notifyPush(intent.getStringExtra("cn.jpush.android.ALERT"), title, extra, msgId);
            }
        }
        return START_NOT_STICKY;
    }

    private void notifyPush(String alert, String title, String extra, String msgId) {
        int notificationId = NEXT_ID.getAndIncrement();
        if (TextUtils.isEmpty(title)) {
            title = getApplicationInfo().loadLabel(getPackageManager()).toString();
        }
        Intent received = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
        putNotificationExtras(received, notificationId, alert, title, extra, msgId);

        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        putNotificationExtras(opened, notificationId, alert, title, extra, msgId);
        opened.addCategory(getPackageName());
        opened.setPackage(getPackageName());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent tap = PendingIntent.getBroadcast(this, notificationId, opened, flags);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "JPush", NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(notificationId, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(alert)
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build());
        JPushInterface.deliver(received);
    }

    private static void putNotificationExtras(Intent intent, int notificationId, String alert, String title, String extra, String msgId) {
        intent.putExtra("cn.jpush.android.NOTIFICATION_ID", notificationId);
        intent.putExtra("cn.jpush.android.ALERT", alert);
        intent.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title);
        intent.putExtra("cn.jpush.android.EXTRA", extra);
        intent.putExtra("cn.jpush.android.MSG_ID", msgId);
    }
}

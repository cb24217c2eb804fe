/*
 * Catches uncaught exceptions for the whole process, writes a crash log to a wmCrash folder on
 * external storage, then hands the crash on. init must run before any crash: it remembers the
 * previous default handler, installs the singleton as the default, and keeps the application
 * context used for the file name and device info. Each log holds a timestamp, the app version, OS
 * and device fields, and the stack trace.
 */
package com.wm.android.agent.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import com.wm.android.agent.util.WMAppUtil;
import com.wm.android.agent.util.WMDeviceUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 自定义的应用异常收集器,当应用发生线程未被捕获的时候,将由该类捕获,并将异常信息保存到存储卡.
 */

public class APMCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "APMCrashHandler";
    private static APMCrashHandler mInstance = new APMCrashHandler();
    private Context mContext;
    /**
     * The handler that was the default before init, which ends the process; the crash is handed
     * on to it once the log is written.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * The dashes are stripped later, giving a 14-digit yyyyMMddHHmmss stamp for the file name and
     * first line.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    private static final String FILE_SUFFIX = ".log";

    public static APMCrashHandler getInstance() {
        return mInstance;
    }

    /**
     * 初始化
     */
    public void init(Context ctx) {
        // Without this check a second init would record the singleton as its own previous handler,
        // and uncaughtException would then call itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
        mContext = ctx.getApplicationContext();
    }

    // 捕获异常
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.d(TAG, "uncaughtException");
        // 保存异常信息
        dumpExceptionToSDcard(e);
        e.printStackTrace();
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        } else {
            // With no previous handler to end the process, it is killed directly and the VM exits
            // with status 10.
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }

    private void dumpExceptionToSDcard(Throwable e) {
        String currentTime = simpleDateFormat.format(new Date(System.currentTimeMillis())).replaceAll("-", "");
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "wmCrash" + File.separator);
        dir.mkdirs();
        // The name joins a fixed prefix, the app version, the timestamp and the custom device id
        // with underscores, ending in .log.
        String fileName = "Android_GETnGO_" + WMAppUtil.getAppVersion(mContext) + "_" + currentTime + "_" + WMDeviceUtil.getCustomDeviceId(mContext) + FILE_SUFFIX;
        File file = new File(dir, fileName);
        // Any failure while writing is only logged, including NameNotFoundException from
        // dumpDeviceInfo, so the crash is still handed on afterwards.
        try {
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            pw.println(currentTime);
            // 获取设备信息
            dumpDeviceInfo(pw);
            // 获取异常信息
            e.printStackTrace(pw);
            pw.close();
        } catch (Exception ex) {
            Log.e(TAG, "dump exception failed" + ex);
        }

    }

    /**
     * 保存设备信息
     */
    private void dumpDeviceInfo(PrintWriter pw) throws PackageManager.NameNotFoundException{
        // 应用版本信息
        PackageManager pm = mContext.getPackageManager();
        // The version is read from the package manager for the app's own package. If this lookup
        // throws, the device fields and the stack trace are not written.
        PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
        pw.println("App Version: " + pi.versionName + "_" + pi.versionCode);
        /**
         * Build类提供了Android的基本信息
         */
        // Android版本号
        pw.println("Android OS Version: " + Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT);
        // 手机制造商
        pw.println("Vender: " + Build.MANUFACTURER);
        // 手机型号
        pw.println("Mode: " + Build.MODEL);
        // CPU架构
        pw.println("CPU API: " + Build.CPU_ABI);
    }
}

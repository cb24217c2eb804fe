// Stand-in for Umeng's UMCrash (APM / crash reporting, which uploads to Umeng's servers): it records the set-up only.
package com.umeng.umcrash;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

public class UMCrash {

    public static void init(Context context, String appKey, String channel) {
        UMConfigure.log("UMCrash init appkey=" + appKey + " channel=" + channel);
    }
}

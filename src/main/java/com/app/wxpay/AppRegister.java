/*
 * Registers this app with WeChat, using WxPayTool.WX_APP_ID, each time this receiver gets any
 * broadcast, whatever its intent.
 */
package com.app.wxpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(WxPayTool.WX_APP_ID);
    }
}

/*
 * Receives WeChat callbacks. onCreate and onNewIntent pass the incoming intent to the IWXAPI built
 * with WxPayTool.WX_APP_ID, which calls back onReq or onResp. A response is posted on the default
 * EventBus as a WxPayEvent, and the activity then finishes in every case.
 */
package com.wm.getngo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.wxpay.WxPayEvent;
import com.app.wxpay.WxPayTool;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat returns here (by this fixed name) when the pay mini-program opened by WxPayTool.hfPay
 * ends; the response is handed to the pay screens as a WxPayEvent and the activity closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WxPayTool.WX_APP_ID);
        // handleIntent returns false for an intent it cannot read; nothing would then call back to
        // close the activity, so it closes here.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest WeChat intent when the activity is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Success means errCode ERR_OK. Any other code, including a user cancel, posts false
        // together with errStr.
        EventBus.getDefault().post(new WxPayEvent(resp, resp.errCode == BaseResp.ErrCode.ERR_OK, resp.errStr));
        finish();
    }
}

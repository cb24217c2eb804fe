/*
 * Starts Alipay payments and authorizations and reports their outcome through EventBus. The pay
 * and auth calls run the Alipay SDK PayTask on a new background thread, then hand the result map
 * to a Handler, which wraps it in PayResult and posts an AliPayEvent. Both Handlers are created in
 * field initializers, so they bind to the Looper of the thread that constructs this object, and
 * that is the thread the events are posted from. The hfPay call instead opens the Alipay app
 * through an alipays URI and posts AliPayAppEvent once that launch succeeds.
 */
package com.app.alipay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AliPayTool {
    private Activity mActivity;
    public static final int REQUEST_CODE_ALIPAY = 100001;//请求码

    public AliPayTool(Activity act){
        mActivity=act;
    }

    /**
     * An empty or null qrcodeUrl shows the argument-error toast and returns, so no Intent is
     * started and no event is posted.
     */
    public void hfPay(String qrcodeUrl){
        if(TextUtils.isEmpty(qrcodeUrl)){
            Toast.makeText(mActivity,R.string.alipay_toast_arg_error, Toast.LENGTH_SHORT).show();
            return ;
        }
        // The value is appended to the query as is, with no URL encoding.
        String qrcodeStr="alipays://platformapi/startapp?saId=10000007&qrcode="+qrcodeUrl;

        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(qrcodeStr));
        try{
            mActivity.startActivity(intent);
        }catch(ActivityNotFoundException e){
            Toast.makeText(mActivity,R.string.alipay_toast_result_fail, Toast.LENGTH_SHORT).show();
            return ;
        }

        // Reached only after startActivity returns normally, so listeners learn that Alipay was
        // opened, not that a payment finished.
        EventBus.getDefault().post(new AliPayAppEvent());

    }

    public void pay(final String info){
        if(TextUtils.isEmpty(info)){
            Toast.makeText(mActivity,R.string.alipay_toast_arg_error, Toast.LENGTH_SHORT).show();
            return ;
        }

        // The PayTask work runs on a separate thread because payV2 waits until the payment flow
        // ends and then returns its result map.
        Runnable payRunnable=()->{
            PayTask alipay=new PayTask(mActivity);
            Map<String,String> result=alipay.payV2(info,true);

            Message msg=new Message();
            msg.what=SDK_PAY_RESULT;
            msg.obj=result;
            // The map is sent to mHandler, so the AliPayEvent is posted on the Handler's thread
            // rather than on this worker thread.
            mHandler.sendMessage(msg);
        };
        Thread payThread=new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Follows the same path as pay, but sends the result to mAuthHandler, so the event carries
     * auth-specific messages and a true final flag.
     */
    public void auth(final String info){
        if(TextUtils.isEmpty(info)){
            Toast.makeText(mActivity,R.string.alipay_toast_arg_error, Toast.LENGTH_SHORT).show();
            return ;
        }

        Runnable payRunnable=()->{
            PayTask alipay=new PayTask(mActivity);
            Map<String,String> result=alipay.payV2(info,true);

            Message msg=new Message();
            msg.what=SDK_PAY_RESULT;
            msg.obj=result;
            mAuthHandler.sendMessage(msg);
        };
        Thread authThread=new Thread(payRunnable);
        authThread.start();
    }

    /**
     * Both Handlers check this single what-code, and both worker threads send it.
     */
    private static final int SDK_PAY_RESULT=0;

    private final Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==SDK_PAY_RESULT){
                PayResult payResult=new PayResult((Map<String,String>)msg.obj);
                String resultInfo=payResult.getResultStatus();
                // Only the status string "9000" counts as success. Any other value, including
                // null, goes to the failure branch.
                if(TextUtils.equals(resultInfo,"9000")){
                    EventBus.getDefault().post(new AliPayEvent(payResult, true, "支付成功",false));
                }else{
                    EventBus.getDefault().post(new AliPayEvent(payResult,false, mActivity.getString(R.string.alipay_toast_result_fail),false));
                }
            }
        }
    };

    private final Handler mAuthHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==SDK_PAY_RESULT){
                PayResult payResult=new PayResult((Map<String,String>)msg.obj);
                String resultInfo=payResult.getResultStatus();
                if(TextUtils.equals(resultInfo,"9000")){
                    EventBus.getDefault().post(new AliPayEvent(payResult, true, "免押授权成功",true));
                }else{
                    EventBus.getDefault().post(new AliPayEvent(payResult,false,mActivity.getString(R.string.alipay_toast_auth_fail),true));
                }
            }
        }
    };
}

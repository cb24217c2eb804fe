/*
 * A modal payment dialog. A common frame (close icon, title, content area, bottom button) gets the
 * pay layout inserted into its content area, where the user chooses between two payment rows. Taps
 * are passed to a BottomBtnClickCallback: close goes to onNotPay and the bottom button goes to
 * onPay with the chosen mode. showPayDialog shows the dialog and starts an RxTimerUtil countdown
 * from fifteen minutes. When the countdown reaches zero it calls onPayOverTime and
 * dismissPayDialog, which also cancels the timer.
 */
package com.wm.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wm.drive.util.RxTimerUtil;
import com.wm.getngo.R;
import com.wm.getngo.util.DateUtils;

public class ImmediatePayDialog extends Dialog implements View.OnClickListener {
    private ImageView mIvClose;
    private TextView mTvTitle;
    private FrameLayout mFlContent;
    private TextView mTvBottomBtn;

    private TextView mTvPayWaitTime;
    private TextView mTvPayAmount;
    private  ImageView mIvWechatCircle;
    private LinearLayout mLlWechatPay;
    private  ImageView mIvAlipayCircle;
    private LinearLayout mLlAlipay;

    private Context mContext;
    /**
     * Chosen payment mode passed to onPay: 0 for the ll_wechat_pay row, which is the default, and
     * -1 for the ll_alipay row.
     */
    private int mPaymode = 0;
    public interface BottomBtnClickCallback {
        void onNotPay();
        void onPay(int pMode);
        void onPayOverTime();
    }
    private ImmediatePayDialog.BottomBtnClickCallback mClickCallback;

    public ImmediatePayDialog(Context context) {
        super(context, R.style.CommonDialog);
        mContext = context;
        setContentView(R.layout.dialog_common_immediate_layout);
        setCanceledOnTouchOutside(false);
        // Back presses and outside touches can't close it; only the close icon, the bottom button
        // or the countdown end it.
        setCancelable(false);

        mIvClose = (ImageView) findViewById(R.id.iv_close);
        // The title id is taken from the cn.udesk R class rather than the app's own R.
        mTvTitle = (TextView)findViewById(cn.udesk.R.id.tv_title);
        mFlContent = (FrameLayout)findViewById(R.id.fl_content);
        mTvBottomBtn = (TextView)findViewById(R.id.tv_bottom_btn);

        setDialogContentView(R.layout.dialog_immediate_pay_layout);

        mIvClose.setOnClickListener(this);
        mTvBottomBtn.setOnClickListener(this);
    }

    public ImmediatePayDialog setTitle(String title){
        if(mTvTitle != null){
            mTvTitle.setText(title);
        }
        return this;
    }

    /**
     * Replaces whatever the frame holds with the given view, then binds the pay fields and row
     * listeners from that view. The fields are bound even when the frame is missing.
     */
    private void setDialogContentView(View mContentView) {
        if(mFlContent != null){
            if (mFlContent.getChildCount() > 0) {
                mFlContent.removeAllViews();
            }
            mFlContent.addView(mContentView);
        }
        mTvPayWaitTime = (TextView)mContentView.findViewById(R.id.tv_pay_wait_time);
        mTvPayAmount = (TextView)mContentView.findViewById(R.id.tv_pay_amount);
        mIvWechatCircle = (ImageView)mContentView.findViewById(R.id.iv_wechat_circle);
        mLlWechatPay =(LinearLayout)mContentView.findViewById(R.id.ll_wechat_pay);
        mIvAlipayCircle = (ImageView)mContentView.findViewById(R.id.iv_alipay_circle);
        mLlAlipay = (LinearLayout)mContentView.findViewById(R.id.ll_alipay);

        mLlWechatPay.setOnClickListener(this);
        mLlAlipay.setOnClickListener(this);
    }

    private void setDialogContentView(int resId) {
        if(resId != 0){
            View mContentView = LayoutInflater.from(getContext()).inflate(resId, null);
            if(mContentView != null){
                setDialogContentView(mContentView);
            }
        }
    }

    public ImmediatePayDialog setBottomBtnText(String btnText, ImmediatePayDialog.BottomBtnClickCallback callback){
        if(mTvBottomBtn != null){
            mTvBottomBtn.setText(btnText);
        }
        // A null callback keeps the previously set one.
        if(callback != null){
            mClickCallback = callback;
        }
        return this;
    }

    public void setPayAmount(String payAmount){
        if (mTvPayAmount != null){
            mTvPayAmount.setText(payAmount);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_close:
                // Only notifies the callback; the dialog does not dismiss itself here.
                if(mClickCallback != null){
                    mClickCallback.onNotPay();
                }
                break;
            case R.id.tv_bottom_btn:
                // Without a callback the bottom button just closes the dialog; with one,
                // dismissing is left to the callback.
                if(mClickCallback == null){
                    dismiss();
                } else {
                    mClickCallback.onPay(mPaymode);
                }
                break;
            case R.id.ll_wechat_pay:
                // Swaps the two circle icons so the tapped row shows the selected drawable.
                mIvWechatCircle.setImageResource(R.drawable.common_icon_pay_p);
                mIvAlipayCircle.setImageResource(R.drawable.common_icon_pay_n);
                mPaymode = 0;
                break;
            case R.id.ll_alipay:
                mIvWechatCircle.setImageResource(R.drawable.common_icon_pay_n);
                mIvAlipayCircle.setImageResource(R.drawable.common_icon_pay_p);
                mPaymode = -1;
                break;
            default:break;
        }
    }

    RxTimerUtil mTimerUtil;
    /**
     * Fifteen minutes in milliseconds (900,000). It is not reset on later showPayDialog calls, so
     * showing the same dialog again resumes from what remains.
     */
    private long mWaiPayTime = 15 * 60 * 1000;
    public void showPayDialog(){
        show();
        waitPayTime();
    }

    /**
     * Cancels and drops the timer before dismissing, so no further ticks update the text or fire
     * onPayOverTime.
     */
    public void dismissPayDialog(){
        if (mTimerUtil != null){
            mTimerUtil.cancel();
            mTimerUtil = null;
        }
        dismiss();
    }

    /**
     * Any earlier timer is cancelled first, so only one countdown decrements mWaiPayTime.
     */
    private void waitPayTime() {
        if (mTimerUtil != null){
            mTimerUtil.cancel();
            mTimerUtil = null;
        }
        if (mTimerUtil == null){
            mTimerUtil = new RxTimerUtil();
        }
        mTimerUtil.interval(1000, new RxTimerUtil.IRxNext() {
            @Override
            public void doNext(long number) {
                // Each callback takes 1000 off before showing the time: 900,000 becomes 899,000 on
                // the first tick, so the full fifteen minutes is never displayed.
                mWaiPayTime = mWaiPayTime - 1000;
                if (mWaiPayTime > 0){
                    mTvPayWaitTime.setText(DateUtils.formatTravelOrderCountTime(mWaiPayTime));
                }else {
                    // Without a callback, reaching zero neither notifies nor dismisses, and the
                    // timer keeps calling this with the value below zero.
                    if (mClickCallback != null){
                        mClickCallback.onPayOverTime();
                        dismissPayDialog();
                    }
                }
            }
        });
    }
}

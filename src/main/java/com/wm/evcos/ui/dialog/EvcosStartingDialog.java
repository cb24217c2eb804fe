/*
 * Shows a dialog while a charge is starting. It has a plain waiting layout shown first and a
 * timeout layout with a cancel button, which callers switch to through showHaveCancelUI.
 * showStartingDialog stores the order number before showing. The cancel button sends
 * chargingCancel for that order while a loading dialog is visible. Each reply becomes a
 * ChangeStartingCancelEvent on EventBus with status 0, 1 or 2, so the listening screen decides
 * what happens next, because this class never dismisses itself. The dialog is not cancelable, so
 * back has no effect.
 */
package com.wm.evcos.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wm.evcos.api.EvcosApi;
import com.wm.evcos.pojo.event.ChangeStartingCancelEvent;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.ui.view.Loadingdialog;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：充电启动弹窗。
 */
public class EvcosStartingDialog extends Dialog implements View.OnClickListener {
    private LinearLayout mHaveCancelBtnLayout;
    private LinearLayout mNoCancelBtnLayout;
    private TextView mTvCancel;
    private ImageView imOverTimeBg;
    private TextView tvOverTimeDesc3;
    private Loadingdialog mLoadingDialog;
    /**
     * Holds the cancel request's Disposable so the callbacks can release it once a reply or an
     * error arrives.
     */
    private Disposable mCancelSubscription;
    private String mOrderNo;

    public EvcosStartingDialog(Context context) {
        super(context, R.style.EvcosCommonDialog);
        init();
    }


    private void init() {
        setContentView(R.layout.evcos_dialog_charge_starting);
        setCancelable(false);
        mNoCancelBtnLayout = findViewById(R.id.ll_no_cancel_layout);
        mHaveCancelBtnLayout = findViewById(R.id.ll_have_cancel_layout);

        imOverTimeBg = findViewById(R.id.im_start_overtime_bg);
        tvOverTimeDesc3 = findViewById(R.id.tv_timeout_description3);

        mTvCancel = findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(this);
        mNoCancelBtnLayout.setVisibility(View.VISIBLE);
        mHaveCancelBtnLayout.setVisibility(View.GONE);
    }

    private void initHaveCancelPage() {
        //由于imOverTimeBg是视图背景，设置其它视图与其宽度一致，需要view加载结束后，
        // 获取imOverTimeBg宽度，然后设置它们的宽度与其一致
        imOverTimeBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so later layout passes do not set
                // the width again.
                imOverTimeBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                ViewGroup.LayoutParams layoutParams = mHaveCancelBtnLayout.getLayoutParams();
                layoutParams.width = imOverTimeBg.getWidth();
                mHaveCancelBtnLayout.setLayoutParams(layoutParams);

                tvOverTimeDesc3.setText(R.string.evcos_starting_dialog_description3);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                clickCancelStartingBtn();
                break;
        }
    }

    /**
     * showStartingDialog calls this before show(). A dialog made with the constructor alone keeps
     * mOrderNo null.
     */
    private void initData(String orderNo) {
        mOrderNo = orderNo;
    }

    private void clickCancelStartingBtn() {
        showDialog(null);
        // The stream is passed through RxUtil.rxSchedulerHelper before subscribing. The returned
        // Disposable is stored so onNext and onError can release it.
        mCancelSubscription = EvcosApi.getInstance().chargingCancel(mOrderNo).compose(RxUtil.rxSchedulerHelper())            .subscribeWith(new CommonSubscriber<Result>() {
            @Override
            public void onError(Throwable e) {
                releaseCancelDispose();
                ToastUtil.showToast(getContext().getString(R.string.http_no_net_tip));
                closeDialog();
                LogUtil.q("cancel error");
            }

            @Override
            public void onNext(Result result) {
                releaseCancelDispose();
                closeDialog();
                ChangeStartingCancelEvent event = new ChangeStartingCancelEvent();
                LogUtil.q("charge cancel");
                // Every outcome posts the same event type and only mStatus differs: 0 for "10000",
                // 2 for "40110", and 1 for any other status. The server message is shown as a
                // toast for the last two.
                if ("10000".equals(result.status)) {
                    LogUtil.q("charge cancel success");
                    event.mStatus = 0;
                    EventBus.getDefault().post(event);
                } else if ("40110".equals(result.status)) {//状态已更改
                    LogUtil.q("charge is start");
                    ToastUtil.showToast(result.msg);
                    event.mStatus = 2;
                    EventBus.getDefault().post(event);
                } else {
                    LogUtil.q("charge cancel fail");
                    ToastUtil.showToast(result.msg);
                    event.mStatus = 1;
                    EventBus.getDefault().post(event);

                }
            }
        });
    }

    private void releaseCancelDispose(){
        // The null check covers the case where no Disposable has been stored yet.
        if (mCancelSubscription != null){
            mCancelSubscription.dispose();
        }
    }

    // 显示超时带取消按钮界面，宽度需等待视图布局完成后再设置
    public void showHaveCancelUI() {
        // The switch only goes one way; nothing in this class returns to the waiting layout.
        mNoCancelBtnLayout.setVisibility(View.GONE);
        mHaveCancelBtnLayout.setVisibility(View.VISIBLE);
        initHaveCancelPage();
    }

    /**
     * Reuses one loading dialog and only updates its hint text. show() is skipped when it is
     * already showing, so repeated cancel taps do not stack loading dialogs.
     */
    public void showDialog(String text) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new Loadingdialog(getContext(), text);
        } else {
            mLoadingDialog.setLoadingHintText(text);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Does nothing when no loading dialog exists or it is already hidden.
     */
    public void closeDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Stores the order number before show(), so the cancel request has it. Returns the dialog so
     * callers can later call showHaveCancelUI or dismiss it.
     */
    public static EvcosStartingDialog showStartingDialog(Context context, String orderNo) {
        EvcosStartingDialog dialog = new EvcosStartingDialog(context);
        dialog.initData(orderNo);
        dialog.show();
        return dialog;
    }
}

/*
 * Shows how far the current user's deposit refund has progressed and lets them cancel it at two
 * stages. initData reads the user's deposit status, sets three step icons, the status texts and
 * the cancel link's visibility. Cancelling goes through a confirm dialog to httpCancelDeposit. On
 * success, httpGetUserInfo(false) stores the reloaded user, posts UpdateUserInfoUIEvent and routes
 * to AccountDepositActivity. A DepositStatusUpdateEvent instead calls httpGetUserInfo(true), which
 * stores the new user and redraws this page in place. The current user is the shared state: it is
 * replaced through DataUtil.updateCurrentUser before initData reads it again.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.view.dialog.CommonDialogUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.HttpUserInfo;
import com.wm.getngo.pojo.event.DepositStatusUpdateEvent;
import com.wm.getngo.pojo.event.UpdateUserInfoUIEvent;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.CommonAdView;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.WMAnalyticsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Route(path = "/getngo/AccountDepositStatusActivity")
public class AccountDepositStatusActivity extends BaseNewActivity{
    private TextView tvCancel;
    private ImageView ivAudit, ivRefund, ivRefundSuccess;
    private TextView tvStatus, tvContentInfo;
    /**
     * Passed to CommonAdView.checkNotificationAd in initView as the ad slot to check.
     */
    private String mNotificationAdId = "5";  // 通知栏广告位ID
    @Override
    protected void initVariable() {

    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_peccancy_status;
    }

    /**
     * Handles a status push on the main thread. isPush is true, so the page stays open and is
     * redrawn instead of routing away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void depositStatusUpdateEvent(DepositStatusUpdateEvent depositStatusUpdateEvent){
        httpGetUserInfo(true);
    }

    @Override
    protected void initTitle() {
        WMTitleBar wmTitleBar = new WMTitleBar(this);
        wmTitleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        wmTitleBar.setTitle(getString(R.string.wm_deposit));
        wmTitleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        //通知栏广告检测
        CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);
        ivAudit = findViewById(R.id.iv_audit);
        ivRefund = findViewById(R.id.iv_refund);
        ivRefundSuccess = findViewById(R.id.iv_refund_success);
        tvStatus = findViewById(R.id.tv_status);
        tvContentInfo = findViewById(R.id.tv_content_info);
        tvCancel = findViewById(R.id.tv_cance);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only statuses "6" and "3" react to a tap. "6" asks for confirmation, and only
                // the "是" button's listener sends the cancel request. "3" shows a notice with no
                // cancel action. Any other status does nothing.
                if ("6".equals(getCurrentUser().getDepositStatus())){
                    WMAnalyticsUtils.onEvent("3029007");
                    CommonDialogUtil.showCustomDialog(AccountDepositStatusActivity.this, getString(R.string.wm_tip), getString(R.string.wm_cancel_deposit_operation), "是", "否",new View.OnClickListener(){
                        public void onClick(View v) {
                            httpCancelDeposit();
                        }
                    }, null);
                } else if ("3".equals(getCurrentUser().getDepositStatus())){
                    CommonDialogUtil.showCustomNoCancelDialog(AccountDepositStatusActivity.this, getString(R.string.wm_tip), getString(R.string.wm_cancel_deposit_progress_operation), getString(R.string.wm_know));
                }
            }
        });
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {
        initData();
    }

    /**
     * Dereferences the view fields found in initView, so it must run after initView. It reads
     * getCurrentUser() afresh on each call, so a reload is reflected here.
     */
    private void initData(){
        if (getCurrentUser() == null){
            // With no logged-in user there is nothing to show, so the page closes. Returning stops
            // the status reads below from running on null.
            finish();
            return;
        }
        // The icons light the steps in order. "6" marks only the first step complete and "3" the
        // first two. Any other status, including null (since "6".equals(null) is false), marks all
        // three complete and leaves the status texts as in the layout.
        if ("6".equals(getCurrentUser().getDepositStatus())) {
            ivAudit.setBackgroundResource(R.drawable.account_deposit_complete);
            ivRefund.setBackgroundResource(R.drawable.account_deposit_unfinished);
            ivRefundSuccess.setBackgroundResource(R.drawable.account_deposit_unfinished);
            tvStatus.setText("正在审核中");
            tvContentInfo.setText(DataUtil.getConfigInfo().getRefundChecking());
        } else if ("3".equals(getCurrentUser().getDepositStatus())){
            tvCancel.setVisibility(View.VISIBLE);
            ivAudit.setBackgroundResource(R.drawable.account_deposit_complete);
            ivRefund.setBackgroundResource(R.drawable.account_deposit_complete);
            ivRefundSuccess.setBackgroundResource(R.drawable.account_deposit_unfinished);
            tvStatus.setText("正在退款中");
            tvContentInfo.setText("已通过审核，押金正在回到您账户的路上，\n请耐心等待，如有疑问可联系客服");
        }else {
            ivAudit.setBackgroundResource(R.drawable.account_deposit_complete);
            ivRefund.setBackgroundResource(R.drawable.account_deposit_complete);
            ivRefundSuccess.setBackgroundResource(R.drawable.account_deposit_complete);
        }

        // This final line decides the cancel link's visibility for every branch. It is visible for
        // "6" or "3" and INVISIBLE otherwise, so the link keeps its layout space.
        tvCancel.setVisibility("6".equals(getCurrentUser().getDepositStatus()) || "3".equals(getCurrentUser().getDepositStatus()) ? View.VISIBLE : View.INVISIBLE);
    }

    private void httpCancelDeposit() {
        // The progress dialog opened here is not closed on the success path of this request. It
        // stays up until httpGetUserInfo closes it in onNext or onError.
        showDialog();
        addSubscribe(Api.getInstance2().cancelDeposit()
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(getString(R.string.http_no_net_tip));
                    }

                    @Override
                    public void onNext(Result result) {
                        // On "10000", the user is reloaded with isPush false, so the page then
                        // routes to AccountDepositActivity and finishes.
                        if ("10000".equals(result.getStatus())) {
                            httpGetUserInfo(false);
                        } else {
                            showToast(result.getMsg());
                        }
                    }
                }));
    }

    /**
     * Loads the user by the stored phone on the io scheduler and delivers the result on the main
     * thread, so the UI calls below are on the UI thread. isPush picks between redrawing this page
     * and leaving it. On a non-"10000" status or null data, the server message is shown and the
     * stored user is left unchanged.
     */
    private void httpGetUserInfo(boolean isPush){
        addSubscription(Api.getInstance().getUserAccount(getCurrentUser().getPhone())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<HttpUserInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        showToast(R.string.http_no_net_tip);
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result<HttpUserInfo> result) {
                        closeDialog();
                        if ("10000".equals(result.status)) {
                            if (result.data != null) {
                                //更新登录用户信息
                                DataUtil.updateCurrentUser(result.data);
                                // Posted after the store, so listeners that read the current user
                                // see the new data.
                                EventBus.getDefault().post(new UpdateUserInfoUIEvent());
                                if (isPush){
                                    initData();
                                } else {
                                    arouterGoAndFinish("/getngo/AccountDepositActivity");
                                }

                            } else {
                                showToast(result.msg);
                            }
                        } else {
                            showToast(result.msg);
                        }
                    }
                }));
    }
}

/*
 * Abstract base activity that fixes the startup order for its subclasses, adds each instance to
 * the application's activity list and to EventBus, and disposes its RxJava 2 work when it is
 * destroyed. onCreate locks the orientation, checks the app status, sets the layout and status
 * bar, then runs the subclass hooks in a fixed order. The shared helpers cover the loading dialog,
 * toasts, ARouter navigation, logout and a customer-phone dialog. httpCheckUser asks the server
 * whether the user may go on with a business, then turns the returned type code into either a
 * dialog or a call to the caller's CheckUserCallBack.
 */
package com.wm.getngo.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.immersionbar.ImmersionBar;
import com.view.dialog.CommonDialogUtil;
import com.view.dialog.WMCommonDialog;
import com.view.dialog.WMCommonDialogUtil;
import com.wm.getngo.MyApplication;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.component.CommonColorSpan;
import com.wm.getngo.config.Constants;
import com.wm.getngo.pojo.CheckUserInfo;
import com.wm.getngo.pojo.NewUserInfo;
import com.wm.getngo.pojo.PeccancyInfo;
import com.wm.getngo.pojo.event.ABaseEvent;
import com.wm.getngo.pojo.event.CloseSelectCarEvent;
import com.wm.getngo.pojo.event.UpdateImmediateFragmentEvent;
import com.wm.getngo.pojo.event.UpdateShareFragmentUIEvent;
import com.wm.getngo.ui.activity.MainActivity;
import com.wm.getngo.ui.view.Loadingdialog;
import com.wm.getngo.util.AppStatusManager;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.PageJumpUtil;
import com.wm.getngo.util.PhoneUtils;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.WMAnalyticsUtils;
import com.wm.netcar.entity.event.NetcarNoticeEvent;
import com.wm.netcar.util.NoticeViewUtil;
import com.wm.travel.view.CommonImmediateDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * showDialog, showDialog(String) and closeDialog are the IView methods implemented here.
 * Subclasses get one shared loading dialog and one disposable container per activity instance.
 */
public abstract class BaseNewActivity extends AppCompatActivity implements IView {

    /**
     * Holds the application object returned by MyApplication.getContext(), not this activity. It
     * stays null until initBaseData runs inside onCreate, so hooks that run before initVariable
     * cannot use it.
     */
    protected Context mContext;
    /**
     * Created lazily by showDialog, showDialog(String) or getLoadingDialog, then reused for the
     * life of the activity.
     */
    private Loadingdialog dialog;
    /**
     * RxJava 1 subscriptions from addSubscription. They are kept both here and in subscriptionList
     * so that finished ones can be found and pruned.
     */
    private CompositeSubscription mCompositeSubscription;
    /**
     * Mirrors the contents of mCompositeSubscription so addSubscription can walk it and drop
     * entries that are already unsubscribed.
     */
    private ArrayList<Subscription> subscriptionList;
    /**
     * RxJava 2 disposables from addSubscribe. It is created on first use and disposed by
     * unSubscribe from onDestroy.
     */
    protected CompositeDisposable mCompositeDisposable;

    /**
     * The abstract hooks run from onCreate in the order initVariable, initTitle, initView,
     * httpGetData, all after setContentView and initStatusBar. This one runs last, so the views
     * built in initView already exist when it starts requests.
     */
    protected abstract void httpGetData();

    protected abstract void initTitle();

    protected abstract void initView();

    protected abstract void initVariable();

    /**
     * Runs after checkAppStatus and before setContentView, so it cannot touch the layout's views.
     * It does nothing by default.
     */
    protected void initSplash(){

    }

    /**
     * The returned layout resource goes straight to setContentView.
     */
    protected abstract int setContentViewId();

    /**
     * Read before super.onCreate to choose the forced orientation. Override it to return false for
     * landscape.
     */
    protected boolean isPortrait(){
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup runs inside one try. If a step throws, every later step is skipped, the
        // error is logged and the activity is closed.
        try {
            LogUtil.m("onCreate");
            // Paired with removeActivity in onDestroy. This runs before anything else that can
            // throw, so a failed onCreate still leaves the activity registered until it is
            // destroyed.
            MyApplication.getContext().addActivity(this);

            // ARouter fills the subclass's injected fields from the launch extras here, before any
            // hook can read them.
            ARouter.getInstance().inject(this);

            // The orientation is requested before super.onCreate so the window is created in the
            // right orientation.
            if(isPortrait()){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制为竖屏
            }else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 强制为横屏
            }
            super.onCreate(savedInstanceState);
            // If the app status is 0 this calls finish, but onCreate does not return, so the
            // layout and every hook below still run on the finishing activity.
            checkAppStatus();
            initSplash();
            setContentView(setContentViewId());
            initStatusBar();
            // EventBus registration happens here, after the layout and status bar and before the
            // subclass hooks. If an earlier step throws, the activity is never registered, which
            // is why onDestroy checks isRegistered.
            initBaseData();
            initVariable();
            initTitle();
            initView();
            httpGetData();
        } catch (Exception e) {
            LogUtil.e("onCreate failed: " + android.util.Log.getStackTraceString(e));
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.m("onResume");
        // Analytics sessions are paired: onResume and onPause report the same activity.
        WMAnalyticsUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.m("onPause");
        WMAnalyticsUtils.onPause(this);
    }

    private void initBaseData() {
        mContext = MyApplication.getContext();
        // EventBus throws if the same object registers twice, so this must run only once per
        // instance. onCreate is its only caller.
        EventBus.getDefault().register(this);
    }


    /**
     * 初始化状态栏(状态栏颜色位白色)
     */
    protected void initStatusBar() {
        // Paints the status and navigation bars white. autoDarkModeEnable lets ImmersionBar switch
        // the bar icons to dark on the light colour, and fitsSystemWindows keeps the content below
        // the status bar. Subclasses may override this for other colours.
        ImmersionBar.with(this)
                .barColor(R.color.getngo_ffffff)
                .autoDarkModeEnable(true)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    protected void onDestroy() {
        // Removes this instance from the application's list, mirroring addActivity in onCreate.
        MyApplication.getContext().removeActivity(this);
        // The isRegistered check covers an onCreate that threw before initBaseData, when
        // unregistering would otherwise be called on an object that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Disposes everything added with addSubscribe before the activity is torn down, so no
        // callback reaches this activity after destruction.
        unSubscribe();
        super.onDestroy();
    }


    /**
     * Empty main-thread receiver for ABaseEvent. Subclasses override it to react to that event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void aBaseEvent(ABaseEvent event) {

    }

    /**
     * 网约车公告
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetcarNoticeEvent(NetcarNoticeEvent event) {
        // Every registered BaseNewActivity instance receives this post, so each live activity
        // shows the notice view over itself.
        NoticeViewUtil.show(BaseNewActivity.this, event.msg, event.icon);
    }



    public NewUserInfo getCurrentUser() {
        // A null result means no user is logged in. isUserLogin and the type 12 button rely on
        // this.
        return DataUtil.getCurrentUser();
    }


    /**
     * 无标题提示框
     */
    public void showDialogTips(String tipContent) {
        CommonDialogUtil.showNoTitleDialog(this, tipContent, null);
    }

    protected void showExitUserDialog() {

        // One map is shared by both buttons. Each click overwrites the single "Pop up" key before
        // reporting, so confirm sends "01" and cancel sends "02" under the same event id.
        Map<String, String> stringStringMap = new HashMap<String, String>();
        CommonDialogUtil.showNoTitleDialog(this, "是否确认退出?", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The logout request starts before the analytics event is sent. The request is
                // asynchronous, so the event does not wait for it.
                httpLogout();
                stringStringMap.put("Pop up", "01");
                WMAnalyticsUtils.onEvent("03012007", stringStringMap);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stringStringMap.put("Pop up", "02");
                WMAnalyticsUtils.onEvent("03012007", stringStringMap);
            }
        });
    }

    public void showContactPhoneDialog(String waPage) {
        // The message shows the number formatted by PhoneUtils.getCustomPhone, while the call
        // button dials the raw Constants.CUSTOMER_PHONE.
        CommonDialogUtil.showNoTitleDialog(this, PhoneUtils.getCustomPhone(Constants.CUSTOMER_PHONE), getString(R.string.wm_call), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty waPage skips analytics for both buttons. The call is still
                // placed.
                if(!TextUtils.isEmpty(waPage)) {
                    Map<String, String> weidaiyunEventMap = new HashMap<String, String>();
                    weidaiyunEventMap.put("Pop up", "01");
                    WMAnalyticsUtils.onEvent(waPage, weidaiyunEventMap);
                }
                PhoneUtils.callPhoneNOAct(BaseNewActivity.this, Constants.CUSTOMER_PHONE);
            }
        }, getString(R.string.wm_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(waPage)) {
                    Map<String, String> weidaiyunEventMap = new HashMap<String, String>();
                    weidaiyunEventMap.put("Pop up", "02");
                    WMAnalyticsUtils.onEvent(waPage, weidaiyunEventMap);
                }
            }
        });
    }


    /**
     * 判断用户是否已经登录，未登录时跳转登录页
     */
    public boolean isUserLogin() {
        // Besides answering, this navigates to the login page when no user is found, so a caller
        // that gets false should stop without showing anything of its own.
        if (getCurrentUser() == null) {
            goActivity("/getngo/UserLoginActivity");
            return false;
        }
        return true;
    }

    /**
     * 检验信息
     *
     * @param checkBusinessType 当前检验业务，"5" 按 "3" 请求
     */
    public void httpCheckUser(String checkBusinessType, final CheckUserCallBack listener) {
        // The loading dialog is shown here and closed in onNext. On the success path checkUser
        // closes it again for every type except "1".
        showDialog();
        // Business type "5" is sent to the server as "3", but the original value is still passed
        // to checkUser, where "5" picks the full-page dialog variants for types "6" and "-1".
        // checkBusinessType must not be null, because equals is called on it.
        addSubscribe(Api.getInstance2().checkUser(checkBusinessType.equals("5") ? "3" : checkBusinessType)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<CheckUserInfo>(this) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The throwable's message is shown to the user after CommonSubscriber has
                        // handled the error.
                        BaseNewActivity.this.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(CheckUserInfo resultInfo) {
                        // The dialog is closed before dispatch, so the "1" success path also
                        // starts with the loading dialog hidden.
                        BaseNewActivity.this.closeDialog();
                        checkUser(resultInfo, checkBusinessType, listener);
                    }
                }));
    }


    /**
     * Chooses a reaction from result.type. Only "1" calls the listener; every other known code
     * opens a dialog, and an unknown code shows a data-error toast. A switch on a null String
     * throws NullPointerException, so type must be set.
     */
    private void checkUser(CheckUserInfo result, String checkBusinessType, final CheckUserCallBack listener) {
        // The loading dialog is closed for every code except "1". The "1" path relies on the
        // earlier close in onNext.
        if (!"1".equals(result.type)) {
            closeDialog();
        }
        switch (result.type) {
            case "0":
                CommonDialogUtil.showDialog(this, getString(R.string.wm_notice), result.tips, null);
                break;

            case "1":// 可以
                listener.success();
                break;

            case "2":// 审核失败
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_immediate_audit_fail_layout, null);
                TextView tvDriverCard = view.findViewById(R.id.tv_driver_card);
                TextView tvIdCard = view.findViewById(R.id.tv_id_card);
                TextView tvIdCardFront = view.findViewById(R.id.tv_id_card_front);
                // rejectImg is searched for the digits "1", "2" and "3", each of which shows one
                // rejected-document row. rejectImg must be non-null.
                tvDriverCard.setVisibility(result.rejectImg.indexOf("1") != -1 ? View.VISIBLE : View.GONE);
                tvIdCard.setVisibility(result.rejectImg.indexOf("2") != -1 ? View.VISIBLE : View.GONE);
                tvIdCardFront.setVisibility(result.rejectImg.indexOf("3") != -1 ? View.VISIBLE : View.GONE);
                // The visible rows are collected in the fixed order driver card, ID card, ID card
                // front, so the number icons follow position and not the digit. For example,
                // rejectImg "1,3" hides the ID card row and gives icon_one to the driver card and
                // icon_two to the ID card front.
                List<TextView> textViewList = new ArrayList<>();
                if (result.rejectImg.indexOf("1") != -1) {
                    textViewList.add(tvDriverCard);
                }
                if (result.rejectImg.indexOf("2") != -1) {
                    textViewList.add(tvIdCard);
                }
                if (result.rejectImg.indexOf("3") != -1) {
                    textViewList.add(tvIdCardFront);
                }
                // At most three rows can be collected, so indexes 0 to 2 are enough to number
                // every row.
                for (int i = 0; i < textViewList.size(); i++) {
                    if (i == 0) {
                        textViewList.get(i).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_one), null, null, null);
                    }
                    if (i == 1) {
                        textViewList.get(i).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_two), null, null, null);
                    }
                    if (i == 2) {
                        textViewList.get(i).setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_three), null, null, null);
                    }
                }
                textViewList.clear();
                CommonImmediateDialog commonDialog = new CommonImmediateDialog(this);
                commonDialog.setTitle("证件审核未通过")
                        .setDialogContentView(view)
                        .setBottomBtnText("重新上传", new CommonImmediateDialog.BottomBtnClickCallback() {
                            @Override
                            public void onBtnClick() {
                                // The re-upload button opens the auth status page with page=fail.
                                ARouter.getInstance().build("/getngo/AccountAuthStatusActivity").withString("page", "fail").navigation();
                            }
                        })
                        .show();
                break;

            case "3":
                CommonDialogUtil.showDialog(this, "通知", result.tips, null);
                break;

            case "4": // 未处理违章
                // A pending peccancy opens a dialog that leads to the peccancy list. Status 2
                // shows a progress dialog with the server tips. Any other status shows nothing,
                // and the loading dialog is already closed.
                if (PeccancyInfo.hasPeccancyPending(result.peccancyStatus)) {
                    WMCommonDialogUtil.getDialog(this, getString(R.string.wm_dialog_untreated), getString(R.string.wm_dialog_untreated_hint),
                            getString(R.string.wm_dialog_verify), new WMCommonDialog.OnBtnClickListener() {
                                @Override
                                public void onWmDialogBtnClickListener(View v) {
                                    arouterGo("/getngo/AccountPeccancyListActivity");
                                }
                            }).show();
                } else if (2 == result.peccancyStatus) {
                    CommonDialogUtil.showDialog(this, getString(R.string.wm_peccancy_progress), result.tips, null);
                }
                break;

            case "5": // 存在进行中或未支付的订单
                // If hasOrder is false, nothing is shown and the switch breaks. Otherwise only one
                // dialog is built, chosen in the priority share, auth, drive, then travel.
                if (result.hasOrder()) {
                    if (result.hasShareOrder()) {
                        // The hint is formatted with the share tab name, and then that same name
                        // is searched for in the result to colour it. For example, if the name
                        // starts at index 10 and is 3 characters long, the span covers 10 to 13.
                        // The span relies on the name appearing in the formatted hint, because
                        // setSpan rejects a start of -1.
                        String tip = String.format(getString(result.hasNoPayShareOrder() ? R.string.wm_in_order_no_pay_hint : R.string.wm_in_order_hint), DataUtil.getConfigInfo().getTab().getErTab());
                        int start = tip.indexOf(DataUtil.getConfigInfo().getTab().getErTab());
                        int end = start + DataUtil.getConfigInfo().getTab().getErTab().length();
                        // Red marks an unpaid order; the colour is switched to green when the
                        // order is only in progress. The title and button text follow the same
                        // unpaid test.
                        int color = R.color.getngo_ff384a;
                        String leftText = getString(result.hasNoPayShareOrder() ? R.string.wm_in_order_no_pay : R.string.wm_in_order);
                        String rightText = getString(result.hasNoPayShareOrder() ? R.string.wm_go_to_pay : R.string.wm_view_order);
                        if (!result.hasNoPayShareOrder()) {
                            color = R.color.getngo_32d671;
                        }
                        SpannableString spannableString = new SpannableString(tip);
                        spannableString.setSpan(new CommonColorSpan(tip, ContextCompat.getColor(this, color)), start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        WMCommonDialogUtil.getDialog(this, leftText, spannableString,
                                rightText, new WMCommonDialog.OnBtnClickListener() {
                                    // The button resolves its target from the captured result
                                    // using the same priority as the branch choice. This listener
                                    // is repeated word for word in the auth, drive and travel
                                    // branches, so any change must be made in all four.
                                    @Override
                                    public void onWmDialogBtnClickListener(View v) {
                                        if (result.hasShareOrder() && result.hasNoPayShareOrder()) {  //未支付的分享订单
                                            ARouter.getInstance().build("/share/PayConfirmActivity")
                                                    .withString("orderId", result.orderId).navigation();
                                            return;
                                        } else if (result.hasShareOrder()) {
                                            // A share order that is already paid is not opened as
                                            // a page. Two events go out instead: one gives the
                                            // share fragment the order id and status, the other
                                            // closes the car selection page.
                                            UpdateShareFragmentUIEvent updateShareFragmentUIEvent = new UpdateShareFragmentUIEvent();
                                            updateShareFragmentUIEvent.orderId = result.orderId;
                                            updateShareFragmentUIEvent.orderStatus = result.orderStatus;
                                            EventBus.getDefault().post(updateShareFragmentUIEvent);
                                            EventBus.getDefault().post(new CloseSelectCarEvent());
                                            return;
                                        } else if (result.hasAuthOrder()) {
                                            ARouter.getInstance().build("/auth/OrderAuthInfoActivity").withString("orderId", result.orderId).navigation();
                                            return;
                                        } else if (result.hasDriveOrder()) {
                                            // Drive orders are opened by tgOrderId, not orderId.
                                            Bundle bundle = new Bundle();
                                            bundle.putString("orderId", result.tgOrderId);
                                            PageJumpUtil.goActivity("/drive/DriveOrderInfoActivity", bundle);
                                            return;
                                        }
                                        // The remaining orders are identified by yxOrderId.
                                        // yxOrderType must be non-null, because equals is called
                                        // on it.
                                        if (result.yxOrderType.equals("2")) {
                                            switch (result.yxOrderStatus) {
                                                case "3":
                                                case "4":
                                                case "5":
                                                case "6":
                                                case "7":
                                                case "8":
                                                case "11":
                                                    // For type "2", the listed statuses open the
                                                    // immediate order detail page.
                                                    ARouter.getInstance().build("/travel/ImmediateOrderInfoActivity").withString("orderId", result.yxOrderId).navigation();
                                                    break;
                                                default:
                                                    // Any other status for type "2" refreshes the
                                                    // immediate fragment, returns to MainActivity and
                                                    // closes this page instead of opening a detail page.
                                                    EventBus.getDefault().post(new UpdateImmediateFragmentEvent());
                                                    PageJumpUtil.goActivity("/getngo/MainActivity");
                                                    finish();
                                            }
                                        } else {
                                            // Any yxOrderType other than "2" opens the travel
                                            // order detail page.
                                            ARouter.getInstance().build("/travel/TravelOrderInfoActivity").withString("orderId", result.yxOrderId).navigation();
                                        }
                                    }
                                }).show();
                        return;
                    } else if (result.hasAuthOrder()) {
                        // Same construction as the share branch, but it uses the auth tab name and
                        // the unpaid-auth test.
                        String tip = String.format(getString(result.hasNoPayAuthOrder() ? R.string.wm_in_order_no_pay_hint : R.string.wm_in_order_hint), DataUtil.getConfigInfo().getTab().getTrsTab());
                        int start = tip.indexOf(DataUtil.getConfigInfo().getTab().getTrsTab());
                        int end = start + DataUtil.getConfigInfo().getTab().getTrsTab().length();
                        int color = R.color.getngo_ff384a;
                        String leftText = getString(result.hasNoPayAuthOrder() ? R.string.wm_in_order_no_pay : R.string.wm_in_order);
                        String rightText = getString(result.hasNoPayAuthOrder() ? R.string.wm_go_to_pay : R.string.wm_view_order);
                        if (!result.hasNoPayAuthOrder()) {
                            color = R.color.getngo_32d671;
                        }
                        SpannableString spannableString = new SpannableString(tip);
                        spannableString.setSpan(new CommonColorSpan(tip, ContextCompat.getColor(this, color)), start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        WMCommonDialogUtil.getDialog(this, leftText, spannableString,
                                rightText, new WMCommonDialog.OnBtnClickListener() {
                                    @Override
                                    public void onWmDialogBtnClickListener(View v) {
                                        if (result.hasShareOrder() && result.hasNoPayShareOrder()) {  //未支付的分享订单
                                            ARouter.getInstance().build("/share/PayConfirmActivity")
                                                    .withString("orderId", result.orderId).navigation();
                                            return;
                                        } else if (result.hasShareOrder()) {
                                            UpdateShareFragmentUIEvent updateShareFragmentUIEvent = new UpdateShareFragmentUIEvent();
                                            updateShareFragmentUIEvent.orderId = result.orderId;
                                            updateShareFragmentUIEvent.orderStatus = result.orderStatus;
                                            EventBus.getDefault().post(updateShareFragmentUIEvent);
                                            EventBus.getDefault().post(new CloseSelectCarEvent());
                                            return;
                                        } else if (result.hasAuthOrder()) {
                                            ARouter.getInstance().build("/auth/OrderAuthInfoActivity").withString("orderId", result.orderId).navigation();
                                            return;
                                        } else if (result.hasDriveOrder()) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("orderId", result.tgOrderId);
                                            PageJumpUtil.goActivity("/drive/DriveOrderInfoActivity", bundle);
                                            return;
                                        }
                                        if (result.yxOrderType.equals("2")) {
                                            switch (result.yxOrderStatus) {
                                                case "3":
                                                case "4":
                                                case "5":
                                                case "6":
                                                case "7":
                                                case "8":
                                                case "11":
                                                    ARouter.getInstance().build("/travel/ImmediateOrderInfoActivity").withString("orderId", result.yxOrderId).navigation();
                                                    break;
                                                default:
                                                    EventBus.getDefault().post(new UpdateImmediateFragmentEvent());
                                                    PageJumpUtil.goActivity("/getngo/MainActivity");
                                                    finish();
                                            }
                                        } else {
                                            ARouter.getInstance().build("/travel/TravelOrderInfoActivity").withString("orderId", result.yxOrderId).navigation();
                                        }
                                    }
                                }).show();
                        return;
                    } else if (result.hasDriveOrder()) {
                        // Same construction as the share branch, but it uses the drive tab name
                        // and the unpaid-drive test.
                        String tip = String.format(getString(result.hasNoPayDriveOrder() ? R.string.wm_in_order_no_pay_hint : R.string.wm_in_order_hint), DataUtil.getConfigInfo().getTab().getTgTab());
                        int start = tip.indexOf(DataUtil.getConfigInfo().getTab().getTgTab());
                        int end = start + DataUtil.getConfigInfo().getTab().getTgTab().length();
                        int color = R.color.getngo_ff384a;
                        String leftText = getString(result.hasNoPayDriveOrder() ? R.string.wm_in_order_no_pay : R.string.wm_in_order);
                        String rightText = getString(result.hasNoPayDriveOrder() ? R.string.wm_go_to_pay : R.string.wm_view_order);
                        if (!result.hasNoPayDriveOrder()) {
                            color = R.color.getngo_32d671;
                        }
                        SpannableString spannableString = new SpannableString(tip);
                        spannableString.setSpan(new CommonColorSpan(tip, ContextCompat.getColor(this, color)), start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        WMCommonDialogUtil.getDialog(this, leftText, spannableString,
                                rightText, new WMCommonDialog.OnBtnClickListener() {
                                    @Override
                                    public void onWmDialogBtnClickListener(View v) {
                                        if (result.hasShareOrder() && result.hasNoPayShareOrder()) {  //未支付的分享订单
                                            ARouter.getInstance().build("/share/PayConfirmActivity")
                                                    .withString("orderId", result.orderId).navigation();
                                            return;
                                        } else if (result.hasShareOrder()) {
                                            UpdateShareFragmentUIEvent updateShareFragmentUIEvent = new UpdateShareFragmentUIEvent();
                                            updateShareFragmentUIEvent.orderId = result.orderId;
                                            updateShareFragmentUIEvent.orderStatus = result.orderStatus;
                                            EventBus.getDefault().post(updateShareFragmentUIEvent);
                                            EventBus.getDefault().post(new CloseSelectCarEvent());
                                            return;
                                        } else if (result.hasAuthOrder()) {
                                            ARouter.getInstance().build("/auth/OrderAuthInfoActivity").withString("orderId", result.orderId).navigation();
                                            return;
                                        } else if (result.hasDriveOrder()) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("orderId", result.tgOrderId);
                                            PageJumpUtil.goActivity("/drive/DriveOrderInfoActivity", bundle);
                                            return;
                                        }
                                        if (result.yxOrderType.equals("2")) {
                                            switch (result.yxOrderStatus) {
                                                case "3":
                                                case "4":
                                                case "5":
                                                case "6":
                                                case "7":
                                                case "8":
                                                case "11":
                                                    ARouter.getInstance().build("/travel/ImmediateOrderInfoActivity").withString("orderId", result.yxOrderId).navigation();
                                                    break;
                                                default:
                                                    EventBus.getDefault().post(new UpdateImmediateFragmentEvent());
                                                    PageJumpUtil.goActivity("/getngo/MainActivity");
                                                    finish();
                                            }
                                        } else {
                                            ARouter.getInstance().build("/travel/TravelOrderInfoActivity").withString("orderId", result.yxOrderId).navigation();
                                        }
                                    }
                                }).show();
                        return;
                    } else {
                        // The fallback for any other order uses the travel tab name and the
                        // unpaid-travel test. Its button uses the same routing as the other three.
                        String tip = String.format(getString(result.hasNoPayTravelOrder() ? R.string.wm_in_order_no_pay_hint : R.string.wm_in_order_hint), DataUtil.getConfigInfo().getTab().getTravelTab());
                        int start = tip.indexOf(DataUtil.getConfigInfo().getTab().getTravelTab());
                        int end = start + DataUtil.getConfigInfo().getTab().getTravelTab().length();
                        int color = R.color.getngo_ff384a;
                        String leftText = getString(result.hasNoPayTravelOrder() ? R.string.wm_in_order_no_pay : R.string.wm_in_order);
                        String rightText = getString(result.hasNoPayTravelOrder() ? R.string.wm_go_to_pay : R.string.wm_view_order);
                        if (!result.hasNoPayTravelOrder()) {
                            color = R.color.getngo_32d671;
                        }
                        SpannableString spannableString = new SpannableString(tip);
                        spannableString.setSpan(new CommonColorSpan(tip, ContextCompat.getColor(this, color)), start, end,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        WMCommonDialogUtil.getDialog(this, leftText, spannableString, rightText, new WMCommonDialog.OnBtnClickListener() {
                            @Override
                            public void onWmDialogBtnClickListener(View v) {
                                if (result.hasShareOrder() && result.hasNoPayShareOrder()) {  //未支付的分享订单
                                    ARouter.getInstance().build("/share/PayConfirmActivity")
                                            .withString("orderId", result.orderId).navigation();
                                    return;
                                } else if (result.hasShareOrder()) {
                                    UpdateShareFragmentUIEvent updateShareFragmentUIEvent = new UpdateShareFragmentUIEvent();
                                    updateShareFragmentUIEvent.orderId = result.orderId;
                                    updateShareFragmentUIEvent.orderStatus = result.orderStatus;
                                    EventBus.getDefault().post(updateShareFragmentUIEvent);
                                    EventBus.getDefault().post(new CloseSelectCarEvent());
                                    return;
                                } else if (result.hasAuthOrder()) {
                                    ARouter.getInstance().build("/auth/OrderAuthInfoActivity").withString("orderId", result.orderId).navigation();
                                    return;
                                } else if (result.hasDriveOrder()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("orderId", result.tgOrderId);
                                    PageJumpUtil.goActivity("/drive/DriveOrderInfoActivity", bundle);
                                    return;
                                }
                                if (result.yxOrderType.equals("2")) {
                                    switch (result.yxOrderStatus) {
                                        case "3":
                                        case "4":
                                        case "5":
                                        case "6":
                                        case "7":
                                        case "8":
                                        case "11":
                                            ARouter.getInstance().build("/travel/ImmediateOrderInfoActivity").withString("orderId", result.yxOrderId).navigation();
                                            break;
                                        default:
                                            EventBus.getDefault().post(new UpdateImmediateFragmentEvent());
                                            PageJumpUtil.goActivity("/getngo/MainActivity");
                                            finish();
                                    }
                                } else {
                                    ARouter.getInstance().build("/travel/TravelOrderInfoActivity").withString("orderId", result.yxOrderId).navigation();
                                }
                            }
                        }).show();
                        return;
                    }
                }
                break;

            case "6": // 未缴纳押金
                // Business type "5" gets the full-page dialog, whose text comes from the app
                // config. Other types show the server's tips in the common dialog. Both buttons
                // open the deposit page.
                if (checkBusinessType.equals("5")) {
                    View view6 = LayoutInflater.from(this).inflate(R.layout.dialog_immediate_no_deposit_layout, null);
                    TextView tvDepositTips = view6.findViewById(R.id.tv_deposit_tips);
                    tvDepositTips.setText(DataUtil.getConfigInfo().getJs().getNoDepositTips());
                    CommonImmediateDialog commonDialog6 = new CommonImmediateDialog(this);
                    commonDialog6.setTitle("未缴押金")
                            .setDialogContentView(view6)
                            .setBottomBtnText("去处理", new CommonImmediateDialog.BottomBtnClickCallback() {
                                @Override
                                public void onBtnClick() {
                                    arouterGo("/getngo/AccountDepositActivity");
                                }
                            })
                            .show();
                } else {
                    WMCommonDialogUtil.getDialog(this, getString(R.string.wm_dialog_no_deposit), result.tips,
                            getString(R.string.wm_dialog_pay_deposit), new WMCommonDialog.OnBtnClickListener() {
                                @Override
                                public void onWmDialogBtnClickListener(View v) {
                                    arouterGo("/getngo/AccountDepositActivity");
                                }
                            }).show();
                }
                break;
            case "7":// 押金被冻结
                showDialogTips("押金被冻结，暂时无法下单，如有疑问，请联系客服处理");
                break;

            case "8":// 账号限制访问
                showDialogTips("当前账号限制访问");
                break;

            case "9":
                CommonDialogUtil.showDialog(this, "通知", result.tips, null);
                break;

            case "-1": // 证件信息未审核
                // Business type "5" again chooses the full-page dialog, and the others get the
                // common dialog. Both lead to the account auth page.
                if (checkBusinessType.equals("5")) {
                    CommonImmediateDialog commonDialogUnaudited = new CommonImmediateDialog(this);
                    commonDialogUnaudited.setTitle("未审核证件信息")
                            .setDialogContentView(R.layout.dialog_immediate_unaudited_layout)
                            .setBottomBtnText("去审核", new CommonImmediateDialog.BottomBtnClickCallback() {
                                @Override
                                public void onBtnClick() {
                                    arouterGo("/getngo/AccountAuthActivity");
                                }
                            })
                            .show();
                } else {
                    WMCommonDialogUtil.getDialog(this, getString(R.string.wm_dialog_examine_info),
                            getString(R.string.wm_dialog_examine_info_hint),
                            getString(R.string.wm_dialog_verify), new WMCommonDialog.OnBtnClickListener() {
                                @Override
                                public void onWmDialogBtnClickListener(View v) {
                                    arouterGo("/getngo/AccountAuthActivity");
                                }
                            }).show();
                }
                break;

            // Both codes show the same pay-deposit prompt. Confirm opens the deposit page, and
            // there is no cancel handler.
            case "10":
            case "11":
                CommonDialogUtil.showNoTitleDialog(this, "用车前请缴纳押金", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        arouterGo("/getngo/AccountDepositActivity");
                    }
                }, null);
                break;

            case "12":// 退押金审核中
                WMCommonDialogUtil.getDialog(BaseNewActivity.this, "退押金审核中", "您已申请退押金，目前正在审核中，取消退押金后即可订车", "取消退押金", new WMCommonDialog.OnBtnClickListener() {
                    @Override
                    public void onWmDialogBtnClickListener(View view) {
                        // The button does nothing if no user is logged in at the moment it is
                        // pressed.
                        if (getCurrentUser() == null) {
                            return;
                        }
                        arouterGo("/getngo/AccountDepositStatusActivity");
                    }
                }).show();
                break;

            case "13":
                // This dialog has no cancel option. Acknowledging it refreshes the user info and
                // returns to MainActivity with CLEAR_TOP, which removes the activities stacked
                // above it.
                CommonDialogUtil.showCustomNoCancelDialog(BaseNewActivity.this, "提示", result.tips,
                        "知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MyApplication.getContext().httpGetUserInfo(true);
                                goActivity("/getngo/MainActivity", Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            }
                        });
                break;

            case "22":
                showDialogTips(result.tips);
                break;

            default:
                // Any code not listed above counts as bad server data and only shows a toast.
                ToastUtil.showToast(R.string.server_date_error);
                break;
        }

    }


    private void httpLogout() {
        // The logout call does not use handleResult, so onNext sees the raw Result and must check
        // the status itself.
        addSubscribe(Api.getInstance2().logout()
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onNext(Result result) {
                        // Only status "10000" clears the stored user and confirms with a toast.
                        // Any other status is logged and the user stays logged in locally.
                        if ("10000".equals(result.status)) {
                            LogUtil.e("用户登出成功-->");
                            DataUtil.clearLocalUserInfo();
                            BaseNewActivity.this.showToast("退出成功");
                        } else {
                            LogUtil.e("用户登出失败-->");
                        }
                    }
                }));
    }

    /**
     * A null argument shows a data-error toast and finishes the activity. finish does not stop the
     * caller, so callers should return after a null check.
     */
    protected void checkArg(Object obj) {
        if (obj == null) {
            showToast(R.string.server_date_error);
            finish();
        }
    }

    protected void goActivity(String routerName) {
        // Plain ARouter navigation; it behaves the same as arouterGo.
        ARouter.getInstance().build(routerName).navigation();
    }

    protected void arouterGo(String router) {
        ARouter.getInstance().build(router).navigation();
    }

    protected void goActivityAndFinish(String router) {
        // Navigation starts before finish, so the new page is launched while this one closes with
        // the exit animation.
        goActivity(router);
        finish();
    }

    protected void arouterGoAndFinish(String router) {
        ARouter.getInstance().build(router).navigation();
        finish();
    }

    protected void goActivity(String routerName, Bundle bundle) {
        // Every entry in the bundle is passed to the target as extras.
        ARouter.getInstance().build(routerName).with(bundle).navigation();
    }

    protected void goActivity(String routerName, int flag) {
        // The flags are added to the launch intent, for example Intent.FLAG_ACTIVITY_CLEAR_TOP as
        // used for type 13.
        ARouter.getInstance().build(routerName).addFlags(flag).navigation();
    }

    protected void goActivityAndFinish(String routerName, int flag) {
        ARouter.getInstance().build(routerName).addFlags(flag).navigation();
        finish();
    }

    public void showToast(int msg) {
        ToastUtil.showToast(msg);
    }

    public void showToast(String msg) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void showDialog() {
        // A finishing activity gets no dialog, which avoids adding a window to an activity that is
        // being torn down.
        if (isFinishing()) {
            return;
        }
        // A new dialog starts with Loadingdialog's default text. A reused one is reset to "加载中..."
        // because an earlier showDialog(String) may have changed its hint.
        if (dialog == null) {
            dialog = new Loadingdialog(BaseNewActivity.this);
        } else {
            dialog.setLoadingHintText("加载中...");
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void showDialog(String hintStr) {
        if (isFinishing()) {
            return;
        }
        // Creates the dialog with the given hint or updates the existing one. If it is already
        // showing, only the text changes.
        if (dialog == null) {
            dialog = new Loadingdialog(BaseNewActivity.this, hintStr);
        } else {
            dialog.setLoadingHintText(hintStr);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void closeDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected Loadingdialog getLoadingDialog() {
        // Returns the shared instance without showing it, so a subclass can configure it. It is
        // the same object that showDialog and closeDialog use.
        if (dialog == null) {
            dialog = new Loadingdialog(BaseNewActivity.this);
        }
        return dialog;
    }


    @Override
    public void onBackPressed() {
        // MainActivity hands back presses to its own exitApp. Every other subclass simply
        // finishes, which uses the exit animation set in finish.
        if (this instanceof MainActivity) {
            ((MainActivity) this).exitApp();
        } else {
            finish();
        }
    }


    @Override
    public void finish() {
        super.finish();
        // The transition is set right after super.finish, so every finish in this class, including
        // those in checkAppStatus and checkArg, slides out to the right.
        overridePendingTransition(R.anim.noanim, R.anim.exit_lefttoright);
    }


    public void addSubscription(Subscription s) {
        // Null is ignored. The composite and the list are both created on first use.
        if (s == null)
            return;
        if (this.mCompositeSubscription == null) {
            this.mCompositeSubscription = new CompositeSubscription();
        }
        if (subscriptionList == null) {
            subscriptionList = new ArrayList<Subscription>();
        }
        // Before each add, entries that are already unsubscribed are removed from both the
        // composite and the list. This keeps the list from growing as short-lived subscriptions
        // finish.
        if (subscriptionList.size() > 0) {
            Iterator<Subscription> inter = subscriptionList.iterator();
            // The lock is the class object, so it is shared by every instance of every subclass.
            // The iterator is created before the lock is taken.
            synchronized (BaseNewActivity.class) {
                while (inter.hasNext()) {
                    Subscription subs = inter.next();
                    if (subs != null && subs.isUnsubscribed()) {
                        if (mCompositeSubscription != null) {
                            mCompositeSubscription.remove(subs);
                            inter.remove();
                        }
                    }
                }
            }
        }
        subscriptionList.add(s);
        this.mCompositeSubscription.add(s);
    }

    /**
     * 取消订阅
     */
    protected void unSubscribe() {
        // Once disposed, a CompositeDisposable stays disposed. The field is not cleared, so
        // anything passed to addSubscribe afterwards is disposed as soon as it is added.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    public void addSubscribe(Disposable disposable) {
        // Null is ignored. The container is created on first use and disposed in onDestroy through
        // unSubscribe.
        if (disposable == null) {
            return;
        }
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    /**
     * httpCheckUser calls it only when the server returns type "1".
     */
    public interface CheckUserCallBack {
        void success();
    }

    /**
     * App 被回收时（状态为 0）重新进入导航页
     */
    private void checkAppStatus() {
        LogUtil.m("查看状态");
        // Status 0 sends the user to the navigation page and finishes this activity. onCreate
        // keeps running afterwards, so the subclass hooks still execute once.
        int status = AppStatusManager.getInstance().getAppStatus();
        if (status == 0) {
            LogUtil.m( "App 被回收了");
            arouterGo("/getngo/AppNavigateActivity");
            finish();
        }
    }
}

/*
 * Drives two requests from one click handler: sending a code needs only the phone, logging in
 * needs phone and code. A successful login builds a minimal NewUserInfo from the reply, makes it
 * current and saves it, sets the push alias to the phone, asks the application for the full
 * account, posts LoginEvent, returns RESULT_OK and finishes. The phone field is prefilled with the
 * last login phone.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.wm.getngo.MyApplication;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.config.ApiConfig;
import com.wm.getngo.pojo.LoginInfo;
import com.wm.getngo.pojo.NewUserInfo;
import com.wm.getngo.pojo.event.LoginEvent;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.RxUtil;

import org.greenrobot.eventbus.EventBus;

import cn.jpush.android.api.JPushInterface;

/**
 * Sign-in by SMS code: sends the code to the phone, logs in with it, keeps the user as DataUtil
 * stores it and tells the app through LoginEvent. Opened by route or for a result (RESULT_OK once
 * signed in).
 */
@Route(path = "/getngo/UserLoginActivity")
public class UserLoginActivity extends BaseNewActivity implements View.OnClickListener {
    /** Code and login type of a login by SMS code. */
    private static final String TYPE_LOGIN = "1";
    private EditText etPhone;
    private EditText etCode;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_user_login;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_login_title));
        titleBar.setOnClickLeftListener(this);
    }

    @Override
    protected void initView() {
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        findViewById(R.id.tv_get_code).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
    }

    @Override
    protected void httpGetData() {
        // Makes no request; only prefills the phone field with the last phone DataUtil remembers.
        etPhone.setText(DataUtil.getLastLoginPhone());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar's back button shares this listener, so its id is handled here too.
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_get_code:
                httpSendCode();
                break;
            case R.id.tv_login:
                httpLogin();
                break;
        }
    }

    /**
     * Read afresh and trimmed on each call, so surrounding spaces never reach the server.
     */
    private String getPhone() {
        return etPhone.getText().toString().trim();
    }

    private void httpSendCode() {
        // An empty phone stops here with a hint; its format is not checked.
        if (TextUtils.isEmpty(getPhone())) {
            showToast(R.string.wm_login_phone_hint);
            return;
        }
        showDialog();
        // Sends the same TYPE_LOGIN that login() sends below.
        addSubscribe(Api.getInstance2().smsSend(getPhone(), TYPE_LOGIN, null, null)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The error's own message is toasted after the default handling.
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Result result) {
                        closeDialog();
                        // Any other status shows the server's message; the dialog closes either
                        // way.
                        if (ApiConfig.HTTP_CODE_SUCCESS.equals(result.status)) {
                            showToast(R.string.wm_login_code_sent);
                        } else {
                            showToast(result.msg);
                        }
                    }
                }));
    }

    private void httpLogin() {
        String code = etCode.getText().toString().trim();
        // Both fields are required before any request is made.
        if (TextUtils.isEmpty(getPhone()) || TextUtils.isEmpty(code)) {
            showToast(R.string.wm_login_code_hint);
            return;
        }
        showDialog();
        addSubscribe(Api.getInstance2().login(getPhone(), code, TYPE_LOGIN, null)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<LoginInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(LoginInfo data) {
                        closeDialog();
                        // Only the id, phone and token come from the reply; the rest of the
                        // account is left to httpGetUserInfo below.
                        NewUserInfo user = new NewUserInfo();
                        user.setId(data.userId);
                        user.setPhone(data.phone);
                        user.setUserToken(data.token);
                        // Made current and then saved through DataUtil before the alias, the
                        // account fetch and the event.
                        DataUtil.setCurrentUser(user);
                        DataUtil.saveUserInfo(user);
                        JPushInterface.setAlias(UserLoginActivity.this, 1, data.phone); // as the launcher does
                        // Fills in the account (nickname, balance, ...) and then tells the screens
                        // (UpdateUserInfoUIEvent).
                        MyApplication.getContext().httpGetUserInfo(true);
                        // Posted after the user is stored, so receivers can read it from DataUtil.
                        EventBus.getDefault().post(new LoginEvent());
                        showToast(R.string.wm_login_success);
                        // Tells a caller that used startActivityForResult that sign-in succeeded;
                        // leaving by back keeps the default result.
                        setResult(RESULT_OK);
                        finish();
                    }
                }));
    }
}

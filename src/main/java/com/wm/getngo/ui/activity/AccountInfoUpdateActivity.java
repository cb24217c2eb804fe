/*
 * Edits the user's nickname and saves it to the server. The field is prefilled with the stored
 * nickname, or with the phone number passed through AppUtils.replacePhoneNum when the nickname is
 * empty. The title bar's confirm text is enabled only while the field is non-empty. Confirm sends
 * the trimmed text. A success status triggers a user reload, which stores the user, posts
 * UpdateUserNickNameEvent and finishes. The activity itself is the click listener for both
 * title-bar sides and dispatches by view id in onClick.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.HttpUserInfo;
import com.wm.getngo.pojo.NewUserInfo;
import com.wm.getngo.pojo.event.UpdateUserNickNameEvent;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.RxUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Route(path = "/getngo/AccountInfoUpdateActivity")
public class AccountInfoUpdateActivity extends BaseNewActivity implements View.OnClickListener, TextWatcher {
    private WMTitleBar titleBar;
    private EditText etNickname;

    @Override
    protected void initVariable() {

    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_account_update_info;
    }

    @Override
    protected void initTitle() {
        titleBar = new WMTitleBar(this);
        titleBar.init(null, null);
        titleBar.setTitle(getString(R.string.wm_update_nickname));
        titleBar.setRightText(getString(R.string.wm_confirm), this);
        // Both the left text and the left icon listener point here. A left click arrives in
        // onClick as tv_title_left and closes the page.
        titleBar.setLeftTextOnClick(this);
        titleBar.setOnClickLeftListener(this);
        // Confirm starts disabled. The setText prefill in httpGetData fires onTextChanged, so a
        // prefilled name enables it right away.
        titleBar.setRightTextEnabled(false);
    }

    @Override
    protected void initView() {
        etNickname = findViewById(R.id.et_nickname);
        etNickname.addTextChangedListener(this);
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {
        NewUserInfo newUserInfo = getCurrentUser();
        if (newUserInfo == null){
            // With no user, the field stays empty and confirm stays disabled.
            return;
        }
        String nickName;
        if (!TextUtils.isEmpty(newUserInfo.getNickName())){
            nickName = newUserInfo.getNickName();
        } else {
            nickName = AppUtils.replacePhoneNum(newUserInfo.getPhone());
        }
        if (!TextUtils.isEmpty(nickName)) {
            etNickname.setText(nickName);
            // Puts the cursor after the last character; for a 5-character name the selection is 5.
            etNickname.setSelection(nickName.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_title_left:
                finish();
                break;
            case R.id.tv_title_right:
                httpUpdateNickName();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any non-empty text, spaces included, enables confirm. The check uses the untrimmed text.
        titleBar.setRightTextEnabled(!TextUtils.isEmpty(s));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void httpUpdateNickName() {
        showDialog();
        // The value sent is trimmed; for example "  Tom " is sent as "Tom".
        addSubscribe(Api.getInstance2().updateUserNickName(etNickname.getText().toString().trim())
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(R.string.http_no_net_tip);
                    }

                    // The user is reloaded only on a success status. Staying or finishing
                    // then depends on the user-info response.
                    @Override
                    public void onNext(Result result) {
                        if ("10000".equals(result.status)) {
                            httpGetUserInfo();
                        } else {
                            // Closed here because on this path no user reload follows to close the
                            // dialog.
                            closeDialog();
                            showToast(result.msg);
                        }
                    }
                }));
    }

    /**
     * Both callbacks close the dialog opened in httpUpdateNickName. Only a "10000" status with
     * non-null data stores the user and closes the page. Otherwise the server message is shown and
     * the page stays open for another try.
     */
    private void httpGetUserInfo(){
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
                                EventBus.getDefault().post(new UpdateUserNickNameEvent());
                                // Qualified because plain this here is the anonymous Subscriber.
                                AccountInfoUpdateActivity.this.finish();
                            } else {
                                showToast(result.msg);
                            }
                        } else {
                            showToast(result.msg);
                        }
                    }
                }));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the page is paused, so it does not stay open over the next
        // screen.
        closedInput();
    }

    //关闭软键盘
    private void closedInput() {
        // Uses the field's window token, so etNickname must already be set by initView.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etNickname.getWindowToken(), 0);
    }
}

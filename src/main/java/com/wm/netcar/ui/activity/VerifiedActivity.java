/*
 * Shows a real-name verification form, fetches the user's account and submits a name plus an
 * identity card number. The account lookup either fills and locks the form with the stored
 * identity, or leaves it editable with the commit button shown. Two text watchers share one rule:
 * the commit button is enabled only while both fields are non-empty, and each clear icon shows
 * only while its field is non-empty and enabled. A submit answered with status "10000" locks the
 * form, updates the cached current user and posts an update event.
 */
package com.wm.netcar.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.view.dialog.CommonDialogUtil;
import com.wm.getngo.MyApplication;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.HttpUserInfo;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.StringUtils;
import com.wm.getngo.util.ToastUtil;
import com.wm.netcar.api.NetCarApi;
import com.wm.netcar.entity.NetCarUpdataUserAuthEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 实名认证页面
 *
 */
@Route(path = "/netcar/VerifiedActivity")
public class VerifiedActivity extends BaseNewActivity {


    /**
     * Clear buttons for the two fields. Their visibility is only recomputed by the text watchers,
     * so a locked form hides them once its text is set.
     */
    private ImageView ivDeleteIdCard;
    private ImageView ivDeleteName;

    private EditText etName;
    private EditText etIdCard;
    private TextView tvCommit;


    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.text_verified));
        titleBar.setOnClickLeftListener(v -> {
            finish();
        });
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {

        ivDeleteIdCard = findViewById(R.id.iv_delete_id_card);
        ivDeleteName = findViewById(R.id.iv_delete_name);
        etName = findViewById(R.id.et_name);
        etIdCard = findViewById(R.id.et_id_card);
        tvCommit = findViewById(R.id.tv_commit);
        // The explanatory text follows MyApplication.isNetcarForceAuth as it stands when the view
        // is built. Later changes to the flag are not reflected here.
        findViewById(R.id.tv_force_auth_desc)
                .setVisibility(MyApplication.isNetcarForceAuth ? View.VISIBLE : View.GONE);
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The other field is read as well, so either watcher can decide the button state
                // from both values.
                String name = s.toString();
                String idCardNum = etIdCard.getText().toString();

                // Checking isEnabled keeps the clear icon hidden on a locked form. This is why
                // both locking paths disable the fields before calling setText.
                if (name.length() > 0 && etName.isEnabled()) {
                    ivDeleteName.setVisibility(View.VISIBLE);
                } else {
                    ivDeleteName.setVisibility(View.GONE);
                }

                if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(idCardNum)) {
                    tvCommit.setEnabled(true);
                    // The click listener is replaced on every edit and captures the values at that
                    // moment, so a click submits what the two fields held after the last change.
                    // When either field is empty the button is disabled instead, so clicks do not
                    // reach the old listener.
                    tvCommit.setOnClickListener(v -> {
                        submit(name, idCardNum);
                    });
                } else {
                    tvCommit.setEnabled(false);
                }

            }
        });
        etIdCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String name = etName.getText().toString();
                String idCardNum = s.toString();


                if (idCardNum.length() > 0 && etIdCard.isEnabled()) {
                    ivDeleteIdCard.setVisibility(View.VISIBLE);
                } else {
                    ivDeleteIdCard.setVisibility(View.GONE);
                }

                if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(idCardNum)) {
                    tvCommit.setEnabled(true);
                    tvCommit.setOnClickListener(v -> {
                        submit(name, idCardNum);
                    });
                } else {
                    tvCommit.setEnabled(false);
                }
            }
        });

        // Clearing with setText fires the watcher, which hides this icon and disables the commit
        // button.
        ivDeleteName.setOnClickListener(v -> {
            etName.setText("");
        });

        ivDeleteIdCard.setOnClickListener(v -> {
            etIdCard.setText("");
        });

    }

    /**
     * Sends the name and the card number Base64-encoded from the platform default charset with
     * NO_WRAP, so there are no line breaks. For example, "123" is sent as "MTIz".
     */
    private void submit(String name, String idCardNum) {
        addSubscribe(NetCarApi.getInstance().realNameAuth(name, Base64.encodeToString(idCardNum.getBytes(), Base64.NO_WRAP))
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>() {
                    @Override
                    public void onNext(Result result) {
                        // Status "10000" hides the commit button and shows the submitted values in
                        // locked fields. The fields are disabled first, so the watchers fired by
                        // setText hide the clear icons.
                        if (result.getStatus().equals("10000")) {
                            tvCommit.setVisibility(View.GONE);
                            etIdCard.setEnabled(false);
                            etName.setEnabled(false);
                            etIdCard.setText(idCardNum);
                            etName.setText(name);

                            // Later reads of DataUtil.getCurrentUser() see the new identity
                            // without another fetch.
                            DataUtil.getCurrentUser().setIdentityCardName(name);
                            DataUtil.getCurrentUser().setIdentityCard(idCardNum);

                            // The event is posted only after the cached user has been updated.
                            EventBus.getDefault().post(new NetCarUpdataUserAuthEvent());
                            ToastUtil.showToast(result.getMsg());
                        } else if (result.getStatus().equals("10092") || result.getStatus().equals("10093") || result.getStatus().equals("10096")) {
                            CommonDialogUtil.showCustomNoCancelDialog(VerifiedActivity.this,
                                    "提示", result.msg, "确定").show();
                        } else {
                            ToastUtil.showToast(result.getMsg());
                        }
                    }
                }));
    }

    /**
     * Loading data here means only the account lookup, which decides whether the form is editable.
     */
    @Override
    protected void httpGetData() {
        getUserAccount();
    }

    /**
     * Shows a progress dialog, then looks up the account by the current user's phone. Both onNext
     * and onError close the dialog.
     */
    private void getUserAccount(){
        showDialog();
        addSubscribe(Api.getInstance2().getUserAccount2(getCurrentUser().getPhone())
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<HttpUserInfo>(this){
            @Override
            public void onNext(HttpUserInfo userInfoEntity) {
                closeDialog();
                // An empty stored identity card leaves both fields editable and the commit button
                // visible. Otherwise the stored number and name fill the fields, which are
                // disabled before setText so the clear icons stay hidden.
                if (StringUtils.isEmpty(userInfoEntity.msg.identityCard)){
                    tvCommit.setVisibility(View.VISIBLE);
                    etIdCard.setEnabled(true);
                    etName.setEnabled(true);
                }else {
                    tvCommit.setVisibility(View.GONE);
                    etIdCard.setEnabled(false);
                    etName.setEnabled(false);
                    etIdCard.setText(userInfoEntity.msg.identityCard);
                    etName.setText(userInfoEntity.msg.identityCardName);
                }
            }
            @Override
            public void onError(Throwable e) {
                closeDialog();
                ToastUtil.showToast(e.getMessage());
            }
        }));
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_verified;
    }
}

/*
 * Edits one emergency contact in a form. The intent's type and contactInfo decide the title,
 * whether the fields are prefilled and whether delete is shown. Save and delete both go through
 * commit, which shows a dialog and runs the request with the scheduler helper. On status "10000"
 * it posts UpdateContactListEvent and closes; any other status or an error only shows a toast and
 * keeps the screen open.
 */
package com.wm.netcar.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;
import com.wm.netcar.api.NetCarApi;
import com.wm.netcar.entity.ContactInfo;
import com.wm.netcar.entity.event.UpdateContactListEvent;

import io.reactivex.Flowable;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加（type 1）或管理（type 2，contactInfo）一位紧急联系人；保存或删除成功后通知列表刷新。
 */
@Route(path = "/netcar/ManageContactsActivity")
public class ManageContactsActivity extends BaseNewActivity {

    private int mType;
    private ContactInfo mContactInfo;
    private EditText etName;
    private EditText etPhone;

    @Override
    protected void initVariable() {
        // Defaults to 1 when the extra is missing; any value other than 2 also gives the add
        // layout.
        mType = getIntent().getIntExtra("type", 1);
        mContactInfo = getIntent().getParcelableExtra("contactInfo");
    }

    @Override
    protected int setContentViewId() {
        return R.layout.netcar_activity_manage_contacts;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(mType == 2 ? "管理紧急联系人" : "添加紧急联系人");
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        TextView tvDelete = findViewById(R.id.tv_delete);
        // Both checks must hold, so type 2 without contactInfo falls back to an empty add form
        // with no delete button.
        if (mType == 2 && mContactInfo != null) {
            etName.setText(mContactInfo.getName());
            etPhone.setText(mContactInfo.getPhone());
            tvDelete.setVisibility(View.VISIBLE);
            tvDelete.setOnClickListener(v -> commit(NetCarApi.getInstance().deleteContact(mContactInfo.getId())));
        }
        // The name and phone are sent trimmed but unchecked, so empty texts reach the server. The
        // id is null in add mode and the contact's id when managing.
        findViewById(R.id.tv_save).setOnClickListener(v -> commit(NetCarApi.getInstance().addOrUpdateContact(
                etName.getText().toString().trim(), etPhone.getText().toString().trim(),
                mType == 2 && mContactInfo != null ? mContactInfo.getId() : null)));
    }

    @Override
    protected void httpGetData() {
    }

    private void commit(Flowable<Result> request) {
        showDialog();
        addSubscribe(request.compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>() {
                    @Override
                    public void onNext(Result result) {
                        closeDialog();
                        // Only the literal text "10000" counts as success; any other status keeps
                        // the form open with the server's message.
                        if ("10000".equals(result.getStatus())) {
                            EventBus.getDefault().post(new UpdateContactListEvent());
                            finish();
                        } else {
                            ToastUtil.showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        ToastUtil.showToast(e.getMessage());
                    }
                }));
    }
}

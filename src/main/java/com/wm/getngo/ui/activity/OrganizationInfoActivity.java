/*
 * Works in two modes picked by whether the intent carries a code. In join mode it loads the
 * organisation's parks into mSubdistricts, lets the user pick one into mSubdistrict and submits a
 * join request; in bound mode it shows the current user's organisation and offers unbinding behind
 * a confirm dialog. Both requests end in done(), which on success re-reads the account with
 * getUserAccount2, stores it through DataUtil, posts UpdateUserInfoUIEvent and finishes. The parks
 * must have arrived before the picker has anything to offer.
 */
package com.wm.getngo.ui.activity;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.view.dialog.CommonDialogUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.AuthInfo;
import com.wm.getngo.pojo.HttpUserInfo;
import com.wm.getngo.pojo.ThreeParterLFInfo;
import com.wm.getngo.pojo.event.UpdateUserInfoUIEvent;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.GlideImageLoader;
import com.wm.getngo.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * An organisation of enterprise rental. Opened with its code and image (the organisation lists): the
 * user joins it (getBPSubdistrict for its parks, bpAuthentication). Opened with neither (a bound
 * user, from the profile): the organisation the user is bound to, and unbinding (removeBunding).
 * Either way the user's account is read again and UpdateUserInfoUIEvent posted.
 */
@Route(path = "/auth/OrganizationInfoActivity")
public class OrganizationInfoActivity extends BaseNewActivity {

    /**
     * Organisation code from the intent; empty or absent switches the whole screen to bound mode.
     */
    private String code;
    /**
     * Image URL from the intent; in bound mode it is replaced by the current user's image URL
     * before loading.
     */
    private String url;
    /**
     * Filled by httpGetData and replaced whole on each reply; the picker dialog reads it in the
     * same order.
     */
    private final List<ThreeParterLFInfo> mSubdistricts = new ArrayList<>();
    /**
     * Null until the user picks a park; httpAuthentication will not submit while it is null.
     */
    private ThreeParterLFInfo mSubdistrict;
    private TextView tvSubdistrict;

    @Override
    protected void initVariable() {
        code = getIntent().getStringExtra("code");
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_organization_info;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_organization_info));
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        ImageView image = findViewById(R.id.img_organization);
        tvSubdistrict = findViewById(R.id.tv_subdistrict);
        if (TextUtils.isEmpty(code)) {
            // bound: the user's organisation
            findViewById(R.id.ll_bind_form).setVisibility(View.GONE);
            findViewById(R.id.tv_unbind).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_organization_name)).setText(getCurrentUser().getName());
            // In bound mode the image always comes from the user, whatever url the intent held.
            url = getCurrentUser().getImgUrl();
            // Unbinding starts only from the dialog's confirm action; the message names the user's
            // current organisation.
            findViewById(R.id.tv_unbind).setOnClickListener(v -> CommonDialogUtil.showDialog(this, getString(R.string.wm_unbind),
                    String.format(getString(R.string.wm_unbind_tip), getCurrentUser().getName()), v1 -> httpRemoveBunding(), null));
        } else {
            tvSubdistrict.setOnClickListener(v -> selectSubdistrict());
            findViewById(R.id.tv_commit).setOnClickListener(v -> httpAuthentication());
        }
        // With an empty URL no image is loaded and the view keeps its layout content.
        if (!TextUtils.isEmpty(url)) {
            GlideImageLoader.loadBigImage(this, image, url);
        }
    }

    @Override
    protected void httpGetData() {
        // Bound mode needs no parks, so nothing is fetched.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        addSubscribe(Api.getInstance2().getBPSubdistrict(code)
                .compose(RxUtil.<Result<List<ThreeParterLFInfo>>>rxSchedulerHelper())
                .compose(RxUtil.<List<ThreeParterLFInfo>>handleResult())
                .subscribeWith(new CommonSubscriber<List<ThreeParterLFInfo>>(this) {
                    @Override
                    public void onNext(List<ThreeParterLFInfo> list) {
                        mSubdistricts.clear();
                        mSubdistricts.addAll(list);
                    }
                }));
    }

    private void selectSubdistrict() {
        // If the parks have not arrived yet the dialog opens with no items.
        String[] names = new String[mSubdistricts.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mSubdistricts.get(i).getName();
        }
        new AlertDialog.Builder(this).setItems(names, (dialog, which) -> {
            // which indexes names, built in the same order as mSubdistricts, so it picks the
            // matching park.
            mSubdistrict = mSubdistricts.get(which);
            tvSubdistrict.setText(mSubdistrict.getName());
        }).show();
    }

    /**
     * Checks the name and then the park, each with its own toast, before any request is made.
     */
    private void httpAuthentication() {
        String name = ((EditText) findViewById(R.id.et_real_name)).getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.wm_organization_name_hint);
            return;
        }
        if (mSubdistrict == null) {
            showToast(R.string.wm_organization_subdistrict_hint);
            return;
        }
        showDialog();
        // Subscribed directly with io and main-thread schedulers instead of through RxUtil: a
        // transport error only closes the progress dialog and toasts, while any reply, success or
        // not, goes to done().
        addSubscription(Api.getInstance2().bpAuthentication(getCurrentUser().getPhone(), name, code, mSubdistrict.getCode(),
                ((EditText) findViewById(R.id.et_bno)).getText().toString().trim(),
                ((EditText) findViewById(R.id.et_rno)).getText().toString().trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> done(result), e -> {
                    closeDialog();
                    showToast(R.string.http_no_net_tip);
                }));
    }

    private void httpRemoveBunding() {
        showDialog();
        addSubscribe(Api.getInstance2().removeBunding(getCurrentUser().getPhone())
                .compose(RxUtil.<Result>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onNext(Result result) {
                        done(result);
                    }
                }));
    }

    /** The organisation's reply: on success the account is read again and the screen closes. */
    private void done(Result<?> result) {
        // The server's message is shown whatever the status.
        showToast(result.msg);
        // Any status other than "10000" stops here with the dialog closed and the screen left
        // open.
        if (!"10000".equals(result.status)) {
            closeDialog();
            return;
        }
        addSubscribe(Api.getInstance2().getUserAccount2(getCurrentUser().getPhone())
                .compose(RxUtil.<Result<HttpUserInfo>>rxSchedulerHelper())
                .compose(RxUtil.<HttpUserInfo>handleResult())
                .subscribeWith(new CommonSubscriber<HttpUserInfo>(this) {
                    @Override
                    public void onNext(HttpUserInfo info) {
                        // The progress dialog opened by the first request stays up through this
                        // second one and closes only here or on a failed status.
                        closeDialog();
                        DataUtil.updateCurrentUser(info);
                        EventBus.getDefault().post(new UpdateUserInfoUIEvent());
                        finish();
                    }
                }));
    }
}

/*
 * Loads one violation by id and fills its fields. The upload button shows only while the status
 * still accepts proof. Pressing it asks for camera permissions; once they are granted the camera
 * opens. The photo returned in onActivityResult is processed into a timestamped file,
 * Base64-encoded and uploaded. The returned imagePath then goes to dealPeccancy, so the two
 * requests run in that order, the second only after the first succeeds. Only a "10000" status
 * counts as accepted; any other status shows the server message and keeps the screen open.
 */
package com.wm.getngo.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.view.dialog.CommonDialogUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.config.Constants;
import com.wm.getngo.pojo.AccountPeccancyInfo;
import com.wm.getngo.pojo.PeccancyInfo;
import com.wm.getngo.pojo.UploadImageInfo;
import com.wm.getngo.pojo.event.UploadPeccancySuccessEvent;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.DateUtils;
import com.wm.getngo.util.ImageUtils;
import com.wm.getngo.util.PermissionRequestUtils;
import com.wm.getngo.util.PictureSelectorUtils;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.encryption.Base64Utils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One traffic violation (extra peccancyId). An untreated or rejected one (PeccancyInfo
 * .hasPeccancyPending) takes a photo of the proof that it was dealt with: the photo is uploaded
 * and handed in (dealPeccancy), then UploadPeccancySuccessEvent makes the list reload.
 */
@Route(path = "/getngo/AccountPeccancyInfoActivity")
public class AccountPeccancyInfoActivity extends BaseNewActivity implements PermissionRequestUtils.PermissionCallback {

    /**
     * The id from the intent is reused by both the detail load and the final submit, so both
     * target the same record.
     */
    private String mPeccancyId;
    private TextView tvType, tvStatus, tvTime, tvAddress, tvPrice, tvScore, tvUpload;

    @Override
    protected void initVariable() {
        mPeccancyId = getIntent().getStringExtra("peccancyId");
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_account_peccancy_info;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_peccancy_info));
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        tvType = findViewById(R.id.tv_type);
        tvStatus = findViewById(R.id.tv_status);
        tvTime = findViewById(R.id.tv_time);
        tvAddress = findViewById(R.id.tv_address);
        tvPrice = findViewById(R.id.tv_price);
        tvScore = findViewById(R.id.tv_score);
        tvUpload = findViewById(R.id.tv_upload);
        // Each tap builds a new PermissionRequestUtils with this activity as the callback, so
        // onSuccessful or onFailure below receives the outcome.
        tvUpload.setOnClickListener(v -> new PermissionRequestUtils(this, this).requestCameraAllPermission());
    }

    @Override
    protected void httpGetData() {
        // The progress dialog opened here is closed in onNext once the detail arrives.
        showDialog();
        addSubscribe(Api.getInstance2().getPeccancyInfo(mPeccancyId)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<AccountPeccancyInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After the shared error handling, the throwable's message text is shown
                        // to the user.
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(AccountPeccancyInfo info) {
                        closeDialog();
                        showInfo(info);
                    }
                }));
    }

    private void showInfo(AccountPeccancyInfo info) {
        // An empty type becomes -1, which falls out of range and gets the generic label; a
        // non-numeric type throws NumberFormatException here.
        int type = TextUtils.isEmpty(info.getType()) ? -1 : Integer.parseInt(info.getType());
        // The type indexes the name table directly: "0" gives the first entry, and anything
        // outside 0 to length-1 gives the generic violation string.
        tvType.setText(type >= 0 && type < Constants.WEIZHANG_TYPE_NAME.length ? Constants.WEIZHANG_TYPE_NAME[type]
                : getString(R.string.wm_peccancy));
        // Status is 1-based: 1 maps to labels[0] (wm_untreated) and 4 to labels[3]
        // (wm_audit_fail). Values outside 1 to 4 leave the status text empty.
        int[] labels = {R.string.wm_untreated, R.string.wm_audit, R.string.wm_treated, R.string.wm_audit_fail};
        tvStatus.setText(info.getStatus() >= 1 && info.getStatus() <= 4 ? getString(labels[info.getStatus() - 1]) : "");
        // produceTime is formatted only when present, so an empty value is never passed to the
        // formatter.
        tvTime.setText(TextUtils.isEmpty(info.getProduceTime()) ? "" : DateUtils.formatTimes(info.getProduceTime()));
        tvAddress.setText(info.getPlace());
        // Each format string takes a single argument, amount or score, so its placeholder must
        // match that getter's type.
        tvPrice.setText(String.format(getString(R.string.wm_fine_yuan), info.getAmount()));
        tvScore.setText(String.format(getString(R.string.wm_deduction), info.getScore()));
        // In every other state the button is gone, so the camera path cannot start for a record
        // that no longer takes proof.
        tvUpload.setVisibility(PeccancyInfo.hasPeccancyPending(info.getStatus()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSuccessful() {
        // Once permission is granted the camera opens, and its photo comes back through
        // onActivityResult.
        PictureSelectorUtils.getInstance().gotoCameraActivity(this);
    }

    @Override
    public void onFailure(int requestCode, boolean isDenied) {
        // On a refusal, the dialog's confirm action leads to the app's permission settings.
        CommonDialogUtil.showDialog(this, getString(R.string.wm_tip), getString(R.string.wm_permission_camera_fail_hint),
                v -> PermissionRequestUtils.gotoPermissionSetting(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled captures, missing data and results for other requests; only the
        // picture selector's CHOOSE_REQUEST goes on.
        if (resultCode != RESULT_OK || data == null || requestCode != PictureConfig.CHOOSE_REQUEST) {
            return;
        }
        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
        // An empty selection stops here, so get(0) below always has an element.
        if (selectList.isEmpty()) {
            return;
        }
        // The millisecond timestamp gives each capture its own file name, of the form
        // peccancy<millis>.jpg.
        File imageFile = new File(Constants.PIC_DIR, "peccancy" + System.currentTimeMillis() + ".jpg");
        // Only the first selected photo is used; the path of the File that ImageUtils returns is
        // what gets uploaded.
        File image = ImageUtils.bitmapToString(Uri.fromFile(new File(selectList.get(0).getPath())).getPath(),
                imageFile.getAbsolutePath());
        uploadImg(image.getPath());
    }

    private void uploadImg(String path) {
        String base64Str;
        try {
            // An encoding failure only logs the trace and returns, so no dialog or toast appears
            // and the screen simply stays as it was.
            base64Str = Base64Utils.encodeFile(path);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        showDialog();
        // The "jpg" argument matches the .jpg file written above; the dialog opened just before
        // stays up across both requests.
        addSubscribe(Api.getInstance().uploadImage(base64Str, "order", "jpg")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<UploadImageInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        // Any upload failure shows the no-network tip and closes the dialog,
                        // without calling super.onError.
                        showToast(R.string.http_no_net_tip);
                        closeDialog();
                    }

                    @Override
                    public void onNext(UploadImageInfo info) {
                        // The dialog is left open here; httpDealPeccancy closes it when the submit
                        // answers.
                        httpDealPeccancy(info.imagePath);
                    }
                }));
    }

    private void httpDealPeccancy(String imgPath) {
        // With no handleResult step, the whole Result reaches onNext, where its status decides the
        // outcome.
        addSubscribe(Api.getInstance2().dealPeccancy(mPeccancyId, imgPath)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(R.string.http_no_net_tip);
                    }

                    @Override
                    public void onNext(Result result) {
                        closeDialog();
                        // "10000" is the success status; the event is posted before finish so the
                        // list can reload while this screen closes.
                        if ("10000".equals(result.getStatus())) {
                            showToast("提交成功，请等待审核");
                            EventBus.getDefault().post(new UploadPeccancySuccessEvent());
                            finish();
                        } else {
                            showToast(result.getMsg());
                        }
                    }
                }));
    }
}

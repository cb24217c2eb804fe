/*
 * Lets a user re-submit account verification after some of the three photos (driving licence, ID
 * card, handheld ID card) were rejected. httpGetData reads the user's rejected-image codes and
 * picks a flow: rsView walks all three steps in order when every photo was rejected, and
 * rsNotPassView visits only the rejected steps, guided by mNextStep and mUpStep. A photo is taken
 * through a camera permission request, the presenter's camera and getPhotoFile, and arrives in
 * getFile, which keys its path by step in mPathMap and asks the presenter for OCR text that
 * returns through setCertificatesInfo or setCardMsg. Next asks the presenter's isBindICorDC to
 * check a card number; the View callback of that name then advances the step or uploads
 * everything, and userOCRAuthentication ends the screen. Step state lives in fields, so every
 * change of mCurrentAuthStep is followed by a call to rsView or rsNotPassView to redraw and rebind
 * the buttons.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.view.dialog.CommonDialogUtil;
import com.wm.getngo.R;
import com.wm.getngo.contract.AccountAuthContract;
import com.wm.getngo.pojo.OcrDriveCardInfo;
import com.wm.getngo.pojo.event.UpdateUserInfoUIEvent;
import com.wm.getngo.presenter.AccountAuthPresenter;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.CommonAdView;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.ui.view.XEditText;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.DateUtils;
import com.wm.getngo.util.GlideImageLoader;
import com.wm.getngo.util.PermissionRequestUtils;
import com.wm.getngo.util.StringUtils;
import com.wm.getngo.util.WMAnalyticsUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 账户认证失败页面，固定展示之前账户认证失败的步骤。
 */
@Route(path = "/getngo/AccountAuthFailActivity")
public class AccountAuthFailActivity extends BaseNewActivity implements AccountAuthContract
        .View , View.OnClickListener , PermissionRequestUtils.PermissionCallback,
        OnTimeSelectListener, TextWatcher {

    /**
     * Ad id handed to checkNotificationAd in initView.
     */
    private String mNotificationAdId = "1";

    private TextView tvStepOne, tvStepTwo, tvStepThree, tvHint, tvNext, tvUp, tvUploadHint;
    private ImageView ivExample, ivLineStepOne, ivLineStepTwo, mIvDrivingLicenceDeputyPageExample;
    private LinearLayout llStep, mLlIdcardInfo, mLlCertificatesInfo;
    private CardView mCvDrivingLicenceDeputyPageInfo;
    private ImageView ivImg, mIvDrivingLicenceDeputyPageImg;
    private CardView cvInfo;
    private TimePickerView pvTake;
    private XEditText mEtUserName, mEtIdCard, mEtDriveNum;
    private TextView mTvDriveCardDate, mTvUploadDrivingLicenceDeputyPageHint;

    private AccountAuthPresenter mPresenter;

    /**
     * 认证不通过分为两种情况：
     *      1. 驾驶证、身份证、手持身份证全部不通过：在 rsView()方法中处理，按步骤依次重新拍摄。
     *      2. 部分不通过（单一部分或两部分）：在 rsNotPassView()方法中处理，只修改不通过的部分。
     */
    private boolean isAuthAllFail = false;

    // 步骤：1-驾驶证 2-身份证 3-手持身份证
    private int mCurrentAuthStep = 1;

    /**
     * Local photo paths keyed by step 1 to 3; a missing or empty entry means that step has no new
     * photo yet. The whole map is sent to uploadImg, and a non-empty map makes the back key ask
     * for confirmation.
     */
    private Map<Integer, String> mPathMap = new HashMap<>();
    private IDCardResult mIdCardInfo;
    private OcrDriveCardInfo mDriveCardInfo;
    /**
     * Path of the driving licence secondary page photo, kept outside mPathMap; step 1 cannot
     * enable Next until it is set.
     */
    private String mDrivingLicenceDeputyPageImage;
    /**
     * Placeholder images indexed by step minus 1, shown while a step has no photo.
     */
    private int[] mDefualtImgRes = {R.drawable.wm_bg_auth_driving, R.drawable.wm_bg_auth_id,
            R.drawable.wm_bg_auth_hold_id};
    /**
     * Fallback hints indexed by step minus 1, used when the configured hints are empty.
     */
    private String[] mHintStr = {"请根据示例图拍摄驾驶证照片", "请根据示例图拍摄身份证主\u2eda照片", "请根据示例图拍摄手持身份证主\u2eda照片"};
    /**
     * Read once when the activity object is constructed, so the configuration must already be
     * available then and later changes are not seen by this screen.
     */
    private String[] mHintConfigStr = {DataUtil.getConfigInfo().getAuth()
            .getUploadDrivingLicense(), DataUtil.getConfigInfo().getAuth()
            .getUploadIdCard(), DataUtil.getConfigInfo().getAuth().getUploadHandIdCard()};
    // 首次上传时提醒用户需要拍摄哪里那面
    private String[] mHintUploadStr = {"拍摄驾驶证主\u2eda", "拍摄身份证主\u2eda", "拍摄手持身份证主\u2eda", "拍摄驾驶证副\u2eda"};
    // 重新上传时的标题
    private String[] mHintAgainUploadStr = {"重新拍摄主页", "重新拍摄", "重新拍摄", "重新拍摄副页"};
    // 部分不通过时：mNextStep 为下一步要去的步骤（与当前步骤相同时直接提交），mUpStep 不为0时可返回上一步
    private int mUpStep;
    /**
     * Stays 0 in the all-fail flow, where isAuthAllFail drives the steps instead.
     */
    private int mNextStep;
    /**
     * Set in onClick just before the camera permission request; getFile reads it to decide whether
     * the returned photo is the secondary page or the current step's photo.
     */
    private boolean isShootingDrivingLicenceDeputyPage = false;

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .barColor(R.color.getngo_ffffff)  //状态栏颜色，不写默认透明色
                .autoDarkModeEnable(true)
                .fitsSystemWindows(true)
                .keyboardEnable(true)  //解决软键盘与底部输入框冲突问题
                .init();
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initTitle() {
        // Left button closes the screen and the right one opens the contact dialog.
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed,
                R.drawable.common_selector_icon_service_phone_pressed);
        titleBar.setTitle(getString(R.string.wm_auth_info));
        // 设置左侧点击事件（返回按钮）
        titleBar.setOnClickLeftListener(view -> finish());
        //设置右侧点击事件（客服按钮）
        titleBar.setOnClickRightListener(view -> showContactPhoneDialog("Distinguish"));
    }

    @Override
    protected void initView() {
        CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);
        tvStepOne = (TextView) findViewById(R.id.tv_step_one);
        tvStepTwo = (TextView) findViewById(R.id.tv_step_two);
        tvStepThree = (TextView) findViewById(R.id.tv_step_three);
        tvHint = (TextView) findViewById(R.id.tv_hint);

        tvUploadHint = (TextView) findViewById(R.id.tv_upload_hint);
        cvInfo = (CardView) findViewById(R.id.cv_info);
        ivExample = (ImageView) findViewById(R.id.iv_example);
        ivLineStepOne = (ImageView) findViewById(R.id.iv_line_step_one);
        ivLineStepTwo = (ImageView) findViewById(R.id.iv_line_step_two);
        ivImg = (ImageView) findViewById(R.id.iv_img);
        // Tapping the main photo area starts the camera flow for the current step.
        ivImg.setOnClickListener(this);
        tvNext = (TextView) findViewById(R.id.next_btn);
        tvUp = (TextView) findViewById(R.id.up_btn);
        llStep = (LinearLayout) findViewById(R.id.layout_step);

        mLlIdcardInfo = (LinearLayout) findViewById(R.id.ll_idcard_info);
        mEtUserName = (XEditText) findViewById(R.id.et_user_name);
        mEtIdCard = (XEditText) findViewById(R.id.et_id_card);

        mLlCertificatesInfo = (LinearLayout) findViewById(R.id.ll_certificates_info);
        mEtDriveNum = (XEditText) findViewById(R.id.et_drive_num);
        mTvDriveCardDate = (TextView) findViewById(R.id.tv_drive_card_date);
        mTvDriveCardDate.setOnClickListener(this);

        mCvDrivingLicenceDeputyPageInfo = (CardView) findViewById(R.id
                .cv_driving_licence_deputy_page_info);
        mIvDrivingLicenceDeputyPageImg = (ImageView) findViewById(R.id
                .iv_driving_licence_deputy_page_img);
        mTvUploadDrivingLicenceDeputyPageHint = (TextView) findViewById(R.id
                .tv_upload_driving_licence_deputy_page_hint);
        // Starts with the first-shot text at index 3; getFile swaps in the retake text once a
        // secondary page photo exists.
        mTvUploadDrivingLicenceDeputyPageHint.setText(mHintUploadStr[3]);
        mIvDrivingLicenceDeputyPageExample = (ImageView) findViewById(R.id
                .iv_driving_licence_deputy_page_example);
        mCvDrivingLicenceDeputyPageInfo.setOnClickListener(this);
        // All three fields share this activity as their TextWatcher, so any edit re-evaluates the
        // Next button through onTextChanged.
        mEtIdCard.addTextChangedListener(this);
        mEtDriveNum.addTextChangedListener(this);
        mEtUserName.addTextChangedListener(this);

        mEtDriveNum.setOnClickListener(view -> WMAnalyticsUtils.onEvent("3026005"));
        mEtUserName.setOnClickListener(view -> WMAnalyticsUtils.onEvent("3027005"));

        // Empty holders exist before initStartTimePicker reads the licence date from
        // mDriveCardInfo; OCR results replace them later and isBindICorDC writes edited values
        // back into them.
        mDriveCardInfo = new OcrDriveCardInfo();
        mIdCardInfo = new IDCardResult();
        initStartTimePicker();

        // Released again in onDestroy through detachView.
        mPresenter = new AccountAuthPresenter(this, this);
        AccountAuthFailActivity.this.overridePendingTransition(R.anim.enter_righttoleft, R.anim
                .noanim);
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_account_auth;
    }

    @Override
    protected void httpGetData() {
        // Requests an OCR token before any photo can be recognised.
        mPresenter.getOCRToken("", "");
        llStep.setVisibility(View.GONE);
        // Chooses between the all-fail flow and the partial flow from the rejected-image codes.
        initNotPassView();
    }

    @Override
    public void onClick(View view) {
        // Both photo targets go through the same camera permission request; the flag set first
        // tells getFile where the result belongs.
        switch (view.getId()) {
            case R.id.cv_driving_licence_deputy_page_info:
                isShootingDrivingLicenceDeputyPage = true;
                new PermissionRequestUtils(this, this).requestCameraAllPermission();
                break;
            case R.id.iv_img:
                isShootingDrivingLicenceDeputyPage = false;
                // Logs a per-step click event before the permission request.
                switch (mCurrentAuthStep) {
                    case 1:
                        WMAnalyticsUtils.onEvent("3026001");
                        break;
                    case 2:
                        WMAnalyticsUtils.onEvent("3027001");
                        break;
                    case 3:
                        WMAnalyticsUtils.onEvent("3028001");
                        break;
                }

                new PermissionRequestUtils(this, this).requestCameraAllPermission();
                break;
            case R.id.tv_drive_card_date:
                // The picker is built in initView, so the check only matters if a click arrives
                // before that.
                if (pvTake != null) {
                    pvTake.show(view);
                }
                break;
        }
    }


    /**
     * 根据被拒绝的照片初始化步骤
     * RejectImg：被拒绝的照片：1-驾驶证 2-身份证 3-手持身份证
     */
    private void initNotPassView() {

        // Checks run from widest to narrowest, so a rejection of 1 and 3 matches the pair branch
        // before the single "1" branch. Example: codes 2 and 3 give current step 2, next step 3
        // and up step 2.
        if (getCurrentUser().getRejectImg().contains("1") && getCurrentUser().getRejectImg()
                .contains("2") && getCurrentUser().getRejectImg().contains("3")) {
            // 1-驾驶证 2-身份证 3-手持身份证均不通过
            mCurrentAuthStep = 1;
            // Makes isBindICorDC advance through rsView instead of the partial logic.
            isAuthAllFail = true;
            rsView();
            return;
        } else if (getCurrentUser().getRejectImg().contains("1") && getCurrentUser()
                .getRejectImg().contains("2")) {
            // 1-驾驶证 2-身份证不通过
            mCurrentAuthStep = 1;
            mNextStep = 2;
            // A non-zero mUpStep lets the later step show a button back to this one.
            mUpStep = 1;
        } else if (getCurrentUser().getRejectImg().contains("1") && getCurrentUser()
                .getRejectImg().contains("3")) {
            mCurrentAuthStep = 1;
            mNextStep = 3;
            mUpStep = 1;
        } else if (getCurrentUser().getRejectImg().contains("2") && getCurrentUser()
                .getRejectImg().contains("3")) {
            mCurrentAuthStep = 2;
            mNextStep = 3;
            mUpStep = 2;
        } else if (getCurrentUser().getRejectImg().contains("1")) {
            // 1-驾驶证不通过
            mCurrentAuthStep = 1;
            // With a single rejection the next step equals the current one, so the button reads as
            // submit and isBindICorDC uploads directly.
            mNextStep = 1;
        } else if (getCurrentUser().getRejectImg().contains("2")) {
            // 2-身份证不通过
            mCurrentAuthStep = 2;
            mNextStep = 2;
        } else if (getCurrentUser().getRejectImg().contains("3")) {
            // 3-手持身份证不通过
            mCurrentAuthStep = 3;
            mNextStep = 3;
        }
        rsNotPassView();
    }

    /**
     * Redraws the partial flow for mCurrentAuthStep and rebinds the button listeners, replacing
     * those of the previous step each time it is called.
     */
    private void rsNotPassView() {
        setNextBtnStatus();
        setCardText();

        switch (mCurrentAuthStep) {
            case 1:
                WMAnalyticsUtils.onPageInEvent("3026");
                // Step 1 is always the first step of the partial flow, so it never offers a way
                // back.
                tvUp.setVisibility(View.INVISIBLE);
                tvNext.setText(mNextStep == 1 ? "提交" : "下一步");
                tvNext.setOnClickListener(view -> {
                    WMAnalyticsUtils.onEvent("3026006");
                    if (checkImgEmpty()) return;
                    // The licence number goes with the type argument "2" and the ID number with
                    // "1"; the result returns through the View callback isBindICorDC.
                    mPresenter.isBindICorDC(mCurrentAuthStep, "2",
                            mEtDriveNum.getText().toString());
                });
                break;
            case 2:
                // Back is shown only when step 2 is the last step and an earlier step exists,
                // which is the case where photos 1 and 2 were rejected.
                tvUp.setVisibility(mNextStep == 2 && mUpStep != 0 ? View.VISIBLE : View
                        .INVISIBLE);
                tvNext.setText(mNextStep == 2 ? "提交" : "下一步");
                tvNext.setOnClickListener(view -> {
                    WMAnalyticsUtils.onEvent("3027006");
                    if (checkImgEmpty()) return;
                    mPresenter.isBindICorDC(mCurrentAuthStep, "1",
                            mEtIdCard.getText().toString());
                });
                tvUp.setOnClickListener(view -> {
                    WMAnalyticsUtils.onEvent("3027007");
                    mCurrentAuthStep = 1;
                    rsNotPassView();
                });
                break;
            case 3:
                tvUp.setVisibility(mNextStep == 3 && mUpStep != 0 ? View.VISIBLE : View
                        .INVISIBLE);
                tvNext.setText("提交");
                // The last step skips the number check and uploads all photo paths together with
                // the secondary page photo.
                tvNext.setOnClickListener(view -> {
                    if (checkImgEmpty()) return;
                    mPresenter.uploadImg(mPathMap, mDrivingLicenceDeputyPageImage);
                });
                tvUp.setOnClickListener(view -> {
                    WMAnalyticsUtils.onEvent("3028005");
                    // Returns to step 1 when photos 1 and 3 were rejected, otherwise to step 2
                    // (photos 2 and 3 rejected).
                    if (mUpStep == 1 && mNextStep == 3) {
                        mCurrentAuthStep = 1;
                    } else {
                        mCurrentAuthStep = 2;
                    }
                    rsNotPassView();
                });
                break;
        }

        // Licence fields show on step 1, are INVISIBLE on step 3 so they still occupy their space,
        // and are GONE on step 2.
        mLlCertificatesInfo.setVisibility(mCurrentAuthStep == 1 ? View.VISIBLE : mCurrentAuthStep
                == 3 ? View.INVISIBLE : View.GONE);
        mLlIdcardInfo.setVisibility(mCurrentAuthStep == 2 ? View.VISIBLE : View.GONE);
        // Step labels are enabled up to the current step, e.g. step 2 enables the second label but
        // not the third.
        tvStepTwo.setEnabled(mCurrentAuthStep > 1);
        tvStepThree.setEnabled(mCurrentAuthStep > 2);
    }

    /**
     * Redraws the all-fail flow, where every step is visited in order and back always goes one
     * step down.
     */
    private void rsView() {
        setCardText();
        setNextBtnStatus();

        switch (mCurrentAuthStep) {
            case 1:
                WMAnalyticsUtils.onPageInEvent("3026");
                tvNext.setOnClickListener(view -> {
                    WMAnalyticsUtils.onEvent("3026006");
                    if (checkImgEmpty() && mDriveCardInfo != null) return;
                    mPresenter.isBindICorDC(mCurrentAuthStep, "2",
                            mEtDriveNum.getText().toString());
                });
                break;
            case 2:
                tvNext.setOnClickListener(view -> {
                    WMAnalyticsUtils.onEvent("3027006");
                    if (checkImgEmpty() && mIdCardInfo != null) return;
                    mPresenter.isBindICorDC(mCurrentAuthStep, "1",
                            mEtIdCard.getText().toString());

                });
                tvUp.setOnClickListener(view -> {
                    WMAnalyticsUtils.onEvent("3027007");
                    mCurrentAuthStep = 1;
                    rsView();
                });
                break;
            case 3:
                tvNext.setOnClickListener(view -> {
                    if (checkImgEmpty()) return;
                    mPresenter.uploadImg(mPathMap, mDrivingLicenceDeputyPageImage);
                });
                tvUp.setOnClickListener(view -> {
                    WMAnalyticsUtils.onEvent("3028005");
                    // Back from step 3 returns to step 2 here, unlike the partial flow which may
                    // jump to step 1.
                    mCurrentAuthStep = 2;
                    rsView();
                });
                break;
        }

        mLlCertificatesInfo.setVisibility(mCurrentAuthStep == 1 ? View.VISIBLE : mCurrentAuthStep
                == 3 ? View.INVISIBLE : View.GONE);
        mLlIdcardInfo.setVisibility(mCurrentAuthStep == 2 ? View.VISIBLE : View.GONE);
        tvStepTwo.setEnabled(mCurrentAuthStep > 1);
        tvStepThree.setEnabled(mCurrentAuthStep > 2);

        // Back is hidden only on step 1, and only step 3 is labelled submit.
        tvUp.setVisibility(mCurrentAuthStep != 1 ? View.VISIBLE : View.INVISIBLE);
        tvNext.setText(mCurrentAuthStep != 3 ? "下一步" : "提交");
    }

    /**
     * Draws the photo card for mCurrentAuthStep, which must be 1 to 3 because it indexes the step
     * arrays with step minus 1.
     */
    private void setCardText() {
        // The secondary page card belongs to the driving licence and only appears on step 1.
        mCvDrivingLicenceDeputyPageInfo.setVisibility(mCurrentAuthStep == 1 ? View.VISIBLE :
                View.GONE);
        // The two line images show progress: half-filled for the active segment, filled for
        // completed ones.
        if (mCurrentAuthStep == 1) {
            ivLineStepOne.setImageResource(R.drawable.wm_icon_line_half_black);
            ivLineStepTwo.setImageResource(R.drawable.wm_icon_line_gray);
        } else if (mCurrentAuthStep == 2) {
            ivLineStepOne.setImageResource(R.drawable.wm_icon_line_black);
            ivLineStepTwo.setImageResource(R.drawable.wm_icon_line_half_black);
        } else if (mCurrentAuthStep == 3) {
            ivLineStepOne.setImageResource(R.drawable.wm_icon_line_black);
            ivLineStepTwo.setImageResource(R.drawable.wm_icon_line_black);
        }

        // Without a photo the example, first-shot hint and placeholder show; with one the stored
        // photo is loaded and the hint asks for a retake.
        if (TextUtils.isEmpty(mPathMap.get(mCurrentAuthStep))) {
            ivExample.setVisibility(View.VISIBLE);
            tvUploadHint.setText(mHintUploadStr[mCurrentAuthStep - 1]);
            ivImg.setImageResource(mDefualtImgRes[mCurrentAuthStep - 1]);
        } else {
            ivExample.setVisibility(View.INVISIBLE);
            tvUploadHint.setText(R.string.wm_again_shot);
            GlideImageLoader.loadDrivingLicenseImage(this, ivImg, mPathMap.get(mCurrentAuthStep));
        }

        // Only the licence hint from the configuration is tested, and that single check picks the
        // hint source for all three steps.
        if (!TextUtils.isEmpty(DataUtil.getConfigInfo().getAuth().getUploadDrivingLicense())) {
            tvHint.setText(mHintConfigStr[mCurrentAuthStep - 1]);
        } else {
            tvHint.setText(mHintStr[mCurrentAuthStep - 1]);
        }
    }


    /**
     * Enables Next when the current step's inputs are complete; setSelected mirrors the state for
     * styling.
     */
    private void setNextBtnStatus() {
        boolean isBtnEnable = false;
        switch (mCurrentAuthStep) {
            case 1:
                // Step 1 needs the secondary page photo, the main photo, a licence number of
                // exactly 18 characters and a non-empty date.
                isBtnEnable = !TextUtils.isEmpty(mDrivingLicenceDeputyPageImage) && !TextUtils
                        .isEmpty(mPathMap.get(
                                mCurrentAuthStep)) && mEtDriveNum.getText().length() == 18 &&
                        !TextUtils.isEmpty(mTvDriveCardDate.getText());
                break;
            case 2:
                // Step 2 needs the photo, a non-empty name and an ID number of exactly 18
                // characters.
                isBtnEnable = !TextUtils.isEmpty(mPathMap.get(mCurrentAuthStep))
                        && !TextUtils.isEmpty(mEtUserName.getText()) && mEtIdCard.getText()
                        .length() == 18;
                break;
            case 3:
                isBtnEnable = !TextUtils.isEmpty(mPathMap.get(mCurrentAuthStep));
                break;
        }
        tvNext.setEnabled(isBtnEnable);
        tvNext.setSelected(isBtnEnable);
    }


    /**
     * Returns true, after showing a toast, when the current step has no photo; callers then stop
     * before contacting the presenter.
     */
    private boolean checkImgEmpty() {
        boolean isEmpty = false;
        if (TextUtils.isEmpty(mPathMap.get(mCurrentAuthStep))) {
            showToast(getString(R.string.wm_please_upload_img));
            isEmpty = true;
        }
        return isEmpty;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results are ignored so the presenter never sees a null intent.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        if (requestCode == 188 && requestCode == 188) {
            // The presenter turns the result into a file, which comes back through getFile.
            mPresenter.getPhotoFile(data);
        }
    }

    /**
     * Rebuilds the first-issue date picker, preselecting the date stored in mDriveCardInfo if any,
     * else today, within a range from a fixed earliest date to today.
     */
    private void initStartTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        if (mDriveCardInfo != null) {
            String startTime = mDriveCardInfo.getWords_result().getDateOfReceive().getWords();
            if (!TextUtils.isEmpty(startTime)) {
                // The stored yyyyMMdd text goes through DateUtils.strToDate2, and Long.valueOf
                // reads its result as milliseconds.
                selectedDate.setTimeInMillis(Long.valueOf(DateUtils.strToDate2(startTime)));
            }
        }
        Calendar dateOfReceive = Calendar.getInstance();
        dateOfReceive.setTimeInMillis(Long.valueOf(DateUtils.strToDate2("19491001")));
        Calendar endDate = Calendar.getInstance();

        //时间选择器
        pvTake = new TimePickerBuilder(this, this).setDate(selectedDate).setRangDate(dateOfReceive, endDate).setTake(true)
                .isDialog(true)
                .setTravel(true)
                .setFilterHour(false)
                .setStartEndHour(0, 0)
                .setTitleText("初次申领日期").setType(new boolean[]{
                        true, true, true, false, false, false})
                .build();
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        // 显示格式 yyyy-MM-dd，保存格式 yyyyMMdd
        mTvDriveCardDate.setText(DateUtils.formatDate("yyyy-MM-dd", date));
        mDriveCardInfo.getWords_result().getDateOfReceive().setWords(DateUtils.formatDate("yyyyMMdd", date));
        // A chosen date can complete step 1, so the button state is checked again.
        setNextBtnStatus();
        // Rebuilt so the next opening starts on the date just chosen.
        initStartTimePicker();
    }


    @Override
    public void onSuccessful() {
        // Camera permission granted: the presenter opens the camera, and the photo returns through
        // onActivityResult.
        mPresenter.gotoCamera();
    }

    @Override
    public void onFailure(int requestCode, boolean isDenied) {
        // On refusal the dialog's button leads to the app's permission settings.
        CommonDialogUtil.showDialog(this, getString(R.string.wm_tip),
                getString(R.string.wm_permission_camera_fail_hint),
                v -> PermissionRequestUtils.gotoPermissionSetting(AccountAuthFailActivity.this));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every keystroke in the three watched fields re-evaluates the Next button.
        setNextBtnStatus();
    }

    @Override
    public void onBackPressed() {
        // Once a photo was taken, leaving needs confirmation; confirming clears the picture cache
        // and finishes.
        if (mPathMap.size() != 0){
            CommonDialogUtil.showDialog(this, "退出审核", "确定要退出审核页面吗？",
                    v -> {
                        PictureFileUtils.deleteCacheDirFile(AccountAuthFailActivity.this);
                        finish();
                    }, null);
        }else {
            // Without photos the cache is cleared, the page-out event for the current step is
            // logged and the screen finishes at once.
            PictureFileUtils.deleteCacheDirFile(AccountAuthFailActivity.this);
            switch (mCurrentAuthStep) {
                case 1:
                    WMAnalyticsUtils.onPageOutEvent("3026");
                    break;
                case 2:
                    WMAnalyticsUtils.onPageOutEvent("3027");
                    break;
                case 3:
                    WMAnalyticsUtils.onPageOutEvent("3028");
                    break;
            }
            finish();
        }
    }

    @Override
    public void setCertificatesInfo(OcrDriveCardInfo result) {
        // Takes the licence OCR result as the new holder, so later edits and the date picker work
        // on it.
        mDriveCardInfo = result;
        // When a recognised number is present but not 18 characters long, the "to" field of the
        // result is blanked.
        if (!TextUtils.isEmpty(mDriveCardInfo.getWords_result().getId().getWords()) && mDriveCardInfo
                .getWords_result().getId().getWords().length() != 18) {
            mDriveCardInfo.getWords_result().getTo().setWords("");
        }
        // Fills the recognised number and sets the cursor through StringUtils.setEditSelection.
        mEtDriveNum.setText(mDriveCardInfo.getWords_result().getId().getWords());
        StringUtils.setEditSelection(mEtDriveNum);
        // Shows the raw yyyyMMdd text first; on a successful parse it is replaced, e.g. "20150312"
        // becomes "2015-03-12", and the button and picker are refreshed. On ParseException the raw
        // text stays and neither is refreshed.
        mTvDriveCardDate.setText(mDriveCardInfo.getWords_result().getDateOfReceive().getWords());
        //设置日期跳转效果
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        try {
            Date date = format.parse(mDriveCardInfo.getWords_result().getDateOfReceive()
                    .getWords());
            mTvDriveCardDate.setText(DateUtils.formatDate("yyyy-MM-dd", date));
            setNextBtnStatus();
            initStartTimePicker();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setCardMsg(IDCardResult result) {
        // Fills name and ID number from the ID card OCR result and re-evaluates the button.
        mIdCardInfo = result;
        mEtUserName.setText(result.getName().getWords());
        mEtIdCard.setText(mIdCardInfo.getIdNumber().getWords());
        StringUtils.setEditSelection(mEtUserName);
        setNextBtnStatus();
    }

    /**
     * Called after the number check of step 1 or 2; step 3 never comes here because its button
     * uploads directly.
     */
    @Override
    public void isBindICorDC(boolean isBind, int stepType) {
        /**
         * 步骤：1-驾驶证 2-身份证 3-手持身份证
         */
        switch (mCurrentAuthStep) {
            case 1:
                // Copies the number as typed, which may differ from the OCR text, into the licence
                // holder.
                mDriveCardInfo.getWords_result().getId().setWords(mEtDriveNum.getText().toString
                        ());
                // 全部不通过时依次进入下一步
                if (isAuthAllFail) {
                    mCurrentAuthStep = 2;
                    rsView();
                    WMAnalyticsUtils.onPageInEvent("3027");
                    WMAnalyticsUtils.onPageOutEvent("3026");
                    return;
                }
                switch (mNextStep) {
                    case 1:
                        // 仅驾驶证不通过：直接提交
                        mPresenter.uploadImg(mPathMap, mDrivingLicenceDeputyPageImage);
                        break;
                    case 2:
                        // Example: photos 1 and 2 rejected gives next step 2, so the screen moves
                        // to the ID card step.
                        mCurrentAuthStep = 2;
                        rsNotPassView();
                        WMAnalyticsUtils.onPageInEvent("3027");
                        WMAnalyticsUtils.onPageOutEvent("3026");
                        break;
                    case 3:
                        mCurrentAuthStep = 3;
                        rsNotPassView();
                        WMAnalyticsUtils.onPageInEvent("3028");
                        WMAnalyticsUtils.onPageOutEvent("3026");
                        break;
                }
                break;
            case 2:
                // Copies the typed ID number and name into the ID holder before moving on or
                // uploading.
                mIdCardInfo.getIdNumber().setWords(mEtIdCard.getText().toString());
                mIdCardInfo.getName().setWords(mEtUserName.getText().toString());

                if (isAuthAllFail) {
                    mCurrentAuthStep = 3;
                    rsView();
                    WMAnalyticsUtils.onPageInEvent("3028");
                    WMAnalyticsUtils.onPageOutEvent("3027");
                    return;
                }
                if (mNextStep == 2) {
                    // 身份证为最后一个不通过的步骤：直接提交
                    mPresenter.uploadImg(mPathMap, mDrivingLicenceDeputyPageImage);
                } else if (mNextStep == 3) {
                    mCurrentAuthStep = 3;
                    rsNotPassView();
                    WMAnalyticsUtils.onPageInEvent("3028");
                    WMAnalyticsUtils.onPageOutEvent("3027");
                }
                break;
        }
    }

    /**
     * 接口请求成功，去审核中
     */
    @Override
    public void userOCRAuthentication() {
        // Opens the status screen with page set to success before this screen finishes.
        ARouter.getInstance().build("/getngo/AccountAuthStatusActivity").withString("page", "success").navigation();
        // Marks the cached user with status "0" and posts an event so screens that listen can
        // refresh the user's data.
        getCurrentUser().setStatus("0");
        EventBus.getDefault().post(new UpdateUserInfoUIEvent());
        PictureFileUtils.deleteCacheDirFile(AccountAuthFailActivity.this);
        finish();
    }

    @Override
    public void getFile(File file) {
        // Secondary page photo: stores the path, switches to the retake text and re-evaluates the
        // button.
        if (isShootingDrivingLicenceDeputyPage) {
            GlideImageLoader.loadDrivingLicenseImage(this, mIvDrivingLicenceDeputyPageImg, file
                    .getPath());
            mDrivingLicenceDeputyPageImage = file.getPath();
            mTvUploadDrivingLicenceDeputyPageHint.setText(mHintAgainUploadStr[3]);
            mIvDrivingLicenceDeputyPageExample.setVisibility(View.INVISIBLE);
            setNextBtnStatus();
        } else {
            GlideImageLoader.loadDrivingLicenseImage(this, ivImg, file.getPath());
            // Main photo: replaces any earlier path for this step, so a retake overwrites the
            // previous one.
            mPathMap.put(mCurrentAuthStep, file.getPath());
            ivExample.setVisibility(View.INVISIBLE);
            tvUploadHint.setText(mHintAgainUploadStr[mCurrentAuthStep - 1]);

            switch (mCurrentAuthStep) {
                case 1:
                    // Starts licence OCR, which returns through setCertificatesInfo; the date
                    // field is made visible so it can be filled or picked.
                    mPresenter.getCertificatesInfo(file.getPath());
                    mTvDriveCardDate.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // Starts ID card OCR, which returns through setCardMsg and re-evaluates the
                    // button there.
                    mPresenter.getCardMsg(file.getPath());
                    break;
                case 3:
                    // Step 3 has no OCR, so the button is checked at once.
                    setNextBtnStatus();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests the presenter started are cancelled with the screen.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}

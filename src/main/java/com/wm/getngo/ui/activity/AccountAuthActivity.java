/*
 * Runs a three-step identity check: step one takes the driving licence main and secondary pages
 * plus its number and first-issue date, step two takes the ID card with name and number, and step
 * three takes a photo of the user holding the ID card. A tap on a photo area asks for camera
 * permission, then the presenter opens the camera and returns the file through getFile. Main-page
 * photos go into mPathMap under the current step, and OCR results come back through
 * setCertificatesInfo or setCardMsg to fill the inputs. setNextBtnStatus gates the next button;
 * the bind check moves from step to step, and the final upload ends in userOCRAuthentication.
 * rsView must run after every change of mCurrentAuthStep because it rebinds the button listeners
 * for that step.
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
 * Description：（帐号Auth界面）
 */
@Route(path = "/getngo/AccountAuthActivity")
public class AccountAuthActivity extends BaseNewActivity implements AccountAuthContract.View, View.OnClickListener, PermissionRequestUtils.PermissionCallback, OnTimeSelectListener, TextWatcher {
    /**
     * Ad slot id handed to CommonAdView in initView to decide whether the notice bar shows.
     */
    private String mNotificationAdId = "1";
    private ImageView ivExample;
    private ImageView ivImg;
    private TextView tvStepOne;
    private TextView tvStepTwo;
    private TextView tvStepThree;
    private TextView tvNext;
    private TextView tvHint;
    private TextView tvUploadHint;
    /**
     * Step number (1 to 3) mapped to the file path of that step's main photo; a missing key means
     * the step's photo has not been taken. The secondary licence page is kept apart in
     * mDrivingLicenceDeputyPageImage.
     */
    private Map<Integer,String> mPathMap = new HashMap<>();
    /**
     * 1-based step, always 1, 2 or 3 here; the arrays below are indexed with mCurrentAuthStep - 1,
     * so step 2 reads index 1.
     */
    private int mCurrentAuthStep = 1;
    private LinearLayout mLlIdcardInfo;
    private XEditText mEtUserName;
    private XEditText mEtIdCard;
    private LinearLayout mLlCertificatesInfo;
    private TextView mTvDriveCardDate;
    private ImageView ivLineStepOne;
    private ImageView ivLineStepTwo;
    /**
     * Holds OCR results; each starts as an empty instance and is replaced when the presenter
     * delivers recognised data.
     */
    private IDCardResult mIdCardInfo;
    private OcrDriveCardInfo mDriveCardInfo;
    /**
     * Date picker for the first-issue date, built again by initStartTimePicker after each pick or
     * OCR result so it opens on the latest stored date.
     */
    private TimePickerView pvTake;
    private XEditText mEtDriveNum;
    private AccountAuthPresenter mPresenter;
    /**
     * Chooses where the next camera photo goes: true sends it to the secondary-page card, false to
     * the current step's main image.
     */
    private boolean isShootingDrivingLicenceDeputyPage = false;
    //驾驶证副页信息
    private CardView mCvDrivingLicenceDeputyPageInfo;
    /**
     * Path of the secondary licence page photo; step one cannot enable the next button without it,
     * and it is passed to uploadImg on submit.
     */
    private String mDrivingLicenceDeputyPageImage;
    private ImageView mIvDrivingLicenceDeputyPageImg;
    private TextView mTvUploadDrivingLicenceDeputyPageHint;
    private ImageView mIvDrivingLicenceDeputyPageExample;
    private TextView tvUp;
    /**
     * Placeholder image per step, shown while that step has no photo.
     */
    private int[] mDefualtImgRes = {R.drawable.wm_bg_auth_driving,
            R.drawable.wm_bg_auth_id, R.drawable.wm_bg_auth_hold_id};
    /**
     * Built-in instruction texts per step, used when the config has no upload hint.
     */
    private String[] mHintStr = {"请根据示例图拍摄驾驶证照片",
            "请根据示例图拍摄身份证主\u2eda照片",
            "请根据示例图拍摄手持身份证主\u2eda照片"};
    /**
     * Read from the config when the activity object is constructed, so a config change after that
     * is not seen; the order matches steps one to three.
     */
    private String[] mHintConfigStr = {DataUtil.getConfigInfo().getAuth().getUploadDrivingLicense(),
            DataUtil.getConfigInfo().getAuth().getUploadIdCard(),
            DataUtil.getConfigInfo().getAuth().getUploadHandIdCard()};
    /**
     * Shoot-prompt labels: indexes 0 to 2 belong to the steps, index 3 to the secondary licence
     * page.
     */
    private String[] mHintUploadStr = {"拍摄驾驶证主\u2eda", "拍摄身份证主\u2eda", "拍摄手持身份证主\u2eda", "拍摄驾驶证副\u2eda"};
    /**
     * Retake labels shown once a photo exists, indexed like mHintUploadStr, with index 3 for the
     * secondary page.
     */
    private String[] mHintAgainUploadStr = {"重新拍摄主页", "重新拍摄",
            "重新拍摄", "重新拍摄副页"};

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .barColor(com.wm.getngo.R.color.getngo_ffffff)
                .autoDarkModeEnable(true)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .init();
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initTitle() {
        // Left button closes the screen; right button opens the contact phone dialog.
        WMTitleBar wmTitleBar = new WMTitleBar(this);
        wmTitleBar.init(R.drawable.common_selector_icon_back_pressed, R.drawable.common_selector_icon_service_phone_pressed);
        wmTitleBar.setTitle(getString(R.string.wm_auth_info));
        wmTitleBar.setOnClickLeftListener(v -> finish());
        wmTitleBar.setOnClickRightListener(v -> {
            //phone
            showContactPhoneDialog("Distinguish");
        });
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_account_auth;
    }

    @Override
    protected void initView() {
        //判断是否显示通告条
        CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);

        tvStepOne = (TextView) findViewById(R.id.tv_step_one);
        tvStepTwo = (TextView) findViewById(R.id.tv_step_two);
        tvStepThree = (TextView) findViewById(R.id.tv_step_three);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        tvUploadHint = (TextView) findViewById(R.id.tv_upload_hint);
        ivExample = (ImageView) findViewById(R.id.iv_example);
        ivLineStepOne = (ImageView) findViewById(R.id.iv_line_step_one);
        ivLineStepTwo = (ImageView) findViewById(R.id.iv_line_step_two);
        ivImg = (ImageView) findViewById(R.id.iv_img);
        ivImg.setOnClickListener(this);
        tvNext = (TextView) findViewById(R.id.next_btn);
        tvUp = (TextView) findViewById(R.id.up_btn);
        mLlIdcardInfo = (LinearLayout) findViewById(R.id.ll_idcard_info);
        mEtUserName = findViewById(R.id.et_user_name);
        mEtIdCard = findViewById(R.id.et_id_card);
        mLlCertificatesInfo = (LinearLayout) findViewById(R.id.ll_certificates_info);
        mEtDriveNum = findViewById(R.id.et_drive_num);
        mTvDriveCardDate = (TextView) findViewById(R.id.tv_drive_card_date);
        mTvDriveCardDate.setOnClickListener(this);
        mCvDrivingLicenceDeputyPageInfo = findViewById(R.id.cv_driving_licence_deputy_page_info);
        mIvDrivingLicenceDeputyPageImg = findViewById(R.id.iv_driving_licence_deputy_page_img);
        mTvUploadDrivingLicenceDeputyPageHint = findViewById(R.id.tv_upload_driving_licence_deputy_page_hint);
        mTvUploadDrivingLicenceDeputyPageHint.setText(mHintUploadStr[3]);
        mIvDrivingLicenceDeputyPageExample = findViewById(R.id.iv_driving_licence_deputy_page_example);
        mCvDrivingLicenceDeputyPageInfo.setOnClickListener(this);
        // All three inputs share onTextChanged, so each keystroke recomputes whether the next
        // button is enabled.
        mEtIdCard.addTextChangedListener(this);
        mEtDriveNum.addTextChangedListener(this);
        mEtUserName.addTextChangedListener(this);

        mEtDriveNum.setOnClickListener(view -> WMAnalyticsUtils.onEvent("3026005"));
        mEtUserName.setOnClickListener(view -> WMAnalyticsUtils.onEvent("3027005"));
        // Empty OCR holders are made before initStartTimePicker, which reads the driving licence
        // date from mDriveCardInfo.
        mDriveCardInfo = new OcrDriveCardInfo();
        mIdCardInfo = new IDCardResult();
        initStartTimePicker();
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
        // The presenter is built last and receives this activity as both context and view.
        mPresenter = new AccountAuthPresenter(this, this);
    }

    /**
     * Asks the presenter for the OCR token, then resets to step one and draws that step.
     */
    @Override
    protected void httpGetData() {
        mPresenter.getOCRToken("","");
        //初始化界面显示样式
        mCurrentAuthStep = 1;
        tvStepOne.setEnabled(true);
        rsView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_img:
                // A tap on the main image clears the secondary-page flag, so the photo that comes
                // back is stored under the current step.
                isShootingDrivingLicenceDeputyPage = false;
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
                // On grant the library calls onSuccessful, which opens the camera; the photo comes
                // back through onActivityResult.
                new PermissionRequestUtils(this, this).requestCameraAllPermission();
                break;
            case R.id.tv_drive_card_date:
                if(pvTake != null){
                    pvTake.show(v);
                }
                break;
            case R.id.cv_driving_licence_deputy_page_info:
                isShootingDrivingLicenceDeputyPage = true;
                new PermissionRequestUtils(this, this).requestCameraAllPermission();
                break;
        }
    }

    /**
     * Redraws the whole screen for mCurrentAuthStep and replaces the next and back listeners,
     * since each step's lambda submits different data.
     */
    private void rsView(){
        setCardText();
        setNextBtnStatus();
        switch (mCurrentAuthStep) {
            case 1:
                WMAnalyticsUtils.onPageInEvent("3026");
                tvNext.setOnClickListener(v -> {
                    WMAnalyticsUtils.onEvent("3026006");
                    if(checkImgEmpty() && mDriveCardInfo!= null) return;
                    // Type "2" is sent with the licence number here and "1" with the ID number in
                    // step two; the presenter's answer comes back through isBindICorDC(boolean,
                    // int).
                    mPresenter.isBindICorDC(mCurrentAuthStep
                            , "2", mEtDriveNum.getText().toString());
                });
                break;
            case 2:
                tvNext.setOnClickListener(v -> {
                    WMAnalyticsUtils.onEvent("3027006");
                    if(checkImgEmpty() && mIdCardInfo!= null) return;
                    mPresenter.isBindICorDC(mCurrentAuthStep
                            , "1", mEtIdCard.getText().toString());
                });
                tvUp.setOnClickListener(v -> {
                    //返回上一步
                    WMAnalyticsUtils.onEvent("3027007");
                    mCurrentAuthStep = 1;
                    rsView();
                });
                break;
            case 3:
                tvNext.setOnClickListener(v -> {
                    //提交
                    if (checkImgEmpty()) return;
                    // Final step sends every main-page path plus the secondary page path in one
                    // upload; success ends in userOCRAuthentication.
                    mPresenter.uploadImg(mPathMap
                            , mDrivingLicenceDeputyPageImage);
                });
                tvUp.setOnClickListener(v -> {
                    //返回上一步
                    WMAnalyticsUtils.onEvent("3028005");
                    mCurrentAuthStep = 2;
                    rsView();
                });
                break;
        }
        // Licence fields show in step one, keep their space but are hidden in step three, and are
        // removed from the layout in step two.
        mLlCertificatesInfo.setVisibility(mCurrentAuthStep == 1 ? View.VISIBLE
                : mCurrentAuthStep == 3 ? View.INVISIBLE : View.GONE);
        mLlIdcardInfo.setVisibility(mCurrentAuthStep == 2 ? View.VISIBLE : View.GONE);

        // Step labels light up to the current step; at step 3 all three are enabled, at step 1
        // only the first, which httpGetData enables.
        tvStepTwo.setEnabled(mCurrentAuthStep > 1);
        tvStepThree.setEnabled(mCurrentAuthStep > 2);
        tvUp.setVisibility(mCurrentAuthStep == 1 ? View.INVISIBLE: View.VISIBLE);
        tvNext.setText(mCurrentAuthStep != 3 ? "下一步" : "提交");
    }

    /**
     * Updates the progress lines, the secondary-page card (step one only) and the main image area
     * for the current step.
     */
    private void setCardText(){
        mCvDrivingLicenceDeputyPageInfo.setVisibility(mCurrentAuthStep == 1 ? View.VISIBLE : View.GONE);
        if(mCurrentAuthStep == 1){
            ivLineStepOne.setImageResource(R.drawable.wm_icon_line_half_black);
            ivLineStepTwo.setImageResource(R.drawable.wm_icon_line_gray);
        }else if(mCurrentAuthStep == 2){
            ivLineStepOne.setImageResource(R.drawable.wm_icon_line_black);
            ivLineStepTwo.setImageResource(R.drawable.wm_icon_line_half_black);
        }else if(mCurrentAuthStep == 3){
            ivLineStepOne.setImageResource(R.drawable.wm_icon_line_black);
            ivLineStepTwo.setImageResource(R.drawable.wm_icon_line_black);
        }
        // Without a stored photo the placeholder, example and shoot prompt show; with one the
        // stored file is loaded and the retake label is used.
        if(TextUtils.isEmpty(mPathMap.get(mCurrentAuthStep))){
            ivExample.setVisibility(View.VISIBLE);
            tvUploadHint.setText(mHintUploadStr[mCurrentAuthStep - 1]);
            ivImg.setImageResource(mDefualtImgRes[mCurrentAuthStep - 1]);
        }else{
            ivExample.setVisibility(View.INVISIBLE);
            tvUploadHint.setText(mHintAgainUploadStr[mCurrentAuthStep - 1]);
            GlideImageLoader.loadDrivingLicenseImage(this, ivImg, mPathMap.get(mCurrentAuthStep));
        }
        // Only the driving licence config entry decides the source: if it is non-empty, all three
        // config hints are used, even if the other two are empty.
        if (!TextUtils.isEmpty(DataUtil.getConfigInfo().getAuth().getUploadDrivingLicense()))
            tvHint.setText(mHintConfigStr[mCurrentAuthStep - 1]);
        else
            tvHint.setText(mHintStr[mCurrentAuthStep - 1]);
    }

    /**
     * Enables and selects the next button only when the current step has what it needs; for
     * example a 17-character licence number keeps step one disabled even with both photos and a
     * date.
     */
    private void setNextBtnStatus(){
        boolean isSel = false;
        switch (mCurrentAuthStep) {
            case 1:
                // Step one requires the secondary page photo, the main photo, an 18-character
                // licence number and a non-empty date text.
                isSel = !TextUtils.isEmpty(mDrivingLicenceDeputyPageImage)
                        && !TextUtils.isEmpty(mPathMap.get(mCurrentAuthStep))
                        && mEtDriveNum.getText().length() == 18
                        && !TextUtils.isEmpty(mTvDriveCardDate.getText());
                break;
            case 2:
                isSel = !TextUtils.isEmpty(mPathMap.get(mCurrentAuthStep))
                            && !TextUtils.isEmpty(mEtUserName.getText())
                            && mEtIdCard.getText().length() == 18;
                break;
            case 3:
                isSel = !TextUtils.isEmpty(mPathMap.get(mCurrentAuthStep));
                break;
        }
        tvNext.setEnabled(isSel);
        tvNext.setSelected(isSel);
    }

    /**
     * Returns true and shows a toast when the current step has no main photo, and the next
     * handlers stop there.
     */
    private boolean checkImgEmpty(){
        boolean rs = false;
        if (TextUtils.isEmpty(mPathMap.get(mCurrentAuthStep))) {
            showToast(getString(R.string.wm_please_upload_img));
            rs = true;
        }
        return rs;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results carrying data are handled; for the camera request code 188 the
        // presenter turns the intent into a file and calls getFile.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 188://拍照请求码
                    mPresenter.getPhotoFile(data);
                    break;
            }
        }
    }

    /**
     * Opens on the OCR first-issue date when there is one, otherwise on today; the range runs from
     * a fixed start date up to now, and only year, month and day columns are shown.
     */
    private void initStartTimePicker(){
        Calendar selectedDate = Calendar.getInstance();
        if(mDriveCardInfo != null) {
            String dateOfReceive = mDriveCardInfo.getWords_result().getDateOfReceive().getWords();
            if (!TextUtils.isEmpty(dateOfReceive))
                selectedDate.setTimeInMillis(Long.valueOf(DateUtils.strToDate2(dateOfReceive)));
        }
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(Long.valueOf(DateUtils.strToDate2("19491001")));
        Calendar endDate = Calendar.getInstance();
        pvTake = new TimePickerBuilder(this, this)
                .setDate(selectedDate)
                .setRangDate(startDate,endDate)
                .setTake(true)
                .isDialog(true)
                .setTravel(true)
                .setFilterHour(false)
                .setStartEndHour(0, 0)
                .setTitleText("初次申领日期")
                .setType(new boolean[]{true, true, true, false, false, false})
                .build();
    }

    /**
     * Shows the picked day as yyyy-MM-dd but stores it as yyyyMMdd in the OCR holder, the same
     * form initStartTimePicker parses, then rebuilds the picker to open on that day.
     */
    @Override
    public void onTimeSelect(Date date, View v) {
        mTvDriveCardDate.setText(DateUtils.formatDate("yyyy-MM-dd", date));
        mDriveCardInfo.getWords_result().getDateOfReceive()
                .setWords(DateUtils.formatDate("yyyyMMdd", date));
        setNextBtnStatus();
        initStartTimePicker();
    }

    /**
     * Camera permission granted, so the presenter opens the camera.
     */
    @Override
    public void onSuccessful() {
        mPresenter.gotoCamera();
    }

    /**
     * Every denial, whether or not never-ask was checked, shows a dialog whose button leads to the
     * app's permission settings.
     */
    @Override
    public void onFailure(int requestCode, boolean onceNeverAskCheck) {
        CommonDialogUtil.showDialog(this,
                getString(R.string.wm_tip),
                getString(R.string.wm_permission_camera_fail_hint),
                view -> PermissionRequestUtils.gotoPermissionSetting(this));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setNextBtnStatus();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * If any main-step photo was taken, a confirm dialog guards the exit, and only confirming
     * clears the picture cache and finishes. Without photos the cache is cleared, a page-out event
     * for the current step is logged, and the screen closes.
     */
    @Override
    public void onBackPressed() {
        if(mPathMap.size() != 0) {
            CommonDialogUtil.showDialog(this, "退出审核",
                    "确定要退出审核页面吗？",
                    view -> {
                        PictureFileUtils.deleteCacheDirFile(this);
                        finish();
                    },null);
        }else{
            PictureFileUtils.deleteCacheDirFile(this);
            switch (mCurrentAuthStep){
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

    /**
     * Fills the licence number and date from OCR; the date is shown raw first and then rewritten
     * as yyyy-MM-dd once it parses as yyyyMMdd.
     */
    @Override
    public void setCertificatesInfo(OcrDriveCardInfo driveCardInfo) {
        mDriveCardInfo = driveCardInfo;
        if(!TextUtils.isEmpty(driveCardInfo.getWords_result().getId().getWords())
                && mDriveCardInfo.getWords_result().getId().getWords().length() != 18)
            mDriveCardInfo.getWords_result().getTo().setWords("");
        mEtDriveNum.setText(mDriveCardInfo.getWords_result().getId().getWords());
        StringUtils.setEditSelection(mEtDriveNum);
        mTvDriveCardDate.setText(mDriveCardInfo.getWords_result().getDateOfReceive().getWords());
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMdd");
        try {
            Date format = simpleDate.parse(mDriveCardInfo.getWords_result().getDateOfReceive().getWords());
            mTvDriveCardDate.setText(DateUtils.formatDate("yyyy-MM-dd", format));
            setNextBtnStatus();
            initStartTimePicker();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the OCR name and ID number into the inputs; setting the text also fires the text
     * watchers before the explicit button refresh.
     */
    @Override
    public void setCardMsg(IDCardResult idCardResult) {
        mIdCardInfo = idCardResult;
        mEtUserName.setText(idCardResult.getName().getWords());
        mEtIdCard.setText(mIdCardInfo.getIdNumber().getWords());
        StringUtils.setEditSelection(mEtUserName);
        setNextBtnStatus();
    }

    /**
     * The step parameter hides the field, so this.mCurrentAuthStep is used to advance. Before
     * moving on, the user's edited text is written back into the OCR holders, and the page-in and
     * page-out events are logged.
     */
    @Override
    public void isBindICorDC(boolean isPass, int mCurrentAuthStep) {
        switch (mCurrentAuthStep){
            case 1:
                mDriveCardInfo.getWords_result().getId().setWords(mEtDriveNum.getText().toString());
                this.mCurrentAuthStep = 2;
                rsView();
                WMAnalyticsUtils.onPageInEvent("3027");
                WMAnalyticsUtils.onPageOutEvent("3026");
                break;
            case 2:
                mIdCardInfo.getIdNumber().setWords(mEtIdCard.getText().toString());
                mIdCardInfo.getName().setWords(mEtUserName.getText().toString());
                this.mCurrentAuthStep = 3;
                rsView();
                WMAnalyticsUtils.onPageInEvent("3028");
                WMAnalyticsUtils.onPageOutEvent("3027");
                break;
        }
    }

    /**
     * Opens the status page in its success mode, marks the current user's status "0", and posts an
     * event so other screens refresh their user info. It then clears the picture cache and closes.
     */
    @Override
    public void userOCRAuthentication() {
        ARouter.getInstance()
                .build("/getngo/AccountAuthStatusActivity")
                .withString("page", "success")
                .navigation();
        getCurrentUser().setStatus("0");
        EventBus.getDefault().post(new UpdateUserInfoUIEvent());
        PictureFileUtils.deleteCacheDirFile(this);
        finish();
    }

    @Override
    public void getFile(File file) {
        // Secondary-page photos only update their own card and the button state; no OCR is run for
        // them.
        if(isShootingDrivingLicenceDeputyPage){
            GlideImageLoader.loadDrivingLicenseImage(this, mIvDrivingLicenceDeputyPageImg, file.getPath());
            mDrivingLicenceDeputyPageImage = file.getPath();
            mTvUploadDrivingLicenceDeputyPageHint.setText(mHintAgainUploadStr[3]);
            mIvDrivingLicenceDeputyPageExample.setVisibility(View.INVISIBLE);
            setNextBtnStatus();
        }else{
            GlideImageLoader.loadDrivingLicenseImage(this, ivImg, file.getPath());
            // Storing the path marks this step's photo as taken for setCardText, setNextBtnStatus,
            // checkImgEmpty and onBackPressed.
            mPathMap.put(mCurrentAuthStep, file.getPath());
            ivExample.setVisibility(View.INVISIBLE);
            tvUploadHint.setText(mHintAgainUploadStr[mCurrentAuthStep - 1]);

            switch (mCurrentAuthStep) {
                case 1:
                    // Step one runs licence OCR (result in setCertificatesInfo) and reveals the
                    // date field; step two runs ID card OCR (result in setCardMsg); step three has
                    // no OCR and only refreshes the button.
                    mPresenter.getCertificatesInfo(file.getPath());
                    mTvDriveCardDate.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mPresenter.getCardMsg(file.getPath());
                    break;
                case 3:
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
            // Detaches the presenter's view reference, guarded in case initView never ran.
            mPresenter.detachView();
        }
    }
}

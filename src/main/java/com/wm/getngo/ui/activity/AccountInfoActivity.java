/*
 * Shows the signed-in user's account page and lets the user edit the avatar, sex, birthday and
 * message switch, while other rows open further screens or H5 pages. httpGetData fills the views
 * from the cached user and also starts the car-info request. The two EventBus handlers call it
 * again when another screen reports a change. A new avatar goes through the camera permission
 * check, the crop picker, onActivityResult, uploadImg, httpUpdateUserPhoto and httpGetUserInfo, in
 * that order; httpGetUserInfo stores the fresh user through DataUtil and redraws the views. The
 * loading dialog opened in uploadImg stays up through that chain and is closed by its last
 * response or by any error along the way.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.component.base.util.SPUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.view.dialog.CommonDialogUtil;
import com.view.dialog.WMCommonDialog;
import com.view.dialog.WMCommonDialogUtil;
import com.wm.getngo.MyApplication;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.config.Constants;
import com.wm.getngo.config.H5Config;
import com.wm.getngo.pojo.HttpUserInfo;
import com.wm.getngo.pojo.NewUserInfo;
import com.wm.getngo.pojo.UploadImageInfo;
import com.wm.getngo.pojo.UserCarOwneAuthenticationInfo;
import com.wm.getngo.pojo.UserVehicleInfoData;
import com.wm.getngo.pojo.event.UpdateUserInfoUIEvent;
import com.wm.getngo.pojo.event.UpdateUserNickNameEvent;
import com.wm.getngo.pojo.event.UpdateUserPhotoOrNicknameEvent;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.SwitchButton;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.ui.view.imageview.RoundedImageView;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.GlideImageLoader;
import com.wm.getngo.util.ImageUtils;
import com.wm.getngo.util.PageJumpUtil;
import com.wm.getngo.util.PermissionRequestUtils;
import com.wm.getngo.util.PictureSelectorUtils;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.WMAnalyticsUtils;
import com.wm.getngo.util.encryption.Base64Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.aviran.cookiebar.CookieBar;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Other screens reach this page through this ARouter path. Every row click is handled by the
 * single onClick switch over view ids.
 */
@Route(path = "/getngo/AccountInfoActivity")
public class AccountInfoActivity extends BaseNewActivity implements View.OnClickListener {

    private RoundedImageView ivAvatar;
    private TextView tvNickname;
    private TextView tvPhone;
    private TextView tvOrganization;
    private TextView tvAuth;
    private TextView tvLicensePlate;
    /**
     * Each pair is a value label plus a hint label. showUserInfo shows the hint and enables the
     * row only while the value is unset, so sex and birthday can each be chosen once from this
     * page.
     */
    private TextView tvSex, tvSexDes; //调整后，当取到值后需要gone
    private TextView tvBirthday, tvBirthdayDes; //调整后，当取到值后需要gone
    private RelativeLayout rlSex, rlBirthday;
    private SwitchButton mMessageSwitchBtn;
    /**
     * SPUtils key under which the message switch state is kept. Here it is read when the page
     * opens and written on every toggle.
     */
    private final String MESSAGE_SWITCH_KEY = "message_switch_key";

    /**
     * Both pickers are built lazily on the first tap and then reused, so their items and date
     * range are fixed when first created.
     */
    private OptionsPickerView optionsPickerView; //选择性别
    private TimePickerView timePickerView;  //选择年月日

    /**
     * Set by httpGetCarInfo and passed to the vehicle page. They stay null until that response
     * arrives, and keep their old values when the response has no car.
     */
    private String mPlate;
    private String mModel;

    /**
     * Holds the most recent car-owner dialog. Its button listeners read this field rather than a
     * local, so each case assigns the field before calling show.
     */
    WMCommonDialog mAuthenticationDialog = null; //车主认证信息

    /**
     * EventBus picks between these two overloads by event type. A nickname change reloads the
     * views and then posts UpdateUserPhotoOrNicknameEvent so that other subscribers refresh as
     * well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfoUIEvent(UpdateUserNickNameEvent event) {
        httpGetData();
        EventBus.getDefault().post(new UpdateUserPhotoOrNicknameEvent());
    }

    /**
     * A general user-info change only needs the views reloaded from the cached user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfoUIEvent(UpdateUserInfoUIEvent event) {
        httpGetData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause report the same page id, so every page-in event is matched by a
        // page-out event.
        WMAnalyticsUtils.onPageInEvent("3013");
    }

    @Override
    protected void onPause() {
        super.onPause();
        WMAnalyticsUtils.onPageOutEvent("3013");
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_account_info;
    }

    @Override
    protected void initTitle() {
        WMTitleBar bar = new WMTitleBar(this);
        bar.init(R.drawable.common_selector_icon_back_pressed, null);
        bar.setTitle(getString(R.string.wm_account_info));
        // The back arrow logs its own analytics event before taking the normal back path.
        bar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WMAnalyticsUtils.onEvent("3013001");
                onBackPressed();
            }
        });
    }

    @Override
    protected void initView() {
        ivAvatar = (RoundedImageView) findViewById(R.id.iv_avatar);
        tvNickname = (TextView) findViewById(R.id.tv_nickname);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvOrganization = (TextView) findViewById(R.id.tv_organization);
        tvAuth = (TextView) findViewById(R.id.tv_auth);
        tvLicensePlate = (TextView) findViewById(R.id.tv_license_plate);
        tvSex = findViewById(R.id.tv_sex);
        tvSexDes = findViewById(R.id.tv_sex_des);
        tvBirthday = findViewById(R.id.tv_birthday);
        tvBirthdayDes = findViewById(R.id.tv_birthday_des);
        rlSex = findViewById(R.id.rl_sex);
        rlBirthday = findViewById(R.id.rl_birthday);
        mMessageSwitchBtn = findViewById(R.id.btn_message_switch);
        initMessageSwithchBtn();
        rlSex.setOnClickListener(this);
        rlBirthday.setOnClickListener(this);

        findViewById(R.id.rl_avatar).setOnClickListener(this);
        findViewById(R.id.rl_nickname).setOnClickListener(this);
        findViewById(R.id.rl_organization).setOnClickListener(this);
        findViewById(R.id.rl_auth).setOnClickListener(this);
        findViewById(R.id.rl_car_info).setOnClickListener(this);
        findViewById(R.id.tv_logout_account).setOnClickListener(this);
        findViewById(R.id.rl_car_owner_auth).setOnClickListener(this);
        // The car-owner row is shown or hidden from the global flag once, when the views are set
        // up. Changing the flag later has no effect on a page that is already open.
        findViewById(R.id.rl_car_owner_auth).setVisibility(MyApplication.isShowAuthUserCar ? View.VISIBLE : View.GONE);
        findViewById(R.id.view_line).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_rule_member).setOnClickListener(this);
        findViewById(R.id.tv_rule_conceal).setOnClickListener(this);
        // Sets the slide-in-from-right enter animation for this page during view setup.
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    /**
     * 初始化消息通知开关
     */
    private void initMessageSwithchBtn() {
        // Returns false when no value has been stored yet, so the switch starts off.
        Boolean b = SPUtils.getBoolean(this, MESSAGE_SWITCH_KEY, false);

        // The listener is registered before the saved state is restored. Restoring can therefore,
        // at most, write back the value that was just read.
        mMessageSwitchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                SPUtils.saveBoolean(AccountInfoActivity.this, MESSAGE_SWITCH_KEY, isChecked);
            }
        });

        mMessageSwitchBtn.setChecked(b);
    }

    /**
     * A null or empty URL shows the bundled default avatar instead of loading an image.
     */
    private void initUserAvatar(String headUrl) {
        if (!TextUtils.isEmpty(headUrl)) {
            GlideImageLoader.loadSmallImage(this, ivAvatar, headUrl);
        } else {
            ivAvatar.setImageResource(R.drawable.home_left_default_user);
        }
    }

    @Override
    protected void httpGetData() {
        // The car-info request is sent even when no user is cached, so the plate can still load.
        httpGetCarInfo();
        NewUserInfo newUserInfo = getCurrentUser();
        // Without a cached user, every text view keeps its layout default.
        if (newUserInfo == null) return;
        initUserAvatar(newUserInfo.getHeadUrl());

        // An empty nickname falls back to the phone number as formatted by
        // AppUtils.replacePhoneNum.
        tvNickname.setText(!TextUtils.isEmpty(newUserInfo.getNickName()) ? newUserInfo.getNickName() :
                AppUtils.replacePhoneNum(newUserInfo.getPhone()));

        tvPhone.setText(newUserInfo.getPhone());
        // A thirdStatus of "1" shows the organization name in dark text. Any other value,
        // including null, shows the unverified label in red.
        tvOrganization.setText("1".equals(newUserInfo.getThirdStatus()) ? newUserInfo.getName() : "未认证");
        tvOrganization.setTextColor(ContextCompat.getColor(this, "1".equals(newUserInfo.getThirdStatus()) ? R.color.getngo_212121 : R.color
                .getngo_ff384a));

        showUserInfo(newUserInfo);

        // -1 未审核, 0 审核中, 1已通过, 2 审核未通过
        if ("-1".equals(newUserInfo.getStatus())) {
            tvAuth.setText("未审核");
            tvAuth.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_ff384a));
        } else if ("0".equals(newUserInfo.getStatus())) {
            tvAuth.setText("审核中");
            tvAuth.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_616161));
        } else if ("1".equals(newUserInfo.getStatus())) {
            tvAuth.setText("已通过");
            tvAuth.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_32d671));
            tvAuth.setCompoundDrawables(null, null, null, null);
        } else if ("2".equals(newUserInfo.getStatus())) {
            tvAuth.setText("审核未通过");
            tvAuth.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_ff384a));
        }
    }

    private void showUserInfo(NewUserInfo newUserInfo) {
        String sex = newUserInfo.getSex();
        String birthday = newUserInfo.getBirthday();

        // ============== 性别 ================
        // 性别 1 男士 2 女士
        if (sex == null || sex.equals("0")) {
            tvSex.setText("未填写");
            tvSexDes.setVisibility(View.VISIBLE);
            tvSex.setCompoundDrawables(getResources().getDrawable(R.drawable.common_icon_next_black), null, null, null);
            tvSex.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dp_5));
            tvSex.setTextColor(getResources().getColor(R.color.getngo_9e9e9e));
            rlSex.setEnabled(true);
        } else {
            tvSexDes.setVisibility(View.GONE);
            tvSex.setCompoundDrawables(null, null, null, null);
            tvSex.setTextColor(getResources().getColor(R.color.getngo_212121));
            rlSex.setEnabled(false);

            tvSex.setText(sex.equals("1") ? "男" : "女");

        }

        // ============ 出生年月 ================
        if (birthday == null || birthday.equals("0")) {
            tvBirthday.setText("未填写");
            tvBirthdayDes.setVisibility(View.VISIBLE);
            tvBirthday.setCompoundDrawables(getResources().getDrawable(R.drawable.common_icon_next_black), null, null, null);
            tvBirthday.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dp_5));
            tvBirthday.setTextColor(getResources().getColor(R.color.getngo_9e9e9e));
            rlBirthday.setEnabled(true);
        } else {
            tvBirthdayDes.setVisibility(View.GONE);
            tvBirthday.setCompoundDrawables(null, null, null, null);
            tvBirthday.setTextColor(getResources().getColor(R.color.getngo_212121));
            rlBirthday.setEnabled(false);

            // Locale.CHINA only controls the formatting symbols; the time zone is the device
            // default. For example, 946684800000 is midnight UTC on 1 Jan 2000 and prints as
            // 2000-01-01 in UTC or UTC+8, but as 1999-12-31 in zones west of UTC.
            SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.CHINA);
            long time = Long.parseLong(birthday);
            Date date = new Date(time);
            tvBirthday.setText(mFormatter.format(date));
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_avatar:
                WMAnalyticsUtils.onEvent("3013002");
                // Both callbacks first dismiss the explanation banner. Success opens the image
                // picker with cropping. Failure shows a dialog whose button leads to the system
                // permission settings.
                PermissionRequestUtils permissionRequestUtils = new PermissionRequestUtils(this, new PermissionRequestUtils
                        .PermissionCallback() {
                    @Override
                    public void onSuccessful() {
                        CookieBar.dismiss(AccountInfoActivity.this);
                        PictureSelectorUtils.getInstance().gotoSelectPicActivityWithCrop(AccountInfoActivity.this);
                    }

                    @Override
                    public void onFailure(int requestCode, boolean doNotAskAgain) {
                        CookieBar.dismiss(AccountInfoActivity.this);
                        CommonDialogUtil.showDialog(AccountInfoActivity.this, getString(R.string.wm_tip), getString(R.string
                                .wm_permission_camera_fail_hint), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PermissionRequestUtils.gotoPermissionSetting(AccountInfoActivity.this);
                            }
                        });
                    }
                });
                // The explanation banner appears only when camera permission is missing. The
                // permission request is made in both cases, and its callback decides what happens
                // next.
                boolean hasPermission = PermissionRequestUtils.hasCameraPermission(AccountInfoActivity.this);
                if (hasPermission == false) showPermissionDialog();
                permissionRequestUtils.requestCameraAllPermission();
                break;
            case R.id.rl_nickname:
                WMAnalyticsUtils.onEvent("3013003");
                arouterGo("/getngo/AccountInfoUpdateActivity");
                break;
            case R.id.rl_car_info:
                // The plate and model are whatever httpGetCarInfo has cached so far, which may be
                // null if the tap comes before its response.
                Bundle bundle = new Bundle();
                bundle.putString("vehiclePlate", mPlate);
                bundle.putString("vehicleModel", mModel);
                goActivity("/getngo/VehicleInfoActivity", bundle);
                break;
            case R.id.rl_organization:
                if (!isUserLogin()) {
                    return;
                }

                // A bound organization ("1") opens its detail page; any other thirdStatus opens
                // the list of organizations to choose from.
                if ("1".equals(getCurrentUser().getThirdStatus())) {
                    ARouter.getInstance().build("/auth/OrganizationInfoActivity").navigation();
                } else {
                    ARouter.getInstance().build("/auth/OrganizationListActivity").navigation();
                }

                break;
            case R.id.rl_auth:
                if (!isUserLogin()) {
                    return;
                }
                WMAnalyticsUtils.onEvent("3013004");

                // -1 未审核, 0 审核中, 1已通过, 2 审核未通过
                if ("-1".equals(getCurrentUser().getStatus())) {
                    arouterGo("/getngo/AccountAuthActivity");
                } else if ("0".equals(getCurrentUser().getStatus())) {
                    ARouter.getInstance().build("/getngo/AccountAuthStatusActivity").withString("page", "underway").navigation();
                } else if ("2".equals(getCurrentUser().getStatus())) {
                    ARouter.getInstance().build("/getngo/AccountAuthStatusActivity").withString("page", "fail").navigation();
                } else if ("1".equals(getCurrentUser().getStatus())) {
                }
                break;
            case R.id.tv_logout_account:
                // Account cancellation is handled entirely by an H5 page.
                PageJumpUtil.goWebUrl(this, "账户注销", H5Config.H5_ACCOUNT_LOGOUT, "", false);
                break;
            case R.id.rl_car_owner_auth:
                queryCarOwnerAuthentication();
                break;
            case R.id.tv_rule_member:
                PageJumpUtil.goWebUrl(this, "用户协议", H5Config.H5_USER_RULE_URL, "memberRule", false);
                break;
            case R.id.tv_rule_conceal:
                PageJumpUtil.goWebUrl(this, "隐私协议", H5Config.H5_USER_PRIVACY_URL, "privacyRule", false);
                break;
            case R.id.rl_birthday:
                setBirthday();
                break;
            case R.id.rl_sex:
                selectSex();
                break;
        }
    }

    /**
     * Builds the sex picker on first use. List index 0 (男) is sent as "1" and index 1 (女) as "2",
     * and birthday is left null so only sex is updated.
     */
    private void selectSex() {
        if (optionsPickerView == null) {
            List<String> items = new ArrayList<>();

            items.add("男");
            items.add("女");
            //条件选择器
            optionsPickerView = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
                //1 男士 2 女士
                updateSexOrBirthday(options1 == 0 ? "1" : "2", null);

            }).setContentTextSize(18)
                    .setLayoutRes(R.layout.layout_options_picker_view, view -> {
                        TextView cancelText = (TextView) view.findViewById(R.id.tv_cancel);
                        TextView sureText = (TextView) view.findViewById(R.id.tv_confirm);

                        // The custom layout supplies its own buttons. Cancel only closes the
                        // picker, while confirm calls returnData to pass the current selection to
                        // the builder's listener and then closes it.
                        cancelText.setOnClickListener(view12 -> optionsPickerView.dismiss());
                        sureText.setOnClickListener(view1 -> {
                            optionsPickerView.returnData();
                            optionsPickerView.dismiss();
                        });
                    })
                    .build();
            optionsPickerView.setPicker(items);
        }

        optionsPickerView.show();
    }

    /**
     * Builds the date picker on first use, with year, month and day columns only. The range runs
     * from 1 Jan 1900 (Calendar months start at 0) to the moment the picker was first built, and
     * that moment is also the initial selection.
     */
    private void setBirthday() {
        if (timePickerView == null) {

            // Both bounds are captured once. A picker reopened much later still ends at the
            // original build time.
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            startDate.set(1900, 0, 1);


            timePickerView = new TimePickerBuilder(this, (date, v) -> {
                // The chosen date is sent as an epoch-millisecond string with sex null.
                // showUserInfo parses it back with Long.parseLong.
                updateSexOrBirthday(null, String.valueOf(date.getTime()));
            })
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setContentTextSize(18)
                    .isDialog(true)
                    .setLayoutRes(R.layout.layout_time_picker_view, view -> {
                        TextView cancelText = (TextView) view.findViewById(R.id.tv_cancel);
                        TextView sureText = (TextView) view.findViewById(R.id.tv_confirm);

                        cancelText.setOnClickListener(view12 -> timePickerView.dismiss());
                        sureText.setOnClickListener(view1 -> {
                            timePickerView.returnData();
                            timePickerView.dismiss();
                        });
                    })
                    .setDate(endDate)

                    .setRangDate(startDate, endDate)
                    .build();

        }

        timePickerView.show();

    }

    private void queryCarOwnerAuthentication() {
        // The loading dialog is closed on both the success and the error path of this request.
        showDialog();
        addSubscribe(Api.getInstance2().queryCarOwneAuthentication()
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        closeDialog();
                        showToast(R.string.http_no_net_tip);
                    }

                    @Override
                    public void onNext(Result result) {
                        closeDialog();
                        // "10000" is the only status that reads the payload. Any other status
                        // shows the server message as a toast.
                        if ("10000".equals(result.status)) {


                            // The payload is cast to the car-owner info type. statusX values 0 to
                            // 3 follow the comment below; any other value shows nothing.
                            UserCarOwneAuthenticationInfo data = (UserCarOwneAuthenticationInfo) result.getData();

                            switch (data.getStatusX()) {
                                //未认证，去H5页面进行认证,
                                //已认证，弹窗显示已认证之类的，添加数据
                                //审核中，弹窗显示，三个工作日
                                //审核失败，弹窗显示，重新认证按钮，取消按钮，进入H5页面
                                case 0:
                                    // Status 0 opens the H5 car-owner verification page.
                                    PageJumpUtil.goWebUrl(AccountInfoActivity.this, getString(R.string.wm_car_owner_authentication) ,
                                            H5Config.H5_OWNER_URL, "ownerAuth", false);
                                    break;
                                case 1:
                                    // Statuses 1 and 2 show a one-button notice. The button
                                    // cancels the dialog only while it is still showing.
                                    mAuthenticationDialog = WMCommonDialogUtil.getDialog(AccountInfoActivity.this, "审核中",
                                            SpannableString.valueOf("审核时间为3个工作日"), false,
                                            "知道了", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (mAuthenticationDialog.isShowing()) {
                                                        mAuthenticationDialog.cancel();
                                                    }
                                                }
                                            });
                                    mAuthenticationDialog.show();
                                    break;
                                case 2:
                                    mAuthenticationDialog = WMCommonDialogUtil.getDialog(AccountInfoActivity.this, "已认证",
                                            SpannableString.valueOf("购车经销商：" + data.getSellVehicleDealer()), false,
                                            "知道了", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (mAuthenticationDialog.isShowing()) {
                                                        mAuthenticationDialog.cancel();
                                                    }
                                                }
                                            });
                                    mAuthenticationDialog.show();
                                    break;
                                case 3:
                                    // Status 3 shows two buttons. The first reopens the H5
                                    // verification page with the user's phone appended as a phone
                                    // parameter; the second only closes the dialog.
                                    mAuthenticationDialog = WMCommonDialogUtil.getDialog(AccountInfoActivity.this, "认证失败",
                                            SpannableString.valueOf("您的车主信息未通过审核，请重新认证"),
                                            "重新认证", "知道了", false, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (mAuthenticationDialog.isShowing()) {
                                                        mAuthenticationDialog.cancel();
                                                        PageJumpUtil.goWebUrl(AccountInfoActivity.this,
                                                                getString(R.string.wm_car_owner_authentication),
                                                                H5Config.H5_OWNER_URL + "&phone=" + getCurrentUser().getPhone(),
                                                                "ownerAuth", false);
                                                    }
                                                }
                                            }, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (mAuthenticationDialog.isShowing()) {
                                                        mAuthenticationDialog.cancel();
                                                    }
                                                }
                                            });
                                    mAuthenticationDialog.show();
                                    break;
                            }

                        } else {
                            showToast(result.msg);
                        }


                    }
                }));
    }

    //目前该界面功能就只有换头像，所以在该check里已经确定要执行修改头像了
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1 && data != null && requestCode == 188) {

            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

            File imageFile = new File(Constants.PIC_DIR, "auth" + System.currentTimeMillis() + ".jpg");
            // Creates the picture directory if it is missing, so the image can be written into it.
            imageFile.getParentFile().mkdirs();

            Uri imageUri = Uri.fromFile(new File(selectList.get(0).getCutPath()));
            File bitmap_str;
            // A URI with an authority is first resolved to a real file path through
            // ImageUtils.getFilePath. Otherwise its path is used directly. In both cases
            // ImageUtils.bitmapToString writes into imageFile and returns the resulting File.
            if (!TextUtils.isEmpty(imageUri.getAuthority())) {
                bitmap_str = ImageUtils.bitmapToString(ImageUtils.getFilePath(this, imageUri).getAbsolutePath(), imageFile
                        .getAbsolutePath());

            } else {
                bitmap_str = ImageUtils.bitmapToString(imageUri.getPath(), imageFile.getAbsolutePath());
            }

            uploadImg(bitmap_str.getPath());
        }
    }

    /**
     * An empty path ends the avatar flow before any dialog or request. The image is sent as a
     * Base64 string, and any encoding exception is only printed.
     */
    private void uploadImg(String str) {

        if (TextUtils.isEmpty(str))
            return;

        String base64Str = null;

        try {
            base64Str = Base64Utils.encodeFile(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Opens the dialog that httpUpdateUserPhoto leaves open and httpGetUserInfo finally
        // closes.
        showDialog();

        // The image is uploaded with the "order" tag and "jpg" type. handleResult unwraps the
        // response into UploadImageInfo before onNext runs.
        addSubscribe(Api.getInstance().uploadImage(base64Str, "order", "jpg").compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<UploadImageInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        showToast(R.string.http_no_net_tip);
                        closeDialog();
                    }

                    @Override
                    public void onNext(UploadImageInfo spike) {
                        // Passes the server-side image path on to the profile-photo update.
                        httpUpdateUserPhoto(spike.imagePath);
                    }
                }));
    }

    private void httpUpdateUserPhoto(String path) {

        // Opens no dialog of its own; it relies on the one uploadImg opened. onNext refreshes the
        // user whatever result status comes back.
        addSubscribe(Api.getInstance2().updateUserPhoto(path)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        showToast(R.string.http_no_net_tip);
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result result) {
                        httpGetUserInfo();
                    }
                }));
    }

    /**
     * 更新性别或者生日，二选一
     */
    private void updateSexOrBirthday(String sex, String birthday) {

        // Exactly one of sex or birthday is non-null, depending on which picker called. A success
        // status triggers the user refresh; anything else shows the server message or the error
        // text as a toast.
        addSubscribe(Api.getInstance2().updateUserSexOrBirthday(sex, birthday)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>() {

                    @Override
                    public void onNext(Result result) {
                        if (result.getStatus().equals("10000")) {
                            httpGetUserInfo();
                        } else {
                            ToastUtil.showToast(result.getMsg());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showToast(e.getMessage());
                    }
                }));


    }

    /**
     * Loads the user's car. handleResult unwraps the data, and errors are only printed. The plate
     * label is set only when a plate is known, so otherwise it keeps its previous text.
     */
    private void httpGetCarInfo() {

        addSubscribe(Api.getInstance2().getCarInfo()
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<UserVehicleInfoData>(this) {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(UserVehicleInfoData spike) {
                        if (spike.getCar() != null) {
                            mPlate = spike.getCar().getVehiclePlate();
                            mModel = spike.getCar().getVehicleModel();
                        }
                        if (!TextUtils.isEmpty(mPlate))
                            tvLicensePlate.setText(mPlate);
                    }
                }));

    }

    /**
     * 获取用户的真实信息
     */
    private void httpGetUserInfo() {

        // Fetches the account by the cached user's phone on the io scheduler and delivers the
        // result on the main thread. The subscription is registered through addSubscription so it
        // is tracked like the others.
        Subscription subscription = Api.getInstance().getUserAccount(getCurrentUser().getPhone()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<HttpUserInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        showToast(R.string.http_no_net_tip);
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result<HttpUserInfo> result) {
                        closeDialog();
                        // The fresh user is stored only when the status is "10000" and the data is
                        // non-null. After that, only sex, birthday and the avatar are redrawn
                        // here, and the posted event lets other subscribers update the photo and
                        // nickname.
                        if ("10000".equals(result.status)) {
                            if (result.data != null) {
                                DataUtil.updateCurrentUser(result.data);
                                //更新性别和生日信息
                                showUserInfo(getCurrentUser());
                                initUserAvatar(DataUtil.getCurrentUser().getHeadUrl());
                                EventBus.getDefault().post(new UpdateUserPhotoOrNicknameEvent());
                            } else {
                                showToast(result.msg);
                            }
                        } else {
                            showToast(result.msg);
                        }
                    }
                });
        addSubscription(subscription);
    }

    /**
     * Shows a top banner explaining why camera and storage access is needed. It never dismisses
     * itself; it can be swiped away or closed by either permission callback.
     */
    private void showPermissionDialog() {
        String cookieTitle = "存储和相机权限使用说明";
        String message = "我们通过使用您手机的摄像头/照片，用于扫描充电桩设备上面的二维码，获取电桩信息来启动充电桩，也用于反馈在线问题和修改头像使用。";
        CookieBar.build(this)
                .setTitle(cookieTitle)
                .setMessage(message)
                .setCookiePosition(Gravity.TOP)
                .setBackgroundColor(R.color.getngo_000000_50)
                .setEnableAutoDismiss(false)
                .setSwipeToDismiss(true)
                .show();
    }

}

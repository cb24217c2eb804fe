/*
 * Runs the home screen. It shows a tab row built from mIndexModules: the four map-based modules
 * share one HomeMapFragment, while the drive and rental-auth modules each get their own fragment.
 * It also has a left user drawer and a right filter drawer, both locked so they open from code.
 * HomeTab is shared static state: initTabPosition stores each shown module's tab index in it, and
 * later tab comparisons, ad-type lookups and event handlers read those indices. After setup,
 * httpGetData fills the drawer, picks the first tab from the latest order and starts the update
 * check, which then fetches notification and popup ads. Modal dialogs are sequenced through the
 * isNeedShow flags: dismiss and button handlers check token expiry, free rights, peccancy and
 * finally the charging guide, in that order, with mHandler delaying some by 500 ms.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.manager.DownloadManager;
import com.component.base.util.LogUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.view.dialog.CommonDialog;
import com.view.dialog.CommonDialogUtil;
import com.view.dialog.WMCommonAdDialog;
import com.view.dialog.WMCommonDialog;
import com.view.dialog.WMCommonDialogUtil;
import com.view.dialog.util.ScreenUtil;
import com.wm.android.agent.crash.WMCrashManager;
import com.wm.evcos.pojo.event.ChangeMainUIEvent;
import com.wm.evcos.pojo.event.EvcosFilterEvent;
import com.wm.evcos.ui.dialog.EvcosRightsDialog;
import com.wm.drive.fragment.DriveFragment;
import com.wm.evcos.ui.view.FilterView;
import com.wm.getngo.MyApplication;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.component.BannerImageLoader;
import com.wm.getngo.config.Constants;
import com.wm.getngo.config.H5Config;
import com.wm.getngo.pojo.AdInfo;
import com.wm.getngo.pojo.AdNotificationInfo;
import com.wm.getngo.pojo.ApplicationInitInfo;
import com.wm.getngo.pojo.HttpUserInfo;
import com.wm.getngo.pojo.NewUserInfo;
import com.wm.getngo.pojo.PeccancyInfo;
import com.wm.getngo.pojo.ThemeInfo;
import com.wm.getngo.pojo.UpdateInfo;
import com.wm.getngo.pojo.event.GetAppInitDataCompleteEvent;
import com.wm.getngo.pojo.event.HomeTabChageEvent;
import com.wm.getngo.pojo.event.LoginEvent;
import com.wm.getngo.pojo.event.TokenOutEvent;
import com.wm.getngo.pojo.event.UpdateImmediateFragmentEvent;
import com.wm.getngo.pojo.event.UpdateOrderTipEvent;
import com.wm.getngo.pojo.event.UpdateShareFragmentUIEvent;
import com.wm.getngo.pojo.event.UpdateUserInfoUIEvent;
import com.wm.getngo.pojo.event.UpdateUserIntegralEvent;
import com.wm.getngo.pojo.event.UpdateUserPhotoOrNicknameEvent;
import com.wm.getngo.skin.ISkinChange;
import com.wm.getngo.skin.SkinImageLoader;
import com.wm.getngo.skin.SkinManager;
import com.wm.getngo.ui.base.BaseNewPayActivity;
import com.wm.getngo.ui.fragment.HomeAuthFragment;
import com.wm.getngo.ui.fragment.HomeMapFragment;
import com.wm.getngo.ui.view.GuidePopupWindow;
import com.wm.getngo.ui.view.HelpPopupWindow;
import com.wm.getngo.ui.view.WMPressImageView;
import com.wm.getngo.ui.view.WMTipDialog;
import com.wm.getngo.ui.view.imageview.RoundedImageView;
import com.wm.getngo.ui.view.tablayout.CommonScrollTabLayout;
import com.wm.getngo.ui.view.tablayout.listener.OnTabSelectListener;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.BaiduMapUtil;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.GlideImageLoader;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.PageJumpUtil;
import com.wm.getngo.util.PermissionRequestUtils;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ScreenUtils;
import com.wm.getngo.util.ViewScrollUtils;
import com.wm.getngo.util.WMAnalyticsUtils;
import com.wm.share.model.pojo.MessageEvent;
import com.wm.travel.ui.event.ImmediateBottomViewEvent;
import com.wm.travel.ui.event.OnActivityForResultEvent;
import com.wm.travel.view.HomeTitleLayout;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.aviran.cookiebar.CookieBar;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registered under an ARouter path so other modules can open it by that string. It also serves as
 * its own click, dismiss, help-menu and permission callback.
 */
@Route(path = "/getngo/MainActivity")
public class MainActivity extends BaseNewPayActivity implements ISkinChange, View.OnClickListener, HelpPopupWindow.OnItemClickListener, DialogInterface.OnDismissListener, PermissionRequestUtils.PermissionCallback {
    /**
     * Compared in onActivityResult; a result with this code makes the activity check the location
     * permission again.
     */
    private final int LOCATION_ENABLE_REQUEST_CODE = 2019;
    /**
     * Copied from MyApplication in initView and kept static so other classes can read them. The
     * order of mIndexModules is the order of the tabs.
     */
    public static boolean isShowSafeCenter;
    public static List<String> mIndexModules;
    public static List<String> mOrderModules;
    public static List<String> mInvoiceModules;
    /**
     * Each constant holds the tab index of its module in the current tab row, or -1 when that
     * module has no tab. Because enum constants are process-wide, these indices outlive any one
     * MainActivity instance.
     */
    public enum HomeTab {
        TAB_EVCOS(-1),//充电桩
        TAB_TRAVEL(-1),//专享租车
        TAB_NETCAR(-1),//网约车
        TAB_DRIVE(-1),//代驾
        TAB_AUTH(-1),//融租车
        TAB_SHARE(-1),//分时租车
        ;
        private int position;

        HomeTab(int position) {
            this.position = position;
        }

        /**
         * Called from initTabPosition, which first resets every constant to -1 and then assigns 0,
         * 1, 2… in module order.
         */
        public void setPosition(int position) {
            this.position = position;
        }

        public int getPosition() {
            return this.position;
        }
    }

    /**
     * The evcos tab, read when used, after initTabPosition has assigned the indices.
     */
    private static int defaultTabPos() {
        return HomeTab.TAB_EVCOS.position;
    }
    private HomeTitleLayout rlTitle;
    private DrawerLayout mDrawerLayout;
    private RelativeLayout rlDrawerStart;
    private FilterView filterView;
    private CommonScrollTabLayout tlModule;
    private RoundedImageView ivAvatar;
    private TextView tvNickname;
    private TextView tvIntegral;
    private WMPressImageView ivAccount;
    private ImageView ivLogo;
    private WMPressImageView ivMore;
    private LinearLayout llMenu;
    private ImageView ivOperateAd;
    /**
     * Its dismiss listener is this activity, so closing the guide runs onDismiss below.
     */
    private GuidePopupWindow mGuidePopupWindow;

    // 唤醒锁
    private PowerManager.WakeLock mWakeLock;
    /**
     * Index of the previously selected tab, or -1 before the first selection;
     * selectTabPageInOutAnalytics compares it with the new index to send page-out events.
     */
    private int mPreTabSelect = -1;

    /**
     * Pending-dialog flags. A dialog that cannot show yet because another is on screen sets its
     * flag, and the next dismiss handler in the chain picks it up.
     */
    private boolean isNeedShowTokenDialog;
    private boolean isNeedShowEvcosRightsDialog;
    private boolean isNeedShowPeccancyDialog;
    private boolean isNeedShowPopAdDialog;

    /**
     * Filled by the general popup-ad response and read by the banner in initAdInfo, including its
     * click handler, which indexes it by banner position.
     */
    private List<AdInfo> mPopAdDatas = new ArrayList<>();
    /**
     * The update dialog is checked by both ad methods, so no popup ad is drawn over it.
     */
    private CommonDialog mUpdateDialog;
    private CommonDialog mTokenOutDialog;
    private WMCommonAdDialog mAdDialog;
    private WMCommonAdDialog mBusinessAdDialog;
    private EvcosRightsDialog mEvcosRightsDialog;
    private WMCommonDialog mPeccancyDialog;
    /**
     * Records whether the business popup ad for each ad type has been requested in this activity's
     * life. The keys are the values getAdType can return, and each starts as false until that tab
     * is first selected.
     */
    private Map<String, Boolean> mBusinessAdIsShowedMap = new HashMap<String, Boolean>() {
        {
            this.put("2", false);
            this.put("4", false);
            this.put("6", false);
            this.put("1", false);
            // the share and drive tabs have no popup ad type of their own (getAdType null)
            this.put(null, true);
        }
    };

    private WMTipDialog mSafetyTipDialog;
    /**
     * Message codes for mHandler; each one makes handleMessage call one of the delayed dialog
     * methods.
     */
    private int SAFETY_DIALOG = 1;
    private int EVCOS_RIGHTS_DIALOG = 2;
    private int TOKEN_OUT_DIALOG = 3;
    /**
     * Runs when the charging guide popup closes and tells listeners to start the guide path-plan
     * step by posting a ChangeMainUIEvent with the GUIDE_PATH_PLAN code.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        ChangeMainUIEvent event = new ChangeMainUIEvent();
        event.mUpdateCode = ChangeMainUIEvent.GUIDE_PATH_PLAN;
        EventBus.getDefault().post(event);
    }

    /**
     * Redraws the drawer header from the cached user; the photo-or-nickname variant below does the
     * same.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfoEvent(UpdateUserInfoUIEvent event) {
        initLeftUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfoEvent(UpdateUserPhotoOrNicknameEvent event) {
        initLeftUserInfo();
    }

    /**
     * Points change on the server, so this one re-fetches the account instead of reading the
     * cache.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfoEvent(UpdateUserIntegralEvent event) {
        httpGetUserInfo();
    }

    /**
     * Closes the user drawer and jumps to whatever index initTabPosition gave the share module.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateShareFragmentUIEvent(UpdateShareFragmentUIEvent event) {
        if (mDrawerLayout != null) mDrawerLayout.closeDrawer(Gravity.LEFT);
        if (tlModule != null) tlModule.setCurrentTab(HomeTab.TAB_SHARE.position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateImmediateFragmentUIEvent(UpdateImmediateFragmentEvent event) {
        if (mDrawerLayout != null) mDrawerLayout.closeDrawer(Gravity.LEFT);
        if (tlModule != null) tlModule.setCurrentTab(HomeTab.TAB_TRAVEL.position);
    }

    /**
     * On login this stores the phone as the last login. It schedules the safety notice 500 ms
     * later only if that phone has not seen it before. The peccancy request runs whether or not a
     * user is present.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEvent event) {
        if (getCurrentUser() != null) {
            DataUtil.setLastLoginPhone(getCurrentUser().getPhone());
            if (!DataUtil.isShowedSafety(getCurrentUser().getPhone())) {
                mHandler.sendEmptyMessageDelayed(SAFETY_DIALOG,500);
            }
        }
        httpGetPeccancyInfo();
    }

    /**
     * Sticky, so an event posted before this activity registered is still delivered on
     * registration. The rights flag is set first; if the token dialog is up, no message is
     * scheduled, and the token dialog's cancel handler schedules the rights dialog later.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getAppInitDataCompleteEvent(GetAppInitDataCompleteEvent event) {
        /** 已登录且有免费权益时，需要显示权益弹框 **/
        if (getCurrentUser() != null && DataUtil.getApplicationInit().showFreeRights) {
            isNeedShowEvcosRightsDialog = true;
        }
        if (mTokenOutDialog != null && mTokenOutDialog.isShowing()) {
            return;
        }
        mHandler.sendEmptyMessageDelayed(EVCOS_RIGHTS_DIALOG,500);
    }

    //token过期
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tokenOut(TokenOutEvent event) {
        if (mDrawerLayout != null) mDrawerLayout.closeDrawer(GravityCompat.START);
        if (tlModule != null) tlModule.setCurrentTab(defaultTabPos());
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        isNeedShowTokenDialog = true;
        if (mAdDialog != null && mAdDialog.isShowing()) {
            return;
        }
        mHandler.sendEmptyMessageDelayed(TOKEN_OUT_DIALOG,500);
    }
    /**
     * Dark status and navigation icons on a white navigation bar, with the title bar padded below
     * the status bar.
     */
    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarDarkIcon(true).navigationBarColor(R.color.getngo_ffffff).titleBar(R.id.rl_title_bar).init();
    }

    /**
     * Starts device-level work that onDestroy undoes: the wake lock and the location client.
     */
    @Override
    protected void initVariable() {
        // 实例化唤醒锁
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen is off; it does not keep the
        // screen on.
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
        // APP运行时保持唤醒
        mWakeLock.acquire();
        // 初始化百度地图定位
        BaiduMapUtil.getInstance().initBaiduLoction();
        // 开启定位
        BaiduMapUtil.getInstance().startLocation();
        WMCrashManager.sendCrash();
    }

    /**
     * Both payment-success overloads post the same ImmediateBottomViewEvent, so listeners see no
     * difference between them.
     */
    @Override
    protected void payResultSuccess(String status, String code) {
        ImmediateBottomViewEvent event = new ImmediateBottomViewEvent("5_14");
        EventBus.getDefault().post(event);
    }

    @Override
    protected void payResultSuccess(String status) {
        ImmediateBottomViewEvent event = new ImmediateBottomViewEvent("5_14");
        EventBus.getDefault().post(event);
    }

    /**
     * A failed payment only shows the returned message as a toast.
     */
    @Override
    protected void payResultFail(int errId, String errMsg) {
        showToast(errMsg);
    }
    /**
     * SkinManager is added as a lifecycle observer before super so it sees the whole lifecycle.
     * Passing null to super discards any saved state, so the framework restores no fragments and
     * initView builds the tabs fresh every time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getLifecycle().addObserver(SkinManager.getInstance());
        super.onCreate(null);
    }
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * 基础权限成功回调
     */
    @Override
    public void onSuccessful() {
        LogUtil.e("APP基础权限申请成功 -->");
        CookieBar.dismiss(this);
    }

    /**
     * 基础权限失败回调
     */
    @Override
    public void onFailure(int requestCode, boolean isDenied) {
        LogUtil.e("APP基础权限申请失败，被拒绝 -->");
        CookieBar.dismiss(this);
        DataUtil.setPermissionTime();
    }

    /**
     * 权限申请
     */
    private void requestPermissions() {
        new PermissionRequestUtils(this, this).requestDefaultPermission();
    }

    /**
     * 显示权限申请说明
     */
    private void showPermissionDialog() {
        CookieBar.build(this)
                .setTitle("位置权限使用说明")
                .setMessage("我们会通过WiFi Mac地址 (BSSID) 、WiFi 列表、基站信息、GPS (经度、纬度) 来校准您的位置信息，用于帮助您便捷获取附近电站的服务信息、保障账号安全或者向您推送周边服务或信息")
                .setCookiePosition(Gravity.TOP)
                .setBackgroundColor(R.color.getngo_000000_50)
                .setEnableAutoDismiss(false)
                .setSwipeToDismiss(true)
                .show();
    }

    /**
     * Reached when the activity is brought forward, for example by tokenOut; it closes the user
     * drawer so the home tab is visible.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mDrawerLayout != null) mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Results are forwarded over EventBus only while the travel tab is current, because the travel
     * UI inside the shared fragment is the consumer of OnActivityForResultEvent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOCATION_ENABLE_REQUEST_CODE) {
            PermissionRequestUtils.checkLocationPermission(this);
        }
        if (getCurrentTab() == HomeTab.TAB_TRAVEL.position)
            EventBus.getDefault().post(new OnActivityForResultEvent(requestCode, resultCode, data));
    }

    /**
     * Order matters here: the module lists must be copied before initTabPosition, and
     * initTabPosition must run before the tab names and fragments are built, because both read
     * HomeTab indices.
     */
    @Override
    protected void initView() {
        isShowSafeCenter = MyApplication.isShowSafeCenter;
        mIndexModules = MyApplication.mIndexModules;
        mOrderModules = MyApplication.mOrderModules;
        mInvoiceModules = MyApplication.mInvoiceModules;
        filterView = findViewById(R.id.filter_view);
        rlDrawerStart = findViewById(R.id.rl_drawer_start);
        // An empty listener makes the drawer consume taps, so they do not pass through to the
        // views underneath.
        rlDrawerStart.setOnClickListener(v -> {
        });
        rlTitle = findViewById(R.id.rl_title_bar);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // Both drawers start locked closed, so a swipe cannot open them; they open only through
        // openDrawer calls.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // The opened drawer is unlocked so it can be swiped shut. If it is the one tagged
                // home_drawer_user_info, filterView's drawer stays locked; otherwise
                // rlDrawerStart's does. This relies on each drawer view carrying a tag.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, drawerView);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerView.getTag().equals("home_drawer_user_info") ? filterView : rlDrawerStart);
                // 展示个人页面埋点编号
                WMAnalyticsUtils.onPageInEvent("3012");
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // On close, both drawers are locked again, returning to the initial state.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, filterView);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rlDrawerStart);

                // 隐藏个人页面埋点编号
                WMAnalyticsUtils.onPageOutEvent("3012");
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        });

        ivAvatar = findViewById(R.id.iv_user_avatar);
        ivOperateAd = findViewById(R.id.iv_operate_ad);
        tvNickname = findViewById(R.id.tv_nickname);
        tvIntegral = findViewById(R.id.tv_integral_user);
        TextView tv_version = findViewById(R.id.tv_version);
        tv_version.setText("版本:2.19.00.00");
        findViewById(R.id.ll_user_info).setOnClickListener(this);
        findViewById(R.id.tv_sign).setOnClickListener(this);
        findViewById(R.id.tv_wallet).setOnClickListener(this);
        findViewById(R.id.rl_mall).setOnClickListener(this);
        findViewById(R.id.tv_order).setOnClickListener(this);
        findViewById(R.id.tv_safe).setOnClickListener(this);
        findViewById(R.id.tv_peccancy).setOnClickListener(this);
        findViewById(R.id.tv_help_feedback).setOnClickListener(this);
        findViewById(R.id.tv_about).setOnClickListener(this);
        findViewById(R.id.tv_privacy_rule).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
        findViewById(R.id.tv_version).setOnClickListener(this);
        findViewById(R.id.tv_invite).setOnClickListener(this);

        tlModule = findViewById(R.id.tl_module);
        // Drawer entries are shown or hidden from flags MyApplication already holds.
        findViewById(R.id.tv_invite).setVisibility(MyApplication.isShowInviteFriend ? View.VISIBLE : View.GONE);
        findViewById(R.id.rl_mall).setVisibility(MyApplication.isShowIntegralMall ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_safe).setVisibility(MyApplication.isShowSafeCenter ? View.VISIBLE : View.GONE);
        List<HomeTab> fgPosition = initTabPosition();
        ArrayList<Fragment> fragments = new ArrayList<>();
        HomeMapFragment homeMapFragment = new HomeMapFragment();
        HomeAuthFragment homeAuthFragment = new HomeAuthFragment();
        DriveFragment driveFragment = new DriveFragment();
        // The four map-based modules share a single HomeMapFragment, added once, so this list can
        // be shorter than the tab-name list. For example, modules [evcos, rentcar, tg] give
        // fragments [map, drive], names [evcos, travel, drive] and positions EVCOS=0, TRAVEL=1,
        // DRIVE=2.
        for (String indexModule : mIndexModules) {
            switch (indexModule) {
                case "special":
                case "rentcar":
                case "evcos":
                case "tsr":
                    if (!fragments.contains(homeMapFragment))
                        fragments.add(homeMapFragment);
                    break;
                case "tg":
                    fragments.add(driveFragment);
                    break;
                case "rentauth":
                    fragments.add(homeAuthFragment);
            }
        }
        // One name per module, in module order, so the name list matches fgPosition entry for
        // entry. Map tabs ask the shared fragment for a name using their HomeTab index.
        ArrayList<String> mTabNames = new ArrayList<>();
        for (String indexModule : mIndexModules) {
            switch (indexModule) {

                case "special":
                    mTabNames.add(homeMapFragment.getFragmentTabName(HomeTab.TAB_NETCAR.getPosition()));
                    break;
                case "rentcar":
                    mTabNames.add(homeMapFragment.getFragmentTabName(HomeTab.TAB_TRAVEL.getPosition()));
                    break;
                case "evcos":
                    mTabNames.add(homeMapFragment.getFragmentTabName(HomeTab.TAB_EVCOS.getPosition()));
                    break;
                case "rentauth":
                    mTabNames.add(homeAuthFragment.getFragmentTabName());
                    break;
                case "tsr":
                    mTabNames.add(homeMapFragment.getFragmentTabName(HomeTab.TAB_SHARE.getPosition()));
                    break;
                case "tg":
                    mTabNames.add(driveFragment.getFragmentTabName());
                    break;

            }
        }
        // Inflated only to borrow the tab text style, so the indicator width equals the measured
        // width of a four-character sample string.
        TextView fourTv = (TextView) LayoutInflater.from(this).inflate(R.layout.common_tab_textview, null);
        // With four tabs or fewer, they split the screen evenly. For example, a 1080 px screen
        // with 3 tabs gives 360 px each, converted to dp. With more tabs, the layout keeps its own
        // widths.
        if(mTabNames.size() <= 4) {
            tlModule.setTabWidth(ViewScrollUtils.px2dp(this, ScreenUtils.getScreenWidth(this) / mTabNames.size()));
        }
        tlModule.setTabData(mTabNames, this, R.id.fl_content, fragments, fgPosition);
        tlModule.setIndicatorWidth(ViewScrollUtils.px2dp(this, ((int) fourTv.getPaint().measureText("四字宽度"))));
        tlModule.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                HomeTabChageEvent tabChageEvent = new HomeTabChageEvent();
                tabChageEvent.tabChange = position;
                EventBus.getDefault().postSticky(tabChageEvent);
                // The lookup result is unboxed, so the current tab must map to one of the ad
                // types seeded in mBusinessAdIsShowedMap. The first visit to each such tab
                // requests its popup ad; later visits check for the charging guide instead.
                if (!mBusinessAdIsShowedMap.get(getAdType())) {
                    mBusinessAdIsShowedMap.put(getAdType(), true);
                    //请求弹屏广告
                    if (DataUtil.isShowPopupAdCount(getAdType())) {
                        httpGetPopAd(getAdType());
                    }
                } else {
                    if (isNeedShowEvcosGuide()) {
                        showGuidePopupWindow();
                    }
                }
                // Per-tab click analytics for the evcos and travel tabs only.
                if (tlModule.getCurrentTab() == HomeTab.TAB_EVCOS.position) {
                    WMAnalyticsUtils.onEvent("3001014");
                } else if (tlModule.getCurrentTab() == HomeTab.TAB_TRAVEL.position) {
                    WMAnalyticsUtils.onEvent("03001004");
                }
                // Must run before mPreTabSelect is overwritten, because it compares the old tab
                // with the new one.
                selectTabPageInOutAnalytics(position);
                mPreTabSelect = position;
            }

            @Override
            public void onTabChangeSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        ivAccount = findViewById(R.id.iv_title_left);
        ivMore = findViewById(R.id.iv_title_right);
        ivLogo = findViewById(R.id.iv_logo);
        llMenu = findViewById(R.id.ll_menu);
        ivAccount.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        mGuidePopupWindow = new GuidePopupWindow(this);
        mGuidePopupWindow.setOnDismissListener(this);
        SkinManager.getInstance().register(this);
        getSkinData();
        // With a single module the tab menu is hidden and the title bar is given a fixed height of
        // dp_70.
        if (mIndexModules.size() > 1) {
            llMenu.setVisibility(View.VISIBLE);
        } else {
            llMenu.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlTitle.getLayoutParams();
            params.height = getResources().getDimensionPixelSize(R.dimen.dp_70);
            rlTitle.setLayoutParams(params);

        }
    }

    /**
     * 充电桩、专享、网约车 过滤界面打开、关闭事件触发
     *
     * @param event 充电桩过滤界面打开、关闭事件
     */
    @Subscribe
    public void onEvcosFilterEvent(EvcosFilterEvent event) {
        if (event.drawer == 1) {
            if (mDrawerLayout != null) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        } else if (event.drawer == 2) {
            if (mDrawerLayout != null) {
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
            }
        } else {
            if (filterView != null) {
                filterView.initConditionTemp();
            }
            if (mDrawerLayout != null) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        }
    }
    //    在获取模块位置的时候进行赋值
    private List<HomeTab> initTabPosition() {
        List<HomeTab> fgtPosList = new ArrayList<>();
        HomeTab position = HomeTab.TAB_EVCOS;
        // Modules absent from this list keep no index of an earlier MainActivity.
        for (HomeTab tab : HomeTab.values()) {
            tab.setPosition(-1);
        }

        for (int i = 0; i < mIndexModules.size(); i++) {
            String s = mIndexModules.get(i);
            switch (s) {
                case "special":
                    position = HomeTab.TAB_NETCAR;
                    break;
                case "rentcar":
                    position = HomeTab.TAB_TRAVEL;
                    break;
                case "evcos":
                    position = HomeTab.TAB_EVCOS;
                    break;
                case "rentauth":
                    position = HomeTab.TAB_AUTH;
                    break;
                case "tsr":
                    position = HomeTab.TAB_SHARE;
                    break;
                case "tg":
                    position = HomeTab.TAB_DRIVE;
                    break;
            }
            position.setPosition(i);
            fgtPosList.add(position);
        }
        return fgtPosList;
    }

    /**
     * 页面出入场埋点事件
     *
     * @param position 模块入口
     */
    private void selectTabPageInOutAnalytics(int position) {
        // 页面出场
        if (mPreTabSelect == HomeTab.TAB_EVCOS.position) {
            WMAnalyticsUtils.onPageOutEvent("3001");
        }
        // 页面入场
        if (position == HomeTab.TAB_EVCOS.position) {
            WMAnalyticsUtils.onPageInEvent("3001");
        }
        // 页面出场
        if (mPreTabSelect == HomeTab.TAB_SHARE.position) {
            WMAnalyticsUtils.onPageOutEvent("6001");
            MessageEvent messageEvent = new MessageEvent("23", "离开分时模块");
            EventBus.getDefault().post(messageEvent);
        }
        // 页面入场
        if (position == HomeTab.TAB_SHARE.position) {
            WMAnalyticsUtils.onPageInEvent("6001");

        }
    }

    /**
     * Tab colours are applied only when the colour fields are present. Each image falls back to
     * the bundled drawable passed with it.
     */
    @Override
    public void changeSkin(ThemeInfo.NewUIBean.AndroidBean bean, boolean isHadMarker) {
        ThemeInfo.NewUIBean.AndroidBean.ColorBean colorBean = bean.getColor();
        if (colorBean != null && colorBean.getMenu_selected() != null && colorBean.getMenu_normal() != null && colorBean.getMenu_indicator_start() != null && colorBean.getMenu_indicator_start() != null) {
            tlModule.setTextSelectColor(Color.parseColor(colorBean.getMenu_selected()));
            tlModule.setTextUnselectColor(Color.parseColor(colorBean.getMenu_normal()));
            tlModule.setIndicatorSkinColor(Color.parseColor(colorBean.getMenu_indicator_start()), Color.parseColor(colorBean.getMenu_indicator_start()));
        }
        SkinImageLoader.loadSkinUrl(this, ivAccount, bean.getHome_nav_left_normal(), bean.getHome_nav_left_helight(), R.drawable.common_icon_account_n, R.drawable.common_icon_account_p);
        SkinImageLoader.loadSkinUrl(this, ivMore, bean.getHome_nav_right_normal(), bean.getHome_nav_right_helight(), R.drawable.common_icon_more_black_n, R.drawable.common_icon_more_black_p);
        SkinImageLoader.loadSkinUrl(this, ivLogo, bean.getHome_nav_center_new(), R.drawable.title_icon_logo);
        SkinImageLoader.loadSkinUrl(this, llMenu, bean.getHome_nav_menuBgImage_new(), R.drawable.common_bg_ffffff);
        SkinImageLoader.loadSkinUrl(this, rlTitle, bean.getHome_nav_bgImage_new(), R.drawable.common_bg_ffffff);
        LogUtils.i("SKIN_CHANGE", "changeSkin: " + "MainActivity");
    }

    /**
     * Requests the skin for the version SkinManager holds and hands the result to changeFromNet.
     * This activity registered with SkinManager just before this call in initView.
     */
    private void getSkinData() {
        addSubscribe(Api.getInstance2().getUISkin(SkinManager.getInstance().getSkinVersion())
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<ThemeInfo>(null) {
                    @Override
                    public void onNext(ThemeInfo themeInfo) {
                        SkinManager.getInstance().changeFromNet(themeInfo);
                    }
                }));
    }

    /**
     * Entry 0 opens feedback. Entry 1 opens the help-assistant page with getCurrentTab() + 1, a
     * 1-based tab index.
     */
    @Override
    public void setOnItemClickListener(int which) {
        switch (which) {
            case 0:
                Map<String, String> map = new HashMap<>();
                map.put("Pop up", "01");
                WMAnalyticsUtils.onEvent("3003001", map);
                ARouter.getInstance().build("/getngo/FeedbackActivity").navigation();
                break;
            case 1:
                Map<String, String> map1 = new HashMap<>();
                map1.put("Pop up", "02");
                WMAnalyticsUtils.onEvent("3003001", map1);
                PageJumpUtil.goWebUrl(this, getString(R.string.wm_helper), H5Config.H5_ASSISTANT, "helpAssistant", getCurrentTab() + 1, false, false);
                break;
        }
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_main_drawer_layout;
    }

    /**
     * 请求数据
     */
    @Override
    protected void httpGetData() {
        initLeftUserInfo();
        initViewPagerTab(false);
        httpGetAppUpdateVersion();
        httpGetOperateAd();
        if (DataUtil.getApplicationInit().hasPeccancy()) {
            isNeedShowPeccancyDialog = true;
            showPeccancyDialog();
        } else {
            if (isNeedShowEvcosGuide()) {
                showGuidePopupWindow();
            }
        }
    }

    /**
     * True when the guide has never been shown on this device and the evcos tab is selected.
     */
    public boolean isNeedShowEvcosGuide() {
        return !DataUtil.isShowedEvcosGuide() && getCurrentTab() == HomeTab.TAB_EVCOS.position;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Undoes initVariable and initView: releases the wake lock, stops skin callbacks, and stops
     * and destroys the location client.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 释放唤醒锁
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        SkinManager.getInstance().unRegister(this);

        // 关闭百度地图定位
        BaiduMapUtil.getInstance().stopLocation();
        // 摧毁百度地图定位
        BaiduMapUtil.getInstance().destroyBaiduMapLoction();
    }

    /**
     * 初始化左侧个人数据
     */
    private void initLeftUserInfo() {
        NewUserInfo mUserInfo = getCurrentUser();
        if (mUserInfo == null) {
            if (mDrawerLayout != null) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
            }
            return;
        }
        tvNickname.setText(!TextUtils.isEmpty(mUserInfo.getNickName()) ? mUserInfo.getNickName() : AppUtils.replacePhoneNum(mUserInfo.getPhone()));
        if (!TextUtils.isEmpty(mUserInfo.getHeadUrl())) {
            GlideImageLoader.loadSmallImage(this, ivAvatar, mUserInfo.getHeadUrl());
        } else {
            ivAvatar.setImageResource(R.drawable.home_left_default_user);
        }
        tvIntegral.setText(AppUtils.parseNumber(mUserInfo.getCreditSurplus()) + "积分");
    }

    /**
     * Uses the latest order type: "3" selects travel and "6" selects netcar, each only when that
     * module has a tab; "4" selects evcos; anything else, or missing init data, goes to the
     * default tab.
     */
    private void initViewPagerTab(boolean isFromUserLogin) {
        if (DataUtil.getApplicationInit() == null) {
            initDefaultTab(isFromUserLogin);
            return;
        }
        if ("3".equals(DataUtil.getApplicationInit().latestOrder) && HomeTab.TAB_TRAVEL.getPosition() != -1) {
            tlModule.setCurrentTab(HomeTab.TAB_TRAVEL.position);
        } else if ("4".equals(DataUtil.getApplicationInit().latestOrder)) {
            tlModule.setCurrentTab(HomeTab.TAB_EVCOS.position);
        } else if ("6".equals(DataUtil.getApplicationInit().latestOrder) && HomeTab.TAB_NETCAR.getPosition() != -1) {
            tlModule.setCurrentTab(HomeTab.TAB_NETCAR.position);
        } else {
            initDefaultTab(isFromUserLogin);
        }
    }

    private void initDefaultTab(boolean isFromUserLogin) {
        // When called for a user login, the current tab is left unchanged.
        if (isFromUserLogin) return;
        tlModule.setCurrentTab(defaultTabPos());
    }

    /**
     * Most drawer entries open their page only for a logged-in user. Help, about, invite, privacy,
     * logout, version and safety respond without that check.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                if (isUserLogin() && mDrawerLayout != null) {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
                WMAnalyticsUtils.onEvent("3001002");
                break;
            case R.id.iv_title_right:
                WMAnalyticsUtils.onEvent(this, "100001");
                // A new help popup is created on each tap, placed at the button's bottom edge;
                // item taps come back to setOnItemClickListener.
                HelpPopupWindow mHelpPopupWindow = new HelpPopupWindow(this, view.getBottom());
                mHelpPopupWindow.showPopupWindow(findViewById(R.id.ll_main));
                mHelpPopupWindow.setOnItemClickListener(this);
                break;
            case R.id.ll_user_info:
                if (isUserLogin()) {
                    WMAnalyticsUtils.onEvent("3012001");
                    PageJumpUtil.goActivity("/getngo/AccountInfoActivity");
                }
                break;
            case R.id.tv_sign:
                if (isUserLogin()) {
                    PageJumpUtil.goWebUrl(this, "每日签到", H5Config.H5_SIGN, "", true);
                }
                break;
            case R.id.tv_wallet:
                if (isUserLogin()) {
                    WMAnalyticsUtils.onEvent("3012002");
                    PageJumpUtil.goActivity("/getngo/AccountActivity");
                }
                break;
            case R.id.tv_order:
                if (isUserLogin()) {
                    WMAnalyticsUtils.onEvent("3012003");
                    PageJumpUtil.goActivity("/auth/OrderListActivity");
                }
                break;
            case R.id.tv_peccancy:
                if (isUserLogin()) {
                    WMAnalyticsUtils.onEvent("3012004");
                    PageJumpUtil.goActivity("/getngo/AccountPeccancyListActivity");
                }
                break;
            case R.id.tv_help_feedback:
                WMAnalyticsUtils.onEvent("3012005");
                PageJumpUtil.goWebUrl(this, getString(R.string.wm_help_feedback)
                    , H5Config.H5_HELP_URL, "helpFeedback", false, true);
                break;
            case R.id.tv_about:
                WMAnalyticsUtils.onEvent("3012006");
                PageJumpUtil.goWebUrl(this, getString(R.string.wm_about_us)
                    , H5Config.H5_ABOUT_URL, "aboutUs", false);
                break;
            case R.id.tv_invite:
                WMAnalyticsUtils.onEvent("100013");
                PageJumpUtil.goWebUrl(this, getString(R.string.wm_invite_friend)
                    , H5Config.H5_INVITE_URL, "inviteFriend", false);
                break;
            case R.id.tv_privacy_rule:
                PageJumpUtil.goWebUrl(this, getString(R.string.wm_privacy_rule)
                    , H5Config.H5_USER_PRIVACY_URL, "privacyRule", false);
                break;
            case R.id.tv_logout:
                showExitUserDialog();
                break;
            case R.id.tv_version:
                // Tapping the version label 20 times within 6000 ms triggers clickChangeCityCode's
                // action.
                clickChangeCityCode(6000,20);
                break;
            case R.id.rl_mall:
                if (isUserLogin()) {
                    WMAnalyticsUtils.onEvent("3012008");
                    PageJumpUtil.goWebUrl(this, "", H5Config.H5_MALL, "mall", true);
                }
                break;

            case R.id.tv_safe:
                PageJumpUtil.goActivity("/netcar/SecurityCenterActivity");
                break;
        }
    }

    /**
     * 获取弹屏广告
     */
    private void httpGetPopAd() {
        addSubscribe(Api.getInstance2().getPopAdInfoByType(null)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<AdInfo>>(this) {
                    @Override
                    public void onNext(List<AdInfo> data) {
                        if (!AppUtils.listIsEmpty(data)) {
                            List<AdInfo> popAdInfo = DataUtil.filterAds(data);
                            if (!AppUtils.listIsEmpty(popAdInfo)) {
                                isNeedShowPopAdDialog = true;
                                mPopAdDatas.clear();
                                mPopAdDatas.addAll(popAdInfo);
                                initAdInfo();
                            } else {
                                httpGetPopAd(getAdType());
                            }
                        } else {
                            httpGetPopAd(getAdType());
                        }
                    }
                }));
    }

    private Disposable mBusinessDisposable;
    /**
     * Any previous business-ad request is disposed first, so after quick tab switches only the
     * latest tab's response is handled.
     */
    public void httpGetPopAd(String type) {
        if (mBusinessDisposable != null) {
            mBusinessDisposable.dispose();
        }
        addSubscribe(mBusinessDisposable = Api.getInstance2().getPopAdInfoByType(type)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<AdInfo>>(this) {
                    @Override
                    public void onNext(List<AdInfo> data) {
                        if (!AppUtils.listIsEmpty(data)) {
                            List<AdInfo> popAdInfo = DataUtil.filterAds(data);
                            // The date and the per-type count are recorded whenever the raw
                            // response is non-empty, even if filtering leaves nothing to show.
                            // DataUtil.isShowPopupAdCount reads this count before the next
                            // request.
                            DataUtil.setPopupAdDate(System.currentTimeMillis());
                            DataUtil.setPopupAdCount(DataUtil.getPopupAdCount(type) + 1, type);
                            initBusinessAdInfo(popAdInfo);
                        }
                    }
                }));
    }

    /**
     * Shows the first ad of its type in the drawer banner; an empty response leaves the banner
     * untouched.
     */
    private void httpGetOperateAd() {
        addSubscribe(Api.getInstance2().getAdInfoByType("12")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<AdInfo>>(this) {
                    @Override
                    public void onNext(List<AdInfo> data) {
                        if (AppUtils.listIsEmpty(data)) {
                            return;
                        }
                        AdInfo adInfo = data.get(0);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivOperateAd.getLayoutParams();
                        // The division is integer division before the scaling. For example, with a
                        // 1080 px screen and dp_32 at 96 px: (1080 - 96) / 4 = 246, times 3 is
                        // 738, times 0.28 is 206.64, stored as 206 px.
                        params.height = (int) (((ScreenUtils.getScreenWidth(MainActivity.this) - getResources().getDimensionPixelSize(R.dimen.dp_32)) / 4 * 3) * 0.28f);
                        ivOperateAd.setLayoutParams(params);
                        ivOperateAd.setOnClickListener(v -> {
                            PageJumpUtil.goWebUrl(adInfo.getForwardUrl(), "mall");
                        });
                        GlideImageLoader.loadImage(MainActivity.this, ivOperateAd, adInfo.getBannerUrl());
                    }
                }));
    }

    /**
     * 检查版本更新
     */
    private void httpGetAppUpdateVersion() {
        addSubscribe(Api.getInstance2().updateApp(AppUtils.getJPushChannel(this))
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<UpdateInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.e("获取版本更新失败-->");
                        httpGetPopAd();
                    }

                    @Override
                    public void onNext(UpdateInfo data) {
                        if ("1".equals(data.getIsUpgrade())
                                && data.getVersionInfo() != null
                                && "1".equals(data.getVersionInfo().getIsPrompt())) {
                            showAppUpdateVersionDialog(data);
                        } else {
                            LogUtil.e("获取版本更新成功，无需更新 -->");
                        }
                        httpGetNotificationAd();
                        httpGetPopAd();
                    }
                }));
    }


    //弹窗广告类型
    private String getAdType() {
        if (tlModule.getCurrentTab() == HomeTab.TAB_EVCOS.position) {
            return "2";
        } else if (tlModule.getCurrentTab() == HomeTab.TAB_TRAVEL.position) {
            return "4";
        } else if (tlModule.getCurrentTab() == HomeTab.TAB_NETCAR.position) {
            return "6";
        } else if (tlModule.getCurrentTab() == HomeTab.TAB_AUTH.position) {
            return "1";
        }
        return null;
    }


    /**
     * Returns 0 when the selected index matches none of the six, which is also the first module's
     * index.
     */
    private int getCurrentTab() {
        if (tlModule.getCurrentTab() == HomeTab.TAB_EVCOS.position) {
            return HomeTab.TAB_EVCOS.position;
        } else if (tlModule.getCurrentTab() == HomeTab.TAB_TRAVEL.position) {
            return HomeTab.TAB_TRAVEL.position;
        } else if (tlModule.getCurrentTab() == HomeTab.TAB_NETCAR.position) {
            return HomeTab.TAB_NETCAR.position;
        } else if (tlModule.getCurrentTab() == HomeTab.TAB_AUTH.position) {
            return HomeTab.TAB_AUTH.position;
        } else if (tlModule.getCurrentTab() == HomeTab.TAB_SHARE.position) {
            return HomeTab.TAB_SHARE.position;
        } else if (tlModule.getCurrentTab() == HomeTab.TAB_DRIVE.position) {
            return HomeTab.TAB_DRIVE.position;
        }
        return 0;
    }
    /**
     * 广告显示
     */
    private void initAdInfo() {
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            return;
        }
        if (mAdDialog != null && mAdDialog.isShowing()) {
            return;
        }
        if (AppUtils.listIsEmpty(mPopAdDatas)) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.wm_view_screen_ad, null);
        Banner adBanner = view.findViewById(R.id.banner_ad);
        adBanner.setImages(mPopAdDatas)
                .setImageLoader(new BannerImageLoader())
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        PageJumpUtil.goWebUrlWithShare(MainActivity.this, mPopAdDatas.get(position), "popAd");

                        Map<String, String> map = new HashMap<>();
                        map.put("Auto show advertising", mPopAdDatas.get(position).getId());
                        WMAnalyticsUtils.onEvent("3001018", map);
                    }
                })
                .start();
        // The size passed is screen width × 0.744 × 1.33; for example, 1080 px gives 1068 after
        // truncation.
        mAdDialog = WMCommonDialogUtil.showPopupWindow(this, view, (int) (ScreenUtil.getScreenWidth(this) * 0.744f * 1.33));
        // After the ad closes, the next pending dialog is chosen in this order: token expiry, free
        // rights (after 500 ms), peccancy, then the charging guide.
        mAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (isNeedShowTokenDialog) {
                    showTokenOutDialog();
                } else if (isNeedShowEvcosRightsDialog) {
                    mHandler.sendEmptyMessageDelayed(EVCOS_RIGHTS_DIALOG,500);

                } else if (isNeedShowPeccancyDialog) {
                    showPeccancyDialog();
                } else {
                    if (isNeedShowEvcosGuide()) {
                        showGuidePopupWindow();
                    }
                }
            }
        });
        mAdDialog.show();
    }

    /**
     * 业务广告显示
     */
    private void initBusinessAdInfo(List<AdInfo> screenBusinessAds) {
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            return;
        }
        if (mAdDialog != null && mAdDialog.isShowing()) {
            return;
        }
        if (mBusinessAdDialog != null && mBusinessAdDialog.isShowing()) {
            return;
        }
        if (AppUtils.listIsEmpty(screenBusinessAds)) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.wm_view_screen_ad, null);
        Banner adBanner = view.findViewById(R.id.banner_ad);
        adBanner.setImages(screenBusinessAds)
                .setImageLoader(new BannerImageLoader())
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        PageJumpUtil.goWebUrlWithShare(MainActivity.this, screenBusinessAds.get(position), "popAd");
                    }
                })
                .start();
        mBusinessAdDialog = WMCommonDialogUtil.showPopupWindow(this, view, (int) (ScreenUtil.getScreenWidth(this) * 0.744f * 1.33));
        mBusinessAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (isNeedShowTokenDialog) {
                    showTokenOutDialog();
                } else if (isNeedShowEvcosRightsDialog) {
                    mHandler.sendEmptyMessageDelayed(EVCOS_RIGHTS_DIALOG,500);
                } else if (isNeedShowPeccancyDialog) {
                    showPeccancyDialog();
                } else {
                    if (isNeedShowEvcosGuide()) {
                        showGuidePopupWindow();
                    }
                }
            }
        });
        mBusinessAdDialog.show();
    }

    /**
     * 获取通知栏广告
     */
    private void httpGetNotificationAd() {
        addSubscribe(Api.getInstance2().getAdInfoByNotification()
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<AdNotificationInfo>>(this) {
                    @Override
                    public void onNext(List<AdNotificationInfo> data) {
                        if (!AppUtils.listIsEmpty(data)) {
                            DataUtil.setAdList(data);
                        }
                    }
                }));
    }

    /**
     * 版本更新
     *
     * @param data 返回更新 url、content、isForced
     */
    private void showAppUpdateVersionDialog(UpdateInfo data) {
        UpdateConfiguration configuration = new UpdateConfiguration()
                .setEnableLog(true)
                .setJumpInstallPage(true)
                .setBreakpointDownload(true)
                .setShowNotification(true);
        DownloadManager manager = DownloadManager.getInstance(MainActivity.this);
        manager.setApkName("getngo_" + data.getVersionInfo().getVersion() + ".apk")
                .setApkUrl(data.getVersionInfo().getUrl())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setConfiguration(configuration)
                .setDownloadPath(Constants.DOWNLOAD_DIR);
        if ("1".equals(data.getVersionInfo().getIsForced())) {
            // For a forced update, the dialog has no cancel button and stays open after confirm.
            // Confirm starts the download and then moves on to the first pending item: ad, token,
            // rights or peccancy.
            mUpdateDialog = CommonDialogUtil.showNoTitleNoCancelDialog(MainActivity.this, data.getVersionInfo().getContent(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    manager.download();
                    if (isNeedShowPopAdDialog) {
                        initAdInfo();
                    } else if (isNeedShowTokenDialog) {
                        showTokenOutDialog();
                    } else if (isNeedShowEvcosRightsDialog) {
                        mHandler.sendEmptyMessageDelayed(EVCOS_RIGHTS_DIALOG,500);
                    } else if (isNeedShowPeccancyDialog) {
                        showPeccancyDialog();
                    }
                }
            }).isConfirmBtnDismiss(false);
        } else {
            mUpdateDialog = CommonDialogUtil.showDialog(MainActivity.this,
                    getString(R.string.wm_version_update)
                    , data.getVersionInfo().getContent()
                    , 3
                    , new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            manager.download();
                            if (isNeedShowPopAdDialog) {
                                initAdInfo();
                            } else if (isNeedShowTokenDialog) {
                                showTokenOutDialog();
                            } else if (isNeedShowEvcosRightsDialog) {
                                mHandler.sendEmptyMessageDelayed(EVCOS_RIGHTS_DIALOG,500);
                            } else if (isNeedShowPeccancyDialog) {
                                showPeccancyDialog();
                            }
                        }
                    }, v -> {
                        if (isNeedShowPopAdDialog) {
                            initAdInfo();
                        } else if (isNeedShowTokenDialog) {
                            showTokenOutDialog();
                        } else if (isNeedShowEvcosRightsDialog) {
                            mHandler.sendEmptyMessageDelayed(EVCOS_RIGHTS_DIALOG,500);
                        } else if (isNeedShowPeccancyDialog) {
                            showPeccancyDialog();
                        } else {
                            if (isNeedShowEvcosGuide()) {
                                showGuidePopupWindow();
                            }
                        }
                    });
        }
    }

    /**
     * Shows the peccancy dialog only when peccancy is enabled ("1"), the status is non-empty, and
     * PeccancyInfo reports that status as pending. Every other case is only logged.
     */
    private void httpGetPeccancyInfo() {
        addSubscribe(Api.getInstance2().initializeV2("3")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<ApplicationInitInfo>(this) {
                    @Override
                    public void onNext(ApplicationInitInfo data) {
                        if (!"1".equals(data.isPeccancy)) {
                            LogUtil.e("获取违章信息成功 但没有可处理的类型 -->");
                            return;
                        }
                        if (TextUtils.isEmpty(data.peccancyStatus)) {
                            LogUtil.e("获取违章信息成功 违章信息异常-->");
                            return;
                        }
                        if (PeccancyInfo.hasPeccancyPending(Integer.valueOf(data.peccancyStatus))) {
                            isNeedShowPeccancyDialog = true;
                            showPeccancyDialog();
                        } else {
                            LogUtil.e("获取违章信息成功 违章状态不处理 -->");
                        }
                    }
                }));
    }


    /**
     * 获取用户个人信息
     */
    private void httpGetUserInfo() {
        addSubscription(Api.getInstance()
                .getUserAccount(getCurrentUser().getPhone())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<HttpUserInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Result<HttpUserInfo> response) {
                        if ("10000".equals(response.status)) {
                            if (null != response.data) {
                                DataUtil.updateCurrentUser(response.data);
                                tvIntegral.setText(AppUtils.parseNumber(getCurrentUser().getCreditSurplus()) + "积分");
                            }
                        }
                    }
                })
        );
    }

    /**
     * 显示安全提示弹框
     */
    private void showSafetyDialog() {
        if (mSafetyTipDialog != null && mSafetyTipDialog.isShowing()) {
            return;
        }
        mSafetyTipDialog = new WMTipDialog(this);
        mSafetyTipDialog.setContentText(DataUtil.getConfigInfo().getSafetyInstruction());
        mSafetyTipDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurrentUser() != null) {
                    DataUtil.setShowedSafety(getCurrentUser().getPhone());
                }
                mSafetyTipDialog.dismiss();
            }
        });
        // The token case is absent from this chain because showTokenOutDialog dismisses this
        // dialog itself before showing.
        mSafetyTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (isNeedShowEvcosRightsDialog) {
                    mHandler.sendEmptyMessageDelayed(EVCOS_RIGHTS_DIALOG,500);
                } else if (isNeedShowPeccancyDialog) {
                    showPeccancyDialog();
                } else {
                    if (isNeedShowEvcosGuide()) {
                        showGuidePopupWindow();
                    }
                }
            }
        });
        mSafetyTipDialog.show();
    }

    /**
     * 显示违章提示弹框
     */
    private void showPeccancyDialog() {
        if (mEvcosRightsDialog != null && mEvcosRightsDialog.isShowing()) {
            return;
        }
        if (mAdDialog != null && mAdDialog.isShowing()) {
            return;
        }
        if (mSafetyTipDialog != null && mSafetyTipDialog.isShowing()) {
            return;
        }
        if (mPeccancyDialog != null && mPeccancyDialog.isShowing()) {
            return;
        }
        mPeccancyDialog = WMCommonDialogUtil.getDialog(this,
                getString(R.string.wm_dialog_untreated),
                getString(R.string.wm_dialog_untreated_hint),
                getString(R.string.wm_dialog_verify),
                view -> {
                    arouterGo("/getngo/AccountPeccancyListActivity");
                });
        mPeccancyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isNeedShowPeccancyDialog = false;
                if (isNeedShowEvcosGuide()) {
                    showGuidePopupWindow();
                }
            }
        });
        mPeccancyDialog.show();
    }

    /**
     * 显示权益提示弹框
     */
    private void showEvcosRightsDialog() {
        if (mEvcosRightsDialog != null && mEvcosRightsDialog.isShowing()) {
            return;
        }
        if (mSafetyTipDialog != null && mSafetyTipDialog.isShowing()) {
            return;
        }
        if (getCurrentUser() == null || !DataUtil.getApplicationInit().showFreeRights) {
            return;
        }
        mEvcosRightsDialog = EvcosRightsDialog.showRightsDialog(this);
        mEvcosRightsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isNeedShowEvcosRightsDialog = false;
                if (isNeedShowPeccancyDialog) {
                    showPeccancyDialog();
                } else {
                    if (isNeedShowEvcosGuide()) {
                        showGuidePopupWindow();
                    }
                }
            }
        });
    }

    /**
     * Dismissing the safety dialog first also fires its own dismiss chain. The login button opens
     * the login page; the cancel button clears the token flag and continues to rights, peccancy or
     * the guide.
     */
    private void showTokenOutDialog() {
        if (mSafetyTipDialog != null && mSafetyTipDialog.isShowing()) {
            mSafetyTipDialog.dismiss();
        }
        if (mTokenOutDialog != null && mTokenOutDialog.isShowing()) {
            return;
        }
        mTokenOutDialog = CommonDialogUtil
                .showCustomDialog(this,
                        getString(R.string.wm_login_invalid)
                        , getString(R.string.wm_login_invalid_hint)
                        , getString(R.string.wm_login_again)
                        , getString(R.string.wm_cancel)
                        , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                goActivity("/getngo/UserLoginActivity");
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isNeedShowTokenDialog = false;
                                if (isNeedShowEvcosRightsDialog) {
                                    mHandler.sendEmptyMessageDelayed(EVCOS_RIGHTS_DIALOG,500);
                                } else if (isNeedShowPeccancyDialog) {
                                    showPeccancyDialog();
                                } else {
                                    if (isNeedShowEvcosGuide()) {
                                        showGuidePopupWindow();
                                    }
                                }
                            }
                        });
    }

    /**
     * 显示充电桩引导弹框
     */
    private void showGuidePopupWindow() {
        if (mEvcosRightsDialog != null && mEvcosRightsDialog.isShowing()) {
            return;
        }
        if (mAdDialog != null && mAdDialog.isShowing()) {
            return;
        }
        if (mSafetyTipDialog != null && mSafetyTipDialog.isShowing()) {
            return;
        }
        if (mPeccancyDialog != null && mPeccancyDialog.isShowing()) {
            return;
        }
        if (mGuidePopupWindow != null && mGuidePopupWindow.isShowing()) {
            return;
        }
        DataUtil.setShowedEvcosGuide(true);
        mGuidePopupWindow.show();
    }

    /**
     * Set by the first back press in exitApp and cleared 2000 ms later by a Timer thread.
     */
    private Boolean isExit = false;

    /**
     * Created as a field on the main thread, so messages are handled there. Each delayed message
     * code maps to one dialog method.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SAFETY_DIALOG) {
                showSafetyDialog();
            } else if (msg.what == EVCOS_RIGHTS_DIALOG) {
                showEvcosRightsDialog();
            } else if (msg.what == TOKEN_OUT_DIALOG) {
                showTokenOutDialog();
            }
        }
    };

    /**
     * If the user drawer is open, back closes it. Otherwise the first press shows a toast, and a
     * second press within 2000 ms finishes the activity.
     */
    public void exitApp() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            if (!isExit) {
                isExit = true;
                showToast("再按一次退出程序");
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 2000);
            } else {
                finish();
            }
        }
    }

    private long[] mArrs = null;
    /**
     * mArrs holds the uptimes of the last clickTimes taps: each tap shifts the array left and
     * appends the current time. The action fires when the oldest stored tap is within timeSpace of
     * now. For example, 20 taps from 5,000 ms to 10,000 ms give 5,000 >= 10,000 - 6,000. The array
     * is then cleared so counting starts over.
     */
    public void clickChangeCityCode(long timeSpace, int clickTimes) {
        if (mArrs == null) {
            mArrs = new long[clickTimes];
        }
        //src 拷贝的源数组
        //srcPos 从源数组的那个位置开始拷贝.
        //dest 目标数组
        //destPos 从目标数组的那个位置开始写数据
        //length 拷贝的元素的个数
        System.arraycopy(mArrs,1,mArrs,0,mArrs.length-1);
        mArrs[mArrs.length -1] =  SystemClock.uptimeMillis();
        if(mArrs[0]>=(SystemClock.uptimeMillis()-timeSpace)){
            showToast("专享租车切换北京成功");
            Constants.AUTH_CITY_CODE = "110100";
            mArrs = null;
        }
    }
    /**
     * Compares the string form of the current top activity with this class's full name.
     */
    public boolean isMainActivityTop() {
        return String.valueOf(MyApplication.getContext().getCurrentTopActivity()).contains("com.wm.getngo.ui.activity.MainActivity");
    }
    /**
     * For push types "18", "11" and "12" this only writes a log line; other types and null events
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderTipEvent(UpdateOrderTipEvent event) {
        if (event != null && !TextUtils.isEmpty(event.getPushType())
                && (event.getPushType().equals("18") || event.getPushType().equals("11") || event.getPushType().equals("12"))) {
            LogUtil.m("断开蓝牙连接");
        }
    }
}

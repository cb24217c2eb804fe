/*
 * Acts as the app's process-wide Application. On creation it stores itself as a static context
 * and, only in the main process, sets up logging, analytics pre-init, the VM policy, screen size,
 * activity lifecycle tracking and, conditionally, routing. Full service and data setup happens in
 * the public initApplication. It registers for EventBus, starts third-party SDKs and fires network
 * requests whose results fill public static flags and module lists. Requests are tracked through
 * addSubscribe for RxJava 2 disposables and addSubscription for RxJava 1 subscriptions. A counter
 * of started activities detects foreground and background switches, and a static activity set lets
 * exitApp finish every tracked activity before killing the process.
 */
package com.wm.getngo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.app.bugly.BuglyUtils;
import com.component.base.util.LogUtils;
import com.umeng.socialize.PlatformConfig;
import com.wm.android.agent.crash.WMCrashManager;
import com.wm.drive.util.RxTimerUtil;
import com.wm.evcos.EvcosInitializer;
import com.wm.evcos.util.OperatorConfigUtil;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.config.KeyConfig;
import com.wm.getngo.pojo.ApplicationInitInfo;
import com.wm.getngo.pojo.ConfigModuleInfo;
import com.wm.getngo.pojo.HttpUserInfo;
import com.wm.getngo.pojo.event.GetAppInitDataCompleteEvent;
import com.wm.getngo.pojo.event.HttpGetUserInfoEvent;
import com.wm.getngo.pojo.event.TokenOutEvent;
import com.wm.getngo.pojo.event.UpdateUserInfoUIEvent;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.BaiduMapUtil;
import com.wm.android.agent.crash.APMCrashHandler;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.WMAnalyticsUtils;
import com.wm.netcar.util.ActivityLifecycleUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 自定义的Application类
 */
public class MyApplication extends Application {
    /**
     * Filled by addActivity and emptied by removeActivity; it is created lazily on the first add,
     * so it stays null until some activity registers.
     */
    private static Set<Activity> allActivities;
    /**
     * Both stay -1 until initDisplayMetricsSize runs, which happens only in the main process, so
     * other processes read -1 from the getters.
     */
    private static int SCREEN_WIDTH = -1;
    private static int SCREEN_HEIGHT = -1;

    // 需要展示的在首页的模块
    public static List<String> mIndexModules = Arrays.asList("evcos");
    // 需要展示在订单的模块
    public static List<String> mOrderModules = Arrays.asList("evcos");
    // 需要展示在发票的模块
    public static List<String> mInvoiceModules = Arrays.asList("evcos");
    /**
     * Written only by httpGetIsForceRealNameAuth when the response data is a Boolean; otherwise it
     * keeps its default of false.
     */
    public static boolean isNetcarForceAuth;

    /**
     * These defaults hold until httpGetAppModule's response overwrites all four flags.
     */
    public static boolean isShowIntegralMall = true;
    public static boolean isShowInviteFriend = true;
    public static boolean isShowSafeCenter;
    public static boolean isShowAuthUserCar;
    /**
     * Assigned at the start of onCreate, so getInstance and getContext return null if called
     * before the Application is created.
     */
    private static MyApplication mContext = null;
    /**
     * Set to the last activity that reached onStarted and never cleared, so it can still point to
     * a stopped or destroyed activity.
     */
    private Activity currentTopActivity = null;

    /**
     * Number of activities started but not yet stopped; it is 0 while the app is in the
     * background.
     */
    private int mFinalCount;
    protected CompositeDisposable mCompositeDisposable;
    // 单个订阅器
    private CompositeSubscription mCompositeSubscription;
    //数组存每一个subscription
    private ArrayList<Subscription> subscriptionList;
    /**
     * Created when the started-activity count drops to 0 and cancelled and cleared when the count
     * returns to 1.
     */
    private RxTimerUtil rxTimerUtil;

    public static Context getInstance() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Any exception during process setup is discarded so onCreate still returns; the remaining
        // steps of processCheck are then skipped.
        try {
            //只需要拿到当前进程的Context即可
            mContext = this;
            processCheck();
        } catch (Exception ex) {

        }
    }

    private void processCheck() {
        String processName = AppUtils.getProcessName(mContext, android.os.Process.myPid());
        LogUtils.e("initCashHandler processName -->" + processName + " getPackageName() = " + getPackageName());
        // Android creates an Application instance in each process of the app, so only a process
        // named after the package gets this setup; a null name also skips it.
        if (processName != null && processName.equals(getPackageName())) {
            //只在主进程里进行初始化
            //是否打开日志
            LogUtils.initLog(BuildConfig.DEBUG);

            ActivityLifecycleUtil.init(this);

            WMAnalyticsUtils.preInit(this, KeyConfig.getUMengAppKey(), AppUtils.getUMengChannel(this));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            }
            // Must run before anything reads getScreenWidth or getScreenHeight.
            initDisplayMetricsSize();

            // Registered here, so counting covers every activity started in the main process from
            // now on.
            registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

            // 解除Android9 P 非SDK接口的调用限制
            AppUtils.closeAndroidPDialog();
            // Once the privacy dialog was agreed, ARouter starts with the process: a process the
            // system restores on a screen routes (BaseNewActivity injects, then goes back to the
            // splash) before initApplication runs. On the first start it waits for the agreement.
            if (!DataUtil.isFirstStart()) {
                ARouter.init(this);
            }
        }
    }


    /**
     * 初始化全局异常捕获
     */
    private void initCrash() {
        // Relies on mContext having been set in onCreate.
        APMCrashHandler.getInstance().init(mContext);
    }

    /**
     * 初始化各项服务和数据
     */
    public void initApplication() {
        // Services come first so EventBus is registered and the SDKs are ready before the data
        // requests below are fired.
        initService();
        initDataInfo();
        // 初始化充电模块
        initEvcosModule();
    }

    @Override
    public void onTerminate() {
        // Checked first because initApplication, which registers, may never have run. The platform
        // does not call onTerminate on production devices.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    /**
     * 初始化屏幕宽高
     */
    private void initDisplayMetricsSize() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
        // Normalises to portrait, e.g. a landscape 2340x1080 display stores width 1080 and height
        // 2340.
        if (SCREEN_WIDTH > SCREEN_HEIGHT) {
            int mScreenWidth = SCREEN_HEIGHT;
            SCREEN_HEIGHT = SCREEN_WIDTH;
            SCREEN_WIDTH = mScreenWidth;
        }
    }

    /**
     * 初始化一些service服务
     */
    private void initService() {
        //初始化应用内跳转
        ARouter.init(this);
        //初始化百度地图控件
        initBaiduMap();
        // The guard stops a repeated initApplication from registering twice, which EventBus would
        // reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // 极光推送
        JPushInterface.setDebugMode(BuildConfig.DEBUG);
        JPushInterface.init(this);
        JCollectionAuth.setAuth(this, true);

        // 初始化com.component:analytics
        WMAnalyticsUtils.init(this, KeyConfig.getUMengAppKey(), AppUtils.getUMengChannel(this), "");

        // With DEBUG_MODE false in this build, debug mode is switched off and logging is switched
        // on.
        WMAnalyticsUtils.initAPM(this, BuildConfig.BUILD_TYPE);
        WMAnalyticsUtils.setDebugMode(BuildConfig.DEBUG_MODE);
        WMAnalyticsUtils.setLogEnabled(!BuildConfig.DEBUG_MODE);

        // 初始化com.component:crash
        WMCrashManager.init(this);

        // 初始化分享
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://www.baidu.com");

        // Bugly初始化
        BuglyUtils.initCrashReport(mContext, KeyConfig.getBuglyKey(), false);
    }

    /**
     * @Description 充电模块的初始化
     */
    private void initEvcosModule() {
        EvcosInitializer.init(this);
    }

    /**
     * 初始化百度地图
     */
    private void initBaiduMap() {
        BaiduMapUtil.getInstance().setAppContext(this);
        BaiduMapUtil.getInstance().initBaiduMap();
    }

    /**
     * 保存一些APP数据信息
     */
    private void initDataInfo() {
        // These requests are fired one after another without waiting, so their responses can
        // arrive in any order.
        httpGetAppModule();
        httpGetApplicationInit();

        httpConfigData();

        // 获取和更新用户信息
        httpGetUserInfo(false);

        // 初始化运营商配置
        OperatorConfigUtil.getInstance().initOperatorConfig();
        // The local configuration is loaded first, then refreshed from the server.
        OperatorConfigUtil.getInstance().httpGetConfig();
    }


    /**
     * Returns the same instance as getInstance, typed as MyApplication.
     */
    public static synchronized MyApplication getContext() {
        return mContext;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {
        return SCREEN_WIDTH;
    }

    /**
     * 获取屏幕的高度（像素）
     */
    public static int getScreenHeight() {
        return SCREEN_HEIGHT;
    }

    private ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {

        @Override
        public void onActivityStopped(Activity activity) {
            // When the last started activity stops, the count reaches 0. A background event is
            // logged and a timer object is created if none exists.
            mFinalCount--;
            if (mFinalCount == 0) {
                WMAnalyticsUtils.onEvent(activity, "10002", "enter_background");
                // 切换到后台
                if (rxTimerUtil == null) {
                    rxTimerUtil = new RxTimerUtil();
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Records the top activity before counting, including during the
            // background-to-foreground switch.
            currentTopActivity = activity;
            mFinalCount++;
            // 如果计数从0到1，则说明程序从后台切换到前台
            if (mFinalCount == 1) {
                // Returning to the foreground cancels and drops any timer created on entering the
                // background.
                if (rxTimerUtil != null) {
                    rxTimerUtil.cancel();
                    rxTimerUtil = null;
                }
                // 切换到前台
                LogUtil.m("切换到前台");
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }
    };

    /**
     * In BACKGROUND mode, a post from the main thread is handled on a background thread; the
     * request itself is scheduled on io, so either thread works.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void httpGetUserInfoEvent(HttpGetUserInfoEvent httpGetUserInfoEvent) {
        httpGetUserInfo(httpGetUserInfoEvent.isSendEvent);
    }

    /**
     * 获取模块配置信息
     */
    private void httpGetAppModule() {
        // onNext overwrites the four booleans unconditionally. It replaces each module list only
        // when the response has it, so a missing field keeps the previous list.
        addSubscribe(Api.getInstance2().getModule()
                .compose(RxUtil.rxSchedulerHelper())// 线程调度
                .compose(RxUtil.handleResult())// 结果判断
                .subscribeWith(new CommonSubscriber<ConfigModuleInfo>(null) {
                    @Override
                    public void onNext(ConfigModuleInfo data) {
                        isShowInviteFriend = data.getInviteFriend();
                        isShowIntegralMall = data.getIntegralMall();
                        isShowAuthUserCar = data.getAuthUserCar();
                        isShowSafeCenter = data.getSafeCenter();
                        if (data.getIndex() != null) {
                            mIndexModules = data.getIndex();
                        }
                        if (data.getOrder() != null) {
                            mOrderModules = data.getOrder();
                        }
                        if (data.getInvoice() != null) {
                            mInvoiceModules = data.getInvoice();
                        }
                    }
                }));
    }

    /**
     * 初始化App
     */
    private void httpGetApplicationInit() {
        addSubscribe(Api.getInstance2().initializeV2("1")
                .compose(RxUtil.rxSchedulerHelper())// 线程调度
                .compose(RxUtil.handleResult())// 结果判断
                .subscribeWith(new CommonSubscriber<ApplicationInitInfo>(null) {
                    @Override
                    public void onNext(ApplicationInitInfo data) {
                        DataUtil.setApplicationInit(data);
                        // A sticky post lets subscribers that register after the response still
                        // receive the completion event.
                        EventBus.getDefault().postSticky(new GetAppInitDataCompleteEvent());
                    }
                }));
    }

    /**
     * 初始化App配置信息
     */
    private void httpConfigData() {
        addSubscribe(Api.getInstance2().getConfigData()
                .compose(RxUtil.rxIOSchedulerHelper())// 线程调度
                .compose(RxUtil.handleResult())// 结果判断
                .subscribeWith(new CommonSubscriber<JSONObject>(null) {
                    @Override
                    public void onNext(JSONObject configData) {
                        try {
                            // Only a non-empty JSON object is saved. An exception here is
                            // discarded and leaves the stored config unchanged.
                            if (configData != null && !configData.isEmpty()&& !TextUtils.isEmpty(configData.toJSONString())) {
                                DataUtil.setSpConfig(configData.toJSONString());
                            }
                        } catch (Exception e) {

                        }
                    }
                }));
    }

    /**
     * 获取用户信息
     */
    public void httpGetUserInfo(final boolean isSendEvent) {
        // With no logged-in user nothing is requested, which also keeps the getPhone call below
        // off a null user.
        if (DataUtil.getCurrentUser() == null) {
            return;
        }
        // This RxJava 1 chain runs the request on io and delivers the result on the main thread.
        addSubscription(Api.getInstance().getUserAccount(DataUtil.getCurrentUser().getPhone())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<HttpUserInfo>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtil.e("更新用户信息失败 --> " + throwable.toString());
                    }

                    @Override
                    public void onNext(Result<HttpUserInfo> result) {
                        // Status "10000" with data counts as success. The stored user is updated,
                        // an empty identity card number triggers the force-authentication query,
                        // and the UI event is posted only on request.
                        if ("10000".equals(result.status) && result.data != null) {
                            DataUtil.updateCurrentUser(result.data);
                            // 如果身份证号为空则进行重新请求是否强制实名认证
                            if (TextUtils.isEmpty(result.data.msg.identityCard)) {
                                httpGetIsForceRealNameAuth();
                            }
                            if (isSendEvent) {
                                EventBus.getDefault().post(new UpdateUserInfoUIEvent());
                            }
                        } else if ("10003".equals(result.status) || "10033".equals(result.status)) {
                            // Statuses "10003" and "10033" are treated as an expired token. Six
                            // seconds later the local user data is cleared and TokenOutEvent is
                            // posted. This timer is not added to any tracked set.
                            Observable.timer(6, TimeUnit.SECONDS).subscribe(aLong -> {
                                LogUtil.e("Token过期 --> ");
                                DataUtil.clearLocalUserInfo();
                                EventBus.getDefault().post(new TokenOutEvent());
                            });
                        } else {
                            LogUtil.e("更新用户信息失败 --> ");
                        }
                    }
                }));
    }

    private void httpGetIsForceRealNameAuth() {
        // No handleResult step is applied here, so the raw Result arrives. Only Boolean data
        // changes the flag; any other data leaves it as it was.
        addSubscribe(Api.getInstance2().isForceRealNameAuthentication(DataUtil.getCurrentUser().getPhone())
                .compose(RxUtil.rxSchedulerHelper())// 线程调度
                .subscribeWith(new CommonSubscriber<Result>(null) {
                    @Override
                    public void onNext(Result data) {
                        if (data != null && data.data instanceof Boolean) {
                            isNetcarForceAuth = (boolean) data.data;
                        }
                    }
                }));
    }

    /**
     * After disposal the composite stays non-null, so addSubscribe keeps using it, and RxJava 2
     * disposes anything added later at once.
     */
    protected void unSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    /**
     * Creates the composite lazily on the first request.
     */
    protected void addSubscribe(Disposable subscription) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(subscription);
    }

    /**
     * A null subscription is ignored. The list and the composite are created lazily and always
     * hold the same entries.
     */
    protected void addSubscription(Subscription s) {
        if (s == null) {
            return;
        }
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        if (subscriptionList == null) {
            subscriptionList = new ArrayList<>();
        }

        // Before each add, finished subscriptions are removed from both the composite and the
        // list, so repeated user-info requests don't pile up. Only this pruning runs under the
        // class lock; the adds below run outside it.
        if (subscriptionList.size() > 0) {
            Iterator<Subscription> iterator = subscriptionList.iterator();

            synchronized (MyApplication.class) {
                while (iterator.hasNext()) {
                    Subscription subscription = iterator.next();
                    if (subscription != null) {
                        if (subscription.isUnsubscribed()) {
                            if (mCompositeSubscription != null) {
                                mCompositeSubscription.remove(subscription);
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        }
        subscriptionList.add(s);
        mCompositeSubscription.add(s);
    }

    public Activity getCurrentTopActivity() {
        return currentTopActivity;
    }

    /**
     * Backed by a HashSet, so adding the same activity twice keeps one entry.
     */
    public void addActivity(Activity act) {
        if (allActivities == null) {
            allActivities = new HashSet<>();
        }
        allActivities.add(act);
    }

    public void removeActivity(Activity act) {
        if (allActivities != null) {
            allActivities.remove(act);
        }
    }

    /**
     * Finishes each tracked activity while holding the set's lock, then kills the process and
     * exits the VM.
     */
    public static void exitApp() {
        if (allActivities != null) {
            synchronized (allActivities) {
                for (Activity act : allActivities) {
                    act.finish();
                }
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);

        LogUtil.e("exitApp");
    }
}

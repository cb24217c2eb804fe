/*
 * Keeps the app's skin theme as a singleton. It stores the theme as JSON together with a version
 * number in the "sp_skin" preferences, saves skin images to disk and notifies registered
 * ISkinChange listeners. changeFromNet is the entry point. A null theme clears the stored data and
 * files. A theme with an unchanged home nav background only re-downloads images when files are
 * missing. Any other theme is stored, downloaded and pushed to listeners. Lifecycle callbacks from
 * an observed activity turn notification on and off, and on destroy they drop listeners and the
 * stored download.
 */
package com.wm.getngo.skin;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.gson.Gson;
import com.wm.getngo.api.Api;
import com.wm.getngo.config.Constants;
import com.wm.getngo.pojo.ThemeInfo;
import com.wm.getngo.util.FileUtil;
import com.wm.getngo.util.FileUtils;
import com.wm.getngo.util.SPUtils;
import com.wm.getngo.util.StringUtils;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 皮肤管理类
 */
public class SkinManager implements LifecycleObserver {

    /**
     * Preference key under which the current AndroidBean is stored as Gson JSON.
     */
    private static final String SP_SKIN_THEME_INFO = "wm_skin_json";

    /**
     * Preference key for the theme version. A value of 0 means no skin is stored.
     */
    private static final String SP_SKIN_VERSION = "wm_skin_json_version";

    /**
     * Listeners called by changeSkin. Registering the same listener twice makes it receive every
     * callback twice.
     */
    private List<ISkinChange> changeList = new ArrayList<>();

    /**
     * Set only when a new background triggers a download, and disposed when the observed activity
     * is destroyed.
     */
    private Disposable downloadDisposable;

    /**
     * Checked only after skin files are deleted, so listeners cleared on destroy are not targeted
     * by a late deletion callback.
     */
    private boolean canChangeSkin = true;

    private SPUtils spUtils = SPUtils.getInstance("sp_skin");

    private Gson gson = new Gson();

    /**
     * In-memory theme. It stays null until register, getThemeInfo or changeFromNet sets it.
     */
    private ThemeInfo.NewUIBean.AndroidBean mThemeInfo;

    private SkinManager() {
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * makes that creation lazy and done once.
     */
    private static class SkinManagerHolder {
        private static SkinManager instance = new SkinManager();
    }

    public static SkinManager getInstance() {
        return SkinManagerHolder.instance;
    }

    public void register(ISkinChange skinChange) {
        changeList.add(skinChange);
        mThemeInfo = getSkinThemeInfo();
        // Each new listener immediately gets the stored theme with isChange false. Stored JSON is
        // parsed again here rather than reusing mThemeInfo.
        skinChange.changeSkin(getSkinThemeInfo(), false);
    }

    public void unRegister(ISkinChange skinChange) {
        changeList.remove(skinChange);
    }

    public void clear() {
        changeList.clear();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onMainActivityCreate() {
        this.canChangeSkin = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onMainActivityDestroy() {
        // Listeners are dropped before the download is disposed, so no listener is called once the
        // activity is gone.
        clear();
        this.canChangeSkin = false;
        if (downloadDisposable != null) {
            downloadDisposable.dispose();
        }
    }

    public void changeFromNet(ThemeInfo themeInfo) {
        if (themeInfo == null || themeInfo.getNewUI() == null) {
            // 此时是清除操作
            // 如果保存版本号为0的话不进行操作
            if (getSkinVersion() == 0) {
                // Version 0 means nothing is stored, so there is nothing to clear.
                return;
            }
            this.mThemeInfo = new ThemeInfo.NewUIBean.AndroidBean();
            setSkinVersion(0);
            setSkinThemeInfo(new ThemeInfo.NewUIBean.AndroidBean());
            // Deletion runs asynchronously, and listeners get an empty theme only after it
            // succeeds.
            deleteSkinRes();
            return;
        }
        ThemeInfo.NewUIBean.AndroidBean skinThemeInfo = getSkinThemeInfo();
        // 背景图相同不进行资源下载
        if (themeInfo.getNewUI().getAndroid().getHome_nav_bgImage_new().equals(skinThemeInfo.getHome_nav_bgImage_new())) {
            if (!hasSkin()) {
                downloadAllPic(themeInfo.getNewUI().getAndroid());
            }
            return;
        }
        // The memory copy, the stored JSON and the version are updated before the download starts,
        // so a later call with the same background takes the early-return path above.
        this.mThemeInfo = themeInfo.getNewUI().getAndroid();

        setSkinThemeInfo(themeInfo.getNewUI().getAndroid());
        setSkinVersion(themeInfo.getVersion());
        this.downloadDisposable = downloadAllPic(themeInfo.getNewUI().getAndroid());
    }

    public int getSkinVersion() {
        return spUtils.getInt(SP_SKIN_VERSION, 0);
    }

    private void setSkinVersion(int version) {
        spUtils.put(SP_SKIN_VERSION, version, true);
    }

    /**
     * Never returns null; an empty AndroidBean is created when no theme has been set.
     */
    public ThemeInfo.NewUIBean.AndroidBean getThemeInfo() {
        if (this.mThemeInfo == null) {
            this.mThemeInfo = new ThemeInfo.NewUIBean.AndroidBean();
        }
        return this.mThemeInfo;
    }

    /**
     * Returns a fresh empty AndroidBean when nothing is stored, so callers need no null check.
     */
    private ThemeInfo.NewUIBean.AndroidBean getSkinThemeInfo() {
        String json = spUtils.getString(SP_SKIN_THEME_INFO, "");
        if (StringUtils.isEmpty(json)) {
            return new ThemeInfo.NewUIBean.AndroidBean();
        }
        return gson.fromJson(json, ThemeInfo.NewUIBean.AndroidBean.class);
    }

    private void setSkinThemeInfo(ThemeInfo.NewUIBean.AndroidBean tag) {
        spUtils.put(SP_SKIN_THEME_INFO, gson.toJson(tag), true);
    }

    private void deleteSkinRes() {
        if (!Constants.SKIN_PIC_FILE.exists()) return;
        // The filter passes the directory on only when deleteAllInDir returns true. Listeners are
        // notified on the main thread only after a full deletion and only while canChangeSkin is
        // set.
        Observable.just(Constants.SKIN_PIC_FILE)
                .subscribeOn(Schedulers.io())
                .filter(FileUtil::deleteAllInDir)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(file -> {
                    if (canChangeSkin) {
                        changeSkin(new ThemeInfo.NewUIBean.AndroidBean());
                    }
                })
                .subscribe();
    }

    /**
     * Calls every registered listener with isChange true, in registration order.
     */
    private void changeSkin(ThemeInfo.NewUIBean.AndroidBean themeInfo) {
        for (ISkinChange skinChange : changeList) {
            skinChange.changeSkin(themeInfo, true);
        }
    }

    /**
     * Returns true only when all four point image files exist.
     */
    public boolean hasSkin() {
        return new File(Constants.SKIN_POINT_SMALL_PIC_NAME).exists() &&
                new File(Constants.SKIN_POINT_HUNDRED_PIC_NAME).exists() &&
                new File(Constants.SKIN_POINT_THOUSAND_PIC_NAME).exists() &&
                new File(Constants.SKIN_POINT_TEN_PIC_NAME).exists();
    }

    private Flowable<Response<ResponseBody>> downloadPic(String url) {
        return Api.getInstance2().downloadFile(url);
    }

    private Disposable downloadAllPic(ThemeInfo.NewUIBean.AndroidBean themeInfo) {
        if (!Constants.SKIN_PIC_FILE.exists()) {
            Constants.SKIN_PIC_FILE.mkdirs();
        }
        // zip emits once all five downloads have responded. An error in any one of them fails the
        // whole stream and skips the disk writes.
        return Flowable.zip(
                downloadPic(themeInfo.getHome_charge_pile_amounts_empty()),
                downloadPic(themeInfo.getHome_charge_pile_amounts_hundred()),
                downloadPic(themeInfo.getHome_charge_pile_amounts_thousand()),
                downloadPic(themeInfo.getHome_charge_pile_amounts_ten_thousand()),
                downloadPic(themeInfo.getNetcar_location_car()),
                (responseBodyResponse, responseBodyResponse2, responseBodyResponse3, responseBodyResponse4, responseBodyResponse5) -> {
                    List<Response<ResponseBody>> list = new ArrayList<>();
                    list.add(responseBodyResponse);
                    list.add(responseBodyResponse2);
                    list.add(responseBodyResponse3);
                    list.add(responseBodyResponse4);
                    list.add(responseBodyResponse5);
                    return list;
                }
        ).subscribeOn(Schedulers.io())
                .map(list -> {
                    boolean isEmpty = false;
                    boolean isHundred = false;
                    boolean thousand = false;
                    boolean tenThousand = false;
                    boolean netcar_location = false;
                    // Each index maps to a fixed file, matching the argument order passed to zip
                    // above.
                    for (int i = 0; i < list.size(); i++) {
                        if (i == 0) {
                            isEmpty = FileUtils.write2Disk(list.get(i), new File(Constants.SKIN_POINT_SMALL_PIC_NAME));
                        } else if (i == 1) {
                            isHundred = FileUtils.write2Disk(list.get(i), new File(Constants.SKIN_POINT_HUNDRED_PIC_NAME));
                        } else if (i == 2) {
                            thousand = FileUtils.write2Disk(list.get(i), new File(Constants.SKIN_POINT_THOUSAND_PIC_NAME));
                        } else if (i == 3) {
                            tenThousand = FileUtils.write2Disk(list.get(i), new File(Constants.SKIN_POINT_TEN_PIC_NAME));
                        } else if (i == 4) {
                            netcar_location = FileUtils.write2Disk(list.get(i), new File(Constants.SKIN_NETCAR_LOCATION_CAR));
                        }
                    }
                    // True only when all five files were written.
                    return isEmpty && isHundred && thousand && tenThousand && netcar_location;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        isSuccess -> changeSkin(themeInfo),
                        throwable -> {
                            changeSkin(themeInfo);
                        }
                );
    }

}

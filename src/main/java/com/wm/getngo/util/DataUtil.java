/*
 * Keeps app-wide data in static volatile fields that are loaded lazily from SharedPreferences
 * (through SPUtils) as fastjson JSON: the signed-in user, remote config, last location, init info
 * and ad lists. setSpConfig updates both the field and the stored string. setCurrentUser changes
 * only the field. setLocationInfo changes only the stored string. The other methods are thin
 * preference accessors for flags, skin data and timestamps. Popup ad limits are counted per
 * calendar day: one stored date decides whether the global count, a keyed count or the per-ad map
 * is reset, and filterAds applies per-ad caps.
 */
package com.wm.getngo.util;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.component.base.util.SPUtils;
import com.wm.getngo.MyApplication;
import com.wm.getngo.config.Constants;
import com.wm.getngo.pojo.AdInfo;
import com.wm.getngo.pojo.AdNotificationInfo;
import com.wm.getngo.pojo.ApplicationInitInfo;
import com.wm.getngo.pojo.ConfigInfo;
import com.wm.getngo.pojo.HttpUserInfo;
import com.wm.getngo.pojo.LocationInfo;
import com.wm.getngo.pojo.NewUserInfo;
import com.wm.getngo.pojo.ShareVehiclePointInfo;
import com.wm.getngo.pojo.event.UpdateUserInfoUIEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用内数据工具类
 */

public class DataUtil {
    public static final String SP_KEY_USER_INFO = "userInfo";
    public static final String SP_KEY_SEARCH_FROM_ADDESS_RECORD = "NetCarSearchFromAddressRecord";
    public static final String SP_KEY_SEARCH_TO_ADDRESS_RECORD = "NetCarSearchToAddressRecord";
    /**
     * Fallback for getLocInfo when no location is stored; its keys are the ones parsed into
     * LocationInfo there.
     */
    public static final String SP_VALUE_DEFAULT_LOCATION = "{\"lng\":\"121.509055\",\"lat\":\"31.243591\",\"address\":\"上海陆家嘴\",\"city\":\"上海\",\"cityCode\":\"310100\",\"originalCityCode\":\"310100\"}";
    public static final String SP_KEY_USER_TOKEN = "userToken";
    public static final String SP_KEY_CONFIG = "configData";
    public static final String SP_KEY_LOCATION = "location";
    public static final String SP_KEY_IS_SAFETY = "isShowedSafety";
    public static final String SP_KEY_IS_SHOW_EVCOS_GUIDE = "isShowEvcosGuide";
    public static final String SP_KEY_IS_SHOW_GUIDE = "isShowGuide_v2.1.0";
    public static final String SP_KEY_IS_FIRSTR_START = "isFirstStart";
    public static final String SP_KEY_POPUP_AD_DATE = "popupAdDateNew";
    public static final String SP_KEY_POPUP_AD_COUNT = "popupAdCountNew";
    public static final String SP_KEY_POPUP_MAP = "popupAdMap";
    public static final String SP_KEY_UI_SKIN_VERSION = "uiSkinVersion";
    public static final String SP_KEY_UI_SKIN_URL = "uiSkinUrl";
    public static final String SP_KEY_PERMISSION_TIME = "permissionTime";
    public static final String SP_INIT_VERSION = "isInit_v2.3.0";
    public static final String SP_KEY_LAST_LOGIN_PHONE = "lastLoginPhone";

    /**
     * Null means either not loaded yet or cleared; getCurrentUser then reads storage again.
     */
    private static volatile NewUserInfo currentUserInfo;

    private static volatile ConfigInfo mConfigInfo;

    private static volatile LocationInfo mLocationInfo;

    private static volatile ApplicationInitInfo mApplicationInit;

    private static volatile List<AdNotificationInfo> mAdList;

    private static volatile List<ShareVehiclePointInfo> mVehiclePointList;

    /**
     * Synchronized so that concurrent first calls parse the stored user only once. If nothing is
     * stored, getUserInfo returns null, the field stays null, and every later call retries the
     * read.
     */
    public static synchronized NewUserInfo getCurrentUser() {
        if (currentUserInfo == null) {
            currentUserInfo = getUserInfo();

        }
        return currentUserInfo;
    }

    public static synchronized void setCurrentUser(NewUserInfo info) {
        currentUserInfo = info;
    }

    /**
     * The memory cache is cleared before storage, so a getCurrentUser call in between cannot hand
     * back the old user. The method removes the stored user and both search histories, drops the
     * init info, and calls JPushInterface.setAlias with sequence 1 and an empty alias. It posts
     * UpdateUserInfoUIEvent last, so subscribers read the already-cleared state.
     */
    public static void clearLocalUserInfo() {
        DataUtil.clearCurrentUser();
        SPUtils.removeKey(MyApplication.getContext(), SP_KEY_USER_INFO);
        SPUtils.removeKey(MyApplication.getContext(), SP_KEY_SEARCH_FROM_ADDESS_RECORD);
        SPUtils.removeKey(MyApplication.getContext(), SP_KEY_SEARCH_TO_ADDRESS_RECORD);
        DataUtil.clearApplicationInit();
        JPushInterface.setAlias(MyApplication.getContext(), 1, "");
        EventBus.getDefault().post(new UpdateUserInfoUIEvent());
    }

    /**
     * Copies response fields onto the cached user object instead of replacing it, so any field not
     * set here keeps its old value. Numeric fields are stored as strings through String.valueOf. A
     * user must already be set or saved, because getCurrentUser returns null when there is none.
     */
    public static void updateCurrentUser(HttpUserInfo infoHttp) {
        NewUserInfo info = getCurrentUser();
        info.setAge(String.valueOf(infoHttp.msg.age));
        info.setSex(String.valueOf(infoHttp.msg.sex));
        info.setHeadUrl(infoHttp.msg.photo);
        info.setRemarks(infoHttp.msg.remarks);
        info.setNickName(infoHttp.msg.nickName);
        info.setBirthday(infoHttp.msg.birthday);
        info.setCashbakAmount(infoHttp.msg.cashbakAmount);
        info.setDepositStatus(String.valueOf(infoHttp.msg.depositStatus));
        info.setIsLock(String.valueOf(infoHttp.msg.isLock));
        info.setIsOrder(String.valueOf(infoHttp.msg.isOrder));
        info.setIsPeccancy(String.valueOf(infoHttp.msg.isPeccancy));
        info.setRechargeAmount(infoHttp.msg.rechargeAmount);
        info.setStatus(String.valueOf(infoHttp.msg.status));
        info.setTotalAmount(infoHttp.msg.totalAmount);
        info.setUserType(String.valueOf(infoHttp.msg.userType));
        info.setDepositAmount(infoHttp.msg.depositAmount);
        info.setThirdStatus(String.valueOf(infoHttp.msg.thirdStatus));
        info.setCode(infoHttp.msg.code);
        info.setIdentityCard(infoHttp.msg.identityCard);
        info.setIdentityCardName(infoHttp.msg.identityCardName);

        // With no bp block, the image is cleared and the name shows "--".
        if (infoHttp.msg.bp != null) {
            info.setImgUrl(infoHttp.msg.bp.imgUrl);
            info.setName(infoHttp.msg.bp.name);
        } else {
            info.setImgUrl("");
            info.setName("--");
        }
        info.setpId(infoHttp.msg.pId);
        info.setpName(infoHttp.msg.pName);
        info.setbNo(infoHttp.msg.bNo);
        info.setrNo(infoHttp.msg.rNo);
        info.setAuditTime(infoHttp.msg.auditTime);
        info.setLicenseBeginDate(infoHttp.msg.licenseBeginDate);
        info.setLicenseExpireDate(infoHttp.msg.licenseExpireDate);
        info.setRejectImg(infoHttp.msg.rejectImg);
        info.setRealName(infoHttp.msg.name);
        info.setCreditSurplus(infoHttp.msg.credit);
        info.chargeDepositAmount=infoHttp.msg.chargeDepositAmount;
        info.chargeDepositStatus=infoHttp.msg.chargeDepositStatus;
        info.chargeDepositExpiration=infoHttp.msg.chargeDepositExpiration;
        // Writes to both the cache and storage, so the next cold start's getUserInfo sees the
        // update.
        setCurrentUser(info);
        DataUtil.saveUserInfo(info);
    }

    public static void clearCurrentUser() {
        currentUserInfo = null;
    }

    /**
     * Not synchronized, so two first calls may each parse the config; both produce equivalent
     * objects.
     */
    public static ConfigInfo getConfigInfo() {
        if (mConfigInfo == null) {
            mConfigInfo = getSpConfig();
        }
        return mConfigInfo;
    }

    /**
     * Parsing happens before the cache and storage are touched, so input that fastjson rejects
     * throws before either is overwritten. The customer number is also pushed into
     * Constants.CUSTOMER_PHONE.
     */
    public static void setSpConfig(String data) {
        ConfigInfo info = JSON.parseObject(data, new TypeReference<ConfigInfo>() {
        });
        Constants.CUSTOMER_PHONE=info.getCustomerNum();
        mConfigInfo = info;
        SPUtils.saveString(MyApplication.getContext(), SP_KEY_CONFIG, data);
    }

    /**
     * The bundled AppDefaultConfig.json is used when no config is stored. Java evaluates the
     * default argument first, so the asset is read on every call, even when a stored value exists.
     */
    private static ConfigInfo getSpConfig() {
        ConfigInfo info = JSON.parseObject(
                SPUtils.getString(MyApplication.getContext(), SP_KEY_CONFIG,
                        GetJsonDataUtil.getJsonFromAssets(MyApplication.getContext(), "AppDefaultConfig.json")
                ), new TypeReference<ConfigInfo>() {
                });
        return info;
    }

    public static void saveUserInfo(NewUserInfo info) {
        String data = JSON.toJSONString(info);
        SPUtils.saveString(MyApplication.getContext(), SP_KEY_USER_INFO, data);
    }

    /**
     * A missing or empty stored string gives null rather than a parse attempt. getCurrentUser
     * relies on that null to mean "no user".
     */
    private static NewUserInfo getUserInfo() {
        if (TextUtils.isEmpty(SPUtils.getString(MyApplication.getContext(), SP_KEY_USER_INFO, ""))){
            return null;
        }
            return JSON.parseObject(SPUtils.getString(MyApplication.getContext(), SP_KEY_USER_INFO, ""), new TypeReference<NewUserInfo>() {
        });
    }

    /**
     * Callers never get null. After clearApplicationInit, the next call hands out a fresh, empty
     * instance.
     */
    public static ApplicationInitInfo getApplicationInit() {
        if (mApplicationInit == null) {
            mApplicationInit = new ApplicationInitInfo();
        }
        return mApplicationInit;
    }

    public static void setApplicationInit(ApplicationInitInfo info) {
        mApplicationInit = info;
    }

    public static void clearApplicationInit() {
        mApplicationInit = null;
    }

    /**
     * Returns the live shared list, so a caller's additions are visible to every other caller.
     */
    public static List<AdNotificationInfo> getAdListt() {
        if (mAdList == null) {
            mAdList = new ArrayList<>();
        }
        return mAdList;
    }

    /**
     * A null argument leaves the field null; getAdListt later replaces it with an empty list.
     */
    public static void setAdList(List<AdNotificationInfo> data) {
        if (mAdList == null) {
            mAdList = new ArrayList<>();
        }
        mAdList = data;
    }

    /**
     * The returned list is the shared instance, and callers fill it directly.
     */
    public static List<ShareVehiclePointInfo> getShareVehiclePointList() {
        if (mVehiclePointList == null) {
            mVehiclePointList = new ArrayList<>();
        }
        return mVehiclePointList;
    }

    /**
     * Double-checked locking on LocationInfo.class; the volatile field makes the published
     * instance visible to other threads. Every instance built here has isLastLocation set.
     */
    public static LocationInfo getLocInfo() {
        if (mLocationInfo == null) {
            synchronized (LocationInfo.class) {
                if (mLocationInfo == null) {
                    mLocationInfo = JSON.parseObject(
                            SPUtils.getString(MyApplication.getContext(), SP_KEY_LOCATION,
                                    SP_VALUE_DEFAULT_LOCATION), LocationInfo.class);
                    mLocationInfo.isLastLocation = true;
                }
            }
        }
        return mLocationInfo;
    }

    /**
     * mLocationInfo is not touched. Once getLocInfo has cached an instance, it keeps returning
     * that instance and does not see this stored value.
     */
    public static void setLocationInfo(LocationInfo info) {
        SPUtils.saveString(MyApplication.getContext(), SP_KEY_LOCATION, JSON.toJSONString(info));
    }
    /**
     * The key is scoped per phone; for example, phone "abc" reads "abc_isShowedSafety".
     */
    public static boolean isShowedSafety(String phone) {
        return SPUtils.getBoolean(MyApplication.getContext(), phone+"_"+SP_KEY_IS_SAFETY, false);
    }

    public static void setShowedSafety(String phone) {
        SPUtils.saveBoolean(MyApplication.getContext(), phone+"_"+SP_KEY_IS_SAFETY, true);
    }


    /**
     * Defaults to now, so with no stored date isToday holds and the count check applies.
     */
    public static long getPopupAdDate() {
        return SPUtils.getLong(MyApplication.getContext(), SP_KEY_POPUP_AD_DATE, System.currentTimeMillis());
    }

    public static void setPopupAdDate(long data) {
        SPUtils.saveLong(MyApplication.getContext(), SP_KEY_POPUP_AD_DATE, data);
    }

    public static int getPopupAdCount() {
        return SPUtils.getInt(MyApplication.getContext(), SP_KEY_POPUP_AD_COUNT, 0);
    }

    public static void setPopupAdCount(int data) {
        SPUtils.saveInt(MyApplication.getContext(), SP_KEY_POPUP_AD_COUNT, data);
    }

    /**
     * This only checks and never increments, so the caller must call setPopupAdCount after
     * showing. Example: date is today, count is 2 and getPopUpCount is 3, so it returns true; at
     * count 3 it returns false. If the date is from an earlier day, the date is reset to now, the
     * count to 0, and it returns true.
     */
    public static boolean isShowPopupAdCount() {
        if (AppUtils.isToday(getPopupAdDate())) {
            if (getPopupAdCount() < getConfigInfo().getPopUpCount()) {
                return true;
            }
        } else {
            DataUtil.setPopupAdDate(System.currentTimeMillis());
            DataUtil.setPopupAdCount(0);
            return true;
        }
        return false;
    }


    /**
     * The key is a prefix; for example, "home" reads "homepopupAdCountNew".
     */
    public static int getPopupAdCount(String key) {
        return SPUtils.getInt(MyApplication.getContext(), key+SP_KEY_POPUP_AD_COUNT, 0);
    }

    public static void setPopupAdCount(int data,String key) {
        SPUtils.saveInt(MyApplication.getContext(), key+SP_KEY_POPUP_AD_COUNT, data);
    }

    /**
     * Same rules as the no-key version. The stored date is shared by all keys and by the global
     * counter, so on a day change only this key's count is reset.
     */
    public static boolean isShowPopupAdCount(String key) {
        if (AppUtils.isToday(getPopupAdDate())) {
            if (getPopupAdCount(key) < getConfigInfo().getPopUpCount()) {
                return true;
            }

        } else {
            DataUtil.setPopupAdDate(System.currentTimeMillis());
            DataUtil.setPopupAdCount(0,key);
            return true;
        }
        return false;
    }
    /**
     * Keeps a stored map from ad id to today's show count. When the date is today, it adds unseen
     * ids at 0 and leaves existing counts alone. On a new day it empties the map and stamps
     * today's date; ids are not seeded in that case, and isShowPopupAd adds them on first show.
     */
    private static void setAdsCount(List<AdInfo> datas){
        if (AppUtils.isToday(getPopupAdDate())) {
            Map<String,Integer> map = new HashMap<>();
            String str = SPUtils.getString(MyApplication.getContext(), SP_KEY_POPUP_MAP, "");
            if(!TextUtils.isEmpty(str)){
                map = JSON.parseObject(str, Map.class);
            }
            for (AdInfo info : datas) {
                if(!map.containsKey(info.getId())){
                    map.put(info.getId(),0);
                }
            }

            String data = JSON.toJSONString(map);
            SPUtils.saveString(MyApplication.getContext(), SP_KEY_POPUP_MAP, data);
        } else {
            SPUtils.saveString(MyApplication.getContext(), SP_KEY_POPUP_MAP, "");
            DataUtil.setPopupAdDate(System.currentTimeMillis());
        }
    }

    /**
     * A count of 0 means no cap: it returns true and nothing is recorded. Otherwise each true
     * result writes an increment, so a call counts as one showing. Example with count 2: stored 0
     * becomes 1 and shows, 1 becomes 2 and shows, at 2 it returns false. An id not in the map is
     * stored as 1 and shown.
     */
    private static boolean isShowPopupAd(String id,int count){
        if(count==0){
            return true;
        }
        Map<String,Integer> map = new HashMap<>();
        String str = SPUtils.getString(MyApplication.getContext(), SP_KEY_POPUP_MAP, "");
        if(!TextUtils.isEmpty(str)){
            map = JSON.parseObject(str, Map.class);
        }
        boolean isShow = false;
        if(map.containsKey(id)){
            if (map.get(id) < count) {
                map.put(id,map.get(id)+1);
                isShow = true;
            }
        }else{
            map.put(id,1);
            isShow = true;
        }
        String data = JSON.toJSONString(map);
        SPUtils.saveString(MyApplication.getContext(), SP_KEY_POPUP_MAP, data);
        return isShow;
    }
    /**
     * setAdsCount runs first, so a day change resets the map before any ad is checked. The result
     * is a new list in input order.
     */
    public static List<AdInfo> filterAds(List<AdInfo> datas) {
        setAdsCount(datas);

        List<AdInfo> arrays = new ArrayList<>();
        for (AdInfo info : datas) {
            if(isShowPopupAd(info.getId(),info.getCarouselCount())){
                arrays.add(info);
            }

        }
        return arrays;
    }

    /**
     * 0 when no skin version has been saved.
     */
    public static int getUISkinVersion() {
        return SPUtils.getInt(MyApplication.getContext(), SP_KEY_UI_SKIN_VERSION, 0);
    }

    public static void setUISkinVersion(int data) {
        SPUtils.saveInt(MyApplication.getContext(), SP_KEY_UI_SKIN_VERSION, data);
    }

    public static String getUISkinUrl() {
        return SPUtils.getString(MyApplication.getContext(), SP_KEY_UI_SKIN_URL, "");
    }

    public static void setUISkinUrl(String data) {
        SPUtils.saveString(MyApplication.getContext(), SP_KEY_UI_SKIN_URL, data);
    }

    /**
     * Stays true until setFirstStart(false). DeviceIdUtils reads this to decide whether to query
     * ANDROID_ID.
     */
    public static boolean isFirstStart() {
        return SPUtils.getBoolean(MyApplication.getContext(), SP_KEY_IS_FIRSTR_START, true);
    }

    public static void setFirstStart(boolean b) {
        SPUtils.saveBoolean(MyApplication.getContext(), SP_KEY_IS_FIRSTR_START, b);
    }



    public static void setPermissionTime(){
        SPUtils.saveLong(MyApplication.getContext(),SP_KEY_PERMISSION_TIME,System.currentTimeMillis());
    }

    /**
     * Returns true when no time has been recorded, or when more than 120 days have passed since
     * setPermissionTime.
     */
    public static  boolean isPermissionTime(){
        long time = SPUtils.getLong(MyApplication.getContext(),SP_KEY_PERMISSION_TIME,0);
        if(time==0){
            return true;
        }
        // The (long) cast makes the product long arithmetic. 120*24*60*60*1000 = 10,368,000,000,
        // which exceeds int range and would overflow as int.
        if(System.currentTimeMillis()-time>(long)120*24*60*60*1000){
            return true;
        }
        return false;
    }
    /**
     * False until setAppVersion(true) has been stored under this key.
     */
    public static  boolean isAppVersionInit(){
        return SPUtils.getBoolean(MyApplication.getContext(),SP_INIT_VERSION,false);
    }
    public static void setAppVersion(boolean value){
        SPUtils.saveBoolean(MyApplication.getContext(),SP_INIT_VERSION,value);
    }
    public static boolean isShowedEvcosGuide() {
        return SPUtils.getBoolean(MyApplication.getContext(), SP_KEY_IS_SHOW_EVCOS_GUIDE, false);
    }

    public static void setShowedEvcosGuide(boolean value) {
        SPUtils.saveBoolean(MyApplication.getContext(), SP_KEY_IS_SHOW_EVCOS_GUIDE, value);
    }
    /**
     * Empty string when no phone has been saved.
     */
    public static String getLastLoginPhone() {
        return SPUtils.getString(MyApplication.getContext(), SP_KEY_LAST_LOGIN_PHONE, "");
    }

    public static void setLastLoginPhone(String value) {
        SPUtils.saveString(MyApplication.getContext(), SP_KEY_LAST_LOGIN_PHONE,value);
    }
}

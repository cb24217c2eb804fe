/*
 * Keeps one instance that holds the application context, starts Baidu's map SDK and owns a single
 * LocationClient whose listener passes every fix to updateLocation. The calls must come in order:
 * setAppContext first, because initBaiduMap and initBaiduLoction both pass mContext on. Then
 * initBaiduLoction, because startLocation and stopLocation do nothing while no client exists.
 * destroyBaiduMapLoction drops the client, so a later initBaiduLoction builds a fresh one with the
 * same options.
 */
package com.wm.getngo.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.wm.getngo.pojo.LocationInfo;
import com.wm.getngo.pojo.event.UpdateLocationEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 百度地图初始化与定位。每次定位成功后更新 DataUtil 里缓存的定位信息（同一个对象，原地修改），
 * 保存一份，并发出 UpdateLocationEvent。
 */
public class BaiduMapUtil {

    /** 定位间隔（毫秒） */
    private static final int SCAN_SPAN = 5000;

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile BaiduMapUtil instance;

    private Context mContext;
    private LocationClient mLocationClient;

    /**
     * One listener object is kept for the life of the instance, because unRegisterLocationListener
     * must get the same object that was registered.
     */
    private final BDAbstractLocationListener mLocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            updateLocation(location);
        }
    };

    private BaiduMapUtil() {
    }

    public static BaiduMapUtil getInstance() {
        if (instance == null) {
            synchronized (BaiduMapUtil.class) {
                if (instance == null) {
                    instance = new BaiduMapUtil();
                }
            }
        }
        return instance;
    }

    public void setAppContext(Context context) {
        // The application context is preferred so the long-lived singleton does not hold on to an
        // Activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 初始化百度地图SDK
     */
    public void initBaiduMap() {
        SDKInitializer.initialize(mContext);
    }

    /**
     * 初始化百度定位
     */
    public void initBaiduLoction() {
        // A second call keeps the existing client and its options and does not register the
        // listener twice.
        if (mLocationClient != null) {
            return;
        }
        mLocationClient = new LocationClient(mContext);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 百度经纬度坐标，与地图一致
        option.setCoorType("bd09ll");
        // With a scan span of 5000 ms the client keeps reporting, so updateLocation runs about
        // every five seconds while started.
        option.setScanSpan(SCAN_SPAN);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(mLocationListener);
    }

    /**
     * 开启定位
     */
    public void startLocation() {
        // Starting is skipped when the client is already running, so repeated calls from screens
        // are harmless.
        if (mLocationClient != null && !mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    /**
     * 关闭定位
     */
    public void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    /**
     * 摧毁定位
     */
    public void destroyBaiduMapLoction() {
        if (mLocationClient != null) {
            // The listener is removed before stopping, so no further fix reaches updateLocation;
            // nulling the client lets initBaiduLoction create a new one.
            mLocationClient.unRegisterLocationListener(mLocationListener);
            mLocationClient.stop();
            mLocationClient = null;
        }
    }

    /**
     * Only GPS and network fixes count. The city code is the city level of the district adcode
     * (310101 gives 310100), the form the server and DataUtil's default use.
     */
    private void updateLocation(BDLocation location) {
        // Any other location type is logged and dropped, leaving the cached LocationInfo exactly
        // as it was.
        if (location == null || (location.getLocType() != BDLocation.TypeGpsLocation
                && location.getLocType() != BDLocation.TypeNetWorkLocation)) {
            LogUtil.d("定位失败 locType:" + (location == null ? "null" : location.getLocType()));
            return;
        }
        LocationInfo info = DataUtil.getLocInfo();
        info.lat = location.getLatitude();
        info.lng = location.getLongitude();
        info.radius = location.getRadius();
        // An empty address or city never overwrites the one already cached, so a fix without them
        // keeps the last known text.
        if (!TextUtils.isEmpty(location.getAddrStr())) {
            info.address = location.getAddrStr();
        }
        if (!TextUtils.isEmpty(location.getCity())) {
            info.city = location.getCity();
        }
        String adCode = location.getAdCode();
        // An adcode that is missing or not six characters long leaves both the city code and the
        // original city code unchanged.
        if (!TextUtils.isEmpty(adCode) && adCode.length() == 6) {
            info.cityCode = adCode.substring(0, 4) + "00";
            info.setOriginalCityCode(info.cityCode);
        }
        // Marks the info as coming from a fresh fix rather than a remembered one.
        info.isLastLocation = false;
        DataUtil.setLocationInfo(info);
        // The event carries no data; receivers read the updated info from DataUtil.
        EventBus.getDefault().post(new UpdateLocationEvent());
    }
}

/*
 * Hosts one Baidu MapView shared by several child map fragments and switches which child is shown
 * as the home tab changes. The constructor builds the child list, always starting with the evcos
 * page and adding the others only when their HomeTab position is not -1. It then gives each MapTab
 * its index in that list. HomeTab positions are tab indexes, MapTab positions are list indexes,
 * and showFragmentByTabPos and getFragmentTabName translate one into the other. A tab change shows
 * the child at once if its view exists, and otherwise retries through a weakly held handler.
 * Orientation sensor readings and location events feed updateLocation, which passes the current
 * position and heading to the visible child.
 */
package com.wm.getngo.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.baidu.custom.Utils;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.wm.evcos.ui.fragment.HomeEvcosFragment;
import com.wm.getngo.R;
import com.wm.getngo.pojo.event.HomeTabChageEvent;
import com.wm.getngo.pojo.event.UpdateLocationEvent;
import com.wm.getngo.ui.activity.MainActivity.HomeTab;
import com.wm.getngo.ui.base.BaseFragment;
import com.wm.getngo.ui.base.BaseMapFragment;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.LogUtil;
import com.wm.netcar.ui.fragment.HomeNetCarFragment;
import com.wm.share.ui.fragment.HomeShareFragment;
import com.wm.travel.ui.fragment.TravelFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 地图
 */
public class HomeMapFragment extends Fragment
{
    /** 地图放大到最大级别 */
    private static final float MAP_MAX_LEVEL = 20;
    /** 地图缩小到最小级别 */
    private static final float MAP_MIN_LEVEL = 5;
    /** 定位图标填充颜色 */
    private int mAccuracyCircleFillColor = 0x1F40A9FF;
    /** 定位图标边框颜色 */
    private int mAccuracyCircleStrokeColor = 0x4D40A9FF;
    /**
     * Used for both fill and stroke, so the accuracy circle is invisible on every tab except
     * netcar.
     */
    private int mAccuracyCircleTransparentColor = 0x00000000;
    /** 地图组件 */
    private MapView mMapView;
    /** 地图 */
    private BaiduMap mMap;
    /** 传感器，用于获取手机方向 */
    private SensorManager mSensorManager;
    private int lastTabIndex = HomeTab.TAB_EVCOS.getPosition();
    private static final int TIME_UPDATE_FRAGMENT = 0;

    private HomeEvcosFragment mHomeEvcosFragment;
    private HomeNetCarFragment mHomeNetcarFragment;
    private TravelFragment mHomeTravelFragment;
    private HomeShareFragment mHomeShareFragment;

    /**
     * Each position is an index into fragments, or -1 when that child is absent. Enum constants
     * are static, so initTabPosition in any new instance overwrites the values every instance
     * reads.
     */
    public enum MapTab
    {
        TAB_EVCOS(-1),
        TAB_TRAVEL(-1),
        TAB_NETCAR(-1),
        TAB_SHARE(-1);
        private int position;

        MapTab(int pos)
        {
            this.position = pos;
        }

        public void setPosition(int position)
        {
            this.position = position;
        }

        public int getPosition()
        {
            return position;
        }
    }

    /**
     * Holds the fragment weakly so a pending delayed message does not keep a destroyed fragment
     * reachable. Once the fragment is collected, messages are ignored.
     */
    private static class MyHandler extends Handler
    {
        private final WeakReference<HomeMapFragment> mActivity;

        public MyHandler(HomeMapFragment activity)
        {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            HomeMapFragment fragment = mActivity.get();
            if (fragment == null)
            {
                super.handleMessage(msg);
                return;
            }
            if (msg.what == TIME_UPDATE_FRAGMENT)
            {
                fragment.showFragmentByTabPos(msg.arg1);
            }
        }
    }

    private final MyHandler mHandler = new MyHandler(this);
    //默认主页evcos
    private List<BaseMapFragment> fragments = new ArrayList<>();
    private List<String> tabNameList;

    /**
     * pos is an index into the child list, i.e. a MapTab position, not a HomeTab position.
     */
    public Fragment getFragment(int pos)
    {
        return fragments.get(pos);
    }

    /**
     * Evcos is always added first, at index 0; netcar, travel and share are added only when their
     * HomeTab position is not -1, in that order. With netcar disabled, travel takes index 1.
     */
    public HomeMapFragment()
    {
        super();
        mHomeEvcosFragment = new HomeEvcosFragment();
        fragments.add(mHomeEvcosFragment);
        if (HomeTab.TAB_NETCAR.getPosition() != -1)
        {
            mHomeNetcarFragment = new HomeNetCarFragment();
            fragments.add(mHomeNetcarFragment);
        }
        if (HomeTab.TAB_TRAVEL.getPosition() != -1)
        {
            mHomeTravelFragment = new TravelFragment();
            fragments.add(mHomeTravelFragment);
        }
        if (HomeTab.TAB_SHARE.getPosition() != -1)
        {
            mHomeShareFragment = new HomeShareFragment();
            fragments.add(mHomeShareFragment);
        }
        // Names are added in the same order as fragments, so a MapTab position indexes both lists.
        tabNameList = new ArrayList<>();
        for (BaseFragment f : fragments)
        {
            tabNameList.add(f.getFragmentTabName());
        }
        // Must run after the child list is complete, because positions are taken from the list
        // indexes.
        initTabPosition();
    }

    /**
     * Because the subscription is sticky, registering in onCreate delivers the last posted tab
     * change at once, so a tab chosen before this fragment existed is still applied.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void homeTabChageEvent(HomeTabChageEvent event)
    {
        showFragmentByTabPos(event.tabChange);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        LogUtil.e("HomeMapFragment onCreate-->");
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        //获取手机方向传感器
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        LogUtil.e("HomeMapFragment onCreateView-->");
        View view = View.inflate(getContext(), R.layout.evcos_map_fragment, null);
        //地图初始化
        initMapData(view);
        //主页视图初始化
        initFragmentData();
        return view;
    }

    @Override
    public void onDestroyView()
    {
        LogUtil.e("HomeMapFragment onDestroyView-->");
        super.onDestroyView();
    }

    @SuppressLint("Lifecycle")
    @Override
    public void onResume()
    {
        LogUtil.e("HomeMapFragment onResume-->");
        // Sensor registration here is paired with unregistration in onPause, so readings arrive
        // only while the fragment is resumed.
        mMapView.onResume();
        //注册传感器监听
        mSensorManager.registerListener(mSensorEventListener,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_UI);
        super.onResume();
    }


    public void showFragmentByTabPos(int tabPos)
    {

        // Each branch maps a HomeTab position to the child's list index, but only when that
        // child's view has been created. Example: tabPos equals the netcar HomeTab position but
        // the netcar child has no view yet, so every earlier branch fails and the last branch
        // posts a retry.
        if (tabPos == HomeTab.TAB_EVCOS.getPosition()
                && fragments.get(MapTab.TAB_EVCOS.getPosition()).isOnCreateView)
        {
            showFragment(MapTab.TAB_EVCOS.getPosition());
        } else if (tabPos == HomeTab.TAB_NETCAR.getPosition()
                && fragments.get(MapTab.TAB_NETCAR.getPosition()).isOnCreateView)
        {
            showFragment(MapTab.TAB_NETCAR.getPosition());
        } else if (tabPos == HomeTab.TAB_TRAVEL.getPosition()
                && fragments.get(MapTab.TAB_TRAVEL.getPosition()).isOnCreateView)
        {
            showFragment(MapTab.TAB_TRAVEL.getPosition());
        } else if (tabPos == HomeTab.TAB_SHARE.getPosition()
                && fragments.get(MapTab.TAB_SHARE.getPosition()).isOnCreateView)
        {
            showFragment(MapTab.TAB_SHARE.getPosition());
        } else if (tabPos == HomeTab.TAB_EVCOS.getPosition()
                || tabPos == HomeTab.TAB_NETCAR.getPosition()
                || tabPos == HomeTab.TAB_TRAVEL.getPosition()
                || tabPos == HomeTab.TAB_SHARE.getPosition())
        {
            // obtainMessage leaves what at 0, which equals TIME_UPDATE_FRAGMENT, so the handler
            // accepts it. The handler calls this method again after 500 ms and keeps retrying
            // until the child's view exists.
            Message message = mHandler.obtainMessage();
            message.arg1 = tabPos;
            mHandler.sendMessageDelayed(message, 500);
        }
        // The location style is applied immediately, even when showing the child is deferred.
        updateLocationConfig(tabPos);
    }

    private void updateLocationConfig(int tabPos)
    {
        // Both are null until onCreateView has run initMapData, so an early sticky event only
        // records nothing here.
        if (mMapView == null)
        {
            return;
        }
        if (mMap == null)
        {
            return;
        }
        // Only the netcar tab draws the accuracy circle in the visible fill and stroke colors;
        // every other tab uses the transparent color.
        if (tabPos == HomeTab.TAB_NETCAR.getPosition())
        {
            MyLocationConfiguration config = new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.NORMAL
                    , true
                    , null
                    , mAccuracyCircleFillColor
                    , mAccuracyCircleStrokeColor);
            mMap.setMyLocationConfiguration(config);
        } else
        {
            MyLocationConfiguration config = new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.NORMAL
                    , true
                    , null
                    , mAccuracyCircleTransparentColor
                    , mAccuracyCircleTransparentColor);
            mMap.setMyLocationConfiguration(config);
        }
    }

    @Override
    public void onPause()
    {
        LogUtil.e("HomeMapFragment onPause-->");
        mMapView.onPause();
        //取消注册传感器监听
        mSensorManager.unregisterListener(mSensorEventListener);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        LogUtil.e("HomeMapFragment onSaveInstanceState-->");
        mMapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onDestroy()
    {
        LogUtil.e("HomeMapFragment onDestroy-->");
        // Unregistration is guarded so it only runs when onCreate actually registered this
        // subscriber.
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
        // Turns the custom map style off through a static call before this fragment's MapView is
        // destroyed.
        MapView.setMapCustomEnable(false);
        if (mMapView != null)
        {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * lastX is the previous raw sensor angle; mCurrentDirection is the heading last passed to
     * updateLocation.
     */
    private float lastX = 0;
    private float mCurrentDirection = 0;
    /**
     * 传感器事件监听器
     */
    SensorEventListener mSensorEventListener = new SensorEventListener()
    {

        @Override
        public void onSensorChanged(SensorEvent sensorEvent)
        {
            //如果Fragment不在界面上回调不处理
            if (!isVisible())
            {
                // isVisible is false while the fragment is hidden or detached, so readings taken
                // in the background are dropped.
                return;
            }
            //传感器回调角度，用于定位图标更新
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION)
            {
                //获取x轴与北方的夹角
                float x = sensorEvent.values[SensorManager.DATA_X];
                //如果与上次方向偏差大于1度则更新图标方向
                float delta = Math.abs(x - lastX);
                // Example: readings of 10.0 then 11.5 give a delta of 1.5 and update the icon.
                // Readings of 10.0 then 10.8 give 0.8 and do not. A move across north, such as
                // 359.5 to 0.5, gives a delta of 359 and does update.
                if (delta > 1)
                {
                    mCurrentDirection = x;
                    updateLocation();
                }
                // This updates on every reading, so the delta is measured between consecutive
                // readings, not against the last heading applied.
                lastX = x;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i)
        {

        }
    };

    /**
     * 地图初始化
     *
     * @param view
     */
    private void initMapData(View view)
    {
        mMapView = (MapView) view.findViewById(R.id.bmap_view);
        mMap = mMapView.getMap();
        //设置普通地图
        mMap.setMapType(1);
        // 设置最大、最小地图级别
        mMap.setMaxAndMinZoomLevel(MAP_MAX_LEVEL, MAP_MIN_LEVEL);
        // 开启定位图层
        mMap.setMyLocationEnabled(true);
        //定位图标配置，精度圈透明
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL
                , true
                , null
                , mAccuracyCircleTransparentColor
                , mAccuracyCircleTransparentColor);
        mMap.setMyLocationConfiguration(config);

        //室内图关闭
        mMap.setBuildingsEnabled(false);
        //地图是否显示比例尺
        mMapView.showScaleControl(false);
        //地图是否显示放大缩小按钮
        mMapView.showZoomControls(false);
        UiSettings mUiSettings = mMap.getUiSettings();
        //是否允许指南针图层
        mUiSettings.setCompassEnabled(false);
        //是否允许旋转手势
        mUiSettings.setRotateGesturesEnabled(false);
        //是否允许俯视手势
        mUiSettings.setOverlookingGesturesEnabled(false);
        //加载自定义样式
        Utils.setMapCustomFile(getContext(), mMapView);
    }

    private void initFragmentData()
    {
        // Every child is added to fl_content at once and none is hidden here. showFragment later
        // hides all but one. commitAllowingStateLoss avoids an exception if state has already been
        // saved.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        for (Fragment f : fragments)
        {
            fragmentTransaction.add(R.id.fl_content, f);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 显示指定位置的子页面，隐藏其他子页面
     */
    private void showFragment(int pos)
    {
        // All children draw on the same mMapView, so the outgoing child clears its overlays before
        // the incoming child draws its markers.
        BaseMapFragment currFragment = getVisibleFragment();
        if (currFragment != null)
        {
            currFragment.clearMapView();
        }

        //重新铺标记点
        fragments.get(pos).initFragmentView(mMapView);

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        for (int i = 0; i < fragments.size(); i++)
        {
            if (i == pos)
            {
                fragmentTransaction.show(fragments.get(i));
            } else
            {
                fragmentTransaction.hide(fragments.get(i));
            }
        }
        fragmentTransaction.commitAllowingStateLoss();

        // Refreshes the location marker with the current position and heading once the switch is
        // committed.
        updateLocation();
    }

    /**
     * Returns the first visible child in list order, or null before any child has been shown.
     */
    public BaseMapFragment getVisibleFragment()
    {
        for (int i = 0; i < fragments.size(); i++)
        {
            if (fragments.get(i) != null)
            {
                if (fragments.get(i).isVisible())
                {
                    return fragments.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Translates a HomeTab position into the matching child's tab name. Any position that matches
     * no tab gives "".
     */
    public String getFragmentTabName(int tabPos)
    {
        if (tabPos == HomeTab.TAB_EVCOS.getPosition())
        {
            return tabNameList.get(MapTab.TAB_EVCOS.getPosition());
        } else if (tabPos == HomeTab.TAB_TRAVEL.getPosition())
        {
            return tabNameList.get(MapTab.TAB_TRAVEL.getPosition());
        } else if (tabPos == HomeTab.TAB_NETCAR.getPosition())
        {
            return tabNameList.get(MapTab.TAB_NETCAR.getPosition());
        } else if (tabPos == HomeTab.TAB_SHARE.getPosition())
        {
            return tabNameList.get(MapTab.TAB_SHARE.getPosition());
        }
        return "";
    }

    private void initTabPosition()
    {
        List<MapTab> lmt = new ArrayList<>();
        MapTab mapTab = MapTab.TAB_EVCOS;
        // Children absent from this list keep no index of an earlier instance.
        for (MapTab tab : MapTab.values())
        {
            tab.setPosition(-1);
        }
        // Children are matched by identity against the fields set in the constructor. Example:
        // with netcar disabled, evcos gets 0, travel 1 and share 2, while netcar stays -1.
        for (int i = 0; i < fragments.size(); i++)
        {
            if (fragments.get(i) == mHomeEvcosFragment)
            {
                mapTab = MapTab.TAB_EVCOS;
            } else if (fragments.get(i) == mHomeNetcarFragment)
            {
                mapTab = MapTab.TAB_NETCAR;
            } else if (fragments.get(i) == mHomeTravelFragment)
            {
                mapTab = MapTab.TAB_TRAVEL;
            } else if (fragments.get(i) == mHomeShareFragment)
            {
                mapTab = MapTab.TAB_SHARE;
            }
            mapTab.setPosition(i);
            lmt.add(mapTab);
        }
    }

    /**
     * This subscription is not sticky, so only location updates posted while this fragment is
     * registered refresh the marker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLocationEvent(UpdateLocationEvent event)
    {
        updateLocation();
    }

    private void updateLocation()
    {
        // Accuracy, latitude and longitude come from the shared location record in DataUtil;
        // direction comes from the last orientation reading that passed the 1-degree threshold.
        MyLocationData locationData = new MyLocationData.Builder()
                .accuracy(DataUtil.getLocInfo().getRadius())
                .direction(mCurrentDirection)
                .latitude(DataUtil.getLocInfo().lat)
                .longitude(DataUtil.getLocInfo().lng)
                .build();

        Fragment currentFragment = getVisibleFragment();
        if (currentFragment != null && currentFragment instanceof BaseMapFragment)
        {
            ((BaseMapFragment) currentFragment).updateMapLocation(locationData);
        }
    }

    /**
     * Returns true only when every child has created its view. The list always holds at least the
     * evcos child, so it is never empty.
     */
    public boolean isFinishCreateView()
    {
        boolean b = true;
        for (BaseMapFragment f : fragments)
        {
            if (f.isOnCreateView == false)
            {
                b = false;
                break;
            }
        }
        return b;
    }
}

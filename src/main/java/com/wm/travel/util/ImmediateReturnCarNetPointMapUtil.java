/*
 * Draws return-car net point markers on a Baidu map, keeps one selected marker, and on a tap on a
 * marker draws that point's fence polygon, asks for a driving route from the device location and
 * then shows the route and a distance info window. The selected marker's extra-info bundle holds
 * its ImmediateNetPointInfo, which icon choice, re-selection after a redraw and the EventBus UI
 * events all read. Marker icons are rendered from a layout and cached per drawable resource. A tap
 * on empty map removes the route, fence and info window and posts MAP_CLICK. realeaseRes destroys
 * the route search and recycles the cached bitmaps.
 */
package com.wm.travel.util;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.wm.drive.util.RxTimerUtil;
import com.wm.getngo.R;
import com.wm.getngo.pojo.WmLngLatInfo;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.NaviUtils;
import com.wm.getngo.util.ToastUtil;
import com.wm.netcar.util.overlayUtil.OnGetRoutePlanResultListenerImp;
import com.wm.travel.model.ImmediateNetPointInfo;
import com.wm.travel.ui.event.ImmediateReturnCarNetPointUpdateUIEvent;
import com.wm.travel.util.immediateOverlayUtil.DrivingRouteOverlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 即时订单地图
 */
public class ImmediateReturnCarNetPointMapUtil {
    /**
     * Bundle key under which each marker stores its ImmediateNetPointInfo; the click listener,
     * getSelectedMarkerData and updateSelectMarkerInfo read the data back through this key.
     */
    public static String MAKER_INFO_BUNDLE_KEY = "maker_info_bundle_key";
    public int ROUTE_ZORDER = 0;
    /**
     * Z-index set on every net point marker when it is created and set again whenever its icon is
     * swapped.
     */
    public int NET_POINT_ZORDER = 10;
    private MapView mMapView;
    private BaseNewActivity mContext;
    private BaiduMap mBaiduMap;
    private Polygon mPolygon;
    private List<ImmediateNetPointInfo> mImmediateNetPointInfoList;
    private DrivingRouteOverlay mDrivingRouteOverlay;
    private RoutePlanSearch mRoutePlanSearch;
    private MarkerIconGenerater mMarkerIconGenerater = new MarkerIconGenerater();
    /**
     * Overlays returned by the last addOverlays call; removeMarkes deletes them, and
     * updateSelectMarkerInfo searches them to find the selected point again after a redraw.
     */
    private List<Overlay> mNetPointMakers = new ArrayList<>();
    /**
     * Currently selected marker, or null; its extra info is the only source of the selected
     * point's data.
     */
    private Marker mSelectedMarker = null;

    public ImmediateReturnCarNetPointMapUtil(MapView mapView, BaiduMap baiduMap, BaseNewActivity context) {
        mMapView = mapView;
        mContext = context;
        mBaiduMap = baiduMap;
        init();
    }

    private void init() {
        initMarkerClickListener();
        initMapClickListener();
    }


    //地图marker点击事件
    private void initMarkerClickListener() {
        // Every path returns true, so the SDK treats each marker click as handled. Markers without
        // bundle data are ignored.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker.getExtraInfo() == null) {
                    return true;
                }
                if (marker.getExtraInfo().getSerializable(MAKER_INFO_BUNDLE_KEY) == null) {
                    return true;
                }
                ImmediateNetPointInfo data = (ImmediateNetPointInfo) marker.getExtraInfo().getSerializable(MAKER_INFO_BUNDLE_KEY);
                if (data == null) {
                    return true;
                }
                ImmediateNetPointInfo selectedData = getSelectedMarkerData();
                // A second tap on the point that is already selected, matched by bno ignoring
                // case, does not restart the fence drawing or the route search.
                if (selectedData != null && data.bno.equalsIgnoreCase(selectedData.bno)) {
                    return true;
                }
                showElectronicRail(data);
                // Must run before mSelectedMarker is reassigned, because resetStationMarker
                // restores the previous marker's unselected icon and then clears the field;
                // startDrivingSearch then reads the new marker's position.
                resetStationMarker();
                mSelectedMarker = marker;
                mContext.showDialog();
                startDrivingSearch();
                return true;
            }
        });
    }

    private void initMapClickListener() {
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             * @param point 点击的地理坐标
             */
            public void onMapClick(LatLng point) {
                clickMap();
            }

            /**
             * 地图内 Poi 单击事件回调函数
             * @param poi 点击的 poi 信息
             */
            public void onMapPoiClick(MapPoi poi) {
            }
        });
    }

    /**
     * Leaves mSelectedMarker as it is; MAP_CLICK tells listeners to close the detail view.
     */
    private void clickMap() {
        mBaiduMap.hideInfoWindow();
        removeRoute();
        removePolygon();
        ImmediateReturnCarNetPointUpdateUIEvent uiEvent = new ImmediateReturnCarNetPointUpdateUIEvent();
        uiEvent.mUpdateCode = ImmediateReturnCarNetPointUpdateUIEvent.MAP_CLICK;
        EventBus.getDefault().post(uiEvent);
    }


    /**
     * Posts NET_POINT_MAKER_CLICK with the selected point's data under DATA_EXTEND_KEY; the data
     * is null when nothing is selected.
     */
    private void showClickMarker() {
        ImmediateNetPointInfo data = getSelectedMarkerData();
        ImmediateReturnCarNetPointUpdateUIEvent uiEvent = new ImmediateReturnCarNetPointUpdateUIEvent();
        uiEvent.mUpdateCode = ImmediateReturnCarNetPointUpdateUIEvent.NET_POINT_MAKER_CLICK;
        Bundle bundle = new Bundle();
        bundle.putSerializable(ImmediateReturnCarNetPointUpdateUIEvent.DATA_EXTEND_KEY, data);
        uiEvent.mBundle = bundle;
        EventBus.getDefault().post(uiEvent);
    }

    /**
     * Does nothing when no marker is selected. Otherwise it picks the unselected icon by
     * free-space count and then drops the selection.
     */
    public void resetStationMarker() {
        ImmediateNetPointInfo data = getSelectedMarkerData();
        if (data == null) {
            return;
        }
        BitmapDescriptor descriptor = getUnselectMarkerBitmapDescriptor(data);
        mSelectedMarker.setIcon(descriptor);
        mSelectedMarker.setZIndex(NET_POINT_ZORDER);
        mSelectedMarker = null;
    }


    /**
     * Reads the data from the marker's own extra-info bundle, so it always matches the marker
     * currently on the map.
     */
    public ImmediateNetPointInfo getSelectedMarkerData() {
        if (mSelectedMarker == null) {
            return null;
        }
        ImmediateNetPointInfo data = (ImmediateNetPointInfo) mSelectedMarker.getExtraInfo().getSerializable(MAKER_INFO_BUNDLE_KEY);
        return data;
    }

    /**
     * getMarkerBitmapDescriptor gives the enlarged selected icon here, because this data's bno
     * equals the selected bno.
     */
    public void showSelectedMarker() {
        ImmediateNetPointInfo data = getSelectedMarkerData();
        if (data != null) {
            BitmapDescriptor descriptor = getMarkerBitmapDescriptor(data);
            mSelectedMarker.setIcon(descriptor);
            mSelectedMarker.setZIndex(NET_POINT_ZORDER);
        }
    }

    /**
     * Waits 500 ms through RxTimerUtil. It then shows nothing if the activity is finishing or the
     * selection was cleared in the meantime.
     */
    public void showDistanceInfoWidow(final int distance) {
        final RxTimerUtil rxTimerUtil = new RxTimerUtil();
        rxTimerUtil.timer(500, new RxTimerUtil.IRxNext() {
            @Override
            public void doNext(long number) {
                if (mContext.isFinishing()) {
                    return;
                }
                if (mSelectedMarker != null) {
                    // The negative offset of the icon's height places the window above the marker
                    // icon, not over it.
                    int yOffset = -mSelectedMarker.getIcon().getBitmap().getHeight();
                    // Example: 2345 m becomes 2345 / 1000.0 = 2.345, rounded to one decimal by
                    // AppUtils and followed by 公里. Below 1000, for example 850, the text is
                    // "850米".
                    String distanceKm = AppUtils.roundingOneDecimal(distance / 1000.0) + "公里";
                    if (distance < 1000) {//小于1公里时
                        distanceKm = distance + "米";
                    }
                    String content = String.format(mContext.getString(R.string.immediate_distance), distanceKm);
                    createInfoWindow(mSelectedMarker.getPosition(), content, yOffset);
                } else {
                    LogUtil.q("mSelectedMarker is null");
                }
            }
        });
    }


    /**
     * Hides any open window first, so only one info window is shown at a time.
     */
    private void createInfoWindow(LatLng mMarker, CharSequence sequence, int yOffset) {
        mBaiduMap.hideInfoWindow();
        View mInfoWindowView = LayoutInflater.from(mContext).inflate(R.layout.immediate_return_car_net_point_info_window, null);
        TextView tv_content = (TextView) mInfoWindowView.findViewById(R.id.tv_content);
        tv_content.setText(sequence);
        InfoWindow mInfoWindow = new InfoWindow(mInfoWindowView, mMarker, yOffset);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * Removes the tracked markers and the route, then clears every remaining overlay on the map.
     */
    public void clearMap() {
        removeMarkes();
        removeRoute();
        mBaiduMap.clear();
    }

    /**
     * Also destroys the route search and recycles every cached icon bitmap. Markers built earlier
     * from those descriptors should therefore already be gone, which the map clear at the start
     * ensures.
     */
    public void realeaseRes() {
        clearMap();
        removeMarkes();
        if (mRoutePlanSearch != null) {
            mRoutePlanSearch.destroy();
        }
        mBaiduMap.clear();
        mMarkerIconGenerater.clear();
        if (mImmediateNetPointInfoList != null) {
            mImmediateNetPointInfoList.clear();
            mImmediateNetPointInfoList = null;
        }
    }


    /**
     * Replaces all markers. Icons are chosen while the old selection is still set, so the selected
     * point keeps its selected icon; updateSelectMarkerInfo then points mSelectedMarker at the new
     * overlay. A null or empty list only removes the markers.
     */
    public void drawNetPointMarkers(List<ImmediateNetPointInfo> netPointLst) {
        mImmediateNetPointInfoList = netPointLst;
        removeMarkes();
        if (netPointLst != null && netPointLst.size() > 0) {
            List<OverlayOptions> optionsList = new ArrayList<>();
            for (int i = 0; i < netPointLst.size(); i++) {
                ImmediateNetPointInfo mDlrData = netPointLst.get(i);
                Bundle bundle = new Bundle();
                // Each marker gets its own bundle, so each overlay carries only its own point's
                // data.
                bundle.putSerializable(MAKER_INFO_BUNDLE_KEY, mDlrData);
                BitmapDescriptor descriptor = getMarkerBitmapDescriptor(mDlrData);
                OverlayOptions options = new MarkerOptions().position(mDlrData.getPosition()).zIndex(NET_POINT_ZORDER).icon(descriptor).draggable(false).extraInfo(bundle);
                optionsList.add(options);
            }
            if (mBaiduMap != null) {
                mNetPointMakers = mBaiduMap.addOverlays(optionsList);
            }
            optionsList.clear();
        }
        updateSelectMarkerInfo();
    }

    /**
     * The old selected marker was removed by removeMarkes, so the selection is found again by bno
     * among the new overlays. If it is found, the click event is posted again. If there are no
     * markers at all, the map is cleared and MAP_CLICK is posted. If the point has disappeared,
     * the selection is dropped and MAP_CLICK is posted.
     */
    private void updateSelectMarkerInfo() {
        ImmediateNetPointInfo selectedData = getSelectedMarkerData();
        if (selectedData == null) {
            return;
        }
        if (mNetPointMakers == null || mNetPointMakers.size() == 0) {//如果没有网点显示删除弹框和详情
            clearMap();
            clickMap();
            return;
        }
        boolean isSearch = false;
        for (int i = 0; i < mNetPointMakers.size(); i++) {
            Overlay overlay = mNetPointMakers.get(i);
            ImmediateNetPointInfo mDlrData = (ImmediateNetPointInfo) overlay.getExtraInfo().getSerializable(MAKER_INFO_BUNDLE_KEY);
            if (selectedData.bno.equalsIgnoreCase(mDlrData.bno)) {
                isSearch = true;
                mSelectedMarker = (Marker) overlay;
                showClickMarker();
                break;
            }
        }
        if (!isSearch) {
            mSelectedMarker = null;
            clickMap();
        }
    }

    /**
     * Icon rules: the selected point gets the select icon when its free count is above 0,
     * otherwise gray_select. Any other point gets gray when its count is 0 or less, otherwise the
     * default icon. Example: freeParkingNum "0", or text that does not parse, gives 0, so gray.
     * Only the selected point sets isClick, which gives the larger text.
     */
    private BitmapDescriptor getMarkerBitmapDescriptor(ImmediateNetPointInfo mDlrData) {
        ImmediateNetPointInfo selectedData = getSelectedMarkerData();
        int iconRes = R.drawable.immediate_net_point;
        boolean isClick = false;
        if (selectedData != null) {
            if (mDlrData.bno.equalsIgnoreCase(selectedData.bno)) {
                isClick = true;
                int freespace = transformString2Int(mDlrData.freeParkingNum);
                iconRes = freespace > 0 ? R.drawable.immediate_net_point_select : R.drawable.immediate_net_point_gray_select;
            } else {
                int freespace = transformString2Int(mDlrData.freeParkingNum);
                if (freespace <= 0) {
                    iconRes = R.drawable.immediate_net_point_gray;
                }
            }
        } else {//没有选中的图标
            int freespace = transformString2Int(mDlrData.freeParkingNum);
            if (freespace <= 0) {
                iconRes = R.drawable.immediate_net_point_gray;
            }
        }
        return mMarkerIconGenerater.getIconBitmapDescriptor(iconRes, isClick);
    }

    /**
     * Same free-space rule as for unselected points, used when a marker loses its selection.
     */
    private BitmapDescriptor getUnselectMarkerBitmapDescriptor(ImmediateNetPointInfo info) {
        int freespace = transformString2Int(info.freeParkingNum);
        int iconRes = freespace > 0 ? R.drawable.immediate_net_point : R.drawable.immediate_net_point_gray;
        return mMarkerIconGenerater.getIconBitmapDescriptor(iconRes, false);
    }

    /**
     * Needs mSelectedMarker to be set; the click listener calls this only after assigning it.
     */
    private void startDrivingSearch() {
        drivingSearch(new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng), mSelectedMarker.getPosition());
    }


    /**
     * Always removes the previous fence. A new polygon is drawn only when fence points exist. Each
     * entry is split on commas; its first two parts are parsed as doubles and converted with
     * NaviUtils.gd2bd before use. An entry that does not parse throws NumberFormatException from
     * Double.valueOf.
     */
    private void showElectronicRail(ImmediateNetPointInfo data) {
        removePolygon();
        List<LatLng> pts = new ArrayList<LatLng>();
        if (data.getFenceWkt() != null && data.getFenceWkt().length > 0) {
            for (int i = 0; i < data.getFenceWkt().length; i++) {
                String pt[] = data.getFenceWkt()[i].split(",");
                //转换为百度
                WmLngLatInfo gdLoc = new WmLngLatInfo(Double.valueOf(pt[0]), Double.valueOf(pt[1]));
                WmLngLatInfo bdLoc = NaviUtils.gd2bd(gdLoc);
                pts.add(new LatLng(bdLoc.getLantitude(), bdLoc.getLongitude()));
            }
            PolygonOptions polygonOptions = new PolygonOptions().points(pts)
                    .fillColor(0x333DDBCD) //填充颜色
                    .stroke(new Stroke(5, 0xAA3DDBCD)); //边框宽度和颜色
            mPolygon = (Polygon) mBaiduMap.addOverlay(polygonOptions);
        }
    }


    /**
     * The listener is replaced on every call, so a new search's callback overrides the previous
     * one. The old route and info window are removed before the request is sent.
     */
    public void drivingSearch(LatLng stLatLng, LatLng enLatLng) {
        OnGetRoutePlanResultListenerImp listener = new OnGetRoutePlanResultListenerImp() {

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                mContext.closeDialog();
                // Posted before the error check, so the detail view is updated even when route
                // planning fails.
                showClickMarker();
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    ToastUtil.showToast(mContext.getString(R.string.immediate_search_route_fail));
                    return;
                }
                mDrivingRouteOverlay = new DrivingRouteOverlay(mBaiduMap);

                // Only the first route line is drawn, zoomed to and used for the distance window;
                // an empty result draws nothing and shows no toast.
                if (result.getRouteLines().size() > 0) {
                    mDrivingRouteOverlay.setData(result.getRouteLines().get(0));
                    mDrivingRouteOverlay.addToMap();
                    mDrivingRouteOverlay.zoomToSpan();
                    showDistanceInfoWidow(result.getRouteLines().get(0).getDistance());
                }
            }
        };
        // Created on first use and then reused until realeaseRes destroys it.
        if (mRoutePlanSearch == null) {
            mRoutePlanSearch = RoutePlanSearch.newInstance();
        }
        removeRoute();
        mBaiduMap.hideInfoWindow();
        mRoutePlanSearch.setOnGetRoutePlanResultListener(listener);
        PlanNode stNode = PlanNode.withLocation(stLatLng);
        PlanNode enNode = PlanNode.withLocation(enLatLng);
        mRoutePlanSearch.drivingSearch(new DrivingRoutePlanOption()
                .policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST)
                .trafficPolicy(DrivingRoutePlanOption.DrivingTrafficPolicy.ROUTE_PATH)
                .from(stNode)
                .to(enNode));
    }

    public void removeRoute() {
        if (mDrivingRouteOverlay != null) {
            mDrivingRouteOverlay.removeFromMap();
            mDrivingRouteOverlay = null;
        }
    }

    public void removePolygon() {
        if (mPolygon != null) {
            mPolygon.remove();
            mPolygon = null;
        }
    }

    /**
     * Keeps the same list object, so mNetPointMakers is empty rather than null afterwards.
     */
    public void removeMarkes() {
        if (mNetPointMakers == null || mNetPointMakers.size() <= 0) {
            return;
        }
        for (Overlay overlay : mNetPointMakers) {
            overlay.remove();
        }
        mNetPointMakers.clear();
    }


    /**
     * 将字符串转换为int，转换失败就返回0
     *
     * @param str
     * @return
     */
    public int transformString2Int(String str) {
        // Example: "3" returns 3. Null, "" or "abc" make Integer.valueOf throw; the exception is
        // caught and logged, and 0 is returned, which marks the point as having no free space.
        int res = 0;
        try {
            res = Integer.valueOf(str);
        } catch (Exception e) {
            LogUtil.q("transformString2Int str : " + str);
        }
        return res;
    }

    /**
     * Cache of rendered marker bitmaps keyed by drawable resource id.
     */
    class MarkerIconGenerater {
        private Map mIcons = new HashMap<>();

        public BitmapDescriptor getIconBitmapDescriptor(int resId, boolean isSelectMarker) {
            // The key ignores isSelectMarker. In this class each resource is always requested with
            // the same flag, because only the two select resources are used with isClick true.
            if (resId <= 0) {
                return null;
            }
            BitmapDescriptor descriptor = null;
            String key = generateKey(resId);
            descriptor = (BitmapDescriptor) mIcons.get(key);
            if (descriptor == null) {
                // Inflates the marker layout, sets the resource as background and shows "P". The
                // selected variant gets larger text and bottom padding, and the view is rendered
                // to a bitmap.
                View v = LayoutInflater.from(mContext).inflate(R.layout.immediate_layout_return_car_net_point_marker_view, null, false);
                TextView tv_p = (TextView) v.findViewById(R.id.tv_p);
                RelativeLayout rl_bg = (RelativeLayout) v.findViewById(R.id.rl_bg);
                rl_bg.setBackgroundResource(resId);
                tv_p.setText("P");
                int tvTextSize = mContext.getResources().getDimensionPixelSize(R.dimen.wm_text_px18);
                int paddingBottom=mContext.getResources().getDimensionPixelSize(R.dimen.wm_x8);
                if (isSelectMarker) {
                    tvTextSize = mContext.getResources().getDimensionPixelSize(R.dimen.wm_text_px22);
                    paddingBottom=mContext.getResources().getDimensionPixelSize(R.dimen.wm_x22);
                }
                tv_p.setPadding(0, 0, 0, paddingBottom);
                tv_p.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
                descriptor = BitmapDescriptorFactory.fromView(v);
                mIcons.put(key, descriptor);
            }
            return descriptor;
        }

        private String generateKey(int resId) {
            return String.valueOf(resId);
        }

        /**
         * Recycles each cached bitmap and then empties the map, so later requests render fresh
         * bitmaps.
         */
        public void clear() {
            Set<Map.Entry<String, BitmapDescriptor>> set = mIcons.entrySet();
            Iterator<Map.Entry<String, BitmapDescriptor>> iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, BitmapDescriptor> entry = iterator.next();
                BitmapDescriptor descriptor = entry.getValue();
                descriptor.recycle();
            }
            mIcons.clear();
        }
    }

}

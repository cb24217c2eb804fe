/*
 * Map cluster item for one charging station that picks its marker icon from the station stored in
 * its bundle. getBitmapDescriptor reads the ChargerStation under CHARGE_MAKER_ITME_BUNDLE_KEY,
 * looks up an operator config by the upper-cased et value, and chooses the selected or normal icon
 * by comparing si with the static mSelectedStationId. With a config, the private overload returns
 * a cached network icon, or a default drawable while a download runs, and the download callback
 * later swaps the marker's icon. Without a config, only default drawables are used.
 */
package com.wm.evcos.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.wm.evcos.mapmarker.ChargeIconGenerater;
import com.wm.evcos.mapmarker.GetNetIconInterface;
import com.wm.evcos.mapmarker.clusterutil.clustering.ClusterItem;
import com.wm.evcos.pojo.OperatorConfigInfo;
import com.wm.evcos.util.OperatorConfigUtil;
import com.wm.getngo.R;

public class ChargeMakerItem implements ClusterItem {

    /**
     * Static, so it is shared by every item; changing it changes which item draws the selected
     * icon on its next icon request.
     */
    public static String mSelectedStationId;// 当前选中的充电站id
    private final LatLng mPosition;

    public static final String CHARGE_MAKER_ITME_BUNDLE_KEY = "CHARGE_MAKER_ITME_BUNDLE_KEY";

    /**
     * Read by the network icon callback to check whether this item is still the selected one when
     * a selected icon arrives.
     */
    public String stationId;
    private Bundle mBundle;

    public ChargeMakerItem(LatLng latLng, Bundle bundle) {
        mPosition = latLng;
        mBundle = bundle;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }


    /**
     * Returns null when there is no bundle or no station parcelable under the key.
     */
    @Override
    public BitmapDescriptor getBitmapDescriptor(Marker marker) {
        if (mBundle != null) {
            ChargerStation stationsBean = mBundle.getParcelable(CHARGE_MAKER_ITME_BUNDLE_KEY);
            if (stationsBean != null) {

                // et must be non-null here because it is upper-cased before the lookup.
                OperatorConfigInfo operatorConfigByType = OperatorConfigUtil.getInstance().getOperatorConfigByType(stationsBean.et.toUpperCase());
                if (operatorConfigByType != null) {
                    // The match ignores case, so a selected id of "S1" matches a station si of
                    // "s1".
                    if (mSelectedStationId != null && mSelectedStationId.equalsIgnoreCase(stationsBean.si)) {
                        // Selected markers use the large icon URL, and the operator type serves as
                        // the cache key.
                        return getBitmapDescriptor(operatorConfigByType.type,operatorConfigByType.bigIconUrl_3x, R.drawable.evcos_home_charge_location_default_selected,marker,true);
                    } else {
                        return getBitmapDescriptor(operatorConfigByType.type,operatorConfigByType.iconUrl_3x, R.drawable.evcos_home_charge_location_default,marker,false);
                    }

                } else {
                    // With no operator config, only local default drawables are used and nothing
                    // is downloaded.
                    if (mSelectedStationId != null && mSelectedStationId.equalsIgnoreCase(stationsBean.si)) {
                        return ChargeIconGenerater.getInstance().getDefaltIconBitmapDescriptor(R.drawable.evcos_home_charge_location_default_selected);
                    } else {
                        return ChargeIconGenerater.getInstance().getDefaltIconBitmapDescriptor(R.drawable.evcos_home_charge_location_default);
                    }
                }

            }

        }
        return null;
    }

    /**
     * On a cache hit the cached icon is returned directly; on a miss the default drawable is
     * returned at once and a download starts whose result is applied to the marker later.
     */
    private BitmapDescriptor getBitmapDescriptor(String cacheKey,String iconUrl, int defaultIconId, Marker marker,boolean isSelected) {
        BitmapDescriptor iconBitmapDescriptor = ChargeIconGenerater.getInstance().getBitmapDescriptorFromCache(cacheKey,iconUrl);
        if(iconBitmapDescriptor==null){
            iconBitmapDescriptor=ChargeIconGenerater.getInstance().getDefaltIconBitmapDescriptor(defaultIconId);
            ChargeIconGenerater.getInstance().getBitmapDescriptor(cacheKey,iconUrl, new GetNetIconInterface<BitmapDescriptor>() {
                @Override
                public void GetNetIconCallback(BitmapDescriptor resource) {
                    // With a null marker, the downloaded icon is not applied to anything here.
                    if (marker != null) {
                        if(isSelected){
                            // A late selected icon is applied only if this item is still the
                            // selected station, so a slow download cannot put the big icon back on
                            // a station that was deselected meanwhile; normal icons are applied
                            // unconditionally.
                            if(!TextUtils.isEmpty(mSelectedStationId) && mSelectedStationId.equalsIgnoreCase(stationId)){
                                marker.setIcon(resource);
                            }
                        }else{
                            marker.setIcon(resource);
                        }
                    }
                }
            });
        }
        return iconBitmapDescriptor;
    }


    public Bundle getBundle() {
        return mBundle;
    }

}

/*
 * Caches Baidu map marker icons in one process-wide instance, building each BitmapDescriptor once
 * and returning the same object on later requests. Icons come from drawable resources, from asset
 * files, or from a view drawn for "UNIEV" stations, and each is stored under its own string key.
 * clear recycles every cached descriptor and empties the map, so the next request builds a new
 * one.
 */
package com.wm.evcos.util.routeutil;

import android.content.Context;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.wm.evcos.ui.view.composeView.RouteMakerLongBg;
import com.wm.evcos.ui.view.composeView.RouteMakerLongSelectedBg;
import com.wm.evcos.util.OperatorUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RouterMarkerIconGenerater {
    private static  RouterMarkerIconGenerater mInstance ;
    private  Map mIcons = new HashMap();

    private RouterMarkerIconGenerater(){

    }

    /**
     * The instance is created on the first call, inside a lock held on the class.
     */
    public  static RouterMarkerIconGenerater getInstance(){
        if(mInstance == null){
            synchronized(RouterMarkerIconGenerater.class) {
                if (mInstance == null) {
                    mInstance = new RouterMarkerIconGenerater();
                }
            }
        }
        return mInstance;
    }

    public BitmapDescriptor getIconBitmapDescriptor(int resId){
        String key = generateKey(resId);
        BitmapDescriptor bitmap = (BitmapDescriptor) mIcons.get(key);
        if(bitmap == null){
            bitmap =  BitmapDescriptorFactory.fromResource(resId);
            mIcons.put(key,bitmap);
        }
        return bitmap ;
    }

    /**
     * Cached once for each selection state, under "UNIEV_true" or "UNIEV_false", so context is
     * used only when that variant is first built. The view shows the operator name for "UNIEV" on
     * either the normal or the selected background.
     */
    public BitmapDescriptor getGUOWANGIconBitmapDescriptor(Context context, boolean selected){
        String key = generateKey("UNIEV",selected);
        BitmapDescriptor bitmap = (BitmapDescriptor)mIcons.get(key);
        if(bitmap == null){
            if(selected){
                RouteMakerLongSelectedBg  view = RouteMakerLongSelectedBg.newInstance(context);
                view.setName(OperatorUtil.getOperatorName("UNIEV"));
                bitmap = BitmapDescriptorFactory.fromView(view);
            }else{
                RouteMakerLongBg  view = RouteMakerLongBg.newInstance(context);
                view.setName(OperatorUtil.getOperatorName("UNIEV"));
                bitmap = BitmapDescriptorFactory.fromView(view);
            }
            mIcons.put(key,bitmap);
        }
        return bitmap ;
    }

    public BitmapDescriptor getIconBitmapDescriptorFromAssets(String assetName){
        String key = generateKey(assetName);
        BitmapDescriptor bitmap = (BitmapDescriptor) mIcons.get(key);
        if(bitmap == null){
            bitmap =  BitmapDescriptorFactory.fromAsset(assetName);
            mIcons.put(key,bitmap);
        }
        return bitmap ;
    }

    /**
     * Descriptors already handed out are recycled along with the cache, and later requests build
     * new ones.
     */
    public void clear(){
        Set<Map.Entry<String, BitmapDescriptor>> map = mIcons.entrySet();
        for(Map.Entry<String, BitmapDescriptor> entry : map) {
            BitmapDescriptor bitmap  = entry.getValue();
            bitmap.recycle();
        }
        mIcons.clear();
    }

    /**
     * A resource id becomes its decimal text, so 42 gives "42". An asset name is used unchanged as
     * its key.
     */
    private String generateKey(int resId){
        return String.valueOf(resId);
    }

    private String generateKey(String assetName){
        return String.valueOf(assetName);
    }

    private String generateKey(String evcosType, boolean selected){
        return evcosType + "_" + String.valueOf(selected);
    }
}

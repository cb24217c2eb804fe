/*
 * Caches Baidu map marker icons as BitmapDescriptor objects in one shared instance, keyed by
 * drawable resource id or asset file name, so each icon is built once and reused by later markers.
 * A lookup builds and stores a descriptor only on a cache miss. clear() recycles every stored
 * descriptor and empties the map, so the next lookup builds a fresh one. getViewBitmap separately
 * renders a View into a Bitmap.
 */
package com.wm.netcar.util.overlayUtil;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;

import java.util.HashMap;
import java.util.Map;

public class NetCarMarkerIconGenerater {

    /**
     * Both lookup kinds share this map through String keys, so resource id 123 and an asset named
     * "123" resolve to the same entry.
     */
    private Map mIcons;

    private static NetCarMarkerIconGenerater mInstance ;

    private NetCarMarkerIconGenerater(){
        mIcons = new HashMap();
    }

    public static NetCarMarkerIconGenerater getInstance(){
        if(mInstance == null){
            synchronized (NetCarMarkerIconGenerater.class){
                if(mInstance == null){
                    mInstance = new NetCarMarkerIconGenerater();
                }
            }
        }

        return mInstance;
    }

    public BitmapDescriptor getIconBitmapDescriptor(int resource) {
        String reItemKey = generateKey(resource);
        BitmapDescriptor obj = (BitmapDescriptor) mIcons.get(reItemKey);
        if (obj == null) {
            obj = BitmapDescriptorFactory.fromResource(resource);
            mIcons.put(reItemKey, obj);
        }
        return obj;
    }

    public BitmapDescriptor getIconBitmapDescriptorFromAssets(String fileName) {
        String reItemKey = generateKey(fileName);
        BitmapDescriptor obj = (BitmapDescriptor) mIcons.get(reItemKey);
        if (obj == null) {
            obj = BitmapDescriptorFactory.fromAsset(fileName);
            mIcons.put(reItemKey, obj);
        }
        return obj;
    }

    public Bitmap getViewBitmap(View addViewContent) {
        addViewContent.setDrawingCacheEnabled(true);

        // Measuring with UNSPECIFIED lets the view take its content size, and layout then applies
        // that size so the drawing cache has real dimensions.
        addViewContent.measure(
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));

        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());

        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        return bitmap;

    }

    public void clear() {
        for (Object entry : mIcons.entrySet()) {
            BitmapDescriptor obj = (BitmapDescriptor) ((Map.Entry) entry)
                    .getValue();
            // Each descriptor is recycled before the map drops it, so callers must not keep using
            // descriptors they got earlier.
            obj.recycle();
        }
        mIcons.clear();
    }

    private String generateKey(int iRerouce) {
        return String.valueOf(iRerouce);
    }

    private String generateKey(String strKey) {
        return String.valueOf(strKey);
    }

}

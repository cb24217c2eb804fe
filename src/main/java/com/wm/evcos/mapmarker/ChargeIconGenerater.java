/*
 * Produces and caches Baidu map BitmapDescriptor icons for marker types and for numbered cluster
 * points, through one lazily created shared instance. A cluster icon is drawn by filling a single
 * reused inflated layout with the count, a background chosen by size tier and a spacer height,
 * then snapshotting that view. The background comes from a skin image file when a skin is active.
 * Snapshots are kept in a memory-bounded LRU cache keyed by count and skin state. Resource icons
 * and icons downloaded by URL share one unbounded map, and clear() empties every cache.
 */
package com.wm.evcos.mapmarker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.component.base.util.LogUtils;
import com.wm.getngo.R;
import com.wm.getngo.config.Constants;
import com.wm.getngo.skin.SkinManager;
import com.wm.getngo.util.FileUtils;
import com.wm.getngo.util.GlideImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChargeIconGenerater {

    private static ChargeIconGenerater mInstance;
    /**
     * Holds both resource icons (keys like "default_7") and network icons (keys like "1_a.png"),
     * with no size limit.
     */
    private Map mIcons = new HashMap();
    /**
     * Holds skin background drawables keyed by the lower-cased file path.
     */
    private Map mClusterIcons = new HashMap();
    /**
     * One inflated layout is reused for every count, so each render must reset its text,
     * background and spacer height before the snapshot.
     */
    private View mClusterPointView = null;
    private LruCache<String, BitmapDescriptor> mClusterBitmapDescriptor;

    private ChargeIconGenerater() {
        // Both the budget and the entry size are measured in kilobytes: a 256 MB heap gives 262144
        // KB, and one eighth of that is a 32768 KB cluster cache.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;

        mClusterBitmapDescriptor = new LruCache<String, BitmapDescriptor>(cacheSize) {
            @Override
            protected int sizeOf(String key, BitmapDescriptor value) {
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static ChargeIconGenerater getInstance() {
        if (mInstance == null) {
            synchronized (ChargeIconGenerater.class) {
                if (mInstance == null) {
                    mInstance = new ChargeIconGenerater();
                }
            }
        }
        return mInstance;
    }

    /**
     * Only descriptors in mIcons get recycle() calls; the skin drawables are dropped and the
     * cluster LRU entries are evicted.
     */
    public void clear() {
        Iterator it = mIcons.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            ((BitmapDescriptor) entry.getValue()).recycle();
        }
        mIcons.clear();
        mClusterIcons.clear();
        mClusterBitmapDescriptor.evictAll();
    }

    /**
     * Falls back to the bundled drawable in three cases: the skin file is missing, its drawable
     * cannot be loaded, or any exception is thrown.
     */
    private void setCntViewBackground(Context context, ViewGroup bgLl, String skinKey, int defaultResId) {
        try {
            if (FileUtils.fileIsExists(skinKey)) {
                Drawable drawable = getClusterIcon(context, skinKey);
                if (drawable != null) {
                    bgLl.setBackground(drawable);
                } else {
                    bgLl.setBackgroundResource(defaultResId);
                }
            } else {
                bgLl.setBackgroundResource(defaultResId);
            }
        } catch (Exception e) {
            bgLl.setBackgroundResource(defaultResId);
        }
    }


    /**
     * 生成聚合点图标，按数量和是否换肤缓存
     */
    public BitmapDescriptor getClusterPointBitmap(Context context, int cnt) {
        // The key joins the count with the skin flag, so 42 gives "42true" or "42false", and
        // switching skin never returns a cached icon from the other theme.
        String key = generateClusterKey(cnt);
        BitmapDescriptor bd = (BitmapDescriptor) mClusterBitmapDescriptor.get(key);
        if (bd != null) return bd;
        if (mClusterPointView == null) {
            mClusterPointView = LayoutInflater.from(context).inflate(R.layout.evcos_layout_cluster_point, null, false);
        }
        TextView cntTv = (TextView) mClusterPointView.findViewById(R.id.cnt);
        TextView tvOccupant = (TextView) mClusterPointView.findViewById(R.id.tv_occupant);
        LinearLayout bgLl = (LinearLayout) mClusterPointView.findViewById(R.id.rl_bg);
        if (mClusterPointView == null) {
            mClusterPointView = LayoutInflater.from(context).inflate(R.layout.evcos_layout_cluster_point, null, false);
        }
        // Counts below 100 keep the wm_x15 spacer; any count of 100 or more switches to wm_x20.
        int height = R.dimen.wm_x15;
        // The tiers are the same with or without a skin: below 100, 100–999, 1000–9999, and 10000
        // or more. For example, 2500 selects the thousand background.
        if (SkinManager.getInstance().hasSkin()) {
            if (cnt < 100) {
                setCntViewBackground(context, bgLl, Constants.SKIN_POINT_SMALL_PIC_NAME, R.drawable.home_charge_pile_amounts_empty);
            } else {
                if (cnt < 1000) {
                    setCntViewBackground(context, bgLl, Constants.SKIN_POINT_HUNDRED_PIC_NAME, R.drawable.home_charge_pile_amounts_hundred);
                } else if (cnt < 10000) {
                    setCntViewBackground(context, bgLl, Constants.SKIN_POINT_THOUSAND_PIC_NAME, R.drawable.home_charge_pile_amounts_thousand);
                } else {
                    setCntViewBackground(context, bgLl, Constants.SKIN_POINT_TEN_PIC_NAME, R.drawable.home_charge_pile_amounts_ten_thousand);
                }
                height = R.dimen.wm_x20;
            }
        } else {
            int resId;
            if (cnt < 100) {
                resId = R.drawable.home_charge_pile_amounts_empty;
            } else {
                if (cnt < 1000) {
                    resId = R.drawable.home_charge_pile_amounts_hundred;
                } else if (cnt < 10000) {
                    resId = R.drawable.home_charge_pile_amounts_thousand;
                } else {
                    resId = R.drawable.home_charge_pile_amounts_ten_thousand;
                }
                height = R.dimen.wm_x20;
            }
            bgLl.setBackgroundResource(resId);
        }
        LogUtils.i("SKIN_CHANGE", "changeSkin: ChargeIconGenerater");
        cntTv.setText(String.valueOf(cnt));
        int ph = context.getResources().getDimensionPixelSize(height);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvOccupant.getLayoutParams();
        layoutParams.height = ph;
        tvOccupant.setLayoutParams(layoutParams);
        // The snapshot captures the shared view exactly as it was just configured.
        synchronized (this) {
            bd = BitmapDescriptorFactory.fromView(mClusterPointView);
        }
        if (key != null && bd != null) {
            mClusterBitmapDescriptor.put(key, bd);
        }
        return bd;
    }

    /**
     * The skin file is decoded from its original path, but the drawable is cached under the
     * lower-cased path.
     */
    private Drawable getClusterIcon(Context context, String skinKey) {
        String key = skinKey.toLowerCase();
        Drawable bd = (Drawable) mClusterIcons.get(key);
        if (bd == null) {
            Drawable drawableBg;
            try {
                BitmapDescriptor icon = BitmapDescriptorFactory.fromPath(skinKey);
                Bitmap bitmap1 = icon.getBitmap();
                drawableBg = new BitmapDrawable(context.getResources(), bitmap1);
            } catch (Exception e) {
                // A decode failure returns null here, so the caller uses the default resource, and
                // nothing is cached.
                return bd;
            }
            try {
                mClusterIcons.put(key, drawableBg);
            } catch (Exception e) {

            }
            bd = drawableBg;
        }
        return bd;
    }

    public BitmapDescriptor getDefaltIconBitmapDescriptor(int resId) {
        // Resource icons are created on first request and then reused from mIcons.
        String key = generateKey("default_" + resId);
        BitmapDescriptor bd = (BitmapDescriptor) mIcons.get(key);
        if (bd == null) {
            bd = BitmapDescriptorFactory.fromResource(resId);
            mIcons.put(key, bd);
        }
        return bd;
    }

    /**
     * A lookup only: it never triggers a download and returns null when the key is absent.
     */
    public BitmapDescriptor getBitmapDescriptorFromCache(String type, String url) {
        String key = generateKey(type, url);
        BitmapDescriptor bd = (BitmapDescriptor) mIcons.get(key);
        return bd;
    }

    /**
     * On a cache hit the callback runs right away on the caller's thread; on a miss the result
     * arrives only if the download yields a bitmap.
     */
    public void getBitmapDescriptor(String type, String url, GetNetIconInterface getNetIconInterface) {
        String key = generateKey(type, url);
        BitmapDescriptor bd = (BitmapDescriptor) mIcons.get(key);
        if (bd != null) {
            if (getNetIconInterface != null) {
                getNetIconInterface.GetNetIconCallback(bd);
            }
            return;
        }
        generateBitmapDescriptor(type, url, getNetIconInterface);
    }

    private void generateBitmapDescriptor(String type, String url, GetNetIconInterface getNetIconInterface) {
        // An empty or null URL never loads anything, so the callback is never invoked.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The downloaded bitmap is wrapped, stored under the same type/URL key, and only then
        // forwarded; a null bitmap produces no callback.
        GlideImageLoader.loadIcon(url, new GetNetIconInterface<Bitmap>() {
            @Override
            public void GetNetIconCallback(Bitmap resource) {
                if (resource != null) {
                    String key = generateKey(type, url);
                    BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(resource);
                    mIcons.put(key, bd);
                    if (getNetIconInterface != null) {
                        getNetIconInterface.GetNetIconCallback(bd);
                    }
                }
            }
        });
    }

    private String generateClusterKey(int cnt) {
        return String.valueOf(cnt) + SkinManager.getInstance().hasSkin();
    }

    private String generateKey(String type, String url) {
        // A null URL and an empty URL both produce the key "type_", so they share one entry.
        if (TextUtils.isEmpty(url)) url = "";
        return type + "_" + url;
    }

    private String generateKey(String type) {
        return type;
    }
}

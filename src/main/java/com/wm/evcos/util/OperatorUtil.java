/*
 * Shows operator logos and names by looking up the operator type in OperatorConfigUtil's table. An
 * unknown or empty type falls back to a bundled default drawable, or to an empty name.
 */
package com.wm.evcos.util;

import android.widget.ImageView;

import com.wm.evcos.pojo.OperatorConfigInfo;
import com.wm.getngo.R;
import com.wm.getngo.util.GlideImageLoader;

public class OperatorUtil {
    /**
     * Type codes in the upper-case form the config table uses as keys.
     */
    public static final String TYPE_GUOWANG = "UNIEV";
    public static final String TYPE_TELD = "TELD";
    public static final String TYPE_ANYO = "ANYO";
    public static final String TYPE_XINGXING = "XINGXING";

    /**
     * 列表中会用到,载入卡运营商logo
     *
     * @param img
     * @param type
     */
    public static void loadCardOperatorImage(ImageView img, String type) {
        OperatorConfigInfo operatorConfigInfo = OperatorConfigUtil.getInstance().getOperatorConfigByType(type);

        if (null != operatorConfigInfo) {
            // The default drawable is passed to GlideImageLoader together with the 3x icon URL.
            GlideImageLoader.loadImage(img, R.drawable.evcos_icon_list_charging_brand_default, operatorConfigInfo.smallIconUrl_3x);
        } else {
            img.setImageResource(R.drawable.evcos_icon_list_charging_brand_default);
        }
    }

    public static void loadCardOperatorImageGray(ImageView img, String type) {
        OperatorConfigInfo operatorConfigInfo = OperatorConfigUtil.getInstance().getOperatorConfigByType(type);

        // Uses the same lookup as the method above, but with the gray icon URL and the gray
        // default drawable.
        if (null != operatorConfigInfo) {
            GlideImageLoader.loadImage(img, R.drawable.evcos_icon_list_charging_brand_default_gray, operatorConfigInfo.smallGrayIconUrl_3x);
        } else {
            img.setImageResource(R.drawable.evcos_icon_list_charging_brand_default_gray);
        }
    }

    /**
     * 获取运营商名称
     *
     * @param type
     * @return
     */
    public static String getOperatorName(String type) {
        // Returns an empty string rather than null when the type is unknown.
        OperatorConfigInfo operatorConfigInfo = OperatorConfigUtil.getInstance().getOperatorConfigByType(type);

        if (null != operatorConfigInfo) {
            return operatorConfigInfo.name;
        }

        return "";
    }
}

/*
 * Shows a short banner at the top of the given activity with a message and an optional icon.
 * Nothing appears unless that activity is the top one and the app is in the foreground. The banner
 * closes itself after 3 seconds or when swiped away.
 */
package com.wm.netcar.util;

import android.app.Activity;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.base.util.ActivityUtils;
import com.wm.getngo.R;

import org.aviran.cookiebar.CookieBar;

/**
 * @description 网约车通知栏
 **/
public class NoticeViewUtil {
    public static void show(Activity context, String msg, Integer resId) {
        if (!ActivityUtils.isTopActivity(context, context.getClass().getSimpleName())) {
            return;
        }

        if (!ActivityLifecycleUtil.isAppForeground()) {
            return;
        }
        CookieBar.build(context).setCustomView(R.layout.layout_net_car_notice).setCustomViewInitializer(view -> {
            TextView viewById = view.findViewById(R.id.tv_msg);
            ImageView imageView=view.findViewById(cn.udesk.R.id.iv_icon);
            viewById.setText(msg);
            // Without a resource id the image view is left as the layout inflated it.
            if(null!=resId)
            imageView.setImageResource(resId);
        }).setDuration(3 * 1000).setCookiePosition(Gravity.TOP).setEnableAutoDismiss(true).setSwipeToDismiss(true).show();
    }

}

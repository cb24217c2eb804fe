/*
 * Holds at most one route result in a process-wide, lazily created instance. getRouteResult
 * returns null before setRouteResult is called and after clearRouteResult. The set, get and clear
 * calls are not synchronized.
 */
package com.wm.evcos.util;

import com.wm.evcos.pojo.route.WMRouteResult;

public class RouterDataUtil {
    private static RouterDataUtil mInstance = null;

    private WMRouteResult mRouteResult = null;

    private RouterDataUtil(){

    }

    public static RouterDataUtil getInstance(){
        // The instance is created once, under the class lock, by double-checked creation.
        if (mInstance == null) {
            synchronized (RouterDataUtil.class) {
                if (mInstance == null) {
                    mInstance = new RouterDataUtil();
                }
            }
        }

        return mInstance;
    }

    public void setRouteResult(WMRouteResult mRouteResult) {
        this.mRouteResult = mRouteResult;
    }

    public WMRouteResult getRouteResult() {
        return mRouteResult;
    }

    public void clearRouteResult() {
        this.mRouteResult = null;
    }
}

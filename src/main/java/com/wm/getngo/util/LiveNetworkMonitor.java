/*
 * Reports whether the device has an active network that is connected or connecting, using the
 * application context captured at construction.
 */
package com.wm.getngo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wm.getngo.MyApplication;

public class LiveNetworkMonitor {

    private final Context applicationContext;

    public LiveNetworkMonitor() {
        applicationContext = MyApplication.getContext().getApplicationContext();
    }

    public boolean isConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network, as when none is available, counts as disconnected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}

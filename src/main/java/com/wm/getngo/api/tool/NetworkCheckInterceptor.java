/*
 * OkHttp interceptor that stops a call before it is sent when the monitor reports no connection,
 * showing a toast and throwing NoNetworkException.
 */
package com.wm.getngo.api.tool;

import com.wm.getngo.api.exception.NoNetworkException;
import com.wm.getngo.util.LiveNetworkMonitor;
import com.wm.getngo.util.ToastUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class NetworkCheckInterceptor implements Interceptor {
    LiveNetworkMonitor monitor = new LiveNetworkMonitor();

    public NetworkCheckInterceptor() {

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!monitor.isConnected()) {
            ToastUtil.showToast("当前网络信号不佳");
            // The exception is unchecked, so it leaves the chain as it is and is not wrapped in an
            // IOException.
            throw new NoNetworkException("no network exception");
        }
        return chain.proceed(chain.request());
    }
}

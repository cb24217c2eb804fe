/*
 * Adds fixed client headers, a millisecond timestamp with a signature over it, and Base64 copies
 * of the signed-in user's phone and token. prepareHeaders writes these into the defaultHeaders map
 * handed in by the HeaderInterceptor base class. intercept first copies the request's form fields
 * into paramsMap and then passes the call to the base class. paramsMap is shared across calls and
 * cleared at the start of each one.
 */
package com.wm.getngo.api.tool;

import android.util.Base64;

import com.telrerix.network.interceptor.HeaderInterceptor;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.encryption.MD5;
import com.wm.getngo.util.encryption.WMRSAUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 头部参数拦截器
 */
public class RequestHeaderTool extends HeaderInterceptor {
    private static final String CONTENT_TYPE = "application/json";
    private static final String USER_AGENT = "com.wm.getngo";

    private HashMap<String, String> paramsMap = new HashMap<>();

    @Override
    protected void prepareHeaders(HashMap<String, String> defaultHeaders) {
        // The same value feeds the timestamp header and the signed text, so the two always match.
        Long tsLong = System.currentTimeMillis();
        defaultHeaders.put("User-Agent", USER_AGENT);
        defaultHeaders.put("Accept", CONTENT_TYPE);
        defaultHeaders.put("Content-Type", CONTENT_TYPE);
        defaultHeaders.put("os", "ANDROID");
        defaultHeaders.put("s", "APP");
        defaultHeaders.put("f", "APP");
        defaultHeaders.put("timestamp", String.valueOf(tsLong));
        try {
            // The signed text is the timestamp followed by the MD5 of the app salt; if signing
            // throws, the request goes out without a sign header.
            defaultHeaders.put("sign", Base64.encodeToString(WMRSAUtils.sign(tsLong + MD5.md5(AppUtils.getAppSalt())), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a signed-in user, p and t are left out. Values are trimmed and encoded with the
        // platform charset, and a null phone or token throws inside the try, which can leave p set
        // without t.
        if (DataUtil.getCurrentUser() != null) {
            try {
                defaultHeaders.put("p", Base64.encodeToString(DataUtil.getCurrentUser().getPhone().trim().getBytes(), Base64.NO_WRAP));
                defaultHeaders.put("t", Base64.encodeToString(DataUtil.getCurrentUser().getUserToken().trim().getBytes(), Base64.NO_WRAP));
            } catch (Exception e) {
                LogUtil.e("API 请求头 base64异常 -->" + e.toString());
                e.printStackTrace();
            }
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        if (paramsMap == null) {
            return super.intercept(chain);
        }
        paramsMap.clear();
        Request oldRequest = chain.request();
        RequestBody postBody = oldRequest.body();
        // Requests without a body skip the copy and go straight to the base class.
        if (null == postBody) {
            return super.intercept(chain);
        }
        String method = oldRequest.method();
        if (method.equals("GET")) {
            for (String name : oldRequest.url().queryParameterNames()) {
                paramsMap.put(name, oldRequest.url().queryParameter(name));
            }
        } else if (method.equals("POST")) {
            // For a POST, only FormBody fields are copied, using their URL-encoded names and
            // values; any other body type leaves the map empty.
            if (postBody instanceof FormBody) {
                for (int i = 0; i < ((FormBody) postBody).size(); i++) {
                    paramsMap.put(((FormBody) postBody).encodedName(i), ((FormBody) postBody).encodedValue(i));
                }
            }
        }
        return super.intercept(chain);
    }
}

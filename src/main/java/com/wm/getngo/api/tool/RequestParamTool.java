/*
 * Adds a common set of client, location and user fields to every GET and POST. refreshRequestParam
 * builds these fields fresh on each call. intercept appends them as query parameters on a GET. On
 * a POST it merges them with the form fields and either AES-encrypts the merged map into a JSON
 * body or, for evcos-api URLs, sends both sets as a plain form. Any other method passes through
 * unchanged.
 */
package com.wm.getngo.api.tool;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.wm.getngo.config.ApiConfig;
import com.wm.getngo.pojo.NewUserInfo;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.encryption.WMAESUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 参数拦截器
 */
public class RequestParamTool implements Interceptor {

    private static final MediaType CONTENT_TYPE = MediaType.parse("application/json;");
    private static final String CALLER = "com.wm.getngo";

    //刷新请求参数
    private void refreshRequestParam(HashMap<String, String> dataMap) {
        // Location is read again on every call, and a null city becomes an empty string; token,
        // phone and userId are added only when a user is signed in.
        NewUserInfo userinfo = DataUtil.getCurrentUser();
        dataMap.put("os", "ANDROID");//固定写死
        dataMap.put("channel", ApiConfig.APP_CHANNEL);
        // The separator between build type and version is a full-width comma, not an ASCII one.
        dataMap.put("sysVersion", ApiConfig.DEVICE_BUILD_TYPE + "，" + ApiConfig.DEVICE_BUILD_VERSION);
        dataMap.put("appVersion", "2.19.00.00");
        dataMap.put("mac", ApiConfig.DEVICE_NO);
        // t is the local time as a 14-digit yyyyMMddHHmmss string.
        dataMap.put("t", getHttpCurrentDate());
        dataMap.put("lng", String.valueOf(DataUtil.getLocInfo().lng));
        dataMap.put("lat", String.valueOf(DataUtil.getLocInfo().lat));
        dataMap.put("cityName", DataUtil.getLocInfo().city != null ? DataUtil.getLocInfo().city : "");
        dataMap.put("csys", "bd");
        if (userinfo != null) {
            dataMap.put("token", userinfo.getUserToken());
            dataMap.put("phone", userinfo.getPhone());
            dataMap.put("userId", userinfo.getId());
        }
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        HashMap<String, String> paramsMap = new HashMap<>();
        // At least the fixed fields are always put, so paramsMap is never empty and the size
        // checks below always pass.
        refreshRequestParam(paramsMap);

        Request oldRequest = chain.request();
        Request.Builder requestBuilder = oldRequest.newBuilder();

        if (paramsMap.size() > 0 && oldRequest.method().equals("GET")) {
            HttpUrl oldUrl = oldRequest.url();
            HttpUrl.Builder commonBuilder = oldUrl.newBuilder();
            //公共参数追加到查询参数
            if (paramsMap.size() > 0) {
                for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                    // addQueryParameter appends, so a name already in the URL ends up twice
                    // instead of being replaced.
                    commonBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }

            int len = oldUrl.querySize();
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    String key = oldUrl.queryParameterName(i);//源参数的key
                    // A purpose parameter adds a traceId of the form caller-value-millis, so
                    // purpose=pay gives com.wm.getngo-pay- followed by the current milliseconds.
                    // setQueryParameter with null then leaves purpose in the query with no value.
                    if (!TextUtils.isEmpty(key) && key.equals("purpose")) {
                        String traceId = String.format(Locale.getDefault(), "%s-%s-%s", CALLER, oldUrl.queryParameterValue(i), System.currentTimeMillis());
                        commonBuilder.addQueryParameter("traceId", traceId)
                                .setQueryParameter("purpose", null);
                    }
                }
            }
            Request request = requestBuilder.url(commonBuilder.build()).build();
            return chain.proceed(request);
        } else if (paramsMap.size() > 0 && oldRequest.method().equals("POST")) {
            FormBody.Builder formBody_builder = new FormBody.Builder();
            RequestBody postBody = null;
            // Only a FormBody is rewritten. Common fields go in first and the request's own fields
            // after, so the request's value wins on a duplicate name in the map. For evcos-api
            // URLs both sets go into a plain form instead, and duplicates are kept.
            // A POST without fields (empty body) gets the common fields alone.
            if (oldRequest.body() instanceof FormBody || oldRequest.body().contentLength() == 0) {
                // Non-evcos URLs fill body, and evcos-api URLs fill formBody_builder instead; the
                // URL test is repeated for each field but always gives the same answer.
                Map<String, Object> body = new HashMap<>();
                FormBody oldFormBody = oldRequest.body() instanceof FormBody ? (FormBody) oldRequest.body() : new FormBody.Builder().build();
                if (paramsMap.size() > 0) {
                    Iterator<Map.Entry<String, String>> iterator = paramsMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        if (oldRequest.url().toString().contains("evcos-api")) {
                            formBody_builder.add(entry.getKey(), entry.getValue());
                        } else {
                            body.put(entry.getKey(), entry.getValue());
                        }
                    }
                }

                if (oldFormBody.size() > 0) {
                    for (int i = 0; i < oldFormBody.size(); i++) {
                        if (oldRequest.url().toString().contains("evcos-api")) {
                            formBody_builder.add(oldFormBody.name(i), oldFormBody.value(i));
                        } else {
                            body.put(oldFormBody.name(i), oldFormBody.value(i));
                        }
                    }
                }
                LogUtil.e("getnto-request:" + oldRequest.url());
                // 日志中不输出用户token
                Map<String, Object> logBody = new HashMap<>(body);
                // For evcos-api URLs body stays empty, so this log shows {}; the token is removed
                // only from the logged copy, not from body.
                logBody.remove("token");
                LogUtil.json("getnto-request", new Gson().toJson(logBody));
                if (!oldRequest.url().toString().contains("evcos-api")) {
                    //加密
                    String data = "";
                    try {
                        // fastjson serialises the merged map before encryption; if encryption
                        // throws, data stays empty and an empty string is sent as the body.
                        data = WMAESUtil.encryptBody(JSON.toJSONString(body));
                        LogUtil.e("getnto-request" + data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    LogUtil.json("getnto-request", data);

                    // The body is labelled application/json even though it holds the encrypted
                    // string.
                    postBody = RequestBody.create(CONTENT_TYPE, data);
                }


            }
            // Requests whose URL contains reportTravelUploadFiles keep their original body, so
            // none of the rewriting above reaches them.
            if (oldRequest.url().toString().contains("reportTravelUploadFiles")) {
                return chain.proceed(requestBuilder.method(oldRequest.method(), oldRequest.body())
                        .build());
            } else {
                // evcos-api URLs get the plain form built above; every other URL gets postBody.
                return chain.proceed(requestBuilder.method(oldRequest.method(), oldRequest.url().toString().contains("evcos-api") ? formBody_builder.build() : postBody).build());
            }

        }
        // Methods other than GET and POST are forwarded with their original body and without the
        // common fields.
        return chain.proceed(requestBuilder.method(oldRequest.method(), oldRequest.body())
                .build());
    }


    /**
     * 获得Http当前日期+当前时间 时间格式yyyyMMddHHmmss
     *
     * @return String
     */
    public static String getHttpCurrentDate() {
        String sFormat = "yyyyMMddHHmmss";
        // A new formatter is made on each call, so no SimpleDateFormat is shared between threads;
        // it uses the default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(sFormat);
        Date currentDate = new Date();
        return dateFormat.format(currentDate);
    }

}

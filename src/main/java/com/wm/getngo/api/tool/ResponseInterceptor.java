/*
 * Reads the body of each successful 200 response and decrypts its data field unless the request
 * body is a FormBody or the URL contains evcos-api. It signs the user out when the status matches
 * either of two values, then rebuilds the response from the resulting JSON. Any parse or decrypt
 * failure returns the original response unchanged.
 */
package com.wm.getngo.api.tool;

import android.text.TextUtils;

import com.component.base.util.LogUtils;
import com.wm.getngo.pojo.event.TokenOutEvent;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.encryption.WMAESUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 服务器响应拦截
 */
public class ResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        Request request = chain.request();
        if (response != null && response.isSuccessful() && response.code() == 200) {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                BufferedSource source = responseBody.source();
                // Long.MAX_VALUE makes the source buffer the whole body, and reading a clone
                // leaves those bytes in place, so the untouched response can still be returned if
                // parsing fails.
                source.request(Long.MAX_VALUE);

                Buffer buffer = source.buffer();
                Charset charset = Charset.defaultCharset();
                MediaType contentType = responseBody.contentType();

                if (contentType != null) {
                    charset = contentType.charset(Charset.defaultCharset());
                }
                String bodyString = buffer.clone().readString(charset);

                if (!TextUtils.isEmpty(bodyString)) {
                    try {
                        // The raw body must parse as JSON. For encrypted replies, the decrypted
                        // data string then replaces the whole body text.
                        JSONObject jsonObject = new JSONObject(bodyString);
                        if (!(request.body() instanceof FormBody) && !request.url().toString().contains("evcos-api")) {
                            bodyString = WMAESUtil.decrypt(jsonObject.optString("data"));
                        }
                        LogUtils.e("getngo-response", request.url() + "\nbody:" + bodyString);
                        JSONObject dataObject=new JSONObject(bodyString);
                        String stauts = dataObject.optString("status");
                        // Either value clears the stored user and posts a TokenOutEvent on the
                        // default EventBus, yet the response still goes on to the caller.
                        if (stauts != null && ("10003".equals(stauts) || "10033".equals(stauts))) {
                            DataUtil.clearLocalUserInfo();
                            EventBus.getDefault().post(new TokenOutEvent());

                        }
                        String optString=dataObject.optString("data");
                        String data = dataObject.toString();
                        // In org.json, put with a null value removes the key, so an empty or
                        // absent data field is dropped, and {"data":""} becomes {}.
                        if (TextUtils.isEmpty(optString)){
                            dataObject.put("data",null);
                            data = dataObject.toString();
                        }
                        LogUtils.e("getngo-response", request.url() + "\njson:" + data);
                        responseBody = ResponseBody.create(contentType, data);

                        return response.newBuilder().body(responseBody).build();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return response;

    }

}

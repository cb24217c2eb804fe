/*
 * Builds one Retrofit implementation of service interface S per instance and exposes it to
 * subclasses through apiService. The constructor configures an OkHttp client and optionally chains
 * the app interceptors. It then builds Retrofit with a single Gson converter, whose Gson instance
 * routes fastjson types through FastJsonAdapter. Everything is set in the constructor, so
 * apiService is ready as soon as a subclass constructor returns.
 */
package com.wm.getngo.api.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.wm.getngo.api.tool.MockTool;
import com.wm.getngo.api.tool.NetworkCheckInterceptor;
import com.wm.getngo.api.tool.RequestHeaderTool;
import com.wm.getngo.api.tool.RequestParamTool;
import com.wm.getngo.api.tool.ResponseInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit service S on OkHttp with the app's interceptors. The services mix rx.Observable and
 * io.reactivex.Flowable, so both call adapters are installed; the Gson converter also reads
 * fastjson JSONObject / JSONArray payloads (e.g. Result&lt;JSONObject&gt; of configData).
 */
public class BaseApi<S> {

    /**
     * Applied to connect, read and write separately, so one call can take longer than 15 seconds
     * in total.
     */
    private static final int TIMEOUT_SECONDS = 15;

    /**
     * Set once in the constructor; subclasses call their endpoints through it.
     */
    protected S apiService;

    /**
     * @param withAppInterceptors true: network check, mock, headers/sign, encrypted params and the
     *                            decrypting response interceptor; false: plain OkHttp
     */
    public BaseApi(String baseUrl, Class<S> service, boolean withAppInterceptors) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // Application interceptors run in the order added, so the network check runs before the
        // mock, header and parameter steps.
        if (withAppInterceptors) {
            // RequestParamTool comes before ResponseInterceptor, so the request ResponseInterceptor
            // sees is the rewritten (encrypted JSON) one and the reply's data gets decrypted.
            builder.addInterceptor(new NetworkCheckInterceptor())
                    .addInterceptor(new MockTool())
                    .addInterceptor(new RequestHeaderTool())
                    .addInterceptor(new RequestParamTool())
                    .addInterceptor(new ResponseInterceptor());
        }
        // Retrofit uses the first call adapter that accepts a method's return type, so Flowable
        // methods go through the RxJava 2 adapter and Observable methods through the RxJava 1
        // adapter; every body is converted by the one Gson from gson().
        apiService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create(gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(service);
    }

    /**
     * A new Gson per BaseApi; only JSONObject and JSONArray are handled by fastjson, and all other
     * types by Gson's own reflection.
     */
    private static Gson gson() {
        return new GsonBuilder()
                .registerTypeAdapter(JSONObject.class, new FastJsonAdapter<>(JSONObject.class))
                .registerTypeAdapter(JSONArray.class, new FastJsonAdapter<>(JSONArray.class))
                .create();
    }

    /** Hands a JSON value to fastjson, so the caller gets fastjson's own types. */
    private static class FastJsonAdapter<T> extends TypeAdapter<T> {
        /**
         * The fastjson class that the parsed text is turned into.
         */
        private final Class<T> type;

        FastJsonAdapter(Class<T> type) {
            this.type = type;
        }

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            // A null value writes the JSON literal null; otherwise fastjson serialises the value
            // and its text is inserted unchanged.
            out.jsonValue(value == null ? "null" : JSON.toJSONString(value));
        }

        @Override
        public T read(JsonReader in) throws IOException {
            // Reads the whole current value as a Gson tree, then prints it back to text for
            // fastjson, so the payload is parsed twice; a JSON null gives a Java null.
            JsonElement element = JsonParser.parseReader(in);
            return element.isJsonNull() ? null : JSON.parseObject(element.toString(), type);
        }
    }
}

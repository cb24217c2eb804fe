/*
 * Builds one shared Retrofit service over OkHttp and exposes two uploads: a crash file with its
 * path as multipart, and a list of events as a JSON body. The service has 15 s connect and 30 s
 * read timeouts, Gson replies and RxJava2 Flowables. Both uploads take their address from
 * ApiConfig.getApmBaseApiUrl on every call and pass it through @Url, which Retrofit resolves
 * against the base URL. Each returned Flowable is cold, so nothing is sent until something
 * subscribes.
 */
package com.wm.android.agent.net;

import com.google.gson.Gson;
import com.wm.android.agent.entity.EventEntity;
import com.wm.android.agent.entity.ResultEntity;
import com.wm.getngo.config.ApiConfig;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * The agent's uploads to the collecting server (ApiConfig.getApmBaseApiUrl): crash files as
 * multipart, events as JSON. Plain HTTP, without the app's request encryption.
 */
public class Api {

    /** Events go beside the crash upload: .../collect-api/api/event/1/upload. */
    private static final String EVENT_PATH = "/apm/1/upload";
    /**
     * A URL containing EVENT_PATH gets this in its place, so one ending in /apm/1/upload becomes
     * one ending in /event/1/upload. A URL without EVENT_PATH is left unchanged, and events then
     * post to the crash address.
     */
    private static final String EVENT_REPLACEMENT = "/event/1/upload";

    interface Service {
        @Multipart
        @POST
        Flowable<ResultEntity> uploadRecord(@Url String url, @Part("path") RequestBody path, @Part MultipartBody.Part file);

        @POST
        Flowable<ResultEntity> uploadEvents(@Url String url, @Body RequestBody events);
    }

    private static Api INSTANCE;

    private final Service service;

    private Api() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // Retrofit needs a base URL that ends in a slash, hence the appended "/". The per-call
        // @Url is resolved against this base.
        service = new Retrofit.Builder()
                .baseUrl(ApiConfig.getBaseApiUrl() + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Service.class);
    }

    /**
     * Creates the single instance lazily under the class lock, so all uploads share one
     * OkHttpClient and its connection pool.
     */
    public static synchronized Api getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new Api();
        }
        return INSTANCE;
    }

    public Flowable<ResultEntity> uploadRecord(String path, File file) {
        // The body reads the file when the request is written, not here, so the file must still
        // exist until the upload runs. It is sent as text/plain under the form field "file" with
        // its own name, next to a "path" part holding the path text.
        RequestBody fileBody = RequestBody.create(MediaType.parse("text/plain"), file);
        return service.uploadRecord(ApiConfig.getApmBaseApiUrl(),
                RequestBody.create(MediaType.parse("text/plain"), path),
                MultipartBody.Part.createFormData("file", file.getName(), fileBody));
    }

    public Flowable<ResultEntity> uploadEvents(List<EventEntity> events) {
        // Gson serialises the whole list anew on each call, writing each EventEntity by its field
        // names, the raw params map included.
        return service.uploadEvents(ApiConfig.getApmBaseApiUrl().replace(EVENT_PATH, EVENT_REPLACEMENT),
                RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(events)));
    }
}

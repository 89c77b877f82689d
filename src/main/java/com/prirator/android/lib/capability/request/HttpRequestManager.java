package com.prirator.android.lib.capability.request;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The shared OkHttp client of the IM SDK's plain HTTP calls (time sync, file downloads).
 */
public class HttpRequestManager {
    private static volatile HttpRequestManager instance;

    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    public static HttpRequestManager getInstance() {
        if (instance == null) {
            synchronized (HttpRequestManager.class) {
                if (instance == null) {
                    instance = new HttpRequestManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** Posts a JSON body to url in the background; the reply is not read. */
    public void send(String url, String jsonStr) {
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(jsonStr, MediaType.parse("application/json; charset=utf-8"))).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }

    /** Cancels every call of this client that is queued or running. */
    public void cancelAllRequests() {
        okHttpClient.dispatcher().cancelAll();
    }
}

// Stand-in for the Facebook SDK for Android (com.facebook.android: core, login, share), whose sign-in needs the Facebook app and its servers: only the members the app calls.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A Graph API GET with the token, to the host the setting facebook.graphHost names (the Graph API's
 * own when unset); the answer reaches the callback on the main thread.
 */
public final class GraphRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken token;
    private final String graphPath;
    private final Callback callback;

    private GraphRequest(AccessToken token, String graphPath, Callback callback) {
        this.token = token;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken token, String graphPath, Callback callback) {
        return new GraphRequest(token, graphPath, callback);
    }

    public void executeAsync() {
        new Thread(() -> {
            GraphResponse response = execute();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callback != null) callback.onCompleted(response);
            });
        }, "GraphRequest").start();
    }

    private GraphResponse execute() {
        String host = System.getProperty("facebook.graphHost", "https://graph.facebook.com/");
        HttpUrl url = HttpUrl.parse(host + graphPath.replaceFirst("^/+", ""));
        if (url == null) return new GraphResponse(null, "bad graph path " + graphPath);
        if (token != null) url = url.newBuilder().addQueryParameter("access_token", token.getToken()).build();
        try (Response r = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            String body = r.body() == null ? "" : r.body().string();
            if (!r.isSuccessful()) return new GraphResponse(null, r.code() + " " + body);
            return new GraphResponse(new JSONObject(body), null);
        } catch (Exception e) {
            return new GraphResponse(null, String.valueOf(e));
        }
    }
}

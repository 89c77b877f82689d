/*
 * Sends HTTP requests through one shared OkHttpClient. The GET and form POST helpers hand the raw
 * response to AppRespCallBack on the network thread. The list GET parses the body with Gson, and
 * the file download streams the body to disk. Both post their results to the main thread through
 * one Handler.
 */
package com.tm.support.mic.tmsupmicsdk.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirator.android.lib.capability.request.file.FileRequestCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The chat SDK's plain HTTP requests: GET with query parameters, POST as a form, and file
 * downloads. The tag names the screen a request belongs to.
 */
public class AppOkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void requestAsyncGetByTag(String url, AppRespCallBack callBack, Param... params) {
        enqueue(new Request.Builder().url(withQuery(url, params)).get().build(), callBack);
    }

    public static void requestAsyncPostByTag(String url, AppRespCallBack callBack, Param... params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Param param : params) {
            // A null value is sent as an empty field.
            form.add(param.key, param.value == null ? "" : param.value);
        }
        enqueue(new Request.Builder().url(url).post(form.build()).build(), callBack);
    }

    /**
     * GET whose body is a JSON list of T (a single object counts as a list of one); the result is
     * delivered on the main thread.
     */
    public static <T> void requestAsyncGetEnqueueByTagWithNoCode(String url, Object tag, AppITRequestResult<T> result,
                                                                 Class<T> clazz, Param... params) {
        Request request = new Request.Builder().url(withQuery(url, params)).tag(tag).get().build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> {
                    result.onFailure(String.valueOf(e.getMessage()), -1, null);
                    result.onCompleted();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    // The body is read in full and trimmed before the status is checked, so a
                    // failure also carries the server's text.
                    String text = body == null ? "" : body.string().trim();
                    if (!response.isSuccessful()) {
                        MAIN.post(() -> {
                            result.onFailure(text, response.code(), null);
                            result.onCompleted();
                        });
                        return;
                    }
                    List<T> list;
                    // A body starting with [ is parsed as a list of clazz; anything else as one
                    // object, so {"a":1} becomes a list of one. An empty body makes Gson return
                    // null, which gives an empty list.
                    if (text.startsWith("[")) {
                        list = new Gson().fromJson(text, TypeToken.getParameterized(List.class, clazz).getType());
                    } else {
                        list = new ArrayList<>();
                        T item = new Gson().fromJson(text, clazz);
                        if (item != null) {
                            list.add(item);
                        }
                    }
                    // A body of null parses to a null list, which is replaced here so onSuccessful
                    // never gets null.
                    final List<T> items = list == null ? new ArrayList<>() : list;
                    MAIN.post(() -> {
                        result.onSuccessful(items);
                        result.onCompleted();
                    });
                } catch (Exception e) {
                    MAIN.post(() -> {
                        result.onFailure(String.valueOf(e.getMessage()), response.code(), null);
                        result.onCompleted();
                    });
                }
            }
        });
    }

    /**
     * Downloads the url into the file kind's directory under the given name; cookie is sent as the
     * Cookie header. Success, failure and completion arrive on the main thread (the voice rows'
     * listeners update their views), progress on the download thread.
     */
    public static void downloadFile(FileProperty property, String tag, String url, FileRequestCallback callback,
                                    String name, String cookie) {
        Request request = new Request.Builder().url(url).tag(tag).header("Cookie", cookie).get().build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> {
                    callback.onFailure(String.valueOf(e.getMessage()), -1, call.request());
                    callback.onCompleted();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Resolved before the body is read, so the catch below can delete a partly written
                // file.
                File target = property.fileFor(name);
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        // No onCompleted here: the finally block posts it after this failure.
                        MAIN.post(() -> callback.onFailure("HTTP " + response.code(), response.code(), call.request()));
                        return;
                    }
                    target.getParentFile().mkdirs();
                    long total = body.contentLength();
                    long done = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            // Runs on the network thread after each chunk with false; total is -1
                            // when the server sends no length.
                            callback.onProgress(done, total, false);
                        }
                    }
                    // A last call with true marks the end, even for an empty body.
                    callback.onProgress(done, total, true);
                    MAIN.post(() -> callback.onSuccess(call.request()));
                } catch (IOException e) {
                    // Removes the partial file so a broken download leaves nothing under the
                    // target name.
                    target.delete();
                    MAIN.post(() -> callback.onFailure(String.valueOf(e.getMessage()), -1, call.request()));
                } finally {
                    // Posted on every path through onResponse, after the success or failure posted
                    // above, since the Handler runs posts in order.
                    MAIN.post(callback::onCompleted);
                }
            }
        });
    }

    /**
     * HttpUrl.get throws on a malformed URL, on the caller's thread, before anything is enqueued.
     */
    private static HttpUrl withQuery(String url, Param... params) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Param param : params) {
            builder.addQueryParameter(param.key, param.value);
        }
        return builder.build();
    }

    private static void enqueue(Request request, AppRespCallBack callBack) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onRespFail();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // On success the response is handed over still open, and the callback reads its
                // body. On failure it is closed here.
                if (response.isSuccessful()) {
                    callBack.onRespSuccess(response);
                } else {
                    response.close();
                    callBack.onRespFail();
                }
            }
        });
    }
}

/*
 * Downloads a URL into a file inside a given directory and reports progress, the finished file or
 * an error through DownloadListener2. A lazily created shared instance holds one OkHttp client.
 * downloadFile first runs the request synchronously and discards the response, then enqueues the
 * same request. The asynchronous callback then streams the body to disk in 2 KB chunks.
 */
package com.tm.support.mic.tmsupmicsdk.utils;

import com.prirator.frame.httpclient.FMFHttpClientConfigHelper;
import com.prirator.britevik.httpclient.constant.MicHttpConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {
    private static FileDownloader instance;
    private final OkHttpClient httpClient;

    public FileDownloader() {
        httpClient = new FMFHttpClientConfigHelper.ClientBuilder().setCertificatesDisable(MicHttpConstants.INSTANCE.getCaptureHttps()).createClearOkHttpClient();
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    public void downloadFile(String fileUrl, final String path, final String name, final DownloadListener2 listener) {
        Request request = new Request.Builder().addHeader("Referer", "im.vendor.example").url(fileUrl).build();
        // This blocking call runs on the caller's thread, so downloadFile should not be called on
        // the main thread; an IOException here is only printed and the download still proceeds.
        try {
            httpClient.newCall(request).execute().close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Callbacks run on OkHttp's dispatcher thread, so every listener method is invoked off the
        // calling thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                String savePath = path;
                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File fileSafe = new File(file, name);
                try {
                    is = response.body().byteStream();
                    // A non-2xx status is turned into an IOException so it reaches onError through
                    // the catch below.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected HTTP status " + response.code());
                    }
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(fileSafe);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // contentLength is -1 when unknown, which suppresses progress; otherwise,
                        // e.g. 1024 of 4096 bytes gives 25, reported after each chunk, so values
                        // can repeat.
                        if (total > 0) {
                            int progress = (int) (sum * 1.0f / total * 100);
                            listener.onProgress(progress);
                        }
                    }
                    fos.flush();
                    listener.onComplete(fileSafe);

                } catch (Exception e) {
                    listener.onError(e);
                } finally {
                    try {
                        if (is != null) is.close();
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                    }

                }
            }
        });
    }


    public interface DownloadListener2 {
        void onComplete(File file);

        void onError(Exception exception);

        void onProgress(int progress);
    }
}

/*
 * Fetches an image from a URL and decodes it into a Bitmap, using either a plain HttpURLConnection
 * or an OkHttp client. Both block the calling thread for the whole request. Both return null when
 * an IOException occurs, including a malformed URL. The connection and stream calls are passed
 * through instrumentation wrappers before use.
 */
package com.britevik.future.components.utils.download;

import android.graphics.Bitmap;

import com.prirator.frame.httpclient.FMFHttpClientConfigHelper;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@NBSInstrumented
public class ImageDownloader {
    private static final long TIMEOUT_MS = 10000;
    public Bitmap loadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            URL uuu = new URL(url);
            // The wrapper is given the connection that the URL opened, and the result is cast back
            // to HttpURLConnection.
            connection = (HttpURLConnection) NBSInstrumentation.openConnection(uuu.openConnection());
            connection.setRequestProperty("Referer", " http://www.trade-portal.example");
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = NBSBitmapFactoryInstrumentation.decodeStream(input);
            // Closing the stream before returning lets the finally block disconnect cleanly.
            // Decoding failures give a null bitmap, not an exception.
            input.close();
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public Bitmap loadBitmapOkHttp(String url) {
        Bitmap myBitmap = null;
        try {
            // A new client is built for each call with a 10 second timeout, so no connection pool
            // is shared between calls.
            OkHttpClient client = new FMFHttpClientConfigHelper.ClientBuilder()
                    .createOkHttpClient(false, TIMEOUT_MS);

            Request request = new Request.Builder()
                    .get()
                    .url(url)
                    .build();
            Response response = client.newCall(request).execute();
            ResponseBody responseBody = response.body();
            // With no body the method returns null, the same result as a failed request.
            if (responseBody != null) {
                myBitmap = NBSBitmapFactoryInstrumentation.decodeStream(responseBody.byteStream());
                response.close();
            }

            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Replaces a URLConnection with an OkHttp-backed wrapper so image sizes can be measured.
 * instrument catches any failure and falls back to the given connection.
 * createInstrumentedConnection builds a client whose network interceptors include one
 * ImageSizeInterceptor, passes the builder through NBSOkHttp3Instrumentation.builderInit, and
 * chooses the wrapper by URL scheme.
 */
package com.prirator.frame.apm.image.aop.urlconnection;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import apm.network.ImageSizeInterceptor;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Title: UrlConnectionInstrumenter.java
 */
@NBSInstrumented
public class UrlConnectionInstrumenter {

    private static void addApmInterceptor(OkHttpClient.Builder builder) {
        // Scans the existing network interceptors so repeated calls on one builder add
        // ImageSizeInterceptor only once.
        List<Interceptor> interceptorList = builder.networkInterceptors();
        for (Interceptor interceptor : interceptorList) {
            if (interceptor instanceof ImageSizeInterceptor) return;
        }
        builder.addNetworkInterceptor(new ImageSizeInterceptor());
    }

    private static URLConnection createInstrumentedConnection(URLConnection connection) throws MalformedURLException {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        addApmInterceptor(builder);
        OkHttpClient client = NBSOkHttp3Instrumentation.builderInit(builder);
        String urlString = connection.getURL().toString();
        URL url = new URL(urlString);
        String protocol = url.getProtocol().toLowerCase();
        if (protocol.equalsIgnoreCase("http")) {
            return new InstrumentedConnections.HttpUrlConnection(url, client);
        }
        if (protocol.equalsIgnoreCase("https")) {
            return new InstrumentedConnections.HttpsUrlConnection(url, client);
        }
        return connection;
    }

    public static URLConnection instrument(URLConnection urlConnection) {
        try {
            // fails for an unparseable URL, so the original connection is returned
            HttpUrl httpUrl = HttpUrl.parse(urlConnection.getURL().toString());
            String host = httpUrl.host();
            URLConnection connection = createInstrumentedConnection(urlConnection);
            return connection;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlConnection;
    }

}

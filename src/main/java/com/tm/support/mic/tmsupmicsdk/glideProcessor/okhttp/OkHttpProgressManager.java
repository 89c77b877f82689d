/*
 * Reports byte progress of image downloads by URL. A caller registers a ProgressListener under the
 * exact request URL string, and INTERCEPTOR wraps each matching response in ProgressBody. Each
 * read from that body passes the running total and the content length to the listener. Entries
 * stay until unregister is called.
 */
package com.tm.support.mic.tmsupmicsdk.glideProcessor.okhttp;

import com.tm.support.mic.tmsupmicsdk.glideProcessor.ProgressListener;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Download progress by URL: a listener registered for a URL hears the bytes read of responses to
 * that URL that pass through INTERCEPTOR (a network interceptor of the image loader's client).
 */
public class OkHttpProgressManager {

    /**
     * A concurrent map, because register and unregister run on the callers' threads while lookups
     * run on OkHttp's network threads.
     */
    private static final Map<String, ProgressListener> LISTENERS = new ConcurrentHashMap<>();

    public static final Interceptor INTERCEPTOR = chain -> {
        Response response = chain.proceed(chain.request());
        // The lookup happens only after the response has arrived, so a listener has to be in the
        // map by then to be heard.
        ProgressListener listener = LISTENERS.get(chain.request().url().toString());
        if (listener == null || response.body() == null) {
            return response;
        }
        return response.newBuilder().body(new ProgressBody(response.body(), listener)).build();
    };

    public static void register(String url, ProgressListener listener) {
        LISTENERS.put(url, listener);
    }

    public static void unregister(String url) {
        LISTENERS.remove(url);
    }

    private static class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private final ProgressListener listener;
        private BufferedSource source;

        ProgressBody(ResponseBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Created once and reused, so the byte count inside the forwarding source carries
            // across repeated source() calls.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    private long read;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long n = super.read(sink, byteCount);
                        if (n > 0) {
                            read += n;
                            // Only positive reads count, so end of stream (-1) is not reported.
                            // contentLength may be -1, which ProgressListener ignores.
                            listener.onProgress(read, body.contentLength());
                        }
                        return n;
                    }
                });
            }
            return source;
        }
    }
}

// Stand-in for senierr RxHttp (not served by any registry): only the members this app calls.
package com.senierr.http;

import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

/** An HTTP client: the OkHttp client its Builder sets up, which makes the calls. */
public class RxHttp {
    private final OkHttpClient okHttpClient;

    private RxHttp(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static class Builder {
        private final OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

        public Builder connectTimeout(long timeoutMillis) {
            okHttpBuilder.connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder readTimeout(long timeoutMillis) {
            okHttpBuilder.readTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder writeTimeout(long timeoutMillis) {
            okHttpBuilder.writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
            return this;
        }

        public Builder cookieJar(CookieJar cookieJar) {
            okHttpBuilder.cookieJar(cookieJar);
            return this;
        }

        public RxHttp build() {
            return new RxHttp(okHttpBuilder.build());
        }
    }
}

/*
 * Holds one lazily created RxHttp client, shared through getInstance. The client uses the same
 * connect, read and write timeout from HttpDefaults, and on each request it attaches the cookies
 * that FMFCookieManager returns, while cookies sent back in responses are ignored.
 */
package com.britevik.suppliers.http;

import com.prirator.frame.httpclient.cookie.FMFCookieManager;
import com.senierr.http.RxHttp;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class HttpClientManager {

    private static final long TIMEOUT_MS = HttpDefaults.TIMEOUT;

    /**
     * Nested holder class, so the instance is built on the first getInstance call, and the JVM's
     * class initialisation keeps that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final HttpClientManager instance = new HttpClientManager();
        static HttpClientManager getInstance() {
            return instance;
        }
    }

    /**
     * 获取实例
     */
    public static HttpClientManager getInstance() {
        return InstanceHolder.getInstance();
    }

    //创建HTTP客户端实例，请求时携带已保存的Cookie
    private RxHttp client = new RxHttp.Builder()
            .connectTimeout(TIMEOUT_MS)
            .readTimeout(TIMEOUT_MS)
            .writeTimeout(TIMEOUT_MS)
            .cookieJar(new CookieJar() {
                // Response cookies are discarded here, so this jar never adds to what
                // FMFCookieManager supplies.
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    return FMFCookieManager.getCookies();
                }
            }).build();

    public RxHttp getClient() {
        return client;
    }

    private HttpClientManager() {

    }

}

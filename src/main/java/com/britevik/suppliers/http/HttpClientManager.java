package com.britevik.suppliers.http;

import com.prirator.frame.httpclient.cookie.FMFCookieManager;
import com.senierr.http.b_2;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class HttpClientManager {

    private static final long TIMEOUT_MS = HttpDefaults.TIMEOUT;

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
    private b_2 client = new b_2.b_3()
            .k(TIMEOUT_MS)
            .o(TIMEOUT_MS)
            .q(TIMEOUT_MS)
            .l(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    return FMFCookieManager.getCookies();
                }
            }).j();

    public b_2 getClient() {
        return client;
    }

    private HttpClientManager() {

    }

}

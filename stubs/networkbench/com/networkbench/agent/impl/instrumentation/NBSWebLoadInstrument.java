// Stand-in for the Tingyun (networkbench) APM agent (not served by any registry): only the members this app calls.
package com.networkbench.agent.impl.instrumentation;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Timed wrappers of WebView loads: each one loads into the given view. The view is an
 * android.webkit.WebView or another web view class with the same load methods.
 */
public class NBSWebLoadInstrument {
    public static void loadUrl(View view, String url) {
        if (view instanceof WebView) {
            ((WebView) view).loadUrl(url);
        } else {
            invoke(view, "loadUrl", new Class<?>[]{String.class}, url);
        }
    }

    public static void loadUrl(View view, String url, Map<String, String> additionalHttpHeaders) {
        if (view instanceof WebView) {
            ((WebView) view).loadUrl(url, additionalHttpHeaders);
        } else {
            invoke(view, "loadUrl", new Class<?>[]{String.class, Map.class}, url, additionalHttpHeaders);
        }
    }

    public static void loadDataWithBaseURL(View view, String baseUrl, String data, String mimeType,
                                           String encoding, String historyUrl) {
        if (view instanceof WebView) {
            ((WebView) view).loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        } else {
            invoke(view, "loadDataWithBaseURL",
                    new Class<?>[]{String.class, String.class, String.class, String.class, String.class},
                    baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    public static void setWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }

    private static void invoke(View view, String name, Class<?>[] types, Object... args) {
        try {
            Method method = view.getClass().getMethod(name, types);
            method.invoke(view, args);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalArgumentException(view.getClass().getName() + " has no public " + name, e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        }
    }
}

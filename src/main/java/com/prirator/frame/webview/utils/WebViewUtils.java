/*
 * Static helpers for web view screens. They cover a host allow-list check, a settings hook that
 * hands back the holder it was given, teardown of a web view, and a null-guarded short toast.
 */
package com.prirator.frame.webview.utils;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.prirator.frame.webview.setting.AgentWebHolder;

public class WebViewUtils {

    public static boolean isUrlAllowed(String url, String[] urls) {
        if (url == null || urls == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        for (String allowed : urls) {
            if (allowed == null) {
                continue;
            }
            String allowedHost = Uri.parse(allowed).getHost();
            // An entry with no scheme, such as "example.com", parses with no host, so the raw
            // entry is compared as if it were a host.
            if (allowedHost == null) {
                allowedHost = allowed;
            }
            if (host.equalsIgnoreCase(allowedHost)) {
                return true;
            }
        }
        return false;
    }

    public static AgentWebHolder applySetting(AgentWebHolder holder, AgentWebHolder.Option option) {
        return holder;
    }

    /** Takes the web view out of its parent and frees it. */
    public static void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        // The view is detached from its parent first, so the layout no longer holds the view once
        // it is destroyed.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        // Loading is stopped and child views are removed before destroy(), because destroy() must
        // be the last call made on the view.
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }

    public static void showToast(Context context, String message) {
        if (context != null && message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Lets JavaScript in a WebView read the app's version name through one method annotated with
 * @JavascriptInterface.
 */
package com.britevik.suppliers.webview.jsinterface;

import android.webkit.JavascriptInterface;

import com.prirator.frame.common.util.AppUtils;

public class VersionJsInterface {

    @JavascriptInterface
    public String getVersionName() {
        return AppUtils.getVersionName();
    }
}

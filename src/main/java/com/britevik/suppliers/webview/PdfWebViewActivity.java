/*
 * Shows a web page inside a WebView with JavaScript, zoom and a custom user agent, and copies the
 * app's HTTP-client cookies into the WebView before loading. launch and launchWithTitle put the
 * URL in the Intent under "targetUri" and the title under "tittle". onCreate inflates the layout,
 * and initView injects the views, reads those extras, configures the WebView and calls loadPage.
 * loadPage wipes the WebView cookie store, cache and history, reinstalls the client cookies for
 * targetUri, then loads it. The client callbacks drive the progress bar, and the BACK key walks
 * WebView history before closing.
 */
package com.britevik.suppliers.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.prirator.britevik.business.annotation.ViewById;
import com.zennoza.tm.tminner.AppConfig2;
import com.britevik.common.utils.AppUtils;
import com.britevik.common.utils.DeviceUtils;
import com.prirator.frame.common.util.Logger2;
import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.httpclient.cookie.CookieUtils;
import com.britevik.suppliers.R;
import com.britevik.suppliers.view.SearchListProgressBar;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import okhttp3.Cookie;

/**
 * Fields annotated with ViewById stay null until initView calls ViewInjector.inject, so nothing
 * may touch them before that.
 */
public class PdfWebViewActivity extends BaseCompatActivity {

    @ViewById(R.id.common_webview)
    protected WebView webView;
    @ViewById(R.id.webview_progressbar)
    protected ProgressBar progressBar;

    @ViewById(R.id.progressbar_layout)
    protected SearchListProgressBar progressLayout;

    /**
     * Read once from the "targetUri" extra in initView; every later load and cookie write uses
     * this value.
     */
    private String targetUri;
    /**
     * Read from the "tittle" extra, so the key must match the one launchWithTitle writes exactly.
     */
    private String title;
    public static final String SEARCH_BOX_JAVA_BRIDGE = "searchBoxJavaBridge_";

    /**
     * Returning false from shouldOverrideUrlLoading lets the WebView follow links itself instead
     * of handing them to another app; page start shows the progress bar and page finish hides it.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Feeds load progress 0 to 100 into the bar and hides it at 100, which can happen before
     * onPageFinished fires; the page title is ignored.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {

        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        public void onReceivedTitle(WebView view, String title) {
        }
    };

    private ResponseCallback<Object> requestCallback = new ResponseCallback<Object>() {

        @Override
        public void onFailure(String errorCode, String message) {
            hideProgressLayout();
            loadPage();
        }

        @Override
        public void onNetworkError(int errorCode, String message) {
            hideProgressLayout();
            loadPage();
        }

        @Override
        public void onMicSuccess(Object object) {
            hideProgressLayout();
            loadPage();
        }
    };

    /**
     * keyboard BACK operation
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // BACK is always consumed, even when handleBack finishes the activity; any other key
        // returns false as unhandled.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                return true;
        }
        return false;
    }

    /**
     * Steps back one page while the WebView has history; at the first page it clears history and
     * cache, then closes the activity.
     */
    private void handleBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            clearWebHistory();
            finish();
        }
    }

    /**
     * Cookies must be installed before loadUrl so the first request already carries them; the same
     * URL and WebView are then also passed to the analytics helper.
     */
    private void loadPage() {
        syncCookies(targetUri);
        webView.loadUrl(targetUri);
        SensorsDataAutoTrackHelper.loadUrl2(webView, targetUri);
    }

    private void syncCookies(String url) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop a CookieSyncManager instance must exist before CookieManager is used.
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        CookieManager.setAcceptFileSchemeCookies(true);
        // Every existing WebView cookie is dropped first, so only the HTTP-client cookies are
        // present for this page.
        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();

        clearWebHistory();
        List<Cookie> cookies = CookieUtils.getCookies();
        if (cookies != null) {
            // Each okhttp Cookie is written in its string form with ";" appended, all against
            // targetUri; when getCookies returns null nothing is set and the store stays empty.
            for (int i = 0; i < cookies.size(); i++) {
                cookieManager.setCookie(targetUri, cookies.get(i).toString() + ";");
            }

            // Written only when the client cookie list is non-null.
            cookieManager.setCookie(targetUri, "session-only=false");
        }
    }

    /**
     * Only the URL is passed, so title reads as null in the started activity.
     */
    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, PdfWebViewActivity.class);
        intent.putExtra("targetUri", url);
        context.startActivity(intent);
    }

    public static void launchWithTitle(Context context, String url, String title) {
        Intent intent = new Intent(context, PdfWebViewActivity.class);
        intent.putExtra("targetUri", url);
        intent.putExtra("tittle", title);
        context.startActivity(intent);
    }

    private void clearWebHistory() {
        webView.clearHistory();
        webView.clearCache(true);
    }

    private void hideProgressLayout() {
        progressLayout.setVisibility(View.GONE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initView() {
        // Injection must run first, because the WebView and progress views are null until it binds
        // them.
        com.prirator.britevik.business.annotation.ViewInjector.inject(this);
        targetUri = getIntent().getStringExtra("targetUri");
        title = getIntent().getStringExtra("tittle");

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);// 让 viewport 的meta属性生效
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);//设置如果内置缩放机制
        webSettings.setDisplayZoomControls(false);

        // Appends the uppercased app tag, the app version and the device info in parentheses to
        // the default agent, in the form "<default UA> (TAG; version; device)".
        String ua = webSettings.getUserAgentString() + " (" + AppConfig2.getInstance().getAppTag().toUpperCase() + "; " + AppUtils.getAppVersion(this) + "; " +
                DeviceUtils.getDeviceInfo() + ")";
        //修改UA
        webSettings.setUserAgentString(ua);
        Logger2.debug("------WebViewUserAgent----", ua);
        webView.getSettings().setDomStorageEnabled(true);
        // Disabled access to java-objects bound to JavaScript via addJavascriptInterface(Object, String) method.
        webView.removeJavascriptInterface(SEARCH_BOX_JAVA_BRIDGE);
        // The progress layout is hidden and loading starts right away, still inside onCreate.
        hideProgressLayout();
        loadPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since injection looks up the views by id in it.
        setContentView(R.layout.activity_pdf_webview);
        initView();
    }
}

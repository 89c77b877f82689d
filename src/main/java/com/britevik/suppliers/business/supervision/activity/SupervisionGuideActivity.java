/*
 * Shows a supervision guide web page for an order and lets the user take a photo from it.
 * startGuide puts orderId, orderType and isFromGuide in the intent; onCreate reads them, binds
 * views, configures the WebView and loads a guide URL chosen by orderType. The camera button,
 * hidden when isFromGuide is true, starts CameraActivity, whose photo path is passed on to
 * PhotoResultActivity. If that screen returns the next action with a path, SelectPicActivity
 * starts with the order details and this activity finishes. mailto and tel links are handed to
 * other apps instead of loading in the page.
 */
package com.britevik.suppliers.business.supervision.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import guide.GuideUrlProvider;
import app.tracking.ViewClickTracker;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.photo.camera.CameraActivity;
import com.britevik.suppliers.business.photo.result.PhotoResultActivity;
import com.britevik.suppliers.util.DebouncedClickListener;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.TrackingManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

@NBSInstrumented
public class SupervisionGuideActivity extends BaseCompatActivity {


    private static final String ORDER_TYPE_ONE = "1";

    private static final String ORDER_TYPE_TWO = "2";

    /**
     * These static helpers forward to private instance methods; the anonymous click listener and
     * WebViewClient call them.
     */
    static void launchCamera(SupervisionGuideActivity activity) {
        activity.startCamera();
    }

    static void handleMailTo(SupervisionGuideActivity activity, WebView view, String url) {
        activity.composeEmail(view, url);
    }

    static void handleTel(SupervisionGuideActivity activity, String url) {
        activity.dialNumber(url);
    }

    public LinearLayout backButton;
    public ImageView guideImage;
    public TextView titleView;
    protected WebView webView;
    protected ProgressBar progressBar;
    protected TextView cameraButton;

    /**
     * Set in onCreate from the launching intent; orderId and orderType are passed on to
     * SelectPicActivity after a photo is accepted.
     */
    private String orderId;
    private String orderType;
    private boolean fromGuide;
    // 启动相机的请求码
    private static final int REQUEST_CAMERA = 1001;

    /**
     * A separate request code lets onActivityResult tell the photo review result apart from the
     * camera result.
     */
    private static final int REQUEST_PHOTO_RESULT = 1002;

    /**
     * Must run after bindViews and after fromGuide is read, since it uses the bound views and the
     * flag.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initView() {
        guideImage.setImageResource(R.drawable.yr);
        titleView.setText(R.string.Vg);
        backButton.setOnClickListener(this);
        cameraButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                launchCamera(SupervisionGuideActivity.this);
                // The tracking event is sent after the camera activity has been requested.
                TrackingManager.getInstance().trackEvent("28509");
            }
        });

        if (fromGuide) {
            cameraButton.setVisibility(View.GONE);

        } else {

            cameraButton.setVisibility(View.VISIBLE);
        }

        if (webView == null) {
            webView.setWebViewClient(webViewClient);
        } else {
            NBSWebLoadInstrument.setWebViewClient(webView, webViewClient);
        }


        // The chrome client drives the progress bar while a page loads.
        webView.setWebChromeClient(webChromeClient);
        WebSettings settings = webView.getSettings();

        webView.getSettings().setSupportZoom(false);
        // The guide page gets JavaScript and DOM storage; zoom is turned off both as gestures and
        // as controls.
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);
        // Removes the JavaScript interface by that name so page scripts cannot reach it.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    /**
     * Shows the progress bar when a page starts loading and hides it when loading finishes.
     */
    private WebViewClient webViewClient = new NBSWebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);


        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);

        }

        // mailto and tel URLs go to external apps and return true so the WebView does not try to
        // load them. Any other URL is loaded into this same WebView, so links stay inside the
        // guide screen.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            if (url.startsWith("mailto:")) {
                handleMailTo(SupervisionGuideActivity.this, view, url);
                return true;
            } else if (url.startsWith("tel:")) {
                handleTel(SupervisionGuideActivity.this, url);
                return true;
            }
            if (view == null) {
                JSHookAop.loadUrl(view, url);
                view.loadUrl(url);
            } else {
                NBSWebLoadInstrument.loadUrl((View) view, url);
            }
            return true;
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        //重写进度条
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // For example, progress 40 shows the bar at 40, and progress 100 hides it again.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
            if (progress >= 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

    };

    /**
     * The isFromFIE extra is passed to the camera, and its result returns under REQUEST_CAMERA.
     */
    private void startCamera() {
        Intent in = new Intent(this, CameraActivity.class);
        in.putExtra("isFromFIE", true);
        startActivityForResult(in, REQUEST_CAMERA);
    }

    private void bindViews() {
        webView = findViewById(R.id.Vb);
        progressBar = findViewById(R.id.ME0);
        cameraButton = findViewById(R.id.sm0);
        backButton = findViewById(R.id.wb);
        guideImage = findViewById(R.id.Ab);
        titleView = findViewById(R.id.Kb);
    }

    /**
     * Parses the mailto URL into recipient, body, subject and CC, and sends them as ACTION_SEND
     * extras. The CC extra is null when the URL has none, and the message/rfc822 type offers apps
     * that accept mail messages.
     */
    private void composeEmail(WebView view, String url) {
        MailTo mailTo = MailTo.parse(url);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
        intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
        intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
        intent.putExtra(Intent.EXTRA_CC, mailTo.getCc() == null ? null : new String[]{mailTo.getCc()});
        intent.setType("message/rfc822");
        startActivity(intent);
    }

    private void dialNumber(String url) {
        // Hands the tel URI to whichever app handles ACTION_VIEW for it; this code places no call
        // itself.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * The extra keys written here must match the ones onCreate reads.
     */
    public static void startGuide(Context context, String orderId, String type, boolean fromGuide) {
        Intent intent = new Intent(context, SupervisionGuideActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderType", type);
        intent.putExtra("isFromGuide", fromGuide);
        context.startActivity(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must exist before bindViews, and the extras must be read
        // before initView uses fromGuide.
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o2);
        bindViews();
        orderId = getIntent().getStringExtra("orderId");
        orderType = getIntent().getStringExtra("orderType");
        fromGuide = getIntent().getBooleanExtra("isFromGuide", false);
        initView();
        WebView webView = SupervisionGuideActivity.this.webView;
        String url;
        // Only orderType "1", in any letter case, picks the type-one guide; any other value,
        // including null, gets the default URL, and the literal-first equalsIgnoreCase avoids a
        // null dereference.
        if ("1".equalsIgnoreCase(orderType)) {

            url = GuideUrlProvider.INSTANCE.getTypeOneGuideUrl();
        } else  {

            url = GuideUrlProvider.INSTANCE.getDefaultGuideUrl();
        }
        if (webView == null) {
            JSHookAop.loadUrl(webView, url);
            webView.loadUrl(url);
        } else {
            NBSWebLoadInstrument.loadUrl((View) webView, url);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data, such as a cancelled screen that set no result, is ignored for
        // both request codes.
        if (data == null) {
            return;
        }

        String path;
        switch (requestCode) {
            case REQUEST_CAMERA:
                // 拍照返回
                path = data.getStringExtra(CameraActivity.Companion.getPhotoPathKey());
                // An empty or missing photo path stops the flow here and leaves this screen open.
                if (!TextUtils.isEmpty(path)) {
                    // 跳转照片处理页面
                    Intent intent = new Intent(this, PhotoResultActivity.class);
                    intent.putExtra(PhotoResultActivity.Companion.getEXTRA_PATH(), path);
                    intent.putExtra("isFromFIE", true);


                    startActivityForResult(intent, REQUEST_PHOTO_RESULT);
                }
                break;
            // If the action extra is missing, it defaults to the next action, so such a result is
            // treated as the user going ahead.
            case REQUEST_PHOTO_RESULT:
                // 照片处理返回
                if (data.getIntExtra(PhotoResultActivity.Companion.getEXTRA_ACTION(),
                        PhotoResultActivity.Companion.getACTION_NEXT())
                        == PhotoResultActivity.Companion.getACTION_NEXT()) {
                    // 点击了下一步，执行拍照后流程
                    path = data.getStringExtra(PhotoResultActivity.Companion.getEXTRA_PATH());
                    if (!TextUtils.isEmpty(path)) {
                        SelectPicActivity.Companion.start(this, orderId, orderType, path);
                        // Finishing here means going back from SelectPicActivity does not return
                        // to this guide.
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // History and cache are cleared and the WebView destroyed before the base class tears the
        // activity down.
        webView.clearHistory();
        webView.clearCache(true);
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history and closes the screen only when there is none;
        // the tracking event is sent in both cases.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }

        TrackingManager.getInstance().trackEvent("28508");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        ViewClickTracker.trackClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        super.onClick(view);
        // The back button's listener is this activity (set in initView), so its id is routed to
        // onBackPressed here.
        if (view.getId() == R.id.wb) {
            onBackPressed();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        // The page view is tracked on every resume, not only on first display.
        TrackingManager.getInstance().trackPage("P0176");
        NBSAppInstrumentation.activityResumeEndIns();
    }

	/**
	 * These lifecycle and key overrides only wrap the base calls with instrumentation hooks and
	 * add no behavior of their own.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode);
		return super.onKeyDown(keyCode, event);
	}

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }
}

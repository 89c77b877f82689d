package com.tm.support.mic.tmsupmicsdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.tracking.ViewClickTracker;

import com.zennoza.tm.tminner.util.ReportEventType;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.prirator.frame.common.base.FMFCompatActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.NewBaseActivity;
import com.tm.support.mic.tmsupmicsdk.utils.CacheDirs;
import com.tm.support.mic.tmsupmicsdk.utils.FileUtils;

import java.io.File;
import java.util.HashMap;

/**
 * txt类型文件预览页面.
 */
@NBSInstrumented
public class TxtReadActivity extends NewBaseActivity implements
        View.OnClickListener, View.OnTouchListener {


    /**
     * Container that receives the WebView in initViews.
     */
    private FrameLayout txtLayout;
    /**
     * Built with the application context rather than the activity. It is null after onDestroy.
     */
    private WebView txt_webView;
    private File file;
    /**
     * Detected charset. It stays null if detection throws or no "filename" extra was passed.
     */
    private String encoding;
    private LinearLayout top_bar;
    private LinearLayout llBack;
    private ImageView imgBack;
    private TextView titleCenter;
    /**
     * -1 when the extra is missing. Only the value 1 reads the group extras instead of fileId.
     */
    private int file_type;
    private String fileId;
    private String recid_group;
    private String group_id;
    private String file_meta;
    private boolean isOfficail = false;
    private String dirpath;
    private String titleName;

    public int getLayoutId() {
        return R.layout.B3;
    }

    @Override
    @NonNull
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        return new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .setEnabled(true)
                .build();
    }

    public void initViews() {
        top_bar = (LinearLayout) findViewById(R.id.vb);
        txtLayout = (FrameLayout) findViewById(R.id.jD);
        llBack = (LinearLayout) findViewById(R.id.FC);
        imgBack = (ImageView) findViewById(R.id.zC);
        titleCenter = (TextView) findViewById(R.id.KC);
        txt_webView = new WebView(this.getApplicationContext());
        txtLayout.addView(txt_webView);
        txt_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        txt_webView.getSettings().setAllowContentAccess(true);
        txt_webView.getSettings().setAllowFileAccess(true);
        txt_webView.setOnTouchListener(this);
        llBack.setOnClickListener(this);
        titleCenter.setSingleLine();
        titleCenter.setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    /**
     * file is set only when the "filename" extra is present. "dirpath" is used as the complete
     * file path, not as a folder.
     */
    public void initData() {
        if(getIntent() != null){
            file_type = getIntent().getIntExtra("file_type", -1);
            file_meta = getIntent().getStringExtra("file_meta");
            isOfficail = getIntent().getBooleanExtra("isOfficail",false);
            titleName = getIntent().getStringExtra("titlename");
            if (1 != file_type) {
                fileId = getIntent().getStringExtra("fileId");
            } else {
                group_id = getIntent().getStringExtra("group_id");
                recid_group = getIntent().getStringExtra("recid_group");
            }
            if (getIntent().getStringExtra("filename") != null) {
                if (getIntent().getStringExtra("dirpath") != null) {
                    dirpath = getIntent().getStringExtra("dirpath");
                    file = new File(dirpath);
                }else{
                    file = new File(CacheDirs.getFileDir()
                            + "/Download/" + getIntent().getStringExtra("filename"));
                }
                try {
                    encoding = FileUtils.getEncoding(file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Applied before loading, so the page is decoded with the detected charset.
            txt_webView.getSettings().setDefaultTextEncodingName(encoding);

            WebView wv = txt_webView;
            String url = "file://" + file.getAbsolutePath();
            if(wv == null){
                JSHookAop.loadUrl(wv,url);
                wv.loadUrl(url);
            } else {
                // The load goes through the instrumentation wrapper.
                NBSWebLoadInstrument.loadUrl((View) wv,url);
            }
            titleCenter.setText(titleName);
        }
    }

    /**
     * Only the back row gets this listener in this file. Its branch closes the screen, and the
     * other branch toggles the top bar.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        if (v.getId() == R.id.iD) {
            if (top_bar.getVisibility() == View.GONE) {
                top_bar.setVisibility(View.VISIBLE);
            } else {
                top_bar.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.FC) {
            TxtReadActivity.this.finish();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        initData();
    }

    /**
     * Detaches the WebView from the layout, clears its state, loads a blank page, then destroys it
     * and drops the reference. The cookie calls afterwards clear every cookie in the app's WebView
     * cookie store, not only this page's.
     */
    @Override
    protected void onDestroy() {
        if (txt_webView != null) {
            txt_webView.removeAllViews();
            txtLayout.removeView(txt_webView);
            txt_webView.clearHistory();
            txt_webView.clearMatches();
            txt_webView.clearCache(true);
            txt_webView.clearFormData();
            txt_webView.setWebChromeClient(null);
            WebView wv = txt_webView;
            if (wv == null) {
                wv.setWebViewClient(null);
            } else {
                NBSWebLoadInstrument.setWebViewClient(wv,null);
            }
            txt_webView.clearDisappearingChildren();
            WebView wv2 = txt_webView;
            String url = "about:blank";
            if(wv2 == null){
                JSHookAop.loadUrl(wv2,url);
                wv2.loadUrl(url);
            } else {
                NBSWebLoadInstrument.loadUrl((View) wv2,url);
            }
            txt_webView.freeMemory();
            txt_webView.destroy();
            txt_webView = null;
        }
        CookieSyncManager.createInstance(this.getApplicationContext());
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        super.onDestroy();

    }

    /**
     * Down and move return false so the WebView can still scroll. On up, vertical travel under 50
     * px counts as a tap, which toggles the top bar and consumes the event. For example, down at
     * 400 and up at 430 gives 30, so the bar toggles; up at 480 gives 80, so the event passes
     * through. A start at Y 0 never toggles.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartY = event.getRawY();
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float touchEndY = event.getRawY();
            float differValue = Math.abs(touchEndY - touchStartY);
            if (differValue < 50) {
                if (touchStartY > 0) {
                    if (top_bar.getVisibility() == View.GONE) {
                        top_bar.setVisibility(View.VISIBLE);
                    } else {
                        top_bar.setVisibility(View.GONE);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Raw screen Y of the last ACTION_DOWN.
     */
    private float touchStartY;

    /**
     * Same once-only page-load timing as in onStart and onResume: the timer starts until the first
     * onResume reports it.
     */
    private boolean pageReported = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (!pageReported) {
            pageReported = true;
            TmTrackReporter.endTrackTimerWithProps(ReportEventType.PageLoadTime.value, new HashMap<String, String>() {{
                put("name", "TxtReadActivity");
                put("sdkVersion", "8.0.7.0");
            }});
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!pageReported) {
            TmTrackReporter.startTrackTimer(ReportEventType.PageLoadTime.value);
        }
    }
}

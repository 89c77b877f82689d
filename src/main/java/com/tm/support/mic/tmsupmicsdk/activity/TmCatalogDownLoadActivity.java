/*
 * Shows a file attachment's name and icon, downloads the file over HTTP into the app's cache
 * Download folder, and then either opens an image preview or reveals a button that opens the file.
 * initData reads the name, URL and message id from the intent extras and builds the save name; if
 * that file is already on disk, the download is skipped. The download button checks the network
 * and then storage permission, which is requested through the system dialog or a pluggable
 * requester whose grant leads back to prepareFileAndDownload. requestDownloadUrl runs an
 * asynchronous OkHttp call whose callback runs off the main thread and posts its UI changes to the
 * main looper. A JSON reply is read as an error code, a PDF content type is saved to disk, and any
 * other outcome shows the generic failure message.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import app.log2.PermissionRequester;
import app.tracking.ViewClickTracker;
import com.prirator.frame.common.util.NetworkUtils2;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.ContextUtils;
import com.zennoza.tm.tminner.util.ReportEventType;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.prirator.frame.common.base.FMFCompatActivity;
import com.prirator.frame.common.permission.easypermissions.EasyPermissions;
import com.prirator.frame.httpclient.FMFHttpClientConfigHelper;
import com.prirator.frame.httpclient.cookie.FMFCookieManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.ActivityPresenter;
import com.tm.support.mic.tmsupmicsdk.base.NewBaseActivity;
import com.tm.support.mic.tmsupmicsdk.utils.CacheDirs;
import com.tm.support.mic.tmsupmicsdk.utils.ChatUserConfig;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.prirator.frame.common.util.FileOpener;
import com.tm.support.mic.tmsupmicsdk.utils.FileUtils;
import com.tm.support.mic.tmsupmicsdk.uploadFile.FileTypeUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

@NBSInstrumented
public class TmCatalogDownLoadActivity extends NewBaseActivity implements View.OnClickListener {


    /**
     * Display name from the intent. Its extension decides between the image preview and the open
     * button, and it is also passed to the file opener.
     */
    private String fileName = "";
    /**
     * Address fetched by requestDownloadUrl.
     */
    private String downloadUrl = "";
    /**
     * Message id. Its first six characters prefix the saved file name so that attachments with the
     * same display name do not overwrite each other on disk.
     */
    private String fileMsgId = "";
    /**
     * Target under the cache Download folder. It is set by initData, only when storage permission
     * is already held, or by prepareFileAndDownload, and it is read by openPreview and the open
     * button.
     */
    private File file;
    /**
     * On-disk name: the message-id prefix plus fileName. For example, id "abc123xyz" and name
     * "report.pdf" give "abc123report.pdf".
     */
    private String saveName = "";
    private LinearLayout ll_loading;
    private LinearLayout llBack;
    private ImageView imgBack;
    private TextView txtFileName;
    private ImageView ivIcon;
    private TextView titleCenter;
    private Button bt_show;
    private Button downLoadLayout;
    /**
     * Shows the toasts posted by showMessage. It is created in onCreate before any message can be
     * posted.
     */
    public ActivityPresenter presenter;

    /**
     * System-dialog path of startDownload. Request code 103 matches the code passed to
     * ActivityCompat.requestPermissions, and only the first result is checked because only one
     * permission is requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (103 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                prepareFileAndDownload();
            } else {
                showPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, 103);
            }
        }

    }

    /**
     * Grant callback for the pluggable requester. It checks the permission again itself instead of
     * trusting the granted list, and starts the download only if the permission is held.
     */
    private Unit onPermissionResult(String[] permissions, List<String> list) {
        if (EasyPermissions.hasPermissions(TmCatalogDownLoadActivity.this, permissions)) {
            prepareFileAndDownload();
        }
        return null;
    }

    /**
     * Denial callback. Nothing changes, so the download button stays visible for another try.
     */
    private static Unit onPermissionDenied(List<String> list) {
        return null;
    }

    /**
     * 显示加载失败
     */
    private void showLoadFailure() {
        // Runs on the main looper after 100 ms, so it can be called from the OkHttp callback
        // thread. It puts the screen back into the retry state: download button shown, loading and
        // open button hidden.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                downLoadLayout.setVisibility(View.VISIBLE);
                ll_loading.setVisibility(View.GONE);
                bt_show.setVisibility(View.GONE);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        }, 100);
        // showMessage posts to the main looper as well, so the whole method works from any thread.
        showMessage(R.string.Qh);
    }

    /**
     * 处理下载完成逻辑
     */
    private void handleDownloadComplete() {
        // Non-image files stay on this screen with the open button shown. Images go straight to
        // the preview.
        if (!isPreviewableImage(fileName)) {
            ll_loading.setVisibility(View.GONE);
            downLoadLayout.setVisibility(View.GONE);
            bt_show.setVisibility(View.VISIBLE);
        } else {
            openPreview();
            finish();
        }
    }

    /**
     * Keeps one cookie per name, preferring later entries, because the list is reversed before
     * scanning. For example, [a=1, b=2, a=3] gives [a=3, b=2]. Collections.reverse reorders the
     * caller's list in place, and the result comes out in reversed order.
     */
    public static List<Cookie> removeDuplicateCookies(List<Cookie> cookies) {
        List<Cookie> uniqueCookies = new ArrayList<>();
        List<String> cookieNames = new ArrayList<>();
        Collections.reverse(cookies);
        for (Cookie cookie : cookies) {
            if (!cookieNames.contains(cookie.name())) {
                uniqueCookies.add(cookie);
                cookieNames.add(cookie.name());
            }
        }
        return uniqueCookies;
    }

    /**
     * @param code 根据状态码显示错误
     */
    private void showErrorByCode(String code) {
        // Maps the code from a JSON error reply to a message. Any unknown code, including the
        // empty string returned for a missing key, falls back to the generic failure text. The
        // views are then reset to the retry state, so this must run on the main thread; the
        // callback posts it there.
        int msgResId;
        switch (code) {
            case "100001":
                msgResId = R.string.xd;
                break;
            case "100002":
                msgResId = R.string.wd;
                break;
            case "100003":
                msgResId = R.string.vd;
                break;
            case "100004":
                msgResId = R.string.td;
                break;
            case "100005":
                msgResId = R.string.sd;
                break;
            case "100006":
                msgResId = R.string.ud;
                break;
            default:
                msgResId = R.string.Qh;
                break;
        }
        showMessage(msgResId);
        downLoadLayout.setVisibility(View.VISIBLE);
        ll_loading.setVisibility(View.GONE);
        bt_show.setVisibility(View.GONE);
    }

    /**
     * Without permission, the request goes to the system dialog (code 103) or to the pluggable
     * requester. If neither is configured, nothing visible happens. After a grant,
     * prepareFileAndDownload calls this again and takes the else branch, which swaps the download
     * button for the loading indicator and fires the request.
     */
    private void startDownload() {
        if (!hasStoragePermission()) {
            String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (AppConfig2.useSystemPermissionDialog()) {
                ActivityCompat.requestPermissions(TmCatalogDownLoadActivity.this, perms, 103);
            } else if (PermissionRequester.getRequestPermission() != null) {
                PermissionRequester.getRequestPermission().invoke(this,
                        (Function1<List<String>, Unit>) list -> TmCatalogDownLoadActivity.this.onPermissionResult(perms, list),
                        (Function1<List<String>, Unit>) list -> onPermissionDenied(list),
                        perms
                );
            }
        } else {
            downLoadLayout.setVisibility(View.GONE);
            ll_loading.setVisibility(View.VISIBLE);
            requestDownloadUrl();
        }
    }

    /**
     * Opens the image viewer with a one-entry path list at index 0, then finishes this screen, so
     * Back returns to the screen that opened it.
     */
    private void openPreview() {
        final Intent preFileIntengt = new Intent(this, TMPreFileImageShowActivity.class);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        Bundle b = new Bundle();
        b.putStringArrayList("pre_photo", paths);
        b.putInt("index", 0);
        preFileIntengt.putExtras(b);
        startActivity(preFileIntengt);
        finish();
    }

    /**
     * Streams the body into the Download folder in 1 KB chunks. It returns false in three cases:
     * the resolved target falls outside that folder (for example a saveName containing "../"),
     * writing throws (the partial file is then deleted), or resolving paths or closing a stream
     * throws IOException.
     */
    private boolean saveResponseBody(ResponseBody responseBody) {
        try {
            String savePath = CacheDirs.getFileDir();
            File dirs = new File(savePath + "/Download");
            if (!dirs.exists()) {
                dirs.mkdirs();
            }
            File pdfFile = new File(savePath + "/Download/", saveName);
            // Checks the canonical path before any byte is written, so a name that resolves
            // outside the Download folder creates no file.
            if (!isInsideDir(dirs, pdfFile)) {
                return false;
            }
            InputStream input = null;
            OutputStream output = null;
            try {
                byte[] fileReader = new byte[1024];
                input = responseBody.byteStream();
                output = new FileOutputStream(pdfFile);
                while (true) {
                    int read = input.read(fileReader);
                    // read returns -1 only at end of stream; any other count, even 0, is written
                    // as is.
                    if (read == -1) {
                        break;
                    }
                    output.write(fileReader, 0, read);
                }
                output.flush();
                // If closing a stream in the finally block throws, this true is discarded and the
                // outer catch returns false.
                return true;
            } catch (Exception e) {
                // 写入失败，返回 false
                pdfFile.delete();
            } finally {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            }
        } catch (IOException e) {
            // 关闭流失败，返回 false
        }
        return false;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator
     * stops a sibling folder with the same prefix from matching: with a base of /x/Download,
     * /x/DownloadOther/f is rejected.
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(base);
    }

    /**
     * Builds a client with 30-second connect, read and write timeouts and a cookie jar, then
     * enqueues a GET. The callback thread only saves the file; every view change is posted to the
     * main looper.
     */
    private void requestDownloadUrl() {
        OkHttpClient.Builder clientBuild = new FMFHttpClientConfigHelper.ClientBuilder()
                .createOkHttpClientBuilder(true, 30000L, 30000L, 30000L);
        clientBuild.connectTimeout(30000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS).writeTimeout(30000L, TimeUnit.MILLISECONDS)
                // 添加cookie控制
                .cookieJar(new CookieJar() {

                    @NonNull
                    @Override
                    public List<Cookie> loadForRequest(@NonNull HttpUrl url) {
                        // Every request gets the cookies stored for one fixed host, whatever the
                        // request URL is.
                        List<Cookie> listCookie = FMFCookieManager.getCookies("portal.example");
                        return listCookie;
                    }

                    // Cookies set by the response are not kept.
                    @Override
                    public void saveFromResponse(@NonNull HttpUrl url, @NonNull List<Cookie> cookies) {
                    }
                });
        Request request;
        // The domain user id header is added only when the id contains "_001".
        if (!MTCoreData.getDefault().domainUserid.contains("_001")) {
            request = new Request.Builder().get().url(downloadUrl).build();
        } else {
            request = new Request.Builder().get().addHeader("tm-domain-user-id", MTCoreData.getDefault().domainUserid).url(downloadUrl).build();
        }
        NBSOkHttp3Instrumentation.builderInit(clientBuild).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                showLoadFailure();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        String contentType = response.headers().get("Content-Type");
                        if (contentType != null) {
                            // The Content-Type header must match this string exactly, including
                            // charset and case. Any other value, such as a bare "application/pdf",
                            // ends in showLoadFailure.
                            if (contentType.equals("application/json;charset=UTF-8")) {
                                ResponseBody body = response.body();
                                if (body != null) {
                                    // A JSON body means the server answered with an error instead
                                    // of the file. optString returns "" when "code" is missing,
                                    // which selects the default message.
                                    JSONObject jo = new JSONObject(body.string());
                                    String code = jo.optString("code");
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                                        @Override
                                        public void run() {
                                            NBSRunnableInstrumentation.preRunMethod(this);
                                            showErrorByCode(code);
                                            NBSRunnableInstrumentation.sufRunMethod(this);
                                        }
                                    });
                                }
                            } else if (contentType.equals("application/pdf;charset=ISO8859-1")) {
                                ResponseBody body = response.body();
                                if (body != null) {
                                    // Writing happens on the OkHttp callback thread, and only the
                                    // UI update afterwards is posted to the main looper.
                                    boolean saveSuccess = saveResponseBody(body);
                                    if (saveSuccess) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                                            @Override
                                            public void run() {
                                                NBSRunnableInstrumentation.preRunMethod(this);
                                                handleDownloadComplete();
                                                NBSRunnableInstrumentation.sufRunMethod(this);
                                            }
                                        });
                                    } else {
                                        showLoadFailure();
                                    }
                                }
                            } else {
                                showLoadFailure();
                            }
                        } else {
                            showLoadFailure();
                        }
                    } else {
                        showLoadFailure();
                    }
                } catch (Exception e) {
                    // JSON parsing errors and other exceptions from this handler end in the
                    // failure state, like HTTP errors do.
                    e.printStackTrace();
                    showLoadFailure();
                } finally {
                    // Closes the response on every path, including after body.string() has
                    // consumed it.
                    response.close();
                }
            }
        });
    }

    /**
     * On Android 10 and later this returns true without any check, so no runtime request is made
     * there.
     */
    private boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        return EasyPermissions.hasPermissions(TmCatalogDownLoadActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * True only when FileTypeUtil.getFileExtension returns exactly bmp, gif, jpg, jpeg or png.
     */
    private boolean isPreviewableImage(String fName) {
        return FileTypeUtil.getFileExtension(fName).equals("bmp") ||
                FileTypeUtil.getFileExtension(fName).equals("gif") ||
                FileTypeUtil.getFileExtension(fName).equals("jpg") ||
                FileTypeUtil.getFileExtension(fName).equals("jpeg") ||
                FileTypeUtil.getFileExtension(fName).equals("png");
    }

    /**
     * Continuation after a grant. It sets the file path again, because initData sets it only when
     * permission was already held, and then runs startDownload, which now passes the check.
     */
    public void prepareFileAndDownload() {
        file = new File(CacheDirs.getFileDir() + "/Download/" + saveName);
        startDownload();
    }

    public int getLayoutId() {
        return R.layout.d3;
    }

    /**
     * Keeps only the incoming uiMode. Every other field is copied from the base context's resource
     * configuration before the override is applied.
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * Wraps the context with the locale from the user config, or with the locale read from newBase
     * when no user config is set.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        ChatUserConfig userConfig = ConfigManager.getInstance().getUserConfig();
        if (userConfig != null) {
            super.attachBaseContext(ContextUtils.wrapContext(newBase, userConfig.getLocale()));
        } else {
            super.attachBaseContext(ContextUtils.wrapContext(newBase, ContextUtils.getLocale(newBase)));
        }

    }

    @Override
    @NonNull
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        return new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .setEnabled(true)
                .build();
    }


    /**
     * Must run after initViews because it writes to the views. When there are no extras, the ""
     * defaults remain.
     */
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fileName = bundle.getString("fileName");
            downloadUrl = bundle.getString("downloadUrl");
            fileMsgId = bundle.getString("file_msg_id");
        }
        titleCenter.setText(fileName);
        txtFileName.setText(fileName);
        //拼接msgid前缀作为保存的文件名
        saveName = fileMsgId.substring(0, 6) + fileName;
        ivIcon.setImageDrawable(FileUtils.getFileIcon(
                TmCatalogDownLoadActivity.this, fileName));

        // An existing download is looked for only when permission is held. Otherwise file stays
        // unset until prepareFileAndDownload.
        if (hasStoragePermission()) {
            file = new File(CacheDirs.getFileDir() + "/Download/" + saveName);
            if (file.exists()) {
                //文件已下载直接预览或查看
                if (isPreviewableImage(fileName) &&
                        !fileName.contains("txt")
                ) {
                    openPreview();
                    finish();
                } else {
                    bt_show.setVisibility(View.VISIBLE);
                    downLoadLayout.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * The download button, the open button and the back row all share onClick.
     */
    public void initViews() {
        llBack = (LinearLayout) findViewById(R.id.FC);
        imgBack = (ImageView) findViewById(R.id.zC);
        txtFileName = (TextView) findViewById(R.id.KC);
        ivIcon = (ImageView) findViewById(R.id.L8);
        titleCenter = (TextView) findViewById(R.id.N8);
        bt_show = (Button) findViewById(R.id.Tk);
        downLoadLayout = (Button) findViewById(R.id.Bt);
        downLoadLayout.setOnClickListener(this);
        bt_show.setOnClickListener(this);
        llBack.setOnClickListener(this);
        ll_loading = (LinearLayout) findViewById(R.id.y3);
    }

    /**
     * Posts the toast to the main looper after 100 ms, so it can be called from any thread.
     * presenter must already be set, which onCreate does first.
     */
    public void showMessage(final int resourceId) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                presenter.showToast(resourceId);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        }, 100);
    }

    /**
     * The open button hands the file and its extension to the external opener and reports an open
     * event. The download button needs a network first. The back row finishes the screen. The exit
     * tracking hooks run on both return paths.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        if (v.getId() == R.id.Tk) {
            if (file.exists()) {
                FileOpener.openFile(this, file.getPath(), FileTypeUtil.getFileExtension(fileName));
                TmTrackReporter.trackSimpleEvent(ReportEventType.OpenFile.value);
            }
        } else if (v.getId() == R.id.Bt) {
            if (!NetworkUtils2.isNetworkAvailable(TmCatalogDownLoadActivity.this)) {
                showMessage(R.string.Qh);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            startDownload();
        } else if (v.getId() == R.id.FC) {
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the presenter must exist before any message can be shown, and the views
        // must be bound before initData writes to them.
        presenter = new ActivityPresenter(this);
        setContentView(getLayoutId());
        initViews();
        initData();
        if (ThemeUtils.isThemeEnabled()) {
            ThemeUtils.applyBackIcon(imgBack);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Makes the page load time report once per instance. onStart starts the timer until the first
     * onResume sets this flag and ends it.
     */
    private boolean pageReported = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (!pageReported) {
            pageReported = true;
            TmTrackReporter.endTrackTimerWithProps(ReportEventType.PageLoadTime.value, new HashMap<String, String>() {{
                put("name", "TmCatalogDownLoadActivity");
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

    /**
     * Only request code 103 shows the rationale toast; other codes are ignored.
     */
    public void showPermissionRationale(String permission, int requestCode) {
        if (requestCode == 103) {
            ToastUtils.showLayoutToast(this, getString(R.string.Ih));
        }
    }
}

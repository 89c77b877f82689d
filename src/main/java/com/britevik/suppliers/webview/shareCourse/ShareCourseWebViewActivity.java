/*
 * Shows a web page named by intent extras in a WebView, with the app's stored HTTP cookies copied
 * in, and lets the user share that page to WeChat platforms or save a screenshot of it to the
 * gallery. onCreate injects views, configures the WebView, and reads the extras. It then calls
 * loadTargetUrl, which builds the share dialog, adjusts the layout, normalizes the address, syncs
 * cookies and loads the page. Share and save taps become runtime permission requests; the request
 * code is either a menu position or 100, and onPermissionsGranted routes on that code to
 * shareToPlatform or saveScreenshot. The nested static classes each hold the activity and call
 * back into it for page progress, load errors, share results and loaded share images.
 */
package com.britevik.suppliers.webview.shareCourse;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.settings.UiSettings;

import com.prirator.britevik.business.annotation.ViewById;
import com.prirator.britevik.business.annotation.ViewInjector;
import com.prirator.frame.common.permission.easypermissions.EasyPermissions;
import app.common.ToastUtils;
import com.britevik.common.utils.Utils;
import com.britevik.httpclient.cookie.CookieUtils;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.base.BaseActivity;
import com.britevik.suppliers.module.WebViewType;
import app.common.ToastUtils;
import com.britevik.suppliers.view.PageStatusView;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.widget_common.manager.TrackingManager;
import com.britevik.widget.recycler.BaseRecyclerAdapter;
import com.britevik.widget.recycler.SpaceItemDecoration;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;

import callback.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

public class ShareCourseWebViewActivity extends BaseActivity
        implements EasyPermissions.PermissionCallbacks, PageStatusView.OnLinkOrRefreshListener {

    private String targetUri;
    /**
     * Tag looked up through WebViewType; only CourseShare changes anything here (share-mode layout
     * in applyShareModeLayout, page-view tracking in onResume).
     */
    private String targetType;
    /**
     * From the shareFlag extra, default false; both dialog creation and the share button check it.
     */
    private boolean shareFlag;
    /**
     * Platform names such as WEIXIN or local_save; their order fixes each menu position, and the
     * position is used as the permission request code when sharing.
     */
    private ArrayList<String> sharePlatforms;
    private String shareTitle;
    /**
     * When non-empty, shareToPlatform downloads this picture to use as the card image instead of
     * the launcher icon.
     */
    private String sharePicUrl;
    private String shareContent;

    @ViewById(R.id.status_view)
    private PageStatusView statusView;

    @ViewById(R.id.webView_linear)
    private LinearLayout webViewLayout;

    @ViewById(R.id.common_webview)
    protected WebView webView;

    @ViewById(R.id.webview_progressbar)
    protected ProgressBar progressBar;

    @ViewById(R.id.webview_title)
    protected RelativeLayout titleLayout;

    @ViewById(R.id.ll_webview_share)
    protected LinearLayout shareLayout;

    @ViewById(R.id.common_share_button)
    protected FrameLayout shareButton;

    @ViewById(R.id.common_save_button)
    protected FrameLayout saveButton;

    @ViewById(R.id.webview_transparent_title)
    protected RelativeLayout transparentTitle;

    @ViewById(R.id.lin_transparent_back)
    protected LinearLayout transparentBack;

    /**
     * 分享Dialog
     */
    Dialog shareDialog;

    /**
     * Created in createShareDialog and null until then; onPermissionsGranted reads shareAdapter to
     * turn a request code back into a platform name.
     */
    RecyclerView platformList;
    TextView cancelButton;

    ShareMenuAdapter shareAdapter;

    private BaseRecyclerAdapter.OnItemClickListener shareItemListener = new ShareItemListener(this);

    private WebViewClient webViewClient = new CourseWebViewClient(this);

    private WebChromeClient webChromeClient = new CourseWebChromeClient(this);

    private UMShareListener umShareListener = new ShareResultListener(this);

    /**
     * Copies every cookie returned by CookieUtils into the WebView cookie store for the given url
     * and returns the url unchanged. Before Lollipop a CookieSyncManager must exist before
     * CookieManager is used. clearWebViewData runs before the copy, so session cookies from an
     * earlier load are removed before the current set is written.
     */
    private String syncCookies(String url) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        CookieManager.setAcceptFileSchemeCookies(true);
        clearWebViewData();
        List<Cookie> cookies = CookieUtils.getCookies();
        if (cookies != null) {
            for (int i = 0; i < cookies.size(); i++) {
                // Each okhttp Cookie is written in its toString form with a trailing semicolon,
                // one setCookie call per cookie, all against the page url.
                cookieManager.setCookie(url, cookies.get(i).toString() + ";");
            }
            // This extra cookie is written only when the cookie list is non-null.
            cookieManager.setCookie(url, "session-only=false");
        }

        return url;
    }

    /**
     * Uses the same condition as showShareMenuIfEnabled, so the dialog is prebuilt exactly when
     * the share button can open it.
     */
    private void initSharePlatforms() {
        if (isShareEnabled() && sharePlatforms != null && !sharePlatforms.isEmpty()) {
            createShareDialog(sharePlatforms);
        }
    }

    private void applyShareModeLayout() {
        // CourseShare shows the share/save bar and switches to the transparent title; every other
        // type keeps the layout as inflated.
        switch (WebViewType.getValueByTag(targetType)) {
            case CourseShare:
                setShareLayoutVisible(true);
                setTitleVisible(false);
                break;
            default:
                break;
        }
    }

    private void normalizeTargetUri() {
        if (TextUtils.isEmpty(targetUri)) {
            return;
        }

        if (!targetUri.trim().startsWith("http") && !targetUri.trim().startsWith("file:///")) {
            targetUri = "http://" + targetUri.trim();
        }
    }

    public void setProgressBarVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLoadingProgress(int newProgress) {
        progressBar.setProgress(newProgress);
    }

    /**
     * The opaque and the transparent title are kept mutually exclusive, so exactly one of them is
     * visible.
     */
    public void setTitleVisible(boolean visible) {
        titleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        transparentTitle.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    public boolean isShareEnabled() {
        return shareFlag;
    }

    /**
     * Used when the intent gives no platform list. The strings must match the names
     * onBindViewHolder checks and the names SHARE_MEDIA.convertToEmun accepts.
     */
    protected ArrayList<String> defaultSharePlatforms() {
        ArrayList<String> defaultPlatforms = new ArrayList<>();
        defaultPlatforms.add("WEIXIN");
        defaultPlatforms.add("WEIXIN_CIRCLE");
        defaultPlatforms.add("local_save");
        return defaultPlatforms;
    }

    /**
     * Order matters: the address is normalized before syncCookies so cookies are set for the final
     * url. onPageModeChanged calls this again on refresh, and each call builds a new share dialog
     * when sharing is enabled.
     */
    public void loadTargetUrl() {
        initSharePlatforms();
        applyShareModeLayout();
        normalizeTargetUri();
        targetUri = syncCookies(targetUri);
        webView.loadUrl(targetUri);
    }

    /**
     * A null intent leaves every field at its default: shareFlag false and the strings and list
     * null.
     */
    public void parseIntentExtras(Intent intent) {
        if (intent == null) {
            return;
        }

        targetUri = intent.getStringExtra("targetUri");
        targetType = intent.getStringExtra("targetType");
        shareFlag = intent.getBooleanExtra("shareFlag", false);
        sharePlatforms = intent.getStringArrayListExtra("sharePlatform");
        shareTitle = intent.getStringExtra("shareTitle");
        sharePicUrl = intent.getStringExtra("sharePicUrl");
        shareContent = intent.getStringExtra("shareContent");
        // With no shareContent extra, the title doubles as the card description.
        if (Utils.isEmpty(shareContent)) {
            shareContent = shareTitle;
        }
        if (Utils.isEmpty(sharePlatforms)) {
            sharePlatforms = defaultSharePlatforms();
        }
    }

    /**
     * 后退按钮，退出activity
     */
    public void clearAndFinish() {
        // Clears history, cache and session cookies before finishing, so nothing from this page is
        // left in the WebView stores.
        clearWebViewData();
        finish();
    }

    /**
     * 创建分享Dialog
     *
     * @param sharePlatform 支持分享的平台名称
     */
    public void createShareDialog(ArrayList<String> sharePlatform) {
        // Bottom-anchored dialog that spans the full screen width; it shows the platforms as a
        // horizontal list.
        shareDialog = new Dialog(this, R.style.Theme_BottomSheetDialog);

        // 1. 设置透明色模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            shareDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // 2. 加载布局
        shareDialog.setContentView(R.layout.share_menu);
        shareDialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = shareDialog.getWindow().getAttributes();
        lp.width = Utils.getScreenWidth(this);// 设置宽度
        shareDialog.getWindow().setAttributes(lp);
        shareDialog.setOnDismissListener(new ShareDialogDismissListener(this));

        // 3. 初始化shareDialog管理的View
        platformList = (RecyclerView) shareDialog.findViewById(R.id.platform);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        platformList.setLayoutManager(linearLayoutManager);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(this, LinearLayoutManager.HORIZONTAL);
        spaceItemDecoration.setSpace(15.0F);
        spaceItemDecoration.setColor(getResources().getColor(R.color.transparent));
        platformList.addItemDecoration(spaceItemDecoration);

        cancelButton = (TextView) shareDialog.findViewById(R.id.cancel);
        // The cancel tap goes to this activity's onClick, case R.id.cancel.
        cancelButton.setOnClickListener(this);

        // The adapter keeps this list; its positions are what ShareItemListener passes as request
        // codes.
        shareAdapter = new ShareMenuAdapter(this, sharePlatform);
        shareAdapter.setOnItemClickListener(shareItemListener);
        platformList.setAdapter(shareAdapter);
    }

    public void showShareMenuIfEnabled() {
        if (isShareEnabled() && sharePlatforms != null && !sharePlatforms.isEmpty()) {
            showShareDialog(sharePlatforms);
        }
    }

    /**
     * clearCache(true) also removes the disk cache. Runs both before each load (via syncCookies)
     * and on exit.
     */
    public void clearWebViewData() {
        webView.clearHistory();
        webView.clearCache(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        CookieManager.getInstance().removeSessionCookie();
    }

    /**
     * Draws the whole page Picture into an ARGB_8888 bitmap of the same size, then writes it as a
     * quality-100 JPEG under the external DCIM folder, in a subfolder named after app_name. A null
     * or zero-sized picture does nothing and shows no toast. At 4 bytes per pixel, a 1080 by 5000
     * page needs about 21.6 MB.
     */
    public void saveScreenshot() {
        String dirName = getResources().getString(R.string.app_name);
        Picture picture = webView.capturePicture();
        if (picture != null && picture.getWidth() > 0 && picture.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(),
                    picture.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            picture.draw(canvas);

            String path = Environment.getExternalStorageDirectory() + "/DCIM/";
            File fileDirs = new File(path, dirName);
            if (!fileDirs.exists() && !fileDirs.isDirectory()) {
                fileDirs.mkdirs();
            }
            String shortTitle = shareTitle;
            // Name is the share title plus the current millis, e.g. Course1700000000000.jpg; a
            // null title gives a name starting with null.
            String name = shortTitle + System.currentTimeMillis() + ".jpg";
            File file = new File(fileDirs, name);
            FileOutputStream stream = null;
            try {
                stream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.close();
                ToastUtils.showShort(ShareCourseWebViewActivity.this, "已保存到相册");
                // Registers the new file with the media scanner so the gallery can list it; this
                // runs only after the write succeeded.
                scanMediaFile(ShareCourseWebViewActivity.this, file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShort(ShareCourseWebViewActivity.this, "保存失败");
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception ignored) {
                    }
                }
                if (!bitmap.isRecycled()) {
                    System.gc();
                }
            }
        }
    }

    /**
     * Registers this activity as the status view's refresh listener, then hides the title and the
     * web area; onPageModeChanged shows the web area again.
     */
    public void showNetworkError() {
        statusView.setLinkOrRefreshOnClickListener(this);
        statusView.setMode(PageStatusView.PageMode.PageNetwork);
        statusView.setVisibility(View.VISIBLE);

        titleLayout.setVisibility(View.GONE);
        webViewLayout.setVisibility(View.GONE);
    }

    /**
     * All three click listeners route to onClick. JavaScript and DOM storage are on,
     * searchBoxJavaBridge_ is removed, and the wide viewport with overview mode fits the page to
     * the screen width.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initView() {
        shareButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        transparentBack.setOnClickListener(this);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // render in software when the caller asks for it
        if (getIntent().getBooleanExtra("isLayerTypeSoftware", false)){
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public boolean isActivityFinishing() {
        return isFinishing();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results from the platform apps on to the Umeng share SDK so that it can invoke
        // umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        clearAndFinish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each branch logs a tracking event id. The save button uses request code 100, the same
        // code as the local_save menu item, so both end in saveScreenshot.
        switch (v.getId()) {
            case R.id.common_ll_title_back:
                onBackPressed();
                break;
            case R.id.common_save_button:
                TrackingManager.getInstance().onEvent("29017");
                EasyPermissions.requestPermissions(this, 100,
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                break;
            case R.id.common_share_button:
                TrackingManager.getInstance().onEvent("29016");
                showShareMenuIfEnabled();
                break;
            case R.id.lin_transparent_back:
                onBackPressed();
                TrackingManager.getInstance().onEvent("29015");
                break;
            case R.id.cancel:
                // Dismisses and logs only when the dialog exists and is showing.
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                    TrackingManager.getInstance().onEvent("29021");
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // enableSlowWholeDocumentDraw has to run before any WebView is created, so it comes before
        // setContentView inflates the layout. It lets capturePicture include the parts of the page
        // that are off screen.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        setContentView(R.layout.activity_course_share_webview);
        UiSettings.setEnabled(false);
        initNavigationBarStyle(false);

        // The @ViewById fields are null until injection, so this must precede initView.
        ViewInjector.inject(this);

        initView();

        // Extras are read after the WebView is configured but before loadTargetUrl, which depends
        // on them.
        parseIntentExtras(getIntent());
        loadTargetUrl();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The back key finishes directly through clearAndFinish; other keys return false without
        // calling super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clearAndFinish();
            return true;
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied with the same
        // request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the page view on every resume, not only the first, but only for CourseShare.
        switch (WebViewType.getValueByTag(targetType)) {
            case CourseShare:
                TrackingManager.getInstance().onPageView("P0200");
                break;
            default:
                break;
        }
    }

    /**
     * Only the two WeChat platforms get the not-installed toast; any other platform is ignored.
     */
    public void onPlatformUnavailable(SHARE_MEDIA platform) {
        if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            ToastUtils.showShortRes(this, R.string.weichat_uninstalled);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A request code inside the adapter range is treated as a menu position. For example, with
        // the defaults WEIXIN, WEIXIN_CIRCLE and local_save, tapping WEIXIN_CIRCLE sends code 1,
        // and 1 < 3 selects WEIXIN_CIRCLE. Code 100 is outside that range and falls to the save
        // branch. A share needs all four permissions in the granted list; otherwise share_fail is
        // shown.
        if (shareAdapter != null && requestCode < shareAdapter.getItemCount() && requestCode >= 0) {
            if (perms.contains("android.permission.WRITE_EXTERNAL_STORAGE") &&
                    perms.contains("android.permission.ACCESS_FINE_LOCATION") &&
                    perms.contains("android.permission.READ_PHONE_STATE") &&
                    perms.contains("android.permission.GET_ACCOUNTS")) {
                // Converts the stored name to a SHARE_MEDIA value and then to the SnsPlatform that
                // shareToPlatform expects.
                shareToPlatform(SHARE_MEDIA.convertToEmun(shareAdapter.getItem(requestCode)).toSnsPlatform());
            } else {
                ToastUtils.showShortRes(this, R.string.share_fail);
            }
        } else if (requestCode == 100) {
            saveScreenshot();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    public void setShareLayoutVisible(boolean visible) {
        shareLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the dialog only if none exists yet; after that the same dialog and its list are
     * reused, whatever list is passed.
     */
    public void showShareDialog(ArrayList<String> sharePlatform) {
        if (shareDialog == null) {
            createShareDialog(sharePlatform);
        }

        shareDialog.show();
    }

    /**
     * Builds a web card that links to targetUri, with title, description and the launcher icon as
     * image and thumbnail. umShareListener receives the share outcome.
     */
    private void shareTextToPlatform(SnsPlatform config) {
        UMImage image = new UMImage(
                ShareCourseWebViewActivity.this, R.drawable.ic_launcher);

        image.setThumb(new UMImage(ShareCourseWebViewActivity.this, R.drawable.ic_launcher));

        UMWeb web = new UMWeb(targetUri);
        web.setTitle(shareTitle);
        web.setThumb(image);

        web.setDescription(shareContent);

        new ShareAction(ShareCourseWebViewActivity.this)
                .withMedia(web)
                .setPlatform(config.mPlatform)
                .setCallback(umShareListener)
                .share();
    }

    @Override
    public void onPageModeChanged(PageStatusView.PageMode mode) {
        // The refresh from the network-error page restores the web area and reloads through
        // loadTargetUrl, which also syncs cookies again.
        if (mode == PageStatusView.PageMode.PageNetwork) {
            statusView.setVisibility(View.GONE);
            webViewLayout.setVisibility(View.VISIBLE);
            loadTargetUrl();
        }
    }

    /**
     * Asks the media scanner to index one path, with no MIME type and no completion callback; the
     * scan itself runs asynchronously.
     */
    private void scanMediaFile(Context context, String filePathCallBack) {
        MediaScannerConnection.scanFile(context, new String[]{filePathCallBack}, null, null);
        Log.v("TAG", "media scanner completed");
    }

    /**
     * With a picture url, the share waits for the bitmap that ImageLoader2 fetches and continues
     * in ShareImageLoadCallback. Without one, it shares at once using the launcher icon.
     */
    public void shareToPlatform(SnsPlatform config) {
        if (!TextUtils.isEmpty(sharePicUrl)) {
            ImageLoader2.fetchBitmap(this, sharePicUrl, new ShareImageLoadCallback(this, config), null);
        } else {
            shareTextToPlatform(config);
        }

    }


    /**
     * Same card as shareTextToPlatform, except that the fetched bitmap is both the image and the
     * thumbnail.
     */
    private void shareImageToPlatform(SnsPlatform config, Bitmap picBitmap) {

        UMImage image = new UMImage(
                ShareCourseWebViewActivity.this, picBitmap);
        image.setThumb(new UMImage(
                ShareCourseWebViewActivity.this, picBitmap));
        UMWeb web = new UMWeb(targetUri);

        web.setTitle(shareTitle);
        web.setThumb(image);

        web.setDescription(shareContent);

        new ShareAction(ShareCourseWebViewActivity.this)
                .withMedia(web)
                .setPlatform(config.mPlatform)
                .setCallback(umShareListener)
                .share();
    }

    /**
     * A tapped platform: "local_save" asks for storage (request 100, the save button's); a share
     * platform asks for the share permissions under its position (onPermissionsGranted).
     */
    static class ShareItemListener implements BaseRecyclerAdapter.OnItemClickListener {
        private final ShareCourseWebViewActivity activity;

        ShareItemListener(ShareCourseWebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(View view, int position) {
            // The sheet is closed before the permission prompt appears.
            activity.shareDialog.dismiss();
            if ("local_save".equals(activity.shareAdapter.getItem(position))) {
                EasyPermissions.requestPermissions(activity, 100, "android.permission.WRITE_EXTERNAL_STORAGE");
            } else {
                EasyPermissions.requestPermissions(activity, position, "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE",
                        "android.permission.GET_ACCOUNTS");
            }
        }
    }

    static class CourseWebViewClient extends WebViewClient {
        private final ShareCourseWebViewActivity activity;

        CourseWebViewClient(ShareCourseWebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The bar is shown on every page start and hidden again in onPageFinished.
            activity.setProgressBarVisible(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            activity.setProgressBarVisible(false);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only a failed page (not a failed image or script) switches to the network error view.
            if (request.isForMainFrame()) {
                activity.showNetworkError();
            }
        }
    }

    static class CourseWebChromeClient extends WebChromeClient {
        private final ShareCourseWebViewActivity activity;

        CourseWebChromeClient(ShareCourseWebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Passes the 0 to 100 load progress straight to the progress bar.
            activity.setLoadingProgress(newProgress);
        }
    }

    static class ShareResultListener implements UMShareListener {
        private final ShareCourseWebViewActivity activity;

        ShareResultListener(ShareCourseWebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Only errors reach the user; start, success and cancel are ignored.
            ToastUtils.showShortRes(activity, R.string.share_fail);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    }

    /**
     * The dialog is kept (showShareDialog reuses it), so nothing is released on dismiss.
     */
    static class ShareDialogDismissListener implements DialogInterface.OnDismissListener {
        ShareDialogDismissListener(ShareCourseWebViewActivity activity) {
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    }

    /**
     * Shares with the loaded picture; without one the page is shared with the app icon.
     */
    static class ShareImageLoadCallback implements ResultCallback<Bitmap> {
        private final ShareCourseWebViewActivity activity;
        private final SnsPlatform config;

        ShareImageLoadCallback(ShareCourseWebViewActivity activity, SnsPlatform config) {
            this.activity = activity;
            this.config = config;
        }

        @Override
        public void onResult(Bitmap result) {
            if (result != null) {
                activity.shareImageToPlatform(config, result);
            } else {
                activity.shareTextToPlatform(config);
            }
        }
    }

    /**
     * Binds each platform name to an icon and label for the horizontal share sheet. A name other
     * than the three known ones leaves the row as inflated, or as a recycled holder last had it.
     */
    public static class ShareMenuAdapter extends BaseRecyclerAdapter<ShareCourseWebViewActivity.ShareMenuAdapter.ShareMenuViewHolder> {

        private Context context;
        private ArrayList<String> platforms;

        class ShareMenuViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
            private TextView titleView;
            private ImageView iconView;

            public ShareMenuViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.platform_name);
                iconView = (ImageView) itemView.findViewById(R.id.platform_pic);
            }
        }

        public ShareMenuAdapter(Context context, ArrayList<String> platforms) {
            this.context = context;
            this.platforms = platforms;
        }

        /**
         * ShareItemListener and onPermissionsGranted both use this to map a position back to a
         * platform name.
         */
        public String getItem(int position) {
            return platforms.get(position);
        }

        @Override
        public int getItemCount() {
            return platforms.size();
        }

        @Override
        public void onBindViewHolder(ShareMenuViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            String item = platforms.get(position);
            if (item.equals("local_save")) {
                holder.iconView.setImageResource(R.drawable.share_local_save);
                holder.titleView.setText(R.string.course_photo_save);
            } else if (item.equals("WEIXIN")) {
                holder.iconView.setImageResource(R.drawable.course_share_weixin);
                holder.titleView.setText(R.string.course_weixin_share);
            } else if (item.equals("WEIXIN_CIRCLE")) {
                holder.iconView.setImageResource(R.drawable.course_share_circle);
                holder.titleView.setText(R.string.course_weixin_circle_share);
            }
        }

        @Override
        public ShareCourseWebViewActivity.ShareMenuAdapter.ShareMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the layout_ attributes on the item layout's root are
            // not applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_share_menu_item, null);
            return new ShareCourseWebViewActivity.ShareMenuAdapter.ShareMenuViewHolder(view);
        }
    }


}

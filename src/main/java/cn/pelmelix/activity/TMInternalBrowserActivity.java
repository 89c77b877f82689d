/*
 * Hosts an in-app web browser: the intent's "urlPath" extra, or a fixed fallback address when it
 * is empty, is loaded into a WebView created at runtime and placed in the content container. The
 * content container and a status container swap visibility. loadPage shows a loading view, and the
 * web client then sends message 122 when a page finishes or 123 on an error; ActivityHandler turns
 * these into the page view or an error view whose retry reloads. After each page finishes, scripts
 * run that call back into JsInterface, which the page sees as "Android". Every resource URL is
 * also fetched through ImageLoader, and later requests are answered from its memory or disk cache
 * when a hit exists.
 */
package cn.pelmelix.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import app.tracking.ViewClickTracker;
import cn.pelmelix.R;
import cn.pelmelix.activity.base.BaseActivity;
import cn.pelmelix.model.TMEventBusBean;
import cn.pelmelix.utils.AppManager;
import cn.pelmelix.view.StatusViews;

import com.prirator.frame.common.util.Logger2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * app内部的浏览器Activity
 */

@NBSInstrumented
public class TMInternalBrowserActivity extends BaseActivity
{

    /**
     * Holds the WebView while the page is shown; hidden while loading or on error.
     */
    private LinearLayout contentContainer;
    /**
     * Holds exactly one loading or error view at a time; each show method clears it before adding.
     */
    private LinearLayout statusContainer;
    private WebView      webView;

    /**
     * Set once in initData and reused by loadPage, so a retry from the error view reloads the same
     * address.
     */
    private String  url;
    /**
     * Created in initData before the first load, because the web client's callbacks send messages
     * through it.
     */
    private Handler handler;
    private static String logTag =  TMInternalBrowserActivity.class.getSimpleName();

    /**
     * 自定义的响应请求的状态类别
     */
    @NBSInstrumented
    static class ActivityHandler extends Handler
    {
		/**
		 * Paired with the preRunMethod and sufRunMethod calls in handleMessage.
		 */
		public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
		/**
		 * Holds the activity only weakly, so a queued message does not keep a finished activity
		 * reachable.
		 */
		WeakReference<Activity> mActRef;
		
		ActivityHandler(Activity act){
			mActRef = new WeakReference<Activity>(act);
		}
		
        @Override
        public void handleMessage(Message msg)
        {
        	NBSRunnableInstrumentation.preRunMethod(this);
        	super.handleMessage(msg);
        	// A null result means the activity is already gone; the message is then dropped.
        	TMInternalBrowserActivity act = (TMInternalBrowserActivity)mActRef.get();
        	if (act==null) {				
				// Repeats the closing call on the early return, so every preRunMethod call is
				// matched.
				NBSRunnableInstrumentation.sufRunMethod(this);
				return;
			}
            switch (msg.what)
            {
                // Sent from onPageFinished.
                case 122:
                    act.showContent();
                    break;
                // Sent from onReceivedError.
                case 123:
                    act.showError();
                    break;
            }
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    }

    /**
     * 加载页面
     */
    private void loadPage()
    {
        // The loading view stays until message 122 or 123 replaces it.
        showLoading();
        WebView webView = this.webView;
        String url = this.url;
        if (webView == null) {
            JSHookAop.loadUrl(webView, url);
            webView.loadUrl(url);
        } else {
            // The non-null branch hands the load to NBSWebLoadInstrument rather than calling
            // loadUrl directly.
            NBSWebLoadInstrument.loadUrl((View) webView, url);
        }
    }

    /**
     * 显示
     */
    private void showContent()
    {
        // Clears the loading or error view, so the next showLoading or showError starts from an
        // empty container.
        statusContainer.removeAllViews();
        contentContainer.setVisibility(View.VISIBLE);
        statusContainer.setVisibility(View.GONE);
    }

    /**
     * 加载页面的时候出现错误
     */
    private void showError()
    {
        contentContainer.setVisibility(View.GONE);
        statusContainer.setVisibility(View.VISIBLE);
        statusContainer.removeAllViews();
        // The retry listener calls loadPage, which shows the loading view again and reloads the
        // stored url.
        statusContainer.addView(StatusViews.createErrorView(TMInternalBrowserActivity.this, statusContainer,
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v);
                        loadPage();
                        NBSActionInstrumentation.onClickEventExit();
                        // The tracking calls bracket the reload and do not change what the click
                        // does.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }));
    }

    /**
     * 加载页面的过程中出现的状况
     */
    private void showLoading()
    {
        contentContainer.setVisibility(View.GONE);
        statusContainer.setVisibility(View.VISIBLE);
        statusContainer.removeAllViews();
        // Both containers are toggled together, so the page and the status view are never visible
        // at the same time.
        statusContainer.addView(StatusViews.createLoadingView(TMInternalBrowserActivity.this, statusContainer));
    }

    /**
     * 调用js事件
     */
    private void invokeJsResize()
    {
        // Runs the page's Android.resize() through the "Android" interface, which lands in
        // JsInterface.resize.
        WebView webView = this.webView;
        if (webView == null) {
            JSHookAop.loadUrl(webView, "javascript:Android.resize()");
            webView.loadUrl("javascript:Android.resize()");
        } else {
            NBSWebLoadInstrument.loadUrl((View) webView, "javascript:Android.resize()");
        }
    }

    /**
     * 向虚拟器注入脚本文件
     */
    private void injectFeedbackScript()
    {
        // Runs in onPageFinished, so it only affects anchors present once the page has finished
        // loading.
        WebView webView = this.webView;
        if (webView == null) {
            JSHookAop.loadUrl(webView, "javascript:(function(){var objs = document.getElementsByTagName(\"a\"); for(var i=0;i<objs.length;i++)  {    if (objs[i].attributes[\"data-feedback\"])    {        objs[i].href=\"javascript:void(0);\";        objs[i].onclick=function()          {               Android.feedback(this.attributes[\"data-feedback\"].nodeValue);          }      }}})()");
            webView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"a\"); for(var i=0;i<objs.length;i++)  {    if (objs[i].attributes[\"data-feedback\"])    {        objs[i].href=\"javascript:void(0);\";        objs[i].onclick=function()          {               Android.feedback(this.attributes[\"data-feedback\"].nodeValue);          }      }}})()");
        } else {
            // The script changes each anchor that has a data-feedback attribute: its href becomes
            // a no-op and a click passes that attribute's value to JsInterface.feedback.
            NBSWebLoadInstrument.loadUrl((View) webView, "javascript:(function(){var objs = document.getElementsByTagName(\"a\"); for(var i=0;i<objs.length;i++)  {    if (objs[i].attributes[\"data-feedback\"])    {        objs[i].href=\"javascript:void(0);\";        objs[i].onclick=function()          {               Android.feedback(this.attributes[\"data-feedback\"].nodeValue);          }      }}})()");
        }
    }

    @Deprecated  
    private void injectImageScript()
    {
        WebView webView = this.webView;
        if (webView == null) {
            JSHookAop.loadUrl(webView, "javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {    objs[i].onclick=function()      {           Android.openImage(this.getAttribute(\"data-file-id\"));      }  }})()");
            webView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {    objs[i].onclick=function()      {           Android.openImage(this.getAttribute(\"data-file-id\"));      }  }})()");
        } else {
            // The script makes a click on any img pass its data-file-id attribute to
            // JsInterface.openImage.
            NBSWebLoadInstrument.loadUrl((View) webView, "javascript:(function(){var objs = document.getElementsByTagName(\"img\"); for(var i=0;i<objs.length;i++)  {    objs[i].onclick=function()      {           Android.openImage(this.getAttribute(\"data-file-id\"));      }  }})()");
        }
    }
    
    /**
     * 关闭当前Activity
     */
    private void closeActivity()
    {
        finish();
    }

    /**
     * 绑定控件
     */
    private void bindViews()
    {

        // Needs the layout from getLayoutId to be set, since both ids are looked up in it.
        contentContainer = (LinearLayout) findViewById(R.id.p3);
        statusContainer = (LinearLayout) findViewById(R.id.X3);
    }

    @Override
    public void initListener()
    {
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.W;
    }

    @Override
    public void initView(Context context, View view)
    {
        // contentContainer and statusContainer must be bound here before initData adds the WebView
        // and calls loadPage.
        bindViews();
    }

    @NBSInstrumented
    private class BrowserWebViewClient extends NBSWebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            Logger2.log(logTag, "onPageFinished url="+url);
            // Resize and feedback scripts run on each finished page, including pages reached by
            // in-page navigation.
            invokeJsResize();
            injectFeedbackScript();
            // Tells ActivityHandler to swap the loading view for the page.
            handler.sendEmptyMessage(122);
        }

        @Override
        public void onLoadResource(WebView view, String url)
        {
            Logger2.log(logTag, "onLoadResource url="+url);
            // Caches in both memory and disk so that shouldInterceptRequest can later find the
            // same URL in either cache.
            DisplayImageOptions options =  new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).build();

            // Every resource URL is sent to ImageLoader, whatever its type; the empty listener
            // means the result is only used for caching.
            ImageLoader.getInstance().loadImage(
                    url,
                    options,
                    new SimpleImageLoadingListener());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
        	Logger2.log(logTag, "shouldOverrideUrlLoading url="+url);
            // tel: and mailto: go to an external app through ACTION_VIEW, since the WebView cannot
            // open them itself.
            if (url != null && (url.startsWith("tel:") || url.startsWith("mailto:"))) {
                try {
                    TMInternalBrowserActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // If no app handles the link, the error is only printed and true is still
                    // returned, so the WebView makes no attempt to load it.
                    e.printStackTrace();
                }
                return true;
            }
            if (view == null) {
                JSHookAop.loadUrl(view, url);
                view.loadUrl(url);
            } else {
                // Any other URL is loaded into this same WebView, and returning true tells the
                // WebView the load has been handled here.
                NBSWebLoadInstrument.loadUrl((View) view, url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Switches to the error view, whose retry button calls loadPage.
            handler.sendEmptyMessage(123);
        }

        /**
         * bitmap转换成流
         * @param bitmap
         * @return
         */
        private InputStream bitmapToStream(Bitmap bitmap)
        {
            // Compresses the whole bitmap into memory and wraps the bytes, so the WebView can read
            // it as a response body.
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            ByteArrayInputStream byteInput = new ByteArrayInputStream(output.toByteArray());
            return byteInput;
        }

        /**
         * 获取到屏幕的宽和高
         * @return
         */
        private ImageSize getScreenSize()
        {
            // Returns the display size in pixels, for example 1080x1920, which is then used as
            // part of the memory cache key.
            DisplayMetrics dm = TMInternalBrowserActivity.this.getResources().getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            return new ImageSize(width, height);
        }

        /**
         * api 21  拦截
         * @param view
         * @param request
         * @return
         */
        @SuppressLint("NewApi")
        @TargetApi(21)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
        {
            // Used on API 21 and above, where the WebView passes a request object instead of a
            // plain URL string.
            String url = request.getUrl().toString();
            String[] split = url.split("/");
            String fileName = split[split.length - 1];

            Log.d(logTag, "interceptRequest fileName=" + fileName);
            // The memory key combines the URL with the screen size, so only bitmaps cached under
            // that size will match.
            String memoryKey = MemoryCacheUtils.generateKey(url, getScreenSize());
            Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(memoryKey);
            File file = ImageLoader.getInstance().getDiskCache().get(url);
            // Memory cache is tried before disk cache; a memory hit is re-encoded with
            // bitmapToStream.
            if (bitmap != null) {
                InputStream inputStream = bitmapToStream(bitmap);
                return new WebResourceResponse("image/jpeg", "utf-8", inputStream);
            } else if (file != null && file.exists()) {
                try {
                    FileInputStream fileInputStream = new FileInputStream(file);
                    return new WebResourceResponse("image/jpeg", "utf-8", fileInputStream);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // On a miss in both caches, the request goes to the base client.
            return super.shouldInterceptRequest(view, request);
        }



        /**
         * 此处已加入缓存效果
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url)
        {
            // Same lookup as the request-based overload, used for the string form of the callback.
            Log.d(logTag, "interceptRequest url=" + url);
            String[] split = url.split("/");
            String fileName = split[split.length - 1];

            Log.d(logTag, "interceptRequest fileName=" + fileName);
            String memoryKey = MemoryCacheUtils.generateKey(url, getScreenSize());
            Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(memoryKey);
            File file = ImageLoader.getInstance().getDiskCache().get(url);
            if (bitmap != null) {
                InputStream inputStream = bitmapToStream(bitmap);
                return new WebResourceResponse("image/jpeg", "utf-8", inputStream);
            } else if (file != null && file.exists()) {
                try {
                    FileInputStream fileInputStream = new FileInputStream(file);
                    return new WebResourceResponse("image/jpeg", "utf-8", fileInputStream);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            // Returning null on a miss, or when the file can't be opened, lets the WebView load
            // the resource normally.
            return null;
        }

    }

    @Override
    public void initData()
    {
        // The intent must carry extras, because getString is called on the result without a null
        // check.
        Bundle extras = getIntent().getExtras();
        url = extras.getString("urlPath", "");

        if (StringUtils.isEmpty(url)) {
            // Used when "urlPath" is missing or empty; StringUtils.isEmpty also treats null as
            // empty.
            url = "http://www.shop.example/mall/detail-j26gtqa.html";
        }
        // Must come before loadPage, since onPageFinished and onReceivedError send messages
        // through this handler.
        handler = new ActivityHandler(this);
        
        webView = new WebView(this);
        // The WebView is built in code and placed in the container that showContent and
        // showLoading toggle.
        contentContainer.addView(webView);

        // 标记需要替换的第一张文件id
        ArrayList<String> fileIds = new ArrayList<String>();

        // The name "Android" must match the injected scripts, which call Android.resize,
        // Android.feedback and Android.openImage.
        webView.addJavascriptInterface(new JsInterface(this, fileIds), "Android");

        WebView webView = this.webView;
        BrowserWebViewClient webViewClient = new BrowserWebViewClient();
        if (webView == null) {
            webView.setWebViewClient(webViewClient);
        } else {
            // The client is registered through NBSWebLoadInstrument when the WebView is non-null.
            NBSWebLoadInstrument.setWebViewClient(webView, webViewClient);
        }
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setSaveEnabled(false);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // JavaScript is needed for the injected scripts and the "Android" interface to run.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");

        // Runs last, after the client and settings are in place, so the first page already gets
        // the callbacks.
        loadPage();
    }

    public class JsInterface
    {
        private Context           context;
        private ArrayList<String> fileIds;

        public JsInterface(Context context, ArrayList<String> fileIds)
        {
            this.context = context;
            this.fileIds = fileIds;
        }

        @JavascriptInterface
        public void resize()
        {
            ((Activity) context).runOnUiThread(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run()
                {
                    NBSRunnableInstrumentation.preRunMethod(this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Keeps full width and lets the height follow the content.
                    webView.setLayoutParams(layoutParams);
                    NBSRunnableInstrumentation.sufRunMethod(this);
                }
            });
        }

        /**
         * 打开图片
         * @param fileIdString 一张文件Id
         */
        @JavascriptInterface
        public void openImage(String fileIdString)
        {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Only the last path segment is kept: "img/a/123" gives "123", and a value with no
            // slash is used as is; the argument must not be null.
            String[] split = fileIdString.split("/");
            bundle.putString("firstFileId", split[split.length - 1]);
            bundle.putStringArrayList("fileIds", fileIds);
            intent.putExtras(bundle);
            intent.setClass(context, TMDownloadImgActivity.class);
            // Opens TMDownloadImgActivity with the chosen id and the shared list.
            context.startActivity(intent);
        }

        /**
         * 打开图片集
         * @param firstFileId 第一张文件ID
         */
        @JavascriptInterface
        public void openImageAlbum(String firstFileId)
        {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Unlike openImage, passes the id through without splitting it.
            bundle.putString("firstFileId", firstFileId);
            bundle.putStringArrayList("fileIds", fileIds);
            intent.putExtras(bundle);
            intent.setClass(context, TMDownloadImgActivity.class);
            context.startActivity(intent);
        }

        @JavascriptInterface
        public void feedback(String param)
        {
        }
    }

    @Override
    public void onBackPressed()
    {
        // Walks back through the WebView history first, and closes the activity only when there is
        // none left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
    
    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        // Forwards to BaseActivity; the surrounding tracking calls do not change how the click is
        // handled.
        super.onClick(v);
        v.getId();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (this.webView != null) {
            // The view is detached before destroy so the container no longer holds a destroyed
            // WebView.
            contentContainer.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        AppManager.release();
        if (this.handler != null) {
            // Drops any queued 122 or 123 message so it is not handled after the activity is
            // destroyed.
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TMEventBusBean busBean)
    {

    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    public void initTitleBar()
    {
        super.initTitleBar();
        // titleView comes from BaseActivity and is only set once super.initTitleBar has run.
        titleView.setText(R.string.V1);
    }
}

/*
 * Full-screen photo viewer that pages through ShowPhotoBean items taken from the launch extras and
 * lets the user save the image on screen. onCreate sets up Glide, the layout and the pager and
 * opens two RxBus subscriptions. Then loadPhotoData picks the start page with findPhotoIndex and
 * hands the list to ShowPhotoAdapter. currentMsgId follows the server message id of the visible
 * page, so a 1028 MessageModel naming it opens a non-cancelable dialog whose cancel callback
 * closes the screen. Saving goes through an options dialog: comDownload links are fetched by Glide
 * on a worker thread, with the result posted to ActivityHandler as what 1 or 2, and other paths
 * are saved at once through ChatImageLoader. onDestroy disposes both subscriptions and clears the
 * handler queue.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.TMessageEvent;
import com.zennoza.tm.tminner.util.ContextUtils;
import com.zennoza.tm.tminner.util.TrackEventName;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.zennoza.tm.tminner.utility.RxBus;
import com.prirator.frame.common.base.FMFCompatActivity;
import com.prirator.frame.common.permission.easypermissions.EasyPermissions;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.album.view.ViewPagerFixed;
import com.tm.support.mic.tmsupmicsdk.base.ActivityPresenter;
import com.tm.support.mic.tmsupmicsdk.bean.ShowPhotoBean;
import com.tm.support.mic.tmsupmicsdk.biz.chat.adapter.ShowPhotoAdapter;
import com.tm.support.mic.tmsupmicsdk.biz.chat.PhotoPreviewView;
import com.tm.support.mic.tmsupmicsdk.biz.chat.ChatEventListener;
import com.tm.support.mic.tmsupmicsdk.inteface.EventHandler;
import com.tm.support.mic.tmsupmicsdk.utils.ChatUserConfig;
import com.tm.support.mic.tmsupmicsdk.utils.CacheDirs;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ImageFileUtils;
import com.tm.support.mic.tmsupmicsdk.utils.MediaStoreUtils;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ChatImageLoader;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.view.chatView.TMActionBar;
import com.tm.support.mic.tmsupmicsdk.view.dialog.CallWaitDialog;
import com.tm.support.mic.tmsupmicsdk.view.dialog.OptionsDialog;
import commonutil.StringUtils2;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ShowPhotoActivity extends FMFCompatActivity implements PhotoPreviewView, ViewPager.OnPageChangeListener, ChatEventListener {

    private ViewPagerFixed viewPager;
    private ShowPhotoAdapter photoAdapter;
    private OptionsDialog actionDialog;
    /**
     * Option labels for the save dialog; initData adds exactly one, so position 0 is the only
     * option onOptionClick handles.
     */
    private List<String> menuItems = new ArrayList<>();

    public TMActionBar actionBar;
    /**
     * Created in onCreate from Glide.with(this) and shared with ShowPhotoAdapter.
     */
    protected RequestManager requestManager;

    public ActivityPresenter toastHelper;
    /**
     * Both are opened in bindListeners and disposed and nulled in onDestroy.
     */
    public Disposable messageDisposable, eventDisposable;
    /**
     * Null until loadPhotoData runs. The same list is handed to the adapter, so onPageSelected can
     * read it by page position.
     */
    public List<ShowPhotoBean> photoList = null;
    /**
     * Start page found by findPhotoIndex; it is 0 when nothing matches or when the search throws.
     */
    public int currentIndex = 0;
    public String singleImagePath = "";
    public final String simpleName = getClass().getSimpleName();
    private boolean hasLoaded = false;
    private CallWaitDialog confirmDialog;
    /**
     * Server message id of the page on screen, compared with the param of 1028 events.
     */
    private String currentMsgId;
    /**
     * Outside callback for TMessageEvent, read from ConfigManager in initData; it may stay null.
     */
    private EventHandler eventHandler;

    /**
     * Built during field initialisation, so the no-argument Handler constructor binds it to the
     * thread creating the activity, which is the main thread for a launched activity. This lets
     * downloadImage, running on a worker thread, post results that are then toasted on the main
     * thread.
     */
    private Handler handler = new ActivityHandler(this);

    /**
     * From Android 10 (Q) on, this returns true without any check. Below that, saving depends on
     * EasyPermissions.hasPermissions for WRITE_EXTERNAL_STORAGE.
     */
    private boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+ 不需要这些权限
            return true;
        } else if (EasyPermissions.hasPermissions(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        }
        return false;
    }

    /**
     * Blocking save path for comDownload links, so it must run off the main thread, as
     * downloadImageAsync does. Glide fetches the image as a file at original size
     * (Integer.MIN_VALUE is Glide's SIZE_ORIGINAL) through its disk cache. The file is copied into
     * CacheDirs.getMicDir() under a timestamp name and passed to MediaStoreUtils. The outcome is
     * posted as what 1 for a successful copy, or what 2 for an exception, a missing file, a
     * missing storage grant or a failed copy.
     */
    private void downloadImage(RequestManager requestManager,
                               String imagePath, Context context) {
        ChatImageLoader.getInstance().getCachePath(System.currentTimeMillis() + "");
        File file;
        try {
            RequestOptions options = new RequestOptions()
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE);
            file = Glide.with(context)
                    .asFile()
                    .load(imagePath)
                    .apply(options)
                    .submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            // Failure still produces a toast through the handler, so the user is told even though
            // the worker thread ends here.
            handler.sendEmptyMessage(2);
            return;
        } catch (Throwable t) {
            handler.sendEmptyMessage(2);
            throw t;
        }
        if (file != null && file.exists()) {
            System.out.println("查看大图中图片下载的size" + file.length());
            // Below Android 10, a missing WRITE_EXTERNAL_STORAGE grant ends the save with what 2;
            // no permission request is made.
            if (hasStoragePermission()) {
                String cachePath = CacheDirs.getMicDir();
                String name = "" + DateUtil.getTimeStamp();
                String newPath = cachePath + name + "..png";
                boolean isDownloadSuccess = ImageFileUtils.copyFile(
                        file.getPath(), newPath);
                //通知系统相册更新
                MediaStoreUtils.saveImageToGallery(this, new File(newPath));
                if (isDownloadSuccess) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
                return;
            } else {
                handler.sendEmptyMessage(2);
                return;
            }
        }
        // Reached when Glide returned null or a file that does not exist.
        handler.sendEmptyMessage(2);
    }

    @Override
    public void setPhotoToolbarVisible(boolean isVisible) {

    }


    /**
     * Runs in onCreate before initData, so both subscriptions exist before the photos load.
     * TMessageEvent callbacks are skipped until initData assigns eventHandler.
     */
    public void bindListeners() {
        viewPager.addOnPageChangeListener(this);

        // 监听消息通道
        messageDisposable = RxBus.getDefault().toObservable(MessageModel.class)
                .subscribe(new Consumer<MessageModel>() {
                    @Override
                    public void accept(@NonNull MessageModel event) throws Exception {
                        if (event != null) {
                            // currentMsgId is set when the photos load and in onPageSelected.
                            // Until then it is null, and no 1028 event matches.
                            if (event.getType() == 1028) {
                                if (event.getParam().equals(currentMsgId)) {
                                    showCloseDialog(getResources().getString(R.string.Gj));
                                }
                            }
                        }
                    }
                });
        // 监听事件通道
        eventDisposable = RxBus.getDefault().toObservable(TMessageEvent.class)
                .subscribe(new Consumer<TMessageEvent>() {
                    @Override
                    public void accept(@NonNull TMessageEvent event) throws Exception {
                        if (event != null) {
                            // 执行外部事件回调
                            if (eventHandler != null) {
                                eventHandler.handleMessageEvent(ShowPhotoActivity.this, event);
                            }
                        }
                    }
                });
    }


    public int getLayoutId() {
        return R.layout.A3;
    }


    public void initViews(Context context, View view) {
        viewPager = findViewById(R.id.UC);
    }

    /**
     * Overwrites every field of the requested override with the base context's configuration
     * except uiMode, so only the override's uiMode survives. A null override is passed to super
     * unchanged.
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
     * Uses the locale from ConfigManager's user config when there is one, otherwise the locale the
     * incoming context already has.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        ChatUserConfig userConfig = ConfigManager.getInstance().getUserConfig();
        if (userConfig != null) {
            super.attachBaseContext(ContextUtils.wrapLocale(newBase, userConfig.getLocale()));
        } else {
            super.attachBaseContext(ContextUtils.wrapLocale(newBase, ContextUtils.getLocale(newBase)));
        }
    }


    /**
     * Builds a fresh ShowPhotoAdapter over pPhotos with the shared RequestManager, then jumps to
     * digPostiion. loadPhotoData passes photoList here, which keeps the adapter and onPageSelected
     * on the same list.
     */
    @Override
    public void showPhotos(List<ShowPhotoBean> pPhotos, int digPostiion) {
        photoAdapter = new ShowPhotoAdapter(this, requestManager, pPhotos, this);
        viewPager.setAdapter(photoAdapter);
        viewPager.setCurrentItem(digPostiion);
        viewPager.setOffscreenPageLimit(0);
    }


    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Edge-to-edge setup for the base class with the status bar option off; onCreate also sets
     * FLAG_FULLSCREEN on the window.
     */
    @Override
    @NonNull
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        return new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
                .setEnableStatusBar(false)
                .build();
    }


    public String getName() {
        return "";
    }

    /**
     * Reads the outside event handler and, when there is an intent, loads the photos from its
     * extras. It then adds the single save label that onMediaPicked's dialog is built from.
     */
    public void initData() {

        eventHandler = ConfigManager.getInstance().getEventHandler();

        if (getIntent() != null) {
            loadPhotoData(getIntent().getExtras());
        }
        String action = this.getString(R.string.Xk);
        menuItems.add(action);

    }

    /**
     * Window flags, Glide, the toast presenter, the layout, the pager, the listeners and the data
     * are all set up here, in that order; initViews must run before bindListeners because the
     * pager gets its page listener there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestManager = Glide.with(this);
        toastHelper = new ActivityPresenter(this);
        setContentView(getLayoutId());
        initViews(this, null);
        bindListeners();
        initData();
        ChatUserConfig userConfig = ConfigManager.getInstance().getUserConfig();
        // Same locale choice as attachBaseContext.
        Locale locale = userConfig != null ? userConfig.getLocale() : ContextUtils.getLocale(this);
        // Compared by reference, so R.color.zh is used only when the chosen locale is the
        // Locale.CHINA instance itself; anything else gets R.color.vh.
        if (locale == Locale.CHINA) {
            ThemeUtils.setStatusBarColor(this, getResources().getColor(R.color.zh));
        } else {
            ThemeUtils.setStatusBarColor(this, getResources().getColor(R.color.vh));
        }
        // After one second, ActivityHandler checks connectivity and toasts R.string.Qh when
        // offline.
        handler.sendEmptyMessageDelayed(3, 1000);
        super.onCreate(savedInstanceState);
    }


    /**
     * Releases both bus subscriptions and drops every queued handler message, including a pending
     * what 3, then detaches the adapter. An exception while detaching is only printed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageDisposable != null) {
            messageDisposable.dispose();
            messageDisposable = null;
        }
        if (eventDisposable != null) {
            eventDisposable.dispose();
            eventDisposable = null;
        }
        handler.removeCallbacksAndMessages(null);
        try {
            if (viewPager != null) {
                viewPager.setAdapter(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPageScrollStateChanged(int pState) {

    }

    @Override
    public void onPageScrolled(int pPosition, float pPositionOffset, int pPositionOffsetPixels) {
    }


    /**
     * When the newly selected page reports a zoomed state, the adapter is refreshed. currentMsgId
     * then moves to that page's server message id, so 1028 events target the visible photo.
     */
    @Override
    public void onPageSelected(int pPosition) {
        if (photoAdapter.isZoomed(pPosition)) {
            photoAdapter.notifyDataSetChanged();
        }
        this.currentMsgId = photoList.get(pPosition).getSeverMsgId();
    }

    //是否首次进入
    private boolean pageLoadReported = false;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Restarts the page-load timer on each onStart until onWindowFocusChanged has reported
        // once.
        super.onStart();
        if (!pageLoadReported) {
            TmTrackReporter.startTrackTimer(TrackEventName.PageLoadTime.eventName);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first focus gain stops the timer and reports it with the screen name and SDK
        // version; the flag stops any later focus change from reporting again.
        if (hasFocus && !pageLoadReported) {
            pageLoadReported = true;
            TmTrackReporter.endTrackTimerWithProps(TrackEventName.PageLoadTime.eventName, new HashMap<String, String>() {{
                put("name", "ShowPhotoActivity");
                put("sdkVersion", "8.0.7.0");
            }});
        }
    }

    /**
     * Hands the selected image path to MessageDataWatcher to load the original message.
     */
    @Override
    public void onSelected(String imagePath) {
        MessageDataWatcher.getInstance().loadOriginalMsg(imagePath);
    }

    /**
     * Shows the save options unless the activity is finishing or the picked image is a location
     * image. The dialog is built once over menuItems, but its listener is replaced on each call,
     * so option 0 acts on the latest path, name and leng.
     */
    @Override
    public void onMediaPicked(int id, String path, String name, int leng, boolean locationImg) {
        if (isFinishing()) return;

        if (locationImg) return;

        if (actionDialog == null) {
            actionDialog = new OptionsDialog(this, menuItems);
        }
        actionDialog.setOnOptionClickListener(new OptionsDialog.OptionsListener() {
            @Override
            public void onOptionClick(int pPosition) {
                switch (pPosition) {
                    case 0:
                        /**
                         * 当图片进行了编辑存在是本地url地址且情况是
                         * comDownload 后台返回的地址需要区别处理
                        */
                        if (StringUtils2.isNotEmpty(path) && path.contains("imagehost.example/tm/image/comDownload?")) {
                            // Downloads on a new thread; the toast arrives later through handler
                            // what 1 or 2.
                            downloadImageAsync(path);
                        } else {
                            // Saves on the main thread and toasts the result directly rather than
                            // through the handler.
                            saveImageToDevice(path, name, leng);//保存图片
                        }
                        break;
                }
            }
        });
        if (!isFinishing()) {
            actionDialog.show();
        }
    }

    /**
     * True only when permission is currently granted to context.
     */
    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Finds the list position of the opened image, falling back to 0. Every "_t" is first removed
     * from the path, then items are checked in order. With a non-empty fileId, an item matches
     * when fileId contains the path, or when its local path contains the path and currentMsgId
     * contains its server id. Without a fileId, the server-id match is tried before the local-path
     * match. Example: "a_t.jpg" becomes "a.jpg", and an item whose fileId is "x/a.jpg" returns its
     * index.
     */
    public int findPhotoIndex(List<ShowPhotoBean> photoList, String currentPhotoPath, String currentMsgId) {
        if (currentPhotoPath.contains("_t")) {
            currentPhotoPath = currentPhotoPath.replace("_t", "");
        }
        for (int i = 0; i < photoList.size(); i++) {
            ShowPhotoBean item = photoList.get(i);

            String fileId = item.getFileId();
            String localFilePath = item.getLocalFilePath();
            String severMsgId = item.getSeverMsgId();
            if (StringUtils2.isNotEmpty(fileId)) {
                if (fileId.contains(currentPhotoPath)) {
                    return i;
                } else if (StringUtils2.isNotEmpty(localFilePath) && localFilePath.contains(currentPhotoPath)) {
                    //处理重发的情况，先发送文本消息成功，再发送图片消息失败，fielID为null,再次发送成功，判断消息ServerID更新
                    if (StringUtils2.isNotEmpty(currentMsgId)) {
                        if (currentMsgId.contains(severMsgId)) {
                            return i;
                        }
                    }

                }
            } else {
                if (StringUtils2.isNotEmpty(currentMsgId)) {
                    if (currentMsgId.contains(severMsgId)) {
                        return i;
                    }
                }
                if (localFilePath.contains(currentPhotoPath)) {
                    return i;
                }
            }
        }
        // Nothing matched, so the first photo is shown.
        return 0;
    }

    @Override
    public void showMessage(int messageId) {
        toastHelper.showToast(messageId);
    }

    /**
     * 初始化图片数据
     */
    public void loadPhotoData(Bundle bundle) {
        // Starts empty so photoList is non-null when there is no bundle; the list read from the
        // extras below may still be null.
        photoList = new ArrayList<>();
        if (bundle != null) {
            photoList = bundle.getParcelableArrayList("imagePathLists");
            String currentMsgId = bundle.getString("singleImageMsgId");

            if (photoList != null && !photoList.isEmpty()) {
                try {
                    singleImagePath = bundle.getString("singleImagePath");
                    // A throw during the search, such as from a null singleImagePath, falls back
                    // to the first photo.
                    currentIndex = findPhotoIndex(photoList, singleImagePath, currentMsgId);
                } catch (Exception e) {
                    currentIndex = 0;
                }
                showPhotos(photoList, currentIndex);
                // Set here for the start page; later pages update it in onPageSelected.
                this.currentMsgId = photoList.get(currentIndex).getSeverMsgId();
            } else {
                // An absent or empty list shows R.string.Ri, and the pager gets no adapter.
                showMessage(R.string.Ri);
            }
        }
    }


    /**
     * Runs downloadImage on its own thread so the blocking Glide get stays off the caller's
     * thread.
     */
    public void downloadImageAsync(final String imagePath) {
        new Thread(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                downloadImage(requestManager, imagePath, ShowPhotoActivity.this);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        }).start();
    }

    /**
     * Saves through ChatImageLoader on the caller's thread. It toasts R.string.Qi on true and
     * R.string.Si on false, the same resources ActivityHandler uses for what 1 and 2.
     */
    public void saveImageToDevice(String imagePath, String displayName, int name) {
        if (ChatImageLoader.getInstance().saveMediaFileWithPath(imagePath, displayName, name)) {
            showMessage(R.string.Qi);
        } else {
            showMessage(R.string.Si);
        }
    }

    /**
     * Shows a non-cancelable dialog whose onWaitDialogCancel callback finishes the activity. The
     * dialog is created once, so a later call reuses the text from the first call. The first back
     * press is consumed and outside touches are ignored.
     */
    public void showCloseDialog(String invalidContent) {
        if (confirmDialog == null) {
            confirmDialog = new CallWaitDialog(this, invalidContent, CallWaitDialog.CallWaitMode.NO_TITLE_ONE);
        }
        confirmDialog.setCancelable(false);
        confirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        confirmDialog.setListener(new CallWaitDialog.CallWaitListener() {

            @Override
            public void onWaitDialogCancel(String sessionId, int from) {
                finish();
            }

            @Override
            public void onUnreadCountChanged(int from) {

            }

            @Override
            public void retryPermissionRequest(String sessionId, int from) {

            }
        });
        confirmDialog.show();

        confirmDialog.setRightButtonText(getResources().getString(R.string.Wn));
        confirmDialog.setCanceledOnTouchOutside(false);
    }

}

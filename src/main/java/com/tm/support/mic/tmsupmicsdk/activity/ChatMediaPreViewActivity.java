/*
 * Full-screen portrait pager that previews chat images and videos passed in the launching intent,
 * starting at a chosen index. A ViewPager2 with ChatMediaPreViewAdapter renders the shared
 * imageMessages list. A tap closes the screen, and a long press offers saving. Saving checks
 * storage permission, then either copies an image fetched through Glide or downloads a video
 * through DownloadSubscriber and its callback chain. A bus subscription watches type-1028 message
 * events: a match on the shown item opens a blocking dialog, while a match elsewhere removes that
 * item from the list. GSYVideoManager playback follows page changes and the activity lifecycle.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.zennoza.library_video.activity.SampleVideoPlayActivity;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.sys.SentryNotice;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;
import com.zennoza.tm.tminner.util.ContextUtils;
import com.zennoza.tm.tminner.util.TmEvent;
import com.zennoza.tm.tminner.utility.RxBus;
import com.prirator.frame.common.base.FMFCompatActivity;
import com.prirator.frame.common.permission.easypermissions.EasyPermissions;
import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.squareup.moshi.Types;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ImageMessageBean;
import com.tm.support.mic.tmsupmicsdk.bean.media.FaqVideoRespInfo;
import com.tm.support.mic.tmsupmicsdk.biz.chat.adapter.ChatMediaPreViewAdapter;
import com.tm.support.mic.tmsupmicsdk.biz.chat.holder.ChatMediaVideoHolder;
import com.tm.support.mic.tmsupmicsdk.http.retrofit.AppRequestCenter;
import com.tm.support.mic.tmsupmicsdk.inteface.FaqVideoCallback;
import com.tm.support.mic.tmsupmicsdk.utils.ChatImageLoader;
import com.tm.support.mic.tmsupmicsdk.utils.ChatUserConfig;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;
import com.tm.support.mic.tmsupmicsdk.utils.message.FaqMessageHelper;
import com.tm.support.mic.tmsupmicsdk.utils.message.MediaUrlHelper;
import com.tm.support.mic.tmsupmicsdk.view.dialog.OptionsDialog;
import com.tm.support.mic.tmsupmicsdk.view.dialog.CallWaitDialog;

import com.prirator.frame.common.util.NetworkUtils2;
import commonutil.StringUtils2;

import app.analytics.AnalyticsSdk;
import app.log2.PermissionRequester;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import json.JsonUtils;

import kotlin.jvm.functions.Function1;

import tv.danmaku.ijk.media.exo2.ExoSourceManager;

/**
 * 图片预览.
 */
public class ChatMediaPreViewActivity extends FMFCompatActivity {
    /**
     * Marker whose presence in a URL makes CACHE_KEY_BUILDER run the URL through
     * MediaUrlHelper.stripQueryParams before building the key.
     */
    private static final String TOKEN_PARAM = "&token=";
    /**
     * Cache key function installed into ExoSourceManager by setCacheKeyBuilder. URLs containing
     * "&token=" pass through MediaUrlHelper.stripQueryParams before
     * ExoSourceManager.buildCacheKey, and other URLs are keyed as given. The url must be non-null
     * because contains is called on it.
     */
    private static final Function1<String, String> CACHE_KEY_BUILDER = new Function1<String, String>() {
        @Override
        public String invoke(String url) {
            if (url.contains(TOKEN_PARAM)) {
                url = MediaUrlHelper.stripQueryParams(url);
            }
            return ExoSourceManager.buildCacheKey(url);
        }
    };
    /**
     * Created lazily by the first showLoadingDialog call and reused by later calls.
     */
    private CallWaitDialog loadingDialog;
    /**
     * The same list instance is handed to the adapter in initViews. Revoke handling removes
     * entries from it directly and then calls notifyItemRemoved, so list and adapter must change
     * together.
     */
    private List<ImageMessageBean> imageMessages = new ArrayList<>();
    private ViewPager2 viewPager;
    private ChatMediaPreViewAdapter adapter;
    /**
     * Start page from the intent, clamped in readIntentExtras to the last valid index.
     */
    private int imageIndex;
    private String chatId;
    private String currentServerMsgId;
    private int msgType;
    private boolean unusedBoolean;
    private Disposable revokeSubscription;
    /**
     * Passed to the adapter at construction; openVideoPlayer always requests muted playback
     * regardless of this flag.
     */
    private boolean muteVideo;

    /**
     * Returns true when saving may go ahead now: on Android Q and later, or when
     * WRITE_EXTERNAL_STORAGE is already granted. Otherwise it starts a request and returns false.
     * Domestic builds use the system dialog with request code 103, answered in
     * onRequestPermissionsResult. Other builds use the PermissionRequester hook if one is set, and
     * both of its callbacks return null and do nothing. With no hook set, no request is made at
     * all.
     */
    private boolean checkOrRequestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            return true;
        }
        if (AppConfig2.isDomestic()) {
            ActivityCompat.requestPermissions(this, perms, 103);
        } else if (PermissionRequester.getRequestPermission() != null) {
            PermissionRequester.getRequestPermission().invoke(this, (p) -> {
                        return null;
                    }, (p) -> {
                        return null;
                    }
                    , perms);
        }
        return false;
    }


    /**
     * Downloads the video on an io thread and reports back on the main thread. One toast appears
     * on subscribe and another on completion. On error it reports the failure, posts a
     * SentryNotice with code 3040 on BizRxBus, and shows a failure toast.
     */
    private void saveVideo(ImageMessageBean bean) {
        Observable.create(new DownloadSubscriber(this, bean))//创建 Observable 对象
                .subscribeOn(Schedulers.io())//请求所在线程-子线程
                .observeOn(AndroidSchedulers.mainThread())//回调所在线程-主线程
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        ToastUtils.showStringRes(ChatMediaPreViewActivity.this, R.string.Hf);
                    }

                    @Override
                    public void onNext(@NonNull File response) {
                        //保存到相册，文件管理
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            // Before Q the finished file is broadcast to the media scanner so the
                            // gallery picks it up. On Q and later DownloadCallbackHandler has
                            // already inserted it through MediaStoreUtils before onNext arrives.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(response));
                            sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        reportDownloadError(bean.getFileId(), e.getMessage());
                        BizRxBus.getDefault().post(new SentryNotice(3040, "ChatMediaPreViewActivity 视频保存失败，错误原因：" + e.getMessage(), "video"));
                        ToastUtils.showStringRes(ChatMediaPreViewActivity.this, R.string.Qh);
                    }

                    @Override
                    public void onComplete() {
                        ToastUtils.showStringRes(ChatMediaPreViewActivity.this, R.string.Qi);
                    }
                });

    }


    /**
     * Called on worker threads from isVideoDownloaded and DownloadSubscriber. Creates the preview
     * directory on first use, and repeat calls return the same path.
     */
    @WorkerThread
    final File getDownloadDir() {
        final File downloadDir = new File(ChatImageLoader.getInstance().getPreviewDir());
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        return downloadDir;
    }

    /**
     * The list extra must be present and non-empty, since addAll on null and get on an empty list
     * both throw. An index past the end is clamped; for example, index 5 with 3 items becomes 2.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        imageIndex = intent.getIntExtra("singleImageIndex", 0);
        chatId = intent.getStringExtra("chat_id_key");
        ArrayList<ImageMessageBean> tempList = intent.getParcelableArrayListExtra("imagePathLists");
        imageMessages.addAll(tempList);

        if (imageIndex >= tempList.size()) {
            imageIndex = tempList.size() - 1;
        }
        currentServerMsgId = tempList.get(imageIndex).getSeverMsgId();
        msgType = intent.getIntExtra("msg_type", 0);
        muteVideo = intent.getBooleanExtra("VIDEO_PLAY_MUTE", false);
    }

    /**
     * A video counts as already saved only if a file with its name exists in the download
     * directory and its length equals bean.getSize(). A partial file of another size is therefore
     * downloaded again.
     */
    @WorkerThread
    private boolean isVideoDownloaded(ImageMessageBean bean) {
        final File target = new File(getDownloadDir(), bean.getFileName());
        return target.exists() && target.length() == bean.getSize();
    }

    /**
     * Acts on the page showing at press time. Items with getIsXiyizhanGif() == 1 return false, so
     * the long press is not consumed and no menu appears. The chosen option is identified by
     * comparing its label text with string resources.
     */
    private View.OnLongClickListener longClickMediaListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int currentPosition = viewPager.getCurrentItem();
            ImageMessageBean bean = imageMessages.get(currentPosition);

            if (bean.getIsXiyizhanGif() == 1) {  // 锡医站表情不需要保存和复制
                return false;
            }

            final List<String> listItems = new ArrayList<>();
            listItems.add(getString(R.string.Xk));

            OptionsDialog menuDialog = new OptionsDialog(ChatMediaPreViewActivity.this, listItems);
            menuDialog.setOnOptionClickListener(which -> {
                String item = listItems.get(which);
                if (item.equals(getString(R.string.Xk))) {
                    // 检查旧 Android 的 WRITE_EXTERNAL_STORAGE（见 checkOrRequestStoragePermission()）
                    if (!checkOrRequestStoragePermission()) {
                        // Permission is missing and a request has just been started. This save is
                        // dropped, and the user must choose save again after granting.
                        return;
                    }
                    saveMedia(bean);
                } else if (item.equals(getString(R.string.Oh))) {
                    openVideoPlayer(bean);
                }
            });
            // Showing a dialog on a finishing activity can fail for lack of a valid window, so the
            // menu is skipped then.
            if (!isFinishing()) {
                menuDialog.show();
            }
            return true;
        }
    };

    /**
     * Media type 0 is handled as an image and any other value as a video. Videos are first checked
     * with isVideoDownloaded on an io thread. If the file is already present, only the success
     * toast appears; otherwise saveVideo starts a download.
     */
    private void saveMedia(ImageMessageBean bean) {
        if (bean.getMediaType() == 0) { // 图片
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    // submit().get() blocks until Glide has the file from its cache or the
                    // network, which is why this runs on the io scheduler. The returned Boolean
                    // from saveMediaFile selects the success or failure toast.
                    File file = Glide.with(ChatMediaPreViewActivity.this)
                            .asFile()
                            .load(bean.getDownloadPath())
                            .submit()
                            .get();
                    emitter.onNext(ChatImageLoader.getInstance().saveMediaFile(file.getPath(), bean.getFormatType()));
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Boolean success) {
                    ToastUtils.showStringRes(ChatMediaPreViewActivity.this, success ? R.string.Qi : R.string.Si);
                }

                @Override
                public void onError(Throwable e) {
                    // Failures from Glide or saveMediaFile are reported like video failures, with
                    // the same 3040 notice but tagged "pic".
                    reportDownloadError(bean.getFileId(), e.getMessage());
                    BizRxBus.getDefault().post(new SentryNotice(3040, "ChatMediaPreViewActivity 图片保存失败，错误原因：" + e.getMessage(), "pic"));
                    ToastUtils.showStringRes(ChatMediaPreViewActivity.this, R.string.Si);
                }

                @Override
                public void onComplete() {
                }
            });
        } else { // 视频
            Observable.fromCallable(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return isVideoDownloaded(bean);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean isDownloaded) throws Exception {
                    if (isDownloaded) {
                        ToastUtils.showStringRes(ChatMediaPreViewActivity.this, R.string.Qi);
                    } else {
                        saveVideo(bean);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ToastUtils.showStringRes(ChatMediaPreViewActivity.this, R.string.Si);
                }
            });
        }

    }


    /**
     * Shows one reused, non-cancelable dialog. Its cancel callback finishes the activity, and the
     * other two listener callbacks do nothing. The text visible after show() is R.string.Wn, which
     * setMessage writes over whatever message the dialog was built with.
     */
    private void showLoadingDialog(String message) {
        if (loadingDialog == null) {
            loadingDialog = new CallWaitDialog(this, message, CallWaitDialog.CallWaitMode.NO_TITLE_ONE);
        }
        loadingDialog.setCancelable(false);
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the key. Only the first Back event (repeat count 0) is
                // swallowed, so Back cannot dismiss the dialog.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
        loadingDialog.setListener(new CallWaitDialog.CallWaitListener() {
            @Override
            public void onWaitDialogCancel(String dismissReason, int extra) {
                finish();
            }

            @Override
            public void onUnreadCountChanged(int newState) {
            }

            @Override
            public void retryPermissionRequest(String reason, int extra) {
            }
        });
        loadingDialog.show();
        loadingDialog.setMessage(getResources().getString(R.string.Wn));
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Opens the separate player with the bean's play path, always muted. It uses no enter
     * animation and R.anim.n as the exit animation.
     */
    private void openVideoPlayer(ImageMessageBean bean) {
        Intent intent = new Intent(this, SampleVideoPlayActivity.class);
        intent.putExtra("VIDEO_PLAY_PATH", bean.getVideoPlayPath());
        intent.putExtra("VIDEO_PLAY_MUTE", true);
        startActivity(intent);
        overridePendingTransition(0, R.anim.n);
    }

    /**
     * Handed to the adapter so FAQ video pages can ask this activity to resolve their URL before
     * playing.
     */
    private FaqVideoCallback faqVideoListener = new FaqVideoCallback() {
        @Override
        public void play(GSYVideoPlayer gsyVideoPlayer, String videoId) {
            playFaqVideo(gsyVideoPlayer, videoId);
        }
    };

    /**
     * Asks AppRequestCenter for the FAQ video's URL by id. On success with a valid URL the player
     * is set up with that URL, with the cache flag set to true. In every other outcome (null
     * response, no content, invalid URL, or request failure) the player keeps its existing source.
     * Either way the cache key builder is installed and startPlayLogic runs.
     */
    public void playFaqVideo(GSYVideoPlayer gsyVideoPlayer, String videoId) {
        AppRequestCenter.INSTANCE.getFaqVideoUrl(new ResponseCallback<FaqVideoRespInfo>() {
            @Override
            public void onMicSuccess(@Nullable FaqVideoRespInfo resp) {
                if (resp != null) {
                    if (resp.getContent() != null) {
                        String faqVideoUrl = resp.getContent().getUrl();
                        if (StringUtils2.isValidUrl(faqVideoUrl)) {
                            System.out.println("queryFaqVideoInfo:" + faqVideoUrl);
                            gsyVideoPlayer.setUp(faqVideoUrl, true, "");
                        }
                    }
                }
                setCacheKeyBuilder();
                gsyVideoPlayer.startPlayLogic();
            }

            @Override
            public void onFailure(@NonNull String s, @Nullable String s1) {
                System.out.println("queryFaqVideoInfo:" + s1);
                setCacheKeyBuilder();
                gsyVideoPlayer.startPlayLogic();
            }
        }, videoId);
    }

    /**
     * Set when a revoked item before the shown one is removed. The next onPageSelected then
     * skips the video release once and clears the flag.
     */
    private boolean removedItemPending = false;

    /**
     * Sends a TM_DOWNLOAD_FAIL analytics error only while the app is not in the background, a
     * network is available and the login status equals 2. Any exception is printed and swallowed,
     * so reporting cannot break the save callbacks that call it.
     */
    public void reportDownloadError(String fileId, String errorMsg) {
        try {
            if (!MTCoreService.getService().getTcpService().isAppRunInBackground && NetworkUtils2.isNetworkAvailable(MTSDKCore.getDefault().getAppContext()) && MTDtManager.getDefault().getLoginStatus() == 2) {
                Map map = new HashMap();
                map.put("fileId", fileId);
                map.put("errorMsg", errorMsg);
                // The fileId and errorMsg map is serialized as a Moshi HashMap<String, String>
                // type before reporting.
                AnalyticsSdk.reportError(TmEvent.TM_DOWNLOAD_FAIL.getEventName(), JsonUtils.toJsonByType(Types.newParameterizedType(HashMap.class, String.class, String.class), map), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the Disposable in revokeSubscription so onDestroy can stop delivery to this activity.
     * Null models and every type other than 1028 are ignored.
     */
    public void observeRevokeMessages() {
        revokeSubscription = RxBus.getDefault().toObservable(MessageModel.class).subscribe(new Consumer<MessageModel>() {
            @Override
            public void accept(MessageModel messageModel) throws Exception {
                if (messageModel == null) {
                    return;
                }
                switch (messageModel.getType()) {
                    case 1028:
                        System.out.println("WHAT_NOTIFY_REVOKE_MSG 1：" + messageModel.getParam());
                        System.out.println("WHAT_NOTIFY_REVOKE_MSG 2：" + currentServerMsgId);
                        // Compares with the page showing now rather than currentServerMsgId, so
                        // swipes since launch are accounted for. getParam() must be non-null here.
                        if (messageModel.getParam().equals(imageMessages.get(viewPager.getCurrentItem()).getSeverMsgId())) {
                            // 1.当前正在预览就是被撤回的消息时，弹窗被撤回
                            showLoadingDialog(getResources().getString(R.string.Gj));
                        } else {// 2.被撤回消息不是当前预览的消息时，讲被撤回的消息移除，更新viewpager即可
                            // position tracks the list index so notifyItemRemoved targets the same
                            // row. If no item matches, nothing changes.
                            int position = 0;
                            for (Iterator<ImageMessageBean> iterator = imageMessages.iterator(); iterator.hasNext(); ) {
                                ImageMessageBean bean = iterator.next();
                                if (messageModel.getParam().equals(bean.getSeverMsgId())) {
                                    // Example: the shown page is index 3 and the item at index 1
                                    // is removed. The shown item moves to index 2, and the
                                    // selection callback that follows is skipped.
                                    if (position < viewPager.getCurrentItem()) {
                                        removedItemPending = true;
                                    }
                                    iterator.remove();
                                    adapter.notifyItemRemoved(position);
                                    // Only the first item with the matching id is removed.
                                    return;
                                }
                                position++;
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * ExoSourceManager.cacheKey is static, so the builder stays installed process-wide after this
     * screen closes. It is set before each startPlayLogic call in this class.
     */
    public void setCacheKeyBuilder() {
        ExoSourceManager.cacheKey = CACHE_KEY_BUILDER;
    }


    public int getLayoutId() {
        return R.layout.f3;
    }

    /**
     * 保留当前的 uiMode，其余配置沿用 base context 的配置
     */
    @Override
    public void applyOverrideConfiguration(Configuration config) {
        // Copies the base context's configuration into the override and then restores only the
        // override's uiMode. This way the locale applied in attachBaseContext is kept and only the
        // day/night mode comes from the override. A null config is passed through unchanged.
        if (config != null) {
            int uiMode = config.uiMode;
            config.setTo(getBaseContext().getResources().getConfiguration());
            config.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(config);
    }

    /**
     * Resources follow the user's configured locale when a user config exists; otherwise they use
     * ContextUtils' default locale for the incoming context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        ChatUserConfig userConfig = ConfigManager.getInstance().getUserConfig();
        if (userConfig != null) {
            super.attachBaseContext(ContextUtils.createLocalizedContext(newBase, userConfig.getLocale()));
            return;
        }
        super.attachBaseContext(ContextUtils.createLocalizedContext(newBase, ContextUtils.getDefaultLocale(newBase)));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Both the tap-to-close listener and the dialog cancel callback end here, so both leave with
     * the R.anim.m exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.m, 0);
    }

    /**
     * Edge-to-edge is turned off for this screen through the base class configuration.
     */
    @Override
    public @NonNull
    EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        return new EdgeToEdgeConfig.EdgeToEdgeConfigBuilder().setEnabled(false).build();
    }

    /**
     * The fullscreen flag is set before super.onCreate. The intent must be read before initViews,
     * because the adapter and the start page depend on imageMessages and imageIndex. Bus
     * observation starts last because its handler reads viewPager and adapter.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(getLayoutId());

        readIntentExtras();
        initViews();

        // 注册撤回消息监听
        observeRevokeMessages();
    }

    public void initViews() {
        viewPager = findViewById(R.id.TC);
        adapter = new ChatMediaPreViewAdapter(imageMessages, longClickMediaListener, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, faqVideoListener, muteVideo);
        viewPager.setAdapter(adapter);

        // 适配ViewPager2的OverScroll
        View child = viewPager.getChildAt(0);
        // ViewPager2 keeps its pages in an internal RecyclerView as its first child, so overscroll
        // is disabled on that view.
        if (child instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) child;
            // 关闭过度滚动效果
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        // Jumps straight to the start page without a scroll animation.
        viewPager.setCurrentItem(imageIndex, false);
        // Posting waits for layout so the start page's view holder exists. Autoplay happens only
        // when that page has media type 1 and a holder with a player. FAQ videos with parseable
        // meta resolve their URL through playFaqVideo; otherwise the holder's existing source
        // plays.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (imageMessages.get(imageIndex).getMediaType() == 1) {
                    ImageMessageBean bean = imageMessages.get(imageIndex);
                    // The cast assumes every media type 1 position is bound to a
                    // ChatMediaVideoHolder.
                    ChatMediaVideoHolder videoHolder = (ChatMediaVideoHolder) ((RecyclerView) viewPager.getChildAt(0)).findViewHolderForAdapterPosition(imageIndex);
                    if (videoHolder != null) {
                        if (videoHolder.getVideoPlayer() != null) {
                            setCacheKeyBuilder();
                            if (bean.getIsFaqVideo() == 1) {
                                MessageMeta.FaqVideoInfo faqVideoInfo = FaqMessageHelper.parseFaqVideoInfo(bean.getMeta_str());
                                if (faqVideoInfo != null) {
                                    playFaqVideo(videoHolder.getVideoPlayer(), faqVideoInfo.getVideoId());
                                } else {
                                    videoHolder.getVideoPlayer().startPlayLogic();
                                }
                            } else {
                                videoHolder.getVideoPlayer().startPlayLogic();
                            }
                        }
                    }
                }
            }
        });

        // Each page change releases every GSY video, which stops the previous page's playback. The
        // one callback after a removal before the current page is excluded.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (removedItemPending) {
                    removedItemPending = false;
                    return;
                }
                GSYVideoManager.releaseAllVideos();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a denial of the first permission for request 103 shows a toast, worded by
        // AppConfig2.isDomestic(). A grant does nothing here, so the user has to choose save
        // again.
        if (requestCode == 103 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            if (AppConfig2.isDomestic()) {
                ToastUtils.showLayoutToast(this, "请检查存储权限");
            } else {
                ToastUtils.showLayoutToast(this, "Please check storage permissions");
            }
        }
    }

    /**
     * Resumes and pauses the shared GSYVideoManager player together with the activity, so playback
     * stops while the screen is hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    /**
     * Releases all videos and detaches the adapter so the pager drops its holders. It then
     * disposes the bus subscription so later message events no longer reach this destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        GSYVideoManager.releaseAllVideos();

        if (viewPager != null) {
            viewPager.setAdapter(null);
        }

        if (revokeSubscription != null) {
            revokeSubscription.dispose();
            revokeSubscription = null;
        }
    }
}

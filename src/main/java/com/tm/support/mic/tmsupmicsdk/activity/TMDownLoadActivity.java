/*
 * Shows one stored file record and drives its download. Person files use fileType 0 or 4 and group
 * files use fileType 1. initData reads the intent extras and loads the record on an io thread;
 * bindFileStatus then fills the views, subscribes to download messages on RxBus and picks, from
 * the local file and the stored status, whether to open, offer or start the download.
 * startDownload queues runDownload on a static single-thread executor, and later messages update
 * the views and the stored status. Network callbacks and delayed DownloadHandler messages pause
 * the task or mark a timeout, and onDestroy releases the receiver, subscriptions and pending
 * messages.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import app.log2.PermissionRequester;
import app.tracking.ViewClickTracker;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.FileStatusInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE;
import com.zennoza.tm.tminner.mtcore.BizMtNotice;
import com.zennoza.tm.tminner.mtcore.BizRxBus;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.util.ContextUtils;
import com.zennoza.tm.tminner.util.MessageConverter;
import com.zennoza.tm.tminner.util.ReportEventType;
import com.zennoza.tm.tminner.util.TmTrackReporter;
import com.zennoza.tm.tminner.utility.RxBus;
import com.prirator.frame.common.base.FMFCompatActivity;
import com.prirator.frame.common.permission.easypermissions.EasyPermissions;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.ActivityPresenter;
import com.tm.support.mic.tmsupmicsdk.base.NewBaseActivity;
import com.tm.support.mic.tmsupmicsdk.download.ChunkDownloadManager;
import app.callback.NetChangeListener;
import com.tm.support.mic.tmsupmicsdk.utils.CacheDirs;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.ChatUserConfig;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.prirator.frame.common.util.FileOpener;
import com.tm.support.mic.tmsupmicsdk.utils.FileUtils;
import com.tm.support.mic.tmsupmicsdk.uploadFile.FileTypeUtil;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.prirator.library_rtc.call.utils.RtcNetWorkBroadcastReceiver;
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;
import com.tm.support.mic.tmsupmicsdk.view.chatView.TMMyProgressView;
import com.tm.support.mic.tmsupmicsdk.view.dialog.CallWaitDialog;

import com.prirator.frame.common.util.NetworkUtils2;
import commonutil.StringUtils2;

import greendao.gen.FileInfo;
import greendao.gen.GroupFileInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.prirator.frame.common.util.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@NBSInstrumented
public class TMDownLoadActivity extends NewBaseActivity implements View.OnClickListener, NetChangeListener {


    /**
     * Created in onCreate; showToast delegates to it, so it must not be used before onCreate runs.
     */
    public ActivityPresenter toastHelper;
    private ImageView topImage;//顶部背景
    private TextView titleView;//文件名的title
    private TMMyProgressView progressView;//进度条
    private ImageView statusIcon;//开始button的图标
    private TextView statusText;//开始button的文字
    private ImageView fileIcon;//文件的icon
    private TextView fileNameView;//文件名
    private Button openButton;//打开文件的button
    private Button startButton;//下载文件的button
    private LinearLayout backLayout;//返回键
    private LinearLayout progressLayout;//进度条、进度的布局，完成的时候隐藏
    private LinearLayout actionLayout;//开始下载、暂停下载的按钮布局
    //start download file  meta data
    private volatile String downloadUrl = "";//文件的下载地址
    /**
     * These volatile fields are written by queryFileInfo on an io thread and read on the main
     * thread, and through copies on the file executor.
     */
    private volatile String fileName = "";//文件名
    private volatile long fileSize = 0;//文件总大小
    /**
     * Holds 0 when no record is found or its status can't be parsed, otherwise the stored number;
     * bindFileStatus treats 1 as downloaded when the sizes match, 2 as paused and 3 as running.
     */
    private volatile int downloadStatus;//文件下载状态，未下载、下载中、暂停、下载完成

    /**
     * Compared with the file id or param of each RxBus message, so only this page's task updates
     * the views.
     */
    private String taskKey;//文件下载任务的key，群文件为groupRecId，单文件为fileId
    private String fileId = "";//文件的id
    private String userId;//用户id
    private String groupRecId;//群文件的recId
    private  GroupFileInfo  groupFileInfo;//判断是否在本地数据库有群文件的信息，单文件的用上一个FileInfo
    private String groupId = "";//群聊组的groupId
    private String fileMeta;//文件的meta信息
    private boolean finished;//是否下载完成
    /**
     * downloading && !stopped means a task is running; downloading && stopped means paused, which
     * onNetChange may resume; both false means idle.
     */
    private boolean downloading = false;//是否在下载中的标志位。网络连接突然更换之后，已经完成的任务不要再重复执行下载
    private boolean stopped = true;//暂停标志位
    /**
     * Both values are a snapshot from the last updatePaths call, not a live check of the disk.
     */
    private boolean localFileExists;// 标记文件是否存在的状态
    private long localFileLength;
    private String previewUrl = "";
    private String msgId = "";
    private String chatId = "";
    private File localFile, targetFile;
    private String relativePath = "";
    private FileStatusInfo statusInfo = null;
    private int fileType;
    /**
     * Package-visible so DownloadHandler can set it; once it is true, network events with value 0
     * no longer restart the download.
     */
    boolean netTimedOut = false;
    /**
     * True until the first non-zero network event, which schedules a delayed pause instead of
     * pausing at once.
     */
    private boolean firstNetChange = true;
    protected Logger2 logger = new Logger2(TMDownLoadActivity.class.getSimpleName());

    private RtcNetWorkBroadcastReceiver networkReceiver;
    private FileInfo fileInfo;
    private String localUrl = "";
    private CallWaitDialog loadingDialog;
    /**
     * Marks an unknown read length; showProgress leaves the progress text unchanged when it gets
     * this value.
     */
    private static final long UNKNOWN_SIZE = -1L;
    /**
     * Built during field initialization, so it uses the looper of the thread that constructs the
     * activity; it carries MSG_TIMEOUT and MSG_PAUSED.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new DownloadHandler(this);


    /**
     * Static, so every instance of this activity shares one worker, named tm-file-status and set
     * below normal priority; database writes, cancels and download starts therefore run one at a
     * time in submission order.
     */
    private static final ExecutorService fileExecutor = Executors.newSingleThreadExecutor(r -> newThread(r));
    private Disposable messageDisposable;
    private Disposable queryDisposable;


    /**
     * Runs on an io thread from initData and fills the name, size, URLs and downloadStatus from
     * the stored record. Person files look up by file id plus msgId and then by file id alone;
     * group files look up by groupId and groupRecId. Any other fileType leaves the fields at their
     * defaults. It ends with updatePaths so the local file check uses the loaded name.
     */
    private void queryFileInfo() {
        try {
            if (fileType == 0) {//查询本地数据库
                fileInfo = MTCoreData.getDefault().findFileInfoByFildIdAndSvrMsgId(userId, fileId, msgId);
                if (StringUtils2.isNotNull(fileInfo)) {
                    fileName = fileInfo.getFileName();
                    fileSize = fileInfo.getFileSize();
                    // The download URL is built from the id and the name rather than read from the
                    // record, so fileName must be set first.
                    downloadUrl = SdkBootstrap.buildFileDownloadUrl(fileId, fileName);
                    downloadStatus = parseStatus(fileInfo.getFileStatus());
                } else {
                    fileInfo = MTCoreData.getDefault().findFileInfoByFildId(userId, fileId);
                    if (StringUtils2.isNotNull(fileInfo)) {
                        fileName = fileInfo.getFileName();
                        fileSize = fileInfo.getFileSize();
                        downloadUrl = SdkBootstrap.buildFileDownloadUrl(fileId, fileName);
                        downloadStatus = parseStatus(fileInfo.getFileStatus());
                    } else {
                        downloadStatus = 0;
                    }

                }
            } else if (fileType == 1) {
                // For group files the record also supplies the download URL, the preview URL and
                // fileId, which initData does not set for this type.
                groupFileInfo = MTCoreData.getDefault().findGroupFileByFildId(userId, groupId, groupRecId);
                if (StringUtils2.isNotNull(groupFileInfo)) {
                    downloadUrl = groupFileInfo.getDownloadUrl();
                    fileName = groupFileInfo.getFileName();
                    fileSize = groupFileInfo.getFileSize();
                    fileId = groupFileInfo.getFileId();
                    previewUrl = groupFileInfo.getPreviewUrl();
                    downloadStatus = parseStatus(groupFileInfo.getFileStatus());
                } else {
                    downloadStatus = 0;
                }
            } else if (fileType == 4) {//查询本地数据库
                fileInfo = MTCoreData.getDefault().findFileInfoByFildIdAndSvrMsgId(userId, fileId, msgId);
                if (StringUtils2.isNotNull(fileInfo)) {
                    fileName = fileInfo.getFileName();
                    fileSize = fileInfo.getFileSize();
                    downloadUrl = SdkBootstrap.buildFileDownloadUrl(fileId, fileName);
                    // Type 4 differs from type 0 only in that it also builds a preview URL.
                    previewUrl = SdkBootstrap.buildPreviewUrl(fileId, "talvino", fileName);
                    downloadStatus = parseStatus(fileInfo.getFileStatus());
                } else {
                    fileInfo = MTCoreData.getDefault().findFileInfoByFildId(userId, fileId);
                    if (StringUtils2.isNotNull(fileInfo)) {
                        fileName = fileInfo.getFileName();
                        fileSize = fileInfo.getFileSize();
                        downloadUrl = SdkBootstrap.buildFileDownloadUrl(fileId, fileName);
                        previewUrl = SdkBootstrap.buildPreviewUrl(fileId, "talvino", fileName);
                        downloadStatus = parseStatus(fileInfo.getFileStatus());
                    } else {
                        downloadStatus = 0;
                    }
                }

            }
        } catch (Exception e) {
            // Any lookup failure falls back to status 0, and updatePaths still runs below.
            logger.error("TMDownLoadActivity 查询文件信息异常");
            downloadStatus = 0;
        }
        updatePaths();
    }

    /**
     * Returns to idle: not downloading and stopped, so the next tap on the action area starts the
     * task again.
     */
    private void resetState() {
        downloading = false;
        stopped = true;
    }

    /**
     * Builds the same name as relativePath in updatePaths; for example groupRecId "r9" and "b.txt"
     * give "r9b.txt". It is passed to TxtReadActivity as "filename".
     */
    private String getFileKey() {


        return fileType == 1 ? groupRecId + fileName : fileId + fileName;
    }

    /**
     * Main-thread entry for starting or resuming. Without storage permission it requests it and
     * returns, and the permission callbacks restart the download later. It ignores calls while a
     * task is running, then marks the task running and queues runDownload on the file executor.
     */
    private void startDownload() {
        if (!checkStoragePermission()) return;
        if (downloading && !stopped) {
            return;
        }
        downloading = true;
        stopped = false;

        // Copies the fields into finals so the queued task uses the values current now, even if
        // queryFileInfo or a later call changes them.
        final boolean isGroup = fileType == 1;
        final String key = isGroup ? groupRecId : fileId;
        final String msgIdCopy = isGroup ? "" : msgId;
        final String nameCopy = fileName;
        final String urlCopy = downloadUrl;
        final long sizeCopy = fileSize;
        final File fileCopy = localFile;

        // Records status 3 for this key; group files are keyed by groupRecId and person files by
        // fileId.
        statusInfo = new FileStatusInfo(key, "3", isGroup);

        executeTask(() -> runDownload(isGroup, key, msgIdCopy, urlCopy, nameCopy, sizeCopy, fileCopy));

        // Only person files show progress at once: the bytes already on disk, or UNKNOWN_SIZE when
        // there are none, which leaves the text unchanged.
        if (!isGroup) {
            long len = localFileExists ? localFileLength : UNKNOWN_SIZE;
            showProgress(len);
        }
    }

    /**
     * Files over 10485760 bytes go to another app through a VIEW intent that carries a FileOpener
     * URI and a read grant. Smaller ones open in TMPreFileImageShowActivity as a one-item list at
     * index 0. Either way this activity finishes.
     */
    private void openLocalFile() {
        if (targetFile.length() > 10485760L) {// 大于 10 MB 的交给第三方应用打开
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");//跳转第三方
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileOpener.getFileUri(this, targetFile);
            intent.setDataAndType(uri, "image/*");
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, TMPreFileImageShowActivity.class);
            ArrayList<String> list = new ArrayList<>();
            list.add(targetFile.getPath());
            Bundle b = new Bundle();
            b.putStringArrayList("pre_photo", list);
            b.putInt("index", 0);
            intent.putExtras(b);
            startActivity(intent);
            finish();
        }


    }

    /**
     * Does nothing once the download is finished. Otherwise it reveals the progress area and hides
     * the start button. While stopped it leaves the icon and text as they are; while running it
     * sets the Yb icon and, when the length is known, the progress text.
     */
    private void showProgress(long hasReade) {
        if (finished) return;
        progressLayout.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.GONE);
        if (this.stopped) {
            return; // 已经被用户暂停
        }
        statusIcon.setImageResource(R.drawable.Yb);
        if (hasReade != UNKNOWN_SIZE) {
            statusText.setText(formatProgressText(hasReade, fileSize));
        }
    }

    /**
     * Returns true when storage permission is held. Otherwise it asks through the system dialog
     * with code 103, or through the registered app requester, and returns false. The download then
     * resumes only through onRequestPermissionsResult or onStoragePermissionGranted.
     */
    private Boolean checkStoragePermission() {
        if (!hasStoragePermission()) {
            String[] perm = {"android.permission.WRITE_EXTERNAL_STORAGE"};
            if (AppConfig2.useSystemPermissionRequest()) {
                ActivityCompat.requestPermissions(this, perm, 103);
            } else {
                if (PermissionRequester.getRequestPermission() != null) {
                    PermissionRequester.getRequestPermission().invoke(this, new Function1<List<String>, Unit>() {
                        @Override
                        public Unit invoke(List<String> strings) {
                            onStoragePermissionGranted();
                            return null;
                        }
                    }, new Function1<List<String>, Unit>() {
                        // Denial callback: nothing happens and the page stays idle.
                        @Override
                        public Unit invoke(List<String> strings) {

                            return null;
                        }
                    }, perm);
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Main-thread step after the record loads. It sets the name and icon and subscribes again to
     * download messages. When storage permission is held, it uses local_url, the file on disk and
     * downloadStatus to decide whether to open the file, restore a paused or running view, or
     * start an auto download.
     */
    private void bindFileStatus() {
        fileNameView.setText(fileName);
        titleView.setText(fileName);
        fileIcon.setImageDrawable(FileUtils.getFileIcon(TMDownLoadActivity.this, fileName));
        // Disposing first keeps repeated calls from stacking subscribers that would each react to
        // the same message.
        if (messageDisposable != null && !messageDisposable.isDisposed()) {
            messageDisposable.dispose();
        }
        messageDisposable = RxBus.getDefault().toObservable(MessageModel.class).subscribe(new Consumer<MessageModel>() {
            @Override
            public void accept(@NonNull MessageModel messageModel) throws Exception {
                if (messageModel != null) {
                    switch (messageModel.getType()) {
                        // 下载进度展示
                        case 605:
                            // Progress for other tasks is ignored by comparing taskKey with the
                            // status info's file id.
                            if (!taskKey.equals(messageModel.getStatusInfo().getFileId())) {
                                return;
                            }

                            double t = messageModel.getStatusInfo().getHasReadLength();
                            // Example: 512 bytes read of a 2048-byte file gives 512 / 2048 * 100 =
                            // 25; a fileSize of 0 or less gives 0.
                            final int progress = fileSize > 0 ? (int) (t / fileSize * 100.0) : 0;
                            runOnUiThread(new Runnable() {
                                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                                @Override
                                public void run() {
                                    NBSRunnableInstrumentation.preRunMethod(this);
                                    System.out.println("DownLoadManager progress-----" + progress);
                                    statusText.setVisibility(View.VISIBLE);
                                    progressView.setProgress(progress);
                                    progressView.refresh();
                                    statusText.setText(formatProgressText(messageModel.getStatusInfo().getHasReadLength(), fileSize));
                                    NBSRunnableInstrumentation.sufRunMethod(this);
                                }
                            });
                            break;
                        // 下载完毕/下载失败
                        case 606:
                            // Reacts only to this page's task. If the download is not finished, it
                            // queues a database write of status "2" and records "2" in statusInfo,
                            // without touching the views.
                            if (!taskKey.equals(messageModel.getParam())) {
                                return;
                            }
                            if (fileType == 1) {
                                if (!finished) {
                                    final String groupRecId2 = groupRecId;
                                    executeTask(() -> {
                                        MTCoreData.getDefault().updateGroupFileStatus(MTCoreData.getDefault().getUserid(), groupRecId2, "2");
                                    });
                                    statusInfo = new FileStatusInfo(fileId, "2", false);
                                }
                            } else {
                                if (!finished) {
                                    final String userId2 = userId;
                                    final String fileId2 = fileId;
                                    final String msgId2 = msgId;
                                    executeTask(() -> {
                                        MTCoreData.getDefault().updatePersonFileStatus(userId2, fileId2, msgId2, "2");
                                    });
                                    statusInfo = new FileStatusInfo(fileId, "2", false);
                                }
                            }
                            break;
                        // This case has no taskKey check, so any such message shows the timeout
                        // toast and runs showPausedState on the UI thread, which queues a cancel
                        // of this page's task.
                        case 607:
                            runOnUiThread(() -> {
                                ToastUtils.showCenter(TMDownLoadActivity.this, "下载超时，请稍后重试");
                                showPausedState();
                            });
                            break;

                        // Completion of this task: queues status "1" in the database, syncs the
                        // completion to the chat for person files, then marks the task finished
                        // and opens or shows the file.
                        case 608:
                            if (!taskKey.equals(messageModel.getParam())) {
                                return;
                            }
                            if (fileType == 1) {
                                final String groupRecId2 = groupRecId;
                                executeTask(() -> {
                                    MTCoreData.getDefault().updateGroupFileStatus(MTCoreData.getDefault().getUserid(), groupRecId2, "1");
                                });
                            } else {
                                final String userId2 = userId;
                                final String fileId2 = fileId;
                                final String msgId2 = msgId;
                                executeTask(() -> {
                                    MTCoreData.getDefault().updatePersonFileStatus(userId2, fileId2, msgId2, "1");
                                });
                                long now = DateUtil.getServerTime();
                                // The sync is skipped when chatId equals the current user's id;
                                // chatId is read only for fileType 0 and otherwise keeps its empty
                                // default.
                                if (!chatId.equals(MTCoreData.getDefault().getUserid())) {
                                    ChatSdkFacade.syncOfflineFileComplete(chatId, fileId, msgId, fileMeta, now);
                                }
                            }
                            // Set before opening, so showProgress and the 606 branch stop acting
                            // on this task.
                            finished = true;
                            // 判断是否是可预览的格式
                            if (isPreviewable(fileName)) {
                                // A txt file, at most 2 MB per isPreviewable, opens in
                                // TxtReadActivity under the getFileKey name; group files pass
                                // their group ids instead of the file id. Other previewable types
                                // go through openLocalFile, and both paths finish this activity.
                                if (FileTypeUtil.getFileExtension(fileName).equals("txt")) {
                                    Intent txtIntent = new Intent(TMDownLoadActivity.this, TxtReadActivity.class);
                                    txtIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    txtIntent.putExtra("filename", getFileKey());
                                    txtIntent.putExtra("titlename", fileName);
                                    txtIntent.putExtra("isOfficail", false);
                                    if (fileType != 1) {
                                        txtIntent.putExtra("file_type", fileType);
                                        txtIntent.putExtra("fileId", fileId);
                                        txtIntent.putExtra("file_meta", fileMeta);
                                    } else {
                                        txtIntent.putExtra("group_id", groupId);
                                        txtIntent.putExtra("recid_group", groupRecId);
                                        txtIntent.putExtra("file_type", fileType);
                                        txtIntent.putExtra("file_meta", fileMeta);
                                    }
                                    startActivity(txtIntent);
                                    overridePendingTransition(R.anim.P0, R.anim.L0);
                                    TMDownLoadActivity.this.finish();
                                } else {
                                    openLocalFile();
                                }
                            }
                            // Runs even after a viewer was started, so the views still switch to
                            // the downloaded layout; clearing downloading keeps onNetChange from
                            // restarting the task.
                            runOnUiThread(TMDownLoadActivity.this::showDownloadedState);
                            downloading = false;
                            break;
                        // The pause is delayed 250 ms through the handler, which then calls
                        // showPausedState on its looper.
                        case 609:
                            handler.sendEmptyMessageDelayed(DownloadHandler.MSG_PAUSED, 250);
                            break;

                    }
                }
            }
        });

        // Everything below needs storage permission; without it the page waits for a tap on the
        // start button or for the permission callback.
        if (hasStoragePermission()) {
            targetFile = localFile; // 使用本地文件路径
            boolean exists = this.localFileExists; // 使用初始化/更新路径逻辑里得到的存在标记

            long fileLength = this.localFileLength;
            // An explicit local_url that points to an existing file counts as ready whatever
            // downloadStatus says. Previewable types open at once and the activity finishes; other
            // types only reveal the open button.
            if (StringUtils2.isNotEmpty(localUrl) && exists) {  // 指定了本地路径且文件存在
                if (isPreviewable(fileName)) {
                    openDownloadedFile();
                } else {
                    openButton.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.GONE);
                }
                return;
            }
            //判断文件是否存在 文件状态在展示时的情况特殊处理
            if (exists) {
                //判断为已下载
                if (downloadStatus == 1 && fileLength == fileSize) {
                    // Status 1 counts as downloaded only when the file on disk has exactly the
                    // recorded size. A previewable file then opens directly, while other types
                    // fall through to the next block, which shows the open button and returns.
                    finished = true;
                    showDownloadedState();
                    if (isPreviewable(fileName)) {
                        openDownloadedFile(); // 直接打开文件
                        return;
                    }
                } else if (downloadStatus == 2) {
                    // Status 2 restores the same icon and text that showPausedState uses, with
                    // stopped set, so a tap on the action area restarts instead of pausing.
                    stopped = true;
                    finished = false;
                    progressLayout.setVisibility(View.VISIBLE);
                    statusIcon.setVisibility(View.VISIBLE);
                    statusIcon.setImageResource(R.drawable.gd);
                    statusText.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.GONE);
                    progressView.setProgress(getProgressPercent(fileLength, fileSize));
                    progressView.refresh();
                    statusText.setText(R.string.pi);
                } else if (downloadStatus == 3) {
                    // Status 3 restores the running view with stopped cleared but does not start a
                    // task; for example 300 of 1200 bytes on disk shows 25%.
                    stopped = false;
                    finished = false;
                    progressLayout.setVisibility(View.VISIBLE);
                    statusIcon.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.GONE);
                    progressView.setProgress(getProgressPercent(fileLength, fileSize));
                    statusText.setText(formatProgressText(fileLength, fileSize));
                    progressView.refresh();
                }
            }

            // Any existing file with status 1 stops here. The open button appears only when the
            // lengths match, and no auto download is tried.
            if (exists) {
                if (downloadStatus == 1) {
                    if (fileLength == fileSize) {
                        openButton.setVisibility(View.VISIBLE);
                        startButton.setVisibility(View.GONE);
                    }
                    return;
                }
            }

            // 满足自动下载条件且为可预览格式时开始下载
            if (MessageConverter.shouldAutoDownload(this)) {
                // Auto download applies only to previewable types, and an existing file already
                // marked 3 is not started again.
                if (isPreviewable(fileName)) {
                    if (exists) {
                        if (downloadStatus != 3) {
                            // 未处于下载中，开始下载
                            startDownload();
                        }
                    } else {
                        // 文件不存在，触发下载任务
                        startDownload();
                    }
                }
            }
        }
    }

    /**
     * Builds the Hf string followed by "(read/total)", with each size formatted by
     * FileUtils.formatFileSize.
     */
    private String formatProgressText(long hasRead, long total) {
        StringBuilder sb = new StringBuilder(getString(R.string.Hf));
        sb.append("(");
        sb.append(FileUtils.formatFileSize(hasRead));
        sb.append("/");
        sb.append(FileUtils.formatFileSize(total));
        sb.append(")");
        return sb.toString();


    }

    // 查询本地数据库中的文件下载状态
    private int queryFileStatus(String userId, String fId) {
        // For group files the database record comes first and the cached groupFileInfo status is
        // the fallback, so groupFileInfo must already be loaded. Person files try the id plus
        // msgId match, then the id alone, then return 0.
        if (fileType == 1) {
            GroupFileInfo storedGroupFile = MTCoreData.getDefault().findGroupFileByFildId(userId, groupFileInfo.getGroupId(), fId);
            if (StringUtils2.isNotNull(storedGroupFile)) {
                return parseStatus(storedGroupFile.getFileStatus());
            }
            return parseStatus(groupFileInfo.getFileStatus());
        } else {

            FileInfo storedFile = MTCoreData.getDefault().findFileInfoByFildIdAndSvrMsgId(userId, fId, msgId);
            if (StringUtils2.isNotNull(storedFile)) {
                return parseStatus(storedFile.getFileStatus());
            }
            FileInfo storedFileById = MTCoreData.getDefault().findFileInfoByFildId(userId, fId);
            if (StringUtils2.isNotNull(storedFileById)) {
                return parseStatus(storedFileById.getFileStatus());
            }
            return 0;
        }
    }

    /**
     * Divides by the fileSize field: for example 750 read of 1000 gives (int)(100 * 0.75) = 75,
     * and a size of 0 or less gives 0.
     */
    private int getProgressPercent(long hasRead, long total) {
        if (this.fileSize <= 0) {
            return 0;
        }
        return (int) (100 * ((double) hasRead / (double) this.fileSize));
    }

    /**
     * From API 29 (Android 10) on, the write permission counts as held without any check; below
     * that EasyPermissions checks WRITE_EXTERNAL_STORAGE.
     */
    private boolean hasStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        return EasyPermissions.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE");
    }


    /**
     * A file is previewable if its extension is bmp, gif, jpg, jpeg or png, or txt with fileSize
     * at most 2 * 1024 * 1024 = 2,097,152 bytes. A 3 MB txt is not previewable and takes the
     * open-button path.
     */
    private boolean isPreviewable(String name) {
        return FileTypeUtil.getFileExtension(name).equals("bmp") || FileTypeUtil.getFileExtension(name).equals("gif") || FileTypeUtil.getFileExtension(name).equals("jpg") || FileTypeUtil.getFileExtension(name).equals("jpeg") || FileTypeUtil.getFileExtension(name).equals("png")
                || (FileTypeUtil.getFileExtension(name).equals("txt") && fileSize <= (long) (1024 * 1024 * 2));
    }

    /**
     * Runs on the file executor so the disk check in updatePaths stays off the main thread, then
     * moves to the UI thread to start.
     */
    private void refreshPathAndStart() {
        updatePaths();
        runOnUiThread(this::startDownloadSafely);
    }

    /**
     * Callable for initData's io-thread observable; the true result only signals that loading is
     * done.
     */
    private Boolean queryFileInfoTask() throws Exception {
        queryFileInfo();
        return true;
    }

    /**
     * Main-thread success handler; skips binding if the activity is already closing.
     */
    private void onFileInfoLoaded(Boolean result) throws Exception {
        if (!isFinishing() && !isDestroyed()) {
            bindFileStatus();
        }
    }

    /**
     * Error handler: shows the Qh toast and closes the page, unless the page is already closing.
     */
    private void onFileInfoError(Throwable e) throws Exception {
        logger.error("TMDownLoadActivity 查询文件信息失败");
        if (!isFinishing() && !isDestroyed()) {
            ToastUtils.showCenter(this, getString(R.string.Qh));
            finish();
        }
    }

    /**
     * Static and keyed by an explicit argument, so it can run later on the executor whatever the
     * fields hold. It stops the chunk download for that key and posts the same 604 notice that
     * runDownload posts before starting.
     */
    private static void cancelDownload(String taskKey) {
        ChunkDownloadManager.getInstance().cancelDownload(taskKey);
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(taskKey, 604)));
    }

    /**
     * Points targetFile at the newly computed localFile before starting; skipped when the activity
     * is finishing or destroyed.
     */
    private void startDownloadSafely() {
        if (!isFinishing() && !isDestroyed()) {
            targetFile = localFile;
            startDownload();
        }
    }

    /**
     * Logs and swallows any exception so a failing queued task does not propagate out of the
     * executor.
     */
    private void runSafely(Runnable task) {
        try {
            task.run();
        } catch (Exception e) {
            logger.error("TMDownLoadActivity 文件状态队列任务异常: " + e.getMessage());
        }
    }

    /**
     * Reached from runDownload when isGroupFileStored is true: resets downloading and stopped to
     * idle and shows a blocking dialog whose button closes the page.
     */
    private void showWaitingDialog() {
        if (!isFinishing() && !isDestroyed()) {
            resetState();
            showDialog(getResources().getString(R.string.tf));
        }
    }

    /**
     * Guards UI updates posted from the executor, which may run after the activity has closed.
     */
    private void updateProgressUi(long hasReade) {
        if (!isFinishing() && !isDestroyed()) {
            showProgress(hasReade);
        }
    }

    /**
     * Same guard, used by runDownload's finally block when the start failed.
     */
    private void resetDownloadUi() {
        if (!isFinishing() && !isDestroyed()) {
            resetState();
        }
    }

    /**
     * Runs on the file executor with the values copied by startDownload. It writes status 3 to the
     * database, posts a 604 notice, starts the chunk download, then reports the bytes already on
     * disk to the UI. If anything throws before the start returns, the finally block resets the
     * state so the user can retry.
     */
    private void runDownload(boolean isGroup, String taskKey, String msgId, String urlCopy, String nameCopy, long sizeCopy, File fileCopy) {
        boolean downloadStarted = false;
        try {
            // isGroupFileStored is true only for group files with no stored record; such files are
            // not downloaded. downloadStarted is set so the finally block does not post a second
            // reset on top of the one in showWaitingDialog.
            if (isGroup && isGroupFileStored()) {
                downloadStarted = true;
                runOnUiThread(TMDownLoadActivity.this::showWaitingDialog);
                return;
            }
            if (isGroup) {
                MTCoreData.getDefault().updateGroupFileStatus(MTCoreData.getDefault().getUserid(), taskKey, "3");
            } else {
                MTCoreData.getDefault().updatePersonFileStatus(MTCoreData.getDefault().getUserid(), taskKey, msgId, "3");
            }
            BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(taskKey, 604)));
            // Uses the copies made in startDownload, not the live fields.
            ChunkDownloadManager.getInstance().startDownload(urlCopy, nameCopy,
                    taskKey, sizeCopy, msgId);
            downloadStarted = true;
            // Read after the start call, so it reflects what is on disk at that moment; a missing
            // file gives UNKNOWN_SIZE, which keeps the current progress text.
            long readedLen = (fileCopy != null && fileCopy.exists())
                    ? fileCopy.length()
                    : UNKNOWN_SIZE;
            runOnUiThread(() -> updateProgressUi(readedLen));
        } finally {
            // Covers exceptions from the database calls or startDownload: the UI goes back to idle
            // so the action area starts the task again.
            if (!downloadStarted) {
                runOnUiThread(TMDownLoadActivity.this::resetDownloadUi);
            }
        }
    }

    /**
     * Thread factory for fileExecutor, with a fixed name and one level below normal priority.
     */
    private static Thread newThread(Runnable r) {
        Thread t = new Thread(r, "tm-file-status");
        t.setPriority(Thread.NORM_PRIORITY - 1);
        return t;
    }

    /**
     * A stored string such as "3" becomes 3; null or non-numeric values throw
     * NumberFormatException and map to 0, the same value used when no record exists.
     */
    private int parseStatus(String status) {
        try {
            return Integer.parseInt(status);
        } catch (NumberFormatException e) {
            logger.error("TMDownLoadActivity 解析文件状态失败: ");
            return 0;
        }
    }

    /**
     * Also sets the click listener on the open button again, although initViews already set it.
     */
    private void showDownloadedState() {
        progressLayout.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        statusIcon.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
        openButton.setVisibility(View.VISIBLE);
        openButton.setOnClickListener(this);
    }


    /**
     * Package-visible so DownloadHandler can call it. It shows the gd icon and pi text, records
     * status 2 unless finished, queues a cancel of the current task and sets stopped. downloading
     * stays true, which lets onNetChange restart the task later.
     */
    final void showPausedState() {
        statusIcon.setImageResource(R.drawable.gd);
        statusText.setText(getString(R.string.pi));
        final boolean isGroup = fileType == 1;
        final String key = isGroup ? groupRecId : fileId;
        if (!finished) {
            statusInfo = new FileStatusInfo(key, "2", isGroup);
        }
        // The key is computed before queueing, so the cancel targets the task that is active now.
        executeTask(() -> cancelDownload(key));
        stopped = true;
    }

    // 在单线程队列中执行文件状态任务
    private void executeTask(Runnable task) {
        // Each task is wrapped in runSafely, so an exception is logged instead of leaving the
        // executor.
        fileExecutor.execute(() -> runSafely(task));
    }

    /**
     * Always recomputes relativePath, but rebuilds the File and its disk snapshot only with
     * storage permission; without it, localFile, localFileExists and localFileLength keep their
     * previous values.
     */
    private void updatePaths() {
        if (fileType == 1) {
            relativePath = groupRecId + fileName;
        } else {
            relativePath = fileId + fileName;
        }
        if (!hasStoragePermission()) {
            return;
        }
        if (StringUtils2.isNotEmpty(localUrl)) {// 优先手动设置路径
            localFile = new File(localUrl);
        } else {  // 默认下载目录
            // Example: fileId "f1" and fileName "a.png" give CacheDirs.getFileDir() +
            // "/Download/f1a.png"; group files use groupRecId as the prefix.
            localFile = new File(CacheDirs.getFileDir() + "/Download/" + relativePath);
        }

        // Snapshot only: later writes by the download are not seen until updatePaths runs again.
        localFileExists = localFile.exists();
        localFileLength = localFileExists ? localFile.length() : 0L;
    }

    /**
     * Opens a downloaded file and then finishes this activity. A txt file goes to TxtReadActivity,
     * adding dirpath when local_url was given; other types go through openLocalFile.
     */
    private void openDownloadedFile() {
        if (FileTypeUtil.getFileExtension(fileName).equals("txt")) {
            Intent txtIntent = new Intent(this, TxtReadActivity.class);
            txtIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            txtIntent.putExtra("filename", getFileKey());
            txtIntent.putExtra("titlename", fileName);
            txtIntent.putExtra("isOfficail", false);
            if (StringUtils2.isNotEmpty(localUrl)) {
                txtIntent.putExtra("dirpath", localUrl);
            }
            if (fileType != 1) {
                txtIntent.putExtra("file_type", fileType);
                txtIntent.putExtra("fileId", fileId);
                txtIntent.putExtra("file_meta", fileMeta);
            } else {
                txtIntent.putExtra("group_id", groupId);
                txtIntent.putExtra("recid_group", groupRecId);
                txtIntent.putExtra("file_type", fileType);
                txtIntent.putExtra("file_meta", fileMeta);
            }
            startActivity(txtIntent);
            overridePendingTransition(R.anim.P0, R.anim.L0);
        } else {
            openLocalFile();
        }
        finish();
    }

    /**
     * * 展示加载圈对话框
     */
    public void showDialog(String title) {
        // Each call builds a new dialog and overwrites loadingDialog.
        loadingDialog = new CallWaitDialog(this, title, CallWaitDialog.CallWaitMode.NO_TITLE_ONE);
        loadingDialog.setCancelable(false);
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the first back press, and with the non-cancelable settings keeps the
                // dialog up until its right button is used.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        loadingDialog.setRightButtonText(getString(R.string.Wn));
        loadingDialog.setListener(new CallWaitDialog.CallWaitListener() {
            @Override
            public void onWaitDialogCancel(String value, int type) {
                // The dialog's cancel callback closes the whole page, not only the dialog.
                finish();
            }

            @Override
            public void onUnreadCountChanged(int type) {

            }

            @Override
            public void retryPermissionRequest(String value, int type) {

            }
        });
    }

    /**
     * Called from the app requester's grant callback; checks the permission again before queueing
     * the download.
     */
    public void onStoragePermissionGranted() {
        if (EasyPermissions.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            startDownloadTask();
        }
    }

    /**
     * Entry point after permission is granted: the path refresh and the start are queued on the
     * file executor behind any pending status writes.
     */
    public void startDownloadTask() {
        executeTask(this::refreshPathAndStart);
    }

    /**
     * Layout id used by onCreate for setContentView.
     */
    public int getLayoutId() {
        return R.layout.j3;
    }

    /**
     * Copies the base context's configuration into the override but keeps the override's uiMode,
     * so uiMode is the only value taken from the override.
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            // 保留uiMode，其余使用基础Context的配置
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        //更新语言配置
        ChatUserConfig userConfig = ConfigManager.getInstance().getUserConfig();
        // Wraps the base context with the user's configured locale, or with the system locale when
        // no user config is loaded, before the activity reads any resources.
        if (userConfig != null) {
            super.attachBaseContext(ContextUtils.attachLocale(newBase, userConfig.getLocale()));
        } else {
            super.attachBaseContext(ContextUtils.attachLocale(newBase, ContextUtils.getSystemLocale(newBase)));
        }
    }

    @NonNull
    @Override
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        return new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder().setEnabled(true).build();
    }

    /**
     * Returns true only for fileType 1, and only when no group record matches groupId and
     * groupRecId; runDownload then shows the waiting dialog instead of downloading.
     */
    public boolean isGroupFileStored() {
        if (fileType == 0) {
            return false;
        } else if (fileType == 4) {
            return false;
        } else if (fileType == 1) {
            return !StringUtils2.isNotNull(MTCoreData.getDefault().findGroupFileByFildId(userId, groupId, groupRecId));
        }

        return false;

    }

    /**
     * Reads the intent extras, then loads the stored record off the main thread. Bundle.getInt
     * returns 0 for a missing file_type, so such an intent is handled as fileType 0. taskKey is
     * the file id for types 0 and 4 and groupRecId for type 1.
     */
    public void initData() {
        userId = MTCoreData.getDefault().getUserid();
        statusInfo = new FileStatusInfo();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras only the record lookup runs, with fileType 0 and empty ids.
        if (bundle != null) {
            fileMeta = bundle.getString("file_meta");

            fileType = bundle.getInt("file_type");
            localUrl = bundle.getString("local_url");

            if (fileType == 0) {
                fileId = bundle.getString("fileId");
                msgId = bundle.getString("file_msg_id", "");
                chatId = bundle.getString("chat_id_key", "");
                taskKey = fileId;

            } else if (fileType == 1) {
                groupRecId = bundle.getString("recid_group");
                taskKey = groupRecId;
                groupId = bundle.getString("group_id");
            } else if (fileType == 4) {
                fileId = bundle.getString("fileId");
                msgId = bundle.getString("file_msg_id", "");
                taskKey = fileId;
            }
        }
        // queryDisposable is kept so onDestroy can cancel the load; results arrive on the main
        // thread.
        queryDisposable = Observable.fromCallable(this::queryFileInfoTask)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onFileInfoLoaded(result), err -> onFileInfoError(err));

    }

    /**
     * Finds the views and routes clicks on the start button, open button, action area and back
     * layout to onClick; the status icon starts hidden.
     */
    public void initViews() {
        backLayout = findViewById(R.id.FC);
        topImage = (ImageView) findViewById(R.id.zC);
        titleView = findViewById(R.id.KC);
        statusIcon = findViewById(R.id.Mo);
        statusIcon.setVisibility(View.GONE);
        statusText = findViewById(R.id.k6);
        progressView = findViewById(R.id.am);
        fileIcon = findViewById(R.id.L8);
        fileNameView = findViewById(R.id.N8);
        openButton = findViewById(R.id.Tk);

        startButton = findViewById(R.id.Bt);
        startButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        progressLayout = findViewById(R.id.bm);
        actionLayout = findViewById(R.id.gf);
        actionLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        // Long names are cut in the middle, so the start and the extension stay visible.
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    /**
     * 显示toast消息
     */
    public void showToast(int strId) {
        toastHelper.showToast(strId);
    }

    /**
     * Each exit path calls both tracking exit hooks after the enter hook, including the early
     * return when there is no network.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        // The action area toggles: while stopped it starts or resumes the task, otherwise it
        // pauses it.
        if (v.getId() == R.id.gf) {
            if (stopped) {
                startDownload();
            } else {
                showPausedState();
            }
        } else if (v.getId() == R.id.Tk) {
            // Opens with the handler for the file's extension only when targetFile exists on disk,
            // and reports an OpenFile event.
            if (targetFile.exists()) {
                FileOpener.openFile(this, targetFile.getPath(), FileTypeUtil.getFileExtension(fileName));
                TmTrackReporter.trackSimpleEvent(ReportEventType.OpenFile.eventName);
            }
        } else if (v.getId() == R.id.Bt) {
            // The start button needs a network connection; without one it shows the Qh toast and
            // does nothing else.
            if (!NetworkUtils2.isNetworkAvailable(this)) {
                showToast(R.string.Qh);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            } else {
                startDownload();
            }
        } else if (v.getId() == R.id.FC) {
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Registers the connectivity receiver, with this page as its listener, before the layout and
     * data load; firstNetChange handles the first event specially.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toastHelper = new ActivityPresenter(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new RtcNetWorkBroadcastReceiver(this);
        registerReceiver(networkReceiver, filter);
        // The views must exist before initData, because its result handler binds them.
        setContentView(getLayoutId());
        initViews();
        initData();
        if (ThemeUtils.isThemeEnabled()) {
            ThemeUtils.applyTheme(topImage);
        }
    }

    /**
     * Releases what onCreate and bindFileStatus set up; removing all handler messages keeps a
     * pending MSG_PAUSED or MSG_TIMEOUT from reaching the closed page.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        if (messageDisposable != null) {
            messageDisposable.dispose();
            messageDisposable = null;
        }
        if (queryDisposable != null) {
            queryDisposable.dispose();
            queryDisposable = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Handles the receiver's callback: a value of 0 may restart an interrupted download, and any
     * other value pauses it and arms a 30 s timeout.
     */
    @Override
    public void onNetChange(int netMobile) {
        if (0 == netMobile) {
            if (!finished && !netTimedOut) {
                // Events with value 0 are ignored until the first non-zero event clears
                // firstNetChange in the other branch.
                if (firstNetChange) {
                    return;
                }
                // Only a task that was started is restarted. startDownload returns early while the
                // task still runs, so after showPausedState (stopped true, downloading true) this
                // call resumes it.
                if (downloading) {
                    startDownload();
                }
            }

        } else {
            // Later non-zero events pause at once; the first one instead schedules the pause 500
            // ms ahead, replacing any pending MSG_PAUSED.
            if (!firstNetChange) {
                showPausedState();
            }
            if (firstNetChange) {
                handler.removeMessages(DownloadHandler.MSG_PAUSED);
                handler.sendEmptyMessageDelayed(DownloadHandler.MSG_PAUSED, 500);
            }
            firstNetChange = false;
            // The timeout moves back with each non-zero event, so netTimedOut is set 30 s after
            // the latest one; after that, events with value 0 no longer restart the download.
            handler.removeMessages(DownloadHandler.MSG_TIMEOUT);
            handler.sendEmptyMessageDelayed(DownloadHandler.MSG_TIMEOUT, 30 * 1000);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (103 == requestCode) {
            // Code 103 matches checkStoragePermission: a grant queues the download, and a denial
            // shows the Ih toast through showPermissionRationale.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDownloadTask();
            } else {
                showPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE", 103);
            }
        }
    }

    /**
     * Ensures page load time is reported only once per activity instance.
     */
    private boolean pageReported = false;

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume ends the timer started in onStart and tags the report with the page
        // name and an SDK version string.
        if (!pageReported) {
            pageReported = true;
            TmTrackReporter.endTrackTimerWithProps(ReportEventType.PageLoadTime.eventName, new HashMap<String, String>() {
                {
                    put("name", "TMDownLoadActivity");
                    put("sdkVersion", "8.0.7.0");
                }
            });
        }
    }

    /**
     * Starts the timer on each onStart until the first onResume has reported, so the measure runs
     * from start to first resume.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!pageReported) {
            TmTrackReporter.startTrackTimer(ReportEventType.PageLoadTime.eventName);
        }
    }

    /**
     * Only request code 103 has a rationale; other codes are ignored.
     */
    public void showPermissionRationale(String permission, int requestCode) {
        switch (requestCode) {
            case 103: {
                ToastUtils.showCenter(this, getString(R.string.Ih));
                break;
            }
            default:
                break;

        }
    }
}

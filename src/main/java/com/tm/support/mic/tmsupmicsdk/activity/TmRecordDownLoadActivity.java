/*
 * Shows one chat or group file and drives its download. initData reads the intent extras, looks up
 * the name, size and URL in the local store, and then picks a screen from the stored status and
 * the file on disk. startDownload and pauseDownload write the status, start or cancel the chunk
 * download, and post a 604 notice. Progress, stop and finish events come back through an RxBus
 * subscription filtered by currentFileId. Network changes reach onNetChange, which uses
 * RecordDownLoadHandler timers for a delayed pause and a 30-second wait window. Finished images
 * and small text files open in a preview activity, and this screen then finishes.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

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
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.base.NewBaseActivity;
import com.tm.support.mic.tmsupmicsdk.base.ActivityPresenter;
import app.callback.NetChangeListener;
import com.prirator.library_rtc.call.utils.RtcNetWorkBroadcastReceiver;
import com.tm.support.mic.tmsupmicsdk.utils.ChatUserConfig;
import com.tm.support.mic.tmsupmicsdk.utils.CacheDirs;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ToastUtils;
import com.prirator.frame.common.util.FileOpener;
import com.tm.support.mic.tmsupmicsdk.utils.FileUtils;
import com.tm.support.mic.tmsupmicsdk.uploadFile.FileTypeUtil;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.download.ChunkDownloadManager;
import com.tm.support.mic.tmsupmicsdk.view.chatView.TMMyProgressView;
import com.tm.support.mic.tmsupmicsdk.view.dialog.CallWaitDialog;

import app.tracking.ViewClickTracker;
import app.log2.PermissionRequester;
import commonutil.StringUtils2;
import com.prirator.frame.common.util.NetworkUtils2;

import greendao.gen.FileInfo;
import greendao.gen.GroupFileInfo;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

@NBSInstrumented
public class TmRecordDownLoadActivity extends NewBaseActivity implements View.OnClickListener, NetChangeListener {
    private LinearLayout backLayout;
    private ImageView backIcon;
    private TextView titleText;
    private ImageView downloadStateIcon;
    private TextView progressText;
    private TMMyProgressView progressView;
    private ImageView fileIcon;
    private TextView fileNameText;
    private Button openButton;
    private Button downloadButton;
    private LinearLayout downloadControlLayout;
    /**
     * A value of 1 selects the group-file records keyed by groupRecId. Any other value uses the
     * person-file records keyed by fileId and fileMsgId.
     */
    private int fileType;
    private LinearLayout progressLayout;
    /**
     * Stored status, read once in initData by queryFileStatus: 1 means finished, 2 stopped, 3
     * downloading, and 0 means no record was found.
     */
    private int fileStatus;
    private CallWaitDialog errorDialog;

    private RtcNetWorkBroadcastReceiver netWorkReceiver;

    /**
     * Assigned only when its path passes isInDownloadDir and left null otherwise, which is why
     * startDownload and the open click check it before use.
     */
    private File localFile;

    /**
     * Set when a complete file is found on disk or a 608 event arrives. Once it is true, pause and
     * stop events no longer replace fileStatusInfo or write status 2.
     */
    private boolean isDownloaded;

    private Disposable messageDisposable;

    /**
     * True from startDownload until a 608 event. onNetChange restarts the download on a state-0
     * change only while this is set, and pauseDownload leaves it unchanged.
     */
    private boolean isDownloading = false;

    private String userId;

    private String groupId = "";

    private String fileMeta;

    private String fileMsgId = "";

    /**
     * Id compared with incoming progress, stop and finish events: fileId for types 0 and 4, the
     * group record id for type 1.
     */
    private String currentFileId;

    private GroupFileInfo groupFileInfo;

    public ActivityPresenter presenter;

    private String downloadUrl = "";

    private String fileName = "";

    private long fileSize = 0;

    private String fileId = "";

    /**
     * Starts true, so the first tap on the control layout starts the download rather than pausing
     * it; onClick chooses between the two by this flag.
     */
    private boolean isPaused = true;

    private String previewUrl = "";

    /**
     * Snapshot whose file id is posted in the 604 notice. initData sets an empty one first, so the
     * field is non-null before any pause.
     */
    private FileStatusInfo fileStatusInfo = null;

    /**
     * Package-private so RecordDownLoadHandler can set it on message 3. Once set, a state-0
     * network change no longer restarts the download, and nothing in this class clears it.
     */
    boolean networkWaitExpired = false;

    /**
     * Marks the first onNetChange callback with a non-zero state, which schedules a delayed pause
     * instead of pausing at once.
     */
    private boolean isFirstNetChange = true;

    private String groupRecId;

    private String chatId = "";

    /**
     * Name of the file under the Download cache directory: the group record id or fileId followed
     * by the display name. For example, fileId "abc" and name "a.txt" give "abca.txt", which keeps
     * same-named files from different records apart.
     */
    private String localFileName = "";
    /**
     * Receives messages 3 and 5, which onNetChange and the 609 event schedule; onDestroy clears
     * its queue so no message reaches a destroyed activity.
     */
    @SuppressLint({"HandlerLeak"})

    private Handler handler = new RecordDownLoadHandler(this);

    /**
     * Limits the page-load timer to the first visible cycle: it starts in onStart and ends in
     * onResume only until this flag is set.
     */
    private boolean pageLoadReported = false;

    /**
     * Returns the label string followed by "(current/total)", with both byte counts formatted by
     * FileUtils.formatFileSize.
     */
    private String formatProgress(long current, long total) {
        return getString(R.string.Hf) + "(" + FileUtils.formatFileSize(current) + "/" + FileUtils.formatFileSize(total) + ")";
    }

    /**
     * For group files, a fresh store record takes precedence over the cached groupFileInfo, and no
     * cached info gives 0. For other types, the record matched by file id and message id comes
     * first, then any record for the file id, then 0. Integer.parseInt throws
     * NumberFormatException if a stored status is not numeric.
     */
    private int queryFileStatus(String userId, String fileOrRecordId) {
        if (this.fileType == 1) {
            if (this.groupFileInfo == null) {
                return 0;
            }
            GroupFileInfo groupFile = MTCoreData.getDefault().findGroupFileByFildId(userId, this.groupFileInfo.getGroupId(), fileOrRecordId);
            if (StringUtils2.isNotEmpty(groupFile)) {
                return Integer.parseInt(groupFile.getFileStatus());
            }
            return Integer.parseInt(this.groupFileInfo.getFileStatus());
        }
        FileInfo messageFile = MTCoreData.getDefault().findFileInfoByFildIdAndSvrMsgId(userId, fileOrRecordId, this.fileMsgId);
        if (StringUtils2.isNotEmpty(messageFile)) {
            return Integer.parseInt(messageFile.getFileStatus());
        }
        FileInfo fileInfo = MTCoreData.getDefault().findFileInfoByFildId(userId, fileOrRecordId);
        if (StringUtils2.isNotEmpty(fileInfo)) {
            return Integer.parseInt(fileInfo.getFileStatus());
        }
        return 0;
    }

    /**
     * Percent of fileSize reached, truncated toward zero: 750 of 1000 bytes gives 75. The divisor
     * is the fileSize field, and the total argument is not read. With fileSize 0 the double
     * division gives NaN or Infinity, which the cast turns into 0 or Integer.MAX_VALUE.
     */
    private int calcPercent(long len, long total) {
        return (int) ((((double) len) / ((double) this.fileSize)) * 100.0d);
    }

    /**
     * Both paths are canonicalized, so names containing ".." or symlinks are judged by where they
     * really point. The trailing separator keeps a sibling such as Download2 from matching the
     * prefix. An IOException counts as outside.
     */
    private boolean isInDownloadDir(File file) {
        try {
            String base = new File(CacheDirs.getFileDir() + "/Download/").getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * From API 29 (Q) on, the write-external-storage permission is treated as not needed. Below
     * that, EasyPermissions checks whether it is granted.
     */
    private boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        return EasyPermissions.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    // Images and text files are shown in-app; text files only up to 2 MB
    private boolean isPreviewable(String fileName) {
        // Six extensions pass the first test. A "txt" file must also be at most 2097152 bytes, so
        // a 3 MB notes.txt is rejected while a 3 MB photo.png is accepted.
        if (!FileTypeUtil.getFileExtension(fileName).equals("bmp") && !FileTypeUtil.getFileExtension(fileName).equals("gif") && !FileTypeUtil.getFileExtension(fileName).equals("jpg") && !FileTypeUtil.getFileExtension(fileName).equals("jpeg") && !FileTypeUtil.getFileExtension(fileName).equals("png") && !FileTypeUtil.getFileExtension(fileName).equals("txt")) {
            return false;
        }
        return !FileTypeUtil.getFileExtension(fileName).equals("txt") || this.fileSize <= 2097152L;
    }

    /**
     * Grant callback for the custom permission requester. It checks the grant again itself and
     * only then resolves the local file and retries the download. The null return serves as the
     * Kotlin Unit result.
     */
    private Unit onPermissionGranted(String[] strArr, List list) {
        if (EasyPermissions.hasPermissions(this, strArr)) {
            initLocalFile();
            return null;
        }
        return null;
    }

    /**
     * A denial does nothing here, so the download is simply not started.
     */
    private static Unit onPermissionDenied(List list) {
        return null;
    }

    /**
     * Called from the control-layout tap, handler message 5, non-zero network changes and the 607
     * timeout. It cancels the chunk download under the same key startDownload used, and records
     * status 2 in fileStatusInfo unless the file is complete. It then posts the 604 notice; the
     * store itself is set to 2 only in the 606 handler.
     */
    final void pauseDownload() {
        this.downloadStateIcon.setImageResource(R.drawable.gd);
        this.progressText.setText(getString(R.string.pi));
        if (this.fileType == 1) {
            ChunkDownloadManager.getInstance().cancelDownload(this.groupRecId);
            if (!this.isDownloaded) {
                this.fileStatusInfo = new FileStatusInfo(this.groupRecId, "2", true);
            }
        } else {
            ChunkDownloadManager.getInstance().cancelDownload(this.fileId);
            if (!this.isDownloaded) {
                this.fileStatusInfo = new FileStatusInfo(this.fileId, "2", false);
            }
        }
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(this.fileStatusInfo.getFileId(), 604)));
        this.isPaused = true;
    }

    /**
     * Same record-id-plus-name string as localFileName; it is passed to TxtReadActivity as the
     * "filename" extra.
     */
    private String getLocalFilePath() {
        if (this.fileType == 1) {
            return this.groupRecId + this.fileName;
        }
        return this.fileId + this.fileName;
    }

    /**
     * Checks run in order: storage permission, then whether the group record still exists, then
     * whether the target path lies inside the download directory. A missing permission starts a
     * request instead, through the system dialog with code 103 or the custom requester. A grant on
     * either path returns through initLocalFile, which calls this method again. If neither
     * requester is available, nothing happens.
     */
    private void startDownload() {
        if (!hasStoragePermission()) {
            String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
            if (AppConfig2.useSystemPermissionRequest()) {
                ActivityCompat.requestPermissions(this, permissions, 103);
            } else if (PermissionRequester.getRequestPermission() != null) {
                PermissionRequester.getRequestPermission().invoke(this,
                        (Function1<List<String>, Unit>) list -> onPermissionGranted(permissions, list),
                        (Function1<List<String>, Unit>) list -> onPermissionDenied(list), permissions);
            }
            return;
        }
        // For type 1 this also refreshes groupFileInfo. A missing record shows the error dialog,
        // whose cancel callback finishes the activity.
        if (checkGroupFileExists()) {
            showErrorDialog(getResources().getString(R.string.tf));
            return;
        }
        if (!isInDownloadDir(new File(CacheDirs.getFileDir() + "/Download/" + this.localFileName))) {
            showErrorDialog(getResources().getString(R.string.tf));
            return;
        }
        this.isDownloading = true;
        this.isPaused = false;
        // File status "3": downloading
        if (this.fileType == 1) {
            MTCoreData.getDefault().updateGroupFileStatus(this.userId, this.groupRecId, "3");
            this.fileStatusInfo = new FileStatusInfo(this.groupRecId, "3", true);
            // Group downloads are keyed by the record id and pass an empty message id. Personal
            // downloads are keyed by fileId and carry fileMsgId. These are the same keys
            // pauseDownload cancels.
            ChunkDownloadManager.getInstance().startDownload(this.downloadUrl, this.fileName, this.groupRecId, this.fileSize, "");
        } else {
            MTCoreData.getDefault().updatePersonFileStatus(this.userId, this.fileId, this.fileMsgId, "3");
            this.fileStatusInfo = new FileStatusInfo(this.fileId, "3", false);
            ChunkDownloadManager.getInstance().startDownload(this.downloadUrl, this.fileName, this.fileId, this.fileSize, this.fileMsgId);
        }
        BizRxBus.getDefault().post(new BizMtNotice(MTBIZTYPE.UNKNOWN, new MessageModel(this.fileStatusInfo.getFileId(), 604)));
        this.progressLayout.setVisibility(View.VISIBLE);
        this.downloadStateIcon.setImageResource(R.drawable.Yb);
        this.downloadStateIcon.setVisibility(View.VISIBLE);
        this.progressText.setVisibility(View.VISIBLE);
        // When a partial file is resumed, the label shows the bytes already on disk straight away
        // rather than waiting for the first 605 event.
        if (this.localFile != null) {
            boolean exists = this.localFile.exists();
            if (exists) {
                this.progressText.setText(formatProgress(this.localFile.length(), this.fileSize));
            }
        }
        this.downloadButton.setVisibility(View.GONE);
    }

    /**
     * Hands the single local path to the image viewer at index 0 and closes this screen; localFile
     * must already be set.
     */
    private void openImagePreview() {
        Intent intent = new Intent(this, TMPreFileImageShowActivity.class);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(this.localFile.getPath());
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("pre_photo", arrayList);
        bundle.putInt("index", 0);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Hides all progress UI and shows only the open button. Setting the listener again repeats
     * what initViews already did.
     */
    private void showOpenButton() {
        this.progressLayout.setVisibility(View.GONE);
        this.progressText.setVisibility(View.GONE);
        this.downloadStateIcon.setVisibility(View.GONE);
        this.downloadButton.setVisibility(View.GONE);
        this.openButton.setVisibility(View.VISIBLE);
        this.openButton.setOnClickListener(this);
    }

    /**
     * Resumes after a permission grant. localFile stays unchanged if the path falls outside the
     * download directory, and startDownload then repeats its own permission and path checks.
     */
    public void initLocalFile() {
        File file = new File(CacheDirs.getFileDir() + "/Download/" + this.localFileName);
        if (isInDownloadDir(file)) {
            this.localFile = file;
        }
        startDownload();
    }

    public int getLayoutResId() {
        return R.layout.j3;
    }

    /**
     * Returns true only when fileType is 1 and the store has no group record for groupRecId. The
     * lookup also replaces groupFileInfo as a side effect. Types 0, 4 and any others return false
     * without a lookup.
     */
    public boolean checkGroupFileExists() {
        int i = this.fileType;
        if (i == 0 || i == 4) {
            return false;
        }
        if (i != 1) {
            return false;
        }
        GroupFileInfo findGroupFileByFildId = MTCoreData.getDefault().findGroupFileByFildId(this.userId, this.groupId, this.groupRecId);
        this.groupFileInfo = findGroupFileByFildId;
        return !StringUtils2.isNotEmpty(findGroupFileByFildId);
    }

    /**
     * Builds a modal dialog: it is not cancelable, ignores outside touches, and its key listener
     * consumes Back events that are not repeats. The cancel callback is the only exit, and it
     * finishes the activity.
     */
    public void showErrorDialog(String msg) {
        CallWaitDialog callWaitDialog = new CallWaitDialog(this, msg, CallWaitDialog.CallWaitMode.NO_TITLE_ONE);
        this.errorDialog = callWaitDialog;
        callWaitDialog.setCancelable(false);
        this.errorDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
        this.errorDialog.setCanceledOnTouchOutside(false);
        this.errorDialog.show();
        this.errorDialog.setRightButtonText(getString(R.string.Wn));
        this.errorDialog.setListener(new CallWaitDialog.CallWaitListener() {
            @Override
            public void onUnreadCountChanged(int type) {
            }

            @Override
            public void retryPermissionRequest(String fileId, int type) {
            }

            @Override
            public void onWaitDialogCancel(String fileId, int type) {
                TmRecordDownLoadActivity.this.finish();
            }
        });
    }

    /**
     * Replaces the override with the base context's full configuration but keeps the requested
     * uiMode, so only the uiMode field of the override takes effect.
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int i = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = i;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * Wraps the context in the user's configured locale when a user config exists. Otherwise it
     * uses the locale read from the incoming context.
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

    @Override
    @NonNull
    public FMFCompatActivity.EdgeToEdgeConfig getDefaultEdgeToEdgeConfig() {
        return new FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder().setEnabled(true).build();
    }

    /**
     * Must run after initViews because it writes to the name, title, icon and progress views. It
     * reads the extras, looks up file metadata by type, derives localFileName and fileStatus, and
     * subscribes to events. It then chooses between the open, paused, in-progress and
     * auto-download states.
     */
    public void initData() {
        this.fileStatusInfo = new FileStatusInfo();
        Bundle bundleExtra = getIntent().getExtras();
        if (bundleExtra != null) {
            this.fileMeta = bundleExtra.getString("file_meta");
            this.fileType = bundleExtra.getInt("file_type");
            this.userId = bundleExtra.getString("userId");
            // Type 0 looks up the record by file id plus server message id first, then by file id
            // alone. If neither is found, the name, size and URL keep their empty defaults.
            if (this.fileType == 0) {
                this.fileId = bundleExtra.getString("fileId");
                this.fileMsgId = bundleExtra.getString("file_msg_id", "");
                this.chatId = bundleExtra.getString("chat_id_key", "");
                this.currentFileId = this.fileId;
                FileInfo findFileInfoByFildIdAndSvrMsgId = MTCoreData.getDefault().findFileInfoByFildIdAndSvrMsgId(this.userId, this.fileId, this.fileMsgId);
                if (StringUtils2.isNotEmpty(findFileInfoByFildIdAndSvrMsgId)) {
                    this.fileName = findFileInfoByFildIdAndSvrMsgId.getFileName();
                    this.fileSize = findFileInfoByFildIdAndSvrMsgId.getFileSize();
                    this.downloadUrl = SdkBootstrap.buildFileDownloadUrl(this.fileId, this.fileName);
                } else {
                    FileInfo findFileInfoByFildId = MTCoreData.getDefault().findFileInfoByFildId(this.userId, this.fileId);
                    if (StringUtils2.isNotEmpty(findFileInfoByFildId)) {
                        this.fileName = findFileInfoByFildId.getFileName();
                        this.fileSize = findFileInfoByFildId.getFileSize();
                        this.downloadUrl = SdkBootstrap.buildFileDownloadUrl(this.fileId, this.fileName);
                    }
                }
            } else if (this.fileType == 1) {
                this.currentFileId = bundleExtra.getString("recid_group");
                this.groupRecId = bundleExtra.getString("recid_group");
                this.groupId = bundleExtra.getString("group_id");
                GroupFileInfo findGroupFileByFildId = MTCoreData.getDefault().findGroupFileByFildId(this.userId, this.groupId, this.groupRecId);
                this.groupFileInfo = findGroupFileByFildId;
                if (StringUtils2.isNotEmpty(findGroupFileByFildId)) {
                    this.downloadUrl = this.groupFileInfo.getDownloadUrl();
                    this.fileName = this.groupFileInfo.getFileName();
                    this.fileSize = this.groupFileInfo.getFileSize();
                    this.fileId = this.groupFileInfo.getFileId();
                    this.previewUrl = this.groupFileInfo.getPreviewUrl();
                }
            } else if (this.fileType == 4) {
                this.fileId = bundleExtra.getString("fileId");
                this.fileMsgId = bundleExtra.getString("file_msg_id", "");
                this.currentFileId = this.fileId;
                FileInfo findFileInfoByFildIdAndSvrMsgId2 = MTCoreData.getDefault().findFileInfoByFildIdAndSvrMsgId(this.userId, this.fileId, this.fileMsgId);
                if (StringUtils2.isNotEmpty(findFileInfoByFildIdAndSvrMsgId2)) {
                    this.fileName = findFileInfoByFildIdAndSvrMsgId2.getFileName();
                    this.fileSize = findFileInfoByFildIdAndSvrMsgId2.getFileSize();
                    this.downloadUrl = SdkBootstrap.buildFileDownloadUrl(this.fileId, this.fileName);
                    this.previewUrl = SdkBootstrap.buildPreviewUrl(this.fileId, "talvino", this.fileName);
                } else {
                    FileInfo findFileInfoByFildId2 = MTCoreData.getDefault().findFileInfoByFildId(this.userId, this.fileId);
                    if (StringUtils2.isNotEmpty(findFileInfoByFildId2)) {
                        this.fileName = findFileInfoByFildId2.getFileName();
                        this.fileSize = findFileInfoByFildId2.getFileSize();
                        this.downloadUrl = SdkBootstrap.buildFileDownloadUrl(this.fileId, this.fileName);
                        this.previewUrl = SdkBootstrap.buildPreviewUrl(this.fileId, "talvino", this.fileName);
                    }
                }
            }
        }
        // For any type other than 1, the name and status use fileId, which stays empty if the type
        // matched no branch above.
        if (this.fileType == 1) {
            this.localFileName = this.groupRecId + this.fileName;
            this.fileStatus = queryFileStatus(this.userId, this.groupRecId);
        } else {
            this.localFileName = this.fileId + this.fileName;
            this.fileStatus = queryFileStatus(this.userId, this.fileId);
        }
        this.fileNameText.setText(this.fileName);
        this.titleText.setText(this.fileName);
        this.fileIcon.setImageDrawable(FileUtils.getFileIcon(this, this.fileName));
        // Subscribes to every MessageModel on the bus; onDestroy disposes the subscription.
        this.messageDisposable = RxBus.getDefault().toObservable(MessageModel.class).subscribe(new Consumer<MessageModel>() {
            @Override
            public void accept(@NonNull MessageModel messageModel) throws Exception {
                if (messageModel != null) {
                    switch (messageModel.getType()) {
                        // Download progress
                        case 605:
                            // Progress events for other files are dropped. Progress compares the
                            // status info's file id, while the stop and finish events compare
                            // getParam.
                            if (!TmRecordDownLoadActivity.this.currentFileId.equals(messageModel.getStatusInfo().getFileId())) {
                                return;
                            }
                            // For example, 3,000,000 of 12,000,000 bytes gives 25.0, which the int
                            // cast passes to the bar as 25.
                            double hasReadLength = ((double) messageModel.getStatusInfo().getHasReadLength()) / ((double) TmRecordDownLoadActivity.this.fileSize);
                            double d = hasReadLength * 100.0d;
                            TmRecordDownLoadActivity.this.progressText.setVisibility(View.VISIBLE);
                            TmRecordDownLoadActivity.this.progressView.setProgress((int) d);
                            TmRecordDownLoadActivity.this.progressView.refresh();
                            TmRecordDownLoadActivity.this.progressText.setText(TmRecordDownLoadActivity.this.formatProgress(messageModel.getStatusInfo().getHasReadLength(), TmRecordDownLoadActivity.this.fileSize));
                            break;
                        // Download stopped: file status "2"
                        case 606:
                            if (!TmRecordDownLoadActivity.this.currentFileId.equals(messageModel.getParam())) {
                                return;
                            }
                            // Status 2 is written only while the file is incomplete, so a stop
                            // that arrives after the finish event leaves status 1 in place.
                            if (TmRecordDownLoadActivity.this.fileType == 1) {
                                if (!TmRecordDownLoadActivity.this.isDownloaded) {
                                    MTCoreData.getDefault().updateGroupFileStatus(TmRecordDownLoadActivity.this.userId, TmRecordDownLoadActivity.this.groupRecId, "2");
                                    TmRecordDownLoadActivity.this.fileStatusInfo = new FileStatusInfo(TmRecordDownLoadActivity.this.fileId, "2", false);
                                    break;
                                }
                            } else if (!TmRecordDownLoadActivity.this.isDownloaded) {
                                MTCoreData.getDefault().updatePersonFileStatus(TmRecordDownLoadActivity.this.userId, TmRecordDownLoadActivity.this.fileId, TmRecordDownLoadActivity.this.fileMsgId, "2");
                                TmRecordDownLoadActivity.this.fileStatusInfo = new FileStatusInfo(TmRecordDownLoadActivity.this.fileId, "2", false);
                                break;
                            }
                            break;
                        // Schedules handler message 5, so pauseDownload runs 250 ms later. This
                        // event is not filtered by file id.
                        case 609:
                            int i = 5;
                            TmRecordDownLoadActivity.this.handler.sendEmptyMessageDelayed(i, 250);
                            break;
                        // Download finished: file status "1"
                        case 608:
                            if (!TmRecordDownLoadActivity.this.currentFileId.equals(messageModel.getParam())) {
                                return;
                            }
                            if (TmRecordDownLoadActivity.this.fileType == 1) {
                                MTCoreData.getDefault().updateGroupFileStatus(TmRecordDownLoadActivity.this.userId, TmRecordDownLoadActivity.this.groupRecId, "1");
                            } else {
                                MTCoreData.getDefault().updatePersonFileStatus(TmRecordDownLoadActivity.this.userId, TmRecordDownLoadActivity.this.fileId, TmRecordDownLoadActivity.this.fileMsgId, "1");
                                // For personal files, completion is also reported through
                                // syncOfflineFileComplete with the server time, unless chatId
                                // equals the current user's id.
                                long serverTime = DateUtil.getServerTime();
                                if (!TmRecordDownLoadActivity.this.chatId.equals(MTCoreData.getDefault().getUserid())) {
                                    ChatSdkFacade.syncOfflineFileComplete(TmRecordDownLoadActivity.this.chatId, TmRecordDownLoadActivity.this.fileId, TmRecordDownLoadActivity.this.fileMsgId, TmRecordDownLoadActivity.this.fileMeta, serverTime);
                                }
                            }
                            TmRecordDownLoadActivity.this.isDownloaded = true;
                            // Any previewable name with the "txt" extension is sent to the
                            // text reader; all other previewable names open as an image.
                            if (TmRecordDownLoadActivity.this.isPreviewable(TmRecordDownLoadActivity.this.fileName)) {
                                if (FileTypeUtil.getFileExtension(TmRecordDownLoadActivity.this.fileName).equals("txt")) {
                                    Intent intent = new Intent(TmRecordDownLoadActivity.this, TxtReadActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.putExtra("filename", TmRecordDownLoadActivity.this.getLocalFilePath());
                                    intent.putExtra("titlename", TmRecordDownLoadActivity.this.fileName);
                                    intent.putExtra("isOfficail", false);
                                    if (TmRecordDownLoadActivity.this.fileType != 1) {
                                        intent.putExtra("file_type", TmRecordDownLoadActivity.this.fileType);
                                        intent.putExtra("fileId", TmRecordDownLoadActivity.this.fileId);
                                        intent.putExtra("file_meta", TmRecordDownLoadActivity.this.fileMeta);
                                    } else {
                                        intent.putExtra("group_id", TmRecordDownLoadActivity.this.groupId);
                                        intent.putExtra("recid_group", TmRecordDownLoadActivity.this.groupRecId);
                                        intent.putExtra("file_type", TmRecordDownLoadActivity.this.fileType);
                                        intent.putExtra("file_meta", TmRecordDownLoadActivity.this.fileMeta);
                                    }
                                    TmRecordDownLoadActivity.this.startActivity(intent);
                                    TmRecordDownLoadActivity.this.overridePendingTransition(R.anim.P0, R.anim.L0);
                                    TmRecordDownLoadActivity.this.finish();
                                } else {
                                    TmRecordDownLoadActivity.this.openImagePreview();
                                }
                            }
                            // Runs even after a preview has started and finish() was called, so
                            // the buttons and flags are updated in every case.
                            TmRecordDownLoadActivity.this.showOpenButton();
                            TmRecordDownLoadActivity.this.isDownloading = false;
                            break;
                        // Not filtered by file id: any 607 event shows the message and pauses this
                        // screen's download.
                        case 607:
                            ToastUtils.showLayoutToast(TmRecordDownLoadActivity.this, "下载超时，请稍后重试");
                            TmRecordDownLoadActivity.this.pauseDownload();
                            break;
                    }
                }
            }
        });
        // Disk state is examined only with storage permission and a path inside the download
        // directory. Otherwise no state below is restored and no auto-download starts.
        if (hasStoragePermission() && isInDownloadDir(new File(CacheDirs.getFileDir() + "/Download/" + this.localFileName))) {
            this.localFile = new File(CacheDirs.getFileDir() + "/Download/" + this.localFileName);
            if (this.localFile.exists()) {
                // Complete means status 1 and a byte count equal to fileSize. A status-1 file of a
                // different length matches none of these branches and is not auto-downloaded below
                // either.
                if (this.fileStatus == 1 && this.localFile.length() == this.fileSize) {
                    this.isDownloaded = true;
                    showOpenButton();
                    if (isPreviewable(this.fileName)) {
                        if (FileTypeUtil.getFileExtension(this.fileName).equals("txt")) {
                            Intent intent = new Intent(this, TxtReadActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("filename", getLocalFilePath());
                            intent.putExtra("titlename", this.fileName);
                            intent.putExtra("isOfficail", false);
                            if (this.fileType != 1) {
                                intent.putExtra("file_type", this.fileType);
                                intent.putExtra("fileId", this.fileId);
                                intent.putExtra("file_meta", this.fileMeta);
                            } else {
                                intent.putExtra("group_id", this.groupId);
                                intent.putExtra("recid_group", this.groupRecId);
                                intent.putExtra("file_type", this.fileType);
                                intent.putExtra("file_meta", this.fileMeta);
                            }
                            startActivity(intent);
                            overridePendingTransition(R.anim.P0, R.anim.L0);
                        } else {
                            openImagePreview();
                        }
                        // Called for both preview kinds. For text it closes this screen behind the
                        // reader; openImagePreview has already called finish() itself.
                        finish();
                    }
                } else if (this.fileStatus == 2) {
                    this.isPaused = true;
                    this.isDownloaded = false;
                    this.progressLayout.setVisibility(View.VISIBLE);
                    this.downloadStateIcon.setVisibility(View.VISIBLE);
                    this.downloadStateIcon.setImageResource(R.drawable.gd);
                    this.progressText.setVisibility(View.VISIBLE);
                    this.downloadButton.setVisibility(View.GONE);
                    this.progressView.setProgress(calcPercent(this.localFile.length(), this.fileSize));
                    this.progressView.refresh();
                    this.progressText.setText(R.string.pi);
                } else if (this.fileStatus == 3) {
                    this.isPaused = false;
                    this.isDownloaded = false;
                    this.progressLayout.setVisibility(View.VISIBLE);
                    this.downloadStateIcon.setVisibility(View.VISIBLE);
                    this.progressText.setVisibility(View.VISIBLE);
                    this.downloadButton.setVisibility(View.GONE);
                    this.progressView.setProgress(calcPercent(this.localFile.length(), this.fileSize));
                    this.progressText.setText(formatProgress(this.localFile.length(), this.fileSize));
                    this.progressView.refresh();
                }
            }
            // A complete file only switches the buttons. Otherwise a previewable file is
            // auto-downloaded when MessageConverter.canAutoDownload allows it, unless a partial
            // file already has status 3.
            if (this.localFile.exists() && this.fileStatus == 1) {
                if (this.localFile.length() == this.fileSize) {
                    this.openButton.setVisibility(View.VISIBLE);
                    this.downloadButton.setVisibility(View.GONE);
                }
            } else if (MessageConverter.canAutoDownload(this) && isPreviewable(this.fileName)) {
                if (this.localFile.exists() && this.fileStatus == 3) {
                    return;
                }
                startDownload();
            }
        }
    }

    /**
     * Binds the views and routes clicks on the download button, open button, control layout and
     * back layout to onClick; the state icon starts hidden.
     */
    public void initViews() {
        this.backLayout = (LinearLayout) findViewById(R.id.FC);
        this.backIcon = (ImageView) findViewById(R.id.zC);
        this.titleText = (TextView) findViewById(R.id.KC);
        this.downloadStateIcon = (ImageView) findViewById(R.id.Mo);
        this.downloadStateIcon.setVisibility(View.GONE);
        this.progressText = (TextView) findViewById(R.id.k6);
        this.progressView = (TMMyProgressView) findViewById(R.id.am);
        this.fileIcon = (ImageView) findViewById(R.id.L8);
        this.fileNameText = (TextView) findViewById(R.id.N8);
        this.openButton = (Button) findViewById(R.id.Tk);
        this.downloadButton = (Button) findViewById(R.id.Bt);
        this.downloadButton.setOnClickListener(this);
        this.openButton.setOnClickListener(this);
        this.progressLayout = (LinearLayout) findViewById(R.id.bm);
        this.downloadControlLayout = (LinearLayout) findViewById(R.id.gf);
        this.downloadControlLayout.setOnClickListener(this);
        this.backLayout.setOnClickListener(this);
    }

    public void showMessage(int messageId) {
        this.presenter.showToast(messageId);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The control layout toggles between start and pause by isPaused. The open button hands
        // the path and extension to FileOpener and reports an open event. The download button
        // first requires a network, and back finishes the screen.
        ViewClickTracker.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        if (view.getId() == R.id.gf) {
            if (this.isPaused) {
                startDownload();
            } else {
                pauseDownload();
            }
        } else if (view.getId() == R.id.Tk) {
            if (this.localFile != null && this.localFile.exists()) {
                FileOpener.openFile(this, this.localFile.getPath(), FileTypeUtil.getFileExtension(this.fileName));
                TmTrackReporter.trackSimpleEvent(ReportEventType.OpenFile.eventName);
            }
        } else if (view.getId() == R.id.Bt) {
            if (!NetworkUtils2.isNetworkAvailable(this)) {
                showMessage(R.string.Qh);
                // This early return repeats the two exit hooks that the normal path calls at the
                // end, so each click is closed exactly once.
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            startDownload();
        } else if (view.getId() == R.id.FC) {
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver is registered before the views and data are set up. initViews must come
        // before initData because initData writes to the views.
        super.onCreate(savedInstanceState);
        this.presenter = new ActivityPresenter(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.netWorkReceiver = new RtcNetWorkBroadcastReceiver(this);
        registerReceiver(this.netWorkReceiver, intentFilter);
        setContentView(getLayoutResId());
        initViews();
        initData();
        if (ThemeUtils.isThemeEnabled()) {
            ThemeUtils.applyTheme(this.backIcon);
        }
    }

    @Override
    protected void onDestroy() {
        // Assumes initData has run and subscribed. Disposing stops bus events, and
        // removeCallbacksAndMessages(null) drops pending messages 3 and 5.
        super.onDestroy();
        if (this.netWorkReceiver != null) {
            unregisterReceiver(this.netWorkReceiver);
            this.netWorkReceiver = null;
        }
        this.messageDisposable.dispose();
        this.messageDisposable = null;
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onNetChange(int netWorkState) {
        // State 0 restarts an active, unfinished download unless the wait has expired; a state-0
        // call while isFirstNetChange is still set returns without clearing it. Any other state
        // pauses at once, except on the first call, which instead schedules message 5 after 500
        // ms. For example, a first non-zero change schedules the pause, and a state-0 change ten
        // seconds later restarts the download if isDownloading is set.
        if (netWorkState == 0) {
            if (!this.isDownloaded && !this.networkWaitExpired) {
                if (this.isFirstNetChange) {
                    return;
                }
                if (this.isDownloading) {
                    startDownload();
                }
            }
        } else {
            if (!this.isFirstNetChange) {
                pauseDownload();
            }
            if (this.isFirstNetChange) {
                // Removing first keeps at most one pending message 5.
                this.handler.removeMessages(5);
                this.handler.sendEmptyMessageDelayed(5, 500);
            }
            this.isFirstNetChange = false;
            // Re-arming on every non-zero change means networkWaitExpired is set 30 seconds after
            // the latest one, not the first.
            this.handler.removeMessages(3);
            this.handler.sendEmptyMessageDelayed(3, 30000);
        }
    }

    /**
     * Request code 103 matches the one used in startDownload.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (103 == requestCode) {
            // Only the first result is checked, since startDownload asks for a single permission.
            // A grant resumes through initLocalFile, and a denial shows the rationale toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initLocalFile();
            } else {
                showPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE", 103);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ends the timer started in onStart and sets the flag, so later start and resume cycles
        // report nothing.
        if (!this.pageLoadReported) {
            this.pageLoadReported = true;
            HashMap<String, String> map = new HashMap<>();
            map.put("name", "TmRecordDownLoadActivity");
            TmTrackReporter.endTrackTimerWithProps(ReportEventType.PageLoadTime.eventName, map);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the page-load timer only until onResume has reported once.
        if (!this.pageLoadReported) {
            TmTrackReporter.startTrackTimer(ReportEventType.PageLoadTime.eventName);
        }
    }

    public void showPermissionRationale(String permission, int requestCode) {
        // Only request code 103 shows a toast; other codes are ignored.
        if (requestCode == 103) {
            ToastUtils.showLayoutToast(this, getString(R.string.Ih));
        }
    }
}

/*
 * Presenter for the mail compose and reply screens that collects attachments from the photo
 * picker, the camera, the system file chooser and shortcut phrases, and decides how those
 * attachments reach the server. attachFiles is shared with AttachAdapter and starts with one
 * isForAdd placeholder, and inserts keep that placeholder last. When the cached common config
 * marks attachments as cloud, each file is uploaded as soon as it is added, through
 * InquiryAttachmentUploadManager. Otherwise files stay local until uploadNext walks them one at a
 * time through uploadCallback and MessageHandler2. The constructor builds uploadCallback,
 * setEditTexts must come before initData, and initData creates attachFiles and the adapter that
 * most other methods use.
 */
package com.britevik.suppliers.business.mail.mailsend.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.prirator.frame.common.util.FilePathResolver;
import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.prirator.britevik.takephoto.TakePhotoFailReason;
import com.prirator.britevik.takephoto.picker.PhotoPicker;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.mail.detail.FileTypeUtil;
import com.britevik.suppliers.business.mail.mailsend.reply.AttachAdapter;
import com.britevik.suppliers.business.mail.mailsend.reply.ReplyFragment;
import com.britevik.suppliers.business.mail.mailshortcut.MailShortCutActivity;
import com.britevik.suppliers.business.mail.sign.SignatureSettingActivity;
import com.britevik.suppliers.components.analytics.sensors.AnalyticsEvents;
import com.britevik.suppliers.components.manager.permission.PermissionRequester;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.manager.ConfigsManager;
import com.britevik.suppliers.manager.InquiryAttachmentUploadManager;
import com.britevik.suppliers.module.message.MessageContentFiles;
import com.britevik.suppliers.module.message.MessageDetailUpLoadFile;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.suppliers.util.FileUtils;
import com.britevik.suppliers.util.LayoutFactory;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.britevik.suppliers.widget_common.manager.PopupManager;
import com.britevik.suppliers.widget_common.module.message.MessageConstantDefine;
import com.britevik.suppliers.widget_common.module.user.CommonConfig;
import com.britevik.suppliers.widget_common.module.user.InquiryFileConfig;
import com.britevik.widget.dialog.BaseDialog;
import com.britevik.widget.dialog.CommonDialog;
import com.britevik.widget.dialog.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import photo.callback.PhotoPickListener;
import app.camera.TakePhotoFileResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MailSentBasePresenter implements MailSendContract.MailSendPresenter {
    protected final int MODE_NEW = 0;
    protected final int MODE_REPLY = 1;
    private final String defaultValue = "30";
    /**
     * Size cap in megabytes for local attachment mode; computeMaxSize turns 5 into 5 * 1024 * 1024
     * = 5242880 bytes.
     */
    protected static final int DEFAULT_LENGTH_LIMIT = 5;
    protected int defaultLengthLimit = DEFAULT_LENGTH_LIMIT;
    /**
     * Megabyte cap used in cloud mode when the config gives no inquiry attachment length limit.
     */
    protected int fallbackLengthLimit = 50;
    /**
     * Local-mode count cap, which includes the placeholder entry, so 11 leaves room for 10 real
     * files.
     */
    protected int defaultCountLimit = 11;
    /**
     * Message code sent to MessageHandler2 when an attachment upload fails; code 0 instead means
     * the sequential upload has finished.
     */
    private static final int MSG_ERROR = 1;
    private MailSendContract.MailSendView view;
    /**
     * Index into attachFiles of the next file for the local sequential upload. uploadCallback and
     * uploadNext advance it, and MessageHandler2 resets it to 0 when the walk ends. A failure
     * leaves it unchanged, so a later uploadNext resumes at the failed file.
     */
    protected int uploadIndex = 0;
    protected ResponseCallback<MessageDetailUpLoadFile> uploadCallback;
    private AttachAdapter attachAdapter;
    protected View attachContainer;
    protected BaseDialog dialog;
    private EditText contentEdit;
    private EditText signatureEdit;
    /**
     * Attachment list shared with AttachAdapter; initData creates it with one isForAdd
     * placeholder, and new files are inserted in front of that placeholder.
     */
    private List<MessageContentFiles> attachFiles;
    /**
     * File limits from the common config; while this is null, isLocalAttach returns true and the
     * local defaults apply.
     */
    private InquiryFileConfig fileConfig;
    /**
     * Last inserted shortcut phrase, which isContentWithinLimit counts toward the 3500 character
     * limit.
     */
    protected String shortCutText = "";
    //光标位置
    protected int cursorPosition = 0;
    protected Handler handler = new MessageHandler2(this);
    /**
     * Set in initData from the user's premium level and reported by isCanSend.
     */
    private Boolean canSend = true;
    protected View rootView;


    /**
     * Builds uploadCallback at once, so it exists before any uploadNext; attachFiles and the
     * adapter still need initData.
     */
    MailSentBasePresenter(MailSentBaseFragment view) {
        this.view = view;
        initCallbacks();
    }

    /**
     * These static accessors let PickListener and MessageHandler2 reach this presenter's private
     * state and helpers.
     */
    static AttachAdapter getAttachAdapter(MailSentBasePresenter presenter) {
        return presenter.attachAdapter;
    }

    static MailSendContract.MailSendView getView(MailSentBasePresenter presenter) {
        return presenter.view;
    }

    static List<MessageContentFiles> getAttachFiles(MailSentBasePresenter presenter) {
        return presenter.attachFiles;
    }

    static void addAttachment(MailSentBasePresenter presenter, MessageContentFiles files) {
        presenter.addAndUploadFile(files);
    }

    static String getLengthLimitText(MailSentBasePresenter presenter) {
        return presenter.getLengthLimitMessage();
    }

    static long getMaxSize(MailSentBasePresenter presenter) {
        return presenter.computeMaxSize();
    }

    /**
     * True when the content text plus the last shortcut phrase is at most 3500 characters, the
     * same cap that updateSendState applies to the content alone.
     */
    private boolean isContentWithinLimit() {
        return contentEdit.getText().toString().length() + shortCutText.length() > 3500 ? false : true;
    }

    /**
     * Cloud-mode add of one file: it sets upload status 0 and inserts the file before the
     * placeholder. It then posts an adapter refresh to the RecyclerView and starts the upload,
     * whose completion callback refreshes only that file's row.
     */
    private void addAndUploadFile(MessageContentFiles files) {
        view.setLoading(View.VISIBLE);
        files.uploadStatus = 0;
        attachFiles.add(attachFiles.size() - 1, files);
        view.getFragment().recyclerView.post(this::refreshAdapter);
        InquiryAttachmentUploadManager.uploadInquiryFile(view.getHostActivity(), files,
                () -> refreshFileItem(files));
    }

    private void addAttachments(List<MessageContentFiles> files) {
        CollectionsKt.forEach(files, attach -> resetUploadStatus(attach));
        view.setLoading(View.VISIBLE);
        // computeMaxCount includes the placeholder. With a limit of 11 and 8 entries (7 files plus
        // the placeholder), adding 5 gives 13, so only the first 11 - 8 = 3 files are kept; both
        // subList calls see the size from before the insert.
        if ((attachFiles.size() + files.size()) > computeMaxCount()) {
            DialogHelper.showShortToastResource(R.string.nu0);
            List<MessageContentFiles> addedFiles = files.subList(0, computeMaxCount() - attachFiles.size());
            attachFiles.addAll(attachFiles.size() - 1, files.subList(0, computeMaxCount() - attachFiles.size()));
            // Reassigning files means the upload loop below starts uploads only for the files that
            // were actually added.
            files = addedFiles;
        } else {
            attachFiles.addAll(attachFiles.size() - 1, files);
        }
        view.getFragment().recyclerView.post(() -> refreshList());
        CollectionsKt.forEach(files, attach -> uploadFile(attach));
    }

    /**
     * In cloud mode the config limit gets one extra slot for the placeholder; without a config, or
     * in local mode, the default of 11 applies.
     */
    private int computeMaxCount() {
        if (fileConfig != null && !isLocalAttach()) {
            return fileConfig.getInquiryAttachLimit() + 1;
        }
        return defaultCountLimit;
    }

    /**
     * Returns an empty string when the view has no host activity, because the localized message
     * needs a Context; otherwise it formats the megabyte cap into the message.
     */
    private String getLengthLimitMessage() {
        if (view.getHostActivity() == null) {
            return "";
        }
        return view.getHostActivity().getString(R.string.MG, computeMaxSizeMb());
    }

    /**
     * Converts the megabyte cap to bytes; for example, a config limit of 20 gives 20 * 1024 * 1024
     * = 20971520.
     */
    private long computeMaxSize() {
        return computeMaxSizeMb() * 1024 * 1024;
    }

    /**
     * Cloud mode reads the config limit and falls back to 50 when it is null; local mode uses
     * defaultLengthLimit.
     */
    private int computeMaxSizeMb() {
        if (fileConfig != null && !isLocalAttach()) {
            if (fileConfig.getInquiryAttachLengthLimit() == null) {
                return fallbackLengthLimit;
            } else {
                return fileConfig.getInquiryAttachLengthLimit();
            }
        }
        return defaultLengthLimit;
    }

    @Override
    public PhotoPickListener getPickListener() {
        return pickListener;
    }

    /**
     * Listener handed to the photo picker through getPickListener, for single path picks and
     * multi-select results.
     */
    protected PhotoPickListener pickListener = new PhotoPickListener() {
        @Override
        public void onUriPicked(@Nullable Uri uri, boolean b) {

        }

        @Override
        public void onPathPicked(@Nullable String path, long size, boolean b) {
            // Drops results that arrive after the host activity is gone or finishing, because the
            // toast and list updates below need a live screen.
            if (view.getHostActivity() == null || view.getHostActivity().isFinishing()) return;
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // The check adds this file to the adapter's existing total, so the cap applies to all
            // attachments together, not to each file.
            if (attachAdapter.getTotalFileSize() + size > computeMaxSize()) {
                DialogHelper.showShortToast(getLengthLimitMessage());
                return;
            }
            MessageContentFiles files = LayoutFactory.buildFileContent(path, size, computeMaxSize(), getLengthLimitMessage());
            if (files != null) {
                files.isProductImg = true;
                // Local mode only lists the file, and its upload waits for uploadNext; cloud mode
                // uploads it at once.
                if (isLocalAttach()) {
                    attachFiles.add(attachFiles.size() - 1, files);
                    attachAdapter.notifyDataSetChanged();
                    view.setLoading(View.VISIBLE);
                } else {
                    addAndUploadFile(files);
                }
            }
        }

        @Override
        public void onSuccess(@Nullable List<TakePhotoFileResult> list) {
            if (view.getHostActivity() == null || view.getHostActivity().isFinishing()) return;
            if (list == null || list.size() == 0) {
                return;
            }
            long totalSize = 0;
            List<MessageContentFiles> files = new ArrayList<>();
            // Copies each picker result into a MessageContentFiles and sums the sizes, so the
            // whole batch is accepted or rejected together.
            for (int i = 0; i < list.size(); i++) {
                TakePhotoFileResult result = list.get(i);
                totalSize += result.getFileSize();
                MessageContentFiles contentFiles = new MessageContentFiles();
                contentFiles.fileLocalPath = result.getFilePath();
                contentFiles.fileName = result.getFileName();
                contentFiles.fileSize = result.getFileSize();
                contentFiles.fileType = result.getFileType();
                contentFiles.isProductImg = true;
                files.add(contentFiles);
            }

            // A batch that would push the total over the cap is rejected entirely, with nothing
            // added.
            if (attachAdapter.getTotalFileSize() + totalSize > computeMaxSize()) {
                DialogHelper.showShortToast(getLengthLimitMessage());
                return;
            }
            if (isLocalAttach()) {
                // Local mode trims the batch to the free slots the same way addAttachments does,
                // but starts no uploads.
                if (attachFiles.size() + files.size() > computeMaxCount()) {
                    DialogHelper.showShortToastResource(R.string.nu0);
                    attachFiles.addAll(attachFiles.size() - 1, files.subList(0, computeMaxCount() - attachFiles.size()));
                } else {
                    attachFiles.addAll(attachFiles.size() - 1, files);
                }
                attachAdapter.notifyDataSetChanged();
                view.setLoading(View.VISIBLE);
            } else {
                addAttachments(files);
            }
        }


        @Override
        public void onError(@NotNull TakePhotoFailReason failReason, boolean b) {
            // Only a missing SD card is reported to the user; other failures are dropped without a
            // message.
            if (failReason == TakePhotoFailReason.SDCARD_NOT_FOUND) {
                DialogHelper.showShortToastResource(R.string.zN);
            }
        }

        @Override
        public void onCancel(boolean b) {

        }
    };

    @Override
    public void openShortCut(int cousPosition) {
        // Saves the cursor so insertShortCut can insert at it when the shortcut screen returns;
        // request code 5 identifies that result.
        cursorPosition = cousPosition;
        view.getFragment().startActivityForResult(new Intent(view.getHostActivity(), MailShortCutActivity.class), 5);
    }

    @Override
    public void onBackClick() {
        if (view instanceof ReplyFragment) {
            AnalyticsHelper.logPageEvent("13039", "T0001", ((ReplyFragment) view).getMailTag());
        }
        if (contentEdit != null) {
            boolean hasAttachs = attachFiles.size() > 1;
            if (contentEdit.getText().toString().trim().length() > 0 || hasAttachs) {
                (dialog = new CommonDialog(view.getHostActivity()))
                        .setMessage(view.getHostActivity().getString(R.string.Ag))
                        .setLeftListener(new BaseDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onClick() {
                                if (view instanceof ReplyFragment) {
                                    AnalyticsHelper.logPageEvent("13040", "T0001",
                                            ((ReplyFragment) view).getMailTag());
                                }
                            }
                        })
                        .setRightText(view.getHostActivity().getString(R.string.tk))
                        .setRightListener(new BaseDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onClick() {
                                if (view instanceof ReplyFragment) {
                                    AnalyticsHelper.logPageEvent("13041", "T0001",
                                            ((ReplyFragment) view).getMailTag());
                                }
                                view.getHostActivity().finish();
                            }
                        })
                        .setLeftText(view.getHostActivity().getString(R.string.PG));
            } else {
                view.getHostActivity().finish();
            }
        }
    }

    @Override
    public void insertShortCut(Intent data) {
        // The returned phrase is kept in shortCutText; an empty or missing phrase leaves the
        // editor untouched.
        shortCutText = data.getStringExtra(MessageConstantDefine.shortCutKey.toString());
        if (TextUtils.isEmpty(shortCutText)) {
            return;
        }
        //光标定位添加快捷短语
        Editable editable = contentEdit.getText();
        // On blank content the phrase replaces the text; for example, "Hi" becomes "Hi\r\n" with
        // the cursor at 4.
        if (TextUtils.isEmpty(editable.toString().trim())) {
            contentEdit.setText(shortCutText + "\r\n");
            contentEdit.setSelection((shortCutText + "\r\n").length());
        } else {
            StringBuffer contentBuffer = new StringBuffer();
            contentBuffer.append(shortCutText);
            contentBuffer.append("\r\n");
            // Otherwise the phrase plus CRLF goes in at the saved cursor and the cursor moves past
            // it, for example from 10 to 14 for "Hi". cursorPosition must lie within the current
            // text, or Editable.insert throws.
            editable.insert(cursorPosition, contentBuffer.toString());
            cursorPosition += contentBuffer.toString().length();
            contentEdit.setText(editable.toString());
            contentEdit.setSelection(cursorPosition);//设置光标位置
        }
    }

    /**
     * Holds the path and size that buildFileInfo works out until handleFileInfo consumes them.
     */
    private static final class FileInfo2 {
        @Nullable final String path;
        final long size;

        FileInfo2(@Nullable String str, long j) {
            path = str;
            size = j;
        }
    }

    /**
     * Task half of handleIntentFile: resolves the chosen content URI to a file path and reads its
     * size, using 0 when no path resolves.
     */
    private Object buildFileInfo(Intent data) {
        String path = FilePathResolver.getRealPath(view.getHostActivity(), data.getData());
        long fileSize = path == null ? 0L : FileUtils.getFileSize(path);
        return new FileInfo2(path, fileSize);
    }

    /**
     * Result half of handleIntentFile: rejects an unresolved path or an unsupported extension with
     * a toast, then handles the file by type.
     */
    private Unit handleFileInfo(Object result) {
        FileInfo2 info = (FileInfo2) result;
        String filePath = info.path;
        if (filePath == null) {
            DialogHelper.showShortToastResource(R.string.c6);
            return null;
        }
        String extension = FileUtils.getFileExtension(filePath);
        if (!FileTypeUtil.isSupportedExtension(extension)) {
            DialogHelper.showShortToastResource(R.string.LN);
            return null;
        }
        // Files that are neither gif nor document nor archive go through PhotoPicker compression,
        // and PickListener adds the compressed result. The size check below therefore covers only
        // gifs, documents and archives.
        if (!"gif".equals(extension) && !FileTypeUtil.isDocumentOrArchive(extension)) {
            File file = new File(filePath);
            PhotoPicker.INSTANCE.compressAndDeliver(view.getHostActivity(), file, false, new PickListener(this));
            return null;
        }
        if (attachAdapter.getTotalFileSize() + info.size > computeMaxSize()) {
            DialogHelper.showShortToast(getLengthLimitMessage());
            return null;
        }
        MessageContentFiles content = LayoutFactory.buildFileContent(filePath, info.size, computeMaxSize(), getLengthLimitMessage());
        if (content != null) {
            // Marks the file as an image only when its extension is an image type, whereas picker
            // results are always marked.
            content.isProductImg = FileTypeUtil.isImageExtension(FileUtils.getFileExtension(filePath));
            if (isLocalAttach()) {
                attachFiles.add(attachFiles.size() - 1, content);
                attachAdapter.notifyDataSetChanged();
                view.setLoading(View.VISIBLE);
            } else {
                addAndUploadFile(content);
            }
        }
        return null;
    }

    @Override
    public void handleIntentFile(Intent data) {
        // Runs buildFileInfo through launchTask and passes its FileInfo2 result to handleFileInfo.
        BackgroundTaskKt.launchTask(
                () -> buildFileInfo(data),
                result -> handleFileInfo(result)
        );
    }

    @Override
    public void broadcastEvent(String inquiryIdKey, String inquiryId) {
        // Nothing is sent once the host activity is gone or finishing. The broadcast is limited to
        // this app's package. The action is the broadcast tag plus inquiryIdKey, and the extra key
        // is inquiryIdKey plus the mailId name, so receivers must build both the same way.
        if (view.getHostActivity() != null && !view.getHostActivity().isFinishing()) {
            Intent intent = new Intent();
            intent.setPackage(view.getHostActivity().getPackageName());
            intent.putExtra(inquiryIdKey + MessageConstantDefine.mailId.toString(), inquiryId);
            intent.setAction(MessageConstantDefine.getValue(MessageConstantDefine.BroadcastActionTag)
                    + inquiryIdKey);
            view.getHostActivity().sendBroadcast(intent);
        }
    }

    private void refreshAdapter() {
        attachAdapter.notifyDataSetChanged();
    }

    private Unit refreshFileItem(MessageContentFiles attach) {
        attachAdapter.refreshFile(attach);
        return null;
    }

    /**
     * 设置签名，如果有签名更新签名，没有设为GONE
     */
    private void loadSignature() {
        String signature = SignatureSettingActivity.getLocalSignature();
        if (!TextUtils.isEmpty(signature)) {
            view.setInputVisibility(View.VISIBLE);
            // signatureEdit comes from setEditTexts, which must run before initData calls this
            // method.
            signatureEdit.setText(signature);
        } else {
            view.setInputVisibility(View.GONE);
        }
    }

    @Override
    public void uploadNext() {
        // Local mode uploads attachments one at a time. Each call finishes the walk, skips an
        // entry, or starts one upload whose callback calls back here.
        if (isLocalAttach()) {
            // Stops when only the placeholder is left or the index has passed the last real file
            // at size() - 2. With 2 files plus the placeholder, indices 0 and 1 are uploaded, and
            // index 2 ends the walk through message 0.
            if (attachFiles.size() == 1 || uploadIndex > attachFiles.size() - 2) {
                handler.sendEmptyMessage(0);
                return;
            }
            MessageContentFiles messageContentFiles = attachFiles.get(uploadIndex);
            // Entries that already have a fileId, or that have no local path, are skipped by
            // recursing with the next index.
            if (TextUtils.isEmpty(messageContentFiles.fileId)) {
                if (messageContentFiles.fileLocalPath == null) {
                    uploadIndex++;
                    uploadNext();
                    return;
                }
                if (messageContentFiles.fileLocalPath != null) {
                    RequestCenter.uploadMessageAttachment(uploadCallback, messageContentFiles.fileLocalPath, "", "messageAttachment", false);
                }
            } else {
                uploadIndex++;
                uploadNext();
            }
        } else {
            // In cloud mode the uploads already ran when each file was added, so the fragment is
            // told at once that it can proceed.
            view.getFragment().onViewReady();
        }
    }

    private static Unit resetUploadStatus(MessageContentFiles attach) {
        attach.uploadStatus = 0;
        return null;
    }

    private void refreshList() {
        attachAdapter.notifyDataSetChanged();
    }

    private Unit refreshAfterUpload(MessageContentFiles file) {
        attachAdapter.refreshFile(file);
        return null;
    }

    private Unit uploadFile(MessageContentFiles attach) {
        InquiryAttachmentUploadManager.uploadInquiryFile(view.getHostActivity(), attach,
                () -> refreshAfterUpload(attach));
        return null;
    }

    private void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            view.getFragment().startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 6);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean isLocalAttach() {
        return fileConfig == null || !fileConfig.getInquiryAttachCloud();
    }

    @Override
    public void setAttachContainer(View container) {
        attachContainer = container;
    }

    private static Boolean isPendingUpload(MessageContentFiles file) {
        // Pending means a real entry, not the placeholder, whose upload status is anything other
        // than 100.
        return !file.isForAdd && file.uploadStatus != 100;
    }

    @Override
    public boolean isCanSend() {
        return canSend;
    }

    @Override
    public boolean hasPendingUpload() {
        // Local mode never reports pending uploads, because its uploads run later through
        // uploadNext.
        if (isLocalAttach()) return false;
        else return CollectionsKt.any(attachFiles, (file) -> isPendingUpload(file));
    }

    @Override
    public boolean isAttachFull() {
        // Compares the list size, placeholder included, with computeMaxCount, so full means real
        // files occupy every slot except the placeholder's.
        return attachFiles.size() == computeMaxCount();
    }

    private static Boolean hasFileId(MessageContentFiles file) {
        return !TextUtils.isEmpty(file.fileId);
    }

    private Unit refreshAfterSave(MessageContentFiles attach) {
        attachAdapter.refreshFile(attach);
        return null;
    }

    /**
     * Cloud-mode retry, installed in initData: resets the status, redraws the row and uploads the
     * file again.
     */
    private Unit prepareUpload(MessageContentFiles attach) {
        attach.uploadStatus = 0;
        attachAdapter.refreshFile(attach);
        InquiryAttachmentUploadManager.uploadInquiryFile(view.getHostActivity(), attach,
                () -> refreshAfterSave(attach));
        return null;
    }

    @Override
    public void setRootView(View root) {
        rootView = root;
    }

    @Override
    public void setEditTexts(EditText content, EditText signature) {
        contentEdit = content;
        signatureEdit = signature;
    }

    @Override
    public void bindListeners(ImageView fileView, EditText signatureInput) {
        // The fragment acts as click listener for the file icon and as text watcher for both
        // editors; contentEdit must already be set by setEditTexts.
        fileView.setOnClickListener(view.getFragment());
        signatureInput.addTextChangedListener(view.getFragment());
        contentEdit.addTextChangedListener(view.getFragment());
    }

    @Override
    public List<MessageContentFiles> getUploadedFiles() {
        // Cloud mode returns the entries with a non-empty fileId; local mode returns an empty list
        // and exposes its ids through getFileIds instead.
        if (isLocalAttach()) return new ArrayList<>();
        return CollectionsKt.filter(attachFiles, (file) -> hasFileId(file));
    }

    @Override
    public String getFileIds() {
        String uploadFileId = "";
        // Joins the fileIds of every entry before the trailing placeholder with commas and drops
        // the last comma; ids a and b give "a,b". With only the placeholder present, the result is
        // empty.
        if (attachFiles.size() > 1) {
            for (int i = 0; i < attachFiles.size() - 1; i++) {
                MessageContentFiles file = attachFiles.get(i);
                if (file != null) {
                    uploadFileId = uploadFileId + file.fileId + ",";
                }
            }
            uploadFileId = uploadFileId.substring(0, uploadFileId.length() - 1);
        }
        // The joined ids are returned only in local mode; cloud mode returns an empty string.
        return isLocalAttach() ? uploadFileId : "";
    }

    private static Unit ignoreConfig(CommonConfig config) {
        return null;
    }

    /**
     * Callback run once the permissions are granted; the list argument is not read.
     */
    private Unit captureCamera(List list) {
        PhotoPicker.requestCameraCapture(view.getFragment());
        return null;
    }

    private Unit captureCameraLegacy(List list) {
        PhotoPicker.requestCameraCapture(view.getFragment());
        return null;
    }

    private Unit selectMedia(List list) {
        // Limits the media picker to the slots left: computeMaxCount minus the adapter's item
        // count.
        PhotoPicker.requestMediaSelect(view.getFragment(), computeMaxCount() - attachAdapter.getItemCount());
        return null;
    }

    private Unit chooseFile(List list) {
        openFileChooser();
        return null;
    }

    @Override
    public View.OnClickListener createClickListener(View container) {
        // The click parameter named view shadows the presenter's field, so the field is reached as
        // MailSentBasePresenter.this.view.
        return new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                int id = view.getId();
                if (id == R.id.mJ) {
                    if (MailSentBasePresenter.this.view instanceof ReplyFragment) {
                        AnalyticsHelper.logEvent("13028");
                    }
                    // Above API 33 the image picker opens without a storage permission request;
                    // older versions first ask for read and write storage, then open the media
                    // selector.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                        PhotoPicker.requestPickImage(MailSentBasePresenter.this.view.getFragment(), true);
                    } else {
                        PermissionRequester.requestPermissions(MailSentBasePresenter.this.view.getFragment(),
                                list -> selectMedia(list), null,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                } else if (id == R.id.jJ) {
                    if (MailSentBasePresenter.this.view instanceof ReplyFragment) {
                        AnalyticsHelper.logEvent("13029");
                    }
                    // Above API 29 only the camera permission is requested; older versions also
                    // ask for the storage permissions.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        PermissionRequester.requestPermissions(MailSentBasePresenter.this.view.getFragment(),
                                list -> captureCamera(list), null, Manifest.permission.CAMERA);
                    } else {
                        PermissionRequester.requestPermissions(MailSentBasePresenter.this.view.getFragment(),
                                list -> captureCameraLegacy(list), null,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                    }

                } else if (id == R.id.lJ) {
                    if (MailSentBasePresenter.this.view instanceof ReplyFragment) {
                        AnalyticsHelper.logEvent("13029");
                    }
                    // Above API 29 the file chooser opens directly; older versions request storage
                    // permissions first.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        openFileChooser();
                    } else {
                        PermissionRequester.requestPermissions(MailSentBasePresenter.this.view.getFragment(),
                                list -> chooseFile(list), null,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    }
                } else if (id == R.id.kJ) {
                    if (MailSentBasePresenter.this.view instanceof ReplyFragment) {
                        AnalyticsHelper.logEvent("13030");
                    }
                }
                // Runs for every button, including kJ, which only logs an event, so the attachment
                // popup always closes.
                PopupManager.getInstance().dismiss();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        };
    }

    @Override
    public void updateSendState(ImageView sendBtn, String subject, String content) {
        // Only the new-mail screen hides the send button when the subject is empty; the reply
        // screen keeps it shown.
        if (!(view instanceof ReplyFragment)) {
            sendBtn.setVisibility(TextUtils.isEmpty(subject) ? View.GONE : View.VISIBLE);
        }
        // Sending needs a non-blank subject and content of at most 3500 characters; 3501
        // characters disables the button.
        if (TextUtils.isEmpty(subject.trim()) || TextUtils.isEmpty(content.trim())) {
            view.setSendEnabled(false);
            return;
        }
        if (content.length() > 3500) {
            view.setSendEnabled(false);
            return;
        }
        view.setSendEnabled(true);
    }

    @Override
    public void initData() {
        // Must be called after setEditTexts, because loadSignature writes to signatureEdit.
        canSend = LoginUserInfoManager.getInstance().isPremiumLevel();
        loadSignature();
        attachFiles = new ArrayList<>();
        // 初始化+1个条目
        MessageContentFiles file = new MessageContentFiles();
        // This isForAdd entry is the add-button row. Inserts elsewhere go at size() - 1 to keep it
        // last, and size() == 1 means there are no real attachments.
        file.isForAdd = true;
        attachFiles.add(file);
        attachAdapter = new AttachAdapter(view.getHostActivity(), attachFiles);
        attachAdapter.setListener(new AttachAdapter.ActionListener() {
            @Override
            public void onFileRemoved() {
                // When a removal leaves only the placeholder, setLoading gets GONE; otherwise it
                // gets VISIBLE.
                if (attachFiles.size() == 1) {
                    view.setLoading(View.GONE);
                } else {
                    view.setLoading(View.VISIBLE);
                }
            }

            @Override
            public void onAddFile() {
                view.showAttachDialog();
            }
        });
        view.setRecyclerAdapter(attachAdapter);
        view.setLoading(View.GONE);
        // Only a config already cached in ConfigsManager sets fileConfig. The fetch below ignores
        // its result, so without a cached config this presenter stays in local mode with the
        // default limits.
        if (ConfigsManager.INSTANCE.getCommonConfig() != null) {
            fileConfig = ConfigsManager.INSTANCE.getCommonConfig().getFile();
            if (!isLocalAttach()) {
                attachAdapter.setRetryListener(attach -> prepareUpload(attach));
            }
        } else {
            ConfigsManager.getConfig(view.getHostActivity(), config -> {
                return ignoreConfig(config);
            });
        }
    }

    private void initCallbacks() {
        // Callback for the local-mode sequential uploads that uploadNext starts.
        uploadCallback = new ResponseCallback<MessageDetailUpLoadFile>() {

            @Override
            public void onFailure(String message, String statusCode) {
                // On failure the loading dialog closes and MSG_ERROR makes MessageHandler2 show an
                // error toast; uploadIndex stays on the failed file.
                LoadingDialog.getInstance().dismiss();
                handler.sendEmptyMessage(MSG_ERROR);
                AnalyticsEvents.trackAttachmentUpload(true, statusCode, message);
            }

            @Override
            public void onMicSuccess(MessageDetailUpLoadFile result) {
                // Stores the returned content as the current entry's fileId unless it already has
                // one, then advances so uploadNext can pick the next file or finish.
                if (uploadIndex < attachFiles.size()) {
                    MessageContentFiles messageContentFiles = attachFiles.get(uploadIndex);
                    if (messageContentFiles.fileId == null || "".equals(messageContentFiles.fileId)) {
                        messageContentFiles.fileId = result.content;
                    }
                    uploadIndex++;
                }
                uploadNext();
                AnalyticsEvents.trackAttachmentUpload(true);
            }
        };
    }
}

/*
 * Shows a bottom dialog with an attachment's name, size and a progress bar, and starts downloading
 * the attachment as soon as the dialog starts. On API 29 and above, the user first picks a
 * destination through a create-document host (the activity, or else the fragment given to the
 * constructor), and the bytes go to the returned Uri. Below API 29, the attachment is written to a
 * file under the app's download directory. Progress, success and failure all arrive through
 * callbacks passed to ImageUtils.downloadUri. Success and failure both end by cancelling the
 * dialog.
 */
package com.britevik.suppliers.business.mail.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.constants.AppConstants;

import app.common.ToastUtils;

import com.prirator.frame.common.manager.MmkvStore;
import com.britevik.suppliers.R;
import com.britevik.suppliers.module.message.MessageDetailsAttachmentList;
import com.britevik.suppliers.util.FileIntentUtils;
import com.britevik.suppliers.widget_common.base.CreateDocumentHost;
import com.britevik.suppliers.widget_common.util.FileUtil;
import com.britevik.suppliers.widget_common.util.ImageUtils;
import com.britevik.suppliers.widget_common.util.WidgetUtils;

import java.io.File;
import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * onCreate must run before any download callback fires, because the callbacks write to tvSize and
 * pbProgress, which are only bound there.
 */
public class AttachmentDownloadDialog extends AlertDialog {

    private Context context;
    private MessageDetailsAttachmentList attachment;
    private TextView tvName;
    private TextView tvSize;
    private ProgressBar pbProgress;
    /**
     * Optional; it is only notified on a successful download, never on failure or cancel.
     */
    private DownloadListener onDownloadListener;
    /**
     * Stays null when the Context constructor is used, so the fragment host branch in download()
     * is then skipped.
     */
    private Fragment fragment;

    public AttachmentDownloadDialog(@NonNull Context context, MessageDetailsAttachmentList attachment) {
        super(context, R.style.s);
        this.context = context;
        this.attachment = attachment;
    }

    /**
     * Unlike the Context constructor, this one passes no theme to the superclass.
     */
    public AttachmentDownloadDialog(@NonNull Fragment fragment, MessageDetailsAttachmentList attachment) {
        super(fragment.getContext());
        this.context = fragment.getContext();
        this.attachment = attachment;
        this.fragment = fragment;
    }

    /**
     * Chooses the destination for the download and then calls startDownloadFile; the host is
     * checked on the activity first, so a host fragment is used only when its activity is not a
     * host.
     */
    private void download() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (WidgetUtils.INSTANCE.getNonNullActivity(context) instanceof CreateDocumentHost) {
                CreateDocumentHost host = (CreateDocumentHost) WidgetUtils.INSTANCE.getNonNullActivity(context);
                // The callback is registered before launch so the host can deliver the picker
                // result to it.
                host.setAfterCreateDocument(new Function1<Uri, Unit>() {
                    @Override
                    public Unit invoke(Uri uri) {
                        // A null Uri means the picker returned no document, so the dialog is
                        // cancelled without downloading.
                        if (uri != null) {
                            Context dialogContext = getDialogContext(AttachmentDownloadDialog.this);
                            // Taking persistable read and write permission keeps the Uri usable
                            // after this process ends; the Uri string is stored in MmkvStore on
                            // success.
                            WidgetUtils.INSTANCE.getNonNullActivity(dialogContext).getContentResolver().
                                    takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            // The file is null here, which makes the success callback show the
                            // Uri-based message.
                            startDownloadFrom(AttachmentDownloadDialog.this, null, uri);
                        } else {
                            cancel();
                        }
                        return null;
                    }
                });
                // The suggested document name is the attachment name, then a separator string
                // resource, then the attachment type.
                host.getCreateDocumentContact().launch(attachment.attachmentName + context.getString(R.string.AW) + attachment.attachmentType);
            } else if (this.fragment != null && this.fragment instanceof CreateDocumentHost) {
                CreateDocumentHost host = (CreateDocumentHost) this.fragment;
                host.setAfterCreateDocument(new Function1<Uri, Unit>() {
                    @Override
                    public Unit invoke(Uri uri) {
                        if (uri != null) {
                            Context dialogContext = getDialogContext(AttachmentDownloadDialog.this);
                            WidgetUtils.INSTANCE.getNonNullActivity(dialogContext).getContentResolver().
                                    takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            startDownloadFrom(AttachmentDownloadDialog.this, null, uri);
                        } else {
                            cancel();
                        }
                        return null;
                    }
                });
                ((CreateDocumentHost) fragment).getCreateDocumentContact().launch(attachment.attachmentName + context.getString(R.string.AW) + attachment.attachmentType);
            }
        } else {
            // The name comes from attachment data, so the resulting path may contain separators or
            // ".." segments; it is checked below before anything is written.
            File file = new File(AppConstants.downloadDirectory + attachment.attachmentName + context.getString(R.string.AW) + attachment.attachmentType);
            if (!isInsideDirectory(new File(AppConstants.downloadDirectory), file)) {
                ToastUtils.showLongRes(context, R.string.mo);
                cancel();
                return;
            }
            File parentFile = file.getParentFile();
            // mkdirs creates the download directory and any missing parents; its return value is
            // ignored.
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            startDownloadFile(file, FileIntentUtils.getFileUri(file));
        }
    }

    /**
     * Compares canonical paths so that ".." segments and symlinks are resolved first. For example,
     * with base "/d/dl" and a name that resolves to "/d/x.pdf", the prefix "/d/dl/" does not
     * match, so the result is false.
     */
    private static boolean isInsideDirectory(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Appending the separator stops a sibling such as "/d/dlx/a" from matching the base
            // "/d/dl".
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Static accessors let the anonymous callbacks reach this instance's context and download
     * method.
     */
    static Context getDialogContext(AttachmentDownloadDialog attachmentDownloadDialog) {
        return attachmentDownloadDialog.context;
    }

    static void startDownloadFrom(AttachmentDownloadDialog attachmentDownloadDialog, File file, Uri uri) {
        attachmentDownloadDialog.startDownloadFile(file, uri);
    }

    private void startDownloadFile(File file, Uri uri) {
        // The progress callback receives two longs and an int. The second long is shown as the
        // size, and the int is used directly as the bar's progress against the max of 100 set in
        // onCreate.
        ImageUtils.downloadUri(context, attachment.attachmentUrl, uri, new Function3<Long, Long, Integer, Unit>() {
            @Override
            public Unit invoke(Long aLong, Long aLong2, Integer aInt) {
                tvSize.setText(FileUtil.formatFileSize(aLong2));
                pbProgress.setProgress(aInt);
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // On the file path, the absolute file path replaces the Uri path; on the document
                // path, only a generic success message is shown.
                String path = uri.getPath();
                if (file != null) {
                    path = file.getAbsolutePath();
                }
                if (file != null) {
                    ToastUtils.showLong(context, String.format(context.getResources().getString(R.string.WD), path));
                } else {
                    ToastUtils.showLong(context, context.getResources().getString(R.string.d50));
                }
                if (onDownloadListener != null) {
                    onDownloadListener.onSuccess();
                }
                // Records the destination Uri under the attachment URL as the key, so a later
                // lookup by URL can find where it was saved.
                MmkvStore.putString(attachment.attachmentUrl, uri.toString());
                cancel();
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // On failure, the same message resource as the rejected-path case is shown, and
                // the dialog closes.
                ToastUtils.showLongRes(context, R.string.mo);
                cancel();
                return null;
            }
        });
    }

    public void setOnDownloadListener(DownloadListener onDownloadListener) {

        this.onDownloadListener = onDownloadListener;
    }

    public DownloadListener getOnDownloadListener() {

        return onDownloadListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h4);
        setCancelable(true);
        // Back can still cancel the dialog, but a touch outside cannot.
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Width and height are both MATCH_PARENT and the decor padding is removed, so the
            // layout fills the window; the bottom gravity takes effect through the layout itself.
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(params);
        }
        tvName = findViewById(R.id.ss0);
        tvSize = findViewById(R.id.tx0);
        pbProgress = findViewById(R.id.EO);

        tvName.setText(attachment.attachmentName + context.getString(R.string.AW) + attachment.attachmentType);
        // An empty size string is treated as "0". The string must otherwise be a decimal number,
        // or Long.parseLong throws.
        tvSize.setText(FileTypeUtil.formatSize(context, Long.parseLong(TextUtils.isEmpty(attachment.attachmentSize) ? "0" : attachment.attachmentSize)));

        pbProgress.setMax(100);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onStart() {
        // Every onStart starts a download, not only the first one.
        super.onStart();
        download();
    }

    public interface DownloadListener {
        void onSuccess();
    }

}

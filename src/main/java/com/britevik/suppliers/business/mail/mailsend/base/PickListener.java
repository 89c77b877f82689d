/*
 * Receives the compressed image that handleFileInfo requests from PhotoPicker and adds it to the
 * presenter's attachments, reaching private state through the presenter's static accessors. It
 * applies the same total-size cap as direct picks and marks the file as an image only when its
 * extension is an image type. In local mode it just lists the file before the placeholder, while
 * in cloud mode addAttachment inserts and uploads it. Only onPathPicked does any work; the other
 * callbacks are empty.
 */
package com.britevik.suppliers.business.mail.mailsend.base;

import android.net.Uri;
import android.view.View;

import com.prirator.britevik.takephoto.TakePhotoFailReason;
import com.britevik.suppliers.business.mail.detail.FileTypeUtil;
import com.britevik.suppliers.module.message.MessageContentFiles;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.suppliers.util.FileUtils;
import com.britevik.suppliers.util.LayoutFactory;

import java.util.List;

import photo.callback.PhotoPickListener;
import app.camera.TakePhotoFileResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PickListener implements PhotoPickListener {
    final MailSentBasePresenter presenter;


    PickListener(final MailSentBasePresenter mailSentBasePresenter) {
        presenter = mailSentBasePresenter;
    }

    @Override
    public void onPathPicked(@Nullable String path, long size, boolean z) {
        MailSentBasePresenter current = presenter;
        // The cap covers all attachments together: the adapter's existing total plus this file's
        // size must not exceed computeMaxSize.
        if (MailSentBasePresenter.getAttachAdapter(current).getTotalFileSize() + size > MailSentBasePresenter.getMaxSize(current)) {
            DialogHelper.showShortToast(MailSentBasePresenter.getLengthLimitText(current));
            return;
        }
        MessageContentFiles contentFiles = LayoutFactory.buildFileContent(path, size, MailSentBasePresenter.getMaxSize(current), MailSentBasePresenter.getLengthLimitText(current));
        if (contentFiles != null) {
            contentFiles.isProductImg = FileTypeUtil.isImageExtension(FileUtils.getFileExtension(path));
            if (presenter.isLocalAttach()) {
                List<MessageContentFiles> attachFiles = MailSentBasePresenter.getAttachFiles(presenter);
                // Inserts before the trailing placeholder so the add row stays last; the upload
                // waits for uploadNext.
                attachFiles.add(attachFiles.size() - 1, contentFiles);
                MailSentBasePresenter.getAttachAdapter(presenter).notifyDataSetChanged();
                MailSentBasePresenter.getView(presenter).setLoading(View.VISIBLE);
                return;
            }
            MailSentBasePresenter.addAttachment(presenter, contentFiles);
        }
    }

    @Override
    public void onSuccess(@Nullable List<TakePhotoFileResult> list) {
    }

    @Override
    public void onUriPicked(@Nullable Uri uri, boolean z) {
    }

    @Override
    public void onError(@NotNull TakePhotoFailReason failReason, boolean z) {
    }

    @Override
    public void onCancel(boolean z) {
    }
}

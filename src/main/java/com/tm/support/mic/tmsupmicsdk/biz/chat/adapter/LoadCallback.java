/*
 * Carries one photo page's load arguments so that the image loader can report back to
 * ShowPhotoAdapter. While loading, it shows a hint text. When a result arrives, it hides the hint.
 * On success it also notifies the adapter's listener and calls loadImage again with the same
 * arguments, which builds a new callback. Every result installs a long-press handler on the
 * attacher that reads these same fields.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.view.View;
import android.widget.TextView;

import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.inteface.ImageLoadListener;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

class LoadCallback implements ImageLoadListener {
    /**
     * Package-private so LongClickListener can reach the adapter's listener through this callback.
     */
    final ShowPhotoAdapter adapter;

    final TextView hintView;

    final int position;

    final String localPath;

    final String fileId;

    final int fileType;

    final boolean isGif;

    final PhotoView photoView;

    final PhotoViewAttacher attacher;

    final String msgId;

    LoadCallback(final ShowPhotoAdapter adapter, final TextView hintView, final int position, final String localPath, final String fileId, final int fileType, final boolean isGif, final PhotoView photoView, final PhotoViewAttacher attacher, final String msgId) {
        this.adapter = adapter;
        this.hintView = hintView;
        this.position = position;
        this.localPath = localPath;
        this.fileId = fileId;
        this.fileType = fileType;
        this.isGif = isGif;
        this.photoView = photoView;
        this.attacher = attacher;
        this.msgId = msgId;
    }

    @Override
    public void onResult(boolean result, String msgId) {
        hintView.setVisibility(View.GONE);
        if (result) {
            // Uses the msgId reported by the loader, which shadows the field; onRetry uses the
            // field captured at construction instead.
            adapter.listener.onSelected(msgId);
            adapter.loadImage(position, msgId, localPath, fileId, fileType, isGif, hintView, photoView, attacher);
        }

        // Runs on both success and failure, so a page becomes long-pressable after any result, and
        // each result replaces the previous long-click listener.
        attacher.setOnLongClickListener(new LongClickListener(this));
    }

    @Override
    public void onRetry() {
        // Rebuilds the load with exactly the constructor arguments, so a retry also goes through a
        // fresh LoadCallback.
        adapter.loadImage(position, msgId, localPath, fileId, fileType, isGif, hintView, photoView, attacher);
    }

    @Override
    public void onProgress() {
    }

    @Override
    public void onLoading() {
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(R.string.oj);
    }

}

/*
 * Handles a long press by passing the page's position, local path, file id, file type and GIF flag
 * from a LoadCallback to the adapter's ChatEventListener, with instrumentation enter and exit
 * calls around it.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class LongClickListener implements View.OnLongClickListener {
    final LoadCallback loadCallback;

    LongClickListener(final LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public boolean onLongClick(View v) {
        NBSActionInstrumentation.onLongClickEventEnter(v);
        loadCallback.adapter.listener.onMediaPicked(loadCallback.position, loadCallback.localPath, loadCallback.fileId, loadCallback.fileType, loadCallback.isGif);
        // Always true, so the long press is consumed.
        boolean resultInstrument = true;
        NBSActionInstrumentation.onLongClickEventExit();
        return resultInstrument;
    }
}

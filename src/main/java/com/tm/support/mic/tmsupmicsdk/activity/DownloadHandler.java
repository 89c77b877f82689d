/*
 * Delivers delayed messages back to the download activity: a timeout message sets its netTimedOut
 * flag and a pause message calls showPausedState, both on the looper of the thread that built the
 * handler. Other message codes are ignored.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import android.os.Handler;
import android.os.Message;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
final class DownloadHandler extends Handler {
    static final int MSG_TIMEOUT = 3;
    static final int MSG_PAUSED = 5;

    /**
     * Strong reference to the page; the activity clears all pending messages in onDestroy.
     */
    final TMDownLoadActivity activity;

    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    @Override
    public void handleMessage(Message msg) {
        NBSRunnableInstrumentation.preRunMethod(this);
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_TIMEOUT:
                activity.netTimedOut = true;
                break;
            case MSG_PAUSED:
                activity.showPausedState();
                break;
        }
        NBSRunnableInstrumentation.sufRunMethod(this);

    }

    DownloadHandler(final TMDownLoadActivity activity) {
        this.activity = activity;
    }
}

/*
 * Turns delayed messages posted by TmRecordDownLoadActivity into actions on it: code 3 sets its
 * networkWaitExpired flag and code 5 calls pauseDownload, while any other code has no effect.
 * Instrumentation hooks open and close the handling of each message.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import android.os.Handler;
import android.os.Message;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
class RecordDownLoadHandler extends Handler {
    public transient NBSRunnableInspect nbsHandler;

    final TmRecordDownLoadActivity activity;

    RecordDownLoadHandler(final TmRecordDownLoadActivity context) {
        this.nbsHandler = new NBSRunnableInspect();
        this.activity = context;
    }

    /**
     * Runs on the looper of the thread that built the handler, which is the activity's main thread
     * because the activity creates it in a field initializer.
     */
    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        // The pre and post hooks bracket the whole body, so an early return added between them
        // would skip the closing hook.
        NBSRunnableInstrumentation.preRunMethod(this);
        super.handleMessage(msg);
        int what = msg.what;
        // 3: waiting time after a network change has run out; 5: pause the download
        if (what == 3) {
            this.activity.networkWaitExpired = true;
        } else if (what == 5) {
            this.activity.pauseDownload();
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}

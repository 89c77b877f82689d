/*
 * Turns the what codes posted to it into toasts on the activity, on the thread whose looper the
 * handler was built on. Codes 1 and 2 show R.string.Qi and R.string.Si after a save attempt, and 3
 * shows R.string.Qh only when NetworkUtils2 reports no connection. Each message runs between the
 * instrumentation pre- and post-run hooks.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import android.os.Handler;
import android.os.Message;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.tm.support.mic.tmsupmicsdk.R;

import com.prirator.frame.common.util.NetworkUtils2;

@NBSInstrumented
class ActivityHandler extends Handler {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    final ShowPhotoActivity activity;

    ActivityHandler(final ShowPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        NBSRunnableInstrumentation.preRunMethod(this);
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                activity.showMessage(R.string.Qi);
                break;
            case 2:
                activity.showMessage(R.string.Si);
                break;
            case 3:
                if (!NetworkUtils2.isNetworkConnected(activity)) {
                    activity.showMessage(R.string.Qh);
                }
                break;
            // Any other code only runs the hooks.
            default:
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
    }

}

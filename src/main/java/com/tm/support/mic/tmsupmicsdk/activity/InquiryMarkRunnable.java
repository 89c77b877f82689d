/*
 * Runnable that calls the activity's reportVisibleInquiries, so the first read-status check can be
 * posted to the activity's handler after an inquiry list loads instead of running inside the load
 * callback.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
class InquiryMarkRunnable implements Runnable {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    final TMShowMergeActivity activity;

    /**
     * Keeps a strong reference to the activity until the posted task has run.
     */
    InquiryMarkRunnable(final TMShowMergeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        activity.reportVisibleInquiries();
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}

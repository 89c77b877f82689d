/*
 * Runnable that MessageHandler2 posts with a 500 ms delay after switching the list to
 * always-scroll mode; it selects the last row.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
class ScrollToLastRunnable implements Runnable {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    final MessageHandler2 handler;

    ScrollToLastRunnable(MessageHandler2 handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        // Uses the count at run time, so the selection reaches the end even if rows arrived during
        // the delay.
        this.handler.adapter.listView.setSelection(this.handler.adapter.listView.getCount() - 1);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}

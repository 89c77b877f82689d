/*
 * Runnable that MessageHandler2 posts with an 800 ms delay after appending a message while the
 * list was at the bottom; it selects the list's last row.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
class ScrollToBottomRunnable implements Runnable {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    final MessageHandler2 handler;

    ScrollToBottomRunnable(MessageHandler2 handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        // The count is read when the runnable runs, so rows added during the delay are included;
        // getCount also counts header and footer views.
        this.handler.adapter.listView.setSelection(this.handler.adapter.listView.getCount() - 1);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}

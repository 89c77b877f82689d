/*
 * A Runnable that MessageHandler2 posts with a one-second delay after a new message arrives. When
 * it runs on the ListView's thread, it selects the last row, using the row count at run time
 * rather than when it was posted.
 */
package com.tm.support.mic.tmsupmicsdk.biz.official;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
final class ScrollToBottomTask implements Runnable {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    final MessageHandler2 handler;

    ScrollToBottomTask(final MessageHandler2 messageHandler) {
        handler = messageHandler;
    }

    @Override
    public void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        handler.adapter.listView.setSelection(handler.adapter.listView.getCount() - 1);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}

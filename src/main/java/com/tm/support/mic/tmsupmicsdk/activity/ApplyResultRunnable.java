/*
 * Runs on the main thread after AssembleRunnable has built view models on the loader thread. It
 * copies them into the activity's shared results list only while the page is alive and only when
 * the callback's request id still equals the activity's latest requestSeq.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.tm.support.mic.tmsupmicsdk.bean.AddFriendInfoVM;

import java.util.List;

/** UI-thread apply step: drops the result if a newer search superseded this request. */
@NBSInstrumented
class ApplyResultRunnable implements Runnable {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    final AssembleRunnable assembleRunnable;
    final List<AddFriendInfoVM> assembled;
    ApplyResultRunnable(AssembleRunnable assembleRunnable, List<AddFriendInfoVM> assembled) {
        this.assembleRunnable = assembleRunnable;
        this.assembled = assembled;
    }

    @Override
    public void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        // There are three guards. A finishing or destroyed activity gets no update, and a stale id
        // is dropped, for example 1 when requestSeq has already moved to 2.
        if (!assembleRunnable.callback.activity.isFinishing() && !assembleRunnable.callback.activity.isDestroyed()
                && assembleRunnable.callback.requestId == assembleRunnable.callback.activity.requestSeq) {
            // The list is replaced in place because the adapter was built on this same instance.
            assembleRunnable.callback.activity.results.clear();
            assembleRunnable.callback.activity.results.addAll(assembled);
            assembleRunnable.callback.activity.adapter.updateData(assembleRunnable.callback.activity.results);
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}

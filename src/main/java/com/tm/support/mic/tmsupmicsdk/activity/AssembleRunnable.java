/*
 * Runs on the activity's single loader thread. It converts the raw search entries into view
 * models, including the friend lookups done in toViewModels, then posts an ApplyResultRunnable to
 * the main thread carrying this task and the built list.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.tm.support.mic.tmsupmicsdk.bean.AddFriendInfoVM;
import com.tm.support.mic.tmsupmicsdk.bean.search.AddFriendInfo;

import java.util.List;

/** Builds VMs off main thread, then publishes results. */
@NBSInstrumented
class AssembleRunnable implements Runnable {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    final SearchResultCallback callback;
    final List<AddFriendInfo> entity;
    AssembleRunnable(SearchResultCallback callback, List<AddFriendInfo> entity) {
        this.callback = callback;
        this.entity = entity;
    }

    @Override
    public void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        // A null entity list becomes an empty list, so a reply without a payload still reaches the
        // UI step.
        List<AddFriendInfoVM> assembled = SearchContactActivity.toViewModels(entity);
        callback.activity.runOnUiThread(new ApplyResultRunnable(this, assembled));
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}

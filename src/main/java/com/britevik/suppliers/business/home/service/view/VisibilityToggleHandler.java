/*
 * Runs one step of the alternating order-text display for a ServiceHeaderView: on each message it
 * cross-fades whichever of the confirm and pay texts is showing alone into the other, and the end
 * of that fade posts the next message.
 */
package com.britevik.suppliers.business.home.service.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
class VisibilityToggleHandler extends Handler {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    /**
     * The header whose order texts are toggled, read through its package-level accessors.
     */
    final ServiceHeaderView owner;

    VisibilityToggleHandler(ServiceHeaderView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        NBSRunnableInstrumentation.preRunMethod(this);
        super.handleMessage(msg);
        // In any other state, both shown or both hidden, no fade
        // starts, and the cycle stops.
        if (ServiceHeaderView.getConfirmCountText(owner).getVisibility() == View.VISIBLE && ServiceHeaderView.getPayCountText(owner).getVisibility() == View.GONE) {
            // Confirm is showing alone, so confirm fades out and pay fades in; the next branch
            // does the reverse.
            ServiceHeaderView.crossFadeFromHandler(owner, ServiceHeaderView.getConfirmCountText(owner), ServiceHeaderView.getPayCountText(owner));
        } else if (ServiceHeaderView.getConfirmCountText(owner).getVisibility() == View.GONE && ServiceHeaderView.getPayCountText(owner).getVisibility() == View.VISIBLE) {
            ServiceHeaderView.crossFadeFromHandler(owner, ServiceHeaderView.getPayCountText(owner), ServiceHeaderView.getConfirmCountText(owner));
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}

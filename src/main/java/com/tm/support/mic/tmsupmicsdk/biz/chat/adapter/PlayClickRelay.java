/*
 * Makes a click on a voice message's audioBubble act as a click on its playIcon, which
 * AudioPlayCallback wires to the adapter's click listener and tags with the AudioBean, so the
 * whole bubble works as the play button.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
class PlayClickRelay implements View.OnClickListener {
    final ChatMessageAdapter.MessageViewHolder holder;
    final AudioPlayCallback outer;

    PlayClickRelay(final AudioPlayCallback outer, final ChatMessageAdapter.MessageViewHolder holder) {
        this.outer = outer;
        this.holder = holder;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        holder.playIcon.performClick();
        NBSActionInstrumentation.onClickEventExit();
        // The click is tracked against the bubble view v, after the forwarded click on playIcon
        // has already run.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

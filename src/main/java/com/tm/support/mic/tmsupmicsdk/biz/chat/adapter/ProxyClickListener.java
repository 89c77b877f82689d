/*
 * Forwards a tap to the holder's clickableView by calling performClick, so that view's own
 * listener runs as if it had been tapped. The analytics hook then records the view that was
 * actually clicked.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
class ProxyClickListener implements View.OnClickListener {
    final AudioStateCallback audioStateCallback;
    final ChatMessageAdapter.MessageViewHolder holder;

    ProxyClickListener(AudioStateCallback audioStateCallback, ChatMessageAdapter.MessageViewHolder holder) {
        this.audioStateCallback = audioStateCallback;
        this.holder = holder;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // performClick runs synchronously, so clickableView's handler finishes between the tracing
        // enter and exit calls.
        this.holder.clickableView.performClick();
        NBSActionInstrumentation.onClickEventExit();
        // Reports v, not clickableView, as the tapped view.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

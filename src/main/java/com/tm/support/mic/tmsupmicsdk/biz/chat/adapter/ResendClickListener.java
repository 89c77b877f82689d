/*
 * Handles a tap on the resend button that AudioPlayCallback.onAudioFail shows, by rerunning the
 * adapter's bindVoiceMessage for that row.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
class ResendClickListener implements View.OnClickListener {
    final AudioPlayCallback outer;

    ResendClickListener(final AudioPlayCallback outer) {
        this.outer = outer;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // Position, info and holder come from the failed AudioPlayCallback, fixed when it was
        // built; nothing is read from the tapped view v.
        outer.popupHelper.bindVoiceMessage(outer.position, outer.info, outer.holder);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

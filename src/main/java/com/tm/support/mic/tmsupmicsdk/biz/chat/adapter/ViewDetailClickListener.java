/*
 * Handles a tap by passing the position, message info and holder stored on an AudioStateCallback
 * to that callback's popupHelper.bindVoiceMessage.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
class ViewDetailClickListener implements View.OnClickListener {
    final AudioStateCallback audioStateCallback;

    ViewDetailClickListener(AudioStateCallback audioStateCallback) {
        this.audioStateCallback = audioStateCallback;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // The three values are read from the callback on each click, so whatever its fields hold
        // at that moment is what gets bound.
        this.audioStateCallback.popupHelper.bindVoiceMessage(this.audioStateCallback.position, this.audioStateCallback.info, this.audioStateCallback.holder);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

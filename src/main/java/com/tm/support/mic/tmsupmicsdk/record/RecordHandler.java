/*
 * Turns the message codes sent by VoiceRecorder and its polling thread into state changes and
 * listener callbacks. Code 0 stops a recording that has reached its time limit, 1 does nothing, 2
 * reports the elapsed seconds, 3 reports a finished recording and 4 a canceled one. It reads and
 * writes VoiceRecorder's static state directly.
 */
package com.tm.support.mic.tmsupmicsdk.record;

import android.os.Handler;
import android.os.Message;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.io.IOException;

@NBSInstrumented
class RecordHandler extends Handler {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    final VoiceRecorder voiceRecorder;

    RecordHandler(final VoiceRecorder voiceRecorder) {
        this.voiceRecorder = voiceRecorder;
    }

    @Override
    public void handleMessage(Message msg) {
        NBSRunnableInstrumentation.preRunMethod(this);
        switch (msg.what) {
            case 0:
                // Acts only while a recording is running (state 1). Moving the state to 2 first
                // also ends the polling loop, which runs only while the state is 1.
                if (VoiceRecorder.getCurrentState() == VoiceRecorder.stateReady) {
                    VoiceRecorder.currentState = VoiceRecorder.getRecordingState();
                    try {
                        voiceRecorder.recorder.stopRecording();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // For a recording under one second, the state becomes 0 and no message
                    // follows, so the listener gets no callback from this path.
                    if (VoiceRecorder.recordedSeconds < 1) {
                        VoiceRecorder.currentState = VoiceRecorder.stateStopped;
                    } else {
                        // Because the state was just set to 2, a recording of one second or more
                        // reaches the else branch. That branch queues finished (3) after 200 ms
                        // when a listener is set.
                        if (VoiceRecorder.getCurrentState() == VoiceRecorder.stateReady) {
                            if (voiceRecorder.progressEnabled) {
                                voiceRecorder.handler.sendEmptyMessage(1);
                            }
                            VoiceRecorder.currentState = VoiceRecorder.getRecordingState();
                        } else {
                            if (VoiceRecorder.getCurrentState() == VoiceRecorder.getRecordingState()) {
                                if (voiceRecorder.listener != null) {
                                    voiceRecorder.handler.sendEmptyMessageDelayed(3, 200);
                                }
                            }
                        }
                    }
                }
                break;
            case 1:
                break;
            case 2:
                if (voiceRecorder.listener != null) {
                    // getRecordedSeconds truncates, so 3.8 seconds is reported as 3.
                    voiceRecorder.listener.onTimeChanged(voiceRecorder.getRecordedSeconds());
                }
                break;
            case 3:
                if (voiceRecorder.listener != null) {
                    voiceRecorder.listener.onRecordFinished();
                }
                break;
            case 4:
                if (voiceRecorder.listener != null) {
                    voiceRecorder.listener.onRecordCanceled();
                }
                break;
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}

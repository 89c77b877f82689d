/*
 * Resets the voice icon of the record screen when playback reports it is done. The activity passes
 * an instance to AudioPlayer2.play, and each done message acts on whichever audioView the activity
 * holds at that moment, which is the voice item tapped last.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioPlayer2;

/**
 * This resets the voice icon on AudioPlayer2.WHAT_RECEIVED_DONE (102) for the activity's current audioView.
 */
@NBSInstrumented
class MessageHandler extends Handler {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    final TMMessageRecordActivity activity;

    MessageHandler(final TMMessageRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        NBSRunnableInstrumentation.preRunMethod(this);
        super.handleMessage(msg);
        // audioView is assigned only in the activity's playAudio, so before any voice tap it is
        // null and the message is ignored.
        if (msg.what == AudioPlayer2.WHAT_RECEIVED_DONE && activity.audioView != null) {
            activity.audioView.setImageResource(R.drawable.e8);
            AnimationDrawable drawable = (AnimationDrawable) activity.audioView.getDrawable();
            drawable.stop();
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}

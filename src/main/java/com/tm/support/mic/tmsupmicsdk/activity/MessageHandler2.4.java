package com.tm.support.mic.tmsupmicsdk.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.tm.support.mic.tmsupmicsdk.R;

@NBSInstrumented
class MessageHandler2 extends Handler {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    final TMShowMergeActivity activity;

    MessageHandler2(final TMShowMergeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        NBSRunnableInstrumentation.preRunMethod(this);
        super.handleMessage(msg);
        switch (msg.what) {
            case TMShowMergeActivity.MSG_LOAD_MESSAGE:
                activity.showContentState();
                break;
            case TMShowMergeActivity.MSG_STOP_PLAY:
                if (activity.voiceIcon != null) {
                    activity.voiceIcon.setImageResource(R.drawable.e8);
                    AnimationDrawable animationDrawable = (AnimationDrawable) activity.voiceIcon.getDrawable();
                    animationDrawable.stop();
                }
                break;
            // Flushes queued inquiry read statuses once the 800 ms debounce from
            // reportVisibleInquiries ends.
            case TMShowMergeActivity.MSG_INQUIRY_MARK:
                activity.flushInquiryStatus();
            default:
                break;
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}

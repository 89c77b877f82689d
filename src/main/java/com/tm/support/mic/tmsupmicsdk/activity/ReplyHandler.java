/*
 * Handles messages posted to the reply-view activity's handler and acts on that activity. A what
 * of 1 is the loading timeout that the activity posts five seconds after it starts a remote fetch.
 * AudioPlayer2.WHAT_RECEIVED_DONE marks the end of audio playback.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioPlayer2;

@NBSInstrumented
class ReplyHandler extends Handler {
    final TMShowViewReplyActivity activity;

    ReplyHandler(final TMShowViewReplyActivity activity) {
        this.activity = activity;
    }

    @Override public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1: // 加载超时，隐藏加载提示
                activity.hideLoading();
                break;
            case AudioPlayer2.WHAT_RECEIVED_DONE:
                if (activity.playingView != null) {
                    // The icon is reset to R.drawable.e8 before getDrawable is cast, so that
                    // resource must be an animation-list for the cast to succeed; stop then halts
                    // its frames.
                    activity.playingView.setImageResource(R.drawable.e8);
                    AnimationDrawable animationDrawable = (AnimationDrawable) activity.playingView.getDrawable();
                    animationDrawable.stop();
                }
                break;
            default:
                break;
        }
    }
}

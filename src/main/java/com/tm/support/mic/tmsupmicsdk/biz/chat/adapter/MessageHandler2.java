/*
 * Runs the chat list's UI reactions to posted messages whose what codes come from AudioPlayer2 or
 * fixed numbers. It resets the voice-playback icon when sent or received audio finishes, appends
 * an incoming message, and moves the list's selection. It works directly on the adapter fields
 * thumbnailView, imageView and listView, so those must be set before the matching message arrives.
 * Scroll corrections that must wait are posted to the list as ScrollToBottomRunnable or
 * ScrollToLastRunnable, which reach the list back through this handler.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.utils.record.newRecord.AudioPlayer2;

@NBSInstrumented
class MessageHandler2 extends Handler {
    /**
     * Instrumentation state used by the pre-run and post-run hooks.
     */
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    final ChatMessageAdapter adapter;

    MessageHandler2(final ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void handleMessage(Message msg) {
        NBSRunnableInstrumentation.preRunMethod(this);
        MessageInfo messageInfo;
        if (msg.what == AudioPlayer2.WHAT_SENT_DONE) {
            // stop the running animation and reset the icon
            if (adapter.thumbnailView != null) {
                // The icon is replaced before stop, so the cast applies to the drawable just set;
                // clearing the field makes a repeated done message a no-op.
                adapter.thumbnailView.setImageResource(R.drawable.f8);
                ((AnimationDrawable) adapter.thumbnailView.getDrawable()).stop();
                adapter.thumbnailView = null;
            }
        } else if (msg.what == AudioPlayer2.WHAT_RECEIVED_DONE) {
            // stop the running animation and reset the icon
            if (adapter.imageView != null) {
                // Same reset for the received-audio view; a null field means there is nothing to
                // stop.
                adapter.imageView.setImageResource(R.drawable.e8);
                ((AnimationDrawable) adapter.imageView.getDrawable()).stop();
                adapter.imageView = null;
            }
        } else if (msg.what == 111) {
            // arg1 carries a position; the selection lands one row after it, then message 113
            // nudges the list.
            int position = msg.arg1;
            adapter.listView.setSelection(position + 1);
            sendEmptyMessage(113);
        } else if (msg.what == 108) {
            // In normal transcript mode the list follows new items only when its last item is
            // already in view.
            adapter.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            // Checked before the message is added, so it reflects where the user was reading.
            if (adapter.isScrolledToBottom()) {
                messageInfo = (MessageInfo) msg.obj;
                adapter.addMessage(messageInfo);

                adapter.notifyDataSetChanged();
                adapter.listView.setSelection(130);
                // After selecting position 130, ScrollToBottomRunnable selects the last row 800 ms
                // later, using the row count at that moment.
                adapter.listView.postDelayed(new ScrollToBottomRunnable(this), 800);
            } else {
                // Not at the bottom: the message is appended without moving the selection.
                messageInfo = (MessageInfo) msg.obj;
                adapter.addMessage(messageInfo);
                adapter.notifyDataSetChanged();
                adapter.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            }
        } else if (msg.what == 107) {
            // Always-scroll mode makes the list follow every data change; the last row is selected
            // 500 ms later.
            adapter.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            adapter.listView.setSelection(130);
            adapter.listView.postDelayed(new ScrollToLastRunnable(this), 500);
        } else if (msg.what == 113) {
            // Scrolls 20 pixels back up over 20 ms.
            adapter.listView.smoothScrollBy(-20, 20);
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}

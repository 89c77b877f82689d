/*
 * Forwards a long press on playIcon to audioBubble, whose long-click listener is the adapter's and
 * whose tags hold the row position and MessageInfo, so both views start the same long-press
 * handling.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class PlayLongClickRelay implements View.OnLongClickListener {
    final ChatMessageAdapter.MessageViewHolder holder;

    final AudioPlayCallback outer;

    PlayLongClickRelay(final AudioPlayCallback outer, final ChatMessageAdapter.MessageViewHolder holder) {
        this.outer = outer;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        NBSActionInstrumentation.onLongClickEventEnter(v);
        holder.audioBubble.performLongClick();
        NBSActionInstrumentation.onLongClickEventExit();
        // Returns true whatever audioBubble's listener did, so the press on playIcon always counts
        // as consumed.
        return true;
    }
}

/*
 * Forwards a long press on an audio row's bubbleView to its contentView, so both views reach the
 * same long-click handling; AudioStateCallback installs it only when the adapter has a long-click
 * listener.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class AudioLongClickRelay implements View.OnLongClickListener {
    final ChatMessageAdapter.MessageViewHolder holder;
    final AudioStateCallback outer;

    AudioLongClickRelay(final AudioStateCallback outer, final ChatMessageAdapter.MessageViewHolder holder) {
        this.outer = outer;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        NBSActionInstrumentation.onLongClickEventEnter(v);
        // performLongClick runs whatever listener contentView holds, which AudioStateCallback sets
        // to the adapter's longClickListener; returning true then marks the press as consumed.
        holder.contentView.performLongClick();
        NBSActionInstrumentation.onLongClickEventExit();
        return true;
    }
}

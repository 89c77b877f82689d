/*
 * Handles the result of loading an audio-type message row, with the row position and MessageInfo
 * captured at construction. onAudioReady tags bubbleView with the AudioBean and its position. It
 * then wires contentView clicks and bubbleView long presses through relays so that both views lead
 * to the adapter's handlers. Finally it uses the duration argument to choose between the progress
 * bar and the fail icon. onAudioFail clears bubbleView's listeners and applies the same duration
 * switch, with a different fail-icon click handler for the value 1.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.view.View;

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.tm.support.mic.tmsupmicsdk.bean.AudioBean;

import audio.AudioPlayListener;

class AudioStateCallback implements AudioPlayListener {
    final ChatMessageAdapter.MessageViewHolder holder;
    final int position;
    final MessageInfo info;
    final ChatMessageAdapter popupHelper;

    AudioStateCallback(final ChatMessageAdapter popupHelper, final ChatMessageAdapter.MessageViewHolder holder, final int position, final MessageInfo info) {
        this.popupHelper = popupHelper;
        this.holder = holder;
        this.position = position;
        this.info = info;
    }

    @Override
    public void onAudioReady(boolean isPlaying, int duration, AudioBean bean, ChatMessageAdapter.MessageViewHolder holder) {
        bean.setPosition(position);
        holder.bubbleView.setTag(bean);

        if (popupHelper.clickListener != null) {
            holder.contentView.setOnClickListener(new ProxyClickListener( this, holder));
            holder.bubbleView.setOnClickListener(popupHelper.clickListener);
        }

        if (popupHelper.longClickListener != null) {
            holder.contentView.setOnLongClickListener(popupHelper.longClickListener);
            holder.bubbleView.setOnLongClickListener(new AudioLongClickRelay(this, holder));
        }

        // duration works as a state switch: 1 hides both indicators, -1 shows only the progress
        // bar, and any other value, 0 included, shows the fail icon wired to the adapter's click
        // listener with the MessageInfo as its tag.
        if (duration == 1) {
            holder.failIcon.setVisibility(View.GONE);//不显示
            holder.progressBar.setVisibility(View.GONE);
        } else if (duration == -1) {
            holder.failIcon.setVisibility(View.GONE);//不显示
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.failIcon.setVisibility(View.VISIBLE);
            holder.failIcon.setOnClickListener(popupHelper.clickListener);
            holder.failIcon.setTag(info);
        }

    }

    @Override
    public void onAudioFail(String path, boolean isPlaying, int duration) {
        // Bubble listeners are cleared here and come back only with the next onAudioReady.
        holder.bubbleView.setOnClickListener(null);
        holder.bubbleView.setOnLongClickListener(null);

        if (duration == 1) {
            holder.failIcon.setVisibility(View.GONE);//不显示
            holder.progressBar.setVisibility(View.GONE);
            // With duration 1 the fail icon stays hidden but still gets a ViewDetailClickListener
            // built on this callback.
            holder.failIcon.setOnClickListener(new ViewDetailClickListener( this));
        } else if (duration == -1) {
            holder.failIcon.setVisibility(View.GONE);//不显示
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.failIcon.setVisibility(View.VISIBLE);
            holder.failIcon.setOnClickListener(popupHelper.clickListener);
        }

    }
}

/*
 * Reacts to the result of loading a voice message for one adapter row, using the row position and
 * MessageInfo captured at construction. On success it stops the play animation, tags playIcon with
 * the AudioBean, and shows or hides the played mark from the message's media-played flag. It then
 * routes bubble clicks and long presses through relay listeners to the adapter's handlers. On
 * failure it strips playIcon's listeners and shows a resend button whose ResendClickListener
 * reruns the adapter's bindVoiceMessage with the same position, info and holder.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.AudioBean;

import audio.AudioPlayListener;

class AudioPlayCallback implements AudioPlayListener {
    final ChatMessageAdapter.MessageViewHolder holder;
    final int position;
    final MessageInfo info;

    final ChatMessageAdapter popupHelper;

    AudioPlayCallback(final ChatMessageAdapter popupHelper, final ChatMessageAdapter.MessageViewHolder holder, final int position, final MessageInfo info) {
        this.popupHelper = popupHelper;
        this.holder = holder;
        this.position = position;
        this.info = info;
    }

    @Override
    public void onAudioReady(boolean isPlaying, int duration, AudioBean bean, ChatMessageAdapter.MessageViewHolder holder) {
        holder.playIcon.setImageResource(R.drawable.e8);
        // The cast requires the drawable set just above to be an AnimationDrawable; any other
        // drawable throws ClassCastException here.
        AnimationDrawable animationDrawable = (AnimationDrawable) holder.playIcon.getDrawable();
        animationDrawable.stop();

        bean.setPosition(position);
        // The bean carries the row position, so the click listener reached through playIcon,
        // directly or via PlayClickRelay, can read both from this tag.
        holder.playIcon.setTag(bean);
        holder.resendButton.setVisibility(View.GONE);
        holder.resendButton.setOnClickListener(null);

        holder.playedMark.setTag(position);
        // A null media-played flag counts as not played, so the mark stays visible and the bean is
        // marked unplayed.
        if (info.getMediaPlayed()!=null&&info.getMediaPlayed()) {//设置已经是播放过的
            holder.playedMark.setVisibility(View.GONE);
            bean.setmPlayed(true);
        } else {
            holder.playedMark.setVisibility(View.VISIBLE);
            bean.setmPlayed(false);
        }
        if (popupHelper.clickListener != null) {
            //使用代理的方式注册语音按钮的onclick
            holder.audioBubble.setOnClickListener(new PlayClickRelay( this, holder));
            holder.playIcon.setOnClickListener(popupHelper.clickListener);
        }

        if (popupHelper.longClickListener != null) {
            // The position goes under the R.id.Cw key and the MessageInfo under the plain tag, so
            // the adapter's long-click listener can read both from audioBubble.
            holder.audioBubble.setTag(R.id.Cw, position);
            holder.audioBubble.setTag(info);
            holder.audioBubble.setOnLongClickListener(popupHelper.longClickListener);
            holder.playIcon.setOnLongClickListener(popupHelper.longClickListener);
            holder.playIcon.setOnLongClickListener(new PlayLongClickRelay( this, holder));
        }
    }

    @Override
    public void onAudioFail(String path, boolean isPlaying, int duration) {
        holder.playIcon.setImageResource(R.drawable.e8);
        AnimationDrawable animationDrawable = (AnimationDrawable) holder.playIcon.getDrawable();
        animationDrawable.stop();

        holder.playIcon.setOnClickListener(null);
        holder.playIcon.setOnLongClickListener(null);

        holder.resendButton.setVisibility(View.VISIBLE);
        holder.playedMark.setVisibility(View.GONE);
        holder.resendButton.setOnClickListener(new ResendClickListener( this));
    }

}
